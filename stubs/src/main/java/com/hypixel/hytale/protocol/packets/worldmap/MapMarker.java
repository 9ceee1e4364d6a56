package com.hypixel.hytale.protocol.packets.worldmap;

import com.hypixel.hytale.protocol.Transform;

/**
 * Stand-in for the game server's API: a marker on the world map.
 */
public class MapMarker {

    /** Unique id. */
    public String id;
    /** Shown name. */
    public String name;
    /** Icon image. */
    public String markerImage;
    /** Where. */
    public Transform transform;
    /** Context menu, or null. */
    public ContextMenuItem[] contextMenuItems;

    /**
     * Sets every field.
     */
    public MapMarker(String id, String name, String markerImage, Transform transform, ContextMenuItem[] contextMenuItems) {
        this.id = id;
        this.name = name;
        this.markerImage = markerImage;
        this.transform = transform;
        this.contextMenuItems = contextMenuItems;
    }
}
