/*
 * Runs a timed event that turns on the LOCATOR_BAR game rule in every world and counts down on
 * each player's action bar. State moves between INACTIVE, RUNNING and PAUSED; start resets the
 * countdown to two hours, pause cancels the timer and keeps the remaining seconds, and resume
 * schedules a new timer from where it stopped. The repeating timer shows the time, counts down
 * once a second, and stops the event by itself when it reaches zero, sending the same end title
 * that stop sends.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class LocatorBarEventManager {

    public enum State { INACTIVE, RUNNING, PAUSED }

    private final LifestealWorld plugin;
    private State state = State.INACTIVE;
    /**
     * Counted in seconds; 7200 is two hours.
     */
    private int secondsRemaining = 7200; // 2 hours default
    private BukkitTask timerTask;

    public LocatorBarEventManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public State getState() { return state; }

    public void start() {
        // Only a running event is refused, so calling start while paused restarts the countdown at
        // the full two hours.
        if (state == State.RUNNING) return;
        state = State.RUNNING;
        secondsRemaining = 7200;

        setLocatorBarForAll(true);
        scheduleTimer();

        broadcast(Component.text("🗺 Locator Bar Event started! 2 hours of visible player locations!",
                NamedTextColor.AQUA));
    }

    public void pause() {
        if (state != State.RUNNING) return;
        state = State.PAUSED;
        // The countdown value stays as it is, so resume picks up from the same second.
        if (timerTask != null) timerTask.cancel();

        setLocatorBarForAll(false);

        broadcast(Component.text("⏸ Locator Bar Event paused!", NamedTextColor.YELLOW));
    }

    public void resume() {
        if (state != State.PAUSED) return;
        state = State.RUNNING;

        setLocatorBarForAll(true);
        // pause already cancelled the previous timer, so only one timer ticks at a time.
        scheduleTimer();

        broadcast(Component.text("▶ Locator Bar Event resumed!", NamedTextColor.GREEN));
    }

    public void stop() {
        if (state == State.INACTIVE) return;
        state = State.INACTIVE;
        if (timerTask != null) timerTask.cancel();

        setLocatorBarForAll(false);

        Title title = Title.title(
                Component.text("🗺 Locator Bar Event Over!", NamedTextColor.RED),
                Component.text("Player locations are now hidden.", NamedTextColor.YELLOW),
                Title.Times.times(
                        Duration.ofMillis(500),
                        Duration.ofSeconds(5),
                        Duration.ofSeconds(2)
                )
        );

        Bukkit.getOnlinePlayers().forEach(p -> {
            // An empty action bar clears the last countdown text.
            p.sendActionBar(Component.empty());
            p.showTitle(title);
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 0.5f);
        });

        broadcast(Component.text("🗺 Locator Bar Event has ended.", NamedTextColor.RED));
    }

    public void applyToPlayer(Player player) {
        if (state != State.RUNNING) return;
        // The game rule belongs to the world, so this turns it on for everyone in the player's
        // world, not just this player.
        setLocatorBar(player, true);
    }

    // ======================== INTERNAL ========================

    private void scheduleTimer() {
        // Runs at once, then every 20 ticks; the first run shows 2:00:00 before counting down, and
        // the run after 0:00:00 is shown ends the event.
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (secondsRemaining <= 0) {
                // Timer expired — auto-stop the event
                state = State.INACTIVE;
                // Nulling the handle leaves no cancelled timer behind for later calls to cancel.
                if (timerTask != null) { timerTask.cancel(); timerTask = null; }
                setLocatorBarForAll(false);

                Title title = Title.title(
                        Component.text("🗺 Locator Bar Event Over!", NamedTextColor.RED),
                        Component.text("Player locations are now hidden.", NamedTextColor.YELLOW),
                        Title.Times.times(
                                Duration.ofMillis(500),
                                Duration.ofSeconds(5),
                                Duration.ofSeconds(2)
                        )
                );
                Bukkit.getOnlinePlayers().forEach(p -> {
                    p.sendActionBar(Component.empty());
                    p.showTitle(title);
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 0.5f);
                });

                broadcast(Component.text("🗺 Locator Bar Event has ended!", NamedTextColor.RED));
                return;
            }

            String timeStr = formatTime(secondsRemaining);
            Component bar = Component.text("🗺 Locator Bar: ", NamedTextColor.AQUA)
                    .append(Component.text(timeStr, NamedTextColor.YELLOW));
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendActionBar(bar);
            }
            // Counting down after the display means the value shown is the one before this second
            // passes.
            secondsRemaining--;
        }, 0L, 20L);
    }

    private void setLocatorBarForAll(boolean enabled) {
        for (World w : Bukkit.getWorlds()) {
            w.setGameRule(GameRule.LOCATOR_BAR, enabled);
        }
    }

    private void setLocatorBar(Player player, boolean enabled) {
        player.getWorld().setGameRule(GameRule.LOCATOR_BAR, enabled);
    }

    private void broadcast(Component msg) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(msg));
    }

    private String formatTime(int totalSeconds) {
        int h = totalSeconds / 3600;
        int m = (totalSeconds % 3600) / 60;
        // 3725 seconds formats as 1:02:05.
        int s = totalSeconds % 60;
        return String.format("%d:%02d:%02d", h, m, s);
    }
}
