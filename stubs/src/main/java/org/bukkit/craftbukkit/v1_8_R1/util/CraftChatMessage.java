// Stand-in for CraftBukkit v1_8_R1 (stubs/): chat text into components.
package org.bukkit.craftbukkit.v1_8_R1.util;

import net.minecraft.server.v1_8_R1.IChatBaseComponent;

public final class CraftChatMessage {
    private CraftChatMessage() {
    }

    /** A null message throws NullPointerException, as the server's does. */
    public static IChatBaseComponent[] fromString(String message) {
        if (message == null) {
            throw new NullPointerException("message");
        }
        return new IChatBaseComponent[] {new IChatBaseComponent(message)};
    }
}
