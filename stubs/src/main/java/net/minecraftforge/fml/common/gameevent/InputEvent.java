// Stand-in for Forge's InputEvent (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.common.gameevent;

public class InputEvent {
    /** A key went down or up while no screen was open. */
    public static class KeyInputEvent extends InputEvent {
    }
}
