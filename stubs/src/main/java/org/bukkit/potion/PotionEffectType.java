// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.potion;

public enum PotionEffectType { WITHER, STRENGTH, INVISIBILITY }
