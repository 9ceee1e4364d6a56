package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a world, its players and its entity store. Tasks run at
 * once on the calling thread.
 */
public class World {

    private final String name;
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Store<EntityStore> store = new Store<>(new EntityStore(this));

    /**
     * @param name The world's name
     */
    public World(@Nonnull String name) {
        this.name = name;
    }

    /** @return The world's name */
    @Nonnull
    public String getName() {
        return name;
    }

    /** @return The players in the world; the host adds and removes them */
    @Nonnull
    public List<Player> getPlayers() {
        return players;
    }

    /** @return The world's entity store */
    @Nonnull
    public Store<EntityStore> getStore() {
        return store;
    }

    /**
     * Runs a task on the world's thread.
     */
    public void execute(@Nonnull Runnable task) {
        task.run();
    }
}
