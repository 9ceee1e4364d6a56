package com.hypixel.hytale.server.core.asset.common.asset;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a file streamed to clients as a common asset.
 */
public class FileCommonAsset {

    private final Path path;
    private final String name;
    private final byte[] bytes;

    /**
     * @param path The file
     * @param name The asset's name, e.g. "UI/WorldMap/MapMarkers/Flag.png"
     * @param bytes The file's content
     */
    public FileCommonAsset(@Nonnull Path path, @Nonnull String name, @Nonnull byte[] bytes) {
        this.path = path;
        this.name = name;
        this.bytes = bytes;
    }

    /** @return The asset's name */
    @Nonnull
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " (" + bytes.length + " bytes from " + path.getFileName() + ")";
    }
}
