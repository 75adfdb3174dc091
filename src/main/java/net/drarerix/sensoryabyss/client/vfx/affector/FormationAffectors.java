/*
 * Snaps particles into a glyph shape. The glyph's 2D points are generated once per affector from a
 * fixed seed and radius. Each tick inside the [t0, t1] window, a frame is built facing ctx.look(),
 * and the particle's seed picks one point. That point is placed in world space around
 * ctx.origin(), and the particle is pulled toward it with a spring, then damped.
 */
package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.drarerix.sensoryabyss.client.vfx.shape.GlyphPoints;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Formation ("gather into a shape") idioms: glyph snap. */
@OnlyIn(Dist.CLIENT)
public final class FormationAffectors {
    private FormationAffectors() {}

    /**
     * Each particle spring-snaps to a deterministic point on a glyph/sigil disc in the plane facing
     * {@link AffectorContext#look()}, centred on {@link AffectorContext#origin()}.
     */
    public static final class GlyphSnap implements ParticleAffector {
        /**
         * Flat x,y pairs: point i lives at pts[2i] and pts[2i+1], so indexing relies on at least
         * 2*n floats.
         */
        private final float[] pts;
        private final int n;
        private final float t0, t1;
        private final double spring, damp;

        public GlyphSnap(long seed, float radius, int points, float t0, float t1, double spring, double damp) {
            this.pts = GlyphPoints.generate(seed, radius, points);
            this.n = points;
            this.t0 = t0; this.t1 = t1; this.spring = spring; this.damp = damp;
        }

        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            if (t < t0 || t > t1) return;
            // The pull ramps to full strength over the first quarter of the window. For example,
            // t0 0.2 and t1 0.6 give a 0.4 window with a 0.1 ramp, so t 0.25 yields w 0.5. The
            // 0.0001 floor avoids dividing by zero when t0 equals t1.
            float w = (t - t0) / Math.max(0.0001f, (t1 - t0) * 0.25f);
            if (w > 1f) w = 1f;

            Vec3 look = ctx.look();
            double fx = look.f_82479_, fy = look.f_82480_, fz = look.f_82481_;
            double fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
            // A zero-length look vector falls back to facing +z.
            if (fl < 1e-6) { fx = 0; fy = 0; fz = 1; } else { fx /= fl; fy /= fl; fz /= fl; }
            // Right is kept horizontal and perpendicular to the facing direction.
            double rx = -fz, ry = 0, rz = fx;
            double rl = Math.sqrt(rx * rx + rz * rz);
            // When facing straight up or down, right collapses to zero length, so (1, 0, 0) is
            // used instead.
            if (rl < 1e-4) { rx = 1; rz = 0; rl = 1; }
            rx /= rl; rz /= rl;
            // Up is the cross product right × forward, completing the frame.
            double ux = ry * fz - rz * fy, uy = rz * fx - rx * fz, uz = rx * fy - ry * fx;

            int idx = (int) (p.seed() * n);
            // Clamps the index for a seed of 1 or above.
            if (idx >= n) idx = n - 1;
            float gx = pts[idx * 2], gy = pts[idx * 2 + 1];

            Vec3 o = ctx.origin();
            double txw = o.f_82479_ + rx * gx + ux * gy;
            double tyw = o.f_82480_ + ry * gx + uy * gy;
            double tzw = o.f_82481_ + rz * gx + uz * gy;

            double a = spring * w;
            // The spring adds velocity proportional to the offset, and damping is applied
            // afterward so it also eats part of this tick's spring push. For example, damp 0.2 and
            // w 0.5 keep 90% of the velocity.
            p.addVel((txw - p.x()) * a, (tyw - p.y()) * a, (tzw - p.z()) * a);
            double keep = 1.0 - damp * w;
            p.setVel(p.vx() * keep, p.vy() * keep, p.vz() * keep);
        }
    }
}
