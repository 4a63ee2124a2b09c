// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.enchantment;

import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's PrepareItemEnchantEvent, this stub's event cannot be cancelled.
 */
public class PrepareItemEnchantEvent extends Event {

    private final EnchantmentOffer[] offers;

    public PrepareItemEnchantEvent(EnchantmentOffer[] offers) {
        this.offers = offers;
    }

    public EnchantmentOffer[] getOffers() { return offers; }
}
