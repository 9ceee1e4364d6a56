/*
 * Keeps the list of waypoint marker icons: a fixed set of built-in entries plus custom PNG files
 * found in an "icons" folder under the plugin's data directory. init builds the single instance
 * and scans that folder at once; reload clears the custom list and scans again. Each custom PNG is
 * read into memory and handed to CommonAssetModule under the same marker path prefix the built-in
 * files use. The getters hand out built-in, custom or combined lists of display name and filename
 * pairs.
 */
package com.lordebex.hytale.waypoints;

import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.asset.common.CommonAssetModule;
import com.hypixel.hytale.server.core.asset.common.asset.FileCommonAsset;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

/**
 * Manages waypoint icons, including built-in icons
 * and custom icons loaded from a user-provided directory.
 */
public class IconManager {
    
    private static final HytaleLogger logger = HytaleLogger.get(IconManager.class.getName());
    /**
     * Pack name passed to addCommonAsset for every custom icon registered.
     */
    private static final String PLUGIN_NAME = "x3Dev.Waypoints";
    
    /** Path prefix for marker icons in the asset pack */
    private static final String MARKER_PATH_PREFIX = "UI/WorldMap/MapMarkers/";
    
    /** Built-in marker icons */
    private static final List<IconInfo> BUILTIN_ICONS = List.of(
        new IconInfo("Home", "Home.png"),
        new IconInfo("Campfire", "Campfire.png"),
        new IconInfo("Coordinate", "Coordinate.png"),
        new IconInfo("Death", "Death.png"),
        new IconInfo("Player", "Player.png"),
        new IconInfo("Portal", "Portal.png"),
        new IconInfo("Portal Invasion", "PortalInvasion.png"),
        new IconInfo("Prefab", "Prefab.png"),
        new IconInfo("Spawn", "Spawn.png"),
        new IconInfo("Temple Gateway", "Temple_Gateway.png"),
        new IconInfo("Warp", "Warp.png")
    );
    
    /**
     * Stays null until init runs, so get() returns null before then; a second init replaces it and
     * rescans.
     */
    private static IconManager instance;
    
    private final Path iconsDirectory;
    /**
     * Filled only by registerCustomIcon during a scan; the getters return copies, not this list.
     */
    private final List<IconInfo> customIcons = new ArrayList<>();
    
    public static IconManager get() {
        return instance;
    }
    
    public static void init(@Nonnull Path dataDirectory) {
        instance = new IconManager(dataDirectory);
        // Must follow construction, because the scan reads iconsDirectory, which the constructor
        // sets.
        instance.loadCustomIcons();
    }
    
    private IconManager(@Nonnull Path dataDirectory) {
        this.iconsDirectory = dataDirectory.resolve("icons");
    }
    
    /**
     * Scans the icons directory and loads any PNG files as custom icons.
     */
    private void loadCustomIcons() {
        // Create icons directory if it doesn't exist
        try {
            // A freshly created folder can hold no PNGs yet, so the scan is skipped and nothing is
            // logged as loaded.
            if (!Files.exists(iconsDirectory)) {
                Files.createDirectories(iconsDirectory);
                createReadme();
                logger.at(Level.INFO).log("Created custom icons directory: %s", iconsDirectory);
                logger.at(Level.INFO).log("Place PNG files here to add custom waypoint marker icons!");
                return;
            }
            
            // Ensure README exists even if directory already exists
            Path readmePath = iconsDirectory.resolve("README.txt");
            // Recreates the README if a user deleted it, without touching any icons.
            if (!Files.exists(readmePath)) {
                createReadme();
            }
        } catch (IOException e) {
            // If the folder can't be created or checked, no scan is tried.
            logger.at(Level.WARNING).withCause(e).log("Failed to create icons directory");
            return;
        }
        
        // Scan for PNG files
        try (Stream<Path> files = Files.list(iconsDirectory)) {
            // Case-insensitive and non-recursive: "Tower.PNG" at the top level matches, while
            // README.txt and PNGs in subfolders are ignored.
            files.filter(path -> path.toString().toLowerCase().endsWith(".png"))
                 .forEach(this::registerCustomIcon);
        } catch (IOException e) {
            logger.at(Level.WARNING).withCause(e).log("Failed to scan icons directory");
        }
        
        // Silent when no custom icons load.
        if (!customIcons.isEmpty()) {
            logger.at(Level.INFO).log("Loaded %d custom waypoint icons", customIcons.size());
        }
    }
    
