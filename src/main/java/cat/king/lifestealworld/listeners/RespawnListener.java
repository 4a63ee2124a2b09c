package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.HeartManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Restores a player's saved hearts after respawn.
 *
 * Uses a delayed task so the respawn has finished processing,
 * then applies the saved data via HeartManager.loadHearts().
 * If no data exists, initializes starting hearts.
 */
public class RespawnListener implements Listener {

    private final LifestealWorld plugin;

    public RespawnListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    /**
     * On respawn, schedule a delayed task to restore the player's saved
     * heart data (and apply starting hearts if none exists).
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        HeartManager hm = plugin.getHeartManager();

        // Delay by 1 tick: vanilla respawn logic should finish first
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Re-apply saved heart data
            boolean loaded = hm.loadHearts(player);
            // If no saved data, set starting hearts
            if (!loaded) {
                // Fallback for a player with no saved data, the same rule the join listener uses.
                int startingHearts = plugin.getConfigManager().getStartingHearts();
                hm.setPlayerHearts(player, startingHearts);
            }
        }, 1L);
    }
}
