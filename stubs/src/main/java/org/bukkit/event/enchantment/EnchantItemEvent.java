// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Event;

/** An item enchanted at a table; listeners may change the enchantments it gets. */
public class EnchantItemEvent extends Event {

    /**
     * Unlike Bukkit's EnchantItemEvent, this stub's event cannot be cancelled.
     */
    private final Map<Enchantment, Integer> enchantsToAdd;

    public EnchantItemEvent(Map<Enchantment, Integer> enchantsToAdd) {
        this.enchantsToAdd = enchantsToAdd;
    }

    public Map<Enchantment, Integer> getEnchantsToAdd() { return enchantsToAdd; }
}
