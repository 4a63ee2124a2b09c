/*
 * Enforces several gameplay restrictions, each in its own event handler, with limits read from the
 * config on every event. It caps TNT minecart damage to players, blocks End portal activation
 * while a plugin flag is off, and clamps Power, Sharpness and Protection at the enchanting table
 * and anvil. It also blocks netherite armor, swords and axes from smithing, allows at most one
 * mace across online inventories and dropped items, gates crafted hearts by the purge and heart
 * limits, and hides death messages when either side is invisible. No state is kept between events.
 */
package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;

import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;

public class RestrictionsListener implements Listener {

    private final LifestealWorld plugin;

    public RestrictionsListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    // ── TNT Minecart ──────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTntMinecartDamage(EntityDamageByEntityEvent event) {
        // Only explosions from a TNT minecart hitting a player are changed; other damage passes
        // through untouched.
        if (!(event.getDamager() instanceof ExplosiveMinecart)) return;
        if (!(event.getEntity() instanceof Player)) return;

        double maxHp = plugin.getConfigManager().getTntMinecartMaxDamage();
        // Base damage is scaled by the ratio of the cap to the final damage. For example, with raw
        // 25, final 20 and a cap of 8, the scale is 0.4, so raw becomes 10. This assumes armor and
        // other reductions shrink in proportion to the base damage.
        if (event.getFinalDamage() > maxHp) {
            // Scale base damage down so that final damage == maxHp
            double raw   = event.getDamage();
            double fin   = event.getFinalDamage();
            // Guards the division, so a zero final damage never yields an infinite or NaN scale.
            if (fin > 0) {
                double scale = maxHp / fin;
                event.setDamage(raw * scale);
            }
        }
    }

    // ── End Portal ────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEndPortalFill(PlayerInteractEvent event) {
        // Only a right-click on an End portal frame while holding an Eye of Ender counts as
        // filling the portal; every other interaction returns early.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null
                || event.getClickedBlock().getType() != Material.END_PORTAL_FRAME) return;

        ItemStack item = event.getItem();
        if (item == null || item.getType() != Material.ENDER_EYE) return;

        if (!plugin.isEndPortalEnabled()) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§cThe End Portal is currently disabled.");
        }
    }

    // ── Enchantment caps (Power / Sharpness / Protection) ────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnchantPrepare(PrepareItemEnchantEvent event) {
        // This handler changes only the levels the enchanting table shows. The enchantment
        // actually applied is clamped again in onEnchantItem.
        int capPower      = plugin.getConfigManager().getEnchantCapPower();
        int capSharpness  = plugin.getConfigManager().getEnchantCapSharpness();
        int capProtection = plugin.getConfigManager().getEnchantCapProtection();

        // Offer slots can be null when the table offers fewer than three enchantments.
        for (EnchantmentOffer offer : event.getOffers()) {
            if (offer == null) continue;

            if (offer.getEnchantment().equals(Enchantment.POWER)
                    && offer.getEnchantmentLevel() > capPower) {
                // Only the level is lowered, for example Sharpness 5 becomes 3 under a cap of 3.
                // The offered enchantment itself stays the same.
                offer.setEnchantmentLevel(capPower);
            }
            if (offer.getEnchantment().equals(Enchantment.SHARPNESS)
                    && offer.getEnchantmentLevel() > capSharpness) {
                offer.setEnchantmentLevel(capSharpness);
            }
            if (offer.getEnchantment().equals(Enchantment.PROTECTION)
                    && offer.getEnchantmentLevel() > capProtection) {
                offer.setEnchantmentLevel(capProtection);
            }
        }
    }

    /**
     * Clamps the enchantments actually applied, by editing the event's map in place. This covers
     * bonus enchantments that never appeared as offers.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnchantItem(EnchantItemEvent event) {
        int capPower      = plugin.getConfigManager().getEnchantCapPower();
        int capSharpness  = plugin.getConfigManager().getEnchantCapSharpness();
        int capProtection = plugin.getConfigManager().getEnchantCapProtection();
        Map<Enchantment, Integer> enchants = event.getEnchantsToAdd();

        // An enchantment missing from the map defaults to 0, so a cap of zero or more never adds
        // an enchantment that was not being applied.
        if (enchants.getOrDefault(Enchantment.POWER, 0) > capPower) {
            enchants.put(Enchantment.POWER, capPower);
        }
        if (enchants.getOrDefault(Enchantment.SHARPNESS, 0) > capSharpness) {
            enchants.put(Enchantment.SHARPNESS, capSharpness);
        }
        if (enchants.getOrDefault(Enchantment.PROTECTION, 0) > capProtection) {
            enchants.put(Enchantment.PROTECTION, capProtection);
        }
    }

    /**
     * Anvil combining can raise levels, for example two Sharpness 4 swords make Sharpness 5, so
     * the result is clamped here.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAnvilPrepare(PrepareAnvilEvent event) {
        ItemStack result = event.getResult();
        if (result == null) return;

        ItemMeta meta = result.getItemMeta();
        if (meta == null) return;

        int capPower      = plugin.getConfigManager().getEnchantCapPower();
        int capSharpness  = plugin.getConfigManager().getEnchantCapSharpness();
        int capProtection = plugin.getConfigManager().getEnchantCapProtection();
        boolean changed   = false;

        if (meta.getEnchantLevel(Enchantment.POWER) > capPower) {
            // Passing true ignores the enchantment's natural level limits. Re-adding an existing
            // enchantment replaces its level.
            meta.addEnchant(Enchantment.POWER, capPower, true);
            changed = true;
        }
        if (meta.getEnchantLevel(Enchantment.SHARPNESS) > capSharpness) {
            meta.addEnchant(Enchantment.SHARPNESS, capSharpness, true);
            changed = true;
        }
        if (meta.getEnchantLevel(Enchantment.PROTECTION) > capProtection) {
            meta.addEnchant(Enchantment.PROTECTION, capProtection, true);
            changed = true;
        }

        // The meta is written back and the result is reset only when a cap was applied, so
        // unchanged anvil results are left as they are.
        if (changed) {
            result.setItemMeta(meta);
            event.setResult(result);
        }
    }

    // ── Netherite via smithing ────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onSmithingPrepare(PrepareSmithingEvent event) {
        ItemStack result = event.getResult();
        if (result == null) return;

        Material mat = result.getType();

        // Block ALL netherite armor from being produced via smithing
        if (isNetheriteArmor(mat)) {
            // Clearing the result empties the smithing output slot, so the upgrade cannot be
            // taken. Netherite tools other than swords and axes can still be made this way.
            event.setResult(null);
            return;
        }

        if (isNetheriteWeaponOrBlockedTool(mat)) {
            event.setResult(null);
        }
    }

    // ── Mace crafting recipe ──────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        // getRecipe() is null while the crafting grid matches no recipe, so there is nothing to
        // check.
        ItemStack result = event.getRecipe() != null
                ? event.getRecipe().getResult()
                : null;
        if (result == null || result.getType() != Material.MACE) return;

        // Clearing the result in the prepare step stops the mace from showing in the output slot.
        // onCraftMace repeats the check when the result is taken and sends the player a message.
        if (!plugin.isMaceRecipeEnabled()) {
            // Mace recipe disabled — always deny
            event.getInventory().setResult(null);
            return;
        }

        // Mace recipe enabled; deny if a mace already exists on the server
        if (maceExistsOnServer()) {
            event.getInventory().setResult(null);
        }
    }

    /**
     * Second check for the mace, made when the player actually takes the result. The server state
     * may have changed since the prepare step.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraftMace(CraftItemEvent event) {
        ItemStack result = event.getRecipe().getResult();
        if (result == null || result.getType() != Material.MACE) return;

        if (!plugin.isMaceRecipeEnabled()) {
            // Mace recipe disabled — always cancel
            event.setCancelled(true);
            if (event.getWhoClicked() instanceof Player p) {
                p.sendMessage("§cThe Mace cannot be crafted using the vanilla recipe!");
            }
            return;
        }

        // Mace recipe enabled; cancel if a mace already exists on the server
        if (maceExistsOnServer()) {
            event.setCancelled(true);
            if (event.getWhoClicked() instanceof Player p) {
                p.sendMessage("§cThere can only be 1 Mace on the server!");
            }
        }
    }

    // Checks online player inventories and dropped items in all worlds
    private boolean maceExistsOnServer() {
        // Online players' inventory contents are checked first. The search stops at the first mace
        // found, so later worlds are not scanned.
        long count = Bukkit.getOnlinePlayers().stream()
                .flatMap(p -> Arrays.stream(p.getInventory().getContents()))
                .filter(i -> i != null && i.getType() == Material.MACE)
                .mapToLong(ItemStack::getAmount).sum();
        if (count > 0) return true;

        // Then each world's dropped item entities are scanned. Only items lying on the ground
        // count, not items in containers.
        for (World w : Bukkit.getWorlds()) {
            count += w.getEntitiesByClass(Item.class).stream()
                    .filter(i -> i.getItemStack().getType() == Material.MACE)
                    .mapToLong(i -> i.getItemStack().getAmount()).sum();
            if (count > 0) return true;
        }
        return false;
    }

    // ── Custom Heart Crafting ─────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraftHeart(CraftItemEvent event) {
        // Only players can be messaged, so crafts by any other HumanEntity pass through.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        ItemStack result = event.getRecipe().getResult();
        // Any recipe whose result is not a crafted heart is left alone.
        if (!plugin.getHeartManager().isCraftedHeart(result)) return;

        // Block all heart crafting during purge
        if (plugin.getHeartManager().isPurgeCraftingBlocked()) {
            event.setCancelled(true);
            player.sendMessage("§c☠ Heart crafting is disabled during the Purge!");
            return;
        }

        // Check heart cap and absorption limit
        int hearts = plugin.getHeartManager().getPlayerHearts(player);
        int absorbCap = plugin.getConfigManager().getAbsorbCap();
        int max = plugin.getConfigManager().getMaxHearts();

        // The max check comes first, so a player at the max gets that message and not the absorb
        // one. For example, with max 20 and absorbCap 15, 15 hearts gives the absorb message and
        // 20 gives the max message.
        if (hearts >= max) {
            event.setCancelled(true);
            player.sendMessage("§cYou are already at the maximum hearts (" + max + ")!");
        } else if (hearts >= absorbCap) {
            event.setCancelled(true);
            player.sendMessage("§cYou cannot craft hearts above " + absorbCap + " hearts! Kill players to gain more.");
        }
    }

    // ── Invisibility death message ────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeathMessage(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        // getKiller() is null for deaths not caused by a player, such as fall damage, so those
        // death messages are always kept.
        if (killer == null) return;

        boolean killerInvisible = killer.hasPotionEffect(PotionEffectType.INVISIBILITY);
        boolean victimInvisible = victim.hasPotionEffect(PotionEffectType.INVISIBILITY);

        if (killerInvisible || victimInvisible) {
            // A null death message hides the broadcast. This runs whether or not another plugin
            // cancelled the event.
            event.deathMessage(null);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private boolean isNetheriteArmor(Material mat) {
        return mat == Material.NETHERITE_HELMET
                || mat == Material.NETHERITE_CHESTPLATE
                || mat == Material.NETHERITE_LEGGINGS
                || mat == Material.NETHERITE_BOOTS;
    }

    private boolean isNetheriteWeaponOrBlockedTool(Material mat) {
        // Blocked via smithing: netherite swords and axes
        return mat == Material.NETHERITE_SWORD
                || mat == Material.NETHERITE_AXE;
    }
}
