// Stand-in for Bukkit's PotionEffect (stubs/).
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    @Override
    public String toString() {
        // A text form of its own, not Bukkit's.
        return type + " " + amplifier + " for " + duration + " ticks";
    }
}
