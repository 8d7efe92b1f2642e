// Stand-in for Bukkit's Inventory (stubs/): a fixed number of slots.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final ItemStack[] slots;
    private final InventoryHolder holder;

    public Inventory(int size) {
        this(size, null);
    }

    public Inventory(int size, InventoryHolder holder) {
        slots = new ItemStack[size];
        this.holder = holder;
    }

    /** A double chest for its shared inventory; null for the others here. */
    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public void clear() {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = null;
        }
    }

    /** Puts each item in the first empty slot. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item;
                    break;
                }
            }
        }
    }

    /** The items held, slot by slot, without the empty slots. */
    public List<ItemStack> getItems() {
        List<ItemStack> items = new ArrayList<ItemStack>();
        for (ItemStack item : slots) {
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                text.append(text.length() > 1 ? ", " : "").append(i).append(": ").append(slots[i]);
            }
        }
        return text.append("]").toString();
    }
}
