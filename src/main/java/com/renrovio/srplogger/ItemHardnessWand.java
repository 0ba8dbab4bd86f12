/*
 * An item whose constructor gives it the registry name srplogger:hardness_wand, which ModItems
 * relies on when registering it.
 */
package com.renrovio.srplogger;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

public class ItemHardnessWand extends Item
{
    public ItemHardnessWand()
    {
        // The registry name must be set before the item reaches the registry.
        this.setRegistryName("srplogger", "hardness_wand");
        this.func_77655_b("srplogger.hardness_wand");
        this.func_77625_d(1);
        this.func_77637_a(CreativeTabs.field_78040_i);
    }
}
