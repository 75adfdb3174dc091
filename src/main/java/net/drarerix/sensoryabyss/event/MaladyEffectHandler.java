package net.drarerix.sensoryabyss.event;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side {@link Malady} symptoms. Once a second, every active malady whose effective
 * intensity (tier x live sanity band x config slider) passes its threshold applies a short,
 * hidden potion effect: THE_HOLLOW slows and drains hunger, THE_TIDE alternates Speed and
 * Slowness every half-period, severe INSOMNIA slows. NIGHT_TERRORS acts when the player wakes.
 *
 * Refresh-every-second effects use {@code showParticles=false, showIcon=false} so nothing spams the HUD.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class MaladyEffectHandler {

    /** Intensity at which motor symptoms begin. */
    private static final float MOTOR_THRESHOLD = 0.50f;
    /** Intensity at which symptoms become severe. */
    private static final float SEVERE_THRESHOLD = 0.85f;
    /** The tide's alternation period, in game-ticks (600 = 30s per state). */
    public static final int TIDE_HALF_PERIOD_TICKS = 600;

    private MaladyEffectHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;
        // Symptoms run once every 20 ticks of this player's counter; the 40-tick effects in
        // quietEffect outlast that gap.
        if (player.f_19797_ % 20 != 0) return;
        if (player.m_5833_() || player.m_7500_() || player.m_5803_() || !player.m_6084_()) return;
        if (!Config.COMMON.enableSanitySystem.get()) return;
        if (!Config.COMMON.enableMaladies.get()) return;
        float slider = Config.COMMON.maladyIntensity.get().floatValue();
        // A slider of 0 or below turns off every symptom before the capability is read.
        if (slider <= 0.0f) return;

        sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            var maladies = data.getMaladies();
            if (maladies.isEmpty()) return;
            int sanity = data.getSanity();
            var disabled = (List<? extends String>) Config.COMMON.disabledMaladies.get();
            for (var e : maladies.entrySet()) {
                Malady malady = e.getKey();
                if (disabled.contains(malady.configId())) continue;
                // tier x band x slider: the slider scales the symptom, not the tier itself,
                // and 0 cleanly silences everything.
                float intensity = Math.min(1.0f, malady.intensity(e.getValue(), sanity) * slider);
                // A zero intensity applies nothing, even for an active malady.
                if (intensity <= 0.0f) continue;
                applyServerSymptoms(sp, malady, intensity);
            }
        });
    }

    private static void applyServerSymptoms(ServerPlayer sp, Malady malady, float intensity) {
        switch (malady) {
            case THE_HOLLOW -> {
                // Slowness, one level stronger when severe.
                if (intensity >= MOTOR_THRESHOLD) {
                    // Amplifier 0 from 0.50 up, 1 from 0.85 up.
                    int amp = intensity >= SEVERE_THRESHOLD ? 1 : 0;
                    quietEffect(sp, MobEffects.f_19597_, amp);
                }
                // Hunger drain scaled by intensity.
                if (intensity >= MOTOR_THRESHOLD) {
                    // The drain is 0.06 x intensity per second: 0.03 at 0.5, 0.06 at 1.0.
                    sp.m_36399_(0.06f * intensity);
                }
            }
            case THE_TIDE -> {
                // Speed during one half-period, Slowness during the next.
                if (intensity >= MOTOR_THRESHOLD) {
                    // Level time 0..599 gives index 0 (first effect), 600..1199 gives index 1
                    // (second effect), then it repeats; all players in a level share the same
                    // phase.
                    long halfIndex = (sp.m_9236_().m_46467_() / TIDE_HALF_PERIOD_TICKS) % 2L;
                    MobEffect toGive = halfIndex == 0 ? MobEffects.f_19596_ : MobEffects.f_19597_;
                    quietEffect(sp, toGive, 0);
                }
            }
            case INSOMNIA -> {
                // Severe insomnia wears the player down with mild Slowness.
                if (intensity >= SEVERE_THRESHOLD) {
                    // Only the severe band acts here; INSOMNIA below 0.85 has no server symptom.
                    quietEffect(sp, MobEffects.f_19597_, 0);
                }
            }
            default -> {
                // NIGHT_TERRORS acts on waking (onWakeUp below); other maladies have no
                // server-side symptom here.
            }
        }
    }

    /** On waking, NIGHT_TERRORS leaves a brief Darkness and a longer Slowness, both scaled by
     *  its intensity. */
    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;
        if (sp.m_5833_() || sp.m_7500_()) return;
        if (!Config.COMMON.enableSanitySystem.get()) return;
        if (!Config.COMMON.enableMaladies.get()) return;
        if (((List<? extends String>) Config.COMMON.disabledMaladies.get())
                .contains(Malady.NIGHT_TERRORS.configId())) return;
        float slider = Config.COMMON.maladyIntensity.get().floatValue();
        if (slider <= 0.0f) return;

        sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(cap -> {
            int tier = cap.getMaladyTier(Malady.NIGHT_TERRORS);
            // A tier of 0 or below means NIGHT_TERRORS is not active for this player.
            if (tier <= 0) return;
            float intensity = Math.min(1.0f, Malady.NIGHT_TERRORS.intensity(tier, cap.getSanity()) * slider);
            // the symptoms only land from a quarter intensity up
            if (intensity < 0.25f) return;
            // Duration is 60 + intensity x 180: 105 ticks at the 0.25 floor, 150 at 0.5, 240 at
            // 1.0.
            int ticks = 60 + (int) (intensity * 180); // 3s..12s at full
            // The first effect is capped at 100 ticks (5 s); the second keeps the full duration.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, Math.min(ticks, 100), 0, true, false, false));
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 0, true, false, false));
        });
    }

    /** Short-lived, icon-less refresh: the 40-tick duration outlasts the 20-tick refresh, so the
     *  effect doesn't flicker and expires quietly once the symptom stops. */
    private static void quietEffect(ServerPlayer sp, MobEffect effect, int amplifier) {
        // The flags mark the effect ambient with no particles and no icon, matching the quiet
        // refresh.
        sp.m_7292_(new MobEffectInstance(effect, 40, amplifier, true, false, false));
    }
}
