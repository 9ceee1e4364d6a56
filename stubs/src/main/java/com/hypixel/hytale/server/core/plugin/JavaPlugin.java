package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.event.EventRegistry;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a plugin, which the server sets up, starts and shuts down.
 */
public abstract class JavaPlugin {

    private final JavaPluginInit init;
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final EventRegistry eventRegistry = new EventRegistry();
    private final HytaleLogger logger = HytaleLogger.get(getClass().getSimpleName());

    /**
     * @param init What the server hands the plugin
     */
    public JavaPlugin(@Nonnull JavaPluginInit init) {
        this.init = init;
    }

    /**
     * Called first; registers the plugin's parts.
     */
    protected void setup() {
    }

    /**
     * Called after setup.
     */
    protected void start() {
    }

    /**
     * Called when the server stops.
     */
    protected void shutdown() {
    }

    /** @return The plugin's data folder */
    @Nonnull
    public Path getDataDirectory() {
        return init.getDataDirectory();
    }

    /** @return The plugin's commands */
    @Nonnull
    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    /** @return The plugin's event listeners */
    @Nonnull
    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }

    /** @return The plugin's logger */
    @Nonnull
    public HytaleLogger getLogger() {
        return logger;
    }
}
