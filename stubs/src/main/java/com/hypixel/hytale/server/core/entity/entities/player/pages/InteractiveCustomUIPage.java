package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.bson.BsonDocument;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: a custom page that the player acts on; what an event sends
 * is decoded with the page's codec.
 *
 * @param <T> The type of the event data
 */
public abstract class InteractiveCustomUIPage<T> {

    private final BuilderCodec<T> codec;
    @Nullable
    PageManager pageManager;

    /**
     * @param playerRef The player
     * @param lifetime How it may be closed
     * @param codec Decodes what its events send
     */
    protected InteractiveCustomUIPage(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime,
                                      @Nonnull BuilderCodec<T> codec) {
        this.codec = codec;
    }

    /**
     * Appends the page's documents, sets their values and binds their events.
     */
    public abstract void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder,
                               @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store);

    /**
     * Handles what a bound event sent.
     */
    public void handleDataEvent(Ref<EntityStore> ref, Store<EntityStore> store, T data) {
    }

    /**
     * Closes the page.
     */
    public void close() {
        if (pageManager != null) {
            pageManager.close(this);
        }
    }

    void handleEvent(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull BsonDocument sent) {
        handleDataEvent(ref, store, codec.decode(sent, new ExtraInfo()));
    }
}
