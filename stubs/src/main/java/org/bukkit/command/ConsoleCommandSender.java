// Stand-in for Bukkit's ConsoleCommandSender (stubs/): its messages go to the console as they are.
package org.bukkit.command;

import org.bukkit.craftbukkit.v1_8_R1.CraftServer;

public class ConsoleCommandSender implements CommandSender {
    private final CraftServer server;

    public ConsoleCommandSender(CraftServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print(message);
    }
}
