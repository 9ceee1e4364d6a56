package com.hypixel.hytale.server.core.ui.builder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: the documents a page appends and the element values it
 * sets, e.g. "#Name.Value".
 */
public class UICommandBuilder {

    private final List<Append> appends = new ArrayList<>();
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Appends a document to the page.
     */
    public void append(@Nonnull String document) {
        appends.add(new Append(null, document));
    }

    /**
     * Appends a document inside an element.
     */
    public void append(@Nonnull String selector, @Nonnull String document) {
        appends.add(new Append(selector, document));
    }

    /**
     * Sets an element's property.
     */
    public void set(@Nonnull String selector, @Nonnull Object value) {
        values.put(selector, value);
    }

    /** @return The appends in order */
    @Nonnull
    public List<Append> getAppends() {
        return appends;
    }

    /** @return The values set, in order */
    @Nonnull
    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * A document appended inside an element, or to the page when the selector is null.
     */
    public record Append(@Nullable String selector, @Nonnull String document) {
    }
}
