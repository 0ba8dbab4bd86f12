/*
 * Holds the one hardness wand instance and registers it when Forge fires the item registration
 * event, found through the class annotation.
 */
package com.renrovio.srplogger;

import net.minecraft.item.Item;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "srplogger")
public class ModItems
{
    /**
     * Built when the class loads, so every reference shares this registered instance.
     */
    public static final ItemHardnessWand HARDNESS_WAND = new ItemHardnessWand();

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event)
    {
        event.getRegistry().register(HARDNESS_WAND);
    }
}
