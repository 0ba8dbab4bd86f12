// Stand-in for Minecraft's VertexFormat (not the real class), written from SRP Logger's calls.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
