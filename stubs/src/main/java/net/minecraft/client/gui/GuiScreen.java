// Stand-in for Minecraft's GuiScreen (not the real class), written from SRP Logger's calls.
package net.minecraft.client.gui;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * A screen. It takes the queued mouse and keyboard events and hands them to its handlers.
 */
public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    public FontRenderer field_146289_q;
    public int field_146294_l;
    public int field_146295_m;

    private int heldButton = -1;
    private long lastClickMillis;

    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.fontRenderer;
        this.field_146294_l = width;
        this.field_146295_m = height;
        func_73866_w_();
    }

    public void func_73866_w_() {
    }

    public boolean func_73868_f() {
        return true;
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }

    /** Called when the screen is closed or replaced. */
    public void func_146281_b() {
    }

    /**
     * Each queued mouse event, then each queued keyboard event. A handler that closes the screen
     * leaves the rest of the queue to the game.
     */
    public void handleInput() {
        try {
            while (field_146297_k.field_71462_r == this && Mouse.next()) {
                func_146274_d();
            }
            while (field_146297_k.field_71462_r == this && Keyboard.next()) {
                if (Keyboard.getEventKeyState()) {
                    func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The event's window position in GUI units (window y counts from the bottom): a button going
     * down is a click, going up a release, and a move while a button is held a drag.
     */
    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            heldButton = button;
            lastClickMillis = System.currentTimeMillis();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            heldButton = -1;
            func_146286_b(x, y, button);
        } else if (heldButton != -1) {
            func_146273_a(x, y, heldButton, System.currentTimeMillis() - lastClickMillis);
        }
    }

    /**
     * Escape closes the screen.
     */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
            field_146297_k.func_71381_h();
        }
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    public void func_146276_q_() {
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xC0101010);
    }

    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }
}
