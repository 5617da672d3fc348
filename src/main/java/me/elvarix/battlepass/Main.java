package me.elvarix.battlepass;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import me.elvarix.battlepass.challenges.ChallengeParser;
import me.elvarix.battlepass.gui.GUIManager;
import me.elvarix.battlepass.listeners.ChallengeEvents;
import me.elvarix.battlepass.listeners.GUIEvents;
import me.elvarix.battlepass.listeners.GenericEvents;
import me.elvarix.battlepass.utils.BattlePassAPI;
import me.elvarix.battlepass.utils.SeasonCheckScheduler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. The static instance is set first thing in onEnable, so getInstance returns
 * null until then; GUIManager reaches the config files through it.
 */
public class Main extends JavaPlugin {

    // An instance of the plugin for ease of use
    private static Main plugin;
    // The formatted chat prefix of the plugin, read from the config
    public static String prefix;

    // The timer that runs the season check, cancelled when the plugin is disabled
    private Timer timer;

    // A list of the challenges currently available in the season
    public List<String> challengeList;

    // The Battle Pass config file and YAML File Configuration
    private File pass;
    /**
     * Holds sections tier-1 to tier-100. Each has enabled, and enabled tiers also have name, item
     * and command. GUIManager.open reads one section per tier it shows.
     */
    private YamlConfiguration passConfig;
    // The challenges config file and YAML File Configuration
    public File challenges;
    /**
     * Holds the "challenges" string list that challengeList is read from, or that the default list
     * is written back to.
     */
    private YamlConfiguration challengesConfig;
    // The challenge logs file and YAML File Configuration
    public File logs;
    /**
     * Keyed by player UUID, then by the full challenge string, with a completed count below that.
     * Edits stay in memory until saveChallengeLogs is called.
     */
    public YamlConfiguration logsConfig;

