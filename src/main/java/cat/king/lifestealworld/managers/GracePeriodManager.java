/*
 * Runs a pausable one-hour countdown during which PvP is off in every loaded world. start() moves
 * the state from INACTIVE or PAUSED to RUNNING, pause() moves RUNNING to PAUSED, and resume()
 * moves PAUSED back to RUNNING. stop() or the timer reaching zero returns the state to INACTIVE.
 * Each transition turns PvP on or off to match and broadcasts a message. The remaining seconds are
 * shared by the timer and the transitions: resume() continues from where pause() stopped, while
 * start() resets the countdown to a full hour.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages the grace period — a 1-hour timer that disables PvP.
 *
 * <p>While running, PvP is disabled in all worlds. Pausing, stopping or
 * letting the timer expire enables PvP again.
 */
public class GracePeriodManager {

    private final LifestealWorld plugin;

    public enum State { INACTIVE, RUNNING, PAUSED }

    private State state = State.INACTIVE;
    /**
     * Holds 3600, one hour. Only start() resets it; pause() and stop() keep the value.
     */
    private int secondsRemaining = 3600;
    /**
     * The current repeating countdown task. pause(), stop() and expiry cancel it, and
     * scheduleTimer() replaces it on start or resume.
     */
    private BukkitTask timerTask;

    public GracePeriodManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public State getState() { return state; }

    /**
     * PAUSED counts as PvP enabled, matching pause() turning PvP back on.
     */
    public boolean isPvpDisabled() {
        return state == State.RUNNING;
    }

    // ══════════════════════════════════════
    // START / PAUSE / RESUME / STOP
    // ══════════════════════════════════════

    public void start() {
        // Ignored only while RUNNING. From PAUSED or INACTIVE it restarts a full hour; pause() has
        // already cancelled any earlier task.
        if (state == State.RUNNING) return;
        state = State.RUNNING;
        secondsRemaining = 3600;
        setPvp(false);
        scheduleTimer();
        broadcast(Component.text("🛡 Grace Period started! PvP is disabled for 1 hour.", NamedTextColor.GREEN));
    }

    public void pause() {
        if (state != State.RUNNING) return;
        state = State.PAUSED;
        // Only the task is cancelled; secondsRemaining keeps its value so resume() picks up the
        // same count.
        if (timerTask != null) timerTask.cancel();
        setPvp(true);
        broadcast(Component.text("⏸ Grace Period paused. PvP is now enabled.", NamedTextColor.YELLOW));
    }

    public void resume() {
        if (state != State.PAUSED) return;
        state = State.RUNNING;
        setPvp(false);
        scheduleTimer();
        broadcast(Component.text("▶ Grace Period resumed. PvP is disabled.", NamedTextColor.GREEN));
    }

    public void stop() {
        // Works from RUNNING or PAUSED. The countdown is not reset here; the next start() resets
        // it.
        if (state == State.INACTIVE) return;
        state = State.INACTIVE;
        if (timerTask != null) timerTask.cancel();
        setPvp(true);
        Title title = Title.title(
                Component.text("🛡 Grace Period Over!", NamedTextColor.RED),
                Component.text("PvP is now enabled!", NamedTextColor.YELLOW),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(5), Duration.ofSeconds(2))
        );
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.sendActionBar(Component.empty());
            p.showTitle(title);
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
        });
        broadcast(Component.text("🛡 Grace Period ended. PvP is now enabled!", NamedTextColor.RED));
    }

    // ══════════════════════════════════════
    // INTERNALS
    // ══════════════════════════════════════

    private void scheduleTimer() {
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Expiry repeats the steps of stop() with a different chat line. With delay 0 the
            // first run shows 1:00:00, and the last shows 0:00:01. The run after that sees 0 and
            // ends, about 3600 seconds after the start.
            if (secondsRemaining <= 0) {
                state = State.INACTIVE;
                // Cancels this same repeating task so it does not fire again.
                if (timerTask != null) timerTask.cancel();
                setPvp(true);
                Title title = Title.title(
                        Component.text("🛡 Grace Period Over!", NamedTextColor.RED),
                        Component.text("PvP is now enabled!", NamedTextColor.YELLOW),
                        Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(5), Duration.ofSeconds(2))
                );
                Bukkit.getOnlinePlayers().forEach(p -> {
                    p.sendActionBar(Component.empty());
                    p.showTitle(title);
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
                });
                broadcast(Component.text("🛡 Grace Period has ended! PvP is now enabled!", NamedTextColor.RED));
                return;
            }

            String timeStr = formatTime(secondsRemaining);
            Component bar = Component.text("🛡 Grace Period: ", NamedTextColor.GREEN)
                    .append(Component.text(timeStr + " — PvP OFF", NamedTextColor.YELLOW));
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendActionBar(bar);
            }
            // The decrement comes after the display, so the bar shows the value before this run's
            // decrement.
            secondsRemaining--;
        }, 0L, 20L);
    }

    /**
     * Applies only to the worlds loaded when the method is called.
     */
    private void setPvp(boolean enabled) {
        for (World w : Bukkit.getWorlds()) {
            w.setPVP(enabled);
        }
    }

    private void broadcast(Component msg) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(msg));
    }

    /**
     * Example: 3599 gives "0:59:59". Hours are not zero-padded, while minutes and seconds always
     * have two digits.
     */
    private String formatTime(int totalSeconds) {
        int h = totalSeconds / 3600;
        int m = (totalSeconds % 3600) / 60;
        int s = totalSeconds % 60;
        return String.format("%d:%02d:%02d", h, m, s);
    }
}
