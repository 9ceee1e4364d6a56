package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a connected player's identity and connection.
 */
public class PlayerRef {

    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>();

    private final UUID uuid;
    private final String username;
    private final PacketHandler packetHandler;

    /**
     * @param uuid The player's uuid
     * @param username The player's name
     * @param packetHandler The player's connection
     */
    public PlayerRef(@Nonnull UUID uuid, @Nonnull String username, @Nonnull PacketHandler packetHandler) {
        this.uuid = uuid;
        this.username = username;
        this.packetHandler = packetHandler;
    }

    /** @return The component's type */
    @Nonnull
    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return TYPE;
    }

    /** @return The player's uuid */
    @Nonnull
    public UUID getUuid() {
        return uuid;
    }

    /** @return The player's name */
    @Nonnull
    public String getUsername() {
        return username;
    }

    /** @return The player's connection */
    @Nonnull
    public PacketHandler getPacketHandler() {
        return packetHandler;
    }
}
