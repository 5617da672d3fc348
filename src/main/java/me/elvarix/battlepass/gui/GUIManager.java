package me.elvarix.battlepass.gui;

import java.util.Arrays;
import java.util.Collections;

import me.elvarix.battlepass.Main;
import me.elvarix.battlepass.utils.BattlePassAPI;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds the two 54-slot menus. Each call creates a new inventory and keeps no state.
 */
public class GUIManager {

    /**
     * The open inventory method to display the Battle Pass inventory
     * @param player the player to display the inventory to
     * @param startingTier the first tier shown on the page
     */
    public static void open(Player player, int startingTier) {
        // A new instance of the API
        BattlePassAPI battlePassAPI = new BattlePassAPI();

        // 54 slots are six rows of nine; slot n is row n/9, column n%9, counted from 0.
        final Inventory gui = Bukkit.createInventory(player, 54, ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("battle-pass-gui-name")));

        // Declare an integer week with the current week so that we do not have to get the current week again and again
        int week = battlePassAPI.getWeek();

        // Creating the player head to be displayed at the top/center
        ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        // Durability 3 on SKULL_ITEM is the player-head variant, which is what lets setOwner show
        // the player's skin.
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        skullMeta.setOwner(player.getName());
        skullMeta.setDisplayName(ChatColor.BLUE + player.getName() + "'s Battle Pass");
        skullMeta.setLore(Arrays.asList(
                ChatColor.GRAY + "Season " + battlePassAPI.getCurrentSeason(),
                ChatColor.GRAY + "Week " + week + "/" + Main.getInstance().getConfig().get("weeks-in-a-season"),
                ChatColor.GRAY + "Tier " + battlePassAPI.getTier(player) + "/100",
                ChatColor.GRAY + "Points: " + battlePassAPI.getPoints(player) + "/10"
        ));
        skull.setItemMeta(skullMeta);
        // Slot 13 is the centre of the second row, between Back at 11 and Next at 15.
        gui.setItem(13, skull);

