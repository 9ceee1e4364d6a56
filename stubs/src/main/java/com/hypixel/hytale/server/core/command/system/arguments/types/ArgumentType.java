package com.hypixel.hytale.server.core.command.system.arguments.types;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: parses one typed word.
 *
 * @param <T> The parsed type
 */
@FunctionalInterface
public interface ArgumentType<T> {

    /**
     * @return The parsed value
     * @throws IllegalArgumentException If the word does not parse
     */
    @Nonnull
    T parse(@Nonnull String text);
}
