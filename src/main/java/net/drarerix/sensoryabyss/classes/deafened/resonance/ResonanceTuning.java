package net.drarerix.sensoryabyss.classes.deafened.resonance;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;

/**
 * Live accessor for the tunable resonance values.
 *
 * <p>Values resolve from the common config; while it is not loaded yet,
 * {@link #loaded()} returns false and the built-in defaults are used.
 */
public final class ResonanceTuning {

    private ResonanceTuning() {}

    /**
     * Catches Throwable so that any failure reaching the config reads as not loaded and the
     * defaults apply.
     */
    private static boolean loaded() {
        try {
            return Config.COMMON_SPEC.isLoaded();
        } catch (Throwable ignored) {
            return false;
        }
    }

    // ── field ─────────────────────────────────────────────────────────────

    public static float fieldRadius() {
        // The casts assume double-valued config entries here and integer entries for the tick, ray
        // and unlock values.
        return loaded() ? Config.COMMON.resonanceFieldRadius.get().floatValue() : 10f;
    }

    public static float fieldSaturationWeight() {
        return loaded() ? Config.COMMON.resonanceFieldSaturation.get().floatValue() : 14f;
    }

    public static float fieldFloor() {
        return loaded() ? Config.COMMON.resonanceFieldFloor.get().floatValue() : 0.55f;
    }

    public static float fieldCeiling() {
        return loaded() ? Config.COMMON.resonanceFieldCeiling.get().floatValue() : 1.45f;
    }

    public static float ceilingPerAttunement() {
        return loaded() ? Config.COMMON.resonanceCeilingPerAttunement.get().floatValue() : 0.06f;
    }

    public static float bandFieldWeight(int band) {
        // Out-of-range bands are clamped, and the weight doubles per band: 1, 2, 4.
        return switch (clamp(band, 1, 3)) {
            case 1 -> 1f;
            case 2 -> 2f;
            default -> 4f;
        };
    }

    public static float bodyDecayPerTick() {
        // Fixed and not read from config.
        return 2.0f;
    }

    /** The enclosure recovery rate, as given by {@link RoomNoise#recoveryRate}. */
    public static float recoveryRateFor(float isolation) {
        return RoomNoise.recoveryRate(isolation);
    }

    // ── listen ────────────────────────────────────────────────────────────

    public static float listenBoost() {
        return loaded() ? Config.COMMON.resonanceListenBoost.get().floatValue() : 1.25f;
    }

    public static int listenTicks() {
        return loaded() ? Config.COMMON.resonanceListenTicks.get().intValue() : 200;
    }

    // ── attunement ────────────────────────────────────────────────────────

    /** Highest attunement level. */
    public static final int MAX_ATTUNEMENT = 6;

    /** Attunement progress earned per note. */
    public static final float ATTUNE_PER_NOTE = 0.6f;

    /** Attunement level needed to hear a band (1-3). */
    public static int bandUnlockLevel(int band) {
        return switch (clamp(band, 1, 3)) {
            // Band 1 needs no attunement and is not configurable.
            case 1 -> 0;
            case 2 -> loaded() ? Config.COMMON.resonanceBand2Unlock.get().intValue() : 2;
            default -> loaded() ? Config.COMMON.resonanceBand3Unlock.get().intValue() : 4;
        };
    }

    /**
     * Progress needed to go from {@code currentLevel} to the next attunement level:
     * base notes times {@link #ATTUNE_PER_NOTE}, growing geometrically per level.
     */
    public static float attunementThreshold(int currentLevel) {
        float notes = loaded() ? Config.COMMON.resonanceAttunementBase.get().floatValue() : 30f;
        double growth = loaded() ? Config.COMMON.resonanceAttunementGrowth.get().doubleValue() : 1.7;
        // The level is clamped to 0..6. With defaults, level 0 needs 30 × 0.6 = 18, level 1 needs
        // 30.6, and level 5 needs about 255.6.
        return (float) (notes * ATTUNE_PER_NOTE * Math.pow(growth, clamp(currentLevel, 0, MAX_ATTUNEMENT)));
    }

