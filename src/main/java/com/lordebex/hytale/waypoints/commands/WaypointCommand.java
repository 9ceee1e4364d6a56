/*
 * Builds the "waypoint" command tree, whose subcommands let a player add, remove, share-toggle and
 * teleport to personal waypoints, manage server-wide waypoints under a nested "server" group, and
 * reload custom marker icons. Each leaf runs synchronously and does nothing for non-player
 * senders. Most leaves check a Permissions gate first, then hand storage and lookup to the
 * WaypointManager singleton. Every outcome goes back to the sender as a notification built by the
 * shared sendNotify helper. Lookups from a typed argument try the waypoint ID first and then the
 * display name, and teleport searches own, server and then other players' shared waypoints before
 * moving the player on the world's thread.
 */
package com.lordebex.hytale.waypoints.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.protocol.packets.setup.RequestCommonAssetsRebuild;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.DefaultArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.OptionalArg;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.NotificationUtil;
import com.lordebex.hytale.waypoints.IconManager;
import com.lordebex.hytale.waypoints.Permissions;
import com.lordebex.hytale.waypoints.WaypointManager;
import com.lordebex.hytale.waypoints.data.PlayerWaypointsData;
import com.lordebex.hytale.waypoints.data.WaypointData;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Main command for managing waypoints.
 */
public class WaypointCommand extends AbstractCommandCollection {

    /**
     * Subcommand instances are built once here, so each leaf's argument definitions are created
     * when the collection is constructed. The "server" entry is itself a collection, which gives a
     * second command level.
     */
    public WaypointCommand() {
        super("waypoint", "Manage custom waypoints on the compass and map.");
        this.setPermissionGroup(GameMode.Adventure);

        this.addSubCommand(new OpenListUICommand());
        this.addSubCommand(new AddWaypointCommand());
        this.addSubCommand(new AddWaypointAtCoordsCommand());
        this.addSubCommand(new RemoveWaypointCommand());
        this.addSubCommand(new ShareWaypointCommand());
        this.addSubCommand(new TeleportWaypointCommand());
        this.addSubCommand(new ServerWaypointCommand());
        this.addSubCommand(new ReloadIconsCommand());
    }

    /**
     * /waypoint list - Opens the waypoint management UI, as /waypoints and /wp do.
     */
    private static class OpenListUICommand extends WaypointsCommand {
        /**
         * Only the subcommand name is supplied; everything this subcommand does comes from
         * WaypointsCommand.
         */
        OpenListUICommand() {
            super("list");
        }
    }

    // Primary message color - blue
    private static final String PRIMARY_COLOR = "#55AAFF";

    // Secondary message color - gray
    private static final String SECONDARY_COLOR = "#AAAAAA";

    /**
     * Sends a notification to the player.
     */
    private static void sendNotify(
        @Nonnull Player player,
        @Nonnull String primary,
        @Nullable String secondary
    ) {
        // Notifications are sent through the PlayerRef's packet handler, so the Player entity is
        // mapped back to its PlayerRef by UUID; when that lookup yields null, the notification is
        // dropped without any error.
        PlayerRef playerRef = Universe.get().getPlayer(player.getUuid());
        if (playerRef == null) return;

        PacketHandler packetHandler = playerRef.getPacketHandler();

        Message primaryMessage = Message.raw(primary).color(PRIMARY_COLOR);
        // A null secondary text is passed on as null instead of being turned into an empty gray
        // message.
        Message secondaryMessage = secondary != null
            ? Message.raw(secondary).color(SECONDARY_COLOR)
            : null;

        NotificationUtil.sendNotification(packetHandler, primaryMessage, secondaryMessage);
    }

    /**
     * Just sends the primary notification portion.
     */
    private static void sendNotify(
        @Nonnull Player player,
        @Nonnull String primary
    ) {
        // Convenience overload for title-only notices, such as "Failed to remove waypoint".
        sendNotify(player, primary, null);
    }

    // ===== Player Waypoints =====

    /**
     * /waypoint add <name> [shared] - Adds a waypoint at player location.
     */
    private static class AddWaypointCommand extends CommandBase {
        /**
         * Required display name. The same string is later echoed in the confirmation and can be
         * used by remove, share and teleport to find the waypoint by name.
         */
        @Nonnull
        private final RequiredArg<String> nameArg = withRequiredArg(
            "name", "The display name for the waypoint", ArgTypes.STRING);
        /**
         * Defaults to false, so omitting the argument creates a private waypoint.
         */
        @Nonnull
        private final DefaultArg<Boolean> sharedArg = withDefaultArg(
            "shared",
            "Whether to share this waypoint with other players",
            ArgTypes.BOOLEAN,
            Boolean.FALSE,
            "false");

