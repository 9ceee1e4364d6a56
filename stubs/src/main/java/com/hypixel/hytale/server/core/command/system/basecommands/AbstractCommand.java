package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a command or a collection of sub-commands.
 */
public abstract class AbstractCommand {

    private final String name;

    /**
     * @param name The command's name
     * @param description What it does; not shown here
     */
    protected AbstractCommand(@Nonnull String name, @Nonnull String description) {
        this.name = name;
    }

    /** @return The command's name */
    @Nonnull
    public String getName() {
        return name;
    }

    /**
     * Runs the command on the typed words that follow its label, e.g. "/waypoint add".
     */
    public abstract void execute(@Nonnull CommandContext context, @Nonnull String label, @Nonnull List<String> words);
}
