// Stand-in for Minecraft's GameSettings (not the real class), written from SRP Logger's calls.
package net.minecraft.client.settings;

public class GameSettings {
    /** The language code. */
    public String field_74363_ab = "en_us";
}
