// Stand-in for Bukkit's Chest block state (stubs/): its inventory is kept with the block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest implements BlockState {
    private final Inventory inventory;

    public Chest(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
