/*
 * Tests the battle pass plugin end to end: each test clears the static challenge lists, starts a
 * ConsoleServer in a fresh temporary folder, drives it with joins, commands, menu clicks and
 * events, and then checks what was printed and what landed in the data files. All server output
 * goes into one buffer that printed() reads and then empties, so each assertion sees only the text
 * since the previous call. Tests call printed() once to throw away join and setup text before the
 * part they check. Main.getInstance() and BattlePassAPI read the plugin state that start() loads,
 * so start() must run first in every test.
 */
package me.elvarix.battlepass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.stream.IntStream;

import me.elvarix.battlepass.listeners.ChallengeEvents;
import me.elvarix.battlepass.utils.BattlePassAPI;
import me.elvarix.battlepass.utils.SeasonCheckScheduler;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/**
 * Each job through the stand-in server, with the plugin enabled as a server enables it.
 */
class BattlePassTest {

    /**
     * JUnit gives each test its own empty folder, so every test begins with no data files and the
     * enable writes the defaults.
     */
    @TempDir
    File folder;
    /**
     * The print stream wraps this with autoflush, so the text is already here when printed() reads
     * it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleServer server;

    /**
     * Empties the challenge lists that every enable adds to, then starts a server in the folder
     * and enables the plugin.
     */
    private void start() throws Exception {
        // These are static fields that outlive any one server, so a second start() in the same
        // JVM, as in the first test, would otherwise still hold the previous enable's challenges.
        ChallengeEvents.breaking.clear();
        ChallengeEvents.placing.clear();
        ChallengeEvents.collecting.clear();
        ChallengeEvents.killing.clear();
        server = new ConsoleServer(folder, new PrintStream(output, true, "UTF-8"));
        server.load(getClass().getClassLoader());
    }

    /** @return what the server printed since the last call */
    private String printed() {
        String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
        // Resetting is what lets assertEquals("", printed()) prove that an action printed nothing
        // at all.
        output.reset();
        return text;
    }

    /** @return the file in the plugin's data folder */
    private File data(String name) {
        return new File(folder, "plugins/BattlePass/" + name);
    }

