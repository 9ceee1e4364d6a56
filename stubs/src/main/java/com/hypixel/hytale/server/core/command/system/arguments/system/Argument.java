package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: an argument of a command.
 *
 * @param <T> The argument's type
 */
public abstract class Argument<T> {

    private final String name;
    private final ArgumentType<T> type;

    /**
     * @param name The argument's name
     * @param type How it is parsed
     */
    protected Argument(@Nonnull String name, @Nonnull ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    /** @return The argument's name */
    @Nonnull
    public String getName() {
        return name;
    }

    /** @return How it is parsed */
    @Nonnull
    public ArgumentType<T> getType() {
        return type;
    }

    /** @return The argument's value in this run, or null if it was not given */
    @Nullable
    public T get(@Nonnull CommandContext context) {
        return context.getArgument(this);
    }
}
