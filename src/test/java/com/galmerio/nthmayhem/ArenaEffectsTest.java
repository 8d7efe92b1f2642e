/*
 * Checks the arena effect commands one by one: draining and restoring water, opening and closing
 * cages, capped mob spawning, time of day, rain, freezing, lightning, spawner setup and the
 * blocking of natural spawns. Each test gives server commands through run, which returns the text
 * the server printed, moves time forward with "wait" in ticks, and then reads blocks, entities and
 * weather from the world.
 */
package com.galmerio.nthmayhem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.Test;

public class ArenaEffectsTest extends StandInTest {

	@Test
	public void arenaCommandsAreRefusedBeforeSetUp() {
		run("join admin creative");
		// Each of these commands needs the arena to be set up first, so every one must answer with
		// the same refusal.
		for(String command : new String[] {"drainwater", "restorewater", "opencages", "closecages", "spawnon", "spawnoff", "rain", "start"})
			assertTrue(command, run("as admin /m " + command).contains("Configure the arena first."));
	}

	@Test
	public void waterDrainsTopDownAndComesBackBottomUpAsItWas() {
		setUpArena();
		// Water goes at the top layer, y 40, and at the bottom layer, y 17; the flowing and still
		// blocks side by side let the restore be checked for keeping each exact material.
		run("fill -2 40 -2 2 40 2 STATIONARY_WATER", "setblock 5 17 -5 WATER", "setblock 6 17 -5 STATIONARY_WATER");
		run("m drainwater", "wait 1");
		// After one tick the top layer is gone while y 17 still holds water, which shows draining
		// runs from the top down.
		assertEquals(Material.AIR, typeAt(-2, 40, 2));
		assertEquals(Material.WATER, typeAt(5, 17, -5));
		// Drain and restore share one lock, so either command is refused while the other is still
		// running.
		assertTrue(run("m drainwater").contains("There is another water drain or restore in process."));
		assertTrue(run("m restorewater").contains("There is another water drain or restore in process."));

		run("wait 220");
		assertEquals(Material.AIR, typeAt(5, 17, -5));
		// Restoring runs from the bottom up: y 17 is back after one tick with its former material,
		// while y 40 is still air.
		run("m restorewater", "wait 1");
		assertEquals(Material.WATER, typeAt(5, 17, -5));
		assertEquals(Material.STATIONARY_WATER, typeAt(6, 17, -5));
		assertEquals(Material.AIR, typeAt(-2, 40, 2));
		run("wait 220");
		// The 5 by 5 layer at y 40 holds 25 blocks.
		assertTrue(run("count -2 40 -2 2 40 2 STATIONARY_WATER").contains("count STATIONARY_WATER: 25"));
	}

	@Test
	public void cagesOpenTopDownAndCloseBottomUp() {
		setUpArena();
		// Two columns from y 17 to y 30 give 14 bars each, 28 in all.
		run("fill 20 17 20 20 30 20 IRON_FENCE", "fill -20 17 -20 -20 30 -20 IRON_FENCE");
		run("m opencages", "wait 1");
		// The top of a column goes first and the bottom stays, the same order as the water drain.
		assertEquals(Material.AIR, typeAt(-20, 30, -20));
		assertEquals(Material.IRON_FENCE, typeAt(20, 17, 20));
		assertTrue(run("m closecages").contains("There is another cage open or close in process."));

		run("wait 45");
		assertTrue(run("count -30 17 -30 30 30 30 IRON_FENCE").contains("count IRON_FENCE: 0"));
		run("m closecages", "wait 1");
		assertEquals(Material.IRON_FENCE, typeAt(20, 17, 20));
		// Closing starts at y 17, so the top of the column is still open after one tick.
		assertEquals(Material.AIR, typeAt(20, 30, 20));
		assertTrue(run("m opencages").contains("There is another cage open or close in process."));
		run("wait 45");
		assertTrue(run("count -30 17 -30 30 30 30 IRON_FENCE").contains("count IRON_FENCE: 28"));
	}

