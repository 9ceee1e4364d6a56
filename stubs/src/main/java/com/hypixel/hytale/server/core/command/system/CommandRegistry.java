package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a plugin's commands, by name.
 */
public class CommandRegistry {

    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final Map<String, AbstractCommand> commands = new ConcurrentHashMap<>();

    /**
     * Registers a command under its name.
     */
    public void registerCommand(@Nonnull AbstractCommand command) {
        commands.put(command.getName(), command);
    }

    /**
     * Runs a typed command line, without its slash; a quoted word may hold spaces.
     */
    public void dispatch(@Nonnull Object sender, @Nonnull String line) {
        List<String> words = new ArrayList<>();
        Matcher matcher = WORD.matcher(line);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        CommandContext context = new CommandContext(sender);
        AbstractCommand command = words.isEmpty() ? null : commands.get(words.get(0));
        if (command == null) {
            context.sendMessage(Message.raw("Unknown command: /" + line));
            return;
        }
        command.execute(context, "/" + words.get(0), words.subList(1, words.size()));
    }
}
