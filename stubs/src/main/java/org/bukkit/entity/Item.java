// Stand-in for the Bukkit 1.8 API: an item lying on the ground.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {

    ItemStack getItemStack();
}
