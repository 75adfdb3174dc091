package net.drarerix.sensoryabyss.sense;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.WoolCarpetBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Central manager for the Body Response system.
 *
 * Maintains per-player recovery states and combines cross-system modifiers
 * (weight, surface, health, biome). Provides an API for other managers to query
 * recovery state and modifiers.
 *
 * Architecture:
 * - RecoveryState: per-player timers, damage profile, direction
 * - classifyDamage: maps damage sources to DamageProfiles
 * - Cross-system multipliers: combines weight + health + biome modifiers
 */
@SuppressWarnings("deprecation")
public class BodyResponseManager {

    // ==================== RECOVERY STATE ====================

    /**
     * Per-player recovery state tracking all active recovery/recoil information.
     */
    public static class RecoveryState {
        /** Remaining ticks of recovery */
        public int recoveryTicksRemaining = 0;
        /** Total ticks for the current recovery cycle (for progress tracking) */
        public int recoveryTicksTotal = 0;
        /** Current speed penalty (0.0 = no penalty, 1.0 = full stop) */
        public float speedPenalty = 0.0f;
        /** Current damage profile type */
        public DamageProfile profile = DamageProfile.NONE;
        /** Impact direction (for particle/camera effects) */
        public Vec3 impactDirection = Vec3.f_82478_;
        /** Impact intensity (0.0 to 1.0) */
        public float impactIntensity = 0.0f;
        /** Whether the player is currently sprint-locked due to recovery */
        public boolean sprintLocked = false;

        /**
         * speedPenalty and recoveryTicksRemaining only ever grow here. Profile and direction
         * follow the latest hit alone; sprintLocked stays set until the recovery ends.
         */
        public void extend(int additionalTicks, float newPenalty, DamageProfile newProfile, Vec3 direction, float intensity) {
            float previousPenalty = this.speedPenalty;
            int previousRemaining = this.recoveryTicksRemaining;
            // Stack the speed penalty (take the worst)
            this.speedPenalty = Math.max(this.speedPenalty, newPenalty);
            // Extend recovery duration (capped)
            this.recoveryTicksRemaining = Math.min(this.recoveryTicksRemaining + additionalTicks, MAX_RECOVERY_TICKS);
            // A hit at least as strong as the worst penalty resets the cycle total to the new
            // remaining count, so progress restarts at 0. For example, 40 ticks left plus a 30-tick
            // hit gives 70 remaining and 70 total, and the eased penalty starts again from its full
            // value. Weaker hits add their ticks to the current cycle and keep the ticks already
            // recovered, so the penalty does not jump back up.
            if (newPenalty >= previousPenalty) {
                this.recoveryTicksTotal = this.recoveryTicksRemaining;
            } else {
                this.recoveryTicksTotal += this.recoveryTicksRemaining - previousRemaining;
            }
            // Update profile to the most recent
            this.profile = newProfile;
            // Update impact direction
            this.impactDirection = direction;
            // Earlier intensity carries over at 30% before the new value is added, then the sum is
            // capped at 1.0. An old 0.8 and a new 0.5 give 0.5 + 0.24 = 0.74.
            this.impactIntensity = Math.min(intensity + this.impactIntensity * 0.3f, 1.0f);
            // Apply sprint lock for significant hits
            this.sprintLocked = this.sprintLocked || newPenalty > 0.15f;
        }

        public boolean isRecovering() {
            return recoveryTicksRemaining > 0;
        }

        /** Returns recovery progress as 0.0 (just hit) to 1.0 (recovered) */
        public float getRecoveryProgress() {
            // A total of zero happens before any hit, or after extend() adds 0 ticks to an idle
            // state. Returning 1.0 avoids dividing by zero and reads as fully recovered.
            if (recoveryTicksTotal <= 0) return 1.0f;
            return 1.0f - (float) recoveryTicksRemaining / recoveryTicksTotal;
        }

