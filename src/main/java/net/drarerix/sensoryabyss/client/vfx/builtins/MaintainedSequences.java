package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.sequence.VfxSequence;
import net.drarerix.sensoryabyss.client.vfx.sequence.VfxSequences;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Form/ambient/end sequence configs for the long-running Touch, Taste, Smell
 * and Sound techniques.
 *
 * <p>Each technique gets one {@link VfxSequence}: a form effect with its
 * duration, an ambient effect with its interval, and an optional end effect
 * with its duration.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class MaintainedSequences {

    /**
     * Static registration holder; never instantiated.
     */
    private MaintainedSequences() {}

    /**
     * Arguments run: sequence id, form effect and duration, ambient effect and interval, end
     * effect and duration. An absent form or end is passed as null with 0. Touch ambients repeat
     * at interval 1. Taste armor and avatar repeat at 10 and Blood Pool at 1. Smell repeats at 2,
     * except Lure and Flora at 1. Sound repeats at 1. The Miasma Drift Zone reuses
     * SMELL_DRIFT_AMBIENT at the same interval as Miasma Drift, so its ambient matches the cast's,
     * but it has no form. Cocoon, Shell, Blood Armor and Harmonic Shield end on burst, shatter or
     * break effects rather than an END id. Form durations range from 8 to 14, and end durations
     * from 24 to 40, with Storm's 40 the longest. Changing a duration here changes only that
     * sequence's timing.
     */
    public static void register() {

        // ------------------------------------------------------------------
        // TOUCH AFFINITY
        // ------------------------------------------------------------------

        // Touch — Armor
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TOUCH_ARMOR_SEQ,
            VfxEffects.TOUCH_ARMOR_FORM,    12,
            VfxEffects.TOUCH_ARMOR_AMBIENT, 1,
            VfxEffects.TOUCH_ARMOR_END,     30));

        // Touch — Mimicry
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TOUCH_MIMICRY_SEQ,
            VfxEffects.TOUCH_MIMICRY_FORM,  10,
            VfxEffects.TOUCH_MIMICRY_AMBIENT, 1,
            VfxEffects.TOUCH_MIMICRY_END,   30));

        // Touch — Cocoon
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TOUCH_COCOON_SEQ,
            VfxEffects.TOUCH_COCOON_FORM,   12,
            VfxEffects.TOUCH_COCOON_AMBIENT, 1,
            VfxEffects.TOUCH_COCOON_BURST,  30));

        // Touch — Shell
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TOUCH_SHELL_SEQ,
            VfxEffects.TOUCH_SHELL_APPLY,   8,
            VfxEffects.TOUCH_SHELL_AMBIENT, 1,
            VfxEffects.TOUCH_SHATTER_SMALL, 24));

        // Touch — Ward
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TOUCH_WARD_SEQ,
            VfxEffects.TOUCH_WARD_PLANT,    10,
            VfxEffects.TOUCH_WARD_AMBIENT,  1,
            null, 0));                              // no release ceremony

        // Touch — Storm
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TOUCH_STORM_SEQ,
            VfxEffects.TOUCH_STORM_BEGIN,   14,
            VfxEffects.TOUCH_STORM_AMBIENT, 1,
            VfxEffects.TOUCH_STORM_END,     40));

        // ------------------------------------------------------------------
        // TASTE AFFINITY
        // ------------------------------------------------------------------

        // Taste — Blood Armor
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TASTE_ARMOR_SEQ,
            VfxEffects.TASTE_BLOOD_ARMOR,   12,
            VfxEffects.TASTE_ARMOR_AMBIENT, 10,
            VfxEffects.TASTE_ARMOR_SHATTER, 30));

        // Taste — Avatar
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TASTE_AVATAR_SEQ,
            VfxEffects.TASTE_AVATAR_FORM,   14,
            VfxEffects.TASTE_AVATAR_AMBIENT, 10,
            VfxEffects.TASTE_AVATAR_END,    30));

        // Taste — Blood Pool
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.TASTE_POOL_SEQ,
            VfxEffects.TASTE_BLOOD_POOL,    10,
            VfxEffects.TASTE_POOL_AMBIENT,  1,
            null, 0));                              // no release ceremony

        // ------------------------------------------------------------------
        // SMELL AFFINITY
        // ------------------------------------------------------------------

        // Smell — Herbal Mend
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SMELL_MEND_SEQ,
            VfxEffects.SMELL_HERBAL_MEND,   10,
            VfxEffects.SMELL_MEND_AMBIENT,  2,
            null, 0));                              // no release ceremony

        // Smell — Miasma Drift
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SMELL_DRIFT_SEQ,
            VfxEffects.SMELL_MIASMA_DRIFT,  12,
            VfxEffects.SMELL_DRIFT_AMBIENT, 2,
            null, 0));                              // no release ceremony

        // Smell — Miasma Drift Zone: ambient only.
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SMELL_DRIFT_ZONE_SEQ,
            null, 0,                                    // no form
            VfxEffects.SMELL_DRIFT_AMBIENT, 2,
            null, 0));                                  // no release ceremony

        // Smell — Apotheosis
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SMELL_APOTHEOSIS_SEQ,
            VfxEffects.SMELL_APOTHEOSIS,    14,
            VfxEffects.SMELL_APOTHEOSIS_AMBIENT, 2,
            VfxEffects.SMELL_APOTHEOSIS_END, 30));

        // Smell — Pheromone Lure
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SMELL_LURE_SEQ,
            VfxEffects.SMELL_PHEROMONE_LURE, 10,
            VfxEffects.SMELL_LURE_AMBIENT,  1,
            null, 0));                              // no release ceremony

        // Smell — Toxic Flora
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SMELL_FLORA_SEQ,
            VfxEffects.SMELL_TOXIC_FLORA,   12,
            VfxEffects.SMELL_FLORA_AMBIENT, 1,
            null, 0));                              // no release ceremony

        // ------------------------------------------------------------------
        // SOUND AFFINITY
        // ------------------------------------------------------------------

        // Sound — Mark: ambient only.
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SOUND_MARK_SEQ,
            null, 0,                                // no form
            VfxEffects.SOUND_MARK_AMBIENT,  1,
            null, 0));                              // no release ceremony

        // Sound — Barrier: ambient only.
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SOUND_BARRIER_SEQ,
            null, 0,                                // no form
            VfxEffects.SOUND_BARRIER_AMBIENT, 1,
            null, 0));                              // no release ceremony

        // Sound — Harmonic Shield
        VfxSequences.register(VfxSequence.maintained(
            VfxEffects.SOUND_SHIELD_SEQ,
            VfxEffects.SOUND_HARMONIC_SHIELD, 10,
            VfxEffects.SOUND_SHIELD_AMBIENT,  1,
            VfxEffects.SOUND_SHIELD_BREAK,    24));
    }
}
