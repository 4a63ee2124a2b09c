// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.inventory;

/**
 * This stub has only four of Bukkit's inventory types.
 */
public enum InventoryType { PLAYER, CRAFTING, WORKBENCH, MERCHANT }
