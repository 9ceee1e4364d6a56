package com.hypixel.hytale.codec.codecs.array;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.builder.BuilderCodec;

import org.bson.BsonArray;
import org.bson.BsonValue;

import java.util.function.IntFunction;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a codec of an array as a BSON array.
 *
 * @param <T> The element type
 */
public class ArrayCodec<T> implements Codec<T[]> {

    private final Codec<T> elementCodec;
    private final IntFunction<T[]> arrayConstructor;

    private ArrayCodec(@Nonnull Codec<T> elementCodec, @Nonnull IntFunction<T[]> arrayConstructor) {
        this.elementCodec = elementCodec;
        this.arrayConstructor = arrayConstructor;
    }

    /**
     * An array of objects, each encoded with the given codec.
     */
    @Nonnull
    public static <T> ArrayCodec<T> ofBuilderCodec(@Nonnull BuilderCodec<T> codec, @Nonnull IntFunction<T[]> arrayConstructor) {
        return new ArrayCodec<>(codec, arrayConstructor);
    }

    @Nonnull
    @Override
    public BsonValue encode(@Nonnull T[] value, @Nonnull ExtraInfo extraInfo) {
        BsonArray array = new BsonArray();
        for (T element : value) {
            array.add(elementCodec.encode(element, extraInfo));
        }
        return array;
    }

    @Nonnull
    @Override
    public T[] decode(@Nonnull BsonValue bson, @Nonnull ExtraInfo extraInfo) {
        return bson.asArray().stream()
                .map(element -> elementCodec.decode(element, extraInfo))
                .toArray(arrayConstructor);
    }
}
