/*
 * Handles the stat and ability side of the Unfed path. It turns the number of consumed essences
 * into a stat-absorption rate, applies each active essence's ability and drawback to a server
 * player, strips them again, and keeps the stored essences and a three-position hotbar in the
 * player's persistent data tag. Abilities take three forms: attribute modifiers under fixed UUIDs,
 * mob effects lasting 10 ticks that are re-added only when absent, and boolean flags in the
 * persistent tag. What the apply methods add stays until removeEssenceEffects or clearAll strips
 * it; clearAll also drops the saved essences and the hotbar.
 */
package net.drarerix.sensoryabyss.unfed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.util.NightVisionUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Holds no instance state: every member is static and works on the player passed in, so each
 * result comes from that player's persistent tag, attribute instances and class data.
 */
public class PlayerEssenceManager {

    /**
     * Key of the saved essence list that load reads and clearAll removes; it sits in the same
     * persistent tag as all the ability flags below.
     */
    private static final String NBT_KEY = "UnfedEssences";

    /* ── NBT key for the Unfed hotbar ── */
    private static final String NBT_HOTBAR = "UnfedHotbar";

    /* ── Hotbar positions; an unbound position holds -1 ── */
    private static final int HOTBAR_SIZE = 3;

    /* ── Absorption-tier thresholds (essences consumed) ── */
    public static final int MS_ABSORB_TIER_2 = 150;
    /**
     * These are base thresholds that scale adjusts for difficulty. getStatAbsorption checks them
     * from the highest down, so the first one the count reaches decides the tier.
     */
    public static final int MS_ABSORB_TIER_3 = 600;
    public static final int MS_ABSORB_TIER_4 = 2500;

    /** Scale a tier threshold by world difficulty; a null level keeps the base value. */
    private static int scale(int base, net.minecraft.world.level.Level level) {
        // Delegates to DifficultyScaling with the level. getStatAbsorption(classData) passes null,
        // so that overload always compares against the raw 150, 600 and 2500.
        return level == null ? base : net.drarerix.sensoryabyss.difficulty.DifficultyScaling.scaleClassThreshold(level, base);
    }

    /** Maximum flight budget expressed in ticks (1 second = 20 ticks). Config-driven. */
    public static double flightMaxTicks() {
        // Seconds from config times 20. For example, 10 seconds gives a pool of 200 ticks, which
        // the FLIGHT case uses as the starting budget.
        return Config.COMMON.unfedFlightSeconds.get() * 20.0;
    }

    /** How many flight ticks recover per game tick. Config-driven. */
    public static double flightRechargePerTick() {
        // Converts the configured recharge time to ticks, so pool and recharge are in the same
        // unit before dividing.
        double rechargeTicks = Config.COMMON.unfedFlightRechargeSeconds.get() * 20.0;
        // Dividing the pool by the recharge ticks gives the refill per tick, so an empty pool
        // fills in exactly the configured time. Example: a 200-tick pool with 40 seconds (800
        // ticks) refills 0.25 per tick. A zero or negative recharge time returns the whole pool,
        // which means a full refill in one tick, and it also avoids dividing by zero.
        return rechargeTicks <= 0 ? flightMaxTicks() : flightMaxTicks() / rechargeTicks;
    }

    /* ── Modifier UUIDs – keep essence bonuses stable across reloads ── */
    // Core essence stat modifiers
    private static final UUID ESSENCE_HP_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000011");
    /**
     * Fixed UUIDs let applyOrUpdate replace, and removeAttr find, the same modifier on every call,
     * so repeated applications never stack. In this class the four core stat UUIDs are only ever
     * removed, never added.
     */
    private static final UUID ESSENCE_SPEED_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000012");
    private static final UUID ESSENCE_ARMOR_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000013");
    private static final UUID ESSENCE_DMG_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000014");
    // Ability modifiers
    private static final UUID ESSENCE_ABILITY_SPEED_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000015");
    /**
     * ESSENCE_ABILITY_ARMOR_UUID carries the armor abilities on f_22284_ and also the damage
     * abilities on f_22281_. Modifiers are looked up per attribute instance, so an armor bonus and
     * a damage bonus under it sit side by side. Two armor abilities, or two damage abilities,
     * replace each other.
     */
    private static final UUID ESSENCE_ABILITY_ARMOR_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000016");
    private static final UUID ESSENCE_ABILITY_ASPD_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000017");
    private static final UUID ESSENCE_ABILITY_HP_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000018");
    private static final UUID ESSENCE_ABILITY_ARMOR2_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000019");
    // Flight armor modifier
    public static final UUID FLIGHT_ARMOR_ZERO_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000033");
    // Drawback modifier UUIDs
    private static final UUID DRAWBACK_SPEED_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000020");
    /**
     * Drawback UUIDs are shared by many abilities, so on a given attribute only the most recently
     * applied drawback remains. DRAWBACK_SPEED_UUID is also used on f_22283_ for the attack-speed
     * drawbacks.
     */
    private static final UUID DRAWBACK_DMG_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000021");
    private static final UUID DRAWBACK_ARMOR_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000022");
    private static final UUID DRAWBACK_HP_UUID = UUID.fromString("1a2b3c4d-0001-0002-0003-000000000023");
    /* ═══════════════════════════════════════════════════════════════════════
       DERIVED TOTALS
       ═══════════════════════════════════════════════════════════════════════ */
    /**
     * Stat absorption rate from the consumed-essence tiers, plus the bonus
     * for the matching Unfed ability modifier.
     */
    public static float getStatAbsorption(IPlayerClassData classData) {
        // Delegates with a null level, so the unscaled thresholds apply.
        return getStatAbsorption(classData, null);
    }

