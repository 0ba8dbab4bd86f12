// Stand-in for Forge's SimpleNetworkWrapper (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

/**
 * A channel between the client and the integrated server of one process, as in single player.
 * A message is written to bytes, read back into a fresh instance and handed to the handler
 * registered for the receiving side.
 */
public class SimpleNetworkWrapper {
    private final String name;
    private final List<Registration> registrations = new ArrayList<Registration>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        try {
            registrations.add(new Registration(handler.newInstance(), type, discriminator, side));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make the handler " + handler.getName() + " on " + name, e);
        }
    }

    /**
     * Reaches the player only when it is this process's client.
     */
    public void sendTo(IMessage message, EntityPlayerMP player) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || !mc.field_71439_g.func_70005_c_().equals(player.func_70005_c_())) {
            return;
        }
        deliver(message, Side.CLIENT, new MessageContext(null));
    }

    /**
     * From this process's client to the server, as its player there.
     */
    public void sendToServer(IMessage message) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        Minecraft mc = Minecraft.func_71410_x();
        if (server == null || mc == null || mc.field_71439_g == null) return;
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (player.func_70005_c_().equals(mc.field_71439_g.func_70005_c_())) {
                deliver(message, Side.SERVER, new MessageContext(player.field_71135_a));
                return;
            }
        }
    }

    /**
     * Writes the discriminator and the message, then reads them back on the receiving side.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(IMessage message, Side side, MessageContext ctx) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(find(message.getClass(), -1, side).discriminator);
        message.toBytes(buf);

        Registration registration = find(null, buf.readByte(), side);
        IMessage received;
        try {
            received = registration.type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        received.fromBytes(buf);
        ((IMessageHandler) registration.handler).onMessage(received, ctx);
    }

    private Registration find(Class<?> type, int discriminator, Side side) {
        for (Registration registration : registrations) {
            if (registration.side == side && (registration.type == type || registration.discriminator == discriminator)) {
                return registration;
            }
        }
        throw new IllegalArgumentException("Nothing registered on " + name + " for " + side + " " + (type == null ? discriminator : type.getName()));
    }

    private static class Registration {
        final IMessageHandler<?, ?> handler;
        final Class<? extends IMessage> type;
        final int discriminator;
        final Side side;

        Registration(IMessageHandler<?, ?> handler, Class<? extends IMessage> type, int discriminator, Side side) {
            this.handler = handler;
            this.type = type;
            this.discriminator = discriminator;
            this.side = side;
        }
    }
}