        AddWaypointCommand() {
            super("add", "Add a waypoint at your current location.");
        }

        @Override
        protected void executeSync(@Nonnull CommandContext context) {
            // Senders without a player entity, such as the console, get no reply, because there is
            // no player to notify.
            if (!context.isPlayer()) return;

            Player player = context.senderAs(Player.class);

            // Check permission to create waypoints
            if (!Permissions.canCreate(player)) {
                sendNotify(player, "No Permission",
                    "You don't have permission to create waypoints.");
                return;
            }

            String name = nameArg.get(context);
            boolean shared = sharedArg.get(context);

            // Check permission to share waypoints
            if (shared && !Permissions.canShare(player)) {
                // A share request without share permission does not abort the command. The
                // waypoint is still created privately, so the player receives this notice and then
                // a second "Waypoint Created" notice.
                sendNotify(player, "No Permission",
                    "You don't have permission to share waypoints.");
                shared = false;
            }

            // Get player position
            TransformComponent transform = player.getTransformComponent();
            // The position is read once, when the command runs, and the current world's name is
            // stored with it; teleport later compares that name against the player's world.
            Vector3d position = transform.getPosition();
            String worldName = player.getWorld().getName();

            WaypointManager manager = WaypointManager.get();
            // This subcommand always passes "Home.png" as the icon, while addcoords passes null
            // when no icon is given.
            WaypointData waypoint = manager.createPlayerWaypoint(
                player, name,
                position.getX(), position.getY(), position.getZ(),
                worldName, shared, "Home.png"
            );

            // Any null result from the manager produces the same message, whatever the actual
            // cause was.
            if (waypoint != null) {
                // The status comes from the returned waypoint rather than the local flag, so the
                // message shows what was actually stored.
                String shareStatus = waypoint.isShared() ? " (shared)" : " (private)";
                // %.0f rounds each coordinate half-up; a position of (12.6, 64.0, -3.4) named Base
                // is shown as "'Base' at 13, 64, -3 (private)".
                sendNotify(player,
                    "Waypoint Created",
                    String.format("'%s' at %.0f, %.0f, %.0f%s",
                        name, position.getX(), position.getY(), position.getZ(), shareStatus));
            } else {
                sendNotify(player,
                    "Failed to create waypoint",
                    "You may have reached the maximum limit.");
            }
        }
    }

    /**
     * /waypoint addcoords <name> <x> <y> <z> [shared] [icon] - Add waypoint at specific coordinates.
     */
    private static class AddWaypointAtCoordsCommand extends CommandBase {
        @Nonnull
        private final RequiredArg<String> nameArg = withRequiredArg(
            "name", "The display name for the waypoint", ArgTypes.STRING);
        @Nonnull
        private final RequiredArg<Double> xArg = withRequiredArg(
            "x", "X coordinate", ArgTypes.DOUBLE);
        @Nonnull
        private final RequiredArg<Double> yArg = withRequiredArg(
            "y", "Y coordinate", ArgTypes.DOUBLE);
        @Nonnull
        private final RequiredArg<Double> zArg = withRequiredArg(
            "z", "Z coordinate", ArgTypes.DOUBLE);
        @Nonnull
        private final DefaultArg<Boolean> sharedArg = withDefaultArg(
            "shared",
            "Whether to share this waypoint with other players",
            ArgTypes.BOOLEAN,
            Boolean.FALSE,
            "false");
        @Nonnull
        private final OptionalArg<String> iconArg = withOptionalArg(
            "icon", "Custom icon path (e.g., Home.png)", ArgTypes.STRING);

        AddWaypointAtCoordsCommand() {
            super("addcoords", "Add a waypoint at specific coordinates.");
        }

