package com.hypixel.hytale.server.core.asset.common;

import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.asset.common.asset.FileCommonAsset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: the common assets that clients download, by name.
 */
public class CommonAssetModule {

    private static CommonAssetModule instance = new CommonAssetModule();

    private final HytaleLogger logger = HytaleLogger.get("CommonAssetModule");
    private final Map<String, FileCommonAsset> assets = new ConcurrentHashMap<>();

    /** @return The running server's module */
    @Nonnull
    public static CommonAssetModule get() {
        return instance;
    }

    /**
     * Starts the module anew with no assets (the host's part).
     */
    public static void start() {
        instance = new CommonAssetModule();
    }

    /**
     * Adds or replaces an asset of a pack.
     */
    public void addCommonAsset(@Nonnull String pack, @Nonnull FileCommonAsset asset) {
        assets.put(asset.getName(), asset);
        logger.at(Level.INFO).log("Common asset of %s: %s", pack, asset);
    }

    /** @return The asset with that name, or null */
    @Nullable
    public FileCommonAsset getAsset(@Nonnull String name) {
        return assets.get(name);
    }
}
