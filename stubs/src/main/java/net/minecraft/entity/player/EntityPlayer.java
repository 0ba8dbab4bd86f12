// Stand-in for Minecraft's EntityPlayer (not the real class), written from SRP Logger's calls.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/**
 * A player: a named entity of no registered type that keeps the chat it receives.
 */
public class EntityPlayer extends EntityLivingBase {
    public final List<String> chat = new ArrayList<String>();

    public EntityPlayer(World world, String name) {
        super(world, null);
        setCustomName(name);
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        chat.add(component.func_150260_c());
    }
}
