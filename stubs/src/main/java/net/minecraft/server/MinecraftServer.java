// Stand-in for Minecraft's MinecraftServer (not the real class), written from SRP Logger's calls.
package net.minecraft.server;

import net.minecraft.command.CommandManager;
import net.minecraft.command.ICommandManager;
import net.minecraft.server.management.PlayerList;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * A server: its worlds, players and commands, run on the caller's thread.
 */
public class MinecraftServer {
    public WorldServer[] field_71305_c = new WorldServer[0];

    private final String folderName;
    private final PlayerList playerList = new PlayerList();
    private final CommandManager commandManager = new CommandManager(this);
    private String serverOwner;

    public MinecraftServer(String folderName) {
        this.folderName = folderName;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public ICommandManager func_71187_D() {
        return commandManager;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public WorldServer func_71218_a(int dimension) {
        for (WorldServer world : field_71305_c) {
            if (world.field_73011_w.getDimension() == dimension) return world;
        }
        return null;
    }

    /** The owner's name on an integrated server; null on a dedicated one. */
    public String func_71214_G() {
        return serverOwner;
    }

    protected void setServerOwner(String serverOwner) {
        this.serverOwner = serverOwner;
    }

    public boolean func_71264_H() {
        return serverOwner != null;
    }

    /**
     * Everything here runs on one thread, which is the server thread, so the task runs now.
     */
    public Object func_152344_a(Runnable task) {
        task.run();
        return null;
    }

    public String func_71270_I() {
        return folderName;
    }

    /**
     * One tick: the mods' START handlers, one tick of world time, then the END handlers.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (WorldServer world : field_71305_c) {
            world.setWorldTime(world.func_72820_D() + 1);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
