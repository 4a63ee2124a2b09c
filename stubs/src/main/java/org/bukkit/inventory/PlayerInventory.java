// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** A player's 36 storage slots; 0-8 are the hotbar and the main hand holds slot 0. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(InventoryType.PLAYER, 36);
    }

    /**
     * This stub always uses slot 0, while Paper uses the selected hotbar slot.
     */
    public ItemStack getItemInMainHand() { return getItem(0); }
    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
