package net.drarerix.sensoryabyss.classes.pet;

import net.minecraft.util.RandomSource;

/**
 * One tier's stat ranges for one (class, species) pairing. Each stat has a min/max band and a
 * {@link Lean} that says which way {@code build} pushes the roll — toward the top (offensive) or
 * bottom (defensive) of its band — plus jitter, so pets of the same class differ from one another.
 * {@link Lean#NEUTRAL} stats ignore the build and roll uniformly across their band.
 *
 * <p>The numbers themselves live in {@link PetStatTables}.
 */
public final class PetStatTable {

    /** Which way a stat's band tends. */
    public enum Lean { OFFENSIVE, DEFENSIVE, NEUTRAL }

    /** A single stat's band plus the direction its roll tends. */
    public record Range(float min, float max, Lean lean) {
        /**
         * Equal min and max are allowed and give a zero-width band. Span and half are then 0, so
         * the roll always returns exactly that value.
         */
        public Range {
            if (max < min) {
                throw new IllegalArgumentException("max < min");
            }
        }
    }

    /** Fraction of the half-band the build alone pushes the roll. */
    private static final float BUILD_WEIGHT = 0.7f;
    /** Fraction of the half-band the jitter roll can wander. */
    private static final float JITTER = 0.15f;

    private final Range hp;
    private final Range damage;
    private final Range speed;
    private final Range armor;
    private final Range kbResist;
    private final Range lifesteal;
    private final Range dmgReduce;
    private final Range atkSpeed;

    public PetStatTable(Range hp, Range damage, Range speed, Range armor, Range kbResist,
                        Range lifesteal, Range dmgReduce, Range atkSpeed) {
        this.hp = hp;
        this.damage = damage;
        this.speed = speed;
        this.armor = armor;
        this.kbResist = kbResist;
        this.lifesteal = lifesteal;
        this.dmgReduce = dmgReduce;
        this.atkSpeed = atkSpeed;
    }

    /**
     * Rolls a concrete {@link PetStatRolls} for this tier. {@code build} runs from defensive
     * (negative) to offensive (positive).
     */
    public PetStatRolls roll(float build, RandomSource rng) {
        // The stats roll in this fixed order from one rng. Reordering these calls changes which
        // draw each stat receives.
        return new PetStatRolls(
                build,
                rollOne(hp, build, rng),
                rollOne(damage, build, rng),
                rollOne(speed, build, rng),
                rollOne(armor, build, rng),
                rollOne(kbResist, build, rng),
                rollOne(lifesteal, build, rng),
                rollOne(dmgReduce, build, rng),
                rollOne(atkSpeed, build, rng));
    }

    /**
     * Rolls one stat: the value sits around the band's middle, shifted toward the top by {@code build}
     * for offensive stats or the bottom for defensive ones, with jitter layered on. Neutral stats roll
     * uniformly across the band. Clamped to the (slightly padded) band.
     */
    private static float rollOne(Range range, float build, RandomSource rng) {
        // Example: band 4..6 with an offensive lean and build 1 gives mid 5, half 1 and offset
        // 0.7. Jitter spans ±0.15, so the value lands in 5.55..5.85.
        float span = range.max - range.min;
        float mid = (range.max + range.min) * 0.5f;
        float half = span * 0.5f;

        float offset = switch (range.lean) {
            case OFFENSIVE -> build * half * BUILD_WEIGHT;
            case DEFENSIVE -> -build * half * BUILD_WEIGHT;
            case NEUTRAL -> 0f;
        };
        // This draw is taken even for neutral stats, whose value is replaced below. Removing it
        // would shift every later stat's draw.
        float jitter = (rng.m_188501_() * 2f - 1f) * half * JITTER;
        float value = mid + offset + jitter;

        // Neutral stats discard both the build offset and the jitter and take a second draw across
        // the whole band.
        if (range.lean == Lean.NEUTRAL) {
            value = range.min + rng.m_188501_() * span;
        }
        // Clamping allows overshoot of 10% of the half-band, so band 4..6 clamps to 3.9..6.1. A
        // uniform neutral roll never reaches the padding.
        float pad = half * 0.1f;
        return Math.max(range.min - pad, Math.min(range.max + pad, value));
    }
}
