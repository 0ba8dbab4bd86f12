// Stand-in for Minecraft's BufferBuilder (not the real class), written from SRP Logger's calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

/**
 * Draws nothing; counts the vertices that it is given.
 */
public class BufferBuilder {
    public int vertexCount;

    public void func_181668_a(int mode, VertexFormat format) {
    }

    public BufferBuilder func_181662_b(double x, double y, double z) {
        return this;
    }

    public BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        return this;
    }

    public void func_181675_d() {
        vertexCount++;
    }
}
