// Stand-in for Bukkit's CreatureSpawnEvent (stubs/).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.CancellableEvent;

public class CreatureSpawnEvent extends CancellableEvent {
    /** Why a mob spawns. */
    public enum SpawnReason {
        /**
         * Only two of Bukkit's spawn reasons exist here.
         */
        NATURAL, CUSTOM
    }

    private final LivingEntity entity;
    private final SpawnReason reason;

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) {
        this.entity = entity;
        this.reason = reason;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public SpawnReason getSpawnReason() {
        return reason;
    }
}
