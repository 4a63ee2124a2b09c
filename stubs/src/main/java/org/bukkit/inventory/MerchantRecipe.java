// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

/** One villager trade and how often it was used since the last restock. */
public class MerchantRecipe {

    private int uses;

    public int getUses() { return uses; }
    public void setUses(int uses) { this.uses = uses; }
}
