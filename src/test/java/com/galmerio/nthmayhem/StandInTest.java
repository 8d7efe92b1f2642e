package com.galmerio.nthmayhem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/**
 * Loads the plug-in into the stand-in server in-process, as the console does (plugin.yml, data
 * folder, onEnable), and drives it with console lines and ticks.
 */
public abstract class StandInTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected ByteArrayOutputStream output;
	protected CraftServer server;
	protected NthMayhem plugin;
	protected Console console;

	@Before
	public void start() throws Exception {
		output = new ByteArrayOutputStream();
		server = new CraftServer(folder.getRoot(), new PrintStream(output, true, "UTF-8"));
		plugin = (NthMayhem) server.loadPlugin(getClass().getClassLoader());
		console = new Console(server);
	}

	protected void restart() throws Exception {
		server.disable();
		start();
	}

	/** Runs console lines ("wait N" runs N ticks) and returns what they printed. */
	protected String run(String... lines) {
		int from = output.size();
		for(String line : lines) {
			int ticks = console.execute(line);
			for(int i = 0; i < ticks; i++) server.tick();
		}
		return new String(output.toByteArray(), from, output.size() - from, StandardCharsets.UTF_8);
	}

	/** The set-up of the jobs: centre 0 16 0, radii 10 and 30, a lobby at 100 16 100. */
	protected void setUpArena() {
		run("join admin creative", "op admin", "move admin 0 16 0", "as admin /m setcenter",
				"move admin 10 16 0", "as admin /m setradius1", "move admin 30 16 0", "as admin /m setradius2",
				"move admin 100 16 100", "as admin /m setlobby");
	}

	/** Sets config.yml values (key, value, ...) and reloads them with /m reload. */
	protected void configure(Object... keysAndValues) throws IOException {
		File file = new File(plugin.getDataFolder(), "config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		for(int i = 0; i < keysAndValues.length; i += 2) config.set((String) keysAndValues[i], keysAndValues[i + 1]);
		config.save(file);
		run("m reload");
	}

	protected World world() {
		return server.getWorlds().get(0);
	}

	protected Player player(String name) {
		return server.getPlayer(name);
	}

	protected Material typeAt(int x, int y, int z) {
		return world().getTypeAt(x, y, z);
	}

	protected int mobs(EntityType type) {
		int count = 0;
		for(Entity entity : world().getEntities()) if(entity.getType() == type) count++;
		return count;
	}
}
