package com.hypixel.hytale.protocol.packets.interface_;

/**
 * Stand-in for the game server's API: what an event binding reacts to.
 */
public enum CustomUIEventBindingType {
    /** A click on the element. */
    Activating
}
