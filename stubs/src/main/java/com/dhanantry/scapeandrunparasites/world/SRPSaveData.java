// Stand-in for the parasites mod's world data (not the real class), written from SRP Logger's reflective calls.
package com.dhanantry.scapeandrunparasites.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * Per-dimension evolution points, phase, phase cooldown, generation and vectors ("foci"), and one
 * U-development level. One instance sits in the overworld's global storage and serves every
 * dimension. Arrays are indexed by dimension + 1, for dimensions -1, 0 and 1. Getters change
 * nothing: SRP Logger calls every getter whose name it recognises.
 */
public class SRPSaveData extends WorldSavedData {
    private final int[] dimEPpoints = new int[3];
    private final int[] dimGeneration = new int[3];
    private final int[] phases = new int[3];
    /** World time at which the cooldown was last 0; the cooldown is the time since. */
    private final long[] phaseStamp = new long[3];
    private int deveLevel;
    private final Map<Integer, List<Focus>> foci = new HashMap<Integer, List<Focus>>();
    /** Would make the game save the data; nothing is saved here. */
    private boolean dirty;

    public SRPSaveData(String name) {
        super(name);
    }

    public int getTotalKills(int dimension) {
        return dimEPpoints[dimension + 1];
    }

    /** Evolution points gained (or lost, for a negative amount) in the dimension. */
    public void addKills(int dimension, int amount) {
        dimEPpoints[dimension + 1] += amount;
        markDirty();
    }

    public int getEvolutionPhase(int dimension) {
        return phases[dimension + 1];
    }

    public void setEvolutionPhase(int dimension, int phase, boolean announce, World world) {
        phases[dimension + 1] = phase;
        markDirty();
    }

    public int getCooldown(World world, int dimension) {
        return (int) (world.func_72820_D() - phaseStamp[dimension + 1]);
    }

    public void setCooldown(int ticks, World world, int dimension, boolean announce) {
        phaseStamp[dimension + 1] = world.func_72820_D() - ticks;
        markDirty();
    }

    public int getGeneration(int dimension) {
        return dimGeneration[dimension + 1];
    }

    public int getDeveLevel() {
        return deveLevel;
    }

    /** A copy of the dimension's vectors. */
    public List<Focus> getVectors(int dimension) {
        List<Focus> list = foci.get(dimension);
        return list == null ? new ArrayList<Focus>() : new ArrayList<Focus>(list);
    }

    public void addFocus(int dimension, Focus focus) {
        List<Focus> list = foci.get(dimension);
        if (list == null) {
            list = new ArrayList<Focus>();
            foci.put(dimension, list);
        }
        list.add(focus);
        markDirty();
    }

    public void removeAllFoci(int dimension) {
        foci.remove(dimension);
        markDirty();
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * A vector: a point in a dimension where the infestation grows, within its radius.
     */
    public static class Focus {
        public final int x;
        public final int y;
        public final int z;
        public final int health;
        public final int radius;

        public Focus(int x, int y, int z, int health, int radius) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.health = health;
            this.radius = radius;
        }
    }
}
