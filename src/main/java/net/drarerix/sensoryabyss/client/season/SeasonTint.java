/*
 * Computes seasonal tint colours by pulling a base RGB towards per-season target colours, easing
 * between two neighbouring seasons around the current point in the year read from
 * ClientSeasonState. Grass uses one four-row table, while each Leaf gets its own table, built once
 * at class load. Foliage adds a small position-based offset, so neighbouring cells change at
 * slightly different times. lookFingerprint hashes a fixed sample of these results so
 * ClientSeasonState can tell when a repaint is needed.
 */
package net.drarerix.sensoryabyss.client.season;

import net.minecraft.core.BlockPos;

public final class SeasonTint {

    private SeasonTint() {
    }

    public enum Leaf {
        ORANGE,
        RED,
        GOLD,
        LATE,
        CHERRY
    }

    /**
     * One row per season index 0 to 3: target red, green and blue, then the fraction of the way
     * the base moves towards that target at strength 1.
     */
    private static final float[][] GRASS = {
            {56f, 152f, 40f, 0.55f},
            {196f, 206f, 108f, 0.30f},
            {208f, 108f, 38f, 0.62f},
            {124f, 152f, 216f, 0.68f},
    };

    /**
     * Row 2 is a placeholder that rowsFor replaces with a per-leaf row on a clone.
     */
    private static final float[][] FOLIAGE_BASE = {
            {58f, 168f, 46f, 0.48f},
            {152f, 192f, 88f, 0.28f},
            {0f, 0f, 0f, 0f},
            {134f, 148f, 198f, 0.60f},
    };

    private static final float[][] CHERRY = {
            {255f, 255f, 255f, 0.00f},
            {226f, 232f, 196f, 0.18f},
            {196f, 70f, 60f, 0.55f},
            {150f, 165f, 205f, 0.50f},
    };

    private static final float[][][] FOLIAGE = new float[Leaf.values().length][][];

    private static final float MAX_AMOUNT = 0.85f;

    private static final float EASE_ZONE = 0.45f;

    private static final float MOTTLE_SPAN = 0.06f;

    private static final int REF = 0x79C05A;

    static {
        for (Leaf leaf : Leaf.values()) {
            FOLIAGE[leaf.ordinal()] = rowsFor(leaf);
        }
    }

    private static float[][] rowsFor(Leaf leaf) {
        if (leaf == Leaf.CHERRY) {
            return CHERRY;
        }
        // clone copies only the outer array, so assigning row 2 leaves FOLIAGE_BASE untouched
        // while the other rows stay shared.
        float[][] rows = FOLIAGE_BASE.clone();
        rows[2] = switch (leaf) {
            case ORANGE -> new float[]{212f, 110f, 26f, 0.78f};
            case RED -> new float[]{186f, 56f, 30f, 0.78f};
            case GOLD -> new float[]{232f, 194f, 48f, 0.78f};
            case LATE -> new float[]{204f, 128f, 34f, 0.62f};
            // Never reached, because CHERRY returns above, but a switch expression over the enum
            // must cover every constant.
            case CHERRY -> throw new IllegalStateException("cherry has its own rows");
        };
        return rows;
    }

    public static int grass(int rgb, BlockPos pos) {
        return blend(rgb, GRASS, 0f);
    }

    public static int foliage(int rgb, BlockPos pos, Leaf leaf) {
        return blend(rgb, FOLIAGE[leaf.ordinal()], pos != null ? mottle(pos) : 0f);
    }

