package net.drarerix.sensoryabyss.classes.subclasses.taste;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Corpse Eater (Taste axis), shown as "Apex Predator".
 * Six body parts; mutations are earned through Trials, one live per part.
 * Tuning constants and the glut-band helpers live here.
 */
public class CorpseEaterSubclass extends AbstractSubclass {

    // ══════════════════════════════════════════════════════════════════
    //  BODY PARTS
    // ══════════════════════════════════════════════════════════════════

    public enum BodyPart {
        /**
         * The order of these constants matters. Each ordinal indexes PART_TIER_UNLOCK, so
         * reordering or inserting a part shifts which tier unlocks it. PART_COUNT must equal the
         * number of constants.
         */
        CLAWS, JAWS, HIDE, LEGS, GUT, SENSES
    }

    /** Subclass tier required to unlock each body part, indexed by
     *  BodyPart ordinal: CLAWS and JAWS open first, then HIDE/LEGS,
     *  then GUT/SENSES. */
    public static final int[] PART_TIER_UNLOCK =
            { 0, 0, 2, 2, 4, 4 };

    /** Number of body parts. */
    public static final int PART_COUNT = 6;

    // ══════════════════════════════════════════════════════════════════
    //  ADAPT CHARGES
    // ══════════════════════════════════════════════════════════════════

    public static final float ADAPT_CHARGE_COST = 100f;
    /**
     * Dealing damage fills Adapt at 1 per point and taking it fills at 2.5 per point. At a cost of
     * 100, one charge takes 100 damage dealt or 40 damage taken.
     */
    public static final float ADAPT_GAIN_PER_DMG_DEALT = 1f;
    public static final float ADAPT_GAIN_PER_DMG_TAKEN = 2.5f;
    /**
     * Charges cap at 2, or at 3 under the Rapid cap.
     */
    public static final int ADAPT_MAX_CHARGES = 2;
    public static final int ADAPT_MAX_CHARGES_RAPID = 3;

    /** Rapid Evolution surge duration (3 s). */
    public static final int RAPID_EVO_SURGE_TICKS = 60;

    // ══════════════════════════════════════════════════════════════════
    //  GLUT
    // ══════════════════════════════════════════════════════════════════

    public static final float GLUT_MAX = 100f;
    /**
     * The band floors must stay in descending order (75 > 40 > 15), because glutBand tests them
     * from the top down.
     */
    public static final float GLUT_GORGED_MIN = 75f;
    public static final float GLUT_FED_MIN = 40f;
    public static final float GLUT_HUNGRY_MIN = 15f;

    /** Passive drain: 27 min from full to 0. */
    public static final float GLUT_DRAIN_PER_TICK = 100f / (27f * 60f * 20f);
    /**
     * In combat the drain is multiplied by 1.35. That empties a full meter in about 20 minutes
     * instead of 27.
     */
    public static final float GLUT_DRAIN_COMBAT_MULT = 1.35f;

    /** Glut gained from feeding: per corpse, plus per point of potency;
     *  a new species adds a larger jump. */
    public static final float GLUT_FILL_CORPSE = 8f;
    /**
     * A corpse of potency 3 fills 8 + 3 × 2 = 14 glut.
     */
    public static final float GLUT_FILL_PER_POTENCY = 2f;
    /**
     * Adding 30 for a new species can cross a whole band at once. For example, 20 (Hungry) plus 30
     * gives 50 (Fed).
     */
    public static final float GLUT_NEW_SPECIES_BAND_JUMP = 30f;

    /** Glut gained from carrion items. */
    public static final float GLUT_FILL_CARRION_RAW = 3.2f;
    /**
     * Each iron carrion item fills 2.5 times as much as a raw one.
     */
    public static final float GLUT_FILL_CARRION_IRON = 8f;

    /** Whether the stack is one of the carrion items. */
    public static boolean  isCarrion(ItemStack s) {
        // Any one of the four items qualifies. The stack size is not checked.
        return s.m_150930_(Items.f_42583_) || s.m_150930_(Items.f_42591_)
                || s.m_150930_(Items.f_42675_) || s.m_150930_(Items.f_42529_);
    }

    /** Verb multiplier by GLUT band (Gorged/Fed/Hungry/Famished). */
    public static final float[] GLUT_VERB_MULT = { 1.25f, 1.0f, 0.8f, 0.6f };

