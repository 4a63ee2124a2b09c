// Stand-in of the Paper server API written for LifestealWorld.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/** Slots of item stacks; the stacks handed out are the ones held, so changing one changes the slot. */
public class Inventory {

    private final InventoryType type;
    private final ItemStack[] slots;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.slots = new ItemStack[size];
    }

    public InventoryType getType() { return type; }
    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public ItemStack[] getContents() { return Arrays.copyOf(slots, slots.length); }
    public ItemStack[] getStorageContents() { return getContents(); }

    public boolean contains(Material material) {
        return Arrays.stream(slots).anyMatch(s -> s != null && s.getType() == material);
    }

    /**
     * Fills stacks of the same item up to their stack size, then empty slots; returns what did not
     * fit, keyed by the argument's index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int remaining = items[i].getAmount();
            int max = items[i].getMaxStackSize();
            for (int s = 0; s < slots.length && remaining > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i]) && slots[s].getAmount() < max) {
                    int moved = Math.min(remaining, max - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int s = 0; s < slots.length && remaining > 0; s++) {
                if (slots[s] == null || slots[s].getType() == Material.AIR) {
                    slots[s] = items[i].clone();
                    slots[s].setAmount(Math.min(remaining, max));
                    remaining -= slots[s].getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