    /**
     * Equivalent notes to fill attunement level {@code currentLevel}.
     */
    public static float attunementNotesFor(int currentLevel) {
        // Undoes the per-note factor, so with defaults level 0 needs 30 notes.
        return attunementThreshold(currentLevel) / ATTUNE_PER_NOTE;
    }

    public static float attunementPerCost() {
        return loaded() ? Config.COMMON.resonanceAttunePerCost.get().floatValue() : 1f;
    }

    /** Per-type attunement rate; 1 for a null type. */
    public static float attunementRate(ResonanceType type) {
        if (type == null) return 1f;
        return loaded() ? (switch (type) {
            case HEAVY -> Config.COMMON.resonanceRateHeavy.get().floatValue();
            case ORGANIC -> Config.COMMON.resonanceRateOrganic.get().floatValue();
            case JAGGED -> Config.COMMON.resonanceRateJagged.get().floatValue();
        }) : switch (type) {
            case HEAVY -> 0.87f;
            case ORGANIC -> 0.58f;
            case JAGGED -> 1.55f;
        };
    }

    /** Notes to fill a level given the type's rate ({@link #attunementRate}). */
    public static float attunementNotesFor(ResonanceType type, int currentLevel) {
        float rate = attunementRate(type);
        // A zero or negative rate can never fill a level, so Float.MAX_VALUE stands in for an
        // unbounded count.
        if (rate <= 0f) return Float.MAX_VALUE;
        // With defaults, HEAVY at level 0 needs 18 / (0.6 × 0.87) ≈ 34.5 notes.
        return attunementThreshold(currentLevel) / (ATTUNE_PER_NOTE * rate);
    }

    // ── practice ──────────────────────────────────────────────────────────

    /** 0..MAX_PRACTICE, per instrument role. */
    public static final int MAX_PRACTICE = 6;

    /** Practice progress earned per note. */
    public static final float PRACTICE_PER_NOTE = 0.25f;

    /**
     * Progress needed to go from {@code currentLevel} to the next practice level.
     */
    public static float practiceThreshold(int currentLevel) {
        float notes = loaded() ? Config.COMMON.resonancePracticeBase.get().floatValue() : 25f;
        double growth = loaded() ? Config.COMMON.resonancePracticeGrowth.get().doubleValue() : 1.6;
        // With defaults, level 0 needs 25 × 0.25 = 6.25, and level 1 needs 10.
        return (float) (notes * PRACTICE_PER_NOTE * Math.pow(growth, clamp(currentLevel, 0, MAX_PRACTICE)));
    }

    /**
     * Equivalent played notes to fill practice level {@code currentLevel}.
     */
    public static float practiceNotesFor(int currentLevel) {
        return practiceThreshold(currentLevel) / PRACTICE_PER_NOTE;
    }

    // ── pulse ─────────────────────────────────────────────────────────────

    public static int pulseCooldownTicks() {
        return loaded() ? Config.COMMON.resonancePulseCooldown.get().intValue() : 20;
    }

    /** Cone reach (blocks) for an instrument tier (0-2). */
    public static float pulseRange(InstrumentRole role, int tier) {
        // A null role uses OFFENSE values, and tier is clamped to 0..2. For example, UTILITY at
        // tier 2 reaches 16 + 4 = 20 blocks.
        float base = switch (role == null ? InstrumentRole.OFFENSE : role) {
            case OFFENSE -> 7f;
            case DEFENSE -> 11f;
            case UTILITY -> 16f;
        };
        return base + 2f * clamp(tier, 0, 2);
    }

    /** Cone half-angle in degrees for the role. */
    public static float pulseHalfAngle(InstrumentRole role) {
        return switch (role == null ? InstrumentRole.OFFENSE : role) {
            // The roles trade width for reach: OFFENSE is widest and shortest, UTILITY narrowest
            // and longest.
            case OFFENSE -> 85f;
            case DEFENSE -> 50f;
            case UTILITY -> 28f;
        };
    }

    public static int pulseRays() {
        return loaded() ? Config.COMMON.resonancePulseRays.get().intValue() : 24;
    }

    public static int pulseLoudness() {
        return loaded() ? Config.COMMON.resonancePulseLoudness.get().intValue() : 55;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
