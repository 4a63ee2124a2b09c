// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.player;

import org.bukkit.World;
import org.bukkit.entity.Player;

/** A player now in another world than before. */
public class PlayerChangedWorldEvent extends PlayerEvent {

    private final World from;

    public PlayerChangedWorldEvent(Player player, World from) {
        super(player);
        this.from = from;
    }

    public World getFrom() { return from; }
}
