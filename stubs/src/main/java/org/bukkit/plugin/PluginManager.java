// Stand-in for the Bukkit 1.8 API: registers listeners and fires events to them.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    /** Registers each @EventHandler method of the listener for the event type it takes. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Calls every registered handler whose event type the event is. */
    void callEvent(Event event);
}
