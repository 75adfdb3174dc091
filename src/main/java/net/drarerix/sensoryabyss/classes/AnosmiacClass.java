/*
 * Defines the Anosmiac class, whose progress is a running count of debuff instances that unlocks
 * tiered passives once difficulty scaling is applied. The per-tick path is tick, then
 * applyPassives, which reads the total and any qualifying active effect, then adds, refreshes or
 * removes three fixed-UUID attribute modifiers. Static helpers turn per-effect exposure or
 * buff-usage counts into damage multipliers, duration bonuses and immunity checks, all through the
 * shared scale helper. Two static maps pair each debuff key with a counterpart buff, so adapting
 * to one side can grant immunity to, or block, the other. canonicalDebuffKey and venomDisplayName
 * turn raw ids into the key form those maps and ScarAdaptation use, and into text for messages.
 */
package net.drarerix.sensoryabyss.classes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.MixReactions;
import net.drarerix.sensoryabyss.classes.mechanics.ToxicEmpowermentMechanic;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredEffectHandler;
import net.drarerix.sensoryabyss.difficulty.DifficultyScaling;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The Anosmiac affliction class.
 */
public class AnosmiacClass extends AfflictionClass {
    // Unlock thresholds — total debuff instances.
    public static final int THRESHOLD_TRACK_5 = 120;
    /**
     * The thresholds rise from one constant to the next, and THRESHOLDS relies on that order. Each
     * value is a base that DifficultyScaling may raise or lower before it is compared.
     */
    public static final int THRESHOLD_EMPOWERED = 360;
    public static final int THRESHOLD_TRACK_8 = 760;
    public static final int THRESHOLD_TOXIC_STR = 1300;
    public static final int THRESHOLD_UNLIMITED = 2400;
    public static final int THRESHOLD_TOXIC_GOD = 4000;

    /** Ordered list of all thresholds for UI progress bars. */
    public static final int[] THRESHOLDS = {
            THRESHOLD_TRACK_5, THRESHOLD_EMPOWERED, THRESHOLD_TRACK_8,
            THRESHOLD_TOXIC_STR, THRESHOLD_UNLIMITED, THRESHOLD_TOXIC_GOD
    };

    // Debuff adaptation thresholds — per-type exposure count.

    /** Tier 1: debuff damage multiplier drops to 0.9. */
    public static final int ADAPT_TIER_1 = 5;
    /**
     * The tier constants are checked from highest to lowest, so each band ends where the next
     * constant begins, and ADAPT_IMMUNE caps the range.
     */
    public static final int ADAPT_TIER_2 = 25;
    public static final int ADAPT_TIER_3 = 60;
    public static final int ADAPT_TIER_4 = 120;
    /**
     * Fully immune — the debuff damage multiplier drops to zero.
     */
    public static final int ADAPT_IMMUNE = 150;

    // Buff tolerance thresholds — repeated use of the same buff shortens its duration.

    public static final int BUFF_TOLER_TIER_1 = 5;

    /**
     * These tiers set the buff-duration multipliers from 0.90 down to 0.25, and the immunity cap
     * comes from the config accessor, not from the constant.
     */
    public static final int BUFF_TOLER_TIER_2 = 15;

    public static final int BUFF_TOLER_TIER_3 = 35;

    public static final int BUFF_TOLER_TIER_4 = 70;

    /** Usage count at which a buff is fully blocked. */
    public static final int BUFF_TOLER_IMMUNE = 120;

    // Threshold accessors — read from Config.

    public static int adaptTier1()      { return Config.COMMON.anosmiacAdaptTier1.get(); }
    /**
     * Each accessor reads Config on every call, so config changes take effect without a restart.
     * The multiplier methods below use the constants, not these accessors, except buffTolerImmune.
     */
    public static int adaptTier2()      { return Config.COMMON.anosmiacAdaptTier2.get(); }
    public static int adaptTier3()      { return Config.COMMON.anosmiacAdaptTier3.get(); }
    public static int adaptTier4()      { return Config.COMMON.anosmiacAdaptTier4.get(); }
    public static int adaptImmune()     { return Config.COMMON.anosmiacAdaptImmune.get(); }
    public static int buffTolerImmune() { return Config.COMMON.anosmiacBuffTolerImmune.get(); }

