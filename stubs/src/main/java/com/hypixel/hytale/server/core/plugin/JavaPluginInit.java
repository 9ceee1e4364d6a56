package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: what the server hands a plugin it constructs.
 */
public class JavaPluginInit {

    private final Path dataDirectory;

    /**
     * @param dataDirectory The plugin's data folder
     */
    public JavaPluginInit(@Nonnull Path dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    /** @return The plugin's data folder */
    @Nonnull
    public Path getDataDirectory() {
        return dataDirectory;
    }
}
