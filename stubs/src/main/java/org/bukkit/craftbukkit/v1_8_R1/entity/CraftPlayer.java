// Stand-in for CraftBukkit v1_8_R1 (stubs/): a player with its server entity and connection.
package org.bukkit.craftbukkit.v1_8_R1.entity;

import net.minecraft.server.v1_8_R1.EntityPlayer;
import net.minecraft.server.v1_8_R1.PlayerConnection;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player {
    private final EntityPlayer handle;

    public CraftPlayer(CraftServer server, String name, Location location) {
        super(server, name, location);
        handle = new EntityPlayer(new PlayerConnection(server, name));
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
