package net.drarerix.sensoryabyss.classes.subclasses.taste;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Necromancer (Taste axis).
 *
 * "You don't eat — you feed the dead." Build minions from essences,
 * seal them into your vial, and raise them with chalk and your own
 * blood. Tuning constants and the blood-cost and graft-slot helpers
 * live here.
 */
public class NecromancerSubclass extends AbstractSubclass {

    // ── Vial (the fuel system) ──
    public static final int  VIAL_REPLENISH_TICKS = 6000; // 5 min
    public static final int  TWIN_VIAL_COUNT = 2;

    // ── Conjuring economy ──
    public static final float MINION_STAT_COEFFICIENT = 0.6f;
    /** Graft slots indexed by subclass tier. */
    public static final int[] GRAFT_SLOTS_BY_TIER = { 1, 1, 2, 2, 3, 3, 3 };
    /**
     * This cap is applied before the Deep Circle bonus, so the most slots possible is 4.
     */
    public static final int   MAX_GRAFTS = 3;
    /** Deep Circle: +1 graft slot. */
    public static final int   DEEP_CIRCLE_BONUS_SLOT = 1;

    // ── Grafts ──
    public static final float GRAFT_BONUS_FRAC = 0.25f;
    public static final float GRAFT_HP_SPEED_DRAWBACK = 0.15f;
    public static final float GRAFT_SPEED_HP_DRAWBACK = 0.15f;
    public static final float GRAFT_ARMOR_ATKSPD_DRAWBACK = 0.20f;
    public static final float GRAFT_DMG_TAKEN_DRAWBACK = 0.20f;

    // ── Fuel stability ──
    public static final float FUEL_TOLERANCE_FULL = 0.25f;
    /**
     * Unstable tolerance (0.12) is about half of full tolerance (0.25). Steady Hand multiplies
     * tolerance by 1.5; for example, full tolerance becomes 0.375.
     */
    public static final float FUEL_TOLERANCE_UNSTABLE = 0.12f;
    public static final float FUEL_WASTE_UNSTABLE = 0.20f;
    public static final float FUEL_UNBOUND_THRESHOLD = 0.50f;
    public static final float STEADY_HAND_TOLERANCE_MULT = 1.5f;

    // ── Field minions ──
    public static final float HOLLOW_DECAY_FRAC_PER_MIN = 0.08f;
    public static final int   SURGE_BURNDOWN_TICKS = 1200;
    public static final float SURGE_CORRUPTION_PER_OVERSHOOT = 20f;
    /** Pattern tier caps: in the field and overall. */
    public static final int PATTERN_TIER_FIELD_MAX = 2;
    public static final int PATTERN_TIER_MAX = 3;
    /** Consecrated rite duration (12 s). */
    public static final int   CONSECRATED_RITE_TICKS = 240;

    // ── Field circles ──
    public static final float FIELD_FUEL_MULT = 1.5f;
    public static final float FIELD_REAGENT_MULT = 1.5f;

    // ── Blood cost ──
    public static final float ALTAR_BLOOD_MULT = 0.5f;
    public static final float BLOOD_HEARTS_PER_WEIGHT = 0.5f;
    public static final float BLOOD_MIN_HEARTS = 1.0f;        // minimum cost
    public static final float LIGHTER_BLOOD_MULT = 0.75f;
    /** Vigil Mark duration. */
    public static final int   VIGIL_MARK_TICKS = 200;         // 10 s

    // ── Charges ──
    public static final double VIGIL_WATCH_RADIUS = 16.0;
    public static final double WARDEN_HOLD_RADIUS = 12.0;

    // ── Retasking and dominion ──
    public static final int RETASK_ESSENCE_POTENCY = 2;
    /** Dominion base and growth. */
    public static final int   DOMINION_BASE = 6;
    public static final float DOMINION_GAIN_PER_WEIGHT = 0.5f;
    /**
     * Dominion gain is 0.5 per weight, times 1.5 once the L7 growth applies.
     */
    public static final float DOMINION_GROWTH_L7_MULT = 1.5f;
    public static final float OVER_HP_RESERVE_PER_POINT = 1.0f;
    public static final float OVER_HP_RESERVE_FLOOR = 1.0f;
    public static final float OVER_CORRUPTION_PER_MIN = 0.5f;
    public static final float OVER_DMG_TAKEN_PER_POINT = 0.03f;
    /** Thin Soul reserve multiplier. */
    public static final float THIN_SOUL_RESERVE_MULT = 0.5f;
    /** Remnant potency fraction. */
    public static final float REMNANT_POTENCY_FRAC = 0.35f;
    /** Bone Keeper multiplier. */
    public static final float BONE_KEEPER_MULT = 2.0f;

    // ── The Dead March ──
    public static final int   DEAD_MARCH_TICKS = 400;      // 20 s
    public static final int   DEAD_MARCH_BASE_COUNT = 5;
    public static final int   DEAD_MARCH_CD_TICKS = 4800;  // 240 s
    /** Unmarked Grave: +8 dominion. */
    public static final int   UNMARKED_GRAVE_DOMINION = 8;

    /** Minion charges. */
    public enum Charge { ESCORT, WARDEN, VIGIL }

    public NecromancerSubclass() {
        super("necromancer", "Necromancer", SenseType.TASTE);
    }

    @Override
    public void onTick(Player player) {
    }

    @Override
    public void onActivate(Player player) {
    }

    @Override
    public String getDescription() {
        return "You don't eat — you feed the dead. Build minions from essences, seal them "
                        + "into your vial, and raise them with chalk and your own blood. Any "
                        + "ritual, anywhere: the world is your altar.";
    }

    // ── Helpers ──

    /** Hearts a rite costs: max(1, weight × 0.5), consecrated ×0.5,
     *  Lighter Blood ×0.75. */
    public static float bloodCostHearts(float weight, boolean consecrated,
                                        boolean lighterBlood) {
        // The 1-heart floor is applied before the multipliers, so a discounted rite can cost less
        // than 1. For example, weight 1 gives 1, then × 0.5 × 0.75 = 0.375. Weight 8 gives 4, then
        // consecrated gives 2, then Lighter Blood gives 1.5.
        float hearts = Math.max(BLOOD_MIN_HEARTS, weight * BLOOD_HEARTS_PER_WEIGHT);
        if (consecrated) hearts *= ALTAR_BLOOD_MULT;
        if (lighterBlood) hearts *= LIGHTER_BLOOD_MULT;
        return hearts;
    }

    /** Graft slots: tier table capped at 3, plus the Deep Circle bonus. */
    public static int graftSlots(int subclassTier, boolean deepCircle) {
        // The tier is clamped into the table. Negative tiers read index 0, and tiers of 6 or more
        // read the last entry.
        int idx = Math.max(0, Math.min(GRAFT_SLOTS_BY_TIER.length - 1, subclassTier));
        // The table never exceeds 3 right now. The min keeps the cap in force if the table
        // changes.
        int slots = Math.min(MAX_GRAFTS, GRAFT_SLOTS_BY_TIER[idx]);
        if (deepCircle) slots += DEEP_CIRCLE_BONUS_SLOT;
        return slots;
    }

}
