// Stand-in for Bukkit's PotionEffectType (stubs/): the effect NthMayhem uses.
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType JUMP = new PotionEffectType("JUMP");
    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
