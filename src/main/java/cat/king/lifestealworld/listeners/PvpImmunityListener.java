package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.PvpImmunityManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Grants PvP immunity on a player's first join, blocks hits on immune players, and ends the
 * immunity of a player who attacks someone.
 */
public class PvpImmunityListener implements Listener {

    private final LifestealWorld plugin;

    public PvpImmunityListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    /**
     * hasPlayedBefore is false only on a player's very first join, so rejoining never grants
     * immunity again.
     */
    @EventHandler
    public void onFirstJoin(PlayerJoinEvent event) {
        // The manager checks whether immunity is enabled and shows the countdown.
        if (!event.getPlayer().hasPlayedBefore()) {
            plugin.getPvpImmunityManager().grantImmunity(event.getPlayer());
        }
    }

    /**
     * With ignoreCancelled, a hit another handler already cancelled neither sends the message nor
     * ends the attacker's immunity.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerHit(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player target)) return;
        // Only direct player-on-player hits count; for a projectile the damager is the projectile,
        // so shots are not handled here.
        if (!(event.getDamager() instanceof Player attacker)) return;
        PvpImmunityManager immunity = plugin.getPvpImmunityManager();

        // The target is checked first. When both players are immune, the hit is cancelled and the
        // attacker keeps their immunity.
        if (immunity.isImmune(target.getUniqueId())) {
            event.setCancelled(true);
            attacker.sendMessage("§c" + target.getName() + " has PvP immunity!");
            return;
        }
        // Attacking gives up the attacker's own protection.
        if (immunity.isImmune(attacker.getUniqueId())) {
            immunity.removeImmunity(attacker.getUniqueId());
        }
    }
}
