// Stand-in for the Bukkit 1.8 API: a plugin that the server has loaded.
package org.bukkit.plugin;

public interface Plugin {

    void onEnable();

    void onDisable();
}
