package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Sets Ender Dragon health to 400, tracks player damage during the fight and
 * gives the Dragon Egg to the top damager instead of leaving it on the portal.
 */
public class DragonListener implements Listener {

    private final LifestealWorld plugin;
    private static final double DOUBLED_DRAGON_HP = 400.0;
    /**
     * Set on spawn and read on death, so only the most recent dragon's world is kept; cleared once
     * the egg sweep finishes.
     */
    private World endWorld = null;

    public DragonListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDragonSpawn(CreatureSpawnEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;

        // Double max health
        AttributeInstance attr = dragon.getAttribute(Attribute.MAX_HEALTH);
        if (attr != null) {
            attr.setBaseValue(DOUBLED_DRAGON_HP);
            // Health is set after the base value, since the new maximum has to exist first for 400
            // to be accepted.
            dragon.setHealth(DOUBLED_DRAGON_HP);
        }

        // Remember which world the fight is in
        this.endWorld = dragon.getWorld();

        // Start tracking damage for this fight
        plugin.getDragonDamageManager().startTracking();

    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDragonDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof EnderDragon)) return;
        Entity damager = event.getDamager();
        // Arrows and other projectiles count for the player who shot them.
        if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            damager = shooter;
        }
        if (!(damager instanceof Player player)) return;
        // Final damage is recorded after armour and effects; MONITOR with ignoreCancelled skips
        // blocked hits.
        plugin.getDragonDamageManager().recordDamage(player, event.getFinalDamage());
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDragonDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;

        // Identify top damager before clearing data
        UUID topUuid = plugin.getDragonDamageManager().getTopDamager();
        plugin.getDragonDamageManager().onDragonDeath();

        // Suppress vanilla egg drops
        event.getDrops().removeIf(i -> i.getType() == Material.DRAGON_EGG);

        // Give top-damage player the egg with a message + broadcast
        if (topUuid != null) {
            // An offline top damager gets no egg, and since the drop has been removed no egg is
            // given at all.
            Player top = Bukkit.getPlayer(topUuid);
            if (top != null) {
                top.getInventory().addItem(new ItemStack(Material.DRAGON_EGG))
                        .forEach((k, v) -> top.getWorld().dropItemNaturally(top.getLocation(), v));
                top.sendMessage("§6You dealt the most damage to the Ender Dragon and received the Dragon Egg!");
                Bukkit.broadcast(Component.text(
                        top.getName() + " dealt the most damage to the Ender Dragon and received the Dragon Egg!",
                        NamedTextColor.GOLD));
            }
        }

        // Once the death animation has ended, remove the vanilla-placed egg around the exit portal
        World world = endWorld != null ? endWorld : dragon.getWorld();
        // Runs 220 ticks later, since the portal and its egg are placed when the 200-tick death
        // animation ends; it scans an 11x21x11 box around 0,64,0, y from 55 to 75.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (world == null) return;
            Location center = new Location(world, 0, 64, 0);
            for (int dx = -5; dx <= 5; dx++) {
                for (int dy = -9; dy <= 11; dy++) {
                    for (int dz = -5; dz <= 5; dz++) {
                        Block block = world.getBlockAt(
                                center.getBlockX() + dx,
                                center.getBlockY() + dy,
                                center.getBlockZ() + dz);
                        if (block.getType() == Material.DRAGON_EGG) {
                            block.setType(Material.AIR);
                            endWorld = null;
                            // Only the first egg found is removed, and scanning stops there.
                            return;
                        }
                    }
                }
            }
            endWorld = null;
        }, 220L);
    }
}
