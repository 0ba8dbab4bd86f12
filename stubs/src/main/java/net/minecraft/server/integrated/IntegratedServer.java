// Stand-in for Minecraft's IntegratedServer (not the real class), written from SRP Logger's calls.
package net.minecraft.server.integrated;

import net.minecraft.server.MinecraftServer;

/**
 * The single-player server, owned by the player who opened the world.
 */
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(String folderName, String ownerName) {
        super(folderName);
        setServerOwner(ownerName);
    }
}
