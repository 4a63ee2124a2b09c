// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ThrownPotion extends Entity {

    private final ItemStack item;

    public ThrownPotion(Location location, ItemStack item) {
        super(location);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
}
