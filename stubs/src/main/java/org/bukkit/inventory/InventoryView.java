// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** An open inventory screen: the top inventory over the player's own inventory. */
public class InventoryView {

    private final Inventory top;
    private final Player player;

    public InventoryView(Inventory top, Player player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public Player getPlayer() { return player; }
}
