/*
 * Decodes a colour given as a hex string (with an optional 0x, 0X or # prefix) or as a plain int
 * into an RGB int. Encoding always writes the plain int, so a hex string in the data comes back as
 * a number after a round trip.
 */
package net.drarerix.sensoryabyss.fuel;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * Parses a hex-string colour ({@code "0x3388CC"}, {@code "#3388CC"},
 * {@code "3388CC"}) or a bare int into an RGB int. Encodes back as an int.
 */
final class HexColorCodec {

    /**
     * Codec.either tries the string form first and falls back to an int, which passes through
     * unchanged.
     */
    static final Codec<Integer> CODEC =
            Codec.either(Codec.STRING, Codec.INT).flatXmap(
                    either -> either.map(
                            s -> {
                                String trimmed = s.trim();
                                if (trimmed.startsWith("0x") || trimmed.startsWith("0X")) {
                                    trimmed = trimmed.substring(2);
                                } else if (trimmed.startsWith("#")) {
                                    trimmed = trimmed.substring(1);
                                }
                                try {
                                    // For example "#3388CC" strips to "3388CC" and parses in base
                                    // 16 to 3377356.
                                    return DataResult.success(
                                            Integer.parseInt(trimmed, 16));
                                } catch (NumberFormatException e) {
                                    // Eight-digit values above 7FFFFFFF overflow an int in
                                    // parseInt and also end up here.
                                    return DataResult.error(
                                            () -> "Invalid hex color: " + s);
                                }
                            },
                            DataResult::success
                    ),
                    i -> DataResult.success(
                            Either.right(i))
            );

    private HexColorCodec() {}
}
