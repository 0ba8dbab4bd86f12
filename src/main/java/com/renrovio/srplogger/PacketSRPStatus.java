/*
 * Sends one SRPStatus snapshot from server to client: the status constructor copies its fields,
 * toBytes writes them in a fixed order ending with the phase point thresholds, and fromBytes reads
 * them back in that order. The handler, when the mod is enabled, builds a new SRPStatus from the
 * message and hands it to ClientLogStore.setStatus.
 */
package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSRPStatus implements IMessage {
    private int dimension;
    private String dimensionName;
    private int generation;
    private int udevelopmentLevel;
    private int phase;
    private int totalPoints;
    private int phaseCooldown;
    private int maxVectors;
    private int vectorCount;
    private boolean insideVector;
    private int nearestVectorDistance;
    private boolean canEditStatus;
    /**
     * Starts from SRPStatus defaults, so a message made with the no-argument constructor still has
     * an array for toBytes to normalize.
     */
    private int[] phasePoints = SRPStatus.getDefaultPhasePoints();

    public PacketSRPStatus() {
    }

    public PacketSRPStatus(SRPStatus status) {
        this.dimension = status.dimension;
        this.dimensionName = status.dimensionName;
        this.generation = status.generation;
        this.udevelopmentLevel = status.udevelopmentLevel;
        this.phase = status.phase;
        this.totalPoints = status.totalPoints;
        this.phaseCooldown = status.phaseCooldown;
        this.maxVectors = status.maxVectors;
        this.vectorCount = status.vectorCount;
        this.insideVector = status.insideVector;
        this.nearestVectorDistance = status.nearestVectorDistance;
        this.canEditStatus = status.canEditStatus;
        // Goes through the same normalizePhasePoints call toBytes uses before writing.
        this.phasePoints = SRPStatus.normalizePhasePoints(status.phasePoints);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The fixed part of the layout is nine ints (dimension, generation through vectorCount,
        // nearestVectorDistance) and two booleans; with the 13 phase ints that is 36 + 2 + 52 = 90
        // bytes plus the dimension name string.
        dimension = buf.readInt();
        dimensionName = ByteBufUtils.readUTF8String(buf);
        generation = buf.readInt();
        udevelopmentLevel = buf.readInt();
        phase = buf.readInt();
        totalPoints = buf.readInt();
        phaseCooldown = buf.readInt();
        maxVectors = buf.readInt();
        vectorCount = buf.readInt();
        insideVector = buf.readBoolean();
        nearestVectorDistance = buf.readInt();
        canEditStatus = buf.readBoolean();
        // One point threshold per phase, always 13 entries on the wire
        phasePoints = new int[SRPStatus.PHASE_POINTS_COUNT];
        for (int i = 0; i < phasePoints.length; i++) {
            phasePoints[i] = buf.readInt();
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(dimension);
        // A null name is sent as an empty string, so the client never receives null here.
        ByteBufUtils.writeUTF8String(buf, dimensionName == null ? "" : dimensionName);
        buf.writeInt(generation);
        buf.writeInt(udevelopmentLevel);
        buf.writeInt(phase);
        buf.writeInt(totalPoints);
        buf.writeInt(phaseCooldown);
        buf.writeInt(maxVectors);
        buf.writeInt(vectorCount);
        buf.writeBoolean(insideVector);
        buf.writeInt(nearestVectorDistance);
        buf.writeBoolean(canEditStatus);
        // Normalized again before writing, so exactly the PHASE_POINTS_COUNT entries that
        // fromBytes reads go out.
        int[] points = SRPStatus.normalizePhasePoints(phasePoints);
        for (int i = 0; i < SRPStatus.PHASE_POINTS_COUNT; i++) {
            buf.writeInt(points[i]);
        }
    }

    public static class Handler implements IMessageHandler<PacketSRPStatus, IMessage> {
        @Override
        public IMessage onMessage(final PacketSRPStatus message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    // Only the mod-enabled flag is checked; the SRPStatus constructor arguments
                    // must stay in this order, since neighbouring ints such as generation and
                    // udevelopmentLevel could be swapped without a type error.
                    if (!ClientPermissionStore.isModEnabled()) {
                        return;
                    }
                    ClientLogStore.setStatus(new SRPStatus(
                            message.dimension, message.dimensionName, message.generation,
                            message.udevelopmentLevel, message.phase, message.totalPoints,
                            message.phaseCooldown, message.maxVectors, message.vectorCount,
                            message.insideVector, message.nearestVectorDistance, message.canEditStatus,
                            message.phasePoints));
                }
            });
            return null;
        }
    }
}
