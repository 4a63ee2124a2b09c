// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import org.bukkit.Location;

/** An arrow or other shot or thrown entity, with the entity that launched it. */
public class Projectile extends Entity {

    private final Entity shooter;

    public Projectile(Location location, Entity shooter) {
        super(location);
        this.shooter = shooter;
    }

    /**
     * This stub returns an Entity, while Paper returns a ProjectileSource, which can also be a
     * dispenser block.
     */
    public Entity getShooter() { return shooter; }
}
