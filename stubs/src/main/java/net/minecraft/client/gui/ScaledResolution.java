// Stand-in for Minecraft's ScaledResolution (not the real class), written from SRP Logger's calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/**
 * The GUI scale: the largest factor that leaves at least 320x240 GUI pixels.
 */
public class ScaledResolution {
    private final int scaleFactor;
    private final int scaledWidth;
    private final int scaledHeight;

    public ScaledResolution(Minecraft mc) {
        int factor = 1;
        while (mc.field_71443_c / (factor + 1) >= 320 && mc.field_71440_d / (factor + 1) >= 240) {
            factor++;
        }
        this.scaleFactor = factor;
        this.scaledWidth = mc.field_71443_c / factor;
        this.scaledHeight = mc.field_71440_d / factor;
    }

    public int func_78325_e() {
        return scaleFactor;
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }
}
