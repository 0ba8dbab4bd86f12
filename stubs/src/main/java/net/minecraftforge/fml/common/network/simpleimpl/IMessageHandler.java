// Stand-in for Forge's IMessageHandler (not the real interface), written from SRP Logger's calls.
package net.minecraftforge.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    /** Returns a reply, or null for none. */
    REPLY onMessage(REQ message, MessageContext ctx);
}
