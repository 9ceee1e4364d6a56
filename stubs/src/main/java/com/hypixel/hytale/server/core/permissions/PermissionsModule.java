package com.hypixel.hytale.server.core.permissions;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: the groups and exact permission nodes of each user, as
 * the console sets them.
 */
public class PermissionsModule {

    private static PermissionsModule instance = new PermissionsModule();

    private final ConcurrentHashMap<UUID, Set<String>> groups = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Set<String>> permissions = new ConcurrentHashMap<>();

    /**
     * @return The running server's module
     */
    @Nonnull
    public static PermissionsModule get() {
        return instance;
    }

    /**
     * Starts the module anew with no groups and no permissions (the host's part).
     */
    public static void start() {
        instance = new PermissionsModule();
    }

    /**
     * @return The groups the user is in
     */
    @Nonnull
    public Set<String> getGroupsForUser(@Nonnull UUID uuid) {
        return groups.getOrDefault(uuid, Set.of());
    }

    /**
     * @return Whether the user was granted exactly this node
     */
    public boolean hasPermission(@Nonnull UUID uuid, @Nonnull String node) {
        return permissions.getOrDefault(uuid, Set.of()).contains(node);
    }

    /**
     * Puts the user in a group (the console's "group" line).
     */
    public void addUserToGroup(@Nonnull UUID uuid, @Nonnull String group) {
        groups.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(group);
    }

    /**
     * Grants the user a node (the console's "grant" line).
     */
    public void addUserPermission(@Nonnull UUID uuid, @Nonnull String node) {
        permissions.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(node);
    }
}
