// Stand-in for Minecraft's EntityLivingBase (not the real class), written from SRP Logger's calls.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

/**
 * Effects go in a list, so a repeated potion stays twice; Minecraft instead merges effects of the
 * same potion.
 */
public class EntityLivingBase extends Entity {
    private final List<PotionEffect> effects = new ArrayList<PotionEffect>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    public EntityLivingBase(World world, String type) {
        super(world, type);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.add(effect);
    }

    public void setHeldItem(EnumHand hand, ItemStack stack) {
        if (hand == EnumHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public Collection<PotionEffect> func_70651_bq() {
        return effects;
    }

    public ItemStack func_184614_ca() {
        return mainHand;
    }

    public ItemStack func_184592_cb() {
        return offHand;
    }

    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND ? mainHand : offHand;
    }
}
