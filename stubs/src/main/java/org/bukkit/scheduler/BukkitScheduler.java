// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks on server ticks (20 a second). Time moves only through tick(n); a delay below one
 * tick runs on the next tick, as on the real server.
 */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        // The plugin is ignored; Bukkit throws if it is null or disabled.
        return schedule(task, delay, 0);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public long getCurrentTick() { return currentTick; }

    /** Advances n ticks, running each due task in the order it was scheduled. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (BukkitTask task : List.copyOf(tasks)) {
                if (task.isCancelled() || task.nextTick > currentTick) continue;
                if (task.period > 0) task.nextTick += task.period;
                else task.cancel();
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    Bukkit.getLogger().log(Level.WARNING, "Task threw an exception", e);
                }
            }
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }
}
