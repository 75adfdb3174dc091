// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DataResult: only what the mod calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value, or an error message. */
public final class DataResult<R> {
    private final R result;
    /**
     * A null error marks success, and an error holds no partial value here, unlike the library's
     * DataResult, which can carry one alongside its message.
     */
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.of(result) : Optional.empty();
    }

    public Optional<PartialResult<R>> error() {
        return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error));
    }

    public boolean isSuccess() {
        return error == null;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return error == null ? success(function.apply(result)) : error(error);
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> function) {
        return error == null ? (DataResult<T>) function.apply(result) : error(error);
    }

    /** The value; on an error, onError gets the message and a RuntimeException is thrown (no partial results here). */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return result;
        String message = error.get();
        onError.accept(message);
        throw new RuntimeException(message);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + result + "]" : "DataResult.Error['" + error.get() + "']";
    }

    public static final class PartialResult<R> {
        private final Supplier<String> message;

        PartialResult(Supplier<String> message) {
            this.message = message;
        }

        public String message() {
            return message.get();
        }
    }
}
