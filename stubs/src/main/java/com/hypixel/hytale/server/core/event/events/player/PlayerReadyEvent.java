package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.entity.entities.Player;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: fired once a joining player is in their world.
 */
public class PlayerReadyEvent {

    private final Player player;

    /**
     * @param player The player
     */
    public PlayerReadyEvent(@Nonnull Player player) {
        this.player = player;
    }

    /** @return The player */
    @Nonnull
    public Player getPlayer() {
        return player;
    }
}
