// Stand-in for Bukkit's EntityType (stubs/): the 1.8 names that fromName reads.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE("Zombie"), SKELETON("Skeleton"), CREEPER("Creeper"), SPIDER("Spider"), PIG("Pig"),
    COW("Cow"), DROPPED_ITEM("Item"), LIGHTNING("LightningBolt"), PLAYER("Player");

    private final String name;

    EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The type of that name, ignoring case, or null. */
    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
