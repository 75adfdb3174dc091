package net.drarerix.sensoryabyss.client.renderer.layer;

import net.drarerix.sensoryabyss.classes.numb.BlockType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Layout of the numb armour shell: the plate table, the shards on each plate,
 * and the density-driven count, size, thickness and glow of the plates.
 */
@OnlyIn(Dist.CLIENT)
public final class ShellPlateLayout {

    /** Bounds of {@link #plateCount(double)}. */
    public static final int MAX_PLATES = 14;
    /**
     * MAX_PLATES minus MIN_PLATES is 11, the factor plateCount multiplies density by, so change
     * these three together.
     */
    public static final int MIN_PLATES = 3;

    private ShellPlateLayout() {}

    /** The body part a plate is anchored to (so it animates with that part). */
    public enum Anchor { HEAD, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG }

    /**
     * One plate: box centre ({@code x,y,z}), size ({@code w,h,d}) and outward
     * normal ({@code nx,ny,nz}), which is all zero for a band wrapping its part.
     * {@code brace} is the offset the plate grows from; {@code shed} is the
     * offset it moves to when shed.
     */
    public record Plate(
            Anchor anchor,
            float x, float y, float z,
            float w, float h, float d,
            float nx, float ny, float nz,
            // brace (grown from)
            float braceDx, float braceDy, float braceDz,
            // shed (retracted to)
            float shedDx, float shedDy, float shedDz
    ) {
        /** True when the plate has no normal, i.e. it wraps its part as a band. */
        public boolean isBand() {
            // Exact float comparison works because band normals are written as literal zeros in
            // the table; -0f also compares equal to 0f.
            return nx == 0f && ny == 0f && nz == 0f;
        }
    }

    /**
     * The index is the slot id shared with SHARDS and STAND_MUL, so all three tables must keep the
     * same order and 14 entries, matching MAX_PLATES. Slots 1 and 2 have zero normals and so count
     * as bands.
     */
    private static final Plate[] SLOTS = {
            // 0 chest plate
            new Plate(Anchor.BODY, 0, 3f, -2f, 5.2f, 3.2f, 0.9f, 0f, 0f, -1f,
                    0f, 0f, -0.8f, 0f, 0.4f, -1f),
            // 1 right shoulder
            new Plate(Anchor.RIGHT_ARM, -1f, -1.6f, 0f, 4f, 3f, 4f, 0f, 0f, 0f,
                    0.4f, 0f, -1.2f, -1f, 0.3f, 0f),
            // 2 left shoulder
            new Plate(Anchor.LEFT_ARM, 1f, -1.6f, 0f, 4f, 3f, 4f, 0f, 0f, 0f,
                    -0.4f, 0f, -1.2f, 1f, 0.3f, 0f),
            // 3 right lower arm band
            new Plate(Anchor.RIGHT_ARM, -1f, 6.6f, 0f, 4f, 2f, 4f, 0f, 0f, 0f,
                    1f, -2f, -3f, -0.8f, 0.6f, 0f),
            // 4 left lower arm band
            new Plate(Anchor.LEFT_ARM, 1f, 6.6f, 0f, 4f, 2f, 4f, 0f, 0f, 0f,
                    -1f, -2f, -3f, 0.8f, 0.6f, 0f),
            // 5 torso plate on the +Z face
            new Plate(Anchor.BODY, 0, 5.4f, 2f, 5.4f, 3.4f, 0.9f, 0f, 0f, +1f,
                    0f, 0f, 0.4f, 0f, 0.4f, 1f),
            // 6 right leg, lower band
            new Plate(Anchor.RIGHT_LEG, 0f, 9.2f, 0f, 4f, 2f, 4f, 0f, 0f, 0f,
                    0f, 0f, 0f, -0.6f, 1f, 0f),
            // 7 left leg, lower band
            new Plate(Anchor.LEFT_LEG, 0f, 9.2f, 0f, 4f, 2f, 4f, 0f, 0f, 0f,
                    0f, 0f, 0f, +0.6f, 1f, 0f),
            // 8 narrow off-centre torso plate on the -Z face
            new Plate(Anchor.BODY, -1.2f, 7.6f, -2f, 2.8f, 2f, 0.8f, 0f, 0f, -1f,
                    0f, 0f, -0.5f, -0.8f, 0.5f, -0.6f),
            // 9 low torso strip on the -Z face
            new Plate(Anchor.BODY, 0f, 10.6f, -2f, 5.8f, 1.6f, 0.8f, 0f, 0f, -1f,
                    0f, 0f, -0.3f, 0f, 1f, -0.4f),
            // 10 right leg, upper band
            new Plate(Anchor.RIGHT_LEG, 0f, 2.4f, 0f, 4f, 1.8f, 4f, 0f, 0f, 0f,
                    0f, 0f, 0f, -0.7f, 0.8f, 0f),
            // 11 left leg, upper band
            new Plate(Anchor.LEFT_LEG, 0f, 2.4f, 0f, 4f, 1.8f, 4f, 0f, 0f, 0f,
                    0f, 0f, 0f, 0.7f, 0.8f, 0f),
            // 12 upper torso plate on the +Z face
            new Plate(Anchor.BODY, 0f, 1.2f, 2f, 5.6f, 3.2f, 0.8f, 0f, 0f, +1f,
                    0f, 0f, 0.2f, 0f, 0.5f, 1f),
            // 13 head band, 8x1.5x8
            new Plate(Anchor.HEAD, 0f, -6.4f, 0f, 8f, 1.5f, 8f, 0f, 0f, 0f,
                    0f, 0f, -0.3f, 0f, -1f, -0.5f),
    };

