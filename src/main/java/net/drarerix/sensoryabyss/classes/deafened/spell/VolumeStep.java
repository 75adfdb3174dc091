package net.drarerix.sensoryabyss.classes.deafened.spell;

/**
 * The 9 voicings, grouped by {@link Range}; power rises within a range (1.0, 1.5, 2.2). The range
 * sets the hardest block a voicing can move, with {@link #RESONATE} moving anything that moves.
 *
 * <p>Each voicing carries an <b>unlock tier</b> ({@link #unlocked}): {@link #HUSH} is always open,
 * the first medium and loud voicings open with enough attuned conductors, the rest follow the
 * tuning-peg and resonant-marrow flags.
 */
public enum VolumeStep {
    HUSH    ("hush",    Range.SOFT,   1.0f, Unlock.START),
    WHISPER ("whisper", Range.SOFT,   1.5f, Unlock.TUNING_PEG),
    MURMUR  ("murmur",  Range.SOFT,   2.2f, Unlock.RESONANT_MARROW),
    CHANT   ("chant",   Range.MEDIUM, 1.0f, Unlock.ATTUNEMENT),
    CALL    ("call",    Range.MEDIUM, 1.5f, Unlock.TUNING_PEG),
    SUSTAIN ("sustain", Range.MEDIUM, 2.2f, Unlock.RESONANT_MARROW),
    BELT    ("belt",    Range.LOUD,   1.0f, Unlock.ATTUNEMENT),
    ANTHEM  ("anthem",  Range.LOUD,   1.5f, Unlock.TUNING_PEG),
    RESONATE("resonate",Range.LOUD,   2.2f, Unlock.RESONANT_MARROW);

    public enum Range {
        SOFT("soft", 1f), MEDIUM("medium", 3f), LOUD("loud", 6f);
        private final String id;
        private final float maxHardness;
        Range(String id, float maxHardness) { this.id = id; this.maxHardness = maxHardness; }
        public String id() { return id; }
        public float maxHardness() { return maxHardness; }
    }

    /** What a voicing needs to be open. */
    public enum Unlock { START, ATTUNEMENT, TUNING_PEG, RESONANT_MARROW }

    /** Threshold for {@link #knitsAt}: power × shade below this knits. */
    public static final float KNIT_BELOW = 0.9f;

    /** Attuned count needed to open the medium / loud voicing. */
    public static final int ATTUNED_FOR_MEDIUM = 6;
    public static final int ATTUNED_FOR_LOUD = 15;

    private final String id;
    private final Range range;
    private final float power;
    private final Unlock unlock;

    VolumeStep(String id, Range range, float power, Unlock unlock) { this.id = id; this.range = range; this.power = power; this.unlock = unlock; }

    public String id() { return id; }
    public Range range() { return range; }
    public Unlock unlock() { return unlock; }
    /** Raw potency. */
    public float power() { return power; }
    /** The largest block hardness this voicing can put into motion. */
    public float maxHardness() { return this == RESONATE ? Float.MAX_VALUE : range.maxHardness; }
    public boolean canMove(float blockHardness) {
        // A negative hardness is refused before the range cap is checked, so even RESONATE cannot
        // move it.
        if (blockHardness < 0f) return false; // bedrock never moves
        return blockHardness <= maxHardness();
    }

    /** Whether {@link #power} × the cell's shade falls below {@link #KNIT_BELOW}. */
    public boolean knitsAt(float shade) {
        // For example, WHISPER at shade 0.5 gives 0.75, which knits; HUSH at shade 0.9 gives
        // exactly 0.9, which does not.
        return power * shade < KNIT_BELOW;
    }

    /** The lowest-range voicing able to move something of this hardness. */
    public static VolumeStep lowestFor(float blockHardness) {
        // The result depends on declaration order (soft, then medium, then loud). Hardness up to 1
        // gives HUSH, up to 3 gives CHANT, up to 6 gives BELT, and anything harder gives RESONATE.
        // Negative hardness also falls through to RESONATE, even though nothing can move it.
        for (VolumeStep v : values()) if (v.canMove(blockHardness)) return v;
        return RESONATE;
    }

    public static VolumeStep byId(String id) {
        // A null or unknown id falls back to HUSH. A match can be on the lowercase id or on the
        // enum name, ignoring case.
        if (id == null) return HUSH;
        for (VolumeStep v : values())
            if (v.id.equalsIgnoreCase(id) || v.name().equalsIgnoreCase(id)) return v;
        return HUSH;
    }

    /** This range's 3 voicings in ascending power. */
    public static VolumeStep[] of(Range r) {
        // Each array is in ascending power, following the 1.0, 1.5, 2.2 steps.
        return switch (r) {
            case SOFT -> new VolumeStep[]{HUSH, WHISPER, MURMUR};
            case MEDIUM -> new VolumeStep[]{CHANT, CALL, SUSTAIN};
            case LOUD -> new VolumeStep[]{BELT, ANTHEM, RESONATE};
        };
    }

    /**
     * Whether this voicing is open. {@link #HUSH} is always open. The attunement tier opens with
     * enough attuned conductors (more for loud than medium); the peg and marrow tiers follow the
     * corresponding flags.
     */
    public boolean unlocked(int attunedConductors, boolean tuningPeg, boolean resonantMarrow) {
        return switch (unlock) {
            case START -> true;
            // Only CHANT and BELT use this tier, so any non-medium range here is loud and needs
            // 15.
            case ATTUNEMENT -> attunedConductors >= (range == Range.MEDIUM ? ATTUNED_FOR_MEDIUM : ATTUNED_FOR_LOUD);
            case TUNING_PEG -> tuningPeg;
            case RESONANT_MARROW -> resonantMarrow;
        };
    }

    /** The last voicing in declaration order that is open. */
    public static VolumeStep best(int attunedConductors, boolean tuningPeg, boolean resonantMarrow) {
        VolumeStep best = HUSH;
        // This picks the last open voicing in declaration order, not the strongest. With 20
        // attuned and no flags it gives BELT; a tuning peg alone gives ANTHEM.
        for (VolumeStep v : values()) if (v.unlocked(attunedConductors, tuningPeg, resonantMarrow)) best = v;
        return best;
    }

    /** Player-facing one-liner. */
    public String describe() {
        return switch (this) {
            case HUSH -> "barely voiced — loose ground only";
            case WHISPER -> "under the breath, but it carries";
            case MURMUR -> "low and continuous; soft matter gives quickly";
            case CHANT -> "an even working voice — wood, stone and ore answer";
            case CALL -> "pitched to carry across a room";
            case SUSTAIN -> "held open; common matter comes away fast";
            case BELT -> "full voice — the dense begins to answer";
            case ANTHEM -> "the whole body behind it";
            case RESONATE -> "loud, and it keeps bouncing — nothing is beyond it";
        };
    }
}
