package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: an argument with a value used when it is left out.
 *
 * @param <T> The argument's type
 */
public class DefaultArg<T> extends Argument<T> {

    private final T defaultValue;

    /**
     * @param name The argument's name
     * @param type How it is parsed
     * @param defaultValue The value when it is left out
     */
    public DefaultArg(@Nonnull String name, @Nonnull ArgumentType<T> type, @Nonnull T defaultValue) {
        super(name, type);
        this.defaultValue = defaultValue;
    }

    @Nonnull
    @Override
    public T get(@Nonnull CommandContext context) {
        return context.isProvided(this) ? context.getArgument(this) : defaultValue;
    }
}
