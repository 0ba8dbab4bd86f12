// Stand-in for Minecraft's WorldSavedData (not the real class), written from SRP Logger's calls.
package net.minecraft.world;

/**
 * Data that a mod keeps with a world, under a name in a MapStorage.
 */
public abstract class WorldSavedData {
    public final String mapName;

    public WorldSavedData(String mapName) {
        this.mapName = mapName;
    }
}
