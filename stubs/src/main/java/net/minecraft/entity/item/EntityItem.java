// Stand-in for Minecraft's EntityItem (not the real class), written from SRP Logger's calls.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * A dropped stack.
 */
public class EntityItem extends Entity {
    private final ItemStack stack;

    public EntityItem(World world, ItemStack stack) {
        super(world, "minecraft:item");
        this.stack = stack;
    }

    public ItemStack func_92059_d() {
        return stack;
    }
}