    /**
     * Fixed UUIDs let each tick find and replace the same modifier instead of stacking a new one.
     */
    public static final UUID TOXIC_GOD_HEALTH_UUID = UUID.fromString("b7c3e5f1-aa22-4488-99bb-cc1234567890");

    private static final UUID EMPOWER_DAMAGE_UUID = UUID.fromString("b7c3e5f1-aa22-4488-99bb-cc1234567891");
    private static final UUID EMPOWER_SPEED_UUID = UUID.fromString("b7c3e5f1-aa22-4488-99bb-cc1234567892");

    private final ToxicEmpowermentMechanic toxicEmpowermentAbility = new ToxicEmpowermentMechanic();

    public AnosmiacClass() {
        super(IPlayerClassData.AfflictionClass.THE_ANOSMIAC);
    }
    /**
     * Runs the passive pass on every tick unless the early check on the player's level returns
     * first.
     */
    @Override
    public void tick(Player player, IPlayerClassData classData) {
        if (player.m_9236_().m_5776_()) return;
        applyPassives(player, classData);
    }

    @Override
    public void onClassSelected(Player player, IPlayerClassData classData) {
        // Stores 1.5 under this persistent-data key once, when the class is chosen; tick never
        // refreshes it.
        player.getPersistentData().m_128350_("AnosmiacScentMultiplier", 1.5f);
    }

    @Override
    public void applyPassives(Player player, IPlayerClassData classData) {
        int total = classData.getTotalDebuffInstances();

        // A single qualifying active effect is enough; the total and the effect test must both
        // hold for empowerment.
        boolean isDebuffed = player.m_21220_().stream()
                .anyMatch(e -> !e.m_19544_().m_19486_());

        // With no qualifying effect, or a scaled total under 360, the else branch strips all three
        // modifiers, so the bonuses only last while the player is affected.
        if (isDebuffed && total >= DifficultyScaling.scaleClassThreshold(player, THRESHOLD_EMPOWERED)) {
            float dmgBonus = getEmpowermentDamageBonus(total, player.m_9236_());
            float speedBonus = getEmpowermentSpeedBonus(total, player.m_9236_());

            applyOrUpdate(player, Attributes.f_22281_, EMPOWER_DAMAGE_UUID,
                    "toxic_empower_dmg", dmgBonus, AttributeModifier.Operation.MULTIPLY_BASE);

            // Below the scaled 1300 the speed bonus is 0, so speed is only added from the
            // TOXIC_STR tier on.
            if (speedBonus > 0) {
                applyOrUpdate(player, Attributes.f_22279_, EMPOWER_SPEED_UUID,
                        "toxic_empower_speed", speedBonus, AttributeModifier.Operation.MULTIPLY_BASE);
            }

            if (hasToxicGod(total, player.m_9236_())) {
                // Adds a flat 4.0 to the attribute once the scaled 4000 is reached; the fixed UUID
                // keeps it from stacking across ticks.
                applyOrUpdate(player, Attributes.f_22276_, TOXIC_GOD_HEALTH_UUID,
                        "toxic_god_hp", 4.0, AttributeModifier.Operation.ADDITION);
            }
        } else {
            removeAttr(player, Attributes.f_22281_, EMPOWER_DAMAGE_UUID);
            removeAttr(player, Attributes.f_22279_, EMPOWER_SPEED_UUID);
            removeAttr(player, Attributes.f_22276_, TOXIC_GOD_HEALTH_UUID);
        }
    }

    @Override
    public boolean checkUnlockProgress(Player player, IPlayerClassData classData, int unlockTier) {
        // The tier is an index into THRESHOLDS, so any value outside 0 to 5 fails. For example,
        // tier 2 passes once the total reaches the scaled 760.
        if (unlockTier < 0 || unlockTier >= THRESHOLDS.length) return false;
        return classData.getTotalDebuffInstances()
                >= DifficultyScaling.scaleClassThreshold(player, THRESHOLDS[unlockTier]);
    }

