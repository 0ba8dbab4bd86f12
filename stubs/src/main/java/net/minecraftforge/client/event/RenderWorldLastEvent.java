// Stand-in for Forge's RenderWorldLastEvent (not the real class), written from SRP Logger's calls.
package net.minecraftforge.client.event;

/** The world has been drawn; mods may draw over it. */
public class RenderWorldLastEvent {
    private final float partialTicks;

    public RenderWorldLastEvent(float partialTicks) {
        this.partialTicks = partialTicks;
    }

    public float getPartialTicks() {
        return partialTicks;
    }
}
