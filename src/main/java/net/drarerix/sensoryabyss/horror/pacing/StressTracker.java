package net.drarerix.sensoryabyss.horror.pacing;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;

/**
 * Stress Detection Engine.
 *
 * Measures how "stressed" a player is based on their current state:
 * low health, low sanity, darkness, nearby hostile mobs, depth, and
 * recent damage taken.
 */
public class StressTracker {

    /** Per-player stress state for smooth tracking and decay. */
    private static class StressState {
        /** Raw stress [0.0 - 1.0] — current instantaneous reading */
        float currentStress = 0f;
        /** Smoothed stress [0.0 - 1.0] — for consumers to read */
        float smoothedStress = 0f;
        /** Consecutive ticks with smoothed stress below the calm threshold */
        int calmTicks = 0;
        /** Recent damage taken — spikes stress briefly */
        float recentDamageStress = 0f;
    }

    /**
     * Entries are created by tick or onDamage and leave only through remove.
     */
    private static final Map<UUID, StressState> states = new HashMap<>();

    // ── Tuning constants ──
    private static final float HEALTH_WEIGHT      = 0.25f;
    private static final float SANITY_WEIGHT      = 0.20f;
    private static final float DARKNESS_WEIGHT    = 0.15f;
    private static final float MOB_WEIGHT         = 0.25f;
    private static final float DEPTH_WEIGHT       = 0.10f;
    /**
     * The weights add up to 1.25, so several strong sources can push the raw sum past 1; tick
     * clamps it.
     */
    private static final float DAMAGE_WEIGHT      = 0.30f;

    // Thresholds for stress contribution
    private static final float HEALTH_STRESS_THRESHOLD = 0.50f;  // health below this starts contributing
    private static final float SANITY_STRESS_THRESHOLD = 0.70f;   // sanity below this starts contributing
    private static final int   DARKNESS_THRESHOLD        = 4;      // light level below this = dark
    private static final double MOB_SCAN_RADIUS          = 16.0;   // hostile mob scan radius
    private static final int   MOB_MAX_COUNT             = 8;      // mob count at which mob stress is maxed
    private static final float DAMAGE_DECAY              = 0.97f;  // per-tick decay of recent damage stress
    private static final float STRESS_SMOOTH_RATE         = 0.05f;  // exponential smoothing factor
    private static final float CALM_THRESHOLD             = 0.10f;  // stress below this = "calm"

    /**
     * Recalculates stress for a player.
     */
    public static void tick(ServerPlayer player) {
        StressState ss = getOrCreate(player);

        float rawStress = 0f;

        // ── Health stress: low HP = stress ──
        float healthPct = player.m_21223_() / player.m_21233_();
        // Health at 25% of max gives (0.5 - 0.25) / 0.5 = 0.5, adding 0.125; health at 0 adds the
        // full 0.25.
        if (healthPct < HEALTH_STRESS_THRESHOLD) {
            float healthStress = (HEALTH_STRESS_THRESHOLD - healthPct) / HEALTH_STRESS_THRESHOLD;
            rawStress += healthStress * HEALTH_WEIGHT;
        }

        // ── Sanity stress: low sanity = stress ──
        float weightedSanityStress = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).map(cap -> {
            // Sanity is compared as a 0..1 fraction: 0.35 gives (0.7 - 0.35) / 0.7 = 0.5, adding
            // 0.10.
            float sanityPct = cap.getSanityPercent();
            if (sanityPct < SANITY_STRESS_THRESHOLD) {
                float sanityStress = (SANITY_STRESS_THRESHOLD - sanityPct) / SANITY_STRESS_THRESHOLD;
                return sanityStress * SANITY_WEIGHT;
            }
            return 0f;
        }).orElse(0f);
        rawStress += weightedSanityStress;

