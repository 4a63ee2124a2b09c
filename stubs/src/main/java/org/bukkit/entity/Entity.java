// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final UUID uniqueId;
    private Location location;

    public Entity(Location location) {
        this(location, UUID.randomUUID());
    }

    protected Entity(Location location, UUID uniqueId) {
        this.location = location;
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() { return uniqueId; }
    /**
     * This returns the stored Location itself, not a copy as Paper does.
     */
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location destination) {
        location = destination;
        return true;
    }
}
