// Stand-in for CraftBukkit v1_8_R1 (stubs/): a lightning strike with its server entity.
package org.bukkit.craftbukkit.v1_8_R1.entity;

import net.minecraft.server.v1_8_R1.EntityLightning;

import org.bukkit.Location;
import org.bukkit.entity.LightningStrike;

public class CraftLightningStrike extends LightningStrike {
    private final EntityLightning handle = new EntityLightning();

    public CraftLightningStrike(Location location) {
        super(location);
    }

    public EntityLightning getHandle() {
        return handle;
    }
}
