/*
 * Plays the waypoint list and form pages through console lines and checks the UI commands they
 * print, the chat replies, and the JSON files that result. Every test extends ConsoleTest, so each
 * one starts on an empty server folder. It joins players, grants nodes or the OP group, opens /wp,
 * and then drives the page with "click" and "type" lines. A form keeps the values typed into it
 * until submit, so the order of the lines matters.
 */
package com.lordebex.hytale.waypoints;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The list and form pages, opened and clicked in the server's console.
 */
class PageJobsTest extends ConsoleTest {

    @Test
    void listShowsEachWaypointWithEditAndDeleteWhereAllowed() throws Exception {
        // Bob's server waypoint Spawn is added first, so it appears after Alice's own Home in the
        // list.
        play("group Bob OP", "join Bob", "Bob /waypoint server add Spawn 1 2 3",
                "grant Alice x3dev.waypoints.create", "grant Alice x3dev.waypoints.share", "grant Alice x3dev.waypoints.server.create",
                "join Alice default 10.5 64 -3.25", "Alice /waypoint add Home true");
        String printed = play("Alice /wp");
        // The coordinates are shown to one decimal place, so 64 prints as 64.0 and -3.25 prints as
        // -3.3.
        assertTrue(printed.contains("set #WaypointEntries[0] #WaypointName.Text = \"Home\"; "
                + "set #WaypointEntries[0] #IconLabel.Text = \"[Home.png]\"; set #WaypointEntries[0] #SharedLabel.Text = \"(Shared)\"; "
                + "set #WaypointEntries[0] #WorldValue.Text = \"default\"; set #WaypointEntries[0] #XValue.Text = \"10.5\"; "
                + "set #WaypointEntries[0] #YValue.Text = \"64.0\"; set #WaypointEntries[0] #ZValue.Text = \"-3.3\""), printed);
        assertTrue(printed.contains("#WaypointEntries[1] #SharedLabel.Text = \"(Server)\""));
        // Alice holds server.create, so the server entry shows Edit, but its Delete button stays
        // hidden.
        assertTrue(printed.contains("set #WaypointEntries[1] #EditButton.Visible = true; set #WaypointEntries[1] #DeleteButton.Visible = false"));

        // A hidden button cannot be clicked, so Spawn survives.
        assertTrue(play("Alice click #WaypointEntries[1] #DeleteButton").contains("nothing to click"));
        printed = play("Alice click #WaypointEntries[0] #DeleteButton");
        assertTrue(printed.contains("[Alice] UpdateWorldMap{removedMarkers="), printed);
        // Deleting her own entry removes the map marker and rebuilds the list without Home.
        assertTrue(printed.contains("page WaypointListUI") && !printed.contains("\"Home\""), printed);
        assertTrue(play("Alice click #CloseButton").contains("[Alice] page closed"));
    }

