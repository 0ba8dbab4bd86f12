/*
 * Moves one SRPLogEntry from server to client field by field: the entry constructor copies its
 * fields, toBytes writes them in a fixed order, fromBytes reads them back in that same order, and
 * the handler rebuilds an SRPLogEntry and adds it to ClientLogStore. A field change must be made
 * in all four places in matching order, or every later field is misread.
 */
package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSRPLog implements IMessage {
    private long timeMillis;
    private int dimension;
    private String dimensionName;
    private int delta;
    private int totalPoints;
    private int phase;
    private boolean drastic;
    private String possibleCause;
    /**
     * The three coordinates below are written and read whether or not this flag is set, so the
     * message size never depends on it.
     */
    private boolean hasPosition;
    private double posX;
    private double posY;
    private double posZ;
    private String entityUuid;
    private String mobId;
    private String mobName;

    public PacketSRPLog() {
    }

    /**
     * Copies primitives and string references straight from entry; a null entry throws
     * NullPointerException.
     */
    public PacketSRPLog(SRPLogEntry entry) {
        this.timeMillis = entry.timeMillis;
        this.dimension = entry.dimension;
        this.dimensionName = entry.dimensionName;
        this.delta = entry.delta;
        this.totalPoints = entry.totalPoints;
        this.phase = entry.phase;
        this.drastic = entry.drastic;
        this.possibleCause = entry.possibleCause;
        this.hasPosition = entry.hasPosition;
        this.posX = entry.posX;
        this.posY = entry.posY;
        this.posZ = entry.posZ;
        this.entityUuid = entry.entityUuid;
        this.mobId = entry.mobId;
        this.mobName = entry.mobName;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        timeMillis = buf.readLong();
        dimension = buf.readInt();
        dimensionName = ByteBufUtils.readUTF8String(buf);
        delta = buf.readInt();
        totalPoints = buf.readInt();
        phase = buf.readInt();
        drastic = buf.readBoolean();
        possibleCause = ByteBufUtils.readUTF8String(buf);
        hasPosition = buf.readBoolean();
        posX = buf.readDouble();
        posY = buf.readDouble();
        posZ = buf.readDouble();
        entityUuid = ByteBufUtils.readUTF8String(buf);
        mobId = ByteBufUtils.readUTF8String(buf);
        mobName = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeLong(timeMillis);
        buf.writeInt(dimension);
        // Null strings go out as empty strings, so the receiver always gets non-null text and
        // cannot tell a null from an empty value.
        ByteBufUtils.writeUTF8String(buf, dimensionName == null ? "" : dimensionName);
        buf.writeInt(delta);
        buf.writeInt(totalPoints);
        buf.writeInt(phase);
        buf.writeBoolean(drastic);
        ByteBufUtils.writeUTF8String(buf, possibleCause == null ? "" : possibleCause);
        buf.writeBoolean(hasPosition);
        buf.writeDouble(posX);
        buf.writeDouble(posY);
        buf.writeDouble(posZ);
        ByteBufUtils.writeUTF8String(buf, entityUuid == null ? "" : entityUuid);
        ByteBufUtils.writeUTF8String(buf, mobId == null ? "" : mobId);
        ByteBufUtils.writeUTF8String(buf, mobName == null ? "" : mobName);
    }

    public static class Handler implements IMessageHandler<PacketSRPLog, IMessage> {
        @Override
        public IMessage onMessage(final PacketSRPLog message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    // Only the mod-enabled flag is checked here, unlike the debug log handler,
                    // which also requires server owner; entries arriving while the flag is false
                    // are dropped.
                    if (!ClientPermissionStore.isModEnabled()) {
                        return;
                    }
                    // Arguments follow the SRPLogEntry constructor order; swapping two of the same
                    // type, such as posX and posY, would raise no type error.
                    SRPLogEntry entry = new SRPLogEntry(
                            message.timeMillis, message.dimension, message.dimensionName,
                            message.delta, message.totalPoints, message.phase, message.drastic,
                            message.possibleCause, message.hasPosition, message.posX, message.posY,
                            message.posZ, message.entityUuid, message.mobId, message.mobName);
                    ClientLogStore.add(entry);
                }
            });
            return null;
        }
    }
}
