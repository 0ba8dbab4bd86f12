// Stand-in for Minecraft's IBlockState (not the real interface), written from SRP Logger's calls.
package net.minecraft.block.state;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface IBlockState {
    Block func_177230_c();

    /** Hardness; below 0 means unbreakable. */
    float func_185887_b(World world, BlockPos pos);

    /** The box inside the block's own cell. */
    AxisAlignedBB func_185900_c(World world, BlockPos pos);

    Material func_185904_a();
}
