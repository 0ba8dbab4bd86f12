// Stand-in for Minecraft's Entity (not the real class), written from SRP Logger's calls.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * An entity of a registered type (its id, as EntityList gives it) in a world.
 */
public class Entity {
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public World field_70170_p;
    public int field_71093_bK;
    public float field_70177_z;
    public float field_70125_A;

    final ResourceLocation type;
    private final UUID uuid = UUID.randomUUID();
    private String customName;
    private boolean glowing;

    public Entity(World world, String type) {
        this.field_70170_p = world;
        this.field_71093_bK = world == null ? 0 : world.field_73011_w.getDimension();
        this.type = type == null ? null : new ResourceLocation(type);
    }

    public void setPosition(double x, double y, double z) {
        field_70165_t = field_70142_S = x;
        field_70163_u = field_70137_T = y;
        field_70161_v = field_70136_U = z;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public UUID func_110124_au() {
        return uuid;
    }

    /**
     * The custom name, else the type's path.
     */
    public String func_70005_c_() {
        if (customName != null) return customName;
        return type == null ? "entity" : type.func_110623_a();
    }

    public ITextComponent func_145748_c_() {
        return new TextComponentString(func_70005_c_());
    }

    public void func_184195_f(boolean glowing) {
        this.glowing = glowing;
    }

    /**
     * Only players read chat; other entities ignore it.
     */
    public void func_145747_a(ITextComponent component) {
    }

    public BlockPos func_180425_c() {
        return new BlockPos((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u), (int) Math.floor(field_70161_v));
    }

    public Vec3d func_174791_d() {
        return new Vec3d(field_70165_t, field_70163_u, field_70161_v);
    }

    /**
     * Moves the entity into the server's world of that dimension, at the same position.
     */
    public Entity func_184204_a(int dimension) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        World target = server == null ? null : server.func_71218_a(dimension);
        if (target == null) return null;
        if (field_70170_p != null) field_70170_p.removeEntity(this);
        field_70170_p = target;
        field_71093_bK = dimension;
        target.spawnEntity(this);
        return this;
    }
}
