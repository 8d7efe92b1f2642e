/*
 * Runs a timed survival-arena match on a Bukkit server. onEnable registers the listeners and a
 * repeating task that runs every tick; that task drives the water drainer, cage handler, mob
 * control, chest refills and the match countdown in doGameTick. startGame registers players and
 * sets gameRunning. Each tick then counts down the current phase's timer and calls a
 * switchGameState method when it runs out: PRE_START, START, FREE_FOR_ALL, a disaster stage with
 * storm, mobs and lightning, DEATHMATCH, then the end. applyConfig fills the cached messages and
 * the delays, in ticks, that these timers start from.
 */
package com.galmerio.nthmayhem;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.galmerio.nthmayhem.util.MessageUtils;
import com.galmerio.nthmayhem.util.PlayerUtils;
import com.galmerio.nthmayhem.util.TimeUtils;
import com.galmerio.nthmayhem.util.TitleAPI;
import com.galmerio.nthmayhem.util.WorldUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftLightningStrike;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class NthMayhem extends JavaPlugin
{
	private static NthMayhem plugin;
	public static FileConfiguration config;
	/**
	 * Keys from the config's messages section, with colour codes already parsed by MessageUtils;
	 * getMessage reads from this map.
	 */
	private Map<String, String> messages = new HashMap<String, String>();

	/**
	 * Set from the config's debug key on each applyConfig; when true, caught exceptions print
	 * stack traces.
	 */
	public static boolean DEBUG = false;
	// Config cache
	private boolean stopFireSpread;
	/**
	 * Cached by applyConfig with a default of true if the key is absent.
	 */
	private boolean blockMobSpawns;
	private boolean stopLoginMessages;
	private boolean allowWeatherChanges = false;
	private String hudUrl;
	private String hudTemplate;
	private Map<String, String> hudMessages = new HashMap<String, String>();
	private Map<String, String> titleMessages = new HashMap<String, String>();

	private ArenaConfig arenaConfig = new ArenaConfig(this);
	private WaterDrainer waterDrainer = new WaterDrainer(this);
	private ZombieCageHandler cageHandler = new ZombieCageHandler(this);
	private MobControl mobControl = new MobControl(this);
	private ChestController chestController = new ChestController(this);

	// Configurable delays
	private int delayPreStart;
	/**
	 * Phase lengths in server ticks, each being the configured seconds times 20.
	 */
	private int delayStart;
	private int delayFreeForAll;
	private int delayDisaster;
	private int delayDeathmatch;
	private int delayLightningStorm;

	// Countdown timers
	private int currentPreStart;
	/**
	 * Per-match countdowns copied from the delays in startGame and lowered by one each tick while
	 * their phase is active.
	 */
	private int currentStart;
	private int currentFreeForAll;
	private int currentDisaster;
	private int currentDeathmatch;
	private int currentLightningStorm;
	/**
	 * Set after the disaster setup has run, so the tick loop can keep calling
	 * switchGameStateDisaster without repeating it.
	 */
	private boolean doneDisaster = false;

	private boolean gameRunning = false;
	private GamePhase gamePhase = GamePhase.PRE_START;

	/**
	 * UUIDs of players who died this match; addDeadPlayer fills it and isDeadPlayer reads it.
	 */
	private Set<UUID> deadPlayers = new HashSet<UUID>();
	private Set<UUID> players = new HashSet<UUID>();
	private Map<UUID, Integer> playerScores = new HashMap<UUID, Integer>();
	private Player winner;
	/**
	 * Chest refill intervals in ticks, for example the default of 45 seconds gives 900 ticks.
	 */
	private int chestRefillInnerDelay;
	private int chestRefillOuterDelay;

	public static final Logger logger = Logger.getLogger("Minecraft.NthMayhem");
	private Random random = new Random();
	/**
	 * Id of the repeating lightning task, kept so LightningStorm can cancel itself.
	 */
	private int lightningStormTaskId;

	@Override
	public void onEnable()
	{
		// The static instance is set first because the helpers built below and getPlugin callers
		// may reach it during setup.
		plugin = this;
		this.saveDefaultConfig();
		this.applyConfig();

		// Register event listeners
		final PluginManager pluginManager = getServer().getPluginManager();
		// Disallow weather changes
		pluginManager.registerEvents(new WeatherChangeListener(this), this);
		// saveDefaultConfig runs before applyConfig so a config file exists to read on first
		// start.
		logInfoMessage("Preventing weather changes.");
		// Keep it forever sunny
		TimeUtils.stopTimeFlow();
		TimeUtils.setTimeMidDay();
		logInfoMessage("Time flow stopped.");
		// WorldEdit events
		pluginManager.registerEvents(new WorldEditListener(this), this);
		pluginManager.registerEvents(new PlayerListener(this), this);
		pluginManager.registerEvents(chestController, this);
		pluginManager.registerEvents(mobControl, this);
		// Plugin messaging channel
		getServer().getMessenger().registerIncomingPluginChannel(this, "GalmeRio", new ChannelListener());
		getServer().getMessenger().registerOutgoingPluginChannel(this, "GalmeRio");

		if (this.stopFireSpread)
		{
			logInfoMessage("Fire spread disabled.");
			WorldUtils.stopFireSpread();
		}

		if (this.blockMobSpawns)
		{
			logInfoMessage("Monsters natural spawning disabled.");
		}

		if (this.stopLoginMessages)
		{
			logInfoMessage("Player login messages are hidden.");
		}

		getCommand("mayhem").setExecutor(new CommandMayhem(this));

		// Register tick task
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			@Override
			public void run()
			{
				// Drains and restores run before the cage steps, and doGameTick runs last, so a
				// phase switch queued this tick takes effect in the helpers on the next tick.
				waterDrainer.drainTick();
				waterDrainer.restoreTick();
				cageHandler.closeTick();
				cageHandler.openTick();
				mobControl.spawnTick();
				chestController.refillTick();
				doGameTick();
			}
		}, 1L, 1L);
	}

	@Override
	public void onDisable()
	{
		// Fire spread is turned back on only if this plugin turned it off.
		if (this.stopFireSpread)
		{
			WorldUtils.startFireSpread();
		}
	}

	/**
	 * Reloads config.yml from disk and rebuilds every cache, so it can run again on a live server;
	 * each map is cleared first so removed keys do not survive a reload.
	 */
	public void applyConfig()
	{
		this.reloadConfig();
		config = this.getConfig();
		DEBUG = config.getBoolean("debug", false);

		// Load/cache config settings
		this.messages.clear();
		// Only messages get colour parsing; the HUD and title text below is stored as written.
		for (String msgKey : config.getConfigurationSection("messages").getKeys(false))
		{
			String value = config.getString("messages." + msgKey);
			this.messages.put(msgKey, MessageUtils.parseColors(value));
		}

		this.hudUrl = config.getString("theater-hud-url");
		this.hudTemplate = config.getString("theater-hud-template");
		this.hudMessages.clear();
		for (String msgKey : config.getConfigurationSection("theater-hud-messages").getKeys(false))
		{
			String value = config.getString("theater-hud-messages." + msgKey);
			this.hudMessages.put(msgKey, value);
		}

		this.titleMessages.clear();
		for (String msgKey : config.getConfigurationSection("title-messages").getKeys(false))
		{
			String value = config.getString("title-messages." + msgKey);
			this.titleMessages.put(msgKey, value);
		}

		// A missing key falls back to true for each of these three flags.
		this.stopFireSpread = config.getBoolean("stop-fire-spread", true);
		this.blockMobSpawns = config.getBoolean("block-mob-spawns", true);
		this.stopLoginMessages = config.getBoolean("stop-login-messages", true);

		// Config mob control
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> mobDensity = (List<Map<String, Object>>) config.getList("mob-density");
		if (DEBUG) logInfoMessage(mobDensity.toString());
		mobControl.clearMobCaps();
		boolean parseErrors = false;
		// Each entry is a map with a mob name and an integer count; an entry whose cast or lookup
		// throws is skipped, and one summary error is logged after the loop.
		for (Map<String, Object> entry : mobDensity)
		{
			try
			{
				EntityType type = EntityType.fromName((String) entry.get("mob"));
				int count = (Integer) entry.get("count");
				mobControl.addMobCap(type, count);
				logInfoMessage(String.format("Added mob cap control: %s - %d", type, count));
			}
			catch (Exception e)
			{
				parseErrors = true;
				if (DEBUG) e.printStackTrace();
			}
		}
		if (parseErrors) logErrorMessage("One or more mob cap entries were invalid and are ignored.");

		// Load game delays
		int modifier = 20; // convert seconds to ticks
		// Example: a length-ffa of 60 seconds becomes 1200 ticks, which doGameTick counts down one
		// per tick.
		delayPreStart = config.getInt("length-pre-start") * modifier;
		delayStart = config.getInt("length-start") * modifier;
		delayFreeForAll = config.getInt("length-ffa") * modifier;
		delayDisaster = config.getInt("length-disaster") * modifier;
		delayDeathmatch = config.getInt("length-deathmatch") * modifier;
		delayLightningStorm = config.getInt("length-lightning-storm", 10) * modifier;

		chestRefillInnerDelay = config.getInt("chest-refill-inner", 45) * modifier;
		chestRefillOuterDelay = config.getInt("chest-refill-outer", 90) * modifier;

		// Load the chest and arena configuration
		chestController.clearLootTiers();
		chestController.clearOpenedChests();
		// Tiers and opened chests are cleared before loading so a reload starts from the file's
		// contents alone.
		chestController.loadConfig();
		arenaConfig.loadConfig();
	}

	public static NthMayhem getPlugin()
	{
		return plugin;
	}

	public int getChestRefillInnerDelay()
	{
		return chestRefillInnerDelay;
	}

	public int getChestRefillOuterDelay()
	{
		return chestRefillOuterDelay;
	}

	public int getDelayPrestart()
	{
		return delayPreStart;
	}

	public int getDelayStart()
	{
		return delayStart;
	}

	public int getDelayFreeForAll()
	{
		return delayFreeForAll;
	}

	public int getDelayDisaster()
	{
		return delayDisaster;
	}

	public int getDelayDeathMatch()
	{
		return delayDeathmatch;
	}

	public boolean isGameRunning()
	{
		return gameRunning;
	}

	// Begin a program of events
	public void startGame()
	{
		// Resets all countdowns from the cached delays; the lightning counter is not set here but
		// in startLightningStorm.
		gamePhase = GamePhase.PRE_START;
		playAudioCue("mayhem.survival");

		// Reset delay to defaults
		currentPreStart = getDelayPrestart();
		currentStart = getDelayStart();
		currentFreeForAll = getDelayFreeForAll();
		currentDisaster = getDelayDisaster();
		currentDeathmatch = getDelayDeathMatch();

		// Make sure no drops
		WorldUtils.removeDrops(getArenaConfig().getCenter().getWorld());

		// Reset disaster and water drain state
		doneDisaster = false;
		// Lets the next lightning storm trigger its one water drain and cage opening again.
		doWaterDrain = true;

		clearPlayers();
		clearDeadPlayers();
		clearPlayerScores();
		setWinner(null);
		getChestController().clearOpenedChests();

		// Creative-mode players are left out and act as observers; everyone else gets a score of
		// 0, is frozen and is placed on the inner circle.
		for (Player player : Bukkit.getOnlinePlayers())
		{
			// Skip players in creative mode
			if (player.getGameMode() != GameMode.CREATIVE)
			{
				players.add(player.getUniqueId());
				playerScores.put(player.getUniqueId(), 0);
				teleportPlayerToInnerCircle(player, true);
			}
		}

		sendHudMessage("mayhem-start");

		// Set last, so doGameTick starts counting down PRE_START only on the next tick, after all
		// players are placed.
		gameRunning = true;
	}

	public void gameEnded()
	{
		// Sends a single "End" message on the GalmeRio channel; Guava's writeUTF prefixes the
		// string with its byte length.
		ByteArrayDataOutput byteArrayDataOutput = ByteStreams.newDataOutput();
		// Plugin messages travel over a player's connection, so the message is sent through one
		// online player; with nobody online it cannot be sent.
		if (Bukkit.getOnlinePlayers().isEmpty()) return;
		byteArrayDataOutput.writeUTF("End");
		Bukkit.getOnlinePlayers().iterator().next().sendPluginMessage(this, "GalmeRio", byteArrayDataOutput.toByteArray());
	}

	public void addKillPoint(Player player)
	{
		if (player == null) return;
		UUID playerId = player.getUniqueId();
		// A player with no entry, such as one who joined after the start, begins at 1.
		if (playerScores.containsKey(playerId)) playerScores.put(playerId, playerScores.get(playerId) + 1);
		else playerScores.put(playerId, 1);
	}

	/**
	 * True until the first off-centre lightning strike of a storm starts the water drain.
	 */
	protected boolean doWaterDrain = true;

	/**
	 * Runs every tick while the storm lasts. It counts currentLightningStorm down and cancels its
	 * own task at 0; the last five ticks strike the centre and the earlier ticks strike a ring
	 * around it.
	 */
	class LightningStorm implements Runnable
	{
		@Override
		public void run()
		{
			currentLightningStorm--;
			if (currentLightningStorm <= 0)
			{
				Bukkit.getScheduler().cancelTask(lightningStormTaskId);
				return;
			}

			// With the default 10 seconds (200 ticks), ticks 199 to 6 strike the ring, 5 to 1
			// strike the centre, and 0 cancels the task.
			if (currentLightningStorm <= 5)
			{
				// Strike at the center
				strikeSilentLightningEffect(getArenaConfig().getCenter());
				return;
			}

			// Strike at some point outside the center deathmatch area
			double targetRadius = Math.sqrt(getArenaConfig().getCenterRadiusSq());
			// The radius is the centre circle's edge plus 0 to 19 blocks; for example, a radius
			// squared of 400 gives strikes 20 to 39 blocks out.
			strikeSilentLightningEffect(
				getRandomInnerCircleLocation(targetRadius + random.nextInt(20)));

			// Do a little water drain and cage opening here
			if (doWaterDrain)
			{
				plugin.getWaterDrainer().startWaterDrain();
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
				{
					@Override
					public void run()
					{
						plugin.getZombieCageHandler().startOpeningCages();
					}
				}, 120L); // Delay a little
				// Once per storm: a restart would forget the blocks already drained or opened.
				doWaterDrain = false;
			}
		}
	}

	/**
	 * Show a lightning strike to players but without sounds.
	 */
	private void strikeSilentLightningEffect(Location location)
	{
		// The strike is visual only; the cast to the v1_8_R1 CraftBukkit class lets it set the
		// handle's isSilent flag, tying this method to that server implementation.
		if (location == null) return;
		LightningStrike strike = location.getWorld().strikeLightningEffect(location);
		((CraftLightningStrike) strike).getHandle().isSilent = true;
	}

	public void startLightningStorm()
	{
		// Setup lightning storm
		currentLightningStorm = delayLightningStorm;
		// Starts one tick later and repeats every tick; the returned id is stored so the storm can
		// cancel itself.
		lightningStormTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new LightningStorm(), 1L, 1L);
	}

	private void switchGameStateStartMatch()
	{
		this.setGamePhase(GamePhase.START);
		playAudioCue("mayhem.shieldsdown");
		for (Player player : Bukkit.getOnlinePlayers())
		{
			// Only registered players are unfrozen, so observers and late joiners are left as they
			// are.
			if (players.contains(player.getUniqueId()))
			{
				PlayerUtils.unfreezePlayer(player);
			}
		}
	}

	private void switchGameStateFFA()
	{
		this.setGamePhase(GamePhase.FREE_FOR_ALL);
		sendHudMessage("mayhem-ffa-start");
	}

	private void switchGameStateDisaster()
	{
		// doGameTick calls this on every disaster tick, and the flag limits the setup to the first
		// call.
		if (!doneDisaster)
		{
			sendHudMessage("mayhem-disaster-start");
			playAudioCue("mayhem.rain");
			// Transition to storm
			plugin.setAllowWeatherChanges(true);
			// Weather changes are allowed for 20 ticks around setStorm, then the flag is cleared
			// by the delayed task.
			plugin.getArenaConfig().getCenter().getWorld().setStorm(true);
			// At the first call currentDisaster has not yet been lowered, so the storm lasts the
			// full disaster length in ticks.
			plugin.getArenaConfig().getCenter().getWorld().setWeatherDuration(currentDisaster);
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
			{
				@Override
				public void run()
				{
					plugin.setAllowWeatherChanges(false);
				}
			}, 20L);

			// Setup mob control/spawning
			plugin.getMobControl().init();
			plugin.getMobControl().startSpawning();

			// Delay the lightning storm a little
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable()
			{
				// Runs 100 ticks, or five seconds, after the disaster starts.
				public void run()
				{
					playAudioCue("mayhem.cinematic1");
					startLightningStorm();
				}
			}, 100L);

			doneDisaster = true;
		}
	}

	private void switchGameStateDeathmatch()
	{
		Location arenaCenter = plugin.getArenaConfig().getCenter();
		World arenaWorld = arenaCenter.getWorld();
		// Field values are read before the phase change, and the phase is set before anything else
		// so addDeadPlayer starts counting survivors at once.
		this.setGamePhase(GamePhase.DEATHMATCH);

		playAudioCue("deathmatch.begin");

		// Allow weather and clear current storm
		plugin.setAllowWeatherChanges(true);
		arenaWorld.setStorm(false);
		// currentDeathmatch is still the full deathmatch length here, so the clear weather covers
		// the whole phase.
		arenaWorld.setWeatherDuration(currentDeathmatch);
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				plugin.setAllowWeatherChanges(false);
			}
		}, 20L);

		// Reset and disable mob spawning
		plugin.getMobControl().init();
		// init followed by stopSpawning resets mob control and leaves spawning off for the rest of
		// the match.
		plugin.getMobControl().stopSpawning();

		// Clear all mobs
		for (Entity entity : arenaWorld.getEntities())
		{
			// Each non-player living entity gets an EntityDeathEvent with no drops, so listeners
			// see a death, and is then removed.
			if (entity instanceof LivingEntity && !(entity instanceof Player))
			{
				EntityDeathEvent event = new EntityDeathEvent((LivingEntity) entity, Collections.<ItemStack>emptyList());
				plugin.getServer().getPluginManager().callEvent(event);
				entity.remove();
			}
		}

		// Clear any drops
		WorldUtils.removeDrops(arenaWorld);

		// Teleport players to the inner circle ring and clear their inventory
		for (Player player : Bukkit.getOnlinePlayers())
		{
			// Each non-creative player is reset and given a single diamond sword, then teleported
			// without freezing so the fight begins right away.
			if (player.getGameMode() != GameMode.CREATIVE)
			{
				PlayerUtils.clearPlayerInventory(player);
				PlayerUtils.clearPlayerPotionEffects(player);
				PlayerUtils.topPlayerHealth(player);
				player.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
				player.updateInventory();
				teleportPlayerToInnerCircle(player, false);
			}
		}

		sendHudMessage("mayhem-deathmatch-start");
	}

	private void switchGameStateEndMatch()
	{
		// Clearing gameRunning stops doGameTick, so the phase stays DEATHMATCH until the next
		// startGame.
		gameRunning = false;
		plugin.getZombieCageHandler().startClosingCages();
		plugin.getWaterDrainer().startWaterRestore();

		playAudioCue("mayhem.ending");

		sendHudMessage("mayhem-before-tp");

		for (Player player : Bukkit.getOnlinePlayers())
		{
			if (player.getGameMode() != GameMode.CREATIVE)
			{
				PlayerUtils.clearPlayerInventory(player);
				PlayerUtils.clearPlayerPotionEffects(player);
				PlayerUtils.topPlayerHealth(player);
			}
		}

		// gameEnded runs 120 ticks (six seconds) after the end, once the before-teleport HUD
		// message has gone out.
		Bukkit.getScheduler().runTaskLater(this, new Runnable()
		{
			@Override
			public void run()
			{
				playAudioCue("deathmatch.back");
				gameEnded();
			}
		}, 120L);
	}

	/**
	 * Called every tick; each phase lowers its own counter and switches once it reaches zero or
	 * below.
	 */
	private void doGameTick()
	{
		if (!gameRunning) return;

		// Handle events that occur on a time delay
		// The mayhem has started.
		switch (getGamePhase())
		{
			// A configured length of 0 still switches after one tick, because the counter drops to
			// -1.
			case PRE_START:
				currentPreStart--;
				if (currentPreStart <= 0)
				{
					this.switchGameStateStartMatch();
				}

				break;
			case START:
				currentStart--;
				if (currentStart <= 0)
				{
					this.switchGameStateFFA();
				}
				break;
			case FREE_FOR_ALL:
				// When the free-for-all counter reaches zero, each later tick belongs to the
				// disaster stage until currentDisaster runs out.
				if (currentFreeForAll > 0)
				{
					currentFreeForAll--;
					break;
				}

				// Transition to disaster
				this.switchGameStateDisaster();
				// FFA+Disaster round ends, begin deathmatch
				currentDisaster--;
				// Example: a disaster length of 120 seconds gives 2400 ticks after the
				// free-for-all before the deathmatch starts.
				if (currentDisaster <= 0)
				{
					this.switchGameStateDeathmatch();
				}
				break;
			case DEATHMATCH:
				currentDeathmatch--;
				// addDeadPlayer can set this counter to 1 so the match ends on the next tick.
				if (currentDeathmatch <= 0)
				{
					this.switchGameStateEndMatch();
				}
				break;
		}
	}

	public void playAudioCue(String soundName)
	{
		for (Player player : Bukkit.getOnlinePlayers())
		{
			if (player.getGameMode() == GameMode.CREATIVE)
			{
				player.playSound(player.getLocation(), soundName, 1.0F, 1.0F);
			}
		}
	}

	/**
	 * Shows the title text to everyone on the main thread, then posts the HUD text over HTTP on
	 * another thread so the tick loop does not wait for the network.
	 */
	public void sendHudMessage(String msgKey)
	{
		if (msgKey == null) return;

		TitleAPI.builder()
			.sub(this.getTitleMessage(msgKey))
			.stay(20)
			.build().sendAll();

		// The HUD text is looked up here on the calling thread; only the string is passed into the
		// background task.
		final String hudMessage = this.getHudMessage(msgKey);
		Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The HUD message replaces every %%TEXT%% in the configured template, and the
					// result is sent as the form-encoded body.
					byte[] msgBytes = hudTemplate.replace("%%TEXT%%", hudMessage).getBytes("UTF-8");
					URL url = new URL(hudUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty(
						"Content-Length", String.valueOf(msgBytes.length));
					conn.setDoOutput(true);
					conn.getOutputStream().write(msgBytes);

					// Read the whole response
					Reader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					// Calling getInputStream completes the request and throws IOException on an
					// HTTP error status; the body is read and discarded.
					for (int c; (c = in.read()) >= 0; );
					in.close();
				}
				catch (UnsupportedEncodingException e)
				{
					logErrorMessage(String.format(
						"Couldn't send malformed hud message '%s'.", hudMessage));
					if (DEBUG) e.printStackTrace();
				}
				catch (MalformedURLException e)
				{
					logErrorMessage(String.format(
						"Couldn't send a hud messages to malformed URL address '%s'.", hudUrl));
					if (DEBUG) e.printStackTrace();
				}
				catch (IOException e)
				{
					logErrorMessage("Couldn't send a hud message. I/O error.");
					if (DEBUG) e.printStackTrace();
				}
			}
		});
	}

	// Return our arena configuration object
	public ArenaConfig getArenaConfig()
	{
		return arenaConfig;
	}

	public WaterDrainer getWaterDrainer()
	{
		return waterDrainer;
	}

	public ZombieCageHandler getZombieCageHandler()
	{
		return cageHandler;
	}

	public MobControl getMobControl()
	{
		return mobControl;
	}

	public ChestController getChestController()
	{
		return chestController;
	}

	public GamePhase getGamePhase()
	{
		return gamePhase;
	}

	public void setGamePhase(GamePhase newPhase)
	{
		gamePhase = newPhase;
	}

	public boolean getAllowWeatherChanges()
	{
		return allowWeatherChanges;
	}

	public void setAllowWeatherChanges(boolean allow)
	{
		allowWeatherChanges = allow;
	}

	public FileConfiguration getConfig(String name)
	{
		File configurationFile = new File(getDataFolder(), name);
		// On first use the bundled resource with this name is copied into the data folder, and an
		// existing file is kept.
		if (!configurationFile.exists()) this.saveResource(name, false);

		return YamlConfiguration.loadConfiguration(configurationFile);
	}

	public String getMessage(String key)
	{
		if (this.messages.containsKey(key))
		{
			return this.messages.get(key);
		}

		// The error text itself is returned so the player sees which key is missing.
		String errorMsg = "No message text in config.yml for " + key;
		logErrorMessage(errorMsg);
		return errorMsg;
	}

	/**
	 * Returns the placeholder "Not defined" for an unknown key, so the HUD post still goes out.
	 */
	public String getHudMessage(String key)
	{
		if (this.hudMessages.containsKey(key))
		{
			return this.hudMessages.get(key);
		}

		logErrorMessage("No hud message in config.yml for " + key);
		return "Not defined";
	}

	public String getTitleMessage(String key)
	{
		if (this.titleMessages.containsKey(key))
		{
			return this.titleMessages.get(key);
		}

		logErrorMessage("No title message in config.yml for " + key);
		return "Not defined";
	}

	public boolean getBlockMobSpawns()
	{
		return this.blockMobSpawns;
	}

	public boolean getStopLoginMessages()
	{
		return this.stopLoginMessages;
	}

	public boolean isDeadPlayer(Player player)
	{
		return deadPlayers.contains(player.getUniqueId());
	}

	public void clearPlayers()
	{
		players.clear();
	}

	public void addGamePlayer(Player player)
	{
		if (player.getGameMode() != GameMode.CREATIVE)
		{
			players.add(player.getUniqueId());
		}
	}

	public boolean isGamePlayer(Player player)
	{
		return players.contains(player.getUniqueId());
	}

	public void clearPlayerScores()
	{
		playerScores.clear();
	}

	public void clearDeadPlayers()
	{
		deadPlayers.clear();
	}

	public Player getWinner()
	{
		return winner;
	}

	public void setWinner(Player player)
	{
		winner = player;
	}

	public void addDeadPlayer(Player player)
	{
		deadPlayers.add(player.getUniqueId());

		// Count alive
		if (this.getGamePhase() != GamePhase.DEATHMATCH) return;
		// Only in the deathmatch: this counts online non-creative players not marked dead, and the
		// last one counted is the winner candidate.
		int alivePlayers = 0;
		Player possibleWinner = null;
		for (Player onlinePlayer : Bukkit.getOnlinePlayers())
		{
			if (onlinePlayer.getGameMode() != GameMode.CREATIVE &&
				!this.isDeadPlayer(onlinePlayer))
			{
				alivePlayers++;
				possibleWinner = onlinePlayer;
			}
		}

		// This cue plays on every death while five or fewer remain.
		if (alivePlayers <= 5)
		{
			playAudioCue("deathmatch.last5");
		}

		// Game over?
		if (alivePlayers <= 1)
		{
			this.setWinner(possibleWinner);
			// With one survivor, or none, which leaves the winner null, the counter set to 1 ends
			// the match on the next tick.
			currentDeathmatch = 1;
		}
	}

	public void sendErrorMessage(CommandSender player, String msg)
	{
		if (player == null || msg == null) return;
		// Formats as the prefix message, a space, then the text.
		player.sendMessage(String.format("%s %s",
			this.getMessage("prefix"), msg));
	}

	public void logInfoMessage(String msg)
	{
		logger.info(String.format("[%s] %s", this.getDescription().getName(), msg));
	}

	public void logErrorMessage(String msg)
	{
		logger.severe(String.format("[%s] %s", this.getDescription().getName(), msg));
	}

	public Location getRandomInnerCircleLocation(double radius)
	{
		// The angle is uniform from 0 to 2π; for example, an angle of 0 and radius 10 puts the
		// point 10 blocks along +X from the centre.
		double angle = random.nextDouble() * Math.PI * 2;
		double x = Math.cos(angle) * radius;
		double z = Math.sin(angle) * radius;
		
		// Teleport to max height
		int maxHeight = 30;
		
		// Determine location and direction to point
		Location arenaCenter = plugin.getArenaConfig().getCenter();
		Location tpLoc = arenaCenter.clone();
		// The height is set to the absolute Y of 30, not relative to the centre.
		tpLoc.add(x, 0, z).setY(maxHeight);

		double dX = tpLoc.getX() - arenaCenter.getX();
		double dY = tpLoc.getY() - arenaCenter.getY();
		double dZ = tpLoc.getZ() - arenaCenter.getZ();
		// The yaw faces the centre; in the radius 10 example, atan2(0, 10) + π/2 gives 90 degrees,
		// which in Bukkit faces -X, back toward the centre.
		double yaw = Math.toDegrees(Math.atan2(dZ, dX) + Math.PI / 2);
		double pitch = Math.atan2(Math.sqrt(dZ * dZ + dX * dX), dY) + Math.PI;
		tpLoc.setYaw((float) yaw);
		tpLoc.setPitch((float) pitch);

		return tpLoc;
	}

	public void teleportPlayerToInnerCircle(Player player, boolean shouldFreeze)
	{
		if (shouldFreeze)
		{
			PlayerUtils.freezePlayer(player);
		}

		// Freezing happens before the teleport, so the player is held in place as they arrive.
		player.teleport(
			getRandomInnerCircleLocation(
				// Stay a little inside the edge of the inner circle
				Math.sqrt(plugin.getArenaConfig().getCenterRadiusSq()) - 3),
			PlayerTeleportEvent.TeleportCause.PLUGIN);
	}

	public void teleportPlayerToObservationArea(Player player)
	{
		Location tpLoc = getArenaConfig().getRandomLobbyLocation();
		// With no lobby locations set, the player stays where they are and only an error is
		// logged.
		if (tpLoc != null)
		{
			player.teleport(
				tpLoc,
				PlayerTeleportEvent.TeleportCause.PLUGIN);
		}
		else
		{
			logErrorMessage("No lobby locations have been defined. This is bad!");
		}
	}
}
