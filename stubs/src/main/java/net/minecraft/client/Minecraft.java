// Stand-in for Minecraft's client, Minecraft (not the real class), written from SRP Logger's calls.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import org.lwjgl.input.Keyboard;

/**
 * The client: its player and world, the open screen, and either the integrated server or the
 * multiplayer server it is on. Everything runs on the caller's thread.
 */
public class Minecraft {
    private static Minecraft instance;

    public EntityPlayerSP field_71439_g;
    public WorldClient field_71441_e;
    public RayTraceResult field_71476_x;
    public GuiScreen field_71462_r;
    public final File field_71412_D;
    public final GameSettings field_71474_y = new GameSettings();
    public int field_71443_c;
    public int field_71440_d;
    public final FontRenderer fontRenderer = new FontRenderer();
    public IntegratedServer integratedServer;
    public ServerData currentServerData;
    public boolean inGameHasFocus = true;

    public Minecraft(File gameDir, int displayWidth, int displayHeight) {
        this.field_71412_D = gameDir;
        this.field_71443_c = displayWidth;
        this.field_71440_d = displayHeight;
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /**
     * Opens the screen at the current GUI size, or closes the open one for null.
     */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) {
            field_71462_r.func_146281_b();
        }
        field_71462_r = screen;
        if (screen != null) {
            inGameHasFocus = false;
            ScaledResolution resolution = new ScaledResolution(this);
            screen.setWorldAndResolution(this, resolution.getScaledWidth(), resolution.getScaledHeight());
        }
    }

    public void func_71381_h() {
        inGameHasFocus = true;
    }

    /**
     * Everything here runs on one thread, which is the client thread, so the task runs now.
     */
    public Object func_152344_a(Runnable task) {
        task.run();
        return null;
    }

    public IntegratedServer func_71401_C() {
        return integratedServer;
    }

    public ServerData func_147104_D() {
        return currentServerData;
    }

    /**
     * One client tick: input goes to the open screen, or else to the key bindings and the mods'
     * key handlers; then the mods' tick handlers run.
     */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (field_71462_r != null) {
            field_71462_r.handleInput();
        } else {
            while (Keyboard.next()) {
                if (Keyboard.getEventKeyState()) {
                    KeyBinding.onTick(Keyboard.getEventKey());
                }
                MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