	@Test
	public void mobSpawningFillsEachCapInsideTheBoundaryAndStops() throws Exception {
		setUpArena();
		// Caps come from the mob-density list: three zombies and two skeletons.
		configure("mob-density", new org.yaml.snakeyaml.Yaml().load("[{mob: Zombie, count: 3}, {mob: Skeleton, count: 2}]"));
		run("m spawnon", "wait 10");
		assertEquals(3, mobs(EntityType.ZOMBIE));
		assertEquals(2, mobs(EntityType.SKELETON));
		for(Entity mob : world().getEntities()) {
			if(mob instanceof Player) continue;
			// Every mob must stand within 30 blocks of the centre along both x and z.
			assertTrue(Math.abs(mob.getLocation().getX()) <= 30 && Math.abs(mob.getLocation().getZ()) <= 30);
		}

		// A death lowers the count, so the cap is filled again.
		int zombie = firstMob(EntityType.ZOMBIE);
		// Killed mobs drop no items and no experience.
		assertTrue(run("slay " + zombie).contains("drops [], experience 0"));
		run("wait 1");
		assertEquals(3, mobs(EntityType.ZOMBIE));

		// After spawning is turned off a death is not replaced, so the three zombies drop to two.
		run("m spawnoff", "slay " + firstMob(EntityType.ZOMBIE), "wait 5");
		assertEquals(2, mobs(EntityType.ZOMBIE));
		// Two zombies and two skeletons are left, so four are killed; the console can't run this
		// command.
		assertTrue(run("as admin /m killmobs").contains("Killed 4 monsters and animals."));
		assertEquals(0, world().getEntities().size() - server.getOnlinePlayers().size());
		assertTrue(run("m killmobs").contains("You have to be in game"));
	}

	/**
	 * Gives -1 when no entity of that type exists.
	 */
	private int firstMob(EntityType type) {
		for(Entity entity : world().getEntities()) if(entity.getType() == type) return entity.getEntityId();
		return -1;
	}

	@Test
	public void dayAndNightSetTheTime() {
		run("m night");
		assertEquals(18000, world().getTime());
		run("m day");
		assertEquals(6000, world().getTime());
	}

	@Test
	public void rainLiftsTheWeatherLockUntilTick700() {
		setUpArena();
		// The storm is set to last 600 ticks. At tick 650 the weather change is accepted, but by
		// tick 700 the lock is back, so asking for clear weather is refused and the storm set at
		// 650 remains.
		run("m rain");
		assertTrue(world().hasStorm());
		assertEquals(600, world().getWeatherDuration());
		run("wait 600");
		assertFalse(world().hasStorm());
		assertTrue(run("wait 50", "weather storm").contains("weather is now storm"));
		assertTrue(run("wait 50", "weather clear").contains("weather is now storm"));
	}

	@Test
	public void freezeStopsWalkingAndJumping() {
		run("join admin creative");
		run("as admin /m freeze");
		// Freezing sets walk speed to 0 and adds exactly one potion effect.
		assertEquals(0, player("admin").getWalkSpeed(), 0);
		assertEquals(1, player("admin").getActivePotionEffects().size());
		run("as admin /m unfreeze");
		// Unfreezing returns walk speed to 0.2, the server default.
		assertEquals(0.2, player("admin").getWalkSpeed(), 0.001);
		assertTrue(player("admin").getActivePotionEffects().isEmpty());
	}

	@Test
	public void lightningStrikesTheRingThenTheCentreSilentlyWithoutDrain() throws Exception {
		setUpArena();
		configure("length-lightning-storm", 1);
		run("setblock 0 40 0 STATIONARY_WATER");
		String strikes = run("m lightning", "wait 25");
		assertTrue(strikes.contains("Lightning started."));
		// In 25 ticks there are 19 strikes, none with thunder. Fourteen fall at y 30 and the last
		// falls on the centre; the water at y 40 is left in place.
		assertEquals(19, strikes.split("lightning effect at").length - 1);
		assertFalse(strikes.contains("with thunder"));
		assertTrue(strikes.trim().endsWith("lightning effect at 0.0 16.0 0.0 silent"));
		assertEquals(14, strikes.split("lightning effect at \\S+ 30\\.0 \\S+ silent").length - 1);
		assertEquals(Material.STATIONARY_WATER, typeAt(0, 40, 0));
	}

	@Test
	public void spawnerZombieNeedsATargetedSpawner() {
		// With yaw 180 the player faces negative z, away from the spawner at z 5; yaw 0 on the
		// next move faces it.
		run("join admin creative", "setblock 0 17 5 MOB_SPAWNER", "move admin 0 16 0 180 0");
		assertTrue(run("as admin /m spawnerzombie").contains("You have to target a mob spawner"));
		run("move admin 0 16 0 0 0");
		assertTrue(run("as admin /m spawnerzombie").contains("Success!"));
		assertEquals(EntityType.ZOMBIE, world().getBlockAt(0, 17, 5).getSpawnedType());
		assertTrue(run("m spawnerzombie").contains("You have to be in game"));
	}

	@Test
	public void naturalSpawnsAreCancelledWhileBlockMobSpawnsIsOn() throws Exception {
		// With the setting as first loaded, a natural spawn is cancelled; turning it off lets the
		// same spawn go through.
		assertTrue(run("spawn ZOMBIE 5 16 5").contains("did not spawn"));
		configure("block-mob-spawns", false);
		assertTrue(run("spawn ZOMBIE 5 16 5").contains("ZOMBIE spawned"));
	}
}
