// Stand-in for Minecraft's KeyBinding (not the real class), written from SRP Logger's calls.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

/**
 * A key, with an optional modifier, that counts its presses.
 */
public class KeyBinding {
    private static final List<KeyBinding> REGISTERED = new ArrayList<KeyBinding>();

    private final KeyModifier modifier;
    private final int keyCode;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this(description, null, null, keyCode, category);
    }

    public KeyBinding(String description, KeyConflictContext context, KeyModifier modifier, int keyCode, String category) {
        this.modifier = modifier;
        this.keyCode = keyCode;
    }

    public static void register(KeyBinding binding) {
        REGISTERED.add(binding);
    }

    /**
     * A press of the key counts for the registered bindings of that key whose modifier is held,
     * or, when there are none, for those with no modifier.
     */
    public static void onTick(int keyCode) {
        List<KeyBinding> plain = new ArrayList<KeyBinding>();
        List<KeyBinding> modified = new ArrayList<KeyBinding>();
        for (KeyBinding binding : REGISTERED) {
            if (binding.keyCode != keyCode) continue;
            if (binding.modifier == null) {
                plain.add(binding);
            } else if (binding.modifier.isActive()) {
                modified.add(binding);
            }
        }
        for (KeyBinding binding : modified.isEmpty() ? plain : modified) {
            binding.pressTime++;
        }
    }

    /**
     * Takes one counted press, if there is one.
     */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        pressTime--;
        return true;
    }

    public int func_151463_i() {
        return keyCode;
    }
}
