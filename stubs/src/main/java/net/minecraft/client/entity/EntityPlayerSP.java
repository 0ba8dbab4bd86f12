// Stand-in for Minecraft's EntityPlayerSP (not the real class), written from SRP Logger's calls.
package net.minecraft.client.entity;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayer;

/**
 * The client's side of the player.
 */
public class EntityPlayerSP extends EntityPlayer {
    public EntityPlayerSP(WorldClient world, String name) {
        super(world, name);
    }
}