    @Test
    void createFormSavesAPlayerOrServerWaypoint() throws Exception {
        // Writes a small Flag.png into the icons folder; reloadicons then adds it to the form's
        // icon dropdown.
        Files.write(data("icons/Flag.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        play("group Alice OP", "join Alice", "Alice /waypoint reloadicons", "Alice /wp");
        String printed = play("Alice click #CreateNewButton");
        assertTrue(printed.contains("set #Title #TitleText.Text = \"Create Waypoint\""), printed);
        // The custom Flag icon is listed after the built-in Warp icon.
        assertTrue(printed.contains("Warp=Warp.png, Flag=Flag.png]"));

        printed = play("Alice type #Name.Value \"  \"", "Alice click #SubmitButton");
        // A name of only spaces is refused without any output: no chat line, no marker, and no
        // page change.
        assertEquals("", printed);
        // Ticking the shared box is kept here because the OP group holds the share permission.
        printed = play("Alice type #Name.Value \"Camp Site\"", "Alice type #IconDropdown.Value Flag.png",
                "Alice type #SharedCheckbox.Value true", "Alice click #SubmitButton");
        assertTrue(printed.contains("chat Waypoint created successfully!"), printed);
        assertTrue(marker(printed, "Alice", "Camp Site").contains("markerImage=Flag.png"));
        assertTrue(playerFiles().contains("\"Shared\": true"));
        assertTrue(printed.contains("page WaypointListUI"));

        // Ticking the server box sends the waypoint to config.json instead of the player's file,
        // and the reply changes to match.
        printed = play("Alice click #CreateNewButton", "Alice type #Name.Value Gate",
                "Alice type #ServerWaypointCheckbox.Value true", "Alice click #SubmitButton");
        assertTrue(printed.contains("chat Server waypoint created successfully!"), printed);
        assertTrue(Files.readString(data("config.json")).contains("\"Name\": \"Gate\""));

        printed = play("Alice click #CreateNewButton", "Alice click #CancelButton");
        // Cancel saves nothing, and the last line printed is the close-button binding.
        assertTrue(printed.endsWith("bind #CloseButton {Trigger=Close}\n"), printed);
    }

    @Test
    void editFormRenamesSharesAndConvertsBetweenPlayerAndServer() throws Exception {
        play("group Alice OP", "join Alice", "join Bob", "Alice /waypoint add Home", "Alice /wp");
        String printed = play("Alice click #WaypointEntries[0] #EditButton");
        // The edit form opens with the current name already filled in.
        assertTrue(printed.contains("set #Name.Value = \"Home\"; set #IconDropdown.Entries"), printed);

        printed = play("Alice type #Name.Value Base", "Alice type #IconDropdown.Value Warp.png",
                "Alice type #SharedCheckbox.Value true", "Alice click #SubmitButton");
        // The waypoint was made shared in the same submit, so Bob receives the renamed marker with
        // its new icon.
        assertTrue(marker(printed, "Bob", "Base").contains("markerImage=Warp.png"), printed);
        assertTrue(playerFiles().contains("\"Name\": \"Base\""));

        // Turning the server box on moves the waypoint from the player file to config.json.
        play("Alice click #WaypointEntries[0] #EditButton", "Alice type #ServerWaypointCheckbox.Value true",
                "Alice click #SubmitButton");
        assertFalse(playerFiles().contains("Base"));
        assertTrue(Files.readString(data("config.json")).contains("\"Name\": \"Base\""));

        // Turning it off again moves it back. The reply is the plain update message.
        printed = play("Alice click #WaypointEntries[0] #EditButton", "Alice type #ServerWaypointCheckbox.Value false",
                "Alice click #SubmitButton");
        assertTrue(printed.contains("chat Waypoint updated successfully!"), printed);
        assertFalse(Files.readString(data("config.json")).contains("Base"));
        assertTrue(playerFiles().contains("\"Name\": \"Base\""));
    }

    @Test
    void aServerWaypointThatCannotBecomeAPlayerOneIsKept() throws Exception {
        // The server is stopped before config.json is written and started again afterwards, so the
        // new start reads the edited file.
        console.stop();
        // A limit of 0 player waypoints means a server waypoint cannot become a player waypoint.
        Files.writeString(data("config.json"), "{\"MaxWaypointsPerPlayer\": 0}");
        startServer();
        play("group Alice OP", "join Alice", "Alice /waypoint server add Gate 1 2 3", "Alice /wp",
                "Alice click #WaypointEntries[0] #EditButton");
        String printed = play("Alice type #ServerWaypointCheckbox.Value false", "Alice click #SubmitButton");
        assertTrue(printed.contains("chat Error: Failed to update waypoint"), printed);
        // The failed conversion leaves Gate in config.json instead of losing it.
        assertTrue(Files.readString(data("config.json")).contains("\"Name\": \"Gate\""));
    }

    @Test
    void formDropsAShareAndRefusesAServerWaypointWithoutPermission() throws Exception {
        // Alice holds only the create node: she has neither share nor server.create.
        play("grant Alice x3dev.waypoints.create", "join Alice", "Alice /wp", "Alice click #CreateNewButton");
        String printed = play("Alice type #Name.Value Gate", "Alice type #ServerWaypointCheckbox.Value true",
                "Alice click #SubmitButton");
        // The refusal leaves the form open, so the following type lines edit the same form.
        assertTrue(printed.contains("chat Error: You don't have permission to create server waypoints"), printed);
        assertFalse(Files.readString(data("config.json")).contains("Gate"));

        // Without the share node the shared tick is dropped: the waypoint is still created, but it
        // is saved with "Shared": false.
        printed = play("Alice type #ServerWaypointCheckbox.Value false", "Alice type #SharedCheckbox.Value true",
                "Alice click #SubmitButton");
        assertNotNull(marker(printed, "Alice", "Gate"));
        assertTrue(playerFiles().contains("\"Shared\": false"));
    }
}
