package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.LocatorBarEventManager;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;

/**
 * Keeps the LOCATOR_BAR game rule enabled in every loaded world whenever
 * it needs to be on (Locator Bar event, Purge stage 2, or Final Reckoning),
 * re-applying it each time a player changes world.
 */
public class LocatorBarOverrideListener implements Listener {

    private final LifestealWorld plugin;

    public LocatorBarOverrideListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // Nothing is done when no mode needs the bar; the rule is not switched off here.
        if (!locatorShouldBeOn()) return;
        // All loaded worlds are set, not only the one just entered, so worlds loaded since the
        // last change are covered too.
        for (World w : Bukkit.getWorlds()) {
            w.setGameRule(GameRule.LOCATOR_BAR, true);
        }
    }

    private boolean locatorShouldBeOn() {
        return plugin.getLocatorBarEventManager().getState() == LocatorBarEventManager.State.RUNNING
                || (plugin.getPurgeManager().isActive()
                    && plugin.getPurgeManager().getStage() == 2)
                || plugin.getFinalReckoningManager().isActive();
    }
}
