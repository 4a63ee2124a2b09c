package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.AssassinsEventManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Priority: HIGH.
 * <p>
 * Behaviour:
 *   - Valid Assassin kill  → handleKill(killer, victim)
 *   - Any other death of an opted-in player → handleDeath(victim)
 *     (covers PvP to non-assassins, environmental, void, etc.)
 */
public class AssassinsKillListener implements Listener {

    private final LifestealWorld plugin;

    public AssassinsKillListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        AssassinsEventManager mgr = plugin.getAssassinsEventManager();

        // Opted-in players are tracked only while the event runs; outside RUNNING every death is
        // ignored here.
        if (mgr.getState() != AssassinsEventManager.State.RUNNING) return;

        // Only care about victims who are opted in
        if (!mgr.getOptedIn().contains(victim.getUniqueId())) return;

        Player killer = victim.getKiller();

        // A null killer (environment, void) falls through to handleDeath, as does any kill that
        // isValidAssassinKill rejects.
        if (killer != null && mgr.isValidAssassinKill(killer, victim)) {
            mgr.handleKill(killer, victim);
        } else {
            // Death for any other reason (or not a valid assassin kill)
            mgr.handleDeath(victim);
        }
    }
}
