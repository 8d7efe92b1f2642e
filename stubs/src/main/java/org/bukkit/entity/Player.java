// Stand-in for Bukkit's Player (stubs/): what a player receives is printed as "[NAME] ...".
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends LivingEntity implements CommandSender {
    protected final CraftServer server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final EntityEquipment equipment = new EntityEquipment();
    private boolean op;
    private GameMode gameMode = GameMode.SURVIVAL;
    private int foodLevel = 20;
    private float saturation = 5;
    private float walkSpeed = 0.2f;

    public Player(CraftServer server, String name, Location location) {
        super(EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public void setWalkSpeed(float walkSpeed) {
        // There is no range check here, while Bukkit throws IllegalArgumentException for a speed
        // outside -1 to 1.
        this.walkSpeed = walkSpeed;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public ItemStack getItemInHand() {
        return inventory.getItem(inventory.getHeldItemSlot());
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItem(inventory.getHeldItemSlot(), item);
    }

    /** The client's copy of the inventory; the stand-in has no client to bring up to date. */
    public void updateInventory() {
    }

    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        // No PlayerTeleportEvent is called and true is always returned here, while Bukkit calls
        // that event and returns false when a listener cancels it.
        super.teleport(to);
        server.print(String.format("[%s] teleported to %s", name, to));
        return true;
    }

    public void playSound(Location at, String sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound);
    }

    public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
        StringBuilder text = new StringBuilder();
        for (byte b : message) {
            text.append(b >= 32 && b < 127 ? String.valueOf((char) b) : String.format("\\x%02x", b & 0xFF));
        }
        // The channel is not checked here, while Bukkit throws when the plugin has not registered
        // it as outgoing.
        server.print("[" + name + "] plugin message on " + channel + ": " + text);
    }

    /**
     * Walks the line of sight from the eyes and returns the first block whose id is not in
     * transparent, or the last block in range.
     */
    @Deprecated
    public Block getTargetBlock(Set<Byte> transparent, int maxDistance) {
        double yaw = Math.toRadians(location.getYaw());
        double pitch = Math.toRadians(location.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch);
        double dy = -Math.sin(pitch);
        double dz = Math.cos(yaw) * Math.cos(pitch);
        Location eye = getLocation().add(0, 1.62, 0);
        Block block = getWorld().getBlockAt(eye);
        for (double step = 0; step <= maxDistance; step += 0.05) {
            block = getWorld().getBlockAt(eye.clone().add(dx * step, dy * step, dz * step));
            if (!transparent.contains((byte) block.getType().getId())) {
                return block;
            }
        }
        return block;
    }

    private final Spigot spigot = new Spigot();

    public Spigot spigot() {
        return spigot;
    }

    /** Spigot's additions to the player. */
    public class Spigot {
        /** Respawns a dead player at once, through PlayerRespawnEvent. */
        public void respawn() {
            if (getHealth() > 0) {
                return;
            }
            setHealth(getMaxHealth());
            setFoodLevel(20);
            PlayerRespawnEvent event = new PlayerRespawnEvent(Player.this, server.getSpawn());
            server.getPluginManager().callEvent(event);
            location = event.getRespawnLocation().clone();
            server.print(String.format("[%s] respawned at %s", name, location));
        }
    }
}
