package net.drarerix.sensoryabyss.classes.deafened.resonance;

/**
 * The chord's strain, on a scale of 0 to {@link #MAX}.
 *
 * <p>Notes, neighbours, pulses, damage and nearby blows add to strain; {@link #settle} draws it toward a floor.</p>
 *
 * <p>The band a strain value falls in drives several things at once:</p>
 * <ul>
 *   <li><b>Window SHRINKS</b> ({@link #windowScale}), softened by steadiness.</li>
 *   <li><b>Pulse jitter RISES</b> ({@link #pulseJitter}) in Roar and Seethe, trimmed by clarity.</li>
 *   <li><b>Resonance power drops</b> ({@link #powerScale}) in Seethe.</li>
 * </ul>
 *
 * Five bands.
 */
public final class Vibrations {

    public static final float MAX = 100f;

    /**
     * Distance beyond which a nearby blow adds no strain.
     */
    public static final double EARSHOT = 24.0;

    private Vibrations() {}

    /**
     * The five bands of strain, separated by strain value.
     */
    public enum Band {
        STILL("still"), HUM("hum"), CHURN("churn"), ROAR("roar"), SEETHE("seethe");

        private final String id;

        Band(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    /**
     * Lower bounds are inclusive: 25 is HUM and 90 is SEETHE. Negative values read as STILL. NaN
     * fails every comparison and lands in SEETHE.
     */
    public static Band bandOf(float v) {
        if (v < 25f) {
            return Band.STILL;
        }
        if (v < 50f) {
            return Band.HUM;
        }
        if (v < 75f) {
            return Band.CHURN;
        }
        if (v < 90f) {
            return Band.ROAR;
        }
        return Band.SEETHE;
    }

    /* Window: shrinks as strain rises. 1.0 in Still and Hum. */
    public static float windowScale(float v) {
        return switch (bandOf(v)) {
            case STILL, HUM -> 1.0f;
            case CHURN -> 0.7f;
            case ROAR -> 0.5f;
            case SEETHE -> 0.35f;
        };
    }

    /** Steadiness lessens how much of the shrink actually lands. */
    public static float windowScale(float v, float steadiness) {
        float base = windowScale(v);
        float s = steadiness < 0f ? 0f : Math.min(1f, steadiness);
        // In Roar (0.5), steadiness 0.4 gives 0.5 + 0.5 × 0.4 = 0.7. Steadiness 1 cancels the
        // shrink entirely.
        return base + (1f - base) * s;
    }

    /* Pulse jitter: ticks of timing slack. None below Roar, 2 in Roar, 3 in Seethe. */
    public static int pulseJitter(float v) {
        return switch (bandOf(v)) {
            case STILL, HUM, CHURN -> 0;
            case ROAR -> 2;
            case SEETHE -> 3;
        };
    }

    /** Clarity trims the slack, rounding in the player's favour. */
    public static int pulseJitter(float v, float clarity) {
        int base = pulseJitter(v);
        if (base <= 0) {
            return 0;
        }
        float c = clarity < 0f ? 0f : Math.min(1f, clarity);
        // Rounding up means any clarity above 0 removes at least one tick. In Seethe, clarity 0.2
        // gives 3 - ceil(0.6) = 2. Above 0.5 in Roar, or about 2/3 in Seethe, the slack reaches 0.
        return Math.max(0, base - (int) Math.ceil(base * c));
    }

    // Chart noise

    /** 0 in Still, rising linearly to 1.0 at full strain. */
    public static float chartNoise(float v) {
        if (v < 25f) {
            return 0f;
        }
        // At strain 50 this is 25 / 75 ≈ 0.33. The early return covers everything below 25, so no
        // lower clamp is needed.
        return Math.min(1f, (v - 25f) / 75f);
    }

    /** Resonance-power multiplier: 0.75 in Seethe, otherwise 1.0. */
    public static float powerScale(float v) {
        return bandOf(v) == Band.SEETHE ? 0.75f : 1.0f;
    }

    // Range

    /** Sense range in blocks at a strain value: 14 at no strain, up to 56 at full strain. */
    public static double senseRange(float v) {
        float t = Math.max(0f, Math.min(1f, v / MAX));
        // Strain 50 gives 14 + 0.5 × 42 = 35 blocks. Values past MAX stay at 56.
        return 14.0 + t * 42.0;
    }

    // The room's take

    /**
     * The strain floor a room sets at a given enclosure (from RoomNoise.measureEnclosure), up to 55 in a
     * fully enclosed spot.
     */
    public static float roomFloor(float enclosure) {
        float e = Math.max(0f, Math.min(1f, enclosure));
        // A fully enclosed spot gives a floor of 55, which sits in CHURN, so settling alone never
        // reaches Roar.
        return e * 55f;
    }

    // Inputs

    /** Strain put on by a played note (weight already a fraction of a full one). */
    public static float fromNote(float noteWeight) {
        return noteWeight * 2.4f;
    }

    /** Strain from a neighbour. */
    public static float fromNeighbour() {
        return 3.0f;
    }

    /** Strain from a pulse. */
    public static float fromPulse() {
        return 12.0f;
    }

    /** Strain a hit deals, growing with the damage (capped at 20: one hit should not max you out). */
    public static float fromHurt(float damage) {
        // The cap is reached from about 10.67 damage up. Zero damage still costs 4.
        return Math.min(20f, 4.0f + damage * 1.5f);
    }

    /**
     * Strain from a blow landing {@code distance} blocks away: zero at or past earshot and a quadratic fall
     * towards it.
     */
    public static float fromNearbyBlow(float damage, double distance) {
        if (distance >= EARSHOT) {
            return 0f;
        }
        float near = (float) (1.0 - Math.max(0.0, distance) / EARSHOT);
        // A damage-4 blow (10 strain) at 12 blocks gives near = 0.5, so 10 × 0.35 × 0.25 = 0.875.
        // A negative distance counts as 0.
        return fromHurt(damage) * 0.35f * near * near;
    }

    // Settle

    /** Drift current toward the floor: falls by perTick above it, rises by twice that below it. */
    public static float settle(float current, float floor, float perTick) {
        if (current > floor) {
            // Neither branch overshoots the floor. Strain below the floor climbs twice as fast as
            // strain above it falls.
            return Math.max(floor, current - perTick);
        }
        if (current < floor) {
            return Math.min(floor, current + perTick * 2f);
        }
        return current;
    }

    // Copy

    public static String describe(float v) {
        return switch (bandOf(v)) {
            case STILL -> "still";
            case HUM -> "humming";
            case CHURN -> "churning — the beat fights you";
            case ROAR -> "roaring — the pulse is unreliable";
            case SEETHE -> "seething — you can barely hold it";
        };
    }
}
