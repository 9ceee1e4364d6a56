package com.hypixel.hytale.codec;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a codec bound to the key it is stored under.
 *
 * @param <T> The value's type
 */
public class KeyedCodec<T> {

    private final String key;
    private final Codec<T> codec;

    /**
     * @param key The document key
     * @param codec The value's codec
     */
    public KeyedCodec(@Nonnull String key, @Nonnull Codec<T> codec) {
        this.key = key;
        this.codec = codec;
    }

    /**
     * @return The document key
     */
    @Nonnull
    public String getKey() {
        return key;
    }

    /**
     * @return The value's codec
     */
    @Nonnull
    public Codec<T> getChildCodec() {
        return codec;
    }
}
