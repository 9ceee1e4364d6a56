package com.hypixel.hytale.server.core.ui;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: text shown on a page.
 */
public class LocalizableString {

    private final String text;

    private LocalizableString(@Nonnull String text) {
        this.text = text;
    }

    /** @return The text as it is */
    @Nonnull
    public static LocalizableString fromString(@Nonnull String text) {
        return new LocalizableString(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
