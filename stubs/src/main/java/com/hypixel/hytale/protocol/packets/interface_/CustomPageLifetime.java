package com.hypixel.hytale.protocol.packets.interface_;

/**
 * Stand-in for the game server's API: how a custom page may be closed.
 */
public enum CustomPageLifetime {
    /** The player may close it. */
    CanDismiss
}
