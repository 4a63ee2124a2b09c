// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** A crafting table: the result in raw slot 0, then the 3x3 grid. */
public class CraftingInventory extends Inventory {

    private ItemStack result;

    public CraftingInventory() {
        super(InventoryType.WORKBENCH, 10);
    }

    /**
     * This stub keeps the result apart from slot 0, while in Bukkit getItem(0) gives the result.
     */
    public ItemStack getResult() { return result; }
    public void setResult(ItemStack result) { this.result = result; }
}
