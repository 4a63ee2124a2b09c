package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.AssassinsEventManager;
import cat.king.lifestealworld.managers.ConfigManager;
import cat.king.lifestealworld.managers.HeartManager;

import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class KillListener implements Listener {

    private final LifestealWorld plugin;

    public KillListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Only handle player vs player kills
        if (killer == null || killer == victim) {
            return;
        }

        ConfigManager cfg = plugin.getConfigManager();
        HeartManager hm = plugin.getHeartManager();
        // Check if PvP is disabled during grace period
        if (plugin.getGracePeriodManager().isPvpDisabled()) {
            return;
        }

        // Check if victim has PvP immunity
        if (plugin.getPvpImmunityManager().isImmune(victim.getUniqueId())) {
            return;
        }
        // Assassin's Eliminations: skip normal heart-steal mechanic if this
        // fight involves an opted-in player.
        AssassinsEventManager assassins = plugin.getAssassinsEventManager();
        if (assassins.getState() == AssassinsEventManager.State.RUNNING) {
            UUID killerUuid = killer.getUniqueId();
            UUID victimUuid = victim.getUniqueId();
            boolean killerInEvent = assassins.getOptedIn().contains(killerUuid);
            boolean victimInEvent = assassins.getOptedIn().contains(victimUuid);

            // In the event, opted-in kills are handled by the assassins listeners; only
            // elimination at the minimum still applies here.
            if (killerInEvent || victimInEvent) {
                // Still apply elimination when victim is at minimum hearts globally
                int victimHearts = hm.getPlayerHearts(victim);
                int min = plugin.getWeekManager().getEffectiveMinHearts();
                if (victimHearts <= min && cfg.isEliminationEnabled()) {
                    handleElimination(victim, cfg);
                }
                return;
            }
        }
        // Get victim's hearts
        int victimHearts = hm.getPlayerHearts(victim);
        int min = plugin.getWeekManager().getEffectiveMinHearts();

        // Check if victim is at minimum hearts
        if (victimHearts <= min) {
            // Victim is at minimum, killer doesn't gain heart
            killer.sendMessage(cfg.getMessage("killer-no-steal", "%player%", victim.getName()));

            // Check for elimination
            if (cfg.isEliminationEnabled()) {
                handleElimination(victim, cfg);
            }
            return;
        }

        // Transfer heart - victim always loses a heart
        hm.removeHearts(victim, 1);

        // Killer gains a heart
        hm.addHearts(killer, 1);

        // Messages
        killer.sendMessage(cfg.getMessage("killer-gained", "%player%", victim.getName()));
        victim.sendMessage(cfg.getMessage("victim-lost", "%player%", killer.getName()));

        // Play steal sound
        killer.playSound(killer.getLocation(), cfg.getSound("kill-steal"), cfg.getSoundVolume("kill-steal"), cfg.getSoundPitch("kill-steal"));

    }

    /**
     * Handles elimination of a player who died at minimum hearts.
     *
     * @param victim the player who should be eliminated
     * @param cfg    the ConfigManager for getting mode and messages
     */
    private void handleElimination(Player victim, ConfigManager cfg) {
        String mode = cfg.getEliminationMode();
        String message = cfg.getEliminationMessage();

        // The mode is matched exactly and is case-sensitive; any other value only logs a warning
        // and leaves the player alone.
        switch (mode) {
            case "ban":
                // Delay by 1 second
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    // Ban the player using Minecraft's built-in ban system
                    plugin.getServer().getBanList(BanList.Type.NAME).addBan(
                            victim.getName(),
                            message,
                            null, // null = permanent ban
                            "LifestealWorld");
                    victim.kickPlayer(message);
                }, 20L);
                break;

            case "kick":
                // Delay by 1 second
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    // Just kick the player with the configured message
                    victim.kickPlayer(message);
                }, 20L);
                break;

            case "spectator":
                // Delay, then re-check hearts before switching to spectator
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    // Hearts are read again because they may change during the delay; the player
                    // is only made a spectator if still at or below the minimum.
                    int hearts = plugin.getHeartManager().getPlayerHearts(victim);
                    int min = plugin.getWeekManager().getEffectiveMinHearts();

                    // Only set spectator if victim is still at elimination level
                    if (hearts <= min) {
                        victim.setGameMode(GameMode.SPECTATOR);
                        victim.sendMessage(message);
                    }
                }, 20L); // Delay by 1 second
                break;

            default:
                plugin.getLogger().warning("Unknown elimination mode: " + mode);
                break;
        }
    }
}
