// Stand-in server console (stubs/): loads plugins/NthMayhem.jar from the folder it starts in,
// ticks 20 times a second and reads one line at a time from standard input, acting as players
// (see the README). Not a Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class Console {
    private static final String END = new String("end of input");
    private final CraftServer server;
    private final World world;

    public Console(CraftServer server) {
        this.server = server;
        this.world = server.getWorlds().get(0);
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."), System.out);
        URL jar = new File("plugins/NthMayhem.jar").toURI().toURL();
        server.loadPlugin(new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader()));
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    for (String line; (line = in.readLine()) != null;) {
                        lines.put(line);
                    }
                    lines.put(END);
                } catch (IOException | InterruptedException e) {
                    lines.add(END);
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        Console console = new Console(server);
        long nextTick = System.nanoTime();
        int waitTicks = 0;
        while (true) {
            while (waitTicks == 0 && !lines.isEmpty()) {
                String line = lines.take();
                waitTicks = line == END ? -1 : console.execute(line);
                if (waitTicks < 0) {
                    server.disable();
                    System.exit(0);
                }
            }
            server.tick();
            if (waitTicks > 0) {
                waitTicks--;
            }
            nextTick += 50000000L;
            long sleep = (nextTick - System.nanoTime()) / 1000000L;
            if (sleep > 0) {
                Thread.sleep(sleep);
            }
        }
    }

    /** Runs one console line; returns the ticks to run before the next line, or -1 to stop. */
    public int execute(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            return run(line.trim(), w);
        } catch (RuntimeException e) {
            server.printException("Error in console line '" + line + "'", e);
            return 0;
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private Location at(String[] w, int from) {
        return new Location(world, Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]),
            Double.parseDouble(w[from + 2]));
    }

    private int run(String line, String[] w) {
        switch (w[0]) {
            case "":
                return 0;
            case "join":
                server.join(w[1], w.length > 2 && w[2].equals("creative") ? GameMode.CREATIVE : GameMode.SURVIVAL);
                return 0;
            case "op":
                player(w[1]).setOp(true);
                server.print("Opped " + w[1]);
                return 0;
            case "gamemode":
                player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
                server.print(w[1] + " is now in " + w[2] + " mode");
                return 0;
            case "as":
                command(player(w[1]), line.substring(line.indexOf('/')));
                return 0;
            case "move":
                move(player(w[1]), w);
                return 0;
            case "hold":
                player(w[1]).setItemInHand(new ItemStack(Material.valueOf(w[2])));
                return 0;
            case "click":
                server.getPluginManager().callEvent(new PlayerInteractEvent(player(w[1]),
                    w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, world.getBlockAt(at(w, 3))));
                return 0;
            case "hurt":
                hurt(player(w[1]), Double.parseDouble(w[2]));
                return 0;
            case "kill":
                die(player(w[1]), w.length > 2 ? player(w[2]) : null);
                return 0;
            case "splash":
                splash(w);
                return 0;
            case "spawn":
                LivingEntity mob = world.spawn(at(w, 2), EntityType.valueOf(w[1]), SpawnReason.NATURAL);
                server.print(mob == null ? w[1] + " did not spawn (cancelled)" : w[1] + " spawned with id " + mob.getEntityId());
                return 0;
            case "slay":
                slay(Integer.parseInt(w[1]));
                return 0;
            case "setblock":
                fill(at(w, 1), at(w, 1), w, 4);
                return 0;
            case "fill":
                fill(at(w, 1), at(w, 4), w, 7);
                return 0;
            case "block":
                Block block = world.getBlockAt(at(w, 1));
                server.print("block " + block.getType() + ":" + block.getData()
                    + (block.getType() == Material.MOB_SPAWNER ? " spawns " + block.getSpawnedType() : "")
                    + (block.getType() == Material.CHEST ? " holds " + ((org.bukkit.block.Chest) block.getState()).getInventory() : ""));
                return 0;
            case "count":
                server.print("count " + w[7] + ": " + count(at(w, 1), at(w, 4), Material.valueOf(w[7])));
                return 0;
            case "player":
                show(player(w[1]));
                return 0;
            case "entities":
                for (Entity entity : world.getEntities()) {
                    if (!(entity instanceof Player)) {
                        server.print("entity " + entity.getEntityId() + " " + entity.getType() + " at " + entity.getLocation());
                    }
                }
                return 0;
            case "world":
                server.print("world time " + world.getTime() + ", storm " + world.hasStorm() + ", weather duration "
                    + world.getWeatherDuration() + ", game rules " + world.getGameRules());
                return 0;
            case "weather":
                world.changeWeather(w[1].equals("storm"));
                server.print("weather is now " + (world.hasStorm() ? "storm" : "clear"));
                return 0;
            case "message":
                message(player(w[1]), w);
                return 0;
            case "wait":
                return Integer.parseInt(w[1]);
            case "stop":
                return -1;
            default:
                server.dispatchCommand(server.getConsoleSender(), line);
                return 0;
        }
    }

    private void command(Player player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            server.dispatchCommand(player, message.substring(1));
        }
    }

    private void move(Player player, String[] w) {
        Location from = player.getLocation();
        Location to = at(w, 2);
        to.setYaw(w.length > 6 ? Float.parseFloat(w[5]) : from.getYaw());
        to.setPitch(w.length > 6 ? Float.parseFloat(w[6]) : from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        server.getPluginManager().callEvent(event);
        player.teleport(event.isCancelled() ? from : event.getTo());
        server.print(player.getName() + " is at " + player.getLocation());
    }

    private void hurt(Player player, double amount) {
        EntityDamageEvent event = new EntityDamageEvent(player, amount);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print("damage to " + player.getName() + " cancelled");
            return;
        }
        // The event's damage comes off health in full, with none of the armour reduction Minecraft
        // applies.
        player.setHealth(Math.max(0, player.getHealth() - event.getDamage()));
        server.print(player.getName() + " has " + player.getHealth() + " health");
        if (player.getHealth() == 0) {
            die(player, null);
        }
    }

    /** The player dies: PlayerDeathEvent; the drops left after it fall where the player died. */
    private void die(Player player, Player killer) {
        Location at = player.getLocation();
        player.setHealth(0);
        player.setKiller(killer);
        List<ItemStack> drops = player.getInventory().getItems();
        String message = player.getName() + (killer == null ? " died" : " was slain by " + killer.getName());
        // Dropped experience is always 0 here, whereas Minecraft usually drops some of a dying
        // player's experience.
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, 0, message);
        server.getPluginManager().callEvent(event);
        player.getInventory().clear();
        drop(at, event.getDrops());
        server.print(event.getDeathMessage());
    }

    private void drop(Location at, List<ItemStack> drops) {
        for (int i = 0; i < drops.size(); i++) {
            world.addEntity(new Entity(EntityType.DROPPED_ITEM, at));
        }
    }

    private void splash(String[] w) {
        Map<LivingEntity, Double> affected = new LinkedHashMap<LivingEntity, Double>();
        for (int i = 1; i < w.length; i++) {
            // Every named player gets intensity 1.0; in Minecraft it falls with distance from the
            // impact.
            affected.put(player(w[i]), 1.0);
        }
        PotionSplashEvent event = new PotionSplashEvent(affected);
        server.getPluginManager().callEvent(event);
        for (int i = 1; i < w.length; i++) {
            double intensity = event.getIntensity(player(w[i]));
            server.print(w[i] + " intensity " + intensity + (intensity <= 0 ? " (left out)" : ""));
        }
    }

    private void slay(int id) {
        for (Entity entity : world.getEntities()) {
            if (entity.getEntityId() == id && entity instanceof LivingEntity) {
                List<ItemStack> drops = new ArrayList<ItemStack>();
                // Every mob drops one rotten flesh and 5 experience here, whatever its type; in
                // Minecraft drops depend on the mob.
                drops.add(new ItemStack(Material.ROTTEN_FLESH));
                EntityDeathEvent event = new EntityDeathEvent((LivingEntity) entity, drops, 5);
                server.getPluginManager().callEvent(event);
                server.print(entity.getType() + " " + id + " died: drops " + event.getDrops() + ", experience "
                    + event.getDroppedExp());
                drop(entity.getLocation(), event.getDrops());
                entity.remove();
                return;
            }
        }
        server.print("no mob " + id);
    }

    /** The blocks of the box between two corners. */
    private List<Block> box(Location a, Location b) {
        List<Block> blocks = new ArrayList<Block>();
        for (int x = Math.min(a.getBlockX(), b.getBlockX()); x <= Math.max(a.getBlockX(), b.getBlockX()); x++) {
            for (int y = Math.min(a.getBlockY(), b.getBlockY()); y <= Math.max(a.getBlockY(), b.getBlockY()); y++) {
                for (int z = Math.min(a.getBlockZ(), b.getBlockZ()); z <= Math.max(a.getBlockZ(), b.getBlockZ()); z++) {
                    blocks.add(world.getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }

    private void fill(Location a, Location b, String[] w, int type) {
        byte data = w.length > type + 1 ? Byte.parseByte(w[type + 1]) : 0;
        int id = Material.valueOf(w[type]).getId();
        for (Block block : box(a, b)) {
            block.setTypeIdAndData(id, data, false);
        }
    }

    private int count(Location a, Location b, Material type) {
        int count = 0;
        for (Block block : box(a, b)) {
            count += block.getType() == type ? 1 : 0;
        }
        return count;
    }

    private void show(Player p) {
        server.print(String.format("%s at %s, %s, op %s, health %.1f, food %d, walk speed %.1f, effects %s, in hand %s,"
            + " inventory %s, armour %s", p.getName(), p.getLocation(), p.getGameMode(), p.isOp(), p.getHealth(),
            p.getFoodLevel(), p.getWalkSpeed(), p.getActivePotionEffects(), p.getItemInHand(), p.getInventory(),
            p.getEquipment()));
    }

    private void message(Player player, String[] w) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(w[2]);
            if (w.length > 3) {
                out.writeInt(Integer.parseInt(w[3]));
            }
            server.getMessenger().dispatchIncomingMessage(player, "GalmeRio", bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