    /** Difficulty-scaled variant; a null level uses the base thresholds. */
    public static float getStatAbsorption(IPlayerClassData classData, net.minecraft.world.level.Level level) {
        int n = classData.getEssencesConsumed();
        float absorb;
        // Example with a null level: 700 consumed passes 600 but not 2500, which gives 0.20. Fewer
        // than 150 consumed falls through to the floor of 0.05.
        if (n >= scale(MS_ABSORB_TIER_4, level)) absorb = 0.50f;
        else if (n >= scale(MS_ABSORB_TIER_3, level)) absorb = 0.20f;
        else if (n >= scale(MS_ABSORB_TIER_2, level)) absorb = 0.10f;
        else absorb = 0.05f;
        // The bonus adds on top of whatever tier was reached. At the top tier with ability
        // modifier choice 2 the result is 0.50 + 0.10 = 0.60.
        if (isUnfedAbilityMod(classData, 2)) absorb += 0.10f;
        return absorb;
    }

    /** True if the Unfed path is taken and the player picked this Unfed ability_mod index. */
    private static boolean isUnfedAbilityMod(IPlayerClassData classData, int idx) {
        // Both checks must hold. A player on another affliction class whose modifier choice
        // happens to be 2 gets no bonus.
        return classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_UNFED
                && classData.getAbilityModifierChoice() == idx;
    }

