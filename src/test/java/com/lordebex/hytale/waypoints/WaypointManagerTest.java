/*
 * Checks that WaypointManager writes server waypoints to config.json and player waypoints to
 * players/<uuid>.json. It calls initialize a second time on the same folder to read them back. It
 * also reads a config.json written by hand before the first initialize, and checks the defaults
 * and the per-player limit that file sets.
 */
package com.lordebex.hytale.waypoints;

import com.hypixel.hytale.server.core.entity.entities.Player;
import com.lordebex.hytale.waypoints.data.WaypointData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Waypoints written by WaypointManager as JSON and read back on the next initialize.
 */
class WaypointManagerTest {

    /**
     * A new empty folder is provided for each test, so nothing carries over between tests.
     */
    @TempDir
    Path dataDirectory;

    @Test
    void serverAndPlayerWaypointsAreReadBack() {
        Player player = PermissionsTest.newPlayer("Alice");
        // The data is written when the create calls run, without any save call: the player file
        // exists before the second initialize.
        WaypointManager.initialize(dataDirectory);
        WaypointManager.get().createServerWaypoint("Spawn", 1, 2, 3, "default", null);
        WaypointManager.get().createPlayerWaypoint(player, "Home", 4.5, 64, -2, "default", true, "Flag.png");
        assertTrue(Files.exists(dataDirectory.resolve("players/" + player.getUuid() + ".json")));

        WaypointManager.initialize(dataDirectory);
        WaypointData spawn = WaypointManager.get().getConfig().getServerWaypoints().get(0);
        assertEquals("Spawn", spawn.getName());
        // The server waypoint was created with a null icon and is read back with Spawn.png.
        assertEquals("Spawn.png", spawn.getIcon());
        assertTrue(spawn.isServerWaypoint());
        // Loading by UUID returns the shared Flag waypoint with its coordinates and owner as they
        // were written.
        List<WaypointData> own = WaypointManager.get().loadPlayerData(player.getUuid(), "Alice").getWaypoints();
        assertEquals(1, own.size());
        assertEquals("Flag.png", own.get(0).getIcon());
        assertEquals(4.5, own.get(0).getX());
        assertTrue(own.get(0).isShared());
        assertEquals(player.getUuid(), own.get(0).getOwnerUuidAsUuid());
    }

    @Test
    void handWrittenConfigIsHonoured() throws Exception {
        Files.writeString(dataDirectory.resolve("config.json"), """
                {"MaxWaypointsPerPlayer": 1, "DefaultIcon": "Warp",
                 "ServerWaypoints": [{"Id": "gate", "Name": "Gate", "X": 10, "Y": 70, "Z": -5, "World": "default"}]}
                """);
        WaypointManager.initialize(dataDirectory);
        WaypointData gate = WaypointManager.get().getConfig().getServerWaypoint("gate");
        assertEquals(10.0, gate.getX());
        // Gate has no Icon key, so it reads back as Home.png.
        assertEquals("Home.png", gate.getIcon());

        Player player = PermissionsTest.newPlayer("Alice");
        WaypointData first = WaypointManager.get().createPlayerWaypoint(player, "A", 0, 0, 0, "default", false, null);
        assertNotNull(first);
        // DefaultIcon "Warp" gives a new player waypoint with no icon the file name Warp.png.
        assertEquals("Warp.png", first.getIcon());
        // MaxWaypointsPerPlayer 1 makes the second create return null.
        assertNull(WaypointManager.get().createPlayerWaypoint(player, "B", 0, 0, 0, "default", false, null));
    }
}
