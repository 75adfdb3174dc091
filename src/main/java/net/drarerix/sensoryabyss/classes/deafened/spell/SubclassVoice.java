package net.drarerix.sensoryabyss.classes.deafened.spell;

import net.drarerix.sensoryabyss.classes.deafened.score.Notation;

/**
 * Which subclass voice (if any) amends an action. A pure, passive scoring model: the helpers below
 * scale an action's power, window and vibration and answer the subclass conditionals. {@link #NONE}
 * (no dialect) leaves every multiplier at {@code 1.0} and refuses every conditional.
 *
 * <p>The {@code capstone} field is the capstone pick and {@code transcendence} the transcendence
 * pick, each a small int valued by the per-subclass constants below. DISSONANT and HARMONIC reuse
 * the same values, so a pick only counts together with its dialect.
 */
public record SubclassVoice(Dialect dialect, int capstone, int transcendence,
                            boolean flawlessSoFar, boolean critRolled, int alliesNear, boolean byHeart) {

    /** Which dialect the player speaks. */
    public enum Dialect { NONE, HARMONIC, DISSONANT }

    /** The silent default: no dialect, every scale neutral, every conditional refused. */
    public static final SubclassVoice NONE = new SubclassVoice(Dialect.NONE, -1, -1, true, false, 0, false);

    /** Killing Note (Dissonant capstone): a rolled crit multiplies the note's power. */
    public static final float KILLING_NOTE_CHANCE = 0.20f;
    public static final float KILLING_NOTE_MULT = 2.0f;

    /** Perfect Discord (Dissonant capstone): a flawless run so far scales the power up. */
    public static final float PERFECT_DISCORD_MULT = 1.3f;

    /** Vicious Refrain (Dissonant capstone). */
    public static final float VICIOUS_REFRAIN_MULT = 1.2f;

    /** Ruinous (Dissonant transcendence): a BEAT's power is scaled up. */
    public static final float RUINOUS_MULT = 1.75f;

    /** Cacophony (Dissonant transcendence): power per missed note, and its radius. */
    public static final float CACOPHONY_PER_MISS = 2.0f;
    public static final double CACOPHONY_RADIUS = 6.0;

    /** Virtuoso (Harmonic capstone): power scaled when the verb faces *other* creatures. */
    public static final float VIRTUOSO_MULT = 1.5f;

    /** Ensemble (Harmonic capstone): this much more power per ally near (capped). */
    public static final float ENSEMBLE_PER_ALLY = 0.15f;
    public static final int ENSEMBLE_MAX_ALLIES = 3;

    /** Reprise (Harmonic capstone): the share of power a reprise carries. */
    public static final float REPRISE_SHARE = 0.25f;

    /** Sustain (Harmonic transcendence): the window is doubled. */
    public static final float SUSTAIN_MULT = 2.0f;

    /** Perfect Pitch (Harmonic transcendence): vibration factor for a by-heart melody. */
    public static final float PERFECT_PITCH_VIB = 0.7f;

    /** Grand Finale (Harmonic transcendence): an encore fires every N completions. */
    public static final int GRAND_FINALE_EVERY = 5;

    // Per-subclass pick values — disjoint branches share the capstone/transcendence fields.
    public static final int DIS_KILLING_NOTE      = 0;
    public static final int DIS_PERFECT_DISCORD   = 1;
    public static final int DIS_VICIOUS_REFRAIN   = 2;
    public static final int HAR_VIRTUOSO          = 0;
    public static final int HAR_ENSEMBLE          = 1;
    public static final int HAR_REPRISE           = 2;
    public static final int DIS_CACOPHONY         = 0;
    public static final int DIS_DANSE_MACABRE     = 1;
    public static final int DIS_RUINOUS           = 2;
    public static final int HAR_GRAND_FINALE      = 0;
    public static final int HAR_PERFECT_PITCH     = 1;
    public static final int HAR_SUSTAIN           = 2;

    /**
     * Pick values overlap across dialects, so every check pairs the pick with its dialect; a NONE
     * voice or a pick of -1 matches nothing.
     */
    private boolean dis(int pick) { return dialect == Dialect.DISSONANT && capstone == pick; }
    private boolean har(int pick) { return dialect == Dialect.HARMONIC && capstone == pick; }
    private boolean disT(int pick) { return dialect == Dialect.DISSONANT && transcendence == pick; }
    private boolean harT(int pick) { return dialect == Dialect.HARMONIC && transcendence == pick; }

    /** Fused power multiplier for an action delivering {@code verb}; {@code gentle} as in {@link #facesOthers}. */
    public float notePower(Notation.Articulation verb, boolean gentle) {
        // Start neutral so a voice with no matching pick returns exactly 1.0.
        float m = 1f;
        // Scales multiply, and a capstone and a transcendence can both apply: a Dissonant Killing
        // Note voice with Ruinous on a crit BEAT gets 2.0 × 1.75 = 3.5.
        if (dis(DIS_KILLING_NOTE) && critRolled) m *= KILLING_NOTE_MULT;
        if (dis(DIS_PERFECT_DISCORD) && flawlessSoFar) m *= PERFECT_DISCORD_MULT;
        if (disT(DIS_RUINOUS) && verb == Notation.Articulation.BEAT) m *= RUINOUS_MULT;
        if (har(HAR_VIRTUOSO) && facesOthers(verb, gentle)) m *= VIRTUOSO_MULT;
        // Allies are clamped to 0..3, so Ensemble scales between 1.0 and 1.45; two allies give 1 +
        // 0.15 × 2 = 1.30.
        if (har(HAR_ENSEMBLE)) m *= 1f + ENSEMBLE_PER_ALLY * Math.min(ENSEMBLE_MAX_ALLIES, Math.max(0, alliesNear));
        return m;
    }

    /** Whether a verb faces other creatures: any gentle verb, or a DETUNE/CANCEL. */
    public static boolean facesOthers(Notation.Articulation verb, boolean gentle) {
        // A gentle verb faces others whatever its articulation.
        if (gentle) return true;
        return verb == Notation.Articulation.DETUNE || verb == Notation.Articulation.CANCEL;
    }

    /** Window scale (Sustain doubles it). */
    public float windowScale() { return harT(HAR_SUSTAIN) ? SUSTAIN_MULT : 1f; }

    /** Share of power a reprise carries (Reprise), or 0. */
    public float repriseShare() { return har(HAR_REPRISE) ? REPRISE_SHARE : 0f; }

    /** Whether an already-marked subject is amplified (Vicious Refrain). */
    public boolean amplifiesMarked() { return dis(DIS_VICIOUS_REFRAIN); }

    /** Vibration factor for a spectral melody (Perfect Pitch quiets a by-heart one), or 1. */
    public float vibrationScale() { return harT(HAR_PERFECT_PITCH) && byHeart ? PERFECT_PITCH_VIB : 1f; }

    /** Whether the bars can't be broken (Danse Macabre). */
    public boolean unbreakableBars() { return disT(DIS_DANSE_MACABRE); }

    /** Credit for a by-heart melody: Perfect Pitch gives 2, otherwise 1. */
    public int byHeartCredit() { return harT(HAR_PERFECT_PITCH) ? 2 : 1; }

    /** Whether Grand Finale fires an encore at this completed count. */
    public boolean encoreOn(int ticksHeld) {
        // The count must be positive because 0 % 5 is 0; encores fire at 5, 10, 15 and so on.
        return harT(HAR_GRAND_FINALE) && ticksHeld > 0 && ticksHeld % GRAND_FINALE_EVERY == 0;
    }

    /** Cacophony power per missed note, or 0. */
    public float cacophonyPerMiss() { return disT(DIS_CACOPHONY) ? CACOPHONY_PER_MISS : 0f; }

    /** A copy with run/form state refreshed (flawless so far, crit rolled, allies near, by heart). */
    public SubclassVoice with(boolean flawless, boolean crit, int allies, boolean byHeart) {
        // Dialect and picks carry over unchanged; only the per-action state is replaced.
        return new SubclassVoice(dialect, capstone, transcendence, flawless, crit, allies, byHeart);
    }

    /** Whether this voice changes nothing: no dialect, or no pick at all. */
    public boolean isSilent() { return dialect == Dialect.NONE || (capstone < 0 && transcendence < 0); }
}
