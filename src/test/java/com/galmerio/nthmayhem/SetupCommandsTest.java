/*
 * Checks start-up and shut-down, the arena setup commands and their storage in arena.yml, the
 * summary, reloading, teleports, the usage message and error prefixes. arena.yml is read back from
 * disk to see exactly what the commands wrote.
 */
package com.galmerio.nthmayhem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class SetupCommandsTest extends StandInTest {

	private YamlConfiguration arenaFile() {
		return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "arena.yml"));
	}

	@Test
	public void startUpCopiesTheFilesAndLocksTheWorld() {
		for(String name : new String[] {"config.yml", "arena.yml", "chest_loot.yml"})
			assertTrue(name, new File(plugin.getDataFolder(), name).exists());
		// Start-up stops the day cycle and fire spread in every world and sets the time to midday,
		// 6000.
		assertEquals("false", world().getGameRuleValue("doDaylightCycle"));
		assertEquals("false", world().getGameRuleValue("doFireTick"));
		assertEquals(6000, world().getTime());
		assertTrue(output.toString().contains("Added mob cap control: ZOMBIE - 10"));
		// The weather is locked, so asking for a storm leaves it clear.
		assertTrue(run("weather storm").contains("weather is now clear"));
	}

	@Test
	public void shutDownLetsFireSpreadAgain() {
		server.disable();
		assertEquals("true", world().getGameRuleValue("doFireTick"));
	}

	@Test
	public void centreAndRadiiAreSavedAndKeptOverARestart() throws Exception {
		run("join admin creative");
		// A radius needs a centre first, and the console can't set a centre.
		assertTrue(run("as admin /m setradius1").contains("Set the arena center first"));
		assertTrue(run("m setcenter").contains("You have to be in game"));
		setUpArena();
		YamlConfiguration arena = arenaFile();
		// The centre is stored in the six-field exact format, and the radii are stored squared:
		// 100 and 900 stand for 10 and 30.
		assertEquals("world,0.0,16.0,0.0,0.0,0.0", arena.getString("arena-center"));
		assertEquals(100, arena.getInt("center-radius-sq"));
		assertEquals(900, arena.getInt("boundary-radius-sq"));
		// Each radius is the player's distance from the centre: standing at 0,16,20 gives 20, and
		// at 40,16,0 gives 40.
		run("move admin 0 16 20", "as admin /m setcenterradius", "move admin 40 16 0", "as admin /m setboundaryradius");

		// The restart reloads everything from arena.yml, so the summary shows the saved values.
		restart();
		String summary = run("m summary");
		assertTrue(summary.contains("Arena center: \u00a7aworld (0.0, 16.0, 0.0)"));
		assertTrue(summary.contains("Center radius: \u00a7a20"));
		assertTrue(summary.contains("Boundary radius: \u00a7a40"));
		assertTrue(summary.contains("Lobby locations: \u00a7aDefined"));
	}

	@Test
	public void lobbySpotsAppendClearAndTeleport() {
		setUpArena();
		run("move admin 50 16 50", "as admin /m setlobby");
		assertEquals(Arrays.asList("world,100.0,16.0,100.0,0.0,0.0", "world,50.0,16.0,50.0,0.0,0.0"),
				arenaFile().getStringList("lobby-locations"));
		assertTrue(run("m tplobby").contains("You have to be in game"));
		run("as admin /m tplobby");
		double x = player("admin").getLocation().getX();
		// Either spot may be chosen.
		assertTrue(x == 100 || x == 50);

		run("as admin /m clearlobby");
		assertTrue(arenaFile().getStringList("lobby-locations").isEmpty());
		// With no lobby spots left, the arena counts as not configured.
		assertTrue(run("as admin /m tplobby").contains("Configure the arena first."));
	}

	@Test
	public void summaryMarksUnsetSettingsAndCountsWaterAndBars() {
		String summary = run("m info");
		for(String setting : new String[] {"Arena center", "Center radius", "Boundary radius", "CornerA", "CornerB", "Lobby locations"})
			assertTrue(setting, summary.contains(setting + ": \u00a7cNot defined"));
		// Before setup, every setting shows as not defined and the water count is left out.
		assertFalse(summary.contains("Water block count"));

		setUpArena();
		run("fill 0 21 0 2 21 2 STATIONARY_WATER", "fill 0 22 0 0 22 1 IRON_FENCE");
		summary = run("m summary");
		assertTrue(summary.contains("Water block count: 36"));
		assertTrue(summary.contains("Iron fence count: 8"));
		assertTrue(summary.contains("CornerA: \u00a7aworld (30.0, 16.0, 30.0)"));

		run("m start");
		// Blocks are not counted while a game is running.
		assertTrue(run("m summary").contains("Water block count: \u00a7cNot calculated while game running"));
	}

	@Test
	public void reloadTakesChangedConfigAndArenaValues() throws Exception {
		setUpArena();
		YamlConfiguration arena = arenaFile();
		// A squared centre radius of 400 is shown as 20.
		arena.set("center-radius-sq", 400);
		arena.save(new File(plugin.getDataFolder(), "arena.yml"));
		configure("mob-density", new Yaml().load("[{mob: Creeper, count: 3}, {mob: Zombie, count: many}]"),
				"messages.prefix", "&a[Test]");

		// A count of "many" makes its entry invalid and it is skipped, while the valid Creeper
		// entry is added under its upper-case type name.
		assertTrue(output.toString().contains("One or more mob cap entries were invalid and are ignored."));
		assertTrue(output.toString().contains("Added mob cap control: CREEPER - 3"));
		assertTrue(run("m summary").contains("Center radius: \u00a7a20"));
		plugin.sendErrorMessage(server.getConsoleSender(), "Oops");
		// The new prefix's "&a" code is turned into a colour code when messages are sent.
		assertTrue(output.toString().contains("\u00a7a[Test] Oops"));
	}

	@Test
	public void teleportsGoToTheCentreAndTheInnerRing() {
		setUpArena();
		run("as admin /m tpcenter");
		assertEquals(new Location(world(), 0, 16, 0), player("admin").getLocation());

		run("as admin /m tpinnerpos");
		Location at = player("admin").getLocation();
		assertEquals(30, at.getY(), 0);
		// The inner position is at y 30, 7 blocks from the centre horizontally.
		assertEquals(7, Math.hypot(at.getX(), at.getZ()), 0.01);
		// The view points back at the centre.
		double yaw = Math.toRadians(at.getYaw());
		// Multiplying the facing direction (-sin yaw, cos yaw) by the offset back to the centre
		// gives exactly 7, so the player looks straight at the centre.
		assertEquals(7, -Math.sin(yaw) * -at.getX() + Math.cos(yaw) * -at.getZ(), 0.01);
		assertTrue(run("m tpcenter").contains("You have to be in game"));
	}

	@Test
	public void wrongArgumentsShowTheUsage() {
		// No argument, an unknown one, or too many all bring up the usage message.
		for(String line : new String[] {"m", "m foo", "m a b"})
			assertTrue(line, run(line).contains("/m setcenter|setcenterradius|setradius1"));
		// "mayhem" works as well as "m".
		assertTrue(run("mayhem day").contains("Time set to midday."));
	}

	@Test
	public void errorMessageCarriesTheParsedPrefix() {
		plugin.sendErrorMessage(server.getConsoleSender(), "Oops");
		assertTrue(output.toString().contains("\u00a7c[NthMayhem]\u00a7r Oops"));
	}

	@Test
	public void badArenaEntriesAreSkippedOneByOne() throws Exception {
		YamlConfiguration arena = arenaFile();
		// An unknown world makes the centre invalid, so it becomes null; the lobby entry
		// "world,2,16" has three fields where six are needed and is skipped, while the other two
		// entries load.
		arena.set("arena-center", "nether,0,16,0,0,0");
		arena.set("lobby-locations", Arrays.asList("world,1,16,1,0,0", "world,2,16", "world,3,16,3,0,0"));
		arena.save(new File(plugin.getDataFolder(), "arena.yml"));
		String log = run("m reload");
		assertTrue(log.contains("Invalid location for arena center."));
		assertTrue(log.contains("One or more lobby locations had wrong definitions and is ignored."));
		assertTrue(log.contains("Loaded 2 lobby locations"));
		assertNull(plugin.getArenaConfig().getCenter());
	}
}
