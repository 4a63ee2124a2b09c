package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tracks every player's cumulative damage to the Ender Dragon and displays
 * the current top damager in an action bar.
 *
 * <p>Lifecycle:
 * <ol>
 *   <li>{@link #startTracking()} clears any previous data and starts the
 *       update task.</li>
 *   <li>{@link #recordDamage(Player, double)} accumulates the damage a player
 *       deals to the dragon.</li>
 *   <li>Every second the action bar is refreshed with the current leader.</li>
 *   <li>{@link #onDragonDeath()} cancels the update task and clears the data.</li>
 * </ol></p>
 */
public class DragonDamageManager {

    private final LifestealWorld plugin;
    private final Map<UUID, Double> damageMap = new HashMap<>();
    private UUID topDamagerUuid = null;
    private BukkitTask actionBarTask = null;
    private boolean dragonAlive = false;

    public DragonDamageManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    /**
     * Starts tracking dragon damage.
     * Clears all previous data and starts the action-bar update task.
     */
    public void startTracking() {
        // Damage from any earlier fight is discarded so a new dragon starts with no leader.
        damageMap.clear();
        topDamagerUuid = null;
        dragonAlive = true;
        startActionBarTask();
    }

    /**
     * Resumes dragon tracking without clearing existing data if an Ender Dragon
     * exists in any End world.
     */
    public void resumeIfDragonAlive() {
        // Only End worlds are searched, and the first dragon found is enough; damage already in
        // the map is kept.
        for (World world : Bukkit.getWorlds()) {
            if (world.getEnvironment() != World.Environment.THE_END) continue;
            for (Entity entity : world.getEntities()) {
                if (entity instanceof EnderDragon) {
                    dragonAlive = true;
                    startActionBarTask();
                    return;
                }
            }
        }
    }

    /**
     * Records damage dealt by a player to the Ender Dragon.
     *
     * @param player the player who dealt the damage
     * @param amount the amount of damage
     */
    public void recordDamage(Player player, double amount) {
        // Damage arriving while no fight is tracked is ignored, including after onDragonDeath.
        if (!dragonAlive) return;
        damageMap.merge(player.getUniqueId(), amount, Double::sum);
        // The leader is recomputed over the whole map on every hit; with equal totals max picks
        // one of them with no defined preference.
        updateTopDamager();
    }

    /**
     * Returns the UUID of the player who has dealt the most damage to the dragon,
     * or {@code null} if no damage has been recorded.
     */
    public UUID getTopDamager() {
        return topDamagerUuid;
    }

    /**
     * Stops tracking. Called when the dragon dies.
     */
    public void onDragonDeath() {
        dragonAlive = false;
        if (actionBarTask != null) {
            actionBarTask.cancel();
        }
        // Sending an empty component clears the bar left by the last refresh.
        Bukkit.getOnlinePlayers().forEach(p -> p.sendActionBar(Component.empty()));
        damageMap.clear();
        topDamagerUuid = null;
    }

    // ═════════════════════════════════════════
    // INTERNAL
    // ═════════════════════════════════════════

    private void updateTopDamager() {
        topDamagerUuid = damageMap.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(null);
    }

    private void startActionBarTask() {
        // Cancelling any earlier task keeps a single refresh loop when tracking starts or resumes
        // more than once.
        if (actionBarTask != null) {
            actionBarTask.cancel();
        }
        // First run is immediate and then every 20 ticks, once per second.
        actionBarTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!dragonAlive) return;

            Component bar;
            if (topDamagerUuid == null) {
                bar = Component.text("🐉 Top Dragon Damage: ", NamedTextColor.RED)
                        .append(Component.text("No damage dealt yet", NamedTextColor.DARK_RED));
            } else {
                Player top = Bukkit.getPlayer(topDamagerUuid);
                // An offline leader still shows by name when the server knows it, else "Unknown".
                String name = top != null ? top.getName()
                        : (Bukkit.getOfflinePlayer(topDamagerUuid).getName() != null
                        ? Bukkit.getOfflinePlayer(topDamagerUuid).getName() : "Unknown");
                double dmg = damageMap.getOrDefault(topDamagerUuid, 0.0);
                bar = Component.text("🐉 Top Dragon Damage: ", NamedTextColor.RED)
                        .append(Component.text(name, NamedTextColor.DARK_RED))
                        .append(Component.text(" (" + String.format("%.1f", dmg) + " dmg)", NamedTextColor.RED));
            }

            Bukkit.getOnlinePlayers().forEach(p -> p.sendActionBar(bar));
        }, 0L, 20L);
    }
}
