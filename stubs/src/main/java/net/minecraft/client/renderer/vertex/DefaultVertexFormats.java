// Stand-in for Minecraft's DefaultVertexFormats (not the real class), written from SRP Logger's calls.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    /** Position and colour. */
    public static final VertexFormat field_181706_f = new VertexFormat();
}
