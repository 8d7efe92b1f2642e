/*
 * Keeps capped mob types topped up inside a circular arena and strips loot from mob deaths. Caps
 * are added first. init then reads the center and boundary from the arena config, derives a square
 * spawn area around the circle, and counts the capped mobs already inside. startSpawning and
 * stopSpawning switch spawning on and off. Each spawnTick adds one mob of every type below its
 * cap, while onMobDeath lowers the tracked count. As a listener, it also cancels natural spawns
 * while the plugin blocks them.
 */
package com.galmerio.nthmayhem;

import com.galmerio.nthmayhem.util.LocationUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class MobControl implements Listener {
    /**
     * Per-type limits; only these types are counted and spawned.
     */
    private Map<EntityType, Integer> mobCaps = new HashMap<>();
    /**
     * Tracked number of each capped type. A missing entry means zero.
     */
    private Map<EntityType, Integer> currentMobCounts = new HashMap<>();
    private Location center;
    private World world;
    /**
     * Square spawn area: x runs from minX to minX + diameter − 1, and z likewise from minZ.
     */
    private int diameter;
    private int radiusSq;
    private int minX;
    private int minZ;
    private NthMayhem plugin;
    /**
     * Set only by a successful init. spawnTick and the count update in onMobDeath do nothing
     * before then.
     */
    private boolean initialized = false;
    private boolean doSpawning = false;
    private Random random = new Random();

    public MobControl(NthMayhem plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns early, leaving initialized as it was, when the center or boundary is missing. Caps
     * must be added before this call, because the count only covers types already in mobCaps.
     */
    public void init() {
        center = plugin.getArenaConfig().getCenter();
        radiusSq = plugin.getArenaConfig().getBoundaryRadiusSq();
        if (center == null || radiusSq == 0) return;
        // Example: a boundaryRadiusSq of 2500 gives radius 50, minX = center x − 50, and diameter
        // 100.
        int radius = (int)Math.round(Math.sqrt(radiusSq));
        minX = center.getBlockX() - radius;
        minZ = center.getBlockZ() - radius;
        diameter = radius * 2;
        world = center.getWorld();
        calculateCurrentMobCounts();
        initialized = true;
    }

    public void clearMobCaps() {
        mobCaps.clear();
    }

    public void addMobCap(EntityType type, int cap) {
        mobCaps.put(type, cap);
    }

    /**
     * Recounts from scratch. A mob counts when its type is capped and its squared horizontal
     * distance to the center is at most radiusSq, so mobs at any height inside the circle are
     * included.
     */
    private void calculateCurrentMobCounts() {
        currentMobCounts.clear();
        for (Entity e : center.getWorld().getEntities()) {
            EntityType entityType = e.getType();
            if (mobCaps.containsKey(entityType) && LocationUtils.distanceSquaredXZ(e.getLocation(), center) <= radiusSq) {
                if (currentMobCounts.containsKey(entityType)) {
                    currentMobCounts.put(entityType, currentMobCounts.get(entityType) + 1);
                } else {
                    currentMobCounts.put(entityType, 1);
                }
            }
        }
    }

    public void startSpawning() {
        doSpawning = true;
    }

    public void stopSpawning() {
        doSpawning = false;
    }

    /**
     * Lowers a recorded count by one; types with no entry are left alone. Unlike onMobDeath, it
     * neither clamps at zero nor checks the spawning state.
     */
    public void onMobKilled(EntityType type) {
        if (currentMobCounts.containsKey(type)) {
            currentMobCounts.put(type, currentMobCounts.get(type) - 1);
        }
    }

    /**
     * Every non-player death loses its drops and experience, whether or not spawning is on. Only
     * while initialized and spawning is the type's count lowered, clamped at 0, and the death need
     * not be inside the arena.
     */
    @EventHandler
    public void onMobDeath(EntityDeathEvent ev) {
        EntityType type = ev.getEntityType();
        if (type == EntityType.PLAYER) return;
        ev.getDrops().clear();
        ev.setDroppedExp(0);
        if (!initialized || !doSpawning) return;
        if (currentMobCounts.containsKey(type)) {
            int count = currentMobCounts.get(type) - 1;
            if (count < 0) count = 0;
            currentMobCounts.put(type, count);
        }
    }

    /**
     * Natural spawns are cancelled while block-mob-spawns is on; the arena's own spawns are not.
     */
    @EventHandler
    public void onCreatureSpawn(CreatureSpawnEvent ev) {
        if (plugin.getBlockMobSpawns() && ev.getSpawnReason() == CreatureSpawnEvent.SpawnReason.NATURAL) {
            ev.setCancelled(true);
        }
    }

    /**
     * Spawns at most one mob per capped type per call, so a type 3 below its cap needs three
     * calls. The spot is a random column in the square area, placed at its highest block; e.g.
     * center x 100 and radius 50 give x from 50 to 149. The square's corners lie outside the
     * circle. The count rises at once, without waiting for a spawn event.
     */
    public void spawnTick() {
        if (!initialized || !doSpawning) return;
        for (EntityType entityType : mobCaps.keySet()) {
            // A type with no recorded count has none in the arena.
            int count = 0;
            if (currentMobCounts.containsKey(entityType)) {
                count = currentMobCounts.get(entityType);
            }
            if (count < mobCaps.get(entityType)) {
                int rX = minX + random.nextInt(diameter);
                int rZ = minZ + random.nextInt(diameter);
                Block block = world.getHighestBlockAt(rX, rZ);
                if (block != null) {
                    world.spawnEntity(block.getLocation(), entityType);
                    currentMobCounts.put(entityType, count + 1);
                }
            }
        }
    }
}
