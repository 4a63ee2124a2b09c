package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.AdvancementHuntManager;
import cat.king.lifestealworld.managers.HeartManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Sets up each joining player's hearts, immunity, scavenger and advancement-hunt state, and saves
 * hearts again on quit.
 */
public class PlayerJoinListener implements Listener {
    
    private final LifestealWorld plugin;
    
    public PlayerJoinListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        HeartManager hm = plugin.getHeartManager();
        // A false return means no saved data, so this player is treated as new and given the
        // configured starting hearts.
        boolean hadSavedData = hm.loadHearts(player);
        if (!hadSavedData) {
            int startingHearts = plugin.getConfigManager().getStartingHearts();
            hm.setPlayerHearts(player, startingHearts);
            plugin.getLogger().info("Initialized hearts for new player: " + player.getName() + " (" + startingHearts + " hearts)");
        }
        // Runs after hearts are set, so immunity and hunt state attach to a player whose hearts
        // are already loaded or initialized.
        plugin.getPvpImmunityManager().resumeIfImmune(player);
        plugin.getScavengerHuntManager().initPlayer(player);
        // Advancement Hunt: join mid-session — wipe and register them
        if (plugin.getAdvancementHuntManager().getState() == AdvancementHuntManager.State.RUNNING) {
            plugin.getAdvancementHuntManager().wipeAndRegisterPlayer(player);
        }
    }
    
    /**
     * Handle player leaving the server
     * Saves their hearts immediately
     * Cleans up Assassin's Event data if needed
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        // Save hearts immediately when player leaves
        plugin.getHeartManager().saveHearts(player);
        
        // Clean up Assassin's Event data if player has it active
        plugin.getAssassinsEventManager().handleDisconnect(player);
    }
}
