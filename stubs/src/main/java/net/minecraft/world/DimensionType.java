// Stand-in for Minecraft's DimensionType (not the real class), written from SRP Logger's calls.
package net.minecraft.world;

public class DimensionType {
    private final String name;

    public DimensionType(String name) {
        this.name = name;
    }

    public String func_186065_b() {
        return name;
    }
}
