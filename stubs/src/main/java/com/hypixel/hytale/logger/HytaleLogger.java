package com.hypixel.hytale.logger;

import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: a named logger that prints INFO and above to standard
 * error, printf-style.
 */
public class HytaleLogger {

    private final String name;

    private HytaleLogger(@Nonnull String name) {
        this.name = name;
    }

    /**
     * @return A logger with the given name
     */
    @Nonnull
    public static HytaleLogger get(@Nonnull String name) {
        return new HytaleLogger(name);
    }

    /**
     * Starts a log entry at the given level.
     */
    @Nonnull
    public Api at(@Nonnull Level level) {
        return new Api(level, null);
    }

    /**
     * One log entry.
     */
    public final class Api {

        private final Level level;
        @Nullable
        private final Throwable cause;

        private Api(@Nonnull Level level, @Nullable Throwable cause) {
            this.level = level;
            this.cause = cause;
        }

        /**
         * Attaches the exception that caused the entry.
         */
        @Nonnull
        public Api withCause(@Nonnull Throwable cause) {
            return new Api(level, cause);
        }

        /**
         * Prints the entry, formatted with String.format.
         */
        public void log(@Nonnull String format, Object... args) {
            if (level.intValue() >= Level.INFO.intValue()) {
                System.err.println("[" + level + "] [" + name + "] " + String.format(format, args)
                        + (cause != null ? " (" + cause + ")" : ""));
            }
        }
    }
}
