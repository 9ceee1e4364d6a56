package com.hypixel.hytale.server.core;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: a text message with an optional color.
 */
public class Message {

    private final String text;
    @Nullable
    private String color;

    private Message(@Nonnull String text) {
        this.text = text;
    }

    /**
     * @return A message of plain text
     */
    @Nonnull
    public static Message raw(@Nonnull String text) {
        return new Message(text);
    }

    /**
     * Sets the color, e.g. "#55AAFF".
     */
    @Nonnull
    public Message color(@Nonnull String color) {
        this.color = color;
        return this;
    }

    @Override
    public String toString() {
        return text + (color != null ? " (" + color + ")" : "");
    }
}
