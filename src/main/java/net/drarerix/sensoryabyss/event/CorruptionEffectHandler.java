package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side implementations of the tier 3 effects of the three corruption paths.
 *
 * Shared NBT fields on the player:
 *   CORRUPT_RegenTick   int  – counts up to 100, resets on proc (Regen I trigger)
 *   CORRUPT_DodgeCD     int  – cooldown ticks remaining; dodge blocked when > 0
 *   CORRUPT_PhaseTicks  int  – 40-tick phase window set after a dodge
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class CorruptionEffectHandler {

    /**
     * Persistent-data keys shared across ticks and damage events. Renaming them loses saved
     * timers.
     */
    private static final String NBT_REGEN_TICK  = "CORRUPT_RegenTick";
    private static final String NBT_DODGE_CD    = "CORRUPT_DodgeCD";
    private static final String NBT_PHASE_TICKS = "CORRUPT_PhaseTicks";

    // ── Tick: defensive regen + adaptive timers ──────────────────────────────
    //
    // DEFENSIVE_MUTATION T3: every 5s apply Regen I (7s duration so it overlaps).
    // ADAPTIVE_MUTATION  T3: tick-down for DodgeCD and PhaseTicks.
    //
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {

        // One tick per server player, so these counters move in server ticks (20 per second).
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {

            CorruptionPath path = cap.getCorruptionPath();
            int tier = cap.getCorruptionTier();
            if (path == CorruptionPath.NONE || tier == 0) return;

            CompoundTag pd = sp.getPersistentData();

            // ── Defensive Mutation T3: Regen I every 5 s ─────────────────
            if (path == CorruptionPath.DEFENSIVE_MUTATION && tier >= 3) {
                // The counter only advances while the path is Defensive at T3 or higher. Leaving
                // the path freezes it at its current value.
                int regenTick = pd.m_128451_(NBT_REGEN_TICK) + 1;
                if (regenTick >= 100) {
                    // A 140-tick effect applied every 100 ticks overlaps the next application by
                    // 40 ticks, so Regen never drops out.
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 140, 0, false, false));
                    regenTick = 0;
                }
                pd.m_128405_(NBT_REGEN_TICK, regenTick);
            }

            // ── Adaptive Mutation T3: tick down dodge cooldown + phase ───
            if (path == CorruptionPath.ADAPTIVE_MUTATION && tier >= 3) {
                // Both timers count down only while the path is Adaptive at T3 or higher. If the
                // path changes, they freeze.
                int phaseTicks = pd.m_128451_(NBT_PHASE_TICKS);
                if (phaseTicks > 0) pd.m_128405_(NBT_PHASE_TICKS, phaseTicks - 1);

                int dodgeCd = pd.m_128451_(NBT_DODGE_CD);
                if (dodgeCd > 0)    pd.m_128405_(NBT_DODGE_CD, dodgeCd - 1);
            }
        });
    }

    // ── Aggressive Mutation T3: lifesteal ────────────────────────────────────
    // Server side – heals the attacker for 15% of the damage dealt.
    //
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onOutgoingDamage(LivingDamageEvent event) {
        // Only damage whose source resolves to a server player heals anyone.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.getCorruptionPath() != CorruptionPath.AGGRESSIVE_MUTATION) return;
            if (cap.getCorruptionTier() < 3) return;

            // +15% lifesteal: 15% of the damage dealt is healed back
            float heal = event.getAmount() * 0.15f;
            // This runs at LOW priority, so the amount already includes changes made by
            // higher-priority handlers. The guard skips zero or negative amounts.
            if (heal > 0) sp.m_5634_(heal);
        });
    }

    // ── Adaptive Mutation T3: Phase (dodge) ───────────────────────────────────
    // Server side – 15% chance to cancel an incoming hit, then a 3-second cooldown.
    //
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingHurtEvent event) {
        // HIGH priority lets the dodge cancel the hit before normal-priority handlers see it.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;

        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.getCorruptionPath() != CorruptionPath.ADAPTIVE_MUTATION) return;
            if (cap.getCorruptionTier() < 3) return;

            CompoundTag pd = sp.getPersistentData();

            // Block if on cooldown
            if (pd.m_128451_(NBT_DODGE_CD) > 0) return;

            // 15% dodge chance
            if (sp.m_217043_().m_188501_() >= 0.15f) return;

            // Cancel the hit
            event.setCanceled(true);

            // Short protective effects after a successful dodge
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_,  40, 3, false, true));
            // Both effects last 40 ticks, the same length as the phase window.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, false, true));

            // Phase window, counted down in onPlayerTick
            pd.m_128405_(NBT_PHASE_TICKS, 40);

            // 60 ticks is 3 seconds at 20 ticks per second. The cooldown is checked before the
            // random roll, so no dodge roll happens while it is above zero.
            pd.m_128405_(NBT_DODGE_CD, 60);   // 3-second cooldown

            // The trailing true selects the alternate message display.
            sp.m_5661_(Component.m_237113_("§5◈ Phase §7— dodge!"), true);
        });
    }
}
