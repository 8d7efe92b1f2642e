// Stand-in for the v1_8_R1 server internals (stubs/): the title packet: a title or subtitle text, or the fade-in, stay and fade-out times.
package net.minecraft.server.v1_8_R1;

public class PacketPlayOutTitle implements Packet {
    private final EnumTitleAction action;
    private final IChatBaseComponent text;
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
        this(action, text, -1, -1, -1);
    }

    public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
        this(EnumTitleAction.TIMES, null, fadeIn, stay, fadeOut);
    }

    private PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
        this.action = action;
        this.text = text;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    @Override
    public String toString() {
        if (action == EnumTitleAction.TIMES) {
            return String.format("TIMES fade in %d, stay %d, fade out %d", fadeIn, stay, fadeOut);
        }
        return action + ": " + text;
    }
}
