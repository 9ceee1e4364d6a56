package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: the events a page binds to its elements.
 */
public class UIEventBuilder {

    private final Map<String, EventData> bindings = new LinkedHashMap<>();

    /**
     * Binds an element's event to the data it sends.
     */
    public void addEventBinding(@Nonnull CustomUIEventBindingType type, @Nonnull String selector,
                                @Nonnull EventData data, boolean locksInterface) {
        bindings.put(selector, data);
    }

    /** @return The bound data by selector */
    @Nonnull
    public Map<String, EventData> getBindings() {
        return bindings;
    }
}
