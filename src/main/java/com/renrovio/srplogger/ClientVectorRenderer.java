/*
 * Draws the area of each received vector as translucent coloured rectangles on the block surface
 * around the player. render checks the toggle and the permissions, sets up the GL state, and calls
 * drawVectorArea for each vector. That method walks a grid of cells inside both the vector's
 * circle and the player's draw range, and each cell becomes patches placed on the surface found in
 * the local world. All quads share one buffer and are drawn once per frame.
 */
package com.renrovio.srplogger;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

/**
 * Dibuja en el cliente las áreas de los SRPVector como cuadros de color
 * translúcidos sobre la superficie de los bloques.
 *
 * Los vectores guardan una posición y un radio; el cliente usa su propia
 * información local de superficie para colocar cada cuadro.
 */
public class ClientVectorRenderer {

    /**
     * The colour is chosen by list index, and the render loop stops at this array's length, so
     * only the first ten vectors are drawn. Each entry is 0xRRGGBB and is split into channels in
     * drawVectorArea.
     */
    private static final int[] VECTOR_COLORS = new int[] {
            0xFF2222, 0xFFAA33, 0xFFFF55, 0x55FF55, 0x55DDFF,
            0x3366FF, 0xAA55FF, 0xFF55AA, 0xFFFFFF, 0xAA0000
    };

    /** Distancia alrededor del jugador donde el cliente intenta dibujar. */
    private static final double MAX_DRAW_DISTANCE = 320.0D;

    /** Evita recorrer/pintar una cantidad absurda de caras por frame. */
    private static final int MAX_CELLS_PER_VECTOR = 140000;

    /**
     * Raises each rectangle slightly above the face it covers. For example, a full block at y 64
     * gives surfaceY 65.008.
     */
    private static final double SURFACE_OFFSET = 0.008D;

    /**
     * Only toggle and reset change this; render draws nothing while it is false.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() { return enabled; }

    /**
     * Forces the overlay off and returns false unless the mod is enabled, vectors are supported
     * and the player is the owner. Otherwise it flips the flag and returns the new value, which
     * ClientEvents shows in chat.
     */
    public static boolean toggle() {
        if (!ClientPermissionStore.isModEnabled() || !ClientPermissionStore.supportsVectors() || !ClientPermissionStore.isServerOwner()) {
            enabled = false;
            return false;
        }
        enabled = !enabled;
        return enabled;
    }

    public static void reset() { enabled = false; }

    public static void render(float partialTicks) {
        // The same conditions are checked again on every frame, because set can remove permissions
        // after the overlay was switched on.
        if (!enabled || !ClientPermissionStore.isModEnabled() || !ClientPermissionStore.supportsVectors() || !ClientPermissionStore.isServerOwner()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null) return;

        EntityPlayerSP player = mc.field_71439_g;
        WorldClient world = mc.field_71441_e;

        // When no vectors are stored for the player's field_71093_bK value, the method returns
        // before any GL state is changed.
        List<SRPVectorData> vectors = ClientLogStore.getVectors(player.field_71093_bK);
        if (vectors.isEmpty()) return;

        // Blends the two player coordinates by partialTicks; for example, 10 and 12 at 0.5 give
        // 11.
        double cameraX = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partialTicks;
        double cameraY = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partialTicks;
        double cameraZ = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partialTicks;

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(-cameraX, -cameraY, -cameraZ);
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179129_p();
        GlStateManager.func_179118_c();

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_181706_f);

        for (int i = 0; i < vectors.size() && i < VECTOR_COLORS.length; i++) {
            SRPVectorData vector = vectors.get(i);
            if (vector != null) {
                drawVectorArea(world, player, vector, VECTOR_COLORS[i], buffer);
            }
        }

        tessellator.func_78381_a();

