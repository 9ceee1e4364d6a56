package com.hypixel.hytale.protocol.packets.worldmap;

/**
 * Stand-in for the game server's API: the packet that changes a player's world map.
 */
public class UpdateWorldMap {

    /** Map chunks; unused here. */
    public Object[] chunks;
    /** Markers to add or replace. */
    public MapMarker[] addedMarkers;
    /** Ids of markers to remove. */
    public String[] removedMarkers;

    /**
     * Sets every field; each may be null.
     */
    public UpdateWorldMap(Object[] chunks, MapMarker[] addedMarkers, String[] removedMarkers) {
        this.chunks = chunks;
        this.addedMarkers = addedMarkers;
        this.removedMarkers = removedMarkers;
    }
}
