// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.MerchantRecipe;

public class Villager extends LivingEntity {

    private List<MerchantRecipe> recipes = new ArrayList<>();

    public Villager(Location location) {
        super(location);
    }

    public List<MerchantRecipe> getRecipes() { return new ArrayList<>(recipes); }
    public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = new ArrayList<>(recipes); }
}
