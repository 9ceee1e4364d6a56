package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a player entity in a world.
 */
public class Player {

    private final PlayerRef playerRef;
    private final World world;
    private final TransformComponent transform;
    private final Ref<EntityStore> reference;
    private final PageManager pageManager = new PageManager(this);
    private GameMode gameMode = GameMode.Adventure;

    /**
     * Creates the player's entity in the world's store, with its PlayerRef component.
     */
    public Player(@Nonnull PlayerRef playerRef, @Nonnull World world, @Nonnull TransformComponent transform) {
        this.playerRef = playerRef;
        this.world = world;
        this.transform = transform;
        this.reference = new Ref<>(world.getStore());
        world.getStore().addComponent(reference, PlayerRef.getComponentType(), playerRef);
    }

    /** @return The player's uuid */
    @Nonnull
    public UUID getUuid() {
        return playerRef.getUuid();
    }

    /** @return The player's name */
    @Nonnull
    public String getDisplayName() {
        return playerRef.getUsername();
    }

    /** @return The player's world */
    @Nonnull
    public World getWorld() {
        return world;
    }

    /** @return The player's game mode */
    @Nonnull
    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Sets the game mode (the console's "mode" line).
     */
    public void setGameMode(@Nonnull GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /** @return The player's position and rotation */
    @Nonnull
    public TransformComponent getTransformComponent() {
        return transform;
    }

    /** @return The player's connection */
    @Nonnull
    public PacketHandler getPlayerConnection() {
        return playerRef.getPacketHandler();
    }

    /** @return The player's entity */
    @Nonnull
    public Ref<EntityStore> getReference() {
        return reference;
    }

    /** @return The player's custom pages */
    @Nonnull
    public PageManager getPageManager() {
        return pageManager;
    }

    /**
     * Sends a chat message.
     */
    public void sendMessage(@Nonnull Message message) {
        getPlayerConnection().print("chat " + message);
    }
}
