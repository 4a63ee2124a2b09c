// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        // A task that is already scheduled is not checked for; Bukkit throws
        // IllegalStateException.
        return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }
}
