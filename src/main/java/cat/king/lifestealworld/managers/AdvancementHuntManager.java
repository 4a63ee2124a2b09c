/*
 * Runs a timed advancement race: start wipes every online player's advancement progress, a
 * once-per-second timer counts down three hours on the action bar, and endHunt picks the online
 * player with the most completed advancements and gives them 3 hearts. The state field gates the
 * public controls: pause only works while RUNNING, resume only while PAUSED, and stop from either.
 * secondsRemaining is shared by every timer task, so pausing keeps the remaining time and resuming
 * continues from it. Both a manual stop and the timer reaching zero go through endHunt.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class AdvancementHuntManager {

    private final LifestealWorld plugin;

    public enum State { INACTIVE, RUNNING, PAUSED }

    private State state = State.INACTIVE;
    /**
     * Countdown in seconds, 3 * 60 * 60 = 10800; only start resets it, so pause and resume carry
     * it over.
     */
    private int secondsRemaining = 3 * 60 * 60;
    private BukkitTask timerTask;
    /**
     * Keyed by player UUID; start and wipeAndRegisterPlayer set entries to 0 and endHunt clears
     * the map.
     */
    private final Map<UUID, Integer> startingCounts = new HashMap<>();

    public AdvancementHuntManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public State getState() { return state; }

    public void start() {
        // Calling start from PAUSED is allowed and begins a fresh hunt: the clock goes back to 3
        // hours and everyone online is wiped again.
        if (state == State.RUNNING) return;
        state = State.RUNNING;
        secondsRemaining = 3 * 60 * 60;
        startingCounts.clear();
        for (Player p : Bukkit.getOnlinePlayers()) {
            wipeAdvancements(p);
            startingCounts.put(p.getUniqueId(), 0);
        }
        scheduleTimer();
        broadcast(Component.text("\u2694 Advancement Hunt has started! You have 3 hours!", NamedTextColor.GOLD));
    }

    public void pause() {
        if (state != State.RUNNING) return;
        state = State.PAUSED;
        if (timerTask != null) timerTask.cancel();
        broadcast(Component.text("\u23f8 Advancement Hunt paused!", NamedTextColor.YELLOW));
    }

    public void resume() {
        if (state != State.PAUSED) return;
        state = State.RUNNING;
        // A new repeating task replaces the cancelled one; with a delay of 0 its first tick runs
        // at once and takes a second off the clock.
        scheduleTimer();
        broadcast(Component.text("\u25b6 Advancement Hunt resumed!", NamedTextColor.GREEN));
    }

    public void stop() {
        if (state == State.INACTIVE) return;
        state = State.INACTIVE;
        if (timerTask != null) timerTask.cancel();
        // endHunt still runs, so a manual stop shows the results and rewards the current leader
        // just as a timeout does.
        endHunt();
    }

    private void scheduleTimer() {
        // Ticks every 20 server ticks. The zero check comes before the decrement, so the bar shows
        // 0:00:00 for one tick and the next tick ends the hunt.
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (secondsRemaining <= 0) {
                state = State.INACTIVE;
                if (timerTask != null) timerTask.cancel();
                endHunt();
                return;
            }
            secondsRemaining--;
            String timeStr = formatTime(secondsRemaining);
            Component bar = Component.text("\u23f1 Advancement Hunt: ", NamedTextColor.GOLD)
                    .append(Component.text(timeStr, NamedTextColor.YELLOW));
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendActionBar(bar);
            }
        }, 0L, 20L);
    }

    private void endHunt() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendActionBar(Component.empty());
        }

        // Only players online at this moment are ranked, so someone offline at the end cannot win.
        Player winner = getLeader();

        Component titleComp = Component.text("Advancement Hunt Over!", NamedTextColor.GOLD);
        Component subComp = winner != null
                ? Component.text("1st Place: " + winner.getName(), NamedTextColor.YELLOW)
                : Component.text("No winner!", NamedTextColor.RED);
        Title title = Title.title(titleComp, subComp,
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(5), Duration.ofSeconds(2)));
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.showTitle(title);
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 1);
        }

        if (winner != null) {
            HeartManager hm = plugin.getHeartManager();
            int current = hm.getPlayerHearts(winner);
            int max = plugin.getConfigManager().getMaxHearts();
            int toAdd = 3;
            // With a cap of 20 and 19 hearts: canAdd = 1, added = 1, overflow = 2 heart items. If
            // the player is already over the cap, canAdd is negative and all 3 become items.
            int canAdd = max - current;
            int added = Math.max(0, Math.min(toAdd, canAdd));
            if (added > 0) hm.addHearts(winner, added);
            // Hearts beyond the cap are given as items instead
            int overflow = toAdd - added;
            if (overflow > 0) {
                ItemStack hearts = hm.createHeartItem(overflow);
                // addItem returns the stacks that did not fit, and each is dropped at the winner's
                // feet.
                winner.getInventory().addItem(hearts).forEach((k, v) ->
                        winner.getWorld().dropItemNaturally(winner.getLocation(), v));
            }
            winner.sendMessage(Component.text("You won the Advancement Hunt and earned 3 hearts!", NamedTextColor.GOLD));
        }

        startingCounts.clear();
    }

    private Player getLeader() {
        Player leader = null;
        int max = -1;
        UUID tiebreakUuid = null;
        for (Player p : Bukkit.getOnlinePlayers()) {
            // The first player always wins the check, since every count is at least 0 and max
            // starts at -1. On an equal count, the later player takes the lead only if their UUID
            // string sorts before the current leader's.
            int count = countAdvancements(p);
            // Ties go to the lexicographically smaller UUID
            if (count > max || (count == max && tiebreakUuid != null && p.getUniqueId().toString().compareTo(tiebreakUuid.toString()) < 0)) {
                max = count;
                leader = p;
                tiebreakUuid = p.getUniqueId();
            }
        }
        return leader;
    }

    private int countAdvancements(Player player) {
        int count = 0;
        // Counts every advancement the server iterates over, not only those earned since the hunt
        // began.
        Iterator<Advancement> it = Bukkit.advancementIterator();
        while (it.hasNext()) {
            Advancement adv = it.next();
            AdvancementProgress prog = player.getAdvancementProgress(adv);
            if (prog.isDone()) count++;
        }
        return count;
    }

    /**
     * Does not check the hunt state; it wipes and registers the player whenever it is called.
     */
    public void wipeAndRegisterPlayer(Player player) {
        wipeAdvancements(player);
        startingCounts.put(player.getUniqueId(), 0);
        player.sendMessage(Component.text("An Advancement Hunt is in progress! Your advancements have been wiped.", NamedTextColor.YELLOW));
    }

    private void wipeAdvancements(Player player) {
        Iterator<Advancement> it = Bukkit.advancementIterator();
        while (it.hasNext()) {
            Advancement adv = it.next();
            AdvancementProgress prog = player.getAdvancementProgress(adv);
            // Revoking each awarded criterion leaves every advancement with no progress, so
            // countAdvancements starts from 0 for this player.
            for (String criterion : prog.getAwardedCriteria()) {
                prog.revokeCriteria(criterion);
            }
        }
    }

    private void broadcast(Component msg) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(msg));
    }

    private String formatTime(int totalSeconds) {
        // For 10799 seconds: h = 2, m = 3599 / 60 = 59, s = 59, giving "2:59:59".
        int h = totalSeconds / 3600;
        int m = (totalSeconds % 3600) / 60;
        int s = totalSeconds % 60;
        return String.format("%d:%02d:%02d", h, m, s);
    }
}
