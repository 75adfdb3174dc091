package net.drarerix.sensoryabyss.sense;

/**
 * Five sound intensity tiers derived from an effective volume.
 *
 * <pre>
 *   SILENT   0–7
 *   WHISPER  8–20
 *   MURMUR   21–35
 *   CLAMOR   36–55
 *   THUNDER  56+
 * </pre>
 */
public enum SoundTier {
    /** Volume 0–7. */
    SILENT   (0,  7),
    /** Volume 8–20. */
    WHISPER  (8,  20),
    /** Volume 21–35. */
    MURMUR   (21, 35),
    /** Volume 36–55. */
    CLAMOR   (36, 55),
    /** Volume 56+. */
    THUNDER  (56, Integer.MAX_VALUE);

    private final int min;
    private final int max;

    SoundTier(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() { return min; }
    public int getMax() { return max; }

    public static SoundTier fromVolume(int volume) {
        // These thresholds repeat each tier's min and must change with them. Negative volumes map
        // to SILENT.
        if (volume >= 56) return THUNDER;
        if (volume >= 36) return CLAMOR;
        if (volume >= 21) return MURMUR;
        if (volume >= 8)  return WHISPER;
        return SILENT;
    }

    /**
     * Relies on declaration order from quietest to loudest, so reordering the constants changes
     * the result.
     */
    public boolean atLeastAsSevereAs(SoundTier other) {
        return this.ordinal() >= other.ordinal();
    }
}
