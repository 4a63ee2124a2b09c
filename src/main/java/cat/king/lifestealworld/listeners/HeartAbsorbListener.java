/*
 * Lets a player right-click with a Crafted Heart in the main hand to turn one heart item into one
 * heart. The checks run in a set order: clicking a block whose type name contains SHELF, sneaking,
 * the Purge block, the configured maximum, then the absorb cap. Only if all of them pass is one
 * item taken and `addHearts` called.
 */
package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.ConfigManager;
import cat.king.lifestealworld.managers.HeartManager;

import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class HeartAbsorbListener implements Listener {

    private final LifestealWorld plugin;

    public HeartAbsorbListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    /**
     * Off-hand events return early, so the item handled here is the one in the main hand, and the
     * single-item case can clear that slot.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only handle right click
        if (!event.getAction().isRightClick()) {
            return;
        }

        // Only handle main hand interactions to avoid processing twice
        if (event.getHand() == EquipmentSlot.OFF_HAND) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        if (item == null) {
            return;
        }

        HeartManager hm = plugin.getHeartManager();
        ConfigManager cfg = plugin.getConfigManager();

        // Check if the item is a Crafted Heart
        if (!hm.isCraftedHeart(item)) {
            return;
        }
        Block clickedBlock = event.getClickedBlock();
        // Any block type whose name contains "SHELF" is refused with a message, and the heart item
        // stays unused.
        if (clickedBlock != null && clickedBlock.getType().name().contains("SHELF")) {
            event.setCancelled(true);
            player.sendMessage("§cCrafted Hearts cannot be stored in containers!");
            return;
        }

        // The event is cancelled before the remaining checks, so the item's default right-click
        // action never happens, even when absorbing is refused or the player is sneaking.
        event.setCancelled(true);
        // Sneaking players don't absorb the heart
        if (player.isSneaking()) {
            return;
        }
        // Heart absorbing is blocked during the Purge
        if (plugin.getHeartManager().isPurgeCraftingBlocked()) {
            player.sendMessage("§c☠ Heart absorbing is disabled during the Purge!");
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            return;
        }
        // Check if player is already at max hearts
        int currentHearts = hm.getPlayerHearts(player);
        int maxHearts = cfg.getMaxHearts();
        int absorbCap = cfg.getAbsorbCap();
        // The maximum is checked before the absorb cap. With max 20 and cap 15, a player at 20
        // gets the maximum message, while a player at 15 to 19 gets the cap message.
        if (currentHearts >= maxHearts) {
            player.sendMessage("§cYou are already at the maximum hearts (" + maxHearts + ")!");
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            return;
        }

        if (currentHearts >= absorbCap) {
            player.sendMessage("§cYou cannot absorb hearts above " + absorbCap + " hearts! Kill players to gain more.");
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);
            return;
        }

        // Consume the heart
        if (item.getAmount() > 1) {
            // Lowering the amount on the event's own stack changes the held item directly; a stack
            // of 1 is cleared from the main hand instead.
            item.setAmount(item.getAmount() - 1);
        } else {
            player.getInventory().setItemInMainHand(null);
        }

        // Add the heart
        hm.addHearts(player, 1);

        // The total is read again after `addHearts`, so the message shows the player's real heart
        // count.
        player.sendMessage("§aYou absorbed a Crafted Heart! (" + hm.getPlayerHearts(player) + "/" + maxHearts + " hearts)");
        player.playSound(player.getLocation(), cfg.getSound("absorb-heart"), cfg.getSoundVolume("absorb-heart"), cfg.getSoundPitch("absorb-heart"));
    }
}
