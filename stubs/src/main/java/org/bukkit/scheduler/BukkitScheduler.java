// Stand-in for Bukkit's scheduler (stubs/): sync tasks run on the main thread, one tick at a
// time; async tasks run on threads of their own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static class Task {
        final int id;
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(int id, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    private final CraftServer server;
    private final List<Task> tasks = new ArrayList<Task>();
    private long currentTick;
    private int nextId = 1;

    public BukkitScheduler(CraftServer server) {
        this.server = server;
    }

    private synchronized int add(Runnable runnable, long delay, long period) {
        Task task = new Task(nextId++, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task.id;
    }

    /**
     * These methods ignore the plugin argument; Bukkit refuses tasks from a disabled plug-in.
     */
    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return add(task, delay, -1);
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        return add(task, delay, Math.max(1, period));
    }

    public int runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return add(task, delay, -1);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, final Runnable task) {
        // Starts a new thread for each task and returns no handle; Bukkit runs async tasks on a
        // thread pool and returns a BukkitTask.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    server.printException("Exception in an asynchronous task", e);
                }
            }
        }).start();
    }

    public synchronized void cancelTask(int id) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().id == id) {
                it.remove();
            }
        }
    }

    /** Runs the tasks due at the next tick, in the order they were scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<Task>();
        synchronized (this) {
            currentTick++;
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
        }
        for (Task task : due) {
            synchronized (this) {
                if (!tasks.contains(task)) {
                    continue;
                }
                if (task.period > 0) {
                    task.nextRun = currentTick + task.period;
                } else {
                    tasks.remove(task);
                }
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                server.printException("Task #" + task.id + " threw an exception", e);
            }
        }
    }
}
