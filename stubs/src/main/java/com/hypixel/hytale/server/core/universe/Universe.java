package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.server.core.universe.world.World;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: the worlds and the connected players.
 */
public class Universe {

    private static Universe instance = new Universe();

    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Map<UUID, PlayerRef> players = new ConcurrentHashMap<>();

    /** @return The running universe */
    @Nonnull
    public static Universe get() {
        return instance;
    }

    /**
     * Starts an empty universe (the host's part).
     */
    public static void start() {
        instance = new Universe();
    }

    /** @return The worlds by name; the host adds them */
    @Nonnull
    public Map<String, World> getWorlds() {
        return worlds;
    }

    /** @return The connected players; the host adds and removes them */
    @Nonnull
    public Map<UUID, PlayerRef> getPlayerMap() {
        return players;
    }

    /** @return The connected players */
    @Nonnull
    public List<PlayerRef> getPlayers() {
        return new ArrayList<>(players.values());
    }

    /** @return The connected player with that uuid, or null */
    @Nullable
    public PlayerRef getPlayer(@Nonnull UUID uuid) {
        return players.get(uuid);
    }

    /**
     * Sends a packet to every connected player.
     */
    public void broadcastPacketNoCache(@Nonnull Object packet) {
        for (PlayerRef player : getPlayers()) {
            player.getPacketHandler().write(packet);
        }
    }
}
