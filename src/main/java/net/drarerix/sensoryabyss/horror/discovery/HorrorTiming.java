package net.drarerix.sensoryabyss.horror.discovery;

import net.minecraft.util.RandomSource;

/**
 * Shared timing helpers for horror discovery systems.
 */
public final class HorrorTiming {

    private HorrorTiming() {}

    /**
     * Bias a delay toward the maximum: the result is min + (1 - (1 - r)^3) * (max - min),
     * so delays cluster toward the upper end of the range.
     */
    public static long biasedDelay(RandomSource rand, long min, long max) {
        // An empty or inverted range returns min. Example: r = 0.5 gives 0.875, so min 100 and max
        // 200 yield 187.
        if (max <= min) return min;
        float r = rand.m_188501_();
        float biased = 1.0f - (1.0f - r) * (1.0f - r) * (1.0f - r);
        return min + (long) (biased * (max - min));
    }
}
