package net.drarerix.sensoryabyss.sense.storm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Internal utility functions for storm logic.
 */
public final class StormUtil {

    private StormUtil() {}

    /**
     * Kept as a named helper so every storm check tests air the same way.
     */
    public static boolean isAir(BlockState state) {
        return state.m_60795_();
    }

    public static boolean isLiquid(BlockState state) {
        return !state.m_60819_().m_76178_();
    }

    /** @return Y of the surface at column (x, z), or sea level for unloaded chunks. */
    public static int groundHeight(Level level, int x, int z) {
        // x >> 4 is a floor division by 16, so negative columns map to the right chunk: x = -1
        // gives chunk -1, not 0.
        if (!level.m_7232_(x >> 4, z >> 4)) {
            return level.m_5736_();
        }
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    public static BlockPos groundPos(Level level, double x, double z) {
        // Floor before the cast so negative coordinates round down: x = -0.5 gives block -1, where
        // a plain cast would give 0.
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        return new BlockPos(bx, groundHeight(level, bx, bz), bz);
    }

    /**
     * Temperature fed to the front system: base biome temperature, cooled with altitude.
     */
    public static float adjustedTemperature(Level level, BlockPos pos) {
        Holder<Biome> biome = level.m_204166_(pos);
        float base = biome.m_203334_().m_47554_();
        // Altitude cooling: -0.05 per 30 blocks above Y=80
        if (pos.m_123342_() > 80) {
            // Example: at Y=140 the position is 60 above 80, so 60 * 0.05 / 30 = 0.1 is
            // subtracted. There is no clamp, so very high positions can push the result below
            // zero.
            base -= (pos.m_123342_() - 80) * 0.05f / 30.0f;
        }
        return base;
    }

    /**
     * True if the column at (x, z) is over water.
     * Checks the block just below the surface.
     */
    public static boolean isOverWater(Level level, int x, int z) {
        // Same check groundHeight makes; here it returns false instead of probing at
        // groundHeight's fallback height.
        if (!level.m_7232_(x >> 4, z >> 4)) return false;
        int y = groundHeight(level, x, z);
        // Probe one block under the surface height, but never below m_141937_(), so a surface at
        // that bound still reads a valid position.
        BlockState s = level.m_8055_(new BlockPos(x, Math.max(y - 1, level.m_141937_()), z));
        return isLiquid(s);
    }

    /**
     * True if the biome at this position counts as humid.
     */
    public static boolean isHumidBiome(Level level, BlockPos pos) {
        Holder<Biome> b = level.m_204166_(pos);
        return b.m_203656_(BiomeTags.f_207610_)
            || b.m_203656_(BiomeTags.f_207603_)
            || b.m_203656_(BiomeTags.f_207605_)
            || b.m_203565_(Biomes.f_48207_)
            || b.m_203565_(Biomes.f_220595_);
    }

    public static boolean isOceanBiome(Level level, BlockPos pos) {
        return level.m_204166_(pos).m_203656_(BiomeTags.f_207603_);
    }

    /**
     * Convert a Minecraft biome temperature into the front-system range by shifting it down by 0.7.
     */
    public static float toFrontTemperature(float mcTemperature) {
        // Example: 0.8 becomes 0.1 and 0.0 becomes -0.7. adjustedTemperature does not apply this
        // shift, so callers must.
        return mcTemperature - 0.7f;
    }

    // ── Value noise ──────────────────────────────────────────────────────────

    /**
     * Smooth 2D value noise in [-1, 1] via bilinear interpolation of per-cell hashes.
     * Stable across frames — same (x, z, seed) always produces same result.
     */
    public static float valueNoise(double x, double z, long seed) {
        long xi = (long) Math.floor(x);
        long zi = (long) Math.floor(z);
        // xf and zf are always in [0, 1) because the cell corner comes from floor, including for
        // negative inputs.
        double xf = x - xi;
        double zf = z - zi;

        // Smoothstep
        double u = xf * xf * (3 - 2 * xf);
        // Smoothstep 3t² - 2t³ maps 0.5 to 0.5 and has zero slope at 0 and 1, so there are no
        // creases at cell borders.
        double v = zf * zf * (3 - 2 * zf);

        // Neighbouring cells share corner hashes, which keeps the noise continuous across cell
        // edges.
        double n00 = hash(xi,     zi,     seed);
        double n10 = hash(xi + 1, zi,     seed);
        double n01 = hash(xi,     zi + 1, seed);
        double n11 = hash(xi + 1, zi + 1, seed);

        // Interpolate along x, then blend the two rows along z. At integer inputs u = v = 0, so
        // the result is exactly n00.
        double nx0 = n00 + (n10 - n00) * u;
        double nx1 = n01 + (n11 - n01) * u;
        return (float)(nx0 + (nx1 - nx0) * v);
    }

    private static double hash(long x, long z, long seed) {
        // * binds tighter than ^, so the three scaled inputs are XORed together. long products
        // wrap modulo 2^64, as this mixing expects.
        long h = x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL ^ seed * 0x165667B19E3779F9L;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        // h >>> 11 keeps 53 bits, and dividing by 2^53 gives [0, 1). Scaling gives [-1, 1), so the
        // noise also stays inside that range.
        return ((h >>> 11) / (double) (1L << 53)) * 2.0 - 1.0;
    }
}
