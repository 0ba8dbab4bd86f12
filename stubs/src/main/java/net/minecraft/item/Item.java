// Stand-in for Minecraft's Item (not the real class), written from SRP Logger's calls.
package net.minecraft.item;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.util.ResourceLocation;

public class Item {
    private ResourceLocation registryName;
    private String translationKey = "";
    private int maxStackSize = 64;
    private CreativeTabs tab;

    public Item setRegistryName(String namespace, String path) {
        registryName = new ResourceLocation(namespace, path);
        return this;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public Item func_77655_b(String translationKey) {
        this.translationKey = translationKey;
        return this;
    }

    public Item func_77625_d(int maxStackSize) {
        this.maxStackSize = maxStackSize;
        return this;
    }

    public Item func_77637_a(CreativeTabs tab) {
        this.tab = tab;
        return this;
    }

    /** The key of the item's name in a lang file. */
    public String getTranslationKey() {
        return "item." + translationKey + ".name";
    }
}
