// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec: only what the mod calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** Reads and writes a value as entries of a map (a record's fields). */
public abstract class MapCodec<A> {

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);

    /** Adds the value's entries to the map; returns the new map. */
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, T map) {
                return self.decode(ops, map).map(to);
            }

            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T map) {
                return self.encode(from.apply(input), ops, map);
            }
        };
    }

    /** The codec of a whole map. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, ops.emptyMap());
            }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> self.decode(ops, input)).map(a -> Pair.of(a, input));
            }
        };
    }
}