    /* ═══════════════════════════════════════════════════════════════════════
       ABILITY / DRAWBACK ATTRIBUTE MODIFIERS
       ═══════════════════════════════════════════════════════════════════════ */
    /**
     * Apply the effects of a single active essence's ability.
     */
    static void applyAbilityEffects(ServerPlayer player, IPlayerClassData classData, ActiveEssence ae) {
        // Computed once per call with the player's level, so the difficulty-scaled thresholds
        // apply. Only the Ironhide branch reads it.
        float absorption = getStatAbsorption(classData, player.m_9236_());

        // rolledAbility must be non-null here, because switching on a null enum throws
        // NullPointerException. Each case only adds state; no case removes another ability's
        // modifier or flag, so anything applied earlier stays until removeEssenceEffects runs.
        switch (ae.rolledAbility) {
            case SWIFT: {
                // How: faster movement via MULTIPLY_BASE on player's own movement speed.
                applyOrUpdate(player, Attributes.f_22279_, ESSENCE_ABILITY_SPEED_UUID,
                        "essence_swift", 0.50, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }

            // Uses the same speed UUID as SWIFT, so whichever of the two runs last sets the
            // movement bonus. The attack-speed part has a UUID of its own.
            case AGILITY: {
                // How: faster movement + faster attack via attribute modifiers.
                applyOrUpdate(player, Attributes.f_22279_, ESSENCE_ABILITY_SPEED_UUID,
                        "essence_agility", 0.30, AttributeModifier.Operation.MULTIPLY_BASE);
                applyOrUpdate(player, Attributes.f_22283_, ESSENCE_ABILITY_ASPD_UUID,
                        "essence_agility_aspd", 0.20, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }

            case IRONHIDE:
            case IRON_WILL: {
                // How: flat armor bonus via ATTR modifier. Iron Will gives a
                // strong flat +4; Ironhide scales with stat absorption.
                double flatArmor;
                // Iron Will ignores both the mob and the absorption rate and always gives the flat
                // value.
                if (ae.rolledAbility == EssenceAbility.IRON_WILL) {
                    flatArmor = 4.0;
                } else {
                    // Example: a mob armor of 10 at absorption 0.20 gives 10 × 0.20 × 0.5 = 1.0
                    // armor. A mob with zero armor yields 0, and applyOrUpdate then leaves no
                    // modifier at all.
                    flatArmor = ae.getMobArmor() * absorption * 0.5;
                }
                // Both abilities use the name essence_ironhide; only the UUID identifies the
                // modifier.
                applyOrUpdate(player, Attributes.f_22284_, ESSENCE_ABILITY_ARMOR_UUID,
                        "essence_ironhide", flatArmor, AttributeModifier.Operation.ADDITION);
                break;
            }

            // This sits on f_22281_ under the armor UUID, so it lives beside an armor modifier
            // with that UUID rather than replacing it.
            case SAVAGE_STRIKES: {
                // How: more attack damage via MULTIPLY_BASE on player's own ATTACK_DAMAGE.
                applyOrUpdate(player, Attributes.f_22281_, ESSENCE_ABILITY_ARMOR_UUID,
                        "essence_savage", 0.30, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }

            case RANGED_FOCUS:
            case LLAMA_SPIT: {
                // How: more ATTACK_DAMAGE.
                double dmgMul = ae.rolledAbility == EssenceAbility.LLAMA_SPIT ? 0.40 : 0.30;
                // Llama Spit gets 0.40 and Ranged Focus 0.30, both on the one shared damage
                // modifier. Running either one replaces Savage Strikes or Ravager Fury.
                applyOrUpdate(player, Attributes.f_22281_, ESSENCE_ABILITY_ARMOR_UUID,
                        "essence_ranged", dmgMul, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }

            // At 0.50 this is the largest multiplier in the damage group. Because it shares the
            // UUID, it replaces the other damage bonuses instead of adding to them.
            case RAVAGER_FURY: {
                // How: stronger ATTACK_DAMAGE via MULTIPLY_BASE.
                applyOrUpdate(player, Attributes.f_22281_, ESSENCE_ABILITY_ARMOR_UUID,
                        "essence_ravager", 0.50, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }

            // The effect lasts 10 ticks and is only added when absent, so it holds only while this
            // method runs at least every 10 ticks. An existing instance, even a longer one, is
            // left untouched.
            case FIRE_WARD: {
                // How: Fire Resistance.
                if (!player.m_21023_(MobEffects.f_19607_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 10, 0, false, false));
                }
                break;
            }

            // Amplifier 1 here against 0 for VITALITY on the same effect. Whichever is added first
            // stays until it lapses, because the presence check skips the other.
            case RAPID_HEALING: {
                // How: Regeneration II.
                if (!player.m_21023_(MobEffects.f_19605_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 10, 1, false, false));
                }
                break;
            }

            case VITALITY: {
                if (!player.m_21023_(MobEffects.f_19605_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 10, 0, false, false));
                }
                break;
            }

            // Same short-effect pattern with amplifier 0; an instance from any other source blocks
            // the refresh until it ends.
            case FORTIFIED: {
                if (!player.m_21023_(MobEffects.f_19606_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 0, false, false));
                }
                break;
            }

            case BERSERKER: {
                // How: Strength I.
                if (!player.m_21023_(MobEffects.f_19600_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 10, 0, false, false));
                }
                break;
            }

            // ── Flight → actual flight with budget ──
            case FLIGHT: {
                // The flag is set even when the budget is empty. removeEssenceEffects clears it
                // only when no active FLIGHT essence remains.
                player.getPersistentData().m_128379_("EssenceFlight", true);
                // One-time init: budget starts with one full pool.
                if (!player.getPersistentData().m_128441_("EssenceFlightBudget")) {
                    player.getPersistentData().m_128347_("EssenceFlightBudget", flightMaxTicks());
                }
                // With zero or less left, flight is not switched on here. It is also not switched
                // off, because this method never turns flight off.
                boolean hasBudget = player.getPersistentData().m_128459_("EssenceFlightBudget") > 0.0;
                if (hasBudget) {
                    // The f_35936_ check means the write and the m_6885_ call happen only when the
                    // flag changes, not on every call. Players for whom m_5833_ returns true are
                    // skipped entirely.
                    if (!player.m_5833_() && !player.m_150110_().f_35936_) {
                        player.m_150110_().f_35936_ = true;
                        player.m_6885_();
                    }
                }
                break;
            }
            // Flag-only ability: the flag is set here and cleared in removeEssenceEffects, and no
            // method in this class reads it.
            case WALL_CLIMB:
                player.getPersistentData().m_128379_("EssenceWallClimb", true);
                break;
            case BLINK:
                player.getPersistentData().m_128379_("EssenceBlink", true);
                break;
            // Unstoppable and Immovable share one flag, so the flag alone cannot tell them apart.
            case UNSTOPPABLE:
            case IMMOVABLE:
                player.getPersistentData().m_128379_("EssenceUnstoppable", true);
                break;
            case WOOL_CUSHION:
                player.getPersistentData().m_128379_("EssenceWoolCushion", true);
                break;
            // Two short effects, each re-added on its own when missing. AQUA_DASH uses the same
            // two but with amplifier 1 on the second; whichever version was added first stays
            // until it lapses.
            case AQUATIC_GRACE:
                if (!player.m_21023_(MobEffects.f_19608_))
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 10, 0, false, false));
                if (!player.m_21023_(MobEffects.f_19593_))
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 10, 0, false, false));
                break;
            case PHANTOM_PHASE:
                player.getPersistentData().m_128379_("EssencePhantomPhase", true);
                break;
            case ENDER_SHIFT:
                player.getPersistentData().m_128379_("EssenceEnderShift", true);
                break;
            // Guardian Thorns and Pufferfish Spines share the EssenceThorns flag; they differ only
            // in their drawbacks.
            case GUARDIAN_THORNS:
            case PUFFERFISH_SPINES:
                player.getPersistentData().m_128379_("EssenceThorns", true);
                break;
            // No flag is set for this ability, so removeEssenceEffects has nothing of its own to
            // clear for it.
            case LUMINOUS_GLOW:
                // Continuous night vision.
                NightVisionUtil.refreshContinuous(player);
                break;
            case PIGLIN_GREED:
                player.getPersistentData().m_128379_("EssencePiglinGreed", true);
                break;
            // A flat +6 under the same UUID and attribute as Ironhide and Iron Will, so it
            // replaces their value rather than adding to it.
            case SHULKER_SHELL:
                applyOrUpdate(player, Attributes.f_22284_, ESSENCE_ABILITY_ARMOR_UUID,
                        "essence_shulker", 6.0, AttributeModifier.Operation.ADDITION);
                break;
            case EXPLOSIVE_DEATH:
                player.getPersistentData().m_128379_("EssenceExplosiveDeath", true);
                break;
            case WITHER_AURA:
                player.getPersistentData().m_128379_("EssenceWitherAura", true);
                break;
            case HONEY_SLOW:
                player.getPersistentData().m_128379_("EssenceHoneySlow", true);
                break;
            case FLAME_TOUCH:
                player.getPersistentData().m_128379_("EssenceFlameTouchActive", true);
                break;
            case TOXIC_TOUCH:
                player.getPersistentData().m_128379_("EssenceToxicTouchActive", true);
                break;
            case DECAY_STRIKE:
                player.getPersistentData().m_128379_("EssenceDecayStrikeActive", true);
                break;
            case CRIPPLING_BLOWS:
                player.getPersistentData().m_128379_("EssenceCripplingBlowsActive", true);
                break;
            case SPELL_WARD:
                player.getPersistentData().m_128379_("EssenceSpellWard", true);
                break;
            case REFLECTION:
                player.getPersistentData().m_128379_("EssenceReflection", true);
                break;
            case HYDROPHOBIC:
                player.getPersistentData().m_128379_("EssenceHydrophobic", true);
                break;
            case NOCTURNAL:
                player.getPersistentData().m_128379_("EssenceNocturnal", true);
                break;
            case VOLATILE:
                player.getPersistentData().m_128379_("EssenceVolatile", true);
                break;
            case LEAP: {
                // Jump Boost II for 10 ticks, reapplied once it runs out. The
                // activation cue only fires on the inactive→active transition.
                if (!player.m_21023_(MobEffects.f_19603_))
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 10, 1, false, false));
                // Reading the flag before it is set below is what makes the cue fire only once.
                // Swapping these two steps would suppress the cue for good.
                if (!player.getPersistentData().m_128471_("EssenceLeap"))
                    UnfedFx.leapActivate(player);
                player.getPersistentData().m_128379_("EssenceLeap", true);
                break;
            }
            case GLIDE: {
                // Slow Falling; the activation cue plays whenever the effect is newly applied.
                if (!player.m_21023_(MobEffects.f_19591_)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 10, 0, false, false));
                    UnfedFx.glideActivate(player);
                }
                break;
            }
            case AQUA_DASH: {
                // Water Breathing + Dolphin's Grace II.
                boolean wasInactive = !player.getPersistentData().m_128471_("EssenceAquaDash");
                if (!player.m_21023_(MobEffects.f_19608_))
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 10, 0, false, false));
                if (!player.m_21023_(MobEffects.f_19593_))
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 10, 1, false, false));
                player.getPersistentData().m_128379_("EssenceAquaDash", true);
                // Activation cue fires once on engage.
                if (wasInactive)
                    UnfedFx.aquaDashActivate(player);
                break;
            }
            // Same read-then-set order as LEAP: the cue plays only while the flag is absent or
            // false.
            case GROUND_POUND:
                if (!player.getPersistentData().m_128471_("EssenceGroundPound"))
                    UnfedFx.groundPoundActivate(player);
                player.getPersistentData().m_128379_("EssenceGroundPound", true);
                break;
            case LIFE_LEECH:
                player.getPersistentData().m_128379_("EssenceLifeLeech", true);
                break;
            case EXECUTIONER:
                player.getPersistentData().m_128379_("EssenceExecutioner", true);
                break;
            case BACKSTAB:
                player.getPersistentData().m_128379_("EssenceBackstab", true);
                break;
            case CLEAVE:
                player.getPersistentData().m_128379_("EssenceCleave", true);
                break;
            case DOUBLE_STRIKE:
                player.getPersistentData().m_128379_("EssenceDoubleStrike", true);
                break;
            case BERSERK_RAGE:
                player.getPersistentData().m_128379_("EssenceBerserkRage", true);
                break;
            case MOMENTUM_BUILD:
                player.getPersistentData().m_128379_("EssenceMomentum", true);
                // The stack count is written as 0 on every call, not just on the first activation.
                player.getPersistentData().m_128405_("EssenceMomentumStacks", 0);
                break;
            case FROST_TOUCH:
                player.getPersistentData().m_128379_("EssenceFrostTouch", true);
                break;
            case SHOCK_STRIKE:
                player.getPersistentData().m_128379_("EssenceShockStrike", true);
                break;
            case VOID_TOUCH:
                player.getPersistentData().m_128379_("EssenceVoidTouch", true);
                break;
            case PYRO_AURA:
                player.getPersistentData().m_128379_("EssencePyroAura", true);
                break;
            case POISON_AURA:
                player.getPersistentData().m_128379_("EssencePoisonAura", true);
                break;
            case SECOND_WIND:
                player.getPersistentData().m_128379_("EssenceSecondWind", true);
                break;
            case DEFLECT:
                player.getPersistentData().m_128379_("EssenceDeflect", true);
                break;
            case THICK_HIDE:
                player.getPersistentData().m_128379_("EssenceThickHide", true);
                break;
            case THORN_AURA:
                player.getPersistentData().m_128379_("EssenceThornAura", true);
                break;
            case COUNTER_STANCE:
                player.getPersistentData().m_128379_("EssenceCounterStance", true);
                break;
            case PHASE_SHIFT:
                player.getPersistentData().m_128379_("EssencePhaseShift", true);
                break;
            case BULWARK:
                player.getPersistentData().m_128379_("EssenceBulwark", true);
                break;
            case APEX_PRESENCE:
                // The burst gets a particle type, a count and a float, and it fires only while the
                // flag is still unset.
                if (!player.getPersistentData().m_128471_("EssenceApexPresence"))
                    UnfedFx.activateBurst(player, net.minecraft.core.particles.ParticleTypes.f_123755_, 14, 0.6f);
                player.getPersistentData().m_128379_("EssenceApexPresence", true);
                break;
            case TITAN_BLOOD: {
                // +12 max health and +2 armor while active.
                applyOrUpdate(player, Attributes.f_22276_, ESSENCE_ABILITY_HP_UUID,
                        "essence_titan_hp", 12.0, AttributeModifier.Operation.ADDITION);
                // TITAN_BLOOD has its own HP and second armor UUIDs, so its +2 armor stacks with
                // Ironhide, Iron Will or Shulker Shell instead of replacing them.
                applyOrUpdate(player, Attributes.f_22284_, ESSENCE_ABILITY_ARMOR2_UUID,
                        "essence_titan_armor", 2.0, AttributeModifier.Operation.ADDITION);
                if (!player.getPersistentData().m_128471_("EssenceTitanBlood"))
                    UnfedFx.titanBloodActivate(player);
                player.getPersistentData().m_128379_("EssenceTitanBlood", true);
                break;
            }
            case KEEN_SENSE: {
                // Night vision is refreshed on every call, while the particle burst plays only on
                // activation.
                NightVisionUtil.refreshContinuous(player);
                if (!player.getPersistentData().m_128471_("EssenceKeenSense"))
                    UnfedFx.activateBurst(player, net.minecraft.core.particles.ParticleTypes.f_175827_, 12, 1.5f);
                player.getPersistentData().m_128379_("EssenceKeenSense", true);
                break;
            }
            case SCAVENGER_EYE:
                if (!player.getPersistentData().m_128471_("EssenceScavengerEye"))
                    UnfedFx.activateBurst(player, net.minecraft.core.particles.ParticleTypes.f_175827_, 8, 1.7f);
                player.getPersistentData().m_128379_("EssenceScavengerEye", true);
                break;
            case HUNTERS_MARK: {
                if (!player.getPersistentData().m_128471_("EssenceHuntersMark"))
                    UnfedFx.activateBurst(player, net.minecraft.core.particles.ParticleTypes.f_123809_, 14, 1.4f);
                player.getPersistentData().m_128379_("EssenceHuntersMark", true);
                break;
            }
            case SOUL_FEAST:
                // Stores the current game time as the last kill time.
                if (!player.getPersistentData().m_128471_("EssenceSoulFeast"))
                    UnfedFx.soulFeastActivate(player);
                player.getPersistentData().m_128379_("EssenceSoulFeast", true);
                // The timestamp is overwritten with the current game time on every call, not just
                // on activation.
                player.getPersistentData().m_128356_("EssenceSoulFeastLastKill", player.m_9236_().m_46467_());
                break;
            case PRIMAL_ROAR: {
                // Debuff and knock back every non-allied living entity within 6 blocks.
                List<LivingEntity> nearby = player.m_9236_().m_6443_(LivingEntity.class,
                        player.m_20191_().m_82400_(6.0),
                        e -> e != player && !e.m_7307_(player));
                // The query box is the player's bounding box grown by 6 on each side, so the area
                // is a box rather than a sphere. Unlike the other cases, this acts on other
                // entities every time it runs, with no flag check guarding it.
                for (LivingEntity e : nearby) {
                    // Both effects last 100 ticks, at amplifiers 0 and 1, and a fresh pair is
                    // added to each entity on each run.
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
                    // The direction points from the player to the target. The push scales its
                    // first and third components by 1.2 and passes a fixed 0.4 as the middle
                    // value.
                    Vec3 dir = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    e.m_5997_(dir.f_82479_ * 1.2, 0.4, dir.f_82481_ * 1.2);
                    e.f_19864_ = true;
                }
                // The sound and the activation cue below play on every run, because no flag is
                // read first.
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_12363_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 1.2f, 0.7f);
                UnfedFx.primalRoarActivate(player);
                player.getPersistentData().m_128379_("EssencePrimalRoar", true);
                break;
            }
            case MIMIC_GROWTH: {
                if (!player.getPersistentData().m_128471_("EssenceMimicGrowth"))
                    UnfedFx.mimicGrowthActivate(player);
                player.getPersistentData().m_128379_("EssenceMimicGrowth", true);
                // Stacks reset to 0 and the last-eat time is set to now on every call, the same
                // way SOUL_FEAST handles its timestamp.
                player.getPersistentData().m_128405_("EssenceMimicStacks", 0);
                player.getPersistentData().m_128356_("EssenceMimicLastEat", player.m_9236_().m_46467_());
                break;
            }
            // Abilities not listed, UNDEAD_FORTITUDE among them, do nothing here.
            default:
                break;
        }
    }

    /** Apply drawback penalties for a single active essence. */
    static void applyAbilityDrawbacks(ServerPlayer player, ActiveEssence ae) {
        // Returns early for a null roll or one whose hasDrawback() is false, so a case below runs
        // only for abilities that report a drawback.
        if (ae.rolledAbility == null || !ae.rolledAbility.hasDrawback()) return;
        switch (ae.rolledAbility) {
            // Each penalty is a negative modifier under a shared drawback UUID. On one attribute a
            // later essence's drawback overwrites an earlier one, so penalties from several
            // essences do not add up.
            case SWIFT: {
                // How: -20% own ATTACK_DAMAGE via MULTIPLY_BASE.
                applyOrUpdate(player, Attributes.f_22281_, DRAWBACK_DMG_UUID,
                        "drawback_swift", -0.20, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case AGILITY: {
                // How: -1 flat armor via ATTR modifier.
                applyOrUpdate(player, Attributes.f_22284_, DRAWBACK_ARMOR_UUID,
                        "drawback_agility", -1.0, AttributeModifier.Operation.ADDITION);
                break;
            }

            case IRONHIDE:
            case IRON_WILL:
            case FIRE_WARD:
            case FORTIFIED:
            case UNSTOPPABLE:
            case GUARDIAN_THORNS: {
                // How: -15% movement speed (-25% for Guardian Thorns) via
                // MULTIPLY_BASE, without applying real Slowness.
                double pct = (ae.rolledAbility == EssenceAbility.GUARDIAN_THORNS) ? -0.25 : -0.15;
                applyOrUpdate(player, Attributes.f_22279_, DRAWBACK_SPEED_UUID,
                        "drawback_slow", pct, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }

            case SAVAGE_STRIKES:
            case RAVAGER_FURY: {
                // How: -2/-3 flat armor via ATTR modifier; Ravager Fury takes the heavier one.
                double armorDrawback = ae.rolledAbility == EssenceAbility.RAVAGER_FURY ? -3.0 : -2.0;
                // Ravager Fury takes -3 and Savage Strikes -2, both under the same armor drawback
                // UUID.
                applyOrUpdate(player, Attributes.f_22284_, DRAWBACK_ARMOR_UUID,
                        "drawback_armor", armorDrawback, AttributeModifier.Operation.ADDITION);
                break;
            }

            case RANGED_FOCUS:
            case LLAMA_SPIT: {
                // How: -20% / -15% ATTACK_DAMAGE via MULTIPLY_BASE.
                double pct = ae.rolledAbility == EssenceAbility.RANGED_FOCUS ? -0.20 : -0.15;
                applyOrUpdate(player, Attributes.f_22281_, DRAWBACK_DMG_UUID,
                        "drawback_ranged", pct, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }

            // These abilities set a flag rather than a modifier, and BERSERK_RAGE below sets the
            // same one.
            case RAPID_HEALING:
            case BERSERKER:
                // Flag for the damage-taken drawback
                player.getPersistentData().m_128379_("EssenceDrawback_DmgTaken", true);
                break;

            case BLINK:
            case PHANTOM_PHASE: {
                // How: -15% MAX_HEALTH (-30% for Phantom Phase).
                double pct = ae.rolledAbility == EssenceAbility.PHANTOM_PHASE ? -0.30 : -0.15;
                // A percentage of base max health. With a base of 20, Blink removes 3 and Phantom
                // Phase removes 6.
                applyOrUpdate(player, Attributes.f_22276_, DRAWBACK_HP_UUID,
                        "drawback_hp", pct, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            // Wool Cushion, Flame Touch, Frost Touch and Pyro Aura all set the same
            // EssenceDrawback_FireWeak flag.
            case WOOL_CUSHION:
                player.getPersistentData().m_128379_("EssenceDrawback_FireWeak", true);
                break;
            case AQUATIC_GRACE:
                player.getPersistentData().m_128379_("EssenceDrawback_LandWeak", true);
                break;
            case ENDER_SHIFT:
            case HYDROPHOBIC:
                player.getPersistentData().m_128379_("EssenceDrawback_WaterHurt", true);
                break;
            case PUFFERFISH_SPINES:
                player.getPersistentData().m_128379_("EssenceDrawback_RangedWeak", true);
                break;
            case LUMINOUS_GLOW:
            case KEEN_SENSE:
                player.getPersistentData().m_128379_("EssenceDrawback_GlowVisible", true);
                break;

            case HONEY_SLOW: {
                // How: -20% subtractive movement speed modifier — no new vanilla effect added.
                applyOrUpdate(player, Attributes.f_22279_, DRAWBACK_SPEED_UUID,
                        "drawback_honey", -0.20, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case FLAME_TOUCH:
                player.getPersistentData().m_128379_("EssenceDrawback_FireWeak", true);
                break;
            case CRIPPLING_BLOWS: {
                // How: -10% subtractive ATTACK_SPEED.
                applyOrUpdate(player, Attributes.f_22283_, DRAWBACK_SPEED_UUID,
                        "drawback_crippling", -0.10, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case SPELL_WARD: {
                // How: -20% subtractive attack damage
                applyOrUpdate(player, Attributes.f_22281_, DRAWBACK_DMG_UUID,
                        "drawback_spell", -0.20, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case REFLECTION:
                // How: -2 flat MAX_HEALTH.
                applyOrUpdate(player, Attributes.f_22276_, DRAWBACK_HP_UUID,
                        "drawback_hp", -2.0, AttributeModifier.Operation.ADDITION);
                break;

            case NOCTURNAL:
            case UNDEAD_FORTITUDE:
                // This is the only branch for UNDEAD_FORTITUDE anywhere in this class.
                player.getPersistentData().m_128379_("EssenceDrawback_SunHurt", true);
                break;
            case LEAP: {
                // How: -15% subtractive movement speed modifier.
                applyOrUpdate(player, Attributes.f_22279_, DRAWBACK_SPEED_UUID,
                        "drawback_leap", -0.15, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case AQUA_DASH:
                // Shares the LandWeak flag with AQUATIC_GRACE.
                player.getPersistentData().m_128379_("EssenceDrawback_LandWeak", true);
                break;
            case EXECUTIONER:
                player.getPersistentData().m_128379_("EssenceDrawback_FullHpWeak", true);
                break;
            case BACKSTAB:
                player.getPersistentData().m_128379_("EssenceDrawback_FacingWeak", true);
                break;
            case CLEAVE:
                player.getPersistentData().m_128379_("EssenceDrawback_PrimaryWeak", true);
                break;
            case DOUBLE_STRIKE: {
                // How: -10% subtractive ATTACK_SPEED.
                applyOrUpdate(player, Attributes.f_22283_, DRAWBACK_SPEED_UUID,
                        "drawback_double", -0.10, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case BERSERK_RAGE:
                player.getPersistentData().m_128379_("EssenceDrawback_DmgTaken", true);
                break;
            case FROST_TOUCH:
                player.getPersistentData().m_128379_("EssenceDrawback_FireWeak", true);
                break;
            case SHOCK_STRIKE: {
                // How: -2 flat armor.
                applyOrUpdate(player, Attributes.f_22284_, DRAWBACK_ARMOR_UUID,
                        "drawback_shock", -2.0, AttributeModifier.Operation.ADDITION);
                break;
            }
            case VOID_TOUCH:
                player.getPersistentData().m_128379_("EssenceDrawback_VoidRecoil", true);
                break;
            case PYRO_AURA:
                player.getPersistentData().m_128379_("EssenceDrawback_FireWeak", true);
                break;
            case DEFLECT:
            case THICK_HIDE:
            case THORN_AURA: {
                // How: -15/-10% subtractive movement speed via MULTIPLY_BASE
                // modifier instead of a flat slowness effect.
                double pct = ae.rolledAbility == EssenceAbility.THORN_AURA ? -0.10 : -0.15;
                // Thorn Aura takes -0.10, while Deflect and Thick Hide take -0.15.
                applyOrUpdate(player, Attributes.f_22279_, DRAWBACK_SPEED_UUID,
                        "drawback_def_slow", pct, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case COUNTER_STANCE: {
                applyOrUpdate(player, Attributes.f_22281_, DRAWBACK_DMG_UUID,
                        "drawback_counter", -0.10, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case PHASE_SHIFT: {
                applyOrUpdate(player, Attributes.f_22276_, DRAWBACK_HP_UUID,
                        "drawback_phase", -2.0, AttributeModifier.Operation.ADDITION);
                break;
            }
            case TITAN_BLOOD: {
                applyOrUpdate(player, Attributes.f_22279_, DRAWBACK_SPEED_UUID,
                        "drawback_titan", -0.15, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case HUNTERS_MARK:
            case SCAVENGER_EYE: {
                applyOrUpdate(player, Attributes.f_22281_, DRAWBACK_DMG_UUID,
                        "drawback_scav", -0.10, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }
            case PRIMAL_ROAR: {
                applyOrUpdate(player, Attributes.f_22279_, DRAWBACK_SPEED_UUID,
                        "drawback_roar", -0.20, AttributeModifier.Operation.MULTIPLY_BASE);
                break;
            }

            // An ability whose hasDrawback() is true but has no case here passes through with
            // nothing applied.
            default:
                break;
        }
    }

    /* ═══════════════════════════════════════════════════════════════════════
       CLEANUP
       ═══════════════════════════════════════════════════════════════════════ */

    /**
     * Removes every essence-related modifier and flag. Flight is kept while
     * a live essence still grants it.
     */
    static void removeEssenceEffects(ServerPlayer player, IPlayerClassData classData, ActiveEssence ae,
                                     List<ActiveEssence> liveList) {
        // Core stat modifiers
        removeAttr(player, Attributes.f_22276_, ESSENCE_HP_UUID);
        // Clears every essence modifier and flag, not only those belonging to the essence passed
        // in. Any essences that should stay in force must therefore be applied again after this
        // call.
        removeAttr(player, Attributes.f_22279_, ESSENCE_SPEED_UUID);
        removeAttr(player, Attributes.f_22284_, ESSENCE_ARMOR_UUID);
        removeAttr(player, Attributes.f_22281_, ESSENCE_DMG_UUID);

        // Ability attribute modifiers – remove all (defensive)
        removeAttr(player, Attributes.f_22279_, ESSENCE_ABILITY_SPEED_UUID);
        removeAttr(player, Attributes.f_22284_, ESSENCE_ABILITY_ARMOR_UUID);
        // Damage abilities reuse the ability armor UUID on ATTACK_DAMAGE
        removeAttr(player, Attributes.f_22281_, ESSENCE_ABILITY_ARMOR_UUID);
        removeAttr(player, Attributes.f_22283_, ESSENCE_ABILITY_ASPD_UUID);
        removeAttr(player, Attributes.f_22276_, ESSENCE_ABILITY_HP_UUID);
        removeAttr(player, Attributes.f_22284_, ESSENCE_ABILITY_ARMOR2_UUID);

        // Drawback attribute modifiers – clear all
        removeAttr(player, Attributes.f_22279_, DRAWBACK_SPEED_UUID);
        // Attack-speed drawbacks reuse the speed drawback UUID
        removeAttr(player, Attributes.f_22283_, DRAWBACK_SPEED_UUID);
        removeAttr(player, Attributes.f_22281_, DRAWBACK_DMG_UUID);
        removeAttr(player, Attributes.f_22284_, DRAWBACK_ARMOR_UUID);
        removeAttr(player, Attributes.f_22276_, DRAWBACK_HP_UUID);

        // Ability and drawback flags
        player.getPersistentData().m_128473_("EssenceUnstoppable");
        // The UnfedOneShot_ keys are never set in this class; they are cleared here together with
        // the ability flags.
        player.getPersistentData().m_128473_("UnfedOneShot_Fortitude");
        player.getPersistentData().m_128473_("UnfedOneShot_Volatile");
        player.getPersistentData().m_128473_("UnfedOneShot_SecondWind");
        player.getPersistentData().m_128473_("EssenceBlink");
        player.getPersistentData().m_128473_("EssenceWallClimb");
        player.getPersistentData().m_128473_("EssenceWoolCushion");
        player.getPersistentData().m_128473_("EssencePhantomPhase");
        player.getPersistentData().m_128473_("EssenceEnderShift");
        player.getPersistentData().m_128473_("EssenceThorns");
        player.getPersistentData().m_128473_("EssencePiglinGreed");
        player.getPersistentData().m_128473_("EssenceExplosiveDeath");
        player.getPersistentData().m_128473_("EssenceWitherAura");
        player.getPersistentData().m_128473_("EssenceHoneySlow");
        player.getPersistentData().m_128473_("EssenceFlameTouchActive");
        player.getPersistentData().m_128473_("EssenceToxicTouchActive");
        player.getPersistentData().m_128473_("EssenceDecayStrikeActive");
        player.getPersistentData().m_128473_("EssenceCripplingBlowsActive");
        player.getPersistentData().m_128473_("EssenceSpellWard");
        player.getPersistentData().m_128473_("EssenceReflection");
        player.getPersistentData().m_128473_("EssenceHydrophobic");
        player.getPersistentData().m_128473_("EssenceNocturnal");
        player.getPersistentData().m_128473_("EssenceVolatile");
        player.getPersistentData().m_128473_("EssenceDrawback_FireWeak");
        player.getPersistentData().m_128473_("EssenceDrawback_LandWeak");
        player.getPersistentData().m_128473_("EssenceDrawback_WaterHurt");
        player.getPersistentData().m_128473_("EssenceDrawback_SunHurt");
        player.getPersistentData().m_128473_("EssenceDrawback_DmgTaken");
        player.getPersistentData().m_128473_("EssenceDrawback_RangedWeak");
        player.getPersistentData().m_128473_("EssenceDrawback_GlowVisible");
        player.getPersistentData().m_128473_("EssenceDrawback_PrimaryWeak");
        player.getPersistentData().m_128473_("EssenceDrawback_FullHpWeak");
        player.getPersistentData().m_128473_("EssenceDrawback_FacingWeak");
        player.getPersistentData().m_128473_("EssenceDrawback_VoidRecoil");
        player.getPersistentData().m_128473_("EssenceLeap");
        player.getPersistentData().m_128473_("EssenceAquaDash");
        player.getPersistentData().m_128473_("EssenceGroundPound");
        player.getPersistentData().m_128473_("EssenceLifeLeech");
        player.getPersistentData().m_128473_("EssenceExecutioner");
        player.getPersistentData().m_128473_("EssenceBackstab");
        player.getPersistentData().m_128473_("EssenceCleave");
        player.getPersistentData().m_128473_("EssenceDoubleStrike");
        player.getPersistentData().m_128473_("EssenceBerserkRage");
        player.getPersistentData().m_128473_("EssenceMomentum");
        // Stack and timestamp keys are removed along with their flags, so an ability applied again
        // starts from fresh values.
        player.getPersistentData().m_128473_("EssenceMomentumStacks");
        player.getPersistentData().m_128473_("EssenceFrostTouch");
        player.getPersistentData().m_128473_("EssenceShockStrike");
        player.getPersistentData().m_128473_("EssenceVoidTouch");
        player.getPersistentData().m_128473_("EssencePyroAura");
        player.getPersistentData().m_128473_("EssencePoisonAura");
        player.getPersistentData().m_128473_("EssenceSecondWind");
        player.getPersistentData().m_128473_("EssenceDeflect");
        player.getPersistentData().m_128473_("EssenceThickHide");
        player.getPersistentData().m_128473_("EssenceThornAura");
        player.getPersistentData().m_128473_("EssenceCounterStance");
        player.getPersistentData().m_128473_("EssencePhaseShift");
        player.getPersistentData().m_128473_("EssenceBulwark");
        player.getPersistentData().m_128473_("EssenceApexPresence");
        player.getPersistentData().m_128473_("EssenceTitanBlood");
        player.getPersistentData().m_128473_("EssenceKeenSense");
        player.getPersistentData().m_128473_("EssenceScavengerEye");
        player.getPersistentData().m_128473_("EssenceHuntersMark");
        // EssenceHuntersMarkTarget is not written in this class, but it is dropped together with
        // the Hunter's Mark flag.
        player.getPersistentData().m_128473_("EssenceHuntersMarkTarget");
        player.getPersistentData().m_128473_("EssenceSoulFeast");
        player.getPersistentData().m_128473_("EssenceSoulFeastLastKill");
        player.getPersistentData().m_128473_("EssencePrimalRoar");
        player.getPersistentData().m_128473_("EssenceMimicGrowth");
        player.getPersistentData().m_128473_("EssenceMimicStacks");
        player.getPersistentData().m_128473_("EssenceMimicLastEat");

        // Flight: only clear it if no live essence still holds FLIGHT.
        boolean anyFlightEssence = liveList.stream()
                .filter(ActiveEssence::isActive)
                .anyMatch(e -> e.rolledAbility == EssenceAbility.FLIGHT);
        // liveList must be non-null. Only entries whose isActive() is true count, so an inactive
        // FLIGHT essence in the list does not keep flight. With an empty list, as clearAll passes,
        // this check is false and flight is always cleared.
        if (!anyFlightEssence) {
            // EssenceFlightBudget is left in place, so a later FLIGHT essence resumes with
            // whatever budget remained. The flight armor modifier is removed here even though this
            // class never adds it.
            player.getPersistentData().m_128473_("EssenceFlight");
            // Remove the flight armor modifier if no flight essences remain
            removeAttr(player, Attributes.f_22284_, FLIGHT_ARMOR_ZERO_UUID);
            // Skips the reset when m_7500_ or m_5833_ is true. Otherwise both ability flags are
            // cleared and m_6885_ is called, as in the FLIGHT case.
            if (!player.m_7500_() && !player.m_5833_()) {
                player.m_150110_().f_35936_ = false;
                player.m_150110_().f_35935_ = false;
                player.m_6885_();
            }
        }
    }

    /**
     * Remove ALL Unfed essences: modifiers, save data, and hotbar.
     */
    public static void clearAll(ServerPlayer player, IPlayerClassData classData) {
        // Passing an empty live list clears flight along with every other effect. Only after that
        // are the stored essences and the hotbar dropped.
        removeEssenceEffects(player, classData, null, Collections.emptyList());
        CompoundTag pd = player.getPersistentData();
        pd.m_128473_(NBT_KEY);
        pd.m_128473_(NBT_HOTBAR);
    }

    /* ═══════════════════════════════════════════════════════════════════════
       Stored essences and the hotbar
       ═══════════════════════════════════════════════════════════════════════ */

    /** The player's saved essences, in storage order. */
    public static List<ActiveEssence> load(ServerPlayer player) {
        // Keeps the saved order, so a list position is the storage index that hotbar entries refer
        // to.
        List<ActiveEssence> out = new ArrayList<>();
        ListTag list = player.getPersistentData().m_128437_(NBT_KEY, 10);
        for (int i = 0; i < list.size(); i++) out.add(ActiveEssence.fromNBT(list.m_128728_(i)));
        return out;
    }

    /** The essences a hotbar position can be bound to, indexed as storage indices. */
    public static List<ActiveEssence> getStored(ServerPlayer player) {
        // Each call re-reads the persistent tag; nothing is cached between calls.
        return load(player);
    }

    public static int getHotbarSize(ServerPlayer player) {
        // Ignores the player and always returns 3.
        return HOTBAR_SIZE;
    }

    /** The storage index bound to each hotbar position, -1 where none is. */
    public static int[] getHotbar(ServerPlayer player) {
        int[] hotbar = new int[HOTBAR_SIZE];
        // Pre-filled with -1 so positions the saved array does not cover read as unbound. Example:
        // a saved array {4} gives {4, -1, -1}, and a saved array longer than 3 is cut to its first
        // 3 entries.
        Arrays.fill(hotbar, -1);
        int[] saved = player.getPersistentData().m_128465_(NBT_HOTBAR);
        System.arraycopy(saved, 0, hotbar, 0, Math.min(saved.length, HOTBAR_SIZE));
        return hotbar;
    }

    /** Binds a hotbar position to a storage index, or clears it with -1. */
    public static void setHotbarSlot(ServerPlayer player, int hotbarPos, int storageIndex) {
        int[] hotbar = getHotbar(player);
        // hotbarPos must be 0 to 2, or the array write throws ArrayIndexOutOfBoundsException.
        // storageIndex is not checked against the stored list. The full three-entry array is
        // written back, so a shorter saved array is widened.
        hotbar[hotbarPos] = storageIndex;
        player.getPersistentData().m_128385_(NBT_HOTBAR, hotbar);
    }

    /* ═══════════════════════════════════════════════════════════════════════
       Helpers
       ═══════════════════════════════════════════════════════════════════════ */

    /** Remove any existing modifier on {@code uuid} and add a new one unless the value is zero. */
    private static void applyOrUpdate(ServerPlayer player, Attribute attribute,
                                      UUID uuid, String name,
                                      double value, AttributeModifier.Operation op) {
        AttributeInstance inst = player.m_21051_(attribute);
        // Returns without doing anything when the player has no instance for the attribute.
        if (inst == null) return;
        // Removing first lets this run on every call without adding a second modifier under the
        // same UUID. It also makes a value of 0 behave as a plain removal.
        inst.m_22120_(uuid);
        if (value != 0) inst.m_22118_(new AttributeModifier(uuid, name, value, op));
    }

    /** Simply remove a modifier by UUID without adding a replacement. */
    private static void removeAttr(ServerPlayer player, Attribute attribute, UUID uuid) {
        AttributeInstance inst = player.m_21051_(attribute);
        // Does nothing when the player has no instance for the attribute.
        if (inst != null) inst.m_22120_(uuid);
    }
}
