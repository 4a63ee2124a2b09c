// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.enchantments;

public enum Enchantment { UNBREAKING, POWER, SHARPNESS, PROTECTION }
