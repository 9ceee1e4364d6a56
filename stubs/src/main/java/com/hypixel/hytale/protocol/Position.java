package com.hypixel.hytale.protocol;

/**
 * Stand-in for the game server's API: a position in a packet.
 */
public class Position {

    /** Coordinates. */
    public double x;
    public double y;
    public double z;

    /**
     * @param x X
     * @param y Y
     * @param z Z
     */
    public Position(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
