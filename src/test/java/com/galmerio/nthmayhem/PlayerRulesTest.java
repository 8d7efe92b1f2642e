/*
 * Checks the rules for players by phase: where they may move, where joining and dying players are
 * placed, scoring, choosing the winner, cancelled damage, splash potions and creative players.
 * After setUpArena the centre is 0,16,0, with a centre radius of 10 and a boundary of 30.
 */
package com.galmerio.nthmayhem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class PlayerRulesTest extends StandInTest {

	@Before
	public void arena() {
		setUpArena();
	}

	/** Puts the player at x 0.5, z 0.5 and moves them to x, z; returns the x they end at. */
	private double moveFromCentre(String name, double x, double z) {
		// Each move starts from the same spot, so an x still at 0.5 afterwards means the move was
		// refused.
		player(name).teleport(new Location(world(), 0.5, 16, 0.5));
		run("move " + name + " " + x + " 16 " + z);
		return player(name).getLocation().getX();
	}

	@Test
	public void movementIsLimitedByPhase() {
		run("join bob", "wait 1");
		// Before the match, a player may not move sideways but may move up, while the operator
		// moves freely.
		assertEquals(0.5, moveFromCentre("bob", 1.5, 0.5), 0);
		run("move bob 0.5 20 0.5");
		assertEquals(20, player("bob").getLocation().getY(), 0);
		assertEquals(5.5, moveFromCentre("admin", 5.5, 0.5), 0);

		plugin.setGamePhase(GamePhase.START);
		// In START, block distance 10 squared is 100 and is allowed, while 11 squared is 121 and
		// is refused.
		assertEquals(10.5, moveFromCentre("bob", 10.5, 0.5), 0);
		assertEquals(0.5, moveFromCentre("bob", 11.5, 0.5), 0);
		plugin.setGamePhase(GamePhase.FREE_FOR_ALL);
		// In FREE_FOR_ALL, 30 squared is 900 and is allowed, while 22 squared plus 21 squared is
		// 925 and is refused.
		assertEquals(30.5, moveFromCentre("bob", 30.5, 0.5), 0);
		assertEquals(0.5, moveFromCentre("bob", 22.5, 21.5), 0);
		plugin.setGamePhase(GamePhase.DEATHMATCH);
		// The deathmatch goes back to the centre radius: 11 is refused and 9 is allowed.
		assertEquals(0.5, moveFromCentre("bob", 11.5, 0.5), 0);
		assertEquals(9.5, moveFromCentre("bob", 9.5, 0.5), 0);
		plugin.addDeadPlayer(player("bob"));
		// A dead player may not move at all.
		assertEquals(0.5, moveFromCentre("bob", 1.5, 0.5), 0);
	}

	@Test
	public void joiningPlayersArePlacedByPhase() throws Exception {
		// Joining before the match gives no join message, puts the player at y 30 with walk speed
		// 0, and counts them in the game; the operator is neither counted nor slowed.
		String joined = run("join bob", "wait 1");
		assertFalse(joined.contains("joined the game"));
		assertEquals(30, player("bob").getLocation().getY(), 0);
		assertEquals(0, player("bob").getWalkSpeed(), 0);
		assertTrue(plugin.isGamePlayer(player("bob")));
		assertEquals(0.2, player("admin").getWalkSpeed(), 0.001);
		assertFalse(plugin.isGamePlayer(player("admin")));

		plugin.setGamePhase(GamePhase.DEATHMATCH);
		configure("stop-login-messages", false);
		// Joining during the deathmatch sends the player to the lobby at 100,16,100 as a dead
		// player.
		assertTrue(run("join dave", "wait 1").contains("dave joined the game"));
		assertEquals(new Location(world(), 100, 16, 100), player("dave").getLocation());
		assertTrue(plugin.isDeadPlayer(player("dave")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void deathsRespawnByPhaseAndScoreTheKiller() throws Exception {
		run("join bob", "join carl");
		plugin.setGamePhase(GamePhase.FREE_FOR_ALL);
		// A death in FREE_FOR_ALL respawns the player at y 30, still alive.
		assertTrue(run("kill bob carl").contains("[bob] respawned"));
		run("wait 1");
		assertEquals(30, player("bob").getLocation().getY(), 0);
		assertFalse(plugin.isDeadPlayer(player("bob")));
		// The scores are a private map keyed by UUID, read through reflection; one kill gives the
		// killer 1.
		Field scores = NthMayhem.class.getDeclaredField("playerScores");
		scores.setAccessible(true);
		assertEquals(Integer.valueOf(1), ((Map<UUID, Integer>) scores.get(plugin)).get(player("carl").getUniqueId()));

		plugin.setGamePhase(GamePhase.DEATHMATCH);
		// In the deathmatch, 25 damage kills a player with 20 health, who is then marked dead and
		// sent to the lobby.
		run("hurt carl 25", "wait 1");
		assertTrue(plugin.isDeadPlayer(player("carl")));
		assertEquals(new Location(world(), 100, 16, 100), player("carl").getLocation());
	}

	@Test
	public void lastOneAliveInTheDeathmatchWins() {
		run("join bob", "join carl", "join dave");
		plugin.setGamePhase(GamePhase.DEATHMATCH);
		run("kill dave");
		// No winner while two remain; one is set once a single player is left, and cleared when
		// that player dies too.
		assertNull(plugin.getWinner());
		run("kill carl");
		assertEquals(player("bob"), plugin.getWinner());
		run("kill bob");
		assertNull(plugin.getWinner());
	}

	@Test
	public void damageIsCancelledBeforeTheFight() {
		run("join bob");
		assertTrue(run("hurt bob 3").contains("damage to bob cancelled"));
		plugin.setGamePhase(GamePhase.START);
		assertTrue(run("hurt bob 3").contains("damage to bob cancelled"));
		plugin.setGamePhase(GamePhase.FREE_FOR_ALL);
		// From FREE_FOR_ALL on, damage applies: 20 minus 3 leaves 17.
		assertTrue(run("hurt bob 3").contains("bob has 17.0 health"));
	}

	@Test
	public void splashPotionsLeaveOperatorsOut() {
		run("join bob");
		String splash = run("splash admin bob");
		// The operator gets intensity 0 and the other player gets the full 1.0.
		assertTrue(splash.contains("admin intensity 0.0 (left out)"));
		assertTrue(splash.contains("bob intensity 1.0"));
	}

	@Test
	public void creativePlayersAreNotInTheMatch() {
		run("join bob", "m start");
		Player admin = player("admin");
		// A creative player is sent to the lobby at the start and is not counted in the match.
		assertEquals(new Location(world(), 100, 16, 100), admin.getLocation());
		assertFalse(plugin.isGamePlayer(admin));
	}
}
