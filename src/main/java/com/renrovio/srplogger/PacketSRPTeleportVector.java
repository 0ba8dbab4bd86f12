/*
 * Carries a dimension id and two integer coordinates, x and z, from a client to the server, where
 * they drive a teleport. toBytes and fromBytes write and read the three values in the same order.
 * On arrival, Handler takes the player from the context's server handler and passes a Runnable to
 * the server that calls CommonEvents.teleportPlayerToVector with the message's values. No reply is
 * sent.
 */
package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSRPTeleportVector implements IMessage {
    private int dimension;
    private int x;
    private int z;

    /**
     * The empty constructor lets the message be created first and then filled by fromBytes.
     */
    public PacketSRPTeleportVector() {
    }

    public PacketSRPTeleportVector(int dimension, int x, int z) {
        this.dimension = dimension;
        this.x = x;
        this.z = z;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The read order must match toBytes (dimension, then x, then z, each a four-byte int), or
        // the values land in the wrong fields.
        this.dimension = buf.readInt();
        this.x = buf.readInt();
        this.z = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.dimension);
        buf.writeInt(this.x);
        buf.writeInt(this.z);
    }

    public static class Handler implements IMessageHandler<PacketSRPTeleportVector, IMessage> {
        @Override
        public IMessage onMessage(final PacketSRPTeleportVector message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

            // Without a server instance the message is dropped and no teleport happens.
            if (server != null) {
                server.func_152344_a(new Runnable() {
                    @Override
                    public void run() {
                        CommonEvents.teleportPlayerToVector(player, message.dimension, message.x, message.z);
                    }
                });
            }

            // Returning null sends no response message.
            return null;
        }
    }
}
