package com.lordebex.hytale.waypoints;

import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.util.RawJsonReader;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.protocol.Direction;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.protocol.Position;
import com.hypixel.hytale.protocol.Transform;
import com.hypixel.hytale.protocol.packets.worldmap.ContextMenuItem;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.protocol.packets.worldmap.UpdateWorldMap;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.util.BsonUtil;
import com.lordebex.hytale.waypoints.data.PlayerWaypointsData;
import com.lordebex.hytale.waypoints.data.WaypointData;
import com.lordebex.hytale.waypoints.data.WaypointsConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Manages waypoints - loading, saving, and sending to players.
 * <p>
 * This is the core logic class for the Waypoints mod. It handles:
 * <ul>
 *   <li>Loading/saving player waypoint data</li>
 *   <li>Loading/saving server waypoint config</li>
 *   <li>Converting waypoints to map markers</li>
 *   <li>Sending markers to players when they join</li>
 *   <li>Managing shared waypoint visibility</li>
 * </ul>
 * </p>
 */
public class WaypointManager {

    /**
     * Set only by initialize(). Until then get() throws.
     */
    private static WaypointManager instance;

    private final HytaleLogger logger;
    private final Path dataDirectory;
    private final Path playersDirectory;
    private final Path configPath;

    // Cached config
    private WaypointsConfig config;

    // Cached player data (UUID -> data)
    private final Map<UUID, PlayerWaypointsData> playerDataCache = new ConcurrentHashMap<>();

    // Track which markers have been sent to each player (PlayerUUID -> (MarkerId -> marker))
    private final Map<UUID, Map<String, MapMarker>> displayedMarkers = new ConcurrentHashMap<>();

    /**
     * Creates a new WaypointManager.
     *
     * @param dataDirectory The directory for storing waypoint data
     */
    private WaypointManager(@Nonnull Path dataDirectory) {
        this.logger = HytaleLogger.get("WaypointManager");
        this.dataDirectory = dataDirectory;
        this.playersDirectory = dataDirectory.resolve("players");
        this.configPath = dataDirectory.resolve("config.json");
    }

    /**
     * Initializes the WaypointManager singleton.
     *
     * @param dataDirectory The data directory
     */
    public static void initialize(@Nonnull Path dataDirectory) {
        // The instance is assigned before loadConfig runs, so a config load or save that fails
        // leaves a usable manager with a default config. Calling initialize again replaces the
        // instance and drops all cached player data and displayed-marker tracking.
        instance = new WaypointManager(dataDirectory);
        instance.loadConfig();
    }

    /**
     * Gets the WaypointManager instance.
     *
     * @return The singleton instance
     */
    public static WaypointManager get() {
        if (instance == null) {
            throw new IllegalStateException("WaypointManager not initialized! Call initialize() first.");
        }
        return instance;
    }

    // ==================== Config Loading/Saving ====================

    /**
     * Loads the server waypoints config from disk.
     */
    private void loadConfig() {
        try {
            // Create directories if needed
            Files.createDirectories(dataDirectory);
            // The players directory is created up front so later player saves under it have a
            // parent directory.
            Files.createDirectories(playersDirectory);

            if (Files.exists(configPath)) {
                config = RawJsonReader.readSync(configPath, WaypointsConfig.CODEC, logger);
                logger.at(Level.INFO).log("Loaded waypoints config with %d server waypoints", config.getServerWaypoints().size());
            } else {
                // Create default config
                config = new WaypointsConfig();
                // The default file is written asynchronously and the future is not awaited.
                // Loading continues with the in-memory default either way.
                saveConfig();
                logger.at(Level.INFO).log("Created default waypoints config");
            }
        } catch (Exception e) {
            // Both read and parse failures end here. The file on disk is left as it is, but the
            // next saveConfig call writes this empty default over it.
            logger.at(Level.SEVERE).withCause(e).log("Failed to load waypoints config");
            config = new WaypointsConfig();
        }
    }

    /**
     * Saves the server waypoints config to disk.
     */
    public CompletableFuture<Void> saveConfig() {
        // The config is encoded at call time. Most callers ignore the returned future; only
        // shutdown() waits on it.
        return BsonUtil.writeDocument(configPath, WaypointsConfig.CODEC.encode(config, new ExtraInfo()));
    }

