/*
 * Runs an opt-in assassination game: players sign up while ANNOUNCED, start shuffles them into a
 * ring where each hunts one target, and a once-per-second timer shows the countdown, target and
 * distance on the action bar. handleKill accepts only a kill of the killer's own target, steals up
 * to 2 hearts and passes the victim's target to the killer. Deaths, disconnects and leaving take
 * players out of the ring through removeFromChain. When one player or fewer remains, after a stop,
 * or when four hours run out, endEvent ranks players by kills and raises the heart cap of the top
 * five. The cap raises go into extraCaps, which endEvent never clears.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class AssassinsEventManager {

    private final LifestealWorld plugin;

    public enum State { INACTIVE, ANNOUNCED, RUNNING, PAUSED }

    private State state = State.INACTIVE;
    /**
     * Countdown in seconds, 4 * 60 * 60 = 14400; only start resets it, so pause and resume carry
     * it over.
     */
    private int secondsRemaining = 4 * 60 * 60;
    private BukkitTask timerTask;

    private final Set<UUID> optedIn = new HashSet<>();
    /**
     * Hunter UUID to target UUID. After assignTargets every participant has exactly one entry and
     * is the target of exactly one other.
     */
    private final Map<UUID, UUID> targets = new HashMap<>();
    /**
     * Kills per player during the current event; endEvent reads it for the ranking and clears it
     * at the very end.
     */
    private final Map<UUID, Integer> kills = new HashMap<>();
    /**
     * Eliminated players stay in optedIn, so the live count is always optedIn minus eliminated.
     */
    private final Set<UUID> eliminated = new HashSet<>();
    /**
     * Extra heart cap per player, added to the base of 20 in handleKill and endEvent; it is kept
     * from one event to the next and the getter returns this same map.
     */
    private final Map<UUID, Integer> extraCaps = new HashMap<>();

    public AssassinsEventManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    public State getState() { return state; }
    public Set<UUID> getOptedIn() { return optedIn; }
    public Map<UUID, Integer> getExtraCaps() { return extraCaps; }
    public boolean hasExtraCap(UUID uuid) { return extraCaps.containsKey(uuid); }
    public int getExtraCap(UUID uuid) { return extraCaps.getOrDefault(uuid, 0); }
    /**
     * A kill only counts if the victim is exactly the killer's current target; killing any other
     * participant is not an assassination.
     */
    public boolean isValidAssassinKill(Player killer, Player victim) {
        if (state != State.RUNNING) return false;
        UUID killerUuid = killer.getUniqueId();
        UUID victimUuid = victim.getUniqueId();
        if (!optedIn.contains(killerUuid) || !optedIn.contains(victimUuid)) return false;
        UUID expected = targets.get(killerUuid);
        return victimUuid.equals(expected);
    }

    public void announce() {
        // A running or paused event keeps its state and timer; sign-ups only open between events.
        if (state == State.RUNNING || state == State.PAUSED) {
            broadcast(Component.text("The Assassins Event is already in progress.", NamedTextColor.RED));
            return;
        }
        // Reached from INACTIVE or from ANNOUNCED. Players already in optedIn stay signed up; only
        // endEvent empties the set.
        state = State.ANNOUNCED;
        broadcast(Component.text("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501", NamedTextColor.DARK_RED));
        broadcast(Component.text("\u2694 ASSASSINS EVENT \u2694", NamedTextColor.RED));
        broadcast(Component.text("Type /assassinsevent join to opt in!", NamedTextColor.YELLOW));
        broadcast(Component.text("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501", NamedTextColor.DARK_RED));
    }

    public boolean join(Player player) {
        if (state != State.ANNOUNCED) {
            player.sendMessage(Component.text("You can only join during the announcement phase.", NamedTextColor.RED));
            return false;
        }
        // Set.add returns false for a player already in the set, which is how a duplicate join is
        // detected.
        if (optedIn.add(player.getUniqueId())) {
            player.sendMessage(Component.text("You have opted IN to the Assassins Event!", NamedTextColor.GREEN));
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1.2f);
            return true;
        }
        player.sendMessage(Component.text("You are already opted in.", NamedTextColor.YELLOW));
        return false;
    }

    public boolean leave(Player player) {
        // Leaving works in every state; during ANNOUNCED it just withdraws the sign-up.
        boolean removed = optedIn.remove(player.getUniqueId());
        if (removed) {
            player.sendMessage(Component.text("You have opted OUT of the Assassins Event.", NamedTextColor.YELLOW));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1, 0.8f);
            // Leaving a running or paused event takes the player out of the ring, as a quit does.
            if (state == State.RUNNING || state == State.PAUSED) {
                removeFromChain(player.getUniqueId());
                // The player who left is no longer in optedIn, so they are not counted. The end
                // runs 40 ticks later with forced = false, so it does nothing if the event already
                // ended.
                long alive = optedIn.stream().filter(u -> !eliminated.contains(u)).count();
                if (alive <= 1) {
                    Bukkit.getScheduler().runTaskLater(plugin, () -> endEvent(false), 40L);
                }
            }
        } else {
            player.sendMessage(Component.text("You were not opted in.", NamedTextColor.RED));
        }
        return removed;
    }

    public void start() {
        if (state == State.RUNNING || state == State.PAUSED) {
            broadcast(Component.text("The Assassins Event is already in progress.", NamedTextColor.RED));
            return;
        }
        // Offline players who opted in count toward the minimum of 2 and are placed in the ring
        // too.
        if (optedIn.size() < 2) {
            broadcast(Component.text("Not enough players opted in! (need at least 2)", NamedTextColor.RED));
            return;
        }
        state = State.RUNNING;
        secondsRemaining = 4 * 60 * 60;
        kills.clear();
        eliminated.clear();
        targets.clear();
        assignTargets();
        for (UUID uuid : optedIn) {
            Player p = Bukkit.getPlayer(uuid);
            // Offline participants get no kills entry and no title; kills.merge in handleKill
            // still works for them if they score later.
            if (p == null) continue;
            kills.put(uuid, 0);
            showTargetTitle(p);
        }
        scheduleTimer();
        broadcast(Component.text("\u2694 Assassins Event has started! Hunt your targets!", NamedTextColor.RED));
    }

    public void pause() {
        if (state != State.RUNNING) return;
        state = State.PAUSED;
        if (timerTask != null) timerTask.cancel();
        broadcast(Component.text("\u23f8 Assassins Event paused!", NamedTextColor.YELLOW));
    }

    public void resume() {
        if (state != State.PAUSED) return;
        state = State.RUNNING;
        scheduleTimer();
        broadcast(Component.text("\u25b6 Assassins Event resumed!", NamedTextColor.GREEN));
    }

    public void stop() {
        if (state == State.INACTIVE) return;
        if (timerTask != null) timerTask.cancel();
        state = State.INACTIVE;
        endEvent(true);
    }

    public boolean handleKill(Player killer, Player victim) {
        // isValidAssassinKill also requires RUNNING, so kills while PAUSED change nothing and
        // return false.
        if (!isValidAssassinKill(killer, victim)) return false;

        UUID killerUuid = killer.getUniqueId();
        UUID victimUuid = victim.getUniqueId();

        kills.merge(killerUuid, 1, Integer::sum);
        eliminated.add(victimUuid);

        HeartManager hm = plugin.getHeartManager();
        int weekMin = plugin.getWeekManager().getEffectiveMinHearts();

        int victimHearts = hm.getPlayerHearts(victim);
        // Never steals below the week's minimum: a victim with 5 hearts and a minimum of 4 gives
        // stealable = 1, so stolen = 1; at or below the minimum nothing is stolen.
        int stealable = Math.max(0, victimHearts - weekMin);
        int stolen = Math.min(2, stealable);

        if (stolen > 0) {
            hm.removeHearts(victim, stolen);
        }

        // With an extra cap of 2 the killer's cap is 22; holding 21 hearts and stealing 2 gives
        // canGain = 1, gained = 1 and one heart item.
        int killerMax = 20 + getExtraCap(killerUuid);
        int killerHearts = hm.getPlayerHearts(killer);
        int canGain = killerMax - killerHearts;
        int gained = Math.max(0, Math.min(stolen, canGain));
        if (gained > 0) {
            hm.setPlayerHeartsWithMax(killer, killerHearts + gained, killerMax);
        }
        // Stolen hearts beyond the killer's cap are given as items instead
        int overflow = stolen - gained;
        if (overflow > 0) {
            ItemStack hearts = hm.createHeartItem(overflow);
            killer.getInventory().addItem(hearts).forEach((k, v) ->
                    killer.getWorld().dropItemNaturally(killer.getLocation(), v));
        }

        killer.sendMessage(Component.text("You assassinated " + victim.getName() + " and stole " + stolen + " heart(s)!", NamedTextColor.GREEN));
        victim.sendMessage(Component.text(killer.getName() + " assassinated you and stole " + stolen + " heart(s)!", NamedTextColor.RED));

        // The killer inherits the victim's target. When the victim was hunting the killer, as in a
        // two-player ring, or only one player is left, the killer's entry is not changed.
        UUID nextTarget = targets.get(victimUuid);
        long alive = optedIn.stream().filter(u -> !eliminated.contains(u)).count();
        if (nextTarget != null && !nextTarget.equals(killerUuid) && alive > 1) {
            targets.put(killerUuid, nextTarget);
            showTargetTitle(killer);
        }
        // Removed after reading nextTarget; handleKill does this itself rather than calling
        // removeFromChain, because the killer was the victim's hunter.
        targets.remove(victimUuid);

        if (alive <= 1) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> endEvent(false), 40L);
        }

        return true;
    }

    public void handleDeath(Player victim) {
        // Only while RUNNING, and any death counts, not just one by the assigned hunter.
        if (state != State.RUNNING) return;
        UUID victimUuid = victim.getUniqueId();
        if (!optedIn.contains(victimUuid)) return;
        eliminated.add(victimUuid);
        // If handleKill already removed the victim's target entry, removeFromChain finds nothing
        // and returns at once.
        removeFromChain(victimUuid);
        long alive = optedIn.stream().filter(u -> !eliminated.contains(u)).count();
        if (alive <= 1) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> endEvent(false), 40L);
        }
    }

    public void handleDisconnect(Player player) {
        UUID uuid = player.getUniqueId();
        if (!optedIn.contains(uuid)) return;

        // During sign-up a disconnect just cancels the player's sign-up, with no elimination.
        if (state == State.ANNOUNCED) {
            optedIn.remove(uuid);
            broadcast(Component.text(player.getName() + " left and was removed from the Assassins Event sign-up.", NamedTextColor.YELLOW));
            return;
        }

        if (state != State.RUNNING && state != State.PAUSED) return;

        // The player stays in optedIn but is marked eliminated, so a reconnect does not bring them
        // back into the ring.
        eliminated.add(uuid);
        removeFromChain(uuid);
        broadcast(Component.text(player.getName() + " disconnected and was removed from the Assassins Event.", NamedTextColor.YELLOW));

        long alive = optedIn.stream().filter(u -> !eliminated.contains(u)).count();
        if (alive <= 1) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> endEvent(false), 40L);
        }
    }

    // Hands the removed player's target to whoever was hunting them
    private void removeFromChain(UUID victimUuid) {
        // For a ring A→B→C→A, removing B gives A the target C. Each player is hunted by one entry,
        // so the loop stops at the first match.
        UUID victimTarget = targets.remove(victimUuid);
        if (victimTarget == null) return;
        for (Map.Entry<UUID, UUID> entry : targets.entrySet()) {
            if (entry.getValue().equals(victimUuid)) {
                UUID assassinUuid = entry.getKey();
                // When the removed player was hunting their own hunter, that hunter would get
                // themselves as target, so their entry is left unchanged.
                if (!victimTarget.equals(assassinUuid)) {
                    targets.put(assassinUuid, victimTarget);
                    Player assassin = Bukkit.getPlayer(assassinUuid);
                    if (assassin != null) showTargetTitle(assassin);
                }
                break;
            }
        }
    }

    private void showTargetTitle(Player player) {
        UUID targetUuid = targets.get(player.getUniqueId());
        if (targetUuid == null) return;
        Player target = Bukkit.getPlayer(targetUuid);
        // Uses the offline player's stored name when the target is not online, and "Unknown" when
        // no name is known.
        String name = target != null ? target.getName() : Bukkit.getOfflinePlayer(targetUuid).getName();
        if (name == null) name = "Unknown";
        Title title = Title.title(
                Component.text(name, NamedTextColor.DARK_RED),
                Component.text("is your target", NamedTextColor.RED),
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(5), Duration.ofSeconds(2))
        );
        player.showTitle(title);
    }

    // Shuffles participants into a ring where each hunts the next
    private void assignTargets() {
        List<UUID> list = new ArrayList<>(optedIn);
        Collections.shuffle(list);
        // For the shuffled list [A, B, C]: A hunts B, B hunts C, and C wraps around to hunt A.
        for (int i = 0; i < list.size(); i++) {
            targets.put(list.get(i), list.get((i + 1) % list.size()));
        }
    }

    private void scheduleTimer() {
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The zero check comes before the decrement, so the bar reaches 0:00:00 and the next
            // tick ends the event with forced = true.
            if (secondsRemaining <= 0) {
                state = State.INACTIVE;
                if (timerTask != null) { timerTask.cancel(); timerTask = null; }
                endEvent(true);
                return;
            }
            secondsRemaining--;
            String timeStr = formatTime(secondsRemaining);

            for (Player p : Bukkit.getOnlinePlayers()) {
                UUID targetUuid = targets.get(p.getUniqueId());
                Component bar = Component.text("\u2694 Assassins Event: ", NamedTextColor.RED)
                        .append(Component.text(timeStr, NamedTextColor.YELLOW));

                // Players with no target, and players whose target is marked eliminated, see only
                // the timer.
                if (targetUuid != null && !eliminated.contains(targetUuid)) {
                    Player targetPlayer = Bukkit.getPlayer(targetUuid);
                    String targetName = targetPlayer != null ? targetPlayer.getName() : Bukkit.getOfflinePlayer(targetUuid).getName();
                    if (targetName == null) targetName = "Unknown";

                    bar = bar.append(Component.text("  \u2503  ", NamedTextColor.DARK_GRAY))
                            .append(Component.text("Target: ", NamedTextColor.WHITE))
                            .append(Component.text(targetName, NamedTextColor.RED));

                    // Distance is shown only when both are in the same world, truncated to whole
                    // blocks; an offline target shows a name but no distance.
                    if (targetPlayer != null && targetPlayer.getWorld().equals(p.getWorld())) {
                        int dist = (int) p.getLocation().distance(targetPlayer.getLocation());
                        bar = bar.append(Component.text("  |  Distance: ", NamedTextColor.WHITE))
                                .append(Component.text(dist + "m", NamedTextColor.GREEN));
                    } else if (targetPlayer != null) {
                        bar = bar.append(Component.text("  |  Distance: ", NamedTextColor.WHITE))
                                .append(Component.text("different dim", NamedTextColor.GRAY));
                    }
                }

                p.sendActionBar(bar);
            }
        }, 0L, 20L);
    }

    private void endEvent(boolean forced) {
        // When not forced, an event that is already inactive is not ended twice, which matters for
        // delayed end tasks. A stop or a timeout sets INACTIVE just before the call and forces it,
        // so both show the results.
        if (!forced && state == State.INACTIVE) return;
        state = State.INACTIVE;
        if (timerTask != null) { timerTask.cancel(); timerTask = null; }

        // These are cleared before the ranking, so any delayed end task that runs later returns
        // early; kills is kept until the results are built.
        optedIn.clear();
        targets.clear();
        eliminated.clear();

        Bukkit.getOnlinePlayers().forEach(p -> p.sendActionBar(Component.empty()));

        List<Map.Entry<UUID, Integer>> sorted = new ArrayList<>(kills.entrySet());
        // Highest kill count first.
        sorted.sort((a, b) -> b.getValue() - a.getValue());

        int[] bonuses = {5, 4, 3, 2, 1};
        int prevKills = -1;
        int prevBonus = 0;
        String firstPlaceName = null;
        int firstPlaceKills = 0;
        StringBuilder resultMsg = new StringBuilder();

        // Kills [4, 4, 2, 1] give bonuses 5, 5, 3, 2: the tie shares 5, and placed still advances,
        // so the next distinct count gets bonuses[2]. At most five players are ranked.
        for (int i = 0, placed = 0; i < sorted.size() && placed < 5; i++) {
            Map.Entry<UUID, Integer> entry = sorted.get(i);
            // The list is sorted, so the first zero-kill entry means no one after it scored
            // either.
            if (entry.getValue() == 0) break;
            int bonus;
            // Tied kill counts share the same bonus
            if (entry.getValue() == prevKills) {
                bonus = prevBonus;
            } else {
                bonus = placed < bonuses.length ? bonuses[placed] : 0;
                prevBonus = bonus;
                prevKills = entry.getValue();
            }
            if (bonus > 0) {
                // Replaces any earlier bonus for this player. Offline players get the new cap
                // stored here but no heart update now.
                extraCaps.put(entry.getKey(), bonus);
                Player p = Bukkit.getPlayer(entry.getKey());
                if (p != null) {
                    // The player's heart count is applied again under the new cap of 20 + bonus.
                    plugin.getHeartManager().setPlayerHeartsWithMax(p, plugin.getHeartManager().getPlayerHearts(p), 20 + bonus);
                    p.sendMessage(Component.text("Your heart cap has been raised to " + (20 + bonus) + "!", NamedTextColor.GOLD));
                }
                String name = Bukkit.getOfflinePlayer(entry.getKey()).getName();
                if (name == null) name = "Unknown";
                if (placed == 0) { firstPlaceName = name; firstPlaceKills = entry.getValue(); }
                // The shown rank is placed + 1, so tied players appear as consecutive numbers with
                // the same bonus.
                resultMsg.append("#").append(placed + 1).append(" ").append(name)
                        .append(" \u2014 ").append(entry.getValue()).append(" kill").append(entry.getValue() == 1 ? "" : "s")
                        .append(", cap +").append(bonus).append("  ");
            }
            placed++;
        }

        Component titleComp = Component.text("\u2694 Assassins Event Over! \u2694", NamedTextColor.DARK_RED);
        Component subComp = firstPlaceName != null
                ? Component.text("1st: " + firstPlaceName + " (" + firstPlaceKills + " kill" + (firstPlaceKills == 1 ? "" : "s") + ")", NamedTextColor.GOLD)
                : Component.text("No kills recorded.", NamedTextColor.YELLOW);
        Title title = Title.title(titleComp, subComp,
                Title.Times.times(Duration.ofMillis(500), Duration.ofSeconds(6), Duration.ofSeconds(2)));
        Bukkit.getOnlinePlayers().forEach(p -> {
            p.showTitle(title);
            p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 1.2f);
        });

        if (resultMsg.length() > 0) {
            broadcast(Component.text("\u2694 Assassins Event Results: " + resultMsg.toString().stripTrailing(), NamedTextColor.GOLD));
        } else {
            broadcast(Component.text("\u2694 Assassins Event ended with no kills.", NamedTextColor.YELLOW));
        }

        // Cleared last because the ranking above reads it.
        kills.clear();
    }

    private void broadcast(Component msg) {
        Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(msg));
    }

    private String formatTime(int s) {
        // Same h:mm:ss format as elsewhere, e.g. 14399 becomes "3:59:59".
        return String.format("%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }
}
