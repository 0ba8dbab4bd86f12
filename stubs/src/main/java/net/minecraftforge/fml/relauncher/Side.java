// Stand-in for Forge's Side (not the real enum), written from SRP Logger's calls.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT,
    SERVER
}
