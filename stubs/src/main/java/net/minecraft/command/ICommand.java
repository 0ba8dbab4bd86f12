// Stand-in for Minecraft's ICommand (not the real interface), written from SRP Logger's calls.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

/**
 * A server command, run by its name.
 */
public interface ICommand {
    String getName();

    void execute(MinecraftServer server, ICommandSender sender, String[] args);
}