    /** Adapt charge-gain multiplier by glut band — a well-fed body
     *  adapts faster, a starving one slower. */
    public static final float[] GLUT_ADAPT_MULT = { 1.5f, 1.0f, 0.75f, 0.5f };

    // ══════════════════════════════════════════════════════════════════
    //  RIVALS
    // ══════════════════════════════════════════════════════════════════

    /** Rival scan interval, sense range and the minimum max HP for a
     *  mob to count as a rival. */
    public static final int RIVAL_SCAN_INTERVAL_TICKS = 20;
    /**
     * The scan runs once per second (every 20 ticks) within 48 blocks.
     */
    public static final double RIVAL_SENSE_RANGE = 48.0;
    /**
     * A mob counts as a rival only if its max HP is at least 40, no matter what its current HP is.
     */
    public static final float RIVAL_MIN_MAX_HP = 40f;
    /** Feast multiplier against rivals. */
    public static final float RIVAL_FEAST_MULT = 2.0f;

    // ══════════════════════════════════════════════════════════════════
    //  POUNCE, HOOKED CLAWS, BLEED
    // ══════════════════════════════════════════════════════════════════

    public static final int  POUNCE_CD_TICKS = 180;
    public static final double POUNCE_RANGE = 8.0;
    /** Radius around the target checked for the isolation bonus. */
    public static final double POUNCE_ISOLATION_RADIUS = 8.0;
    /**
     * An isolated target takes +50%. Isolation is checked within 8 blocks of the target, not of
     * the player.
     */
    public static final float POUNCE_ISOLATED_BONUS = 0.5f;

    public static final int  HOOKED_CLAWS_CD_TICKS = 240;
    public static final double HOOKED_CLAWS_RANGE = 10.0;

    /** Bleed duration (8 s) and damage per second. */
    public static final int  BLEED_BASE_TICKS = 160;
    /**
     * A full bleed deals 160 ticks × 1 per second = 8 damage.
     */
    public static final float BLEED_DPS = 1.0f;

    // ══════════════════════════════════════════════════════════════════
    //  FEAST, LATCH, HUSK
    // ══════════════════════════════════════════════════════════════════

    public static final int  FEAST_CD_TICKS = 300;
    /** Feast executes targets below this fraction of max HP. */
    public static final float FEAST_EXECUTE_FRAC = 0.15f;
    /**
     * Feast heals 4 HP and adds 10 glut on each successful use.
     */
    public static final float FEAST_HEAL = 4f;
    public static final float FEAST_GLUT_FILL = 10f;

    public static final int  LATCH_CD_TICKS = 400;
    public static final int  LATCH_PIN_TICKS = 60;

    public static final int  HUSK_CD_TICKS = 500;
    public static final int  HUSK_DECOY_TICKS = 120;
    public static final double HUSK_DRAW_RADIUS = 12.0;

    // ══════════════════════════════════════════════════════════════════
    //  BRACE, LUNGE, SCRAMBLE, ACRID BILE
    // ══════════════════════════════════════════════════════════════════

    public static final int  BRACE_CD_TICKS = 200;
    public static final int  BRACE_WINDOW_TICKS = 10;

    public static final int  LUNGE_CD_TICKS = 160;
    public static final double LUNGE_DASH_DIST = 6.0;

    public static final int  SCRAMBLE_CD_TICKS = 300;
    public static final int  SCRAMBLE_CLIMB_TICKS = 60;
    /** Run Down: +30% speed. */
    public static final float RUN_DOWN_SPEED_MULT = 1.3f;

    public static final int  ACRID_BILE_CD_TICKS = 240;
    public static final double ACRID_BILE_RANGE = 24.0;

    // ══════════════════════════════════════════════════════════════════
    //  SECOND STOMACH, FRENZY
    // ══════════════════════════════════════════════════════════════════

    public static final int  SECOND_STOMACH_CD_TICKS = 600;
    public static final float SECOND_STOMACH_REGEN_HEARTS = 6f;

    /** Frenzy: attack speed per stack, capped at 5 stacks. */
    public static final int  FRENZY_MAX_STACKS = 5;
    /**
     * Five stacks give +30% attack speed (5 × 0.06). Each stack lasts 8 seconds (160 ticks).
     */
    public static final float FRENZY_ATKSPEED_PER_STACK = 0.06f;
    public static final int  FRENZY_STACK_TICKS = 160;

    // ══════════════════════════════════════════════════════════════════
    //  LURE, BELLOW, BLOOD SCENT
    // ══════════════════════════════════════════════════════════════════

