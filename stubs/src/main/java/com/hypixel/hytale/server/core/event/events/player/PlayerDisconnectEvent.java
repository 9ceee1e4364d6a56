package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.universe.PlayerRef;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: fired when a player leaves, before they are removed.
 */
public class PlayerDisconnectEvent {

    private final PlayerRef playerRef;

    /**
     * @param playerRef The player
     */
    public PlayerDisconnectEvent(@Nonnull PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    /** @return The player */
    @Nonnull
    public PlayerRef getPlayerRef() {
        return playerRef;
    }
}
