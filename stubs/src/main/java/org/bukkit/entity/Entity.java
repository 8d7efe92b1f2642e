// Stand-in for Bukkit's Entity (stubs/): a typed thing at a location in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    protected Location location;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public int getEntityId() {
        return id;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location to) {
        // This stub accepts any target and returns true, while Bukkit's teleport can refuse and
        // return false.
        location = to.clone();
        return true;
    }

    public void remove() {
        getWorld().removeEntity(this);
    }
}
