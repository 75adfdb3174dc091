package net.drarerix.sensoryabyss.classes.deafened.pitch;

/**
 * <b>Octave coupling</b>: how the octave a note is struck in relates to the octave of the thing it
 * strikes ({@link PitchSpectrum#octaveOf}), and what that costs.
 */
public final class PitchCoupling {

    private PitchCoupling() {}

    // ── Coupling gradient ──────────────────────────────────────────────────────────────────────────
    /** Full effectiveness when played in the target's own octave. */
    public static final float IN_OCTAVE    = 1.00f;
    /** 1 octave off. */
    public static final float ONE_OCTAVE_OUT  = 0.55f;
    /** 2+ octaves off. */
    public static final float TWO_OCTAVES_OUT = 0.30f;

    /** Cost scale of a true {@link PitchSpectrum.Coupling#MATCH}. */
    public static final float TUNED_COST = 0.45f;
    /** Cost scale of everything short of a true match, and of an untuned target. */
    public static final float UNTUNED_COST = 1.00f;

    /**
     * The octave-closeness gradient: 100% in the target's own octave, less for each octave the note
     * sits off (by distance). An untuned target reads as fully effective.
     */
    public static float effectiveness(int playedPitch, int targetPitch) {
        // An untuned target is handled before octaveOf, so octaveOf never sees -1.
        if (targetPitch == PitchDerivation.UNTUNED) return IN_OCTAVE;
        // Only the octave gap matters. For example, octaves 0 and 2 give a delta of 2, which maps
        // to 0.30.
        int delta = Math.abs(PitchSpectrum.octaveOf(playedPitch) - PitchSpectrum.octaveOf(targetPitch));
        return switch (delta) {
            case 0 -> IN_OCTAVE;
            case 1 -> ONE_OCTAVE_OUT;
            default -> TWO_OCTAVES_OUT;
        };
    }

    /** Whether the note sits in the target's octave. An untuned target reads as in-octave. */
    public static boolean inOctave(int playedPitch, int targetPitch) {
        return targetPitch == PitchDerivation.UNTUNED
                || PitchSpectrum.octaveOf(playedPitch) == PitchSpectrum.octaveOf(targetPitch);
    }

    /**
     * The cost scale: {@link #TUNED_COST} on a true {@link PitchSpectrum.Coupling#MATCH},
     * {@link #UNTUNED_COST} otherwise, including for an untuned target.
     */
    public static float costScale(int payloadPitch, int targetPitch) {
        if (targetPitch == PitchDerivation.UNTUNED) return UNTUNED_COST;
        // Only a true MATCH gets the 0.45 scale; a BEAT pays the full 1.00.
        return PitchSpectrum.couple(payloadPitch, targetPitch)
                == PitchSpectrum.Coupling.MATCH ? TUNED_COST : UNTUNED_COST;
    }

    /** A thing is TUNED only on a true MATCH against a tuned target. */
    public static boolean tuned(int payloadPitch, int targetPitch) {
        return targetPitch != PitchDerivation.UNTUNED
                && PitchSpectrum.couple(payloadPitch, targetPitch) == PitchSpectrum.Coupling.MATCH;
    }

    /** Short wording for how a note sits against its target. */
    public static String describe(int played, int targetPitch) {
        if (targetPitch == PitchDerivation.UNTUNED) return "untuned";
        // The order matters: a matched note reports "in tune", even though it is also in its
        // octave.
        if (tuned(played, targetPitch)) return "in tune";
        return inOctave(played, targetPitch) ? "right octave" : "wrong octave";
    }
}
