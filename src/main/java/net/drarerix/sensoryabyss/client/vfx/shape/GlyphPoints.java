package net.drarerix.sensoryabyss.client.vfx.shape;

import java.util.Random;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Deterministic 2D point sets large enough to form legible magic glyphs. Every generator is pure and fully
 * determined by its {@code seed} - same seed, same glyph, every client.
 *
 * <p>Coordinates are emitted in units of {@code ±radius} (convention {@code px,pz}). The composition
 * (ring + strokes + spokes + scatter): the dense outer ring is what makes the glyph read as a complete
 * shape instead of a dot cloud.
 */
@OnlyIn(Dist.CLIENT)
public final class GlyphPoints {

     private GlyphPoints() {}

     /**
      * Build a seeded glyph as a flat {@code float[]} of {@code {px, pz} * count}.
      *
      * @param seed   glyph identity
      * @param radius glyph footprint in units
      * @param count  number of points
      */
     public static float[] generate(final long seed, final float radius, final int count) {
          // A fixed seed gives the same java.util.Random sequence on every JVM. Every draw below
          // must keep its order, or existing seeds change shape.
          final Random r = new Random(seed);
          // Interleaved pairs: point n is at out[2n] (x) and out[2n+1] (z).
          final float[] out = new float[count * 2];
          int i = 0;

          // 1. Outer ring - drawn as 3..5 broken arcs so the trail has gaps and corners.
          final int ringPts = (int) (count * 0.40f);
          // The ring takes 40% of count. For count 100 with 3 arcs, perArc is 13, so 39 of 40
          // slots fill; later sections start from the real i and absorb the shortfall.
          final int arcs = 3 + r.nextInt(3);
          final int perArc = Math.max(1, ringPts / arcs);
          for (int a = 0; a < arcs && i < ringPts; a++) {
               final double start = r.nextDouble() * Math.PI * 2.0;
               final double span = 0.5 + r.nextDouble() * 0.9; // arc width (rad)
               for (int k = 0; k < perArc && i < ringPts; k++, i++) {
                    // k / perArc stays below 1, so each arc covers its span without its closing
                    // endpoint.
                    final double ang = start + span * k / perArc;
                    // The radius band of 0.86 to 0.98 of radius gives the ring a visible
                    // thickness.
                    final double rad = radius * (0.86 + r.nextDouble() * 0.12);
                    out[i * 2]     = (float) (Math.cos(ang) * rad) + jit(r, radius);
                    out[i * 2 + 1] = (float) (Math.sin(ang) * rad) + jit(r, radius);
               }
          }

          // 2. Inner polygon - straight strokes between seeded vertices.
          final int polyEnd = i + (int) (count * 0.25f);
          // 5 to 7 vertices, each at its even angle ±0.35 rad and 0.30 to 0.58 of radius.
          final int verts = 5 + r.nextInt(3);
          final double[] vx = new double[verts];
          final double[] vy = new double[verts];
          for (int v = 0; v < verts; v++) {
               final double ang = Math.PI * 2.0 * v / verts + (r.nextDouble() - 0.5) * 0.7;
               final double rad = radius * (0.30 + r.nextDouble() * 0.28);
               vx[v] = Math.cos(ang) * rad;
               vy[v] = Math.sin(ang) * rad;
          }
          // For 25 points and 6 vertices: 4 per edge, 24 drawn. The values t = 0.125, 0.375,
          // 0.625, 0.875 centre the samples along each edge.
          final int edgeSamples = Math.max(1, (polyEnd - i) / verts);
          for (int v = 0; v < verts && i < polyEnd; v++) {
               // Wrapping to vertex 0 closes the polygon.
               final int w = (v + 1) % verts;
               for (int k = 0; k < edgeSamples && i < polyEnd; k++, i++) {
                    final double t = (k + 0.5) / edgeSamples;
                    out[i * 2]     = (float) (vx[v] + (vx[w] - vx[v]) * t) + jit(r, radius);
                    out[i * 2 + 1] = (float) (vy[v] + (vy[w] - vy[v]) * t) + jit(r, radius);
               }
          }

          // 3. Spokes - long seeded slashes outward from near the centre.
          final int slashEnd = i + (int) (count * 0.20f);
          final int spokes = 3 + r.nextInt(2);
          final int perSpoke = Math.max(1, (slashEnd - i) / spokes);
          for (int s = 0; s < spokes && i < slashEnd; s++) {
               final double ang = r.nextDouble() * Math.PI * 2.0;
               final double c = Math.cos(ang), sn = Math.sin(ang);
               for (int k = 0; k < perSpoke && i < slashEnd; k++, i++) {
                    // Spoke radii run from about 0.18 to 0.92 of radius; k + 0.5 keeps the samples
                    // off both exact ends.
                    final double rad = radius * (0.18 + 0.74 * (k + 0.5) / perSpoke);
                    out[i * 2]     = (float) (c * rad) + jit(r, radius);
                    out[i * 2 + 1] = (float) (sn * rad) + jit(r, radius);
               }
          }

          // 4. Scatter - small clusters of points filling the remaining count.
          while (i < count) {
               final double ang = r.nextDouble() * Math.PI * 2.0;
               final double rad = radius * (0.45 + r.nextDouble() * 0.55);
               final double cx = Math.cos(ang) * rad, cy = Math.sin(ang) * rad;
               // Clusters hold 2 or 3 points, clipped to what remains so i never passes count.
               final int cluster = Math.min(count - i, 2 + r.nextInt(2));
               final double tickAng = r.nextDouble() * Math.PI * 2.0;
               for (int k = 0; k < cluster; k++, i++) {
                    final double d = radius * 0.05 * k; // tiny tick marks fanning from the anchor
                    out[i * 2]     = (float) (cx + Math.cos(tickAng) * d) + jit(r, radius);
                    out[i * 2 + 1] = (float) (cy + Math.sin(tickAng) * d) + jit(r, radius);
               }
          }
          return out;
     }

     /** Sub-radius noise so strokes are not laser-straight - reads as hand-drawn linework. */
     private static float jit(final Random r, final float radius) {
          // ±2.5% of radius per axis.
          return (float) ((r.nextDouble() - 0.5) * radius * 0.05);
     }
}
