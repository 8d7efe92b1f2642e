// Stand-in for Bukkit's CreatureSpawner block state (stubs/): the type is written to the block.
package org.bukkit.block;

import org.bukkit.World;
import org.bukkit.entity.EntityType;

public class CreatureSpawner implements BlockState {
    private final Block block;
    private final World.Cell cell;

    public CreatureSpawner(Block block, World.Cell cell) {
        this.block = block;
        this.cell = cell;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    public void setSpawnedType(EntityType type) {
        cell.state = type;
    }
}
