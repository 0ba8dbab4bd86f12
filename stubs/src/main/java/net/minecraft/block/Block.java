// Stand-in for Minecraft's Block (not the real class), written from SRP Logger's calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;

/**
 * A block with a material and a hardness, and one state.
 */
public class Block {
    public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<ResourceLocation, Block>();
    public static final AxisAlignedBB field_185506_k = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    private static final AxisAlignedBB FULL_BLOCK = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);

    private final Material material;
    private final float hardness;
    private ResourceLocation registryName;
    private final IBlockState defaultState = new IBlockState() {
        @Override
        public Block func_177230_c() {
            return Block.this;
        }

        @Override
        public float func_185887_b(World world, BlockPos pos) {
            return hardness;
        }

        @Override
        public AxisAlignedBB func_185900_c(World world, BlockPos pos) {
            return material.func_76220_a() ? FULL_BLOCK : field_185506_k;
        }

        @Override
        public Material func_185904_a() {
            return material;
        }
    };

    public Block(Material material, float hardness) {
        this.material = material;
        this.hardness = hardness;
    }

    /**
     * Names the block and enters it in the block registry.
     */
    public Block setRegistryName(String namespace, String path) {
        // Naming here also enters the block in field_149771_c, whereas Forge's setRegistryName
        // only sets the name and blocks are registered through the registry event.
        registryName = new ResourceLocation(namespace, path);
        field_149771_c.register(registryName, this);
        return this;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public IBlockState getDefaultState() {
        return defaultState;
    }

    public boolean isAir(IBlockState state, World world, BlockPos pos) {
        return state.func_185904_a() == Material.AIR;
    }
}
