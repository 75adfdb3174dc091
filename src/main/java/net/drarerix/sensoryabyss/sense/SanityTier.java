/*
 * Sanity values map to six bands, declared from least to most severe, so ordinal order is severity
 * order.
 */
package net.drarerix.sensoryabyss.sense;

public enum SanityTier {
    CLEAR(70, 100),
    FAINT(50, 69),
    LOUDER(30, 49),
    WHISPERS(10, 29),
    HEAVY(1, 9),
    COLLAPSE(0, 0);

    private final int min;
    private final int max;

    SanityTier(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() { return min; }
    public int getMax() { return max; }

    public static SanityTier fromSanity(int sanity) {
        if (sanity <= 0) return COLLAPSE;
        if (sanity <= 9) return HEAVY;
        if (sanity <= 29) return WHISPERS;
        if (sanity <= 49) return LOUDER;
        if (sanity <= 69) return FAINT;
        return CLEAR;
    }

    /**
     * For example, HEAVY is at least as severe as WHISPERS and as itself, but not as COLLAPSE.
     */
    public boolean atLeastAsSevereAs(SanityTier other) {
        return this.ordinal() >= other.ordinal();
    }
}
