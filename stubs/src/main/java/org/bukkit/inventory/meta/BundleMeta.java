// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/** The stacks a bundle holds. */
public class BundleMeta extends ItemMeta {

    private List<ItemStack> items = new ArrayList<>();

    public List<ItemStack> getItems() { return List.copyOf(items); }
    public void addItem(ItemStack item) { items.add(item.clone()); }

    @Override
    public BundleMeta clone() {
        BundleMeta copy = (BundleMeta) super.clone();
        copy.items = new ArrayList<>(items.stream().map(ItemStack::clone).toList());
        return copy;
    }
}
