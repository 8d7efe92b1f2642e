// Stand-in for the v1_8_R1 server internals (stubs/): a packet sent to a client.
package net.minecraft.server.v1_8_R1;

public interface Packet {
}
