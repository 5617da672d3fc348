/*
 * On join, makes sure the player has a challenge log section and a tier entry. A player with no
 * tier gets tier 0 and 10 points, so this happens once per player unless the tier key is removed.
 */
package me.elvarix.battlepass.listeners;

import me.elvarix.battlepass.Main;
import me.elvarix.battlepass.utils.BattlePassAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class GenericEvents implements Listener {
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (!Main.getInstance().getChallengeLogs().contains(player.getUniqueId().toString())) {
            Main.getInstance().getChallengeLogs().createSection(event.getPlayer().getUniqueId().toString());
        }

        // The tier key marks whether a player has already been set up.
        if (!Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).contains("tier")) {
            Main.getInstance().getChallengeLogs().getConfigurationSection(player.getUniqueId().toString()).set("tier", 0);

            new BattlePassAPI().awardPoints(player, 10);
        }
    }
}
