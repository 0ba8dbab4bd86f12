package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Client-to-server request to move the sending player to a logged position, given a dimension and
 * x/y/z. The four ints are written and read in the same order.
 */
public class PacketSRPTeleportPosition implements IMessage {
    private int dimension;
    private int x;
    private int y;
    private int z;

    public PacketSRPTeleportPosition() {
    }

    public PacketSRPTeleportPosition(int dimension, int x, int y, int z) {
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.dimension = buf.readInt();
        this.x = buf.readInt();
        this.y = buf.readInt();
        this.z = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.dimension);
        buf.writeInt(this.x);
        buf.writeInt(this.y);
        buf.writeInt(this.z);
    }

    public static class Handler implements IMessageHandler<PacketSRPTeleportPosition, IMessage> {
        @Override
        public IMessage onMessage(final PacketSRPTeleportPosition message, MessageContext ctx) {
            // The sending player is taken from the connection before the work is deferred.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

            if (server != null) {
                server.func_152344_a(new Runnable() {
                    @Override
                    public void run() {
                        CommonEvents.teleportPlayerToPosition(player, message.dimension, message.x, message.y, message.z);
                    }
                });
            }

            return null;
        }
    }
}
