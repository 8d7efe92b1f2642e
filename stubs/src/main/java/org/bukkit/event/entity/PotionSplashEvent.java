// Stand-in for Bukkit's PotionSplashEvent (stubs/): an intensity at or below zero leaves the entity out.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.CancellableEvent;

public class PotionSplashEvent extends CancellableEvent {
    private final Map<LivingEntity, Double> affected;

    public PotionSplashEvent(Map<LivingEntity, Double> affected) {
        this.affected = affected;
    }

    public Collection<LivingEntity> getAffectedEntities() {
        return new ArrayList<LivingEntity>(affected.keySet());
    }

    public double getIntensity(LivingEntity entity) {
        Double intensity = affected.get(entity);
        return intensity == null ? 0 : intensity;
    }

    public void setIntensity(LivingEntity entity, double intensity) {
        if (intensity <= 0) {
            affected.remove(entity);
        } else {
            affected.put(entity, Math.min(intensity, 1));
        }
    }
}