        /** Returns the current effective speed penalty during recovery.
         *  At the start (just hit), returns the full speedPenalty.
         *  Eases down to 0.0 as recovery completes. */
        public float getCurrentSpeedPenalty() {
            if (!isRecovering()) return 0.0f;
            // Easing curve: slow decay at first, faster towards the end
            float progress = getRecoveryProgress();
            // Quadratic: 1 - t^2
            float easeOut = 1.0f - progress * progress;
            // With a penalty of 0.5 at progress 0.5, the result is 0.5 × (1 − 0.25) = 0.375. It
            // reaches 0 exactly when progress reaches 1.
            return speedPenalty * easeOut;
        }
    }

    // ==================== DAMAGE PROFILES ====================

    public enum DamageProfile {
        NONE,
        FALL,
        MELEE,
        PROJECTILE,
        EXPLOSION,
        FIRE,
        DROWNING,
        MAGIC,
        VOID,
        STARVING,
        WITHER,
        FREEZE,
        CACTUS,
        SWEET_BERRY,
        CRAMMING,
        LIGHTNING,
        ANVIL,
        STALACTITE,
        SONIC_BOOM
    }

    // ==================== CROSS-SYSTEM MODIFIERS ====================

    // --- SURFACE RECOVERY MODIFIERS ---
    // How fast the player recovers depends on what block they're on.
    // Multiplier for recovery ticks: <1.0 = faster, >1.0 = slower.

    /** Returns recovery multiplier based on the block under the player.
     *  Softer surfaces = faster recovery (less impact). */
    public static float getSurfaceRecoveryModifier(BlockState groundBlock) {
        // The checks run in order and the first match wins. A block listed explicitly and also
        // matching a sound-type check takes whichever comes first.
        Block block = groundBlock.m_60734_();

        // --- FASTER RECOVERY (soft surfaces absorb impact) ---
        if (block == Blocks.f_50374_)                      return 0.30f;
        if (block == Blocks.f_50335_)                      return 0.40f;
        if (block == Blocks.f_152544_)                     return 0.70f;
        if (block == Blocks.f_152543_)                     return 0.65f;
        if (block instanceof BedBlock)                     return 0.50f;  // soft cushion
        if (block == Blocks.f_152499_)                     return 0.60f;
        if (block == Blocks.f_50127_)                      return 0.75f;
        if (block instanceof WoolCarpetBlock)              return 0.60f;  // soft fabric
        // This sound-type check comes before all the slower entries, so any block with this sound
        // that is not caught above returns 0.55.
        if (groundBlock.m_60827_() == SoundType.f_56745_)  return 0.55f;

        // --- SLOWER RECOVERY (hard/slippery surfaces worsen impact) ---
        if (block == Blocks.f_50080_ || block == Blocks.f_50723_) return 1.30f;
        if (block == Blocks.f_50259_ || block == Blocks.f_50443_) return 1.20f;
        if (block == Blocks.f_50137_ || block == Blocks.f_50138_ || block == Blocks.f_152597_)
                                                           return 1.20f;
        if (block == Blocks.f_50730_ || block == Blocks.f_50734_) return 1.15f;
        if (block == Blocks.f_50322_ || block == Blocks.f_50323_ || block == Blocks.f_50324_)
                                                           return 1.40f;
        if (block == Blocks.f_50075_)                      return 1.25f;
        if (block == Blocks.f_50074_)                      return 1.20f;
        if (block == Blocks.f_50090_)                      return 1.25f;
        if (block == Blocks.f_50721_)                      return 1.30f;
        if (groundBlock.m_60827_() == SoundType.f_154677_ ||
            groundBlock.m_60827_() == SoundType.f_154678_)
                                                           return 1.15f;
        if (block == Blocks.f_50126_ || block == Blocks.f_50354_ ||
            block == Blocks.f_50568_ || block == Blocks.f_50449_)
                                                           return 1.10f;
        if (block == Blocks.f_50135_)                      return 1.25f;
        if (block == Blocks.f_50719_)                      return 1.15f;
        if (block == Blocks.f_50033_)                      return 1.40f;
        if (block == Blocks.f_50685_)                      return 1.10f;
        if (block == Blocks.f_220864_)                     return 0.85f;
        if (block == Blocks.f_220855_)                     return 0.75f;

        // Fallback: neutral
        return 1.0f;
    }

