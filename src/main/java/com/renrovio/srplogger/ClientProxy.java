/*
 * Client-side proxy that, during init, creates and registers the mod's key bindings and then
 * subscribes a ClientEvents instance to the Forge event bus, which reads the static key fields on
 * each key input.
 */
package com.renrovio.srplogger;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import org.lwjgl.input.Keyboard;

public class ClientProxy extends CommonProxy {

    public static KeyBinding OPEN_LOG_KEY;
    public static KeyBinding TOGGLE_VECTOR_OVERLAY_KEY;
    public static KeyBinding OPEN_DEBUG_LOG_KEY;

    @Override
    public void init() {
        OPEN_LOG_KEY = new KeyBinding("Abrir SRP Logger", Keyboard.KEY_O, "SRP Logger");
        // The vector key is created only when SRPCompatibility reports support; otherwise the
        // field stays null, so it is not registered and ClientEvents checks it for null.
        if (SRPCompatibility.supportsVectors()) {
            TOGGLE_VECTOR_OVERLAY_KEY = new KeyBinding("Mostrar area de vectores", KeyConflictContext.IN_GAME, KeyModifier.SHIFT, Keyboard.KEY_O, "SRP Logger");
        }
        OPEN_DEBUG_LOG_KEY = new KeyBinding("Abrir SRP Debug Log", Keyboard.KEY_I, "SRP Logger");
        ClientRegistry.registerKeyBinding(OPEN_LOG_KEY);
        if (TOGGLE_VECTOR_OVERLAY_KEY != null) {
            ClientRegistry.registerKeyBinding(TOGGLE_VECTOR_OVERLAY_KEY);
        }
        ClientRegistry.registerKeyBinding(OPEN_DEBUG_LOG_KEY);
        MinecraftForge.EVENT_BUS.register(new ClientEvents());
    }
}