        // ── Darkness stress ──
        int light = player.m_9236_().m_45517_(LightLayer.BLOCK, player.m_20183_());
        int skyLight = player.m_9236_().m_45517_(LightLayer.SKY, player.m_20183_());
        // Taking the brighter layer means either block or sky light alone can cancel darkness;
        // light 1 adds 3/4 * 0.15 = 0.1125.
        int effectiveLight = Math.max(light, skyLight);
        if (effectiveLight < DARKNESS_THRESHOLD) {
            float darkStress = (DARKNESS_THRESHOLD - effectiveLight) / (float) DARKNESS_THRESHOLD;
            rawStress += darkStress * DARKNESS_WEIGHT;
        }

        // ── Mob proximity stress: living, AI-driven monsters nearby ──
        AABB scanBox = player.m_20191_().m_82400_(MOB_SCAN_RADIUS);
        int mobCount = player.m_9236_().m_6443_(Monster.class, scanBox, m -> m.m_6084_() && !m.m_21525_()).size();
        // The count is capped at 8: four monsters add 4/8 * 0.25 = 0.125, and eight or more add
        // the full 0.25.
        mobCount = Math.min(mobCount, MOB_MAX_COUNT);
        if (mobCount > 0) {
            rawStress += mobCount / (float) MOB_MAX_COUNT * MOB_WEIGHT;
        }

        // ── Depth stress: deep underground = stress ──
        double y = player.m_20186_();
        if (y < 40) {
            // Zero at y 40, and full weight at y -64 (40 - 104); anything deeper stays capped at
            // 1.
            float depthStress = (float) Math.min((40 - y) / 104.0, 1.0);
            rawStress += depthStress * DEPTH_WEIGHT;
        }

        // ── Recent damage stress (decaying spike) ──
        rawStress += ss.recentDamageStress * DAMAGE_WEIGHT;
        // Decay runs after the spike is added, so a hit counts at full strength on the next tick.
        // A spike of 1.0 falls below 0.01 after about 152 ticks and is then snapped to 0.
        ss.recentDamageStress *= DAMAGE_DECAY;
        if (ss.recentDamageStress < 0.01f) ss.recentDamageStress = 0f;

        // ── Update current ──
        ss.currentStress = Math.min(1f, rawStress);

        // ── Smooth the stress value (exponential moving average) ──
        ss.smoothedStress += (ss.currentStress - ss.smoothedStress) * STRESS_SMOOTH_RATE;
        // The average above closes 5% of the gap per tick: going from 0 toward a steady 1.0, it
        // reaches about 0.64 after 20 ticks.
        ss.smoothedStress = Math.max(0f, Math.min(1f, ss.smoothedStress));

        // ── Track calm duration ──
        if (ss.smoothedStress < CALM_THRESHOLD) {
            // Counts tick calls, and any reading at or above 0.10 resets it to zero.
            ss.calmTicks++;
        } else {
            ss.calmTicks = 0;
        }
    }

    /**
     * Record that the player took damage — spikes stress temporarily.
     */
    public static void onDamage(ServerPlayer player, float damage) {
        StressState ss = getOrCreate(player);
        // Each point of damage adds 0.1, capped at 1, so 10 damage saturates the spike and its
        // share tops out at 0.30.
        ss.recentDamageStress = Math.min(1f, ss.recentDamageStress + damage * 0.1f);
    }

    /**
     * Get the smoothed stress level [0.0, 1.0] for a player.
     * Higher = more stressed.
     */
    public static float getStress(ServerPlayer player) {
        // Does not create state, so a player who has never been ticked reads 0.
        StressState ss = states.get(player.m_20148_());
        return ss != null ? ss.smoothedStress : 0f;
    }

    /**
     * Returns how many consecutive ticks the player has been "calm" (low stress).
     */
    public static int getCalmDuration(ServerPlayer player) {
        StressState ss = states.get(player.m_20148_());
        // A player who has never been ticked reads 0 calm ticks, not calm.
        return ss != null ? ss.calmTicks : 0;
    }

    /** Remove tracking state for a player. */
    public static void remove(UUID uuid) {
        states.remove(uuid);
    }

    /** Get or create stress state for a player. */
    private static StressState getOrCreate(ServerPlayer player) {
        return states.computeIfAbsent(player.m_20148_(), id -> new StressState());
    }
}