    /** Returns fall damage multiplier based on the block under the player. */
    public static float getSurfaceFallDamageModifier(BlockState groundBlock) {
        // The checks run in order and the first match wins, as in the recovery modifier.
        Block block = groundBlock.m_60734_();

        // Softer surfaces reduce fall damage
        if (block == Blocks.f_152544_ || block == Blocks.f_152543_) return 0.80f;
        if (block instanceof WoolCarpetBlock)              return 0.70f;
        if (block instanceof BedBlock)                     return 0.60f;  // soft landing
        if (groundBlock.m_60827_() == SoundType.f_56745_)  return 0.65f;
        if (block == Blocks.f_152499_)                     return 0.50f;
        if (block == Blocks.f_50127_)                      return 0.85f;
        if (block == Blocks.f_220855_)                     return 0.80f;
        if (block == Blocks.f_220864_)                     return 0.90f;

        // Harder surfaces increase fall damage
        if (block == Blocks.f_50080_ || block == Blocks.f_50723_) return 1.20f;
        if (block == Blocks.f_50322_ || block == Blocks.f_50323_) return 1.35f;
        if (block == Blocks.f_50137_ || block == Blocks.f_50138_) return 1.15f;
        if (block == Blocks.f_50730_ || block == Blocks.f_50734_) return 1.10f;
        if (block == Blocks.f_50259_ || block == Blocks.f_50443_) return 1.15f;
        if (block == Blocks.f_50075_ || block == Blocks.f_50721_) return 1.15f;

        if (groundBlock.m_60827_() == SoundType.f_154677_) return 1.10f;
        return 1.0f;
    }

    // --- BIOME RECOVERY MODIFIERS ---
    // Multiplier for recovery ticks: >1.0 lengthens recovery, <1.0 shortens it.

    private static final Map<ResourceKey<Biome>, Float> BIOME_RECOVERY_MODS = new HashMap<>();

    static {
        // Each biome holder matches a single key, so the unordered HashMap iteration cannot change
        // the result. Entries at 1.0 behave the same as a missing biome.
        BIOME_RECOVERY_MODS.put(Biomes.f_186761_, 1.12f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48152_, 1.12f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186756_, 1.15f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48148_, 1.08f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48182_, 1.18f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48212_, 1.10f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48211_, 1.10f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186757_, 1.20f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48172_, 1.12f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186755_, 1.10f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186758_, 1.18f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186759_, 1.12f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48203_, 1.05f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48159_, 1.08f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48194_, 1.08f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186753_, 1.06f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48222_, 0.92f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186769_, 0.94f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48197_, 0.92f);
        BIOME_RECOVERY_MODS.put(Biomes.f_151785_, 0.90f);
        BIOME_RECOVERY_MODS.put(Biomes.f_220595_, 0.93f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48207_, 0.95f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48215_, 0.94f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48202_, 1.0f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48205_, 1.0f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48149_, 1.0f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186762_, 1.0f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48151_, 1.0f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48179_, 0.98f);
        BIOME_RECOVERY_MODS.put(Biomes.f_271432_, 0.98f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48206_, 1.04f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186763_, 1.04f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186764_, 1.04f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48176_, 1.0f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186754_, 0.98f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48208_, 1.0f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48217_, 1.0f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186760_, 1.02f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48157_, 1.02f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48158_, 1.03f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186768_, 1.02f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186765_, 1.06f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186766_, 1.06f);
        BIOME_RECOVERY_MODS.put(Biomes.f_186767_, 1.04f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48174_, 0.95f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48225_, 0.94f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48166_, 0.90f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48167_, 0.92f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48170_, 0.92f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48168_, 1.05f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48171_, 1.06f);
        BIOME_RECOVERY_MODS.put(Biomes.f_151784_, 1.02f);
        BIOME_RECOVERY_MODS.put(Biomes.f_220594_, 1.05f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48209_, 1.15f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48200_, 1.10f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48201_, 1.08f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48199_, 1.20f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48175_, 1.18f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48210_, 0.85f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48164_, 0.85f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48163_, 0.86f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48165_, 0.84f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48162_, 0.83f);
        BIOME_RECOVERY_MODS.put(Biomes.f_48173_, 0.80f);
    }

