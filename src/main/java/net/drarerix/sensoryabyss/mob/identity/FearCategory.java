package net.drarerix.sensoryabyss.mob.identity;

import com.mojang.serialization.Codec;

/**
 * Fear taxonomy — which emotional terrain a horror lives in. Every
 * {@link HorrorIdentity} carries one or more of these.
 *
 * <p>The codec reads names case-insensitively; unknown names decode
 * as {@link #DREAD}.
 */
public enum FearCategory {
    DREAD,
    SHOCK,
    HELPLESSNESS,
    OVERWHELM,
    PREDATOR,
    BRUTE,
    INTIMATE;

    public static final Codec<FearCategory> CODEC = Codec.STRING.xmap(
            s -> {
                try {
                    // Locale.ROOT keeps case conversion independent of the server's default
                    // locale, so encode (lower case) and decode round-trip.
                    return FearCategory.valueOf(s.toUpperCase(java.util.Locale.ROOT));
                } catch (IllegalArgumentException e) {
                    // Decoding never fails: a misspelt name silently becomes DREAD.
                    return DREAD;
                }
            },
            c -> c.name().toLowerCase(java.util.Locale.ROOT)
    );
}
