/*
 * Spawns server-side particle effects for the sound spells. Each public static method draws one
 * shape at the given world position: a line trail, a flat ring, a shell around a body, a cone, a
 * dome or a burst. The class holds no mutable state; its only shared data are the particle-type
 * constants, resolved once when the class initializes and reused by the methods. Line effects
 * sample points between two positions with a step count taken from the distance, rings and domes
 * place points at even angles, and shells and bursts use Math.random, so two calls with the same
 * arguments scatter differently. No method calls another, so callers may use them in any order.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class SoundVisualHelper {

    private SoundVisualHelper() {}

    /**
     * Each constant is resolved by calling get once, when the class is first initialized; an
     * exception thrown there would fail class initialization and make every method here unusable.
     */
    public static final ParticleOptions LAVENDER = ModParticleTypes.SONIC_RING.get();
    public static final ParticleOptions VIOLET   = ModParticleTypes.RESONANCE_PULSE.get();
    public static final ParticleOptions PALE_VIOLET = ModParticleTypes.ECHO_PULSE.get();
    public static final ParticleOptions DEEP_INDIGO = ModParticleTypes.ECHO_RING.get();
    public static final ParticleOptions MAGENTA_SPARK = ModParticleTypes.SONIC_SPARK.get();
    public static final ParticleOptions SOFT_PURPLE = ModParticleTypes.SOUND_RIPPLE.get();
    public static final ParticleOptions VOID_VIOLET = ModParticleTypes.SONIC_BOOM.get();
    public static final ParticleOptions HEAL_VIOLET = ModParticleTypes.HEAL_VIOLET.get();

    // ================================================================
    // SONIC BOLT TRAIL  (tight high-freq chain)
    // ================================================================

    public static void sonicBoltTrail(ServerLevel sl, Vec3 start, Vec3 end) {
        // dir spans from start to end and len is its length; the point count grows with distance
        // but never drops below 4, so start equal to end still divides safely by steps. Example:
        // len 2.5 gives steps 10 and 11 points at t = 0, 0.1, ..., 1, both endpoints included.
        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        int steps = Math.max(4, (int)(len * 4)); // more steps = denser
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = start.m_82549_(dir.m_82490_(t));
            // Core lavender pulse
            sl.m_8767_(LAVENDER, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0);
            // High-freq spiral fringe — tight circle
            double angle = t * 8;
            // The angle runs from 0 to 8 radians over the trail whatever its length, about 1.3
            // turns. The 0.2 offset lies in the world x-y plane because its z is 0, so the fringe
            // circles around the path only when the trail runs along z.
            Vec3 off = new Vec3(Math.cos(angle) * 0.2, Math.sin(angle) * 0.2, 0);
            // With 11 points, the ring pulses below land on i = 0, 2, ..., 10 (six of them) and
            // the spark bursts on i = 0, 3, 6, 9 (four).
            sl.m_8767_(MAGENTA_SPARK, p.f_82479_ + off.f_82479_, p.f_82480_ + off.f_82480_, p.f_82481_ + off.f_82481_, 1, 0, 0, 0, 0);
            // Occasional ring pulse
            if (i % 2 == 0) sl.m_8767_(ModParticleTypes.SONIC_RING.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
            // Occasional spark burst
            if (i % 3 == 0) sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
        }
    }

    // ================================================================
    // SONIC RING  (dense wavefront)
    // ================================================================

    public static void sonicRing(ServerLevel sl, Vec3 center, double radius) {
        // Dense outer ring — 36 points
        int ringCount = 36;
        // Places 36 points every 10 degrees on a flat circle in the x-z plane just above center.
        // Every third point (12 of them, every 30 degrees) also gets a second particle 0.5 higher.
        // A radius of 0 collapses all points onto center.
        for (int i = 0; i < ringCount; i++) {
            double ang = 2 * Math.PI * i / ringCount;
            double px = center.f_82479_ + Math.cos(ang) * radius;
            double pz = center.f_82481_ + Math.sin(ang) * radius;
            sl.m_8767_(LAVENDER, px, center.f_82480_ + 0.1, pz, 1, 0, 0, 0, 0);
            if (i % 3 == 0) {
                sl.m_8767_(ModParticleTypes.SONIC_RING.get(), px, center.f_82480_ + 0.5, pz, 1, 0, 0, 0, 0);
            }
        }
    }

    // ================================================================
    // SONIC BURST  (spherical scatter)
    // ================================================================

    public static void sonicBurst(ServerLevel sl, Vec3 center, double intensity) {
        // intensity scales count and speed together: intensity 1.5 gives 36 scatter particles
        // moving at 0.45 and a central flash of 21. An intensity below 1/24 spawns no scatter
        // particles, and a negative one gives a negative count, so the loop does nothing.
        int count = (int)(24 * intensity);
        for (int i = 0; i < count; i++) {
            // Spherical scatter
            double ang = Math.random() * Math.PI * 2;
            // A yaw over a full turn and a pitch within a half turn give a random direction; the
            // vector passed below has length 0.3 * intensity. Count 0 in that call makes the three
            // offsets act as this direction with the final 1.0 as speed, instead of a random
            // spread.
            double pitch = (Math.random() - 0.5) * Math.PI; // -90 to +90
            double vx = Math.cos(ang) * Math.cos(pitch) * 0.3 * intensity;
            double vy = Math.sin(pitch) * 0.3 * intensity;
            double vz = Math.sin(ang) * Math.cos(pitch) * 0.3 * intensity;
            sl.m_8767_(LAVENDER, center.f_82479_, center.f_82480_, center.f_82481_, 0, vx, vy, vz, 1.0);
        }
        // Central flash
        sl.m_8767_(VIOLET, center.f_82479_, center.f_82480_, center.f_82481_,
                (int)(14 * intensity), 0.3 * intensity, 0.3 * intensity, 0.3 * intensity, 0.05);
        // Outer ripple ring
        sl.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(), center.f_82479_, center.f_82480_ + 0.5, center.f_82481_,
                2, 0.2, 0.2, 0.2, 0.02);
    }

    // ================================================================
    // ECHO TRAIL
    // ================================================================

    public static void echoTrail(ServerLevel sl, Vec3 pos) {
        // All three clusters share one spot one block above pos and spread more vertically than
        // horizontally, so the cloud stretches up along a body; only the lavender cluster has
        // nonzero speed.
        sl.m_8767_(LAVENDER, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 6, 0.3, 0.6, 0.3, 0.02);
        sl.m_8767_(PALE_VIOLET, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 4, 0.25, 0.5, 0.25, 0);
        sl.m_8767_(MAGENTA_SPARK, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 2, 0.2, 0.4, 0.2, 0);
    }

    // ================================================================
    // RESONANCE AURA  (dense circular shell)
    // ================================================================

    public static void resonanceAura(ServerLevel sl, Vec3 center) {
        // Dense body shell
        for (int i = 0; i < 12; i++) {
            // Twelve points at a random angle, a radius between 0.8 and 1.1 and a height from 0 to
            // 1.8 above center form a loose cylinder around a standing body, placed anew on every
            // call.
            double ang = Math.random() * Math.PI * 2;
            double r = 0.8 + Math.random() * 0.3;
            double h = Math.random() * 1.8;
            sl.m_8767_(LAVENDER,
                    center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0, 0, 0);
        }
        // Accent pulse
        sl.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(), center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                2, 0.3, 0.5, 0.3, 0);
    }

    // ================================================================
    // RESONANCE STACK MARKER  (one ring per stack)
    // ================================================================

    public static void resonanceStackMarker(ServerLevel sl, Vec3 center, int stacks) {
        // Each stack adds another, slightly wider and higher ring, up to six
        int rings = Math.min(stacks, 6);
        // Rings stack outward and upward: stacks 3 gives radii 0.7, 0.85 and 1.0 at heights 1.0,
        // 1.1 and 1.2, with 16 points each, 48 in all. Zero or negative stacks draw no rings, but
        // the core pulse still appears.
        for (int ring = 0; ring < rings; ring++) {
            double r = 0.7 + ring * 0.15;
            double h = 1.0 + ring * 0.1;
            int ringCount = 16;
            for (int i = 0; i < ringCount; i++) {
                double ang = 2 * Math.PI * i / ringCount;
                sl.m_8767_(MAGENTA_SPARK,
                        center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + h,
                        center.f_82481_ + Math.sin(ang) * r, 1, 0, 0, 0, 0);
            }
        }
        // Core pulse
        sl.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(), center.f_82479_, center.f_82480_ + 1.2, center.f_82481_,
                1, 0, 0, 0, 0);
    }

    // ================================================================
    // RESONANCE DETONATION  (massive interference pop)
    // ================================================================

    public static void resonanceDetonation(ServerLevel sl, Vec3 center, double radius) {
        // Dense multi-ring expansion
        int ringCount = 36;
        // Points sit on 36 spokes every 10 degrees, stepped 0.4 outward from the center up to but
        // not reaching radius. Radius 2 gives about five points per spoke (r = 0, 0.4, ..., 1.6),
        // and all 36 spokes share the r = 0 point. A radius of 0 or less draws no spokes.
        for (int i = 0; i < ringCount; i++) {
            double ang = 2 * Math.PI * i / ringCount;
            for (double r = 0; r < radius; r += 0.4) {
                sl.m_8767_(VIOLET,
                        center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + 0.5,
                        center.f_82481_ + Math.sin(ang) * r, 1, 0, 0, 0, 0);
            }
        }
        // Upward spark spray
        int sparks = (int)(radius * 15);
        // The spark count is 15 per unit of radius (radius 2 gives 30). Each uses count 0, so its
        // random vector is a velocity: ±0.25 horizontally and 0 to 0.4 vertically, never downward.
        for (int i = 0; i < sparks; i++) {
            double vx = (Math.random() - 0.5) * 0.5;
            double vy = Math.random() * 0.4;
            double vz = (Math.random() - 0.5) * 0.5;
            sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(), center.f_82479_, center.f_82480_ + 0.8, center.f_82481_,
                    0, vx, vy, vz, 1.0);
        }
        // Large core pulse
        sl.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(), center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                4, 0.3, 0.3, 0.3, 0.04);
        // Deep indigo shockwave
        sl.m_8767_(DEEP_INDIGO, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_,
                8, 0.4, 0.4, 0.4, 0.06);
    }

    // ================================================================
    // ECHO LIGHT ORB  (small but bright)
    // ================================================================

    public static void echoLightOrb(ServerLevel sl, Vec3 pos) {
        // Soft inner glow circle
        for (int i = 0; i < 8; i++) {
            // Eight points at random angles within 0.3 of pos, all at pos height, form a flat
            // glowing disk; the lavender cluster then adds depth with spread on every axis.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.3;
            sl.m_8767_(PALE_VIOLET,
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0, 0, 0);
        }
        // Accent cluster
        sl.m_8767_(LAVENDER, pos.f_82479_, pos.f_82480_, pos.f_82481_, 4, 0.15, 0.15, 0.15, 0.01);
    }

    // ================================================================
    // SONIC DASH TRAIL  (dense streak)
    // ================================================================

    public static void sonicDashTrail(ServerLevel sl, Vec3 start, Vec3 end) {
        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        // Samples like the bolt trail but at 3 points per block with a minimum of 6: len 4 gives
        // steps 12 and 13 points. Particles sit 0.8 above the path with a tall spread so the
        // streak covers a body's height, and sparks on even steps sit 0.5 above.
        int steps = Math.max(6, (int)(len * 3));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = start.m_82549_(dir.m_82490_(t));
            sl.m_8767_(LAVENDER, p.f_82479_, p.f_82480_ + 0.8, p.f_82481_, 2, 0.25, 0.8, 0.25, 0.02);
            sl.m_8767_(VIOLET, p.f_82479_, p.f_82480_ + 0.8, p.f_82481_, 1, 0.2, 0.6, 0.2, 0);
            if (i % 2 == 0) {
                sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(), p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 1, 0, 0, 0, 0);
            }
        }
    }

    // ================================================================
    // HARMONIC SHIELD SHIMMER  (dense body shell)
    // ================================================================

    public static void harmonicShieldShimmer(ServerLevel sl, Vec3 center) {
        // Sixteen points at radius 0.6 to 0.75, tighter than the resonance aura, and heights of 0
        // to 1.8 draw a thin shell; the single spark cluster at height 1.0 adds accents inside it.
        for (int i = 0; i < 16; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = 0.6 + Math.random() * 0.15;
            double h = Math.random() * 1.8;
            sl.m_8767_(PALE_VIOLET,
                    center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0, 0, 0);
        }
        sl.m_8767_(MAGENTA_SPARK, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                4, 0.3, 0.5, 0.3, 0.01);
    }

    // ================================================================
    // RICOCHET BOLT CHAIN  (jagged electric chain)
    // ================================================================

    public static void ricochetBoltChain(ServerLevel sl, Vec3 start, Vec3 end) {
        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        // Uses 4 points per block with a minimum of 5. Only the violet particle is displaced, by
        // up to 0.075 on each axis, so it zigzags around the straight line while the magenta spark
        // stays on it.
        int steps = Math.max(5, (int)(len * 4));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = start.m_82549_(dir.m_82490_(t));
            // Core lightning jitter
            Vec3 jitter = new Vec3(
                    (Math.random() - 0.5) * 0.15,
                    (Math.random() - 0.5) * 0.15,
                    (Math.random() - 0.5) * 0.15
            );
            sl.m_8767_(VIOLET, p.f_82479_ + jitter.f_82479_, p.f_82480_ + jitter.f_82480_, p.f_82481_ + jitter.f_82481_, 1, 0, 0, 0, 0);
            sl.m_8767_(MAGENTA_SPARK, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0);
        }
    }

    // ================================================================
    // CACOPHONY BARRAGE  (sound-wave volley)
    // ================================================================

    public static void cacophonyBarrage(ServerLevel sl, Vec3 from, Vec3 to) {
        Vec3 dir = to.m_82546_(from);
        dir.m_82553_();
        // Draws exactly 8 waves whatever the distance, at t = 0, 1/8, ..., 7/8. Since t never
        // reaches 1, the last wave sits one eighth short of the target, which gets the impact
        // burst below instead.
        int waves = 8;
        for (int w = 0; w < waves; w++) {
            double t = (double) w / waves;
            Vec3 p = from.m_82549_(dir.m_82490_(t));
            // Chaotic wave interference at each wave point
            Vec3 offset = new Vec3(
                    (Math.random() - 0.5) * 0.8,
                    (Math.random() - 0.5) * 0.8,
                    (Math.random() - 0.5) * 0.8
            );
            // Each wave point is pushed up to 0.4 along each axis at random before both particles
            // are placed there.
            Vec3 pOff = p.m_82549_(offset);
            sl.m_8767_(VIOLET, pOff.f_82479_, pOff.f_82480_, pOff.f_82481_, 2, 0.1, 0.1, 0.1, 0);
            sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(), pOff.f_82479_, pOff.f_82480_, pOff.f_82481_, 1, 0.05, 0.05, 0.05, 0.01);
        }
        // Impact burst at target
        for (int i = 0; i < 14; i++) {
            // Uses 14 points at a fixed radius of 0.7, with a random angle and a height of 0.5 to
            // 1.5 above to; each draws a spark and an ECHO_RING particle at the same spot.
            double ang = Math.random() * Math.PI * 2;
            double r = 0.7;
            double h = 0.5 + Math.random() * 1.0;
            sl.m_8767_(MAGENTA_SPARK,
                    to.f_82479_ + Math.cos(ang) * r, to.f_82480_ + h, to.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0, 0, 0);
            sl.m_8767_(ModParticleTypes.ECHO_RING.get(),
                    to.f_82479_ + Math.cos(ang) * r, to.f_82480_ + h, to.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0, 0, 0);
        }
    }

    // ================================================================
    // SONIC BOOM MASSIVE  (extreme ultimate shockwave)
    // ================================================================

    public static void sonicBoomMassive(ServerLevel sl, Vec3 center, double radius) {
        // Horizontal expanding rings — dense lavender
        for (double r = 1; r < radius; r += 1.0) {
            // Rings sit every block from 1 up to but not including radius, with 8 points per block
            // of radius, so the spacing along each ring stays near 0.8. Radius 4 gives rings at 1,
            // 2 and 3 with 8, 16 and 24 points, each drawn at two heights, 96 particles. A radius
            // of 1 or less draws no rings.
            int ringCount = (int)(r * 8);
            for (int i = 0; i < ringCount; i++) {
                double ang = 2 * Math.PI * i / ringCount;
                double px = center.f_82479_ + Math.cos(ang) * r;
                double pz = center.f_82481_ + Math.sin(ang) * r;
                sl.m_8767_(LAVENDER, px, center.f_82480_ + 0.3, pz, 1, 0, 0, 0, 0);
                sl.m_8767_(LAVENDER, px, center.f_82480_ + 1.0, pz, 1, 0, 0, 0, 0);
            }
        }

        // Central pulses and sparks
        sl.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(), center.f_82479_, center.f_82480_ + 0.8, center.f_82481_,
                5, radius * 0.3, 0.3, radius * 0.3, 0.06);
        // Here and in the calls around it, cluster counts and horizontal spreads scale with
        // radius: radius 4 gives 16 sparks, 32 violet and 24 indigo particles, spread 1.2, 1.6 and
        // 2.0 wide.
        sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(), center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                (int)(radius * 4), radius * 0.3, 0.4, radius * 0.3, 0.1);

        // Wide violet spread
        sl.m_8767_(VIOLET, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_,
                (int)(radius * 8), radius * 0.4, 0.6, radius * 0.4, 0.08);

        // Low deep indigo spread
        sl.m_8767_(DEEP_INDIGO, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_,
                (int)(radius * 6), radius * 0.5, 0.3, radius * 0.5, 0.04);
    }

    // ================================================================
    // FREQUENCY SHIFT AURA  (high-tension 18-point shell)
    // ================================================================

    public static void frequencyShiftAura(ServerLevel sl, Vec3 center) {
        // Tight, vibrating shell
        for (int i = 0; i < 18; i++) {
            // Places 18 points at radius 0.4 to 0.8, closer than the other shells, each with a
            // small spread and speed so it jitters. About 40 percent of them, chosen at random per
            // point, also get a magenta spark at the same spot.
            double ang = Math.random() * Math.PI * 2;
            double r = 0.4 + Math.random() * 0.4;
            double h = Math.random() * 1.8;
            sl.m_8767_(LAVENDER,
                    center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang) * r,
                    1, 0.04, 0.02, 0.04, 0.02);
            if (Math.random() < 0.4) {
                sl.m_8767_(MAGENTA_SPARK,
                        center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang) * r,
                        1, 0, 0, 0, 0);
            }
        }
    }

    // ================================================================
    // SONIC CONE  (frequency wave)
    // ================================================================

    public static void sonicCone(ServerLevel sl, Vec3 origin, Vec3 dir, double length, double spreadAng) {
        // Dense conical wavefront with random noise
        int rays = 28;
        // norm is the unit aim direction. A helper axis is needed for the cross product; world up
        // is used unless the aim is almost vertical, where the product with up would be near zero
        // and its normalization unstable. right and realUp then come out as unit vectors
        // perpendicular to norm and to each other.
        Vec3 norm = dir.m_82541_();
        // Perpendicular basis
        Vec3 up = Math.abs(norm.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = norm.m_82537_(up).m_82541_();
        Vec3 realUp = right.m_82537_(norm).m_82541_();

        for (int i = 0; i < rays; i++) {
            // Each ray tilts by a random amount radOff, up to spreadAng, in a random direction
            // around the aim. After renormalizing, the tilt angle is atan(radOff), so spreadAng 1
            // opens the cone to at most 45 degrees and 0.5 to about 27.
            double ang = Math.random() * Math.PI * 2;
            double radOff = Math.random() * spreadAng;
            Vec3 off = right.m_82490_(Math.cos(ang) * radOff).m_82549_(realUp.m_82490_(Math.sin(ang) * radOff));
            Vec3 rayDir = norm.m_82549_(off).m_82541_();
            // Blast along this ray
            for (double d = 0; d < length; d += 0.4) {
                // Samples every 0.4 along each of the 28 rays, up to but below length, so length 4
                // gives 10 samples per ray and 280 lavender particles. About 30 percent of samples
                // add violet and 20 percent add SOUND_WAVE, chosen at random.
                Vec3 p = origin.m_82549_(rayDir.m_82490_(d));
                sl.m_8767_(LAVENDER, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0);
                if (Math.random() < 0.3) {
                    sl.m_8767_(VIOLET, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
                }
                if (Math.random() < 0.2) {
                    sl.m_8767_(ModParticleTypes.SOUND_WAVE.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
                }
            }
        }
    }

    // ================================================================
    // HARMONIC LINK BEAM  (healing thread)
    // ================================================================

    public static void harmonicLinkBeam(ServerLevel sl, Vec3 from, Vec3 to) {
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        // Uses two points per block with a minimum of 8, lifted one block above both positions;
        // len 10 gives 20 steps and 21 points.
        int steps = Math.max(8, (int)(len * 2));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = from.m_82549_(dir.m_82490_(t));
            sl.m_8767_(HEAL_VIOLET, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 1, 0.05, 0.05, 0.05, 0);
            sl.m_8767_(PALE_VIOLET, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 1, 0.03, 0.03, 0.03, 0);
        }
    }

    // ================================================================
    // SOUND BARRIER DOME  (semi-sphere shell)
    // ================================================================

    public static void soundBarrierDome(ServerLevel sl, Vec3 center, double radius) {
        // Horizontal rings climb the dome in steps of π/12 (15 degrees) from the equator toward
        // the top, stopping below π/2. Each ring has radius radius·cos and height radius·sin, so
        // every point lies on a sphere of that radius around center. The point count is 24·cos: 24
        // at the base and 6 at 75 degrees, raised to at least 4.
        for (double phase = 0; phase < Math.PI / 2; phase += Math.PI / 12) {
            int ringCount = (int)(24 * Math.cos(phase));
            if (ringCount < 4) ringCount = 4;
            double r = radius * Math.cos(phase);
            double y = center.f_82480_ + radius * Math.sin(phase);
            for (int i = 0; i < ringCount; i++) {
                double ang = 2 * Math.PI * i / ringCount;
                double px = center.f_82479_ + Math.cos(ang) * r;
                double pz = center.f_82481_ + Math.sin(ang) * r;
                sl.m_8767_(PALE_VIOLET, px, y, pz, 1, 0, 0, 0, 0);
                if (Math.random() < 0.2) {
                    sl.m_8767_(LAVENDER, px, y, pz, 1, 0, 0, 0, 0);
                }
            }
        }
    }

    // ================================================================
    // SHATTERPOINT CHARGE  (energy accumulation)
    // ================================================================

    public static void shatterpointCharge(ServerLevel sl, Vec3 center, double intensity) {
        // Energy drawn toward center
        int count = (int)(10 * intensity);
        // The count is 10 per unit of intensity. Each point sits on a shell of radius 0.6 to 0.9
        // and height 0 to 1.8. vel is the unit direction from the point to one block above center,
        // times 0.1, and count 0 makes the violet particle travel along it, so particles converge
        // on that spot. A radius of at least 0.6 keeps the point off that target, so the direction
        // is never zero.
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = 0.6 + Math.random() * 0.3;
            double h = Math.random() * 1.8;
            Vec3 p = new Vec3(center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang) * r);
            Vec3 vel = center.m_82520_(0, 1, 0).m_82546_(p).m_82541_().m_82490_(0.1);
            sl.m_8767_(VIOLET, p.f_82479_, p.f_82480_, p.f_82481_, 0, vel.f_82479_, vel.f_82480_, vel.f_82481_, 1.0);
            sl.m_8767_(MAGENTA_SPARK, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
        sl.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(), center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                1, 0.2, 0.3, 0.2, 0);
    }

    // ================================================================
    // SHATTERPOINT DETONATION  (interference detonation)
    // ================================================================

    public static void shatterpointDetonation(ServerLevel sl, Vec3 center, double radius) {
        // Multiple concentric detonation rings
        for (double r = 1; r < radius; r += 1.5) {
            // Rings sit at 1, 2.5, 4, ... below radius, with 12 points per block of radius: radius
            // 5 gives rings of 12, 30 and 48 points. Every third point also gets an indigo
            // particle at a fixed height of 0.8, while violet heights vary between 0.5 and 1.0.
            int ringCount = (int)(r * 12);
            for (int i = 0; i < ringCount; i++) {
                double ang = 2 * Math.PI * i / ringCount;
                sl.m_8767_(VIOLET,
                        center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + 0.5 + Math.random() * 0.5,
                        center.f_82481_ + Math.sin(ang) * r, 1, 0, 0, 0, 0);
                if (i % 3 == 0) {
                    sl.m_8767_(DEEP_INDIGO,
                            center.f_82479_ + Math.cos(ang) * r, center.f_82480_ + 0.8,
                            center.f_82481_ + Math.sin(ang) * r, 1, 0, 0, 0, 0);
                }
            }
        }
        // Spike burst
        int sparks = (int)(radius * radius * 3);
        // The spark count grows with the square of radius: radius 5 gives 75, radius 10 gives 300.
        // Each is a count 0 velocity, ±0.3 horizontally and 0 to 0.5 upward.
        for (int i = 0; i < sparks; i++) {
            double vx = (Math.random() - 0.5) * 0.6;
            double vy = Math.random() * 0.5;
            double vz = (Math.random() - 0.5) * 0.6;
            sl.m_8767_(ModParticleTypes.SONIC_SPARK.get(), center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                    0, vx, vy, vz, 1.0);
        }
        // Core
        sl.m_8767_(ModParticleTypes.RESONANCE_PULSE.get(), center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                6, radius * 0.3, 0.4, radius * 0.3, 0.08);
        // These cluster spreads scale with radius, as in the massive boom; the magenta count is 5
        // per block of radius.
        sl.m_8767_(ModParticleTypes.ECHO_RING.get(), center.f_82479_, center.f_82480_ + 0.5, center.f_82481_,
                3, radius * 0.2, 0.2, radius * 0.2, 0.04);
        sl.m_8767_(MAGENTA_SPARK, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                (int)(radius * 5), radius * 0.4, 0.6, radius * 0.4, 0.1);
    }

    // ================================================================
    // VELOCITY BLUR  (motion streak)
    // ================================================================

    public static void velocityBlur(ServerLevel sl, Vec3 start, Vec3 end) {
        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        // Uses two points per block with a minimum of 6. Each point gets 6 particles a block up
        // with a wide spread, so a dash of length 10 (21 points) spawns 126.
        int steps = Math.max(6, (int)(len * 2));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = start.m_82549_(dir.m_82490_(t));
            sl.m_8767_(LAVENDER, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 3, 0.3, 0.5, 0.3, 0);
            sl.m_8767_(VIOLET, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 2, 0.25, 0.4, 0.25, 0);
            sl.m_8767_(MAGENTA_SPARK, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 1, 0.2, 0.3, 0.2, 0);
        }
    }

    // ================================================================
    // CAST WINDUP  (converging energy funnel)
    // ================================================================

    public static void castWindup(ServerLevel sl, Vec3 center) {
        // Energy streams converging toward center
        for (int i = 0; i < 14; i++) {
            // Each stream starts at a random angle, 0.5 to 0.8 out and up to 0.15 above or below
            // center. toward is that offset reversed, normalized and scaled to 0.05, and count 0
            // sends the particle along it toward center. The offset length is at least 0.5, so the
            // normalization never meets a zero vector.
            double ang = Math.random() * Math.PI * 2;
            double r = 0.5 + Math.random() * 0.3;
            Vec3 offset = new Vec3(Math.cos(ang) * r, (Math.random() - 0.5) * 0.3, Math.sin(ang) * r);
            Vec3 toward = offset.m_82490_(-1).m_82541_().m_82490_(0.05);
            sl.m_8767_(LAVENDER, center.f_82479_ + offset.f_82479_, center.f_82480_ + offset.f_82480_, center.f_82481_ + offset.f_82481_,
                    0, toward.f_82479_, toward.f_82480_, toward.f_82481_, 1.0);
        }
    }
}
