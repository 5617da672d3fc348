/*
 * Keeps each player's battle-pass tier and points in the challenge-logs configuration, under a
 * section named by the player's UUID string, and rolls the season over when it ends. awardPoints
 * adds points and turns each 10 of them into one tier, with a message and that tier's configured
 * console commands for every tier reached. getTier first runs checkSeason, then creates the
 * section and a tier of 1 if they are missing. awardPoints and getPoints look the section up
 * without creating it, so they expect getTier to have run for that player before. The getters save
 * the logs file on every call.
 */
package me.elvarix.battlepass.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import me.elvarix.battlepass.Main;
import me.elvarix.battlepass.challenges.ChallengeParser;
import me.elvarix.battlepass.listeners.ChallengeEvents;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class BattlePassAPI {

    /**
     * Example: 7 stored points plus 15 gives 22, so the loop runs twice, leaving 2 points and a
     * tier 2 higher, with each reached tier announced and rewarded in turn.
     */
    public void awardPoints(Player p, int pointsAwarded) {
        Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).set("points", this.getPoints(p) + pointsAwarded);
        // Points are read again on each pass, so any award, however large, ends below 10.
        while (this.getPoints(p) >= 10) {
            Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).set("points", this.getPoints(p) - 10);
            Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).set("tier", Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).getInt("tier") + 1);
            // The message comes from the main config key tier-up, with %tier% set to the tier just
            // reached.
            String message = ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("tier-up").replaceAll("%tier%", String.valueOf(this.getTier(p))));
            p.sendMessage(message);
            // Rewards come from the pass config section tier-N for the new tier and run only when
            // its enabled flag is true.
            if (Main.getInstance().getPassConfig().getConfigurationSection("tier-" + this.getTier(p)).getBoolean("enabled")) {
                // command may be one string or a list of strings, and isString picks the branch.
                if (Main.getInstance().getPassConfig().getConfigurationSection("tier-" + this.getTier(p)).isString("command")) {
                    String command = Main.getInstance().getPassConfig().getConfigurationSection("tier-" + this.getTier(p)).getString("command");
                    if (command.contains("%player%")) {
                        // Commands run as the console sender, with %player% replaced by the
                        // player's name.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), (Main.getInstance().getPassConfig().getConfigurationSection("tier-" + (Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).getInt("tier"))).getString("command"))
                                .replaceAll("%player%", p.getName()));
                    } else {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), (Main.getInstance().getPassConfig().getConfigurationSection("tier-" + (Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).getInt("tier"))).getString("command")));
                    }
                } else {
                    // Each list entry runs in list order, with the same %player% replacement.
                    Main.getInstance().getPassConfig().getConfigurationSection("tier-" + this.getTier(p)).getStringList("command").forEach(tierCommand -> {
                        if (tierCommand.contains("%player%")) {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), tierCommand.replaceAll("%player%", p.getName()));
                        } else {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), tierCommand);
                        }
                    });
                }
            }
        }
        // One save after all tiers, so the points and tiers written in the loop reach the file.
        Main.getInstance().saveChallengeLogs();
    }

    public int getCurrentSeason() {
        // Bukkit's getInt gives 0 when current-season is missing.
        return Main.getInstance().getConfig().getInt("current-season");
    }

    public int getTier(Player p) {
        // The season check comes first, so a rollover empties the logs before the tier is read or
        // created.
        checkSeason();
        if (!Main.getInstance().getChallengeLogs().contains(p.getUniqueId().toString())) {
            Main.getInstance().getChallengeLogs().createSection(p.getUniqueId().toString());
        }
        if (!Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).contains("tier")) {
            Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).set("tier", 1);
        }
        Main.getInstance().saveChallengeLogs();
        // The stored value must be an integer, or the cast fails.
        return (int) Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).get("tier");
    }

    public int getPoints(Player p) {
        if (!Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).contains("points")) {
            Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).set("points", 0);
        }
        Main.getInstance().saveChallengeLogs();
        return (int) Main.getInstance().getChallengeLogs().getConfigurationSection(p.getUniqueId().toString()).get("points");
    }

    public void checkSeason() {
        // This date stays in memory only, since the config is saved below only on a rollover.
        Main.getInstance().getConfig().set("last-check", new Date());
        // Rollover happens from week weeks-in-a-season + 1 on, so a server that was off for that
        // whole week still rolls over, and only if the logs file was deleted.
        if (this.getWeek() >= Main.getInstance().getConfig().getInt("weeks-in-a-season") + 1) {
            // Rollover goes on only if the file could be deleted, and a later check tries again
            // otherwise.
            if (Main.getInstance().logs.delete()) {
                Main.getInstance().logs = new File(Main.getInstance().getDataFolder(), "challenge-logs.yml");
                // The file no longer exists, so this gives an empty logs configuration for the new
                // season.
                Main.getInstance().logsConfig = YamlConfiguration.loadConfiguration(Main.getInstance().logs);
                // A new start date sets getWeek back to 1, which stops the rollover from
                // repeating.
                Main.getInstance().getConfig().set("season-start-date", new Date());
                Main.getInstance().getConfig().set("current-season", this.getCurrentSeason() + 1);
                // Save the new season, so that a restart doesn't bring the old one back
                Main.getInstance().saveConfig();

                // Migrate queued to challenges
                try {
                    new File(Main.getInstance().getDataFolder(), "challenges.yml").delete();
                    new File(Main.getInstance().getDataFolder(), "queued-challenges.yml").renameTo(new File(Main.getInstance().getDataFolder(), "challenges.yml"));
                    Main.getInstance().getChallengesConfig().load(new File(Main.getInstance().getDataFolder(), "challenges.yml"));
                    // The active file is copied back, so the queue keeps the same challenges until
                    // it is edited.
                    Files.copy(Main.getInstance().challenges.toPath(), new File(Main.getInstance().getDataFolder(), "queued-challenges.yml").toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Show and count the new challenges at once, each of them once
                    Main.getInstance().challengeList = Main.getInstance().getChallengesConfig().getStringList("challenges");
                    // The tracked challenges of each kind are emptied before ChallengeParser
                    // refills them from the new list.
                    ChallengeEvents.breaking.clear();
                    ChallengeEvents.placing.clear();
                    ChallengeEvents.collecting.clear();
                    ChallengeEvents.killing.clear();
                    Main.getInstance().challengeList.forEach(ChallengeParser::parse);
                } catch (IOException | InvalidConfigurationException e) {
                    // A failure is only printed, and the new season number has already been saved.
                    e.printStackTrace();
                }

                Main.getInstance().getLogger().warning("Season " + this.getCurrentSeason() + " will now start.");
            }
        }
    }

    public int getWeek() {
        // The whole weeks from the season start to today, plus one: 0 to 6 days give week 1 and
        // 7 to 13 days week 2.
        return (int) ChronoUnit.WEEKS.between(((Date) Main.getInstance().getConfig().get("season-start-date")).toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()) + 1;
    }

}
