package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.protocol.GameMode;
import com.hypixel.hytale.server.core.asset.common.CommonAssetModule;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;

import org.bson.BsonDocument;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server: its console, which starts the plugin as the server does. It reads
 * manifest.json from the class path, constructs its Main class with the data folder
 * mods/&lt;Group&gt;_&lt;Name&gt; under the server folder, calls setup() and start(), then plays
 * the lines typed on standard input until "stop" or the end of input, and calls shutdown(). Lines:
 * <pre>
 * join &lt;player&gt; [&lt;world&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt;]
 * leave &lt;player&gt;
 * group &lt;player&gt; &lt;group&gt;
 * grant &lt;player&gt; &lt;permission&gt;
 * mode &lt;player&gt; &lt;Adventure|Creative&gt;
 * &lt;player&gt; /&lt;command line&gt;
 * &lt;player&gt; type &lt;#Element.Property&gt; &lt;value&gt;
 * &lt;player&gt; click &lt;selector&gt;
 * stop
 * </pre>
 * What each player is sent is printed as one line that names the player.
 */
public class ServerConsole {

    private final Path serverFolder;
    private final PrintStream out;
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private JavaPlugin plugin;

    /**
     * @param serverFolder The server's folder
     * @param out Where the lines go
     */
    public ServerConsole(@Nonnull Path serverFolder, @Nonnull PrintStream out) {
        this.serverFolder = serverFolder;
        this.out = out;
    }

    /**
     * Starts the server in the folder given as the first argument ("server" by default) and plays
     * standard input.
     */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        ServerConsole console = new ServerConsole(Path.of(args.length > 0 ? args[0] : "server"), System.out);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.execute(line);
        }
        console.stop();
    }

    /**
     * Loads the plugin that manifest.json names, sets it up and starts it.
     */
    public void start() throws IOException, ReflectiveOperationException {
        Universe.start();
        PermissionsModule.start();
        CommonAssetModule.start();
        BsonDocument manifest;
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("manifest.json")) {
            if (in == null) {
                throw new IOException("No manifest.json on the class path");
            }
            manifest = BsonDocument.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Path dataDirectory = serverFolder.resolve("mods")
                .resolve(manifest.getString("Group").getValue() + "_" + manifest.getString("Name").getValue());
        plugin = (JavaPlugin) Class.forName(manifest.getString("Main").getValue())
                .getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit(dataDirectory));
        plugin.setup();
        plugin.start();
        out.println("Server started with " + manifest.getString("Main").getValue() + ", data in " + dataDirectory);
    }

    /**
     * Plays one console line, then lets the host move the players that a Teleport was added to.
     */
    public void execute(@Nonnull String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(line.trim().split("\\s+"));
                case "leave" -> leave(online(words[1]));
                case "group" -> PermissionsModule.get().addUserToGroup(uuidOf(words[1]), words[2]);
                case "grant" -> PermissionsModule.get().addUserPermission(uuidOf(words[1]), words[2]);
                case "mode" -> online(words[1]).setGameMode(GameMode.valueOf(words[2]));
                default -> act(online(words[0]), words[1], words.length > 2 ? words[2] : "");
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        for (Player player : players.values()) {
            Teleport teleport = player.getWorld().getStore().removeComponent(player.getReference(), Teleport.getComponentType());
            if (teleport != null) {
                player.getTransformComponent().teleport(teleport.getPosition(), teleport.getRotation());
                player.getPlayerConnection().print("moved to " + teleport.getPosition());
            }
        }
    }

    /**
     * Shuts the plugin down.
     */
    public void stop() {
        plugin.shutdown();
        out.println("Server stopped");
    }

    private void join(@Nonnull String[] words) {
        String name = words[1];
        if (players.containsKey(name)) {
            throw new IllegalStateException(name + " is already online");
        }
        World world = Universe.get().getWorlds().computeIfAbsent(words.length > 2 ? words[2] : "default", World::new);
        Vector3d position = words.length > 5
                ? new Vector3d(Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]))
                : new Vector3d(0, 64, 0);
        PlayerRef playerRef = new PlayerRef(uuidOf(name), name, new PacketHandler(name, out));
        Player player = new Player(playerRef, world, new TransformComponent(position, new Vector3f(0, 0, 0)));
        Universe.get().getPlayerMap().put(playerRef.getUuid(), playerRef);
        world.getPlayers().add(player);
        players.put(name, player);
        out.println(name + " joined " + world.getName() + " at " + position);
        plugin.getEventRegistry().dispatch(new PlayerReadyEvent(player));
    }

    private void leave(@Nonnull Player player) {
        plugin.getEventRegistry().dispatch(new PlayerDisconnectEvent(Universe.get().getPlayer(player.getUuid())));
        Universe.get().getPlayerMap().remove(player.getUuid());
        player.getWorld().getPlayers().remove(player);
        player.getReference().invalidate();
        players.remove(player.getDisplayName());
        out.println(player.getDisplayName() + " left");
    }

    private void act(@Nonnull Player player, @Nonnull String verb, @Nonnull String rest) {
        if (verb.startsWith("/")) {
            plugin.getCommandRegistry().dispatch(player, (verb.substring(1) + " " + rest).trim());
        } else if (verb.equals("type")) {
            String[] selectorAndValue = rest.split("\\s+", 2);
            String value = selectorAndValue.length > 1 ? selectorAndValue[1] : "";
            player.getPageManager().type(selectorAndValue[0], value.replaceAll("^\"(.*)\"$", "$1"));
        } else if (verb.equals("click")) {
            player.getPageManager().click(rest);
        } else {
            throw new IllegalArgumentException("Unknown line: " + verb);
        }
    }

    @Nonnull
    private Player online(@Nonnull String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    @Nonnull
    private static UUID uuidOf(@Nonnull String name) {
        return UUID.nameUUIDFromBytes(("Player:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
