// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit's CreatureSpawnEvent, this stub's event cannot be cancelled.
 */
public class CreatureSpawnEvent extends Event {

    private final LivingEntity entity;

    public CreatureSpawnEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() { return entity; }
}
