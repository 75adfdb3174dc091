package net.drarerix.sensoryabyss.wound;

/**
 * The regions of a body, each an axis-aligned box.
 *
 * <p>Boxes are in model units — 16 to the block, head top at -8, feet at 24.</p>
 */
public enum BodyRegion {
    /**
     * Y grows downward in these boxes. Neighbouring boxes share faces: chest and abdomen meet at y
     * 6, arms meet the torso at x ±4, and the legs meet at x 0.
     */
    HEAD ("head",      -4f, -8f, -4f,  4f,  0f,  4f),
    CHEST("chest",     -4f,  0f, -2f,  4f,  6f,  2f),
    ABDOMEN("abdomen", -4f,  6f, -2f,  4f, 12f,  2f),
    RIGHT_ARM("right_arm", -8f, 0f, -2f, -4f, 12f, 2f),
    LEFT_ARM ("left_arm",   4f, 0f, -2f,  8f, 12f, 2f),
    RIGHT_LEG("right_leg", -4f, 12f, -2f, 0f, 24f, 2f),
    LEFT_LEG ("left_leg",   0f, 12f, -2f, 4f, 24f, 2f);

    /** Key for translation lookups. */
    private final String key;
    private final float minX, minY, minZ, maxX, maxY, maxZ;

    BodyRegion(String key, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.key = key;
        this.minX = minX; this.minY = minY; this.minZ = minZ;
        this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
    }

    /** Translation key — `sensoryabyss.body.&lt;key&gt;`. */
    public String translationKey() {
        return "sensoryabyss.body." + key;
    }

    public float minX() { return minX; }
    public float minY() { return minY; }
    public float minZ() { return minZ; }
    public float maxX() { return maxX; }
    public float maxY() { return maxY; }
    public float maxZ() { return maxZ; }

    // =======================================================================
    // Lookup
    // =======================================================================

    /**
     * The box nearest to a point, rather than strict containment, so a point
     * between boxes still gets a region. Defaults to CHEST.
     */
    public static BodyRegion of(float x, float y, float z) {
        // CHEST is returned only if no distance beats MAX_VALUE, which happens for NaN
        // coordinates.
        BodyRegion best = CHEST;
        float bestSq = Float.MAX_VALUE;
        for (BodyRegion r : values()) {
            float d = r.distanceSq(x, y, z);
            // A point on a shared face is inside two boxes; the constant declared first wins.
            // Equal gaps outside any box also keep the earlier constant, because the test is
            // strict.
            if (d < bestSq) { bestSq = d; best = r; if (d <= 0) return best; }
        }
        return best;
    }

    public static BodyRegion of(Wound wound) {
        return of(wound.centreX(), wound.centreY(), wound.centreZ());
    }

    /** Squared distance from a point to the box, 0 if inside it. */
    public float distanceSq(float x, float y, float z) {
        float dx = axisGap(x, minX, maxX);
        float dy = axisGap(y, minY, maxY);
        float dz = axisGap(z, minZ, maxZ);
        // A point at (0, -10, 0) is 2 above HEAD's top, giving 4.
        return dx * dx + dy * dy + dz * dz;
    }

    private static float axisGap(float v, float lo, float hi) {
        return v < lo ? lo - v : v > hi ? v - hi : 0f;
    }

    /** Region by ordinal, CHEST if out of range. */
    public static BodyRegion byOrdinal(int idx) {
        BodyRegion[] v = values();
        // Indices follow declaration order, so reordering or inserting constants changes what any
        // earlier index maps to.
        return idx < 0 || idx >= v.length ? CHEST : v[idx];
    }

    /** Where a fall lands, by leg. */
    public static BodyRegion forFall(boolean leftLeg) {
        return leftLeg ? LEFT_LEG : RIGHT_LEG;
    }

    /** Where an internal injury lands. */
    public static BodyRegion inner() {
        return CHEST;
    }

    /** Whether the region is one of the four limbs. */
    public boolean isLimb() {
        return this == RIGHT_ARM || this == LEFT_ARM || this == RIGHT_LEG || this == LEFT_LEG;
    }
}
