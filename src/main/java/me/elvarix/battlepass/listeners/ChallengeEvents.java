/*
 * Counts progress on battle pass challenges from four kinds of player action: placing blocks,
 * breaking blocks, killing entities and picking up items. Each handler walks its own static list
 * and skips challenges whose available week is after the current week. It then makes sure the
 * challenge log has a section for the player's UUID and a subsection for the challenge title. If
 * the challenge's variable names the block, entity or item involved and the count is still under
 * the target, run adds one and saves, the player gets a progress message, and points are awarded
 * on the action that reaches the target. Nothing in this class adds to the four lists; they are
 * public and static, so every instance shares them.
 */
package me.elvarix.battlepass.listeners;

import java.util.ArrayList;

import me.elvarix.battlepass.Main;
import me.elvarix.battlepass.challenges.Challenge;
import me.elvarix.battlepass.utils.BattlePassAPI;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class ChallengeEvents implements Listener {

    /**
     * Challenges counted by onBreak, whose variable is read as a Material name.
     */
    public static ArrayList<Challenge> breaking = new ArrayList<>();
    /**
     * Challenges counted by onPlace, whose variable is read as a Material name.
     */
    public static ArrayList<Challenge> placing = new ArrayList<>();
    /**
     * Challenges counted by onCollect, whose variable is a Material name compared with the
     * picked-up stack's type.
     */
    public static ArrayList<Challenge> collecting = new ArrayList<>();
    /**
     * Challenges counted by onKill, whose variable is read with EntityType.valueOf, so it has to
     * be an exact constant name such as ZOMBIE.
     */
    public static ArrayList<Challenge> killing = new ArrayList<>();

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        // A fresh API object per event supplies the current week and awards points.
        BattlePassAPI api = new BattlePassAPI();

        Player player = event.getPlayer();
        int currentWeek = api.getWeek();

        for (Challenge challenge : placing) {
            // Challenges from earlier weeks stay active: with current week 3, a challenge
            // available from week 2 counts, and one from week 4 is skipped.
            if (challenge.getWeekAvailable() <= currentWeek) {

                // If they don't have the player's challenge log, add section
                if (!Main.getInstance().getChallengeLogs().contains(player.getUniqueId().toString())) {
                    // These sections are created before the type check, so they appear even for
                    // unmatched blocks; they stay in memory until run calls saveChallengeLogs.
                    Main.getInstance().getChallengeLogs().createSection(player.getUniqueId().toString());
                }

                // If they don't have the challenge log, add section
                if (!Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).contains(challenge.getTitle())) {
                    Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).createSection(challenge.getTitle());
                }

                // Matches by name, e.g. a variable of GOLD_ORE counts only placed gold ore.
                if (Material.getMaterial(challenge.getVariable()).equals(event.getBlock().getType())) {
                    // getInt gives 0 when "completed" is absent, so the first action always passes
                    // for any target of 1 or more; once the count reaches the target, later
                    // actions get no message and no points.
                    if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") < challenge.getActionAmount()) {
                        run(player, challenge);

                        // Sent after run, so it shows the new count: target 10, count 3 before
                        // gives "(4/10)". The type name is lower-cased with underscores turned to
                        // spaces, so GOLD_ORE shows as "gold ore".
                        player.sendMessage(Main.prefix + "Placed 1 " + event.getBlock().getType().name().toLowerCase().replaceAll("_", " ")
                                + " (" + Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") + "/" + challenge.getActionAmount() + ")");

                        // Points are given only once, on the action that reaches the target: count
                        // 9 of 10 becomes 10 and pays, and after that the check above stops
                        // further counting.
                        if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") >= challenge.getActionAmount()) {
                            // The challenge's value is the number of points awarded.
                            api.awardPoints(player, challenge.getValue());
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        // Works like onPlace, but compares against the type of the broken block.
        BattlePassAPI api = new BattlePassAPI();

        Player player = event.getPlayer();
        int currentWeek = api.getWeek();

        for (Challenge challenge : breaking) {
            if (challenge.getWeekAvailable() <= currentWeek) {

                // If they don't have the player's challenge log, add section
                if (!Main.getInstance().getChallengeLogs().contains(player.getUniqueId().toString())) {
                    Main.getInstance().getChallengeLogs().createSection(player.getUniqueId().toString());
                }

                // If they don't have the challenge log, add section
                if (!Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).contains(challenge.getTitle())) {
                    Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).createSection(challenge.getTitle());
                }

                if (Material.getMaterial(challenge.getVariable()).equals(event.getBlock().getType())) {
                    if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") < challenge.getActionAmount()) {
                        run(player, challenge);

                        player.sendMessage(Main.prefix + "Broke 1 " + event.getBlock().getType().name().toLowerCase().replaceAll("_", " ")
                                + " (" + Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") + "/" + challenge.getActionAmount() + ")");

                        if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") >= challenge.getActionAmount()) {
                            api.awardPoints(player, challenge.getValue());
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onKill(EntityDeathEvent event) {
        BattlePassAPI api = new BattlePassAPI();

        // The week is read even when the dead entity has no player killer.
        int currentWeek = api.getWeek();

        // getKiller is null for deaths not caused by a player, so those deaths count for nobody.
        if (event.getEntity().getKiller() != null) {
            Player player = event.getEntity().getKiller();

            for (Challenge challenge : killing) {
                if (challenge.getWeekAvailable() <= currentWeek) {

                    // If they don't have the player's challenge log, add section
                    if (!Main.getInstance().getChallengeLogs().contains(player.getUniqueId().toString())) {
                        Main.getInstance().getChallengeLogs().createSection(player.getUniqueId().toString());
                    }

                    // If they don't have the challenge log, add section
                    if (!Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).contains(challenge.getTitle())) {
                        Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).createSection(challenge.getTitle());
                    }
                    // Compares against the type of the entity that died, not the killer.
                    if (EntityType.valueOf(challenge.getVariable()).equals(event.getEntityType())) {
                        if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") < challenge.getActionAmount()) {
                            run(player, challenge);

                            // The message names the dead entity's type, formatted the same way as
                            // the block messages.
                            player.sendMessage(Main.prefix + "Killed 1 " + event.getEntityType().name().toLowerCase().replaceAll("_", " ")
                                    + " (" + Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") + "/" + challenge.getActionAmount() + ")");

                            if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") >= challenge.getActionAmount()) {
                                api.awardPoints(player, challenge.getValue());
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onCollect(PlayerPickupItemEvent event) {
        // Works like onPlace, but compares against the type of the picked-up item.
        BattlePassAPI api = new BattlePassAPI();

        int currentWeek = api.getWeek();

        Player player = event.getPlayer();

        for (Challenge challenge : collecting) {
            if (challenge.getWeekAvailable() <= currentWeek) {

                // If they don't have the player's challenge log, add section
                if (!Main.getInstance().getChallengeLogs().contains(player.getUniqueId().toString())) {
                    Main.getInstance().getChallengeLogs().createSection(player.getUniqueId().toString());
                }

                // If they don't have the challenge log, add section
                if (!Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).contains(challenge.getTitle())) {
                    Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).createSection(challenge.getTitle());
                }

                // One pickup counts as one, whatever the stack size, because run adds exactly 1.
                if (Material.getMaterial(challenge.getVariable()).equals(event.getItem().getItemStack().getType())) {
                    if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") < challenge.getActionAmount()) {
                        run(player, challenge);

                        player.sendMessage(Main.prefix + "Collected 1 " + event.getItem().getItemStack().getType().name().toLowerCase().replaceAll("_", " ")
                                + " (" + Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") + "/" + challenge.getActionAmount() + ")");

                        if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") >= challenge.getActionAmount()) {
                            api.awardPoints(player, challenge.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one to the player's "completed" count for this challenge and saves the log. Callers
     * must first create the player and challenge sections, because both are fetched here without
     * checks.
     */
    private void run(Player player, Challenge challenge) {
        int completed;
        // The first counted action finds no key and starts at 1; after that, the stored value is
        // raised by one.
        if (Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).contains("completed")) {
            completed = Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).getInt("completed") + 1;
        } else {
            completed = 1;
        }

        Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge.getTitle()).set("completed", completed);
        // The log is saved after every increment, so each counted action is stored at once.
        Main.getInstance().saveChallengeLogs();
    }
}
