/*
 * Applies the plugin's game-phase rules to players: placement on join and respawn, automatic
 * respawn and kill points on death, no player damage before free-for-all, operators excluded from
 * splash potions, and movement limits. Every handler reads the current phase from the plugin. Join
 * and death also update the plugin's game-player and dead-player sets, which later joins and moves
 * consult.
 */
package com.galmerio.nthmayhem;

import com.galmerio.nthmayhem.util.LocationUtils;
import com.galmerio.nthmayhem.util.PlayerUtils;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerListener implements Listener {
    
    private final NthMayhem plugin;
    
    public PlayerListener(NthMayhem plugin) {
        this.plugin = plugin;
    }
    
    //handle player spawning to move them to the proper location
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(final PlayerJoinEvent event) {
        // Setting the join message to null suppresses the join broadcast while the plugin's
        // stop-login-messages setting is on.
        if (plugin.getStopLoginMessages()) {
            event.setJoinMessage(null);
        }
        final Player player = event.getPlayer();
        // Creative-mode players are never placed or registered here, and onPlayerMove never
        // confines them either.
        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }        
        // A player already registered for the game keeps their state on rejoin, except during
        // deathmatch, where they fall through and become a dead observer.
        if (plugin.isGamePlayer(player)) {
            if (plugin.getGamePhase() != GamePhase.DEATHMATCH) {
                return;
            }
        }
        new BukkitRunnable() {
            public void run() {
                switch (plugin.getGamePhase()) {
                    case PRE_START:
                        // There is no break here, so a PRE_START join is frozen and then gets the
                        // same placement, reset and registration as START and FREE_FOR_ALL.
                        PlayerUtils.freezePlayer(player);
                    case START:
                    case FREE_FOR_ALL:
                        plugin.teleportPlayerToInnerCircle(player, false);
                        PlayerUtils.topPlayerHealth(player);
                        PlayerUtils.clearPlayerInventory(player);
                        plugin.addGamePlayer(player);
                        break;
                    case DEATHMATCH:
                        // Registering the player as both a game player and a dead one makes
                        // onPlayerMove undo every step they take in deathmatch.
                        plugin.addGamePlayer(player);
                        plugin.addDeadPlayer(player);
                        //remove potion effects
                        PlayerUtils.clearPlayerPotionEffects(player);
                        PlayerUtils.topPlayerHealth(player);
                        PlayerUtils.clearPlayerInventory(player);
                        plugin.teleportPlayerToObservationArea(player);
                        break;
                }
            }
        }.runTaskLater(plugin, 1L);
    }
    
    //handle player spawning to move them to the proper location
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        final Player player = event.getPlayer();
        // Placement waits one server tick so it acts after the respawn event has finished.
        // PRE_START differs from the fighting phases only in the flag passed to the teleport, and
        // deathmatch only moves the player to the observation area.
        new BukkitRunnable() {
            public void run() {
                switch (plugin.getGamePhase()) {
                    case PRE_START:
                        plugin.teleportPlayerToInnerCircle(player, true);
                        //remove potion effects
                        PlayerUtils.clearPlayerPotionEffects(player);
                        PlayerUtils.topPlayerHealth(player);
                        PlayerUtils.clearPlayerInventory(player);
                        break;
                    case START:
                    case FREE_FOR_ALL:
                        plugin.teleportPlayerToInnerCircle(player, false);
                        //remove potion effects
                        PlayerUtils.clearPlayerPotionEffects(player);
                        PlayerUtils.topPlayerHealth(player);
                        PlayerUtils.clearPlayerInventory(player);
                        break;
                    case DEATHMATCH:
                        plugin.teleportPlayerToObservationArea(player);
                        break;
                }
            }
        }.runTaskLater(plugin, 1L);
    }
    
    //handles players that die
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        //do auto respawn
        event.getEntity().spigot().respawn();
        // getKiller returns null when no player caused the death, and that value is passed on
        // unchanged.
        plugin.addKillPoint(event.getEntity().getKiller());
        // Only deaths during deathmatch mark the player as dead. In other phases they simply
        // return through onPlayerRespawn.
        switch (plugin.getGamePhase()) {
            case DEATHMATCH:
                plugin.addDeadPlayer(event.getEntity());
                break;
        }
    }
    
    /**
     * LOWEST priority runs this handler before other listeners, so they already see zero damage
     * and a cancelled event for players in PRE_START and START.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerDamage(EntityDamageEvent event) {
        
        if (event.getEntity() instanceof Player) {
            switch (plugin.getGamePhase()) {
                case PRE_START:
                case START:
                    event.setDamage(0.0);
                    event.setCancelled(true);
                    break;
            }
        }
    }
    
    //prevent splash potions from affecting operators
    @EventHandler
    public void onPotionSplash(PotionSplashEvent event) {
        // Bukkit removes an entity from the splash when its intensity is zero or below, so
        // operator players are excluded while others still receive the effect.
        for (LivingEntity e: event.getAffectedEntities()) {
            if (e instanceof Player) {
                Player p = (Player)e;
                if (p.isOp()) {
                    event.setIntensity(e, -1);
                }
            }
        }
    }
    
    //handles moving player back inside boundary
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Location loc1 = event.getFrom();
        Location loc2 = event.getTo();
        
        //can be null at this point
        if (loc1 == null || loc2 == null) {
            return;
        }
        
        //make sure it is a movement across blocks
        if (loc1.getBlockX() != loc2.getBlockX() || loc1.getBlockZ() != loc2.getBlockZ()) {
            
            //check for creative mode
            if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
                return;
            }
            
            // Only moves that change block X or Z reach here, so vertical movement and turning are
            // never checked. Each case keeps the new yaw and pitch at the starting position, so
            // the player can look around while the step is undone.
            switch (plugin.getGamePhase()) {
                case PRE_START:
                    // In PRE_START every horizontal block crossing is undone. newLoc is declared
                    // here and reused by the later cases because they share one switch scope.
                    Location newLoc = new Location(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getYaw(), loc2.getPitch());
                    event.setTo(newLoc);
                    break;
                case START:
                    // START limits players to the center radius and FREE_FOR_ALL to the boundary
                    // radius. Squared distance is compared with a squared radius, so no square
                    // root is taken.
                    if (LocationUtils.distanceSquaredXZ(loc2, plugin.getArenaConfig().getCenter()) > plugin.getArenaConfig().getCenterRadiusSq()) {
                        newLoc = new Location(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getYaw(), loc2.getPitch());
                        event.setTo(newLoc);
                    }
                    break;
                case FREE_FOR_ALL:
                    if (LocationUtils.distanceSquaredXZ(loc2, plugin.getArenaConfig().getCenter()) > plugin.getArenaConfig().getBoundaryRadiusSq()) {
                        newLoc = new Location(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getYaw(), loc2.getPitch());
                        event.setTo(newLoc);
                    }
                    break;
                case DEATHMATCH:
                    // Dead players cannot cross any block, while living players are held within
                    // the center radius, as in START.
                    if (plugin.isDeadPlayer(event.getPlayer()) || LocationUtils.distanceSquaredXZ(loc2, plugin.getArenaConfig().getCenter()) > plugin.getArenaConfig().getCenterRadiusSq()) {
                        newLoc = new Location(loc1.getWorld(), loc1.getX(), loc1.getY(), loc1.getZ(), loc2.getYaw(), loc2.getPitch());
                        event.setTo(newLoc);
                    }
                    break;
            }
        }
    }
}