    /**
     * Valid indices are 0..13; anything else throws ArrayIndexOutOfBoundsException.
     */
    public static Plate slot(int i) { return SLOTS[i]; }

    // =========================================================================
    // Shards
    // =========================================================================

    /**
     * Shard config for a plate slot: {@code count} shards (0 for none), direction
     * offset ({@code dx,dy,dz}), length multiplier {@code lenMul} and fan arc
     * {@code arcDeg} in degrees.
     */
    public record Shards(
            int count,
            float dx, float dy, float dz,
            float lenMul, float arcDeg
    ) {}

    /**
     * A count of 0 gives a slot no shards; slots 0 and 9 use that.
     */
    private static final Shards[] SHARDS = {
            new Shards(0, 0f, 0f, 0f, 0f, 0f),                 // 0 chest
            new Shards(2, -0.55f, -1.0f, -0.1f, 1.15f, 130f),  // 1 right shoulder
            new Shards(2,  0.55f, -1.0f, -0.1f, 0.90f, 130f),  // 2 left shoulder
            new Shards(1, -0.60f,  0.35f, 0.50f, 0.85f, 110f), // 3 right lower arm
            new Shards(1,  0.60f,  0.35f, 0.50f, 0.85f, 110f), // 4 left lower arm
            new Shards(1,  0f,     -0.2f, 1.0f, 0.90f, 90f),   // 5 torso +Z
            new Shards(1, -0.55f, -0.1f, 0.85f, 0.70f, 90f),   // 6 right lower leg
            new Shards(1,  0.55f, -0.1f, 0.85f, 0.70f, 90f),   // 7 left lower leg
            new Shards(1, -0.65f, 0.55f, -0.5f, 0.70f, 90f),   // 8 off-centre torso
            new Shards(0, 0f, 0f, 0f, 0f, 0f),              // 9 low torso strip (none)
            new Shards(1, -0.75f, 0.10f, +0.70f, 0.70f, 90f),  // 10 right upper leg
            new Shards(1,  0.75f, 0.10f, +0.70f, 0.70f, 90f),  // 11 left upper leg
            new Shards(3,  0f, -1.0f, 0.30f, 1.15f, 0f),       // 12 upper torso +Z
            new Shards(3,  0f, -1.0f, 0.12f, 0.85f, 360f),     // 13 head band
    };

    public static Shards shards(int i) { return SHARDS[i]; }

