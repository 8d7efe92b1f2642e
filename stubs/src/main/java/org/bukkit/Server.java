// Stand-in for Bukkit's Server (stubs/): the members NthMayhem calls; CraftServer implements it.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    Messenger getMessenger();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    List<World> getWorlds();

    World getWorld(String name);
}