    @Override
    public ClassAbility getPrimaryAbility() {
        return toxicEmpowermentAbility;
    }

    @Override
    public String getProgressionDisplay(IPlayerClassData classData) {
        // The denominator is the unscaled final threshold, even though unlock checks compare
        // against scaled values.
        return "Debuff Instances: " + classData.getTotalDebuffInstances() + " / " + THRESHOLD_TOXIC_GOD;
    }

    @Override
    public long[] getProgressionThresholds() {
        // Each call widens the ints into a new long array, so a caller can change the result
        // without touching THRESHOLDS.
        long[] t = new long[THRESHOLDS.length];
        for (int i = 0; i < THRESHOLDS.length; i++) t[i] = THRESHOLDS[i];
        return t;
    }

    public static float getDebuffDamageMultiplier(int exposureCount) {
        // With a null level, scale returns the base value, so this overload compares against the
        // unscaled tiers.
        return getDebuffDamageMultiplier(exposureCount, null);
    }

    public static float getDebuffDamageMultiplier(int exposureCount, Level level) {
        // Checks run from the highest tier down, and the first match wins. With a null level, 30
        // exposures pass 25 but not 60, giving 0.75, and 150 or more gives 0.
        if (exposureCount >= scale(ADAPT_IMMUNE,   level)) return 0f;
        if (exposureCount >= scale(ADAPT_TIER_4,   level)) return 0.25f;
        if (exposureCount >= scale(ADAPT_TIER_3,   level)) return 0.50f;
        if (exposureCount >= scale(ADAPT_TIER_2,   level)) return 0.75f;
        if (exposureCount >= scale(ADAPT_TIER_1,   level)) return 0.90f;
        return 1f;
    }

    public static int getDebuffDurationBonusTicks(int exposureCount) {
        return getDebuffDurationBonusTicks(exposureCount, null);
    }

    public static int getDebuffDurationBonusTicks(int exposureCount, Level level) {
        // Follows the same bands as the damage multiplier. For example, 30 exposures give a
        // 200-tick bonus, and reaching immunity drops it back to 0.
        if (exposureCount >= scale(ADAPT_IMMUNE,   level)) return 0;
        if (exposureCount >= scale(ADAPT_TIER_4,   level)) return 400;
        if (exposureCount >= scale(ADAPT_TIER_3,   level)) return 300;
        if (exposureCount >= scale(ADAPT_TIER_2,   level)) return 200;
        if (exposureCount >= scale(ADAPT_TIER_1,   level)) return 100;
        return 0;
    }

    public static float getBuffDurationMultiplier(int usageCount) {
        return getBuffDurationMultiplier(usageCount, null);
    }

    public static float getBuffDurationMultiplier(int usageCount, Level level) {
        // The top cap comes from config and the lower tiers are constants, so a config cap below
        // 70 cuts off the lower bands. With a cap above 40, 40 uses give 0.5.
        if (usageCount >= scale(buffTolerImmune(), level)) return 0f;
        if (usageCount >= scale(BUFF_TOLER_TIER_4, level)) return 0.25f;
        if (usageCount >= scale(BUFF_TOLER_TIER_3, level)) return 0.50f;
        if (usageCount >= scale(BUFF_TOLER_TIER_2, level)) return 0.75f;
        if (usageCount >= scale(BUFF_TOLER_TIER_1, level)) return 0.90f;
        return 1f;
    }

    public static boolean isBuffTolerant(IPlayerClassData classData, String buffEffectId, int amplifier) {
        return isBuffTolerant(classData, buffEffectId, amplifier, null);
    }

    public static boolean isBuffTolerant(IPlayerClassData classData, String buffEffectId, int amplifier, Level level) {
        return classData.getBuffUsageCount(buffEffectId, amplifier) >= scale(buffTolerImmune(), level);
    }

    public static float getEmpowermentDamageBonus(int totalInstances) {
        return getEmpowermentDamageBonus(totalInstances, null);
    }

