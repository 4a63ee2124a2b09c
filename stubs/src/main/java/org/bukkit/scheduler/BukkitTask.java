// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.scheduler;

/** A task on the scheduler: run once, or every period ticks until cancelled. */
public class BukkitTask {

    final Runnable runnable;
    final long period;
    long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long nextTick, long period) {
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
