/*
 * Defines the Sporeweaver subclass, bound to the Smell sense, with empty tick and activate hooks.
 * It holds fixed ability constants and static accessors that read the common config on each call.
 * The only computed value is patchEmpower, which clamps a tier into 0..3 and maps it to a
 * configured multiplier, falling back to 1.0 for tier 0.
 */
package net.drarerix.sensoryabyss.classes.subclasses.smell;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Sporeweaver — Smell subclass that claims and weaponises the ground around
 * it. Most tunable numbers are read from the common config.
 */
public class SporeweaverSubclass extends AbstractSubclass {

    /**
     * Tick counts at the standard 20 ticks per second: a 40-tick root lasts 2 seconds and an
     * 80-tick slow lasts 4 seconds.
     */
    public static final int SNARE_ROOT_TICKS = 40, SNARE_SLOW_TICKS = 80;
    public static final float BURST_DAMAGE = 6.0f;
    public static final double BURST_RADIUS = 3.0;
    public static final int BURST_VENOM_TICKS = 100;
    public static final int STINKHORN_LURE_TICKS = 200;
    public static final double STINKHORN_LURE_RADIUS = 6.0;
    public static final float STINKHORN_POP_DAMAGE = 4.0f;
    public static final double STINKHORN_POP_RADIUS = 2.0;
    public static final float NETTLE_SPIKE_DAMAGE = 4.0f;
    public static final float LAND_T3_DOT = 1.0f;
    public static final float GENERIC_BLIGHT_DAMAGE = 1.0f;
    public static final float LAND_HEAL_T2 = 0.5f;
    public static final float LAND_HEAL_T3 = 1.0f;
    /**
     * At 20 ticks per second, 12,000 ticks is ten minutes and 24,000 ticks is twenty minutes.
     */
    public static final int OLD_GROWTH_AGE_TICKS = 12000, DOMINION_CREEP_TICKS = 24000;
    public static final int FERTILIZER_MAX = 3;
    public static final double WALKING_GARDEN_RADIUS = 3.0;

    public static int trapCostSeeds() { return net.drarerix.sensoryabyss.Config.COMMON.sporeTrapCostSeeds.get(); }
    public static double sowMaxRange() { return net.drarerix.sensoryabyss.Config.COMMON.sporeSowMaxRange.get(); }
    /**
     * Trap arming has a base value and a separate Trapper value; this class only exposes both and
     * never chooses between them.
     */
    public static int trapArmTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeTrapArmTicks.get(); }
    public static int trapArmTicksTrapper() { return net.drarerix.sensoryabyss.Config.COMMON.sporeTrapArmTicksTrapper.get(); }
    public static int trapLifetimeTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeTrapLifetimeTicks.get(); }
    /**
     * Field-wide and per-patch trap caps are independent config entries, each with no clamping
     * here.
     */
    public static int trapCapField() { return net.drarerix.sensoryabyss.Config.COMMON.sporeTrapCapField.get(); }
    public static int trapCapFieldTrapper() { return net.drarerix.sensoryabyss.Config.COMMON.sporeTrapCapFieldTrapper.get(); }
    public static int trapCapPerPatch() { return net.drarerix.sensoryabyss.Config.COMMON.sporeTrapCapPerPatch.get(); }

    public static int infuseChannelTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeInfuseChannelTicks.get(); }
    public static int infuseChannelTicksLandkeeper() { return net.drarerix.sensoryabyss.Config.COMMON.sporeInfuseChannelTicksLandkeeper.get(); }
    public static int infuseCdTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeInfuseCdTicks.get(); }
    public static int reclaimChannelTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeReclaimChannelTicks.get(); }
    public static int patchRadius() { return net.drarerix.sensoryabyss.Config.COMMON.sporePatchRadius.get(); }
    public static int landPulsePeriodTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeLandPulsePeriodTicks.get(); }

    /** Patch empower multiplier for a tier, clamped to 0..3; tier 0 is 1.0. */
    public static float patchEmpower(int tier) {
        // Clamps before switching, so out-of-range tiers never reach the default by accident: tier
        // -2 becomes 0 and gives 1.0, and tier 7 becomes 3 and reads sporeEmpowerT3.
        return switch (Math.min(3, Math.max(0, tier))) {
            // Each tier reads its own config entry on every call, so tiers 1 to 3 return whatever
            // is configured, even values below 1.0.
            case 1 -> net.drarerix.sensoryabyss.Config.COMMON.sporeEmpowerT1.get().floatValue();
            case 2 -> net.drarerix.sensoryabyss.Config.COMMON.sporeEmpowerT2.get().floatValue();
            case 3 -> net.drarerix.sensoryabyss.Config.COMMON.sporeEmpowerT3.get().floatValue();
            // After clamping, only tier 0 reaches this branch, so an unempowered patch always
            // scales by exactly 1.0.
            default -> 1.0f;
        };
    }

    /**
     * The methods are named after "The Land Answers", but the config keys are sporeUlt…, so search
     * by that key when tracing a value.
     */
    public static int landWakesCdTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeUltCdTicks.get(); }
    public static double landWakesRange() { return net.drarerix.sensoryabyss.Config.COMMON.sporeUltRange.get(); }
    public static int landWakesActiveTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeUltActiveTicks.get(); }
    public static int landWakesRootTicks() { return net.drarerix.sensoryabyss.Config.COMMON.sporeUltRootTicks.get(); }
    /**
     * An integer count read straight from config; this class applies no limit to how many free
     * traps it grants.
     */
    public static int landWakesFreeTraps() { return net.drarerix.sensoryabyss.Config.COMMON.sporeUltFreeTraps.get(); }

    public SporeweaverSubclass() {
        // The base constructor turns this id into the translation key
        // "subclass.sensoryabyss.sporeweaver", so the id and the language entry must stay in step.
        super("sporeweaver", "Sporeweaver", SenseType.SMELL);
    }

    @Override
    public String getDescription() {
        return "Own the ground itself. Your instrument is the Druidic Focus — " +
               "bind spells into it for free at the Garden bench [K → Class] from " +
               "your debuffs and scars, and hold left-click to pour a spell into " +
               "the land block by block (hold right-click to draw it back). " +
               "Nature's own bar, Verdure, is your only limit: overdraw and the " +
               "work lands dulled and greys the ground. Any seed can carry a " +
               "single spell for an instant one-shot cast. Press V for the focus " +
               "wheel. The old territory rite still stands: Infuse claims a whole " +
               "patch of living ground that slows and sickens what crosses it. " +
               "Your ult, The Land Answers, pours whatever Verdure you have left " +
               "into a wide infusion — each block springs on its own. Scout, " +
               "tend, and a fight on your ground is a different fight.";
    }

    /**
     * Both hooks are empty, and canActivate and getAbilityCooldown keep the base defaults of true
     * and 0.
     */
    @Override public void onTick(Player player) {}
    @Override public void onActivate(Player player) {}
}
