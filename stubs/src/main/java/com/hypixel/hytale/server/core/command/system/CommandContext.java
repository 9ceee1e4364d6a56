package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;
import com.hypixel.hytale.server.core.entity.entities.Player;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: who runs a command and the values of its arguments.
 */
public class CommandContext {

    private final Object sender;
    private final Map<Argument<?>, Object> values = new HashMap<>();

    /**
     * @param sender Who runs the command
     */
    public CommandContext(@Nonnull Object sender) {
        this.sender = sender;
    }

    /** @return Whether a player runs the command */
    public boolean isPlayer() {
        return sender instanceof Player;
    }

    /** @return The sender as the given type */
    @Nonnull
    public <T> T senderAs(@Nonnull Class<T> type) {
        return type.cast(sender);
    }

    /**
     * Answers the sender.
     */
    public void sendMessage(@Nonnull Message message) {
        if (sender instanceof Player player) {
            player.sendMessage(message);
        }
    }

    /**
     * Sets an argument's parsed value.
     */
    public void setArgument(@Nonnull Argument<?> argument, @Nonnull Object value) {
        values.put(argument, value);
    }

    /** @return Whether the argument was given */
    public boolean isProvided(@Nonnull Argument<?> argument) {
        return values.containsKey(argument);
    }

    /** @return The argument's value, or null if it was not given */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getArgument(@Nonnull Argument<T> argument) {
        return (T) values.get(argument);
    }
}
