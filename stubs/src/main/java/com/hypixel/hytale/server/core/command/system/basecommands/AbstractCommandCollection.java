package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a command whose first word picks a sub-command.
 */
public abstract class AbstractCommandCollection extends AbstractCommand {

    private final Map<String, AbstractCommand> subCommands = new LinkedHashMap<>();

    /**
     * @param name The command's name
     * @param description What it does
     */
    protected AbstractCommandCollection(@Nonnull String name, @Nonnull String description) {
        super(name, description);
    }

    /**
     * Sets the lowest game mode that may use the commands. The console's players are all in
     * Adventure mode or above, so nothing is refused here.
     */
    public void setPermissionGroup(@Nonnull GameMode gameMode) {
    }

    /**
     * Adds a sub-command under its name.
     */
    protected void addSubCommand(@Nonnull AbstractCommand command) {
        subCommands.put(command.getName(), command);
    }

    @Override
    public void execute(@Nonnull CommandContext context, @Nonnull String label, @Nonnull List<String> words) {
        AbstractCommand command = words.isEmpty() ? null : subCommands.get(words.get(0));
        if (command == null) {
            context.sendMessage(Message.raw("Usage: " + label + " <" + String.join("|", subCommands.keySet()) + ">"));
            return;
        }
        command.execute(context, label + " " + words.get(0), words.subList(1, words.size()));
    }
}
