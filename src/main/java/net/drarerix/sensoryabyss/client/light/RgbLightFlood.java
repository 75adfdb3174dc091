package net.drarerix.sensoryabyss.client.light;

import java.util.Set;

import net.drarerix.sensoryabyss.world.light.LightColor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BeaconBeamBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Local colour flood-fill: from one hued emitter, a bounded BFS writes the
 * hue into {@link RgbLightVolume}, scaled by the fraction of the emitter's
 * range remaining at each cell.
 *
 * <p>Each step costs the entered block's light opacity with a floor of 1;
 * fully opaque blocks (15) stop the flood. {@link BeaconBeamBlock} stained
 * glass tints the hue passing through it.
 */
@OnlyIn(Dist.CLIENT)
public final class RgbLightFlood {

    /** Vanilla light emission cap - the flood's hard range limit. */
    public static final int MAX_RANGE = 15;

    // -- shared scratch ------------------------------------------------------

    private static final int D = 2 * MAX_RANGE + 1; // 31
    private static final int PLANE = D * D;
    private static final int CELLS = D * D * D;      // 29791

    /**
     * BEST and STAMP are static and shared between calls. Calls must not overlap, either across
     * threads or by re-entry.
     */
    private static final int[] BEST = new int[CELLS];
    private static final int[] STAMP = new int[CELLS];
    private static int gen = 0;
    /**
     * The queue keeps its grown size across calls and never shrinks.
     */
    private static long[] queue = new long[1 << 16];

    /** Stained-glass tint, indexed by {@link DyeColor#ordinal()}. */
    private static final int[] GLASS_TINT = new int[16];
    static {
        for (DyeColor dye : DyeColor.values()) {
            // The tint table is filled once, using the same brightness normalisation as emitter
            // hues.
            GLASS_TINT[dye.ordinal()] = quantizeDye(LightColor.fromDye(dye));
        }
    }

    private static int cellIndex(int dx, int dy, int dz) {
        // Offsets must lie in -15..15, which maps them to 0..29790. The origin maps to 15 + 15*31
        // + 15*961 = 14895.
        return (dx + MAX_RANGE) + (dy + MAX_RANGE) * D + (dz + MAX_RANGE) * PLANE;
    }

    /**
     * Floods one hued emitter into the shared {@link RgbLightVolume}, staying
     * inside the inclusive box {@code minX..maxX/minY..maxY/minZ..maxZ}, and
     * adds the section of every voxel it changes to {@code touched} when that
     * set is not null.
     */
    public static void floodEmitter(BlockGetter getter, int sx, int sy, int sz,
                                    int hue, int range,
                                    int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
                                    Set<Long> touched) {
        // A hue of 0 carries no colour, so there is nothing to write.
        if (hue == 0) return;
        // The range is capped at 15 so it fits the 4-bit level field of pack().
        range = Math.min(range, MAX_RANGE);
        if (range <= 0) return;

        // A new generation stands in for clearing BEST: a cell whose STAMP differs from gen counts
        // as unvisited.
        gen++;
        int qh = 0, qt = 0;
        int origin = cellIndex(0, 0, 0);
        STAMP[origin] = gen;
        BEST[origin] = range;
        queue[qt++] = pack(origin, range, hue);

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        while (qh < qt) {
            long e = queue[qh++];
            int idx = (int) (e & 0xfffff);
            int lvl = (int) ((e >> 20) & 0xf);
            int cellHue = (int) ((e >> 24) & 0xfff);
            // A cell can be queued again when a higher level reaches it later. Older entries for
            // it are skipped here.
            if (STAMP[idx] != gen || BEST[idx] != lvl) continue; // superseded
            int dx = (idx % D) - MAX_RANGE;
            int dy = ((idx / D) % D) - MAX_RANGE;
            int dz = (idx / PLANE) - MAX_RANGE;

            int scaled = scaleHue(cellHue, lvl, range);
            if (scaled != 0) {
                int wx = sx + dx, wy = sy + dy, wz = sz + dz;
                // maxVoxel reports whether the voxel changed, and only then is its section
                // recorded. The >>4 floors negatives, so -1 falls in section -1.
                if (RgbLightVolume.maxVoxel(cursor.m_122178_(wx, wy, wz), scaled) && touched != null) {
                    touched.add(SectionPos.m_123209_(wx >> 4, wy >> 4, wz >> 4));
                }
            }
            // Every step costs at least 1, so a level-1 cell cannot light any neighbour.
            if (lvl <= 1) continue;

            for (Direction dir : Direction.values()) {
                int ndx = dx + dir.m_122429_(), ndy = dy + dir.m_122430_(), ndz = dz + dir.m_122431_();
                // This keeps neighbour offsets inside the 31-cube that cellIndex addresses.
                if (ndx < -MAX_RANGE || ndx > MAX_RANGE
                    || ndy < -MAX_RANGE || ndy > MAX_RANGE
                    || ndz < -MAX_RANGE || ndz > MAX_RANGE) continue;
                int nwx = sx + ndx, nwy = sy + ndy, nwz = sz + ndz;
                if (nwx < minX || nwx > maxX || nwy < minY || nwy > maxY || nwz < minZ || nwz > maxZ) continue;

                cursor.m_122178_(nwx, nwy, nwz);
                BlockState ns = getter.m_8055_(cursor);
                int opacity = ns.m_60739_(getter, cursor);
                opacity = opacity < 1 ? 1 : opacity;
                // Blocks with opacity 15 stop the flood outright instead of being entered.
                if (opacity >= 15) continue;
                int nlvl = lvl - opacity;
                if (nlvl <= 0) continue;

                int nhue = cellHue;
                if (ns.m_60734_() instanceof BeaconBeamBlock bb) {
                    nhue = tint(cellHue, GLASS_TINT[bb.m_7988_().ordinal()]);
                    // A tint that removes every channel ends this path.
                    if (nhue == 0) continue;
                }
                int nidx = cellIndex(ndx, ndy, ndz);
                // Only a strictly higher level replaces a cell. On a tie, the hue that arrived
                // first is kept.
                if (STAMP[nidx] == gen && BEST[nidx] >= nlvl) continue;
                STAMP[nidx] = gen;
                BEST[nidx] = nlvl;

                if (qt >= queue.length) queue = grow(queue);
                queue[qt++] = pack(nidx, nlvl, nhue);
            }
        }
    }

