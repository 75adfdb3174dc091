/*
 * Server-side particle effects for abilities. Geometric primitives (rings, helices, beams, cones,
 * shells, bursts, vortices) compute positions and emit them through m_8767_ on the given
 * ServerLevel, and the ability recipes stack those primitives with fixed offsets, counts and
 * colours. Ambient recipes read p.f_19797_ or the level's m_46467_ and gate parts of their output
 * on multiples of it, so they are built to be called repeatedly. Multi-tick effects capture
 * positions once, then pass a frame lambda to AbilityEffectScheduler.schedule; each frame calls
 * the matching frame method with the age and duration it is given. Screenshake is sent separately
 * through ModNetworking as an AbilityImpactPacket. Every static field is final: constant colours,
 * tick markers and block-dust options.
 */
package net.drarerix.sensoryabyss.event;

import java.util.List;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.AbilityImpactPacket;
import net.drarerix.sensoryabyss.particle.ColorGlowOptions;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Reusable particle patterns for ability VFX. Each builds on the same
 * ServerLevel particle-send primitive; richer effects come from
 * compositing these patterns.
 */
public final class AbilityVisualHelper {
    /**
     * SONIC_*, SONIC_DIM_* and DISSONANT_* are the glow colours of the sonic recipes below.
     */
    private static final float SONIC_R = 0.74f;
    private static final float SONIC_G = 0.58f;
    private static final float SONIC_B = 1.0f;
    /**
     * Each SONIC_DIM component is half the matching SONIC one (0.74 → 0.37, 0.58 → 0.29, 1.0 →
     * 0.5). That keeps the same hue at half brightness, and groundSlam and sonicPulse use it.
     */
    private static final float SONIC_DIM_R = 0.37f;
    private static final float SONIC_DIM_G = 0.29f;
    private static final float SONIC_DIM_B = 0.5f;
    /**
     * The DISSONANT colour is used only for the glow ring in resonanceBurst.
     */
    private static final float DISSONANT_R = 0.55f;
    private static final float DISSONANT_G = 0.22f;
    private static final float DISSONANT_B = 0.72f;

    /**
     * Every member is static, and the private constructor stops the class from being instantiated
     * outside itself.
     */
    private AbilityVisualHelper() {}

    /* ---- shapes ---- */

    /** Ring of a single particle around a point */
    public static void expandingRing(ServerLevel sl, Vec3 center, double radius,
                                     int points, ParticleOptions particle, double yOffset) {
        // Places points particles evenly by angle on a horizontal circle of the given radius, at
        // center height plus yOffset. For example, points 4 gives angles 0, π/2, π and 3π/2. A
        // points value of zero or less emits nothing. Each particle is sent with count 1 and zero
        // offsets, so it sits on the circle itself.
        for (int i = 0; i < points; i++) {
            // 2 * Math.PI * i is a double before the division, so i / points is not truncated to
            // an integer.
            double angle = 2 * Math.PI * i / points;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            sl.m_8767_(particle, x, center.f_82480_ + yOffset, z, 1, 0, 0, 0, 0);
        }
    }

    /** Multiple concentric rings — shockwave effect */
    public static void shockwaveBurst(ServerLevel sl, Vec3 center, double maxRadius,
                                      int rings, ParticleOptions particle) {
        // Radii step evenly from maxRadius/rings out to maxRadius. For example, maxRadius 6 with
        // rings 3 gives radii 2, 4 and 6. A rings value of zero or less draws nothing.
        for (int r = 1; r <= rings; r++) {
            double radius = maxRadius * r / rings;
            // About four particles per block of radius, with a floor of 8 so small inner rings
            // stay visible. In the example above the counts are 8, 16 and 24; radius 2.4 gives
            // (int)9.6 = 9.
            int points = Math.max(8, (int)(radius * 4));
            // Every ring is drawn 0.3 above center through expandingRing.
            expandingRing(sl, center, radius, points, particle, 0.3);
        }
    }

    /** Double helix (spiral upward) — two particle types orbiting */
    public static void doubleHelix(ServerLevel sl, Vec3 center, double radius,
                                   double height, int pointsPerArm, ParticleOptions pA, ParticleOptions pB) {
        // t runs from 0 to (pointsPerArm-1)/pointsPerArm and never reaches 1, so the top point
        // stays just under center height plus height. Over that range angle sweeps two full turns
        // (4π), and the radius shrinks toward 70% of radius.
        for (int i = 0; i < pointsPerArm; i++) {
            double t = (double) i / pointsPerArm;
            double angle = t * Math.PI * 4;
            double r = radius * (1 - t * 0.3);
            double y = center.f_82480_ + height * t;
            // Both arms pass a small 0.02 as the vertical offset argument, so the helix is
            // slightly soft vertically but exact around the circle.
            sl.m_8767_(pA, center.f_82479_ + Math.cos(angle) * r, y,
                    center.f_82481_ + Math.sin(angle) * r, 1, 0, 0.02, 0, 0);
            // Arm B uses the same t, radius and height with the angle turned by π, so at every
            // height the two arms sit on opposite sides of the axis.
            sl.m_8767_(pB, center.f_82479_ + Math.cos(angle + Math.PI) * r, y,
                    center.f_82481_ + Math.sin(angle + Math.PI) * r, 1, 0, 0.02, 0, 0);
        }
    }