    /**
     * Creates a README file explaining how to use custom icons.
     */
    private void createReadme() {
        try {
            Path readmePath = iconsDirectory.resolve("README.txt");
            // Only called when the README is missing; writeString's default options would
            // otherwise truncate and rewrite it.
            Files.writeString(readmePath, """
                ================================================================================
                                          CUSTOM WAYPOINT ICONS
                ================================================================================
                
                Drop PNG files into this directory to add custom waypoint marker icons.
                
                REQUIREMENTS:
                  - Format: PNG only
                  - Size: 64x64 pixels maximum (smaller recommended like 16x16 or 32x32)
                  - File size: Keep files small for faster client downloads
                
                USAGE:
                  1. Place your .png file(s) in this folder
                  2. Run '/waypoint reloadicons' in-game to load them without restarting
                  3. New icons will appear in the icon dropdown when creating/editing waypoints
                
                NOTES:
                  - The filename (without .png) becomes the display name in the dropdown
                  - Example: "MyBase.png" appears as "MyBase"
                  - Icons are streamed to players automatically when they connect
                
                ================================================================================
                """);
        } catch (IOException e) {
            logger.at(Level.WARNING).withCause(e).log("Failed to create README.txt");
        }
    }
    
    /**
     * Registers a custom icon file to make it available to players.
     */
    private void registerCustomIcon(@Nonnull Path iconFile) {
        try {
            String fileName = iconFile.getFileName().toString();
            // Drops the last four characters, which the ".png" filter guarantees are the extension
            // in any case: "MyBase.png" gives "MyBase", "Tower.PNG" gives "Tower".
            String displayName = fileName.substring(0, fileName.length() - 4); // Remove .png
            
            // Read the file bytes and create a FileCommonAsset for streaming to clients
            byte[] bytes = Files.readAllBytes(iconFile);
            // For example "UI/WorldMap/MapMarkers/MyBase.png".
            String assetName = MARKER_PATH_PREFIX + fileName;
            FileCommonAsset asset = new FileCommonAsset(iconFile, assetName, bytes);
            CommonAssetModule.get().addCommonAsset(PLUGIN_NAME, asset);
            
            // Added only after the read and registration succeed; a file that fails with
            // IOException is logged and skipped while the scan goes on.
            customIcons.add(new IconInfo(displayName, fileName));
            logger.at(Level.INFO).log("Registered custom icon: %s", fileName);
        } catch (IOException e) {
            logger.at(Level.WARNING).withCause(e).log("Failed to load custom icon: %s", iconFile);
        }
    }
    
    /**
     * Reloads custom icons from the directory.
     */
    public void reload() {
        // Clearing first keeps files that are scanned again from being listed twice.
        customIcons.clear();
        loadCustomIcons();
    }
    
    /**
     * Gets all available icons (built-in + custom).
     */
    @Nonnull
    public List<IconInfo> getAllIcons() {
        // Built-in icons come first, then custom icons in scan order; a new list is built on each
        // call.
        List<IconInfo> all = new ArrayList<>(BUILTIN_ICONS);
        all.addAll(customIcons);
        return all;
    }
    
    /**
     * Gets only built-in icons.
     */
    @Nonnull
    public List<IconInfo> getBuiltinIcons() {
        // The List.of list is unmodifiable, so it can be returned directly.
        return BUILTIN_ICONS;
    }
    
    /**
     * Gets only custom icons.
     */
    @Nonnull
    public List<IconInfo> getCustomIcons() {
        // A copy, so callers can't change the list that reload and isCustomIcon rely on.
        return new ArrayList<>(customIcons);
    }
    
    /**
     * Checks if a custom icon exists by filename.
     */
    public boolean isCustomIcon(@Nonnull String filename) {
        // An exact, case-sensitive match on the full filename with extension. Built-in names such
        // as "Home.png" return false.
        return customIcons.stream().anyMatch(icon -> icon.filename().equals(filename));
    }
    
    /**
     * Information about a waypoint icon.
     */
    public record IconInfo(
        @Nonnull String displayName,
        @Nonnull String filename
    ) {}
}
