package com.hypixel.hytale.protocol.packets.setup;

/**
 * Stand-in for the game server's API: asks the client to fetch the common assets again.
 */
public class RequestCommonAssetsRebuild {
}
