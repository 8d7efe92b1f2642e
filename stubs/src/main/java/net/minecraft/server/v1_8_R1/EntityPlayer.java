// Stand-in for the v1_8_R1 server internals (stubs/): the server's player entity.
package net.minecraft.server.v1_8_R1;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(PlayerConnection playerConnection) {
        this.playerConnection = playerConnection;
    }
}
