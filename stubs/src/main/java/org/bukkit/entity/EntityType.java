// Stand-in for the Bukkit 1.8 API: the entity types that the default challenges name.
package org.bukkit.entity;

public enum EntityType {
    CAVE_SPIDER, CREEPER, ENDERMAN, GUARDIAN, PIG_ZOMBIE, PLAYER, SKELETON, SNOWMAN, SPIDER, VILLAGER, WITCH,
    WITHER, ZOMBIE
}
