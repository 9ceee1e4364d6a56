package com.hypixel.hytale.server.core.util;

import org.bson.BsonDocument;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: writes BSON documents as readable JSON files. The file is
 * written at once and the returned future is already complete.
 */
public final class BsonUtil {

    private static final JsonWriterSettings SETTINGS = JsonWriterSettings.builder()
            .outputMode(JsonMode.RELAXED).indent(true).build();

    private BsonUtil() {
    }

    /**
     * Writes the document to the file, creating its folder if needed.
     */
    @Nonnull
    public static CompletableFuture<Void> writeDocument(@Nonnull Path path, @Nonnull BsonDocument document) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
            Files.writeString(path, document.toJson(SETTINGS));
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
