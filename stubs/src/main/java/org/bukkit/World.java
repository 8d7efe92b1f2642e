// Stand-in for Bukkit's World (stubs/): one world of blocks (stone up to y 15, air above),
// entities, time, weather and game rules. The stand-in server prints each change it is asked for.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftLightningStrike;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.weather.WeatherChangeEvent;

public class World {
    public static final int MAX_HEIGHT = 256;
    private static final int STONE_TOP = 15;

    /** A block that differs from the generated one: its type, data and block state. */
    public static class Cell {
        public Material type;
        public byte data;
        public Object state;
    }

    private final String name;
    private final CraftServer server;
    private final Map<Long, Cell> cells = new HashMap<Long, Cell>();
    private final List<Entity> entities = new ArrayList<Entity>();
    private final Map<String, String> gameRules = new LinkedHashMap<String, String>();
    private final Random random = new Random();
    private long time;
    private boolean storm;
    private int weatherDuration;

    public World(String name, CraftServer server) {
        this.name = name;
        this.server = server;
        gameRules.put("doDaylightCycle", "true");
        gameRules.put("doFireTick", "true");
        gameRules.put("doMobSpawning", "true");
    }

    public String getName() {
        return name;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    /** The stored cell of a block, made from the generated block when create is true. */
    public Cell cell(int x, int y, int z, boolean create) {
        Cell cell = cells.get(key(x, y, z));
        if (cell == null && create) {
            cell = new Cell();
            cell.type = y >= 0 && y <= STONE_TOP ? Material.STONE : Material.AIR;
            cells.put(key(x, y, z), cell);
        }
        return cell;
    }

    public Material getTypeAt(int x, int y, int z) {
        Cell cell = cell(x, y, z, false);
        if (cell != null) {
            return cell.type;
        }
        return y >= 0 && y <= STONE_TOP ? Material.STONE : Material.AIR;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The lowest air block above the highest non-air block of the column. */
    public Block getHighestBlockAt(int x, int z) {
        int y = MAX_HEIGHT - 1;
        while (y >= 0 && getTypeAt(x, y, z) == Material.AIR) {
            y--;
        }
        return getBlockAt(x, y + 1, z);
    }

    public List<Entity> getEntities() {
        return new ArrayList<Entity>(entities);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type, SpawnReason.CUSTOM);
    }

    /** Spawns a mob after a CreatureSpawnEvent; null when the event is cancelled. */
    public LivingEntity spawn(Location location, EntityType type, SpawnReason reason) {
        LivingEntity entity = new LivingEntity(type, location);
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity, reason);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        entities.add(entity);
        return entity;
    }

    /** The bolt is shown on the next tick, silent or with thunder as its handle then says. */
    public LightningStrike strikeLightningEffect(Location location) {
        CraftLightningStrike strike = new CraftLightningStrike(location);
        entities.add(strike);
        return strike;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        server.print("world time set to " + time);
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean toStorm) {
        if (changeWeather(toStorm)) {
            weatherDuration = 0;
        }
    }

    /** A weather change by the server: a WeatherChangeEvent, then the change unless cancelled. */
    public boolean changeWeather(boolean toStorm) {
        WeatherChangeEvent event = new WeatherChangeEvent(this, toStorm);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        storm = toStorm;
        server.print("world storm " + storm);
        return true;
    }

    public int getWeatherDuration() {
        return weatherDuration;
    }

    public void setWeatherDuration(int duration) {
        weatherDuration = duration;
    }

    public String getGameRuleValue(String rule) {
        return gameRules.get(rule);
    }

    public boolean setGameRuleValue(String rule, String value) {
        gameRules.put(rule, value);
        server.print("world game rule " + rule + " = " + value);
        return true;
    }

    public Map<String, String> getGameRules() {
        return gameRules;
    }

    /** One server tick: lightning shown, daylight cycle, weather countdown. */
    public void tick() {
        for (Entity entity : getEntities()) {
            if (entity instanceof CraftLightningStrike) {
                Location at = entity.getLocation();
                server.print(String.format("lightning effect at %.1f %.1f %.1f %s", at.getX(), at.getY(), at.getZ(),
                    ((CraftLightningStrike) entity).getHandle().isSilent ? "silent" : "with thunder"));
                entity.remove();
            }
        }
        if ("true".equals(gameRules.get("doDaylightCycle"))) {
            time = (time + 1) % 24000;
        }
        if (weatherDuration <= 0) {
            weatherDuration = 12000 + random.nextInt(storm ? 12000 : 168000);
        } else if (--weatherDuration == 0) {
            changeWeather(!storm);
        }
    }
}
