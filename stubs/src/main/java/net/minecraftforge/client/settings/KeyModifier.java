// Stand-in for Forge's KeyModifier (not the real enum), written from SRP Logger's calls.
package net.minecraftforge.client.settings;

import org.lwjgl.input.Keyboard;

/** A key that must be held with a binding's key. */
public enum KeyModifier {
    SHIFT;

    public boolean isActive() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }
}
