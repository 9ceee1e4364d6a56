package com.hypixel.hytale.codec.util;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.logger.HytaleLogger;

import org.bson.BsonDocument;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: reads JSON files through a codec.
 */
public final class RawJsonReader {

    private RawJsonReader() {
    }

    /**
     * Reads a JSON document from a file and decodes it.
     */
    @Nonnull
    public static <T> T readSync(@Nonnull Path path, @Nonnull Codec<T> codec, @Nonnull HytaleLogger logger) throws IOException {
        logger.at(Level.FINE).log("Reading %s", path);
        return codec.decode(BsonDocument.parse(Files.readString(path)), new ExtraInfo());
    }
}
