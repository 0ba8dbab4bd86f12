/*
 * Binds the HARDNESS_WAND item, metadata 0, to its inventory model while models are being
 * registered on the client.
 */
package com.renrovio.srplogger;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Side.CLIENT keeps this subscriber off a dedicated server, where the client model classes it uses
 * are absent.
 */
@Mod.EventBusSubscriber(modid = "srplogger", value = Side.CLIENT)
public class ClientItemModels {

    @SubscribeEvent
    public static void registerModels(ModelRegistryEvent event) {
        ModelLoader.setCustomModelResourceLocation(
                ModItems.HARDNESS_WAND,
                0,
                new ModelResourceLocation(ModItems.HARDNESS_WAND.getRegistryName(), "inventory")
        );
    }
}
