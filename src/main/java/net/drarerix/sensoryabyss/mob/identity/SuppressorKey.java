package net.drarerix.sensoryabyss.mob.identity;

import com.mojang.serialization.Codec;

import java.util.Locale;

/**
 * A {@link HorrorIdentity} suppressor key — one of a small fixed set of named
 * conditions that, when satisfied, suppress sanity modulation for a given
 * observer/identity push. Parsed case-insensitively from JSON; unknown names
 * fall back to {@link #SOULWAX_LIGHT}.
 *
 * @see HorrorIdentity
 */
public enum SuppressorKey {

    /** Soulwax fuel source within an in-game radius of the observer. */
    SOULWAX_LIGHT,

    /**
     * An owned, living tamed animal is within [PET_RADIUS] blocks of the
     * observer. Suppression is direct — no in-world light is required. If the
     * owned animal is absent or out of range, the gate drops immediately.
     */
    PET_PROXIMITY,

    /**
     * The observer has held their gaze on this specific horror mob for at
     * least [GAZE_SUSTAINED_DWELL_TICKS] dwell ticks. Needs a source mob;
     * without one this gate is never satisfied.
     */
    GAZE_SUSTAINED,

    /** Daytime with open sky above the observer. */
    DAYLIGHT,

    /** Observer has no cursed bindings. */
    UNCURSED;

    /**
     * Encode lowercases and decode uppercases with Locale.ROOT, so "pet_proximity" round-trips and
     * locale-specific case rules cannot break matching.
     */
    public static final Codec<SuppressorKey> CODEC = Codec.STRING.xmap(
            s -> {
                try {
                    return SuppressorKey.valueOf(s.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ex) {
                    // A typo does not fail the identity; it silently becomes SOULWAX_LIGHT, which
                    // changes which condition suppresses.
                    return SOULWAX_LIGHT;
                }
            },
            k -> k.name().toLowerCase(Locale.ROOT)
    );
}
