/*
 * Handles clicks in the battle pass and challenges menus, which are recognised by their titles
 * from config after the & colour codes are translated. Clicks there are cancelled. Next and Back
 * page through tiers seven at a time, working out the first tier on the page from the item name in
 * slot 28. Clicking the player's own battle pass item opens the challenges menu.
 */
package me.elvarix.battlepass.listeners;

import me.elvarix.battlepass.Main;
import me.elvarix.battlepass.gui.GUIManager;
import me.elvarix.battlepass.utils.BattlePassAPI;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GUIEvents implements Listener {
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Config titles are translated first so they match the coloured inventory title.
        if (event.getClickedInventory() != null && (event.getClickedInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("battle-pass-gui-name"))) || event.getClickedInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("challenges-gui-name"))))) {
            // Cancelling stops items from being taken out of or moved within these menus.
            event.setCancelled(true);

            if (event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Next")) {
                // The slot 28 name looks like gray "Tier 15: ..."; removing the prefix and taking
                // the text before ':' gives 15.
                int currentTier = Integer.parseInt(event.getClickedInventory().getItem(28).getItemMeta().getDisplayName().replace(ChatColor.GRAY + "Tier ", "").split(":")[0]);
                // 99 is treated as the last page start, so clicking Next there plays a sound
                // instead of opening a page.
                if (currentTier != 99) {
                    // Page starting at 15 opens the page starting at 22.
                    GUIManager.open((Player) event.getWhoClicked(), (currentTier + 7));
                } else {
                    ((Player) event.getWhoClicked()).playSound(event.getWhoClicked().getLocation(), Sound.ANVIL_USE, 100, 100);
                }
            } else if (event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.GREEN + "Back")) {
                if (event.getClickedInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("challenges-gui-name")))) {
                    // From the challenges menu, Back opens the page of seven (1, 8, 15 ... 99) that
                    // holds the player's current tier minus 7, or the first page below tier 8.
                    GUIManager.open((Player) event.getWhoClicked(), (Math.max(new BattlePassAPI().getTier((Player) event.getWhoClicked()) - 8, 0) / 7 * 7 + 1));
                } else {
                    // Back in the battle pass menu reads the page start the same way as Next.
                    int currentTier = Integer.parseInt(event.getClickedInventory().getItem(28).getItemMeta().getDisplayName().replace(ChatColor.GRAY + "Tier ", "").split(":")[0]);
                    if (currentTier != 1) {
                        // Page starting at 15 opens the page starting at 8; page 1 has no earlier
                        // page, so it plays a sound instead.
                        GUIManager.open((Player) event.getWhoClicked(), (currentTier - 7));
                    } else {
                        ((Player) event.getWhoClicked()).playSound(event.getWhoClicked().getLocation(), Sound.ANVIL_USE, 100, 100);
                    }
                }
            } else if (event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.BLUE + event.getWhoClicked().getName() + "'s Battle Pass")) {
                // Only the item named in blue after the clicking player, with "'s Battle Pass",
                // opens the challenges menu.
                GUIManager.challenges((Player) event.getWhoClicked());
            }
        }
    }
}