    // --- HEALTH STATE MODIFIERS ---
    // Higher tiers slow recovery, cause body sway, and apply passive slowdown.

    public static final float HEALTH_TIER_1 = 0.50f;   // mild
    public static final float HEALTH_TIER_2 = 0.30f;   // moderate
    public static final float HEALTH_TIER_3 = 0.15f;   // severe (critical)

    // Recovery speed scales with health: lower health = slower recovery
    public static final float HEALTH_T1_RECOVERY_MULT = 1.20f;      // 20% slower recovery
    public static final float HEALTH_T2_RECOVERY_MULT = 1.50f;      // 50% slower recovery
    public static final float HEALTH_T3_RECOVERY_MULT = 2.00f;      // 100% slower (2x duration)

    // Passive speed reduction while at low health
    public static final float HEALTH_T1_PASSIVE_SPEED = 0.00f;      // no passive penalty
    public static final float HEALTH_T2_PASSIVE_SPEED = -0.04f;     // slightly heavy on feet
    public static final float HEALTH_T3_PASSIVE_SPEED = -0.10f;     // noticeably sluggish
    public static final float HEALTH_T3_SPRINT_PENALTY = -0.08f;    // additional sprint penalty at critical health

    // Camera body sway intensity (0.0 to 1.0)
    public static final float HEALTH_T1_SWAY = 0.00f;
    public static final float HEALTH_T2_SWAY = 0.20f;               // increased swaying
    public static final float HEALTH_T3_SWAY = 0.60f;               // heavy stagger

    // ==================== DAMAGE CLASSIFICATION ====================

    /**
     * Called when the player takes damage. Extends/creates the recovery state.
     * Only provides speed reduction, screen effects, and animations — does NOT reduce damage.
     */
    public static void onPlayerDamaged(Player player, DamageSource source, float amount) {
        // Every entry point returns early under this same level check, so recovery state is only
        // changed on one side.
        if (player.m_9236_().m_5776_()) return;

        DamageProfile profile = classifyDamage(source);
        // Returning here on NONE or VOID means those profiles never create or change a state
        // entry.
        if (profile == DamageProfile.NONE || profile == DamageProfile.VOID) return;

        // Base parameters (before cross-system modifiers)
        int baseTicks = getBaseTicks(profile);
        float penalty = getBasePenalty(profile);

        // Scale based on raw damage amount (more damage = more dramatic recoil)
        float damageScale = Math.min(amount / 10.0f, 2.0f); // Caps at 2x for massive hits
        if (damageScale < 0.3f) damageScale = 0.3f; // Minimum 30% — even tiny hits get a recoil flinch
        // Each multiplier is applied with its own int cast, so truncation compounds step by step.
        // A melee hit of 4 damage gives 12 × 0.4 = 4.8, which becomes 4 before the weight, health
        // and biome steps truncate again.
        baseTicks = (int)(baseTicks * damageScale);
        penalty *= Math.min(damageScale, 1.5f); // Penalty caps at 1.5x

        // === CROSS-SYSTEM MODIFIERS ===

        // 1. Weight system affects recovery
        float weightMult = PlayerWeightManager.getRecoveryMultiplier(player);
        baseTicks = (int)(baseTicks * weightMult);

        // 2. Health state affects recovery (lower health = harder to recover)
        float healthMult = getHealthRecoveryMultiplier(player);
        baseTicks = (int)(baseTicks * healthMult);

        // 3. Biome terrain affects recovery
        float biomeMult = getBiomeRecoveryModifier(player);
        baseTicks = (int)(baseTicks * biomeMult);

        // 4. Fall damage: reduced by Feather Falling
        if (profile == DamageProfile.FALL) {
            ItemStack boots = player.m_6844_(EquipmentSlot.FEET);
            int ff = EnchantmentHelper.m_44843_(Enchantments.f_44967_, boots);
            if (ff > 0) {
                // Each FF level reduces recovery by 12%
                float ffReduction = 1.0f - ff * 0.12f;
                // Level 1 keeps 88% of ticks and level 4 keeps 52%. From level 5 the 40% tick
                // floor applies, and the 50% penalty floor applies there as well.
                baseTicks = (int)(baseTicks * Math.max(ffReduction, 0.4f)); // minimum 40% of original
                penalty *= Math.max(ffReduction, 0.5f); // minimum 50% of original penalty
            }
        }

        // Cap values
        baseTicks = Math.min(baseTicks, MAX_RECOVERY_TICKS);
        // The 0.80 cap keeps the eased penalty below a full stop. It also means the 0.15
        // sprint-lock threshold in extend() is judged on the capped value.
        penalty = Math.min(penalty, 0.80f); // never a full stop

        // Determine impact direction
        Vec3 impactDir = Vec3.f_82478_;
        if (source.m_7639_() != null) {
            // The direction points from the attacking entity toward the player, normalised, so
            // effects push away from the source.
            impactDir = player.m_20182_().m_82546_(source.m_7639_().m_20182_()).m_82541_();
        } else if (profile == DamageProfile.FALL) {
            impactDir = new Vec3(0, -1, 0); // Down for fall
        }

        // Intensity uses its own divisor, independent of damageScale. Amount 6 gives 0.4, and 15
        // or more saturates at 1.0.
        float intensity = Math.min(amount / 15.0f, 1.0f);

        // === APPLY ===
        RecoveryState state = getOrCreateState(player);
        // Profiles with zero base ticks, such as the fire and drowning ones, still reach this call
        // with 0 ticks and 0 penalty. That still replaces profile, direction and intensity, while
        // the remaining ticks, the worst penalty, the sprint lock and the progress are kept.
        state.extend(baseTicks, penalty, profile, impactDir, intensity);
    }

