// Stand-in for Forge's ModelLoader (not the real class), written from SRP Logger's calls.
package net.minecraftforge.client.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;

public class ModelLoader {
    /** The model of each item and metadata, keyed "namespace:path@meta". */
    public static final Map<String, ModelResourceLocation> ITEM_MODELS = new HashMap<String, ModelResourceLocation>();

    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
        ITEM_MODELS.put(item.getRegistryName() + "@" + metadata, model);
    }
}
