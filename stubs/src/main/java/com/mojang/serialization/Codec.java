// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.Codec: only what the mod calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Turns a value into a format's data (encode) and back (decode). */
public interface Codec<A> {

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    /** A codec from two functions: the stand-in's way to make the primitive and derived codecs. */
    static <A> Codec<A> of(Encode<A> encoder, Parse<A> decoder) {
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is ignored and the bare value is returned, whereas the library's
                // primitive codecs merge the value into the prefix through the ops.
                return encoder.encode(input, ops);
            }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // The whole input comes back as the leftover here, whereas the library's primitive
                // codecs give ops.empty() in that place.
                return decoder.parse(ops, input).map(a -> Pair.of(a, input));
            }
        };
    }

    interface Encode<A> {
        <T> DataResult<T> encode(A input, DynamicOps<T> ops);
    }

    interface Parse<A> {
        <T> DataResult<A> parse(DynamicOps<T> ops, T input);
    }

    Codec<Boolean> BOOL = of(new Encode<>() {
        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops) { return DataResult.success(ops.createBoolean(input)); }
    }, new Parse<>() {
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
    });

    Codec<Integer> INT = of(new Encode<>() {
        public <T> DataResult<T> encode(Integer input, DynamicOps<T> ops) { return DataResult.success(ops.createNumeric(input)); }
    }, new Parse<>() {
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
    });

    Codec<Long> LONG = of(new Encode<>() {
        public <T> DataResult<T> encode(Long input, DynamicOps<T> ops) { return DataResult.success(ops.createNumeric(input)); }
    }, new Parse<>() {
        public <T> DataResult<Long> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
    });

    Codec<Float> FLOAT = of(new Encode<>() {
        public <T> DataResult<T> encode(Float input, DynamicOps<T> ops) { return DataResult.success(ops.createNumeric(input)); }
    }, new Parse<>() {
        public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
    });

    Codec<String> STRING = of(new Encode<>() {
        public <T> DataResult<T> encode(String input, DynamicOps<T> ops) { return DataResult.success(ops.createString(input)); }
    }, new Parse<>() {
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
    });

    /** Ints from min to max, both included. */
    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max
                ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    /** Floats from min to max, both included. */
    static Codec<Float> floatRange(float min, float max) {
        Function<Float, DataResult<Float>> check = v -> v >= min && v <= max
                ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return FLOAT.flatXmap(check, check);
    }

    /**
     * A value written as a map of its kind's fields with this codec's key of its kind under typeKey (first), and read by
     * the codec that key names.
     */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends Codec<? extends E>> codec) {
        Codec<A> keys = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
                A kind = type.apply(input);
                DataResult<T> fields = ((Codec<E>) codec.apply(kind)).encodeStart(ops, input);
                return keys.encodeStart(ops, kind).flatMap(key -> ops.mergeToMap(ops.emptyMap(), ops.createString(typeKey), key))
                        .flatMap(map -> fields.flatMap(f -> ops.getMapValues(f).flatMap(entries -> {
                            DataResult<T> out = DataResult.success(map);
                            for (Pair<T, T> e : (Iterable<Pair<T, T>>) entries::iterator) {
                                out = out.flatMap(m -> ops.mergeToMap(m, e.getFirst(), e.getSecond()));
                            }
                            return out;
                        })));
            }

            public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
                T key = ops.getField(input, typeKey);
                if (key == null) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                return keys.parse(ops, key).flatMap(kind -> ((Codec<E>) codec.apply(kind)).parse(ops, input)).map(e -> Pair.of(e, input));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }

            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.of((S) s, p.getSecond())));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    // The first element that fails ends the encode with its error, whereas the
                    // library's list codec goes on and keeps a partial result.
                    if (!r.isSuccess()) return r;
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = self.parse(ops, t);
                        // As in encode, the first element that fails stops the decode, and no
                        // partial list is kept.
                        if (!r.isSuccess()) return DataResult.<Pair<List<A>, T>>error(() -> r.error().get().message());
                        out.add(r.result().get());
                    }
                    return DataResult.success(Pair.of(List.copyOf(out), input));
                });
            }
        };
    }

    /** The left codec is tried first, then the right one. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(f -> first.encode(f, ops, prefix), s -> second.encode(s, ops, prefix));
            }

            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<Either<F, S>, T>> left = first.decode(ops, input).map(p -> Pair.of(Either.left(p.getFirst()), p.getSecond()));
                if (left.isSuccess()) return left;
                DataResult<Pair<Either<F, S>, T>> right = second.decode(ops, input).map(p -> Pair.of(Either.right(p.getFirst()), p.getSecond()));
                if (right.isSuccess()) return right;
                return DataResult.error(() -> "Failed to parse either. First: " + left.error().get().message() + "; Second: " + right.error().get().message());
            }
        };
    }

    /** A map whose keys are written as strings (so the key codec must encode to a string). */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                T map = ops.emptyMap();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> k = keyCodec.encodeStart(ops, e.getKey());
                    DataResult<T> v = elementCodec.encodeStart(ops, e.getValue());
                    if (!k.isSuccess()) return k;
                    if (!v.isSuccess()) return v;
                    DataResult<T> merged = ops.mergeToMap(map, k.result().get(), v.result().get());
                    if (!merged.isSuccess()) return merged;
                    map = merged.result().get();
                }
                return DataResult.success(map);
            }

            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Pair<T, T> e : (Iterable<Pair<T, T>>) entries::iterator) {
                        DataResult<K> k = keyCodec.parse(ops, e.getFirst());
                        if (!k.isSuccess()) return DataResult.<Pair<Map<K, V>, T>>error(() -> k.error().get().message());
                        DataResult<V> v = elementCodec.parse(ops, e.getSecond());
                        if (!v.isSuccess()) return DataResult.<Pair<Map<K, V>, T>>error(() -> v.error().get().message());
                        out.put(k.result().get(), v.result().get());
                    }
                    // Map.copyOf has no set iteration order, so the read order kept by the
                    // LinkedHashMap is lost, unlike the library, whose decoded map keeps it.
                    return DataResult.success(Pair.of(Map.copyOf(out), input));
                });
            }
        };
    }

    /** A required field of a record. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                T value = ops.getField(map, name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + map);
                return self.parse(ops, value);
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T map) {
                return self.encodeStart(ops, input).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
            }
        };
    }

    /** An optional field: empty when missing, or when its value does not decode. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T map) {
                T value = ops.getField(map, name);
                if (value == null) return DataResult.success(Optional.empty());
                return DataResult.success(self.parse(ops, value).result());
            }

            public <T> DataResult<T> encode(Optional<A> input, DynamicOps<T> ops, T map) {
                if (input.isEmpty()) return DataResult.success(map);
                return self.encodeStart(ops, input.get()).flatMap(v -> ops.mergeToMap(map, ops.createString(name), v));
            }
        };
    }

    /** An optional field with a default; the default is not written out. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
