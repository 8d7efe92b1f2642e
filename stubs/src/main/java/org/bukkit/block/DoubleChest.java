// Stand-in for Bukkit's DoubleChest (stubs/): two chests side by side that share one inventory.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
    private final Location location;
    private final Inventory inventory = new Inventory(54, this);

    public DoubleChest(Location location) {
        this.location = location;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Midway between the two halves. */
    public Location getLocation() {
        return location;
    }
}
