package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Strength 2 Override Listener
 * 
 * Replaces the Strength II potion effect with one of the configured duration.
 * This listener detects when a player drinks or is splashed by a Strength II potion
 * and adjusts the effect duration accordingly.
 */
public class StrengthPotionListener implements Listener {

    private final LifestealWorld plugin;

    public StrengthPotionListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    /**
     * Handle drinkable potion consumption
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerDrinkPotion(PlayerItemConsumeEvent event) {
        if (!plugin.getConfigManager().isStrength2OverrideEnabled()) {
            return;
        }

        ItemStack item = event.getItem();
        if (!isStrength2Potion(item)) {
            return;
        }

        final Player player = event.getPlayer();
        final int ticks = plugin.getConfigManager().getStrength2DurationTicks();
        // Schedule the effect adjustment for next tick to ensure it's applied after the original
        new BukkitRunnable() {
            @Override
            public void run() {
                applyStrength2(player, ticks);
            }
        }.runTaskLater(plugin, 1L);
    }

    /**
     * Handle splash potions
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPotionSplash(PotionSplashEvent event) {
        if (!plugin.getConfigManager().isStrength2OverrideEnabled()) {
            return;
        }
        
        ItemStack item = event.getPotion().getItem();
        if (!isStrength2Potion(item)) {
            return;
        }

        final int ticks = plugin.getConfigManager().getStrength2DurationTicks();
        // Schedule the effect adjustment for next tick
        new BukkitRunnable() {
            @Override
            public void run() {
                // The affected entities are read a tick later, and each one gets the full
                // configured duration whatever splash intensity vanilla gave.
                for (LivingEntity entity : event.getAffectedEntities()) {
                    applyStrength2(entity, ticks);
                }
            }
        }.runTaskLater(plugin, 1L);
    }

    /**
     * Check if the item is a Strength II potion (any variant)
     */
    private boolean isStrength2Potion(ItemStack item) {
        if (item == null) {
            return false;
        }

        if (!(item.getItemMeta() instanceof PotionMeta meta)) {
            return false;
        }

        PotionType type = meta.getBasePotionType();
        if (type == null) return false;

        // Only the strong variant matches; plain and long Strength potions keep their vanilla
        // effect.
        return type == PotionType.STRONG_STRENGTH;
    }

    /**
     * Apply Strength 2 effect with the configured duration.
     * Pass ticks in to avoid re-reading config for every affected entity.
     */
    private void applyStrength2(LivingEntity entity, int ticks) {
        // The effect is removed first, so the new duration replaces the old one instead of keeping
        // whichever is longer.
        entity.removePotionEffect(PotionEffectType.STRENGTH);
        // Amplifier 1 is Strength II, since amplifiers count from zero.
        entity.addPotionEffect(new PotionEffect(
                PotionEffectType.STRENGTH,
                ticks,
                1,
                false,
                true,
                true
        ));
    }
}
