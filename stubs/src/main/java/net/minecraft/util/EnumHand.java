// Stand-in for Minecraft's EnumHand (not the real enum), written from SRP Logger's calls.
package net.minecraft.util;

public enum EnumHand {
    MAIN_HAND,
    OFF_HAND
}
