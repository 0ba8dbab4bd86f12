// Stand-in for Forge's RenderGameOverlayEvent (not the real class), written from SRP Logger's calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

public class RenderGameOverlayEvent {
    /** The HUD's text, whose left-side lines mods may add to. */
    public static class Text extends RenderGameOverlayEvent {
        private final List<String> left = new ArrayList<String>();

        public List<String> getLeft() {
            return left;
        }
    }
}
