// Stand-in for Bukkit's DoubleChest (stubs/): the stand-in world only makes single chests.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class DoubleChest {
    private final Inventory inventory = new Inventory(54);

    public Inventory getInventory() {
        return inventory;
    }
}
