// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** An entity with health (max health base 20), potion effects and the player who last hit it. */
public class LivingEntity extends Entity {

    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;
    private Player killer;

    public LivingEntity(Location location) {
        super(location);
    }

    protected LivingEntity(Location location, UUID uniqueId) {
        super(location, uniqueId);
    }

    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }
    public double getHealth() { return health; }
    /**
     * There is no range check and no death at zero here; Paper throws for a value outside 0 to max
     * health.
     */
    public void setHealth(double health) { this.health = health; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }

    /**
     * Effects never run out here.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
}
