/*
 * Reacts to plugin messages on its channel by reading a leading sub tag and acting on it. A start
 * request begins the game after a short delay. A time change request is read but only logged.
 */
package com.galmerio.nthmayhem;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Handles messages on the "GalmeRio" channel. Each payload starts with a UTF sub tag, and unknown
 * tags are ignored.
 */
public class ChannelListener implements PluginMessageListener {
    public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
        if (!channel.equals("GalmeRio")) {
            return;
        }

        ByteArrayDataInput byteArrayDataInput = ByteStreams.newDataInput(bytes);
        // readUTF expects a two-byte length followed by modified UTF-8. Guava's reader throws
        // IllegalStateException if the payload is too short.
        String subTag = byteArrayDataInput.readUTF();

        NthMayhem.getPlugin().getLogger().info("Received message: "+subTag);

        switch (subTag) {
            case "Start":
                // runTaskLater runs startGame on the server thread 20 ticks later, about one
                // second at the normal tick rate.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        NthMayhem.getPlugin().startGame();
                    }
                }.runTaskLater(NthMayhem.getPlugin(), 20L);
                break;
            case "TimeChange":
                // Reads the next four bytes as a big-endian int, used only for the log line.
                int changed = byteArrayDataInput.readInt();
                NthMayhem.getPlugin().getLogger().info("Received request to change time by "+changed+", however time changing is not supported at this time");
                break;
        }
    }
}
