package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.server.core.universe.world.World;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a world's entity store data.
 */
public class EntityStore {

    private final World world;

    /**
     * @param world The world
     */
    public EntityStore(@Nonnull World world) {
        this.world = world;
    }

    /** @return The world */
    @Nonnull
    public World getWorld() {
        return world;
    }
}
