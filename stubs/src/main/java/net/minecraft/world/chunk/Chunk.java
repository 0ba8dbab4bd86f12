// Stand-in for Minecraft's Chunk (not the real class), written from SRP Logger's calls.
package net.minecraft.world.chunk;

/**
 * A 16x16 column of a world.
 */
public class Chunk {
    public final int x;
    public final int z;

    public Chunk(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