    private static int blend(int rgb, float[][] rows, float jitter) {
        if (!ClientSeasonState.active()) {
            return rgb;
        }
        float strength = ClientSeasonState.tintStrength();
        if (strength <= 0f) {
            return rgb;
        }

        // Ordinal plus progress places the point on a 0 to 4 year scale; subtracting 0.5 centres
        // each row on the middle of its season.
        float yearPos = ClientSeasonState.season().ordinal() + ClientSeasonState.progress();
        float centered = yearPos - 0.5f + jitter;
        // floorMod wraps negative values; for example, season 0 at progress 0.2 gives centered
        // -0.3, which blends row 3 into row 0.
        int idxA = Math.floorMod((int) Math.floor(centered), 4);
        int idxB = (idxA + 1) % 4;

        float blendT = centered - (float) Math.floor(centered);
        // The colour only moves while the fractional part is between 0.275 and 0.725. For example,
        // ordinal 1 at progress 0.5 gives pure row 1, and at progress 1.0 it gives blendT 0.5,
        // halfway to row 2.
        blendT = clamp01((blendT - 0.5f) / EASE_ZONE + 0.5f);

        // Smoothstep easing between the two neighbouring seasons
        blendT = blendT * blendT * (3f - 2f * blendT);

        int colorA = towards(rgb, rows[idxA], strength);
        int colorB = towards(rgb, rows[idxB], strength);
        int r = (int) lerp(blendT, (colorA >> 16) & 0xFF, (colorB >> 16) & 0xFF);
        int g = (int) lerp(blendT, (colorA >> 8) & 0xFF, (colorB >> 8) & 0xFF);
        int l = (int) lerp(blendT, colorA & 0xFF, colorB & 0xFF);
        // The alpha byte is taken from the input, because towards returns colours without it.
        return (rgb & 0xFF000000) | (r << 16) | (g << 8) | l;
    }

    private static int towards(int rgb, float[] row, float strength) {
        // Weight times strength, capped at 0.85: a 0.78 row gives 0.78 at strength 1 but only 0.85
        // at strength 2.
        float amount = Math.min(MAX_AMOUNT, row[3] * strength);
        if (amount <= 0f) {
            return rgb;
        }
        int r = (int) lerp(amount, (rgb >> 16) & 0xFF, row[0]);
        int g = (int) lerp(amount, (rgb >> 8) & 0xFF, row[1]);
        int b = (int) lerp(amount, rgb & 0xFF, row[2]);
        return (r << 16) | (g << 8) | b;
    }

    private static float mottle(BlockPos pos) {
        // Coordinates are shifted first, so every 4x8x4 block cell shares one offset.
        int h = (pos.m_123341_() >> 2) * 0x2545F491
                ^ (pos.m_123342_() >> 3) * 0x9E3779B9
                ^ (pos.m_123343_() >> 2) * 0x6A09E667;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        // The low 16 bits map to an offset between -0.06 and 0.06 of a season.
        return ((h & 0xFFFF) / 65535f - 0.5f) * (MOTTLE_SPAN * 2f);
    }

    /**
     * Samples both extreme offsets and zero, so changes that only reach mottled foliage are also
     * caught.
     */
    private static final float[] FINGERPRINT_JITTER = {-MOTTLE_SPAN, 0f, MOTTLE_SPAN};

    /**
     * While seasons are inactive every blend returns REF unchanged, so the fingerprint stays
     * constant.
     */
    public static long lookFingerprint() {
        // Folds 16 colours from a fixed seed: the grass result plus three offsets for each of the
        // five foliage tables.
        long h = 0xCBF29CE484222325L;
        h = fold(h, blend(REF, GRASS, 0f));
        for (float[][] rows : FOLIAGE) {
            for (float jitter : FINGERPRINT_JITTER) {
                h = fold(h, blend(REF, rows, jitter));
            }
        }
        return h;
    }

    private static long fold(long h, int rgb) {
        // Keeps the top 6 bits of each channel, so small per-channel shifts usually leave the hash
        // unchanged and trigger no repaint.
        int quantized = ((rgb >> 18) & 0x3F) << 12 | ((rgb >> 10) & 0x3F) << 6 | ((rgb >> 2) & 0x3F);
        return (h ^ quantized) * 0x100000001B3L;
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : Math.min(v, 1f);
    }

    private static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }
}