    /**
     * Fall damage entry point with surface and weight modifiers applied.
     * Returns the fall distance scaled by those modifiers.
     */
    public static float onPlayerFall(Player player, float fallDistance) {
        // On the early-exit side the distance comes back unscaled.
        if (player.m_9236_().m_5776_()) return fallDistance;

        // Surface modifier
        BlockState ground = player.m_9236_().m_8055_(player.m_20183_().m_7495_());
        float surfaceMod = getSurfaceFallDamageModifier(ground);

        // Weight modifier
        float weightMod = PlayerWeightManager.getFallDamageMultiplier(player);

        float totalMod = surfaceMod * weightMod;

        // The result scales the fall distance rather than the damage. A 10-block fall on a 0.5
        // surface with a 1.2 weight multiplier returns 6.
        return fallDistance * totalMod;
    }

    /** Called each player tick to manage recovery state */
    public static void tickPlayer(Player player) {
        if (player.m_9236_().m_5776_()) return;

        // This creates an entry for every player that ticks, not only for damaged ones.
        RecoveryState state = getOrCreateState(player);

        if (state.isRecovering()) {
            // The decrement comes before the zero check so the reset below runs on the same tick
            // the timer expires.
            state.recoveryTicksRemaining--;

            // Enforce sprint lock during recovery
            if (state.sprintLocked && player.m_20142_()) {
                player.m_6858_(false);
            }

            if (state.recoveryTicksRemaining <= 0) {
                // The reset clears penalty, profile, lock and intensity. It leaves impactDirection
                // and recoveryTicksTotal as they were, and progress reports 1.0 while nothing is
                // recovering.
                state.recoveryTicksRemaining = 0;
                state.speedPenalty = 0.0f;
                state.profile = DamageProfile.NONE;
                state.sprintLocked = false;
                state.impactIntensity = 0.0f;
            }
        }

        // Also stop sprinting if player can't sprint at all
        if (!PlayerWeightManager.canSprint(player) && player.m_20142_()) {
            player.m_6858_(false);
        }

        // Extra: shorten recovery if player is in water
        if (state.isRecovering() && player.m_20069_()) {
            // Water removes one extra tick of recovery per tick
            if (state.recoveryTicksRemaining > 1) {
                state.recoveryTicksRemaining = Math.max(1, state.recoveryTicksRemaining - 1);
            }
        }
    }

