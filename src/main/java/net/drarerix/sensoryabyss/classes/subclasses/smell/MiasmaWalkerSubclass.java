/*
 * Defines the Miasma Walker subclass, bound to the Smell sense, whose tick and activate hooks do
 * nothing. Its real content is tuning data: fixed constants plus static accessors that look up the
 * common config on every call rather than caching values here. The two belt helpers combine a
 * player's class data (spec path choice, transcendence choice and one augment) into a slot count
 * and a per-slot stack cap.
 */
package net.drarerix.sensoryabyss.classes.subclasses.smell;

import net.drarerix.sensoryabyss.classes.subclasses.AbstractSubclass;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.world.entity.player.Player;

/**
 * Miasma Walker — Smell subclass that brews the sicknesses it has survived
 * into a belt of vials to drink or throw. Most tunable numbers are read
 * from the common config.
 */
public class MiasmaWalkerSubclass extends AbstractSubclass {

    public static final int BELT_STACK = 64;
    /** Stack cap per belt slot; Transcendence choice 0 doubles it. */
    public static int beltStackCap(net.drarerix.sensoryabyss.capability.player.IPlayerClassData data) {
        // Only transcendence choice 0 changes the cap: choice 0 gives 128, and any other value,
        // including no choice, gives BELT_STACK (64).
        return data.getTranscendenceChoice() == 0 ? 128 : BELT_STACK;
    }

    public static final int DRINK_SELF_DOSE_TICKS = 60;
    public static final float SPLASH_CHEMIST_MULT = 1.5f;

    public static final float SPLASH_BASE_DAMAGE = 2f;

    public static final int BREW_SLOTS_BASE = 1, BREW_SLOTS_TWIN = 2;
    public static final int CATALYST_SLOTS_BASE = 2, CATALYST_SLOTS_PHILOSOPHER = 3;

    /**
     * Unlike the tick-based values around it, this one is in milliseconds: 300,000 ms is five
     * minutes.
     */
    public static final long LONG_FERMENT_AGE_MS = 300_000L;
    public static final float LONG_FERMENT_BONUS = 0.25f;
    public static final int ACRID_PUDDLE_TICKS = 80;

    public static final float CHAIN_REACTION_FRAC = 0.5f;
    public static final double CHAIN_REACTION_RADIUS = 2.0;

    public static final float TOLERANT_VEINS_SAT_MULT = 1.5f;

    public static final float PHILOSOPHER_POTENCY_MULT = 2.0f;

    public static final int CATASTROPHIC_VIAL_CAP = 20;

    /**
     * Returns the config value as-is, with no clamping here, so any range limit comes from the
     * config definition.
     */
    public static int starterVials() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaStarterVials.get(); }

    public static int condenseTicksBase() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaCondenseTicks.get(); }
    public static int condenseTicksDeepCellar() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaCondenseTicksDeepCellar.get(); }
    public static int bottleCdTicks() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaBottleCdTicks.get(); }
    public static int rawMixDurationTicks() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaRawMixDurationTicks.get(); }

    public static int drinkCdTicks() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaDrinkCdTicks.get(); }
    /**
     * Separate config entry for the Iron Gut variant; the caller picks between this and
     * drinkCdTicks.
     */
    public static int drinkCdTicksIronGut() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaDrinkCdTicksIronGut.get(); }

    public static int throwCdTicks() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaThrowCdTicks.get(); }
    public static double throwMaxRange() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaThrowMaxRange.get(); }
    public static double splashRadius() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaSplashRadius.get(); }
    public static int brewTicksBase() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaBrewTicks.get(); }
    public static int brewTicksTwin() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaBrewTicksTwin.get(); }
    /**
     * The config holds a wider numeric type, so floatValue() narrows it and may drop precision.
     */
    public static float reactionPotencyMult() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaReactionPotencyMult.get().floatValue(); }

    public static int catastrophicCdTicks() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaUltCdTicks.get(); }
    public static double catastrophicBaseRadius() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaUltBaseRadius.get(); }
    /**
     * The method names say "catastrophic", but the config entries are named miasmaUlt…, so search
     * by that key when tracing a value.
     */
    public static double catastrophicRadiusPerVial() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaUltRadiusPerVial.get(); }
    public static float catastrophicPotencyMult() { return net.drarerix.sensoryabyss.Config.COMMON.miasmaUltPotencyMult.get().floatValue(); }

    public static int beltSize(net.drarerix.sensoryabyss.capability.player.IPlayerClassData data) {
        // Spec path choice 0 takes the Deep Cellar belt size; every other choice takes the plain
        // size.
        int base = data.getSpecPathChoice() == 0
                ? net.drarerix.sensoryabyss.Config.COMMON.miasmaBeltSizeDeepCellar.get()
                : net.drarerix.sensoryabyss.Config.COMMON.miasmaBeltSize.get();
        // Bottomless augment: +1 belt slot.
        if (net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler
                .hasAugment(data, net.drarerix.sensoryabyss.progression.SubclassAugment.MIASMA_BOTTOMLESS))
            base++;
        // Transcendence choice 0 opens +2 belt slots.
        if (data.getTranscendenceChoice() == 0) base += 2;
        // Caps the result at 12 but sets no lower bound. For example, a config size of 10 plus
        // Bottomless (+1) plus transcendence choice 0 (+2) gives 13, which returns 12. A config
        // size of 0 with no bonuses still returns 0.
        return Math.min(12, base);
    }

    public MiasmaWalkerSubclass() {
        // The base constructor turns the id into the translation key
        // "subclass.sensoryabyss.miasma_walker", so renaming the id breaks the display-name
        // lookup.
        super("miasma_walker", "Miasma Walker", SenseType.SMELL);
    }

    @Override
    public String getDescription() {
        return "Brew what you've survived. Bottle any sickness you're carrying — " +
               "mastered ones on demand — or take two sicknesses your body remembers " +
               "to the Still (in the Abyss Hub): one vial, two afflictions, and a block " +
               "or two ground in if you choose. Most blocks do small things. Some " +
               "pairings are something else entirely, and nothing will tell you which " +
               "until you brew them; every discovery is recorded in your journal " +
               "forever. Keep a belt of finished mixes — your second inventory, on " +
               "its own key: drink one to turn its sicknesses into strength, or throw " +
               "it and let something else do the suffering. Two Walkers a month apart " +
               "should carry completely different belts.";
    }

    /**
     * Intentionally empty, and this class does not override canActivate or getAbilityCooldown, so
     * it keeps the base defaults of always activatable with a cooldown of 0.
     */
    @Override
    public void onTick(Player player) {
    }

    @Override
    public void onActivate(Player player) {
    }
}