    public static float getEmpowermentDamageBonus(int totalInstances, Level level) {
        Config.Common cfg = Config.COMMON;
        // The config values are boxed doubles that are unboxed and then narrowed to float. A total
        // under the scaled 360 gives no bonus.
        if (totalInstances >= scale(THRESHOLD_TOXIC_GOD, level)) return (float) (double) cfg.anosmiacEmpowerDamageT3.get();
        if (totalInstances >= scale(THRESHOLD_TOXIC_STR, level)) return (float) (double) cfg.anosmiacEmpowerDamageT2.get();
        if (totalInstances >= scale(THRESHOLD_EMPOWERED, level)) return (float) (double) cfg.anosmiacEmpowerDamageT1.get();
        return 0f;
    }

    public static float getEmpowermentSpeedBonus(int totalInstances) {
        return getEmpowermentSpeedBonus(totalInstances, null);
    }

    public static float getEmpowermentSpeedBonus(int totalInstances, Level level) {
        if (totalInstances >= scale(THRESHOLD_TOXIC_GOD, level)) return 0.10f;
        if (totalInstances >= scale(THRESHOLD_TOXIC_STR, level)) return 0.05f;
        return 0f;
    }

    public static boolean hasToxicGod(int totalInstances) {
        // This overload skips difficulty scaling entirely, so it can disagree with the level-aware
        // version on the same total.
        return totalInstances >= THRESHOLD_TOXIC_GOD;
    }

    public static boolean hasToxicGod(int totalInstances, Level level) {
        return totalInstances >= scale(THRESHOLD_TOXIC_GOD, level);
    }

    public static boolean isImmune(IPlayerClassData classData, String effectId, int amplifier) {
        return isImmune(classData, effectId, amplifier, null);
    }

    /**
     * Immune threshold for a specific debuff key. Delegates to
     * {@link ScarAdaptation#getImmuneCap}.
     */
    public static int getScaledImmuneThreshold(IPlayerClassData classData, String canonicalKey, Level level) {
        // Depends on a debuff key already in canonical form; see canonicalDebuffKey.
        return ScarAdaptation.getImmuneCap(classData, canonicalKey, level);
    }

    /** Flat cap for callers without a specific debuff key; uses 150, or the Shattered threshold. */
    @Deprecated
    public static int getScaledImmuneThreshold(IPlayerClassData classData, Level level) {
        // Starts from 150, or from the Shattered threshold when ForsakenHelper reports Shattered,
        // and then scales it.
        int base = ADAPT_IMMUNE;
        if (ForsakenHelper.isShattered(classData)) {
            base = ShatteredEffectHandler.getAdaptationThreshold(classData);
        }
        return scale(base, level);
    }

    /**
     * True once a debuff has been fully mastered, i.e. when
     * {@link ScarAdaptation#isImmune} reports immunity for its canonical key.
     */
    public static boolean isDebuffMastered(IPlayerClassData classData, String canonicalKey, Level level) {
        return ScarAdaptation.isImmune(classData, canonicalKey, level);
    }

    /**
     * Returns true if the player is fully immune to a specific debuff effect, either
     * through adaptation or through full tolerance of its counterpart buff.
     */
    public static boolean isImmune(IPlayerClassData classData, String effectId, int amplifier, Level level) {
        // Immunity can come from adapting to the debuff itself, or from using its paired buff
        // enough times at this amplifier. For example, poison also counts as immune once
        // regeneration usage reaches the scaled cap.
        if (ScarAdaptation.isImmune(classData, effectId, level)) return true;

        String oppositeBuff = DEBUFF_TO_BUFF_PAIR.get(effectId);
        return oppositeBuff != null
                && classData.getBuffUsageCount(oppositeBuff, amplifier) >= scale(buffTolerImmune(), level);
    }


    public static boolean isBuffBlocked(IPlayerClassData classData, String buffEffectId, int amplifier) {
        return isBuffBlocked(classData, buffEffectId, amplifier, null);
    }

