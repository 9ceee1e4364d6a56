/*
 * Opens the waypoint list page for the player who runs the command. It checks that the sender is a
 * player with a valid entity reference, takes the world from that reference's store, and passes
 * the page opening to the world's execute as a task, which looks up the player's PlayerRef
 * component first.
 */
package com.lordebex.hytale.waypoints.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.lordebex.hytale.waypoints.ui.WaypointListUI;

import javax.annotation.Nonnull;

/**
 * Opens the waypoint management UI. Registered as /waypoints and /wp, and run as /waypoint list.
 */
public class WaypointsCommand extends CommandBase {

    /**
     * @param name The command's name, e.g. "waypoints"
     */
    public WaypointsCommand(@Nonnull String name) {
        super(name, "Open the waypoint management UI.");
    }

    @Override
    protected void executeSync(@Nonnull CommandContext context) {
        // Senders that are not players get no reply; the command just returns.
        if (!context.isPlayer()) return;

        Player player = context.senderAs(Player.class);
        Ref<EntityStore> ref = player.getReference();
        // A null or invalidated reference means the entity is gone, so no page is opened.
        if (ref == null || !ref.isValid()) return;

        Store<EntityStore> store = ref.getStore();
        World world = store.getExternalData().getWorld();

        world.execute(() -> {
            // The component is read inside the task, not before it, and the page opens only when
            // it is present.
            PlayerRef playerRef = store.getComponent(ref, PlayerRef.getComponentType());
            if (playerRef != null) {
                player.getPageManager().openCustomPage(ref, store,
                    new WaypointListUI(playerRef, player));
            }
        });
    }
}
