// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import org.bukkit.Location;

public class Breeze extends LivingEntity {

    public Breeze(Location location) {
        super(location);
    }
}