    /**
     * Gets the current config.
     *
     * @return The waypoints config
     */
    @Nonnull
    public WaypointsConfig getConfig() {
        return config;
    }

    // ==================== Player Data Loading/Saving ====================

    /**
     * Loads a player's waypoint data from disk.
     *
     * @param playerUuid The player's UUID
     * @param playerName The player's name (for creating new data)
     * @return The player's waypoint data
     */
    @Nonnull
    public PlayerWaypointsData loadPlayerData(@Nonnull UUID playerUuid, @Nonnull String playerName) {
        // Check cache first
        PlayerWaypointsData cached = playerDataCache.get(playerUuid);
        // A cached entry is returned without rereading the file, so changes made to the file while
        // the player is cached are never seen. Nothing in this class removes entries from this
        // cache.
        if (cached != null) {
            cached.setPlayerName(playerName); // Update name in case it changed
            return cached;
        }

        // One file per player, named by the UUID string, e.g. players/<uuid>.json. savePlayerData
        // must resolve the same name.
        Path playerFile = playersDirectory.resolve(playerUuid.toString() + ".json");

        PlayerWaypointsData data;
        try {
            if (Files.exists(playerFile)) {
                data = RawJsonReader.readSync(playerFile, PlayerWaypointsData.CODEC, logger);
                data.setPlayerName(playerName);
                logger.at(Level.FINE).log("Loaded %d waypoints for player %s", data.getWaypointCount(), playerName);
            } else {
                // New data is only cached here. Nothing is written until savePlayerData is called.
                data = new PlayerWaypointsData(playerUuid.toString(), playerName);
            }
        } catch (Exception e) {
            // An unreadable file is replaced in memory by empty data, and the next save for this
            // player overwrites the file with it.
            logger.at(Level.WARNING).withCause(e).log("Failed to load waypoints for player %s", playerName);
            data = new PlayerWaypointsData(playerUuid.toString(), playerName);
        }

        // Cache the data
        playerDataCache.put(playerUuid, data);
        return data;
    }

    /**
     * Saves a player's waypoint data to disk.
     *
     * @param playerUuid The player's UUID
     * @return Future that completes when save is done
     */
    public CompletableFuture<Void> savePlayerData(@Nonnull UUID playerUuid) {
        PlayerWaypointsData data = playerDataCache.get(playerUuid);
        // Players whose data was never loaded have nothing to save, so this returns an already
        // completed future.
        if (data == null) {
            return CompletableFuture.completedFuture(null);
        }

        Path playerFile = playersDirectory.resolve(playerUuid.toString() + ".json");
        return BsonUtil.writeDocument(playerFile, PlayerWaypointsData.CODEC.encode(data, new ExtraInfo()));
    }

    /**
     * Loads a player's waypoints and sends the markers for the given world.
     *
     * @param player The player
     * @param worldName The world the player is in
     */
    public void onPlayerJoin(@Nonnull Player player, @Nonnull String worldName) {
        UUID playerUuid = player.getUuid();
        String playerName = player.getDisplayName();

        // Load player data (creates if needed)
        PlayerWaypointsData playerData = loadPlayerData(playerUuid, playerName);

        // Collect all waypoints to send
        List<MapMarker> markersToSend = new ArrayList<>();

        // Server waypoints for this world
        for (WaypointData waypoint : config.getServerWaypoints()) {
            // Worlds are matched by exact, case-sensitive name equality.
            if (waypoint.getWorld().equals(worldName)) {
                markersToSend.add(waypointDataToMarker(waypoint, player));
            }
        }

        // Player's own waypoints for this world
        for (WaypointData waypoint : playerData.getWaypoints()) {
            if (waypoint.getWorld().equals(worldName)) {
                markersToSend.add(waypointDataToMarker(waypoint, player));
            }
        }

        // Shared waypoints from other players for this world
        for (Map.Entry<UUID, PlayerWaypointsData> entry : playerDataCache.entrySet()) {
            // Every cached player is visited, including players who already left, because the
            // cache is never evicted. The joining player is skipped because the loop above already
            // covered their own waypoints.
            if (!entry.getKey().equals(playerUuid)) {
                for (WaypointData waypoint : entry.getValue().getSharedWaypoints()) {
                    if (waypoint.getWorld().equals(worldName)) {
                        markersToSend.add(waypointDataToMarker(waypoint, player));
                    }
                }
            }
        }

        // Send all markers
        if (!markersToSend.isEmpty()) {
            // Everything goes in one packet. Markers this player was sent earlier are not removed,
            // so calling this again (as refreshAllPlayers does) only adds or overwrites markers.
            sendMarkers(player, markersToSend.toArray(new MapMarker[0]));
            logger.at(Level.INFO).log("Sent %d waypoints to player %s", markersToSend.size(), playerName);
        }
    }

