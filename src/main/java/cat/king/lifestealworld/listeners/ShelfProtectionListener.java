package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.HeartManager;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Keeps Crafted Hearts off shelves. Using a shelf swaps the main-hand item with a shelf slot, and a
 * powered shelf swaps the hotbar's rightmost slots, so a heart anywhere in the hotbar blocks it.
 */
public class ShelfProtectionListener implements Listener {

    private final LifestealWorld plugin;

    public ShelfProtectionListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    // Skips clicks HeartAbsorbListener already refused, so the player is told only once.
    @EventHandler(ignoreCancelled = true)
    public void onShelfUse(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // Only the main hand event, so one click is handled once.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;
        Block block = event.getClickedBlock();
        // The match is by name, so every material whose name contains SHELF counts, bookshelves
        // included.
        if (block == null || !block.getType().name().contains("SHELF")) return;

        Player player = event.getPlayer();
        HeartManager hm = plugin.getHeartManager();
        // Slots 0 to 8 are the hotbar. A heart in slot 9 or above does not block the shelf.
        for (int slot = 0; slot <= 8; slot++) {
            if (hm.isCraftedHeart(player.getInventory().getItem(slot))) {
                event.setCancelled(true);
                player.sendMessage("§cCrafted Hearts cannot be stored in containers!");
                // Returns on the first heart found, so one click gives at most one message.
                return;
            }
        }
    }
}
