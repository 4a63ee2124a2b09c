// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player about to go through a portal. */
public class PlayerPortalEvent extends PlayerTeleportEvent {

    public PlayerPortalEvent(Player player, TeleportCause cause) {
        super(player, cause);
    }
}
