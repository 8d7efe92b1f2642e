// Stand-in for the v1_8_R1 server internals (stubs/): a player's connection; the title packets it sends are printed.
package net.minecraft.server.v1_8_R1;

import org.bukkit.craftbukkit.v1_8_R1.CraftServer;

public class PlayerConnection {
    private final CraftServer server;
    private final String name;

    public PlayerConnection(CraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public void sendPacket(Packet packet) {
        if (packet instanceof PacketPlayOutTitle) {
            server.print("[" + name + "] title " + packet);
        }
    }
}
