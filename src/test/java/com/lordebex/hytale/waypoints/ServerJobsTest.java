/*
 * Plays the plugin's slash commands and the player join, leave and stop events through the
 * console. The checks look at the UpdateWorldMap packets, chat lines and notifications printed for
 * each player, and at the files under the plugin's data folder. A marker is looked up with
 * ConsoleTest.marker, and its menu command with menuCommand. Together they show which players
 * receive a marker, and which menu items it carries, based on world, sharing and permission.
 */
package com.lordebex.hytale.waypoints;

import com.hypixel.hytale.server.core.asset.common.CommonAssetModule;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The command jobs, played in the server's console.
 */
class ServerJobsTest extends ConsoleTest {

    @Test
    void startWritesDefaultsAndRegistersTheThreeCommands() throws Exception {
        // On the first start the default config, the players folder and the icons readme are
        // written before any line is played.
        assertTrue(Files.readString(data("config.json")).contains("\"MaxWaypointsPerPlayer\": 10"));
        assertTrue(Files.isDirectory(data("players")));
        assertTrue(Files.exists(data("icons/README.txt")));
        String printed = play("join Alice", "Alice /waypoint list", "Alice /waypoints", "Alice /wp");
        // Splitting with limit -1 keeps any trailing empty part, so the number of parts minus one
        // is the number of pages opened: one each for /waypoint list, /waypoints and /wp.
        assertEquals(3, printed.split("page WaypointListUI", -1).length - 1, printed);
    }

    @Test
    void joinSendsTheWorldsMarkersInOnePacketWithMenusByPermission() {
        play("group Alice OP", "join Alice", "Alice /waypoint server add Spawn 0 80 0", "Alice /waypoint add Camp true",
                "grant Carol x3dev.waypoints.create", "grant Carol x3dev.waypoints.share", "join Carol nether 1 2 3",
                "Carol /waypoint add Lava true", "grant Bob x3dev.waypoints.teleport");
        String printed = play("join Bob");
        // Bob's join sends all the visible markers of his world in one packet.
        assertEquals(1, printed.split("\\[Bob] UpdateWorldMap", -1).length - 1, printed);
        String camp = marker(printed, "Bob", "Camp");
        // With only TELEPORT, Bob can teleport to Alice's shared Camp but cannot remove it.
        assertTrue(camp.contains("Teleport To") && !camp.contains("Remove Waypoint"), camp);
        // Bob lacks server teleport, so the server marker Spawn carries no menu at all.
        assertFalse(marker(printed, "Bob", "Spawn").contains("contextMenuItems"));
        // Lava was made in the nether, so it is not sent to Bob, who is in the default world.
        assertNull(marker(printed, "Bob", "Lava"));
    }

    @Test
    void addSavesSendsAndBroadcastsASharedWaypoint() throws Exception {
        String printed = play("group Alice OP", "join Alice", "join Bob", "Alice /waypoint add Home true");
        // A join without coordinates puts Alice at 0, 64, 0, and add uses her position.
        assertTrue(marker(printed, "Alice", "Home").contains("position=Position{x=0.0, y=64.0, z=0.0}"));
        assertNotNull(marker(printed, "Bob", "Home"));
        assertTrue(printed.contains("[Alice] notification Waypoint Created"), printed);
        assertTrue(playerFiles().contains("\"Name\": \"Home\""));
    }

    @Test
    void addcoordsPlacesTheWaypointWithItsIcon() throws Exception {
        // A quoted name may contain spaces. After x, y and z come the shared flag and the icon
        // file.
        String printed = play("group Alice OP", "join Alice", "Alice /waypoint addcoords \"Far Away\" 100 70 -30 false Flag.png");
        String far = marker(printed, "Alice", "Far Away");
        assertTrue(far.contains("markerImage=Flag.png") && far.contains("x=100.0, y=70.0, z=-30.0"), far);
        assertTrue(playerFiles().contains("\"Icon\": \"Flag.png\""));
        // A coordinate that is not a number answers with the usage line and creates nothing.
        assertTrue(play("Alice /waypoint addcoords Bad x 1 2").contains("[Alice] chat Usage: /waypoint addcoords <name> <x>"));
    }

    @Test
    void removeFromTheMarkerMenuDropsTheWaypoint() throws Exception {
        String printed = play("group Alice OP", "join Alice", "Alice /waypoint add Home");
        // The Remove Waypoint item carries a command of the form "waypoint remove <id>". The
        // removal packet names that same id.
        String command = menuCommand(marker(printed, "Alice", "Home"), "Remove Waypoint");
        printed = play("Alice /" + command);
        assertTrue(printed.contains("removedMarkers=[" + command.substring("waypoint remove ".length()) + "]"), printed);
        assertTrue(printed.contains("notification Waypoint Removed"));
        assertFalse(playerFiles().contains("Home"));
    }

    @Test
    void shareTogglesTheMarkerForOthers() {
        play("group Alice OP", "join Alice", "join Bob", "Alice /waypoint add Home");
        // Sharing a private waypoint sends its marker to Bob; a second share makes it private
        // again and removes Bob's marker.
        String printed = play("Alice /waypoint share Home");
        assertNotNull(marker(printed, "Bob", "Home"));
        assertTrue(printed.contains("'Home' is now shared"));
        printed = play("Alice /waypoint share Home");
        assertTrue(printed.contains("[Bob] UpdateWorldMap{removedMarkers="), printed);
        assertTrue(printed.contains("'Home' is now private"));
    }