    /**
     * Called when a player leaves. Saves their data and clears displayed markers cache.
     *
     * @param playerUuid The player's UUID
     */
    public void onPlayerLeave(@Nonnull UUID playerUuid) {
        // Save data before they leave
        savePlayerData(playerUuid);
        // Clear from displayed markers cache
        displayedMarkers.remove(playerUuid);
    }

    // ==================== Waypoint Management ====================

    /**
     * Creates a new player waypoint.
     *
     * @param player The player creating the waypoint
     * @param name Display name
     * @param x X coordinate
     * @param y Y coordinate
     * @param z Z coordinate
     * @param world World name
     * @param shared Whether to share with other players
     * @param icon Custom icon (null for default)
     * @return The created waypoint, or null if failed
     */
    @Nullable
    public WaypointData createPlayerWaypoint(@Nonnull Player player, @Nonnull String name,
                                              double x, double y, double z, @Nonnull String world,
                                              boolean shared, @Nullable String icon) {
        if (!config.isAllowPlayerWaypoints()) {
            return null;
        }

        UUID playerUuid = player.getUuid();
        String playerName = player.getDisplayName();

        PlayerWaypointsData playerData = loadPlayerData(playerUuid, playerName);

        // Check waypoint limit
        int max = config.getMaxWaypointsPerPlayer();
        // A negative max means no limit. The count covers all worlds, so with max 10 and 10
        // existing waypoints anywhere, creation returns null.
        if (max >= 0 && playerData.getWaypointCount() >= max) {
            return null;
        }

        // Check shared permission
        if (shared && !config.isAllowSharedWaypoints()) {
            // When sharing is disabled, the waypoint is still created, just as private.
            shared = false;
        }

        // Generate unique ID
        String id = "wp_" + playerUuid.toString().substring(0, 8) + "_" + System.currentTimeMillis();

        // Use default icon if not specified
        String finalIcon = icon != null ? icon : config.getDefaultIcon();

        // The owner is recorded as UUID and name. waypointDataToMarker compares the owner with the
        // viewer's UUID string to decide on the Remove entry.
        WaypointData waypoint = new WaypointData(id, name, finalIcon, x, y, z, world, shared, playerUuid, playerName);
        playerData.addWaypoint(waypoint);

        // Save
        savePlayerData(playerUuid);

        // Send marker to the player
        sendMarker(player, waypointDataToMarker(waypoint, player));

        // If shared, send to other players in the same world
        if (shared) {
            broadcastSharedWaypoint(waypoint, playerUuid);
        }

        logger.at(Level.INFO).log("Player %s created waypoint '%s' at %.1f, %.1f, %.1f (shared=%s)",
            playerName, name, x, y, z, shared);

        return waypoint;
    }

    /**
     * Creates a new server waypoint.
     *
     * @param name Display name
     * @param x X coordinate
     * @param y Y coordinate
     * @param z Z coordinate
     * @param worldName World name
     * @param icon Custom icon (null for default)
     * @return The created waypoint
     */
    @Nonnull
    public WaypointData createServerWaypoint(@Nonnull String name, double x, double y, double z,
                                              @Nonnull String worldName, @Nullable String icon) {
        // The id is "server_" plus epoch milliseconds, so two server waypoints created in the same
        // millisecond get the same id.
        String id = "server_" + System.currentTimeMillis();
        String finalIcon = icon != null ? icon : config.getDefaultIcon();

        // Server waypoints are stored with shared=true and a null owner, so no viewer counts as
        // their owner.
        WaypointData waypoint = new WaypointData(id, name, finalIcon, x, y, z, worldName, true, null, null);
        config.addServerWaypoint(waypoint);

        // Save config
        saveConfig();

        // Send to all players in the world
        broadcastServerWaypointToAll(waypoint);

        logger.at(Level.INFO).log("Created server waypoint '%s' at %.1f, %.1f, %.1f", name, x, y, z);

        return waypoint;
    }

