// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH }
