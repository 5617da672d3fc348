// Stand-in for the Bukkit 1.8 API: a place in a world; the plugin only hands it on.
package org.bukkit;

public class Location {
}
