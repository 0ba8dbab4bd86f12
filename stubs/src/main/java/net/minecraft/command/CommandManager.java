// Stand-in for Minecraft's server command manager (not the real class), written from SRP Logger's calls.
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

/**
 * Runs the commands registered with it and hands them the sender.
 */
public class CommandManager implements ICommandManager {
    private final MinecraftServer server;
    private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

    public CommandManager(MinecraftServer server) {
        this.server = server;
    }

    public void registerCommand(ICommand command) {
        commands.put(command.getName(), command);
    }

    @Override
    public int func_71556_a(ICommandSender sender, String command) {
        String[] words = command.trim().split("\\s+");
        ICommand found = commands.get(words[0]);
        if (found == null) {
            sender.func_145747_a(new TextComponentString("Unknown command: " + words[0]));
            return 0;
        }
        found.execute(server, sender, Arrays.copyOfRange(words, 1, words.length));
        return 1;
    }
}
