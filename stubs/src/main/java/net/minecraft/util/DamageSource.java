// Stand-in for Minecraft's DamageSource (not the real class), written from SRP Logger's calls.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class DamageSource {
    private final Entity immediateSource;
    private final Entity trueSource;

    /**
     * The immediate source is what hit (a projectile, say); the true source is who caused it.
     */
    public DamageSource(Entity immediateSource, Entity trueSource) {
        this.immediateSource = immediateSource;
        this.trueSource = trueSource;
    }

    public Entity func_76346_g() {
        return trueSource;
    }

    public Entity func_76364_f() {
        return immediateSource;
    }
}
