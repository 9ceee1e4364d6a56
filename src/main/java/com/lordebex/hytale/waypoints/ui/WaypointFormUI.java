/*
 * Shows a form page that either creates a waypoint at the player's current position or edits one
 * found by id, first among the player's own waypoints and then, with server-create permission,
 * among the server waypoints. The constructors fix the position, world and any existing entry
 * once. build fills the page template from those values and the icon list, then binds the submit
 * and cancel buttons. handleDataEvent gets the decoded FormData, checks permissions again, and
 * calls WaypointManager to create, update, remove, or convert between player and server waypoints.
 * After a cancel and after most submit outcomes, a new WaypointListUI replaces this page.
 */
package com.lordebex.hytale.waypoints.ui;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.ui.DropdownEntryInfo;
import com.hypixel.hytale.server.core.ui.LocalizableString;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.lordebex.hytale.waypoints.IconManager;
import com.lordebex.hytale.waypoints.Permissions;
import com.lordebex.hytale.waypoints.WaypointManager;
import com.lordebex.hytale.waypoints.data.WaypointData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import javax.annotation.Nonnull;

/**
 * UI for creating and editing waypoints.
 * Supports both create mode (new waypoint) and edit mode (existing waypoint).
 */
public class WaypointFormUI extends InteractiveCustomUIPage<WaypointFormUI.FormData> {

    /**
     * Used for permission checks, chat messages and the page manager, both while building and when
     * events arrive.
     */
    private final Player player;
    /**
     * Chooses the title, the initial field values, the button text, and which branch
     * handleDataEvent takes on submit.
     */
    private final boolean isEditMode;
    private final WaypointData existingWaypoint;
    /**
     * Together with y, z and worldName, fixed in the constructor; moving after the form opens does
     * not change where a new waypoint is placed.
     */
    private final double x;
    private final double y;
    private final double z;
    private final String worldName;
    /**
     * Records whether the edited entry was a server waypoint; handleDataEvent compares it with the
     * checkbox to detect a change of type.
     */
    private final boolean isServerWaypoint;

    /**
     * Create mode - create new waypoint at current position.
     */
    public WaypointFormUI(@Nonnull PlayerRef playerRef, @Nonnull Player player) {
        // The FormData codec turns each event payload sent by the client into a FormData for
        // handleDataEvent.
        super(playerRef, CustomPageLifetime.CanDismiss, FormData.CODEC);
        this.player = player;
        this.isEditMode = false;
        this.existingWaypoint = null;
        this.isServerWaypoint = false;

        // The position is read once, when the form opens, not at submit time.
        TransformComponent transform = player.getTransformComponent();
        this.x = transform.getPosition().getX();
        this.y = transform.getPosition().getY();
        this.z = transform.getPosition().getZ();
        this.worldName = player.getWorld().getName();
    }

