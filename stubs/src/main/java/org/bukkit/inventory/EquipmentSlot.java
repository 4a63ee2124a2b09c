// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
