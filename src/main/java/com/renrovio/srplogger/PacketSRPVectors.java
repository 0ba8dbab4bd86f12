/*
 * Sends up to 10 SRPVectorData entries for one dimension from server to client. The body is the
 * dimension, a count, and per vector an int index plus five doubles (x, y, z, radius, health), so
 * at most 8 + 10 × 44 = 448 bytes. The handler, when the mod is enabled, passes the dimension and
 * list to ClientLogStore.setVectors.
 */
package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSRPVectors implements IMessage {
    private static final int MAX_SENT_VECTORS = 10;

    private int dimension;
    private List<SRPVectorData> vectors = new ArrayList<SRPVectorData>();

    public PacketSRPVectors() {
    }

    public PacketSRPVectors(int dimension, List<SRPVectorData> vectors) {
        this.dimension = dimension;
        if (vectors != null) {
            // Vectors past the first 10 are dropped here, before serialization.
            int count = Math.min(MAX_SENT_VECTORS, vectors.size());
            for (int i = 0; i < count; i++) {
                this.vectors.add(vectors.get(i));
            }
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        dimension = buf.readInt();
        int count = buf.readInt();
        vectors.clear();
        // A negative count reads no vectors; a larger one is clamped to 10.
        if (count < 0) count = 0;
        if (count > MAX_SENT_VECTORS) count = MAX_SENT_VECTORS;
        for (int i = 0; i < count; i++) {
            int index = buf.readInt();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            double radius = buf.readDouble();
            double health = buf.readDouble();
            // A vector's own dimension is not on the wire; every rebuilt entry takes the
            // packet-level dimension read first.
            vectors.add(new SRPVectorData(dimension, index, x, y, z, radius, health));
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(dimension);
        // The cap is recomputed so the written count always matches the entries that follow it.
        int count = Math.min(MAX_SENT_VECTORS, vectors == null ? 0 : vectors.size());
        buf.writeInt(count);
        for (int i = 0; i < count; i++) {
            SRPVectorData vector = vectors.get(i);
            buf.writeInt(vector.index);
            buf.writeDouble(vector.x);
            buf.writeDouble(vector.y);
            buf.writeDouble(vector.z);
            buf.writeDouble(vector.radius);
            buf.writeDouble(vector.health);
        }
    }

    public static class Handler implements IMessageHandler<PacketSRPVectors, IMessage> {
        @Override
        public IMessage onMessage(final PacketSRPVectors message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (!ClientPermissionStore.isModEnabled()) {
                        return;
                    }
                    ClientLogStore.setVectors(message.dimension, message.vectors);
                }
            });
            return null;
        }
    }
}
