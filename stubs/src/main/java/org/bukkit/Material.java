// Stand-in for Bukkit's Material (stubs/): a subset of the 1.8 blocks and items, with their ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), WATER(8), STATIONARY_WATER(9),
    SAND(12), GRAVEL(13), GLASS(20), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), OBSIDIAN(49),
    MOB_SPAWNER(52), CHEST(54), DIAMOND_BLOCK(57), TRAP_DOOR(96), IRON_FENCE(101),
    EMERALD_BLOCK(133), APPLE(260), BOW(261), ARROW(262), IRON_SWORD(267), WOOD_SWORD(268),
    WOOD_AXE(271), STONE_SWORD(272), DIAMOND_SWORD(276), BREAD(297), IRON_HELMET(306),
    IRON_CHESTPLATE(307), IRON_LEGGINGS(308), IRON_BOOTS(309), GOLDEN_APPLE(322),
    COOKED_BEEF(364), ROTTEN_FLESH(367);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    /**
     * An id missing from this subset gives null in this stub, even where Bukkit has a constant for
     * it.
     */
    @Deprecated
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
