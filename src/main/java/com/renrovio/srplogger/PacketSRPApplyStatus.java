/*
 * A network message carrying a dimension id plus five value-and-flag pairs to the server. The
 * sender builds it with the full constructor, toBytes writes the fields and fromBytes reads them
 * back in the same order. On the server, the Handler queues a task that passes every field,
 * together with the sending player, to CommonEvents.applyStatusChange.
 */
package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSRPApplyStatus implements IMessage
{
    private int dimension;
    private int generation;
    /**
     * Each change flag travels beside its value and is passed through unchanged, so
     * applyStatusChange decides what a false flag means.
     */
    private boolean changeGeneration;
    private int udevelopmentLevel;
    private boolean changeUDevelopmentLevel;
    private int phase;
    private boolean changePhase;
    private int totalPoints;
    private boolean changeTotalPoints;
    private int phaseCooldown;
    private boolean changePhaseCooldown;

    /**
     * The network code needs a no-argument constructor so it can create an empty message before
     * calling fromBytes.
     */
    public PacketSRPApplyStatus()
    {
    }

    public PacketSRPApplyStatus(int dimension, int generation, boolean changeGeneration, int udevelopmentLevel, boolean changeUDevelopmentLevel, int phase, boolean changePhase, int totalPoints, boolean changeTotalPoints, int phaseCooldown, boolean changePhaseCooldown)
    {
        this.dimension = dimension;
        this.generation = generation;
        this.changeGeneration = changeGeneration;
        this.udevelopmentLevel = udevelopmentLevel;
        this.changeUDevelopmentLevel = changeUDevelopmentLevel;
        this.phase = phase;
        this.changePhase = changePhase;
        this.totalPoints = totalPoints;
        this.changeTotalPoints = changeTotalPoints;
        this.phaseCooldown = phaseCooldown;
        this.changePhaseCooldown = changePhaseCooldown;
    }

    /**
     * The read order must match toBytes exactly, or every later field is read from the wrong
     * bytes. The message is five ints and five booleans: 5×4 + 5×1 = 25 bytes.
     */
    @Override
    public void fromBytes(ByteBuf buf)
    {
        this.dimension = buf.readInt();
        this.generation = buf.readInt();
        this.changeGeneration = buf.readBoolean();
        this.udevelopmentLevel = buf.readInt();
        this.changeUDevelopmentLevel = buf.readBoolean();
        this.phase = buf.readInt();
        this.changePhase = buf.readBoolean();
        this.totalPoints = buf.readInt();
        this.changeTotalPoints = buf.readBoolean();
        this.phaseCooldown = buf.readInt();
        this.changePhaseCooldown = buf.readBoolean();
    }

    /**
     * Writes the fields in the order fromBytes expects, with each flag right after its value.
     */
    @Override
    public void toBytes(ByteBuf buf)
    {
        buf.writeInt(this.dimension);
        buf.writeInt(this.generation);
        buf.writeBoolean(this.changeGeneration);
        buf.writeInt(this.udevelopmentLevel);
        buf.writeBoolean(this.changeUDevelopmentLevel);
        buf.writeInt(this.phase);
        buf.writeBoolean(this.changePhase);
        buf.writeInt(this.totalPoints);
        buf.writeBoolean(this.changeTotalPoints);
        buf.writeInt(this.phaseCooldown);
        buf.writeBoolean(this.changePhaseCooldown);
    }

    public static class Handler implements IMessageHandler<PacketSRPApplyStatus, IMessage>
    {
        @Override
        public IMessage onMessage(final PacketSRPApplyStatus message, MessageContext ctx)
        {
            // The player comes from the server-side connection that received the message, so this
            // handler serves messages sent to the server.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

            // With no running server instance the message is dropped and nothing is applied.
            if (server != null)
            {
                // Hands the work to the server as a Runnable instead of changing game state on the
                // network thread.
                server.func_152344_a(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The anonymous Runnable reads the final captured message and player, so
                        // their fields stay unchanged when it runs later.
                        CommonEvents.applyStatusChange(player,
                            message.dimension,
                            message.generation,
                            message.changeGeneration,
                            message.udevelopmentLevel,
                            message.changeUDevelopmentLevel,
                            message.phase,
                            message.changePhase,
                            message.totalPoints,
                            message.changeTotalPoints,
                            message.phaseCooldown,
                            message.changePhaseCooldown);
                    }
                });
            }

            // Returning null sends no reply message.
            return null;
        }
    }
}
