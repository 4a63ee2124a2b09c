// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ShapedRecipe;

/** A player taking the result of a recipe. */
public class CraftItemEvent extends Event implements Cancellable {

    private final ShapedRecipe recipe;
    private final HumanEntity whoClicked;
    private boolean cancelled;

    public CraftItemEvent(ShapedRecipe recipe, HumanEntity whoClicked) {
        this.recipe = recipe;
        this.whoClicked = whoClicked;
    }

    /**
     * This stub's recipe is typed ShapedRecipe; Bukkit returns any Recipe.
     */
    public ShapedRecipe getRecipe() { return recipe; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
