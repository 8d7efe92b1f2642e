// Stand-in for Bukkit's PlayerTeleportEvent (stubs/): only its TeleportCause, which Player.teleport takes.
package org.bukkit.event.player;

public final class PlayerTeleportEvent {
    /** Why a player is teleported. */
    public enum TeleportCause {
        PLUGIN
    }

    private PlayerTeleportEvent() {
    }
}
