// Stand-in for Minecraft's FontRenderer (not the real class), written from SRP Logger's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Text of a fixed width per character; "§x" colour codes take no room. It draws nothing, but
 * keeps the strings that it is asked to draw.
 */
public class FontRenderer {
    public static final int CHAR_WIDTH = 6;

    public final List<String> drawn = new ArrayList<String>();

    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    public void drawString(String text, int x, int y, int color) {
        drawn.add(text);
    }
}