    // ==================== DAMAGE CLASSIFICATION LOGIC ====================

    private static DamageProfile classifyDamage(DamageSource source) {
        // Fall damage
        if (source.m_276093_(DamageTypes.f_268671_)) return DamageProfile.FALL;
        // The checks run in order and the first match returns. A type listed here wins over the
        // attacker fallback below, even when the source has an attacker.
        if (source.m_276093_(DamageTypes.f_268576_)) return DamageProfile.FALL;

        // Stalactite
        if (source.m_276093_(DamageTypes.f_268669_)) return DamageProfile.STALACTITE;
        if (source.m_276093_(DamageTypes.f_268513_)) return DamageProfile.STALACTITE;

        // Anvil
        if (source.m_276093_(DamageTypes.f_268526_)) return DamageProfile.ANVIL;
        if (source.m_276093_(DamageTypes.f_268659_)) return DamageProfile.ANVIL;

        // Explosions
        if (source.m_276093_(DamageTypes.f_268565_)) return DamageProfile.EXPLOSION;
        if (source.m_276093_(DamageTypes.f_268448_)) return DamageProfile.EXPLOSION;
        if (source.m_276093_(DamageTypes.f_268428_)) return DamageProfile.EXPLOSION;

        // Projectiles
        if (source.m_276093_(DamageTypes.f_268739_)) return DamageProfile.PROJECTILE;
        if (source.m_276093_(DamageTypes.f_268714_)) return DamageProfile.PROJECTILE;

        // Fire
        if (source.m_276093_(DamageTypes.f_268631_)) return DamageProfile.FIRE;
        if (source.m_276093_(DamageTypes.f_268468_)) return DamageProfile.FIRE;
        if (source.m_276093_(DamageTypes.f_268546_)) return DamageProfile.FIRE;
        if (source.m_276093_(DamageTypes.f_268434_)) return DamageProfile.FIRE;

        // Drowning
        if (source.m_276093_(DamageTypes.f_268722_)) return DamageProfile.DROWNING;

        // Freeze
        if (source.m_276093_(DamageTypes.f_268444_)) return DamageProfile.FREEZE;

        // Lightning
        if (source.m_276093_(DamageTypes.f_268450_)) return DamageProfile.LIGHTNING;

        // Wither
        if (source.m_276093_(DamageTypes.f_268493_)) return DamageProfile.WITHER;

        // Starvation
        if (source.m_276093_(DamageTypes.f_268441_)) return DamageProfile.STARVING;

        // Void
        if (source.m_276093_(DamageTypes.f_268724_)) return DamageProfile.VOID;

        // Sonic boom
        if (source.m_276093_(DamageTypes.f_268679_)) return DamageProfile.SONIC_BOOM;

        // Cactus
        if (source.m_276093_(DamageTypes.f_268585_)) return DamageProfile.CACTUS;

        // Sweet berry bush
        if (source.m_276093_(DamageTypes.f_268469_)) return DamageProfile.SWEET_BERRY;

        // Cramming
        if (source.m_276093_(DamageTypes.f_268613_)) return DamageProfile.CRAMMING;

        // Magic
        if (source.m_276093_(DamageTypes.f_268515_)) return DamageProfile.MAGIC;
        if (source.m_276093_(DamageTypes.f_268530_)) return DamageProfile.MAGIC;
        if (source.m_276093_(DamageTypes.f_268482_)) return DamageProfile.MAGIC;
        if (source.m_276093_(DamageTypes.f_268440_)) return DamageProfile.MAGIC;

        // Any other damage with an attacking entity counts as melee
        if (source.m_7639_() != null) {
            return DamageProfile.MELEE;
        }

        return DamageProfile.NONE;
    }

