package net.drarerix.sensoryabyss.classes.deafened.pitch;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;

/**
 * The pitch axis: 3 octaves x 12 semitones = 36 absolute notes, 0-35, mid at 18. Values below mid
 * belong to the OFFENSE instrument, values at or above mid to UTILITY (see {@link #instrumentFor}).
 */
public final class PitchSpectrum {
    private PitchSpectrum() {}

    public static final int SEMITONES = 12;
    public static final int OCTAVES = 3;
    public static final int SPECTRUM = SEMITONES * OCTAVES;
    /**
     * MID is 18, so absolute 17 still belongs to OFFENSE and 18 is the first UTILITY note.
     */
    public static final int MID = SPECTRUM / 2;

    /** Largest distance (in semitones) at which a played note still MATCHes its target. */
    public static final int MATCH_TOLERANCE = 0;

    /** Largest distance at which a played note still BEATs against its target; beyond it is a miss. */
    public static final int BEAT_TOLERANCE = 1;

    private static final String[] NAMES =
            {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    /**
     * Indexed in step with NAMES: true exactly where the name carries a '#'.
     */
    private static final boolean[] ACCIDENTAL =
            {false, true, false, true, false, false, true, false, true, false, true, false};

    /** How a played note sits against a target on the pitch axis. */
    public enum Coupling { MATCH, BEAT, MISS }

    /**
     * Every accessor goes through clamp, so out-of-range input reads as an edge note. For example,
     * name(-5) gives "C0" and name(40) gives "B2".
     */
    public static int clamp(int absolute) {
        return absolute < 0 ? 0 : absolute >= SPECTRUM ? SPECTRUM - 1 : absolute;
    }

    public static int octaveOf(int absolute) {
        return clamp(absolute) / SEMITONES;
    }

    public static int degreeOf(int absolute) {
        return clamp(absolute) % SEMITONES;
    }

    public static int absolute(int octave, int degree) {
        return clamp(octave * SEMITONES + degree);
    }

    public static boolean isAccidental(int absolute) {
        return ACCIDENTAL[degreeOf(absolute)];
    }

    public static String name(int absolute) {
        int clamped = clamp(absolute);
        return NAMES[degreeOf(clamped)] + octaveOf(clamped);
    }

    /** Distance in semitones between two notes. */
    public static int distance(int played, int target) {
        // Both notes are clamped before subtracting, so two values past the top of the axis are
        // distance 0 and MATCH.
        return Math.abs(clamp(played) - clamp(target));
    }

    /**
     * Classifies how close a played note sits to a target, using the given tolerances
     * (negative tolerances count as zero).
     */
    public static Coupling couple(int played, int target, int matchTolerance, int beatTolerance) {
        int d = distance(played, target);
        // MATCH is tested first, so BEAT can only occur when beatTolerance exceeds matchTolerance.
        // With the defaults (0, 1), d=0 is MATCH, d=1 is BEAT and d≥2 is MISS.
        if (d <= Math.max(0, matchTolerance)) return Coupling.MATCH;
        if (d <= Math.max(0, beatTolerance)) return Coupling.BEAT;
        return Coupling.MISS;
    }

    public static Coupling couple(int played, int target) {
        return couple(played, target, MATCH_TOLERANCE, BEAT_TOLERANCE);
    }

    // ============================================================
    //  DEPRECATED REACH (tier × pitch): how far from mid an instrument of a given tier reaches.
    // ============================================================

    @Deprecated
    public static int reachHalfWidth(int tier) {
        // Tier is pinned to 0..2. Tier 0 reaches 6..30, tier 1 reaches 3..33, and tier 2 reaches
        // 0..36, clamped to 35, which is the whole axis.
        return switch (Math.max(0, Math.min(2, tier))) {
            case 0 -> 12;
            case 1 -> 15;
            default -> 18;
        };
    }

    @Deprecated
    public static int lowestReachable(int tier) {
        return clamp(MID - reachHalfWidth(tier));
    }

    @Deprecated
    public static int highestReachable(int tier) {
        return clamp(MID + reachHalfWidth(tier));
    }
    @Deprecated
    public static boolean canReach(int tier, int absolute) {
        int clamped = clamp(absolute);
        return clamped >= lowestReachable(tier) && clamped <= highestReachable(tier);
    }

    /** Whether an instrument of this role and tier reaches a value; a retired instrument reaches nothing. */
    @Deprecated
    public static boolean canReach(InstrumentRole role, int tier, int absolute) {
        // A null role is not refused; it falls through to the tier-only check.
        if (role != null && role.isRetired()) return false;
        return canReach(tier, absolute);
    }

    /** Which instrument a value belongs to (OFFENSE below mid, UTILITY from mid up). */
    public static InstrumentRole instrumentFor(int absolute) {
        return clamp(absolute) < MID ? InstrumentRole.OFFENSE : InstrumentRole.UTILITY;
    }
}
