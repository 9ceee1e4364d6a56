package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.Argument;
import com.hypixel.hytale.server.core.command.system.arguments.system.DefaultArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a command with arguments, typed as required ones in order,
 * then optional ones in order. A missing or unparsable argument gets a usage message and runs
 * nothing.
 */
public abstract class CommandBase extends AbstractCommand {

    private final List<Argument<?>> required = new ArrayList<>();
    private final List<Argument<?>> optional = new ArrayList<>();

    /**
     * @param name The command's name
     * @param description What it does
     */
    protected CommandBase(@Nonnull String name, @Nonnull String description) {
        super(name, description);
    }

    /**
     * Declares the next required argument.
     */
    @Nonnull
    protected <T> RequiredArg<T> withRequiredArg(@Nonnull String name, @Nonnull String description, @Nonnull ArgumentType<T> type) {
        RequiredArg<T> argument = new RequiredArg<>(name, type);
        required.add(argument);
        return argument;
    }

    /**
     * Declares the next optional argument.
     */
    @Nonnull
    protected <T> OptionalArg<T> withOptionalArg(@Nonnull String name, @Nonnull String description, @Nonnull ArgumentType<T> type) {
        OptionalArg<T> argument = new OptionalArg<>(name, type);
        optional.add(argument);
        return argument;
    }

    /**
     * Declares the next optional argument, with the value used when it is left out.
     */
    @Nonnull
    protected <T> DefaultArg<T> withDefaultArg(@Nonnull String name, @Nonnull String description, @Nonnull ArgumentType<T> type,
                                               @Nonnull T defaultValue, @Nonnull String defaultDescription) {
        DefaultArg<T> argument = new DefaultArg<>(name, type, defaultValue);
        optional.add(argument);
        return argument;
    }

    /**
     * Runs the command once its arguments are parsed.
     */
    protected abstract void executeSync(@Nonnull CommandContext context);

    @Override
    public void execute(@Nonnull CommandContext context, @Nonnull String label, @Nonnull List<String> words) {
        List<Argument<?>> arguments = new ArrayList<>(required);
        arguments.addAll(optional);
        try {
            if (words.size() < required.size() || words.size() > arguments.size()) {
                throw new IllegalArgumentException("Wrong number of arguments");
            }
            for (int i = 0; i < words.size(); i++) {
                context.setArgument(arguments.get(i), arguments.get(i).getType().parse(words.get(i)));
            }
        } catch (IllegalArgumentException e) {
            StringBuilder usage = new StringBuilder("Usage: " + label);
            arguments.forEach(argument -> usage.append(required.contains(argument)
                    ? " <" + argument.getName() + ">" : " [" + argument.getName() + "]"));
            context.sendMessage(Message.raw(usage.toString()));
            return;
        }
        executeSync(context);
    }
}
