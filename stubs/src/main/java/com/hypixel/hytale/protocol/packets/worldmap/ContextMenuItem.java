package com.hypixel.hytale.protocol.packets.worldmap;

/**
 * Stand-in for the game server's API: an entry of a map marker's context menu; choosing it runs
 * the command as the player.
 */
public class ContextMenuItem {

    /** Shown text. */
    public String name;
    /** Command run, without the leading slash. */
    public String command;

    /**
     * @param name Shown text
     * @param command Command run
     */
    public ContextMenuItem(String name, String command) {
        this.name = name;
        this.command = command;
    }
}