    /**
     * The onEnable method
     * Executes whenever the plugin is enabled
     */
    public void onEnable() {
        // Store this instance as the plugin instance
        plugin = this;

        // Creates a new instance of the BattlePassAPI class
        BattlePassAPI battlePassAPI = new BattlePassAPI();

        // Register the classes that hold event handlers
        Bukkit.getPluginManager().registerEvents(new GenericEvents(), this);
        Bukkit.getPluginManager().registerEvents(new GUIEvents(), this);
        // ChallengeParser.parse adds the challenges to ChallengeEvents further down, after these
        // listeners are registered.
        Bukkit.getPluginManager().registerEvents(new ChallengeEvents(), this);

        /*
         * Set default values for any missing config entries
         */
        if (!this.getConfig().contains("prefix")) {
            // Each default is written only when its key is absent, so values edited by the server
            // owner survive restarts. saveConfig below writes the filled-in defaults to disk.
            // Colour codes use & and are translated where the text is shown.
            this.getConfig().set("prefix", "&8[&bBattle Pass&8]");
        }
        // This and the next name are used as inventory titles in GUIManager.
        if (!this.getConfig().contains("battle-pass-gui-name")) {
            this.getConfig().set("battle-pass-gui-name", "&b&lBattle Pass Tiers");
        }
        if (!this.getConfig().contains("challenges-gui-name")) {
            this.getConfig().set("challenges-gui-name", "&b&lBattle Pass Challenges");
        }
        // Sent after the prefix to senders lacking battlepass.use on /bp, /battlepass and
        // /challenges.
        if (!this.getConfig().contains("no-perms")) {
            this.getConfig().set("no-perms", "&cYou do not permission to use this command.");
        }
        if (!this.getConfig().contains("tier-up")) {
            this.getConfig().set("tier-up", "&b&lYou are now on Tier %tier%");
        }
        if (!getConfig().contains("entity-kills-reward")) {
            getConfig().set("entity-kills-reward", 1);
        }
        if (!getConfig().contains("player-kills-reward")) {
            getConfig().set("player-kills-reward", 1);
        }
        if (!getConfig().contains("season-start-date")) {
            // Stored only when missing, so the first enable without it starts the season at that
            // moment.
            this.getConfig().set("season-start-date", new Date());
        }
        if (!getConfig().contains("weeks-in-a-season")) {
            // Shown in the Battle Pass GUI as the n of "Week x/n".
            getConfig().set("weeks-in-a-season", 2);
        }
        if (!getConfig().contains("current-season")) {
            getConfig().set("current-season", 1);
        }
        if (!getConfig().contains("purchasable-tiers")) {
            getConfig().set("purchasable-tiers", true);
        }
        if (!getConfig().contains("tier-price")) {
            getConfig().set("tier-price", 150);
        }
        // Save the config
        saveConfig();

        // Create a new instance of the battle pass config file
        this.pass = new File(this.getDataFolder(), "battle-pass.yml");
        // loadConfiguration gives an empty configuration when the file does not exist yet. That is
        // what makes the tier-1 check below true on a first run.
        this.passConfig = YamlConfiguration.loadConfiguration(this.pass);

        // Create a new instance of the challenges config file
        this.challenges = new File(this.getDataFolder(), "challenges.yml");
        // On a first run this is empty too, so the default challenge list below is used and saved.
        this.challengesConfig = YamlConfiguration.loadConfiguration(challenges);
        // Create a new instance of the challenge logs file
        this.logs = new File(this.getDataFolder(), "challenge-logs.yml");
        this.logsConfig = YamlConfiguration.loadConfiguration(logs);

        // Check if there is a tier-1 set in the battle pass config file
        if (!getPassConfig().contains("tier-1")) {
            // Log information about the API
            getLogger().info("Generating generic Battle Pass utils...");
            // For loop for the amount of tiers in the battle pass
            // Loop through 100 times because there are 100 tiers in one pass
            for (int i = 1; i <= 100; i++) {
                // Create a section in the battle pass config file corresponding to the tier number (i)
                ConfigurationSection tierMap = getPassConfig().createSection("tier-" + i);
                // Enable tier 1, every seventh tier and tier 100; disable the rest
                tierMap.set("enabled", i == 1 || i == 7 || i == 14 || i == 21 || i == 28 || i == 35 || i == 42 ||
                        i == 49 || i == 56 || i == 63 || i == 70 || i == 77 || i == 84 || i == 91 || i == 98 || i == 100);
                // If the tier is enabled then set it's title, item and commands
                if (tierMap.getBoolean("enabled")) {
                    // Only enabled tiers get a name, item and command, and open reads name and
                    // item only for enabled tiers. The condition above enables 16 of the 100
                    // tiers.
                    tierMap.set("name", "Tier " + i + " Reward");
                    // Must be a Material enum name, since GUIManager looks it up with
                    // Material.getMaterial.
                    tierMap.set("item", "EMERALD");
                    tierMap.set("command", Collections.singletonList("say %player% just reached tier " + i));
                }
            }
            // Call the save values for the battle pass config file method
            saveBattlePassConfig();
            // Log information about the API
            getLogger().info("Done!");
        }

        // Check if the challenges config file has a challenges list
        if (getInstance().getChallengesConfig().contains("challenges")) {
            // Get a list of the challenges in the season from the challenges config file
            this.challengeList = getInstance().getChallengesConfig().getStringList("challenges");
            // Check if there are no challenges available in the challenges config file
        } else {
            // Instantiate a new string list
            this.challengeList = new ArrayList<>();

            // Add default challenges to the list
            challengeList.add("kill 5 ZOMBIE 5 1");
            // The format is "action amount target points week". For example, "kill 5 SKELETON 5 1"
            // asks for 5 skeleton kills, is worth 5 points and is visible from week 1. Exactly
            // five space-separated fields are needed, because ChallengeParser and the challenges
            // GUI read them by position.
            challengeList.add("kill 5 SKELETON 5 1");
            challengeList.add("kill 1 PLAYER 5 1");
            challengeList.add("place 1 GOLD_BLOCK 5 1");
            challengeList.add("collect 1 DIAMOND 5 1");
            // mine is parsed the same as break.
            challengeList.add("mine 5 EMERALD_ORE 10 1");
            challengeList.add("kill 5 PIG_ZOMBIE 5 1");
            challengeList.add("kill 5 SPIDER 5 1");
            challengeList.add("kill 3 CAVE_SPIDER 5 1");
            challengeList.add("place 1 DIAMOND_BLOCK 5 1");
            challengeList.add("collect 1 EMERALD 5 1");
            challengeList.add("mine 5 QUARTZ_ORE 10 1");

            // Week-2 entries stay hidden in the challenges GUI until the current week reaches 2.
            challengeList.add("kill 15 VILLAGER 5 2");
            challengeList.add("kill 1 GUARDIAN 5 2");
            challengeList.add("kill 3 ENDERMAN 5 2");
            challengeList.add("place 1 CAKE 5 2");
            challengeList.add("collect 1 EYE_OF_ENDER 5 2");
            challengeList.add("break 1 OBSIDIAN 10 2");
            challengeList.add("kill 5 WITCH 5 2");
            challengeList.add("kill 10 CREEPER 5 2");
            challengeList.add("kill 1 SNOWMAN 5 2");
            challengeList.add("place 1 QUARTZ_BLOCK 5 2");
            challengeList.add("collect 1 ENDER_PEARL 5 2");
            challengeList.add("kill 1 WITHER 10 2");

            // Save the challenges list to the config file
            getChallengesConfig().set("challenges", challengeList);
            // Check the season and increase if needed
            battlePassAPI.checkSeason();
        }

        // Save the challenges to the config file
        saveChallengesConfig();

        // Copy the challenges file to the queued challenges file if that one does not exist yet
        File pendingChallenges = new File(this.getDataFolder(), "queued-challenges.yml");
        // Copied only once; later edits to challenges.yml are not carried over while this file
        // exists.
        if (!pendingChallenges.exists()) {
            // Copy the file into the same plugin folder
            try {
                // Runs after saveChallengesConfig, so challenges.yml is on disk to copy from.
                Files.copy(challenges.toPath(), pendingChallenges.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                // A failed copy is only printed, and enabling carries on.
                ex.printStackTrace();
            }
        }

        // Loop through the challenge list
        for (String challenge : challengeList) {
            // Parse the challenge and register it with the challenge listeners
            ChallengeParser.parse(challenge);
        }

        // Declare and set the formatted and colored prefix of the plugin
        String configuredPrefix = getConfig().getString("prefix");
        configuredPrefix = ChatColor.translateAlternateColorCodes('&', configuredPrefix);
        // The trailing space and RESET keep the prefix's colours from running into the message
        // after it.
        prefix = configuredPrefix + " " + ChatColor.RESET;

        // Declare the start time of the season check timer
        Calendar today = Calendar.getInstance();
        // Set the start time to the beginning of the hour cycle
        today.set(Calendar.HOUR, 0);
        // HOUR is the 12-hour field, so with the next lines this moves the start to midnight or
        // noon of the current half-day. Milliseconds are left unchanged.
        today.set(Calendar.MINUTE, 0);
        // The start is therefore at or before now, so Timer runs the first check straight away and
        // then repeats it with a fixed delay of 86,400,000 ms. SeasonCheckScheduler runs on the
        // Timer's own thread, not the server's main thread.
        today.set(Calendar.SECOND, 0);
        // Create the timer
        timer = new Timer();

        // Schedules the season check to run once a day, the TimerTask is a seperate class.
        timer.schedule(new SeasonCheckScheduler(), today.getTime(), TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));

        // Log that the plugin has been enabled
        getLogger().info("Plugin enabled.");
    }

