package com.lordebex.hytale.waypoints;

import com.hypixel.hytale.server.core.plugin.ServerConsole;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs the plugin in the stand-in server's console, loaded from manifest.json as the server
 * loads it, and plays console lines.
 */
abstract class ConsoleTest {

    @TempDir
    Path serverFolder;

    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    ServerConsole console;

    @BeforeEach
    void startServer() throws Exception {
        console = new ServerConsole(serverFolder, new PrintStream(output, true, StandardCharsets.UTF_8));
        console.start();
    }

    /**
     * Plays the lines and returns what they printed.
     */
    String play(String... lines) {
        output.reset();
        for (String line : lines) {
            console.execute(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Stops the server and starts it again on the same folder.
     */
    void restart() throws Exception {
        console.stop();
        startServer();
    }

    /**
     * @return A file of the plugin's data folder
     */
    Path data(String path) {
        return serverFolder.resolve("mods/x3Dev_Waypoints").resolve(path);
    }

    /**
     * @return All saved player files, one after the other
     */
    String playerFiles() throws IOException {
        try (Stream<Path> files = Files.list(data("players"))) {
            return files.map(file -> {
                try {
                    return Files.readString(file);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).collect(Collectors.joining());
        }
    }

    /**
     * @return The last marker with that name sent to the player, up to the next marker
     */
    static String marker(String printed, String player, String name) {
        String found = null;
        for (String line : printed.split("\n")) {
            if (line.startsWith("[" + player + "] UpdateWorldMap")) {
                for (String marker : line.split("MapMarker\\{")) {
                    if (marker.contains("name=" + name + ",")) {
                        found = marker;
                    }
                }
            }
        }
        return found;
    }

    /**
     * @return The command of a marker's context menu item
     */
    static String menuCommand(String marker, String item) {
        return marker.replaceAll("(?s).*name=" + item + ", command=([^}]*)}.*", "$1");
    }
}
