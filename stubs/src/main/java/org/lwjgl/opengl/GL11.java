// Stand-in for LWJGL 2's GL11 (not the real class), written from SRP Logger's calls.
package org.lwjgl.opengl;

/**
 * Nothing is drawn here, so every call does nothing. Constants are OpenGL's.
 */
public class GL11 {
    public static final int GL_SCISSOR_TEST = 0x0C11;

    public static void glScissor(int x, int y, int width, int height) {
    }

    public static void glEnable(int capability) {
    }

    public static void glDisable(int capability) {
    }

    public static void glPushMatrix() {
    }

    public static void glPopMatrix() {
    }

    public static void glScalef(float x, float y, float z) {
    }
}