    /**
     * Edit mode - edit existing waypoint.
     */
    public WaypointFormUI(@Nonnull PlayerRef playerRef, @Nonnull Player player, @Nonnull String waypointId) {
        super(playerRef, CustomPageLifetime.CanDismiss, FormData.CODEC);
        this.player = player;
        this.isEditMode = true;

        // Find the waypoint (check both player waypoints and server waypoints)
        WaypointManager manager = WaypointManager.get();
        WaypointData foundWaypoint = null;

        // First check player waypoints
        for (WaypointData wp : manager.getPlayerWaypoints(player)) {
            if (wp.getId().equals(waypointId)) {
                foundWaypoint = wp;
                break;
            }
        }

        // If not found, check server waypoints (if user has permission)
        if (foundWaypoint == null && Permissions.canCreateServer(player)) {
            // Without server-create permission this list is not searched, so the id of a server
            // waypoint ends in the not-found error below.
            for (WaypointData wp : manager.getConfig().getServerWaypoints()) {
                if (wp.getId().equals(waypointId)) {
                    foundWaypoint = wp;
                    break;
                }
            }
        }

        // The player is told first, then the constructor throws, so no page is built; the caller
        // receives the exception.
        if (foundWaypoint == null) {
            player.sendMessage(Message.raw("Error: Waypoint not found!"));
            throw new IllegalArgumentException("Waypoint not found: " + waypointId);
        }

        this.existingWaypoint = foundWaypoint;
        // The type comes from the entry's own flag, not from which list it was found in.
        this.isServerWaypoint = foundWaypoint.isServerWaypoint();
        this.x = foundWaypoint.getX();
        this.y = foundWaypoint.getY();
        this.z = foundWaypoint.getZ();
        this.worldName = foundWaypoint.getWorld();
    }

    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder,
                      @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store) {

        // The template must be appended before the selectors below can address its elements.
        uiCommandBuilder.append("Pages/WaypointForm.ui");

        // Set page title based on mode
        if (isEditMode) {
            uiCommandBuilder.set("#Title #TitleText.Text", "Edit Waypoint");
        } else {
            uiCommandBuilder.set("#Title #TitleText.Text", "Create Waypoint");
        }

        // Set waypoint name
        if (isEditMode) {
            // Edit mode pre-fills the stored name; create mode starts with an empty field.
            uiCommandBuilder.set("#Name.Value", existingWaypoint.getName());
        } else {
            uiCommandBuilder.set("#Name.Value", "");
        }

        // Icon dropdown - entries from the icon manager
        ObjectArrayList<DropdownEntryInfo> icons = new ObjectArrayList<>();
        // Each icon becomes a dropdown entry that shows its display name and uses its filename as
        // the value, so the submitted icon is a filename.
        for (IconManager.IconInfo iconInfo : IconManager.get().getAllIcons()) {
            icons.add(new DropdownEntryInfo(
                LocalizableString.fromString(iconInfo.displayName()),
                iconInfo.filename()
            ));
        }
        uiCommandBuilder.set("#IconDropdown.Entries", icons);

        // Set current icon value
        if (isEditMode) {
            uiCommandBuilder.set("#IconDropdown.Value", existingWaypoint.getIcon());
        } else {
            // Matches the fallback in handleDataEvent, so a new waypoint gets the same icon
            // whether or not one is chosen.
            uiCommandBuilder.set("#IconDropdown.Value", "Home.png");
        }

        // Show/hide shared checkbox based on permission
        boolean canShare = Permissions.canShare(player);
        // Without share permission the group is hidden and its checkbox value is never set here;
        // handleDataEvent checks share permission again anyway.
        uiCommandBuilder.set("#SharedGroup.Visible", canShare);
        if (canShare) {
            if (isEditMode) {
                uiCommandBuilder.set("#SharedCheckbox.Value", existingWaypoint.isShared());
            } else {
                uiCommandBuilder.set("#SharedCheckbox.Value", false);
            }
        }

        // Show/hide server waypoint checkbox based on permission
        boolean canCreateServer = Permissions.canCreateServer(player);
        // Hidden for players without server-create permission; the submit handler still rejects a
        // server request from them.
        uiCommandBuilder.set("#ServerWaypointGroup.Visible", canCreateServer);
        if (canCreateServer) {
            if (isEditMode) {
                // In edit mode the box starts checked for a server waypoint, so clearing it on
                // submit asks for conversion to a player waypoint.
                uiCommandBuilder.set("#ServerWaypointCheckbox.Value", isServerWaypoint);
            } else {
                uiCommandBuilder.set("#ServerWaypointCheckbox.Value", false);
            }
        }

        // Submit button text
        if (isEditMode) {
            uiCommandBuilder.set("#SubmitButton.Text", "Save Changes");
        } else {
            uiCommandBuilder.set("#SubmitButton.Text", "Create Waypoint");
        }

        // Event bindings
        uiEventBuilder.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#SubmitButton",
            EventData.of("@Name", "#Name.Value")
                .append("@Icon", "#IconDropdown.Value")
                .append("@Shared", "#SharedCheckbox.Value")
                .append("@ServerWaypoint", "#ServerWaypointCheckbox.Value"),
            false
        );

        // The submit binding above sends the four field values under the @-prefixed keys that
        // FormData's codec reads; cancel sends only the literal Cancel=true, so handleDataEvent
        // can tell the two apart.
        uiEventBuilder.addEventBinding(
            CustomUIEventBindingType.Activating,
            "#CancelButton",
            new EventData().append("Cancel", "true"),
            false
        );
    }

    @Override
    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, FormData data) {
        // The base handler runs before any of this page's own handling.
        super.handleDataEvent(ref, store, data);

        // Checked before validation, so cancelling never saves anything, even with a blank name.
        if (data.cancel != null && data.cancel.equals("true")) {
            // Go back to list
            PlayerRef playerRefComponent = store.getComponent(ref, PlayerRef.getComponentType());
            if (playerRefComponent != null) {
                player.getPageManager().openCustomPage(ref, store, new WaypointListUI(playerRefComponent, player));
            }
            return;
        }

        // A missing or blank name ends handling with no message, and the form stays open.
        if (data.name == null || data.name.isBlank()) {
            return;
        }

        String name = data.name;
        // A missing or blank icon falls back to the same default the dropdown starts with.
        String icon = data.icon != null && !data.icon.isBlank() ? data.icon : "Home.png";
        // Missing checkbox values decode to null; both flags treat null as false.
        boolean shared = data.shared != null ? data.shared : false;
        boolean serverWaypoint = data.serverWaypoint != null ? data.serverWaypoint : false;

        WaypointManager manager = WaypointManager.get();

        // Server waypoint requires permission
        if (serverWaypoint && !Permissions.canCreateServer(player)) {
            // This returns before the list is reopened, so the form stays open after the error.
            player.sendMessage(Message.raw("Error: You don't have permission to create server waypoints"));
            return;
        }

        // Shared waypoint requires permission
        if (shared && !Permissions.canShare(player)) {
            // Unlike the server case, an unpermitted share request does not stop the save; the
            // waypoint is saved unshared.
            shared = false; // Silently remove shared if no permission
        }

        // Edit mode splits into two cases: the old or new type is server, or both are player.
        if (isEditMode) {
            // Update existing waypoint
            if (isServerWaypoint || serverWaypoint) {
                // Server waypoint - requires create permission to edit
                if (Permissions.canCreateServer(player)) {
                    // If converting between types, remove from old location
                    if (isServerWaypoint != serverWaypoint) {
                        // When converting from server to player, the server entry is removed below
                        // only once the player one is created, since that can fail. When
                        // converting from player to server, the player entry is removed here
                        // before the server one is created below.
                        if (!isServerWaypoint) {
                            // Was player, now serverWaypoint
                            manager.removeWaypoint(player, existingWaypoint.getId());
                        }
                    }

                    // Delete old waypoint first
                    if (serverWaypoint) {
                        // A server waypoint is updated by removing the old id and creating a new
                        // entry from the new name and icon, with the stored position and world;
                        // the create result is not checked.
                        manager.removeServerWaypoint(existingWaypoint.getId());
                        manager.createServerWaypoint(name, x, y, z, worldName, icon);
                        player.sendMessage(Message.raw("Server waypoint updated successfully!"));
                    } else if (manager.createPlayerWaypoint(player, name, x, y, z, worldName, shared, icon) != null) {
                        // Was server, now not serverWaypoint
                        manager.removeServerWaypoint(existingWaypoint.getId());
                        // The server entry is removed only after createPlayerWaypoint returned a
                        // non-null result, so if creation fails the server waypoint is kept.
                        player.sendMessage(Message.raw("Waypoint updated successfully!"));
                    } else {
                        player.sendMessage(Message.raw("Error: Failed to update waypoint"));
                    }
                } else {
                    // Reached when the edited entry is a server waypoint and the player lacks
                    // server-create permission at submit time; nothing is changed, but the list
                    // still reopens below.
                    player.sendMessage(Message.raw("Error: Permission denied"));
                }
            } else {
                // Player waypoint - update via manager
                boolean success = manager.updateWaypoint(player, existingWaypoint.getId(), name, icon, shared);
                // updateWaypoint receives only the id, name, icon and shared flag, so the stored
                // position and world stay as they are.
                if (success) {
                    player.sendMessage(Message.raw("Waypoint updated successfully!"));
                } else {
                    player.sendMessage(Message.raw("Error: Failed to update waypoint"));
                }
            }
        } else {
            // Create new waypoint
            if (serverWaypoint && Permissions.canCreateServer(player)) {
                // A ticked server box without permission already returned earlier, so here the
                // permission check is passed whenever serverWaypoint is true.
                manager.createServerWaypoint(name, x, y, z, worldName, icon);
                player.sendMessage(Message.raw("Server waypoint created successfully!"));
            } else if (Permissions.canCreate(player)) {
                // A null result means the manager did not create the waypoint.
                WaypointData waypoint = manager.createPlayerWaypoint(player, name, x, y, z, worldName, shared, icon);
                if (waypoint != null) {
                    player.sendMessage(Message.raw("Waypoint created successfully!"));
                } else {
                    player.sendMessage(Message.raw("Error: Failed to create waypoint"));
                }
            } else {
                player.sendMessage(Message.raw("Error: You don't have permission to create waypoints"));
                // Returning here skips the reopen below, so the form stays open after the error.
                return;
            }
        }

        // Return to list
        PlayerRef playerRefComponent = store.getComponent(ref, PlayerRef.getComponentType());
        // Reached after every edit outcome and every permitted create, whether it succeeded or
        // failed.
        if (playerRefComponent != null) {
            player.getPageManager().openCustomPage(ref, store, new WaypointListUI(playerRefComponent, player));
        }
    }

    /**
     * Form data codec for waypoint creation/editing.
     */
    public static class FormData {
        /**
         * The keys must match those sent by the bindings in build: the form fields use the
         * @-prefixed names, and cancel uses plain "Cancel".
         */
        public static final BuilderCodec<FormData> CODEC = BuilderCodec.builder(FormData.class, FormData::new)
            .addField(new KeyedCodec<>("@Name", Codec.STRING),
                (o, v) -> o.name = v, o -> o.name)
            .addField(new KeyedCodec<>("@Icon", Codec.STRING),
                (o, v) -> o.icon = v, o -> o.icon)
            .addField(new KeyedCodec<>("@Shared", Codec.BOOLEAN),
                (o, v) -> o.shared = v, o -> o.shared)
            .addField(new KeyedCodec<>("@ServerWaypoint", Codec.BOOLEAN),
                (o, v) -> o.serverWaypoint = v, o -> o.serverWaypoint)
            .addField(new KeyedCodec<>("Cancel", Codec.STRING),
                (o, v) -> o.cancel = v, o -> o.cancel)
            .build();

        private String name;
        private String icon;
        /**
         * Boxed types keep values absent from an event as null rather than false.
         */
        private Boolean shared;
        private Boolean serverWaypoint;
        private String cancel;
    }
}
