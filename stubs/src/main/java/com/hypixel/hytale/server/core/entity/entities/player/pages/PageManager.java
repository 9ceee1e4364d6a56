package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import org.bson.BsonBoolean;
import org.bson.BsonDocument;
import org.bson.BsonString;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Stand-in for the game server's API: the player's open custom page, played as the game client
 * would. A page is refused when one of its documents (Common/UI/Custom/&lt;path&gt; in the
 * plugin's resources) is missing, or when it sets or binds an element (#Id) that its documents do
 * not declare.
 */
public class PageManager {

    private static final Pattern ELEMENT = Pattern.compile("(\\w+)\\s+#(\\w+)");
    private static final Pattern ID = Pattern.compile("#(\\w+)");

    private final Player player;
    @Nullable
    private InteractiveCustomUIPage<?> page;
    private Ref<EntityStore> ref;
    private Store<EntityStore> store;
    private Map<String, String> elements = Map.of();
    private Map<String, Object> values = Map.of();
    private Map<String, EventData> bindings = Map.of();

    /**
     * @param player The player the pages are shown to
     */
    public PageManager(@Nonnull Player player) {
        this.player = player;
    }

    /**
     * Builds the page and shows it in place of the open one.
     */
    public void openCustomPage(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store,
                               @Nonnull InteractiveCustomUIPage<?> page) {
        UICommandBuilder commands = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        page.build(ref, commands, events, store);

        Map<String, String> declared = new HashMap<>();
        StringJoiner line = new StringJoiner("; ", "page " + page.getClass().getSimpleName() + ": ", "");
        for (UICommandBuilder.Append append : commands.getAppends()) {
            String missing = append.selector() != null ? undeclared(append.selector(), declared) : null;
            String document = read(page, append.document());
            if (missing != null || document == null) {
                refuse(page, missing != null ? missing + " is declared in none of its documents"
                        : "there is no document " + append.document());
                return;
            }
            Matcher element = ELEMENT.matcher(document);
            while (element.find()) {
                declared.put(element.group(2), element.group(1));
            }
            line.add("append " + (append.selector() != null ? append.selector() + " " : "") + append.document());
        }
        List<String> selectors = new ArrayList<>(commands.getValues().keySet());
        selectors.addAll(events.getBindings().keySet());
        for (String selector : selectors) {
            String missing = undeclared(selector, declared);
            if (missing != null) {
                refuse(page, missing + " is declared in none of its documents");
                return;
            }
        }
        commands.getValues().forEach((selector, value) ->
                line.add("set " + selector + " = " + (value instanceof String ? "\"" + value + "\"" : value)));
        events.getBindings().forEach((selector, data) -> line.add("bind " + selector + " " + data));

        this.page = page;
        this.ref = ref;
        this.store = store;
        this.elements = declared;
        this.values = new HashMap<>(commands.getValues());
        this.bindings = events.getBindings();
        page.pageManager = this;
        player.getPlayerConnection().print(line.toString());
    }

    /**
     * Edits a value on the open page, e.g. "#Name.Value" (the console's "type" line).
     */
    public void type(@Nonnull String selector, @Nonnull String value) {
        Matcher id = ID.matcher(selector);
        String kind = page != null && id.find() ? elements.get(id.group(1)) : null;
        if (kind == null) {
            player.getPlayerConnection().print("no element " + selector + " on the open page");
            return;
        }
        values.put(selector, kind.equals("CheckBox") ? Boolean.valueOf(value) : value);
    }

    /**
     * Activates an element of the open page: sends its bound data to the page (the console's
     * "click" line).
     */
    public void click(@Nonnull String selector) {
        EventData data = page != null ? bindings.get(selector) : null;
        if (data == null) {
            player.getPlayerConnection().print("nothing to click at " + selector);
            return;
        }
        BsonDocument sent = new BsonDocument();
        data.getEntries().forEach((key, value) -> {
            Object element = key.startsWith("@") ? values.get(value) : value;
            if (element != null) {
                sent.put(key, element instanceof Boolean b ? BsonBoolean.valueOf(b) : new BsonString(element.toString()));
            }
        });
        page.handleEvent(ref, store, sent);
    }

    void close(@Nonnull InteractiveCustomUIPage<?> closed) {
        if (page == closed) {
            page = null;
            player.getPlayerConnection().print("page closed");
        }
    }

    private void refuse(@Nonnull InteractiveCustomUIPage<?> refused, @Nonnull String reason) {
        player.getPlayerConnection().print("page refused: " + refused.getClass().getSimpleName() + ": " + reason);
    }

    @Nullable
    private static String undeclared(@Nonnull String selector, @Nonnull Map<String, String> declared) {
        Matcher id = ID.matcher(selector);
        while (id.find()) {
            if (!declared.containsKey(id.group(1))) {
                return id.group();
            }
        }
        return null;
    }

    @Nullable
    private static String read(@Nonnull InteractiveCustomUIPage<?> page, @Nonnull String document) {
        try (InputStream in = page.getClass().getClassLoader().getResourceAsStream("Common/UI/Custom/" + document)) {
            return in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
