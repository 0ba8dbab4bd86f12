// Stand-in for Minecraft's CreativeTabs (not the real class), written from SRP Logger's calls.
package net.minecraft.creativetab;

public class CreativeTabs {
    /** The tools tab. */
    public static final CreativeTabs field_78040_i = new CreativeTabs("tools");

    public final String label;

    public CreativeTabs(String label) {
        this.label = label;
    }
}
