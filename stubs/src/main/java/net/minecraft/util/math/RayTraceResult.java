// Stand-in for Minecraft's RayTraceResult (not the real class), written from SRP Logger's calls.
package net.minecraft.util.math;

/**
 * What the crosshair hits.
 */
public class RayTraceResult {
    public Type field_72313_a;
    private final BlockPos blockPos;

    public RayTraceResult(Type type, BlockPos blockPos) {
        this.field_72313_a = type;
        this.blockPos = blockPos;
    }

    public BlockPos func_178782_a() {
        return blockPos;
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
