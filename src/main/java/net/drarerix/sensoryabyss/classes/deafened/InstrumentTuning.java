package net.drarerix.sensoryabyss.classes.deafened;

import net.drarerix.sensoryabyss.Config;

/**
 * Instrument tuning values: read from the common config once it is loaded,
 * with built-in defaults otherwise.
 */
public final class InstrumentTuning {

    /**
     * Tiers run from 0 to MAX_TIER, which must stay one less than the length of TIER_NAMES and of
     * each per-tier default array, since clampTier indexes them.
     */
    public static final int MAX_TIER = 2;

    private InstrumentTuning() {}

    public static final String[] TIER_NAMES = {"Crude", "Tuned", "Resonant"};
    /**
     * Sizes the slot arrays in InstrumentState, so spellSlots never returns more than this.
     */
    public static final int MAX_SLOTS = 5;

    /** Default mana pool cap per tier. */
    private static final int[] MANA_CAP = {100, 160, 240};

    private static final int[] SLOTS = {3, 4, 5};

    /** Default syllable words unlocked per tier. */
    private static final int[] WORDS_UNLOCKED = {5, 8, 11};

    /** Default listener power gained by choosing the affinity theme. */
    private static final double AFFINITY_BONUS = 0.2;

    /** Default potency lost per miss, and the potency floor. */
    private static final double MISS_PENALTY = 0.15;
    private static final double POTENCY_FLOOR = 0.4;

    /** Default perfect casts before a spell counts as known by heart. */
    private static final int BY_HEART_THRESHOLD = 25;

    /** Default seconds of cooldown per point of mana cost. */
    private static final double CD_FACTOR_SECONDS = 0.15;

    private static boolean loaded() {
        // Checked on every call, so values fall back to the defaults until the config loads and
        // follow the config after that.
        return Config.COMMON_SPEC.isLoaded();
    }

    public static int manaCap(int tier) {
        if (loaded()) {
            switch (clampTier(tier)) {
                case 0:
                    return Config.COMMON.deafenedManaCapCrude.get();
                case 1:
                    return Config.COMMON.deafenedManaCapTuned.get();
                // Default covers the top tier, since the tier is clamped before the switch.
                default:
                    return Config.COMMON.deafenedManaCapResonant.get();
            }
        }
        return MANA_CAP[clampTier(tier)];
    }

    /** Spell slots for the tier, never more than {@link #MAX_SLOTS}. */
    public static int spellSlots(int tier) {
        int slots;
        if (loaded()) {
            switch (clampTier(tier)) {
                case 0:
                    slots = Config.COMMON.deafenedSlotsCrude.get();
                    break;
                case 1:
                    slots = Config.COMMON.deafenedSlotsTuned.get();
                    break;
                default:
                    slots = Config.COMMON.deafenedSlotsResonant.get();
                    break;
            }
        } else {
            slots = SLOTS[clampTier(tier)];
        }
        // The config value may exceed storage and is capped here. No lower bound is applied.
        return Math.min(slots, MAX_SLOTS);
    }

    /** Syllable words unlocked at the tier. */
    public static int wordsUnlocked(int tier) {
        if (loaded()) {
            switch (clampTier(tier)) {
                case 0:
                    return Config.COMMON.deafenedWordsCrude.get();
                case 1:
                    return Config.COMMON.deafenedWordsTuned.get();
                default:
                    return Config.COMMON.deafenedWordsResonant.get();
            }
        }
        return WORDS_UNLOCKED[clampTier(tier)];
    }

    /** A specific word's gate: unlocked when its index is below the tier's word count. */
    public static boolean wordUnlocked(NoteGrammar.Glyph note, int tier) {
        // A negative index is never unlocked. With the default 5 words at tier 0, indices 0 to 4
        // pass.
        return note.unlockIndex >= 0 && note.unlockIndex < wordsUnlocked(tier);
    }

    /** Listener-power multiplier for a note's applied theme under a role. */
    public static float affinityMultiplier(InstrumentRole role, NoteGrammar.NoteTheme theme) {
        if (role != null && theme != null && role.affinity() == theme) {
            double bonus = loaded() ? Config.COMMON.deafenedAffinityBonus.get() : AFFINITY_BONUS;
            // With the default bonus of 0.2 this gives 1.2. A null role or theme, or a mismatch,
            // gives 1.0.
            return (float) (1.0 + bonus);
        }
        return 1.0F;
    }

    /** Composed potency: a fixed penalty per miss, floored. */
    public static float potency(int misses) {
        return potency(misses, false);
    }

    /**
     * Composed potency; with {@code sourNotes} each miss costs only half the
     * usual penalty.
     */
    public static float potency(int misses, boolean sourNotes) {
        double penalty = loaded() ? Config.COMMON.deafenedMissPenalty.get() : MISS_PENALTY;
        if (sourNotes) {
            penalty *= 0.5;
        }
        double floor = loaded() ? Config.COMMON.deafenedPotencyFloor.get() : POTENCY_FLOOR;
        // Negative misses count as zero. With the defaults, 2 misses give 0.7 and 5 misses (1 -
        // 0.75 = 0.25) are floored to 0.4. With sourNotes, 4 misses give 0.7.
        return (float) Math.max(floor, 1.0 - penalty * Math.max(0, misses));
    }

    /** Spell cooldown in ticks, proportional to the mana cost. */
    public static int cooldownTicks(int cost) {
        double factor = loaded() ? Config.COMMON.deafenedSpellCdFactorSeconds.get() : CD_FACTOR_SECONDS;
        // Seconds are converted at 20 ticks per second and rounded. A cost of 40 with the default
        // factor gives 40 × 0.15 × 20 = 120 ticks.
        return (int) Math.round(cost * factor * 20.0);
    }

    public static int byHeartThreshold() {
        return loaded() ? Config.COMMON.deafenedByHeartThreshold.get() : BY_HEART_THRESHOLD;
    }

    public static int performanceLoudness() {
        return loaded() ? Config.COMMON.deafenedPerformanceLoudness.get() : 75;
    }

    public static double passiveManaPerSecond() {
        return loaded() ? Config.COMMON.deafenedPassiveManaPerSecond.get() : 1.0;
    }

    public static int ambientManaBudgetPerSecond() {
        return loaded() ? Config.COMMON.deafenedAmbientManaBudget.get() : 4;
    }

    public static int minTicksPerNote() {
        return loaded() ? Config.COMMON.deafenedMinTicksPerNote.get() : 2;
    }

    public static int beatWindowTicks() {
        return loaded() ? Config.COMMON.deafenedBeatWindowTicks.get() : 5;
    }

    private static int clampTier(int tier) {
        return Math.max(0, Math.min(MAX_TIER, tier));
    }
}
