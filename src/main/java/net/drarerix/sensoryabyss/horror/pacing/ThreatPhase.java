package net.drarerix.sensoryabyss.horror.pacing;

/**
 * Threat Phases — the pacing states of the Horror Director.
 *
 * Each phase carries a set of multipliers that other systems read:
 * spawn rate, cooldown, paranoia, decay rate, presence urge,
 * light decay and hazard intensity.
 */
public enum ThreatPhase {

    // ── Reprieve: the quietest phase. ──
    REPRIEVE(
            0.0f,    // spawnRateMultiplier
            1.5f,    // cooldownMultiplier
            0.3f,    // paranoiaMultiplier
            0.5f,    // decayRateMultiplier
            0.0f,    // presenceUrge
            2.0f,    // lightDecayMultiplier
            0.2f     // hazardMultiplier
    ),

    // ── Unease: something is off. ──
    UNEASE(
            0.3f,    // spawn rate reduced
            1.0f,    // normal cooldown baseline
            0.7f,    // paranoia moderately elevated
            0.8f,    // decay rate below baseline
            0.3f,    // low presence urge
            1.2f,    // light decay multiplier
            0.6f     // hazards at reduced intensity
    ),

    // ── Dread: pressure builds. ──
    DREAD(
            0.7f,    // spawn rate increasing
            0.7f,    // shorter cooldowns
            1.0f,    // paranoia at full
            1.0f,    // baseline decay rate
            0.7f,    // high presence urge
            0.8f,    // light decay multiplier
            1.0f     // full hazard intensity
    ),

    // ── Surge: the peak of the cycle. ──
    SURGE(
            1.0f,    // full spawn rate
            0.4f,    // shortest cooldowns
            1.3f,    // paranoia exceeds baseline
            1.5f,    // highest decay rate
            1.0f,    // presence at maximum pressure
            0.5f,    // light decay multiplier
            1.5f     // hazards at maximum
    ),

    // ── Aftermath: the cycle winds down. ──
    AFTERMATH(
            -0.5f,   // negative spawn rate
            2.0f,    // longest cooldowns
            0.1f,    // paranoia collapses
            0.3f,    // low decay rate
            -0.5f,   // negative presence urge
            3.0f,    // light decay multiplier
            0.1f     // hazards suppressed
    );

    /**
     * Can be negative (Aftermath uses -0.5), so readers cannot assume this is a non-negative
     * scale.
     */
    public final float spawnRateMultiplier;
    /**
     * Larger values mean longer cooldowns: Aftermath 2.0 is the longest and Surge 0.4 the
     * shortest.
     */
    public final float cooldownMultiplier;    // Higher in Reprieve, lower in Surge
    public final float paranoiaMultiplier;
    public final float decayRateMultiplier;
    /**
     * Also negative in Aftermath.
     */
    public final float presenceUrge;          // How much the Presence pushes toward contact
    /**
     * This runs opposite to most other fields: it is lowest in Surge (0.5) and highest in
     * Aftermath (3.0).
     */
    public final float lightDecayMultiplier;
    public final float hazardMultiplier;

    /**
     * All seven are floats in this order, so a swapped value in a constant still compiles; check
     * each constant's list against this order.
     */
    ThreatPhase(float spawnRate, float cooldown, float paranoia,
                float decayRate, float presenceUrge,
                float lightDecayMultiplier, float hazardMultiplier) {
        this.spawnRateMultiplier = spawnRate;
        this.cooldownMultiplier = cooldown;
        this.paranoiaMultiplier = paranoia;
        this.decayRateMultiplier = decayRate;
        this.presenceUrge = presenceUrge;
        this.lightDecayMultiplier = lightDecayMultiplier;
        this.hazardMultiplier = hazardMultiplier;
    }

    /** Whether this phase is immune to Surge; only Aftermath is. */
    public boolean isSurgeImmune() {
        return this == AFTERMATH;
    }

    /** Whether this phase has a maximum duration; Surge and Aftermath do. */
    public boolean hasMaxDuration() {
        return this == SURGE || this == AFTERMATH;
    }
}
