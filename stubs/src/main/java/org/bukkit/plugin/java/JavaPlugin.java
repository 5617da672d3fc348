// Stand-in for the Bukkit 1.8 API: the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private File dataFolder;
    private Logger logger;
    // config.yml, loaded on the first getConfig call
    private FileConfiguration config;

    /** Gives the plugin its data folder and logger; the server calls this before onEnable. */
    public final void init(File dataFolder, Logger logger) {
        this.dataFolder = dataFolder;
        this.logger = logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** @return the logger that the server gave the plugin */
    public Logger getLogger() {
        return logger;
    }

    /** @return config.yml in the data folder, loaded on the first call */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    /** Writes the configuration to config.yml in the data folder. */
    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Handles a command of the plugin's; @return false to show the command's usage */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
