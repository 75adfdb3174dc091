/*
 * Server-side particle effects for the Touch ice spells. Each public static method takes a
 * ServerLevel and one or more Vec3 anchors, computes points along lines, rings, helices, cones or
 * random disc samples, and issues m_8767_ calls with those points. No state is shared except the
 * particle constants, which are read once when the class is initialized, so the methods can be
 * called in any order. iceStormCloud ends by calling frostMist, and subzeroRelease ends by calling
 * groundFrost. Counts scale with the radius, intensity or charge arguments, so a zero value drops
 * those scaled counts to zero.
 */
package net.drarerix.sensoryabyss.magic.spell.touch;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * ✦ TouchVisualHelper
 * -------------------
 * Central helper for all Touch magic particle effects.
 *
 * All methods are stateless — pass in the ServerLevel and a Vec3 position.
 */
public final class TouchVisualHelper {

    /**
     * The private constructor blocks instantiation, because every member is static.
     */
    private TouchVisualHelper() {}

    // ── Convenience accessors for commonly used particles ─────────────────────

    public static final ParticleOptions ICY_BLUE       = (ParticleOptions) ModParticleTypes.ICE_CRYSTAL.get();
    /**
     * These constants are resolved from ModParticleTypes entries once, at class initialization. Go
     * by the entry each one reads, not by its field name: PALE_CYAN reads FROST_MIST, DEEP_GLACIAL
     * reads CRYO_SNAP, and FROST_MOTE reads FROST_SHARD.
     */
    public static final ParticleOptions PALE_CYAN      = (ParticleOptions) ModParticleTypes.FROST_MIST.get();
    public static final ParticleOptions CRYSTAL_WHITE  = (ParticleOptions) ModParticleTypes.CRYSTAL_WHITE.get();
    public static final ParticleOptions DEEP_GLACIAL   = (ParticleOptions) ModParticleTypes.CRYO_SNAP.get();
    public static final ParticleOptions COLD_SILVER    = (ParticleOptions) ModParticleTypes.COLD_SILVER.get();
    public static final ParticleOptions FROST_MOTE     = (ParticleOptions) ModParticleTypes.FROST_SHARD.get();
    /**
     * ABSOLUTE_BLACK reads the IRON_SHARD entry and is used only for the storm cloud layer in
     * iceStormCloud.
     */
    public static final ParticleOptions ABSOLUTE_BLACK = (ParticleOptions) ModParticleTypes.IRON_SHARD.get();
    public static final ParticleOptions HEAL_BLUE      = (ParticleOptions) ModParticleTypes.HEAL_BLUE.get();

    // ── Projectile flight ──────────────────────────────────────────────────────

    /**
     * Bright icy trail behind an ice shard being thrown.
     */
    public static void iceShardTrail(ServerLevel sl, Vec3 start, Vec3 end, int density) {
        // Samples the segment from start toward end at steps+1 evenly spaced values of t,
        // including both ends.
        Vec3 dir = end.m_82546_(start);
        double len = dir.m_82553_();
        // The floor of 4 keeps short throws visible. With len 5 and density 3, steps is 15, giving
        // 16 points; with len 0.5 and density 3, (int)1.5 is 1, so the floor lifts steps to 4.
        int steps = Math.max(4, (int)(len * density));
        for (int i = 0; i <= steps; i++) {
            double t = (double)i / steps;
            Vec3 p = start.m_82549_(dir.m_82490_(t));
            sl.m_8767_(ICY_BLUE,      p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            sl.m_8767_(CRYSTAL_WHITE, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0,  0.0,  0.0,  0.0);
            // A frost shard is added at every third sample only: i = 0, 3, 6, and so on. With 15
            // steps that gives 6 shards.
            if (i % 3 == 0)
                sl.m_8767_(ModParticleTypes.FROST_SHARD.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, -0.01, 0.02, 0.005);
        }
    }

    // ── Projectile impact ──────────────────────────────────────────────────────

    /**
     * Ice explosion at a shard impact point.
     * intensity scales particle count, spread and speed.
     */
    public static void iceShatterBurst(ServerLevel sl, Vec3 center, double intensity) {
        // The count truncates, so an intensity of 0.5 gives 10 shards and an intensity below 0.05
        // gives none from this loop.
        int count = (int)(20 * intensity);
        for (int i = 0; i < count; i++) {
            // The horizontal values are centered on zero, while vy is never negative, so the
            // shards go out and up rather than down.
            double vx = (Math.random() - 0.5) * 0.4 * intensity;
            double vy =  Math.random() * 0.3 * intensity;
            double vz = (Math.random() - 0.5) * 0.4 * intensity;
            // Each shard is sent with a count of 0, and its own vx, vy, vz go in the slots that
            // other calls use for spread.
            sl.m_8767_(ModParticleTypes.FROST_SHARD.get(), center.f_82479_, center.f_82480_, center.f_82481_, 0, vx, vy, vz, 1.0);
        }
        // These three clusters scale their counts by intensity, so with intensity 1 they add 14,
        // 10 and 8 particles. Only the first cluster also widens its spread with intensity.
        sl.m_8767_(ICY_BLUE,      center.f_82479_, center.f_82480_, center.f_82481_, (int)(14*intensity), 0.3*intensity, 0.3*intensity, 0.3*intensity, 0.08);
        sl.m_8767_(CRYSTAL_WHITE, center.f_82479_, center.f_82480_, center.f_82481_, (int)(10*intensity), 0.25, 0.25, 0.25, 0.05);
        sl.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, (int)(8*intensity), 0.2, 0.2, 0.2, 0.03);
    }