    @Test
    void teleportFromTheMarkerMenuMovesThePlayer() {
        String printed = play("group Alice OP", "join Alice", "Alice /waypoint addcoords Tower 10 90 -10");
        printed = play("Alice /" + menuCommand(marker(printed, "Alice", "Tower"), "Teleport To"));
        assertTrue(printed.contains("[Alice] moved to 10.0, 90.0, -10.0"), printed);
        // A waypoint in another world is refused with a Wrong World notification, and the player
        // is not moved.
        printed = play("leave Alice", "join Alice nether 0 0 0", "Alice /waypoint teleport Tower");
        assertTrue(printed.contains("[Alice] notification Wrong World") && !printed.contains("moved to"), printed);
    }

    @Test
    void serverWaypointsAreSavedToConfigAndBroadcast() throws Exception {
        String printed = play("group Alice OP", "join Alice", "join Bob", "join Carol nether 0 0 0",
                "Alice /waypoint server add Spawn 5 80 5 Portal.png");
        assertTrue(marker(printed, "Bob", "Spawn").contains("markerImage=Portal.png"));
        // Carol is in the nether, so the default-world Spawn is not sent to her.
        assertNull(marker(printed, "Carol", "Spawn"));
        assertTrue(Files.readString(data("config.json")).contains("\"Name\": \"Spawn\""));

        // The lower-case "spawn" still removes the waypoint. The removed marker's id starts with
        // "server_".
        printed = play("Alice /waypoint server remove spawn");
        assertTrue(printed.contains("[Bob] UpdateWorldMap{removedMarkers=[server_"), printed);
        assertFalse(Files.readString(data("config.json")).contains("\"Name\": \"Spawn\""));
    }

    @Test
    void reloadiconsMakesPngsCommonAssetsAndAsksClientsToRebuild() throws Exception {
        Files.write(data("icons/Flag.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        String printed = play("join Alice", "join Bob", "Alice /waypoint reloadicons");
        // Without permission, reloadicons registers nothing as a common asset.
        assertTrue(printed.contains("No Permission"));
        assertNull(CommonAssetModule.get().getAsset("UI/WorldMap/MapMarkers/Flag.png"));

        printed = play("group Alice OP", "Alice /waypoint reloadicons");
        assertNotNull(CommonAssetModule.get().getAsset("UI/WorldMap/MapMarkers/Flag.png"));
        // After loading, the other players are asked to rebuild their common assets, and the reply
        // counts the icons loaded.
        assertTrue(printed.contains("[Bob] RequestCommonAssetsRebuild"), printed);
        assertTrue(printed.contains("1 custom icon(s) loaded."));
    }

    @Test
    void leaveSavesThePlayersData() throws Exception {
        play("join Alice");
        // Joining writes no player file; the file is first saved when the player leaves.
        assertEquals("", playerFiles());
        play("leave Alice");
        assertTrue(playerFiles().contains("\"PlayerName\": \"Alice\""));
    }

    @Test
    void stopWritesEverythingAndTheNextStartLoadsItBack() throws Exception {
        play("group Alice OP", "join Alice", "Alice /waypoint add Home", "Alice /waypoint server add Spawn");
        // Stopping writes both the player and the server waypoints, and the next start loads them
        // before Alice joins again.
        restart();
        String printed = play("join Alice");
        assertNotNull(marker(printed, "Alice", "Home"));
        assertNotNull(marker(printed, "Alice", "Spawn"));
    }

    @Test
    void handEditedConfigIsHonoured() throws Exception {
        console.stop();
        Files.writeString(data("config.json"), """
                {"AllowPlayerWaypoints": false, "ServerWaypoints": [{"Id": "gate", "Name": "Gate", "X": 3, "Y": 4,
                 "Z": 5, "World": "default"}]}""");
        startServer();
        String printed = play("group Alice OP", "join Alice", "Alice /waypoint add Home");
        assertTrue(marker(printed, "Alice", "Gate").contains("x=3.0, y=4.0, z=5.0"));
        assertTrue(printed.contains("Failed to create waypoint"), printed);

        console.stop();
        Files.writeString(data("config.json"), "{\"MaxWaypointsPerPlayer\": 1, \"AllowSharedWaypoints\": false}");
        startServer();
        // With shares off, Home is saved private. The limit of 1 then refuses Camp.
        printed = play("group Alice OP", "join Alice", "join Bob", "Alice /waypoint add Home true", "Alice /waypoint add Camp");
        assertTrue(printed.contains("'Home' at 0, 64, 0 (private)"), printed);
        assertNull(marker(printed, "Bob", "Home"));
        assertTrue(printed.contains("Failed to create waypoint"));
    }

    @Test
    void aDeniedShareFallsBackToPrivate() {
        // Alice holds create but not share, so the shared request is downgraded to private with a
        // warning.
        String printed = play("grant Alice x3dev.waypoints.create", "join Alice", "join Bob", "Alice /waypoint add Home true");
        assertTrue(printed.contains("You don't have permission to share waypoints."));
        assertTrue(printed.contains("(private)"));
        assertNull(marker(printed, "Bob", "Home"));
    }

    @Test
    void teleportIsRefusedWithoutPermission() {
        String printed = play("group Alice OP", "join Alice", "join Bob", "Alice /waypoint add Home true", "Bob /waypoint teleport Home");
        assertTrue(printed.contains("[Bob] notification No Permission"), printed);
        assertFalse(printed.contains("moved to"));
    }

    @Test
    void aCreativePlayersMarkerHasNoTeleport() {
        // In Creative mode, Alice's own marker carries Remove but no Teleport item.
        String printed = play("group Alice OP", "join Alice", "mode Alice Creative", "Alice /waypoint add Home");
        String home = marker(printed, "Alice", "Home");
        assertTrue(home.contains("Remove Waypoint") && !home.contains("Teleport To"), home);
    }
}