    /** Rune circle — ring + spokes around a point */
    public static void runeCircle(ServerLevel sl, Vec3 center, double radius,
                                  int segments, ParticleOptions particle) {
        // The outer ring uses segments points. The inner ring at 60% of radius uses segments / 2,
        // which is integer division (16 → 8, 15 → 7). Both rings sit 0.05 above center.
        expandingRing(sl, center, radius, segments, particle, 0.05);
        expandingRing(sl, center, radius * 0.6, segments / 2, particle, 0.05);
        // Spokes
        for (int spoke = 0; spoke < 4; spoke++) {
            // There are always four spokes, at 0°, 90°, 180° and 270°, whatever segments is.
            double angle = 2 * Math.PI * spoke / 4;
            for (int j = 0; j < 6; j++) {
                // t takes the values 0, 1/6 … 5/6, so each spoke runs from the inner ring (0.6
                // radius) out to about 0.93 radius and stops short of the outer ring. With radius
                // 2 that is 1.2 to about 1.87. The whole call emits segments + segments/2 + 24
                // particles.
                double t = j / 6.0;
                double r = radius * 0.6 + radius * 0.4 * t;
                sl.m_8767_(particle, center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + 0.05,
                        center.f_82481_ + Math.sin(angle) * r, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Beam of particles from point A to point B — dense path with jitter */
    public static void particleBeam(ServerLevel sl, Vec3 from, Vec3 to,
                                    int steps, double scatter, ParticleOptions particle) {
        // dir is the full offset from from to to, so from plus dir scaled by t walks the segment.
        Vec3 dir = to.m_82546_(from);
        for (int i = 0; i < steps; i++) {
            // t runs from 0 to (steps-1)/steps, so the last particle lands one step short of to.
            // For example, steps 4 places points at 0%, 25%, 50% and 75% of the way. glowBeam and
            // dustBeam loop with i <= steps instead and include the endpoint.
            double t = (double) i / steps;
            // Each axis gets its own jitter, uniform in [-scatter/2, scatter/2). scatter is
            // therefore the full width of a jitter box, not a radius.
            double x = from.f_82479_ + dir.f_82479_ * t + (Math.random() - 0.5) * scatter;
            double y = from.f_82480_ + dir.f_82480_ * t + (Math.random() - 0.5) * scatter;
            double z = from.f_82481_ + dir.f_82481_ * t + (Math.random() - 0.5) * scatter;
            sl.m_8767_(particle, x, y, z, 1, 0, 0, 0, 0);
        }
    }

    /** Directional cone of particles — fan shape from origin along look direction */
    public static void directionalCone(ServerLevel sl, Vec3 origin, Vec3 look,
                                       double range, double halfAngleDeg, int count, ParticleOptions particle) {
        // The half-angle is converted once; for example, 22 degrees becomes about 0.384 rad.
        double halfAngle = Math.toRadians(halfAngleDeg);
        Vec3 dir = look.m_82541_();
        // Build perpendicular basis
        Vec3 up = Math.abs(dir.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        // When dir is nearly vertical (|y| of 0.99 or more), a world-Y helper would be almost
        // parallel to it and the perpendicular would degenerate, so the X axis is used instead.
        // right and actualUp then span the plane across dir.
        Vec3 right = dir.m_82537_(up).m_82541_();
        Vec3 actualUp = right.m_82537_(dir).m_82541_();

        for (int i = 0; i < count; i++) {
            // Distances fall between 30% and 100% of range. With range 6 that is 1.8 to 6 blocks,
            // and no particle lands in the first 30%.
            double dist = range * (0.3 + 0.7 * Math.random()); // Cluster toward outer edge
            // spreadAngle is uniform within ±halfAngle, and rollAngle picks a random direction
            // around the axis. Together they fill a solid cone rather than a flat fan.
            double spreadAngle = (Math.random() - 0.5) * 2 * halfAngle;
            double rollAngle = Math.random() * Math.PI * 2;
            // dir, right and actualUp are unit length and mutually perpendicular. So for any
            // spread and roll, the offset has length exactly dist and leans spreadAngle away from
            // dir.
            Vec3 offset = dir.m_82490_(dist * Math.cos(spreadAngle))
                    .m_82549_(right.m_82490_(dist * Math.sin(spreadAngle) * Math.cos(rollAngle)))
                    .m_82549_(actualUp.m_82490_(dist * Math.sin(spreadAngle) * Math.sin(rollAngle)));
            sl.m_8767_(particle,
                    origin.f_82479_ + offset.f_82479_, origin.f_82480_ + offset.f_82480_,
                    origin.f_82481_ + offset.f_82481_,
                    1, 0, 0, 0, 0);
        }
    }

    /** Spiral burst outward from center — multiple arms spinning */
    public static void spiralBurst(ServerLevel sl, Vec3 center, double radius,
                                   int arms, int pointsPerArm, double height, ParticleOptions particle) {
        // Arm start angles are evenly spaced; arms 4 gives 0°, 90°, 180° and 270°. Along each arm
        // the radius grows linearly from 0 toward radius while the height climbs toward height, so
        // the arms open outward as they rise.
        for (int arm = 0; arm < arms; arm++) {
            double baseAngle = 2 * Math.PI * arm / arms;
            for (int i = 0; i < pointsPerArm; i++) {
                double t = (double) i / pointsPerArm;
                double r = radius * t;
                // Over t from 0 to nearly 1 each arm winds about one and a half turns (3π).
                double angle = baseAngle + t * Math.PI * 3; // Spiral winding
                double x = center.f_82479_ + Math.cos(angle) * r;
                double z = center.f_82481_ + Math.sin(angle) * r;
                double y = center.f_82480_ + height * t;
                sl.m_8767_(particle, x, y, z, 1, 0, 0.02, 0, 0);
            }
        }
    }

    /** Pillar of particles rising from center */
    public static void verticalColumn(ServerLevel sl, Vec3 center, double radius,
                                      double height, int count, ParticleOptions particle) {
        // Fills a vertical cylinder of the given radius with random points, from center height up
        // to center height plus height.
        for (int i = 0; i < count; i++) {
            double angle = Math.random() * Math.PI * 2;
            // Without the square root, half the particles would land within radius/2, which is
            // only a quarter of the disk's area.
            double r = radius * Math.sqrt(Math.random()); // Uniform disk
            // The height is uniform in [0, height). Each particle also gets 0.05 as its vertical
            // offset argument.
            double y = height * Math.random();
            sl.m_8767_(particle,
                    center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + y,
                    center.f_82481_ + Math.sin(angle) * r, 1, 0, 0.05, 0, 0);
        }
    }

    /** Implosion — particles pulled from outer ring toward center */
    public static void implosion(ServerLevel sl, Vec3 center, double radius,
                                 int count, ParticleOptions particle) {
        // Start points lie in a thick shell between 80% and 100% of radius, with pitch limited to
        // ±90°.
        for (int i = 0; i < count; i++) {
            double angle = Math.random() * Math.PI * 2;
            double pitch = (Math.random() - 0.5) * Math.PI;
            double r = radius * (0.8 + 0.2 * Math.random());
            double x = center.f_82479_ + Math.cos(angle) * Math.cos(pitch) * r;
            // The vertical part is halved and the shell is lifted 1 block, so the cloud is a
            // flattened ellipsoid centred 1 block above center. For example, radius 6 reaches at
            // most 3 blocks above and below that point.
            double y = center.f_82480_ + Math.sin(pitch) * r * 0.5 + 1.0;
            double z = center.f_82481_ + Math.sin(angle) * Math.cos(pitch) * r;
            // Velocity toward center — motion flows inward
            Vec3 vel = center.m_82520_(0, 1, 0).m_82492_(x, y, z).m_82541_().m_82490_(0.15);
            sl.m_8767_(particle, x, y, z, 0, vel.f_82479_, vel.f_82480_, vel.f_82481_, 1.0);
        }
    }

    /** Spherical burst — outward spray in all directions */
    public static void sphereBurst(ServerLevel sl, Vec3 center, double radius,
                                   int count, ParticleOptions particle) {
        for (int i = 0; i < count; i++) {
            // A uniform theta and phi = acos(2v-1) give a uniform random direction. The cube root
            // of the radius sample spreads points evenly by volume; a plain uniform r would crowd
            // them toward the center.
            double u = Math.random();
            double v = Math.random();
            double theta = u * 2 * Math.PI;
            double phi = Math.acos(2 * v - 1);
            double r = radius * Math.cbrt(Math.random());
            // Here cos(phi) feeds z, a different axis than in sphereShell. That has no visible
            // effect, because the direction is uniform either way.
            double x = r * Math.sin(phi) * Math.cos(theta);
            double y = r * Math.sin(phi) * Math.sin(theta);
            // The velocity is 0.05 times the offset, so the outermost particles move fastest;
            // radius 2 gives a top speed of 0.1. The burst is lifted 1 block above center.
            double z = r * Math.cos(phi);
            // Velocity proportional to position → clean outward burst
            sl.m_8767_(particle,
                    center.f_82479_ + x, center.f_82480_ + y + 1.0, center.f_82481_ + z,
                    0, x * 0.05, y * 0.05, z * 0.05, 1.0);
        }
    }

    /** Rising vortex — spiral upward with contracting radius */
    public static void risingVortex(ServerLevel sl, Vec3 center, double baseRadius,
                                    double height, int points, ParticleOptions particle) {
        // Points are evenly spaced in t, so a larger points count makes a smoother spiral, not a
        // taller one. For example, baseRadius 5 narrows to about 1 at the top.
        for (int i = 0; i < points; i++) {
            double t = (double) i / points;
            double r = baseRadius * (1 - t * 0.8); // Contracts as it rises
            double angle = t * Math.PI * 8; // Four turns
            double y = center.f_82480_ + height * t;
            sl.m_8767_(particle,
                    center.f_82479_ + Math.cos(angle) * r, y, center.f_82481_ + Math.sin(angle) * r,
                    1, 0, 0.04, 0, 0);
        }
    }

    /* ======================================================================
     * Color / glow particles (ColorGlowOptions). RGB is 0..1; size is passed
     * through to the options.
     * ====================================================================== */

    private static ColorGlowOptions glow(ParticleType<ColorGlowOptions> type,
            float r, float g, float b, float size) {
        // Builds one ColorGlowOptions for the given type. Callers pass GLOW, DUST, SHOCKWAVE,
        // DARK_WAVE, GLOW_SHARD or DARK_SHARD, with colour and size passed straight through.
        return new ColorGlowOptions(type, r, g, b, size);
    }

    /** Expanding glow ring (SHOCKWAVE); maxRadius is passed as the size. */
    public static void glowShockwave(ServerLevel sl, Vec3 center, double maxRadius, float r, float g, float b) {
        // Only one particle is sent, with count 0 and zero in every offset slot, 0.12 above
        // center. Everything that makes it a ring travels in the options, with maxRadius narrowed
        // to float as the size.
        sl.m_8767_(glow(ModParticleTypes.SHOCKWAVE.get(), r, g, b, (float) maxRadius),
                center.f_82479_, center.f_82480_ + 0.12, center.f_82481_, 0, 0, 0, 0, 0);
    }

    /** Expanding dark wave (DARK_WAVE); maxRadius is passed as the size. */
    public static void darkWave(ServerLevel sl, Vec3 center, double maxRadius, float r, float g, float b) {
        // Works like glowShockwave with the DARK_WAVE type: one particle 0.12 above center, with
        // maxRadius as its size.
        sl.m_8767_(glow(ModParticleTypes.DARK_WAVE.get(), r, g, b, (float) maxRadius),
                center.f_82479_, center.f_82480_ + 0.12, center.f_82481_, 0, 0, 0, 0, 0);
    }

    /** Ability screenshake, sent as an AbilityImpactPacket to players within 40 blocks. */
    private static void shake(ServerLevel sl, Vec3 at, float intensity) {
        // The intensity goes into the packet, and sendToNear gets the point and a 40.0 radius. The
        // recipes here pass intensities from 0.1 (strikeFrame) up to 0.55 (the nova burst).
        ModNetworking.sendToNear(new AbilityImpactPacket(intensity),
                sl, at.f_82479_, at.f_82480_, at.f_82481_, 40.0);
    }

    /** Hollow spherical shell with optional inward drift. */
    public static void sphereShell(ServerLevel sl, Vec3 center, double radius,
                                   int count, ParticleOptions particle, double inwardSpeed) {
        // Each particle takes a uniform random direction and is placed exactly radius from center,
        // so the shell is hollow.
        for (int i = 0; i < count; i++) {
            // Uniform direction on the unit sphere.
            double u = Math.random(), v = Math.random();
            double theta = u * Math.PI * 2;
            double phi = Math.acos(2 * v - 1);
            double sx = Math.sin(phi) * Math.cos(theta);
            double sy = Math.cos(phi);
            double sz = Math.sin(phi) * Math.sin(theta);
            double px = center.f_82479_ + sx * radius;
            double py = center.f_82480_ + sy * radius;
            double pz = center.f_82481_ + sz * radius;
            // Only a positive inwardSpeed makes particles move; zero or negative both give a
            // static shell. A moving particle starts on the shell and travels along the negated
            // direction at inwardSpeed.
            if (inwardSpeed > 0) {
                // Drift toward the center.
                sl.m_8767_(particle, px, py, pz, 0,
                        -sx * inwardSpeed, -sy * inwardSpeed, -sz * inwardSpeed, 1.0);
            } else {
                // Emit exactly on the shell radius with no spread.
                sl.m_8767_(particle, px, py, pz, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Radial outward burst of colored glow particles. */
    public static void glowBurst(ServerLevel sl, Vec3 center, double speed, int count,
                                 float r, float g, float b, float size) {
        // One options object is built and reused for every particle. All particles start at center
        // and fly in uniform random directions at exactly speed.
        ColorGlowOptions opt = glow(ModParticleTypes.GLOW.get(), r, g, b, size);
        for (int i = 0; i < count; i++) {
            double theta = Math.random() * Math.PI * 2;
            double phi = Math.acos(2 * Math.random() - 1);
            double vx = Math.sin(phi) * Math.cos(theta) * speed;
            double vy = Math.cos(phi) * speed;
            double vz = Math.sin(phi) * Math.sin(theta) * speed;
            sl.m_8767_(opt, center.f_82479_, center.f_82480_, center.f_82481_, 0, vx, vy, vz, 1.0);
        }
    }

    /** Cloud of glow particles around a point (count particles within spread blocks). */
    public static void glowCloud(ServerLevel sl, Vec3 center, double spread, int count,
                                 float r, float g, float b, float size) {
        // A single m_8767_ call: count particles spread by spread on all three axes, with 0.01 as
        // the last argument.
        sl.m_8767_(glow(ModParticleTypes.GLOW.get(), r, g, b, size),
                center.f_82479_, center.f_82480_, center.f_82481_, count, spread, spread, spread, 0.01);
    }

    /** Sprays colored GLOW_SHARD particles outward with an upward arc. */
    public static void crystalShardSpray(ServerLevel sl, Vec3 center, int count, double speed,
                                         float r, float g, float b, float size) {
        // Shards are spread evenly around the circle (count 8 → every 45°), each with up to ±0.15
        // rad of jitter, and all start at center. A count of zero or less emits nothing.
        ColorGlowOptions opt = glow(ModParticleTypes.GLOW_SHARD.get(), r, g, b, size);
        for (int i = 0; i < count; i++) {
            double a = 2 * Math.PI * i / count + (Math.random() - 0.5) * 0.3;
            // The upward component is 25% to 75% of speed, so every shard rises. For example,
            // speed 0.4 gives an upward component of 0.1 to 0.3.
            double up = 0.25 + Math.random() * 0.5;
            double vx = Math.cos(a) * speed;
            double vz = Math.sin(a) * speed;
            sl.m_8767_(opt, center.f_82479_, center.f_82480_, center.f_82481_, 0, vx, up * speed, vz, 1.0);
        }
    }

    /** Glow particle beam from A to B. */
    public static void glowBeam(ServerLevel sl, Vec3 from, Vec3 to, int steps,
                                float r, float g, float b, float size) {
        // Unlike particleBeam, i runs up to and including steps, so steps+1 particles cover both
        // ends. Jitter is fixed at ±0.03 per axis, and every offset slot is 0.
        ColorGlowOptions opt = glow(ModParticleTypes.GLOW.get(), r, g, b, size);
        Vec3 dir = to.m_82546_(from);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = from.f_82479_ + dir.f_82479_ * t + (Math.random() - 0.5) * 0.06;
            double y = from.f_82480_ + dir.f_82480_ * t + (Math.random() - 0.5) * 0.06;
            double z = from.f_82481_ + dir.f_82481_ * t + (Math.random() - 0.5) * 0.06;
            sl.m_8767_(opt, x, y, z, 0, 0, 0, 0, 0);
        }
    }

    /* ---- Dust variants (DUST) — same patterns as the glow helpers. ---- */

    public static void dustBurst(ServerLevel sl, Vec3 center, double speed, int count,
                                 float r, float g, float b, float size) {
        // Same random-direction burst as glowBurst, using the DUST type. shadowStrikeFrame uses it
        // at the departure and strike points.
        ColorGlowOptions opt = glow(ModParticleTypes.DUST.get(), r, g, b, size);
        for (int i = 0; i < count; i++) {
            double theta = Math.random() * Math.PI * 2;
            double phi = Math.acos(2 * Math.random() - 1);
            double vx = Math.sin(phi) * Math.cos(theta) * speed;
            double vy = Math.cos(phi) * speed;
            double vz = Math.sin(phi) * Math.sin(theta) * speed;
            sl.m_8767_(opt, center.f_82479_, center.f_82480_, center.f_82481_, 0, vx, vy, vz, 1.0);
        }
    }

    /**
     * DUST version of glowCloud: count particles spread by spread on each axis, in one call.
     */
    public static void dustCloud(ServerLevel sl, Vec3 center, double spread, int count,
                                 float r, float g, float b, float size) {
        sl.m_8767_(glow(ModParticleTypes.DUST.get(), r, g, b, size),
                center.f_82479_, center.f_82480_, center.f_82481_, count, spread, spread, spread, 0.01);
    }

    /**
     * DUST version of glowBeam, covering both endpoints with ±0.03 jitter. shadowStrikeFrame
     * redraws it every frame with a moving end.
     */
    public static void dustBeam(ServerLevel sl, Vec3 from, Vec3 to, int steps,
                                float r, float g, float b, float size) {
        ColorGlowOptions opt = glow(ModParticleTypes.DUST.get(), r, g, b, size);
        Vec3 dir = to.m_82546_(from);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = from.f_82479_ + dir.f_82479_ * t + (Math.random() - 0.5) * 0.06;
            double y = from.f_82480_ + dir.f_82480_ * t + (Math.random() - 0.5) * 0.06;
            double z = from.f_82481_ + dir.f_82481_ * t + (Math.random() - 0.5) * 0.06;
            sl.m_8767_(opt, x, y, z, 0, 0, 0, 0, 0);
        }
    }

    /** Sprays colored DARK_SHARD particles outward with an upward arc. */
    public static void darkShardSpray(ServerLevel sl, Vec3 center, int count, double speed,
                                      float r, float g, float b, float size) {
        // DARK_SHARD version of crystalShardSpray, with the same even spacing, ±0.15 rad jitter
        // and 25% to 75% upward component.
        ColorGlowOptions opt = glow(ModParticleTypes.DARK_SHARD.get(), r, g, b, size);
        for (int i = 0; i < count; i++) {
            double a = 2 * Math.PI * i / count + (Math.random() - 0.5) * 0.3;
            double up = 0.25 + Math.random() * 0.5;
            double vx = Math.cos(a) * speed;
            double vz = Math.sin(a) * speed;
            sl.m_8767_(opt, center.f_82479_, center.f_82480_, center.f_82481_, 0, vx, up * speed, vz, 1.0);
        }
    }

    /* ====================================================================== */

    /* ---- Ability-specific visual recipes ---- */
    // Each recipe uses base shapes to build up a compound effect

    /** Hawk mark on a target: a burst at mid-height, a tether ring
     *  converging on it, shadow wisps and a rising column. */
    public static void hawkMark(ServerLevel sl, LivingEntity target) {
        // pos is the target's position raised by half of m_20206_. shadowStrike and
        // transcendWorldEater use the same mid-body point.
        Vec3 pos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0f, 0);
        sl.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            6, 0.05, 0.05, 0.05, 0.06);
        // a ring of short beams converging on the target
        for (int i = 0; i < 8; i++) {
            double angle = 2 * Math.PI * i / 8;
            double r = 2.0;
            // Each beam starts 2 blocks out with a random vertical shift of ±0.5. particleBeam
            // with 4 steps stops at 75% of the way, so each beam ends about 0.5 short of pos
            // horizontally.
            Vec3 from = pos.m_82520_(Math.cos(angle) * r, Math.random() - 0.5, Math.sin(angle) * r);
            particleBeam(sl, from, pos, 4, 0.1, ParticleTypes.f_123771_);
        }
        sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_,
            6, 0.15, 0.2, 0.15, 0.01);
        // This cloud starts 0.5 below pos and has a tall 0.8 vertical spread against 0.10
        // horizontally, which stretches it into a column.
        sl.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_ - 0.5, pos.f_82481_,
            12, 0.10, 0.8, 0.10, 0.30);
    }

    /** Bounty payout flair at the kill position. */
    public static void hawkBountyClaimed(ServerLevel sl, Vec3 pos) {
        // sphereBurst lifts its burst 1 block above pos. The sparkles and pulses below are set 0.5
        // up by hand, and the rune circle lies at pos itself.
        sphereBurst(sl, pos, 2.0, 25, ParticleTypes.f_123771_);
        sl.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
            12, 0.1, 0.1, 0.1, 0.15);
        sl.m_8767_(ModParticleTypes.ECHO_PULSE.get(), pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
            4, 0.1, 0.1, 0.1, 0.02);
        runeCircle(sl, pos, 2.5, 16, ParticleTypes.f_123771_);
        // ground flash
        sl.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            20, 0.3, 0.1, 0.3, 0.5);
    }

    /** Hawk Trap placed — rune circle marking the trigger zone. */
    public static void hawkTrapPlace(ServerLevel sl, Vec3 pos) {
        // The trigger zone outline is a 2.0 rune circle. The dust and sparkle calls sit just above
        // it, at 0.2 and 0.1.
        runeCircle(sl, pos, 2.0, 16, ParticleTypes.f_123771_);
        sl.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_,
            10, 0.4, 0.1, 0.4, 0.02);
        sl.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_,
            3, 0.05, 0.0, 0.05, 0.0);
        // four wisps drifting inward toward the trap
        for (int i = 0; i < 4; i++) {
            // Wisps start 1.5 out and 1 up at the four compass angles, and drift inward and
            // downward at 0.05 on each axis.
            double angle = 2 * Math.PI * i / 4;
            sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(),
                pos.f_82479_ + Math.cos(angle) * 1.5, pos.f_82480_ + 1, pos.f_82481_ + Math.sin(angle) * 1.5,
                0, -Math.cos(angle) * 0.05, -0.05, -Math.sin(angle) * 0.05, 1.0);
        }
    }

    /** Hawk Trap triggered — burst at the trap position. */
    public static void hawkTrapTrigger(ServerLevel sl, Vec3 pos) {
        // Layers a 2.5 burst, a 3-block double helix of two particle types, two flat rings (2.5
        // out at 0.1 up, and 1.5 out at 0.15 up) and a single flare 1 block up.
        sphereBurst(sl, pos, 2.5, 20, ParticleTypes.f_123771_);
        sl.m_8767_(ParticleTypes.f_123808_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
            18, 0.5, 0.5, 0.5, 0.08);
        doubleHelix(sl, pos, 1.5, 3.0, 15, ParticleTypes.f_123771_, ParticleTypes.f_123810_);
        expandingRing(sl, pos, 2.5, 20, ParticleTypes.f_123809_, 0.1);
        expandingRing(sl, pos, 1.5, 12, ModParticleTypes.ECHO_PULSE.get(), 0.15);
        // final flare
        sl.m_8767_(ParticleTypes.f_123747_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
            1, 0, 0, 0, 0);
    }

    /** Shadow Zone placed — inward coalescence, a boundary rune circle,
     *  a rising vortex and smoke. */
    public static void shadowZoneCreate(ServerLevel sl, Vec3 center) {
        // Layered inward coalescence — three radii, each a different texture.
        implosion(sl, center, 6.0, 40, ModParticleTypes.SHADOW_WISP.get());
        // The three layers start 6, 4 and 3 blocks out. They all move at implosion's 0.15, so the
        // three textures reach the middle at staggered times.
        implosion(sl, center, 4.0, 20, ParticleTypes.f_123765_);
        implosion(sl, center, 3.0, 16, ModParticleTypes.CORRUPTION.get());
        // Boundary arcs.
        runeCircle(sl, center, 4.0, 28, ModParticleTypes.CIRCLE_ARC.get());
        // The vortex narrows from 3.5 to about 0.7 over 4 blocks of height, inside the 4.0 rune
        // circle.
        risingVortex(sl, center, 3.5, 4.0, 30, ModParticleTypes.SHADOW_WISP.get());
        sl.m_8767_(ModParticleTypes.SUMMON_SMOKE.get(),
                center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 24, 0.5, 0.5, 0.5, 0.10);
        sl.m_8767_(ModParticleTypes.DARK_EMBER.get(),
                center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 16, 0.4, 0.4, 0.4, 0.08);
        // The dark wave's radius of 4.0 matches the rune circle, so both mark the same boundary.
        darkWave(sl, center, 4.0, 0.30f, 0.08f, 0.40f);
        verticalColumn(sl, center, 3.5, 3.0, 25, ModParticleTypes.SUMMON_SMOKE.get());
    }

    /** Shadow darkness ambient — two orbiting wisps plus an occasional puff overhead. */
    public static void shadowDarknessAmbient(ServerLevel sl, ServerPlayer p) {
        // The phase t advances 0.1 rad for each step of f_19797_, so a full orbit takes about 63
        // steps. r is the orbit radius.
        double t = p.f_19797_ * 0.1;
        double r = 0.9;
        // Two slow wisps orbiting around waist height.
        for (int i = 0; i < 2; i++) {
            // The two wisps are π apart, on opposite sides. Their bob uses a separate, slower
            // phase (0.05 per step) offset by 1.5 rad, so they do not rise and fall together.
            double angle = t + Math.PI * i;
            double bobY = Math.sin(p.f_19797_ * 0.05 + i * 1.5) * 0.3;
            sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(),
                    p.m_20185_() + Math.cos(angle) * r,
                    p.m_20186_() + 0.6 + bobY,
                    p.m_20189_() + Math.sin(angle) * r,
                    1, 0, 0.01, 0, 0);
        }
        // Fires only when f_19797_ is a multiple of 20. The puff sits 1.8 above the feet with ±0.4
        // horizontal jitter and −0.02 in the vertical slot.
        if (p.f_19797_ % 20 == 0) {
            // puff overhead
            sl.m_8767_(ParticleTypes.f_123765_,
                    p.m_20185_() + (Math.random() - 0.5) * 0.8,
                    p.m_20186_() + 1.8,
                    p.m_20189_() + (Math.random() - 0.5) * 0.8,
                    1, 0, -0.02, 0, 0);
        }
    }

    /** Shockwave (Cone) — forward blast along the look direction. */
    public static void shockwaveCone(ServerLevel sl, ServerPlayer p, double range) {
        // origin keeps the player's horizontal position but takes its height from m_20188_. look
        // is normalised, so endPt lies exactly range ahead.
        Vec3 origin = new Vec3(p.m_20185_(), p.m_20188_(), p.m_20189_());
        Vec3 look = p.m_20154_().m_82541_();
        // The beam below uses (int)(range * 2) steps through glowBeam; range 6.5 gives 13 steps
        // and 14 particles. The cone uses a 22° half-angle with 34 particles.
        Vec3 endPt = origin.m_82549_(look.m_82490_(range));
        // Base forward beam.
        glowBeam(sl, origin, endPt, (int) (range * 2), SONIC_R, SONIC_G, SONIC_B, 0.55f);
        // Cone of glow particles.
        directionalCone(sl, origin, look, range, 22, 34,
                glow(ModParticleTypes.GLOW.get(), SONIC_R, SONIC_G, SONIC_B, 0.55f));
        // Tip burst.
        glowBurst(sl, endPt, 0.25, 26, SONIC_R, SONIC_G, SONIC_B, 0.85f);
        // This single particle marks the tip at endPt, after the tip burst.
        sl.m_8767_(ParticleTypes.f_235902_,
                endPt.f_82479_, endPt.f_82480_, endPt.f_82481_, 1, 0, 0, 0, 0);
    }

    /** Shockwave (Ground Slam) — radial pulse from the boots. */
    public static void groundSlam(ServerLevel sl, ServerPlayer p, double radius) {
        // Everything is centred on the m_20182_ position. The column, burst and ring use the
        // dimmed sonic colour.
        Vec3 center = p.m_20182_();
        sl.m_8767_(ParticleTypes.f_235902_,
                center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 1, 0, 0, 0, 0);
        // Glowing column at the boots.
        verticalColumn(sl, center, 0.9, 3.2, 30,
                glow(ModParticleTypes.GLOW.get(), SONIC_DIM_R, SONIC_DIM_G, SONIC_DIM_B, 0.70f));
        // Burst speed scales with radius at 0.16 per block, so radius 5 gives 0.8 and a bigger
        // slam throws glow farther. The burst starts 0.4 above the feet.
        glowBurst(sl, center.m_82520_(0, 0.4, 0), radius * 0.16, 34, SONIC_DIM_R, SONIC_DIM_G, SONIC_DIM_B, 0.80f);
        // One expanding glow ring.
        glowShockwave(sl, center, radius, SONIC_DIM_R, SONIC_DIM_G, SONIC_DIM_B);
        // Earth dust kicked outward across the slam area, low to the ground.
        for (int i = 0; i < 16; i++) {
            double angle = Math.random() * Math.PI * 2;
            // Dust lands between 20% and 90% of radius, keeping clear of the column in the middle.
            // It sits 0.15 above the ground, with outward and upward values in the offset slots.
            double r = radius * 0.2 + Math.random() * radius * 0.7;
            sl.m_8767_(ModParticleTypes.EARTH_DUST.get(),
                    center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + 0.15, center.f_82481_ + Math.sin(angle) * r,
                    0,
                    Math.cos(angle) * 0.06, 0.12 + Math.random() * 0.08, Math.sin(angle) * 0.06,
                    0);
        }
    }

    /** Resonance ambient — orbiters at chest height once resonance reaches 4.
     *  Orbiter count scales with resonance (1-4); at 8+ a sonic spark is
     *  added every 15 ticks. */
    public static void resonanceAmbient(ServerLevel sl, ServerPlayer p, int resonance) {
        // Below resonance 4 nothing is drawn. count = min(4, resonance / 3) with integer division:
        // 4 or 5 gives 1, 6 to 8 gives 2, 9 to 11 gives 3, and 12 or more gives 4.
        if (resonance < 4) return;
        int count = Math.min(4, resonance / 3);
        // The orbit phase advances 0.15 rad for each step of f_19797_. Orbiters are spaced
        // 2π/count apart.
        double t = p.f_19797_ * 0.15;
        for (int i = 0; i < count; i++) {
            double angle = t + 2 * Math.PI * i / count;
            double bobY = Math.sin(t * 0.6 + i) * 0.2;
            // The wider 0.8 orbit needs resonance strictly above 8, while the spark below starts
            // at 8. At exactly 8 there are sparks but the orbit is still 0.6.
            double r = 0.6 + (resonance > 8 ? 0.2 : 0.0); // slightly wider above 8
            sl.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(),
                    p.m_20185_() + Math.cos(angle) * r,
                    p.m_20186_() + 1.0 + bobY,
                    p.m_20189_() + Math.sin(angle) * r,
                    1, 0, 0.02, 0, 0);
        }
        // Fires only when f_19797_ is a multiple of 15: three sparks spread around a point 0.6
        // above the feet.
        if (resonance >= 8 && p.f_19797_ % 15 == 0) {
            sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(),
                    p.m_20185_(), p.m_20186_() + 0.6, p.m_20189_(), 3, 0.3, 0.4, 0.3, 0.02);
        }
    }

    /** Resonance Pulse — glow burst, glow column and one shockwave ring. */
    public static void sonicPulse(ServerLevel sl, ServerPlayer p, double radius) {
        // feet is m_20182_ and c is 1 block above it. The burst starts at c, the column at feet,
        // and the ring 0.1 above feet.
        Vec3 feet = p.m_20182_();
        Vec3 c = feet.m_82520_(0, 1.0, 0);
        glowBurst(sl, c, radius * 0.15, 44, SONIC_DIM_R, SONIC_DIM_G, SONIC_DIM_B, 0.80f);
        // Vertical column rising from boots.
        verticalColumn(sl, feet, 0.8, 2.8, 22,
                glow(ModParticleTypes.GLOW.get(), SONIC_DIM_R, SONIC_DIM_G, SONIC_DIM_B, 0.65f));
        glowShockwave(sl, feet.m_82520_(0, 0.1, 0), radius, SONIC_DIM_R, SONIC_DIM_G, SONIC_DIM_B);
    }

    /** Amplified Resonance burst — glow burst, spiral, shockwave and dark wave. */
    public static void resonanceBurst(ServerLevel sl, ServerPlayer p, double radius) {
        // Burst speed is 0.22 per block of radius, faster than sonicPulse's 0.15. The spiral has 4
        // arms of 16 points, reaches 80% of radius and rises 3.2.
        Vec3 feet = p.m_20182_();
        Vec3 c = feet.m_82520_(0, 1.0, 0);
        glowBurst(sl, c, radius * 0.22, 56, 0.70000005f, 0.32f, 0.72f, 0.85f);
        spiralBurst(sl, feet, radius * 0.8, 4, 16, 3.2,
                glow(ModParticleTypes.GLOW.get(), 0.75f, 0.32f, 0.72f, 0.60f));
        glowShockwave(sl, feet.m_82520_(0, 0.1, 0), radius, DISSONANT_R, DISSONANT_G, DISSONANT_B);
        // The dark wave reaches 80% of radius, inside the glow ring, and both sit 0.1 above the
        // feet.
        darkWave(sl, feet.m_82520_(0, 0.1, 0), radius * 0.8, 0.33f, 0.11f, 0.504f);
    }

    /** Harmonic Song passive — per-song colored notes, motes and a periodic ring.
     *  songOrd 1 red, 2 blue, 3 green, otherwise lavender. */
    public static void harmonicSongAura(ServerLevel sl, ServerPlayer p,
                                        int songOrd, int crescendo) {
        // gr, gg and gb colour the motes and the ring, while noteHue goes to the note particles.
        // Any songOrd other than 1, 2 or 3 takes the lavender branch, whose RGB equals SONIC_R,
        // SONIC_G and SONIC_B.
        float gr, gg, gb; double noteHue;
        switch (songOrd) {
            case 1: gr = 1.0f; gg = 0.35f; gb = 0.20f; noteHue = 0.0;  break;  // red
            case 2: gr = 0.30f; gg = 0.85f; gb = 1.0f; noteHue = 0.55; break;  // blue
            case 3: gr = 0.70f; gg = 1.0f; gb = 0.30f; noteHue = 0.30; break;  // green
            default: gr = 0.74f; gg = 0.58f; gb = 1.0f; noteHue = 0.75; break; // lavender
        }
        // The orbit phase advances 0.12 rad for each step of f_19797_.
        double t = p.f_19797_ * 0.12;
        // Every 2 ticks: orbiting notes, more with crescendo stacks.
        if (p.f_19797_ % 2 == 0) {
            // A negative crescendo lowers the count, and -3 or less gives no notes at all.
            int notes = 3 + Math.min(4, crescendo); // 3 base, +1 per stack up to 4
            double r = 0.95;
            for (int i = 0; i < notes; i++) {
                double ang = t + 2 * Math.PI * i / notes;
                double bob = Math.sin(t * 0.8 + i) * 0.3;
                // With count 0, noteHue goes in the first offset slot with 1.0 as the last
                // argument. So it reaches the particle as a per-song value, not as a spread.
                sl.m_8767_(ParticleTypes.f_123758_,
                        p.m_20185_() + Math.cos(ang) * r, p.m_20186_() + 1.0 + bob, p.m_20189_() + Math.sin(ang) * r,
                        0, noteHue, 0, 0, 1.0);
            }
        }
        // Every 3 ticks: glow motes rising from the feet.
        if (p.f_19797_ % 3 == 0) {
            // Two motes each time, 0.5 to 1.1 out and 0.3 above the feet, with 0.12 to 0.18 in the
            // vertical slot.
            for (int i = 0; i < 2; i++) {
                double ang = Math.random() * Math.PI * 2;
                double rr = 0.5 + Math.random() * 0.6;
                sl.m_8767_(glow(ModParticleTypes.GLOW.get(), gr, gg, gb, 0.45f),
                        p.m_20185_() + Math.cos(ang) * rr, p.m_20186_() + 0.3, p.m_20189_() + Math.sin(ang) * rr,
                        0, 0, 0.12 + Math.random() * 0.06, 0, 0);
            }
        }
        // Every 12 ticks: a small ring at the feet.
        if (p.f_19797_ % 12 == 0) {
            // A ring of size 2.6 in the song colour, 0.05 above the feet.
            glowShockwave(sl, p.m_20182_().m_82520_(0, 0.05, 0), 2.6, gr, gg, gb);
        }
    }

    /** Fortify — stone shell around the body, soot drawn inward, a stone
     *  column at the boots and a glyph ring. */
    public static void fortifyActivate(ServerLevel sl, ServerPlayer p) {
        // A new stone BlockParticleOption is built on every call from the m_49966_ state of
        // Blocks.f_152550_. encrustActivate, encrustAmbient, ultColossus and monolithShockwave
        // build the same option locally.
        Vec3 feet = p.m_20182_();
        Vec3 body = feet.m_82520_(0, 1.0, 0);
        BlockParticleOption stone =
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        // The stone shell (radius 0.9, inwardSpeed 0) stays still, while the slightly smaller soot
        // shell drifts inward at 0.22. The soot starts just inside the stone and moves toward the
        // body centre.
        sphereShell(sl, body, 0.9, 28, stone, 0);
        sphereShell(sl, body, 0.8, 14, ModParticleTypes.SOOT_BLACK.get(), 0.22);
        verticalColumn(sl, feet, 0.6, 2.0, 14, stone);
        runeCircle(sl, feet, 1.2, 12, ModParticleTypes.RITUAL_GLYPH_FLICKER.get());
        darkWave(sl, feet, 1.6, 0.50f, 0.46f, 0.40f);
    }

    /** Encrust — a ring of stone pillars around the caster. */
    public static void encrustActivate(ServerLevel sl, ServerPlayer p) {
        // Twelve pillars at 30° steps on a 2.7 circle. Each pillar is one m_8767_ call of 14 stone
        // particles, with a tall 1.0 vertical spread against 0.1 horizontally, which stretches it
        // into a shaft.
        Vec3 feet = p.m_20182_();
        BlockParticleOption stone =
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        double r = 2.7;
        for (int i = 0; i < 12; i++) {
            double ang = 2 * Math.PI * i / 12.0;
            double sx = feet.f_82479_ + Math.cos(ang) * r;
            double sz = feet.f_82481_ + Math.sin(ang) * r;
            // Pillar shaft
            sl.m_8767_(stone, sx, feet.f_82480_ + 0.2, sz, 14, 0.1, 1.0, 0.1, 0.18);
            // Soot around each pillar
            sl.m_8767_(ModParticleTypes.SOOT_BLACK.get(), sx, feet.f_82480_ + 0.9, sz, 5, 0.12, 0.6, 0.12, 0.06);
        }
        // The arc circle at 2.8 sits just outside the pillar ring, and the dark wave reaches 3.3.
        runeCircle(sl, feet, 2.8, 22, ModParticleTypes.CIRCLE_ARC.get());
        darkWave(sl, feet, 3.3, 0.50f, 0.46f, 0.40f);
    }

    /** Encrust ambient — a sparse stone ring while active. */
    public static void encrustAmbient(ServerLevel sl, ServerPlayer p) {
        // Uses the same 2.7 radius and the same 12 angles as encrustActivate, so each mote lines
        // up with a pillar that call drew.
        Vec3 feet = p.m_20182_();
        BlockParticleOption stone =
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        double r = 2.7;
        int pts = 12;
        // One stone mote per pillar at a random height; every fourth pillar adds an ember.
        for (int i = 0; i < pts; i++) {
            double ang = 2 * Math.PI * i / pts;
            double sx = feet.f_82479_ + Math.cos(ang) * r;
            double sz = feet.f_82481_ + Math.sin(ang) * r;
            // Each stone mote lands at a random height between 0.3 and 1.5 above the feet.
            sl.m_8767_(stone, sx, feet.f_82480_ + 0.3 + Math.random() * 1.2, sz, 1, 0, 0, 0, 0);
            // i % 4 == 0 picks pillars 0, 4 and 8, so each call adds three embers.
            if (i % 4 == 0) {
                sl.m_8767_(ModParticleTypes.SIGIL_EMBER.get(), sx, feet.f_82480_ + 0.6, sz, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Sound Barrier activation — note burst, cloud, boundary ring and a dome shell. */
    public static void soundBarrierActivate(ServerLevel sl, ServerPlayer p,
                                            double radius) {
        // center is 1 block above the feet. The note and sparkle clouds come from there, while the
        // boundary ring uses the feet position at 0.2 up.
        Vec3 center = p.m_20182_().m_82520_(0, 1.0, 0);
        sl.m_8767_(ParticleTypes.f_123758_,
                center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 16, 0.5, 0.5, 0.5, 1.0);
        sl.m_8767_(ParticleTypes.f_123809_,
                center.f_82479_, center.f_82480_, center.f_82481_, 40, 0.6, 1.0, 0.6, 0.40);
        // Ring at the boundary radius.
        expandingRing(sl, p.m_20182_(), radius, 32,
                ModParticleTypes.FORCE_WAVE.get(), 0.2);
        // Dome shell points.
        int points = 48;
        for (int i = 0; i < points; i++) {
            double u = Math.random();
            double v = Math.random();
            double theta = 2 * Math.PI * u;
            double phi = Math.acos(2 * v - 1);
            // Halving the polar angle keeps the points on the upper hemisphere.
            phi = phi / 2.0;
            double x = Math.sin(phi) * Math.cos(theta) * radius;
            double y = Math.cos(phi) * radius;
            double z = Math.sin(phi) * Math.sin(theta) * radius;
            // The -0.5 lowers the dome, so its rim sits 0.5 above the feet and its top radius
            // above that.
            sl.m_8767_(ParticleTypes.f_123808_,
                    center.f_82479_ + x, center.f_82480_ + y - 0.5, center.f_82481_ + z,
                    1, 0, 0, 0, 0);
        }
    }

    /** Sound Barrier ambient — dome shell points, a ground ring and four meridian ribs. */
    public static void soundBarrierAmbient(ServerLevel sl, ServerPlayer p,
                                           double radius) {
        // Same dome geometry as soundBarrierActivate (center 1 block up, lowered 0.5), redrawn
        // each call with 24 random points instead of 48.
        Vec3 center = p.m_20182_().m_82520_(0, 1.0, 0);
        int shellPoints = 24;
        for (int i = 0; i < shellPoints; i++) {
            double u = Math.random();
            double v = Math.random();
            double theta = 2 * Math.PI * u;
            double phi = Math.acos(2 * v - 1) / 2.0; // upper hemisphere
            double x = Math.sin(phi) * Math.cos(theta) * radius;
            double y = Math.cos(phi) * radius;
            double z = Math.sin(phi) * Math.sin(theta) * radius;
            // Even i uses one particle type with 1.0 as the last argument, and odd i uses the
            // other with 0, so there are 12 of each.
            ParticleOptions pt = (i % 2 == 0) ? ParticleTypes.f_123758_ : ParticleTypes.f_123808_;
            sl.m_8767_(pt, center.f_82479_ + x, center.f_82480_ + y - 0.5, center.f_82481_ + z,
                    1, 0, 0, 0, i % 2 == 0 ? 1.0 : 0.0);
        }
        // Ground ring.
        int ringPoints = 24;
        for (int i = 0; i < ringPoints; i++) {
            double ang = 2 * Math.PI * i / ringPoints;
            double rx = Math.cos(ang) * radius;
            double rz = Math.sin(ang) * radius;
            // The ground ring has 24 fixed points at radius, 0.1 above the feet, taken from the
            // player's coordinates directly.
            sl.m_8767_(ParticleTypes.f_123809_,
                    p.m_20185_() + rx, p.m_20186_() + 0.1, p.m_20189_() + rz, 1, 0, 0, 0, 0);
        }
        // Upper hemisphere ribs.
        int ribsPerMeridian = 5;
        for (int m = 0; m < 4; m++) {
            double meridianAngle = 2 * Math.PI * m / 4;
            for (int step = 1; step <= ribsPerMeridian; step++) {
                // phi = (π/2)·step/6 for steps 1 to 5, which is 15°, 30°, 45°, 60° and 75° from
                // the top. The pole and the rim are skipped, giving 20 fixed points on four
                // meridians 90° apart.
                double phi = (Math.PI / 2) * step / (ribsPerMeridian + 1);
                double x = Math.sin(phi) * Math.cos(meridianAngle) * radius;
                double y = Math.cos(phi) * radius;
                double z = Math.sin(phi) * Math.sin(meridianAngle) * radius;
                sl.m_8767_(ParticleTypes.f_123808_,
                        center.f_82479_ + x, center.f_82480_ + y - 0.5, center.f_82481_ + z,
                        1, 0, 0, 0, 0);
            }
        }
    }

    /** Fortify Release — layered shockwave + debris, intensity scales with stored damage. */
    public static void fortifyRelease(ServerLevel sl, ServerPlayer p,
                                      double radius, float damage) {
        // center is the feet position; every ring and burst below is measured from it.
        Vec3 center = p.m_20182_();
        // More rings above 10 stored damage.
        int rings = damage > 10f ? 5 : 3;
        // damage strictly above 10 gives 5 rings, otherwise 3, so exactly 10 stays at 3. With
        // radius 6 and 5 rings, the radii are 1.2, 2.4, 3.6, 4.8 and 6, with 8, 9, 14, 19 and 24
        // points.
        shockwaveBurst(sl, center, radius, rings, ParticleTypes.f_123813_);
        expandingRing(sl, center, radius * 0.9, 24,
                ModParticleTypes.FORCE_WAVE.get(), 0.3);
        sphereBurst(sl, center, radius * 0.7, 35,
                ParticleTypes.f_123797_);
        // Debris drifting outward from random points in the radius.
        for (int i = 0; i < 25; i++) {
            double angle = Math.random() * Math.PI * 2;
            double r = Math.random() * radius;
            sl.m_8767_(ParticleTypes.f_123796_,
                    center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + 0.3,
                    center.f_82481_ + Math.sin(angle) * r,
                    0, Math.cos(angle) * 0.08, 0.06, Math.sin(angle) * 0.08, 1.0);
        }
        // Above 15 damage, add a single flash.
        if (damage > 15f) {
            sl.m_8767_(ParticleTypes.f_235902_,
                    center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 1, 0, 0, 0, 0);
        }
    }

    /** Fortify ambient — three orbiting bone fragments; every 18 ticks
     *  a soot puff and an ember. */
    public static void fortifyAmbient(ServerLevel sl, ServerPlayer p) {
        // The phase advances 0.05 rad for each step of f_19797_. Three fragments sit 120° apart on
        // a 1.1 orbit and bob ±0.3 on a half-speed phase, offset by 2 rad each.
        double t = p.f_19797_ * 0.05;
        for (int i = 0; i < 3; i++) {
            double angle = t + 2 * Math.PI * i / 3.0;
            double bobY = Math.sin(t * 0.5 + i * 2) * 0.3;
            sl.m_8767_(ModParticleTypes.BONE_FRAGMENT.get(),
                    p.m_20185_() + Math.cos(angle) * 1.1,
                    p.m_20186_() + 0.7 + bobY,
                    p.m_20189_() + Math.sin(angle) * 1.1,
                    1, 0, 0, 0, 0);
        }
        // The soot puff and ember appear only when f_19797_ is a multiple of 18.
        if (p.f_19797_ % 18 == 0) {
            sl.m_8767_(ModParticleTypes.SOOT_BLACK.get(),
                    p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(), 4, 0.5, 0.05, 0.5, 0.02);
            sl.m_8767_(ModParticleTypes.SIGIL_EMBER.get(),
                    p.m_20185_() + (Math.random() - 0.5),
                    p.m_20186_() + 1.0,
                    p.m_20189_() + (Math.random() - 0.5),
                    1, 0, 0, 0, 0);
        }
    }

    /** Gravity Pull — implosion from a wide ring into the chest. */
    public static void gravityPull(ServerLevel sl, ServerPlayer p, double radius) {
        // body is 1 block up, and implosion adds another block of lift. So both implosions
        // converge 2 blocks above the feet, not at body itself.
        Vec3 feet = p.m_20182_();
        Vec3 body = feet.m_82520_(0, 1.0, 0);
        // chest-level implosion rings — particles rush in toward the body
        implosion(sl, body, radius, 50, ModParticleTypes.SUMMON_SMOKE.get());
        // The inner implosion starts at 60% of radius with about half as many particles (24
        // against 50).
        implosion(sl, body, radius * 0.6, 24, ModParticleTypes.CORRUPTION.get());
        // inner shell drawn toward the caster
        sphereShell(sl, body, radius * 0.4, 16, ModParticleTypes.BONE_FRAGMENT.get(), 0.4);
        // The dark wave is laid at the feet, not at body, and reaches 60% of radius.
        darkWave(sl, feet, radius * 0.6, 0.45f, 0.42f, 0.46f);
    }

    /** Gravity mode switch — particle burst around the caster to mark the chosen mode. */
    public static void gravityModeSwitch(ServerLevel sl, ServerPlayer p, int mode) {
        // mode 1 picks SOOT_BLACK, mode 2 ASH_FALL, and any other value CORRUPTION. Only this
        // primary particle changes between modes.
        Vec3 feet = p.m_20182_();
        Vec3 body = feet.m_82520_(0, 1.0, 0);
        ParticleOptions primary;
        switch (mode) {
            case 1 -> primary = ModParticleTypes.SOOT_BLACK.get();
            case 2 -> primary = ModParticleTypes.ASH_FALL.get();
            default -> primary = ModParticleTypes.CORRUPTION.get();
        }
        // Mode tag — small chest burst + ritual ring at feet
        sl.m_8767_(primary, body.f_82479_, body.f_82480_, body.f_82481_, 16, 0.4, 0.5, 0.4, 0.06);
        // The glyph ring is the same for every mode.
        runeCircle(sl, feet, 1.4, 12, ModParticleTypes.RITUAL_GLYPH_FLICKER.get());
    }

    /** Sporeweaver bloom — concentric rings + rising vortex + scattered drifting motes. */
    public static void sporeweaverBloom(ServerLevel sl, ServerPlayer p) {
        // Three rings at 6, 12 and 20 blocks get 28, 24 and 20 points. The gaps widen outward, to
        // about 1.3, 3.1 and 6.3 blocks between particles.
        Vec3 c = p.m_20182_();
        expandingRing(sl, c, 6.0, 28, ParticleTypes.f_175833_, 0.25);
        expandingRing(sl, c, 12.0, 24, ParticleTypes.f_123785_, 0.30);
        expandingRing(sl, c, 20.0, 20, ParticleTypes.f_123748_, 0.35);
        risingVortex(sl, c, 1.4, 2.8, 18, ParticleTypes.f_175832_);
        // 22 motes start 2 to 10 blocks out and 0.4 to 1.2 up, moving outward at 0.02 and upward
        // at 0.04.
        for (int i = 0; i < 22; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = 2.0 + Math.random() * 8.0;
            sl.m_8767_(ParticleTypes.f_123748_,
                    c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.4 + Math.random() * 0.8, c.f_82481_ + Math.sin(a) * r,
                    0, Math.cos(a) * 0.02, 0.04, Math.sin(a) * 0.02, 1.0);
        }
    }

    /** Miasma Exhale — directional spray from the eyes to the target,
     *  then a bloom at the landing point. */
    public static void miasmaExhale(ServerLevel sl, ServerPlayer p, Vec3 target) {
        // Delegates with a null zoneParticle, so the landing burst falls back to MIASMA.
        miasmaExhale(sl, p, target, null);
    }

    /** Variant with a custom particle for the landing sphere burst; null
     *  falls back to MIASMA. The spray itself always uses MIASMA. */
    public static void miasmaExhale(ServerLevel sl, ServerPlayer p,
                                    Vec3 target, ParticleOptions zoneParticle) {
        // The spray is measured from m_146892_. The point-blank puff and the mouth puff instead
        // use the feet position plus 1.4.
        Vec3 from = p.m_146892_();
        Vec3 dir = target.m_82546_(from);
        double dist = dir.m_82553_();
        // Below 0.05 there is no usable direction, so only a puff is drawn and the method returns
        // before the spray and the landing bloom.
        if (dist < 0.05) {
            // Point-blank — small puff at the mouth.
            sl.m_8767_(ModParticleTypes.MIASMA.get(),
                p.m_20185_(), p.m_20186_() + 1.4, p.m_20189_(),
                10, 0.2, 0.1, 0.2, 0.05);
            return;
        }
        Vec3 unit = dir.m_82541_();
        // Spray cone — particles start near the eyes with slight perpendicular
        // spread; velocity carries them toward the target.
        Vec3 worldUp = Math.abs(unit.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // worldUp switches to X when the unit direction is within about 18° of vertical (|y| above
        // 0.95). That keeps perp1 and perp2 well defined; together they span the plane across the
        // spray.
        Vec3 perp1 = unit.m_82537_(worldUp).m_82541_();
        Vec3 perp2 = unit.m_82537_(perp1).m_82541_();
        // Speed grows with distance and caps at 0.9. dist 3 gives 0.65, dist 5.5 reaches the cap,
        // and anything farther stays at 0.9.
        double speed = Math.min(0.9, dist / 10.0 + 0.35);
        int sprayCount = 24;
        for (int i = 0; i < sprayCount; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.14; // mouth-width spread
            // lateral is a random point in a disc up to 0.14 across the spray direction, so
            // particles leave from a small patch around from.
            Vec3 lateral = perp1.m_82490_(Math.cos(a) * r).m_82549_(perp2.m_82490_(Math.sin(a) * r));
            Vec3 startPos = from.m_82549_(lateral);
            // The velocity is the aimed speed along unit, plus up to ±0.025 on each perpendicular,
            // which fans the spray slightly.
            Vec3 vel = unit.m_82490_(speed)
                .m_82549_(perp1.m_82490_((Math.random() - 0.5) * 0.05))
                .m_82549_(perp2.m_82490_((Math.random() - 0.5) * 0.05));
            sl.m_8767_(ModParticleTypes.MIASMA.get(),
                startPos.f_82479_, startPos.f_82480_, startPos.f_82481_, 0,
                vel.f_82479_, vel.f_82480_, vel.f_82481_, 1.0);
        }
        // Small mouth puff.
        sl.m_8767_(ModParticleTypes.MIASMA.get(),
            p.m_20185_(), p.m_20186_() + 1.4, p.m_20189_(), 6, 0.12, 0.06, 0.12, 0.01);
        // Landing bloom — sphere burst, mist, accents and a small ring.
        ParticleOptions zoneSparkle = (zoneParticle != null)
            ? zoneParticle : ModParticleTypes.MIASMA.get();
        // The landing bloom is drawn at target straight away, in the same call as the spray.
        sphereBurst(sl, target, 1.5, 14, zoneSparkle);
        sl.m_8767_(ModParticleTypes.MIASMA.get(),
            target.f_82479_, target.f_82480_ + 0.4, target.f_82481_, 8, 0.4, 0.2, 0.4, 0.03);
        sl.m_8767_(ParticleTypes.f_175833_,
            target.f_82479_, target.f_82480_ + 0.3, target.f_82481_, 6, 0.5, 0.3, 0.5, 0.02);
        expandingRing(sl, target, 1.0, 12, ParticleTypes.f_123785_, 0.18);
    }

    /** Miasma Inhale — a few wisps drawn toward the caster's mouth. */
    public static void miasmaInhale(ServerLevel sl, ServerPlayer p) {
        // mouth is the feet position plus 1.4. Four wisps start 1.4 to 2.2 out horizontally at
        // random angles.
        Vec3 mouth = new Vec3(p.m_20185_(), p.m_20186_() + 1.4, p.m_20189_());
        int count = 4;
        for (int i = 0; i < count; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = 1.4 + Math.random() * 0.8;
            // Start heights run from 0.2 below to 1.4 above the feet, so wisps come from below the
            // mouth as well as from around it.
            double yOff = (Math.random() * 1.6) - 0.2;
            double sx = mouth.f_82479_ + Math.cos(a) * r;
            double sy = p.m_20186_() + yOff;
            double sz = mouth.f_82481_ + Math.sin(a) * r;
            Vec3 toMouth = mouth.m_82492_(sx, sy, sz);
            double d = toMouth.m_82553_();
            // A wisp whose start lies within 0.05 of the mouth is skipped, since its direction
            // could not be normalised.
            if (d < 0.05) continue;
            // Each wisp heads straight for the mouth at 0.18 to 0.23.
            Vec3 vel = toMouth.m_82541_().m_82490_(0.18 + Math.random() * 0.05);
            sl.m_8767_(ModParticleTypes.MIASMA.get(),
                sx, sy, sz, 0, vel.f_82479_, vel.f_82480_, vel.f_82481_, 1.0);
        }
    }

    /** Miasma Cycle — mode-switch puff at the mouth. */
    public static void miasmaCycle(ServerLevel sl, ServerPlayer p) {
        // Delegates with a null selectedSparkle, so only the two puffs are drawn.
        miasmaCycle(sl, p, null);
    }

    /** Variant that also draws a ring of selectedSparkle around the head when non-null. */
    public static void miasmaCycle(ServerLevel sl, ServerPlayer p,
                                   ParticleOptions selectedSparkle) {
        // Quick small puff at mouth + an accent.
        sl.m_8767_(ModParticleTypes.MIASMA.get(),
            p.m_20185_(), p.m_20186_() + 1.4, p.m_20189_(), 4, 0.1, 0.05, 0.1, 0.01);
        sl.m_8767_(ParticleTypes.f_175833_,
            p.m_20185_(), p.m_20186_() + 1.5, p.m_20189_(), 4, 0.15, 0.1, 0.15, 0.015);
        // Ten points at radius 0.7, 1.3 above the feet. The starting angle adds f_19797_ × 0.05,
        // so repeated calls turn the ring.
        if (selectedSparkle != null) {
            for (int i = 0; i < 10; i++) {
                double a = 2 * Math.PI * i / 10.0 + p.f_19797_ * 0.05;
                sl.m_8767_(selectedSparkle,
                    p.m_20185_() + Math.cos(a) * 0.7, p.m_20186_() + 1.3, p.m_20189_() + Math.sin(a) * 0.7,
                    1, 0, 0.005, 0, 0);
            }
        }
    }

    /** Miasma Trail toggle. On: rising vortex + rings. Off: a small dissipating puff. */
    public static void miasmaTrailToggle(ServerLevel sl, ServerPlayer p, boolean on) {
        // on draws a 1.2-wide vortex rising 2.5, rings at 2.0 and 1.0, and a 15-particle cloud.
        // off is a single 10-particle call at chest height.
        if (on) {
            risingVortex(sl, p.m_20182_(), 1.2, 2.5, 20,
                ModParticleTypes.MIASMA.get());
            expandingRing(sl, p.m_20182_(), 2.0, 14, ParticleTypes.f_123753_, 0.2);
            expandingRing(sl, p.m_20182_(), 1.0, 8, ParticleTypes.f_123785_, 0.4);
            sl.m_8767_(ParticleTypes.f_175833_,
                p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 15, 0.5, 0.5, 0.5, 0.02);
        } else {
            sl.m_8767_(ParticleTypes.f_123759_,
                p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                10, 0.4, 0.5, 0.4, 0.03);
        }
    }

    /** Miasma Trail active tick — low-density wisps around the caster plus an occasional accent. */
    public static void miasmaTrailAmbient(ServerLevel sl, ServerPlayer p,
                                          double radius) {
        // r is uniform in [0, radius] with no square root, so wisps crowd toward the caster
        // instead of spreading evenly over the disk as in verticalColumn.
        for (int i = 0; i < 4; i++) {
            double angle = Math.random() * Math.PI * 2;
            double r = Math.random() * radius;
            sl.m_8767_(ModParticleTypes.MIASMA.get(),
                p.m_20185_() + Math.cos(angle) * r, p.m_20186_() + 0.1, p.m_20189_() + Math.sin(angle) * r,
                1, 0, 0.01, 0, 0);
        }
        // The accent fires only when f_19797_ is a multiple of 12, 1.5 above the feet with ±0.3
        // jitter.
        if (p.f_19797_ % 12 == 0) {
            sl.m_8767_(ParticleTypes.f_175832_,
                p.m_20185_() + (Math.random() - 0.5) * 0.6, p.m_20186_() + 1.5,
                p.m_20189_() + (Math.random() - 0.5) * 0.6, 1, 0, 0, 0, 0);
        }
    }

    /* ---- Necromancer visuals ---- */

    /** Corpse Consumed — implosion into the caster, a helix and a rune circle. */
    public static void corpseConsume(ServerLevel sl, ServerPlayer p) {
        // center is 1 block up, and implosion lifts another block, so both implosions converge 2
        // above the feet. The helix and rune circle are measured from the feet.
        Vec3 center = p.m_20182_().m_82520_(0, 1.0, 0);
        implosion(sl, center, 5.0, 25, ModParticleTypes.ESSENCE_ORB.get());
        implosion(sl, center, 3.0, 15, ParticleTypes.f_123784_);
        doubleHelix(sl, p.m_20182_(), 1.0, 2.5, 12,
                ModParticleTypes.ESSENCE_ORB.get(), ParticleTypes.f_123784_);
        sl.m_8767_(ParticleTypes.f_123750_,
            center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 4, 0.2, 0.2, 0.2, 0.0);
        runeCircle(sl, p.m_20182_(), 2.0, 12, ModParticleTypes.CORRUPTION.get());
    }

    /** Summon Dead — rune circle, rising helix and a small burst. */
    public static void necroRaise(ServerLevel sl, Vec3 pos) {
        // A 1.5 rune circle and a flat 2.0 ring at 0.05 frame a 3-block helix with 15 points per
        // arm.
        runeCircle(sl, pos, 1.5, 12, ModParticleTypes.CORRUPTION.get());
        doubleHelix(sl, pos, 0.8, 3.0, 15,
                ModParticleTypes.SHADOW_WISP.get(), ParticleTypes.f_123746_);
        expandingRing(sl, pos, 2.0, 12, ModParticleTypes.CORRUPTION.get(), 0.05);
        sl.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_,
            8, 0.2, 0.1, 0.2, 0.04);
        sl.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_,
            6, 0.3, 0.1, 0.3, 0.02);
    }

    /** Dismiss Dead — bursts as the minion dissolves. */
    public static void necroDismiss(ServerLevel sl, Vec3 pos) {
        // Two bursts from the same point (2.5 with 20 particles, 1.5 with 8) give a dense core
        // inside a wider spray, both lifted 1 block by sphereBurst.
        sphereBurst(sl, pos, 2.5, 20, ModParticleTypes.SHADOW_WISP.get());
        sl.m_8767_(ModParticleTypes.CORRUPTION.get(), pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
            10, 0.5, 0.6, 0.5, 0.04);
        sl.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
            10, 0.4, 0.4, 0.4, 0.08);
        sphereBurst(sl, pos, 1.5, 8, ModParticleTypes.SHADOW_WISP.get());
    }

    /** Deadeye ultimate. */
    public static void ultDeadeye(ServerLevel sl, ServerPlayer p) {
        // The implosion's target and the burst's origin both end up 2 above the feet, because each
        // primitive adds its own block on top of center+1.
        Vec3 center = p.m_20182_();
        implosion(sl, center.m_82520_(0, 1, 0), 8.0, 40, ParticleTypes.f_123771_);
        sphereBurst(sl, center.m_82520_(0, 1, 0), 3.0, 30, ParticleTypes.f_123810_);
        // The flash and sparkles sit 2.5 up, just above that meeting point.
        sl.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 2.5, center.f_82481_, 1, 0, 0, 0, 0);
        sl.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 2.5, center.f_82481_,
                20, 0.05, 0.02, 0.05, 0.12);
        runeCircle(sl, center, 3.0, 24, ParticleTypes.f_123771_);
        verticalColumn(sl, center, 0.5, 4.0, 20, ModParticleTypes.ECHO_PULSE.get());
    }

    /** Eclipse ultimate — implosion of darkness, dark waves and a screenshake. */
    public static void ultEclipse(ServerLevel sl, ServerPlayer p) {
        // The floor circles use feet; the implosions and clouds use center, 1 block up.
        Vec3 feet = p.m_20182_();
        Vec3 center = feet.m_82520_(0, 1.0, 0);
        // Outer and inner floor rings.
        runeCircle(sl, feet, 8.0, 40, ModParticleTypes.CIRCLE_ARC.get());
        runeCircle(sl, feet, 5.0, 26, ModParticleTypes.RITUAL_GLYPH_FLICKER.get());
        // Two implosions pulling in toward the chest.
        implosion(sl, center, 16.0, 70, ModParticleTypes.SUMMON_SMOKE.get());
        implosion(sl, center, 10.0, 40, ModParticleTypes.SHADOW_WISP.get());
        sl.m_8767_(ModParticleTypes.DARK_EMBER.get(),
                center.f_82479_, center.f_82480_, center.f_82481_, 40, 0.6, 0.6, 0.6, 0.20);
        sl.m_8767_(ModParticleTypes.CORRUPTION.get(),
                center.f_82479_, center.f_82480_, center.f_82481_, 30, 0.5, 0.6, 0.5, 0.10);
        // Triple concentric dark waves.
        darkWave(sl, feet, 15.0, 0.30f, 0.08f, 0.40f);
        // The waves brighten inward: each step adds 0.05 to red, 0.02 to green and 0.05 to blue,
        // from 15 down to 6 blocks.
        darkWave(sl, feet, 10.0, 0.35f, 0.10f, 0.45f);
        darkWave(sl, feet, 6.0, 0.40f, 0.12f, 0.50f);
        // The column and the vortex both rise 8 blocks; the vortex narrows from 5 to about 1.
        verticalColumn(sl, feet, 1.5, 8.0, 50, ModParticleTypes.SUMMON_SMOKE.get());
        risingVortex(sl, feet, 5.0, 8.0, 50, ModParticleTypes.SHADOW_WISP.get());
        // The shake is sent from the chest point, with shake's 40-block reach.
        shake(sl, center, 0.45f);
    }

    /** Cataclysm ultimate — explosion, six rings out to radius, force and vibration rings. */
    public static void ultCataclysm(ServerLevel sl, ServerPlayer p, double radius) {
        Vec3 center = p.m_20182_();
        sl.m_8767_(ParticleTypes.f_123812_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 1, 0, 0, 0, 0);
        // Six rings at radius/6 steps, each with (int)(r × 6) points. Radius 12 gives radii 2, 4 …
        // 12 with 12, 24 … 72 points. A radius below 1 leaves the innermost ring with zero points,
        // so it draws nothing.
        for (int ring = 1; ring <= 6; ring++) {
            double r = radius * ring / 6.0;
            int pts = (int) (r * 6);
            expandingRing(sl, center, r, pts, ParticleTypes.f_235902_, 0.5);
        }
        // The force ring sits at 30% of radius and the ripple ring at 60%.
        expandingRing(sl, center, radius * 0.3, 24, ModParticleTypes.FORCE_WAVE.get(), 0.4);
        expandingRing(sl, center, radius * 0.6, 28, ModParticleTypes.VIBRATION_RIPPLE.get(), 0.3);
        risingVortex(sl, center, radius * 0.3, 5.0, 30, ParticleTypes.f_123796_);
        // 50 debris points with uniform r, so they are denser per area near the centre. Each has
        // only a 0.06 upward velocity.
        for (int i = 0; i < 50; i++) {
            double angle = Math.random() * Math.PI * 2;
            double r = Math.random() * radius;
            sl.m_8767_(ParticleTypes.f_123796_,
                    center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + 0.2, center.f_82481_ + Math.sin(angle) * r,
                    0, 0, 0.06, 0, 1.0);
        }
    }

    /**
     * Block-dust options for the verdant recipes. They are built once from the m_49966_ states of
     * four blocks and shared by ultVerdantCataclysm, its ambient and both tendril helpers.
     */
    private static final BlockParticleOption ROOT_DUST =
            new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220833_.m_49966_());
    private static final BlockParticleOption VINE_DUST =
            new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50191_.m_49966_());
    private static final BlockParticleOption LEAF_DUST =
            new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_());
    private static final BlockParticleOption MOSS_DUST =
            new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152544_.m_49966_());

    /** Tick at which the Radiant Nova bursts. */
    public static final int NOVA_BURST_TICK = 16;

    /**
     * Shadow pool colours. SHADE_GLOW is for the bright rings and rising glow; SHADE_DARK is for
     * the dark waves, falling dust and shards.
     */
    private static final float SHADE_GLOW_R = 0.62f;
    private static final float SHADE_GLOW_G = 0.28f;
    private static final float SHADE_GLOW_B = 1.0f;
    private static final float SHADE_DARK_R = 0.24f;
    private static final float SHADE_DARK_G = 0.06f;
    private static final float SHADE_DARK_B = 0.42f;

    /** Tick at which the Shadow Gate arrives at its destination. */
    public static final int SHADOW_GATE_ARRIVE_TICK = 16;

    /** Verdant Cataclysm ultimate — leaf and root rings, twelve twisting root
     *  tendrils around the caster, six arching tendrils near the edge and
     *  drifting spores. */
    public static void ultVerdantCataclysm(ServerLevel sl, ServerPlayer p) {
        // The leaf ring at 12 (64 points) and the root ring at 11.6 (48 points) nearly overlap,
        // giving a two-texture rim.
        Vec3 center = p.m_20182_();
        expandingRing(sl, center, 12.0, 64, LEAF_DUST, 0.05);
        expandingRing(sl, center, 11.6, 48, ROOT_DUST, 0.05);
        runeCircle(sl, center, 3.0, 24, MOSS_DUST);
        int tendrils = 12;
        for (int i = 0; i < tendrils; i++) {
            // Tendril bases are 30° apart with ±0.125 rad of jitter, sit 0.55 to 1.8 out and grow
            // 0.9 to 1.9 tall. Passing true gives each one a side branch.
            double baseAngle = 2 * Math.PI * i / tendrils + (Math.random() - 0.5) * 0.25;
            double baseRadius = 0.55 + Math.random() * 1.25;
            double targetHeight = 0.9 + Math.random() * 1.0;
            verdantRootTendril(sl, center, baseAngle, baseRadius, targetHeight, true);
        }
        for (int i = 0; i < 6; i++) {
            double a = Math.random() * Math.PI * 2;
            // Edge tendrils start 7.5 to 11.5 out at random angles. Each arches 30% of the way
            // toward the caster, with a height factor of 0.7 to 1.3.
            double edgeR = 7.5 + Math.random() * 4.0;
            Vec3 base = new Vec3(center.f_82479_ + Math.cos(a) * edgeR, center.f_82480_,
                    center.f_82481_ + Math.sin(a) * edgeR);
            verdantEdgeTendril(sl, base, center, 0.7 + Math.random() * 0.6);
        }
        // 14 spore motes scatter up to 10 out and 3 to 4.5 above the feet.
        for (int i = 0; i < 14; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = Math.random() * 10.0;
            sl.m_8767_(ParticleTypes.f_175832_,
                    center.f_82479_ + Math.cos(a) * r, center.f_82480_ + 3.0 + Math.random() * 1.5,
                    center.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        sl.m_8767_(ModParticleTypes.TOXIC_VEINING.get(),
                center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 8, 0.3, 0.6, 0.3, 0.0);
    }

    /** Verdant Cataclysm ambient — one new tendril, leaf motes on the outer ring, a veining mote. */
    public static void ultVerdantCataclysmAmbient(ServerLevel sl, ServerPlayer p) {
        // One unbranched tendril per call, with ranges close to those of the main cast. Then four
        // leaf motes in the 11.5 to 12.1 band, on top of the outer leaf ring.
        Vec3 center = p.m_20182_();
        double angle = Math.random() * Math.PI * 2;
        double radius = 0.6 + Math.random() * 1.3;
        double height = 0.8 + Math.random() * 0.9;
        verdantRootTendril(sl, center, angle, radius, height, false);
        for (int i = 0; i < 4; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = 11.5 + Math.random() * 0.6;
            sl.m_8767_(LEAF_DUST,
                    center.f_82479_ + Math.cos(a) * r, center.f_82480_ + 0.05, center.f_82481_ + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
        }
        // One veining mote within ±1.2 horizontally and 0.4 to 1.6 up.
        sl.m_8767_(ModParticleTypes.TOXIC_VEINING.get(),
                center.f_82479_ + (Math.random() - 0.5) * 2.4, center.f_82480_ + 0.4 + Math.random() * 1.2,
                center.f_82481_ + (Math.random() - 0.5) * 2.4, 1, 0, 0, 0, 0);
    }

    /** One twisting root rising from the ground, with an optional side branch halfway up. */
    private static void verdantRootTendril(ServerLevel sl, Vec3 center, double baseAngle, double baseRadius,
                                           double height, boolean branch) {
        // i runs from 0 to 14 inclusive, so t reaches 1 and the shaft touches full height with 15
        // points.
        int steps = 14;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double y = center.f_82480_ + height * t;
            // The twist swings the angle by up to 0.55 rad on a sine, damped to 60% by the top.
            // The radius shrinks to 65% of baseRadius, with a ±0.1 wobble of one and a half waves.
            double twistAngle = baseAngle + Math.sin(t * Math.PI * 1.6) * 0.55 * (1 - t * 0.4);
            double r = baseRadius * (1 - t * 0.35) + Math.sin(t * Math.PI * 3) * 0.1;
            double x = center.f_82479_ + Math.cos(twistAngle) * r;
            double z = center.f_82481_ + Math.sin(twistAngle) * r;
            // Leaves near the tip, roots below.
            BlockParticleOption shaft = t > 0.7 ? LEAF_DUST : ROOT_DUST;
            // t > 0.7 first holds at i = 10 (10/14 ≈ 0.71), so the top five points are leaves and
            // the first ten are roots.
            sl.m_8767_(shaft, x, y, z, 1, 0, 0, 0, 0);
            // Vine accents fall on i = 0, 3, 6, 9 and 12.
            if (i % 3 == 0) {
                sl.m_8767_(VINE_DUST, x, y, z, 1, 0, 0, 0, 0);
            }
            // The branch fires once, at i = 7 when steps is 14. It is measured from the centre
            // along branchAngle, 0.7 rad past the current twist, and gains 0.45 outward and 0.45
            // upward over five vine points.
            if (branch && i == steps / 2) {
                double branchAngle = twistAngle + 0.7;
                int branchSteps = 5;
                for (int j = 1; j <= branchSteps; j++) {
                    double bt = (double) j / branchSteps;
                    double br = r + bt * 0.45;
                    double by = y + bt * 0.45;
                    sl.m_8767_(VINE_DUST, center.f_82479_ + Math.cos(branchAngle) * br, by,
                            center.f_82481_ + Math.sin(branchAngle) * br, 1, 0, 0, 0, 0);
                }
            }
        }
        // The cap uses baseAngle without the twist and 55% of baseRadius. At t = 1 the shaft ends
        // near 65% and about 0.31 rad off, so the leaf tuft sits close to the tip but not on it.
        double topY = center.f_82480_ + height;
        double topR = baseRadius * 0.55;
        sl.m_8767_(LEAF_DUST, center.f_82479_ + Math.cos(baseAngle) * topR, topY,
                center.f_82481_ + Math.sin(baseAngle) * topR, 3, 0.1, 0.1, 0.1, 0.02);
        sl.m_8767_(ParticleTypes.f_175833_, center.f_82479_ + Math.cos(baseAngle) * topR, topY,
                center.f_82481_ + Math.sin(baseAngle) * topR, 2, 0.05, 0.05, 0.05, 0.01);
    }

    /** A low root arching from the edge a short way toward the center. */
    private static void verdantEdgeTendril(ServerLevel sl, Vec3 base, Vec3 center, double height) {
        // 11 points (i from 0 to 10) move from base 30% of the way toward center. The height
        // follows a sine arch that peaks at 0.9 × height at the midpoint and returns to base
        // height at the end.
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = base.f_82479_ + (center.f_82479_ - base.f_82479_) * t * 0.3;
            double z = base.f_82481_ + (center.f_82481_ - base.f_82481_) * t * 0.3;
            double y = base.f_82480_ + height * Math.sin(t * Math.PI) * 0.9;
            sl.m_8767_(ROOT_DUST, x, y, z, 1, 0, 0, 0, 0);
            // Even i adds a vine point 0.05 higher, six in total.
            if (i % 2 == 0) {
                sl.m_8767_(VINE_DUST, x, y + 0.05, z, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Miasmatic Collapse ultimate — rings and a dense miasma field out to 6 blocks. */
    public static void ultMiasmaticCollapse(ServerLevel sl, ServerPlayer p) {
        // Four rings at 1.5, 3, 4.5 and 6 blocks, with (int)(r × 6) = 9, 18, 27 and 36 points.
        Vec3 center = p.m_20182_();
        double radius = 6.0;
        for (int ring = 1; ring <= 4; ring++) {
            double r = radius * ring / 4.0;
            expandingRing(sl, center, r, (int) (r * 6), ParticleTypes.f_123753_, 0.25);
        }
        for (int i = 0; i < 90; i++) {
            double angle = Math.random() * Math.PI * 2;
            // The square root spreads the 90 wisps evenly over the 6-block disk, at heights from 0
            // to 2.5.
            double r = Math.sqrt(Math.random()) * radius;
            double y = Math.random() * 2.5;
            sl.m_8767_(ModParticleTypes.MIASMA.get(),
                    center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + y, center.f_82481_ + Math.sin(angle) * r,
                    1, 0, 0.02, 0, 0);
        }
        risingVortex(sl, center, 1.5, 3.5, 60, ModParticleTypes.MIASMA.get());
        expandingRing(sl, center, 3.5, 36, ParticleTypes.f_175833_, 0.3);
        expandingRing(sl, center, 4.5, 28, ParticleTypes.f_123785_, 0.25);
        runeCircle(sl, center, 2.5, 24, ParticleTypes.f_123785_);
    }

    /** Colossus ultimate — stone column, soot shell, fragments, rune rings and a screenshake. */
    public static void ultColossus(ServerLevel sl, ServerPlayer p) {
        Vec3 feet = p.m_20182_();
        Vec3 body = feet.m_82520_(0, 1.0, 0);
        BlockParticleOption stone =
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        // A stone column 1.4 wide and 3.5 tall rises from the feet. Around the body, a soot shell
        // of radius 2 drifts inward at 0.35.
        verticalColumn(sl, feet, 1.4, 3.5, 50, stone);
        sphereShell(sl, body, 2.0, 30, ModParticleTypes.SOOT_BLACK.get(), 0.35);
        sl.m_8767_(ModParticleTypes.BONE_FRAGMENT.get(),
                body.f_82479_, body.f_82480_, body.f_82481_, 28, 0.5, 1.0, 0.5, 0.05);
        sl.m_8767_(ModParticleTypes.DARK_EMBER.get(),
                body.f_82479_, body.f_82480_, body.f_82481_, 18, 0.4, 1.0, 0.4, 0.05);
        runeCircle(sl, feet, 3.0, 24, ModParticleTypes.CIRCLE_ARC.get());
        runeCircle(sl, feet, 2.0, 16, ModParticleTypes.RITUAL_GLYPH_FLICKER.get());
        darkWave(sl, feet, 4.0, 0.50f, 0.46f, 0.40f);
        darkWave(sl, feet, 2.5, 0.55f, 0.50f, 0.42f);
        // The 0.4 shake is sent from the body point.
        shake(sl, body, 0.4f);
    }

    /** Colossus ambient — periodic soot ring, three orbiting fragments, occasional ember. */
    public static void ultColossusAmbient(ServerLevel sl, ServerPlayer p) {
        Vec3 feet = p.m_20182_();
        // An 18-point soot ring at radius 3.2, drawn only when f_19797_ is a multiple of 16.
        if (p.f_19797_ % 16 == 0) {
            int pts = 18;
            for (int i = 0; i < pts; i++) {
                double a = 2 * Math.PI * i / pts;
                sl.m_8767_(ModParticleTypes.SOOT_BLACK.get(),
                        feet.f_82479_ + Math.cos(a) * 3.2, feet.f_82480_ + 0.1, feet.f_82481_ + Math.sin(a) * 3.2,
                        1, 0, 0.01, 0, 0);
            }
        }
        // Three fragments orbit at 1.4, 120° apart. The phase moves 0.05 rad per step, and they
        // bob ±0.4 on a half-speed phase.
        double t = p.f_19797_ * 0.05;
        for (int i = 0; i < 3; i++) {
            double angle = t + 2 * Math.PI * i / 3.0;
            sl.m_8767_(ModParticleTypes.BONE_FRAGMENT.get(),
                    p.m_20185_() + Math.cos(angle) * 1.4,
                    p.m_20186_() + 0.5 + Math.sin(t * 0.5 + i) * 0.4,
                    p.m_20189_() + Math.sin(angle) * 1.4,
                    1, 0, 0, 0, 0);
        }
        // The ember fires only when f_19797_ is a multiple of 24.
        if (p.f_19797_ % 24 == 0) {
            sl.m_8767_(ModParticleTypes.SIGIL_EMBER.get(),
                    p.m_20185_() + (Math.random() - 0.5), p.m_20186_() + 1.0, p.m_20189_() + (Math.random() - 0.5),
                    1, 0, 0, 0, 0);
        }
    }

    /** One frame of the cataclysm effect: a shell forms (ticks 0-14), collapses
     *  inward (15-44), bursts at tick 45, then leaves a smoke column. */
    public static void cataclysmFrame(ServerLevel sl, Vec3 feet, int age, int duration, double maxR) {
        // The shell centre is 1.1 above feet. shellMax is 55% of maxR capped at 10: maxR 12 gives
        // 6.6, and maxR 30 gives 10.
        Vec3 center = feet.m_82520_(0, 1.1, 0);
        double shellMax = Math.min(maxR * 0.55, 10.0);
        final int FORM = 14;
        final int COLLAPSE_END = 44;
        final int CLIMAX = 45;
        // The forming branch below also runs at age 0, so the first frame shows both the floor
        // circles and the smallest shell.
        if (age == 0) {
            runeCircle(sl, feet, maxR * 0.45, 40, ModParticleTypes.CIRCLE_ARC.get());
            runeCircle(sl, feet, maxR * 0.28, 26, ModParticleTypes.RITUAL_GLYPH_FLICKER.get());
            expandingRing(sl, feet, maxR * 0.45, 30, ModParticleTypes.DESECRATION_BLEED.get(), 0.05);
        }
        if (age <= FORM) {
            // While forming, r grows linearly from 35% of shellMax at age 0 to shellMax at age 14;
            // with shellMax 6.6, age 7 gives about 4.46. The shells stay still (inwardSpeed 0),
            // and CORRUPTION_LARGE is added on even ages.
            double r = shellMax * (0.35 + 0.65 * (age / (double) FORM));
            sphereShell(sl, center, r, 30, ModParticleTypes.SUMMON_SMOKE.get(), 0);
            if (age % 2 == 0) {
                sphereShell(sl, center, r, 14, ModParticleTypes.CORRUPTION_LARGE.get(), 0);
            }
        } else if (age <= COLLAPSE_END) {
            // While collapsing (ages 15 to 44), t = (age − 14)/30 runs from 1/30 to 1. r slides
            // from shellMax down to 0.8, and the inward drift speeds up from about 0.41 to 0.8.
            double t = (double) (age - FORM) / (COLLAPSE_END - FORM);
            double r = shellMax + (0.8 - shellMax) * t;
            sphereShell(sl, center, r, 34, ModParticleTypes.SUMMON_SMOKE.get(), 0.4 + 0.4 * t);
            sphereShell(sl, center, r, 16, ModParticleTypes.CORRUPTION_LARGE.get(), 0.45 + 0.4 * t);
            if (age % 2 == 0) {
                sphereShell(sl, center, r * 0.9, 10, ModParticleTypes.BLOOD_MIST.get(), 0.5);
            }
            // Every fourth age, a glyph circle at 60% of the current shell radius follows the
            // collapse.
            if (age % 4 == 0) {
                runeCircle(sl, feet, r * 0.6, 16, ModParticleTypes.RITUAL_GLYPH_FLICKER.get());
            }
        } else if (age == CLIMAX) {
            // Age 45 is the single climax frame: embers, fragments, a blood burst, two red waves
            // at 85% and 50% of maxR, and a 0.45 shake.
            sl.m_8767_(ModParticleTypes.DARK_EMBER.get(),
                    center.f_82479_, center.f_82480_, center.f_82481_, 60, 0.5, 0.6, 0.5, 0.3);
            sl.m_8767_(ModParticleTypes.BONE_FRAGMENT.get(),
                    center.f_82479_, center.f_82480_, center.f_82481_, 50, 0.6, 0.6, 0.6, 0.6);
            sphereBurst(sl, center, 3.0, 30, ModParticleTypes.BLOOD_SPLASH.get());
            darkWave(sl, feet, maxR * 0.85, 0.60f, 0.05f, 0.05f);
            darkWave(sl, feet, maxR * 0.5, 0.78f, 0.09f, 0.05f);
            shake(sl, center, 0.45f);
        } else if (age % 2 == 0) {
            verticalColumn(sl, feet, 1.0, 4.0, 12, ModParticleTypes.SUMMON_SMOKE.get());
        }
    }

    /** Absorb — block dust of the absorbed material streaming from a point to the caster. */
    public static void absorbGather(ServerLevel sl, Vec3 from, ServerPlayer p, BlockState mat) {
        // to is 1 block above the caster's feet. mat supplies the block state, so the dust takes
        // on that block's look.
        Vec3 to = p.m_20182_().m_82520_(0, 1.0, 0);
        BlockParticleOption blockDust = new BlockParticleOption(ParticleTypes.f_123794_, mat);
        for (int i = 0; i < 4; i++) {
            // Four particles start at random fractions along the line from from to to, jittered
            // ±0.2 per axis. Each is aimed at to at 0.25.
            double t = Math.random();
            Vec3 base = from.m_82549_(to.m_82546_(from).m_82490_(t))
                    .m_82520_((Math.random() - 0.5) * 0.4, (Math.random() - 0.5) * 0.4, (Math.random() - 0.5) * 0.4);
            Vec3 vel = to.m_82546_(base).m_82541_().m_82490_(0.25);
            sl.m_8767_(blockDust, base.f_82479_, base.f_82480_, base.f_82481_,
                    0, vel.f_82479_, vel.f_82480_, vel.f_82481_, 1.0);
        }
        // v2 is one 0.2-speed velocity pointing from from toward to. The corruption and ember
        // particles emitted at from share it.
        Vec3 v2 = to.m_82546_(from).m_82541_().m_82490_(0.2);
        sl.m_8767_(ModParticleTypes.CORRUPTION.get(), from.f_82479_, from.f_82480_, from.f_82481_,
                0, v2.f_82479_, v2.f_82480_, v2.f_82481_, 1.0);
        // This cadence uses the level's m_46467_ rather than a player counter, firing on multiples
        // of 6.
        if (sl.m_46467_() % 6L == 0L) {
            sl.m_8767_(ModParticleTypes.SIGIL_EMBER.get(), from.f_82479_, from.f_82480_, from.f_82481_,
                    0, v2.f_82479_, v2.f_82480_, v2.f_82481_, 1.0);
        }
        // A sparse three-particle soot shell around to drifts inward at 0.15 on every call.
        sphereShell(sl, to, 1.0, 3, ModParticleTypes.SOOT_BLACK.get(), 0.15);
    }

    /** Absorb bind — shells drawn into the body, fragments, glyph ring. */
    public static void absorbBind(ServerLevel sl, ServerPlayer p) {
        Vec3 feet = p.m_20182_();
        Vec3 body = feet.m_82520_(0, 1.0, 0);
        // Both shells drift inward at 0.5: the outer one at 2.2 with 30 smoke particles, the inner
        // one at 1.6 with 16 large corruption particles.
        sphereShell(sl, body, 2.2, 30, ModParticleTypes.SUMMON_SMOKE.get(), 0.5);
        sphereShell(sl, body, 1.6, 16, ModParticleTypes.CORRUPTION_LARGE.get(), 0.5);
        sl.m_8767_(ModParticleTypes.BONE_FRAGMENT.get(),
                body.f_82479_, body.f_82480_, body.f_82481_, 18, 0.3, 0.5, 0.3, 0.05);
        sl.m_8767_(ModParticleTypes.DARK_EMBER.get(),
                body.f_82479_, body.f_82480_, body.f_82481_, 14, 0.3, 0.5, 0.3, 0.05);
        runeCircle(sl, feet, 1.6, 14, ModParticleTypes.RITUAL_GLYPH_FLICKER.get());
        darkWave(sl, feet, 2.0, 0.5f, 0.05f, 0.06f);
    }

    /** Shed — the absorbed shell crumbles; a broken shell adds blood and a wider wave. */
    public static void shedCrumble(ServerLevel sl, ServerPlayer p, boolean broken) {
        Vec3 feet = p.m_20182_();
        Vec3 body = feet.m_82520_(0, 1.0, 0);
        sl.m_8767_(ModParticleTypes.ASH_FALL.get(),
                body.f_82479_, body.f_82480_, body.f_82481_, 24, 0.4, 0.6, 0.4, 0.02);
        sl.m_8767_(ModParticleTypes.SOOT_BLACK.get(),
                body.f_82479_, body.f_82480_, body.f_82481_, 18, 0.4, 0.6, 0.4, 0.03);
        sl.m_8767_(ModParticleTypes.BONE_FRAGMENT.get(),
                body.f_82479_, body.f_82480_, body.f_82481_, 16, 0.35, 0.5, 0.35, 0.08);
        // A broken shell adds a blood splash and widens the red wave from 1.6 to 2.4.
        if (broken) {
            sl.m_8767_(ModParticleTypes.BLOOD_SPLASH.get(),
                    body.f_82479_, body.f_82480_, body.f_82481_, 14, 0.4, 0.4, 0.4, 0.12);
            darkWave(sl, feet, 2.4, 0.6f, 0.05f, 0.05f);
        } else {
            darkWave(sl, feet, 1.6, 0.45f, 0.06f, 0.06f);
        }
    }

    /** Feast ultimate — implosions into the caster, vortex, helix and rune circle. */
    public static void ultFeast(ServerLevel sl, ServerPlayer p) {
        // Both implosions converge 2 above the feet (center + 1, plus implosion's own block). The
        // vortex and helix rise 3.5, and the rune circle lies at 4.
        Vec3 center = p.m_20182_();
        implosion(sl, center.m_82520_(0, 1, 0), 8.0, 45, ModParticleTypes.BLOOD_DRIP.get());
        implosion(sl, center.m_82520_(0, 1, 0), 6.0, 25, ModParticleTypes.ESSENCE_ORB.get());
        risingVortex(sl, center, 2.0, 3.5, 25, ParticleTypes.f_123784_);
        sl.m_8767_(ParticleTypes.f_123750_,
                center.f_82479_, center.f_82480_ + 2.0, center.f_82481_, 10, 0.5, 0.5, 0.5, 0.02);
        doubleHelix(sl, center, 1.2, 3.5, 18, ModParticleTypes.CORRUPTION.get(), ParticleTypes.f_123784_);
        runeCircle(sl, center, 4.0, 20, ModParticleTypes.CORRUPTION.get());
    }

    /** Army of the Dead ultimate — four rings out to 20 blocks, vortex, helix, spiral and rune circle. */
    public static void ultArmyOfTheDead(ServerLevel sl, ServerPlayer p) {
        Vec3 center = p.m_20182_();
        // Rings at 5, 10, 15 and 20 blocks with (int)(r × 3) = 15, 30, 45 and 60 points. Particles
        // are about 2.1 blocks apart on every ring, because the count grows with the radius.
        for (int ring = 1; ring <= 4; ring++) {
            double r = 5.0 * ring;
            expandingRing(sl, center, r, (int) (r * 3), ModParticleTypes.CORRUPTION.get(), 0.1);
        }
        risingVortex(sl, center, 3.0, 6.0, 35, ParticleTypes.f_123745_);
        doubleHelix(sl, center, 2.5, 5.0, 25, ParticleTypes.f_123746_, ModParticleTypes.SHADOW_WISP.get());
        // Six spiral arms of 20 points reach 12 blocks out and 4 up.
        spiralBurst(sl, center, 12.0, 6, 20, 4.0, ModParticleTypes.SHADOW_WISP.get());
        runeCircle(sl, center, 8.0, 32, ModParticleTypes.CORRUPTION.get());
        sl.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 3.0, center.f_82481_, 1, 0, 0, 0, 0);
        // The closing cloud has 40 particles spread 5 horizontally and 1.5 vertically around a
        // point 1 block up.
        sl.m_8767_(ParticleTypes.f_123746_,
                center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 40, 5.0, 1.5, 5.0, 0.06);
    }

    /* ---- Transcendence visuals ---- */

    public static void transcendOmnisight(ServerLevel sl, ServerPlayer p) {
        // Draws only when f_19797_ is a multiple of 40. The two rings sit at 6 and 3 blocks, at
        // 1.4 and 1.2 above the feet once each yOffset is added to the 1-block lift.
        if (p.f_19797_ % 40 == 0) {
            expandingRing(sl, p.m_20182_().m_82520_(0, 1, 0), 6.0, 18, ParticleTypes.f_123810_, 0.4);
            expandingRing(sl, p.m_20182_().m_82520_(0, 1, 0), 3.0, 12,
                    ModParticleTypes.VIBRATION_RIPPLE.get(), 0.2);
        }
    }

    /**
     * When f_19797_ is a multiple of 20, draws a small double helix 0.8 wide and 2.5 tall with 8
     * points per arm.
     */
    public static void transcendDualConvergence(ServerLevel sl, ServerPlayer p) {
        if (p.f_19797_ % 20 == 0) {
            doubleHelix(sl, p.m_20182_(), 0.8, 2.5, 8, ParticleTypes.f_123810_, ModParticleTypes.SHADOW_WISP.get());
        }
    }

    /**
     * Three particles 120° apart orbit at 0.03 rad per step, 0.5 above the feet. Each radius
     * swings between 3 and 7 (5 ± 2) on its own phase. When f_19797_ is a multiple of 30, a wisp
     * also appears within ±3 of the caster.
     */
    public static void transcendRadiantEclipse(ServerLevel sl, ServerPlayer p) {
        double t = p.f_19797_ * 0.03;
        for (int i = 0; i < 3; i++) {
            double a = t + 2 * Math.PI * i / 3.0;
            double r = 5.0 + Math.sin(t * 0.5 + i) * 2.0;
            sl.m_8767_(ParticleTypes.f_123810_,
                    p.m_20185_() + Math.cos(a) * r, p.m_20186_() + 0.5, p.m_20189_() + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
        }
        if (p.f_19797_ % 30 == 0) {
            sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(),
                    p.m_20185_() + (Math.random() - 0.5) * 6.0, p.m_20186_() + 0.3,
                    p.m_20189_() + (Math.random() - 0.5) * 6.0, 1, 0, 0, 0, 0);
        }
    }

    /**
     * When f_19797_ is a multiple of 10, places four ripples at random angles, 4 to 10 out and 0.5
     * to 1.5 up.
     */
    public static void transcendCacophonicAura(ServerLevel sl, ServerPlayer p) {
        if (p.f_19797_ % 10 == 0) {
            for (int i = 0; i < 4; i++) {
                double angle = Math.random() * Math.PI * 2;
                double dist = 4.0 + Math.random() * 6.0;
                sl.m_8767_(ModParticleTypes.VIBRATION_RIPPLE.get(),
                        p.m_20185_() + Math.cos(angle) * dist, p.m_20186_() + 0.5 + Math.random(),
                        p.m_20189_() + Math.sin(angle) * dist, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Beams and a spiral of blood drawn from the victim to the caster. */
    public static void transcendWorldEater(ServerLevel sl, ServerPlayer p, LivingEntity victim) {
        Vec3 from = victim.m_20182_().m_82520_(0, victim.m_20206_() / 2.0f, 0);
        Vec3 to = p.m_20182_().m_82520_(0, 1, 0);
        // Two jittered beams of 12 and 8 steps, both ending one step short of to, as particleBeam
        // does.
        particleBeam(sl, from, to, 12, 0.15, ParticleTypes.f_123784_);
        particleBeam(sl, from, to, 8, 0.25, ModParticleTypes.ESSENCE_ORB.get());
        Vec3 dir = to.m_82546_(from);
        for (int i = 0; i < 10; i++) {
            // Ten spiral points for t = 0 to 0.9, spanning two turns. The offsets are cos on x,
            // sin on y and sin(angle + 1) on z, which gives a fixed tilted loop around the line
            // rather than one built perpendicular to dir.
            double t = i / 10.0;
            double angle = t * Math.PI * 4;
            Vec3 pt = from.m_82549_(dir.m_82490_(t));
            sl.m_8767_(ModParticleTypes.BLOOD_DRIP.get(),
                    pt.f_82479_ + Math.cos(angle) * 0.4, pt.f_82480_ + Math.sin(angle) * 0.4,
                    pt.f_82481_ + Math.sin(angle + 1.0) * 0.4, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Rings at 4 and 6 blocks, 1.0 and 1.2 above the feet. A 3-block burst follows, lifted by
     * sphereBurst to 2 above the feet.
     */
    public static void transcendToxicRetaliation(ServerLevel sl, ServerPlayer p) {
        Vec3 center = p.m_20182_().m_82520_(0, 1, 0);
        expandingRing(sl, center, 4.0, 20, ParticleTypes.f_123753_, 0.0);
        expandingRing(sl, center, 6.0, 24, ModParticleTypes.MIASMA.get(), 0.2);
        sphereBurst(sl, center, 3.0, 15, ParticleTypes.f_123785_);
    }

    /**
     * Two wide rings at 10 and 7 blocks, 0.4 and 0.6 above the feet, with points about 2.6 and 2.4
     * blocks apart. A 20-particle cloud spreads 4 across at chest height.
     */
    public static void transcendPlagueBearer(ServerLevel sl, ServerPlayer p) {
        expandingRing(sl, p.m_20182_(), 10.0, 24, ModParticleTypes.MIASMA.get(), 0.4);
        expandingRing(sl, p.m_20182_(), 7.0, 18, ParticleTypes.f_123753_, 0.6);
        sl.m_8767_(ParticleTypes.f_175833_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                20, 4.0, 1.0, 4.0, 0.02);
    }

    /**
     * At the kill point: a 25-particle spray and 12 orbs 1 block up, plus a 14-point ring 2.5 out
     * and 0.3 up.
     */
    public static void transcendApexPredator(ServerLevel sl, Vec3 killPos) {
        sl.m_8767_(ParticleTypes.f_123767_, killPos.f_82479_, killPos.f_82480_ + 1.0, killPos.f_82481_,
                25, 0.5, 1.0, 0.5, 0.3);
        sl.m_8767_(ModParticleTypes.ESSENCE_ORB.get(), killPos.f_82479_, killPos.f_82480_ + 1.0, killPos.f_82481_,
                12, 0.3, 0.5, 0.3, 0.06);
        expandingRing(sl, killPos, 2.5, 14, ParticleTypes.f_123808_, 0.3);
    }

    /**
     * A flash and a 30-particle spray at 1 block up, a 3.5 ring at 0.5 up, and a 3-block double
     * helix of two particle types.
     */
    public static void transcendUndyingCore(ServerLevel sl, ServerPlayer p) {
        sl.m_8767_(ParticleTypes.f_123747_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 1, 0, 0, 0, 0);
        sl.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                30, 0.5, 1.0, 0.5, 0.18);
        expandingRing(sl, p.m_20182_(), 3.5, 20, ParticleTypes.f_123808_, 0.5);
        doubleHelix(sl, p.m_20182_(), 1.0, 3.0, 12, ParticleTypes.f_123810_, ParticleTypes.f_123808_);
    }

    /** Orbiting sparks and periodic rings; overflow doubles the arms and speeds up the rings. */
    public static void transcendResonanceSingularity(ServerLevel sl, ServerPlayer p, boolean overflow) {
        // overflow changes every setting: sparks go from 2 to 4, the orbit from 1.2 to 1.6, the
        // ring period from 30 to 10, and the ring from 2.0 with 10 points to 2.6 with 16. It also
        // adds six sonic rings on multiples of 30.
        double t = p.f_19797_ * 0.08;
        int arms = overflow ? 4 : 2;
        double r = overflow ? 1.6 : 1.2;
        for (int i = 0; i < arms; i++) {
            double a = t + 2 * Math.PI * i / arms;
            // Spark height is 1 ± 0.3 on twice the orbit phase, offset by i, so the sparks bob out
            // of step with each other.
            sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(),
                    p.m_20185_() + Math.cos(a) * r, p.m_20186_() + 1.0 + Math.sin(t * 2 + i) * 0.3,
                    p.m_20189_() + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        int period = overflow ? 10 : 30;
        if (p.f_19797_ % period == 0) {
            expandingRing(sl, p.m_20182_().m_82520_(0, 0.1, 0), overflow ? 2.6 : 2.0, overflow ? 16 : 10,
                    ModParticleTypes.RESONANCE_PULSE.get(), 0.05);
        }
        if (overflow && p.f_19797_ % 30 == 0) {
            for (int i = 0; i < 6; i++) {
                double a = Math.random() * Math.PI * 2;
                double d = 0.8 + Math.random() * 1.4;
                sl.m_8767_(ModParticleTypes.SONIC_RING.get(),
                        p.m_20185_() + Math.cos(a) * d, p.m_20186_() + 0.6 + Math.random() * 1.2,
                        p.m_20189_() + Math.sin(a) * d, 1, 0, 0.02, 0, 0);
            }
        }
    }

    /**
     * Returns early unless f_19797_ is a multiple of 6, so every check below only ever sees those
     * values.
     */
    public static void transcendPerfectFrequency(ServerLevel sl, ServerPlayer p) {
        if (p.f_19797_ % 6 != 0) return;
        double t = p.f_19797_ * 0.05;
        // Three ripples 120° apart at radius 1.4 and 1.7 up, with the phase moving 0.05 per step.
        for (int i = 0; i < 3; i++) {
            double a = t + 2 * Math.PI * i / 3.0;
            sl.m_8767_(ModParticleTypes.SOUND_RIPPLE.get(),
                    p.m_20185_() + Math.cos(a) * 1.4, p.m_20186_() + 1.7, p.m_20189_() + Math.sin(a) * 1.4,
                    1, 0, 0, 0, 0);
        }
        // 24 is a multiple of 6, so this still fires on every multiple of 24. A period that is not
        // a multiple of 6 would fire only on common multiples of the two.
        if (p.f_19797_ % 24 == 0) {
            sl.m_8767_(ModParticleTypes.ECHO_TRAIL.get(),
                    p.m_20185_(), p.m_20186_() + 1.8, p.m_20189_(), 3, 0.6, 0.2, 0.6, 0.01);
        }
    }

    /**
     * Three separate cadences on f_19797_: a spark on multiples of 4 (0.7 to 1.2 out, 0 to 2 up),
     * a shard ring at head height 2.1 on multiples of 14, and a dust ring at 2.2 on multiples of
     * 40.
     */
    public static void transcendPainGod(ServerLevel sl, ServerPlayer p) {
        if (p.f_19797_ % 4 == 0) {
            double a = Math.random() * Math.PI * 2;
            double r = 0.7 + Math.random() * 0.5;
            sl.m_8767_(ModParticleTypes.IRON_SPARK.get(),
                    p.m_20185_() + Math.cos(a) * r, p.m_20186_() + Math.random() * 2.0,
                    p.m_20189_() + Math.sin(a) * r, 1, 0, 0.03, 0, 0);
        }
        if (p.f_19797_ % 14 == 0) {
            expandingRing(sl, p.m_20182_().m_82520_(0, 2.1, 0), 0.8, 10, ModParticleTypes.IRON_SHARD.get(), 0.0);
        }
        if (p.f_19797_ % 40 == 0) {
            expandingRing(sl, p.m_20182_(), 2.2, 16, ModParticleTypes.EARTH_DUST.get(), 0.05);
        }
    }

    /**
     * On multiples of 5, two shards sit opposite each other at 1.1, with the phase moving 0.04 per
     * step. On multiples of 10, a two-particle dust puff spreads 0.8 around the feet.
     */
    public static void transcendLivingQuarry(ServerLevel sl, ServerPlayer p) {
        if (p.f_19797_ % 5 == 0) {
            double t = p.f_19797_ * 0.04;
            for (int i = 0; i < 2; i++) {
                double a = t + Math.PI * i;
                sl.m_8767_(ModParticleTypes.IRON_SHARD.get(),
                        p.m_20185_() + Math.cos(a) * 1.1, p.m_20186_() + 1.0 + Math.sin(t + i) * 0.3,
                        p.m_20189_() + Math.sin(a) * 1.1, 1, 0, 0, 0, 0);
            }
        }
        if (p.f_19797_ % 10 == 0) {
            sl.m_8767_(ModParticleTypes.EARTH_DUST.get(),
                    p.m_20185_(), p.m_20186_() + 0.1, p.m_20189_(), 2, 0.8, 0.02, 0.8, 0.005);
        }
    }

    /**
     * Three cadences on f_19797_: two opposite orbs at 0.9 on multiples of 3, a soul wisp on
     * multiples of 18, and an ember ring at 1.6 on multiples of 60.
     */
    public static void transcendEternalHunger(ServerLevel sl, ServerPlayer p) {
        double t = p.f_19797_ * 0.06;
        if (p.f_19797_ % 3 == 0) {
            for (int i = 0; i < 2; i++) {
                double a = t + Math.PI * i;
                sl.m_8767_(ModParticleTypes.ESSENCE_ORB.get(),
                        p.m_20185_() + Math.cos(a) * 0.9, p.m_20186_() + 1.3, p.m_20189_() + Math.sin(a) * 0.9,
                        1, 0, 0, 0, 0);
            }
        }
        if (p.f_19797_ % 18 == 0) {
            sl.m_8767_(ModParticleTypes.SOUL_WISP.get(),
                    p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 1, 0.4, 0.4, 0.4, 0.005);
        }
        if (p.f_19797_ % 60 == 0) {
            expandingRing(sl, p.m_20182_(), 1.6, 12, ModParticleTypes.DARK_EMBER.get(), 0.05);
        }
    }

    /* ---- Scheduled multi-tick effects ---- */

    /** Searing Pulse — schedules a 38-tick effect over at most 12 targets. */
    public static void searingPulse(ServerLevel sl, ServerPlayer p, int range, List<Vec3> targets) {
        // center and the capped list are captured here. The frame lambda uses only these captured
        // values, range, and the age and dur it is given.
        Vec3 center = p.m_20182_();
        // limit(12) keeps the first 12 targets in list order, and toList returns an unmodifiable
        // list. Fewer targets just means fewer columns; an empty list still draws the centre
        // rings.
        List<Vec3> capped = targets.stream().limit(12L).toList();
        // The 38 given to the scheduler is the duration the fade formula in searingPulseFrame is
        // built around.
        AbilityEffectScheduler.schedule(p, 38,
                (lvl, pl, age, dur) -> searingPulseFrame(lvl, center, capped, age, dur, range));
    }

    /** One frame of Searing Pulse: light columns descend on each target until
     *  the strike tick, then rings and shockwaves fade out. */
    public static void searingPulseFrame(ServerLevel sl, Vec3 center, List<Vec3> targets, int age, int dur, int range) {
        final int STRIKE = 4;
        if (age <= STRIKE) {
            for (Vec3 t : targets) {
                double topY = t.f_82480_ + 12.0;
                // headY descends linearly from 12 above the target to the target: age 0 gives +12,
                // age 2 gives +6, and age 4 gives 0.
                double headY = topY - (topY - t.f_82480_) * (age / (double) STRIKE);
                // The full 12-block column of 14 thin points, about 0.86 apart, is redrawn every
                // frame up to STRIKE. Only the brighter head moves.
                int seg = 14;
                for (int k = 0; k < seg; k++) {
                    double yy = t.f_82480_ + (topY - t.f_82480_) * ((double) k / seg);
                    sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 1.0f, 0.85f, 0.32f, 0.13f),
                            t.f_82479_, yy, t.f_82481_, 0, 0, 0, 0, 0);
                }
                sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 1.0f, 0.96f, 0.72f, 0.28f),
                        t.f_82479_, headY, t.f_82481_, 1, 0.05, 0, 0.05, 0);
            }
        }
        // At STRIKE each target gets a flash, a 2.2 ring and a rune circle. The centre gets a ring
        // at 70% of range and a rune circle at 50%.
        if (age == STRIKE) {
            for (Vec3 t : targets) {
                sl.m_8767_(ParticleTypes.f_123747_, t.f_82479_, t.f_82480_ + 0.5, t.f_82481_, 1, 0, 0, 0, 0);
                glowShockwave(sl, t, 2.2, 1.0f, 0.92f, 0.5f);
                runeCircle(sl, t, 1.6, 12, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.78f, 0.18f, 0.14f));
            }
            glowShockwave(sl, center, range * 0.7, 1.0f, 0.85f, 0.3f);
            runeCircle(sl, center, range * 0.5, 16, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.8f, 0.2f, 0.14f));
        }
        // Age 6 adds a wider ring at 92% of range.
        if (age == 6) {
            glowShockwave(sl, center, range * 0.92, 1.0f, 0.8f, 0.22f);
        }
        if (age >= 5) {
            // fade = 1 − (age − 5)/(dur − 5) needs dur above 5. With dur 38 it is 1 at age 5,
            // about 0.52 at age 21, and 0 at age 38.
            double fade = 1.0 - (double) (age - 5) / (dur - 5);
            // Rune circles on multiples of 3. Point counts shrink with fade but never drop below 5
            // per target or 6 at the centre, and sizes shrink from 0.14 toward 0.04.
            if (fade > 0 && age % 3 == 0) {
                for (Vec3 t : targets) {
                    runeCircle(sl, t, 1.6, Math.max(5, (int) (10 * fade)),
                            glow(ModParticleTypes.GLOW.get(), 1.0f, 0.7f, 0.2f, (float) (0.04 + 0.1 * fade)));
                }
                runeCircle(sl, center, range * 0.5, Math.max(6, (int) (14 * fade)),
                        glow(ModParticleTypes.GLOW.get(), 1.0f, 0.72f, 0.22f, (float) (0.03 + 0.08 * fade)));
            }
            // Ember clouds on even ages, with count max(1, (int)(2·fade)), which is 1 for any fade
            // below 1.
            if (fade > 0 && age % 2 == 0) {
                for (Vec3 t : targets) {
                    sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 1.0f, 0.8f, 0.3f, (float) (0.04 + 0.1 * fade)),
                            t.f_82479_, t.f_82480_ + 0.2, t.f_82481_,
                            Math.max(1, (int) (2 * fade)), 0.15, 0.25, 0.15, 0.02);
                }
            }
        }
    }

    /** Shadow Strike — schedules a 34-tick dash-and-hit effect. */
    public static void shadowStrike(ServerLevel sl, ServerPlayer p, LivingEntity target, Vec3 oldPos) {
        // from is oldPos raised 1, to is the target's mid-body point, and strike is the player's
        // current position raised 1. All three are captured for the 34-tick frames.
        Vec3 from = oldPos.m_82520_(0, 1, 0);
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0f, 0);
        Vec3 strike = p.m_20182_().m_82520_(0, 1, 0);
        AbilityEffectScheduler.schedule(p, 34,
                (lvl, pl, age, dur) -> shadowStrikeFrame(lvl, from, strike, to, age, dur));
    }

    /** One frame of Shadow Strike: a dust beam extends to the strike point,
     *  the hit bursts at the strike tick, then dust lingers and fades. */
    public static void shadowStrikeFrame(ServerLevel sl, Vec3 from, Vec3 strike, Vec3 to, int age, int dur) {
        final int STRIKE = 4;
        // On the first frame, a dust burst at from and a DUST shell of radius 0.8 drifting inward
        // at 0.3.
        if (age == 0) {
            dustBurst(sl, from, 0.3, 16, 0.35f, 0.1f, 0.45f, 0.2f);
            sphereShell(sl, from, 0.8, 10, glow(ModParticleTypes.DUST.get(), 0.3f, 0.08f, 0.4f, 0.18f), 0.3);
        }
        if (age <= STRIKE) {
            // The beam head moves from from toward strike by age/4. The step count is max(6, 3 per
            // block of drawn length): an 8-block dash at age 2 draws 4 blocks with 12 steps, which
            // is 13 particles.
            double t = age / (double) STRIKE;
            Vec3 head = from.m_82549_(strike.m_82546_(from).m_82490_(t));
            dustBeam(sl, from, head, Math.max(6, (int) (from.m_82554_(head) * 3)), 0.4f, 0.12f, 0.5f, 0.16f);
        }
        // At STRIKE: a burst at strike, then shards, a 2.0 wave and a glow burst at to.
        if (age == STRIKE) {
            dustBurst(sl, strike, 0.3, 14, 0.4f, 0.12f, 0.5f, 0.18f);
            darkShardSpray(sl, to, 12, 0.4, 0.35f, 0.1f, 0.45f, 0.14f);
            darkWave(sl, to, 2.0, 0.4f, 0.12f, 0.5f);
            glowBurst(sl, to, 0.25, 10, 0.6f, 0.3f, 0.9f, 0.16f);
        }
        if (age >= 5) {
            // Same fade formula as searingPulseFrame, over dur − 5 ticks (29 for dur 34).
            // Lingering dust appears on even ages at to and at strike, with counts max(1,
            // (int)(3·fade)) and max(1, (int)(2·fade)).
            double fade = 1.0 - (double) (age - 5) / (dur - 5);
            if (fade > 0 && age % 2 == 0) {
                sl.m_8767_(glow(ModParticleTypes.DUST.get(), 0.35f, 0.1f, 0.45f, (float) (0.05 + 0.12 * fade)),
                        to.f_82479_, to.f_82480_, to.f_82481_,
                        Math.max(1, (int) (3 * fade)), 0.25, 0.3, 0.25, 0.02);
                sl.m_8767_(glow(ModParticleTypes.DUST.get(), 0.3f, 0.08f, 0.4f, (float) (0.05 + 0.1 * fade)),
                        strike.f_82479_, strike.f_82480_, strike.f_82481_,
                        Math.max(1, (int) (2 * fade)), 0.2, 0.3, 0.2, 0.02);
            }
        }
    }

    /** Monolith shockwave — dark waves, stone and soot bursts and a screenshake. */
    public static void monolithShockwave(ServerLevel sl, ServerPlayer p) {
        // Two waves at 6 and 4, a wide stone burst spread 1.6 horizontally, and a soot burst
        // spread 1.3, all 0.3 up, followed by a 0.25 shake from the feet.
        Vec3 feet = p.m_20182_();
        BlockParticleOption stone =
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        darkWave(sl, feet, 6.0, 0.50f, 0.46f, 0.40f);
        darkWave(sl, feet, 4.0, 0.55f, 0.50f, 0.42f);
        sl.m_8767_(stone, feet.f_82479_, feet.f_82480_ + 0.3, feet.f_82481_, 40, 1.6, 0.3, 1.6, 0.18);
        sl.m_8767_(ModParticleTypes.SOOT_BLACK.get(),
                feet.f_82479_, feet.f_82480_ + 0.3, feet.f_82481_, 22, 1.3, 0.3, 1.3, 0.12);
        shake(sl, feet, 0.25f);
    }

    /** Shrapnel burst centered on the caster. */
    public static void shrapnelBurst(ServerLevel sl, ServerPlayer p, double radius) {
        // Delegates with the caster's m_20182_ position as the origin.
        shrapnelBurst(sl, p, p.m_20182_(), radius);
    }

    /** Shrapnel burst at a given origin — schedules a 14-tick effect. */
    public static void shrapnelBurst(ServerLevel sl, ServerPlayer p, Vec3 origin, double radius) {
        // origin and radius are captured; each scheduled frame calls shrapnelFrame with the age
        // and dur the scheduler supplies.
        AbilityEffectScheduler.schedule(p, 14, (lvl, pl, age, dur) -> shrapnelFrame(lvl, origin, age, dur, radius));
    }

    /** One frame of the shrapnel burst: fragments fly out on the first tick,
     *  then an ash ring expands to the radius over the duration. */
    public static void shrapnelFrame(ServerLevel sl, Vec3 feet, int age, int duration, double radius) {
        // Fragments and mists come from 0.6 above feet; the waves, circle and ash ring use feet.
        Vec3 center = feet.m_82520_(0, 0.6, 0);
        if (age == 0) {
            int n = 30;
            // 30 fragments, evenly spaced 12° apart with ±0.1 rad jitter, horizontal speed 0.6 to
            // 0.95 and upward 0.18 to 0.43.
            for (int i = 0; i < n; i++) {
                double a = 2 * Math.PI * i / n + (Math.random() - 0.5) * 0.2;
                double sp = 0.6 + Math.random() * 0.35;
                sl.m_8767_(ModParticleTypes.BONE_FRAGMENT.get(),
                        center.f_82479_, center.f_82480_, center.f_82481_,
                        0, Math.cos(a) * sp, 0.18 + Math.random() * 0.25, Math.sin(a) * sp, 1.0);
            }
            sl.m_8767_(ModParticleTypes.BLOOD_MIST.get(),
                    center.f_82479_, center.f_82480_, center.f_82481_, 24, 0.4, 0.3, 0.4, 0.12);
            sl.m_8767_(ModParticleTypes.SOOT_BLACK.get(),
                    center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.4, 0.3, 0.4, 0.1);
            darkWave(sl, feet, radius * 1.05, 0.5f, 0.04f, 0.05f);
            darkWave(sl, feet, radius * 0.6, 0.65f, 0.07f, 0.05f);
            runeCircle(sl, feet, radius * 0.45, 16, ModParticleTypes.CIRCLE_ARC.get());
            shake(sl, feet, 0.2f);
        }
        // The ash ring radius grows linearly with age/duration: radius 5, duration 14 and age 7
        // give 2.5. At age 0, r is 0 and all 10 points stack on the feet.
        double r = radius * ((double) age / duration);
        // About 4 points per block of ring radius, never fewer than 10, with an ember on every
        // third point.
        int pts = Math.max(10, (int) (r * 4));
        for (int i = 0; i < pts; i++) {
            double a = 2 * Math.PI * i / pts;
            double px = feet.f_82479_ + Math.cos(a) * r;
            double pz = feet.f_82481_ + Math.sin(a) * r;
            sl.m_8767_(ModParticleTypes.ASH_FALL.get(), px, feet.f_82480_ + 0.1, pz, 1, 0, 0.02, 0, 0);
            if (i % 3 == 0) {
                sl.m_8767_(ModParticleTypes.DARK_EMBER.get(), px, feet.f_82480_ + 0.15, pz, 1, 0, 0.01, 0, 0);
            }
        }
    }

    /** Strike impact — schedules a 6-tick slash effect from the caster to the target. */
    public static void strikeImpact(ServerLevel sl, ServerPlayer p, LivingEntity target) {
        // from is the caster's feet raised 1 and to is the target's mid-body point, both captured
        // for the 6-tick frames.
        Vec3 from = p.m_20182_().m_82520_(0, 1, 0);
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        AbilityEffectScheduler.schedule(p, 6, (lvl, pl, age, dur) -> strikeFrame(lvl, from, to, age));
    }

    /** One frame of the strike: beams on tick 0, a sweeping arc at the target
     *  on ticks 1-4, and fragments flying through on tick 2. */
    public static void strikeFrame(ServerLevel sl, Vec3 from, Vec3 to, int age) {
        // Age 0 draws two beams from from to to (16 and 10 steps, both stopping one step short).
        if (age == 0) {
            particleBeam(sl, from, to, 16, 0.1, ModParticleTypes.SHADOW_WISP.get());
            particleBeam(sl, from, to, 10, 0.06, ModParticleTypes.SIGIL_EMBER.get());
        }
        // Ages 1 to 4 grow a slash arc around to.
        if (age >= 1 && age <= 4) {
            // Same basis construction as directionalCone, with the helper axis switching at |y|
            // 0.95.
            Vec3 dir = to.m_82546_(from).m_82541_();
            Vec3 up = Math.abs(dir.f_82480_) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            Vec3 right = dir.m_82537_(up).m_82541_();
            Vec3 nUp = right.m_82537_(dir).m_82541_();
            // sweep is 0, 1/3, 2/3 and 1 for ages 1 to 4. Point i shows when i/11 ≤ sweep, so the
            // frames draw 1, 4, 8 and 12 points and the arc grows from one end.
            double sweep = (age - 1) / 3.0;
            int pts = 12;
            double rad = 1.5;
            for (int i = 0; i < pts; i++) {
                double frac = (double) i / (pts - 1);
                if (frac > sweep) continue;
                // Arc from -70 to +70 degrees across the target.
                double ang = Math.toRadians(-70 + 140 * frac);
                // Points sit 1.5 from to in the plane of right and nUp, so the arc lies across the
                // strike direction.
                Vec3 pos = to.m_82549_(right.m_82490_(Math.cos(ang) * rad)).m_82549_(nUp.m_82490_(Math.sin(ang) * rad));
                sl.m_8767_(ModParticleTypes.BLOOD_SPLASH.get(),
                        pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0.02);
                // Even i adds an ember, so a complete arc has 6.
                if (i % 2 == 0) {
                    sl.m_8767_(ModParticleTypes.DARK_EMBER.get(),
                            pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0.04);
                }
            }
        }
        // Age 2 throws fragments through the target, lays a 1.8 red wave and sends a light 0.1
        // shake.
        if (age == 2) {
            Vec3 dir = to.m_82546_(from).m_82541_();
            for (int i = 0; i < 12; i++) {
                double sp = 0.4 + Math.random() * 0.3;
                // Fragments carry on along dir at 0.4 to 0.7, with sideways jitter of ±0.125. The
                // vertical jitter runs from −0.06 to +0.14, leaning upward because of the 0.3
                // offset.
                Vec3 v = dir.m_82490_(sp).m_82520_((Math.random() - 0.5) * 0.25, (Math.random() - 0.3) * 0.2,
                        (Math.random() - 0.5) * 0.25);
                sl.m_8767_(ModParticleTypes.BONE_FRAGMENT.get(),
                        to.f_82479_, to.f_82480_, to.f_82481_, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
            }
            darkWave(sl, to, 1.8, 0.55f, 0.05f, 0.05f);
            shake(sl, to, 0.1f);
        }
    }

    /* ---- Solar visuals ---- */

    public static void solarWellActivate(ServerLevel sl, Vec3 center, double radius) {
        // The outer circle has max(12, (int)(radius × 5)) segments: radius 2 gives 12, radius 4
        // gives 20. The inner circles at 62% and 32% of radius use fixed counts of 14 and 10.
        runeCircle(sl, center, radius, Math.max(12, (int) (radius * 5)),
                glow(ModParticleTypes.GLOW.get(), 1.0f, 0.78f, 0.18f, 0.16f));
        runeCircle(sl, center, radius * 0.62, 14, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.92f, 0.5f, 0.14f));
        runeCircle(sl, center, radius * 0.32, 10, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.78f, 0.18f, 0.14f));
        glowShockwave(sl, center, radius, 1.0f, 0.82f, 0.25f);
        // A 5-block glow column 0.4 wide and a flare 1 block up mark the centre of the well.
        verticalColumn(sl, center, 0.4, 5.0, 34, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.85f, 0.3f, 0.2f));
        sl.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 1, 0, 0, 0, 0);
    }

    /** Rotating ring of glints at the well's edge, plus a rising mote every 10 ticks. */
    public static void solarWellAmbient(ServerLevel sl, Vec3 center, double radius) {
        // points = max(8, (int)(radius × 3)), so radius 4 gives 12. The angle adds m_46467_ ×
        // 0.04, so the ring turns with level game time, and every well drawn on the same tick has
        // the same rotation.
        int points = Math.max(8, (int) (radius * 3));
        ColorGlowOptions glint = glow(ModParticleTypes.GLOW.get(), 1.0f, 0.82f, 0.28f, 0.12f);
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points + sl.m_46467_() * 0.04;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            sl.m_8767_(glint, x, center.f_82480_ + 0.15, z, 0, 0, 0.02, 0, 0);
        }
        // A rising mote appears only when m_46467_ is a multiple of 10.
        if (sl.m_46467_() % 10L == 0L) {
            sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 1.0f, 0.9f, 0.5f, 0.18f),
                    center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 0, 0, 0.03, 0, 0);
        }
    }

    /**
     * Two glow rings at radius and 65% of it, a 7-block column of 50 particles, a rune circle at
     * 60%, and a flare 1.5 up.
     */
    public static void pillarFusion(ServerLevel sl, Vec3 center, double radius) {
        glowShockwave(sl, center, radius, 1.0f, 0.82f, 0.25f);
        glowShockwave(sl, center, radius * 0.65, 1.0f, 0.92f, 0.5f);
        verticalColumn(sl, center, 0.5, 7.0, 50, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.85f, 0.3f, 0.24f));
        runeCircle(sl, center, radius * 0.6, 16, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.78f, 0.18f, 0.16f));
        sl.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.5, center.f_82481_, 1, 0, 0, 0, 0);
    }

    /** Four glow rings out to radius, each a little paler. */
    public static void dawnPulse(ServerLevel sl, Vec3 center, double radius) {
        sl.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 1, 0, 0, 0, 0);
        // Rings at 25%, 50%, 75% and 100% of radius. Green rises 0.03 and blue 0.06 per ring, so
        // ring 1 is (1.0, 0.85, 0.31) and ring 4 is (1.0, 0.94, 0.49).
        for (int ring = 1; ring <= 4; ring++) {
            glowShockwave(sl, center, radius * ring / 4.0, 1.0f, 0.82f + ring * 0.03f, 0.25f + ring * 0.06f);
        }
        runeCircle(sl, center, radius * 0.5, 20, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.85f, 0.35f, 0.16f));
        verticalColumn(sl, center, 0.6, 5.0, 30, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.9f, 0.45f, 0.2f));
    }

    /** Radiant Nova ultimate — schedules an 80-tick effect. */
    public static void ultRadiantNova(ServerLevel sl, ServerPlayer p) {
        // feet is captured at cast time, so the 80-tick effect stays where it started even if the
        // caster moves.
        Vec3 feet = p.m_20182_();
        AbilityEffectScheduler.schedule(p, 80, (lvl, pl, age, dur) -> novaFrame(lvl, feet, age, dur));
    }

    /** One frame of the nova: a sun gathers above the caster for 16 ticks,
     *  bursts on tick 16, then rings spread and the glow fades out. */
    public static void novaFrame(ServerLevel sl, Vec3 feet, int age, int dur) {
        // The sun point is fixed 3.5 above the captured feet.
        Vec3 sun = feet.m_82520_(0, 3.5, 0);
        // This 16.0 must stay equal to NOVA_BURST_TICK.
        if (age < NOVA_BURST_TICK) {
            // r grows from 0.4 at age 0 to 1.05 at age 8 and about 1.62 at age 15.
            double t = age / 16.0;
            double r = 0.4 + 1.3 * t;
            sphereShell(sl, sun, r, 22, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.85f, 0.3f, 0.18f), 0);
            // A sparser outer shell, 2 blocks wider, drifts inward at 0.45 toward the growing sun.
            sphereShell(sl, sun, r + 2.0, 8, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.9f, 0.45f, 0.14f), 0.45);
            // Six motes are stacked 1.5 to 9 above the sun in steps of 1.5, with −0.12 in the
            // vertical slot.
            for (int k = 0; k < 6; k++) {
                sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 1.0f, 0.9f, 0.5f, 0.1f),
                        sun.f_82479_, sun.f_82480_ + 1.5 + k * 1.5, sun.f_82481_, 0, 0, -0.12, 0, 0);
            }
        } else if (age == NOVA_BURST_TICK) {
            // The burst frame: flashes at the sun and at chest height, a 55-particle glow burst at
            // 0.6, a 4-block ring, a 6-block rune circle, and a 0.55 shake, the strongest shake in
            // this class.
            sl.m_8767_(ParticleTypes.f_123747_, sun.f_82479_, sun.f_82480_, sun.f_82481_, 1, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_123747_, feet.f_82479_, feet.f_82480_ + 1.0, feet.f_82481_, 1, 0, 0, 0, 0);
            glowBurst(sl, sun, 0.6, 55, 1.0f, 0.92f, 0.6f, 0.3f);
            glowShockwave(sl, feet, 4.0, 1.0f, 0.95f, 0.7f);
            runeCircle(sl, feet, 6.0, 30, glow(ModParticleTypes.GLOW.get(), 1.0f, 0.78f, 0.18f, 0.2f));
            shake(sl, feet.m_82520_(0, 1, 0), 0.55f);
        } else {
            // After the burst, extra rings fire at age 19 (9 blocks) and age 22 (14 blocks).
            if (age == 19) {
                glowShockwave(sl, feet, 9.0, 1.0f, 0.88f, 0.4f);
            }
            if (age == 22) {
                glowShockwave(sl, feet, 14.0, 1.0f, 0.82f, 0.25f);
            }
            // fade counts from age 20 over dur − 20 ticks and is clamped to [0, 1], so ages 17 to
            // 19 see a fade of 1. With dur 80, fade is 0.5 at age 50, which would mean a 15-point
            // rune circle and 2 particles per mote call.
            double fade = 1.0 - (double) (age - 20) / (dur - 20);
            fade = Math.max(0, Math.min(1, fade));
            if (fade > 0) {
                if (age % 4 == 0) {
                    runeCircle(sl, feet, 6.0, Math.max(8, (int) (30 * fade)),
                            glow(ModParticleTypes.GLOW.get(), 1.0f, 0.75f, 0.2f, (float) (0.05 + 0.13 * fade)));
                }
                if (age % 2 == 0) {
                    // Motes land within ±3 of the feet horizontally, 0.2 up.
                    sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 1.0f, 0.9f, 0.5f, (float) (0.05 + 0.14 * fade)),
                            feet.f_82479_ + (Math.random() - 0.5) * 6, feet.f_82480_ + 0.2,
                            feet.f_82481_ + (Math.random() - 0.5) * 6,
                            Math.max(1, (int) (4 * fade)), 0.2, 0.4, 0.2, 0.03);
                }
            }
        }
    }

    /* ---- Shadow pool visuals ---- */

    /** Shadow pool surface: a glow ring, a second smaller ring when intensity is above 0.5, and a dark wave. */
    private static void shadowPoolSurface(ServerLevel sl, Vec3 ground, double radius, float intensity) {
        // intensity is only compared with 0.5; above that, an inner ring at 60% of radius is
        // added. The dark wave covers 55% of radius.
        glowShockwave(sl, ground, radius, SHADE_GLOW_R, SHADE_GLOW_G, SHADE_GLOW_B);
        if (intensity > 0.5f) {
            glowShockwave(sl, ground, radius * 0.6, 0.527f, 0.196f, 1.0f);
        }
        darkWave(sl, ground, radius * 0.55, SHADE_DARK_R, SHADE_DARK_G, SHADE_DARK_B);
    }

    /**
     * The ground point is 0.05 above pos. Draws a 2.2 ring, a full-intensity pool surface at 1.7
     * (with an inner ring at 1.02), ten low particles spread 0.5, and 14 glow motes 0.3 to 1.3
     * out.
     */
    public static void shadowZonePlant(ServerLevel sl, Vec3 pos) {
        Vec3 ground = new Vec3(pos.f_82479_, pos.f_82480_ + 0.05, pos.f_82481_);
        glowShockwave(sl, ground, 2.2, SHADE_GLOW_R, SHADE_GLOW_G, SHADE_GLOW_B);
        shadowPoolSurface(sl, ground, 1.7, 1.0f);
        sl.m_8767_(ParticleTypes.f_123765_, ground.f_82479_, ground.f_82480_, ground.f_82481_, 10, 0.5, 0.02, 0.5, 0);
        for (int i = 0; i < 14; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = 0.3 + Math.random() * 1.0;
            sl.m_8767_(glow(ModParticleTypes.GLOW.get(), SHADE_GLOW_R, SHADE_GLOW_G, SHADE_GLOW_B, 0.15f),
                    ground.f_82479_ + Math.cos(a) * r, ground.f_82480_ + 0.1, ground.f_82481_ + Math.sin(a) * r,
                    0, 0, 0.08 + Math.random() * 0.08, 0, 0);
        }
    }

    /** Pool surface every tick, brighter every 20 ticks, with an occasional rising mote. */
    public static void shadowZoneAmbient(ServerLevel sl, Vec3 pos) {
        Vec3 ground = new Vec3(pos.f_82479_, pos.f_82480_ + 0.03, pos.f_82481_);
        // intensity is 1.0 only when m_46467_ is a multiple of 20 and 0.4 otherwise, so the inner
        // ring shows only on those ticks.
        shadowPoolSurface(sl, ground, 1.6, sl.m_46467_() % 20L == 0L ? 1.0f : 0.4f);
        // Each call has a 40% chance of one mote within ±0.8 horizontally.
        if (Math.random() < 0.4) {
            sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 0.527f, 0.224f, 1.0f, 0.12f),
                    ground.f_82479_ + (Math.random() - 0.5) * 1.6, ground.f_82480_ + 0.1,
                    ground.f_82481_ + (Math.random() - 0.5) * 1.6, 0, 0, 0.05, 0, 0);
        }
    }

    /** Shadow Gate — schedules a 30-tick effect from the origin pool to the destination pool. */
    public static void shadowGate(ServerLevel sl, ServerPlayer p, Vec3 from, Vec3 to) {
        // New Vec3 objects with the same coordinates as from and to are captured for the 30-tick
        // frames.
        Vec3 oGround = new Vec3(from.f_82479_, from.f_82480_, from.f_82481_);
        Vec3 dGround = new Vec3(to.f_82479_, to.f_82480_, to.f_82481_);
        AbilityEffectScheduler.schedule(p, 30, (lvl, pl, age, dur) -> shadowGateFrame(lvl, oGround, dGround, age, dur));
    }

    /** One frame of the Shadow Gate: the origin pool grows and draws particles
     *  in until the arrival tick, the destination pool erupts on arrival, then
     *  it shrinks and fades. */
    public static void shadowGateFrame(ServerLevel sl, Vec3 oGround, Vec3 dGround, int age, int dur) {
        final int ARRIVE = SHADOW_GATE_ARRIVE_TICK;
        if (age < ARRIVE) {
            // t = age/16 runs from 0 to 15/16 before arrival.
            double t = (double) age / ARRIVE;
            // Every third age, the origin surface grows from 1.5 to about 1.88. Its intensity runs
            // from 0.6 to about 0.98, always above 0.5, so the inner ring always shows.
            if (age % 3 == 0) {
                shadowPoolSurface(sl, oGround, 1.5 + 0.4 * t, 0.6f + 0.4f * (float) t);
            }
            // n = 5 + (int)(12t): age 0 gives 5, age 8 gives 11, and age 15 gives 16 rising glow
            // particles.
            int n = 5 + (int) (12 * t);
            for (int i = 0; i < n; i++) {
                double ang = Math.random() * Math.PI * 2;
                double rr = 0.3 + 0.8 * Math.random();
                sl.m_8767_(glow(ModParticleTypes.GLOW.get(), SHADE_GLOW_R, SHADE_GLOW_G, SHADE_GLOW_B, 0.16f),
                        oGround.f_82479_ + Math.cos(ang) * rr, oGround.f_82480_ + 0.1 + 0.5 * Math.random(),
                        oGround.f_82481_ + Math.sin(ang) * rr,
                        0, -Math.cos(ang) * 0.03, 0.18 + 0.12 * Math.random(), -Math.sin(ang) * 0.03, 0);
            }
            // Dust count is 4 + (int)(6t), so age 8 gives 7. The height band of 1.6 × (1 − t)
            // shrinks, so dust starts lower as arrival nears.
            for (int i = 0; i < 4 + (int) (6 * t); i++) {
                double ang = Math.random() * Math.PI * 2;
                double rr = 0.5 + 0.6 * Math.random();
                sl.m_8767_(glow(ModParticleTypes.DUST.get(), SHADE_DARK_R, SHADE_DARK_G, SHADE_DARK_B, 0.18f),
                        oGround.f_82479_ + Math.cos(ang) * rr, oGround.f_82480_ + 0.2 + 1.6 * (1 - t) * Math.random(),
                        oGround.f_82481_ + Math.sin(ang) * rr,
                        0, -Math.cos(ang) * 0.06, -0.05, -Math.sin(ang) * 0.06, 0);
            }
            // Age 14 adds a 2.2 ring and 24 glow particles 1.2 to 2.0 up, with −0.35 in the
            // vertical slot.
            if (age == 14) {
                glowShockwave(sl, oGround, 2.2, SHADE_GLOW_R, SHADE_GLOW_G, SHADE_GLOW_B);
                for (int i = 0; i < 24; i++) {
                    double ang = Math.random() * Math.PI * 2;
                    double rr = 0.2 + 0.7 * Math.random();
                    sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 0.55799997f, 0.224f, 1.0f, 0.18f),
                            oGround.f_82479_ + Math.cos(ang) * rr, oGround.f_82480_ + 1.2 + Math.random() * 0.8,
                            oGround.f_82481_ + Math.sin(ang) * rr,
                            0, -Math.cos(ang) * 0.05, -0.35, -Math.sin(ang) * 0.05, 0);
                }
            }
        } else if (age == ARRIVE) {
            // On arrival the destination erupts: a full-intensity surface at 2.0, a 2.4 ring, a
            // low cloud, 30 rising glow particles and a shard spray.
            shadowPoolSurface(sl, dGround, 2.0, 1.0f);
            glowShockwave(sl, dGround, 2.4, SHADE_GLOW_R, SHADE_GLOW_G, SHADE_GLOW_B);
            sl.m_8767_(ParticleTypes.f_123765_,
                    dGround.f_82479_, dGround.f_82480_ + 0.1, dGround.f_82481_, 12, 0.5, 0.1, 0.5, 0);
            for (int i = 0; i < 30; i++) {
                double ang = Math.random() * Math.PI * 2;
                double rr = 0.1 + 0.4 * Math.random();
                sl.m_8767_(glow(ModParticleTypes.GLOW.get(), SHADE_GLOW_R, SHADE_GLOW_G, SHADE_GLOW_B, 0.2f),
                        dGround.f_82479_ + Math.cos(ang) * rr, dGround.f_82480_ + 0.1,
                        dGround.f_82481_ + Math.sin(ang) * rr,
                        0, Math.cos(ang) * 0.05, 0.22 + Math.random() * 0.16, Math.sin(ang) * 0.05, 0);
            }
            darkShardSpray(sl, dGround.m_82520_(0, 0.2, 0), 12, 0.2, SHADE_DARK_R, SHADE_DARK_G, SHADE_DARK_B, 0.16f);
        } else {
            // since counts frames after arrival, and fade is clamped over dur − 16 ticks, which is
            // 14 for dur 30.
            int since = age - ARRIVE;
            double fade = 1.0 - (double) since / (dur - ARRIVE);
            fade = Math.max(0, Math.min(1, fade));
            // On even values of since, the surface shrinks to radius 1.6·fade + 0.3 with intensity
            // fade. The inner ring disappears once fade is 0.5 or less.
            if (since % 2 == 0 && fade > 0) {
                shadowPoolSurface(sl, dGround, 1.6 * fade + 0.3, (float) fade);
            }
            // For the first five frames after arrival (since 0 to 4), eight motes rise 0.3 to 0.9
            // out.
            if (since <= 4) {
                for (int i = 0; i < 8; i++) {
                    double ang = Math.random() * Math.PI * 2;
                    double rr = 0.3 + 0.6 * Math.random();
                    sl.m_8767_(glow(ModParticleTypes.GLOW.get(), 0.49600002f, 0.196f, 1.0f, 0.14f),
                            dGround.f_82479_ + Math.cos(ang) * rr, dGround.f_82480_ + 0.2 + 0.5 * Math.random(),
                            dGround.f_82481_ + Math.sin(ang) * rr, 0, 0, 0.06, 0, 0);
                }
            }
        }
    }

    /* ---- Apex visuals ---- */

    public static void apexStanceSwitch(ServerLevel sl, ServerPlayer p, byte stance) {
        // Every stance gets 12 particles in a ring around the chest, 1 block up, 0.7 out and 0.2
        // higher. Then stance 1 adds a floor ring, stance 2 a small cloud, and any other byte the
        // default.
        Vec3 c = p.m_20182_().m_82520_(0, 1.0, 0);
        for (int i = 0; i < 12; i++) {
            double a = 2 * Math.PI * i / 12.0;
            sl.m_8767_(ParticleTypes.f_123784_,
                    c.f_82479_ + Math.cos(a) * 0.7, c.f_82480_ + 0.2, c.f_82481_ + Math.sin(a) * 0.7,
                    1, 0, 0.05, 0, 0.02);
        }
        switch (stance) {
            case 1 -> expandingRing(sl, p.m_20182_(), 1.5, 10, ParticleTypes.f_123784_, 0.05);
            case 2 -> sl.m_8767_(ParticleTypes.f_123750_,
                    c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 3, 0.2, 0.2, 0.2, 0);
            default -> sl.m_8767_(ParticleTypes.f_123798_,
                    c.f_82479_, c.f_82480_, c.f_82481_, 5, 0.15, 0.15, 0.15, 0);
        }
    }

    /**
     * The beam runs between the two points raised 1 and stops one step short. The burst at to is
     * lifted again by sphereBurst, to 2 up.
     */
    public static void apexLunge(ServerLevel sl, Vec3 from, Vec3 to) {
        particleBeam(sl, from.m_82520_(0, 1, 0), to.m_82520_(0, 1, 0), 14, 0.22, ParticleTypes.f_123784_);
        sphereBurst(sl, to.m_82520_(0, 1, 0), 0.8, 12, ParticleTypes.f_123784_);
        sl.m_8767_(ParticleTypes.f_123798_, to.f_82479_, to.f_82480_ + 1.0, to.f_82481_, 3, 0.15, 0.15, 0.15, 0);
    }

    /**
     * A spray at 1 block up, a 0.5 burst lifted to 2 up by sphereBurst, and a flash at 1 up.
     */
    public static void apexKillingBlow(ServerLevel sl, Vec3 target) {
        sl.m_8767_(ParticleTypes.f_123797_, target.f_82479_, target.f_82480_ + 1.0, target.f_82481_,
                8, 0.3, 0.3, 0.3, 0.1);
        sphereBurst(sl, target.m_82520_(0, 1, 0), 0.5, 10, ParticleTypes.f_123784_);
        sl.m_8767_(ParticleTypes.f_123747_, target.f_82479_, target.f_82480_ + 1.0, target.f_82481_, 1, 0, 0, 0, 0);
    }

    /**
     * Two 45° cones from 1 block above the feet along m_20154_, with ranges 3.0 and 2.5.
     * directionalCone normalises look itself.
     */
    public static void apexSweep(ServerLevel sl, ServerPlayer p) {
        Vec3 origin = p.m_20182_().m_82520_(0, 1.0, 0);
        Vec3 look = p.m_20154_();
        directionalCone(sl, origin, look, 3.0, 45, 24, ParticleTypes.f_123784_);
        directionalCone(sl, origin, look, 2.5, 45, 8, ParticleTypes.f_123766_);
    }

    /**
     * A 32-point ring at radius 0.1 up, three particles spread 0.5 at 0.2 up, and eight more
     * spread 0.6 at 0.1 up.
     */
    public static void apexGroundSlam(ServerLevel sl, ServerPlayer p, double radius) {
        Vec3 c = p.m_20182_();
        expandingRing(sl, c, radius, 32, ParticleTypes.f_123784_, 0.1);
        sl.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 0.2, c.f_82481_, 3, 0.5, 0, 0.5, 0);
        sl.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_, 8, 0.6, 0.1, 0.6, 0.05);
    }

    /**
     * A burst at the target, lifted to 2 up by sphereBurst, and a 6-step beam from the target
     * toward the player, both ends raised 1.
     */
    public static void apexDrain(ServerLevel sl, Vec3 target, Vec3 player) {
        sphereBurst(sl, target.m_82520_(0, 1, 0), 0.6, 12, ParticleTypes.f_123784_);
        particleBeam(sl, target.m_82520_(0, 1, 0), player.m_82520_(0, 1, 0), 6, 0.15, ParticleTypes.f_123750_);
    }

    /**
     * A 1.5 corruption rune circle, five particles at 1 up, and a 1.8 ring of 14 at 0.06 up.
     */
    public static void apexBloodPulse(ServerLevel sl, ServerPlayer p) {
        Vec3 c = p.m_20182_();
        runeCircle(sl, c, 1.5, 14, ModParticleTypes.CORRUPTION.get());
        sl.m_8767_(ParticleTypes.f_123750_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 5, 0.4, 0.5, 0.4, 0);
        expandingRing(sl, c, 1.8, 14, ParticleTypes.f_123784_, 0.06);
    }

    /** Four particles circling the caster, rotating with game time. */
    public static void apexFormAmbient(ServerLevel sl, ServerPlayer p) {
        // The rotation comes from m_46467_ at 0.1 rad. Height bobs with sin(2a) × 0.3, so opposite
        // particles match in height while neighbours sit at opposite heights.
        Vec3 c = p.m_20182_();
        for (int i = 0; i < 4; i++) {
            double a = 2 * Math.PI * i / 4.0 + sl.m_46467_() * 0.1;
            sl.m_8767_(ParticleTypes.f_123784_,
                    c.f_82479_ + Math.cos(a) * 0.9, c.f_82480_ + 0.6 + Math.sin(a * 2) * 0.3,
                    c.f_82481_ + Math.sin(a) * 0.9, 1, 0, 0.02, 0, 0.01);
        }
    }

    /* ---- Necromancer stance / minion accents ---- */

    public static void necroStanceCycle(ServerLevel sl, ServerPlayer p, byte stance) {
        // Stances 0 and 2 get their own accents; 1 and any other value fall through to the default
        // ring of 8 wisps.
        Vec3 c = p.m_20182_().m_82520_(0, 1.0, 0);
        sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(), c.f_82479_, c.f_82480_, c.f_82481_, 8, 0.4, 0.3, 0.4, 0.02);
        switch (stance) {
            case 0 -> sl.m_8767_(ParticleTypes.f_123792_,
                    c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 3, 0.2, 0.1, 0.2, 0);
            case 2 -> sl.m_8767_(ParticleTypes.f_123746_,
                    c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 5, 0.3, 0.2, 0.3, 0.02);
            default -> expandingRing(sl, p.m_20182_(), 1.0, 8, ModParticleTypes.SHADOW_WISP.get(), 0.04);
        }
    }

    public static void necroTypeCycle(ServerLevel sl, ServerPlayer p) {
        // Both clouds centre 1.4 above the feet, with the wisps 0.2 lower.
        Vec3 c = p.m_20182_().m_82520_(0, 1.4, 0);
        sl.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_, c.f_82481_, 6, 0.3, 0.2, 0.3, 0.03);
        sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(),
                c.f_82479_, c.f_82480_ - 0.2, c.f_82481_, 4, 0.25, 0.15, 0.25, 0.02);
    }

    /** Beam from the source to the caster; density scales with magnitude (4-16 steps),
     *  with an extra burst at 20 or more. */
    public static void necroSoulHarvest(ServerLevel sl, Vec3 from, Vec3 to, int magnitude) {
        // steps = magnitude / 3, clamped to 4 to 16 with integer division: 6 gives 4, 30 gives 10,
        // and 48 or more gives 16.
        int steps = Math.max(4, Math.min(16, magnitude / 3));
        particleBeam(sl, from.m_82520_(0, 1, 0), to.m_82520_(0, 1, 0), steps, 0.18, ParticleTypes.f_123746_);
        // The burst at the source appears only from magnitude 20 upward.
        if (magnitude >= 20) {
            sphereBurst(sl, from.m_82520_(0, 1, 0), 0.5, 6, ParticleTypes.f_123745_);
        }
    }

    public static void necroMinionTypeAccent(ServerLevel sl, Vec3 pos, byte type) {
        // Types 0, 2 and 3 get their own accents; 1 and any other byte fall through to the
        // corruption cloud.
        switch (type) {
            case 0 -> sl.m_8767_(ParticleTypes.f_123790_,
                    pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 12, 0.4, 0.6, 0.4, 0.02);
            case 2 -> {
                doubleHelix(sl, pos, 0.5, 2.0, 12, ParticleTypes.f_123745_, ModParticleTypes.SHADOW_WISP.get());
                sl.m_8767_(ParticleTypes.f_123746_,
                        pos.f_82479_, pos.f_82480_ + 1.2, pos.f_82481_, 8, 0.3, 0.4, 0.3, 0.04);
            }
            case 3 -> {
                expandingRing(sl, pos, 2.5, 18, ParticleTypes.f_123745_, 0.08);
                sphereBurst(sl, pos.m_82520_(0, 1, 0), 1.2, 16, ModParticleTypes.SHADOW_WISP.get());
                sl.m_8767_(ParticleTypes.f_123747_, pos.f_82479_, pos.f_82480_ + 1.2, pos.f_82481_, 1, 0, 0, 0, 0);
            }
            default -> sl.m_8767_(ModParticleTypes.CORRUPTION.get(),
                    pos.f_82479_, pos.f_82480_ + 0.6, pos.f_82481_, 8, 0.3, 0.4, 0.3, 0.02);
        }
    }
}
