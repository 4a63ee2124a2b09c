// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity.minecart;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class ExplosiveMinecart extends Entity {

    public ExplosiveMinecart(Location location) {
        super(location);
    }
}
