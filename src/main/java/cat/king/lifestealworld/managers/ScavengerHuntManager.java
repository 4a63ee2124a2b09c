/*
 * Runs a server-wide timed hunt in which each player must hand in twenty items in a fixed order.
 * State moves from INACTIVE to RUNNING through start, between RUNNING and PAUSED through pause and
 * resume, and back to INACTIVE through stop or when the timer reaches zero. While running, two
 * once-per-second tasks share the progress map: one counts down secondsRemaining and draws each
 * player's action bar, the other looks for each online player's next item, takes one and advances
 * their index. endHunt names the online player with the most items, rewards them unless they were
 * already rewarded for finishing, and clears all progress.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class ScavengerHuntManager {

    public enum State { INACTIVE, RUNNING, PAUSED }

    /**
     * HUNT_ITEMS and HUNT_NAMES are parallel arrays, so index i in one must match index i in the
     * other; both hold 20 entries, which the hard-coded "/20" texts assume.
     */
    private static final Material[] HUNT_ITEMS = {
        Material.RECOVERY_COMPASS, Material.ECHO_SHARD, Material.GOAT_HORN,
        Material.BRUSH, Material.SUSPICIOUS_STEW, Material.MUSIC_DISC_5,
        Material.SNIFFER_EGG, Material.FLOW_BANNER_PATTERN, Material.TOTEM_OF_UNDYING,
        Material.HEART_OF_THE_SEA, Material.NAUTILUS_SHELL, Material.ENCHANTED_GOLDEN_APPLE,
        Material.PHANTOM_MEMBRANE, Material.DISC_FRAGMENT_5, Material.GLOW_INK_SAC,
        Material.OMINOUS_BOTTLE, Material.WARPED_FUNGUS_ON_A_STICK, Material.RESPAWN_ANCHOR,
        Material.BUNDLE, Material.PIGLIN_BANNER_PATTERN
    };

    private static final String[] HUNT_NAMES = {
        "Recovery Compass", "Echo Shard", "Goat Horn", "Brush", "Suspicious Stew",
        "Music Disc 5", "Sniffer Egg", "Flow Banner Pattern", "Totem of Undying",
        "Heart of the Sea", "Nautilus Shell", "Enchanted Golden Apple", "Phantom Membrane",
        "Disc Fragment 5", "Glow Ink Sac", "Ominous Bottle", "Warped Fungus on a Stick",
        "Respawn Anchor", "Bundle", "Piglin Banner Pattern"
    };

    private final LifestealWorld plugin;
    private State state = State.INACTIVE;
    /**
     * Three hours in seconds (10800). Only the timer task decrements it, so a pause freezes it,
     * and start resets it.
     */
    private int secondsRemaining = 3 * 3600;
    private BukkitTask timerTask;
    private BukkitTask checkTask;

    /**
     * Number of items each player has handed in, which is also the index of their next needed item
     * (0 to 20); players without an entry count as 0 through getOrDefault.
     */
    private final Map<UUID, Integer> progress = new HashMap<>();
    /**
     * Players who already received the chestplate for finishing all items, so endHunt does not
     * hand the winner a second one.
     */
    private final Set<UUID> rewarded = new HashSet<>();

    public ScavengerHuntManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public State getState() { return state; }

    public void start() {
        // Calling start while PAUSED is allowed and restarts from scratch, with a reset timer and
        // cleared progress.
        if (state == State.RUNNING) return;
        if (timerTask != null) timerTask.cancel();
        if (checkTask != null) checkTask.cancel();
        state = State.RUNNING;
        secondsRemaining = 3 * 3600;
        progress.clear();
        rewarded.clear();
        // Only players online now get an entry; later joiners get one through initPlayer.
        for (Player p : Bukkit.getOnlinePlayers()) {
            progress.put(p.getUniqueId(), 0);
        }
        scheduleTimer();
        scheduleItemCheck();
        broadcast(Component.text("🎒 Scavenger Hunt has started! 3 hours to collect 20 items!", NamedTextColor.YELLOW));
    }

    public void pause() {
        if (state != State.RUNNING) return;
        state = State.PAUSED;
        // resume schedules fresh tasks, and secondsRemaining is left untouched so the countdown
        // continues from where it stopped.
        if (timerTask != null) timerTask.cancel();
        if (checkTask != null) checkTask.cancel();
        broadcast(Component.text("⏸ Scavenger Hunt paused!", NamedTextColor.YELLOW));
    }

    public void resume() {
        if (state != State.PAUSED) return;
        state = State.RUNNING;
        scheduleTimer();
        scheduleItemCheck();
        broadcast(Component.text("▶ Scavenger Hunt resumed!", NamedTextColor.GREEN));
    }

    public void stop() {
        if (state == State.INACTIVE) return;
        if (timerTask != null) timerTask.cancel();
        if (checkTask != null) checkTask.cancel();
        state = State.INACTIVE;
        // A manual stop also goes through endHunt, so a winner is announced and rewarded just as
        // when time runs out.
        endHunt();
    }

    public void initPlayer(Player player) {
        if (state == State.RUNNING || state == State.PAUSED) {
            // putIfAbsent keeps the progress of a player who rejoins mid-hunt instead of resetting
            // it to 0.
            progress.putIfAbsent(player.getUniqueId(), 0);
        }
    }

    private void scheduleItemCheck() {
        checkTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                UUID uuid = p.getUniqueId();
                int idx = progress.getOrDefault(uuid, 0);
                // Finished players are skipped, so completion and its reward happen only once.
                if (idx >= HUNT_ITEMS.length) continue;
                Material needed = HUNT_ITEMS[idx];
                if (p.getInventory().contains(needed)) {
                    // Remove only 1 instance of that item from inventory
                    ItemStack[] contents = p.getInventory().getContents();
                    // Takes one item from the first matching slot and then breaks, so each check
                    // consumes exactly one item.
                    for (int s = 0; s < contents.length; s++) {
                        ItemStack slot = contents[s];
                        if (slot != null && slot.getType() == needed) {
                            if (slot.getAmount() > 1) {
                                slot.setAmount(slot.getAmount() - 1);
                            } else {
                                p.getInventory().setItem(s, null);
                            }
                            break;
                        }
                    }
                    // A player holding their next two items advances only one step per run, that
                    // is one item per second.
                    progress.put(uuid, idx + 1);
                    int newIdx = idx + 1;
                    if (newIdx >= HUNT_ITEMS.length) {
                        // All 20 collected
                        p.sendMessage(Component.text("🎉 You completed the Scavenger Hunt!", NamedTextColor.GOLD));
                        p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
                        rewarded.add(uuid);
                        rewardPlayer(p);
                    } else {
                        p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.8f, 1.2f);
                        // The number shown is 1-based; after the item at index 0, the message
                        // reads "Next: Echo Shard #2".
                        p.sendMessage(Component.text("✔ Found " + HUNT_NAMES[idx] + "! Next: "
                                + HUNT_NAMES[newIdx] + " #" + (newIdx + 1), NamedTextColor.GREEN));
                    }
                }
            }
        }, 0L, 20L);
    }

    private void scheduleTimer() {
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The check happens before the decrement, so the run that reaches 0 still shows
            // 0:00:00 and the hunt ends one second later. Both tasks are cancelled here, not only
            // the timer.
            if (secondsRemaining <= 0) {
                state = State.INACTIVE;
                if (timerTask != null) timerTask.cancel();
                if (checkTask != null) checkTask.cancel();
                endHunt();
                return;
            }
            secondsRemaining--;

            for (Player p : Bukkit.getOnlinePlayers()) {
                int idx = progress.getOrDefault(p.getUniqueId(), 0);
                // Example: 3725 seconds gives "1:02:05".
                String timeStr = formatTime(secondsRemaining);

                if (idx < HUNT_ITEMS.length) {
                    Component bar = Component.text("⏱ " + timeStr, NamedTextColor.YELLOW)
                            .append(Component.text(" ┃ ", NamedTextColor.DARK_GRAY))
                            .append(Component.text(idx + "/20  Next: " + HUNT_NAMES[idx], NamedTextColor.YELLOW));
                    p.sendActionBar(bar);
                } else {
                    p.sendActionBar(Component.text("⏱ " + timeStr + " ┃ 20/20 ✔", NamedTextColor.GOLD));
                }
            }
        }, 0L, 20L);
    }

    private void endHunt() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendActionBar(Component.empty());
        }

        // Only online players can win. Because the comparison is strictly greater, a tie goes to
        // whichever tied player comes first in iteration order.
        Player winner = null;
        int maxProg = -1;
        for (Player p : Bukkit.getOnlinePlayers()) {
            int prog = progress.getOrDefault(p.getUniqueId(), 0);
            if (prog > maxProg) { maxProg = prog; winner = p; }
        }

        Component titleComp = Component.text("🎒 Scavenger Hunt Over! 🎒", NamedTextColor.GOLD);
        // The winner is null when nobody is online, and maxProg of 0 means no online player handed
        // anything in; both cases show the "no items" text.
        Component subComp = (winner != null && maxProg > 0)
                ? Component.text("1st: " + winner.getName() + " (" + maxProg + "/20 items)", NamedTextColor.YELLOW)
                : Component.text("No items collected!", NamedTextColor.RED);

        Title title = Title.title(titleComp, subComp,
                Title.Times.times(
                        Duration.ofMillis(500),
                        Duration.ofSeconds(6),
                        Duration.ofSeconds(2)));
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.showTitle(title);
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 0.9f);
        });
        broadcast(Component.text("🎒 Scavenger Hunt has ended!", NamedTextColor.YELLOW));
        if (winner != null && maxProg > 0) {
            broadcast(Component.text("Winner: " + winner.getName() + " with " + maxProg + "/20 items!", NamedTextColor.GOLD));
            // A winner who finished all 20 items was already given the chestplate by the check
            // task.
            if (!rewarded.contains(winner.getUniqueId())) {
                rewardPlayer(winner);
            }
        } else {
            broadcast(Component.text("No winner — nobody collected any items.", NamedTextColor.YELLOW));
        }

        // After this, initPlayer does nothing because the state is no longer RUNNING or PAUSED.
        progress.clear();
        rewarded.clear();
    }

    private void rewardPlayer(Player player) {
        ItemStack chestplate = new ItemStack(Material.NETHERITE_CHESTPLATE);
        // addItem returns the items that did not fit, and these are dropped at the player's
        // location, so a full inventory does not lose the reward.
        player.getInventory().addItem(chestplate).forEach((k, v) -> player.getWorld().dropItemNaturally(player.getLocation(), v));
        player.sendMessage(Component.text("You received an unenchanted Netherite Chestplate!", NamedTextColor.GOLD));
    }

    private void broadcast(Component msg) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(msg));
    }

    /**
     * Example: 10800 gives 3, 0 and 0, formatted as "3:00:00".
     */
    private String formatTime(int totalSeconds) {
        int h = totalSeconds / 3600;
        int m = (totalSeconds % 3600) / 60;
        int s = totalSeconds % 60;
        return String.format("%d:%02d:%02d", h, m, s);
    }
}
