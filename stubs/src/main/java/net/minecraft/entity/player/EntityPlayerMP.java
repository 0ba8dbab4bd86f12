// Stand-in for Minecraft's EntityPlayerMP (not the real class), written from SRP Logger's calls.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/**
 * The server's side of a player, with its connection.
 */
public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer(this);

    public EntityPlayerMP(WorldServer world, String name) {
        super(world, name);
    }

    /**
     * As on a server, a move to another dimension is announced to the mods.
     */
    @Override
    public Entity func_184204_a(int dimension) {
        Entity moved = super.func_184204_a(dimension);
        if (moved != null) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        }
        return moved;
    }
}