    /** Fraction of slots that carry shards at a density. */
    public static float shardFraction(double density) {
        // Saturates at density 0.625; for example, 0.5 gives 0.8. There is no lower clamp, so a
        // negative density yields a negative fraction.
        return (float) Math.min(1.0, density * 1.6);
    }

    /** Half-width of a shard's base at a density. */
    public static float shardBaseHalf(double density) {
        // Runs from 0.35 at density 0 to 0.90 at density 1 and is unclamped outside that range.
        return 0.35f + (float) density * 0.55f;
    }

    /** Base shard length and its gain with density. */
    public static final float SHARD_BASE_LEN = 0.70f;
    public static final float SHARD_LEN_GAIN = 3.0f;   // density gain across 0..1

    /**
     * Per-slot multiplier for the plate's stand offset: the shoulder plates
     * move more, the head band less.
     */
    private static final float[] STAND_MUL = {
            1.00f, // 0 chest
            1.80f, // 1 right shoulder
            1.80f, // 2 left shoulder
            1.00f,
            1.00f,
            1.00f,
            1.00f, 1.00f, 1.00f, 1.00f,
            1.00f, 1.00f, 1.00f, 0.75f, // head band
    };

    public static float standMul(int i) { return STAND_MUL[i]; }

    // =========================================================================
    // Density -> build functions
    // =========================================================================

    /** Plates shown at a density: 3 at zero density up to 14 at full. */
    public static int plateCount(double density) {
        // Math.round returns a long, which is cast to int here. For example, density 0.5 gives
        // round(5.5) = 6, so 9 plates. A NaN density rounds to 0, giving 3.
        int n = MIN_PLATES + (int) Math.round(density * 11.0);
        // The clamp keeps densities below 0 or above 1 inside 3..14.
        return Math.max(MIN_PLATES, Math.min(MAX_PLATES, n));
    }

    /** Base size expand factor (0.92 light .. 1.18 heavy). */
    public static float sizeMul(double density) { return 0.92f + (float) density * 0.26f; }

    /** Thickness factor (0.55 light .. 1.05 heavy). */
    public static float thicknessMul(double density) { return 0.55f + (float) density * 0.50f; }

    /** Base emissive glow for a block type; STONE, ORGANIC and VERDANT do not glow. */
    public static float baseGlow(BlockType type) {
        // There is no default branch: the switch covers every BlockType constant, so a new
        // constant needs a case here or this stops compiling.
        return switch (type) {
            case ORGANIC -> 0.00f;
            case VERDANT -> 0.00f;
            case STONE  -> 0.00f;
            case FROST -> 0.06f;
            case CRYSTAL -> 0.13f;
            case METAL -> 0.03f;
            case HOLLOW -> 0.14f;
            case INFERNAL -> 0.20f;
        };
    }

    /** Deterministic per-block, per-slot brightness in 0.84..1.0. */
    public static float plateShade(String blockId, int slot) {
        // Maps jitter from [-1, 1] to [0, 1] before scaling, so the result spans 0.84 to 1.0.
        // Channel 30 belongs to shade; another use of channel 30 for the same block and slot
        // returns the same value.
        return 0.84f + 0.16f * ((jitter(blockId, slot, 30) + 1f) * 0.5f);
    }

    /** Deterministic per-(block, slot, channel) jitter in [-1, 1]. */
    public static float jitter(String blockId, int slot, int channel) {
        // String.hashCode is fixed by the Java spec, so results repeat across runs and machines. A
        // null blockId throws.
        int h = blockId.hashCode();
        h = h * 31 + slot;
        h = h * 31 + channel;
        // Multiplications overflow and wrap, which the mixing relies on; the shifts fold high bits
        // down so neighbouring slots and channels differ in the low 16 bits kept below.
        h ^= (h >>> 13); h *= 0x5bd1e995; h ^= (h >>> 15);
        // The low 16 bits, 0..65535, divided by 32767.5 give 0..2, so the result covers -1 to 1
        // inclusive.
        return (h & 0xFFFF) / 32767.5f - 1f;
    }
}
