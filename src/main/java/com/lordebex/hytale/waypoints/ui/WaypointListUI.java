/*
 * Renders the waypoint list page and dispatches its button events. build gathers the player's own
 * waypoints and, for holders of server create or remove permission, every server waypoint. It
 * appends one entry template per waypoint and binds each visible Edit or Delete button to an
 * Action string of the form "Edit:" or "Delete:" followed by the id, while Create and Close send a
 * Trigger value. handleDataEvent decodes these values to open WaypointFormUI for a create or edit,
 * to delete and then show a freshly built list, or to close the page.
 */
package com.lordebex.hytale.waypoints.ui;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.lordebex.hytale.waypoints.Permissions;
import com.lordebex.hytale.waypoints.WaypointManager;
import com.lordebex.hytale.waypoints.data.WaypointData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Main waypoint management UI.
 * Shows a list of waypoints with edit/delete buttons and a create button.
 * Uses .ui file for template-based UI.
 */
public class WaypointListUI extends InteractiveCustomUIPage<WaypointListUI.ListEventData> {

    /**
     * Used to gather this player's waypoints, check permissions, and open the next page.
     */
    private final Player player;

    public WaypointListUI(@Nonnull PlayerRef playerRef, @Nonnull Player player) {
        super(playerRef, CustomPageLifetime.CanDismiss, ListEventData.CODEC);
        this.player = player;
    }

    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder,
                      @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store) {

        uiCommandBuilder.append("Pages/WaypointList.ui");

        WaypointManager manager = WaypointManager.get();
        // Copied into a new list, so adding the server waypoints below leaves the manager's list
        // untouched.
        List<WaypointData> waypoints = new ArrayList<>(manager.getPlayerWaypoints(player));

        // Add server waypoints if user has create/remove permission
        boolean canManageServer = Permissions.hasPermission(player, Permissions.SERVER_CREATE) ||
                                   Permissions.hasPermission(player, Permissions.SERVER_REMOVE);
        // Either server create or server remove permission is enough to list server waypoints and
        // to show their Edit buttons.
        if (canManageServer) {
            waypoints.addAll(manager.getConfig().getServerWaypoints());
        }

        boolean canCreate = Permissions.canCreate(player);

        // Build waypoint entries
        int index = 0;
        // index counts the entries appended so far, so the selector targets the one just added;
        // the third waypoint is addressed as "#WaypointEntries[2]".
        for (WaypointData waypoint : waypoints) {
            uiCommandBuilder.append("#WaypointEntries", "Pages/WaypointEntry.ui");
            String entrySelector = "#WaypointEntries[" + index + "]";

            // Type label: show (Server) for server waypoints, (Shared) for shared, empty for private
            String typeLabel = "";
            // A server waypoint is labelled Server even if its shared flag is also set.
            if (waypoint.isServerWaypoint()) {
                typeLabel = "(Server)";
            } else if (waypoint.isShared()) {
                typeLabel = "(Shared)";
            }

            // Ownership compares the stored owner UUID string with the player's UUID string; an
            // entry with a null owner is never treated as the player's own.
            boolean isOwnWaypoint = waypoint.getOwnerUuid() != null &&
                waypoint.getOwnerUuid().equals(player.getUuid().toString());
            boolean isServerWaypoint = waypoint.isServerWaypoint();

            // Set waypoint name with icon filename
            uiCommandBuilder.set(entrySelector + " #WaypointName.Text", waypoint.getName());
            // The icon filename is shown in brackets, for example "[Home.png]".
            uiCommandBuilder.set(entrySelector + " #IconLabel.Text", "[" + waypoint.getIcon() + "]");
            uiCommandBuilder.set(entrySelector + " #SharedLabel.Text", typeLabel);

            // Set coordinates
            uiCommandBuilder.set(entrySelector + " #WorldValue.Text", waypoint.getWorld());
            // Coordinates are formatted to one decimal place in the default locale, so 12.345
            // becomes "12.3".
            uiCommandBuilder.set(entrySelector + " #XValue.Text", String.format("%.1f", waypoint.getX()));
            uiCommandBuilder.set(entrySelector + " #YValue.Text", String.format("%.1f", waypoint.getY()));
            uiCommandBuilder.set(entrySelector + " #ZValue.Text", String.format("%.1f", waypoint.getZ()));

            // Edit button - show if own waypoint OR (server waypoint AND has manage permission)
            boolean canEdit = isOwnWaypoint || (isServerWaypoint && canManageServer);
            uiCommandBuilder.set(entrySelector + " #EditButton.Visible", canEdit);
            // A binding is added only for a visible button, so a hidden button sends no event.
            if (canEdit) {
                // The id follows the "Edit:" prefix; handleDataEvent strips those five characters
                // to get it back.
                uiEventBuilder.addEventBinding(
                    CustomUIEventBindingType.Activating,
                    entrySelector + " #EditButton",
                    new EventData().append("Action", "Edit:" + waypoint.getId()),
                    false
                );
            }

            // Delete button - show if own waypoint OR (server waypoint AND has remove permission)
            boolean canDelete = isOwnWaypoint || (isServerWaypoint && Permissions.canRemoveServer(player));
            // Deleting a server waypoint needs server-remove permission specifically, while
            // editing one accepts either server permission.
            uiCommandBuilder.set(entrySelector + " #DeleteButton.Visible", canDelete);
            if (canDelete) {
                uiEventBuilder.addEventBinding(
                    CustomUIEventBindingType.Activating,
                    entrySelector + " #DeleteButton",
                    new EventData().append("Action", "Delete:" + waypoint.getId()),
                    false
                );
            }

            index++;
        }

        // Show create button if user has permission
        uiCommandBuilder.set("#CreateNewButton.Visible", canCreate);
        // The create binding is added only when the button is shown.
        if (canCreate) {
            uiEventBuilder.addEventBinding(
                CustomUIEventBindingType.Activating,
                "#CreateNewButton",
                new EventData().append("Trigger", "CreateNew"),
                false
            );
        }

        // Bind close button
        uiEventBuilder.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#CloseButton",
            new EventData().append("Trigger", "Close"),
            false
        );
    }

    @Override
    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, ListEventData data) {
        // The base handler runs before any of this page's own handling.
        super.handleDataEvent(ref, store, data);

        WaypointManager manager = WaypointManager.get();

        // A button sends either Trigger or Action, never both, so the trigger is checked first.
        if (data.trigger != null) {
            if (data.trigger.equals("CreateNew")) {
                // Create permission is checked again when the event arrives, not only when the
                // button was shown.
                if (!Permissions.canCreate(player)) {
                    return;
                }
                PlayerRef playerRefComponent = store.getComponent(ref, PlayerRef.getComponentType());
                if (playerRefComponent != null) {
                    player.getPageManager().openCustomPage(ref, store, new WaypointFormUI(playerRefComponent, player));
                }
                return;
            } else if (data.trigger.equals("Close")) {
                this.close();
                return;
            }
        }

        if (data.action != null) {
            if (data.action.startsWith("Delete:")) {
                // 7 is the length of "Delete:", so "Delete:abc" yields the id "abc".
                String waypointId = data.action.substring(7);

                // Try to delete from player waypoints first
                boolean deleted = manager.removeWaypoint(player, waypointId);

                // If not found and user has server permission, try server waypoints
                if (!deleted && Permissions.canRemoveServer(player)) {
                    // Server removal is tried only when no player waypoint with that id was
                    // removed; its result is ignored, and the list refreshes either way.
                    manager.removeServerWaypoint(waypointId);
                }

                // Refresh the list
                PlayerRef playerRefComponent = store.getComponent(ref, PlayerRef.getComponentType());
                if (playerRefComponent != null) {
                    // The list is refreshed by opening a new page, which runs build again against
                    // the current waypoints.
                    player.getPageManager().openCustomPage(ref, store, new WaypointListUI(playerRefComponent, player));
                }
            } else if (data.action.startsWith("Edit:")) {
                // 5 is the length of "Edit:"; the rest of the string is the waypoint id.
                String waypointId = data.action.substring(5);
                PlayerRef playerRefComponent = store.getComponent(ref, PlayerRef.getComponentType());
                if (playerRefComponent != null) {
                    // The edit constructor throws IllegalArgumentException when the id is not
                    // found, and nothing here catches it.
                    player.getPageManager().openCustomPage(ref, store, new WaypointFormUI(playerRefComponent, player, waypointId));
                }
            }
        }
    }

    /**
     * Event data for handling list actions.
     */
    public static class ListEventData {
        /**
         * These keys must match the "Action" and "Trigger" keys used by the bindings in build.
         */
        public static final BuilderCodec<ListEventData> CODEC = BuilderCodec.builder(ListEventData.class, ListEventData::new)
            .addField(new KeyedCodec<>("Action", Codec.STRING),
                (o, v) -> o.action = v, o -> o.action)
            .addField(new KeyedCodec<>("Trigger", Codec.STRING),
                (o, v) -> o.trigger = v, o -> o.trigger)
            .build();

        private String action;
        private String trigger;

        public String getAction() {
            return action;
        }

        public String getTrigger() {
            return trigger;
        }
    }
}
