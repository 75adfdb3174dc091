/*
 * Movement affectors in two groups. Orbit, Rotate, MoveWithTarget and AnchorToView compute
 * coordinates and pass them to m_107264_. The rest change velocity through addVel or setVel. The
 * affectors measure from p's own origin, from ctx.origin() or ctx.targetPos(), or from
 * ctx.target(). MoveWithTarget also shifts p's origin, so the origin-relative Orbit and Rotate
 * follow a moving target when combined with it.
 */
package net.drarerix.sensoryabyss.client.vfx.affector;

import net.drarerix.sensoryabyss.client.vfx.AffectorContext;
import net.drarerix.sensoryabyss.client.vfx.MutableParticleState;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.VfxMath;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Movement idioms: orbit/rotate, attract, sway, anchor, attach, motion modifiers. */
@OnlyIn(Dist.CLIENT)
public final class MovementAffectors {
    private MovementAffectors() {}

    /** Orbits the particle around its birth point in the plane of {@code axis}; radius eases over life. */
    public static final class Orbit implements ParticleAffector {
        private final Vec3 right, up;
        private final float radius, angularSpeed;
        private final Easing radiusOverLife;
        public Orbit(Vec3 axis, float radius, float angularSpeed, Easing radiusOverLife) {
            // The orbit plane's two axes come from the axis once, at construction.
            Vec3[] b = VfxMath.basis(axis);
            this.right = b[0]; this.up = b[1];
            this.radius = radius; this.angularSpeed = angularSpeed; this.radiusOverLife = radiusOverLife;
        }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // The angle is absolute (seed phase plus age times speed) rather than accumulated, so
            // each tick recomputes the full position from scratch.
            float ang = p.seed() * 6.2831855f + p.age() * angularSpeed;
            // The radius is scaled by the eased age. For example, radius 2 with an easing output
            // of 0.5 gives rad 1.
            float rad = radius * radiusOverLife.applyClamped(t);
            float c = Mth.m_14089_(ang) * rad, s = Mth.m_14031_(ang) * rad;
            p.m_107264_(
                p.originX() + c * right.f_82479_ + s * up.f_82479_,
                p.originY() + c * right.f_82480_ + s * up.f_82480_,
                p.originZ() + c * right.f_82481_ + s * up.f_82481_);
        }
    }

    /** Rigid per-tick rotation about the vertical axis through the birth point (vs Orbit's advancing phase). */
    public static final class Rotate implements ParticleAffector {
        private final float angularSpeed;
        public Rotate(float angularSpeed) { this.angularSpeed = angularSpeed; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Unlike Orbit, this rotates the current offset from origin by a fixed step each tick,
            // so displacement from other affectors is kept and turned along with it. Height is
            // never changed.
            double dx = p.x() - p.originX(), dz = p.z() - p.originZ();
            float c = Mth.m_14089_(angularSpeed), s = Mth.m_14031_(angularSpeed);
            double nx = dx * c - dz * s, nz = dx * s + dz * c;
            p.m_107264_(p.originX() + nx, p.y(), p.originZ() + nz);
        }
    }

    /** Velocity steering inward and around the context origin, with a constant rise (maelstrom, siphon). */
    public static final class Vortex implements ParticleAffector {
        private final double inward, tangential, rise;
        public Vortex(double inward, double tangential, double rise) {
            this.inward = inward; this.tangential = tangential; this.rise = rise;
        }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            double dx = p.x() - ctx.origin().f_82479_, dz = p.z() - ctx.origin().f_82481_;
            double r = Math.sqrt(dx * dx + dz * dz);
            // The floor prevents division by zero for a particle exactly on the vertical axis
            // through the origin.
            if (r < 1e-4) r = 1e-4;
            double rx = dx / r, rz = dz / r;
            // The tangent is the radial direction turned a quarter turn in the xz plane, so the
            // sign of tangential sets the spin direction.
            double tx = -rz, tz = rx;
            // The push is added every tick and accumulates unless something else drains velocity.
            // For example, a particle at dx 2, dz 0 gets (-inward, rise, tangential).
            p.addVel(-rx * inward + tx * tangential, rise, -rz * inward + tz * tangential);
        }
    }

    /** Velocity-steering accel toward a world position, ramped and speed-clamped (implosion, summon). */
    public static final class GravityToTarget implements ParticleAffector {
        private final double strength, maxSpeed;
        private final Easing ramp;
        public GravityToTarget(double strength, double maxSpeed, Easing ramp) {
            this.strength = strength; this.maxSpeed = maxSpeed; this.ramp = ramp;
        }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            Vec3 tp = ctx.targetPos();
            double dx = tp.f_82479_ - p.x(), dy = tp.f_82480_ - p.y(), dz = tp.f_82481_ - p.z();
            double d2 = dx * dx + dy * dy + dz * dz;
            // Within 0.001 of the target nothing is added, which avoids dividing by a near-zero
            // distance.
            if (d2 < 1e-6) return;
            double inv = 1.0 / Math.sqrt(d2);
            double a = strength * ramp.applyClamped(t);
            p.addVel(dx * inv * a, dy * inv * a, dz * inv * a);
            double sx = p.vx(), sy = p.vy(), sz = p.vz();
            double sp2 = sx * sx + sy * sy + sz * sz;
            // Rescales velocity to maxSpeed while keeping its direction. For example, maxSpeed 0.5
            // and velocity (0.6, 0, 0.8) at speed 1 give k 0.5, so the result is (0.3, 0, 0.4).
            if (sp2 > maxSpeed * maxSpeed) { double k = maxSpeed / Math.sqrt(sp2); p.setVel(sx * k, sy * k, sz * k); }
        }
    }

    /** Sustained per-seed sine wander along an axis (disturbed souls). */
    public static final class SineWander implements ParticleAffector {
        private final Vec3 axis;
        private final float amplitude, frequency;
        public SineWander(Vec3 axis, float amplitude, float frequency) {
            this.axis = axis.m_82541_(); this.amplitude = amplitude; this.frequency = frequency; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // The seed offsets the time before frequency is applied, so particles wander out of
            // step. The value is added as velocity each tick.
            float s = Mth.m_14031_((p.age() + p.seed() * 100f) * frequency) * amplitude;
            p.addVel(axis.f_82479_ * s, axis.f_82480_ * s, axis.f_82481_ * s);
        }
    }

    /** Deterministic drift from a sinusoidal field (smoke/flame sway). */
    public static final class Turbulence implements ParticleAffector {
        private final double strength, scale, speed;
        public Turbulence(double strength, double scale, double speed) {
            this.strength = strength; this.scale = scale; this.speed = speed; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            double x = p.x() * scale, y = p.y() * scale, z = p.z() * scale;
            double tt = (p.age() + p.seed() * 50f) * speed;
            // Each component is a Math.sin minus a Math.cos, so the push per axis lies between -2
            // and 2 times strength. The same position, age and seed always give the same push.
            double vx = Math.sin(y * 1.3 + tt) - Math.cos(z * 1.1 - tt * 0.9);
            double vy = Math.sin(z * 1.3 + tt * 1.1) - Math.cos(x * 1.1 - tt * 0.8);
            double vz = Math.sin(x * 1.3 + tt * 0.9) - Math.cos(y * 1.1 - tt * 1.2);
            p.addVel(vx * strength, vy * strength, vz * strength);
        }
    }

    /** Seed-staggered stop: velocity is zeroed once progress passes a per-particle threshold. */
    public static final class SeedFreeze implements ParticleAffector {
        private final float minT, maxT;
        public SeedFreeze(float minT, float maxT) { this.minT = minT; this.maxT = maxT; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // The stop point lies between minT and maxT according to the seed. Velocity is zeroed
            // every tick after that, but affectors running later in the same tick can still add
            // some back.
            float thr = minT + p.seed() * (maxT - minT);
            if (t >= thr) p.setVel(0, 0, 0);
        }
    }

    /** One-tick world displacement: follows the target entity's movement since its last tick. */
    public static final class MoveWithTarget implements ParticleAffector {
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            Entity e = ctx.target();
            if (e == null || !e.m_6084_()) return;                     // dead -> frozen in place
            // The delta is the entity's current position minus its f_19854_/f_19855_/f_19856_
            // values. The particle is moved by that delta only.
            double dx = e.m_20185_() - e.f_19854_, dy = e.m_20186_() - e.f_19855_, dz = e.m_20189_() - e.f_19856_;
            if (dx == 0 && dy == 0 && dz == 0) return;                 // stationary -> no-op
            p.m_107264_(p.x() + dx, p.y() + dy, p.z() + dz);
            // Shifting the origin too keeps origin-relative affectors centred on the moved cloud.
            p.shiftOrigin(dx, dy, dz);
        }
    }

    /** Keeps the particle at a fixed forward/up/side offset from the target's eye position and yaw. */
    public static final class AnchorToView implements ParticleAffector {
        private final double forward, up, side;
        public AnchorToView(double forward, double up, double side) {
            this.forward = forward; this.up = up; this.side = side; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            Entity e = ctx.target();
            if (e == null || !e.m_6084_()) return;
            // Converts m_146908_ by 0.017453292 before building the horizontal forward vector.
            float yaw = e.m_146908_() * 0.017453292f;
            double fx = -Mth.m_14031_(yaw), fz = Mth.m_14089_(yaw);
            // The side axis is forward turned a quarter turn in the xz plane. The position is
            // overwritten each tick, so vertical placement comes only from m_20188_ plus up.
            double rx = fz, rz = -fx;
            p.m_107264_(e.m_20185_() + fx * forward + rx * side,
                        e.m_20188_() + up,
                        e.m_20189_() + fz * forward + rz * side);
        }
    }

    /** Exponential velocity decay. */
    public static final class Drag implements ParticleAffector {
        private final double keep;
        /**
         * The coefficient is the fraction lost per tick. For example, coef 0.1 keeps 0.9 each
         * tick, leaving about 0.35 of the speed after 10 ticks.
         */
        public Drag(double coef) { this.keep = 1.0 - coef; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            p.setVel(p.vx() * keep, p.vy() * keep, p.vz() * keep);
        }
    }

    /** Eased push along a fixed direction over life. */
    public static final class DirectionalImpulse implements ParticleAffector {
        private final Vec3 dir;
        private final double speed;
        private final Easing overLife;
        public DirectionalImpulse(Vec3 dir, double speed, Easing overLife) {
            this.dir = dir.m_82541_(); this.speed = speed; this.overLife = overLife; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Added every tick, so the eased amount sets the per-tick acceleration, not the final
            // speed.
            double a = speed * overLife.applyClamped(t);
            p.addVel(dir.f_82479_ * a, dir.f_82480_ * a, dir.f_82481_ * a);
        }
    }

    /** Zigzag: a pseudo-random kick direction that changes every {@code step} ticks. */
    public static final class ZigZag implements ParticleAffector {
        private final double strength;
        private final int step;
        public ZigZag(double strength, int step) { this.strength = strength; this.step = Math.max(1, step); }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Integer division holds one kick direction per segment. For example, step 5 groups
            // ages 0-4 as segment 0.
            int seg = p.age() / step;
            float h = (float) (Math.sin((seg + 1) * 127.1 + p.seed() * 311.7) * 43758.5453);
            // Keeps only the fractional part, so h lies in [0, 1) and picks both the heading and
            // the vertical kick. The vertical kick ranges from -0.25 to 0.25 times strength.
            h -= (float) Math.floor(h);
            double ang = h * 6.2831853;
            p.addVel(Math.cos(ang) * strength, (h - 0.5) * strength * 0.5, Math.sin(ang) * strength);
        }
    }

    /** Boomerang: push along dir until {@code turnAt}, then reverse-and-accelerate. */
    public static final class Boomerang implements ParticleAffector {
        private final Vec3 dir;
        private final double speed;
        private final float turnAt;
        public Boomerang(Vec3 dir, double speed, float turnAt) {
            this.dir = dir.m_82541_(); this.speed = speed; this.turnAt = turnAt; }
        @Override public void affect(MutableParticleState p, float t, AffectorContext ctx) {
            // Both phases add velocity every tick. Forward speed builds until turnAt, then a 1.2x
            // larger opposite push first cancels it and then drives the particle back.
            double s = t < turnAt ? speed : -speed * 1.2;
            p.addVel(dir.f_82479_ * s, dir.f_82480_ * s, dir.f_82481_ * s);
        }
    }
}
