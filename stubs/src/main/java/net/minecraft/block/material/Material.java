// Stand-in for Minecraft's Material (not the real class), written from SRP Logger's calls.
package net.minecraft.block.material;

public class Material {
    public static final Material AIR = new Material(false, false, true);
    public static final Material ROCK = new Material(true, false, false);
    public static final Material field_151586_h = new Material(false, true, true);

    private final boolean solid;
    private final boolean liquid;
    private final boolean replaceable;

    public Material(boolean solid, boolean liquid, boolean replaceable) {
        this.solid = solid;
        this.liquid = liquid;
        this.replaceable = replaceable;
    }

    /** Blocks movement: only solid materials do. */
    public boolean func_76230_c() {
        return solid;
    }

    public boolean func_76224_d() {
        return liquid;
    }

    public boolean func_76222_j() {
        return replaceable;
    }

    public boolean func_76220_a() {
        return solid;
    }
}
