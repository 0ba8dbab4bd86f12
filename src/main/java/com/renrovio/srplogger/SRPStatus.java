/*
 * Describes an immutable status snapshot for one dimension: points, phase, cooldown, vector counts
 * and a table of phase point values. Each shorter constructor forwards to a longer one, ending at
 * the thirteen-argument constructor, which stores the values. That constructor swaps a null
 * dimensionName for "" and always passes phasePoints through normalizePhasePoints.
 */
package com.renrovio.srplogger;

public class SRPStatus {
    /**
     * The length of every array that normalizePhasePoints and getDefaultPhasePoints return.
     */
    public static final int PHASE_POINTS_COUNT = 13;

    public final int dimension;
    public final String dimensionName;
    public final int generation;
    public final int udevelopmentLevel;
    public final int phase;
    public final int totalPoints;
    public final int phaseCooldown;
    public final int maxVectors;
    public final int vectorCount;
    public final boolean insideVector;
    public final int nearestVectorDistance;
    public final boolean canEditStatus;
    /**
     * Always PHASE_POINTS_COUNT entries long, because the constructor stores the result of
     * normalizePhasePoints.
     */
    public final int[] phasePoints;

    public SRPStatus(int dimension, int generation, int udevelopmentLevel, int phase, int totalPoints, int phaseCooldown) {
        this(dimension, "", generation, udevelopmentLevel, phase, totalPoints, phaseCooldown);
    }

    public SRPStatus(int dimension, String dimensionName, int generation, int udevelopmentLevel, int phase, int totalPoints, int phaseCooldown) {
        // Fills the vector fields with maxVectors -999, vectorCount 0, insideVector false and
        // nearestVectorDistance -1.
        this(dimension, dimensionName, generation, udevelopmentLevel, phase, totalPoints, phaseCooldown, -999, 0, false, -1);
    }

    public SRPStatus(int dimension, String dimensionName, int generation, int udevelopmentLevel, int phase, int totalPoints, int phaseCooldown, int maxVectors, int vectorCount, boolean insideVector, int nearestVectorDistance) {
        // Passes canEditStatus false and a null table, so phasePoints ends up as the defaults.
        this(dimension, dimensionName, generation, udevelopmentLevel, phase, totalPoints, phaseCooldown, maxVectors, vectorCount, insideVector, nearestVectorDistance, false, null);
    }

    public SRPStatus(int dimension, String dimensionName, int generation, int udevelopmentLevel, int phase, int totalPoints, int phaseCooldown, int maxVectors, int vectorCount, boolean insideVector, int nearestVectorDistance, boolean canEditStatus, int[] phasePoints) {
        this.dimension = dimension;
        this.dimensionName = dimensionName == null ? "" : dimensionName;
        this.generation = generation;
        this.udevelopmentLevel = udevelopmentLevel;
        this.phase = phase;
        this.totalPoints = totalPoints;
        this.phaseCooldown = phaseCooldown;
        this.maxVectors = maxVectors;
        this.vectorCount = vectorCount;
        this.insideVector = insideVector;
        this.nearestVectorDistance = nearestVectorDistance;
        this.canEditStatus = canEditStatus;
        this.phasePoints = normalizePhasePoints(phasePoints);
    }

    public static int[] normalizePhasePoints(int[] source) {
        // The method starts from a fresh copy of the defaults and overwrites only the leading
        // entries. For example, the source {0, 5, 10} gives {0, 5, 10, 800, 1600, ...}, ending in
        // 2100000000.
        int[] result = getDefaultPhasePoints();

        // A null source returns the defaults unchanged.
        if (source != null) {
            // Entries beyond the 13th in a longer source are ignored, so the result never exceeds
            // PHASE_POINTS_COUNT entries.
            int count = Math.min(PHASE_POINTS_COUNT, source.length);
            for (int i = 0; i < count; i++) {
                result[i] = source[i];
            }
        }

        return result;
    }

    public static int[] getDefaultPhasePoints() {
        // The array literal builds a new array on each call, so a caller that changes the result
        // does not change later defaults. The values rise from -200 to 2100000000, which is just
        // under Integer.MAX_VALUE (2147483647).
        return new int[] {
                -200,
                -1,
                0,
                800,
                1600,
                5000,
                30000,
                200000,
                5000000,
                25000000,
                50000000,
                100000000,
                2100000000
        };
    }
}
