/*
 * Carries up to 260 debug text lines to the client as an int count followed by that many
 * ByteBufUtils UTF-8 strings. Both the list constructor and toBytes cap the count and shorten long
 * lines; the handler appends the lines to ClientDebugLogStore only when the mod is enabled and the
 * player is server owner.
 */
package com.renrovio.srplogger;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSRPDebugLog implements IMessage {
    private static final int MAX_LINES = 260;
    private static final int MAX_LINE_LENGTH = 240;

    private List<String> lines = new ArrayList<String>();

    public PacketSRPDebugLog() {
    }

    public PacketSRPDebugLog(List<String> lines) {
        if (lines != null) {
            int count = Math.min(MAX_LINES, lines.size());
            for (int i = 0; i < count; i++) {
                String line = lines.get(i);
                if (line == null) line = "";
                // Cuts to 237 characters plus "...", so a 300-character line goes out as exactly
                // 240; null lines become empty strings.
                if (line.length() > MAX_LINE_LENGTH) {
                    line = line.substring(0, MAX_LINE_LENGTH - 3) + "...";
                }
                this.lines.add(line);
            }
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        lines.clear();
        int count = buf.readInt();
        // A negative or oversized count from the wire is clamped to 0 or 260; fromBytes itself
        // does not trim line length.
        if (count < 0) count = 0;
        if (count > MAX_LINES) count = MAX_LINES;
        for (int i = 0; i < count; i++) {
            lines.add(ByteBufUtils.readUTF8String(buf));
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        int count = Math.min(MAX_LINES, lines == null ? 0 : lines.size());
        buf.writeInt(count);
        for (int i = 0; i < count; i++) {
            String line = lines.get(i);
            if (line == null) line = "";
            if (line.length() > MAX_LINE_LENGTH) {
                line = line.substring(0, MAX_LINE_LENGTH - 3) + "...";
            }
            ByteBufUtils.writeUTF8String(buf, line);
        }
    }

    public static class Handler implements IMessageHandler<PacketSRPDebugLog, IMessage> {
        @Override
        public IMessage onMessage(final PacketSRPDebugLog message, MessageContext ctx) {
            // The store update runs inside the Runnable passed to func_152344_a, so the permission
            // flags are checked when it runs; returning null sends no reply.
            Minecraft.func_71410_x().func_152344_a(new Runnable() {
                @Override
                public void run() {
                    if (!ClientPermissionStore.isModEnabled() || !ClientPermissionStore.isServerOwner()) return;
                    ClientDebugLogStore.addLines(message.lines);
                }
            });
            return null;
        }
    }
}
