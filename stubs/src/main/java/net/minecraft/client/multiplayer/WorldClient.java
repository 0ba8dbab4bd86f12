// Stand-in for Minecraft's WorldClient (not the real class), written from SRP Logger's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.storage.MapStorage;

/**
 * The client's copy of the world it is in.
 */
public class WorldClient extends World {
    public WorldClient(WorldProvider provider) {
        super(provider, new MapStorage(), true);
    }
}
