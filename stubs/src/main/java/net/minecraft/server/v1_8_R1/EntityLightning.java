// Stand-in for the v1_8_R1 server internals (stubs/): the server's lightning entity; a silent one strikes without thunder.
package net.minecraft.server.v1_8_R1;

public class EntityLightning {
    public boolean isSilent;
}
