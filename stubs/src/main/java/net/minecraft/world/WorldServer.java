// Stand-in for Minecraft's WorldServer (not the real class), written from SRP Logger's calls.
package net.minecraft.world;

import net.minecraft.world.storage.MapStorage;

/**
 * A server's world. The dimensions of one server share its global MapStorage.
 */
public class WorldServer extends World {
    public WorldServer(WorldProvider provider, MapStorage mapStorage) {
        super(provider, mapStorage, false);
    }
}