    /**
     * Removes a player's waypoint.
     *
     * @param player The player
     * @param waypointId The waypoint ID
     * @return true if removed
     */
    public boolean removeWaypoint(@Nonnull Player player, @Nonnull String waypointId) {
        UUID playerUuid = player.getUuid();
        // Only cached data is consulted, so this returns false for a player whose data was never
        // loaded.
        PlayerWaypointsData playerData = playerDataCache.get(playerUuid);

        if (playerData == null) {
            return false;
        }

        // The lookup is limited to this player's own waypoints, so ids belonging to others or to
        // the server are not found.
        WaypointData waypoint = playerData.getWaypoint(waypointId);
        if (waypoint == null) {
            return false;
        }

        // Remove from data
        playerData.removeWaypoint(waypointId);
        savePlayerData(playerUuid);

        // Remove marker from player's view
        removeMarkerFromPlayer(player, waypointId);

        // If was shared, remove from all other players
        if (waypoint.isShared()) {
            // The removal goes to every online player in every world except the owner, whether or
            // not they ever received the marker. Their displayedMarkers entries are not updated.
            broadcastRemoveWaypoint(waypointId, playerUuid);
        }

        return true;
    }

    /**
     * Updates a player's waypoint name, icon and shared status.
     *
     * @param player The player
     * @param waypointId The waypoint ID
     * @param newName New display name
     * @param newIcon New icon
     * @param newShared New shared status
     * @return true if updated
     */
    public boolean updateWaypoint(@Nonnull Player player, @Nonnull String waypointId, @Nonnull String newName,
                                  @Nonnull String newIcon, boolean newShared) {
        UUID playerUuid = player.getUuid();
        PlayerWaypointsData playerData = playerDataCache.get(playerUuid);

        if (playerData == null) {
            return false;
        }

        WaypointData waypoint = playerData.getWaypoint(waypointId);
        if (waypoint == null) {
            return false;
        }

        boolean wasShared = waypoint.isShared();
        // Name and icon change in place before the share check, so they apply even if sharing is
        // refused.
        waypoint.setName(newName);
        waypoint.setIcon(newIcon);

        // Check shared permission
        if (newShared && !config.isAllowSharedWaypoints()) {
            // A share request is downgraded when sharing is disabled. A waypoint that was already
            // shared therefore becomes unshared and is removed from other players.
            newShared = false;
        }
        waypoint.setShared(newShared);
        savePlayerData(playerUuid);

        // Refresh the owner's marker
        removeMarkerFromPlayer(player, waypointId);
        sendMarker(player, waypointDataToMarker(waypoint, player));

        // Sync other players with the new shared state
        if (newShared && !wasShared) {
            broadcastSharedWaypoint(waypoint, playerUuid);
        } else if (!newShared && wasShared) {
            broadcastRemoveWaypoint(waypointId, playerUuid);
        } else if (newShared && wasShared) {
            // Already shared: other players get a remove followed by an add so they see the new
            // name and icon. Only players in the waypoint's world receive the add.
            broadcastRemoveWaypoint(waypointId, playerUuid);
            broadcastSharedWaypoint(waypoint, playerUuid);
        }

        logger.at(Level.INFO).log("Player %s updated waypoint '%s'", player.getDisplayName(), newName);
        return true;
    }

    /**
     * Removes a server waypoint by ID.
     *
     * @param waypointId The waypoint ID
     * @return true if removed
     */
    public boolean removeServerWaypoint(@Nonnull String waypointId) {
        // The waypoint is fetched before removal because its world is needed to target the removal
        // broadcast.
        WaypointData waypoint = config.getServerWaypoint(waypointId);
        if (waypoint != null && config.removeServerWaypoint(waypointId)) {
            saveConfig();
            broadcastRemoveServerWaypointToAll(waypointId, waypoint.getWorld());
            return true;
        }
        return false;
    }

