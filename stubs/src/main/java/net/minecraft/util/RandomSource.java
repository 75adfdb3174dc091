// Stand-in for Minecraft 1.20.1's net.minecraft.util.RandomSource: only what the mod calls.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/** Implementations without their own state draw from the thread's random. */
public interface RandomSource {

    /** create */
    static RandomSource m_216327_() {
        // The game returns its legacy source with a generated unique seed; this returns a plain
        // java.util.Random.
        return new JavaRandom(new Random());
    }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        // The game wraps the seed in its legacy source rather than java.util.Random.
        return new JavaRandom(new Random(seed));
    }

    /** nextInt */
    default int m_188502_() { return ThreadLocalRandom.current().nextInt(); }

    /** nextInt(bound) */
    default int m_188503_(int bound) { return ThreadLocalRandom.current().nextInt(bound); }

    /** nextLong */
    default long m_188505_() { return ThreadLocalRandom.current().nextLong(); }

    /** nextBoolean */
    default boolean m_188499_() { return ThreadLocalRandom.current().nextBoolean(); }

    /** nextFloat */
    default float m_188501_() { return ThreadLocalRandom.current().nextFloat(); }

    /** nextDouble */
    default double m_188500_() { return ThreadLocalRandom.current().nextDouble(); }

    /** nextGaussian */
    default double m_188583_() { return ThreadLocalRandom.current().nextGaussian(); }

    /** nextIntBetweenInclusive */
    default int m_216332_(int min, int max) {
        return m_188503_(max - min + 1) + min;
    }

    /** A RandomSource over java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        public int m_188502_() { return random.nextInt(); }
        public int m_188503_(int bound) { return random.nextInt(bound); }
        public long m_188505_() { return random.nextLong(); }
        public boolean m_188499_() { return random.nextBoolean(); }
        public float m_188501_() { return random.nextFloat(); }
        public double m_188500_() { return random.nextDouble(); }
        public double m_188583_() { return random.nextGaussian(); }
    }
}
