package net.drarerix.sensoryabyss.client.malady;

import java.util.EnumMap;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side smoothed malady intensities, ticked on the game-tick clock. Targets come from the
 * latest {@link ClientCache#maladies} tiers through {@link Malady#intensity}; each tick the live
 * value eases toward its target by a fixed lerp factor:
 * <ul>
 *   <li>{@code ATTACK}: lerp factor when the target rises,</li>
 *   <li>{@code RELEASE}: lerp factor when the target falls.</li>
 * </ul>
 * The ease keeps every effect from snapping on or off.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class MaladyClientState {

    private MaladyClientState() {
    }

    /** Shared RNG for the randomised malady events. */
    public static final RandomSource RNG = RandomSource.m_216327_();

    /** Per-tick lerp factor when the target intensity is rising. */
    private static final float ATTACK = 0.010f;
    /** Per-tick lerp factor when the target intensity is falling. */
    private static final float RELEASE = 0.022f;
    /** Smoothed intensity below which a malady is treated as fully clear (zero its effect). */
    private static final float EPSILON = 0.004f;

    /**
     * Absent entries read as 0. A malady is put here only once it has a nonzero smoothed value.
     */
    private static final EnumMap<Malady, Float> live = new EnumMap<>(Malady.class);
    private static long ticks = 0L;
    private static boolean anyActive = false;

    /**
     * Concurrency stacking: with n simultaneously active effects (intensity at or above
     * {@link #EPSILON}) every {@link #presented} value is multiplied by {@code 1 + STACK_GAIN*(n-1)},
     * capped at {@link #STACK_MAX}.
     */
    private static final float STACK_GAIN = 0.18f;
    private static final float STACK_MAX = 1.9f;
    private static float stackBoost = 1f;
    /** Derangement meter: count of active effects. */
    private static int activeCount = 0;
    /** Derangement meter: aggregate 0..1, the strongest effect plus a bit per co-active
     *  one — the drive for the global grade ({@link MaladyGrade}). */
    private static float derangement = 0f;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // No level or player: live intensities and episode state are dropped, so nothing carries
        // into the next world.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            if (!live.isEmpty()) live.clear();
            anyActive = false;
            MaladyEpisodes.reset();
            return;
        }
        ticks++;

        // All three toggles must be on. Turning any off zeroes every target, so effects ease out
        // at RELEASE instead of vanishing.
        boolean gatesOpen = Config.COMMON.enableSanitySystem.get()
                && Config.COMMON.enableMaladies.get()
                && Config.CLIENT.enableSanityEffects.get();
        float slider = Config.COMMON.maladyIntensity.get().floatValue();
        List<? extends String> disabled = Config.COMMON.disabledMaladies.get();
        int sanity = Math.round(ClientCache.sanity);

        boolean active = false;
        int count = 0;
        float maxRaw = 0f;
        for (Malady m : Malady.values()) {
            float target = 0f;
            if (gatesOpen && slider > 0f && !disabled.contains(m.configId())) {
                int tier = ClientCache.maladies.getOrDefault(m, 0);
                // Capped after slider scaling. Example: intensity 0.8 with slider 1.5 gives 1.0.
                if (tier > 0) target = Math.min(1f, m.intensity(tier, sanity) * slider);
            }
            float cur = live.getOrDefault(m, 0f);
            // ATTACK is below RELEASE, so onset is slower than recovery. From 0 toward 1 the first
            // tick reaches 0.010; from 1 toward 0 it drops to 0.978.
            float step = target > cur ? ATTACK : RELEASE;
            float next = Mth.m_14179_(step, cur, target);
            // Snaps to zero only when heading to zero. A tiny nonzero target keeps easing, and 0
            // is written only if the value isn't 0 already.
            if (next < EPSILON && target == 0f) {
                if (cur != 0f) live.put(m, 0f);
            } else {
                live.put(m, next);
                // Values between 0 and EPSILON stay stored but count neither as active nor toward
                // the strongest.
                if (next >= EPSILON) {
                    active = true;
                    count++;
                    if (next > maxRaw) maxRaw = next;
                }
            }
        }
        anyActive = active;
        activeCount = count;
        // Example: 3 active gives 1 + 0.18*2 = 1.36; 6 active reaches the 1.9 cap, and more stay
        // there.
        stackBoost = Math.min(STACK_MAX, 1f + STACK_GAIN * Math.max(0, count - 1));
        // Example: strongest 0.6 with 3 active gives 0.6 + 0.2 = 0.8.
        derangement = clamp01(present(maxRaw) + 0.10f * Math.max(0, count - 1));
        // Runs after live values and stackBoost are set, so episodes read this tick's presented()
        // values.
        MaladyEpisodes.tick(mc);
        MaladyGrade.update();
    }

    /** Raw smoothed 0..1 intensity for a malady, before the concurrency boost. */
    public static float intensity(Malady m) {
        return live.getOrDefault(m, 0f);
    }

    /** Perceived 0..1 strength: the {@link #intensity} scaled by the concurrency {@link #stackBoost},
     *  clamped. */
    public static float presented(Malady m) {
        float raw = live.getOrDefault(m, 0f);
        if (raw <= 0f) return 0f;
        return clamp01(raw * stackBoost);
    }

    /** Clamps a single magnitude to 0..1. */
    private static float present(float raw) {
        return clamp01(raw);
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    /** Aggregate 0..1 derangement — the drive for the global grade (the strongest effect
     *  plus 0.10 per co-active effect, clamped). 0 when lucid. */
    public static float derangement() {
        return derangement;
    }

    /** How many maladies are currently active — the concurrency stacking multiplies {@link #presented}
     *  by {@code 1 + STACK_GAIN*(n-1)}. */
    public static int activeCount() {
        return activeCount;
    }

    /** Whether any malady is currently active. */
    public static boolean anyActive() {
        return anyActive;
    }

    /** Monotonic client-tick count. */
    public static long ticks() {
        return ticks;
    }

    /** {@link #ticks} plus a partial tick: a smooth, monotonic time base. */
    public static double time(float partialTick) {
        // Example: tick 120 at partial 0.25 gives 120.25.
        return ticks + partialTick;
    }
}