    /**
     * Removes a server waypoint by name.
     *
     * @param name The waypoint name
     * @return The removed waypoint, or null if none was removed
     */
    @Nullable
    public WaypointData removeServerWaypointByName(@Nonnull String name) {
        WaypointData waypoint = config.getServerWaypointByName(name);
        // The removal uses the id of the waypoint found by name, so only that one entry is removed
        // even if other waypoints share the name.
        if (waypoint != null && config.removeServerWaypoint(waypoint.getId())) {
            saveConfig();
            broadcastRemoveServerWaypointToAll(waypoint.getId(), waypoint.getWorld());
            return waypoint;
        }
        return null;
    }

    /**
     * Toggles a waypoint's shared status.
     *
     * @param player The player
     * @param waypointId The waypoint ID
     * @return true if updated
     */
    public boolean toggleWaypointShared(@Nonnull Player player, @Nonnull String waypointId) {
        // When sharing is disabled, toggling is refused in both directions, including unsharing an
        // already shared waypoint.
        if (!config.isAllowSharedWaypoints()) {
            return false;
        }

        UUID playerUuid = player.getUuid();
        PlayerWaypointsData playerData = playerDataCache.get(playerUuid);

        if (playerData == null) {
            return false;
        }

        WaypointData waypoint = playerData.getWaypoint(waypointId);
        if (waypoint == null) {
            return false;
        }

        // Toggle shared status
        boolean wasShared = waypoint.isShared();
        waypoint.setShared(!wasShared);
        savePlayerData(playerUuid);

        if (waypoint.isShared()) {
            // Now shared - broadcast to other players
            broadcastSharedWaypoint(waypoint, playerUuid);
        } else {
            // No longer shared - remove from others
            broadcastRemoveWaypoint(waypointId, playerUuid);
        }

        return true;
    }

    // ==================== Data Access ====================

    /**
     * Gets a player's waypoint data.
     *
     * @param playerUuid The player's UUID
     * @return The data, or null if not loaded
     */
    @Nullable
    public PlayerWaypointsData getPlayerData(@Nonnull UUID playerUuid) {
        return playerDataCache.get(playerUuid);
    }

    /**
     * Gets all player waypoint data.
     *
     * @return Map of UUID to player data
     */
    @Nonnull
    public Map<UUID, PlayerWaypointsData> getAllPlayerData() {
        // This is a copy of the map only. The PlayerWaypointsData objects are the cached ones, so
        // changes to them affect the manager.
        return new HashMap<>(playerDataCache);
    }

    /**
     * Gets a player's own waypoints.
     *
     * @param player The player
     * @return List of waypoints
     */
    @Nonnull
    public List<WaypointData> getPlayerWaypoints(@Nonnull Player player) {
        PlayerWaypointsData playerData = getPlayerData(player.getUuid());
        if (playerData == null) {
            return new ArrayList<>();
        }
        return playerData.getWaypoints();
    }

    // ==================== Marker Conversion & Sending ====================

