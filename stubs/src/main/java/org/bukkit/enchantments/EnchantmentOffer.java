// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.enchantments;

/** One slot an enchanting table offers. */
public class EnchantmentOffer {

    private final Enchantment enchantment;
    private int level;

    public EnchantmentOffer(Enchantment enchantment, int level) {
        this.enchantment = enchantment;
        this.level = level;
    }

    public Enchantment getEnchantment() { return enchantment; }
    public int getEnchantmentLevel() { return level; }
    public void setEnchantmentLevel(int level) { this.level = level; }
}
