package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: once added to an entity, the host moves it there and
 * removes the component.
 */
public class Teleport {

    private static final ComponentType<EntityStore, Teleport> TYPE = new ComponentType<>();

    private final Vector3d position;
    private final Vector3f rotation;

    /**
     * @param position Destination
     * @param rotation Facing on arrival
     */
    public Teleport(@Nonnull Vector3d position, @Nonnull Vector3f rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    /** @return The component's type */
    @Nonnull
    public static ComponentType<EntityStore, Teleport> getComponentType() {
        return TYPE;
    }

    /** @return Destination */
    @Nonnull
    public Vector3d getPosition() {
        return position;
    }

    /** @return Facing on arrival */
    @Nonnull
    public Vector3f getRotation() {
        return rotation;
    }
}
