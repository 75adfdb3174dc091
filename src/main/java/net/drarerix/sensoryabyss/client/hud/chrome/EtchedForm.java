package net.drarerix.sensoryabyss.client.hud.chrome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A roughened polygon outline rasterised to a per-row spanlist, with edge- and
 * span-driven ink helpers ({@link #mass}, {@link #rim}, {@link #hatchShade},
 * {@link #liquid}, {@link #shadeBands}, {@link #outline}, {@link #rimLit},
 * {@link #stippleInside}) and hit testing over the same silhouette.
 */
@OnlyIn(Dist.CLIENT)
public final class EtchedForm {

    /** Raster size in pixels. */
    private final int w, h;
    /** row -> [x0,x1,x0,x1,...] inside spans (half-open). */
    private final int[][] spans;
    /** Per-edge: x0,y0,x1,y1,nx,ny (outward unit normal). 6 floats per edge. */
    private final float[] edges;
    private final int minRow, maxRow;

    /**
     * Keyed only by the string: once a key is cached, later calls with a different seed, jag or
     * points get the first form back.
     */
    private static final Map<String, EtchedForm> CACHE = new HashMap<>();

    /**
     * Cached constructor: the form is built once per key and reused afterwards.
     */
    public static EtchedForm of(String key, long sd, float jag, float... pts) {
        return CACHE.computeIfAbsent(key, k -> build(sd, jag, pts));
    }

    public int width() { return w; }
    public int height() { return h; }
    /** Topmost row that has inside spans. */
    public int topRow() { return minRow; }
    /** Bottommost row that has inside spans. */
    public int bottomRow() { return maxRow; }

    private static EtchedForm build(long sd, float jag, float[] pts) {
        // 1) Jag the authored shape: displace each point, then subdivide and displace
        //    the midpoints in 2 passes with a smaller amplitude on the second pass.
        //    Displacement is keyed to the point index so it is stable for a seed.
        List<float[]> poly = new ArrayList<>();
        // A trailing odd coordinate is ignored; points are read as x,y pairs.
        int n = pts.length / 2;
        for (int i = 0; i < n; i++) {
            // Salts i*7 and i*7+1 keep each point's x and y draws separate for the same seed.
            float ox = (Etch.rndF(sd, i * 7) - 0.5f) * jag * 1.1f;
            float oy = (Etch.rndF(sd, i * 7 + 1) - 0.5f) * jag * 1.1f;
            poly.add(new float[] { pts[i * 2] + ox, pts[i * 2 + 1] + oy });
        }
        // Each pass can double the point count (4 authored points become up to 8, then 16), but
        // only on edges long enough to split.
        for (int pass = 0; pass < 2; pass++) {
            float amp = jag * (pass == 0 ? 1.0f : 0.45f);
            List<float[]> nxt = new ArrayList<>(poly.size() * 2);
            for (int i = 0; i < poly.size(); i++) {
                float[] a = poly.get(i), b = poly.get((i + 1) % poly.size());
                nxt.add(a);
                float dx = b[0] - a[0], dy = b[1] - a[1];
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                // Edges under 1.5px get no midpoint, which stops the outline subdividing into
                // sub-pixel noise; the start point is already kept.
                if (len < 1.5f) continue;
                float nx = -dy / len, ny = dx / len;
                // Midpoints move along the edge's unit normal. The pass*5000 term gives the second
                // pass different draws from the first.
                float d = (Etch.rndF(sd, pass * 5000 + i * 13) - 0.5f) * 2f * amp;
                nxt.add(new float[] { (a[0] + b[0]) / 2f + nx * d, (a[1] + b[1]) / 2f + ny * d });
            }
            poly = nxt;
        }
        // Clamp points to at least (1,1), then size the raster with a 2px margin.
        float maxx = -1e9f, maxy = -1e9f;
        for (float[] p : poly) {
            // Points are clamped in place at the low side only. Coordinates below 1 flatten
            // against the margin instead of producing negative raster positions.
            if (p[0] < 1) p[0] = 1;
            if (p[1] < 1) p[1] = 1;
            maxx = Math.max(maxx, p[0]);
            maxy = Math.max(maxy, p[1]);
        }
        // The right and bottom get a 2px margin; maxx 30.2 gives w = 31 + 2 = 33.
        int w = (int) Math.ceil(maxx) + 2, h = (int) Math.ceil(maxy) + 2;
        // Orientation sign so "outward" reliably flips the normal regardless of winding.
        float area = 0;
        for (int i = 0; i < poly.size(); i++) {
            float[] a = poly.get(i), b = poly.get((i + 1) % poly.size());
            // Shoelace sum, twice the signed area. A degenerate zero-area shape takes sgn -1.
            area += a[0] * b[1] - b[0] * a[1];
        }
        float sgn = (area > 0) ? 1f : -1f;
        // 2) Rasterise: per row, scanline-intersect the polygon edges -> inside spans.
        int[][] spans = new int[h][];
        List<Float> xs = new ArrayList<>();
        for (int y = 0; y < h; y++) {
            // Rows are sampled at pixel centres, so a vertex never sits exactly on the scanline at
            // an integer y.
            float sy = y + 0.5f;
            xs.clear();
            for (int i = 0; i < poly.size(); i++) {
                float[] a = poly.get(i), b = poly.get((i + 1) % poly.size());
                // The half-open test counts a vertex shared by two edges once and skips horizontal
                // edges, so the division below never sees zero.
                if ((a[1] > sy) != (b[1] > sy)) {
                    float t = (sy - a[1]) / (b[1] - a[1]);
                    xs.add(a[0] + t * (b[0] - a[0]));
                }
            }
            // Rows with fewer than two crossings stay null; every helper treats null as an empty
            // row.
            if (xs.size() < 2) continue;
            xs.sort(Float::compare);
            // An odd crossing count drops the last one.
            int pairs = xs.size() / 2;
            int[] sp = new int[pairs * 2];
            int k = 0;
            for (int p = 0; p < pairs; p++) {
                int x0 = Math.max(0, Math.round(xs.get(p * 2)));
                int x1 = Math.min(w, Math.round(xs.get(p * 2 + 1)));
                // Keeps every span at least 1px wide and half-open, even when both crossings round
                // to the same column.
                if (x1 <= x0) x1 = x0 + 1;
                sp[k++] = x0;
                sp[k++] = x1;
            }
            spans[y] = sp;
        }
        // 3) Edge segments with outward unit normals (for the rim-light passes).
        float[] edges = new float[poly.size() * 6];
        for (int i = 0; i < poly.size(); i++) {
            float[] a = poly.get(i), b = poly.get((i + 1) % poly.size());
            float dx = b[0] - a[0], dy = b[1] - a[1];
            // The floor guards duplicate points. Such an edge gets a zero normal, so it never
            // passes the rim facing tests.
            float len = Math.max(0.001f, (float) Math.sqrt(dx * dx + dy * dy));
            // Normal (dy, -dx)/len, flipped by the winding sign so it points away from the interior.
            float nx = (dy / len) * sgn, ny = (-dx / len) * sgn;
            edges[i * 6] = a[0];
            edges[i * 6 + 1] = a[1];
            edges[i * 6 + 2] = b[0];
            edges[i * 6 + 3] = b[1];
            edges[i * 6 + 4] = nx;
            edges[i * 6 + 5] = ny;
        }
        // If no row has spans, minRow ends above maxRow and the content-height fractions below
        // work on a negative range.
        int minRow = h - 1, maxRow = 0;
        for (int y = 0; y < h; y++) if (spans[y] != null) { minRow = Math.min(minRow, y); maxRow = Math.max(maxRow, y); }
        return new EtchedForm(w, h, spans, edges, minRow, maxRow);
    }

    private EtchedForm(int w, int h, int[][] spans, float[] edges, int minRow, int maxRow) {
        this.w = w; this.h = h; this.spans = spans; this.edges = edges; this.minRow = minRow; this.maxRow = maxRow;
    }

    /** Fills every inside span with one colour. */
    public void mass(Ink g, int ox, int oy, int argb) {
        for (int y = 0; y < h; y++) {
            int[] sp = spans[y];
            if (sp == null) continue;
            for (int k = 0; k < sp.length; k += 2) g.fill(ox + sp[k], oy + y, ox + sp[k + 1], oy + y + 1, argb);
        }
    }

    /** Same fill as {@link #mass}, meant for a translucent colour. */
    public void wash(Ink g, int ox, int oy, int argbTranslucent) { mass(g, ox, oy, argbTranslucent); }

    /** Inks every edge as a square pen of size {@code thick} stepped along the segment. */
    public void outline(Ink g, int ox, int oy, int argb, float thick) {
        // The pen is centred by half = t/2; thick 2.6 gives a 3px square covering offsets -1..+1.
        int t = Math.max(1, Math.round(thick));
        int half = t / 2;
        for (int e = 0; e < edges.length; e += 6) {
            float ax = edges[e], ay = edges[e + 1], bx = edges[e + 2], by = edges[e + 3];
            // Steps follow the longer axis, so samples are at most 1px apart; i <= steps inks both
            // endpoints.
            int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(bx - ax), Math.abs(by - ay))));
            for (int i = 0; i <= steps; i++) {
                float tt = (float) i / steps;
                int px = ox + Math.round(ax + (bx - ax) * tt) - half;
                int py = oy + Math.round(ay + (by - ay) * tt) - half;
                g.fill(px, py, px + t, py + t, argb);
            }
        }
    }

    /** Rim light: scratches only the edges facing {@code lightDeg}, with random dropouts;
     * edges facing the light more directly get a heavier stroke. */
    public void rim(Ink g, int ox, int oy, float lightDeg, int argb, long sd) {
        float lx = (float) Math.cos(Math.toRadians(lightDeg)), ly = (float) Math.sin(Math.toRadians(lightDeg));
        for (int e = 0; e < edges.length; e += 6) {
            // Dot product of the outward normal and the light direction. 0.25 admits edges within
            // about 75 degrees of the light.
            float facing = edges[e + 4] * lx + edges[e + 5] * ly;
            if (facing < 0.25f) continue;
            // The seed comes from the edge offset, so the same edges drop out every frame for a
            // given sd.
            long es = Etch.mix(sd + e * 31L);
            if (Etch.rndF(es, 0) < 0.30f) continue; // flecking/dropouts
            Etch.scratch(g, ox + edges[e], oy + edges[e + 1], ox + edges[e + 2], oy + edges[e + 3], argb,
                    facing > 0.72f ? 1.7f : 1.0f, es);
        }
    }

    /** Broken dash hatching on every third row, from {@code fromBottomFrac} of the content
     * height down to the bottom. Normalized by the content bounds. */
    public void hatchShade(Ink g, int ox, int oy, float fromBottomFrac, int argb, long sd) {
        // Measured from the top content row. 0 hatches the whole form, 1 only the bottom row;
        // minRow 2, maxRow 42, frac 0.6 gives row 26.
        int startRow = minRow + Math.round((maxRow - minRow) * Math.max(0f, Math.min(1f, fromBottomFrac)));
        for (int y = startRow; y < h; y += 3) {
            int[] sp = spans[y];
            if (sp == null) continue;
            for (int k = 0; k < sp.length; k += 2) {
                int x = sp[k];
                while (x < sp[k + 1]) {
                    // Dash seed is keyed to row and column, so the broken pattern stays fixed
                    // between frames.
                    long ds = Etch.mix(sd + y * 131L + x * 7L);
                    int dash = 2 + (int) (Etch.rndF(ds, 0) * 5);
                    int gap  = 2 + (int) (Etch.rndF(ds, 1) * 4);
                    int ex = Math.min(sp[k + 1], x + dash);
                    // A dash is inked only when the third draw exceeds 0.25. Skipped dashes still
                    // advance x.
                    if (Etch.rndF(ds, 2) > 0.25f)
                        g.fill(ox + x, oy + y, ox + ex, oy + y + 1, argb);
                    x = ex + gap;
                }
            }
        }
    }

    /** Liquid fill: the surface stands at {@code fillFrac} of the content height and
     * waves with amplitude {@code wobble + sloshAmp}, phased by {@code waveMs}. Below the
     * surface is {@code body}; the surface pixel itself is {@code lip}; above stays empty. */
    public void liquid(Ink g, int ox, int oy, float fillFrac, int body, int lip, float wobble, float sloshAmp, long waveMs) {
        float frac = Math.max(0f, Math.min(1f, fillFrac));
        // Near-empty fills draw nothing, so no lone lip pixels show at the bottom.
        if (frac <= 0.003f) return;
        // fillFrac 1 puts the surface on minRow; with rows 0..40, fillFrac 0.5 puts it on row 20.
        int surf = minRow + Math.round((maxRow - minRow) * (1f - frac));
        long t = waveMs;
        float surfMax = wobble + sloshAmp;
        // One row beyond the largest wave offset: surfMax 2.3 gives reach 4. Rows past surf +
        // reach are always below the wave.
        int reach = Math.max(1, (int) Math.ceil(surfMax)) + 1;
        // Only rows the surface band can touch are evaluated per column; rows below it
        // are filled as whole spans.
        for (int y = Math.max(0, surf - reach); y < h; y++) {
            int[] sp = spans[y];
            if (sp == null) continue;
            for (int k = 0; k < sp.length; k += 2) {
                if (y > surf + reach) { g.fill(ox + sp[k], oy + y, ox + sp[k + 1], oy + y + 1, body); continue; }
                for (int x = sp[k]; x < sp[k + 1]; x++) {
                    // t*0.004 repeats about every 1571 ms. x*0.55 gives a wavelength of about 11.4
                    // px.
                    float s = (float) Math.sin(t * 0.004 + x * 0.55) * surfMax;
                    int ls = surf + Math.round(s);
                    if (y == ls) g.fill(ox + x, oy + y, ox + x + 1, oy + y + 1, lip);
                    else if (y > ls) g.fill(ox + x, oy + y, ox + x + 1, oy + y + 1, body);
                }
            }
        }
    }

    /** Tonal bands: fills the row range between {@code stops[b]} and {@code stops[b + 1]}
     * (fractions of the content height) with {@code palette[b]}. */
    public void shadeBands(Ink g, int ox, int oy, int[] palette, float[] stops) {
        int range = Math.max(1, maxRow - minRow);
        for (int b = 0; b < palette.length; b++) {
            int y0 = minRow + Math.round(range * Math.max(0f, Math.min(1f, stops[b])));
            // stops needs palette.length + 1 entries. Adjacent bands share a boundary row, and the
            // later band paints over it.
            int y1 = minRow + Math.round(range * Math.max(0f, Math.min(1f, stops[b + 1])));
            for (int y = y0; y <= Math.min(maxRow, y1); y++) {
                int[] sp = spans[y];
                if (sp == null) continue;
                for (int k = 0; k < sp.length; k += 2) g.fill(ox + sp[k], oy + y, ox + sp[k + 1], oy + y + 1, palette[b]);
            }
        }
    }

    /** Solid rim light: outlines only the edges facing {@code lightDeg}. */
    public void rimLit(Ink g, int ox, int oy, float lightDeg, int argb, float thick) {
        float lx = (float) Math.cos(Math.toRadians(lightDeg)), ly = (float) Math.sin(Math.toRadians(lightDeg));
        int t = Math.max(1, Math.round(thick));
        int half = t / 2;
        for (int e = 0; e < edges.length; e += 6) {
            float facing = edges[e + 4] * lx + edges[e + 5] * ly;
            // This threshold is stricter than rim's 0.25, so solid light covers fewer edges.
            if (facing < 0.3f) continue;
            float ax = edges[e], ay = edges[e + 1], bx = edges[e + 2], by = edges[e + 3];
            int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(bx - ax), Math.abs(by - ay))));
            for (int i = 0; i <= steps; i++) {
                float tt = (float) i / steps;
                int px = ox + Math.round(ax + (bx - ax) * tt) - half;
                int py = oy + Math.round(ay + (by - ay) * tt) - half;
                g.fill(px, py, px + t, py + t, argb);
            }
        }
    }

    /** Scatters {@code count} seeded dots (mostly 1px, sometimes 2px) inside the form,
     * between {@code fromFrac} and {@code toFrac} of the content height. */
    public void stippleInside(Ink g, int ox, int oy, float fromFrac, float toFrac, int count, int argb, long sd) {
        int y0 = minRow + Math.round((maxRow - minRow) * Math.max(0f, Math.min(1f, fromFrac)));
        int y1 = minRow + Math.round((maxRow - minRow) * Math.max(0f, Math.min(1f, toFrac)));
        if (y1 <= y0) return;
        for (int i = 0; i < count; i++) {
            // The index times a fixed 64-bit constant wraps in long arithmetic. That spreads
            // neighbouring seeds before mixing.
            long s = Etch.mix(sd + i * -7046029254386353131L);
            // The unsigned shift keeps the value non-negative, so y falls in y0..y1-1.
            int y = y0 + (int) ((s >>> 8) % (y1 - y0));
            int[] sp = spans[y];
            if (sp == null) continue;
            // The span is picked by index, not width, so narrow spans get as many dots as wide
            // ones.
            int k = (int) ((s >>> 24) % (sp.length / 2)) * 2;
            int spanW = Math.max(1, sp[k + 1] - sp[k]);
            int x = sp[k] + (int) ((s >>> 34) % spanW);
            // Three bits all zero makes 1 dot in 8 a 2px dot, which can reach 1px past the span.
            int sz = ((s >>> 50) & 7L) == 0L ? 2 : 1;
            g.fill(ox + x, oy + y, ox + x + sz, oy + y + sz, argb);
        }
    }

    /** Inside spans of row {@code y}, or null when the row is empty or out of range. */
    public int[] spansAt(int y) { return (y >= 0 && y < h) ? spans[y] : null; }

    /**
     * Coordinates are form-local; x uses the same half-open span ends as the fills.
     */
    public boolean hit(int x, int y) {
        if (y < 0 || y >= h) return false;
        int[] sp = spans[y];
        if (sp == null) return false;
        for (int k = 0; k < sp.length; k += 2) if (x >= sp[k] && x < sp[k + 1]) return true;
        return false;
    }
}
