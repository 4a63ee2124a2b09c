/*
 * Keeps Crafted Hearts out of non-player inventories and out of bundles. It cancels clicks, drags,
 * item moves between inventories and hopper pickups that involve a heart. The click handler sorts
 * the cursor item, the slot item and any number-key hotbar item into hearts and bundles holding
 * hearts, and then cancels when the heart would go into the top inventory.
 */
package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;
import cat.king.lifestealworld.managers.HeartManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BundleMeta;

public class HeartProtectionListener implements Listener {

    private final LifestealWorld plugin;

    public HeartProtectionListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        HeartManager hm = plugin.getHeartManager();

        Inventory top = event.getView().getTopInventory();
        InventoryType topType = top.getType();

        // A view whose top inventory is the player's own has no container to guard.
        if (topType == InventoryType.PLAYER) return;

        // Always allow clicking the crafting output slot
        if (topType == InventoryType.CRAFTING || topType == InventoryType.WORKBENCH) {
            // Raw slot 0 is the result slot in both crafting views. Clicks there return at once,
            // whatever is on the cursor.
            if (event.getRawSlot() == 0) return; // taking crafted result is fine
        }

        ItemStack cursor = event.getCursor();
        ItemStack current = event.getCurrentItem();
        boolean cursorIsHeart = cursor != null && hm.isCraftedHeart(cursor);
        boolean currentIsHeart = current != null && hm.isCraftedHeart(current);
        boolean cursorIsBundleWithHeart = bundleContainsHeart(cursor);
        boolean currentIsBundleWithHeart = bundleContainsHeart(current);

        // A click inside the top inventory that involves a heart is cancelled, including taking a
        // heart out of it.
        boolean clickedTop    = event.getClickedInventory() != null && event.getClickedInventory().equals(top);
        // Number key into top inventory
        boolean numberKeyToTop = false;
        // `getHotbarButton` is -1 unless a number key was pressed, so this check only runs for
        // number-key swaps.
        if (event.getHotbarButton() >= 0 && clickedTop) {
            ItemStack hotbarItem = event.getWhoClicked().getInventory().getItem(event.getHotbarButton());
            if (hotbarItem != null && (hm.isCraftedHeart(hotbarItem) || bundleContainsHeart(hotbarItem))) {
                numberKeyToTop = true;
            }
        }
        // A number key can swap a hotbar heart into an empty slot, so it is checked before this
        // return.
        if (!cursorIsHeart && !currentIsHeart && !cursorIsBundleWithHeart && !currentIsBundleWithHeart && !numberKeyToTop) return;

        // Block putting a heart into a bundle
        if (cursorIsHeart && current != null && current.getType() == Material.BUNDLE) {
            // The bundle checks come before the container checks and apply in either inventory,
            // for a heart dropped onto a bundle or a bundle clicked onto a heart.
            event.setCancelled(true);
            event.getWhoClicked().sendMessage("§cCrafted Hearts cannot be stored in bundles!");
            return;
        }
        if (cursor != null && cursor.getType() == Material.BUNDLE && currentIsHeart) {
            event.setCancelled(true);
            event.getWhoClicked().sendMessage("§cCrafted Hearts cannot be stored in bundles!");
            return;
        }

        // A shift click from the player's inventory moves the item into the open container; with
        // only the player's own 2x2 grid on top, it moves between hotbar and inventory instead.
        boolean shiftClickFromBottom = event.isShiftClick()
                && topType != InventoryType.CRAFTING
                && event.getClickedInventory() != null
                && !event.getClickedInventory().equals(top)
                && (currentIsHeart || currentIsBundleWithHeart);

        // Any of the three cases cancels the click: the slot is in the top inventory, a shift
        // click from below, or a number-key swap carrying a heart.
        if (clickedTop || shiftClickFromBottom || numberKeyToTop) {
            event.setCancelled(true);
            event.getWhoClicked().sendMessage("§cCrafted Hearts cannot be stored in containers!");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        HeartManager hm = plugin.getHeartManager();
        // Only the item that was on the cursor when the drag began is checked.
        if (!hm.isCraftedHeart(event.getOldCursor())) return;

        Inventory top = event.getView().getTopInventory();
        InventoryType topType = top.getType();
        // Dragging within the player's own inventory and 2x2 grid is left alone.
        if (topType == InventoryType.CRAFTING || topType == InventoryType.PLAYER) return;

        int topSize = top.getSize();
        // Raw slots below the top inventory's size belong to it. With a 27-slot chest, raw slot 26
        // is in the chest and 27 is in the player's inventory, so one top slot is enough to cancel
        // the whole drag.
        for (int slot : event.getRawSlots()) {
            if (slot < topSize) {
                event.setCancelled(true);
                event.getWhoClicked().sendMessage("§cCrafted Hearts cannot be stored in containers!");
                return;
            }
        }
    }

    /**
     * Returns false for null, non-bundle items, or meta that is not `BundleMeta`. Otherwise it
     * checks each item directly inside the bundle with `isCraftedHeart`.
     */
    private boolean bundleContainsHeart(ItemStack bundle) {
        if (bundle == null || bundle.getType() != Material.BUNDLE) return false;
        if (bundle.getItemMeta() instanceof BundleMeta meta) {
            HeartManager hm = plugin.getHeartManager();
            return meta.getItems().stream().anyMatch(hm::isCraftedHeart);
        }
        return false;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        HeartManager hm = plugin.getHeartManager();
        // Cancels any heart that one inventory tries to pass to another, such as a hopper feeding
        // a container.
        if (hm.isCraftedHeart(event.getItem())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onHopperPickup(InventoryPickupItemEvent event) {
        HeartManager hm = plugin.getHeartManager();
        // Stops an inventory from picking up a dropped heart item from the ground.
        if (hm.isCraftedHeart(event.getItem().getItemStack())) event.setCancelled(true);
    }
}
