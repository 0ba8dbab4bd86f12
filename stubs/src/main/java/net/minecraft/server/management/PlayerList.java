// Stand-in for Minecraft's PlayerList (not the real class), written from SRP Logger's calls.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class PlayerList {
    private final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();

    public List<EntityPlayerMP> func_181057_v() {
        return players;
    }

    /**
     * Puts the player in its world and the list, then tells the mods that it logged in.
     */
    public void playerLoggedIn(EntityPlayerMP player) {
        players.add(player);
        player.field_70170_p.spawnEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }
}
