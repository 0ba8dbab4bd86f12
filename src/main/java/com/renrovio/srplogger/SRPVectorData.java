/*
 * Immutable record of one vector's dimension, index, centre, radius and health, with helpers that
 * measure a point against its circle on X and Z only.
 */
package com.renrovio.srplogger;

public class SRPVectorData {
    public final int dimension;
    public final int index;
    public final double x;
    public final double y;
    public final double z;
    public final double radius;
    public final double health;

    public SRPVectorData(int dimension, int index, double x, double y, double z, double radius, double health) {
        this.dimension = dimension;
        this.index = index;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.health = health;
    }

    public double distanceToCenter2D(double px, double pz) {
        double dx = px - x;
        double dz = pz - z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    public double distanceToArea2D(double px, double pz) {
        // Example: centre (0,0), radius 10. Point (30,40) is 50 from the centre and 40 from the
        // area; point (6,8) is exactly 10 away, so contains2D is true and this clamps to 0.
        double distance = distanceToCenter2D(px, pz) - radius;
        return distance < 0 ? 0 : distance;
    }

    public boolean contains2D(double px, double pz) {
        return distanceToCenter2D(px, pz) <= radius;
    }
}
