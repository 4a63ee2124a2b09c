// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit;

/**
 * No CREATIVE here, unlike Paper.
 */
public enum GameMode { SURVIVAL, ADVENTURE, SPECTATOR }
