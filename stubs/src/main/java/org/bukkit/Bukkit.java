// Stand-in for the Bukkit 1.8 API: the static gateway to the running server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    // The server that every call is handed on to
    private static Server server;

    private Bukkit() {
    }

    /** Sets the running server; the server calls this once it starts. */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    /** @return the server's plugin manager */
    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    /** @return the server console as a command sender */
    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    /** Runs a command line as the given sender. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    /** @return a new empty inventory with the given size and title */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }
}
