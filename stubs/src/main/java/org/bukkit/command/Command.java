// Stand-in for the Bukkit 1.8 API: a command that plugin.yml declares.
package org.bukkit.command;

public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    /** @return the command's name as plugin.yml declares it */
    public String getName() {
        return name;
    }
}
