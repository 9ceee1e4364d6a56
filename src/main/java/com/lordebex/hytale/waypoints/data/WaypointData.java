/*
 * Describes one waypoint: id, display name, icon file, x/y/z position, world name, shared flag and
 * optional owner uuid and name, with a codec mapping each field to a key from Id to OwnerName. The
 * owner uuid is stored as text so the string codec can carry it: the constructor converts a UUID
 * to a string, and getOwnerUuidAsUuid parses it back. isServerWaypoint treats a missing owner uuid
 * as a server waypoint. After construction, name, icon and shared can be changed through setters,
 * while id, position, world and owner are set only by the constructor or by decoding.
 */
package com.lordebex.hytale.waypoints.data;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Représente un waypoint avec toutes ses données
 */
public class WaypointData {

    /**
     * The codec's setters and getters read and write the private fields directly, so decoding goes
     * around the public setters, and the owner uuid keeps the same text the constructor produced.
     */
    public static final BuilderCodec<WaypointData> CODEC = BuilderCodec.builder(
                    WaypointData.class, WaypointData::new)
            .append(new KeyedCodec<>("Id", Codec.STRING),
                    (obj, value) -> obj.id = value,
                    obj -> obj.id)
            .add()
            .append(new KeyedCodec<>("Name", Codec.STRING),
                    (obj, value) -> obj.name = value,
                    obj -> obj.name)
            .add()
            .append(new KeyedCodec<>("Icon", Codec.STRING),
                    (obj, value) -> obj.icon = value,
                    obj -> obj.icon)
            .add()
            .append(new KeyedCodec<>("X", Codec.DOUBLE),
                    (obj, value) -> obj.x = value,
                    obj -> obj.x)
            .add()
            .append(new KeyedCodec<>("Y", Codec.DOUBLE),
                    (obj, value) -> obj.y = value,
                    obj -> obj.y)
            .add()
            .append(new KeyedCodec<>("Z", Codec.DOUBLE),
                    (obj, value) -> obj.z = value,
                    obj -> obj.z)
            .add()
            .append(new KeyedCodec<>("World", Codec.STRING),
                    (obj, value) -> obj.world = value,
                    obj -> obj.world)
            .add()
            .append(new KeyedCodec<>("Shared", Codec.BOOLEAN),
                    (obj, value) -> obj.shared = value,
                    obj -> obj.shared)
            .add()
            .append(new KeyedCodec<>("OwnerUuid", Codec.STRING),
                    (obj, value) -> obj.ownerUuid = value,
                    obj -> obj.ownerUuid)
            .add()
            .append(new KeyedCodec<>("OwnerName", Codec.STRING),
                    (obj, value) -> obj.ownerName = value,
                    obj -> obj.ownerName)
            .add()
            .build();

    private String id;
    private String name;
    /**
     * Default value a waypoint has before decoding. Since getIcon adds .png only when it is
     * missing, the name may be stored with or without the suffix.
     */
    private String icon = "Home.png";

    private double x;
    private double y;
    private double z;

    private String world;
    private boolean shared = false;
    /**
     * Canonical UUID text or null. Null makes isServerWaypoint return true.
     */
    @Nullable
    private String ownerUuid;
    @Nullable
    private String ownerName;

    /**
     * Codec factory: every field except icon and shared stays null or zero until set.
     */
    public WaypointData() {}

    public WaypointData(@Nonnull String id, @Nonnull String name, @Nonnull String icon,
                        double x, double y, double z, @Nonnull String world, boolean shared,
                        @Nullable UUID ownerUuid, @Nullable String ownerName) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.shared = shared;
        // UUID.toString gives the text form that the string codec stores; getOwnerUuidAsUuid
        // reverses it.
        this.ownerUuid = ownerUuid != null ? ownerUuid.toString() : null;
        this.ownerName = ownerName;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    /**
     * 'Spawn' becomes 'Spawn.png' and 'Spawn.png' is returned unchanged. The test is
     * case-sensitive, so 'Spawn.PNG' becomes 'Spawn.PNG.png'.
     */
    @Nonnull
    public String getIcon() {
        // Retourner le nom d'icône avec extension .png
        return icon + (icon.endsWith(".png") ? "" : ".png");
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Nonnull
    public String getWorld() {
        return world;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setName(@Nonnull String name) {
        this.name = name;
    }

    public void setIcon(@Nonnull String icon) {
        this.icon = icon;
    }

    @Nullable
    public String getOwnerUuid() {
        return ownerUuid;
    }

    @Nullable
    public UUID getOwnerUuidAsUuid() {
        // UUID.fromString throws IllegalArgumentException when the stored text is not a valid
        // UUID.
        return ownerUuid != null ? UUID.fromString(ownerUuid) : null;
    }

    @Nullable
    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Depends only on the owner uuid; ownerName is not checked.
     */
    public boolean isServerWaypoint() {
        return ownerUuid == null;
    }

    @Override
    public String toString() {
        // Leaves out the icon and the owner uuid. A null owner name prints as null.
        return "WaypointData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", pos=(" + x + ", " + y + ", " + z + ")" +
                ", world='" + world + '\'' +
                ", shared=" + shared +
                ", owner=" + ownerName +
                '}';
    }
}
