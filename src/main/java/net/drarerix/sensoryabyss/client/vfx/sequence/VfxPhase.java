package net.drarerix.sensoryabyss.client.vfx.sequence;

/**
 * Fixed phase order: anticipation → channeling → release → dissipation. A choreography can omit a phase.
 */
public enum VfxPhase {
    /**
     * gather — the telegraph
     */
    ANTICIPATION,
    /**
     * chargeup — the live loop while charge climbs
     */
    CHANNELING,
    /**
     * fire — the committed burst
     */
    RELEASE,
    /**
     * linger + fade, or cancel collapse
     */
    DISSIPATION,
    /**
     * terminal — sequence over
     */
    DONE;

    /**
     * @return the natural successor phase (DONE is terminal).
     */
    public VfxPhase next() {
        // Successors must follow declaration order, because SequenceInstance compares ordinals to
        // decide whether release or cancel still applies.
        switch (this) {
            case ANTICIPATION:
                return CHANNELING;
            case CHANNELING:
                return RELEASE;
            case RELEASE:
                return DISSIPATION;
            case DISSIPATION:
            case DONE:
            default:
                return DONE;
        }
    }
}
