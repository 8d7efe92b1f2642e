// Stand-in for Bukkit's Block (stubs/): a position in a World, read and written through it.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    @Deprecated
    public byte getData() {
        World.Cell cell = world.cell(x, y, z, false);
        return cell == null ? 0 : cell.data;
    }

    public void setType(Material type) {
        setType(type, true);
    }

    /** Physics is not simulated here, so both forms set the block alike. */
    public void setType(Material type, boolean applyPhysics) {
        World.Cell cell = world.cell(x, y, z, true);
        cell.type = type;
        cell.data = 0;
        cell.state = null;
    }

    @Deprecated
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        setType(Material.getMaterial(type), applyPhysics);
        world.cell(x, y, z, false).data = data;
        return true;
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /** Chests and mob spawners keep their state with the block; other blocks get a plain one. */
    public BlockState getState() {
        Material type = getType();
        if (type == Material.CHEST) {
            // A chest beside another is one half of a double chest: both cells keep its inventory.
            Block other = null;
            for (int[] offset : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                Block side = getRelative(offset[0], 0, offset[1]);
                if (side.getType() == Material.CHEST) {
                    other = side;
                }
            }
            World.Cell cell = world.cell(x, y, z, true);
            if (other == null) {
                if (!(cell.state instanceof Inventory) || ((Inventory) cell.state).getHolder() != null) {
                    cell.state = new Inventory(27);
                }
            } else {
                World.Cell otherCell = world.cell(other.x, other.y, other.z, true);
                if (!(cell.state instanceof Inventory) || cell.state != otherCell.state) {
                    cell.state = otherCell.state = new DoubleChest(
                        new Location(world, (x + other.x) / 2.0, y, (z + other.z) / 2.0)).getInventory();
                }
            }
            return new Chest((Inventory) cell.state);
        }
        if (type == Material.MOB_SPAWNER) {
            return new CreatureSpawner(world.cell(x, y, z, true));
        }
        return new BlockState() {
        };
    }

    /** The spawned type of a mob spawner block, or null. */
    public EntityType getSpawnedType() {
        World.Cell cell = world.cell(x, y, z, false);
        return cell != null && cell.state instanceof EntityType ? (EntityType) cell.state : null;
    }
}
