/*
 * Holds one immutable logged change of points in a dimension, with optional position, entity and
 * mob details. The three shorter constructors all delegate to the fifteen-argument one and pass ""
 * for every string they do not take. Those without position arguments pass hasPosition false with
 * all coordinates at 0.0. Because the full constructor replaces any null string with "", every
 * string field is non-null once an entry is built.
 */
package com.renrovio.srplogger;

public class SRPLogEntry {
    public final long timeMillis;
    public final int dimension;
    public final String dimensionName;
    public final int delta;
    public final int totalPoints;
    public final int phase;
    public final boolean drastic;
    public final String possibleCause;

    /**
     * posX, posY and posZ only carry a position when hasPosition is true; otherwise the delegating
     * constructors leave them at 0.0.
     */
    public final boolean hasPosition;
    public final double posX;
    public final double posY;
    public final double posZ;

    public final String entityUuid;
    public final String mobId;
    public final String mobName;

    /**
     * Only points data is kept; dimensionName, entityUuid, mobId and mobName become "" and no
     * position is recorded.
     */
    public SRPLogEntry(long timeMillis, int dimension, int delta, int totalPoints, int phase, boolean drastic, String possibleCause) {
        this(timeMillis, dimension, "", delta, totalPoints, phase, drastic, possibleCause, false, 0.0D, 0.0D, 0.0D, "", "", "");
    }

    public SRPLogEntry(long timeMillis, int dimension, String dimensionName, int delta, int totalPoints, int phase, boolean drastic, String possibleCause) {
        this(timeMillis, dimension, dimensionName, delta, totalPoints, phase, drastic, possibleCause, false, 0.0D, 0.0D, 0.0D, "", "", "");
    }


    /**
     * Keeps the position and entityUuid, but dimensionName, mobId and mobName become "".
     */
    public SRPLogEntry(long timeMillis, int dimension, int delta, int totalPoints, int phase, boolean drastic, String possibleCause, boolean hasPosition, double posX, double posY, double posZ, String entityUuid) {
        this(timeMillis, dimension, "", delta, totalPoints, phase, drastic, possibleCause, hasPosition, posX, posY, posZ, entityUuid, "", "");
    }

    public SRPLogEntry(long timeMillis, int dimension, String dimensionName, int delta, int totalPoints, int phase, boolean drastic, String possibleCause, boolean hasPosition, double posX, double posY, double posZ, String entityUuid, String mobId, String mobName) {
        this.timeMillis = timeMillis;
        this.dimension = dimension;
        // A null name is stored as "" so readers of the field never need a null check.
        this.dimensionName = dimensionName == null ? "" : dimensionName;
        this.delta = delta;
        this.totalPoints = totalPoints;
        this.phase = phase;
        this.drastic = drastic;
        this.possibleCause = possibleCause == null ? "" : possibleCause;

        this.hasPosition = hasPosition;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;

        this.entityUuid = entityUuid == null ? "" : entityUuid;
        this.mobId = mobId == null ? "" : mobId;
        this.mobName = mobName == null ? "" : mobName;
    }
}