    /** @return the start of the day that many days back */
    private static Date daysAgo(int days) {
        // Using the start of the day in the system zone makes whole-day differences exact; for
        // example, 7 days back gives week 2.
        return Date.from(LocalDate.now().minusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void enableWritesDefaultsOnceAndKeepsTheOwnersEdits() throws Exception {
        start();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
        assertEquals("&b&lYou are now on Tier %tier%", config.getString("tier-up"));
        assertEquals(2, config.getInt("weeks-in-a-season"));
        // SnakeYAML reads a YAML timestamp back as a java.util.Date, so the saved start date keeps
        // its type across a save and reload.
        assertTrue(config.get("season-start-date") instanceof Date);
        YamlConfiguration pass = YamlConfiguration.loadConfiguration(data("battle-pass.yml"));
        assertFalse(pass.contains("tier-101"));
        // getConfigurationSection gives null for a missing tier, so this line also fails if any of
        // tier-1 to tier-100 is absent.
        assertEquals(16, IntStream.rangeClosed(1, 100).filter(i -> pass.getConfigurationSection("tier-" + i).getBoolean("enabled")).count());
        assertEquals(24, YamlConfiguration.loadConfiguration(data("challenges.yml")).getStringList("challenges").size());
        // The queue starts as a line-for-line copy of the active challenge file.
        assertEquals(Files.readAllLines(data("challenges.yml").toPath()), Files.readAllLines(data("queued-challenges.yml").toPath()));

        // The owner edits a setting and the challenges, then the server starts again
        config.set("weeks-in-a-season", 4);
        config.save(data("config.yml"));
        YamlConfiguration challenges = YamlConfiguration.loadConfiguration(data("challenges.yml"));
        challenges.set("challenges", Collections.singletonList("place 2 CAKE 5 1"));
        challenges.save(data("challenges.yml"));
        // Taking a snapshot before the second start tells its new Timer thread apart from older
        // ones, including the first server's, which was never stopped.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start();
        assertEquals(4, YamlConfiguration.loadConfiguration(data("config.yml")).getInt("weeks-in-a-season"));
        assertEquals(Collections.singletonList("place 2 CAKE 5 1"), Main.getInstance().challengeList);
        // Block has one method, so a lambda returning the material serves as the placed block.
        server.callEvent(new BlockPlaceEvent(() -> Material.CAKE, server.player("Steve")));
        // The owner's single challenge replaced the defaults, and its target of 2 shows as (1/2)
        // after one cake.
        assertTrue(printed().contains("[Steve] [Battle Pass] Placed 1 cake (1/2)"));
        // The season check's Timer thread ends with the plugin
        Thread timer = Thread.getAllStackTraces().keySet().stream().filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer")).findFirst().get();
        server.stop();
        assertTrue(printed().contains("[INFO] [BattlePass] Plugin disabled."));
        // join waits at most two seconds, so a timer that outlives the plugin is reported by
        // isAlive() rather than hanging the test.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    void aNewPlayerReachesTierOneOnJoinAndOnlyOnce() throws Exception {
        start();
        server.join("Steve");
        String shown = printed();
        assertTrue(shown.contains("[Steve] You are now on Tier 1"));
        assertTrue(shown.contains("[console] say Steve just reached tier 1"));
        // A second join must repeat neither the tier message nor the console command.
        server.join("Steve");
        assertEquals("", printed());
        assertEquals(1, new BattlePassAPI().getTier(server.player("Steve")));
    }

    @Test
    void battlePassMenuShowsHeadTiersRewardsAndButtons() throws Exception {
        start();
        server.join("Steve");
        printed();
        server.command("Steve", "bp");
        String menu = printed();
        assertTrue(menu.contains("[Steve opens Battle Pass Tiers]"));
        // Week 1/2 comes from weeks-in-a-season 2, and Points 0/10 matches the ten points per tier
        // that the award tests rely on.
        assertTrue(menu.contains("  13 SKULL_ITEM:3 'Steve's Battle Pass' [Season 1, Week 1/2, Tier 1/100, Points: 0/10]"));
        assertTrue(menu.contains("  28 EMERALD_BLOCK 'Tier 1: Unlocked'"));
        for (int tier = 2; tier <= 7; tier++) {
            // The tier row runs from slot 28 to 34, so tier n on the first page sits in slot n +
            // 27.
            assertTrue(menu.contains("  " + (tier + 27) + " BARRIER 'Tier " + tier + ": Locked'"));
        }
        // The reward row: enabled tiers 1 and 7 show their reward, disabled ones a pane
        assertTrue(menu.contains("  37 EMERALD 'Tier 1 Reward'"));
        // The reward row sits one row (9 slots) below the tier row; slots 38 to 42 lie under tiers
        // 2 to 6.
        for (int slot = 38; slot <= 42; slot++) {
            assertTrue(menu.contains("  " + slot + " STAINED_GLASS_PANE:1 ' '"));
        }
        assertTrue(menu.contains("  43 EMERALD 'Tier 7 Reward'"));
        assertTrue(menu.contains("  11 EMERALD 'Back'"));
        assertTrue(menu.contains("  15 EMERALD 'Next'"));
        server.command("Steve", "battlepass");
        // The battlepass command gives exactly the same menu output as bp.
        assertEquals(menu, printed());

        // With the permission removed, the player gets only the refusal line and no menu is
        // opened.
        server.permit("Steve", "battlepass.use", false);
        server.command("Steve", "bp");
        assertEquals("[Steve] [Battle Pass] You do not permission to use this command." + System.lineSeparator(), printed());
        server.command(server.getConsoleSender(), "bp");
        assertEquals("[console] [Battle Pass] Only players can use this command." + System.lineSeparator(), printed());
    }

    @Test
    void challengesMenuShowsThisWeeksChallengesWithProgress() throws Exception {
        start();
        server.join("Steve");
        server.callEvent(new BlockPlaceEvent(() -> Material.GOLD_BLOCK, server.player("Steve")));
        printed();
        server.command("Steve", "challenges");
        String menu = printed();
        assertTrue(menu.contains("  3 EMERALD_BLOCK 'Place 1 gold block (1/1)' [For 5 points.]"));
        assertTrue(menu.contains("  8 REDSTONE_BLOCK 'Kill 3 cave spider (0/3)' [For 5 points.]"));
        // Splitting on the material counts its occurrences: 11 entries not yet done, beside the
        // completed gold block entry, which shows as EMERALD_BLOCK.
        assertEquals(11, menu.split("REDSTONE_BLOCK").length - 1);
        assertFalse(menu.contains("villager"));

        server.permit("Steve", "battlepass.use", false);
        server.command("Steve", "challenges");
        assertEquals("[Steve] [Battle Pass] You do not permission to use this command." + System.lineSeparator(), printed());
        server.command(server.getConsoleSender(), "challenges");
        assertEquals("[console] [Battle Pass] Only players can use this command." + System.lineSeparator(), printed());
    }

    @Test
    void menuClicksPageBySevenTiersAndAreCancelled() throws Exception {
        start();
        server.join("Steve");
        server.command("Steve", "bp");
        printed();
        assertTrue(server.click("Steve", 15));
        assertTrue(printed().contains("  28 BARRIER 'Tier 8: Locked'"));
        assertTrue(server.click("Steve", 11));
        assertTrue(printed().contains("  28 EMERALD_BLOCK 'Tier 1: Unlocked'"));
        // Back on the first page and Next on the last only play a sound
        server.click("Steve", 11);
        assertTrue(printed().startsWith("[Steve hears ANVIL_USE]"));
        // With 100 tiers at seven a page there are 15 pages, and the last one holds only tiers 99
        // and 100; 14 Next clicks lead from page 1 to page 15.
        for (int page = 2; page <= 15; page++) {
            server.click("Steve", 15);
        }
        String last = printed();
        assertTrue(last.contains("  28 BARRIER 'Tier 99: Locked'"));
        assertTrue(last.contains("  29 BARRIER 'Tier 100: Locked'"));
        server.click("Steve", 15);
        assertTrue(printed().startsWith("[Steve hears ANVIL_USE]"));
        // The head opens the challenges menu, whose clicks are cancelled too
        server.click("Steve", 13);
        assertTrue(printed().contains("[Steve opens Battle Pass Challenges]"));
        assertTrue(server.click("Steve", 0));
    }

    @Test
    void backInTheChallengesMenuOpensThePageSevenTiersBelow() throws Exception {
        start();
        server.join("Steve");
        server.join("Alex");
        // At ten points a tier, 190 points take Alex from tier 1 to tier 20.
        new BattlePassAPI().awardPoints(server.player("Alex"), 190);
        server.command("Steve", "challenges");
        assertTrue(printed().contains("  49 EMERALD 'Back'"));
        server.click("Steve", 49);
        assertTrue(printed().contains("  28 EMERALD_BLOCK 'Tier 1: Unlocked'"));
        server.command("Alex", "challenges");
        server.click("Alex", 49);
        // At tier 20, Back gives the page of tiers 8 to 14, which holds tier 13, seven below.
        // Steve, at tier 1, has nothing below and got the first page.
        assertTrue(printed().contains("  28 EMERALD_BLOCK 'Tier 8: Unlocked'"));
        server.click("Alex", 15);
        assertTrue(printed().contains("  28 EMERALD_BLOCK 'Tier 15: Unlocked'"));
        server.click("Alex", 11);
        // Two Back clicks go from tiers 15 to 21 down to tiers 1 to 7.
        server.click("Alex", 11);
        assertTrue(printed().contains("  28 EMERALD_BLOCK 'Tier 1: Unlocked'"));
    }

    @Test
    void actionsCountTowardMatchingChallengesUpToTheirTarget() throws Exception {
        start();
        server.join("Steve");
        Player steve = server.player("Steve");
        printed();
        server.callEvent(new BlockPlaceEvent(() -> Material.GOLD_BLOCK, steve));
        assertTrue(printed().contains("[Steve] [Battle Pass] Placed 1 gold block (1/1)"));
        // The gold block challenge is worth 5 points, and the second placement is ignored because
        // its target of 1 is already met.
        assertEquals(5, new BattlePassAPI().getPoints(steve));
        server.callEvent(new BlockPlaceEvent(() -> Material.GOLD_BLOCK, steve));
        assertEquals("", printed());
        assertEquals(5, new BattlePassAPI().getPoints(steve));

        // A zombie that dies with no killer counts for nobody
        server.callEvent(new EntityDeathEvent(() -> null, EntityType.ZOMBIE));
        assertEquals("", printed());
        for (int kills = 1; kills <= 5; kills++) {
            // The lambda is the dead zombie, and its getKiller gives Steve; each kill is reported
            // with its running count up to 5.
            server.callEvent(new EntityDeathEvent(() -> steve, EntityType.ZOMBIE));
            assertTrue(printed().contains("[Steve] [Battle Pass] Killed 1 zombie (" + kills + "/5)"));
        }
        // A stack of 16 diamonds counts as one collection toward the challenge, not as sixteen.
        server.callEvent(new PlayerPickupItemEvent(steve, () -> new ItemStack(Material.DIAMOND, 16, (short) 0)));
        assertTrue(printed().contains("[Steve] [Battle Pass] Collected 1 diamond (1/1)"));
        server.callEvent(new BlockBreakEvent(() -> Material.EMERALD_ORE, steve));
        assertTrue(printed().contains("[Steve] [Battle Pass] Broke 1 emerald ore (1/5)"));
    }

    @Test
    void pointsMakeTiersAndEnabledTiersRunTheirRewards() throws Exception {
        start();
        server.join("Steve");
        Player steve = server.player("Steve");
        Main.getInstance().getPassConfig().getConfigurationSection("tier-7").set("command", "give %player% diamond");
        printed();
        // 65 points at ten a tier give six tiers (2 to 7) with 5 points left over, which is why
        // getPoints is 5 afterwards.
        new BattlePassAPI().awardPoints(steve, 65);
        String shown = printed();
        for (int tier = 2; tier <= 7; tier++) {
            assertTrue(shown.contains("[Steve] You are now on Tier " + tier));
        }
        // Counting the console lines shows that only one ran: tier 7's edited command. Tiers 2 to
        // 6 are disabled, as the panes in the menu test show.
        assertEquals(1, shown.split("\\[console]").length - 1);
        assertTrue(shown.contains("[console] give Steve diamond"));
        assertEquals(5, new BattlePassAPI().getPoints(steve));
        new BattlePassAPI().awardPoints(steve, 75);
        shown = printed();
        // Again one console line: of the tiers this award reaches, only tier 14 runs its command.
        assertEquals(1, shown.split("\\[console]").length - 1);
        assertTrue(shown.contains("[console] say Steve just reached tier 14"));
    }

    @Test
    void weekCountsWholeWeeksFromTheSeasonStart() throws Exception {
        start();
        for (int days = 0; days <= 14; days += 7) {
            Main.getInstance().getConfig().set("season-start-date", daysAgo(days));
            // The start date is changed only in memory, and getWeek reads it from there; 0, 7 and
            // 14 days back give weeks 1, 2 and 3.
            assertEquals(days / 7 + 1, new BattlePassAPI().getWeek());
        }
    }

    @Test
    void rolloverResetsProgressAndBringsInTheQueuedChallenges() throws Exception {
        start();
        server.join("Steve");
        server.callEvent(new BlockPlaceEvent(() -> Material.GOLD_BLOCK, server.player("Steve")));
        Files.write(data("queued-challenges.yml").toPath(), "challenges:\n- place 2 CAKE 5 1\n".getBytes(StandardCharsets.UTF_8));
        // Fourteen days back is two whole weeks, which is the season length in the default config.
        Main.getInstance().getConfig().set("season-start-date", daysAgo(14));
        printed();
        // Calling run() directly does the season check on the test thread, without waiting for the
        // timer.
        new SeasonCheckScheduler().run();
        assertTrue(printed().contains("[WARNING] [BattlePass] Season 2 will now start."));
        // The rollover drops Steve's progress from the challenge log.
        assertFalse(Main.getInstance().getChallengeLogs().contains(server.player("Steve").getUniqueId().toString()));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(data("config.yml"));
        assertEquals(2, saved.getInt("current-season"));
        // The saved start date moves to today, so the new season counts its weeks from now.
        assertEquals(LocalDate.now(), ((Date) saved.get("season-start-date")).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());

        server.command("Steve", "challenges");
        String menu = printed();
        // The queued challenge is now the active list, so the gold block progress from before is
        // gone.
        assertTrue(menu.contains("  0 REDSTONE_BLOCK 'Place 2 cake (0/2)' [For 5 points.]"));
        assertFalse(menu.contains("gold block"));
        server.callEvent(new BlockPlaceEvent(() -> Material.CAKE, server.player("Steve")));
        assertEquals("[Steve] [Battle Pass] Placed 1 cake (1/2)" + System.lineSeparator(), printed());
        server.callEvent(new BlockPlaceEvent(() -> Material.GOLD_BLOCK, server.player("Steve")));
        assertEquals("", printed());

        // A server that was off for the whole week after the season still rolls over
        Main.getInstance().getConfig().set("season-start-date", daysAgo(21));
        new SeasonCheckScheduler().run();
        assertTrue(printed().contains("[WARNING] [BattlePass] Season 3 will now start."));
    }
}
