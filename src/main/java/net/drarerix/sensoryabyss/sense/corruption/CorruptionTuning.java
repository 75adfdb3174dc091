/*
 * Holds the numbers and lookups for sense corruption. These are per-sense caps indexed by deepen
 * level, two curves that map a corruption value to a 0 to 1 intensity, and ceilings that the
 * handlers multiply by those intensities. There are also ebb timings, a per-tier cast gain,
 * two-way mappings between spell schools and senses, and a class-to-sense lookup. Everything is
 * static and the class cannot be instantiated.
 */
package net.drarerix.sensoryabyss.sense.corruption;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.util.Mth;

public final class CorruptionTuning {

    private CorruptionTuning() {}

    public static final float PER_SENSE_MAX = 150f;

    // ---- Deepening: per-sense cap by deepen level ----
    private static final float[] CAP_BY_DEEPEN = {25f, 60f, 100f, 150f};
    /**
     * Out-of-range levels are clamped to the array ends: -1 gives 25, and 7 gives 150, which
     * equals PER_SENSE_MAX.
     */
    public static float capFor(int deepenLevel) {
        return CAP_BY_DEEPEN[Mth.m_14045_(deepenLevel, 0, CAP_BY_DEEPEN.length - 1)];
    }
    public static final int MAX_DEEPEN_PICKS = 3;

    // ---- Positive potency curve (20..150 -> 0..1) ----
    public static final float PAYOFF_START = 20f;
    /**
     * Linear from 0 to PER_SENSE_MAX: 75 gives 0.5, and anything above 150 stays at 1.
     */
    public static float afflictionIntensity(float value) {   // 0..1 over the full range
        return Mth.m_14036_(value / PER_SENSE_MAX, 0f, 1f);
    }
    /**
     * Zero up to 20, then linear over the remaining 130, so 85 gives 0.5. Under a cap of 60 it
     * reaches at most 40 / 130, about 0.31, and a value of 52.5 is needed to reach
     * SMELL_GROWTH_AURA_MIN of 0.25.
     */
    public static float positiveIntensity(float value) {     // 0..1 only above PAYOFF_START
        return Mth.m_14036_((value - PAYOFF_START) / (PER_SENSE_MAX - PAYOFF_START), 0f, 1f);
    }

    // ---- Positive flavor ceilings (scaled by positiveIntensity) ----
    public static final float SCHOOL_DAMAGE_MAX_BONUS   = 0.35f;
    public static final float TASTE_SATURATION_LOSS_MAX = 0.60f;  // saturation loss multiplier
    /**
     * SensePositiveHandler heals damage × 0.10 × positive intensity, so 10 damage at full
     * intensity heals 1.
     */
    public static final float TASTE_LIFESTEAL_MAX       = 0.10f;  // * damage_dealt -> heal
    // ---- Touch caps ----
    public static final float TOUCH_FALL_DAMAGE_MAX     = 0.60f;
    public static final float TOUCH_PAIN_MUTE_MAX       = 0.85f;
    public static final float TOUCH_HP_LAG_HALFLIFE_MAX = 11f;
    public static final float TOUCH_KNOCKBACK_RESIST_MAX = 0.40f;
    public static final float SOUND_MUFFLE_MAX          = 0.75f;
    public static final float SOUND_QUIET_STEPS_MAX     = 0.45f;
    public static final float SIGHT_DESAT_MAX           = 0.80f;
    public static final float SIGHT_DARKNESS_RESIST_MAX = 0.50f;

    public static final float SMELL_SCENT_VAGUE_THRESHOLD = 0.10f;
    public static final float SMELL_SCENT_BLIND_THRESHOLD = 0.30f;
    public static final float SMELL_POISON_RESIST_MAX     = 0.50f;
    public static final float SMELL_GROWTH_AURA_MIN       = 0.25f;

    // ---- Corruption ebb ----
    public static final int EBB_IDLE_TICKS = 600;
    public static final float EBB_PER_SECOND = 0.02f;
    public static final float EBB_SAFE_MULT = 3.0f;

    // ---- Helpers ----
    public static float castGain(AbstractSpell.SpellTier tier) {
        // The switch has no default, so every SpellTier constant must be listed for it to compile.
        return switch (tier) {
            case TIER_1 -> 0.30f; case TIER_2 -> 0.80f; case TIER_3 -> 2.00f;
        };
    }

    public static SenseType senseFor(AbstractSpell.SpellSchool school) {
        return switch (school) {
            case SIGHT -> SenseType.SIGHT; case SOUND -> SenseType.SOUND;
            case SMELL -> SenseType.SMELL; case TOUCH -> SenseType.TOUCH; case TASTE -> SenseType.TASTE;
        };
    }

    /**
     * Inverse of senseFor: each school maps to the sense of the same name and back again.
     */
    public static AbstractSpell.SpellSchool schoolFor(SenseType sense) {
        return switch (sense) {
            case SIGHT -> AbstractSpell.SpellSchool.SIGHT; case SOUND -> AbstractSpell.SpellSchool.SOUND;
            case SMELL -> AbstractSpell.SpellSchool.SMELL; case TOUCH -> AbstractSpell.SpellSchool.TOUCH;
            case TASTE -> AbstractSpell.SpellSchool.TASTE;
        };
    }
    /** Null for none / eater. */
    public static SenseType classSense(IPlayerClassData.AfflictionClass cls) {
        // Checked first because switching on a null enum throws NullPointerException.
        if (cls == null) return null;
        return switch (cls) {
            case THE_BLINDED -> SenseType.SIGHT; case THE_DEAFENED -> SenseType.SOUND;
            case THE_ANOSMIAC -> SenseType.SMELL; case THE_NUMB -> SenseType.TOUCH;
            // The default branch sends every other class to null.
            case THE_UNFED -> SenseType.TASTE; default -> null;
        };
    }
}
