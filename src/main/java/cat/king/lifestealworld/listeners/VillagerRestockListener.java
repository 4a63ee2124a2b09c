/*
 * Resets the uses of every trade on a villager when its trade menu is opened, so its offers are
 * available again at once. Open and close events share a set of villager UUIDs, so the reset
 * happens once per menu session and not on every open.
 */
package cat.king.lifestealworld.listeners;

import cat.king.lifestealworld.LifestealWorld;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;

/**
 * Resets villager trade uses to 0 whenever a player opens the trade GUI,
 * mimicking a vanilla daily restock without waiting for the game day.
 */
public class VillagerRestockListener implements Listener {

    private final LifestealWorld plugin;
    // Villagers already restocked since their trade menu was last closed
    private final Set<UUID> restockedThisSession = new HashSet<>();

    public VillagerRestockListener(LifestealWorld plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        if (event.getInventory().getType() != InventoryType.MERCHANT) return;
        if (!(event.getInventory() instanceof MerchantInventory merchantInv)) return;
        if (!(merchantInv.getMerchant() instanceof Villager villager)) return;

        UUID villagerUuid = villager.getUniqueId();
        // If another player already has this villager's menu open, the UUID is still in the set
        // and no second reset happens.
        if (restockedThisSession.contains(villagerUuid)) return;

        restockedThisSession.add(villagerUuid);

        List<MerchantRecipe> recipes = villager.getRecipes();
        // Setting uses to 0 restores each trade's full use count.
        recipes.forEach(r -> r.setUses(0)); // reset uses == restock
        // Writing the edited list back through setRecipes applies the reset uses to the villager's
        // trades.
        villager.setRecipes(recipes);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory().getType() != InventoryType.MERCHANT) return;
        if (!(event.getInventory() instanceof MerchantInventory merchantInv)) return;
        if (!(merchantInv.getMerchant() instanceof Villager villager)) return;
        // Removing the UUID on close lets the next open reset the trades again.
        restockedThisSession.remove(villager.getUniqueId());
    }
}
