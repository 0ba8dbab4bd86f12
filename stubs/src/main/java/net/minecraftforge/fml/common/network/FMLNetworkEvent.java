// Stand-in for Forge's FMLNetworkEvent (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.common.network;

public class FMLNetworkEvent {
    /** The client left the server it was on. */
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
    }
}
