// Stand-in for Minecraft's ModelResourceLocation (not the real class), written from SRP Logger's calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.util.ResourceLocation;

/**
 * A model: an id and a variant, "namespace:path#variant".
 */
public class ModelResourceLocation {
    private final ResourceLocation location;
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        this.location = location;
        this.variant = variant;
    }

    @Override
    public String toString() {
        return location + "#" + variant;
    }
}
