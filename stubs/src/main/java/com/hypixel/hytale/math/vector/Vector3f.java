package com.hypixel.hytale.math.vector;

/**
 * Stand-in for the game server's API: a rotation.
 */
public class Vector3f {

    private final float x;
    private final float y;
    private final float z;

    /**
     * @param x Pitch
     * @param y Yaw
     * @param z Roll
     */
    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }
}
