// Stand-in for the Bukkit 1.8 API: the base of every event that the plugin manager fires.
package org.bukkit.event;

public abstract class Event {
}
