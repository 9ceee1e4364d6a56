package com.hypixel.hytale.server.core.io;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.StringJoiner;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: a player's connection. Each packet written is printed as
 * one line that names the player, with the packet's public fields.
 */
public class PacketHandler {

    private final String playerName;
    private final PrintStream out;

    /**
     * @param playerName The player the line names
     * @param out Where the lines go
     */
    public PacketHandler(@Nonnull String playerName, @Nonnull PrintStream out) {
        this.playerName = playerName;
        this.out = out;
    }

    /**
     * Sends a packet.
     */
    public void write(@Nonnull Object packet) {
        print(describe(packet));
    }

    /**
     * Prints one line of what the player is sent.
     */
    public void print(@Nonnull String line) {
        out.println("[" + playerName + "] " + line);
    }

    private static String describe(@Nullable Object value) {
        if (value instanceof Object[] array) {
            return Arrays.stream(array).map(PacketHandler::describe).toList().toString();
        }
        if (value == null || !value.getClass().getPackageName().startsWith("com.hypixel.hytale.protocol")) {
            return String.valueOf(value);
        }
        StringJoiner fields = new StringJoiner(", ", value.getClass().getSimpleName() + "{", "}");
        for (Field field : value.getClass().getFields()) {
            try {
                Object fieldValue = field.get(value);
                if (fieldValue != null) {
                    fields.add(field.getName() + "=" + describe(fieldValue));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields.toString();
    }
}
