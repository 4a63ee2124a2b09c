// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

/** Item and block types, each with the stack size of its item. */
public enum Material {
    AIR(64),
    NETHER_STAR(64), TRIAL_KEY(64), GHAST_TEAR(64), ENDER_EYE(64),
    MACE(1), HEAVY_CORE(64), DRAGON_EGG(64), BREEZE_ROD(64),
    END_PORTAL_FRAME(64), OAK_SHELF(64), BUNDLE(1), POTION(1),
    NETHERITE_HELMET(1), NETHERITE_CHESTPLATE(1), NETHERITE_LEGGINGS(1), NETHERITE_BOOTS(1),
    NETHERITE_SWORD(1), NETHERITE_AXE(1),
    RECOVERY_COMPASS(64), ECHO_SHARD(64), GOAT_HORN(1), BRUSH(1), SUSPICIOUS_STEW(1),
    MUSIC_DISC_5(1), SNIFFER_EGG(64), FLOW_BANNER_PATTERN(1), TOTEM_OF_UNDYING(1),
    HEART_OF_THE_SEA(64), NAUTILUS_SHELL(64), ENCHANTED_GOLDEN_APPLE(64), PHANTOM_MEMBRANE(64),
    DISC_FRAGMENT_5(64), GLOW_INK_SAC(64), OMINOUS_BOTTLE(64), WARPED_FUNGUS_ON_A_STICK(1),
    RESPAWN_ANCHOR(64), PIGLIN_BANNER_PATTERN(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() { return maxStackSize; }
}
