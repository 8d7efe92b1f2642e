/*
 * Handles the one-argument admin command that sets up and drives the arena game. onCommand
 * lowercases the argument and picks a handler by name. Each handler checks its preconditions,
 * sends a red error or a green confirmation, and hands the work to the plugin or its helpers.
 * Shared state lives in the plugin object given to the constructor, chiefly its arena config, and
 * most handlers need that config set up first. Setup runs in order: the center first, then the
 * center and boundary radii, which refuse to run without a center. Drains, restores and cage moves
 * refuse to start while another of their kind is still running.
 */
package com.galmerio.nthmayhem;

import com.galmerio.nthmayhem.util.LocationUtils;
import com.galmerio.nthmayhem.util.PlayerUtils;
import com.galmerio.nthmayhem.util.TimeUtils;

import java.util.Collections;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class CommandMayhem implements CommandExecutor {

    /**
     * Shared plugin instance; every handler reaches the arena config and the helpers through it.
     */
    private NthMayhem plugin;

    public CommandMayhem(NthMayhem p) {
        plugin = p;
    }

    /**
     * Only one-word commands are matched. Any other argument count or unknown word returns false,
     * which makes Bukkit show the command's usage text. Matching ignores case, and pairs such as
     * setradius1/setcenterradius or summary/info are aliases for the same handler.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        if (args.length == 1) {
            switch (args[0].toLowerCase()) {
                case "setcenter": commandSetCenter(sender);  return true;
                case "setcenterradius":
                case "setradius1": commandSetCenterRadius(sender);  return true;
                case "setboundaryradius":
                case "setradius2": commandSetBoundaryRadius(sender);  return true;
                case "summary":
                case "info": commandShowSummary(sender);  return true;
                case "drainwater": commandDrainWater(sender);  return true;
                case "restorewater": commandRestoreWater(sender);  return true;
                case "spawnon": commandMobSpawnOn(sender);  return true;
                case "spawnoff": commandMobSpawnOff(sender);  return true;
                case "day": commandSetTimeDay(sender);  return true;
                case "night": commandSetTimeNight(sender);  return true;
                case "killmobs": commandKillMobs(sender);  return true;
                case "rain": commandStartRain(sender);  return true;
                case "freeze":
                    // Freezing acts on the sender only, so the console gets an error instead.
                    if (sender instanceof Player) PlayerUtils.freezePlayer((Player)sender);
                    else sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
                    return true;
                case "unfreeze":
                    if (sender instanceof Player) PlayerUtils.unfreezePlayer((Player)sender);
                    else sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
                    return true;
                case "start": commandStartGame(sender);  return true;
                case "resetchests": commandResetChests(sender);  return true;
                case "reload": commandReloadConfig(sender);  return true;
                case "tpinnerpos": commandTpInnerCircle(sender);  return true;
                case "tpcenter": commandTpArenaCenter(sender);  return true;
                case "tplobby": commandTpLobby(sender);  return true;
                case "clearlobby": commandClearLobby(sender);  return true;
                case "setlobby": commandSetLobby(sender);  return true;
                // Handled inline rather than in a handler, and works from the console as well,
                // since no player is needed.
                case "lightning":
                    plugin.doWaterDrain = false;
                    plugin.startLightningStorm();
                    sender.sendMessage(ChatColor.GREEN + "Lightning started.");
                return true;
                case "spawnerzombie": commandSetSpawnerZombie(sender);  return true;
                case "opencages": commandOpenCages(sender);  return true;
                case "closecages": commandCloseCages(sender); return true;
            }
        }

        return false;
    }

    /**
     * Needs a configured arena and an idle cage handler. Both the last open and the last close
     * must report complete, so this command never starts a close while an open or a close is still
     * running.
     */
    private void commandCloseCages(CommandSender sender) {
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        if (!plugin.getZombieCageHandler().isCageOpenComplete() || !plugin.getZombieCageHandler().isCageCloseComplete()) {
            sender.sendMessage(ChatColor.RED + "There is another cage open or close in process. Please wait a bit longer then try again.");
            return;
        }

        sender.sendMessage(ChatColor.GREEN + "Cages are starting to close.");
        plugin.getZombieCageHandler().startClosingCages();
    }

    /**
     * Same two guards as commandCloseCages, then starts the opening instead.
     */
    private void commandOpenCages(CommandSender sender) {
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        if (!plugin.getZombieCageHandler().isCageOpenComplete() || !plugin.getZombieCageHandler().isCageCloseComplete()) {
            sender.sendMessage(ChatColor.RED + "There is another cage open or close in process. Please wait a bit longer then try again.");
            return;
        }

        sender.sendMessage(ChatColor.GREEN + "Cages are starting to open.");
        plugin.getZombieCageHandler().startOpeningCages();
    }

    /**
     * Block ids that the targeting ray in commandSetSpawnerZombie passes through, so a spawner
     * behind water, a trap door or an iron fence can still be picked. The ids are stored as bytes
     * because getTargetBlock is called with a set of Byte ids here.
     */
    private final static HashSet<Byte> TRANSPARENT_BLOCKS = new HashSet<Byte>();
    static {
        TRANSPARENT_BLOCKS.add((byte)Material.AIR.getId());
        TRANSPARENT_BLOCKS.add((byte)Material.WATER.getId());
        TRANSPARENT_BLOCKS.add((byte)Material.STATIONARY_WATER.getId());
        TRANSPARENT_BLOCKS.add((byte)Material.TRAP_DOOR.getId());
        TRANSPARENT_BLOCKS.add((byte)Material.IRON_FENCE.getId());
    }

    /**
     * Turns the mob spawner the player is looking at, up to 300 blocks away, into a zombie
     * spawner.
     */
    @SuppressWarnings("deprecation")
    private void commandSetSpawnerZombie(CommandSender sender) {

        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }
        Player player = (Player) sender;

        Block targetBlock = player.getTargetBlock(TRANSPARENT_BLOCKS, 300);

        // A null result or any other block type is turned away before the cast to CreatureSpawner,
        // which needs a spawner's state.
        if (targetBlock == null || targetBlock.getType() != Material.MOB_SPAWNER) {
            sender.sendMessage(ChatColor.RED + "You have to target a mob spawner to turn into a zombie spawner.");
            return;
        }

        CreatureSpawner spawner = (CreatureSpawner)targetBlock.getState();
        spawner.setSpawnedType(EntityType.ZOMBIE);
        sender.sendMessage(ChatColor.GREEN + "Success! Targeted spawner will now spawn zombies.");
    }

    /**
     * Adds the player's current position as one more lobby point. Repeated calls build up the set
     * of points that commandTpLobby picks from through getRandomLobbyLocation.
     */
    private void commandSetLobby(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }
        Player player = (Player) sender;

        plugin.getArenaConfig().addLobbyLocation(player.getLocation());

        sender.sendMessage(ChatColor.GREEN + "Lobby location added.");
    }

    /**
     * Removes every lobby point at once and works from the console too.
     */
    private void commandClearLobby(CommandSender sender) {
        plugin.getArenaConfig().clearLobbyLocations();
        sender.sendMessage(ChatColor.GREEN + "All lobby locations removed.");
    }

    /**
     * Sends the player to one of the lobby points chosen by getRandomLobbyLocation. The arena must
     * be set up first.
     */
    private void commandTpLobby(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        Player player = (Player) sender;
        // The PLUGIN cause lets teleport listeners tell this jump apart from teleports the player
        // made.
        player.teleport(plugin.getArenaConfig().getRandomLobbyLocation(), PlayerTeleportEvent.TeleportCause.PLUGIN);

        sender.sendMessage(ChatColor.GREEN + "Whoosh!");
    }

    /**
     * Player-only, needs a set-up arena, and teleports the player to the stored arena center.
     */
    private void commandTpArenaCenter(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        Player player = (Player) sender;
        player.teleport(plugin.getArenaConfig().getCenter(), PlayerTeleportEvent.TeleportCause.PLUGIN);

        sender.sendMessage(ChatColor.GREEN + "Whoosh!");
    }

    /**
     * Placement inside the inner circle is left to the plugin, and the false flag is passed
     * through as it is.
     */
    private void commandTpInnerCircle(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        Player player = (Player) sender;

        plugin.teleportPlayerToInnerCircle(player, false);

        sender.sendMessage(ChatColor.GREEN + "Whoosh!");
    }

    /**
     * Reapplies the configuration through the plugin and tells the sender that a restart may still
     * be needed for some changes.
     */
    private void commandReloadConfig(CommandSender sender) {
        plugin.applyConfig();
        sender.sendMessage(ChatColor.GREEN + "Configuration reloaded. Warning: Not all changes will be applied without server restart.");
    }

    /**
     * Clears the chest controller's record of opened chests, which the message reports as
     * resetting every chest timer.
     */
    private void commandResetChests(CommandSender sender) {
        plugin.getChestController().clearOpenedChests();

        sender.sendMessage(ChatColor.GREEN + "All chest timers are now reset.");
    }

    /**
     * Refuses when the arena is not set up or a game is already running, so this command never
     * calls startGame for a game that is already underway.
     */
    private void commandStartGame(CommandSender sender) {
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        if (plugin.isGameRunning()) {
            sender.sendMessage(ChatColor.RED + "The game is already running.");
            return;
        }

        sender.sendMessage(ChatColor.GREEN + "Game started.");

        plugin.startGame();
    }

    /**
     * Forces a storm in the world of the arena center. Weather changes are allowed first, and the
     * storm is given 600 ticks (30 seconds at 20 ticks per second). A task 700 ticks later blocks
     * weather changes again, 100 ticks after the storm's set duration ends.
     */
    private void commandStartRain(CommandSender sender) {
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }
        plugin.setAllowWeatherChanges(true);
        plugin.getArenaConfig().getCenter().getWorld().setStorm(true);
        plugin.getArenaConfig().getCenter().getWorld().setWeatherDuration(600);

        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            @Override
            public void run() {
                plugin.setAllowWeatherChanges(false);
            }
        }, 700);
    }

    /**
     * Clears every living non-player entity in the sender's whole world, not just the arena. Each
     * one first gets a hand-made EntityDeathEvent with no drops, so listeners such as
     * MobControl.onMobDeath can update their counts. It is then removed, and the reported count is
     * the number removed.
     */
    private void commandKillMobs(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }
        Player player = (Player) sender;

        int count = 0;
        for (Entity entity : player.getWorld().getEntities()) {
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                // The event is only dispatched to listeners; the entity does not really die, so
                // remove() is what takes it out of the world.
                EntityDeathEvent deathEvent = new EntityDeathEvent((LivingEntity)entity, Collections.emptyList());
                plugin.getServer().getPluginManager().callEvent(deathEvent);
                entity.remove();
                count++;
            }
        }

        sender.sendMessage(ChatColor.GREEN + "Killed " + count + " monsters and animals.");
    }

    /**
     * Sets the time through TimeUtils, so the sender need not be in game.
     */
    private void commandSetTimeNight(CommandSender sender) {
        TimeUtils.setTimeMidnight();
        sender.sendMessage(ChatColor.GREEN + "Time set to midnight.");
    }

    /**
     * Like commandSetTimeNight, but for midday; works from the console.
     */
    private void commandSetTimeDay(CommandSender sender) {
        TimeUtils.setTimeMidDay();
        sender.sendMessage(ChatColor.GREEN + "Time set to midday.");
    }

    /**
     * init() runs first, so the spawn area and current mob counts are read fresh from the arena
     * config. If the boundary radius is still zero, init returns early, and spawnTick keeps doing
     * nothing unless an earlier init succeeded.
     */
    private void commandMobSpawnOn(CommandSender sender) {
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        plugin.getMobControl().init();
        plugin.getMobControl().startSpawning();

        sender.sendMessage(ChatColor.GREEN + "Started mob spawning algorithm");
    }

    /**
     * Also refreshes through init() before stopping. After this, onMobDeath no longer lowers
     * counts when mobs die.
     */
    private void commandMobSpawnOff(CommandSender sender) {
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        plugin.getMobControl().init();
        plugin.getMobControl().stopSpawning();

        sender.sendMessage(ChatColor.GREEN + "Stopped mob spawning algorithm");
    }

    /**
     * The guard needs both the last restore and the last drain to be complete, so restores never
     * overlap with drains.
     */
    private void commandRestoreWater(CommandSender sender) {
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        if (!plugin.getWaterDrainer().isWaterRestoreComplete() || !plugin.getWaterDrainer().isWaterDrainComplete()) {
            sender.sendMessage(ChatColor.RED + "There is another water drain or restore in process. Please wait a bit longer then try again.");
            return;
        }

        sender.sendMessage(ChatColor.GREEN + "Starting water restore.");
        plugin.getWaterDrainer().startWaterRestore();
    }

    /**
     * Same guard as commandRestoreWater, then starts a drain.
     */
    private void commandDrainWater(CommandSender sender) {
        if (!plugin.getArenaConfig().isArenaSetup()) {
            sender.sendMessage(ChatColor.RED + "Configure the arena first.");
            return;
        }

        if (!plugin.getWaterDrainer().isWaterRestoreComplete() || !plugin.getWaterDrainer().isWaterDrainComplete()) {
            sender.sendMessage(ChatColor.RED + "There is another water drain or restore in process. Please wait a bit longer then try again.");
            return;
        }

        sender.sendMessage(ChatColor.GREEN + "Starting water drain.");
        plugin.getWaterDrainer().startWaterDrain();
    }

    /**
     * Prints each arena setting, in red when unset. The center and corners count as unset when
     * null, and the radii when their stored squared value is 0. A set radius shows the rounded
     * square root, e.g. 2500 gives 50 and 2000 gives 45 (44.72 rounded).
     */
    private void commandShowSummary(CommandSender sender) {

        ArenaConfig config = plugin.getArenaConfig();

        if (config.getCenter() == null) {
            sender.sendMessage("Arena center: " + ChatColor.RED + "Not defined");
        } else {
            sender.sendMessage("Arena center: " + ChatColor.GREEN + LocationUtils.locationToPrintString(config.getCenter()));
        }

        if (config.getCenterRadiusSq() == 0) {
            sender.sendMessage("Center radius: " + ChatColor.RED + "Not defined");
        } else {
            sender.sendMessage("Center radius: " + ChatColor.GREEN + Math.round(Math.sqrt(config.getCenterRadiusSq())));
        }

        if (config.getBoundaryRadiusSq() == 0) {
            sender.sendMessage("Boundary radius: " + ChatColor.RED + "Not defined");
        } else {
            sender.sendMessage("Boundary radius: " + ChatColor.GREEN + Math.round(Math.sqrt(config.getBoundaryRadiusSq())));
        }

        if (config.getCornerA() == null) {
            sender.sendMessage("CornerA: " + ChatColor.RED + "Not defined");
        } else {
            sender.sendMessage("CornerA: " + ChatColor.GREEN + LocationUtils.locationToPrintString(config.getCornerA()));
        }

        if (config.getCornerB() == null) {
            sender.sendMessage("CornerB: " + ChatColor.RED + "Not defined");
        } else {
            sender.sendMessage("CornerB: " + ChatColor.GREEN + LocationUtils.locationToPrintString(config.getCornerB()));
        }

        // The counts come from initialize(), which is only called while no game is running and
        // needs the center. During a game the counts are not shown.
        if (plugin.isGameRunning()) {
            sender.sendMessage("Water block count: " + ChatColor.RED + "Not calculated while game running");
            sender.sendMessage("Iron fence count: " + ChatColor.RED + "Not calculated while game running");
        } else if (config.getCenter() != null) {
            // Each summary re-runs initialize on both helpers before reading their counts, so the
            // numbers come from that fresh call.
            plugin.getWaterDrainer().initialize();
            sender.sendMessage("Water block count: " + plugin.getWaterDrainer().getWaterBlockCount());
            plugin.getZombieCageHandler().initialize();
            sender.sendMessage("Iron fence count: " + plugin.getZombieCageHandler().getIronBarCount());
        }

        // Lobby points count as defined when getRandomLobbyLocation returns a location rather than
        // null.
        if (config.getRandomLobbyLocation() == null) {
            sender.sendMessage("Lobby locations: " + ChatColor.RED + "Not defined");
        } else {
            sender.sendMessage("Lobby locations: " + ChatColor.GREEN + "Defined");
        }
    }

    /**
     * Player-only, and needs a center. The player's current position goes to setBoundaryRadiusSq,
     * and MobControl.init later reads the stored squared value back to size its spawn area.
     */
    private void commandSetBoundaryRadius(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }
        if (plugin.getArenaConfig().getCenter() == null) {
            sender.sendMessage(ChatColor.RED + "Set the arena center first with " + ChatColor.GREEN + "/m setcenter");
            return;
        }

        Player player = (Player)sender;

        plugin.getArenaConfig().setBoundaryRadiusSq(player.getLocation());

        sender.sendMessage(ChatColor.GREEN + "Boundary radius set.");
    }

    /**
     * Same checks as commandSetBoundaryRadius, but the position goes to setCenterRadiusSq.
     */
    private void commandSetCenterRadius(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }
        if (plugin.getArenaConfig().getCenter() == null) {
            sender.sendMessage(ChatColor.RED + "Set the arena center first with " + ChatColor.GREEN + "/m setcenter");
            return;
        }

        Player player = (Player)sender;

        plugin.getArenaConfig().setCenterRadiusSq(player.getLocation());

        sender.sendMessage(ChatColor.GREEN + "Center radius set.");
    }

    /**
     * The center can be set with no other setup. The radius commands, teleports and summary all
     * read it back from the config.
     */
    private void commandSetCenter(CommandSender sender) {
        if (sender instanceof ConsoleCommandSender) {
            sender.sendMessage(ChatColor.RED + "You have to be in game to run this command.");
            return;
        }

        Player player = (Player)sender;

        plugin.getArenaConfig().setCenter(player.getLocation());

        sender.sendMessage(ChatColor.GREEN + "Arena center set.");
    }
}
