// Stand-in for Bukkit's EntityEquipment (stubs/): the armour worn.
package org.bukkit.inventory;

public class EntityEquipment {
    /**
     * These are write-only here, while Bukkit has matching getters.
     */
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    public void setChestplate(ItemStack chestplate) {
        this.chestplate = chestplate;
    }

    public void setLeggings(ItemStack leggings) {
        this.leggings = leggings;
    }

    public void setBoots(ItemStack boots) {
        this.boots = boots;
    }

    @Override
    public String toString() {
        return "helmet " + helmet + ", chestplate " + chestplate + ", leggings " + leggings + ", boots " + boots;
    }
}
