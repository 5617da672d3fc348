// Stand-in for the Bukkit 1.8 API: anyone who can send a command.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);
}
