// Stand-in for the Bukkit 1.8 API: a human entity, which can have an inventory open.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface HumanEntity extends LivingEntity, InventoryHolder {

    String getName();

    UUID getUniqueId();

    Location getLocation();

    void openInventory(Inventory inventory);
}
