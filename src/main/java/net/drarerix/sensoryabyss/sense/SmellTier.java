package net.drarerix.sensoryabyss.sense;

/**
 * Six smell intensity tiers derived from an effective scent score.
 *
 * Each tier has an inclusive score range:
 *   NEUTRAL  0–15   — no detectable smell (also shown when near-zero scent)
 *   TRACE    16–30  — faint, barely noticeable
 *   TANGY    31–45  — a distinct but mild scent
 *   REEK     46–60  — pronounced stench
 *   MIASMIC  61–80  — strong, heavily corrupted smell
 *   RANCID   81–100 — overwhelming, unmistakable
 */
public enum SmellTier {

    /**
     * Constants must stay in ascending severity order, because atLeastAsSevereAs compares
     * ordinals.
     */
    NEUTRAL  (0,  15),
    TRACE    (16, 30),
    TANGY    (31, 45),
    REEK     (46, 60),
    MIASMIC  (61, 80),
    RANCID   (81, 100);

    private final int min;
    private final int max;

    SmellTier(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() { return min; }
    public int getMax() { return max; }

    /**
     * Finds the matching tier for the score; scores below 16 are NEUTRAL
     * and scores of 81 or more are RANCID.
     */
    public static SmellTier fromScore(float score) {
        // These thresholds repeat each tier's min, so change both together. Fractional scores
        // between 15 and 16, and negative scores, map to NEUTRAL. Scores above 100 map to RANCID.
        if (score >= 81f) return RANCID;
        if (score >= 61f) return MIASMIC;
        if (score >= 46f) return REEK;
        if (score >= 31f) return TANGY;
        if (score >= 16f) return TRACE;
        return NEUTRAL;
    }

    /**
     * Returns {@code true} if this tier is at least as severe as {@code other}.
     */
    public boolean atLeastAsSevereAs(SmellTier other) {
        return this.ordinal() >= other.ordinal();
    }
}
