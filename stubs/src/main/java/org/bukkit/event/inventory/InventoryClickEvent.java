// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click in an open inventory view. Raw slots count the top inventory first; hotbarButton is the
 * number key pressed (0-8) or -1.
 */
public class InventoryClickEvent extends Event implements Cancellable {

    private final InventoryView view;
    private final Inventory clickedInventory;
    private final int rawSlot;
    private final ItemStack cursor;
    private final ItemStack currentItem;
    private final boolean shiftClick;
    private final int hotbarButton;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int rawSlot, ItemStack cursor,
                               ItemStack currentItem, boolean shiftClick, int hotbarButton) {
        this.view = view;
        this.clickedInventory = clickedInventory;
        this.rawSlot = rawSlot;
        this.cursor = cursor;
        this.currentItem = currentItem;
        this.shiftClick = shiftClick;
        this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public Inventory getClickedInventory() { return clickedInventory; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCursor() { return cursor; }
    public ItemStack getCurrentItem() { return currentItem; }
    public boolean isShiftClick() { return shiftClick; }
    public int getHotbarButton() { return hotbarButton; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
