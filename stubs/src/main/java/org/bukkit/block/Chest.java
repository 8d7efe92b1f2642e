// Stand-in for Bukkit's Chest block state (stubs/): its inventory is kept with the block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest implements BlockState {
    private final Block block;
    private final Inventory inventory;

    public Chest(Block block, Inventory inventory) {
        this.block = block;
        this.inventory = inventory;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
