package com.lordebex.hytale.waypoints;

import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.lordebex.hytale.waypoints.commands.WaypointCommand;
import com.lordebex.hytale.waypoints.commands.WaypointsCommand;

import java.util.logging.Level;

import javax.annotation.Nonnull;

/**
 * Waypoints Mod - Adds waypoint markers to the Hytale world map.
 * <p>
 * Features:
 * <ul>
 *   <li>Server waypoints - visible to all players, defined in config</li>
 *   <li>Player waypoints - personal, shareable to other players</li>
 *   <li>Context menu - right-click waypoints on map to teleport or remove</li>
 *   <li>MapMarker API - uses MapMarker for context menu support</li>
 *   <li>Config file - waypoints persist across reloads</li>
 * </ul>
 * </p>
 */
public class WaypointPlugin extends JavaPlugin {

    /**
     * Set in the constructor and null before the server constructs the plugin.
     */
    private static WaypointPlugin instance;

    /**
     * Constructor called by the server when loading the plugin.
     *
     * @param init Plugin initialization data
     */
    public WaypointPlugin(@Nonnull JavaPluginInit init) {
        super(init);
        instance = this;
    }

    /**
     * Gets the plugin instance.
     *
     * @return The WaypointPlugin instance
     */
    public static WaypointPlugin get() {
        return instance;
    }

    @Override
    protected void setup() {
        // WaypointManager must be initialized before any command runs or any PlayerReadyEvent
        // arrives, because get() throws until then.
        super.setup();

        // Initialize WaypointManager with data directory
        WaypointManager.initialize(getDataDirectory());

        // Initialize IconManager for waypoint icons
        IconManager.init(getDataDirectory());

        // Register commands
        getCommandRegistry().registerCommand(new WaypointCommand());
        // The same command class is registered under two names, so /waypoints and /wp behave the
        // same.
        getCommandRegistry().registerCommand(new WaypointsCommand("waypoints"));
        getCommandRegistry().registerCommand(new WaypointsCommand("wp"));

        // Register event listeners
        // Waypoints are sent once the player is ready
        getEventRegistry().registerGlobal(PlayerReadyEvent.class, this::onPlayerReady);
        // Their data is saved and their markers forgotten when they leave
        getEventRegistry().registerGlobal(PlayerDisconnectEvent.class, this::onPlayerDisconnect);

        getLogger().at(Level.INFO).log("WaypointPlugin setup complete!");
    }

    @Override
    protected void start() {
        getLogger().at(Level.INFO).log("WaypointPlugin started!!!");
    }

    /**
     * Blocks until the config and all cached player data are written.
     */
    @Override
    protected void shutdown() {
        // Save all data before shutdown
        WaypointManager.get().shutdown();
        getLogger().at(Level.INFO).log("WaypointPlugin shut down!");
    }

    /**
     * Called when a player is ready - loads and sends their waypoints.
     *
     * @param event The player ready event
     */
    private void onPlayerReady(@Nonnull PlayerReadyEvent event) {
        // Markers are sent only for the world the player is in when the event fires.
        Player player = event.getPlayer();
        
        // Get the player's current world name
        String worldName = player.getWorld().getName();
        
        getLogger().at(Level.INFO).log("Player %s is ready in world %s, loading waypoints...",
                player.getDisplayName(), worldName);

        // Delegate to WaypointManager to handle the join
        WaypointManager.get().onPlayerJoin(player, worldName);
    }

    /**
     * Called when a player leaves - saves their waypoints.
     *
     * @param event The player disconnect event
     */
    private void onPlayerDisconnect(@Nonnull PlayerDisconnectEvent event) {
        WaypointManager.get().onPlayerLeave(event.getPlayerRef().getUuid());
    }
}
