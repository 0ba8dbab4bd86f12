// Stand-in for Minecraft's WorldProvider (not the real class), written from SRP Logger's calls.
package net.minecraft.world;

/**
 * Which dimension a world is.
 */
public class WorldProvider {
    private final int dimension;
    private final DimensionType type;

    public WorldProvider(int dimension, DimensionType type) {
        this.dimension = dimension;
        this.type = type;
    }

    public int getDimension() {
        return dimension;
    }

    public DimensionType func_186058_p() {
        return type;
    }

    /**
     * The overworld saves in the world's own folder; other dimensions in DIM&lt;id&gt;.
     */
    public String getSaveFolder() {
        return dimension == 0 ? null : "DIM" + dimension;
    }
}
