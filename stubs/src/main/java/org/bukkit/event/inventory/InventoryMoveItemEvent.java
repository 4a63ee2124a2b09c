// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** A hopper or similar block moving an item between inventories. */
public class InventoryMoveItemEvent extends Event implements Cancellable {

    private final ItemStack item;
    private boolean cancelled;

    public InventoryMoveItemEvent(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