    private static long pack(int idx, int level, int hue) {
        // Bit layout: index in bits 0-19, level in 20-23, hue in 24-35. Callers must keep level at
        // most 15 and hue at most 0xFFF.
        return idx | ((long) level << 20) | ((long) hue << 24);
    }

    /** Per-hop colour scale: hue x (lvl / range), in quantised units. */
    private static int scaleHue(int hue, int lvl, int range) {
        // Integers are multiplied, then divided as floats and rounded. Example: hue 0xF84 at level
        // 5 with range 15 gives 5, 2.67→3, 1.33→1, so 0x531.
        int r = Math.round((hue >> 8 & 0xf) * lvl / (float) range);
        int g = Math.round((hue >> 4 & 0xf) * lvl / (float) range);
        int b = Math.round((hue & 0xf) * lvl / (float) range);
        return r << 8 | g << 4 | b;
    }

    /** Glass tint: each channel filtered by the dye's channel. */
    private static int tint(int hue, int transmission) {
        // Integer division truncates. Example: hue 0xF84 through transmission 0xF0F gives 0xF04.
        int r = (hue >> 8 & 0xf) * (transmission >> 8 & 0xf) / 15;
        int g = (hue >> 4 & 0xf) * (transmission >> 4 & 0xf) / 15;
        int b = (hue & 0xf) * (transmission & 0xf) / 15;
        return r << 8 | g << 4 | b;
    }

    /** {@link LightColor} -> quantised RGB12, brightness-normalised. */
    private static int quantizeDye(LightColor color) {
        float r = color.getLightR(), g = color.getLightG(), b = color.getLightB();
        float max = Math.max(r, Math.max(g, b));
        // An all-zero colour maps to 0 rather than dividing by zero.
        if (max <= 0f) return 0;
        // The brightest channel becomes 15. Example: (0.5, 0.25, 0) gives 15, 8, 0, so 0xF80.
        return Math.round(r / max * 15f) << 8
            | Math.round(g / max * 15f) << 4
            | Math.round(b / max * 15f);
    }

    private static long[] grow(long[] old) {
        long[] bigger = new long[old.length << 1];
        System.arraycopy(old, 0, bigger, 0, old.length);
        return bigger;
    }

    private RgbLightFlood() {
    }
}