    /**
     * Converts a WaypointData to a MapMarker packet object.
     *
     * @param waypoint The waypoint
     * @param player The player
     * @return MapMarker for packet
     */
    @Nonnull
    public MapMarker waypointDataToMarker(@Nonnull WaypointData waypoint, @Nonnull Player player) {
        // Build context menu items
        List<ContextMenuItem> menuItems = new ArrayList<>();
        UUID playerUuid = player.getUuid();
        
        // Determine waypoint type and ownership
        boolean isServerWaypoint = waypoint.isServerWaypoint();
        // The owner is stored as a UUID string, so the comparison uses the viewer's UUID in string
        // form. A null owner (server waypoints) is never own.
        boolean isOwnWaypoint = waypoint.getOwnerUuid() != null && waypoint.getOwnerUuid().equals(playerUuid.toString());
        // Server waypoints are stored as shared, but they are teleported to by the server rules.
        boolean isSharedWaypoint = waypoint.isShared() && !isOwnWaypoint && !isServerWaypoint;

        // Teleport - check if player can teleport to this waypoint
        // Skip for creative mode players
        if (player.getGameMode() != GameMode.Creative && Permissions.canTeleport(player, waypoint.getName(), isServerWaypoint, isOwnWaypoint, isSharedWaypoint)) {
            String teleportCommand = "waypoint teleport " + waypoint.getId();
            menuItems.add(new ContextMenuItem("Teleport To", teleportCommand));
        }

        // Remove - check if player can remove this waypoint
        if (isServerWaypoint) {
            // For server waypoints, only check centralized permission
            if (Permissions.canRemoveServer(player)) {
                String removeCommand = "waypoint server remove " + waypoint.getId();
                menuItems.add(new ContextMenuItem("Remove Waypoint", removeCommand));
            }
        } else if (isOwnWaypoint) {
            // Own waypoints can always be removed
            String removeCommand = "waypoint remove " + waypoint.getId();
            menuItems.add(new ContextMenuItem("Remove Waypoint", removeCommand));
        }
        // Note: Players cannot remove others' shared waypoints

        ContextMenuItem[] contextMenu = menuItems.isEmpty() ? null : menuItems.toArray(new ContextMenuItem[0]);

        return createMarker(
            waypoint.getId(),
            waypoint.getName(),
            waypoint.getIcon(),
            waypoint.getX(),
            waypoint.getY(),
            waypoint.getZ(),
            contextMenu
        );
    }

    /**
     * Creates a MapMarker packet object.
     *
     * @param id Unique marker ID
     * @param name Display name
     * @param markerImage Icon image name
     * @param x X coordinate
     * @param y Y coordinate
     * @param z Z coordinate
     * @param contextMenuItems Optional context menu
     * @return MapMarker object for packet
     */
    @Nonnull
    public MapMarker createMarker(@Nonnull String id, @Nonnull String name, @Nonnull String markerImage,
                                   double x, double y, double z, @Nullable ContextMenuItem[] contextMenuItems) {
        Position position = new Position(x, y, z);
        // Markers carry only a position. The direction is always zero.
        Direction direction = new Direction(0.0F, 0.0F, 0.0F);
        Transform transform = new Transform(position, direction);

        return new MapMarker(id, name, markerImage, transform, contextMenuItems);
    }

    /**
     * Sends a marker to a specific player.
     *
     * @param player The player to send to
     * @param marker The marker to send
     */
    public void sendMarker(@Nonnull Player player, @Nonnull MapMarker marker) {
        UUID playerUuid = player.getUuid();
        // The marker is tracked before it is written. A marker with the same id replaces the
        // earlier one in tracking.
        displayedMarkers.computeIfAbsent(playerUuid, k -> new ConcurrentHashMap<>()).put(marker.id, marker);

        // From how the packet is built in this class: the second argument carries markers to add
        // and the third carries marker ids to remove.
        UpdateWorldMap packet = new UpdateWorldMap(null, new MapMarker[] { marker }, null);
        player.getPlayerConnection().write(packet);
    }

    /**
     * Sends multiple markers to a player in a single packet.
     *
     * @param player The player to send to
     * @param markers The markers to send
     */
    public void sendMarkers(@Nonnull Player player, @Nonnull MapMarker... markers) {
        // An empty call sends no packet and creates no tracking map.
        if (markers.length == 0) {
            return;
        }

        UUID playerUuid = player.getUuid();
        Map<String, MapMarker> playerMarkerMap = displayedMarkers.computeIfAbsent(playerUuid, k -> new ConcurrentHashMap<>());
        for (MapMarker marker : markers) {
            playerMarkerMap.put(marker.id, marker);
        }

        UpdateWorldMap packet = new UpdateWorldMap(null, markers, null);
        player.getPlayerConnection().write(packet);
    }

