// Stand-in for Minecraft's ICommandManager (not the real interface), written from SRP Logger's calls.
package net.minecraft.command;

public interface ICommandManager {
    /**
     * Runs a command line without its slash; more than 0 means it ran.
     */
    int func_71556_a(ICommandSender sender, String command);
}