    /**
     * Returns true if a specific buff should be blocked due to the player's Anosmiac
     * adaptation. Two independent triggers:
     *
     * <ol>
     *   <li><b>Tolerance</b> — the buff type has been consumed {@code buffTolerImmune()}
     *       times.</li>
     *   <li><b>Counterpart</b> — the player is immune to the opposite debuff.</li>
     * </ol>
     */
    public static boolean isBuffBlocked(IPlayerClassData classData, String buffEffectId, int amplifier, Level level) {
        // The tolerance check runs first, so the map lookup and ScarAdaptation are only reached
        // when usage is under the cap.
        if (classData.getBuffUsageCount(buffEffectId, amplifier) >= scale(buffTolerImmune(), level)) return true;

        String oppositeDebuff = BUFF_TO_DEBUFF_PAIR.get(buffEffectId);
        if (oppositeDebuff != null
                && ScarAdaptation.isImmune(classData, oppositeDebuff, level)) return true;

        return false;
    }

    private static int scale(int base, Level level) {
        // A null level is how the single-argument overloads ask for the raw base threshold.
        return level == null ? base : DifficultyScaling.scaleClassThreshold(level, base);
    }

    /**
     * These maps are declared before the static block, so they exist when Java's in-order static
     * initialization runs addPair.
     */
    private static final Map<String, String> DEBUFF_TO_BUFF_PAIR = new HashMap<>();
    private static final Map<String, String> BUFF_TO_DEBUFF_PAIR = new HashMap<>();

    // Canonical keys for the non-potion harmful sources tracked alongside MobEffects.
    public static final String ENV_FIRE = "sensoryabyss:env_fire";
    public static final String ENV_DROWN = "sensoryabyss:env_drown";
    public static final String ENV_HUNGER = "sensoryabyss:env_hunger";
    public static final String ENV_FREEZE = "sensoryabyss:env_freeze";
    public static final String ENV_LAVA = "sensoryabyss:env_lava";

    static {
        // Keys use the effect description-id form, which is the form canonicalDebuffKey produces
        // for vanilla ids.
        addPair("effect.minecraft.poison",         "effect.minecraft.regeneration");
        addPair("effect.minecraft.slowness",       "effect.minecraft.speed");
        addPair("effect.minecraft.weakness",       "effect.minecraft.strength");
        addPair("effect.minecraft.mining_fatigue", "effect.minecraft.haste");
        addPair("effect.minecraft.blindness",      "effect.minecraft.night_vision");
        addPair("effect.minecraft.hunger",         "effect.minecraft.saturation");
        addPair("effect.minecraft.wither",         "effect.minecraft.absorption");
        addPair("effect.minecraft.unluck",         "effect.minecraft.luck");

        // Fire resistance is paired with both fire and freeze, and saturation with both hunger
        // sources. The later put wins in the reverse map, so fire resistance maps back only to
        // ENV_FREEZE, and saturation only to ENV_HUNGER.
        addPair(ENV_FIRE,   "effect.minecraft.fire_resistance");
        addPair(ENV_FREEZE, "effect.minecraft.fire_resistance");
        addPair(ENV_DROWN,  "effect.minecraft.water_breathing");
        addPair(ENV_HUNGER, "effect.minecraft.saturation");
    }

    private static void addPair(String debuffId, String buffId) {
        // Both directions are written at once, so getOppositeBuff and getOppositeDebuff stay
        // inverse for any pair whose buff appears only once.
        DEBUFF_TO_BUFF_PAIR.put(debuffId, buffId);
        BUFF_TO_DEBUFF_PAIR.put(buffId, debuffId);
    }

