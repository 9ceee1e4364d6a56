package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: an entity's position and rotation.
 */
public class TransformComponent {

    private Vector3d position;
    private Vector3f rotation;

    /**
     * @param position Where
     * @param rotation Facing
     */
    public TransformComponent(@Nonnull Vector3d position, @Nonnull Vector3f rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    /** @return Where */
    @Nonnull
    public Vector3d getPosition() {
        return position;
    }

    /** @return Facing */
    @Nonnull
    public Vector3f getRotation() {
        return rotation;
    }

    /**
     * Moves the entity (the host's teleport step).
     */
    public void teleport(@Nonnull Vector3d position, @Nonnull Vector3f rotation) {
        this.position = position;
        this.rotation = rotation;
    }
}
