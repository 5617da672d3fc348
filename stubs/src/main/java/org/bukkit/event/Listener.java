// Stand-in for the Bukkit 1.8 API: marks a class that holds event handlers.
package org.bukkit.event;

public interface Listener {
}