    private static int getBaseTicks(DamageProfile profile) {
        return switch (profile) {
            case FALL -> FALL_BASE_TICKS;
            case MELEE -> MELEE_BASE_TICKS;
            case PROJECTILE -> PROJECTILE_BASE_TICKS;
            case EXPLOSION -> EXPLOSION_BASE_TICKS;
            case FIRE -> FIRE_BASE_TICKS;
            case DROWNING -> DROWNING_BASE_TICKS;
            case MAGIC -> MAGIC_BASE_TICKS;
            case FREEZE -> FREEZE_BASE_TICKS;
            case LIGHTNING -> LIGHTNING_BASE_TICKS;
            case ANVIL -> ANVIL_BASE_TICKS;
            case STALACTITE -> STALACTITE_BASE_TICKS;
            case SONIC_BOOM -> SONIC_BOOM_BASE_TICKS;
            case CACTUS, SWEET_BERRY, CRAMMING -> TINY_FLINCH_TICKS;
            // NONE and VOID never reach this switch because onPlayerDamaged filters them out
            // first.
            case WITHER, STARVING -> 0; // no physical recoil
            default -> 0;
        };
    }

    private static float getBasePenalty(DamageProfile profile) {
        return switch (profile) {
            case FALL -> FALL_PENALTY;
            case MELEE -> MELEE_PENALTY;
            case PROJECTILE -> PROJECTILE_PENALTY;
            case EXPLOSION -> EXPLOSION_PENALTY;
            case MAGIC -> MAGIC_PENALTY;
            case FREEZE -> FREEZE_PENALTY;
            case LIGHTNING -> LIGHTNING_PENALTY;
            case ANVIL -> ANVIL_PENALTY;
            case STALACTITE -> STALACTITE_PENALTY;
            case SONIC_BOOM -> SONIC_BOOM_PENALTY;
            case CACTUS, SWEET_BERRY, CRAMMING -> TINY_PENALTY;
            // FIRE, DROWNING, WITHER and STARVING fall through to 0 here, so they never slow the
            // player.
            default -> 0.0f;
        };
    }

    // ==================== HEALTH STATE MODIFIERS ====================

    /** Returns the recovery time multiplier based on current health. No zero state — above
     *  tier 1 there is a neutral 1.0x, and it scales up to 2.0x at near-death. */
    private static float getHealthRecoveryMultiplier(Player player) {
        // Tiers are checked from the lowest threshold up using a strict less-than. At exactly 0.15
        // the T2 multiplier applies, and at 0.50 the result is the neutral 1.0.
        float healthPercent = player.m_21223_() / player.m_21233_();
        if (healthPercent < HEALTH_TIER_3) return HEALTH_T3_RECOVERY_MULT;
        if (healthPercent < HEALTH_TIER_2) return HEALTH_T2_RECOVERY_MULT;
        if (healthPercent < HEALTH_TIER_1) return HEALTH_T1_RECOVERY_MULT;
        return 1.0f; // neutral baseline, NEVER zero/negative
    }

    /** Returns the camera sway intensity based on current health (0.0 to 1.0). */
    public static float getHealthCameraSway(Player player) {
        float healthPercent = player.m_21223_() / player.m_21233_();
        if (healthPercent < HEALTH_TIER_3) return HEALTH_T3_SWAY;
        if (healthPercent < HEALTH_TIER_2) return HEALTH_T2_SWAY;
        // HEALTH_T1_SWAY is 0, so sway is non-zero only below tier 2.
        if (healthPercent < HEALTH_TIER_1) return HEALTH_T1_SWAY;
        return 0.0f; // health at or above tier 1
    }

    /** Returns a passive speed penalty based on current health.
     *  Non-zero only when health is below tier 2. */
    public static float getHealthPassiveSpeedPenalty(Player player) {
        float healthPercent = player.m_21223_() / player.m_21233_();
        if (healthPercent < HEALTH_TIER_3) return HEALTH_T3_PASSIVE_SPEED;
        if (healthPercent < HEALTH_TIER_2) return HEALTH_T2_PASSIVE_SPEED;
        // HEALTH_T1_PASSIVE_SPEED is 0, so the penalty is negative only below tier 2.
        if (healthPercent < HEALTH_TIER_1) return HEALTH_T1_PASSIVE_SPEED;
        return 0.0f;
    }

