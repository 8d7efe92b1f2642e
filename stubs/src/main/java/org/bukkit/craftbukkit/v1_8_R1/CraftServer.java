// Stand-in for CraftBukkit v1_8_R1's server (stubs/): one world "world", the players, one loaded
// plug-in, its commands, events, plug-in messages and the scheduler. Not CraftBukkit's code.
package org.bukkit.craftbukkit.v1_8_R1;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
    private final File folder;
    private final PrintStream out;
    private final World world = new World("world", this);
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final Messenger messenger = new Messenger();
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private JavaPlugin plugin;

    /** A server run from folder (its plugins/ folder holds the data folders), printing to out. */
    public CraftServer(File folder, final PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + formatter.formatMessage(record));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Loads the plug-in as a server does: plugin.yml, main class, data folder, onEnable. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> settings = entry.getValue() == null ? new HashMap<String, Object>() : entry.getValue();
            Object aliases = settings.get("aliases");
            List<String> aliasList = aliases instanceof List ? (List<String>) aliases
                : aliases == null ? new ArrayList<String>() : Collections.singletonList(aliases.toString());
            PluginCommand command = new PluginCommand(entry.getKey(), (String) settings.get("usage"));
            commands.put(entry.getKey().toLowerCase(), command);
            for (String alias : aliasList) {
                commands.put(alias.toLowerCase(), command);
            }
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        print("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        print("Disabling " + plugin.getDescription().getName());
        plugin.onDisable();
    }

    /** One server tick: the scheduler's due tasks, then the world. */
    public void tick() {
        scheduler.tick();
        world.tick();
    }

    public void print(String line) {
        out.println(line);
    }

    public void printException(String what, Throwable error) {
        out.println(what);
        error.printStackTrace(out);
    }

    /** A player joins at the spawn: PlayerJoinEvent, then its join message unless set to null. */
    public Player join(String name, GameMode mode) {
        CraftPlayer player = new CraftPlayer(this, name, getSpawn());
        player.setGameMode(mode);
        players.put(name, player);
        world.addEntity(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            print(event.getJoinMessage());
        }
        return player;
    }

    public Player getPlayer(String name) {
        // The lookup here is exact and case-sensitive, while Bukkit's getPlayer ignores case and
        // also matches a name prefix.
        return players.get(name);
    }

    public Location getSpawn() {
        return new Location(world, 0.5, 16, 0.5);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs a command line (no slash) for the sender; a false return sends the usage text. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], args) && command.getUsage() != null) {
                for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
                    sender.sendMessage(usage);
                }
            }
            return true;
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            printException("Unhandled exception executing command '" + line + "'", e);
            return false;
        }
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(new ArrayList<Player>(players.values()));
    }

    @Override
    public List<World> getWorlds() {
        // This stub has only the one world, "world", where CraftBukkit lists every loaded world.
        return Collections.singletonList(world);
    }

    @Override
    public World getWorld(String name) {
        // Names are matched case-sensitively here, while CraftBukkit ignores case.
        return world.getName().equals(name) ? world : null;
    }
}
