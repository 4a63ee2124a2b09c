// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ShapedRecipe;

/** A crafting grid matching a recipe (or none), before the result is shown. */
public class PrepareItemCraftEvent extends Event {

    private final CraftingInventory inventory;
    private final ShapedRecipe recipe;

    public PrepareItemCraftEvent(CraftingInventory inventory, ShapedRecipe recipe) {
        this.inventory = inventory;
        this.recipe = recipe;
    }

    public CraftingInventory getInventory() { return inventory; }
    /**
     * This stub's recipe is typed ShapedRecipe; Bukkit returns any Recipe.
     */
    public ShapedRecipe getRecipe() { return recipe; }
}
