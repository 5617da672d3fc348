// Stand-in for the Bukkit 1.8 API: the materials that the plugin and its default challenges name.
package org.bukkit;

public enum Material {
    BARRIER, CAKE, DIAMOND, DIAMOND_BLOCK, EMERALD, EMERALD_BLOCK, EMERALD_ORE, ENDER_PEARL, EYE_OF_ENDER,
    GOLD_BLOCK, OBSIDIAN, QUARTZ_BLOCK, QUARTZ_ORE, REDSTONE_BLOCK, SKULL_ITEM, STAINED_GLASS_PANE;

    /** @return the material with exactly this name, or null when there is none */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
