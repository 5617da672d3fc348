// Stand-in for the Bukkit 1.8 API: the meta of a skull, which names whose head it shows.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

    boolean setOwner(String owner);
}
