// Stand-in for Bukkit's InventoryHolder (stubs/): what an inventory belongs to.
package org.bukkit.inventory;

public interface InventoryHolder {
}
