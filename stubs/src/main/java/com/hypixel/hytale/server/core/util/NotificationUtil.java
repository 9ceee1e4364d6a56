package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.io.PacketHandler;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: sends a notification to a player.
 */
public final class NotificationUtil {

    private NotificationUtil() {
    }

    /**
     * Sends a notification with a primary and an optional secondary line.
     */
    public static void sendNotification(@Nonnull PacketHandler packetHandler, @Nonnull Message primary,
                                        @Nullable Message secondary) {
        packetHandler.print("notification " + primary + (secondary != null ? " | " + secondary : ""));
    }
}
