// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS }
