package com.hypixel.hytale.protocol;

/**
 * Stand-in for the game server's API: a direction in a packet.
 */
public class Direction {

    /** Angles. */
    public float yaw;
    public float pitch;
    public float roll;

    /**
     * @param yaw Yaw
     * @param pitch Pitch
     * @param roll Roll
     */
    public Direction(float yaw, float pitch, float roll) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }
}
