// Stand-in for Bukkit's BukkitRunnable (stubs/).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public int runTaskLater(JavaPlugin plugin, long delay) {
        // No check for an already scheduled task, unlike Bukkit, which throws.
        return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }
}
