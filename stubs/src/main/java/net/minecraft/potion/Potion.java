// Stand-in for Minecraft's Potion (not the real class), written from SRP Logger's calls.
package net.minecraft.potion;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

public class Potion {
    public static final RegistryNamespaced<ResourceLocation, Potion> field_188414_b = new RegistryNamespaced<ResourceLocation, Potion>();

    private final String name;

    /**
     * Makes the potion and enters it in the potion registry under its id.
     */
    public Potion(String id, String name) {
        this.name = name;
        field_188414_b.register(new ResourceLocation(id), this);
    }

    public String func_76393_a() {
        return name;
    }
}