    public static final int  LURE_CD_TICKS = 400;
    public static final double LURE_PULL_RADIUS = 14.0;
    public static final int  LURE_HOLD_TICKS = 100;

    public static final int  BELLOW_CD_TICKS = 500;
    public static final double BELLOW_RADIUS = 10.0;
    public static final int  BELLOW_COWER_TICKS = 80;
    /** Max HP up to which Bellow counts a mob as lesser. */
    public static final float BELLOW_LESSER_MAX_HP = 30f;

    /** Blood Scent: low-HP threshold and range. */
    public static final float BLOOD_SCENT_LOW_HP_FRAC = 0.35f;
    public static final double BLOOD_SCENT_RANGE = 32.0;

    // ══════════════════════════════════════════════════════════════════
    //  SUCCESSION
    // ══════════════════════════════════════════════════════════════════

    public static final int TRIAL_DEFAULT_TIME_TICKS = 6000; // 5 min

    /** Patient Hunter: trial time ×1.5. */
    public static final float PATIENT_HUNTER_TIME_MULT = 1.5f;

    /** Wide Palate: glut fill multiplier on repeat fills of a species. */
    public static final float WIDE_PALATE_REPEAT_FILL_MULT = 1.5f;

    /** Iron Focus: extended rival sense range. */
    public static final double IRON_FOCUS_RIVAL_RANGE = 72.0;
    /** Iron Focus: rival glut value. */
    public static final float IRON_FOCUS_RIVAL_GLUT = 25.0f;

    /** Dreadful Bellow. */
    public static final double DREADFUL_BELLOW_RADIUS = 16.0;
    /**
     * Dreadful Bellow raises the lesser-mob limit from 30 to 60 max HP and the radius from 10 to
     * 16 blocks.
     */
    public static final float DREADFUL_BELLOW_MAX_HP = 60f;

    /** Ascendant Form duration and cooldown. */
    public static final int ASCENDANT_TICKS = 240;
    /**
     * The cooldown is 240 seconds (4800 ticks) for a 12-second (240-tick) form.
     */
    public static final int ASCENDANT_CD_TICKS = 4800;
    /** Apex Hunger bonus duration (4 s). */
    public static final int APEX_HUNGER_BONUS_TICKS = 80;
    /** Perfect Predator: extension per kill (1 s). */
    public static final int PERFECT_PREDATOR_KILL_EXTEND_TICKS = 20;

    // ══════════════════════════════════════════════════════════════════

    public CorpseEaterSubclass() {
        super("corpse_eater", "Apex Predator", SenseType.TASTE);
    }

    @Override
    public void onTick(Player player) {
    }

    @Override
    public void onActivate(Player player) {
    }

    @Override
    public String getDescription() {
        return "Train your body into a predator's, one piece at a time. Six body parts, "
                        + "mutations earned through Trials, one live per part — the standby "
                        + "arsenal has an answer for everything; you choose what to wear into tonight's hunt.";
    }

    /** GLUT band for a 0–100 glut meter (0 = gorged … 3 = famished). */
    public static int glutBand(float glut) {
        // The floors are inclusive, so exactly 75 is Gorged. Glut above GLUT_MAX still gives band
        // 0. A negative or NaN value fails every test and gives band 3.
        if (glut >= GLUT_GORGED_MIN) return 0;
        if (glut >= GLUT_FED_MIN) return 1;
        if (glut >= GLUT_HUNGRY_MIN) return 2;
        return 3;
    }

    public static float glutVerbMult(float glut) {
        // The multiplier arrays must keep four entries in band order (Gorged, Fed, Hungry,
        // Famished), since the band is used directly as an index.
        return GLUT_VERB_MULT[glutBand(glut)];
    }

    public static float glutAdaptMult(float glut) {
        return GLUT_ADAPT_MULT[glutBand(glut)];
    }

    /** Stance ids run 0 (Stalker), 1 (Brute), 2 (Glutton); anything else is clamped into that range. */
    public static byte clampStance(byte stance) {
        return (byte) Math.max(0, Math.min(2, stance));
    }

    public static boolean isPartUnlocked(int subclassTier, int partIndex) {
        // An out-of-range index returns false instead of throwing. A negative tier unlocks
        // nothing, because every entry is at least 0.
        if (partIndex < 0 || partIndex >= PART_COUNT) return false;
        return subclassTier >= PART_TIER_UNLOCK[partIndex];
    }
}
