/*
 * Forge handlers that give a corrupted sense its upside, each scaled by SenseCorruption's positive
 * intensity for one sense and idle at zero. Taste heals the attacker after direct hits, and Touch
 * weakens knockback. Smell and Sight shorten certain incoming effects by denying them and
 * re-adding a shorter copy. Smell above a threshold also runs growth on nearby bonemealable blocks
 * at intervals. The REAPPLYING flag keeps the handler's own re-add from being processed a second
 * time.
 */
package net.drarerix.sensoryabyss.sense.corruption;

import net.drarerix.sensoryabyss.classes.anosmiac.BadMixEngine;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class SensePositiveHandler {
    private SensePositiveHandler() {}

    // Taste
    @SubscribeEvent
    public static void onOutgoingDamage(LivingDamageEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (event.getSource().m_7640_() != player) return;   // direct hits only
        // Skips damage players deal to themselves, so lifesteal never refunds self-harm.
        if (event.getEntity() == player) return;
        float pos = SenseCorruption.positiveIntensity(player, SenseType.TASTE);
        if (pos <= 0f) return;
        // 10 damage at intensity 0.5 heals 10 × 0.10 × 0.5 = 0.5.
        float heal = event.getAmount() * CorruptionTuning.TASTE_LIFESTEAL_MAX * pos;
        if (heal > 0f) player.m_5634_(heal);
    }

    // Touch
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        // Matches any Player, not only ServerPlayer, so the m_5776_ check is the only filter on
        // levels here.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        float pos = SenseCorruption.positiveIntensity(player, SenseType.TOUCH);
        if (pos <= 0f) return;
        // Intensity 1 keeps 60% of the knockback strength, and intensity 0.5 keeps 80%.
        event.setStrength(event.getStrength() * (1f - CorruptionTuning.TOUCH_KNOCKBACK_RESIST_MAX * pos));
    }

    // Smell / Sight: shortened poison, blindness and darkness
    private static final ThreadLocal<Boolean> REAPPLYING = ThreadLocal.withInitial(() -> false);

    /**
     * REAPPLYING is a per-thread flag set only while this handler re-adds a shortened effect. Any
     * Applicable event raised during that call returns at once, so the new duration is not cut
     * again and the handler cannot recurse.
     */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (REAPPLYING.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Leaves effects alone when another handler has already set the result.
        if (event.getResult() != Event.Result.DEFAULT) return;

        MobEffectInstance inst = event.getEffectInstance();
        // Only instances where m_19572_ or m_19575_ is true are shortened.
        if (!inst.m_19572_() && !inst.m_19575_()) return;
        // Effects applied while BadMixEngine reports a mix in progress keep their full duration.
        if (BadMixEngine.isApplyingMixCon()) return;

        float cut = 0f;
        if (inst.m_19544_() == MobEffects.f_19614_) {
            cut = CorruptionTuning.SMELL_POISON_RESIST_MAX * SenseCorruption.positiveIntensity(player, SenseType.SMELL);
        } else if (inst.m_19544_() == MobEffects.f_19610_ || inst.m_19544_() == MobEffects.f_216964_) {
            cut = CorruptionTuning.SIGHT_DARKNESS_RESIST_MAX * SenseCorruption.positiveIntensity(player, SenseType.SIGHT);
        }
        // Other effects, or zero intensity, leave cut at 0 and return here.
        if (cut <= 0f) return;

        // Example: 200 ticks with a cut of 0.5 becomes 100. Because the cut is at most 0.5, the
        // result reaches 0 only when the original duration is 0.
        // Infinite durations (negative) cannot be shortened and are left untouched.
        if (inst.m_19557_() < 0) return;
        int newDuration = Math.round(inst.m_19557_() * (1f - cut));
        // Any effect that reaches this line is denied, and a rounded duration of 0 just means
        // nothing is re-added. For example, 45 ticks with a cut of 0.25 becomes Math.round(33.75)
        // = 34.
        event.setResult(Event.Result.DENY);
        if (newDuration <= 0) return;

        REAPPLYING.set(true);
        try {
            // The copy keeps every other value read from the original instance and changes only
            // the duration.
            player.m_7292_(new MobEffectInstance(inst.m_19544_(), newDuration, inst.m_19564_(),
                    inst.m_19571_(), inst.m_19572_(), inst.m_19575_()));
        } finally {
            // Reset in finally so an exception during the re-add cannot leave later effects on
            // this thread unprocessed.
            REAPPLYING.set(false);
        }
    }

    private static final int GROWTH_PULSE_PERIOD = 100;
    private static final int GROWTH_ATTEMPTS = 3;
    private static final int GROWTH_RADIUS = 5;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Runs once every 100 values of the player's f_19797_ counter.
        if (player.f_19797_ % GROWTH_PULSE_PERIOD != 0) return;

        float pos = SenseCorruption.positiveIntensity(player, SenseType.SMELL);
        if (pos < CorruptionTuning.SMELL_GROWTH_AURA_MIN) return;

        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        RandomSource random = player.m_217043_();
        for (int i = 0; i < GROWTH_ATTEMPTS; i++) {
            // Each of the three attempts proceeds only when the draw is at most pos × 0.6, for
            // example 0.3 at intensity 0.5.
            if (random.m_188501_() > pos * 0.6f) continue;   // higher intensity acts more often
            // The horizontal offsets use a bound of GROWTH_RADIUS × 2 + 1 = 11 shifted down by 5,
            // and the vertical one a bound of 3 shifted down by 1, centring the sample on the
            // player's block.
            BlockPos target = player.m_20183_().m_7918_(
                    random.m_188503_(GROWTH_RADIUS * 2 + 1) - GROWTH_RADIUS,
                    random.m_188503_(3) - 1,
                    random.m_188503_(GROWTH_RADIUS * 2 + 1) - GROWTH_RADIUS);
            BlockState state = level.m_8055_(target);
            // A target that is not a BonemealableBlock still uses up its attempt.
            if (!(state.m_60734_() instanceof BonemealableBlock grow)) continue;
            // Growth is applied only when both of the block's checks pass for this target and
            // state.
            if (grow.m_7370_(level, target, state, false)
                    && grow.m_214167_(level, random, target, state)) {
                grow.m_214148_(level, random, target, state);
            }
        }
    }
}
