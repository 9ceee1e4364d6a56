package com.hypixel.hytale.codec;

import org.bson.BsonBoolean;
import org.bson.BsonDouble;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.BsonValue;

import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: turns a value into BSON and back.
 *
 * @param <T> The value's type
 */
public interface Codec<T> {

    /** Text. */
    Codec<String> STRING = of(BsonString::new, bson -> bson.asString().getValue());

    /** Decimal numbers; a whole number typed by hand decodes as well. */
    Codec<Double> DOUBLE = of(BsonDouble::new, bson -> bson.asNumber().doubleValue());

    /** true or false. */
    Codec<Boolean> BOOLEAN = of(BsonBoolean::valueOf, bson -> bson.asBoolean().getValue());

    /** Whole numbers. */
    Codec<Integer> INTEGER = of(BsonInt32::new, bson -> bson.asNumber().intValue());

    /**
     * Encodes a value.
     */
    @Nonnull
    BsonValue encode(@Nonnull T value, @Nonnull ExtraInfo extraInfo);

    /**
     * Decodes a value.
     */
    @Nonnull
    T decode(@Nonnull BsonValue bson, @Nonnull ExtraInfo extraInfo);

    /**
     * Makes a codec of two functions.
     */
    @Nonnull
    static <T> Codec<T> of(@Nonnull Function<T, BsonValue> encoder, @Nonnull Function<BsonValue, T> decoder) {
        return new Codec<>() {
            @Nonnull
            @Override
            public BsonValue encode(@Nonnull T value, @Nonnull ExtraInfo extraInfo) {
                return encoder.apply(value);
            }

            @Nonnull
            @Override
            public T decode(@Nonnull BsonValue bson, @Nonnull ExtraInfo extraInfo) {
                return decoder.apply(bson);
            }
        };
    }
}
