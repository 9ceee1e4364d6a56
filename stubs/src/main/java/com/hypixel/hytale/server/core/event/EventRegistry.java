package com.hypixel.hytale.server.core.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a plugin's event listeners, by event type.
 */
public class EventRegistry {

    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

    /**
     * Listens to every event of the type.
     */
    public <E> void registerGlobal(@Nonnull Class<E> type, @Nonnull Consumer<E> listener) {
        listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(event -> listener.accept(type.cast(event)));
    }

    /**
     * Hands an event to the listeners of its type (the host's part).
     */
    public void dispatch(@Nonnull Object event) {
        listeners.getOrDefault(event.getClass(), List.of()).forEach(listener -> listener.accept(event));
    }
}
