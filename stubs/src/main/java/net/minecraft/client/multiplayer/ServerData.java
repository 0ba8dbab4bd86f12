// Stand-in for Minecraft's ServerData (not the real class), written from SRP Logger's calls.
package net.minecraft.client.multiplayer;

/**
 * The multiplayer server the client is on.
 */
public class ServerData {
    public String field_78845_b;

    public ServerData(String address) {
        this.field_78845_b = address;
    }
}
