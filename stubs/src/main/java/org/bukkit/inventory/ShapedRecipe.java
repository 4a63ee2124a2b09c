// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {

    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private List<String> shape = List.of();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() { return key; }
    public ItemStack getResult() { return result.clone(); }
    public List<String> getShape() { return shape; }
    public Map<Character, Material> getIngredientMap() { return ingredients; }

    public ShapedRecipe shape(String... rows) {
        shape = List.of(rows);
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material material) {
        // Accepts any character, unlike Bukkit, which throws when it is not in the shape.
        ingredients.put(key, material);
        return this;
    }
}
