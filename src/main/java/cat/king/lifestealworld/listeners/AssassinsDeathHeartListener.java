package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.AssassinsEventManager;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Priority: LOWEST, so the victim's hearts are read before KillListener and AssassinsKillListener
 * take theirs; their clamp to max-hearts would otherwise hide the excess.
 * <p>
 * When an EXTRA-HEARTS participant is killed by a player:
 *   1. Remove their extra cap and clamp them to the base 20 hearts.
 *   2. If they had more than 20 hearts:
 *          a. If the killer is under their own max (20 + extra cap),
 *             add the excess (capped at killer max) to the killer.
 *          b. If the killer is already at their max, the whole excess
 *             is given as Crafted Hearts.
 */
public class AssassinsDeathHeartListener implements Listener {

    private final LifestealWorld plugin;

    public AssassinsDeathHeartListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller(); // null if environmental death

        if (killer == null) return;
        if (plugin.getGracePeriodManager().isPvpDisabled()) return;
        if (plugin.getPvpImmunityManager().isImmune(victim.getUniqueId())) return;

        UUID victimUuid = victim.getUniqueId();
        AssassinsEventManager mgr = plugin.getAssassinsEventManager();

        // Only run for EXTRA-HEARTS participants
        if (!mgr.hasExtraCap(victimUuid)) return;

        int victimHearts = plugin.getHeartManager().getPlayerHearts(victim);

        // --- Zero the victim's extra cap and clamp to base 20 ---
        mgr.getExtraCaps().remove(victimUuid);
        // The victim's heart count is read before the clamp; once clamped to 20 the overflow could
        // no longer be computed.
        plugin.getHeartManager().setPlayerHearts(victim, Math.min(victimHearts, 20));

        if (victimHearts <= 20) return; // no excess

        // Example: a victim at 27 hearts gives an overflow of 7.
        int overflow = victimHearts - 20;

        // --- Give the excess to the killer, up to their own max ---
        int killerMax = 20 + mgr.getExtraCap(killer.getUniqueId());
        int killerHearts = plugin.getHeartManager().getPlayerHearts(killer);
        // Example: killer max 25, killer at 22, so canGain is 3; with overflow 7 the killer gains
        // only 3 and the remaining 4 are not paid out.
        int canGain = killerMax - killerHearts;

        if (canGain > 0) {
            int gain = Math.min(overflow, canGain);
            // Only the part that fits is added here; any remainder beyond canGain is dropped, not
            // turned into items.
            plugin.getHeartManager().setPlayerHeartsWithMax(killer, killerHearts + gain, killerMax);
        } else {
            // Killer is full; give all as hearts
            dropAsHearts(killer, overflow);
        }
    }

    /**
     * Adds count hearts as one stack through addItem; the map it returns holds the leftovers,
     * which are dropped at the recipient's feet.
     */
    private void dropAsHearts(Player recipient, int count) {
        // Give as Crafted Hearts; whatever doesn't fit drops at the recipient's location
        ItemStack item = plugin.getHeartManager().createHeartItem(count);
        recipient.getInventory().addItem(item)
                .forEach((k, v) -> recipient.getWorld().dropItemNaturally(recipient.getLocation(), v));
    }
}
