package com.hypixel.hytale.math.vector;

/**
 * Stand-in for the game server's API: a position.
 */
public class Vector3d {

    private final double x;
    private final double y;
    private final double z;

    /**
     * @param x X
     * @param y Y
     * @param z Z
     */
    public Vector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** @return X */
    public double getX() {
        return x;
    }

    /** @return Y */
    public double getY() {
        return y;
    }

    /** @return Z */
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }
}
