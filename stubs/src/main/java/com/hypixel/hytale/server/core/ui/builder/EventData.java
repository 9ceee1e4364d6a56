package com.hypixel.hytale.server.core.ui.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: what a bound event sends. A key that starts with "@" sends
 * the value of the element its value names, e.g. "#Name.Value"; other keys send their value.
 */
public class EventData {

    private final Map<String, String> entries = new LinkedHashMap<>();

    /** @return Event data with one entry */
    @Nonnull
    public static EventData of(@Nonnull String key, @Nonnull String value) {
        return new EventData().append(key, value);
    }

    /**
     * Adds an entry.
     */
    @Nonnull
    public EventData append(@Nonnull String key, @Nonnull String value) {
        entries.put(key, value);
        return this;
    }

    /** @return The entries in order */
    @Nonnull
    public Map<String, String> getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
