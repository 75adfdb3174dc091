/*
 * Applies per-affliction rules for Numb, Anosmiac, Unfed and Blinded players by reacting to Forge
 * living, effect, item-use and damage events. Most handlers first read the player's class from the
 * PLAYER_CLASS_DATA capability and return when it is absent or does not match. The Anosmiac effect
 * handlers share the ANOSMIAC_PROCESSING thread-local guard: the Added handlers lengthen debuffs
 * in place, and queue shortened buffs in PENDING_SENSITIZED for a tick handler to swap in. Tick
 * handlers keep attribute modifiers in step with current state by removing and re-adding them
 * under fixed UUIDs, and send sync packets on fixed tick intervals. Unfed state lives mainly in
 * the player's persistent NBT, which tick, damage and kill handlers all read and write: the food
 * snapshots used by initUnfedHunger, rejectNutrition and the food guard, and counters such as
 * flight budget, blink charges and mimic stacks.
 */
package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.AnosmiacClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.anosmiac.BadMixEngine;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncAnosmiacStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncUnfedStatePacket;
import net.drarerix.sensoryabyss.unfed.EssenceAbility;
import net.drarerix.sensoryabyss.unfed.GorgeAttackExecutor;
import net.drarerix.sensoryabyss.unfed.GorgeAttacks;
import net.drarerix.sensoryabyss.unfed.PlayerEssenceManager;
import net.drarerix.sensoryabyss.unfed.UnfedFx;
import net.drarerix.sensoryabyss.unfed.UnfedMastery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles Forge-event-driven gameplay effects for each affliction class:
 *
 * <ul>
 *   <li>Numb — knockback ×50%, cold-damage immunity</li>
 *   <li>Anosmiac — scar adaptations, buff tolerance, empowerment speed/HP, scent values</li>
 *   <li>Unfed — normal food rejected, hunger drain, essence abilities</li>
 *   <li>Blinded — health regen</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class AfflictionEffectHandler {

    // Anosmiac empowerment attribute UUIDs
    private static final UUID ANOSMIAC_SPEED_UUID    = UUID.fromString("c3d4e5f6-bb33-5599-aacc-dd2345678901");
    /**
     * Fixed UUIDs let onAnosmiacBuffTick find and remove its own speed and health modifiers on
     * every pass, so only one copy of each exists at a time.
     */
    private static final UUID ANOSMIAC_GOD_HP_UUID   = UUID.fromString("b7c3e5f1-aa22-4488-99bb-cc1234567890");

    /** Guards against re-entrant modifications when we swap an effect instance for a rebuilt version. */
    private static final ThreadLocal<Boolean> ANOSMIAC_PROCESSING =
            ThreadLocal.withInitial(() -> false);

    // ═══════════════════════════════════════════════════════════════════════
    //  1. Numb — knockback ×50% + cold-damage immunity
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Numb players take only 50% knockback.
     */
    @SubscribeEvent
    public static void onNumbKnockback(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // When the capability is absent, ifPresent runs nothing and the knockback strength is left
        // as the event set it.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (ForsakenHelper.hasNumb(data.getAfflictionClass())) {
                // Halves whatever strength the event carries at this point, e.g. 0.4 becomes 0.2;
                // listeners that run later can still change it.
                event.setStrength(event.getStrength() * 0.5f);
            }
        });
    }

    /**
     * Numb players are immune to freeze damage and the mod's
     * {@link net.drarerix.sensoryabyss.damage.ModDamageSources#FROSTBITE}
     * damage type.
     */
    @SubscribeEvent
    public static void onNumbColdImmunity(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // As its comment says, this returns on the client, so the cancel is decided on the server,
        // which owns the player's health.
        if (player.m_9236_().m_5776_()) return; // server only

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasNumb(data.getAfflictionClass())) return;

            DamageSource src = event.getSource();
            // Only the freeze type and FROSTBITE named in the Javadoc are matched; any other
            // source, however cold-themed, passes through unchanged.
            if (src.m_276093_(DamageTypes.f_268444_) || src.m_276093_(ModDamageSources.FROSTBITE)) {
                // Cancelling a LivingDamageEvent drops the whole hit rather than scaling it, so a
                // Numb player loses no health at all to these two types.
                event.setCanceled(true);
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  2. Anosmiac — debuff application
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Handles every NEW debuff effect instance applied to an Anosmiac player:
     * rolls for a scar adaptation, extends the duration by the adaptation's
     * bonus ticks and triggers the Shattered debuff leech.
     *
     * The {@link #ANOSMIAC_PROCESSING} guard is held while the applied
     * instance is lengthened in place.
     */
    @SubscribeEvent
    public static void onAnosmiacDebuffApplied(MobEffectEvent.Added event) {
        // The flag is set while an effect is re-applied by this class; returning here keeps the
        // re-applied instance from being rolled, extended or leeched a second time.
        if (ANOSMIAC_PROCESSING.get()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        MobEffectInstance incoming = event.getEffectInstance();
        // Beneficial effects return here and are left to onAnosmiacBuffApplied, so this handler
        // only ever works on debuffs.
        if (incoming.m_19544_().m_19486_()) return;
        // Hidden effects (neither visible nor showing an icon) are ignored
        if (!incoming.m_19572_() && !incoming.m_19575_()) return;

        // Effects applied by a mix consequence are not processed again
        if (BadMixEngine.isApplyingMixCon()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;
            // Skip if immune
            String effectId = event.getEffectInstance().m_19544_().m_19481_();
            int amplifier = event.getEffectInstance().m_19564_();
            // A debuff the player is immune to gets no adaptation roll, no extension and no leech;
            // the same isImmune test drives the deny in onAnosmiacEffectApplicable.
            if (AnosmiacClass.isImmune(data, effectId, amplifier, player.m_9236_())) return;

            // ── Scar Adaptation: roll for an adaptation ────
            // Self-dosed effects roll with the SELF_DOSE source
            boolean selfDosed = player.getPersistentData().m_128471_("AN_SelfDosing");
            // The adaptation roll needs both the concrete PlayerClassData and a ServerPlayer; with
            // any other combination it is skipped, while the extension and leech below still run.
            if (data instanceof PlayerClassData pd && player instanceof ServerPlayer sp) {
                ScarAdaptation.GainSource source =
                        selfDosed ? ScarAdaptation.GainSource.SELF_DOSE
                                  : ScarAdaptation.GainSource.EFFECT;
                // The roll happens before durationBonusTicks is read, so an adaptation gained from
                // this very effect can already affect the bonus given to it.
                ScarAdaptation.tryGainAdaptation(sp, pd, effectId, source);
            }

            // ── Extend the effect ────────────────────────────────
            // Duration bonus via tiered system (self-dosing gets no bonus)
            int durationBonus = selfDosed ? 0
                : ScarAdaptation.durationBonusTicks(data, effectId, player.m_9236_());

            // Example: a 200-tick debuff with a 100-tick bonus becomes 300 ticks with the same
            // amplifier and flags. A bonus of 0, which every self-dosed effect gets, leaves the
            // instance as applied.
            if (durationBonus > 0) {
                int originalDuration = event.getEffectInstance().m_19557_();
                // The rebuilt instance only carries the new values; it is copied into the applied
                // instance below, so the event keeps its own object and no second effect is added.
                MobEffectInstance extended = new MobEffectInstance(
                        event.getEffectInstance().m_19544_(),
                        originalDuration + durationBonus,
                        amplifier,
                        event.getEffectInstance().m_19571_(),
                        event.getEffectInstance().m_19572_(),
                        event.getEffectInstance().m_19575_()
                );

                // ── Replace the applied instance ──────────────────────────────
                ANOSMIAC_PROCESSING.set(true);
                // The applied instance is lengthened in place, since it is only stored after this
                // handler returns. finally clears the flag even if the update throws. A flag left
                // set would make both handlers skip every later effect on this thread.
                try {
                    event.getEffectInstance().m_19558_(extended);
                } finally {
                    ANOSMIAC_PROCESSING.set(false);
                }
            }

            // Shattered Anosmiac — leech health on debuff applied
            if (ForsakenHelper.isShattered(data)) {
                // Scans the augment list and stops at the first leech augment, so a duplicated
                // entry still heals at most once per debuff application.
                for (int i = 0; i < data.getAugmentCount(); i++) {
                    if ("SH:DEBUFF_LEECH".equals(data.getAugment(i))) {
                        // A missing key reads as 0, so the first leech fires at once; this handler
                        // only sets the cooldown, and nothing in this class counts it down.
                        int leechCd = player.getPersistentData().m_128451_("SH_DebuffLeechCd");
                        if (leechCd <= 0) {
                            // Heals 2 health when the cooldown is 0 or less; while it is positive
                            // the augment is still found and the loop still stops, but nothing
                            // happens.
                            player.m_5634_(2f); // 1 heart
                            // 100 ticks is the 5-second window in the inline note, at 20 ticks per
                            // second.
                            player.getPersistentData().m_128405_("SH_DebuffLeechCd", 100); // 5s cooldown
                        }
                        break;
                    }
                }
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  2a. Anosmiac — application gate
    //      Denies debuffs the player is immune to and buffs they tolerate.
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnosmiacEffectApplicable(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        MobEffectInstance current = event.getEffectInstance();
        // Same hidden-effect filter as the Added handler, so an effect that is neither visible nor
        // shows an icon is never denied here.
        if (!current.m_19572_() && !current.m_19575_()) return;
        // Allow our own scar adaptation effects through regardless
        if (ScarManager.isGrantingScarEffect()) return;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;
            String id = current.m_19544_().m_19481_();
            int amp = current.m_19564_();
            // Buffs: blocked once tolerated; debuffs: blocked when immune
            boolean block = current.m_19544_().m_19486_()
                    ? AnosmiacClass.isBuffBlocked(data, id, amp, player.m_9236_())
                    : AnosmiacClass.isImmune(data, id, amp, player.m_9236_());
            // DENY on an Applicable event stops the effect from being added, so no Added event
            // follows and no slot, adaptation or usage count is touched for it.
            if (block) {
                event.setResult(Event.Result.DENY);
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  2b. Anosmiac — buff tolerance
    //      Every use of a buff is counted; repeated use shortens its duration
    //      until the body builds complete tolerance.
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnosmiacBuffApplied(MobEffectEvent.Added event) {
        // Shares the guard with the debuff handler; the queued swap below sets it, so the shorter
        // re-added buff is not counted as a further use.
        if (ANOSMIAC_PROCESSING.get()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        MobEffectInstance incoming = event.getEffectInstance();
        // Only track beneficial effects (positive buffs); debuffs handled elsewhere
        if (!incoming.m_19544_().m_19486_()) return;
        // Effects granted by ScarManager skip tolerance tracking, matching the same bypass in
        // onAnosmiacEffectApplicable.
        if (ScarManager.isGrantingScarEffect()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;
            // Buff usage counts are stored only on PlayerClassData, so any other capability
            // implementation skips tolerance entirely.
            if (!(data instanceof PlayerClassData pd)) return;
            String effectId = event.getEffectInstance().m_19544_().m_19481_();
            int amplifier = event.getEffectInstance().m_19564_();
            // A buff already blocked is not counted again, so its usage count stops rising once
            // the player tolerates it.
            if (AnosmiacClass.isBuffBlocked(data, effectId, amplifier, player.m_9236_()))
                return;
            // The use is recorded before the count and multiplier are read, so the very first
            // application already counts as use 1.
            pd.addBuffUsage(effectId, amplifier);
            int usageCount = pd.getBuffUsageCount(effectId, amplifier);
            float durationMult = AnosmiacClass.getBuffDurationMultiplier(usageCount, player.m_9236_());

            // ── Fully desensitized ────
            if (durationMult <= 0.0F) {
                // A multiplier of 0 or below shows the tolerance message and returns before the
                // swap and the milestone checks, leaving the instance as it was applied.
                player.m_5661_(
                    Component.m_237113_(
                        "\u00A74\u2726 TOLERANT: \u00A7f"
                        + effectId + " \u00A77\u2014 your body has built complete tolerance!"),
                    true);
                return;
            }

            // ── Partial reduction — rebuild with shorter duration ──
            if (durationMult < 1.0F) {
                int originalDuration = event.getEffectInstance().m_19557_();
                // Example: 3600 ticks at 0.5 becomes 1800. The floor keeps at least 20 ticks, so
                // 30 ticks at 0.1 gives 20 rather than 3.
                int reducedDuration = Math.max(20, (int)(originalDuration * durationMult));
                // Reductions of 10 ticks or less are skipped: 100 ticks at 0.95 gives 95, which is
                // not below 90, so no swap is queued and the buff keeps its length.
                if (reducedDuration < originalDuration - 10) {
                    MobEffectInstance sensitized = new MobEffectInstance(
                        event.getEffectInstance().m_19544_(),
                        reducedDuration,
                        amplifier,
                        event.getEffectInstance().m_19571_(),
                        event.getEffectInstance().m_19572_(),
                        event.getEffectInstance().m_19575_()
                    );
                    // Queued for the player's next tick: the applied instance is only stored
                    // after this handler returns.
                    PENDING_SENSITIZED.computeIfAbsent(player, p -> new ArrayList<>()).add(() -> {
                    // Held around both calls: re-adding fires the Added event again, and with the
                    // flag set both Added handlers return at once instead of counting or extending
                    // it.
                    ANOSMIAC_PROCESSING.set(true);
                    try {
                        // The longer instance is removed first; adding a shorter instance of an
                        // effect already present would not replace the longer one in vanilla
                        // effect merging.
                        player.m_21195_(sensitized.m_19544_());
                        player.m_7292_(sensitized);
                    } finally {
                        ANOSMIAC_PROCESSING.set(false);
                    }
                    });
                }
            }

            // ── HUD notification at tolerance milestones ──
            if (usageCount == 5 || usageCount == 15 || usageCount == 35 || usageCount == 70) {
                // Milestones fire only on the exact counts 5, 15, 35 and 70. pctLost comes from
                // the multiplier at that count, so 0.75 shows "25% duration lost".
                float pctLost = (1.0F - durationMult) * 100.0F;
                player.m_5661_(
                    Component.m_237113_(
                        "\u00A7e\u2726 Tolerance: \u00A7f" + effectId
                        + " \u00A77\u2192 \u00A7c" + String.format("%.0f%%", pctLost) + " duration lost"),
                    true);
            }

            // Complete tolerance notification
            if (usageCount == AnosmiacClass.buffTolerImmune()) {
                // Reached only while the multiplier at this count is still above 0, because a
                // multiplier of 0 or less returned earlier with the same message.
                player.m_5661_(
                    Component.m_237113_(
                        "\u00A74\u2726 TOLERANT: \u00A7f" + effectId
                        + " \u00A77\u2014 your body has built complete tolerance!"),
                    true);
            }
        });
    }

    /** Buff swaps queued by onAnosmiacBuffApplied, run on the player's next tick. */
    private static final Map<Player, List<Runnable>> PENDING_SENSITIZED = new WeakHashMap<>();

    /**
     * The queue is a WeakHashMap keyed by player, so an entry whose player object is no longer
     * referenced elsewhere can be dropped without its swaps running.
     */
    @SubscribeEvent
    public static void onAnosmiacPendingSwaps(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // remove takes the whole list out before running it, so each queued swap runs once, on
        // this player's first server tick after the buff was applied.
        List<Runnable> pending = PENDING_SENSITIZED.remove(player);
        if (pending != null) pending.forEach(Runnable::run);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  3. Anosmiac — scar adaptations reduce damage from debuff sources
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnosmiacDebuffDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return; // Server only

        DamageSource src = event.getSource();
        // Only the four damage types tested here are scaled; any other source returns before the
        // capability is even read.
        if (!src.m_276093_(DamageTypes.f_268515_) &&
            !src.m_276093_(DamageTypes.f_268493_) &&
                    !src.m_276093_(DamageTypes.f_268468_) &&
                    !src.m_276093_(DamageTypes.f_268631_)) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;

            float subMult = 1.0f;
            // The lowest multiplier across all active debuffs wins rather than stacking: debuffs
            // giving 0.8 and 0.6 scale a 10-damage hit to 6.
            for (MobEffectInstance fx : player.m_21220_()) {
                if (fx.m_19544_().m_19486_()) continue;
                float m = ScarAdaptation
                        .damageMultiplier(data, fx.m_19544_().m_19481_(), player.m_9236_());
                if (m < subMult) subMult = m;
            }
            // A multiplier of 1 or more changes nothing, so this handler can only lower damage.
            if (subMult < 1.0f) event.setAmount(event.getAmount() * subMult);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  3b. Anosmiac — Empowerment: bonus outgoing damage while a debuff is active
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnosmiacOutgoingDamage(LivingDamageEvent event) {
        // Keyed on the source's m_7639_ entity, so any damage credited to an Anosmiac player is
        // boosted, not only melee swings.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return; // Server only

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;

            // Any non-beneficial effect enables the bonus; its size comes from the stored
            // debuff-instance total, not from how many debuffs are active right now.
            boolean hasDebuff = player.m_21220_().stream()
                .anyMatch(e -> !e.m_19544_().m_19486_());
            if (!hasDebuff) return;

            int total = data.getTotalDebuffInstances();
            float bonus = AnosmiacClass.getEmpowermentDamageBonus(total, player.m_9236_());
            if (bonus > 0f) {
                // Example: a bonus of 0.25 turns 8 damage into 10; a bonus of 0 or less leaves the
                // amount untouched.
                event.setAmount(event.getAmount() * (1.0f + bonus));
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  4. Anosmiac — Empowerment speed bonus and toxic-god hearts while a
    //     debuff is active; state is synced to the client every second.
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnosmiacBuffTick(LivingEvent.LivingTickEvent event) {
        // Runs every 10 ticks; the sync block below needs a multiple of 20, so it runs on every
        // second pass, once per second.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 10 != 0) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;

            boolean hasDebuff = player.m_21220_().stream()
                .anyMatch(e -> !e.m_19544_().m_19486_());
            int total = data.getTotalDebuffInstances();

            // Remove stale modifiers before re-applying OR clearing.
            var speedAttr = player.m_21051_(Attributes.f_22279_);
            if (speedAttr != null) {
                // Removing before adding lets the modifier value follow the current total on each
                // pass, and is what clears the bonus once no debuff remains.
                speedAttr.m_22120_(ANOSMIAC_SPEED_UUID);
                float speedBonus = AnosmiacClass.getEmpowermentSpeedBonus(total, player.m_9236_());
                if (hasDebuff && speedBonus > 0f) {
                    // MULTIPLY_BASE adds bonus times base speed, so a bonus of 0.2 on a base of
                    // 0.1 adds 0.02.
                    speedAttr.m_22118_(new AttributeModifier(
                        ANOSMIAC_SPEED_UUID, "anosmiac_toxic_speed",
                        speedBonus, AttributeModifier.Operation.MULTIPLY_BASE
                    ));
                }
            }

            var healthAttr = player.m_21051_(Attributes.f_22276_);
            if (healthAttr != null) {
                healthAttr.m_22120_(ANOSMIAC_GOD_HP_UUID);
                if (hasDebuff && AnosmiacClass.hasToxicGod(total, player.m_9236_())) {
                    // A flat ADDITION of 4.0 max health, two hearts, present only while a debuff
                    // is active and hasToxicGod holds for the current total.
                    healthAttr.m_22118_(new AttributeModifier(
                        ANOSMIAC_GOD_HP_UUID, "anosmiac_toxic_god_hearts",
                        4.0, AttributeModifier.Operation.ADDITION
                    ));
                }
            }

            // Both packets go only to this player; the scar packet needs the concrete
            // PlayerClassData and is skipped for any other implementation.
            if (player.f_19797_ % 20 == 0) {
                ModNetworking.sendToPlayer(
                    new SyncAnosmiacStatePacket(total, hasDebuff, data), player);
                if (data instanceof PlayerClassData pcdScar) {
                    ModNetworking.sendToPlayer(
                        new SyncScarStatePacket(player, pcdScar),
                        player);
                }
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  4b. Anosmiac — debuff slot release
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnosmiacDebuffRemoved(MobEffectEvent.Remove event) {
        // Removal and expiry share one path, so a tracked slot is freed however the effect ends.
        releaseAnosmiacSlot(event.getEntity(), event.getEffectInstance());
    }

    @SubscribeEvent
    public static void onAnosmiacDebuffExpired(MobEffectEvent.Expired event) {
        releaseAnosmiacSlot(event.getEntity(), event.getEffectInstance());
    }

    /** Frees the tracked slot of an effect that was removed or expired. */
    private static void releaseAnosmiacSlot(LivingEntity entity, MobEffectInstance effectInstance) {
        if (!(entity instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        // A Remove event can carry no instance; with no effect id or amplifier to read, no slot is
        // freed.
        if (effectInstance == null) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;
            if (!(data instanceof PlayerClassData pcd)) return;
            String effectId = effectInstance.m_19544_().m_19481_();
            int amplifier = effectInstance.m_19564_();
            // The slot key is the effect id plus amplifier, as the cleanup below builds it; no
            // beneficial check is made, so buffs are passed to releaseSlot too.
            pcd.releaseSlot(effectId, amplifier);
        });
    }

    /**
     * Every 5 seconds, releases tracked slots ("effectId:amplifier") whose
     * debuff is no longer active on the player.
     */
    @SubscribeEvent
    public static void onAnosmiacSlotCleanup(LivingEvent.LivingTickEvent event) {
        // Runs every 100 ticks, 5 seconds, and frees any tracked slot the removal and expiry
        // handlers did not free.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 100 != 0) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;
            if (!(data instanceof PlayerClassData pcd)) return;

            Set<String> activeKeys = new HashSet<>();
            for (MobEffectInstance fx : player.m_21220_()) {
                if (!fx.m_19544_().m_19486_()) {
                    String effectId = fx.m_19544_().m_19481_();
                    // Keys are written as id, a colon, then the amplifier, e.g. amplifier 1 gives
                    // "id:1", matching the tracked slot format.
                    activeKeys.add(effectId + ":" + fx.m_19564_());
                }
            }
            // Iterates over a copy, so releaseSlot can change the tracked slots inside the loop
            // without disturbing the iteration.
            Set<String> tracked = new HashSet<>(pcd.getActiveTrackedSlots());
            for (String key : tracked) {
                if (activeKeys.contains(key)) continue;
                // Splits at the last colon so an id that itself contains colons stays whole:
                // "a:b:2" gives id "a:b" and amplifier 2. Keys with no colon, or one only at index
                // 0, are skipped.
                int lastColon = key.lastIndexOf(':');
                if (lastColon > 0) {
                    String effectId = key.substring(0, lastColon);
                    int amplifier = Integer.parseInt(key.substring(lastColon + 1));
                    pcd.releaseSlot(effectId, amplifier);
                }
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  5. Anosmiac — Scent values
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Once per second, writes the Anosmiac scent multiplier and scent duration
     * to the player's persistent data.
     */
    @SubscribeEvent
    public static void onAnosmiacScent(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 20 != 0) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;
            var pd = player.getPersistentData();
            // Both values are fixed at 1.5 and rewritten once per second while the class is held;
            // nothing in this class removes them once it is not.
            pd.m_128350_("AnosmiacScentMultiplier", 1.5f);
            pd.m_128350_("AnosmiacScentDuration", 1.5f);
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  5b. Anosmiac — Environmental scars
    //     Fire, lava, drowning, starvation and freezing damage roll for an
    //     adaptation and are scaled by the adaptations already gained.
    // ═══════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onAnosmiacEnvironmentalDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasAnosmiac(data.getAfflictionClass())) return;
            if (!(data instanceof PlayerClassData pd)) return;

            DamageSource src = event.getSource();
            String envId = null;
            // Maps each tracked damage type to a synthetic env id, so the scar system can treat
            // the environment like an effect id; the first three types all share the fire id.
            if (src.m_276093_(DamageTypes.f_268468_) || src.m_276093_(DamageTypes.f_268631_)
                    || src.m_276093_(DamageTypes.f_268434_)) {
                envId = "sensoryabyss:env_fire";
            } else if (src.m_276093_(DamageTypes.f_268546_)) {
                envId = "sensoryabyss:env_lava";
            } else if (src.m_276093_(DamageTypes.f_268722_)) {
                envId = "sensoryabyss:env_drown";
            } else if (src.m_276093_(DamageTypes.f_268441_)) {
                envId = "sensoryabyss:env_hunger";
            } else if (src.m_276093_(DamageTypes.f_268444_)) {
                envId = "sensoryabyss:env_freeze";
            } else {
                return; // Not a tracked environmental damage type
            }

            // ── Scar Adaptation: roll for an environmental adaptation ────────────────────────────
            if (player instanceof ServerPlayer sp) {
                // Rolled before the multiplier is read, so an adaptation gained on this hit can
                // already reduce the same hit.
                ScarAdaptation.tryGainAdaptation(sp, pd, envId,
                        ScarAdaptation.GainSource.ENVIRONMENT);
            }

            float mult = ScarAdaptation.damageMultiplier(pd, envId, player.m_9236_());
            // A multiplier of 0 or below cancels the whole hit; between 0 and 1 it scales, e.g.
            // 0.5 turns 6 damage into 3; 1 or more leaves it unchanged.
            if (mult <= 0f) {
                event.setCanceled(true);
                // Immune — also clear fire for fire/lava
                if (envId.equals("sensoryabyss:env_fire") || envId.equals("sensoryabyss:env_lava")) {
                    player.m_20095_();
                }
            } else if (mult < 1.0f) {
                event.setAmount(event.getAmount() * mult);
            }
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  6. Unfed
    //
    //  1. Hunger drain — exhaustion is added once per second, more while
    //     sprinting or swimming.
    //
    //  2. Nutrition rejection — food-level snapshots restore any food or
    //     saturation gained outside of essences.
    //
    //  3. Gorge shape — item use and right-click items are blocked while a
    //     gorge mob is active.
    //
    // ═══════════════════════════════════════════════════════════════════════

    private static final String NBT_UNFED_FOOD_SNAPSHOT = "SA_UnfedFoodSnapshot";
    /**
     * NBT keys shared by initUnfedHunger, rejectNutrition and onUnfedFoodGuard; the guard resets
     * the essence flag once it accepts new food values.
     */
    private static final String NBT_UNFED_SAT_SNAPSHOT  = "SA_UnfedSatSnapshot";
    private static final String NBT_UNFED_ESSENCE_FLAG  = "SA_UnfedEssenceJustAte";

    /**
     * Clears saturation and seeds the food snapshot used by the nutrition guard.
     */
    public static void initUnfedHunger(ServerPlayer player) {
        FoodData fd = player.m_36324_();
        // Saturation goes to 0 first, so the saturation snapshot of 0 written below matches the
        // player's real state.
        fd.m_38717_(0f);
        CompoundTag pd = player.getPersistentData();
        // The current food level is kept and becomes the ceiling the guard and rejectNutrition
        // enforce from now on.
        pd.m_128405_(NBT_UNFED_FOOD_SNAPSHOT, fd.m_38702_());
        pd.m_128350_(NBT_UNFED_SAT_SNAPSHOT, 0f);
        // Removes any leftover essence flag, so the next guard pass compares against this fresh
        // snapshot instead of adopting the current values again.
        pd.m_128473_(NBT_UNFED_ESSENCE_FLAG);
    }

    /** Clamps food level and saturation back down to the stored snapshot. */
    public static void rejectNutrition(ServerPlayer player) {
        var pd = player.getPersistentData();
        if (!pd.m_128441_(NBT_UNFED_FOOD_SNAPSHOT)) return; // not initialised yet, let it be
        var fd = player.m_36324_();
        int snapFood = pd.m_128451_(NBT_UNFED_FOOD_SNAPSHOT);
        float snapSat = pd.m_128457_(NBT_UNFED_SAT_SNAPSHOT);
        // Only ever lowers values: food 14 against a snapshot of 10 drops to 10, while 8 stays at
        // 8, and the snapshot itself is never moved here.
        if (fd.m_38702_() > snapFood) fd.m_38705_(snapFood);
        if (fd.m_38722_() > snapSat) fd.m_38717_(snapSat);
    }

    @SubscribeEvent
    public static void onUnfedHunger(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 20 != 0) return; // once per second

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasUnfed(data.getAfflictionClass())) return;
            FoodData fd = player.m_36324_();
            // Base 0.08 exhaustion per second; sprinting adds 0.12 and swimming 0.06, so both
            // together give 0.26.
            float drain = 0.08f;
            if (player.m_20142_()) drain += 0.12f; // sprinting
            if (player.m_6069_()) drain += 0.06f; // swimming
            // Exhaustion accumulates; in vanilla each 4.0 costs one saturation or food point, so
            // the base rate alone takes 50 seconds per point.
            fd.m_150378_(fd.m_150380_() + drain);
        });
    }

    // ── Eating action blocking ───────────────────────────────────────────────

    /**
     * Blocks all item use while a gorge shape is active, and blocks normal
     * food otherwise; Corpse Eaters may still eat carrion.
     */
    @SubscribeEvent
    public static void onUnfedEatingStart(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasUnfed(data.getAfflictionClass())) return;

            // While a gorge shape is active, the player is the shape — block all normal item use
            if (!data.getActiveGorgeMob().isEmpty()) {
                event.setCanceled(true);
                player.m_5661_(
                        Component.m_237113_(
                                "\u00A78In this borrowed shape you cannot wield tools \u2014 only the beast's body."),
                        true);
                return;
            }

            // Outside a gorge shape, only items that pass m_41614_ go on to the carrion exception
            // and the rejection; all other items are used normally.
            if (!event.getItem().m_41614_()) return;

            // Corpse Eater may eat carrion
            boolean isCorpseEater = data.hasSubclass()
                    && data.getSubclass() == IPlayerClassData.Subclass.CORPSE_EATER;
            // A Corpse Eater's carrion is allowed; any other item reaching here is cancelled and
            // the rejection message is shown on the action bar.
            if (isCorpseEater && CorpseEaterSubclass.isCarrion(event.getItem()))
                return;

            event.setCanceled(true);
            player.m_5661_(
                    Component.m_237113_(
                            "\u00A78Your body rejects normal food. Only essences can sustain you."),
                    true);
        });
    }

    /**
     * Cancels right-click item use while an Unfed player is in a gorge shape.
     */
    @SubscribeEvent
    public static void onUnfedGorgeRightClick(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // There is no side check here, so the cancel applies on whichever side fires the
            // event, as long as the capability is present there.
            if (ForsakenHelper.hasUnfed(data.getAfflictionClass()) && !data.getActiveGorgeMob().isEmpty()) {
                event.setCanceled(true);
            }
        });
    }

    // ── Nutrition rejection guard ────────────────────────────────────────────

    /**
     * Safety-net guard: every 10 ticks, restores food level and saturation that
     * rose above the snapshot. The snapshot follows them down, and is reset to
     * the current values when the essence-eaten flag is set.
     */
    @SubscribeEvent
    public static void onUnfedFoodGuard(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs every 10 ticks; rejectNutrition applies the same clamp, but without the seeding,
        // essence handling and downward tracking done here.
        if (player.f_19797_ % 10 != 0) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasUnfed(data.getAfflictionClass())) return;

            var fd = player.m_36324_();
            var pd = player.getPersistentData();

            // Not yet initialised (e.g. mid-transition) — seed and return
            if (!pd.m_128441_(NBT_UNFED_FOOD_SNAPSHOT)) {
                // Seeds from current values, including saturation, unlike initUnfedHunger, which
                // zeroes saturation first.
                pd.m_128405_(NBT_UNFED_FOOD_SNAPSHOT, fd.m_38702_());
                pd.m_128350_(NBT_UNFED_SAT_SNAPSHOT, fd.m_38722_());
                return;
            }

            // Essence eaten this period — accept the new food level as the baseline
            if (pd.m_128471_(NBT_UNFED_ESSENCE_FLAG)) {
                // The essence flag wins for one pass: the current food and saturation become the
                // new ceiling, and the flag is reset to false so the next pass guards again.
                pd.m_128379_(NBT_UNFED_ESSENCE_FLAG, false);
                pd.m_128405_(NBT_UNFED_FOOD_SNAPSHOT, fd.m_38702_());
                pd.m_128350_(NBT_UNFED_SAT_SNAPSHOT, fd.m_38722_());
                return;
            }

            int snapFood = pd.m_128451_(NBT_UNFED_FOOD_SNAPSHOT);
            float snapSat = pd.m_128457_(NBT_UNFED_SAT_SNAPSHOT);

            // Something raised the food bar unexpectedly — restore the snapshot
            if (fd.m_38702_() > snapFood) {
                // Clamping comes before tracking, so a value that only rose is never taken as the
                // new baseline; snapshot 10 and food 13 goes back to 10.
                fd.m_38705_(snapFood);
            }
            if (fd.m_38722_() > snapSat) {
                fd.m_38717_(snapSat);
            }

            // Follow legitimate drops (e.g. hunger drain) downwards
            if (fd.m_38702_() < snapFood) pd.m_128405_(NBT_UNFED_FOOD_SNAPSHOT, fd.m_38702_());
            // Drops are followed so drain is not undone later: snapshot 10 and food 9 makes the
            // snapshot 9, and any later rise above 9 is clamped.
            if (fd.m_38722_() < snapSat) pd.m_128350_(NBT_UNFED_SAT_SNAPSHOT, fd.m_38722_());
        });
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  6b. Unfed — Essence ability: Wall Climb
    //      While the EssenceWallClimb flag is set and the player touches a
    //      wall in the air, vertical velocity is set to 0.14.
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Lets the player climb walls and resets fall distance while climbing.
     */
    @SubscribeEvent
    public static void onEssenceWallClimbTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs every tick whenever the flag is set; no Unfed class check is made, only the flag in
        // persistent data.
        if (!player.getPersistentData().m_128471_("EssenceWallClimb")) return;
        // Needs a wall and the player off the ground; on the ground nothing changes, so normal
        // walking and jumping beside walls are unaffected.
        if (isTouchingWall(player) && !player.m_20096_()) {
            // Horizontal velocity is kept, while vertical velocity is overwritten with 0.14 on
            // each tick, so the player rises at a steady rate even from a fast fall.
            player.m_20334_(player.m_20184_().f_82479_, 0.14, player.m_20184_().f_82481_);
            // Fall distance is zeroed on every climbing tick, so a fall that ends after climbing
            // is measured only from where the climb stopped.
            player.f_19789_ = 0f;
            player.f_19864_ = true;
        }
    }

    /** True if a solid block is beside the player at feet or head height. */
    private static boolean isTouchingWall(ServerPlayer player) {
        BlockPos pos = player.m_20183_();
        Level level = player.m_9236_();
        // Checks the four horizontal neighbours of the player's block, at that block and one block
        // up; diagonal neighbours are not checked.
        for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            if (level.m_8055_(pos.m_121945_(dir)).m_280555_()) return true;
            if (level.m_8055_(pos.m_121945_(dir).m_7494_()).m_280555_()) return true;
        }
        return false;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  6c. Unfed — Essence abilities: active gorge attack / blink trigger
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * GORGE ATTACK: Triggers the player's active Gorge mob's primary attack.
     * Without an active gorge shape, fires the EssenceBlink if the player has the ability.
     */
    public static void triggerEssenceBlink(ServerPlayer player) {
        // Active gorge shape: fire the mob's primary attack
        String gorgeId = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve()
                .map(d -> d.getActiveGorgeMobId()).orElse("");
        // The null test covers a null id from the capability; an absent capability maps to an
        // empty string and falls through to the blink check.
        if (gorgeId != null && !gorgeId.isEmpty()) {
            // The gorge's primary attack takes precedence: while a gorge is active, blink never
            // fires, even with its flag set.
            GorgeAttackExecutor.execute(player,
                    GorgeAttacks.primary(gorgeId).id());
            return;
        }

        // Blink ability fallback
        if (player.getPersistentData().m_128471_("EssenceBlink")) {
            // Fires whenever the EssenceBlink flag is set; blink charges are neither checked nor
            // spent in this method.
            GorgeAttackExecutor.fireBlink(player);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  6d. Unfed — Essence abilities: passive mob effects & timed abilities
    // ═══════════════════════════════════════════════════════════════════════

    /* Attribute modifier UUIDs */
    private static final java.util.UUID BULWARK_UUID = java.util.UUID.fromString("1a2b3c4d-0001-0002-0003-000000000030");
    /**
     * Reuses PlayerEssenceManager's UUID, so a modifier added under it by either class counts as
     * the same one in the presence checks below.
     */
    private static final java.util.UUID FLIGHT_ARMOR_ZERO_UUID = PlayerEssenceManager.FLIGHT_ARMOR_ZERO_UUID;
    /**
     * Fixed UUIDs let each essence modifier be tested for presence, added once and removed across
     * ticks.
     */
    private static final java.util.UUID AQUA_DASH_LAND_UUID = java.util.UUID.fromString("1a2b3c4d-0001-0002-0003-000000000031");
    /**
     * applyMimicStacks removes and re-adds the modifier under this UUID to reflect the current
     * stack count.
     */
    private static final java.util.UUID MIMIC_HP_UUID = java.util.UUID.fromString("1a2b3c4d-0001-0002-0003-000000000032");
    /** Re-entrancy guard for DOUBLE_STRIKE so the extra hit doesn't trigger the ability recursively. */
    private static final ThreadLocal<Boolean> DOUBLE_STRIKE_REENTRANT = ThreadLocal.withInitial(() -> false);

    /**
     * Ticks active essence states and side effects for Unfed players, and
     * syncs the HUD state every other tick.
     */
    @SubscribeEvent
    public static void onUnfedTick(LivingEvent.LivingTickEvent event) {
        // Runs every tick for each Unfed player; each side effect in handleUnfedSideEffects gates
        // itself on its own tick period.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasUnfed(data.getAfflictionClass())) return;

            UnfedMastery.tickActiveStates(player, data);
            handleUnfedSideEffects(player, data);

            // HUD sync every 2 ticks; most packet fields are sent as 0, empty or -1, and only the
            // essence count, discovery log, flight budget and blink charges carry values.
            if (player.f_19797_ % 2 == 0) {
                List<CompoundTag> discoveryLog = new ArrayList<>(data.getEssenceDiscoveryLog().values());
                Set<EssenceAbility> activeAbilities = UnfedMastery.activeAbilities(player, data);
                // -1 means the ability is not active
                int flightBudget = -1;
                if (activeAbilities.contains(EssenceAbility.FLIGHT)) {
                    // The stored budget is a double and is truncated to an int, so 37.9 is sent as
                    // 37; with no key yet, the full budget is sent.
                    flightBudget = player.getPersistentData().m_128441_("EssenceFlightBudget")
                            ? (int) player.getPersistentData().m_128459_("EssenceFlightBudget")
                            : (int) PlayerEssenceManager.flightMaxTicks();
                }
                int blinkCharges = -1;
                if (activeAbilities.contains(EssenceAbility.BLINK)) {
                    // Without a stored count, the configured maximum is sent, matching what
                    // regenBlinkCharges assumes for a player with no key.
                    blinkCharges = player.getPersistentData().m_128441_("EssenceBlinkCharges")
                            ? player.getPersistentData().m_128451_("EssenceBlinkCharges")
                            : Config.COMMON.unfedBlinkMaxCharges.get();
                }
                ModNetworking.sendToPlayer(new SyncUnfedStatePacket(0, 0, 0, data.getEssencesConsumed(),
                        Collections.emptyList(), Collections.emptyList(), discoveryLog, new int[]{-1, -1, -1},
                        Collections.emptyList(), flightBudget, blinkCharges), player);
            }
        });
    }

    /* Run ability tick logic for Unfed players — called from onUnfedTick */
    private static void handleUnfedSideEffects(ServerPlayer player,
                                             IPlayerClassData data) {
        // Each active ability has its own case, timed against the player's tick count, so a period
        // of 60 fires on ticks 0, 60, 120 and so on.
        for (EssenceAbility ability : UnfedMastery.activeAbilities(player, data)) {
            switch (ability) {
                case HYDROPHOBIC -> {
                    // 2.0 damage every 10 ticks while the m_20071_ check holds, i.e. 4 damage per
                    // second.
                    if (player.m_20071_() && player.f_19797_ % 10 == 0) {
                        player.m_6469_(player.m_269291_().m_269063_(), 2.0f);
                    }
                }
                case NOCTURNAL -> {
                    // Daylight under open sky burns
                    if (!player.m_9236_().m_46462_() && player.m_9236_().m_45527_(player.m_20183_())
                            && player.m_9236_().m_45517_(LightLayer.SKY,
                            player.m_20183_()) > 10) {
                        // Besides the two checks, sky light above 10 at the player's position is
                        // required; the burn is 1.0 damage once per second.
                        if (player.f_19797_ % 20 == 0) player.m_6469_(
                                player.m_269291_().m_269549_(), 1.0f);
                    }
                }
                case PYRO_AURA -> {
                    if (player.f_19797_ % 60 == 0) {
                        // Every 60 ticks, each living entity in the 4.0 area other than the player
                        // and those for which m_7307_(player) is true gets m_20254_(3) and 1.0
                        // damage.
                        for (LivingEntity e : player.m_9236_()
                                .m_6443_(LivingEntity.class,
                                        player.m_20191_().m_82400_(4.0),
                                        ent -> ent != player && !ent.m_7307_(player))) {
                            e.m_20254_(3);
                            e.m_6469_(player.m_269291_().m_269549_(), 1.0f);
                        }
                    }
                    // Fire swirl particles (every 6 ticks)
                    if (player.f_19797_ % 6 == 0) {
                        UnfedFx.pyroAuraRing(player);
                    }
                }
                case POISON_AURA -> {
                    if (player.f_19797_ % 60 == 0) {
                        // The 80-tick effect is re-applied every 60 ticks, so targets that stay
                        // within the 5.0 area keep it without gaps.
                        for (LivingEntity e : player.m_9236_()
                                .m_6443_(LivingEntity.class,
                                        player.m_20191_().m_82400_(5.0),
                                        ent -> ent != player && !ent.m_7307_(player))) {
                            e.m_7292_(new MobEffectInstance(
                                    MobEffects.f_19614_, 80, 0));
                        }
                    }
                    if (player.f_19797_ % 8 == 0) {
                        UnfedFx.poisonAuraRing(player);
                    }
                }
                case THORN_AURA -> {
                    // Damages nearby entities every second
                    if (player.f_19797_ % 20 == 0) {
                        // 1.0 damage per second to each entity in the 4.0 area, through a source
                        // built with the player, so the damage is credited to them.
                        for (LivingEntity e : player.m_9236_()
                                .m_6443_(LivingEntity.class,
                                        player.m_20191_().m_82400_(4.0),
                                        ent -> ent != player && !ent.m_7307_(player))) {
                            e.m_6469_(player.m_269291_().m_269374_(player), 1.0f);
                        }
                    }
                    if (player.f_19797_ % 10 == 0) {
                        UnfedFx.thornAuraRing(player);
                    }
                }
                case APEX_PRESENCE -> {
                    if (player.f_19797_ % 40 == 0) {
                        // Both 60-tick effects are refreshed every 40 ticks, a 20-tick overlap
                        // that keeps them up while targets remain in the 6.0 area.
                        for (LivingEntity e : player.m_9236_()
                                .m_6443_(LivingEntity.class,
                                        player.m_20191_().m_82400_(6.0),
                                        ent -> ent != player && !ent.m_7307_(player))) {
                            e.m_7292_(new MobEffectInstance(
                                    MobEffects.f_19613_, 60, 0));
                            e.m_7292_(new MobEffectInstance(
                                    MobEffects.f_19597_, 60, 0));
                        }
                    }
                    if (player.f_19797_ % 10 == 0) {
                        UnfedFx.apexPresenceRing(player);
                    }
                }
                case KEEN_SENSE -> {
                    // Reveal nearby entities (glowing)
                    if (player.f_19797_ % 40 == 0) {
                        for (LivingEntity e : player.m_9236_()
                                .m_6443_(LivingEntity.class,
                                        player.m_20191_().m_82400_(8.0),
                                        ent -> ent != player && !ent.m_7307_(player))) {
                            // The two false flags are passed for the last two constructor
                            // arguments; 60 ticks against a 40-tick period keeps the effect
                            // continuous.
                            e.m_7292_(new MobEffectInstance(
                                    MobEffects.f_19619_, 60, 0, false, false));
                        }
                    }
                    if (player.f_19797_ % 12 == 0) {
                        UnfedFx.keenSenseRing(player);
                    }
                }
                case BULWARK -> {
                    // Stillness needs both a movement measure of at most 0.0025 and the m_20096_
                    // check to hold on this tick.
                    boolean stationary = player.m_20184_().m_165925_() <= 0.0025 && player.m_20096_();
                    int prev = player.getPersistentData().m_128451_("EssenceBulwarkStill");
                    if (stationary) {
                        // The counter grows on each still tick and the armour is added only at
                        // exactly 40; later counts pass 40, so the add is tried once per still
                        // spell.
                        prev++;
                        player.getPersistentData().m_128405_("EssenceBulwarkStill", prev);
                        if (prev == 40) { // 2 seconds engaged
                            var a = player.m_21051_(Attributes.f_22284_);
                            // The presence check keeps a second modifier with this UUID from being
                            // added, e.g. if another path already engaged the armour.
                            if (a != null && a.m_22111_(BULWARK_UUID) == null) {
                                a.m_22118_(new AttributeModifier(BULWARK_UUID, "essence_bulwark",
                                        8.0, AttributeModifier.Operation.ADDITION));
                                UnfedFx.bulwarkEngage(player);
                            }
                        }
                    } else {
                        // Any movement resets the counter and removes the +8 armour, so a fresh
                        // 40-tick wait starts from the next still tick.
                        player.getPersistentData().m_128405_("EssenceBulwarkStill", 0);
                        var a = player.m_21051_(Attributes.f_22284_);
                        if (a != null) a.m_22120_(BULWARK_UUID);
                    }
                }
                case AQUA_DASH -> {
                    boolean inWater = player.m_20069_();
                    var m = player.m_21051_(Attributes.f_22279_);
                    if (m == null) break;
                    // Speed penalty on land, removed while in water
                    if (!inWater && m.m_22111_(AQUA_DASH_LAND_UUID) == null) {
                        // On land, a -15% base-speed modifier is added once (base 0.1 becomes
                        // 0.085); in water it is removed, and the presence check prevents a
                        // duplicate.
                        m.m_22118_(new AttributeModifier(AQUA_DASH_LAND_UUID,
                                "essence_aqua_land", -0.15, AttributeModifier.Operation.MULTIPLY_BASE));
                    } else if (inWater) {
                        m.m_22120_(AQUA_DASH_LAND_UUID);
                    }
                }
                case SOUL_FEAST -> {
                    // Starves the player when there was no kill in the last 100 ticks
                    if (player.f_19797_ % 100 == 0) {
                        // A missing timestamp reads as 0, so a world whose game time is past 100
                        // is damaged on the first check. The test is strictly above 100, and each
                        // penalty stamps the current time.
                        long lastKill = player.getPersistentData().m_128454_("EssenceSoulFeastLastKill");
                        long now = player.m_9236_().m_46467_();
                        if (now - lastKill > 100) {
                            player.m_6469_(player.m_269291_().m_269425_(), 2.0f);
                            player.getPersistentData().m_128356_("EssenceSoulFeastLastKill", now);
                        }
                    }
                }
                case FLIGHT -> handleFlightBudget(player);
                case BLINK -> regenBlinkCharges(player);
                case MIMIC_GROWTH -> {
                    // Lose one stack every 10 seconds
                    if (player.f_19797_ % 200 == 0) {
                        // Only the periodic loss runs here: stacks are gained in onUnfedKill and
                        // lost per hit in onUnfedIncomingDamage.
                        int stacks = player.getPersistentData().m_128451_("EssenceMimicStacks");
                        if (stacks > 0) {
                            stacks = Math.max(0, stacks - 1);
                            player.getPersistentData().m_128405_("EssenceMimicStacks", stacks);
                            // Re-applies the health modifier so max health drops with the count; 3
                            // stacks going to 2 moves the bonus from +6 to +4.
                            applyMimicStacks(player, stacks);
                        }
                    }
                }
                default -> {}
            }
        }
    }

    // ── Flight budget tick ──
    private static void handleFlightBudget(ServerPlayer player) {
        // When either m_7500_ or m_5833_ holds, the budget is neither spent nor recharged and the
        // armour modifier is left as it is.
        if (player.m_7500_() || player.m_5833_()) return;

        CompoundTag pd = player.getPersistentData();
        double maxBudget = PlayerEssenceManager.flightMaxTicks();
        // A player with no stored budget starts with the full budget.
        double gas = pd.m_128441_("EssenceFlightBudget")
                ? pd.m_128459_("EssenceFlightBudget")
                : maxBudget;
        var armorAttr = player.m_21051_(Attributes.f_22284_);

        // While f_35935_ is set, each call spends 1.0; this runs every tick from
        // handleUnfedSideEffects, so a 200 budget gives 200 ticks of flight.
        if (player.m_150110_().f_35935_) {
            gas -= 1.0;
            if (armorAttr != null && armorAttr.m_22111_(FLIGHT_ARMOR_ZERO_UUID) == null) {
                // MULTIPLY_TOTAL with -1.0 multiplies total armour by 0, so armour is nil while
                // flying; the presence check adds the modifier only once.
                armorAttr.m_22118_(new AttributeModifier(FLIGHT_ARMOR_ZERO_UUID,
                        "essence_flight_armor", -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // Empty budget: both ability flags are cleared, m_6885_ is called after the change,
            // the armour modifier is removed and the message is shown.
            if (gas <= 0.0) {
                gas = 0.0;
                player.m_150110_().f_35935_ = false;
                player.m_150110_().f_35936_ = false;
                player.m_6885_();
                if (armorAttr != null) {
                    armorAttr.m_22120_(FLIGHT_ARMOR_ZERO_UUID);
                }
                player.m_5661_(Component.m_237113_("\u00A75Your borrowed wings give out."), true);
            }
        } else {
            // Not flying: the armour modifier is removed on every call, so armour comes back
            // however the flight ended.
            if (armorAttr != null) {
                armorAttr.m_22120_(FLIGHT_ARMOR_ZERO_UUID);
            }

            if (gas < maxBudget) {
                gas = Math.min(maxBudget, gas + PlayerEssenceManager.flightRechargePerTick());
            }

            // Flight is allowed again only at 60 budget, or the full budget if smaller, so an
            // emptied player must recharge first; with 0.5 per tick that takes 120 ticks.
            double rearmAt = Math.min(maxBudget, 60.0);
            if (gas >= rearmAt && !player.m_150110_().f_35936_) {
                player.m_150110_().f_35936_ = true;
                player.m_6885_();
            }
        }

        // Written back as a double each call; onUnfedTick reads this value for the HUD packet.
        pd.m_128347_("EssenceFlightBudget", gas);
    }

    // ── Blink charges ──
    private static void regenBlinkCharges(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        int maxCharges = Config.COMMON.unfedBlinkMaxCharges.get();
        int charges = pd.m_128441_("EssenceBlinkCharges")
                ? pd.m_128451_("EssenceBlinkCharges") : maxCharges;

        // Counts at or above the maximum, including a stored count above a lowered configured
        // maximum, are pinned to the maximum and the regen timer is dropped.
        if (charges >= maxCharges) {
            pd.m_128405_("EssenceBlinkCharges", maxCharges);
            pd.m_128473_("EssenceBlinkRegenAt");
            return;
        }

        long now = player.m_9236_().m_46467_();
        long regenAt = pd.m_128454_("EssenceBlinkRegenAt");
        // Seconds times 20 ticks; the long literal keeps the product in long arithmetic for the
        // game-time sums below.
        long regenTicks = Config.COMMON.unfedBlinkRegenSeconds.get() * 20L;

        // The first call below the maximum only starts the timer; no charge is restored on that
        // call.
        if (regenAt <= 0) {
            pd.m_128356_("EssenceBlinkRegenAt", now + regenTicks);
            return;
        }
        // Example with a maximum of 3 and 5 s regen (100 ticks): at 1 charge from game time 1000
        // the timer is set to 1100, gives 2 at 1100 and resets to 1200, then gives 3 and is
        // dropped.
        if (now >= regenAt) {
            charges = Math.min(maxCharges, charges + 1);
            pd.m_128405_("EssenceBlinkCharges", charges);
            if (charges < maxCharges) {
                pd.m_128356_("EssenceBlinkRegenAt", now + regenTicks);
            } else {
                pd.m_128473_("EssenceBlinkRegenAt");
            }
        }
    }

    // ── Mimic growth ──
    private static void applyMimicStacks(ServerPlayer player, int stacks) {
        var hp = player.m_21051_(Attributes.f_22276_);
        if (hp == null) return;
        // The old modifier is removed first, so exactly one modifier, carrying the current count,
        // exists afterwards.
        hp.m_22120_(MIMIC_HP_UUID);
        if (stacks > 0) {
            // Each stack adds 2.0 max health up to 6 stacks, so 6 or more gives +12; 0 stacks
            // leaves no modifier at all.
            hp.m_22118_(new AttributeModifier(MIMIC_HP_UUID, "essence_mimic_hp",
                    Math.min(stacks, 6) * 2.0, AttributeModifier.Operation.ADDITION));
        }
    }

    // ── Outgoing damage abilities ──
    @SubscribeEvent
    public static void onUnfedOutgoingDamage(LivingDamageEvent event) {
        // Credited to the source's m_7639_ entity, so any damage credited to an Unfed player runs
        // through here; directAttack below separates the melee-only parts.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasUnfed(data.getAfflictionClass())) return;

            var target = event.getEntity();
            // Abilities add to or take from one shared multiplier, applied once after the loop;
            // SAVAGE_STRIKES and ADAPTIVE together give 1.4.
            float mult = 1.0f;
            // directAttack tests one damage type; the gorge damage, LIFE_LEECH, CLEAVE and
            // DOUBLE_STRIKE act only when it holds.
            boolean directAttack = event.getSource().m_276093_(DamageTypes.f_268464_);

            // ── Gorge active: direct melee swings deal the gorge mob's recorded damage
            String activeGorge = data.getActiveGorgeMob();
            // The recorded mob_damage replaces the amount before any multiplier, so 7.0 recorded
            // with SAVAGE_STRIKES becomes 9.1; a missing entry or a value of 0 keeps the original.
            if (directAttack && !activeGorge.isEmpty()) {
                var mdFrag = data.getEssenceDiscoveryLog().get(activeGorge);
                if (mdFrag != null && mdFrag.m_128457_("mob_damage") > 0f) {
                    event.setAmount(mdFrag.m_128457_("mob_damage"));
                }
            }

            for (EssenceAbility ability :
                    UnfedMastery.activeAbilities(player, data)) {
                switch (ability) {
                    case HYDROPHOBIC -> mult += 0.5f;
                    // Adds 0.4 when m_46462_ holds or block light at the player's position is
                    // below 5; otherwise nothing.
                    case NOCTURNAL -> { if (player.m_9236_().m_46462_() ||
                            player.m_9236_().m_45517_(LightLayer.BLOCK,
                                    player.m_20183_()) < 5) mult += 0.4f; }
                    case BERSERK_RAGE -> {
                        // The bonus grows with missing health: 5 of 20 health is 0.25, giving 0.6.
                        // The effect plays for bonuses above 0.2, i.e. below 75% health, and is
                        // given the missing fraction, here 0.75.
                        float hpPct = player.m_21223_() / player.m_21233_();
                        float bonus = (1.0f - hpPct) * 0.8f;
                        mult += bonus;
                        if (bonus > 0.2f) UnfedFx.berserkRage(player,
                                bonus / 0.8f);
                    }
                    case MOMENTUM_BUILD -> {
                        // Uses the count from before this hit, capped at 5 for at most +0.40, then
                        // raises the stored count by one up to 5; the first hit after a reset gets
                        // no bonus.
                        int stacks = player.getPersistentData().m_128451_("EssenceMomentumStacks");
                        int s = Math.min(stacks, 5);
                        mult += s * 0.08f;
                        player.getPersistentData().m_128405_("EssenceMomentumStacks", Math.min(stacks + 1, 5));
                        if (stacks > 0) {
                            ((ServerLevel) player.m_9236_()).m_8767_(
                                    ParticleTypes.f_123797_,
                                    player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(),
                                    1 + stacks, 0.3, 0.3, 0.3, 0.05);
                        }
                    }
                    case BACKSTAB -> {
                        if (target == null) break;
                        // dot above 0.5 means the target faces roughly along the line from the
                        // attacker, so the hit comes from behind: +0.6. Below -0.5 the target
                        // faces the attacker: -0.2.
                        Vec3 toTarget = target.m_20182_()
                                .m_82546_(player.m_20182_()).m_82541_();
                        Vec3 targetLook = target.m_20154_();
                        double dot = toTarget.m_82526_(targetLook);
                        if (dot > 0.5) {
                            mult += 0.6f;
                            UnfedFx.backstab(
                                    (ServerLevel) player.m_9236_(), target);
                        } else if (dot < -0.5) {
                            mult -= 0.2f;
                        }
                    }
                    case SAVAGE_STRIKES -> mult += 0.3f;
                    case ADAPTIVE -> mult += 0.1f;
                    // Touch abilities add no multiplier; each re-applies its effect on every hit,
                    // and FLAME_TOUCH calls m_20254_(4) on the target.
                    case FLAME_TOUCH -> { if (target != null) target.m_20254_(4); }
                    case TOXIC_TOUCH -> { if (target != null) target.m_7292_(
                            new MobEffectInstance(
                                    MobEffects.f_19614_, 100, 0)); }
                    case DECAY_STRIKE -> { if (target != null) target.m_7292_(
                            new MobEffectInstance(
                                    MobEffects.f_19615_, 100, 0)); }
                    case CRIPPLING_BLOWS -> { if (target != null) target.m_7292_(
                            new MobEffectInstance(
                                    MobEffects.f_19597_, 100, 0)); }
                    case EXECUTIONER -> {
                        if (target == null) break;
                        // Below 30% target health adds 0.6, above 95% takes 0.15 away, and
                        // anything between leaves the multiplier alone.
                        float hpPct = target.m_21223_() / target.m_21233_();
                        if (hpPct < 0.30f) {
                            mult += 0.6f;
                            UnfedFx.executioner(
                                    (ServerLevel) player.m_9236_(), target);
                        } else if (hpPct > 0.95f) {
                            mult -= 0.15f;
                        }
                    }
                    case HUNTERS_MARK -> {
                        if (target == null) break;
                        var uuid = target.m_20148_();
                        // Only one target is remembered: a new one gives +0.5 and moves the mark,
                        // further hits on the marked one give -0.1 until another target or a kill
                        // with the EssenceHuntersMark flag clears it.
                        java.util.UUID last = player.getPersistentData().m_128403_("EssenceHuntersMarkTarget")
                                ? player.getPersistentData().m_128342_("EssenceHuntersMarkTarget") : null;
                        if (last != null && last.equals(uuid)) {
                            // Repeated hits on the marked target deal less damage
                            mult -= 0.1f;
                        } else {
                            mult += 0.5f;
                            player.getPersistentData().m_128362_("EssenceHuntersMarkTarget", uuid);
                            UnfedFx.huntersMark(
                                    (ServerLevel) player.m_9236_(), target);
                        }
                    }
                    case SHOCK_STRIKE -> {
                        mult += 0.25f;
                        if (target != null) {
                            UnfedFx.shockStrike(
                                    (ServerLevel) player.m_9236_(), target);
                        }
                    }
                    case FROST_TOUCH -> { if (target != null) {
                        // Adds an 80-tick, amplifier-1 effect and raises the target's m_146888_
                        // value by 60 through m_146917_.
                        target.m_7292_(new MobEffectInstance(
                                MobEffects.f_19597_, 80, 1));
                        target.m_146917_(target.m_146888_() + 60);
                        UnfedFx.frostStrike(
                                (ServerLevel) player.m_9236_(), target);
                    }
                    }
                    case VOID_TOUCH -> {
                        // 15% chance. Each horizontal offset is (r - 0.5) × 6, from -3 up to 3 for
                        // r from 0 to 1, and the player takes 1.0 damage for the teleport.
                        if (target == null || !(player.m_217043_().m_188501_() < 0.15f)) break;
                        UnfedFx.voidTouch(
                                (ServerLevel) player.m_9236_(), target);
                        double dx = (player.m_217043_().m_188500_() - 0.5) * 6;
                        double dz = (player.m_217043_().m_188500_() - 0.5) * 6;
                        target.m_6021_(target.m_20185_() + dx, target.m_20186_(), target.m_20189_() + dz);
                        player.m_6469_(player.m_269291_().m_269425_(), 1.0f);
                    }
                    case LIFE_LEECH -> { if (directAttack) {
                        // Heals from the amount before the multiplier, which is applied after the
                        // loop, but after any gorge replacement: a 10 hit heals 1.5.
                        player.m_5634_(event.getAmount() * 0.15f);
                        UnfedFx.lifeLeech(player);
                    }
                    }
                    case CLEAVE -> { if (directAttack && target != null) {
                        // The main hit loses 0.15, while each other entity within 3.0 of the
                        // target takes 30% of the pre-multiplier amount: a 10 hit splashes 3 to
                        // each.
                        mult -= 0.15f;
                        float splash = event.getAmount() * 0.30f;
                        for (LivingEntity e : player.m_9236_()
                                .m_6443_(LivingEntity.class,
                                        target.m_20191_().m_82400_(3.0),
                                        ent -> ent != player && ent != target && !ent.m_7307_(player))) {
                            e.m_6469_(player.m_269291_().m_269333_(player), splash);
                        }
                        UnfedFx.cleave(
                                (ServerLevel) player.m_9236_(), target);
                    }
                    }
                    case DOUBLE_STRIKE -> { if (directAttack && target != null
                            && !DOUBLE_STRIKE_REENTRANT.get()
                            && player.m_217043_().m_188501_() < 0.20f) {
                        // The guard stays set across the nested hurt, so that hit cannot roll
                        // another double strike; finally clears it even if the hurt throws.
                        DOUBLE_STRIKE_REENTRANT.set(true);
                        try {
                            // Uses 60% of the pre-multiplier amount: a 10 hit adds a 6.0 strike,
                            // which then goes through this handler again with the guard set.
                            // The hit window left by the triggering hit is cleared first.
                            target.f_19802_ = 0;
                            target.m_6469_(player.m_269291_().m_269075_(player), event.getAmount() * 0.6f);
                            UnfedFx.doubleStrike(
                                    (ServerLevel) player.m_9236_(), target);
                        } finally {
                            DOUBLE_STRIKE_REENTRANT.set(false);
                        }
                    }
                    }
                    default -> {}
                }
            }
            if (mult != 1.0f) {
                // Floored at 0.01, so combined penalties can never turn the hit into zero or
                // negative damage.
                event.setAmount(Math.max(0.01f, event.getAmount() * mult));
            }
        });
    }

    // ── Incoming damage abilities ──
    @SubscribeEvent
    public static void onUnfedIncomingDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasUnfed(data.getAfflictionClass())) return;

            for (EssenceAbility ability :
                    UnfedMastery.activeAbilities(player, data)) {
                // Stops once an earlier ability has cancelled the hit, so later abilities,
                // including one-shot ones, do not run for it. Amounts changed by earlier cases
                // feed later ones in loop order.
                if (event.isCanceled()) break;
                switch (ability) {
                    case MIMIC_GROWTH -> {
                        // Every hit taken removes a stack
                        int stacks = player.getPersistentData().m_128451_("EssenceMimicStacks");
                        if (stacks > 0) {
                            stacks = Math.max(0, stacks - 1);
                            player.getPersistentData().m_128405_("EssenceMimicStacks", stacks);
                            applyMimicStacks(player, stacks);
                            ((ServerLevel) player.m_9236_()).m_8767_(
                                    ParticleTypes.f_123792_,
                                    player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(),
                                    3, 0.3, 0.3, 0.3, 0.0);
                        }
                    }
                    case SPELL_WARD -> {
                        // Only the three damage types tested here are halved; every other source
                        // is unaffected.
                        DamageSource src = event.getSource();
                        if (src.m_276093_(DamageTypes.f_268515_) || src.m_276093_(DamageTypes.f_268493_)
                                || src.m_276093_(DamageTypes.f_268530_)) {
                            event.setAmount(event.getAmount() * 0.5f);
                        }
                    }
                    case REFLECTION -> {
                        var attacker = event.getSource().m_7639_();
                        if (attacker instanceof LivingEntity att) {
                            // Sends back 25% of the amount as it stands at this point in the loop,
                            // using a source from the attacker's own m_269291_.
                            att.m_6469_(att.m_269291_().m_269264_(), event.getAmount() * 0.25f);
                        }
                    }
                    case UNDEAD_FORTITUDE -> {
                        // Once per flag: a hit that would leave 0 or less health is cancelled and
                        // health set to 1.0. Nothing in this class clears the flag, so later
                        // lethal hits are not caught.
                        if (!player.getPersistentData().m_128471_("UnfedOneShot_Fortitude")
                                && player.m_21223_() - event.getAmount() <= 0) {
                            event.setCanceled(true);
                            player.m_21153_(1.0f);
                            player.getPersistentData().m_128379_("UnfedOneShot_Fortitude", true);
                            player.m_5661_(
                                    Component.m_237113_("\u00A7c\u2620 Undead Fortitude triggered!"), true);
                        }
                    }
                    case VOLATILE -> {
                        // Fires on a hit taken while health is already below 30%, before the hit
                        // lands. It deals 12.0 to every living entity in the 8.0 area except the
                        // player, with no m_7307_ filter, unlike the auras.
                        if (!player.getPersistentData().m_128471_("UnfedOneShot_Volatile")
                                && player.m_21223_() / player.m_21233_() < 0.30f) {
                            player.m_9236_().m_6443_(LivingEntity.class,
                                            player.m_20191_().m_82400_(8.0),
                                            e -> e != player)
                                    .forEach(e -> e.m_6469_(
                                            player.m_269291_().m_269036_(null, player), 12.0f));
                            player.getPersistentData().m_128379_("UnfedOneShot_Volatile", true);
                            player.m_5661_(
                                    Component.m_237113_("\u00A7c\u2742 Volatile triggered!"), true);
                        }
                    }
                    case PHASE_SHIFT -> {
                        // 10% chance to cancel any incoming hit outright, whatever its type.
                        if (player.m_217043_().m_188501_() < 0.10f) {
                            event.setCanceled(true);
                            UnfedFx.phaseShift(player);
                            player.m_5661_(
                                    Component.m_237113_("\u00A7dPhase Shift!"), true);
                        }
                    }
                    case DEFLECT -> {
                        DamageSource src = event.getSource();
                        // Physical means none of the eight tested types; only such hits get the
                        // 20% cancel chance.
                        boolean physical = !src.m_276093_(DamageTypes.f_268515_) && !src.m_276093_(DamageTypes.f_268530_)
                                && !src.m_276093_(DamageTypes.f_268493_) && !src.m_276093_(DamageTypes.f_268468_)
                                && !src.m_276093_(DamageTypes.f_268631_) && !src.m_276093_(DamageTypes.f_268546_)
                                && !src.m_276093_(DamageTypes.f_268722_) && !src.m_276093_(DamageTypes.f_268441_);
                        if (physical && player.m_217043_().m_188501_() < 0.20f) {
                            event.setCanceled(true);
                            UnfedFx.deflect(player);
                            player.m_5661_(
                                    Component.m_237113_("\u00A7bDeflect!"), true);
                        }
                    }
                    case THICK_HIDE -> {
                        DamageSource src = event.getSource();
                        if (!src.m_276093_(DamageTypes.f_268515_) && !src.m_276093_(DamageTypes.f_268530_)
                                && !src.m_276093_(DamageTypes.f_268493_)) {
                            float before = event.getAmount();
                            // Takes 2.0 off with a floor of 0.5: 5.0 becomes 3.0 and 1.5 becomes
                            // 0.5; 0.4 becomes 0.5, and the effect is skipped because the amount
                            // did not drop.
                            event.setAmount(Math.max(0.5f, before - 2.0f));
                            if (event.getAmount() < before) {
                                UnfedFx.thickHide(player);
                            }
                        }
                    }
                    case COUNTER_STANCE -> {
                        var attacker = event.getSource().m_7639_();
                        // 25% chance to hit the attacker for half the current amount; the player
                        // still takes the hit.
                        if (attacker instanceof LivingEntity att
                                && player.m_217043_().m_188501_() < 0.25f) {
                            att.m_6469_(player.m_269291_().m_269333_(player),
                                    event.getAmount() * 0.5f);
                            UnfedFx.counterStance(player, att);
                        }
                    }
                    case SECOND_WIND -> {
                        // Once per flag: if this hit would leave under 20% of max health, it is
                        // zeroed and health set to half of max. With max 20, health 6 and a hit of
                        // 3, 3 is below 4, so health becomes 10.
                        if (!player.getPersistentData().m_128471_("UnfedOneShot_SecondWind")
                                && player.m_21223_() - event.getAmount() < player.m_21233_() * 0.20f) {
                            event.setAmount(0);
                            player.m_21153_(player.m_21233_() * 0.50f);
                            player.getPersistentData().m_128379_("UnfedOneShot_SecondWind", true);
                            UnfedFx.secondWind(player);
                            player.m_5661_(
                                    Component.m_237113_("\u00A7a\u2726 Second Wind!"), true);
                        }
                    }
                    case BERSERK_RAGE -> {
                        float hpPct = player.m_21223_() / player.m_21233_();
                        if (hpPct < 0.50f) {
                            // Below half health, incoming damage is raised by 15%
                            event.setAmount(event.getAmount() * 1.15f);
                        }
                    }
                    case MOMENTUM_BUILD -> {
                        // Break momentum chain on taking damage
                        int prev = player.getPersistentData().m_128451_("EssenceMomentumStacks");
                        // Any hit resets momentum to 0, so the next outgoing hit starts with no
                        // bonus; the particles scale with the lost stacks, 2 per stack.
                        player.getPersistentData().m_128405_("EssenceMomentumStacks", 0);
                        if (prev > 0) {
                            ((ServerLevel) player.m_9236_()).m_8767_(
                                    ParticleTypes.f_123755_,
                                    player.m_20185_(), player.m_20186_() + 1.5, player.m_20189_(),
                                    prev * 2, 0.3, 0.3, 0.3, 0.05);
                        }
                    }
                    case BACKSTAB -> {
                        // +20% damage taken from attackers the player is facing
                        var attacker = event.getSource().m_7639_();
                        if (attacker instanceof LivingEntity att) {
                            Vec3 toAtt = att.m_20182_()
                                    .m_82546_(player.m_20182_()).m_82541_();
                            Vec3 myLook = player.m_20154_();
                            // With the player looking toward the attacker (dot above 0.5), damage
                            // is raised by 20%; hits from behind or the side are unchanged.
                            if (toAtt.m_82526_(myLook) > 0.5) {
                                event.setAmount(event.getAmount() * 1.2f);
                            }
                        }
                    }
                    default -> {}
                }
            }
        });
    }

    // ── Ground pound / leap interception ──
    @SubscribeEvent
    public static void onUnfedGroundPound(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;
        // Only the single damage type tested here is intercepted; every other hurt passes through
        // untouched.
        if (!event.getSource().m_276093_(DamageTypes.f_268671_)) return;

        boolean groundPound = player.getPersistentData().m_128471_("EssenceGroundPound");
        boolean leap = player.getPersistentData().m_128471_("EssenceLeap");

        // Ground pound wins when both flags are set; either way the player takes none of this
        // damage, and neither flag is cleared here.
        if (groundPound) {
            event.setCanceled(true);
            for (LivingEntity e : player.m_9236_()
                    .m_6443_(LivingEntity.class,
                            player.m_20191_().m_82400_(4.0),
                            ent -> ent != player && !ent.m_7307_(player))) {
                // Each nearby entity takes 8.0 and, through m_5997_, gets a push of 0.6 times the
                // unit direction away from the player horizontally, plus 0.4 upward.
                e.m_6469_(player.m_269291_().m_269333_(player), 8.0f);
                Vec3 dir = e.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                e.m_5997_(dir.f_82479_ * 0.6, 0.4, dir.f_82481_ * 0.6);
                e.f_19864_ = true;
            }
            UnfedFx.groundPound(player);
        } else if (leap) {
            event.setCanceled(true);
            UnfedFx.leapLand(player);
        }
    }

    // ── Kill rewards ──
    @SubscribeEvent
    public static void onUnfedKill(LivingDeathEvent event) {
        // No Unfed class check is made: each reward depends only on its own flag in the killer's
        // persistent data.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        // Soul Feast: heal on kill
        if (player.getPersistentData().m_128471_("EssenceSoulFeast")) {
            player.m_5634_(4.0f);
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19600_, 40, 0));
            // Stamps the kill time that the SOUL_FEAST tick case compares against, postponing its
            // starvation damage.
            player.getPersistentData().m_128356_("EssenceSoulFeastLastKill", player.m_9236_().m_46467_());
            UnfedFx.soulFeastKill(player, event.getEntity().m_20182_());
        }

        // Scavenger's Eye: bonus XP on kill
        if (player.getPersistentData().m_128471_("EssenceScavengerEye")) {
            var victim = event.getEntity();
            // Spawns one orb worth 3 XP at the victim's position.
            victim.m_9236_().m_7967_(new ExperienceOrb(
                    victim.m_9236_(), victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), 3));
            UnfedFx.scavengerEyeKill(player, victim.m_20182_());
        }

        // Mimic Growth: +stack on kill
        if (player.getPersistentData().m_128471_("EssenceMimicGrowth")) {
            int stacks = player.getPersistentData().m_128451_("EssenceMimicStacks");
            // Capped at 6, the same cap applyMimicStacks uses; EssenceMimicLastEat records game
            // time and is not read anywhere in this class.
            stacks = Math.min(stacks + 1, 6);
            player.getPersistentData().m_128405_("EssenceMimicStacks", stacks);
            player.getPersistentData().m_128356_("EssenceMimicLastEat", player.m_9236_().m_46467_());
            applyMimicStacks(player, stacks);
            UnfedFx.mimicStackGain(player);
        }

        // Clear Hunter's Mark target on kill
        if (player.getPersistentData().m_128471_("EssenceHuntersMark")) {
            // Clears the mark whichever entity died, so the next hit on any target, the old one
            // included, counts as a new mark for +0.5.
            player.getPersistentData().m_128473_("EssenceHuntersMarkTarget");
        }
    }

    /**
     * BLINDED PASSIVE: heals the accumulated health_regen stat once per second.
     */
    @SubscribeEvent
    public static void onBlindedRegenTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 20 != 0) return; // once per second

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!ForsakenHelper.hasBlinded(data.getAfflictionClass())) return;
            // The accumulated health_regen value is healed in full each second, so 0.5 gives 0.5
            // health per second; 0 or less skips the heal.
            float regen = data.getAccumulatedStat("health_regen");
            if (regen <= 0f) return;
            player.m_5634_(regen);
        });
    }

    /**
     * Counts how many debuff IDs currently resolve as mastered according to the
     * player's persistent {@link IPlayerClassData} state.
     */
    private static int countMasteredDebuffsForHud(
            IPlayerClassData data,
            Level level) {
        // Each fixed id goes through canonicalDebuffKey before the mastery test, and each listed
        // id is counted separately even if two share a canonical key; the result is 0 to 10.
        String[] all = {
            "poison", "wither", "fire",
            "slowness", "weakness", "blindness", "freeze", "hunger", "nausea", "confusion",
        };
        int n = 0;
        for (String id : all) {
            String key = AnosmiacClass.canonicalDebuffKey(id);
            if (AnosmiacClass.isDebuffMastered(data, key, level)) n++;
        }
        return n;
    }
}