        // Show up to seven tiers beginning at the starting tier
        for (int i = 0; i < 7; i++) {
            // startingTier only grows inside this check, so once it passes 100 the remaining
            // iterations do nothing and their slots get background panes. For example, starting at
            // 99 shows tiers 99 and 100 in slots 28 and 29.
            if (startingTier <= 100) {
                // A tier counts as unlocked once the player's tier is at or above it.
                if (battlePassAPI.getTier(player) >= startingTier) {
                    // Creating a new item stack to be displayed in the GUI
                    ItemStack tierStatus = new ItemStack(Material.EMERALD_BLOCK);
                    // Set the display name of the item
                    ItemMeta tierStatusMeta = tierStatus.getItemMeta();
                    tierStatusMeta.setDisplayName(ChatColor.GRAY + "Tier " + startingTier + ": " + ChatColor.GREEN + "Unlocked");
                    tierStatus.setItemMeta(tierStatusMeta);
                    // The status row uses slots 28 to 34, the second to eighth columns of the
                    // fourth row. The reward row, 37 to 43, sits directly below.
                    gui.setItem(i + 28, tierStatus);
                } else {
                    // Creating a new item stack to be displayed in the GUI
                    ItemStack tierStatus = new ItemStack(Material.BARRIER);
                    // Set the display name of the item
                    ItemMeta tierStatusMeta = tierStatus.getItemMeta();
                    tierStatusMeta.setDisplayName(ChatColor.GRAY + "Tier " + startingTier + ": " + ChatColor.RED + "Locked");
                    tierStatus.setItemMeta(tierStatusMeta);
                    gui.setItem(i + 28, tierStatus);
                }

                // Each shown tier needs a tier-N section in battle-pass.yml;
                // getConfigurationSection returns null for a missing one.
                ConfigurationSection tierMap = Main.getInstance().getPassConfig().getConfigurationSection("tier-" + startingTier);

                // Check if the enabled key in the battle pass config file
                if (tierMap.getBoolean("enabled")) {
                    // Add the tier to the inventory if it is enabled
                    ItemStack reward = new ItemStack(Material.getMaterial(tierMap.getString("item")));
                    // item must be an exact Material name, since getMaterial returns null for
                    // unknown names.
                    ItemMeta rewardMeta = reward.getItemMeta();
                    rewardMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', tierMap.getString("name")));
                    reward.setItemMeta(rewardMeta);
                    // Disabled tiers get a pane of their own in this slot instead.
                    gui.setItem(i + 37, reward);
                } else {
                    // Place a pane for a disabled tier in its reward slot
                    ItemStack itemStack = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 1);
                    ItemMeta itemStackMeta = itemStack.getItemMeta();
                    itemStackMeta.setDisplayName(" ");
                    itemStack.setItemMeta(itemStackMeta);
                    gui.setItem(i + 37, itemStack);
                }
                startingTier++;
            }
        }
        // Add gray glass pane background
        ItemStack itemStack = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7);
        ItemMeta itemStackMeta = itemStack.getItemMeta();
        itemStackMeta.setDisplayName(" ");
        itemStack.setItemMeta(itemStackMeta);
        // Empty slots are counted before filling, and each fill takes the current first empty
        // slot, so all of them get a pane. This runs before the buttons, so slots 11 and 15 get
        // panes first and are then overwritten.
        int emptySlots = 0;
        for (ItemStack slot : gui.getContents()) {
            if (slot == null) emptySlots = emptySlots + 1;
        }
        if (emptySlots != 0) {
            for (int i = 0; i < emptySlots; i++) {
                gui.setItem(gui.firstEmpty(), itemStack);
            }
        }

        // Add the back button to the inventory
        ItemStack button = new ItemStack(Material.EMERALD);
        ItemMeta backMeta = button.getItemMeta();
        backMeta.setDisplayName(ChatColor.GREEN + "Back");
        button.setItemMeta(backMeta);
        // Overwrites the background pane already placed in this slot.
        gui.setItem(11, button);

        // Add the next button to the inventory
        ItemMeta nextMeta = button.getItemMeta();
        nextMeta.setDisplayName(ChatColor.GREEN + "Next");
        button.setItemMeta(nextMeta);
        gui.setItem(15, button);

        player.openInventory(gui);
    }

    /**
     * The challenges method to display the challenges GUI
     * @param player the player to display to
     */
    public static void challenges(Player player) {
        // Create a new inventory to store items or challenges in
        final Inventory gui = Bukkit.createInventory(player, 54, ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("challenges-gui-name")));

        // Add the back button first, so that the challenges added below pass over its slot
        ItemStack back = new ItemStack(Material.EMERALD);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(ChatColor.GREEN + "Back");
        back.setItemMeta(backMeta);
        gui.setItem(49, back);

        // Load all of the challenges in the challenge config list
        for (String challenge : Main.getInstance().challengeList) {
            // Create the item stack to represent the challenge
            ItemStack itemStack;
            ItemMeta itemStackMeta;

            // Create a new instance of the BattlePassAPI
            BattlePassAPI battlePassAPI = new BattlePassAPI();

            // The filter below shows a challenge when its week field is at or below this week. For
            // example, "kill 15 VILLAGER 5 2" appears from week 2 on.
            int week = battlePassAPI.getWeek();

            // Only show challenges that are available in the current week
            if (Integer.parseInt(challenge.split(" ")[4]) <= week) {
                // Create a message String
                StringBuilder message = new StringBuilder((challenge.toLowerCase().substring(0, 1).toUpperCase() + challenge.toLowerCase().substring(1)).replaceAll("_", " ").split(" ")[0] + " " + ChatColor.GRAY + (challenge.toLowerCase().substring(0, 1).toUpperCase() + challenge.toLowerCase().substring(1)).replaceAll("_", " ").split(" ")[1] + " " + ChatColor.AQUA + (challenge.toLowerCase().substring(0, 1).toUpperCase() + challenge.toLowerCase().substring(1)).replaceAll("_", " ").split(" ")[2]);
                // Check if the 4th value of the challenge is a number or a word
                if (!StringUtils.isNumeric((challenge.toLowerCase().substring(0, 1).toUpperCase() + challenge.toLowerCase().substring(1)).replaceAll("_", " ").split(" ")[3])) {
                    // The name comes from the string lower-cased, with its first letter
                    // upper-cased and underscores turned into spaces. A two-word target therefore
                    // spans fields 2 and 3, and field 3 is appended when it is not a number. So
                    // "kill 3 CAVE_SPIDER 5 1" shows as "Kill 3 cave spider", while in "kill 5
                    // ZOMBIE 5 1" field 3 is the points and is left out.
                    message.append(" ").append((challenge.toLowerCase().substring(0, 1).toUpperCase() + challenge.toLowerCase().substring(1)).replaceAll("_", " ").split(" ")[3]);
                }

                // Check to see if the player has any record in the challenge logs
                if (!Main.getInstance().getChallengeLogs().contains(player.getUniqueId().toString())) {
                    // Create a new section to store logs in if there is no log
                    Main.getInstance().getChallengeLogs().createSection(player.getUniqueId().toString());
                }


                // Check to see if the player has any logging of the specific challenge
                if (!Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).contains(challenge)) {
                    // Create a new section to store logging of the current challenge
                    Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).createSection(challenge);
                }

                // Check to see if the section about the current challenge has a stored number about how many completions of the challenge there have been
                if (!Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge).contains("completed")) {
                    // Set the amount of completions to 0
                    Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge).set("completed", 0);
                }

                // Check if the number of completions is equal to the number that needs to be completed
                if (String.valueOf(Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge).getInt("completed")).equals((challenge.toLowerCase().substring(0, 1).toUpperCase() + challenge.toLowerCase().substring(1)).replaceAll("_", " ").split(" ")[1])) {
                    // Set the item stack to emerald block
                    itemStack = new ItemStack(Material.EMERALD_BLOCK);
                    // Get the meta data of the item stack
                    itemStackMeta = itemStack.getItemMeta();
                    // If the number of completions is not equal to the number that needs to be completed
                } else {
                    // Set the item stack to redstone block
                    itemStack = new ItemStack(Material.REDSTONE_BLOCK);
                    // Get the meta data of the item stack
                    itemStackMeta = itemStack.getItemMeta();
                }

                // Set the name of the block
                itemStackMeta.setDisplayName(ChatColor.GRAY + "" + message + ChatColor.GRAY + " (" + Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).getConfigurationSection(challenge).getInt("completed") + "/" + (challenge.toLowerCase().substring(0, 1).toUpperCase() + challenge.toLowerCase().substring(1)).replaceAll("_", " ").split(" ")[1] + ")");
                // Set the description of the block
                itemStackMeta.setLore(Collections.singletonList(ChatColor.GRAY + "For " + challenge.split(" ")[challenge.split(" ").length - 2] + " points."));
                // Set the item stacks meta data to the meta data declared above
                itemStack.setItemMeta(itemStackMeta);

                // The item is an emerald block only when the logged completed count, compared as
                // text, equals the amount field; otherwise it is a redstone block. The log
                // sections created above stay in memory until saveChallengeLogs is called. addItem
                // fills slots in list order; with more than 54 shown challenges, the extra items
                // are returned and not displayed.
                gui.addItem(itemStack);
            }
        }

        // Create a background using a gray stained glass pane
        ItemStack itemStack = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 7);
        ItemMeta itemStackMeta = itemStack.getItemMeta();
        itemStackMeta.setDisplayName(" ");
        itemStack.setItemMeta(itemStackMeta);
        // Each null slot found adds one pane at the first empty slot, so every slot the challenges
        // left empty is filled.
        for (ItemStack slot : gui.getContents()) {
            if (slot == null) {
                gui.setItem(gui.firstEmpty(), itemStack);
            }
        }

        // Display the inventory to the player who ran the command
        player.openInventory(gui);
    }

}
