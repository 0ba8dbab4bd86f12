// Stand-in for Minecraft's World (not the real class), written from SRP Logger's calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * A dimension's blocks, entities and clock. Every chunk counts as loaded. A block that was never
 * set is stone below the flat ground height and air above it.
 */
public class World {
    private static final int HEIGHT = 256;

    public final boolean field_72995_K;
    public final WorldProvider field_73011_w;
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    public int flatGroundHeight;

    private final Map<BlockPos, IBlockState> blocks = new HashMap<BlockPos, IBlockState>();
    private final MapStorage mapStorage;
    private final MapStorage perWorldStorage = new MapStorage();
    private long worldTime;
    private int highestSetY = -1;

    protected World(WorldProvider provider, MapStorage mapStorage, boolean isRemote) {
        this.field_73011_w = provider;
        this.mapStorage = mapStorage;
        this.field_72995_K = isRemote;
    }

    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.func_177956_o() < flatGroundHeight ? Blocks.STONE : Blocks.AIR).getDefaultState();
    }

    public void setBlockState(BlockPos pos, IBlockState state) {
        blocks.put(new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()), state);
        highestSetY = Math.max(highestSetY, pos.func_177956_o());
    }

    public long func_72820_D() {
        return worldTime;
    }

    public void setWorldTime(long worldTime) {
        this.worldTime = worldTime;
    }

    public MapStorage func_175693_T() {
        return mapStorage;
    }

    public MapStorage getPerWorldStorage() {
        return perWorldStorage;
    }

    /**
     * The position above the highest block of the column that is not air.
     */
    public BlockPos func_175645_m(BlockPos pos) {
        for (int y = Math.max(highestSetY, flatGroundHeight - 1); y >= 0; y--) {
            if (func_180495_p(new BlockPos(pos.func_177958_n(), y, pos.func_177952_p())).func_177230_c() != Blocks.AIR) {
                return new BlockPos(pos.func_177958_n(), y + 1, pos.func_177952_p());
            }
        }
        return new BlockPos(pos.func_177958_n(), 0, pos.func_177952_p());
    }

    public boolean func_175667_e(BlockPos pos) {
        return true;
    }

    public Chunk func_175726_f(BlockPos pos) {
        return new Chunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    public int func_72940_L() {
        return HEIGHT;
    }

    /**
     * Adds the entity and tells the mods, as the game does when an entity joins a world.
     */
    public void spawnEntity(Entity entity) {
        field_72996_f.add(entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this));
    }

    public void removeEntity(Entity entity) {
        field_72996_f.remove(entity);
    }
}
