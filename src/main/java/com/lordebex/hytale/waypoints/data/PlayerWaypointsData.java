/*
 * Holds one player's uuid, name and waypoint list, and a codec that maps them to the keys
 * PlayerUuid, PlayerName and Waypoints. The list is kept as an array that each add or remove swaps
 * for a new copy, and getters hand out lists, never the array. Lookups scan the array in insertion
 * order and return the first match, by exact id or by case-insensitive name. The private and
 * shared views split the same array on WaypointData.isShared, so every waypoint falls in exactly
 * one of them.
 */
package com.lordebex.hytale.waypoints.data;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.codec.codecs.array.ArrayCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Représente les waypoints d'un joueur
 */
public class PlayerWaypointsData {

    /**
     * The no-arg constructor is passed as the factory. A null decoded waypoint array is stored as
     * an empty one, so every method below can read waypoints.length without a null check.
     */
    public static final BuilderCodec<PlayerWaypointsData> CODEC = BuilderCodec.builder(
                    PlayerWaypointsData.class, PlayerWaypointsData::new)
            .append(new KeyedCodec<>("PlayerUuid", Codec.STRING),
                    (obj, value) -> obj.playerUuid = value,
                    obj -> obj.playerUuid)
            .add()
            .append(new KeyedCodec<>("PlayerName", Codec.STRING),
                    (obj, value) -> obj.playerName = value,
                    obj -> obj.playerName)
            .add()
            .append(new KeyedCodec<>("Waypoints", ArrayCodec.ofBuilderCodec(WaypointData.CODEC, WaypointData[]::new)),
                    (obj, value) -> obj.waypoints = value != null ? value : new WaypointData[0],
                    obj -> obj.waypoints)
            .add()
            .build();

    private String playerUuid;
    private String playerName;
    /**
     * Starts empty, not null, so a new object can be counted, searched and appended to at once.
     */
    private WaypointData[] waypoints = new WaypointData[0];

    /**
     * Codec factory: uuid and name stay null until decoded.
     */
    public PlayerWaypointsData() {}

    public PlayerWaypointsData(@Nonnull String playerUuid, @Nonnull String playerName) {
        this.playerUuid = playerUuid;
        this.playerName = playerName;
    }

    @Nonnull
    public String getPlayerUuid() {
        return playerUuid;
    }

    @Nonnull
    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(@Nonnull String playerName) {
        this.playerName = playerName;
    }

    @Nonnull
    public List<WaypointData> getWaypoints() {
        // Returns a new modifiable list, so adding to or removing from it leaves this object's
        // array unchanged; the elements are the same WaypointData objects.
        return new ArrayList<>(Arrays.asList(waypoints));
    }

    @Nonnull
    public List<WaypointData> getPrivateWaypoints() {
        // Stream.toList gives an unmodifiable list.
        return Arrays.stream(waypoints)
                .filter(w -> !w.isShared())
                .toList();
    }

    @Nonnull
    public List<WaypointData> getSharedWaypoints() {
        return Arrays.stream(waypoints)
                .filter(WaypointData::isShared)
                .toList();
    }

    public void addWaypoint(@Nonnull WaypointData waypoint) {
        // Grows the array by one and puts the waypoint last. Duplicate ids and any count limit are
        // not checked here.
        WaypointData[] newArray = Arrays.copyOf(waypoints, waypoints.length + 1);
        newArray[waypoints.length] = waypoint;
        waypoints = newArray;
    }

    public boolean removeWaypoint(@Nonnull String waypointId) {
        // -1 means not found. Only the first waypoint with this id is removed, so duplicate ids
        // take repeated calls.
        int indexToRemove = -1;
        for (int i = 0; i < waypoints.length; i++) {
            if (waypoints[i].getId().equals(waypointId)) {
                indexToRemove = i;
                break;
            }
        }
        if (indexToRemove == -1) {
            return false;
        }
        // For length 4 and index 1, the first copy moves element 0 and the second moves elements 2
        // and 3 into slots 1 and 2, giving three elements in their original order.
        WaypointData[] newArray = new WaypointData[waypoints.length - 1];
        System.arraycopy(waypoints, 0, newArray, 0, indexToRemove);
        System.arraycopy(waypoints, indexToRemove + 1, newArray, indexToRemove, waypoints.length - indexToRemove - 1);
        waypoints = newArray;
        return true;
    }

    @Nullable
    public WaypointData getWaypoint(@Nonnull String waypointId) {
        return Arrays.stream(waypoints)
                .filter(w -> w.getId().equals(waypointId))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public WaypointData getWaypointByName(@Nonnull String name) {
        // 'Home' and 'home' match the same waypoint. If two names differ only by case, the earlier
        // one wins.
        return Arrays.stream(waypoints)
                .filter(w -> w.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }

    public int getWaypointCount() {
        return waypoints.length;
    }
}
