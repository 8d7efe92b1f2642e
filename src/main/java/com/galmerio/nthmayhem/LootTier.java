/*
 * Holds one loot tier: its number, the item it appears as (a material plus a damage value), an
 * item count and a list of possible loot items. The list is filled through addLootItem and emptied
 * with clearLootTable. Two tiers are equal when their number, material and damage match,
 * regardless of their loot or count.
 */
package com.galmerio.nthmayhem;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class LootTier {
    private int tier;
    private List<ItemStack> lootTable = new ArrayList<>();
    /**
     * Stays 0 until setItemCount is called.
     */
    private int itemCount;
    private Material material;
    private short damage;

    public LootTier(int tier, Material appearance, short damage) {
        this.tier = tier;
        this.material = appearance;
        this.damage = damage;
    }

    public Material getMaterial() {
        return material;
    }

    public short getDamage() {
        return damage;
    }

    public int getTier() {
        return tier;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void clearLootTable() {
        lootTable.clear();
    }

    public void addLootItem(ItemStack item) {
        lootTable.add(item);
    }

    /**
     * Returns the list itself, so changes a caller makes to it change this tier.
     */
    public List<ItemStack> getLootTable() {
        return lootTable;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof LootTier)) {
            return false;
        } else {
            LootTier that = (LootTier)other;
            return this.tier == that.tier &&
                this.material.equals(that.material) &&
                this.damage == that.damage;
        }
    }

    /**
     * Uses the same three fields as equals, so equal tiers always hash alike. For example, tier 2
     * with damage 3 gives (54 + the material's hash) × 27 + 3.
     */
    @Override
    public int hashCode() {
        return (tier * 27 + material.hashCode()) * 27 + damage;
    }
}