    public static String canonicalDebuffKey(String vanillaId) {
        // Null or empty input is returned unchanged, and keys already in effect or mod-namespace
        // form pass through as they are.
        if (vanillaId == null || vanillaId.isEmpty()) return vanillaId;
        if (vanillaId.startsWith("effect.")) return vanillaId;
        if (vanillaId.startsWith("sensoryabyss:")) return vanillaId;
        if (vanillaId.startsWith("minecraft:")) {
            // A namespaced id is rewritten, for example "minecraft:poison" becomes
            // "effect.minecraft.poison".
            return "effect.minecraft." + vanillaId.substring("minecraft:".length());
        }
        // Bare names are matched next: "fire" and "freeze" map to the environment keys, and "harm"
        // maps to an empty string. Any other name, such as "wither", becomes
        // "effect.minecraft.wither".
        return switch (vanillaId) {
            case "fire"   -> ENV_FIRE;
            case "freeze" -> ENV_FREEZE;
            case "harm"   -> "";
            default       -> "effect.minecraft." + vanillaId;
        };
    }

    public static String getOppositeBuff(String debuffId) {
        return DEBUFF_TO_BUFF_PAIR.get(debuffId);
    }

    /**
     * Human-facing name for a canonical debuff key, used in venom/toast messages.
     * Registered mob effects resolve to their translated display name; known
     * environmental sources get prose names; anything else falls back to the last
     * segment of the key.
     */
    public static String venomDisplayName(String canonical) {
        if (canonical == null || canonical.isEmpty()) return "Blight";
        // Mix sources are keyed "mix:<reactionId>" — name the reaction.
        if (canonical.startsWith("mix:")) {
            // The text after the "mix:" prefix is the reaction id, and "Bad Mix" covers an id that
            // MixReactions does not know.
            MixReactions.Reaction r = MixReactions.byId(canonical.substring("mix:".length()));
            return r != null ? r.displayName() : "Bad Mix";
        }
        // A registered effect takes priority over the environment names and the key-segment
        // fallback below.
        MobEffect fx = ScarManager.effectByDescriptionId(canonical);
        if (fx != null) {
            return Component.m_237115_(fx.m_19481_()).getString();
        }
        // Known environmental sources — prose names, not key paths.
        if (ENV_FIRE.equals(canonical))   return "Fire";
        if (ENV_FREEZE.equals(canonical)) return "Frost";
        if (ENV_DROWN.equals(canonical))  return "Drowning";
        if (ENV_HUNGER.equals(canonical)) return "Hunger";
        if (ENV_LAVA.equals(canonical))   return "Lava";
        // The fallback keeps the text after the last dot, so "effect.minecraft.foo" gives "foo". A
        // key with no dot is returned whole.
        int dot = canonical.lastIndexOf('.');
        return dot >= 0 ? canonical.substring(dot + 1) : canonical;
    }

    public static String getOppositeDebuff(String buffId) {
        return BUFF_TO_DEBUFF_PAIR.get(buffId);
    }

    public static int getMaxTrackedDebuffsForTotal(int totalInstances) {
        return getMaxTrackedDebuffsForTotal(totalInstances, null);
    }

    public static int getMaxTrackedDebuffsForTotal(int totalInstances, Level level) {
        // The tracked-debuff limit grows with the total. For example, 800 gives 8, 100 gives 3,
        // and a scaled 2400 or more lifts the limit entirely.
        if (totalInstances >= scale(THRESHOLD_UNLIMITED, level)) return Integer.MAX_VALUE;
        if (totalInstances >= scale(THRESHOLD_TRACK_8,   level)) return 8;
        if (totalInstances >= scale(THRESHOLD_TRACK_5,   level)) return 5;
        return 3;
    }

    private static void applyOrUpdate(Player player, Attribute attribute, UUID uuid,
                                      String name, double value, AttributeModifier.Operation op) {
        // A player whose attribute instance is null is left untouched.
        AttributeInstance inst = player.m_21051_(attribute);
        if (inst == null) return;
        // Any modifier with this UUID is dropped before the new one is added, so a changed value
        // replaces the old one rather than stacking.
        inst.m_22120_(uuid);
        inst.m_22118_(new AttributeModifier(uuid, name, value, op));
    }

    private static void removeAttr(Player player, Attribute attribute, UUID uuid) {
        // Does nothing when the player lacks the attribute, which lets the else branch call it
        // every tick without checks.
        AttributeInstance inst = player.m_21051_(attribute);
        if (inst != null) inst.m_22120_(uuid);
    }
}
