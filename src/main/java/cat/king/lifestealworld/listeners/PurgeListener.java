package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.PurgeManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Handles purge-specific gameplay mechanics:
 *
 * Stage 2 - Wither effect in the Nether (via world-change events).
 * Purge ban - schedules a name ban 20 ticks after death when hearts &lt;= 1.
 * Stage 2 - End portal blocked (PlayerPortalEvent).
 */
public class PurgeListener implements Listener {

    private final LifestealWorld plugin;

    /** Players whose ban-task has been scheduled but not yet executed. */
    private final Set<UUID> banPending = new HashSet<>();

    public PurgeListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    // -------------------------------------------------------------------------
    // Purge ban
    // -------------------------------------------------------------------------

    /**
     * 20 ticks after death, if the purge is active and the victim has at most 1 heart,
     * ban them by name and kick them.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        PurgeManager purge = plugin.getPurgeManager();

        // Purge bonus: move extra hearts from the victim to the killer
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        // The bonus applies only to a real player kill while the purge is active; self-kills and
        // environmental deaths get nothing.
        if (purge.isActive() && killer != null && killer != victim) {
            boolean gracePeriodActive = plugin.getGracePeriodManager().isPvpDisabled();
            boolean victimImmune = plugin.getPvpImmunityManager().isImmune(victim.getUniqueId());
            boolean isAssassinKill = plugin.getAssassinsEventManager().isValidAssassinKill(killer, victim);
            // Grace-period, immune-victim and assassin kills are excluded, so those deaths
            // transfer no extra hearts here.
            if (!gracePeriodActive && !victimImmune && !isAssassinKill) {
                // The first heart per kill is not moved here, so only the surplus is. With 3
                // hearts per kill, up to 2 more move from victim to killer; the killer gains only
                // what the victim lost, so a victim at the minimum gives nothing.
                int extra = purge.getHeartsPerKill() - 1;
                if (extra > 0) {
                    int lost = plugin.getHeartManager().removeHearts(victim, extra);
                    plugin.getHeartManager().addHearts(killer, lost);
                }
            }
        }

        // The ban check below reads hearts after the bonus transfer above, so that transfer can
        // push a victim down to the ban threshold.
        if (!purge.isActive()) return;

        int hearts = plugin.getHeartManager().getPlayerHearts(victim);
        // add() returns false if a ban is already pending, so repeated deaths within the 20-tick
        // window schedule only one ban.
        if (hearts <= 1 && banPending.add(victim.getUniqueId())) {
            final String banMsg = plugin.getConfigManager().getPurgeBanMessage();
            // The message is read now, so a config change during the delay does not alter this
            // ban.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                banPending.remove(victim.getUniqueId());
                // The ban is by name, not UUID, and carries no expiry date.
                plugin.getServer().getBanList(BanList.Type.NAME)
                        .addBan(victim.getName(), banMsg, null, "LifestealWorld Purge");
                victim.kickPlayer(banMsg);
            }, 20L);
        }
    }

    // -------------------------------------------------------------------------
    // Stage 2 - End blocked
    // -------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPortal(PlayerPortalEvent event) {
        PurgeManager purge = plugin.getPurgeManager();
        // Only Stage 2 of an active purge seals the End; other stages and portal types pass
        // through.
        if (!purge.isActive() || purge.getStage() != 2) return;

        if (event.getCause() == PlayerTeleportEvent.TeleportCause.END_PORTAL) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("\u00a7c\u2620 The End is sealed during Purge Stage 2!");
        }
    }

    // -------------------------------------------------------------------------
    // Stage 2 - Wither in Nether
    // -------------------------------------------------------------------------

    /**
     * Applies Wither when a player enters the Nether and removes it when they leave,
     * but only while Stage 2 is active.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        PurgeManager purge = plugin.getPurgeManager();
        // Outside Stage 2, world changes leave Wither alone, so an effect applied earlier is not
        // removed here.
        if (!purge.isActive() || purge.getStage() != 2) return;

        Player player = event.getPlayer();
        World newWorld = player.getWorld();
        World oldWorld = event.getFrom();

        // Entering the Nether takes priority; a move from Nether to Nether reapplies rather than
        // removes.
        if (newWorld.getEnvironment() == World.Environment.NETHER) {
            purge.applyWither(player);
        } else if (oldWorld.getEnvironment() == World.Environment.NETHER) {
            purge.removeWither(player);
        }
    }
}
