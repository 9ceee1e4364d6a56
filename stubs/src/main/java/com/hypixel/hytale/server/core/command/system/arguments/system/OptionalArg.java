package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: an argument that may be left out.
 *
 * @param <T> The argument's type
 */
public class OptionalArg<T> extends Argument<T> {

    /**
     * @param name The argument's name
     * @param type How it is parsed
     */
    public OptionalArg(@Nonnull String name, @Nonnull ArgumentType<T> type) {
        super(name, type);
    }

    /** @return Whether the argument was given */
    public boolean provided(@Nonnull CommandContext context) {
        return context.isProvided(this);
    }
}
