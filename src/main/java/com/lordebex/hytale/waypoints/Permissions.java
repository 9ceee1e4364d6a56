package com.lordebex.hytale.waypoints;

import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Permission constants and helpers for the Waypoints plugin.
 * 
 * Permission hierarchy:
 * - OP group and x3dev.waypoints.admin bypass all checks
 * - x3dev.waypoints.create - Create personal waypoints
 * - x3dev.waypoints.share - Share waypoints with others
 * - x3dev.waypoints.teleport - Teleport to own or shared waypoints
 * - x3dev.waypoints.server.create - Create server waypoints
 * - x3dev.waypoints.server.remove - Remove server waypoints
 * - x3dev.waypoints.server.teleport - Teleport to server waypoints
 * - x3dev.waypoints.teleport.<name> - Teleport to specific waypoint (name sanitized)
 */
public final class Permissions {
    
    /** Base permission prefix */
    public static final String PREFIX = "x3dev.waypoints.";
    
    /** Permission to create personal waypoints */
    public static final String CREATE = PREFIX + "create";
    
    /** Permission to control waypoint sharing */
    public static final String SHARE = PREFIX + "share";
    
    /** Permission to teleport to own or shared waypoints */
    public static final String TELEPORT = PREFIX + "teleport";
    
    /** Permission to create server-wide waypoints */
    public static final String SERVER_CREATE = PREFIX + "server.create";
    
    /** Permission to remove server-wide waypoints */
    public static final String SERVER_REMOVE = PREFIX + "server.remove";
    
    /** Permission to teleport to server-wide waypoints */
    public static final String SERVER_TELEPORT = PREFIX + "server.teleport";
    
    /** Admin permission that bypasses all waypoint restrictions */
    public static final String ADMIN = PREFIX + "admin";
    
    /**
     * The private constructor keeps this holder of static constants and helpers from being
     * instantiated.
     */
    private Permissions() {
        // Utility class
    }
    
    /**
     * Checks if the player is an OP (server operator).
     * OPs bypass all permission checks.
     * 
     * @param uuid The player's UUID
     * @return true if the player is an OP
     */
    public static boolean isOp(@Nonnull UUID uuid) {
        PermissionsModule perms = PermissionsModule.get();
        Set<String> groups = perms.getGroupsForUser(uuid);
        // Only a group named exactly "OP" counts, since the name is compared case-sensitively.
        return groups.contains("OP");
    }
    
    /**
     * Checks if the player is an OP (server operator).
     * 
     * @param player The player to check
     * @return true if the player is an OP
     */
    public static boolean isOp(@Nonnull Player player) {
        return isOp(player.getUuid());
    }
    
    /**
     * Checks if the player has a specific permission.
     * OP group members always return true (bypass all permissions).
     * x3dev.waypoints.admin permission also bypasses all waypoint restrictions.
     * 
     * @param uuid The player's UUID
     * @param permission The permission string to check
     * @return true if the player has the permission or is an OP
     */
    public static boolean hasPermission(@Nonnull UUID uuid, @Nonnull String permission) {
        // OPs have all permissions
        if (isOp(uuid)) {
            return true;
        }
        
        PermissionsModule perms = PermissionsModule.get();
        
        // Check for admin permission (bypasses all waypoint restrictions)
        if (perms.hasPermission(uuid, ADMIN)) {
            return true;
        }
        
        return perms.hasPermission(uuid, permission);
    }
    
    /**
     * Checks if the player has a specific permission.
     * 
     * @param player The player to check
     * @param permission The permission string to check
     * @return true if the player has the permission
     */
    public static boolean hasPermission(@Nonnull Player player, @Nonnull String permission) {
        return hasPermission(player.getUuid(), permission);
    }
    
    /**
     * Checks if the player can create personal waypoints.
     * Note: OPs and admins bypass this check.
     */
    public static boolean canCreate(@Nonnull Player player) {
        return hasPermission(player, CREATE);
    }
    
    /**
     * Checks if the player can share waypoints.
     * Note: OPs and admins bypass this check.
     */
    public static boolean canShare(@Nonnull Player player) {
        return hasPermission(player, SHARE);
    }
    
    /**
     * Checks if the player can teleport to a specific waypoint.
     * This considers:
     * - OP status and admin permission (bypass all)
     * - General teleport permission
     * - Specific waypoint permission (x3dev.waypoints.teleport.<name>)
     * - Server waypoint specific permission
     * - Ownership of the waypoint
     * - Whether the waypoint is shared with the player
     * 
     * @param player The player attempting to teleport
     * @param waypointName The name of the waypoint
     * @param isServerWaypoint Whether this is a server waypoint
     * @param isOwnWaypoint Whether the player owns this waypoint
     * @param isSharedWaypoint Whether the waypoint is shared with the player
     * @return true if the player can teleport to this waypoint
     */
    public static boolean canTeleport(
            @Nonnull Player player, 
            @Nonnull String waypointName,
            boolean isServerWaypoint,
            boolean isOwnWaypoint,
            boolean isSharedWaypoint) {
        UUID uuid = player.getUuid();
        
        // OPs and admin can teleport to anything
        if (isOp(uuid)) {
            return true;
        }
        
        PermissionsModule perms = PermissionsModule.get();
        
        if (perms.hasPermission(uuid, ADMIN)) {
            return true;
        }
        
        // Sanitize waypoint name for permission string
        String sanitizedName = sanitizeForPermission(waypointName);
        
        // Server waypoints require special permission
        if (isServerWaypoint) {
            if (perms.hasPermission(uuid, SERVER_TELEPORT)) {
                return true;
            }
        }
        
        // Check for specific waypoint permission (x3dev.waypoints.teleport.<name>)
        String specificPerm = TELEPORT + "." + sanitizedName;
        // A specific node grants teleport whether or not the player owns the waypoint or has it
        // shared.
        if (perms.hasPermission(uuid, specificPerm)) {
            return true;
        }
        
        // General teleport permission allows teleporting to own or shared waypoints
        if (perms.hasPermission(uuid, TELEPORT)) {
            if (isOwnWaypoint || isSharedWaypoint) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Checks if the player can create server waypoints.
     * Note: OPs and admins bypass this check.
     */
    public static boolean canCreateServer(@Nonnull Player player) {
        return hasPermission(player, SERVER_CREATE);
    }
    
    /**
     * Checks if the player can remove server waypoints.
     * Note: OPs and admins bypass this check.
     */
    public static boolean canRemoveServer(@Nonnull Player player) {
        return hasPermission(player, SERVER_REMOVE);
    }
    
    /**
     * Sanitizes a waypoint name for use in a permission string.
     * Converts to lowercase, replaces non-alphanumeric characters with underscores,
     * collapses repeated underscores and trims leading/trailing ones.
     */
    @Nonnull
    public static String sanitizeForPermission(@Nonnull String waypointName) {
        // toLowerCase uses the default locale. Non-ASCII letters become underscores, so "Café"
        // turns into "caf_" and then "caf" once the trailing underscore is trimmed. "__North
        // Gate__" becomes "north_gate".
        return waypointName.toLowerCase()
                .replaceAll("[^a-z0-9]", "_")
                .replaceAll("_+", "_")
                .replaceAll("^_|_$", "");
    }
}
