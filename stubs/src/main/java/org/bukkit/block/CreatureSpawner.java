// Stand-in for Bukkit's CreatureSpawner block state (stubs/): the type is written to the block.
package org.bukkit.block;

import org.bukkit.World;
import org.bukkit.entity.EntityType;

public class CreatureSpawner implements BlockState {
    private final World.Cell cell;

    public CreatureSpawner(World.Cell cell) {
        this.cell = cell;
    }

    public void setSpawnedType(EntityType type) {
        cell.state = type;
    }
}