    /**
     * The onDisable method
     * Executes whenever the plugin is disabled
     */
    public void onDisable() {
        // Stop the season check, so that it no longer runs once the plugin is disabled
        timer.cancel();
        // When the plugin is disabled log that it has been disabled
        getLogger().info("Plugin disabled.");
    }

    /**
     * Execute when a player does a command specified in the plugin.yml file
     * @param sender - the player, or the console, that sent the command
     * @param command - the command that was run
     * @param label - the alias of the command that the player used
     * @param args - the arguments after the command name
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a player can open a menu, so anyone else is told so
        if (!(sender instanceof Player)) {
            sender.sendMessage(prefix + "Only players can use this command.");
            return true;
        }
        // Check whether the command is the battle pass command
        if (command.getName().equalsIgnoreCase("bp") || command.getName().equalsIgnoreCase("battlepass")) {
            // Cast the sender to Player
            Player player = (Player) sender;
            // Check if the player has permissions
            if (player.hasPermission("battlepass.use")) {
                // Run the GUIManager.open(...) method
                // This method will display the player with their Battle Pass inventory
                GUIManager.open(player, 1);
            } else {
                // If the player has not permission to use this command
                // Send the player a clean message saying that they do not have permission to use this command
                player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-perms")));
            }
            // Check whether the command specified is challenges
        } else if (command.getName().equalsIgnoreCase("challenges")) {
            // Cast the CommandSender sender to a Player
            Player player = (Player) sender;
            // Check to see if the player has the permission
            if (player.hasPermission("battlepass.use")) {
                // Run the GUIManager#challenges(...) method
                GUIManager.challenges(player);
                // If the player does not have permission
            } else {
                // Send the player a formatted message saying they do not have permission
                player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-perms")));
            }
        }

        // Always report the command as handled
        return true;
    }

    /**
     * A method that returns the current instance of the class
     * @return returns the instance of this class
     */
    public static Main getInstance() {
        // return the class instance
        return plugin;
    }

    /**
     * A method that saves the battle pass config file
     */
    private void saveBattlePassConfig() {
        // Try and catch just in case
        try {
            // Save the config file to it's file
            passConfig.save(pass);
            // Catch the exception
        } catch (IOException ex) {
            // Print the exception to console
            ex.printStackTrace();
        }
    }

    /**
     * A method that returns an instance of the battle pass config file
     * @return returns an instance of the battle pass config file
     */
    public YamlConfiguration getPassConfig() {
        // Return the battle pass config file
        return passConfig;
    }

    /**
     * A method that saves the challenges config file
     */
    private void saveChallengesConfig() {
        // Try and catch just in case of an error
        try {
            // Save the config file to it's file
            challengesConfig.save(challenges);
            // Catch the exception
        } catch (IOException ex) {
            // Print the exception to console
            ex.printStackTrace();
        }
    }

    /**
     * A method that returns an instance of the challenges config file
     * @return returns an instance of the challenges config file
     */
    public YamlConfiguration getChallengesConfig() {
        // Return the challenges config file
        return challengesConfig;
    }

    /**
     * A method that saves the challenge logs file
     */
    public void saveChallengeLogs() {
        // Try and catch just in case
        try {
            // Save the config file to it's file
            logsConfig.save(logs);
            // Catch the exception
        } catch (IOException ex) {
            // Print the exception to console
            ex.printStackTrace();
        }
    }

    /**
     * A method that returns an instance of the challenge logs config file
     * @return returns an instance of the challenge logs config file
     */
    public YamlConfiguration getChallengeLogs() {
        // Return the challenge logs config file
        return logsConfig;
    }

}
