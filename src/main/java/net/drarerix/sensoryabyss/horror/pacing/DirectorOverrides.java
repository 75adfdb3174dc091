package net.drarerix.sensoryabyss.horror.pacing;

import net.minecraft.server.level.ServerPlayer;

/**
 * Convenience query layer for horror systems to read director pacing state.
 * <p>
 * Other systems ask simple questions like "should I spawn a mob?"
 * and get an answer that respects the current horror director phase.
 * This keeps pacing logic out of individual feature handlers.
 */
public final class DirectorOverrides {

    private DirectorOverrides() {}

    // ── Spawn gating ────────────────────────────────────────────────────

    /**
     * Should a mob spawner activate for this player?
     * Gated by phase and stress.
     */
    public static boolean shouldSpawnMob(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);

        // Never spawn during aftermath
        if (phase == ThreatPhase.AFTERMATH) return false;

        // Block if heavily stressed unless we're in surge
        float stress = StressTracker.getStress(player);
        // Stress strictly above 0.9 blocks spawns in every phase except SURGE. A stress of exactly
        // 0.9 still allows them.
        if (stress > 0.9f && phase != ThreatPhase.SURGE) return false;

        return true;
    }

    /**
     * Returns a spawn rate multiplier based on current phase,
     * scaled by director aggressiveness.
     */
    public static float getSpawnRateMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        // A negative phase multiplier is treated as 0, which means no spawns rather than a
        // negative rate.
        float base = Math.max(0f, phase.spawnRateMultiplier);

        // Scale by director aggressiveness for additional smoothing
        float aggression = HorrorDirector.getAggressiveness(player);
        // Aggression 0 scales by 0.7, 0.5 by 1.0 and 1 by 1.3. For example, a base of 1.0 at full
        // aggression gives 1.3.
        return base * (0.7f + aggression * 0.6f);
    }

    // ── Cooldown overrides ──────────────────────────────────────────────

    /**
     * Should a specific event's cooldown be modified by phase?
     * Returns a multiplier to apply to the event's cooldown ticks.
     * < 1.0 = shorter cooldown (fires more often), > 1.0 = longer.
     */
    public static float getCooldownMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        // Returned unclamped. Values below 1 shorten cooldowns and values above 1 lengthen them.
        return phase.cooldownMultiplier;
    }

    // ── Paranoia / sanity modifiers ─────────────────────────────────────

    /**
     * Paranoia gain rate multiplier for the current phase.
     */
    public static float getParanoiaMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        return phase.paranoiaMultiplier;
    }

    /**
     * Sanity drain rate multiplier. Phases with higher values
     * drain sanity faster (more intense horror experience).
     */
    public static float getSanityDrainMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        // The default is only reached by a phase not listed here, and it leaves the drain
        // unchanged.
        return switch (phase) {
            case REPRIEVE -> 0.6f;
            case UNEASE -> 1.0f;
            case DREAD -> 1.2f;
            case SURGE -> 1.5f;
            case AFTERMATH -> 0.3f;
            default -> 1.0f;
        };
    }

    // ── Presence system ─────────────────────────────────────────────────

    /**
     * How strongly should the environment push teasing signals?
     * 0 = dormant, 1 = intense.
     */
    public static float getPresenceUrge(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        float base = phase.presenceUrge;
        // A negative base is returned as 0 instead of being scaled, so aggression cannot revive a
        // dormant phase.
        if (base < 0f) return 0f; // negative means dormant
        float aggression = HorrorDirector.getAggressiveness(player);
        // Aggression 0 scales by 0.8 and 1 by 1.2. For example, a base of 0.9 at full aggression
        // gives 1.08, which is clamped to 1.
        return Math.min(1f, base * (0.8f + aggression * 0.4f));
    }

    /**
     * Should the presence retreat (dormant mode)? True in aftermath and
     * during the first 200 ticks of reprieve.
     */
    public static boolean shouldPresenceRetreat(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        return phase == ThreatPhase.AFTERMATH
                || (phase == ThreatPhase.REPRIEVE && HorrorDirector.getPhaseElapsed(player) < 200);
    }

    // ── Decay / resource modifiers ──────────────────────────────────────

    /**
     * Decay rate multiplier for the current phase.
     */
    public static float getDecayRateMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        return phase.decayRateMultiplier;
    }

    /**
     * Hazard multiplier for environmental dangers.
     */
    public static float getHazardMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        return phase.hazardMultiplier;
    }

    /**
     * Light level decay multiplier for the current phase.
     */
    public static float getLightDecayMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        return phase.lightDecayMultiplier;
    }

    // ── Combat / aggression hints ───────────────────────────────────────

    /**
     * Should mobs be more aggressive / seek the player more actively?
     */
    public static boolean shouldEscalateCombat(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        // This is the same phase set as shouldPlayVoice. Change both together if they are meant to
        // stay aligned.
        return phase == ThreatPhase.DREAD || phase == ThreatPhase.SURGE;
    }

    /**
     * Returns a combat difficulty scalar for mob behavior.
     * Can be used to adjust awareness range, pursuit duration, etc.
     */
    public static float getMobAggressionRange(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        return switch (phase) {
            case REPRIEVE -> 0.7f;
            case UNEASE -> 1.0f;
            case DREAD -> 1.2f;
            case SURGE -> 1.5f;
            case AFTERMATH -> 0.5f;
            default -> 1.0f;
        };
    }

    /**
     * Mob damage multiplier; higher during DREAD and SURGE.
     */
    public static float getMobDamageMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        // Only DREAD and SURGE raise damage. Every other phase is neutral at 1.0.
        return switch (phase) {
            case SURGE -> 1.2f;
            case DREAD -> 1.1f;
            default -> 1.0f;
        };
    }

    // ── Loot / reward hints ─────────────────────────────────────────────

    /**
     * Loot quality multiplier. Could influence structure loot rolls.
     */
    public static float getLootQualityMultiplier(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        return switch (phase) {
            case AFTERMATH -> 1.4f;  // Better loot in aftermath
            case SURGE -> 0.8f;      // Worse loot during peak stress
            case REPRIEVE -> 1.15f;
            default -> 1.0f;
        };
    }

    // ── Voice / dialogue hints ──────────────────────────────────────────

    /**
     * Should the entity voice system be active for this player?
     */
    public static boolean shouldPlayVoice(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        return phase == ThreatPhase.DREAD || phase == ThreatPhase.SURGE;
    }

    /**
     * Get a human-readable summary for debug/command output.
     */
    public static String getDebugSummary(ServerPlayer player) {
        ThreatPhase phase = HorrorDirector.getPhase(player);
        float aggression = HorrorDirector.getAggressiveness(player);
        int elapsed = HorrorDirector.getPhaseElapsed(player);
        float stress = StressTracker.getStress(player);

        // Stress and aggression are printed to two decimals. Elapsed is printed as a whole tick
        // count.
        return String.format("[HorrorDirector] Phase: %s (%dt) | Stress: %.2f | Aggression: %.2f",
                phase.name(), elapsed, stress, aggression);
    }
}
