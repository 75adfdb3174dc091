package net.drarerix.sensoryabyss.client.model.wound;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.List;

import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws the live wounds onto two derived textures, working per UV island:
 *
 * <ul>
 *   <li><strong>Skin layer</strong> — cleared where a wound is open, with a
 *       tinted lip around the opening.</li>
 *   <li><strong>Flesh layer</strong> — transparent only where the wound goes all
 *       the way through the segment (the eroded pierced region); elsewhere it
 *       stays opaque gore.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public final class WoundCompositor {
    private WoundCompositor() {
    }

    /**
     * Near-black tint, used for every burn lip and for lips on skin brighter than LIGHT_SKIN.
     */
    private static final int[] VOID = {14, 13, 15};

    /** Lip tint for darker skin. */
    private static final int[] LIP_PALE = {146, 88, 72};

    /**
     * Gore ramps from GORE_DEEP at the wound centre to GORE at the rim. GORE_DEEP also fills all
     * other mapped flesh.
     */
    private static final int[] GORE_DEEP = {54, 15, 12};
    private static final int[] GORE = {132, 31, 25};

    /** Dilation radius of the skin lip, in texels. */
    private static final float LIP_TEXELS = 1.0f;
    /** Luminance (0..255) above which the lip uses the dark tint. */
    private static final int LIGHT_SKIN = 128;

    /** Fraction of the opening radius that the rim may fray away by. */
    private static final float EDGE_RAGGED = 0.22f;

    /**
     * @return {openTexels, pierceTexels, cavityTexels}.
     */
    public static int[] composite(WoundSurface surface, NativeImage base, List<Wound> wounds,
                                  NativeImage skinOut, NativeImage fleshOut) {
        // Masks are flat arrays indexed tv * w + tu, the same layout keeps() reads. With no
        // non-internal wounds nothing opens: skin copies base and mapped flesh is solid GORE_DEEP.
        final int w = surface.width();
        final int h = surface.height();
        final int n = w * h;

        boolean[] open = new boolean[n];
        boolean[] pierced = new boolean[n];
        float[] near = new float[n];
        Wound[] owner = new Wound[n];

        for (int tv = 0; tv < h; tv++) {
            for (int tu = 0; tu < w; tu++) {
                final int i = tv * w + tu;
                // Set before the mapped check, so unmapped texels read as infinitely far from any
                // wound.
                near[i] = Float.MAX_VALUE;
                if (!surface.mapped(tu, tv)) continue;

                final float px = surface.x(tu, tv);
                final float py = surface.y(tu, tv);
                final float pz = surface.z(tu, tv);

                float best = Float.MAX_VALUE;
                Wound bw = null;
                // Internal wounds never open the skin. The strict < keeps the first of two equally
                // near wounds.
                for (int k = 0; k < wounds.size(); k++) {
                    Wound cand = wounds.get(k);
                    if (cand.isInternal()) {
                        continue;
                    }
                    final float d2 = cand.distanceSq(px, py, pz);
                    if (d2 < best) {
                        best = d2;
                        bw = cand;
                    }
                }

                if (bw == null) continue;
                final float d = (float) Math.sqrt(best);
                near[i] = d;
                owner[i] = bw;

                // Opening radius shrinks with progress and is frayed at the
                // rim by a deterministic hash of the position.
                final float r = bw.radius()
                        * (1.0f - bw.progress())
                        * (1.0f - EDGE_RAGGED * hash3(px, py, pz, bw.radius()));
                // Example: radius 4 and progress 0.5 give an opening of 2.0 with hash 0 and 1.56
                // with hash 1. At progress 1 the opening shrinks to zero.
                if (d <= r) {
                    open[i] = true;
                    final float qx = surface.oppositeX(tu, tv);
                    final float qy = surface.oppositeY(tu, tv);
                    final float qz = surface.oppositeZ(tu, tv);
                    // The opposite point must fall within the same radius too, so a pierced texel
                    // is always also open.
                    if (bw.distanceSq(qx, qy, qz) <= r * r) {
                        pierced[i] = true;
                    }
                }
            }
        }

        // The see-through cavity is the pierced region shrunk by one texel,
        // so it always sits inside the open region.
        final boolean[] cavity = erode(pierced, surface, 1);
        // The lip is the ring of texels just outside the open region.
        final boolean[] lip = dilate(open, surface, (int) Math.ceil(LIP_TEXELS));

        // These counts are the method's return value.
        int openCount = 0;
        int piercedCount = 0;
        int cavityCount = 0;
        for (int i = 0; i < n; i++) {
            if (open[i]) openCount++;
            if (pierced[i]) piercedCount++;
            if (cavity[i]) cavityCount++;
        }

        for (int tv = 0; tv < h; tv++) {
            for (int tu = 0; tu < w; tu++) {
                final int i = tv * w + tu;
                // Unmapped texels keep the base skin and get a fully transparent flesh texel.
                final int src = base.m_84985_(tu, tv);
                if (!surface.mapped(tu, tv)) {
                    skinOut.m_84988_(tu, tv, src);
                    fleshOut.m_84988_(tu, tv, 0);
                    continue;
                }

                final Wound wound = owner[i];

                // --- Skin layer: cleared where open, tinted at the lip ---
                if (open[i]) {
                    // 0 is fully transparent, so the flesh layer shows through here.
                    skinOut.m_84988_(tu, tv, 0);
                } else if (lip[i]) {
                    // Burns always take VOID. Otherwise skin brighter than LIGHT_SKIN takes VOID
                    // and darker skin takes LIP_PALE.
                    final int[] edge = wound != null && wound.kind() == Wound.Kind.BURN
                            ? VOID
                            : (luminance(src) > LIGHT_SKIN ? VOID : LIP_PALE);
                    // Fade toward the rim so the lip is a gradient, not a stamp.
                    final float t = wound == null ? 1.0f
                            : Math.max(0.0f, Math.min(1.0f, 1.0f - (near[i] - wound.radius()
                                    * (1.0f - wound.progress())
                                    * (1.0f - EDGE_RAGGED * hash3(surface.x(tu, tv), surface.y(tu, tv),
                                    surface.z(tu, tv), wound.radius()))) / 1.5f));
                    // Blend weight runs from 0.28 to 0.62. With no owning wound it is the full
                    // 0.62.
                    skinOut.m_84988_(tu, tv, blend(src, edge, 0.28f + 0.34f * t));
                } else {
                    skinOut.m_84988_(tu, tv, src);
                }

                // --- Flesh layer: only transparent in the cavity ---
                if (cavity[i]) {
                    fleshOut.m_84988_(tu, tv, 0);
                } else if (open[i]) {
                    // Gore ramps from the deep centre out to the rim colour.
                    final float t = wound == null || wound.radius() <= 0 ? 1.0f
                            : near[i] / wound.radius();
                    // Squaring keeps the centre dark for longer: at half the radius the ramp is at
                    // 0.25.
                    fleshOut.m_84988_(tu,tv, ramp(GORE_DEEP, GORE, t*t));
                } else {
                    fleshOut.m_84988_(tu, tv, opaque(GORE_DEEP));
                }
            }
        }

        return new int[]{openCount, piercedCount, cavityCount};
    }

    // ------------------------------------------------------------- helpers

    /** Deterministic hash of a position and seed, in [0, 1]. */
    private static float hash3(float x, float y, float z, float seed) {
        // Mixes the bit patterns of the scaled coordinates and the seed, so the same inputs always
        // fray the same way.
        int h = Float.floatToIntBits(x * 7.13f) * 668265261;
        h ^= Float.floatToIntBits(y * 3.71f) * -2048144789;
        h ^= Float.floatToIntBits(z * 5.37f) * -1028477387;
        h ^= Float.floatToIntBits(seed) * 374761393;
        h ^= h >>> 15;
        h *= 625341585;
        h ^= h >>> 13;
        // Keeps the low 24 bits. 0xFFFFFF / 16777215 = 1, so the result lies in [0, 1].
        return (h & 0xFFFFFF) / 1.6777215E07f;
    }

    /**
     * Erode a mask, treating texels on another UV island as outside it.
     */
    private static boolean[] erode(boolean[] mask, WoundSurface s, int steps) {
        final int w = s.width();
        final int h = s.height();
        // With steps of 0 the input array itself is returned.
        boolean[] cur = mask;
        for (int step = 0; step < steps; step++) {
            boolean[] nxt = new boolean[w * h];
            for (int tv = 0; tv < h; tv++) {
                for (int tu = 0; tu < w; tu++) {
                    final int i = tv * w + tu;
                    if (!cur[i]) continue;
                    final int island = s.islandIndex(tu, tv);
                    // A texel survives only if all four neighbours are set on its own island.
                    // Image edges and island seams count as unset.
                    nxt[i] = keeps(cur, s, tu - 1, tv, island)
                            && keeps(cur, s, tu + 1, tv, island)
                            && keeps(cur, s, tu, tv - 1, island)
                            && keeps(cur, s, tu, tv + 1, island);
                }
            }
            cur = nxt;
        }
        return cur;
    }

    /**
     * Dilate a mask within each UV island and return only the grown ring.
     */
    private static boolean[] dilate(boolean[] mask, WoundSurface s, int steps) {
        final int w = s.width();
        final int h = s.height();
        boolean[] cur = mask;
        for (int step = 0; step < steps; step++) {
            boolean[] nxt = new boolean[w * h];
            for (int tv = 0; tv < h; tv++) {
                for (int tu = 0; tu < w; tu++) {
                    final int i = tv * w + tu;
                    // Unmapped texels never join the grown mask.
                    if (!s.mapped(tu, tv)) continue;
                    final int island = s.islandIndex(tu, tv);
                    nxt[i] = cur[i]
                            || keeps(cur, s, tu - 1, tv, island)
                            || keeps(cur, s, tu + 1, tv, island)
                            || keeps(cur, s, tu, tv - 1, island)
                            || keeps(cur, s, tu, tv + 1, island);
                }
            }
            cur = nxt;
        }
        // Keep only the lip, not the wound it grows out of.
        boolean[] lip = new boolean[w * h];
        for (int i = 0; i < lip.length; i++) {
            // Subtracting the original mask leaves only the newly grown texels.
            lip[i] = cur[i] && !mask[i];
        }
        return lip;
    }

    private static boolean keeps(boolean[] mask, WoundSurface s, int tu, int tv, int island) {
        if (tu < 0 || tv < 0 || tu >= s.width() || tv >= s.height()) {
            return false;
        }
        if (s.islandIndex(tu, tv) != island) {
            return false;
        }
        return mask[tv * s.width() + tu];
    }

    // ABGR packing, as NativeImage stores pixels.

    private static int opaque(int[] rgb) {
        // Blue goes to bits 16-23 and red to bits 0-7, matching the ABGR layout.
        return 0xFF000000 | (rgb[2] << 16) | (rgb[1] << 8) | rgb[0];
    }

    private static int ramp(int[] a, int[] b, float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        int r = (int) (a[0] + (b[0] - a[0]) * t);
        int g = (int) (a[1] + (b[1] - a[1]) * t);
        int bl = (int) (a[2] + (b[2] - a[2]) * t);
        return 0xFF000000 | (bl << 16) | (g << 8) | r;
    }

    private static int luminance(int px) {
        int r = px & 0xFF;
        int g = (px >>> 8) & 0xFF;
        int b = (px >>> 16) & 0xFF;
        // The weights sum to 256, so the shift yields 0..255.
        return (r * 54 + g * 183 + b * 19) >> 8;
    }

    private static int blend(int src, int[] rgb, float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        int a = (src >>> 24) & 0xFF;
        int sb = (src >>> 16) & 0xFF;
        int sg = (src >>> 8) & 0xFF;
        int sr = src & 0xFF;
        int r = (int) (sr + (rgb[0] - sr) * t);
        int g = (int) (sg + (rgb[1] - sg) * t);
        int b = (int) (sb + (rgb[2] - sb) * t);
        // Keeps the source alpha; only the colour channels move toward rgb.
        return (a << 24) | (b << 16) | (g << 8) | r;
    }
}
