/*
 * Builds particle effects for blood-themed spells: each static method draws one shape into the
 * given server level, such as a trail, beam, ring, spiral or burst, by emitting particles at
 * computed positions. Eight particle types are fetched once into static fields and shared by every
 * method, and no other state is kept between calls. Methods that take a phase use it to rotate,
 * pulse or gate their shapes, so calling them again with a rising phase animates the effect.
 * bloodArmorTick, bloodExplosion and tetherChainTick draw through bloodRing, and bloodArmorShatter
 * and avatarEnd draw through groundPool. Many methods use Math.random, so identical arguments
 * still give different scatter.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class TasteVisualHelper {
    /**
     * The constructor is private because the class holds only static members and is never
     * instantiated.
     */
    private TasteVisualHelper() {}

    /**
     * These values are read from ModParticleTypes once, when the class initializes. Several
     * methods below call ModParticleTypes.BLOOD_DRIP.get() directly, which is the same entry
     * BLOOD_MOTE is taken from.
     */
    public static final ParticleOptions ARTERIAL_RED = ModParticleTypes.BLOOD_MIST.get();
    public static final ParticleOptions DEEP_CRIMSON = ModParticleTypes.DEEP_CRIMSON.get();
    public static final ParticleOptions MAROON = ModParticleTypes.DARK_EMBER.get();
    public static final ParticleOptions BRIGHT_ARTERIAL = ModParticleTypes.BRIGHT_ARTERIAL.get();
    public static final ParticleOptions DRAINED_PALE = ModParticleTypes.SOUL_WISP.get();
    public static final ParticleOptions BLOOD_MOTE = ModParticleTypes.BLOOD_DRIP.get();
    public static final ParticleOptions VEIN_THIN = ModParticleTypes.VEIN_THIN.get();
    public static final ParticleOptions BLACK_BLOOD = ModParticleTypes.BLACK_BLOOD.get();

    // ── Blood Bolt ──────────────────────────────────────────────────────

    public static void bloodBoltTrail(ServerLevel sl, Vec3 start, Vec3 end, int density) {
        // dir runs from start to end, and steps grows with its length times density, with a floor
        // of 6. The loop places steps+1 evenly spaced points, both ends included. Example: a
        // 5-block bolt at density 4 gives 20 steps and 21 points.
        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        int steps = Math.max(6, (int)(len * density));
        Vec3 norm = dir.m_82541_();
        // A helper axis nearly parallel to the bolt would make the cross products below nearly
        // zero. So when the unit direction's y is at least 0.99 in size (a bolt pointing almost
        // straight up or down), the x axis is used instead.
        Vec3 up = Math.abs(norm.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        // right and actualUp are unit vectors perpendicular to the bolt and to each other. They
        // span the plane in which the helix strands circle the core.
        Vec3 right = norm.m_82537_(up).m_82541_();
        Vec3 actualUp = right.m_82537_(norm).m_82541_();

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 pos = start.m_82549_(dir.m_82490_(t));

            // core
            sl.m_8767_(ARTERIAL_RED, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.005, 0.005, 0.005, 0);

            // double helix
            double angle = t * Math.PI * 6;
            double r = 0.12;
            // angle runs from 0 to 6π along the bolt, so each strand makes three full turns of
            // radius 0.12. h2 is half a turn behind h1, which keeps the two strands on opposite
            // sides of the core.
            Vec3 h1 = pos.m_82549_(right.m_82490_(Math.cos(angle) * r)).m_82549_(actualUp.m_82490_(Math.sin(angle) * r));
            Vec3 h2 = pos.m_82549_(right.m_82490_(Math.cos(angle + Math.PI) * r)).m_82549_(actualUp.m_82490_(Math.sin(angle + Math.PI) * r));
            sl.m_8767_(VEIN_THIN, h1.f_82479_, h1.f_82480_, h1.f_82481_, 1, 0, 0, 0, 0);
            sl.m_8767_(VEIN_THIN, h2.f_82479_, h2.f_82480_, h2.f_82481_, 1, 0, 0, 0, 0);

            // drip
            if (i % 3 == 0) {
                // Every third point drops a mote jittered up to 0.075 sideways and sitting 0.05
                // below the core. Every fourth point adds a drip puff, so points such as i=0 and
                // i=12 get both.
                sl.m_8767_(BLOOD_MOTE, pos.f_82479_ + (Math.random() - 0.5) * 0.15, pos.f_82480_ - 0.05,
                        pos.f_82481_ + (Math.random() - 0.5) * 0.15, 1, 0, -0.03, 0, 0);
            }
            if (i % 4 == 0) {
                sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        1, 0.05, 0.02, 0.05, 0.005);
            }
        }
    }

    public static void bloodImpact(ServerLevel sl, Vec3 center, Vec3 impactDir, double intensity) {
        // Only the direction of impactDir matters, because it is normalized here. Each jet's speed
        // therefore comes from the speed variable alone.
        Vec3 spray = impactDir.m_82541_();

        // directional spray; count 0 makes the offsets act as velocity
        int sprayCount = (int)(12 * intensity);
        // sprayCount truncates 12*intensity: intensity 1.5 gives 18 jets, and intensity below 1/12
        // gives none. The bursts below truncate the same way, at 8, 6 and 3 times intensity.
        for (int i = 0; i < sprayCount; i++) {
            double spread = 0.3 + Math.random() * 0.4;
            double speed = 0.06 + Math.random() * 0.08;
            // Each velocity is the spray direction at 0.06 to 0.14, plus a jitter scaled by spread
            // (0.3 to 0.7) and by that same speed. The vertical jitter uses random minus 0.3,
            // which ranges from -0.3 to 0.7, so the jets lean upward.
            Vec3 vel = spray.m_82490_(speed).m_82520_(
                    (Math.random() - 0.5) * spread * speed,
                    (Math.random() - 0.3) * spread * speed,
                    (Math.random() - 0.5) * spread * speed);
            sl.m_8767_(BRIGHT_ARTERIAL, center.f_82479_, center.f_82480_, center.f_82481_,
                    0, vel.f_82479_, vel.f_82480_, vel.f_82481_, 1);
        }

        // dense core burst
        sl.m_8767_(DEEP_CRIMSON, center.f_82479_, center.f_82480_, center.f_82481_, (int)(8 * intensity), 0.3, 0.3, 0.3, 0.06);
        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                (int)(6 * intensity), 0.25, 0.15, 0.25, 0.02);

        // lingering mist
        sl.m_8767_(ModParticleTypes.BLOOD_MIST.get(), center.f_82479_, center.f_82480_, center.f_82481_, (int)(3 * intensity), 0.2, 0.2, 0.2, 0.008);
    }

    // ── Siphon ──────────────────────────────────────────────────────────

    public static void siphonBeam(ServerLevel sl, Vec3 from, Vec3 to, int density) {
        // Sampling works as in bloodBoltTrail but with a floor of 8 steps, so even a very short
        // beam gets 9 points from `from` to `to`.
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        int steps = Math.max(8, (int)(len * density));
        Vec3 norm = dir.m_82541_();
        // This is the same near-vertical guard as in bloodBoltTrail. Only right is built here,
        // because the wobble below moves along that single axis.
        Vec3 up = Math.abs(norm.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = norm.m_82537_(up).m_82541_();

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 pos = from.m_82549_(dir.m_82490_(t));

            sl.m_8767_(VEIN_THIN, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.003, 0.003, 0.003, 0);

            if (i % 2 == 0) {
                // On even steps a red point is pushed along right by sin(3πt)·0.08. That wave is
                // zero at both ends of the beam and peaks in between; for example, t = 1/6 gives
                // the full +0.08.
                double wobble = Math.sin(t * Math.PI * 3) * 0.08;
                Vec3 offset = right.m_82490_(wobble);
                sl.m_8767_(ARTERIAL_RED, pos.f_82479_ + offset.f_82479_, pos.f_82480_ + offset.f_82480_, pos.f_82481_ + offset.f_82481_,
                        1, 0, 0, 0, 0);
            }

            // Every fifth step drops a mote 0.1 below the beam, with a small downward spread.
            if (i % 5 == 0) {
                sl.m_8767_(BLOOD_MOTE, pos.f_82479_, pos.f_82480_ - 0.1, pos.f_82481_,
                        1, 0.02, -0.02, 0.02, 0);
            }
        }

        // drain point pulses
        sl.m_8767_(DEEP_CRIMSON, from.f_82479_, from.f_82480_, from.f_82481_, 4, 0.15, 0.15, 0.15, 0.02);
        // The pulses sit at `from` only, marking the drain end of the beam; `to` gets nothing
        // extra.
        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), from.f_82479_, from.f_82480_, from.f_82481_, 3, 0.1, 0.1, 0.1, 0.01);
    }

    // ── Blood Armor ─────────────────────────────────────────────────────

    public static void bloodArmorEffect(ServerLevel sl, Vec3 center, double height, double phase) {
        // shield rings — 3 vertical spiral strands
        for (int strand = 0; strand < 3; strand++) {
            // Three helical strands are drawn 120° apart, with strandOff at 0, 2π/3 and 4π/3,
            // around a vertical axis through center. phase is added to every angle, so raising it
            // between calls spins the whole shell.
            double strandOff = Math.PI * 2 * strand / 3;
            int pts = 18;
            for (int j = 0; j < pts; j++) {
                double t = (double) j / pts;
                // j stops at 17, so t peaks at 17/18 and y runs from 0.2 below center to just
                // under height+0.2 above it. The radius swells from 0.45 at the ends to 0.60 at
                // mid-height, and each strand winds two full turns (4π).
                double y = center.f_82480_ - 0.2 + t * (height + 0.4);
                double r = 0.45 + Math.sin(t * Math.PI) * 0.15;
                double a = strandOff + t * Math.PI * 4 + phase;
                sl.m_8767_(DEEP_CRIMSON,
                        center.f_82479_ + Math.cos(a) * r, y, center.f_82481_ + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
            }
        }

        // slow dripping along the body
        for (int i = 0; i < 3; i++) {
            // Three drips fall from random angles on a cylinder of radius 0.4, at random heights
            // up to `height`.
            double a = Math.random() * Math.PI * 2;
            double r = 0.4;
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(),
                    center.f_82479_ + Math.cos(a) * r, center.f_82480_ + Math.random() * height, center.f_82481_ + Math.sin(a) * r,
                    1, 0, -0.04, 0, 0);
        }
    }

    /**
     * Points are spaced evenly on a horizontal circle at center's height. Their count is
     * radius*density truncated: 0.55 and 12 give 6.6, so 6 points. Any product below 1 draws
     * nothing.
     */
    public static void bloodRing(ServerLevel sl, Vec3 center, double radius, int density) {
        int pts = (int)(radius * density);
        for (int i = 0; i < pts; i++) {
            double a = Math.PI * 2 * i / pts;
            double x = center.f_82479_ + Math.cos(a) * radius;
            double z = center.f_82481_ + Math.sin(a) * radius;
            sl.m_8767_(DEEP_CRIMSON, x, center.f_82480_, z, 1, 0, 0, 0, 0);
        }
    }

    // ── Shared visual helpers ───────────────────────────────────────────

    public static void castWindup(ServerLevel sl, Vec3 handPos) {
        // Eight particles start at random points 0.8 to 1.6 blocks out horizontally and up to 0.5
        // above or below the hand. Each velocity is the unit vector from that point toward
        // handPos, scaled to 0.1, so all of them converge on the hand.
        for (int i = 0; i < 8; i++) {
            double a = Math.random() * Math.PI * 2;
            double d = 0.8 + Math.random() * 0.8;
            double x = handPos.f_82479_ + Math.cos(a) * d;
            double y = handPos.f_82480_ + (Math.random() - 0.5) * 1.0;
            double z = handPos.f_82481_ + Math.sin(a) * d;
            Vec3 vel = handPos.m_82492_(x, y, z).m_82541_().m_82490_(0.1);
            sl.m_8767_(VEIN_THIN, x, y, z, 0, vel.f_82479_, vel.f_82480_, vel.f_82481_, 1);
        }
        // A tight cluster of 3 particles marks the hand itself.
        sl.m_8767_(DEEP_CRIMSON, handPos.f_82479_, handPos.f_82480_, handPos.f_82481_, 3, 0.06, 0.06, 0.06, 0);
    }

    /**
     * The count is radius*20 truncated, so radius 1.2 gives 24 points. Distance is uniform in [0,
     * radius), which makes particles denser near the center than at the rim.
     */
    public static void groundPool(ServerLevel sl, Vec3 center, double radius) {
        int pts = (int)(radius * 20);
        for (int i = 0; i < pts; i++) {
            double a = Math.random() * Math.PI * 2;
            double d = Math.random() * radius;
            sl.m_8767_(MAROON, center.f_82479_ + Math.cos(a) * d, center.f_82480_, center.f_82481_ + Math.sin(a) * d,
                    1, 0.01, 0.0, 0.01, 0);
        }
    }

    /**
     * Five thin particles sit on a shell 0.3 to 0.4 from the entity's vertical axis, at random
     * heights up to entityHeight. Two drips are added just above the feet.
     */
    public static void bleedAura(ServerLevel sl, Vec3 entityPos, double entityHeight) {
        for (int i = 0; i < 5; i++) {
            double y = entityPos.f_82480_ + Math.random() * entityHeight;
            double a = Math.random() * Math.PI * 2;
            double r = 0.3 + Math.random() * 0.1;
            sl.m_8767_(VEIN_THIN,
                    entityPos.f_82479_ + Math.cos(a) * r, y, entityPos.f_82481_ + Math.sin(a) * r,
                    1, 0, -0.04, 0, 0);
        }
        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), entityPos.f_82479_, entityPos.f_82480_ + 0.1, entityPos.f_82481_,
                2, 0.2, 0.02, 0.2, 0.003);
    }

    // ── Fear ────────────────────────────────────────────────────────────

    public static void fearTendrils(ServerLevel sl, Vec3 from, Vec3 to, int tendrils) {
        // Each tendril gets its own random offsets: up to ±0.75 on x and up to ±0.4 on y. It then
        // bends from `from` toward `to`.
        Vec3 dir = to.m_82546_(from);

        for (int t = 0; t < tendrils; t++) {
            double lateralOff = (Math.random() - 0.5) * 1.5;
            double vertOff = (Math.random() - 0.5) * 0.8;
            int pts = 12;

            for (int j = 0; j < pts; j++) {
                double f = (double) j / pts;
                // Adding t*1.7 gives each tendril its own wobble phase, so the tendrils do not
                // move in step. Multiplying by 1 - f shrinks the amplitude from 0.3 to nothing
                // near the target.
                double wobble = Math.sin(f * Math.PI * 3 + t * 1.7) * 0.3 * (1 - f);
                // The offsets are added along world x, y and z rather than relative to dir. All of
                // them scale with 1 - f, so each tendril converges on the line toward `to`.
                Vec3 pos = from.m_82549_(dir.m_82490_(f))
                        .m_82520_(wobble + lateralOff * (1 - f), vertOff * (1 - f), wobble);

                // With 12 points, f runs from 0 to 11/12, so the last point stops one twelfth
                // short of `to`. Points j=0..7 (f up to 0.583) are MAROON, and j=8..11 are
                // BLACK_BLOOD.
                ParticleOptions type = f < 0.6 ? MAROON : BLACK_BLOOD;
                sl.m_8767_(type, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.01, 0.01, 0.01, 0);
            }
        }
    }

    /**
     * Every shape lies in the x–y plane at center's z, so the eye faces along z. The outline is a
     * 24-point ellipse 2·size wide and size tall. The iris is a 12-point ellipse 0.6·size by
     * 0.3·size, one bright particle marks the pupil, and three drips fall from 0.3·size below the
     * center.
     */
    public static void scryingEye(ServerLevel sl, Vec3 center, double size) {
        // eye outline — horizontal ellipse
        int pts = 24;
        for (int i = 0; i < pts; i++) {
            double a = Math.PI * 2 * i / pts;
            double x = center.f_82479_ + Math.cos(a) * size;
            double y = center.f_82480_ + Math.sin(a) * size * 0.5;
            sl.m_8767_(ARTERIAL_RED, x, y, center.f_82481_, 1, 0, 0, 0, 0);
        }
        // iris — tiny ring
        for (int i = 0; i < 12; i++) {
            double a = Math.PI * 2 * i / 12;
            double x = center.f_82479_ + Math.cos(a) * size * 0.3;
            double y = center.f_82480_ + Math.sin(a) * size * 0.15;
            sl.m_8767_(BLACK_BLOOD, x, y, center.f_82481_, 1, 0, 0, 0, 0);
        }
        // pupil
        sl.m_8767_(BRIGHT_ARTERIAL, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0, 0, 0, 0);

        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_, center.f_82480_ - size * 0.3, center.f_82481_,
                3, size * 0.2, 0.05, 0.05, 0.01);
    }

    // ── Blood pool and needles ──────────────────────────────────────────

    public static void bloodPoolExpand(ServerLevel sl, Vec3 center, double radius) {
        // The fill count is radius*30 truncated. As in groundPool, the uniform random distance
        // makes the middle denser than the edge.
        int pts = (int)(radius * 30);
        for (int i = 0; i < pts; i++) {
            double a = Math.random() * Math.PI * 2;
            double d = Math.random() * radius;
            sl.m_8767_(DEEP_CRIMSON, center.f_82479_ + Math.cos(a) * d, center.f_82480_, center.f_82481_ + Math.sin(a) * d,
                    1, 0.02, 0.03, 0.02, 0);
        }
        // Three rings are drawn at 0.3, 0.6 and 0.9 of radius, each with r*14 points truncated.
        // For radius 2 that gives r = 0.6, 1.2 and 1.8, with 8, 16 and 25 points.
        for (int ring = 0; ring < 3; ring++) {
            double r = radius * (0.3 + ring * 0.3);
            int rpts = (int)(r * 14);
            for (int i = 0; i < rpts; i++) {
                double a = Math.PI * 2 * i / rpts;
                sl.m_8767_(ARTERIAL_RED, center.f_82479_ + Math.cos(a) * r, center.f_82480_,
                        center.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Eight vertical columns stand at random points in the disc. Because j/5.0 makes t run 0, 0.2
     * … 1.0, each column has six points from the surface up to 0.8 above it, inclusive.
     */
    public static void bloodPoolTendrils(ServerLevel sl, Vec3 center, double radius) {
        for (int i = 0; i < 8; i++) {
            double a = Math.random() * Math.PI * 2;
            double d = Math.random() * radius;
            double x = center.f_82479_ + Math.cos(a) * d;
            double z = center.f_82481_ + Math.sin(a) * d;
            for (int j = 0; j < 6; j++) {
                double t = (j / 5.0);
                sl.m_8767_(MAROON, x, center.f_82480_ + t * 0.8, z, 1, 0, 0.02, 0, 0);
            }
        }
    }

    /**
     * theta is uniform, and phi = acos(2u-1) with u uniform, which spreads directions evenly over
     * the sphere instead of crowding them at the poles. Each unit vector (dx, dy, dz) times 0.4
     * becomes a needle's velocity, starting 1 block above center.
     */
    public static void needleBurst(ServerLevel sl, Vec3 center, int count) {
        for (int i = 0; i < count; i++) {
            double theta = Math.random() * Math.PI * 2;
            double phi = Math.acos(2 * Math.random() - 1);
            double dx = Math.sin(phi) * Math.cos(theta);
            double dy = Math.cos(phi);
            double dz = Math.sin(phi) * Math.sin(theta);
            sl.m_8767_(BRIGHT_ARTERIAL, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 0, dx * 0.4, dy * 0.4, dz * 0.4, 1);
        }
        sl.m_8767_(DEEP_CRIMSON, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 20, 0.4, 0.4, 0.4, 0.2);
    }

    /**
     * Each of the 4 layers has 16 horizontal spokes, at heights 0.5, 0.85, 1.2 and 1.55 above
     * center. The layer offset is 2π·layer/8, which is 45° per layer.
     */
    public static void needleSpinBurst(ServerLevel sl, Vec3 center, double radius) {
        int spokes = 16;
        int layers = 4;

        for (int layer = 0; layer < layers; layer++) {
            double offsetAngle = Math.PI * 2 * layer / (layers * 2);
            double y = center.f_82480_ + 0.5 + layer * 0.35;

            for (int i = 0; i < spokes; i++) {
                double angle = offsetAngle + Math.PI * 2 * i / spokes;
                double dx = Math.cos(angle);
                double dz = Math.sin(angle);

                // line of points along the spoke
                int steps = (int)(radius * 1.5);
                // Points per spoke are radius*1.5 truncated, and s starts at 1, so the center is
                // skipped and the last point lands on the tip. Radius 4 gives 6 points at 1/6
                // through 6/6 of the spoke. A radius under 2/3 gives no line, only the tip
                // particles.
                for (int s = 1; s <= steps; s++) {
                    double t = (double) s / steps;
                    double px = center.f_82479_ + dx * t * radius;
                    double pz = center.f_82481_ + dz * t * radius;
                    sl.m_8767_(BRIGHT_ARTERIAL, px, y, pz, 0, 0, 0, 0, 0);
                }

                // spoke tip
                double tipX = center.f_82479_ + dx * radius;
                double tipZ = center.f_82481_ + dz * radius;
                sl.m_8767_(DEEP_CRIMSON, tipX, y, tipZ, 1,
                        0.05, 0.05, 0.05, 0.02);
            }
        }

        // dense central burst
        sl.m_8767_(DEEP_CRIMSON, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 30, 0.5, 0.5, 0.5, 0.25);
    }

    /**
     * Four red points land at random spots 0.15 to 0.25 from pos and up to 0.8 above it. One drip
     * is added 0.5 up.
     */
    public static void embeddedNeedle(ServerLevel sl, Vec3 pos) {
        for (int i = 0; i < 4; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = 0.15 + Math.random() * 0.1;
            sl.m_8767_(ARTERIAL_RED, pos.f_82479_ + Math.cos(a) * r, pos.f_82480_ + Math.random() * 0.8,
                    pos.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                1, 0.1, 0, 0.1, 0.003);
    }

    // ── Crimson Step ────────────────────────────────────────────────────

    public static void crimsonStepTrail(ServerLevel sl, Vec3 from, Vec3 to) {
        // The trail uses max(10, len*6) steps. At each of the steps+1 points it emits two crimson
        // particles just above ground and one drip 0.1 up; a 15-particle burst then marks each
        // end, 0.5 up.
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        int steps = Math.max(10, (int)(len * 6));

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 pos = from.m_82549_(dir.m_82490_(t));

            sl.m_8767_(DEEP_CRIMSON, pos.f_82479_, pos.f_82480_ + 0.05, pos.f_82481_, 2, 0.1, 0.02, 0.1, 0);
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_,
                    1, 0.05, 0.02, 0.05, 0.005);
        }

        // departure and arrival bursts
        sl.m_8767_(BRIGHT_ARTERIAL, from.f_82479_, from.f_82480_ + 0.5, from.f_82481_, 15, 0.3, 0.3, 0.3, 0.15);
        sl.m_8767_(BRIGHT_ARTERIAL, to.f_82479_, to.f_82480_ + 0.5, to.f_82481_, 15, 0.3, 0.3, 0.3, 0.15);
    }

    // ── Lantern, avatar and tether ──────────────────────────────────────

    public static void bloodLanternPulse(ServerLevel sl, Vec3 center, double intensity) {
        // Point count and radius both grow with intensity: intensity 1 gives 12 points on a circle
        // of 0.8, and intensity 2 gives 24 points at 1.1. Below 1/12, no ring is drawn.
        int pts = (int)(12 * intensity);
        double radius = 0.5 + intensity * 0.3;
        for (int i = 0; i < pts; i++) {
            double a = Math.PI * 2 * i / pts;
            sl.m_8767_(ARTERIAL_RED,
                    center.f_82479_ + Math.cos(a) * radius, center.f_82480_, center.f_82481_ + Math.sin(a) * radius,
                    1, 0, 0, 0, 0);
        }
        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                1, 0.1, 0.02, 0.1, 0.003);
    }

    public static void avatarAura(ServerLevel sl, Vec3 center, double height, double phase) {
        // blood drip along the body
        for (int i = 0; i < 8; i++) {
            // Eight drips fall from random heights on a cylinder of radius 0.35 around center.
            double a = Math.random() * Math.PI * 2;
            double r = 0.35;
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(),
                    center.f_82479_ + Math.cos(a) * r, center.f_82480_ + Math.random() * height, center.f_82481_ + Math.sin(a) * r,
                    1, 0, -0.05, 0, 0.008);
        }

        // glow at head height
        sl.m_8767_(BRIGHT_ARTERIAL, center.f_82479_, center.f_82480_ + height - 0.2, center.f_82481_, 2, 0.15, 0.05, 0.15, 0);

        // dense blood mist
        sl.m_8767_(ModParticleTypes.BLOOD_MIST.get(), center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 2, 0.4, 0.5, 0.4, 0.003);

        // orbiting blood puddles
        int pts = 14;
        // The 14 puddles sit on a circle of radius 0.9 just above center. Adding phase*0.5 to
        // every angle rotates them at half the rate that phase advances.
        for (int i = 0; i < pts; i++) {
            double a = Math.PI * 2 * i / pts + phase * 0.5;
            double r = 0.9;
            sl.m_8767_(BLACK_BLOOD, center.f_82479_ + Math.cos(a) * r, center.f_82480_ + 0.05, center.f_82481_ + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
        }
    }

    public static void tetherChain(ServerLevel sl, Vec3 from, Vec3 to, double phase) {
        // The chain is sampled at max(8, len*4) steps; a 6-block tether gives 24 steps and 25
        // points.
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        int steps = Math.max(8, (int)(len * 4));

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 pos = from.m_82549_(dir.m_82490_(t));

            // pulsing brightness wave along the beam
            double pulse = Math.sin(t * Math.PI * 4 - phase) * 0.5 + 0.5;
            // pulse maps the sine into 0..1, and a point turns bright when pulse exceeds 0.6,
            // which means the sine exceeds 0.2. The wave has two periods along the chain (4πt),
            // and subtracting phase moves the bright bands toward `to` as phase grows.
            ParticleOptions color = pulse > 0.6 ? BRIGHT_ARTERIAL : DEEP_CRIMSON;
            sl.m_8767_(color, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.01, 0.01, 0.01, 0);

            // Every third point adds a thin vein 0.1 above the chain.
            if (i % 3 == 0) {
                sl.m_8767_(VEIN_THIN, pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_, 1, 0.05, 0.05, 0.05, 0);
            }
        }
    }

    // ── Tick variants (animated by the phase argument) ──────────────────

    public static void bloodArmorTick(ServerLevel sl, Vec3 center, double height, long phase, float progress) {
        // strength falls from 1 at progress 0 to 0.5 at progress 1, and strandPts follows as
        // 12*strength: progress 0.5 gives 9 points per strand. The floor of 6 holds for any
        // progress above 1 as well.
        float strength = 1.0f - progress * 0.5f;
        int strandPts = (int)(12 * strength);
        if (strandPts < 6) strandPts = 6;
        // phase*0.08 is reduced modulo 2π; for example, phase 100 gives 8.0 - 2π ≈ 1.72 rad.
        double phaseAngle = (phase * 0.08) % (Math.PI * 2);

        for (int strand = 0; strand < 3; strand++) {
            double strandOff = Math.PI * 2 * strand / 3;
            for (int j = 0; j < strandPts; j++) {
                double t = (double) j / strandPts;
                double y = center.f_82480_ - 0.1 + t * (height + 0.2);
                double r = 0.4 + Math.sin(t * Math.PI) * 0.12;
                double a = strandOff + t * Math.PI * 3.5 + phaseAngle;
                // Once progress passes 0.7, the strands switch to DRAINED_PALE, and the drip count
                // below drops from two to one.
                ParticleOptions color = progress > 0.7f ? DRAINED_PALE : DEEP_CRIMSON;
                sl.m_8767_(color, center.f_82479_ + Math.cos(a) * r, y, center.f_82481_ + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
            }
        }

        int dripCount = progress > 0.7f ? 1 : 2;
        for (int i = 0; i < dripCount; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = 0.35;
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_ + Math.cos(a) * r,
                    center.f_82480_ + 0.5 + Math.random() * height * 0.5, center.f_82481_ + Math.sin(a) * r,
                    1, 0, -0.03, 0, 0);
        }

        // The pool radius shrinks from 1.0 at progress 0 to 0.6 at progress 1. Its radius*8 points
        // truncate to 8 and 4 at those ends.
        double poolRadius = 0.6 + (1.0 - progress) * 0.4;
        int poolPts = (int)(poolRadius * 8);
        for (int i = 0; i < poolPts; i++) {
            double pa = Math.random() * Math.PI * 2;
            double pd = Math.random() * poolRadius;
            sl.m_8767_(MAROON, center.f_82479_ + Math.cos(pa) * pd, center.f_82480_,
                    center.f_82481_ + Math.sin(pa) * pd, 1, 0.01, 0, 0.01, 0);
        }

        // The ring 0.8 above center shows on 3 of every 20 phase values (remainders 0, 1 and 2). A
        // negative phase gives a negative remainder, which also passes this test. Radius 0.55 at
        // density 12 draws 6 points.
        if (phase % 20 < 3) bloodRing(sl, center.m_82520_(0, 0.8, 0), 0.55, 12);
    }

    /**
     * violent chooses one outward burst of bright, drip and maroon particles. Otherwise the effect
     * ends with ten downward drips, a 1.2-radius groundPool (24 points) and a pale puff.
     */
    public static void bloodArmorShatter(ServerLevel sl, Vec3 center, double height, boolean violent) {
        if (violent) {
            sl.m_8767_(BRIGHT_ARTERIAL, center.f_82479_, center.f_82480_ + height * 0.5, center.f_82481_, 20, 0.5, 0.6, 0.5, 0.12);
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_, center.f_82480_ + height * 0.3, center.f_82481_,
                    8, 0.4, 0.3, 0.4, 0.05);
            sl.m_8767_(MAROON, center.f_82479_, center.f_82480_, center.f_82481_, 15, 0.3, 0.3, 0.3, 0.08);
        } else {
            for (int i = 0; i < 10; i++) {
                double a = Math.random() * Math.PI * 2;
                double r = 0.35;
                sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_ + Math.cos(a) * r,
                        center.f_82480_ + Math.random() * height, center.f_82481_ + Math.sin(a) * r,
                        1, 0, -0.05, 0, 0);
            }
            groundPool(sl, center, 1.2);
            sl.m_8767_(DRAINED_PALE, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 8, 0.3, 0.5, 0.3, 0.01);
        }
    }

    /**
     * The eruption, rain and mist counts scale with intensity and truncate, so intensity below
     * 1/30 gives no rain and below 1/15 no black burst. The rings and ground circles do not depend
     * on intensity.
     */
    public static void bloodExplosion(ServerLevel sl, Vec3 center, double radius, double intensity) {
        // violent blood eruption
        sl.m_8767_(BLACK_BLOOD, center.f_82479_, center.f_82480_, center.f_82481_, (int)(15 * intensity), 0.5, 0.5, 0.5, 0.15);
        sl.m_8767_(MAROON, center.f_82479_, center.f_82480_, center.f_82481_, (int)(25 * intensity), 1.0, 1.0, 1.0, 0.1);

        // expanding blood ring — concentric circles
        for (int ring = 1; ring <= 5; ring++) {
            // Five rings are drawn at radius·k/5; radius 5 gives r = 1 to 5, with 12, 24, 36, 48
            // and 60 points. The two inner rings use BRIGHT_ARTERIAL and the rest DEEP_CRIMSON.
            double r = radius * ring / 5.0;
            int pts = (int)(r * 12);
            for (int i = 0; i < pts; i++) {
                double a = Math.PI * 2 * i / pts;
                double x = center.f_82479_ + Math.cos(a) * r;
                double z = center.f_82481_ + Math.sin(a) * r;
                ParticleOptions color = ring <= 2 ? BRIGHT_ARTERIAL : DEEP_CRIMSON;
                sl.m_8767_(color, x, center.f_82480_, z, 1, Math.cos(a) * 0.03, 0.02, Math.sin(a) * 0.03, 0);
            }
        }

        // blood rain
        for (int i = 0; i < (int)(30 * intensity); i++) {
            // Rain drops start 2 to 5 above center, at random spots within radius.
            double a = Math.random() * Math.PI * 2;
            double d = Math.random() * radius;
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_ + Math.cos(a) * d,
                    center.f_82480_ + 2 + Math.random() * 3, center.f_82481_ + Math.sin(a) * d,
                    1, 0.05, -0.1, 0.05, 0.02);
        }

        // Two more circles are drawn half a block below center, at 0.7 and 0.4 of radius, with
        // densities 15 and 12.
        bloodRing(sl, new Vec3(center.f_82479_, center.f_82480_ - 0.5, center.f_82481_), radius * 0.7, 15);
        bloodRing(sl, new Vec3(center.f_82479_, center.f_82480_ - 0.5, center.f_82481_), radius * 0.4, 12);

        // residual mist
        sl.m_8767_(ModParticleTypes.BLOOD_MIST.get(), center.f_82479_, center.f_82480_ + 0.5, center.f_82481_,
                (int)(12 * intensity), radius * 0.4, 1.0, radius * 0.4, 0.005);
    }

    /**
     * The mark is a 20-point circle of radius size plus a cross of two 8-point lines along world x
     * and z. t runs from 0 to 7/8, so each line spans from -0.8·size to +0.6·size, and i=4 places
     * a point of both lines on the center.
     */
    public static void hemorrhageMark(ServerLevel sl, Vec3 center, double size) {
        int pts = 20;
        for (int i = 0; i < pts; i++) {
            double a = Math.PI * 2 * i / pts;
            sl.m_8767_(ARTERIAL_RED, center.f_82479_ + Math.cos(a) * size, center.f_82480_, center.f_82481_ + Math.sin(a) * size, 1, 0, 0, 0, 0);
        }
        for (int i = 0; i < 8; i++) {
            double t = i / 8.0;
            sl.m_8767_(DEEP_CRIMSON, center.f_82479_ + (t - 0.5) * size * 1.6, center.f_82480_, center.f_82481_, 1, 0, 0, 0, 0);
            sl.m_8767_(DEEP_CRIMSON, center.f_82479_, center.f_82480_, center.f_82481_ + (t - 0.5) * size * 1.6, 1, 0, 0, 0, 0);
        }
        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                2, size * 0.3, 0.05, size * 0.3, 0.005);
    }

    /**
     * Four strands 90° apart rise to just under `height`, since t stops at 29/30. The radius
     * tapers to about 0.42·radius and each strand winds three turns (6πt). The lower half is
     * crimson, the upper half red, and phase rotates the whole vortex.
     */
    public static void bloodVortex(ServerLevel sl, Vec3 center, double height, double radius, double phase) {
        int strands = 4;
        int ptsPerStrand = 30;
        for (int s = 0; s < strands; s++) {
            double sOff = Math.PI * 2 * s / strands;
            for (int j = 0; j < ptsPerStrand; j++) {
                double t = (double) j / ptsPerStrand;
                double r = radius * (1.0 - t * 0.6);
                double a = sOff + t * Math.PI * 6 + phase;
                double y = center.f_82480_ + t * height;
                ParticleOptions color = t < 0.5 ? DEEP_CRIMSON : ARTERIAL_RED;
                sl.m_8767_(color, center.f_82479_ + Math.cos(a) * r, y, center.f_82481_ + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
            }
        }
    }

    // ── Healing ─────────────────────────────────────────────────────────

    public static void healAbsorb(ServerLevel sl, Vec3 casterPos, double intensity) {
        // Up to 8*intensity particles spawn 1 to 2.5 blocks out horizontally and 0 to 1.8 high.
        // Each moves at 0.08 toward the point 1 above casterPos, so they all converge there.
        int count = (int)(8 * intensity);
        for (int i = 0; i < count; i++) {
            double a = Math.random() * Math.PI * 2;
            double d = 1.0 + Math.random() * 1.5;
            double y = casterPos.f_82480_ + Math.random() * 1.8;
            double x = casterPos.f_82479_ + Math.cos(a) * d;
            double z = casterPos.f_82481_ + Math.sin(a) * d;

            Vec3 vel = casterPos.m_82520_(0, 1, 0).m_82492_(x, y, z).m_82541_().m_82490_(0.08);
            sl.m_8767_(ARTERIAL_RED, x, y, z, 0, vel.f_82479_, vel.f_82480_, vel.f_82481_, 1);
        }

        sl.m_8767_(ModParticleTypes.DARK_EMBER.get(), casterPos.f_82479_, casterPos.f_82480_ + 1.0, casterPos.f_82481_,
                2, 0.15, 0.3, 0.15, 0.005);
    }

    public static void avatarAuraTick(ServerLevel sl, Vec3 center, double height, long phase) {
        // The angle is reduced modulo 2π as in bloodArmorTick, advancing 0.1 rad per phase. It
        // turns the eight puddles below.
        double phaseAngle = (phase * 0.1) % (Math.PI * 2);

        // ambient blood drip — less intense than the setup burst
        for (int i = 0; i < 4; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = 0.35;
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(),
                    center.f_82479_ + Math.cos(a) * r, center.f_82480_ + Math.random() * height, center.f_82481_ + Math.sin(a) * r,
                    1, 0, -0.04, 0, 0.006);
        }

        // glow at head height
        sl.m_8767_(BRIGHT_ARTERIAL, center.f_82479_, center.f_82480_ + height - 0.2, center.f_82481_, 2, 0.12, 0.04, 0.12, 0);

        // ambient mist
        sl.m_8767_(ModParticleTypes.BLOOD_MIST.get(), center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 1, 0.3, 0.4, 0.3, 0.002);

        // orbiting dark blood puddles
        for (int i = 0; i < 8; i++) {
            double a = Math.PI * 2 * i / 8 + phaseAngle;
            double r = 0.85;
            sl.m_8767_(BLACK_BLOOD, center.f_82479_ + Math.cos(a) * r, center.f_82480_ + 0.05, center.f_82481_ + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
        }
    }

    /**
     * The violent branch is one large bright and black burst. Otherwise fifteen drips fall on a
     * 0.35 cylinder, a 1.5-radius groundPool adds 30 points, and a pale cloud rises from 0.5 up.
     */
    public static void avatarEnd(ServerLevel sl, Vec3 center, double height, boolean violent) {
        if (violent) {
            sl.m_8767_(BRIGHT_ARTERIAL, center.f_82479_, center.f_82480_ + height * 0.5, center.f_82481_, 25, 0.6, 0.8, 0.6, 0.15);
            sl.m_8767_(BLACK_BLOOD, center.f_82479_, center.f_82480_, center.f_82481_, 15, 0.5, 0.5, 0.5, 0.1);
        } else {
            for (int i = 0; i < 15; i++) {
                double a = Math.random() * Math.PI * 2;
                sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), center.f_82479_ + Math.cos(a) * 0.35,
                        center.f_82480_ + Math.random() * height, center.f_82481_ + Math.sin(a) * 0.35, 1, 0, -0.06, 0, 0);
            }
            groundPool(sl, center, 1.5);
            sl.m_8767_(DRAINED_PALE, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 10, 0.3, 0.6, 0.3, 0.02);
        }
    }

    public static void bloodLanternTick(ServerLevel sl, Vec3 pos, long phase) {
        // pulse swings between 0 and 1 with a period of 2π/0.15, about 42 phase values. It widens
        // the ring from 0.35 to 0.55, and above 0.6 it turns all eight points BRIGHT_ARTERIAL for
        // that call.
        double pulse = Math.sin(phase * 0.15) * 0.5 + 0.5;
        double radius = 0.35 + pulse * 0.2;
        int pts = 8;
        ParticleOptions color = pulse > 0.6 ? BRIGHT_ARTERIAL : ARTERIAL_RED;
        for (int i = 0; i < pts; i++) {
            double a = Math.PI * 2 * i / pts;
            sl.m_8767_(color, pos.f_82479_ + Math.cos(a) * radius, pos.f_82480_, pos.f_82481_ + Math.sin(a) * radius, 1, 0, 0, 0, 0);
        }
        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), pos.f_82479_, pos.f_82480_ - 0.1, pos.f_82481_, 1, 0.05, 0, 0.05, 0.002);
        sl.m_8767_(DEEP_CRIMSON, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.05, 0.05, 0.05, 0);
    }

    public static void bloodLanternExtinguish(ServerLevel sl, Vec3 pos) {
        // A single burst marks the lantern going out: scattered drips, a pale cloud, and maroon
        // particles 0.3 below.
        sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.2, 0.1, 0.2, 0.02);
        sl.m_8767_(DRAINED_PALE, pos.f_82479_, pos.f_82480_, pos.f_82481_, 6, 0.3, 0.3, 0.3, 0.01);
        sl.m_8767_(MAROON, pos.f_82479_, pos.f_82480_ - 0.3, pos.f_82481_, 5, 0.15, 0, 0.15, 0);
    }

    public static void tetherChainTick(ServerLevel sl, Vec3 from, Vec3 to, long phase) {
        // The chain uses max(6, len*2.5) steps, and its shift advances 0.2 rad per phase, reduced
        // modulo 2π. pulse has 1.5 periods along the chain (3πt) and brightens above 0.5, which is
        // wherever the sine is positive.
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        int steps = Math.max(6, (int)(len * 2.5));
        double phaseOff = (phase * 0.2) % (Math.PI * 2);

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 pos = from.m_82549_(dir.m_82490_(t));

            // flickering intensity
            double pulse = Math.sin(t * Math.PI * 3 - phaseOff) * 0.5 + 0.5;
            ParticleOptions color = pulse > 0.5 ? BRIGHT_ARTERIAL : DEEP_CRIMSON;
            sl.m_8767_(color, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.02, 0.02, 0.02, 0);
        }

        // End rings appear on 5 of every 20 phase values. Radius 0.45 at density 10 truncates to 4
        // points per ring.
        if (phase % 20 < 5) {
            bloodRing(sl, from, 0.45, 10);
            bloodRing(sl, to, 0.45, 10);
        }
    }

    public static void bloodPoolTick(ServerLevel sl, Vec3 center, double radius, long phase) {
        // The tendril angle advances 0.05 rad per phase and is reduced modulo 2π.
        double phaseAngle = (phase * 0.05) % (Math.PI * 2);

        // The pool fill is radius*8 points, sparser than the radius*30 used by bloodPoolExpand.
        int poolPts = (int)(radius * 8);
        for (int i = 0; i < poolPts; i++) {
            double a = Math.random() * Math.PI * 2;
            double d = Math.random() * radius;
            sl.m_8767_(MAROON, center.f_82479_ + Math.cos(a) * d, center.f_82480_, center.f_82481_ + Math.sin(a) * d,
                    1, 0.01, 0, 0.01, 0);
        }

        // Four tendrils start 90° apart at 0.9·radius and move toward 0.3 while twisting 0.5 rad.
        // t stops at 5/6, so for radius 2 the innermost point is at 1.8 + (0.3 - 1.8)·5/6 = 0.55.
        // If 0.9·radius is under 0.3, they move outward instead.
        for (int i = 0; i < 4; i++) {
            double a = phaseAngle + Math.PI * 2 * i / 4;
            double startR = radius * 0.9;
            double endR = 0.3;
            int tendrilPts = 6;
            for (int j = 0; j < tendrilPts; j++) {
                double t = (double) j / tendrilPts;
                double r = startR + (endR - startR) * t;
                double x = center.f_82479_ + Math.cos(a + t * 0.5) * r;
                double z = center.f_82481_ + Math.sin(a + t * 0.5) * r;
                sl.m_8767_(DEEP_CRIMSON, x, center.f_82480_ + 0.05, z, 1, 0, 0, 0, 0);
            }
        }

        // On 5 of every 15 phase values, two drips rise from a random spot inside a square of side
        // radius centered on the pool.
        if (phase % 15 < 5) {
            double surfX = center.f_82479_ + (Math.random() - 0.5) * radius;
            double surfZ = center.f_82481_ + (Math.random() - 0.5) * radius;
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(), surfX, center.f_82480_ + 0.1, surfZ,
                    2, 0, 0.02, 0, 0.005);
        }
    }

    /**
     * flicker stays between 0.4 and 1.0, so the head glow is skipped only when sin(0.3·phase)
     * drops below -1/3.
     */
    public static void bloodBendingTick(ServerLevel sl, Vec3 entityPos, double entityHeight,
                                         Vec3 masterPos, long phase) {
        // flickering head glow
        double flicker = Math.sin(phase * 0.3) * 0.3 + 0.7;
        if (flicker > 0.5) {
            sl.m_8767_(BRIGHT_ARTERIAL, entityPos.f_82479_, entityPos.f_82480_ + entityHeight - 0.2, entityPos.f_82481_,
                    2, 0.12, 0.04, 0.12, 0);
        }

        for (int i = 0; i < 3; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = 0.3;
            sl.m_8767_(VEIN_THIN, entityPos.f_82479_ + Math.cos(a) * r, entityPos.f_82480_ + Math.random() * entityHeight,
                    entityPos.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }

        // link to the master when within 30 blocks
        if (masterPos != null && entityPos.m_82557_(masterPos) < 900) {
            // 900 is 30 squared, so the test compares a squared distance, and a null masterPos
            // skips the link. The link runs from the entity's mid-height to 1.2 above masterPos.
            Vec3 from = entityPos.m_82520_(0, entityHeight * 0.5, 0);
            Vec3 to = masterPos.m_82520_(0, 1.2, 0);
            Vec3 dir = to.m_82546_(from);
            int steps = Math.max(4, (int)(dir.m_82553_() * 1.5));
            // i advances by 2, so only every other sample is drawn. With an odd step count the
            // last drawn point stops short of the master: a 10-block link gives 15 steps and ends
            // at t = 14/15.
            for (int i = 0; i <= steps; i += 2) {
                double t = (double) i / steps;
                Vec3 pos = from.m_82549_(dir.m_82490_(t));
                sl.m_8767_(VEIN_THIN, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.03, 0.03, 0.03, 0);
            }
        }
    }
}
