package net.drarerix.sensoryabyss.classes.deafened.hearing;

/**
 * A coarse frequency band for sounds, inferred from the sound ID by substring. Approximate on
 * purpose; this is a feel, not an analyser.
 */
public enum SoundBand {
    /** Footsteps, falls, impacts and bass notes. */
    LOW(1.0f, 0.62f),
    /** Most of the world — the unremarkable middle register. */
    MID(0.45f, 0.55f),
    /** Ringing, hissing, crystalline accents. */
    TREBLE(0.06f, 0.50f);

    private final float gain;
    private final float pitch;

    SoundBand(float gain, float pitch) {
        this.gain = gain;
        this.pitch = pitch;
    }

    /** Gain for this band. */
    public float gain() { return gain; }

    /** Pitch for this band. */
    public float pitch() { return pitch; }

    /**
     * Bands a sound ID by substring. Order matters: the first matching family wins, so low markers
     * are checked before treble ones (a "glass footstep" still thumps). No ID, or no match, is MID.
     */
    public static SoundBand of(String path) {
        if (path == null || path.isEmpty()) return MID;
        // Low markers come first, so "block.glass.step" is LOW despite "glass", and
        // "block.note_block.bass" is LOW despite "note".
        for (String s : LOW_FIRST_MARKERS) if (path.contains(s)) return LOW;
        for (String s : TREBLE_MARKERS)    if (path.contains(s)) return TREBLE;
        // Impact markers come after treble, so "block.glass.break" is TREBLE despite "break".
        for (String s : IMPACT_MARKERS)    if (path.contains(s)) return LOW;
        return MID;
    }

    // Ordered judge: earliest family to contain a marker wins.
    public static final String[] LOW_FIRST_MARKERS = {
            "step", "fall", "land", "gallop", "basedrum", "bass", "didgeridoo",
    };
    public static final String[] TREBLE_MARKERS = {
            "glass", "amethyst", "bell", "chime", "note", "wings", "flap", "fire", "hiss", "pickup",
            "experience", "orb", "level", "brew", "fizz", "chirp", "sizzle", "drip", "beacon", "portal",
            "enchant", "bat", "parrot", "spider", "silverfish", "powder_snow",
    };
    public static final String[] IMPACT_MARKERS = {
            "explo", "thunder", "door", "anvil", "hit", "break", "place", "dig", "attack", "hurt",
            "death", "stomp", "close", "open", "deploy", "crash",
    };
}