        @Override
        protected void executeSync(@Nonnull CommandContext context) {
            // As with add, console senders are ignored silently, since every reply is a player
            // notification.
            if (!context.isPlayer()) return;

            Player player = context.senderAs(Player.class);

            // Check permission to create waypoints
            if (!Permissions.canCreate(player)) {
                // The create permission is checked before any argument is read, so a player
                // without it never gets feedback about bad coordinates.
                sendNotify(player, "No Permission",
                    "You don't have permission to create waypoints.");
                return;
            }

            String name = nameArg.get(context);
            // The coordinates are taken exactly as typed and are not checked against any world
            // bounds here.
            double x = xArg.get(context);
            double y = yArg.get(context);
            double z = zArg.get(context);
            boolean shared = sharedArg.get(context);

            // Check permission to share waypoints
            if (shared && !Permissions.canShare(player)) {
                sendNotify(player, "No Permission",
                    "You don't have permission to share waypoints.");
                // As with add, the waypoint is downgraded to private rather than rejected.
                shared = false;
            }

            // Without an icon argument, null is passed and the manager decides the icon.
            String icon = iconArg.provided(context) ? iconArg.get(context) : null;
            // The waypoint is always recorded in the sender's current world, so this command
            // cannot place one in another world.
            String worldName = player.getWorld().getName();

            WaypointManager manager = WaypointManager.get();
            WaypointData waypoint = manager.createPlayerWaypoint(
                player, name, x, y, z, worldName, shared, icon
            );

            if (waypoint != null) {
                String shareStatus = waypoint.isShared() ? " (shared)" : " (private)";
                // The echoed coordinates are the typed values, rounded half-up; an x of 100.5
                // appears as 101.
                sendNotify(player,
                    "Waypoint Created",
                    String.format("'%s' at %.0f, %.0f, %.0f%s",
                        name, x, y, z, shareStatus));
            } else {
                sendNotify(player,
                    "Failed to create waypoint",
                    "You may have reached the maximum limit.");
            }
        }
    }

    /**
     * /waypoint remove <name|id> - Removes a waypoint.
     */
    private static class RemoveWaypointCommand extends CommandBase {
        @Nonnull
        private final RequiredArg<String> nameOrIdArg = withRequiredArg(
            "name", "The name or ID of the waypoint to remove", ArgTypes.STRING);

        RemoveWaypointCommand() {
            super("remove", "Remove a waypoint by its name or ID.");
        }

        @Override
        protected void executeSync(@Nonnull CommandContext context) {
            if (!context.isPlayer()) return;

            Player player = context.senderAs(Player.class);
            String nameOrId = nameOrIdArg.get(context);

            WaypointManager manager = WaypointManager.get();
            // A null result means the manager holds no record for this UUID, which is reported as
            // having no waypoints at all.
            PlayerWaypointsData playerData = manager.getPlayerData(player.getUuid());

            if (playerData == null) {
                sendNotify(player, "No Waypoints",
                    "You have no waypoints.");
                return;
            }

            // Try to find by ID first, then by name
            WaypointData waypoint = playerData.getWaypoint(nameOrId);
            // When a typed string matches one waypoint's ID and another waypoint's name, the ID
            // match wins.
            if (waypoint == null) {
                waypoint = playerData.getWaypointByName(nameOrId);
            }

            if (waypoint != null) {
                // The name is captured before removal so that the confirmation can still show it
                // after the manager has dropped the waypoint.
                String waypointName = waypoint.getName();
                // Removal always goes by the found waypoint's ID, even when the player typed a
                // name, so exactly the resolved waypoint is targeted.
                if (manager.removeWaypoint(player, waypoint.getId())) {
                    sendNotify(player,
                        "Waypoint Removed", waypointName);
                } else {
                    sendNotify(player,
                        "Failed to remove waypoint");
                }
            } else {
                sendNotify(player,
                    "Waypoint Not Found", nameOrId);
            }
        }
    }

    /**
     * /waypoint share <name|id> - Toggle sharing for a waypoint.
     */
    private static class ShareWaypointCommand extends CommandBase {
        @Nonnull
        private final RequiredArg<String> nameOrIdArg = withRequiredArg(
            "name", "The name or ID of the waypoint to share/unshare", ArgTypes.STRING);

        ShareWaypointCommand() {
            super("share", "Toggle sharing for a waypoint.");
        }