    /** Returns recovery speed multiplier based on biome terrain.
     *  Modifiers below 1.0 = easier terrain = faster recovery.
     *  Modifiers above 1.0 = harder terrain = slower recovery. */
    private static float getBiomeRecoveryModifier(Player player) {
        Holder<Biome> biome = player.m_9236_().m_204166_(player.m_20183_());
        // This is a linear scan of the whole map on every call, and the first key the holder
        // matches wins.
        for (var entry : BIOME_RECOVERY_MODS.entrySet()) {
            if (biome.m_203565_(entry.getKey())) {
                return entry.getValue();
            }
        }
        return 1.0f;
    }

    // ==================== STATE MANAGEMENT ====================

    private static final Map<UUID, RecoveryState> playerStates = new HashMap<>();

    public static RecoveryState getOrCreateState(Player player) {
        // This stores the state on first use, and that one object is what extend() and tickPlayer
        // change from then on.
        return playerStates.computeIfAbsent(player.m_20148_(), k -> new RecoveryState());
    }

    public static RecoveryState getState(Player player) {
        // On a miss this returns a new state that is not stored in the map, so writes to it are
        // lost. It reads as not recovering.
        return playerStates.getOrDefault(player.m_20148_(), new RecoveryState());
    }

    public static void removePlayer(UUID uuid) {
        // Entries stay in the static map until this is called for the UUID.
        playerStates.remove(uuid);
    }

    // ==================== CONSTANTS ====================

    private static final int MAX_RECOVERY_TICKS = 100; // ~5 seconds max

    // === BASE RECOVERY TICKS PER DAMAGE TYPE ===
    private static final int FALL_BASE_TICKS = 25;         // ~1.25s — falls knock you off rhythm
    private static final int MELEE_BASE_TICKS = 12;        // ~0.6s — knocked back slightly
    private static final int PROJECTILE_BASE_TICKS = 5;    // ~0.25s — quick flinch
    private static final int EXPLOSION_BASE_TICKS = 30;    // ~1.5s — big shockwave
    private static final int FIRE_BASE_TICKS = 0;           // fire doesn't knock you off balance
    private static final int DROWNING_BASE_TICKS = 0;       // drowning is slow, not a shove
    private static final int MAGIC_BASE_TICKS = 8;          // ~0.4s — mild disorientation
    private static final int FREEZE_BASE_TICKS = 15;        // ~0.75s — body seizes
    private static final int LIGHTNING_BASE_TICKS = 20;     // ~1.0s — nervous system shock
    private static final int ANVIL_BASE_TICKS = 40;         // ~2.0s — massive, heavy impact
    private static final int STALACTITE_BASE_TICKS = 18;    // ~0.9s — heavy rock impact
    private static final int SONIC_BOOM_BASE_TICKS = 35;    // ~1.75s — feels the sound
    private static final int TINY_FLINCH_TICKS = 3;         // ~0.15s — barely noticeable

    // === SPEED PENALTY BY DAMAGE TYPE (0.0 = no penalty, 1.0 = full stop) ===
    private static final float FALL_PENALTY = 0.50f;        // knocked off balance
    private static final float MELEE_PENALTY = 0.25f;       // pushed back
    private static final float PROJECTILE_PENALTY = 0.08f;  // quick flinch
    private static final float EXPLOSION_PENALTY = 0.40f;   // shockwave stumble
    private static final float MAGIC_PENALTY = 0.15f;       // disoriented
    private static final float FREEZE_PENALTY = 0.30f;      // stiff
    private static final float LIGHTNING_PENALTY = 0.30f;   // shocked, nerves fire
    private static final float ANVIL_PENALTY = 0.60f;       // crushed, nearly immobile
    private static final float STALACTITE_PENALTY = 0.25f;  // impact stagger
    private static final float SONIC_BOOM_PENALTY = 0.35f;  // heavy disorientation
    private static final float TINY_PENALTY = 0.05f;        // barely noticeable
}
