// Stand-in for Minecraft's Gui (not the real class), written from SRP Logger's calls.
package net.minecraft.client.gui;

/**
 * Draw helpers. Nothing is drawn; text goes to the font, which keeps it.
 */
public class Gui {
    public void func_73734_a(int left, int top, int right, int bottom, int color) {
    }

    public void func_73732_a(FontRenderer font, String text, int centerX, int y, int color) {
        font.drawString(text, centerX - font.func_78256_a(text) / 2, y, color);
    }

    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
        font.drawString(text, x, y, color);
    }
}
