package com.hypixel.hytale.component;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: the store of entities' components.
 *
 * @param <ECS> The store's kind
 */
public class Store<ECS> {

    private final ECS externalData;

    /**
     * @param externalData What the store belongs to
     */
    public Store(@Nonnull ECS externalData) {
        this.externalData = externalData;
    }

    /**
     * @return What the store belongs to
     */
    @Nonnull
    public ECS getExternalData() {
        return externalData;
    }

    /**
     * @return The entity's component of that type, or null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <C> C getComponent(@Nonnull Ref<ECS> ref, @Nonnull ComponentType<ECS, C> type) {
        return (C) ref.components.get(type);
    }

    /**
     * Adds or replaces the entity's component of that type.
     */
    public <C> void addComponent(@Nonnull Ref<ECS> ref, @Nonnull ComponentType<ECS, C> type, @Nonnull C component) {
        ref.components.put(type, component);
    }

    /**
     * Removes the entity's component of that type (the host's systems).
     *
     * @return The removed component, or null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <C> C removeComponent(@Nonnull Ref<ECS> ref, @Nonnull ComponentType<ECS, C> type) {
        return (C) ref.components.remove(type);
    }
}
