// Stand-in for Minecraft's NetHandlerPlayServer (not the real class), written from SRP Logger's calls.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * A player's connection on the server.
 */
public class NetHandlerPlayServer {
    public EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(EntityPlayerMP player) {
        this.field_147369_b = player;
    }

    /**
     * Sets the player's location and look.
     */
    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        field_147369_b.setPosition(x, y, z);
        field_147369_b.field_70177_z = yaw;
        field_147369_b.field_70125_A = pitch;
    }
}
