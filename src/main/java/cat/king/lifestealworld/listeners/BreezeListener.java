package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Breeze;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Doubles Breeze kill rewards when enabled in the config: every drop stack
 * (capped at its max stack size) and the dropped XP.
 */
public class BreezeListener implements Listener {

    private final LifestealWorld plugin;

    public BreezeListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBreezeKill(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Breeze)) return;
        if (!plugin.getConfigManager().isBreezeLootDoubled()) return;

        // Double every drop stack
        List<ItemStack> drops = event.getDrops();
        // The stacks are rebuilt into a new list and swapped in, so the drops list is not changed
        // while it is iterated.
        List<ItemStack> doubled = new ArrayList<>();
        for (ItemStack drop : drops) {
            ItemStack copy = drop.clone();
            // Example: 3 breeze rods become 6; a stack of 40 with max 64 becomes 64, not 80.
            copy.setAmount(Math.min(copy.getAmount() * 2, copy.getMaxStackSize()));
            doubled.add(copy);
        }
        drops.clear();
        drops.addAll(doubled);

        // Double XP
        event.setDroppedExp(event.getDroppedExp() * 2);
    }
}