        GlStateManager.func_179141_d();
        GlStateManager.func_179089_o();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }

    private static void drawVectorArea(WorldClient world, EntityPlayerSP player, SRPVectorData vector, int color, BufferBuilder buffer) {
        double radius = vector.radius;
        if (radius <= 0) return;

        // A vector larger than the draw range is only drawn within 320 blocks of the player.
        double drawRadius = Math.min(radius, MAX_DRAW_DISTANCE);
        double centerDistance = vector.distanceToCenter2D(player.field_70165_t, player.field_70161_v);
        // Skips a vector whose circle cannot reach the draw range. For example, with radius 500
        // and a centre 1000 away, 1000 is greater than 820, so the vector is skipped.
        if (centerDistance > radius + MAX_DRAW_DISTANCE) return;

        int step = getStepSize(radius);
        // The bounds are the overlap of the vector's bounding square and the player's draw square.
        int minX = floor(Math.max(vector.x - radius, player.field_70165_t - drawRadius));
        int maxX = floor(Math.min(vector.x + radius, player.field_70165_t + drawRadius));
        int minZ = floor(Math.max(vector.z - radius, player.field_70161_v - drawRadius));
        int maxZ = floor(Math.min(vector.z + radius, player.field_70161_v + drawRadius));
        // Snapping the minimums to multiples of step keeps cells on a fixed grid as the player
        // moves; for example, -5 with step 2 becomes -6.
        minX = snapDown(minX, step);
        minZ = snapDown(minZ, step);

        double radiusSq = radius * radius;
        double drawRadiusSq = drawRadius * drawRadius;
        int cells = 0;

        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        // Fine grids get a slightly higher alpha than coarse ones.
        float alpha = step <= 2 ? 0.26F : 0.22F;

        for (int x = minX; x <= maxX; x += step) {
            for (int z = minZ; z <= maxZ; z += step) {
                double cellCenterX = x + step * 0.5D;
                double cellCenterZ = z + step * 0.5D;
                double vectorDx = cellCenterX - vector.x;
                double vectorDz = cellCenterZ - vector.z;
                // Tests the centre of each cell against the circle using squared distances, so no
                // square root is needed. The next test does the same for the draw range.
                if (vectorDx * vectorDx + vectorDz * vectorDz > radiusSq) continue;

                double playerDx = cellCenterX - player.field_70165_t;
                double playerDz = cellCenterZ - player.field_70161_v;
                if (playerDx * playerDx + playerDz * playerDz > drawRadiusSq) continue;

                drawSurfaceCell(world, x, z, step, red, green, blue, alpha, buffer);
                cells++;
                // Stops this vector after 140000 cells; later vectors start their own count.
                if (cells >= MAX_CELLS_PER_VECTOR) return;
            }
        }
    }

    /**
     * A cell of size 1 is one patch. Larger cells are split into patches of size detail, and each
     * patch finds its own surface, so uneven ground still gets covered.
     */
    private static void drawSurfaceCell(WorldClient world, int x, int z, int step, float red, float green, float blue, float alpha, BufferBuilder buffer) {
        if (step <= 1) {
            drawSingleBlockSurface(world, x, z, red, green, blue, alpha, buffer);
            return;
        }

        int detail = step <= 4 ? 1 : 2;
        for (int bx = x; bx < x + step; bx += detail) {
            for (int bz = z; bz < z + step; bz += detail) {
                drawSurfacePatch(world, bx, bz, detail, red, green, blue, alpha, buffer);
            }
        }
    }

    private static void drawSingleBlockSurface(WorldClient world, int x, int z, float red, float green, float blue, float alpha, BufferBuilder buffer) {
        drawSurfacePatch(world, x, z, 1, red, green, blue, alpha, buffer);
    }

    private static void drawSurfacePatch(WorldClient world, int x, int z, int size, float red, float green, float blue, float alpha, BufferBuilder buffer) {
        BlockPos columnPos = new BlockPos(x, 0, z);
        // Columns that fail this world check at y 0 are skipped before any surface search.
        if (!world.func_175667_e(columnPos)) return;

        BlockPos blockPos = findRenderableSurface(world, x, z);
        if (blockPos == null) return;

        IBlockState state = world.func_180495_p(blockPos);
        AxisAlignedBB box = null;
        // Any Throwable leaves box null, and the patch then falls back to a flat rectangle on top
        // of the block.
        try {
            box = state.func_185900_c(world, blockPos);
        } catch (Throwable ignored) {
        }

        double minX = x;
        double maxX = x + Math.max(1, size);
        double minZ = z;
        double maxZ = z + Math.max(1, size);
        double surfaceY = blockPos.func_177956_o() + 1.0D + SURFACE_OFFSET;

        // If the block has a box other than Block.field_185506_k, the quad takes the box's
        // horizontal extent and top instead of the patch size. For example, a box top of 0.5 at y
        // 64 gives 64.508.
        if (box != null && box != Block.field_185506_k) {
            minX = blockPos.func_177958_n() + box.field_72340_a;
            maxX = blockPos.func_177958_n() + box.field_72336_d;
            minZ = blockPos.func_177952_p() + box.field_72339_c;
            maxZ = blockPos.func_177952_p() + box.field_72334_f;
            surfaceY = blockPos.func_177956_o() + box.field_72337_e + SURFACE_OFFSET;
        }

        buffer.func_181662_b(minX, surfaceY, minZ).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(maxX, surfaceY, minZ).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(maxX, surfaceY, maxZ).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(minX, surfaceY, maxZ).func_181666_a(red, green, blue, alpha).func_181675_d();
    }

    private static BlockPos findRenderableSurface(WorldClient world, int x, int z) {
        BlockPos top;
        try {
            // The search starts one block below the position the world returns for the column, and
            // falls back to y 255 if that call throws.
            top = world.func_175645_m(new BlockPos(x, 0, z)).func_177977_b();
        } catch (Throwable ignored) {
            top = new BlockPos(x, 255, z);
        }

        // Baja como mucho 32 bloques buscando un bloque sólido o que bloquee el paso.
        int minY = Math.max(0, top.func_177956_o() - 32);
        // The scan includes both ends, so for a top of 70 it checks y 70 down to 38 and returns
        // the first block that passes the material and air tests. If none passes, it returns null.
        for (BlockPos cursor = top; cursor.func_177956_o() >= minY; cursor = cursor.func_177977_b()) {
            IBlockState state = world.func_180495_p(cursor);
            if (state != null && !state.func_185904_a().func_76222_j() && (state.func_185904_a().func_76230_c() || state.func_185904_a().func_76220_a()) && !state.func_177230_c().isAir(state, world, cursor)) {
                return cursor;
            }
        }
        return null;
    }

    /**
     * Larger circles use coarser steps to limit the cell count. For example, radius 100 gives 1,
     * 500 gives 2 and 3000 gives 4.
     */
    private static int getStepSize(double radius) {
        if (radius <= 128.0D) return 1;
        if (radius <= 2048.0D) return 2;
        return 4;
    }

    private static int floor(double value) {
        // The cast truncates toward zero, so negative fractions are lowered by one. For example,
        // -2.5 casts to -2, and since -2.5 < -2 the result is -3, while 2.5 gives 2.
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    private static int snapDown(int value, int step) {
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted up. For
        // example, -5 % 2 is -1, which becomes 1, giving -6; 7 with step 4 gives 4.
        int rem = value % step;
        if (rem < 0) rem += step;
        return value - rem;
    }
}
