// Stand-in for the Bukkit 1.8 API: a chest-like inventory of numbered slots.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    String getTitle();

    /** @return the item in the slot, or null when it is empty */
    ItemStack getItem(int index);

    /** Puts a copy of the item in the slot. */
    void setItem(int index, ItemStack item);

    /** @return a new array of the slots, with null for each empty one */
    ItemStack[] getContents();

    /** @return the first empty slot, or -1 when none is empty */
    int firstEmpty();

    /** Puts each item in the first empty slot; @return the items that found none, by argument index */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
