// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.block;

public enum Action {
    /**
     * This stub lacks Bukkit's LEFT_CLICK_BLOCK and PHYSICAL actions.
     */
    LEFT_CLICK_AIR, RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK;

    public boolean isRightClick() { return this == RIGHT_CLICK_AIR || this == RIGHT_CLICK_BLOCK; }
}
