/*
 * Sends nine permission and capability flags from server to client, one boolean per field in a
 * fixed order, and the handler passes them to ClientPermissionStore.set. Those stored flags are
 * what the other handlers and GuiSRPDebugLog test through isModEnabled and isServerOwner, so until
 * this message arrives their gates use whatever ClientPermissionStore already holds.
 */
package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSRPPermissions implements IMessage {
    private boolean modEnabled;
    private boolean canViewStatus;
    private boolean canViewLogs;
    private boolean canViewSpawning;
    private boolean canViewVectors;
    private boolean serverOwner;
    private boolean vectorsSupported;
    private boolean generationSupported;
    private boolean udevelopmentSupported;

    public PacketSRPPermissions() {
    }

    /**
     * Nine booleans in a row are easy to pass out of order; each one lands in the field of the
     * same name.
     */
    public PacketSRPPermissions(boolean modEnabled, boolean canViewStatus, boolean canViewLogs,
                                boolean canViewSpawning, boolean canViewVectors, boolean serverOwner,
                                boolean vectorsSupported, boolean generationSupported,
                                boolean udevelopmentSupported) {
        this.modEnabled = modEnabled;
        this.canViewStatus = canViewStatus;
        this.canViewLogs = canViewLogs;
        this.canViewSpawning = canViewSpawning;
        this.canViewVectors = canViewVectors;
        this.serverOwner = serverOwner;
        this.vectorsSupported = vectorsSupported;
        this.generationSupported = generationSupported;
        this.udevelopmentSupported = udevelopmentSupported;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Netty reads and writes each boolean as one byte, so the body is nine bytes, read in
        // exactly the order toBytes writes them.
        modEnabled = buf.readBoolean();
        canViewStatus = buf.readBoolean();
        canViewLogs = buf.readBoolean();
        canViewSpawning = buf.readBoolean();
        canViewVectors = buf.readBoolean();
        serverOwner = buf.readBoolean();
        vectorsSupported = buf.readBoolean();
        generationSupported = buf.readBoolean();
        udevelopmentSupported = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(modEnabled);
        buf.writeBoolean(canViewStatus);
        buf.writeBoolean(canViewLogs);
        buf.writeBoolean(canViewSpawning);
        buf.writeBoolean(canViewVectors);
        buf.writeBoolean(serverOwner);
        buf.writeBoolean(vectorsSupported);
        buf.writeBoolean(generationSupported);
        buf.writeBoolean(udevelopmentSupported);
    }

    public static class Handler implements IMessageHandler<PacketSRPPermissions, IMessage> {
        @Override
        public IMessage onMessage(final PacketSRPPermissions message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    // No permission check here, since this call sets the flags the other handlers
                    // test; it runs inside the Runnable passed to func_152344_a, and returning
                    // null sends no reply.
                    ClientPermissionStore.set(message.modEnabled, message.canViewStatus,
                            message.canViewLogs, message.canViewSpawning, message.canViewVectors,
                            message.serverOwner, message.vectorsSupported,
                            message.generationSupported, message.udevelopmentSupported);
                }
            });
            return null;
        }
    }
}
