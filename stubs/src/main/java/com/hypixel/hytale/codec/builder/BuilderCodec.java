package com.hypixel.hytale.codec.builder;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.ExtraInfo;
import com.hypixel.hytale.codec.KeyedCodec;

import org.bson.BsonDocument;
import org.bson.BsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

/**
 * Stand-in for the game server's API: a codec of an object as a document, one key per field.
 * A null field is left out; an absent or null key leaves the field's default.
 *
 * @param <T> The object's type
 */
public class BuilderCodec<T> implements Codec<T> {

    private final Supplier<T> constructor;
    private final List<Field<T, ?>> fields;

    private BuilderCodec(@Nonnull Supplier<T> constructor, @Nonnull List<Field<T, ?>> fields) {
        this.constructor = constructor;
        this.fields = List.copyOf(fields);
    }

    /**
     * Starts a codec of the given type.
     */
    @Nonnull
    public static <T> Builder<T> builder(@Nonnull Class<T> type, @Nonnull Supplier<T> constructor) {
        return new Builder<>(constructor);
    }

    @Nonnull
    @Override
    public BsonDocument encode(@Nonnull T value, @Nonnull ExtraInfo extraInfo) {
        BsonDocument document = new BsonDocument();
        for (Field<T, ?> field : fields) {
            field.encodeInto(value, document, extraInfo);
        }
        return document;
    }

    @Nonnull
    @Override
    public T decode(@Nonnull BsonValue bson, @Nonnull ExtraInfo extraInfo) {
        T value = constructor.get();
        for (Field<T, ?> field : fields) {
            field.decodeFrom(bson.asDocument(), value, extraInfo);
        }
        return value;
    }

    private record Field<T, F>(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {

        void encodeInto(T value, BsonDocument document, ExtraInfo extraInfo) {
            F fieldValue = getter.apply(value);
            if (fieldValue != null) {
                document.put(codec.getKey(), codec.getChildCodec().encode(fieldValue, extraInfo));
            }
        }

        void decodeFrom(BsonDocument document, T value, ExtraInfo extraInfo) {
            BsonValue bson = document.get(codec.getKey());
            if (bson != null && !bson.isNull()) {
                setter.accept(value, codec.getChildCodec().decode(bson, extraInfo));
            }
        }
    }

    /**
     * Collects the fields of a codec.
     *
     * @param <T> The object's type
     */
    public static class Builder<T> {

        private final Supplier<T> constructor;
        private final List<Field<T, ?>> fields = new ArrayList<>();

        private Builder(@Nonnull Supplier<T> constructor) {
            this.constructor = constructor;
        }

        /**
         * Starts a field; add() ends it.
         */
        @Nonnull
        public <F> FieldBuilder<T> append(@Nonnull KeyedCodec<F> codec, @Nonnull BiConsumer<T, F> setter,
                                          @Nonnull Function<T, F> getter) {
            return new FieldBuilder<>(this, new Field<>(codec, setter, getter));
        }

        /**
         * Adds a field.
         */
        @Nonnull
        public <F> Builder<T> addField(@Nonnull KeyedCodec<F> codec, @Nonnull BiConsumer<T, F> setter,
                                       @Nonnull Function<T, F> getter) {
            return append(codec, setter, getter).add();
        }

        /**
         * @return The codec of the fields added so far
         */
        @Nonnull
        public BuilderCodec<T> build() {
            return new BuilderCodec<>(constructor, fields);
        }
    }

    /**
     * A field started by append.
     *
     * @param <T> The object's type
     */
    public static class FieldBuilder<T> {

        private final Builder<T> builder;
        private final Field<T, ?> field;

        private FieldBuilder(@Nonnull Builder<T> builder, @Nonnull Field<T, ?> field) {
            this.builder = builder;
            this.field = field;
        }

        /**
         * Adds the field and returns to the builder.
         */
        @Nonnull
        public Builder<T> add() {
            builder.fields.add(field);
            return builder;
        }
    }
}
