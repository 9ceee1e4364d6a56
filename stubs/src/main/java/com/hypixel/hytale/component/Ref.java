package com.hypixel.hytale.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a reference to an entity and its components.
 *
 * @param <ECS> The store's kind
 */
public class Ref<ECS> {

    final Map<ComponentType<ECS, ?>, Object> components = new ConcurrentHashMap<>();
    private final Store<ECS> store;
    private boolean valid = true;

    /**
     * @param store The store the entity lives in
     */
    public Ref(@Nonnull Store<ECS> store) {
        this.store = store;
    }

    /**
     * @return The store the entity lives in
     */
    @Nonnull
    public Store<ECS> getStore() {
        return store;
    }

    /**
     * @return Whether the entity still exists
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Marks the entity as gone (the host's part).
     */
    public void invalidate() {
        valid = false;
    }
}