        @Override
        protected void executeSync(@Nonnull CommandContext context) {
            if (!context.isPlayer()) return;

            Player player = context.senderAs(Player.class);

            // Check permission to share waypoints
            if (!Permissions.canShare(player)) {
                // Share permission is checked before any lookup, so without it the player cannot
                // toggle sharing on either state.
                sendNotify(player, "No Permission",
                    "You don't have permission to share waypoints.");
                return;
            }

            String nameOrId = nameOrIdArg.get(context);

            WaypointManager manager = WaypointManager.get();
            PlayerWaypointsData playerData = manager.getPlayerData(player.getUuid());

            if (playerData == null) {
                sendNotify(player, "No Waypoints",
                    "You have no waypoints.");
                return;
            }

            // Try to find by ID first, then by name
            WaypointData waypoint = playerData.getWaypoint(nameOrId);
            // The same ID-then-name resolution as remove; only the caller's own waypoints are
            // searched.
            if (waypoint == null) {
                waypoint = playerData.getWaypointByName(nameOrId);
            }

            if (waypoint != null) {
                // The toggle is done by ID. A false result is reported as sharing being disabled
                // on the server, so this message is also shown for any other failure.
                boolean success = manager.toggleWaypointShared(player, waypoint.getId());
                if (success) {
                    // isShared is read after the toggle so that the message reports the resulting
                    // state, for example "'Mine' is now shared".
                    String newStatus = waypoint.isShared() ? "shared" : "private";
                    sendNotify(player,
                        "Waypoint Updated",
                        "'" + waypoint.getName() + "' is now " + newStatus);
                } else {
                    sendNotify(player,
                        "Sharing Disabled",
                        "Sharing waypoints is disabled on this server.");
                }
            } else {
                sendNotify(player,
                    "Waypoint Not Found", nameOrId);
            }
        }
    }

    /**
     * /waypoint teleport <name|id> - Teleport to a waypoint.
     */
    private static class TeleportWaypointCommand extends CommandBase {
        @Nonnull
        private final RequiredArg<String> nameOrIdArg = withRequiredArg(
            "name", "The name or ID of the waypoint to teleport to", ArgTypes.STRING);

        TeleportWaypointCommand() {
            super("teleport", "Teleport to a waypoint.");
        }

        @Override
        protected void executeSync(@Nonnull CommandContext context) {
            if (!context.isPlayer()) return;

            Player player = context.senderAs(Player.class);
            String nameOrId = nameOrIdArg.get(context);

            WaypointManager manager = WaypointManager.get();
            WaypointData waypoint = null;

            // Track where the waypoint was found
            boolean isOwnWaypoint = false;
            // At most one of these three flags becomes true, depending on which search found the
            // waypoint, and all three are passed to canTeleport so that each source can have its
            // own rule.
            boolean isServerWaypoint = false;
            boolean isSharedWaypoint = false;

            // Try player's own waypoints first
            PlayerWaypointsData playerData = manager.getPlayerData(player.getUuid());
            // The player's own waypoints are searched first, so an own waypoint shadows a server
            // or shared waypoint with the same ID or name.
            if (playerData != null) {
                waypoint = playerData.getWaypoint(nameOrId);
                if (waypoint == null) {
                    waypoint = playerData.getWaypointByName(nameOrId);
                }
                if (waypoint != null) {
                    isOwnWaypoint = true;
                }
            }

            // Try server waypoints
            if (waypoint == null) {
                // Server waypoints are read from the manager's config, again by ID first and then
                // by name.
                waypoint = manager.getConfig().getServerWaypoint(nameOrId);
                if (waypoint == null) {
                    waypoint = manager.getConfig().getServerWaypointByName(nameOrId);
                }
                if (waypoint != null) {
                    isServerWaypoint = true;
                }
            }

            // Try shared waypoints from other players
            if (waypoint == null) {
                // Other players are scanned in the map's iteration order, and the first shared
                // match wins, so with duplicate shared names the chosen one depends on that order.
                for (Map.Entry<UUID, PlayerWaypointsData> entry : manager.getAllPlayerData().entrySet()) {
                    // The caller's own entry is skipped because it was already searched above,
                    // including its private waypoints.
                    if (entry.getKey().equals(player.getUuid())) continue;

                    WaypointData found = entry.getValue().getWaypoint(nameOrId);
                    if (found == null) {
                        found = entry.getValue().getWaypointByName(nameOrId);
                    }
                    // A matching waypoint that is not shared is ignored and the scan continues
                    // with the next player.
                    if (found != null && found.isShared()) {
                        waypoint = found;
                        isSharedWaypoint = true;
                        break;
                    }
                }
            }

            // The not-found message echoes the typed text, because no waypoint name is available.
            if (waypoint == null) {
                sendNotify(player,
                    "Waypoint Not Found", nameOrId);
                return;
            }

            // Check permission
            if (!Permissions.canTeleport(player, waypoint.getName(),
                isServerWaypoint, isOwnWaypoint, isSharedWaypoint)) {
                // Denial uses the resolved waypoint's name, which can differ from what was typed
                // when the match was made by ID.
                sendNotify(player, "No Permission",
                    "You don't have permission to teleport to '" + waypoint.getName() + "'.");
                return;
            }

            // A teleport moves the player within their current world, so a waypoint in another
            // world is refused rather than reached at the same coordinates in this one.
            if (!waypoint.getWorld().equals(player.getWorld().getName())) {
                // The message names the waypoint's stored world so that the player knows where it
                // is.
                sendNotify(player, "Wrong World",
                    "'" + waypoint.getName() + "' is in world '" + waypoint.getWorld() + "'.");
                return;
            }

            // Perform the teleport
            Ref<EntityStore> ref = player.getReference();
            // A missing or invalidated entity reference ends the command without any notification.
            if (ref == null || !ref.isValid()) return;

            Store<EntityStore> store = ref.getStore();
            // The world is taken from the entity store's external data, which is the world that
            // owns this entity; the mutation below is scheduled on it.
            World world = store.getExternalData().getWorld();
            // A local copy is needed because the lambda can only capture an effectively final
            // variable, and waypoint is reassigned above.
            WaypointData finalWaypoint = waypoint;

            // The move is queued on the world's executor, so executeSync returns before the
            // teleport happens, and the "Teleported" notice is sent only once the queued task has
            // run.
            world.execute(() -> {
                // Get current rotation to preserve
                TransformComponent transform = player.getTransformComponent();
                // The current rotation is read inside the task and passed into the Teleport, so
                // the player keeps facing the same way after the move.
                Vector3f currentRotation = transform.getRotation();

                // Create destination position
                Vector3d destination = new Vector3d(
                    finalWaypoint.getX(),
                    finalWaypoint.getY(),
                    finalWaypoint.getZ()
                );

                // Create teleport component
                Teleport teleport = new Teleport(destination, currentRotation);

                // Apply teleport
                store.addComponent(ref, Teleport.getComponentType(), teleport);

                // This notice is sent after the Teleport component has been added, not after any
                // confirmation that the move completed.
                sendNotify(player,
                    "Teleported", "'" + finalWaypoint.getName() + "'");
            });
        }
    }

