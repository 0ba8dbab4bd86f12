/*
 * A network message asking the server to create a vector at an x/z position in a given dimension,
 * with a health and radius value. toBytes and fromBytes carry the five ints in a fixed order. The
 * Handler queues a task that calls CommonEvents.createVectorFromGui with the sending player.
 */
package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSRPCreateVector implements IMessage
{
    private int dimension;
    private int x;
    private int z;
    private int health;
    private int radius;

    /**
     * Needed so the network code can create the message before fromBytes fills it.
     */
    public PacketSRPCreateVector()
    {
    }

    public PacketSRPCreateVector(int dimension, int x, int z, int health, int radius)
    {
        this.dimension = dimension;
        this.x = x;
        this.z = z;
        this.health = health;
        this.radius = radius;
    }

    /**
     * Five ints of 4 bytes each, 20 bytes, read in the same order toBytes writes them.
     */
    @Override
    public void fromBytes(ByteBuf buf)
    {
        this.dimension = buf.readInt();
        this.x = buf.readInt();
        this.z = buf.readInt();
        this.health = buf.readInt();
        this.radius = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf)
    {
        buf.writeInt(this.dimension);
        buf.writeInt(this.x);
        buf.writeInt(this.z);
        buf.writeInt(this.health);
        buf.writeInt(this.radius);
    }

    public static class Handler implements IMessageHandler<PacketSRPCreateVector, IMessage>
    {
        @Override
        public IMessage onMessage(final PacketSRPCreateVector message, MessageContext ctx)
        {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

            // If no server instance exists, the request is ignored.
            if (server != null)
            {
                // Runs the creation later on the server's thread, not on the network thread.
                server.func_152344_a(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CommonEvents.createVectorFromGui(player, message.dimension, message.x, message.z, message.health, message.radius);
                    }
                });
            }

            // No reply is sent back.
            return null;
        }
    }
}
