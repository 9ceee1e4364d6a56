package com.hypixel.hytale.codec;

/**
 * Stand-in for the game server's API: context handed through encoding and decoding; empty here.
 */
public class ExtraInfo {
}
