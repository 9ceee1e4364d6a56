package com.hypixel.hytale.protocol;

/**
 * Stand-in for the game server's API: a player's game mode.
 */
public enum GameMode {
    /** Survival-like play. */
    Adventure,
    /** Building. */
    Creative
}
