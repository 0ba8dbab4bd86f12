// Stand-in for Minecraft's Blocks (not the real class), written from SRP Logger's calls.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

public class Blocks {
    public static final Block AIR = new Block(Material.AIR, 0.0F).setRegistryName("minecraft", "air");
    public static final Block STONE = new Block(Material.ROCK, 1.5F).setRegistryName("minecraft", "stone");
    /** Bedrock: unbreakable. */
    public static final Block field_150357_h = new Block(Material.ROCK, -1.0F).setRegistryName("minecraft", "bedrock");
}
