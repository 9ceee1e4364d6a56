package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: an argument that must be given.
 *
 * @param <T> The argument's type
 */
public class RequiredArg<T> extends Argument<T> {

    /**
     * @param name The argument's name
     * @param type How it is parsed
     */
    public RequiredArg(@Nonnull String name, @Nonnull ArgumentType<T> type) {
        super(name, type);
    }
}
