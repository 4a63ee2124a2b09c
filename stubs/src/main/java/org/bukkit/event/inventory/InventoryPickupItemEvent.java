// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.inventory;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A hopper picking up an item lying in the world. */
public class InventoryPickupItemEvent extends Event implements Cancellable {

    private final Item item;
    private boolean cancelled;

    public InventoryPickupItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
