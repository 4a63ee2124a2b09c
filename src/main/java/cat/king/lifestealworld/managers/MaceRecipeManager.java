/*
 * Adds a shaped mace recipe using a heavy core, a dragon egg and a breeze rod down the middle
 * column. register removes any recipe under the same key first, so calling it again is allowed.
 * unregister removes the recipe and clears the key, so a second unregister does nothing.
 */
package cat.king.lifestealworld.managers;

import cat.king.lifestealworld.LifestealWorld;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class MaceRecipeManager {

    private final LifestealWorld plugin;
    private NamespacedKey recipeKey;

    public MaceRecipeManager(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    /**
     * Registers a shaped crafting recipe for a mace.
     *
     * Layout (shape):
     *  " H "
     *  " D "
     *  " B "
     */
    public void register() {
        recipeKey = new NamespacedKey(plugin, "custom_mace");
        plugin.getServer().removeRecipe(recipeKey);

        ItemStack result = new ItemStack(Material.MACE);

        ShapedRecipe recipe = new ShapedRecipe(recipeKey, result);
        recipe.shape(" H ", " D ", " B ");
        recipe.setIngredient('H', Material.HEAVY_CORE);
        recipe.setIngredient('D', Material.DRAGON_EGG);
        recipe.setIngredient('B', Material.BREEZE_ROD);

        plugin.getServer().addRecipe(recipe);

    }

    /** Removes the custom mace recipe. */
    public void unregister() {
        if (recipeKey != null) {
            plugin.getServer().removeRecipe(recipeKey);
            recipeKey = null;
        }
    }
}
