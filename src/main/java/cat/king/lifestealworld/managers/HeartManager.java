/*
 * Tracks each player's hearts as half the base value of their max-health attribute, kept between
 * the configured maximum and the week manager's effective minimum, and stores that count in the
 * player's persistent data under a plugin key. Every heart-changing path goes through a clamp,
 * writes the attribute, trims current health, then saves the count. The same manager also builds
 * the nether-star heart item, tagged by a persistent byte so it can be recognised later, and
 * registers the shaped recipe that produces it. It holds a purge flag that PurgeManager switches
 * on and off for callers to check.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class HeartManager {

    private final LifestealWorld plugin;
    /**
     * Marks an item as a crafted heart; only whether this key is present is ever checked.
     */
    private final NamespacedKey heartItemKey;
    /**
     * Key under which the player's heart count is saved as an integer.
     */
    private final NamespacedKey heartDataKey;
    private NamespacedKey recipeKey;

    // When true, heart crafting and withdrawing are blocked during the purge
    private boolean purgeCraftingBlocked = false;

    public void setPurgeCraftingBlocked(boolean blocked) {
        this.purgeCraftingBlocked = blocked;
    }

    public boolean isPurgeCraftingBlocked() {
        return purgeCraftingBlocked;
    }

    public HeartManager(LifestealWorld plugin) {
        this.plugin = plugin;
        this.heartItemKey = new NamespacedKey(plugin, "crafted_heart");
        this.heartDataKey  = new NamespacedKey(plugin, "player_hearts");
        // Registering the recipe builds the result item, which reads the heart name from the
        // config manager, so the config manager must already exist when this constructor runs.
        registerRecipe();
    }

    // ======================== RECIPE ========================

    private void registerRecipe() {
        recipeKey = new NamespacedKey(plugin, "crafted_heart_recipe");
        // Removing any recipe under the same key first lets registration run again without
        // clashing with the existing entry.
        plugin.getServer().removeRecipe(recipeKey);

        // The result item is built once here, so a changed heart name in config only shows after
        // reregisterRecipe rebuilds it.
        ItemStack heart = createHeartItem(1);
        ShapedRecipe recipe = new ShapedRecipe(recipeKey, heart);
        // Trial keys in the corners, ghast tears on the edges, an ender eye in the centre.
        recipe.shape("TGT", "GEG", "TGT");
        recipe.setIngredient('T', Material.TRIAL_KEY);
        recipe.setIngredient('G', Material.GHAST_TEAR);
        recipe.setIngredient('E', Material.ENDER_EYE);
        plugin.getServer().addRecipe(recipe);
    }

    public void reregisterRecipe() {
        plugin.getServer().removeRecipe(recipeKey);
        registerRecipe();
    }

    // ======================== HEART ITEM ========================

    public ItemStack createHeartItem(int amount) {
        ItemStack item = new ItemStack(Material.NETHER_STAR, amount);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.getConfigManager().getCraftedHeartName());
            meta.setLore(List.of("§7Right-click to absorb and gain §c+1 §7heart."));
            // The enchantment only adds the glint; HIDE_ENCHANTS keeps it out of the tooltip.
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            // The tag is what identifies a heart, not the name or lore, so a renamed star still
            // counts.
            meta.getPersistentDataContainer().set(heartItemKey, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean isCraftedHeart(ItemStack item) {
        if (item == null || item.getType() != Material.NETHER_STAR) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(heartItemKey, PersistentDataType.BYTE);
    }

    // ======================== PLAYER HEARTS ========================

    public void saveHearts(Player player) {
        // Saves the value read back from the attribute, so it always matches what was actually
        // applied after clamping.
        int hearts = getPlayerHearts(player);
        player.getPersistentDataContainer().set(heartDataKey, PersistentDataType.INTEGER, hearts);
    }

    public boolean loadHearts(Player player) {
        Integer saved = player.getPersistentDataContainer()
                .get(heartDataKey, PersistentDataType.INTEGER);
        // False tells the caller nothing was saved, leaving the choice of a default to them; a
        // saved value is clamped again against the current limits.
        if (saved == null) return false;
        applyHearts(player, saved);
        return true;
    }

    public int getPlayerHearts(Player player) {
        AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
        // Ten hearts matches the default of 20 health when the attribute is missing.
        if (attr == null) return 10;
        // Integer division drops half-hearts: a base value of 21.0 gives 10.
        return (int) (attr.getBaseValue() / 2);
    }

    /** Sets hearts using the normal configured maximum. */
    public void setPlayerHearts(Player player, int hearts) {
        int max = plugin.getConfigManager().getMaxHearts();
        int min = plugin.getWeekManager().getEffectiveMinHearts();
        // Example with max 20 and min 3: asking for 25 gives 20 and a base value of 40.0; asking
        // for 1 gives 3.
        int clamped = Math.max(min, Math.min(max, hearts));
        applyHearts(player, clamped);
        saveHearts(player);
    }

    private void applyHearts(Player player, int hearts) {
        int max = plugin.getConfigManager().getMaxHearts();
        int min = plugin.getWeekManager().getEffectiveMinHearts();
        int clamped = Math.max(min, Math.min(max, hearts));
        double newMax = clamped * 2.0;

        AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
        if (attr != null) attr.setBaseValue(newMax);
        // Shrinking the max below the current health would leave the player above it, so health is
        // cut down to the new limit.
        if (player.getHealth() > newMax) player.setHealth(newMax);
    }

    public int addHearts(Player player, int amount) {
        int current  = getPlayerHearts(player);
        int max      = plugin.getConfigManager().getMaxHearts();
        // Only the maximum caps here: with 18 hearts, max 20 and amount 5, newHearts is 20 and 2
        // is returned.
        int newHearts = Math.min(current + amount, max);
        int gained   = newHearts - current;
        if (gained > 0) setPlayerHearts(player, newHearts);
        return gained;
    }

    /**
     * Removes hearts, respecting the effective minimum.
     * Returns the number of hearts actually removed.
     */
    public int removeHearts(Player player, int amount) {
        int current   = getPlayerHearts(player);
        int min       = plugin.getWeekManager().getEffectiveMinHearts();
        // With 5 hearts, min 3 and amount 4, newHearts is 3 and only 2 are reported lost.
        int newHearts = Math.max(current - amount, min);
        int lost      = current - newHearts;
        if (lost > 0) setPlayerHearts(player, newHearts);
        return lost;
    }

    /** Returns the maximum number of hearts a player can withdraw given the current minimum. */
    public int getWithdrawableHearts(Player player) {
        int current = getPlayerHearts(player);
        int min     = plugin.getWeekManager().getEffectiveMinHearts();
        // Returns 0 rather than a negative number when a raised minimum leaves the player below
        // it.
        return Math.max(0, current - min);
    }

    /**
     * Applies and saves hearts using the given maximum instead of the
     * configured one, still respecting the effective minimum.
     */
    public void setPlayerHeartsWithMax(Player player, int hearts, int maxCap) {
        int min     = plugin.getWeekManager().getEffectiveMinHearts();
        // Repeats the clamping inline instead of calling applyHearts, which would clamp to the
        // configured max again and undo a larger maxCap.
        int clamped = Math.max(min, Math.min(maxCap, hearts));
        double newMax = clamped * 2.0;
        AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
        if (attr != null) attr.setBaseValue(newMax);
        if (player.getHealth() > newMax) player.setHealth(newMax);
        // Stores the clamped count directly so the value saved is the one built under maxCap.
        player.getPersistentDataContainer()
                .set(heartDataKey, PersistentDataType.INTEGER, clamped);
    }

    // ======================== INVENTORY CHECK ========================

    /**
     * Returns true if the player's inventory contains enough room to receive
     * {@code totalAmount} items: counting both partial stacks of the same item
     * and completely empty slots.
     *
     * @param player      the player to inspect
     * @param sample      a representative ItemStack used to match partial stacks
     * @param totalAmount how many items need to fit
     */
    public boolean hasInventorySpace(Player player, ItemStack sample, int totalAmount) {
        int freeSlots      = 0;
        int partialCapacity = 0;
        int stackMax       = sample.getMaxStackSize();

        // Storage contents are the main inventory slots, without armour or off-hand.
        for (ItemStack slot : player.getInventory().getStorageContents()) {
            if (slot == null || slot.getType() == Material.AIR) {
                freeSlots++;
            } else if (slot.isSimilar(sample) && slot.getAmount() < stackMax) {
                partialCapacity += stackMax - slot.getAmount();
            }
        }

        // With a stack size of 64, one similar stack of 60 and two empty slots, the room is 4 +
        // 128 = 132.
        int canFit = partialCapacity + freeSlots * stackMax;
        return canFit >= totalAmount;
    }
}
