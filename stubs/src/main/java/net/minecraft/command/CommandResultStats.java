// Stand-in for Minecraft's CommandResultStats (not the real class), written from SRP Logger's calls.
package net.minecraft.command;

public class CommandResultStats {
    public enum Type {
        SUCCESS_COUNT
    }
}
