/*
 * Runs a two-hour PvP phase across all worlds and tracks whether it is running. start() refuses to
 * run if the phase or the Purge is already active. It then enables PvP and the locator bar in
 * every loaded world, announces the phase, and schedules a once-a-second countdown that updates
 * every player's action bar. When the countdown runs out, the task calls end(). end() can also be
 * called directly: it cancels the task, turns PvP off, hides the locator bar unless the locator
 * bar event is running, and announces the online survivors. The active flag makes repeated calls
 * to start() or end() do nothing.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Grand finale of the event — a 2-hour period where PvP is enabled everywhere.
 * Cannot start while the Purge is active.
 *
 * <p>On end, PvP is disabled again and all players receive a message listing
 * the survivors.
 */
public class FinalReckoningManager {

    private final LifestealWorld plugin;
    /**
     * True from start() until end(); both methods check it and return early, so repeated calls do
     * nothing.
     */
    private boolean active = false;
    /**
     * 2 * 60 * 60 = 7200 countdown seconds, one per timer run of 20 server ticks.
     */
    private static final int DURATION_SECS = 2 * 60 * 60; // 2 hours
    /**
     * Set to DURATION_SECS by start() and lowered only by the timer; end() leaves it as it is.
     */
    private int secondsRemaining;
    /**
     * Kept so end() can cancel the repeating countdown; it is null before the first start and
     * after end().
     */
    private BukkitTask timerTask;

    public FinalReckoningManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public boolean isActive() {
        return active;
    }

    // ══════════════════════════════════════
    // START
    // ══════════════════════════════════════

    public void start() {
        if (active) {
            Bukkit.getLogger().warning("[LifestealWorld] Final Reckoning already active.");
            return;
        }
        // The check goes through the plugin's PurgeManager. When the Purge is active, start() only
        // logs and returns, leaving worlds and players untouched.
        if (plugin.getPurgeManager().isActive()) {
            Bukkit.getLogger().warning("[LifestealWorld] Cannot start Final Reckoning while Purge is active.");
            return;
        }

        active = true;
        secondsRemaining = DURATION_SECS;

        // Enable PvP and the locator bar in all worlds
        for (World w : Bukkit.getWorlds()) {
            w.setPVP(true);
            w.setGameRule(GameRule.LOCATOR_BAR, true);
        }

        Title title = Title.title(
                Component.text("⚔ FINAL RECKONING ⚔", NamedTextColor.GOLD),
                Component.text("2 hours. Fight to survive!", NamedTextColor.YELLOW),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(8), Duration.ofSeconds(3))
        );
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.showTitle(title);
            p.sendMessage(Component.text("⚔ THE FINAL RECKONING HAS BEGUN! 2 hours remain before PvP ends!", NamedTextColor.GOLD));
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 0.8f);
        });

        // The timer starts last, after the flag, the world settings and the announcements are in
        // place.
        startTimer();
    }

    // ══════════════════════════════════════
    // END
    // ══════════════════════════════════════

    public void end() {
        if (!active) return;
        active = false;
        // end() may be running inside this same timer task. Cancelling it there stops any further
        // runs, and nulling the field marks that no task exists.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // Disable PvP in all worlds
        for (World w : Bukkit.getWorlds()) {
            w.setPVP(false);
            // Hide locator bar unless the locator bar event is running
            if (plugin.getLocatorBarEventManager().getState() != LocatorBarEventManager.State.RUNNING) {
                w.setGameRule(GameRule.LOCATOR_BAR, false);
            }
        }

        // Build survivors list
        StringBuilder survivors = new StringBuilder();
        int count = 0;
        // Survivors are online players in SURVIVAL or ADVENTURE mode. For example, survival
        // players A and B plus one spectator give "A, B", and no match gives "Nobody".
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
                if (count > 0) survivors.append(", ");
                survivors.append(p.getName());
                count++;
            }
        }
        String survivorList = count > 0 ? survivors.toString() : "Nobody";

        Title title = Title.title(
                Component.text("⚔ RECKONING OVER ⚔", NamedTextColor.GOLD),
                Component.text("Survivors: " + survivorList, NamedTextColor.GREEN),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(10), Duration.ofSeconds(4))
        );

        Bukkit.getOnlinePlayers().forEach(p -> {
            p.showTitle(title);
            // Clears the countdown text the timer left on the action bar.
            p.sendActionBar(Component.empty());
            p.sendMessage(Component.text("⚔ The Final Reckoning is over! Congratulations to all survivors: " + survivorList, NamedTextColor.GOLD));
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.2f);
        });
    }

    // ══════════════════════════════════════
    // INTERNALS
    // ══════════════════════════════════════

    private void startTimer() {
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The check runs before the decrement. Starting at 7200, the first run after one
            // second shows 1:59:59, the run at 7200 s shows 0:00:00, and the next run calls end().
            if (secondsRemaining <= 0) {
                end();
                return;
            }

            secondsRemaining--;

            // Example: 3725 s gives hrs 1, (3725 % 3600) / 60 = 2 minutes and 5 seconds, shown as
            // "1:02:05".
            int hrs = secondsRemaining / 3600;
            int mins = (secondsRemaining % 3600) / 60;
            int secs = secondsRemaining % 60;
            String timeStr = String.format("%d:%02d:%02d", hrs, mins, secs);

            Component bar = Component.text("⚔ The Final Reckoning — ", NamedTextColor.GOLD)
                    .append(Component.text(timeStr + " remaining", NamedTextColor.YELLOW));
            Bukkit.getOnlinePlayers().forEach(p -> p.sendActionBar(bar));
        }, 20L, 20L);
    }
}
