package com.hypixel.hytale.protocol;

/**
 * Stand-in for the game server's API: a position and a direction in a packet.
 */
public class Transform {

    /** Where. */
    public Position position;
    /** Facing. */
    public Direction orientation;

    /**
     * @param position Where
     * @param orientation Facing
     */
    public Transform(Position position, Direction orientation) {
        this.position = position;
        this.orientation = orientation;
    }
}