    /**
     * Removes a marker from a player's view.
     *
     * @param player The player
     * @param markerId The marker ID to remove
     */
    public void removeMarkerFromPlayer(@Nonnull Player player, @Nonnull String markerId) {
        UUID playerUuid = player.getUuid();
        Map<String, MapMarker> playerMarkerMap = displayedMarkers.get(playerUuid);
        if (playerMarkerMap != null) {
            playerMarkerMap.remove(markerId);
        }

        // The removal packet is sent even if the id was not tracked for this player.
        UpdateWorldMap packet = new UpdateWorldMap(null, null, new String[] { markerId });
        player.getPlayerConnection().write(packet);
    }

    /**
     * Gets all markers currently displayed to a player.
     *
     * @param player The player
     * @return Map of marker ID to marker
     */
    @Nullable
    public Map<String, MapMarker> getDisplayedMarkers(@Nonnull Player player) {
        // Null if nothing has been sent to this player yet, or after onPlayerLeave.
        return displayedMarkers.get(player.getUuid());
    }

    /**
     * Broadcasts a shared waypoint to all players in the same world except the owner.
     */
    private void broadcastSharedWaypoint(@Nonnull WaypointData waypoint, @Nonnull UUID excludePlayer) {
        String worldName = waypoint.getWorld();

        for (World world : Universe.get().getWorlds().values()) {
            if (world.getName().equals(worldName)) {
                for (Player player : world.getPlayers()) {
                    if (!player.getUuid().equals(excludePlayer)) {
                        // A marker is built per recipient because the context menu depends on that
                        // player's game mode, permissions and ownership.
                        MapMarker marker = waypointDataToMarker(waypoint, player);
                        sendMarker(player, marker);
                    }
                }
            }
        }
    }

    /**
     * Broadcasts a waypoint removal to all players except the owner.
     */
    private void broadcastRemoveWaypoint(@Nonnull String waypointId, @Nonnull UUID excludePlayer) {
        // One packet instance is reused for every recipient.
        UpdateWorldMap packet = new UpdateWorldMap(null, null, new String[] { waypointId });

        for (PlayerRef playerRef : Universe.get().getPlayers()) {
            if (!playerRef.getUuid().equals(excludePlayer)) {
                playerRef.getPacketHandler().write(packet);
            }
        }
    }

    /**
     * Broadcasts a server waypoint to all players in the same world.
     */
    private void broadcastServerWaypointToAll(@Nonnull WaypointData waypoint) {
        String worldName = waypoint.getWorld();

        for (World world : Universe.get().getWorlds().values()) {
            if (world.getName().equals(worldName)) {
                for (Player player : world.getPlayers()) {
                    MapMarker marker = waypointDataToMarker(waypoint, player);
                    sendMarker(player, marker);
                }
            }
        }
    }

    /**
     * Broadcasts a server waypoint removal to all players in the waypoint's world.
     */
    private void broadcastRemoveServerWaypointToAll(@Nonnull String waypointId, @Nonnull String worldName) {
        // One packet instance is reused for every recipient in the world.
        UpdateWorldMap packet = new UpdateWorldMap(null, null, new String[] { waypointId });

        for (World world : Universe.get().getWorlds().values()) {
            if (world.getName().equals(worldName)) {
                for (Player player : world.getPlayers()) {
                    // Remove from tracking
                    Map<String, MapMarker> playerMarkers = displayedMarkers.get(player.getUuid());
                    if (playerMarkers != null) {
                        playerMarkers.remove(waypointId);
                    }
                    // Send removal packet
                    player.getPlayerConnection().write(packet);
                }
            }
        }
    }

    // ==================== Refresh / Reload ====================

    /**
     * Refreshes all waypoints for all online players.
     */
    public void refreshAllPlayers() {
        for (World world : Universe.get().getWorlds().values()) {
            for (Player player : world.getPlayers()) {
                // This reuses the join path, so markers are only added or overwritten, never
                // cleared. It also loads and caches data for every online player.
                onPlayerJoin(player, world.getName());
            }
        }
        logger.at(Level.INFO).log("Refreshed waypoints for all online players");
    }

    /**
     * Cleanup on shutdown - saves all data.
     */
    public void shutdown() {
        // Save config
        saveConfig().join();

        // Save all player data
        for (UUID playerUuid : playerDataCache.keySet()) {
            savePlayerData(playerUuid).join();
        }

        logger.at(Level.INFO).log("WaypointManager shut down, all data saved");
    }
}
