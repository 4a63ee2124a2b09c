// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import org.bukkit.Location;

public class EnderDragon extends LivingEntity {

    public EnderDragon(Location location) {
        super(location);
    }
}
