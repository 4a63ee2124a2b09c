// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {

    private PotionType basePotionType;

    public PotionType getBasePotionType() { return basePotionType; }
    public void setBasePotionType(PotionType type) { basePotionType = type; }
}
