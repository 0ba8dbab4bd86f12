// Stand-in for Forge's ClientRegistry (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.client.registry;

import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {
    /** The binding then gets the key presses. */
    public static void registerKeyBinding(KeyBinding binding) {
        KeyBinding.register(binding);
    }
}
