/*
 * Global settings: a default icon name, flags for player and shared waypoints, a per-player
 * maximum and the list of server waypoints, each mapped by the codec to its own key. The field
 * initializers give a new config its defaults: Spawn.png, both flags true, a maximum of 10 and an
 * empty list. The server list is handled like the player list in PlayerWaypointsData: each add or
 * remove replaces the array, and lookups return the first match by exact id or by case-insensitive
 * name. This class only stores the flags and the maximum and checks none of them.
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
 * Configuration globale du mod de waypoints
 */
public class WaypointsConfig {

    /**
     * Each server waypoint uses WaypointData's codec. A null array decodes to an empty one, which
     * keeps serverWaypoints non-null for the methods below.
     */
    public static final BuilderCodec<WaypointsConfig> CODEC = BuilderCodec.builder(
                    WaypointsConfig.class, WaypointsConfig::new)
            .append(new KeyedCodec<>("DefaultIcon", Codec.STRING),
                    (obj, value) -> obj.defaultIcon = value,
                    obj -> obj.defaultIcon)
            .add()
            .append(new KeyedCodec<>("AllowPlayerWaypoints", Codec.BOOLEAN),
                    (obj, value) -> obj.allowPlayerWaypoints = value,
                    obj -> obj.allowPlayerWaypoints)
            .add()
            .append(new KeyedCodec<>("AllowSharedWaypoints", Codec.BOOLEAN),
                    (obj, value) -> obj.allowSharedWaypoints = value,
                    obj -> obj.allowSharedWaypoints)
            .add()
            .append(new KeyedCodec<>("MaxWaypointsPerPlayer", Codec.INTEGER),
                    (obj, value) -> obj.maxWaypointsPerPlayer = value,
                    obj -> obj.maxWaypointsPerPlayer)
            .add()
            .append(new KeyedCodec<>("ServerWaypoints", ArrayCodec.ofBuilderCodec(WaypointData.CODEC, WaypointData[]::new)),
                    (obj, value) -> obj.serverWaypoints = value != null ? value : new WaypointData[0],
                    obj -> obj.serverWaypoints)
            .add()
            .build();

    /**
     * Differs from WaypointData's Home.png default. Nothing in this class applies it to a
     * waypoint.
     */
    private String defaultIcon = "Spawn.png";
    private boolean allowPlayerWaypoints = true;
    private boolean allowSharedWaypoints = true;
    /**
     * No range check: the codec and the setter accept zero or negative values as given.
     */
    private int maxWaypointsPerPlayer = 10;
    private WaypointData[] serverWaypoints = new WaypointData[0];

    @Nonnull
    public String getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(@Nonnull String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public boolean isAllowPlayerWaypoints() {
        return allowPlayerWaypoints;
    }

    public void setAllowPlayerWaypoints(boolean allowPlayerWaypoints) {
        this.allowPlayerWaypoints = allowPlayerWaypoints;
    }

    public boolean isAllowSharedWaypoints() {
        return allowSharedWaypoints;
    }

    public void setAllowSharedWaypoints(boolean allowSharedWaypoints) {
        this.allowSharedWaypoints = allowSharedWaypoints;
    }

    public int getMaxWaypointsPerPlayer() {
        return maxWaypointsPerPlayer;
    }

    public void setMaxWaypointsPerPlayer(int maxWaypointsPerPlayer) {
        this.maxWaypointsPerPlayer = maxWaypointsPerPlayer;
    }

    @Nonnull
    public List<WaypointData> getServerWaypoints() {
        // Modifiable copy; changes to the list do not reach the stored array.
        return new ArrayList<>(Arrays.asList(serverWaypoints));
    }

    public void addServerWaypoint(@Nonnull WaypointData waypoint) {
        // Appends last with no check on duplicate ids or names, and maxWaypointsPerPlayer is not
        // consulted.
        WaypointData[] newArray = Arrays.copyOf(serverWaypoints, serverWaypoints.length + 1);
        newArray[serverWaypoints.length] = waypoint;
        serverWaypoints = newArray;
    }

    public boolean removeServerWaypoint(@Nonnull String waypointId) {
        // Removes only the first match. For example, ids [a, b, c] with 'b' give [a, c]; an
        // unknown id returns false and leaves the array unchanged.
        int indexToRemove = -1;
        for (int i = 0; i < serverWaypoints.length; i++) {
            if (serverWaypoints[i].getId().equals(waypointId)) {
                indexToRemove = i;
                break;
            }
        }
        if (indexToRemove == -1) {
            return false;
        }
        WaypointData[] newArray = new WaypointData[serverWaypoints.length - 1];
        System.arraycopy(serverWaypoints, 0, newArray, 0, indexToRemove);
        System.arraycopy(serverWaypoints, indexToRemove + 1, newArray, indexToRemove, serverWaypoints.length - indexToRemove - 1);
        serverWaypoints = newArray;
        return true;
    }

    /**
     * Case-insensitive first match in insertion order, so of two server waypoints whose names
     * differ only by case, the second can't be found by name.
     */
    @Nullable
    public WaypointData getServerWaypointByName(@Nonnull String name) {
        return Arrays.stream(serverWaypoints)
                .filter(w -> w.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }

    /**
     * Exact, case-sensitive id match; null when no waypoint has the id.
     */
    @Nullable
    public WaypointData getServerWaypoint(@Nonnull String waypointId) {
        return Arrays.stream(serverWaypoints)
                .filter(w -> w.getId().equals(waypointId))
                .findFirst()
                .orElse(null);
    }
}
