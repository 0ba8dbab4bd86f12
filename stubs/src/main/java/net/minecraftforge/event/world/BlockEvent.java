// Stand-in for Forge's BlockEvent (not the real class), written from SRP Logger's calls.
package net.minecraftforge.event.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Something happened to a block of a world.
 */
public class BlockEvent {
    private final World world;
    private final BlockPos pos;
    private final IBlockState state;

    public BlockEvent(World world, BlockPos pos, IBlockState state) {
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public IBlockState getState() {
        return state;
    }

    public static class BreakEvent extends BlockEvent {
        private final EntityPlayer player;

        public BreakEvent(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
            super(world, pos, state);
            this.player = player;
        }

        public EntityPlayer getPlayer() {
            return player;
        }
    }

    /** An entity placed the block. */
    public static class EntityPlaceEvent extends BlockEvent {
        /**
         * Forge's EntityPlaceEvent is built from a block snapshot, the block placed against and
         * the placing entity. This stub takes no entity and has no way to get one.
         */
        public EntityPlaceEvent(World world, BlockPos pos, IBlockState placedBlock) {
            super(world, pos, placedBlock);
        }

        public IBlockState getPlacedBlock() {
            return getState();
        }
    }
}