    // ===== Server Waypoints (Admin) =====

    /**
     * /waypoint server - Server waypoint management commands.
     */
    private static class ServerWaypointCommand extends AbstractCommandCollection {
        /**
         * No permission is set at this level; each leaf checks its own gate, canCreateServer or
         * canRemoveServer.
         */
        ServerWaypointCommand() {
            super("server", "Manage server-wide waypoints (admin only).");
            this.addSubCommand(new AddServerWaypointCommand());
            this.addSubCommand(new RemoveServerWaypointCommand());
        }

        /**
         * /waypoint server add <name> [x] [y] [z] [icon] - Add a server waypoint.
         */
        private static class AddServerWaypointCommand extends CommandBase {
            @Nonnull
            private final RequiredArg<String> nameArg = withRequiredArg(
                "name", "The display name for the server waypoint", ArgTypes.STRING);
            /**
             * Each axis is optional on its own and falls back independently to the sender's
             * position.
             */
            @Nonnull
            private final OptionalArg<Double> xArg = withOptionalArg(
                "x", "X coordinate (defaults to your position)", ArgTypes.DOUBLE);
            @Nonnull
            private final OptionalArg<Double> yArg = withOptionalArg(
                "y", "Y coordinate (defaults to your position)", ArgTypes.DOUBLE);
            @Nonnull
            private final OptionalArg<Double> zArg = withOptionalArg(
                "z", "Z coordinate (defaults to your position)", ArgTypes.DOUBLE);
            /**
             * Without an icon argument, null is passed on, as in addcoords.
             */
            @Nonnull
            private final OptionalArg<String> iconArg = withOptionalArg(
                "icon", "Custom icon path (e.g., Spawn.png)", ArgTypes.STRING);

            AddServerWaypointCommand() {
                super("add", "Add a server-wide waypoint.");
            }