    /**
     * Radial ground spokes out to the given radius.
     */
    public static void cryoSnap(ServerLevel sl, Vec3 center, double radius) {
        // Ten evenly spaced spokes, 36 degrees apart.
        int count = 10;
        for (int i = 0; i < count; i++) {
            double ang = 2 * Math.PI * i / count;
            // Samples every 0.3 along each spoke, starting at the center and stopping before
            // radius. A radius of 1 gives r = 0, 0.3, 0.6 and about 0.9, so 4 particles per spoke
            // and 40 in total.
            for (double r = 0; r < radius; r += 0.3) {
                sl.m_8767_(CRYSTAL_WHITE, center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + 0.1, center.f_82481_ + Math.sin(ang)*r, 1, 0, 0, 0, 0);
            }
        }
        // This cluster is sent regardless of radius, so even a zero radius still shows it.
        sl.m_8767_(COLD_SILVER, center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, 12, 0.3, 0.2, 0.3, 0.02);
    }

    // ── Ground frost ───────────────────────────────────────────────────────────

    /**
     * Frost spread across the ground in a radius.
     */
    public static void groundFrost(ServerLevel sl, Vec3 center, double radius) {
        // The count grows with the square of the radius, matching the disc area: radius 3 gives 90
        // samples, and radius 0 gives none.
        int count = (int)(radius * radius * 10);
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            // Taking the square root of a uniform random value spreads the points evenly over the
            // disc's area. Without it, the points would crowd toward the center.
            double r   = Math.sqrt(Math.random()) * radius;
            double px  = center.f_82479_ + Math.cos(ang) * r;
            double pz  = center.f_82481_ + Math.sin(ang) * r;
            sl.m_8767_(PALE_CYAN, px, center.f_82480_ + 0.05, pz, 1, 0, 0, 0, 0);
            // About one sample in four also gets a frost shard, slightly higher and at the same
            // horizontal spot.
            if (Math.random() < 0.25)
                sl.m_8767_(ModParticleTypes.FROST_SHARD.get(), px, center.f_82480_ + 0.1, pz, 1, 0, 0.01, 0, 0.0);
        }
    }

    /**
     * Frost mist centered at an area (Ice Storm base).
     */
    public static void frostMist(ServerLevel sl, Vec3 center, double radius) {
        // Uses the same area-uniform disc sampling as groundFrost but with six samples per squared
        // radius: radius 4 gives 96.
        int count = (int)(radius * radius * 6);
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = Math.sqrt(Math.random()) * radius;
            // Each sample is lifted by a random height between 0 and 0.8. The optional
            // ParticleTypes.f_175821_ particle shares that lifted point.
            double h   = Math.random() * 0.8;
            double px  = center.f_82479_ + Math.cos(ang) * r;
            double pz  = center.f_82481_ + Math.sin(ang) * r;
            sl.m_8767_(ICY_BLUE, px, center.f_82480_ + h, pz, 1, 0.03, 0.02, 0.03, 0.005);
            if (Math.random() < 0.3)
                sl.m_8767_(ParticleTypes.f_175821_, px, center.f_82480_ + h, pz, 1, 0.01, 0.01, 0.01, 0);
        }
    }

    // ── Frost Spray ────────────────────────────────────────────────────────────

    /**
     * Cone of frost from Frost Spray.
     * dir       — forward vector (normalised here).
     * length    — how far the cone reaches.
     * spreadAng — maximum sideways offset of each ray.
     */
    public static void frostSprayCone(ServerLevel sl, Vec3 origin, Vec3 dir, double length, double spreadAng) {
        // Twenty-two random rays per call, and each ray is sampled along its whole length.
        int rays = 22;
        Vec3 norm = dir.m_82541_();
        // The helper axis is (0,1,0) unless the magnitude of norm's f_82480_ is 0.99 or more, in
        // which case (1,0,0) is used instead. This keeps the helper from nearly matching norm,
        // which would leave right and realUp degenerate.
        Vec3 up   = Math.abs(norm.f_82480_) < 0.99 ? new Vec3(0,1,0) : new Vec3(1,0,0);
        Vec3 right = norm.m_82537_(up).m_82541_();
        Vec3 realUp = right.m_82537_(norm).m_82541_();

        for (int i = 0; i < rays; i++) {
            double ang    = Math.random() * Math.PI * 2;
            // Each ray gets a random angle around norm and a random offset size in [0, spreadAng).
            // With spreadAng 0, off is zero and every ray follows norm.
            double radOff = Math.random() * spreadAng;
            Vec3 off  = right.m_82490_(Math.cos(ang) * radOff).m_82549_(realUp.m_82490_(Math.sin(ang) * radOff));
            Vec3 rayDir = norm.m_82549_(off).m_82541_();

            // Points are placed every 0.3 from the origin up to, but not including, length, so a
            // length of 0 draws nothing. Each point always gets ICY_BLUE, gets CRYSTAL_WHITE 40%
            // of the time and gets f_175821_ 20% of the time.
            for (double d = 0; d < length; d += 0.3) {
                Vec3 p = origin.m_82549_(rayDir.m_82490_(d));
                sl.m_8767_(ICY_BLUE,      p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
                if (Math.random() < 0.4)
                    sl.m_8767_(CRYSTAL_WHITE, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                if (Math.random() < 0.2)
                    sl.m_8767_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0.02);
            }
        }
    }

    // ── Frostbite Lamp ─────────────────────────────────────────────────────────

    /**
     * Cold haze cluster for an active Frostbite Lamp.
     */
    public static void frostLampCluster(ServerLevel sl, Vec3 pos) {
        // Ten haze points within 0.4 of pos. Because r is taken linearly rather than through a
        // square root, they bunch toward the middle.
        for (int i = 0; i < 10; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = Math.random() * 0.4;
            double h   = Math.random() * 0.4;
            sl.m_8767_(PALE_CYAN,
                pos.f_82479_ + Math.cos(ang)*r, pos.f_82480_ + h, pos.f_82481_ + Math.sin(ang)*r,
                1, 0, 0, 0, 0);
        }
        // Six ICY_BLUE particles are then spread around a point 0.2 above pos.
        sl.m_8767_(ICY_BLUE, pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_, 6, 0.2, 0.2, 0.2, 0.01);
    }

    /**
     * Frost shell shimmer — icy crystal surface around a frosted player.
     */
    public static void frostShellShimmer(ServerLevel sl, Vec3 center) {
        // Fourteen points in a thin band 0.5 to 0.7 out from center, at heights up to 1.8. The
        // optional CRYSTAL_WHITE is sent at exactly the same point as its PALE_CYAN.
        for (int i = 0; i < 14; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = 0.5 + Math.random() * 0.2;
            double h   = Math.random() * 1.8;
            sl.m_8767_(PALE_CYAN,
                center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r,
                1, 0, 0, 0, 0);
            if (Math.random() < 0.3)
                sl.m_8767_(CRYSTAL_WHITE,
                    center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r,
                    1, 0, 0, 0, 0);
        }
    }

    // ── Form Mastery Living Ice ────────────────────────────────────────────────

    /**
     * Full armor formation animation — ice wrapping the body.
     */
    public static void frostArmorForm(ServerLevel sl, Vec3 center) {
        // The phase advances by π/6, giving roughly twelve starting angles. For each one, h climbs
        // in 0.15 steps below 1.9, about 13 rows.
        for (double phase = 0; phase < Math.PI * 2; phase += Math.PI / 6) {
            for (double h = 0; h < 1.9; h += 0.15) {
                // The radius wobbles between 0.47 and 0.63. Adding h to the angle makes each phase
                // trace a rising spiral instead of a vertical line.
                double r = 0.55 + Math.sin(h * 2 + phase) * 0.08;
                double ang = phase + h;
                sl.m_8767_(ICY_BLUE,
                    center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r,
                    1, 0, 0, 0, 0);
                // The DEEP_GLACIAL companion trails each ICY_BLUE point by 0.3 radians along the
                // same circle.
                sl.m_8767_(DEEP_GLACIAL,
                    center.f_82479_ + Math.cos(ang + 0.3)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang + 0.3)*r,
                    1, 0, 0, 0, 0);
            }
        }
        // A closing burst of 14 CRYSTAL_WHITE particles is sent 1.3 above center.
        sl.m_8767_(CRYSTAL_WHITE, center.f_82479_, center.f_82480_ + 1.3, center.f_82481_, 14, 0.4, 0.4, 0.4, 0.03);
    }

    /**
     * Orb ward formation — crystalline ring over player.
     * radius — area over which ground frost is scattered.
     */
    public static void cryoWardOrb(ServerLevel sl, Vec3 center, double radius) {
        // The ring is built around orb, not center, while the scattered frost below stays anchored
        // at center.
        Vec3 orb = center.m_82520_(0, 1.3, 0);
        // Outer shell ring
        for (double phase = 0; phase < Math.PI * 2; phase += Math.PI / 8) {
            // The ring has sixteen points, π/8 apart, at a fixed radius of 0.4. Its vertical
            // offset and its third coordinate both follow sin(phase), so the ring is tilted rather
            // than flat.
            double r = 0.4;
            sl.m_8767_(ICY_BLUE,
                orb.f_82479_ + Math.cos(phase)*r, orb.f_82480_ + Math.sin(phase)*0.2, orb.f_82481_ + Math.sin(phase)*r,
                1, 0, 0, 0, 0);
        }
        // Frost scattered within the ward radius
        for (int i = 0; i < 18; i++) {
            double ang = Math.random() * Math.PI * 2;
            // radius only affects these 18 scattered points. With radius 0, they all fall in the
            // column directly above center.
            double r   = Math.sqrt(Math.random()) * radius;
            sl.m_8767_(PALE_CYAN,
                center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + 0.1 + Math.random()*0.5, center.f_82481_ + Math.sin(ang)*r,
                1, 0.02, 0.04, 0.02, 0.005);
        }
    }

    /**
     * Straight Ice Wall construction — particles tracing a flat sheet of ice.
     */
    public static void iceWallConstruct(ServerLevel sl, Vec3 center, Vec3 widthDir, double width, double height) {
        // Four columns per unit of width. Any width below 0.25 gives zero columns, so the t
        // division never runs with cols 0.
        int cols = (int)(width * 4);
        for (int i = 0; i < cols; i++) {
            double t = (double)i / cols;
            // The offset factor runs from -0.5·width up to just below 0.5·width. With width 2, the
            // 8 columns sit at factors -1.0, -0.75, and so on up to 0.75.
            Vec3 col = center.m_82549_(widthDir.m_82490_((t - 0.5) * width));
            // Rows every 0.2 from the base up to height. Each column may also get one frost shard
            // at a random height.
            for (double h = 0; h < height; h += 0.2) {
                sl.m_8767_(ICY_BLUE, col.f_82479_, col.f_82480_ + h, col.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
                if (Math.random() < 0.3)
                    sl.m_8767_(CRYSTAL_WHITE, col.f_82479_, col.f_82480_ + h, col.f_82481_, 1, 0, 0, 0, 0);
            }
            if (Math.random() < 0.4)
                sl.m_8767_(ModParticleTypes.FROST_SHARD.get(), col.f_82479_, col.f_82480_ + Math.random() * height, col.f_82481_, 1, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * Frost Burst Explosion — large ice impact.
     */
    public static void frostBurstExplosion(ServerLevel sl, Vec3 center, double radius) {
        // Outward shard shockwave
        int rings = (int)(radius * 15);
        // One shard per radius·15, so radius 2 launches 30. Each starts 0.8 above center with a
        // count of 0, a horizontal value between 0.15 and 0.4 split by cos and sin of ang, and an
        // upward value between 0 and 0.2.
        for (int i = 0; i < rings; i++) {
            double ang = Math.random() * Math.PI * 2;
            double speed = 0.15 + Math.random() * 0.25;
            double vy    = Math.random() * 0.2;
            sl.m_8767_(ModParticleTypes.FROST_SHARD.get(),
                center.f_82479_, center.f_82480_ + 0.8, center.f_82481_,
                0, Math.cos(ang)*speed, vy, Math.sin(ang)*speed, 1.0);
        }
        // Radial spokes
        for (int i = 0; i < 24; i++) {
            // Twenty-four fixed spokes, sampled every 0.5 out to radius, at a height of 0.3.
            double ang = 2 * Math.PI * i / 24;
            for (double r = 0; r < radius; r += 0.5) {
                sl.m_8767_(CRYSTAL_WHITE, center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + 0.3, center.f_82481_ + Math.sin(ang)*r, 1, 0, 0, 0, 0);
            }
        }
        // The final ICY_BLUE cluster spreads horizontally by radius·0.4 but keeps a fixed vertical
        // spread of 0.4.
        sl.m_8767_(ICY_BLUE, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 24, radius*0.4, 0.4, radius*0.4, 0.1);
    }

    // ── Frozen Arrow trail ─────────────────────────────────────────────────────

    public static void frozenArrowTrail(ServerLevel sl, Vec3 start, Vec3 end) {
        // Follows the same segment sampling as iceShardTrail, with a fixed density of 4 per unit
        // and a floor of 6 steps.
        Vec3 dir  = end.m_82546_(start);
        double len = dir.m_82553_();
        // With len 3, steps is 12, giving 13 points. With len 1, the floor sets steps to 6.
        int steps  = Math.max(6, (int)(len * 4));
        for (int i = 0; i <= steps; i++) {
            double t = (double)i / steps;
            Vec3 p = start.m_82549_(dir.m_82490_(t));
            // Ice core
            sl.m_8767_(DEEP_GLACIAL,  p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
            // Every point gets a DEEP_GLACIAL core and two ICY_BLUE particles. CRYSTAL_WHITE
            // appears on even samples only.
            sl.m_8767_(ICY_BLUE,       p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.08, 0.08, 0.08, 0.0);
            // Shards on every third sample are jittered by up to 0.15 on each axis and carry -0.02
            // in the middle slot.
            if (i % 2 == 0)
                sl.m_8767_(CRYSTAL_WHITE, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
            // Falling frost shards
            if (i % 3 == 0)
                sl.m_8767_(ModParticleTypes.FROST_SHARD.get(),
                    p.f_82479_ + (Math.random()-0.5)*0.3, p.f_82480_ + (Math.random()-0.5)*0.3, p.f_82481_ + (Math.random()-0.5)*0.3,
                    1, 0, -0.02, 0, 0.01);
        }
    }

    // ── Ice Storm cloud ────────────────────────────────────────────────────────

    /**
     * Overhead ice storm — charcoal cloud, intense shards falling.
     */
    public static void iceStormCloud(ServerLevel sl, Vec3 center, double radius) {
        // One count, radius squared times 2, drives both loops. Radius 4 gives 32 cloud particles
        // and 32 shards.
        int count = (int)(radius * radius * 2);
        // Charcoal storm cloud above
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = Math.sqrt(Math.random()) * radius;
            // The cloud layer sits between 5.0 and 6.5 above center.
            double h   = 5.0 + Math.random() * 1.5;
            sl.m_8767_(ABSOLUTE_BLACK,
                center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r,
                1, 0.1, 0.02, 0.1, 0.005);
        }
        // Continuous rain of shards
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = Math.sqrt(Math.random()) * radius;
            // Shards start between 1.5 and 6.0 up and carry -0.3 in the middle slot, the largest
            // such value in this class.
            double h   = 1.5 + Math.random() * 4.5;
            sl.m_8767_(ModParticleTypes.FROST_SHARD.get(),
                center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r,
                1, 0, -0.3, 0, 0.01);
        }
        // Ground frost undercurrent
        frostMist(sl, center, radius);
    }

    // ── Iceolation Cocoon ──────────────────────────────────────────────────────

    /**
     * Complete icy cocoon encasing the player — crystalline shell, heal pulses within.
     */
    public static void iceolationCocoon(ServerLevel sl, Vec3 center) {
        // Crystal shell
        for (double phase = 0; phase < Math.PI * 2; phase += Math.PI / 12) {
            // The phase steps by π/12, about 24 columns around the body. Heights climb in 0.15
            // steps below 2.2, about 15 rows, so a call sends roughly 360 ICY_BLUE shell
            // particles.
            for (double h = 0; h < 2.2; h += 0.15) {
                // The shell bulges from 0.7 at the base to 0.85 near h = 0.79, where sin(2h)
                // peaks. Unlike frostArmorForm, ang does not change with h, so the columns stay
                // vertical.
                double r = 0.7 + Math.sin(h * 2) * 0.15;
                double ang = phase;
                sl.m_8767_(ICY_BLUE,       center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r, 1, 0, 0, 0, 0);
                if (Math.random() < 0.25)
                    sl.m_8767_(CRYSTAL_WHITE, center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r, 1, 0, 0, 0, 0);
            }
        }
        // Heal flash
        sl.m_8767_(PALE_CYAN, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 18, 0.4, 0.6, 0.4, 0.02);
        // The heal flash of 18 PALE_CYAN and 10 HEAL_BLUE particles is sent on every call, after
        // the shell.
        sl.m_8767_(HEAL_BLUE, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 10, 0.3, 0.4, 0.3, 0.03);
    }

    // ── Ice Mimicry aesthetic ──────────────────────────────────────────────────

    public static void iceMimicryAura(ServerLevel sl, Vec3 center) {
        // Fourteen points in a band 0.4 to 0.7 out from center and up to 1.8 high. Each has a 40%
        // chance of an f_175821_ particle at the same spot.
        for (int i = 0; i < 14; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = 0.4 + Math.random() * 0.3;
            double h   = Math.random() * 1.8;
            sl.m_8767_(ICY_BLUE, center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r, 1, 0.02, 0.01, 0.02, 0.005);
            if (Math.random() < 0.4)
                sl.m_8767_(ParticleTypes.f_175821_, center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r, 1, 0.02, -0.02, 0.02, 0.01);
        }
    }

    // ── Charge animation ───────────────────────────────────────────────────────

    /**
     * Convergence charge — ground ring plus particles streaming in toward the center.
     */
    public static void subzeroCharge(ServerLevel sl, Vec3 center, double radius, double chargePct) {
        // The ground ring uses 24 evenly spaced points at exactly radius, with no randomness in
        // position.
        int ringCount = 24;
        for (int i = 0; i < ringCount; i++) {
            double ang = 2 * Math.PI * i / ringCount;
            double px  = center.f_82479_ + Math.cos(ang) * radius;
            double pz  = center.f_82481_ + Math.sin(ang) * radius;
            sl.m_8767_(ICY_BLUE,      px, center.f_82480_ + 0.1, pz, 1, 0.0, 0.0, 0.0, 0.0);
            // chargePct acts as a probability here: 0 adds no CRYSTAL_WHITE, and 1 or more adds
            // one at all 24 points.
            if (Math.random() < chargePct)
                sl.m_8767_(CRYSTAL_WHITE, px, center.f_82480_ + 0.1, pz, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Converging streams
        int spiralCount = (int)(20 * chargePct);
        for (int i = 0; i < spiralCount; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = radius * 0.8;
            // Streams start at 0.8·radius from center, at a random height between 0.5 and 1.5.
            Vec3 start = new Vec3(center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + 0.5 + Math.random()*1.0, center.f_82481_ + Math.sin(ang)*r);
            // vel is built from the difference between center raised by (0,1,0) and start, then
            // scaled by 0.2. It is sent with a count of 0 so each stream moves inward toward that
            // raised point.
            Vec3 vel   = center.m_82520_(0,1,0).m_82546_(start).m_82541_().m_82490_(0.2);
            sl.m_8767_(PALE_CYAN, start.f_82479_, start.f_82480_, start.f_82481_, 0, vel.f_82479_, vel.f_82480_, vel.f_82481_, 1.0);
        }
    }

    /**
     * Massive cryo discharge.
     */
    public static void subzeroRelease(ServerLevel sl, Vec3 center, double radius) {
        // Layered radial ice spokes
        for (double h = 0; h < 2.0; h += 0.5) {
            // Four layers (h = 0, 0.5, 1.0, 1.5), each with 36 spokes 10 degrees apart.
            for (int i = 0; i < 36; i++) {
                double ang = 2 * Math.PI * i / 36.0;
                // Samples every 0.8 out to radius. A radius of 4 gives five samples per spoke, so
                // about 720 CRYSTAL_WHITE particles in total.
                for (double r = 0; r < radius; r += 0.8)
                    sl.m_8767_(CRYSTAL_WHITE, center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r, 1, 0,0,0,0);
            }
        }
        // Frost sparks
        int sparkCount = (int)(radius * radius * 6);
        // The spark count is radius squared times 6, with sparks placed evenly over the disc and
        // up to 2.0 high.
        for (int i = 0; i < sparkCount; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = Math.sqrt(Math.random()) * radius;
            double h   = Math.random() * 2.0;
            sl.m_8767_(ModParticleTypes.FROST_SHARD.get(),
                center.f_82479_ + Math.cos(ang)*r, center.f_82480_ + h, center.f_82481_ + Math.sin(ang)*r,
                1, 0.05, 0.1, 0.05, 0.02);
        }
        // groundFrost then adds radius squared times 10 more samples. For radius 4, that is 160
        // frost points plus about a quarter as many shards.
        groundFrost(sl, center, radius);
    }

    // ── Ice Sliding trail ──────────────────────────────────────────────────────

    /**
     * Trail for ice sliding — pale white/blue frost trail.
     */
    public static void iceSlideTrail(ServerLevel sl, Vec3 pos, Vec3 dir) {
        // Four fixed clusters totalling 12 particles around a point just above pos. The count does
        // not depend on speed or distance.
        sl.m_8767_(ICY_BLUE,      pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_, 4, 0.3, 0.05, 0.3, 0.01);
        sl.m_8767_(CRYSTAL_WHITE, pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_, 3, 0.3, 0.05, 0.3, 0.0);
        sl.m_8767_(ParticleTypes.f_175821_, pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_, 3, 0.2, 0.2, 0.2, 0.01);
        sl.m_8767_(ModParticleTypes.FROST_SHARD.get(), pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_, 2, 0.2, 0.05, 0.2, 0.005);
    }

    // ── Cast windup ────────────────────────────────────────────────────────────

    /**
     * Charge windup for casts — ice coalescing toward the center.
     */
    public static void castWindup(ServerLevel sl, Vec3 center) {
        // Twelve points on a ring 0.5 to 0.8 from center, with up to 0.15 of vertical jitter.
        for (int i = 0; i < 12; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r   = 0.5 + Math.random() * 0.3;
            Vec3 offset = new Vec3(Math.cos(ang)*r, (Math.random()-0.5)*0.3, Math.sin(ang)*r);
            // toward is offset flipped in sign and scaled to a magnitude of 0.05. Sent with a
            // count of 0, it makes each particle drift back toward center.
            Vec3 toward = offset.m_82490_(-1).m_82541_().m_82490_(0.05);
            sl.m_8767_(ICY_BLUE,
                center.f_82479_ + offset.f_82479_, center.f_82480_ + offset.f_82480_, center.f_82481_ + offset.f_82481_,
                0, toward.f_82479_, toward.f_82480_, toward.f_82481_, 1.0);
        }
    }
}
