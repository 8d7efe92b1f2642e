// Stand-in for Bukkit's Inventory (stubs/): a fixed number of slots.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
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