            @Override
            protected void executeSync(@Nonnull CommandContext context) {
                if (!context.isPlayer()) return;

                Player player = context.senderAs(Player.class);

                // Check permission to create server waypoints
                if (!Permissions.canCreateServer(player)) {
                    // Without the server-create permission, nothing is read or created.
                    sendNotify(player, "No Permission",
                        "You don't have permission to create server waypoints.");
                    return;
                }

                String name = nameArg.get(context);

                // Get position - use provided coords or player position
                TransformComponent transform = player.getTransformComponent();
                // The sender's position is read even when all three axes were given, and only the
                // missing axes use it.
                Vector3d position = transform.getPosition();

                // With x given as 0 and y and z omitted, a sender standing at (10.2, 70, -5.8)
                // creates the waypoint at (0, 70, -5.8).
                double x = xArg.provided(context) ? xArg.get(context) : position.getX();
                double y = yArg.provided(context) ? yArg.get(context) : position.getY();
                double z = zArg.provided(context) ? zArg.get(context) : position.getZ();
                String icon = iconArg.provided(context) ? iconArg.get(context) : null;
                // Like the player commands, a server waypoint always goes into the sender's
                // current world.
                String worldName = player.getWorld().getName();

                WaypointManager manager = WaypointManager.get();
                manager.createServerWaypoint(name, x, y, z, worldName, icon);

                // The confirmation repeats the resolved coordinates, rounded half-up by %.0f.
                sendNotify(player,
                    "Server Waypoint Created",
                    String.format("'%s' at %.0f, %.0f, %.0f", name, x, y, z));
            }
        }

        /**
         * /waypoint server remove <name|id> - Remove a server waypoint.
         */
        private static class RemoveServerWaypointCommand extends CommandBase {
            @Nonnull
            private final RequiredArg<String> nameOrIdArg = withRequiredArg(
                "name", "The name or ID of the server waypoint to remove", ArgTypes.STRING);

            RemoveServerWaypointCommand() {
                super("remove", "Remove a server waypoint.");
            }

            @Override
            protected void executeSync(@Nonnull CommandContext context) {
                if (!context.isPlayer()) return;

                Player player = context.senderAs(Player.class);

                // Check permission to remove server waypoints
                if (!Permissions.canRemoveServer(player)) {
                    // Without the server-remove permission, no lookup is attempted.
                    sendNotify(player, "No Permission",
                        "You don't have permission to remove server waypoints.");
                    return;
                }

                String nameOrId = nameOrIdArg.get(context);

                WaypointManager manager = WaypointManager.get();

                // Try by ID first, then by name
                boolean removed = manager.removeServerWaypoint(nameOrId);
                // The ID attempt returns a boolean, while the name fallback returns the removed
                // waypoint, so a non-null return is what counts as success there.
                if (!removed) {
                    WaypointData waypoint = manager.removeServerWaypointByName(nameOrId);
                    removed = (waypoint != null);
                }

                if (removed) {
                    // The message echoes the typed text, which may be an ID rather than the
                    // waypoint's display name.
                    sendNotify(player,
                        "Server Waypoint Removed", nameOrId);
                } else {
                    sendNotify(player,
                        "Server Waypoint Not Found", nameOrId);
                }
            }
        }
    }

    // ===== Utility Commands =====

    /**
     * /waypoint reloadicons - Reload custom marker icons from the icons folder.
     */
    private static class ReloadIconsCommand extends CommandBase {
        ReloadIconsCommand() {
            super("reloadicons", "Reload custom marker icons from the icons folder.");
        }

        @Override
        protected void executeSync(@Nonnull CommandContext context) {
            // Console senders are ignored here too, so reloading icons needs an in-game player
            // holding the admin permission.
            if (!context.isPlayer()) return;

            Player player = context.senderAs(Player.class);

            // Check admin permission
            if (!Permissions.hasPermission(player, Permissions.ADMIN)) {
                // Reloading is gated on the general ADMIN permission rather than a dedicated icon
                // permission.
                sendNotify(player, "No Permission",
                    "You don't have permission to reload icons.");
                return;
            }

            // The icon set is reloaded before the broadcast and the marker refresh, so that both
            // of those, and the count below, see the new icons.
            IconManager.get().reload();

            // Broadcast to all players to re-request assets
            // This will make the client ask for our custom icons again
            Universe.get().broadcastPacketNoCache(
                new RequestCommonAssetsRebuild()
            );

            // Also refresh map markers so icon changes appear
            WaypointManager.get().refreshAllPlayers();

            // The count is taken after the reload and reflects only custom icons; for three files
            // loaded the notice reads "3 custom icon(s) loaded."
            int customCount = IconManager.get().getCustomIcons().size();
            sendNotify(player,
                "Icons Reloaded",
                customCount + " custom icon(s) loaded.");
        }
    }
}
