/*
 * Tracks each player's PvP immunity as an absolute expiry time in epoch milliseconds, keyed by
 * UUID, together with one repeating task per player that shows a once-per-second countdown on the
 * action bar. grantImmunity first clears any earlier immunity without a message, then stores the
 * new expiry and starts the countdown. resumeIfImmune restarts only the display task for a player
 * who still has time left, for example after a rejoin. The countdown task notices expiry and
 * schedules removeImmunity, which drops both map entries and cancels the task; cleanup cancels
 * every task and empties both maps.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class PvpImmunityManager {

    private final LifestealWorld plugin;

    /**
     * An entry past its expiry still sits here until removed, but isImmune already reports false
     * for it because it compares against the clock.
     */
    private final Map<UUID, Long> immunePlayers = new HashMap<>();
    /**
     * At most one countdown per player: storing a new task without cancelling the old one would
     * leave two timers writing to the same action bar.
     */
    private final Map<UUID, BukkitTask> tasks   = new HashMap<>();

    public PvpImmunityManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public void grantImmunity(Player player) {
        if (!plugin.getConfigManager().isPvpImmunityEnabled()) return;
        // Cancelling first means a player granted immunity twice never ends up with two countdown
        // tasks, and notify false suppresses the "removed" message.
        cancelImmunity(player.getUniqueId(), false);
        // The 1000L literal makes the conversion from seconds to milliseconds a long
        // multiplication.
        long duration = plugin.getConfigManager().getPvpImmunityDurationSeconds() * 1000L;
        immunePlayers.put(player.getUniqueId(), System.currentTimeMillis() + duration);
        startCountdown(player);
    }

    public void resumeIfImmune(Player player) {
        if (!isImmune(player.getUniqueId())) return;
        // Cancel old task if any, then start a fresh countdown
        BukkitTask old = tasks.remove(player.getUniqueId());
        if (old != null) old.cancel();
        startCountdown(player);
    }

    private void startCountdown(Player player) {
        UUID uuid = player.getUniqueId();
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            Player p = Bukkit.getPlayer(uuid);
            // The expiry is wall-clock time, so the immunity keeps running out while the player is
            // offline.
            if (p == null) return; // player offline — keep waiting for rejoin

            long remaining = getRemainingSeconds(uuid);
            if (remaining <= 0L) {
                // Removed one tick later, outside this task's run
                Bukkit.getScheduler().runTaskLater(plugin, () -> removeImmunity(uuid), 1L);
                return;
            }

            // Example: 125 seconds left gives 2 and 5, shown as "02:05".
            long mins = remaining / 60;
            long secs = remaining % 60;
            String timeStr = String.format("%02d:%02d", mins, secs);
            p.sendActionBar(Component.text("§bPvP Immunity: §e" + timeStr)
                    .decoration(TextDecoration.ITALIC, false));
        }, 0L, 20L);
        tasks.put(uuid, task);
    }

    public long getRemainingSeconds(UUID uuid) {
        Long expiry = immunePlayers.get(uuid);
        if (expiry == null) return 0;
        // Integer division truncates, so 1999 ms left reports 1 and anything under 1000 ms reports
        // 0, which already makes isImmune false; past expiries go negative and are clamped to 0.
        long remaining = (expiry - System.currentTimeMillis()) / 1000;
        return Math.max(0, remaining);
    }

    public boolean isImmune(UUID uuid) {
        return getRemainingSeconds(uuid) > 0;
    }

    public void removeImmunity(UUID uuid) {
        cancelImmunity(uuid, true);
    }

    private void cancelImmunity(UUID uuid, boolean notify) {
        immunePlayers.remove(uuid);
        BukkitTask task = tasks.remove(uuid);
        if (task != null) task.cancel();
        if (notify) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                p.sendActionBar(Component.empty());
                p.sendMessage(Component.text(
                        "Your PvP immunity has been removed.", NamedTextColor.YELLOW));
            }
        }
    }

    /**
     * Sends no messages and leaves action bars as they are.
     */
    public void cleanup() {
        tasks.values().forEach(BukkitTask::cancel);
        tasks.clear();
        immunePlayers.clear();
    }
}
