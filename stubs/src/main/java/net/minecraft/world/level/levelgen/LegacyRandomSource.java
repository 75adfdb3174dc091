// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.LegacyRandomSource: a seeded random.
package net.minecraft.world.level.levelgen;

import java.util.Random;

public class LegacyRandomSource implements net.minecraft.util.RandomSource {
    /**
     * This is backed by java.util.Random, which tolerates calls from several threads, whereas
     * Minecraft's LegacyRandomSource throws when two threads use it at once.
     */
    private final Random random;

    public LegacyRandomSource(long seed) {
        this.random = new Random(seed);
    }

    public int m_188502_() { return random.nextInt(); }
    public int m_188503_(int bound) { return random.nextInt(bound); }
    public long m_188505_() { return random.nextLong(); }
    public boolean m_188499_() { return random.nextBoolean(); }
    public float m_188501_() { return random.nextFloat(); }
    public double m_188500_() { return random.nextDouble(); }
    public double m_188583_() { return random.nextGaussian(); }
}
