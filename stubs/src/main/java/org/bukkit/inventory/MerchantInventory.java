// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.inventory.InventoryType;

/** The trade screen of a villager. */
public class MerchantInventory extends Inventory {

    private final LivingEntity merchant;

    public MerchantInventory(LivingEntity merchant) {
        super(InventoryType.MERCHANT, 3);
        this.merchant = merchant;
    }

    public LivingEntity getMerchant() { return merchant; }
}
