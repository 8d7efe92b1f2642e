// Stand-in for the v1_8_R1 server internals (stubs/): a chat text.
package net.minecraft.server.v1_8_R1;

public class IChatBaseComponent {
    private final String text;

    public IChatBaseComponent(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
