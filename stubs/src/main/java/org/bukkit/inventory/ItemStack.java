// Stand-in for the Bukkit 1.8 API: a stack of items, with a meta that is copied in and out.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {

    private final Material type;
    private final int amount;
    private final short durability;
    // A copy of the meta last set, or null when none was
    private Meta meta;

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public short getDurability() {
        return durability;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** @return a copy of this stack's meta, or a new empty one */
    public ItemMeta getItemMeta() {
        return meta == null ? new Meta() : meta.copy();
    }

    /** Keeps a copy of the meta, so later changes to it don't reach this stack. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((Meta) itemMeta).copy();
        return true;
    }

    /** @return a stack of the same type, amount, durability and meta */
    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.setItemMeta(meta);
        return copy;
    }

    /** One meta for every material; it is a SkullMeta, as the meta of a SKULL_ITEM must be. */
    private static class Meta implements SkullMeta {

        private String displayName;
        private List<String> lore;
        private String owner;

        /** @return a meta holding the same values */
        Meta copy() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.owner = owner;
            return copy;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String name) {
            displayName = name;
        }

        public List<String> getLore() {
            return lore;
        }

        public void setLore(List<String> lore) {
            this.lore = lore;
        }

        public boolean setOwner(String owner) {
            this.owner = owner;
            return true;
        }
    }
}
