/*
 * Runs a shortened match through its phases and checks what players see, the arena being put back,
 * and the messages sent to an HTTP endpoint. A small local HTTP server collects the request bodies
 * for each phase. Other tests cover HUD send failures and the channel messages that start a match.
 */
package com.galmerio.nthmayhem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class MatchTest extends StandInTest {
	private HttpServer hud;
	/**
	 * The HTTP handler runs on the server's own threads, so additions are guarded by this list.
	 */
	private final List<String> hudPosts = new ArrayList<String>();

	@After
	public void stopHud() {
		if(hud != null) hud.stop(0);
	}

	private void startHud() throws Exception {
		// Port 0 makes the system choose a free port, which is read back to build the configured
		// URL.
		hud = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		hud.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for(int b; (b = in.read()) >= 0; ) body.write(b);
			synchronized(hudPosts) {
				hudPosts.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
			}
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		hud.start();
		configure("theater-hud-url", "http://localhost:" + hud.getAddress().getPort() + "/hud");
	}

	/** Waits up to five seconds for the asynchronous HUD posts or log lines. */
	private void awaitAsync(String text) throws InterruptedException {
		// Gives up silently after 100 tries of 50 ms each; the assertion that follows then reports
		// the failure.
		for(int i = 0; i < 100 && !(output.toString().contains(text) || hudPosts.toString().contains(text)); i++) Thread.sleep(50);
	}

	private void shortMatch() throws Exception {
		setUpArena();
		// Lengths count in seconds of 20 ticks: the pre-start of 1 ends at tick 20, start at 40,
		// free for all at 60, and the disaster of 6 runs for about 120 ticks.
		configure("length-pre-start", 1, "length-start", 1, "length-ffa", 1, "length-disaster", 6,
				"length-deathmatch", 12, "length-lightning-storm", 1);
	}

	@Test
	public void matchRunsItsPhasesInTurnAndRestoresTheArena() throws Exception {
		shortMatch();
		startHud();
		run("fill -3 17 -3 3 40 3 STATIONARY_WATER", "fill 20 17 20 20 30 20 IRON_FENCE", "join bob", "join carl", "wait 1");
		String started = run("m start");
		assertTrue(run("m start").contains("The game is already running."));
		assertTrue(started.contains("[admin] sound mayhem.survival") && !started.contains("[bob] sound"));
		assertTrue(started.contains("[bob] title SUBTITLE: Get ready"));
		// During the pre-start, players are held at y 30 with walk speed 0.
		assertEquals(30, player("bob").getLocation().getY(), 0);
		assertEquals(0, player("bob").getWalkSpeed(), 0);

		// At tick 19 the phase is still PRE_START; it changes exactly at tick 20.
		run("wait 19");
		assertEquals(GamePhase.PRE_START, plugin.getGamePhase());
		run("wait 1");
		assertEquals(GamePhase.START, plugin.getGamePhase());
		assertEquals(0.2, player("bob").getWalkSpeed(), 0.001);
		assertTrue(run("wait 20").contains("[carl] title SUBTITLE: Free for all!"));
		assertEquals(GamePhase.FREE_FOR_ALL, plugin.getGamePhase());

		// The disaster is the end of FREE_FOR_ALL: it begins once length-ffa has run down.
		run("wait 20");
		assertFalse(world().hasStorm());
		// The disaster begins at tick 61 and brings a storm.
		assertTrue(run("wait 1").contains("[bob] title SUBTITLE: Disaster!"));
		assertTrue(world().hasStorm());
		// Tick 179 is still FREE_FOR_ALL, with zombies spawned during the disaster.
		run("wait 118");
		assertEquals(GamePhase.FREE_FOR_ALL, plugin.getGamePhase());
		assertTrue(mobs(EntityType.ZOMBIE) > 0);
		// At tick 180 the deathmatch clears the zombies, ends the storm and puts a diamond sword
		// in slot 0.
		assertTrue(run("wait 1").contains("[bob] title SUBTITLE: Deathmatch!"));
		assertEquals(GamePhase.DEATHMATCH, plugin.getGamePhase());
		assertEquals(0, mobs(EntityType.ZOMBIE));
		assertEquals(Material.DIAMOND_SWORD, player("bob").getInventory().getItem(0).getType());
		assertFalse(world().hasStorm());

		// The lightning storm drained the water and opened the cages once.
		run("wait 200");
		assertTrue(run("count -3 17 -3 3 40 3 STATIONARY_WATER").contains(": 0"));
		assertTrue(run("count 20 17 20 20 30 20 IRON_FENCE").contains(": 0"));
		// The last one alive wins and ends the match on the next tick.
		run("kill carl bob");
		assertEquals(player("bob"), plugin.getWinner());
		assertTrue(run("wait 1").contains("[bob] title SUBTITLE: The mayhem is over"));
		assertFalse(plugin.isGameRunning());
		// About 120 ticks after the end, a plugin channel message reaches the operator.
		assertTrue(run("wait 120").contains("[admin] plugin message on GalmeRio: \\x00\\x03End"));
		run("wait 200");
		// The water box is 7 by 7 by 24 layers, which is 1176 blocks; the bar column from y 17 to
		// y 30 is 14 blocks.
		assertTrue(run("count -3 17 -3 3 40 3 STATIONARY_WATER").contains(": 1176"));
		assertTrue(run("count 20 17 20 20 30 20 IRON_FENCE").contains(": 14"));
		// The posts run on threads of their own, so they may arrive in any order.
		awaitAsync("text=The mayhem is over");
		// The extra wait lets any late duplicate post arrive before the size check.
		Thread.sleep(200);
		assertEquals(new HashSet<String>(Arrays.asList("text=The mayhem is about to start", "text=Free for all",
				"text=Disaster strikes", "text=Deathmatch", "text=The mayhem is over")), new HashSet<String>(hudPosts));
		// The set comparison ignores duplicates, so the size check makes sure each phase posted
		// only once.
		assertEquals(5, hudPosts.size());
	}

	@Test
	public void hudPostFailuresAreLogged() throws Exception {
		setUpArena();
		// Nothing listens on port 1 locally, so the send fails with an I/O error, which is logged.
		configure("theater-hud-url", "http://localhost:1/hud");
		run("m start");
		awaitAsync("I/O error");
		assertTrue(output.toString().contains("Couldn't send a hud message. I/O error."));
		configure("theater-hud-url", "nowhere");
		plugin.sendHudMessage("mayhem-ffa-start");
		awaitAsync("malformed URL");
		assertTrue(output.toString().contains("Couldn't send a hud messages to malformed URL address 'nowhere'."));
	}

	@Test
	public void channelTagsStartTheMatchOrAreLogged() {
		setUpArena();
		// A "Start" tag starts the match after 20 ticks, so at tick 19 it is not yet running.
		run("message admin Start", "wait 19");
		assertFalse(plugin.isGameRunning());
		run("wait 1");
		assertTrue(plugin.isGameRunning());
		assertTrue(run("message admin TimeChange 5").contains("Received request to change time by 5"));
		assertTrue(run("message admin Other").contains("Received message: Other"));
	}
}
