// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.entity;

import java.util.Collection;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PotionSplashEvent extends Event implements Cancellable {

    private final ThrownPotion potion;
    private final Collection<LivingEntity> affected;
    private boolean cancelled;

    public PotionSplashEvent(ThrownPotion potion, Collection<LivingEntity> affected) {
        this.potion = potion;
        this.affected = affected;
    }

    public ThrownPotion getPotion() { return potion; }
    /**
     * Gives the held collection itself; Bukkit returns a new list.
     */
    public Collection<LivingEntity> getAffectedEntities() { return affected; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
