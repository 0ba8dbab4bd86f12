// Stand-in for Minecraft's PotionEffect (not the real class), written from SRP Logger's calls.
package net.minecraft.potion;

public class PotionEffect {
    private final Potion potion;
    private final int amplifier;

    /** An amplifier of 2 is level III. */
    public PotionEffect(Potion potion, int amplifier) {
        this.potion = potion;
        this.amplifier = amplifier;
    }

    public Potion func_188419_a() {
        return potion;
    }

    public int func_76458_c() {
        return amplifier;
    }
}
