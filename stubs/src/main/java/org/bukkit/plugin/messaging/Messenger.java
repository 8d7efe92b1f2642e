// Stand-in for Bukkit's Messenger (stubs/): plug-in message channels.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {
    private final List<Object[]> incoming = new ArrayList<Object[]>();

    public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Object[] {channel, listener});
    }

    /** The stand-in sends on any channel, so there is nothing to record. */
    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
    }

    /** A message that arrived on a player's connection goes to the channel's listeners. */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (Object[] registration : incoming) {
            if (registration[0].equals(channel)) {
                ((PluginMessageListener) registration[1]).onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
