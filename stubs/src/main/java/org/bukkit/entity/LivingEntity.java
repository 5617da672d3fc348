// Stand-in for the Bukkit 1.8 API: a living entity.
package org.bukkit.entity;

public interface LivingEntity {

    /** @return the player who killed this entity, or null */
    Player getKiller();
}
