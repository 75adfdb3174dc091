/*
 * Builds particle effects for smell-themed spells: each public static method takes a ServerLevel
 * and one or more Vec3 anchors and draws a shape (line trail, ring, filled disc, helix, cone or
 * radial burst) through repeated m_8767_ calls on that level. The class keeps no mutable state;
 * what the methods share is the palette of ParticleOptions constants, resolved once from
 * ModParticleTypes, plus the glow and dust factories. Scatter comes from Math.random, so two calls
 * with the same arguments differ. The idle, orbit, aura and shell methods take a tick-like long
 * (passed in as now or read from sl.m_46467_()), so calling them again with a later value advances
 * their phase and animates them. No method needs another to have been called first.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.particle.ColorGlowOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless holder of static effect builders. The class is final and its constructor is private,
 * so it is never subclassed or instantiated and every effect is reached through a static call.
 */
public final class SmellVisualHelper {
    /**
     * Instances would carry nothing; every member is static.
     */
    private SmellVisualHelper() {}

    // ---- Elemental palette ----
    public static final ParticleOptions TOXIC_GREEN = ModParticleTypes.TOXIC_SPORE.get();
    /**
     * The palette is resolved once, when the class initializes, by calling get() on each
     * ModParticleTypes entry, and every effect reuses those same objects. Several constants read
     * an entry under another name (SICKLY_YELLOW is TOXIC_BUBBLE, DEEP_FUNGAL is MIASMA,
     * VENOM_GREEN is SCENT_TRAIL), so search by entry as well as by constant when changing a look.
     */
    public static final ParticleOptions SICKLY_YELLOW = ModParticleTypes.TOXIC_BUBBLE.get();
    public static final ParticleOptions DEEP_FUNGAL = ModParticleTypes.MIASMA.get();
    public static final ParticleOptions ROT_PURPLE = ModParticleTypes.CORRUPTION.get();
    public static final ParticleOptions BIOLUM_GREEN = ModParticleTypes.BIOLUM_GREEN.get();
    public static final ParticleOptions ACID_YELLOW = ModParticleTypes.ACID_YELLOW.get();
    public static final ParticleOptions SPORE_MOTE = ModParticleTypes.SPORE_MOTE.get();
    public static final ParticleOptions BLACK_ROT = ModParticleTypes.CORRUPTION_LARGE.get();
    /**
     * VENOM_GREEN holds the SCENT_TRAIL entry, not an entry with a venom name.
     */
    public static final ParticleOptions VENOM_GREEN = ModParticleTypes.SCENT_TRAIL.get();
    public static final ParticleOptions HEAL_GREEN = ModParticleTypes.HEAL_GREEN.get();

    /**
     * Builds a new ColorGlowOptions on the GLOW type from the given colour floats and size on
     * every call. Callers that use it inside loops therefore create one object per emitted
     * particle.
     */
    public static ColorGlowOptions glow(final float r, final float g, final float b, final float size) { return new ColorGlowOptions(ModParticleTypes.GLOW.get(), r, g, b, size); }
    /**
     * Same as glow but on the DUST type; miasmaShroud and the pillars of miasmicEruption use it
     * for their muted tints.
     */
    public static ColorGlowOptions dust(final float r, final float g, final float b, final float size) { return new ColorGlowOptions(ModParticleTypes.DUST.get(), r, g, b, size); }

    // ---------- Projectile / motion trails ----------

    /** Toxic bolt trail: layered spores + bubbles + occasional drips. */
    public static void toxicBoltTrail(final ServerLevel sl, final Vec3 start, final Vec3 end, final int density) {
        // Samples the segment from start to end. dir comes from end.m_82546_(start), and its
        // m_82553_ value len sets how many samples are taken.
        final Vec3 dir = end.m_82546_(start);
        final double len = dir.m_82553_();
        // steps scales with len times density and never falls below 6. For example, len 5 with
        // density 4 gives 20 steps and 21 samples, while a zero-length bolt (start equal to end)
        // still gives 6 steps, all at the same point.
        final int steps = Math.max(6, (int)(len * density));

        // The loop is inclusive (i runs 0..steps), so t reaches exactly 1.0 and the last sample
        // sits on end.
        for (int i = 0; i <= steps; i++) {
            final double t = i / (double) steps;
            Vec3 pos = start.m_82549_(dir.m_82490_(t));

            sl.m_8767_(TOXIC_GREEN, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.04, 0.04, 0.04, 0.0);
            sl.m_8767_(SICKLY_YELLOW, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);

            // i % 3 == 0 adds a drip on samples 0, 3, 6 and so on. Its position is jittered by up
            // to ±0.05 sideways and lowered by 0.05, and it is given a negative middle value so it
            // reads as falling.
            if (i % 3 == 0) {
                sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                        pos.f_82479_ + (Math.random() - 0.5) * 0.1,
                        pos.f_82480_ - 0.05,
                        pos.f_82481_ + (Math.random() - 0.5) * 0.1,
                        1, 0, -0.04, 0, 0.005);
            }

            // i % 4 == 0 thins the motes to one per four samples. With 21 samples that gives 6
            // motes, at i = 0, 4, 8, 12, 16 and 20.
            if (i % 4 == 0) { // sparse fungal motes
                sl.m_8767_(SPORE_MOTE,
                        pos.f_82479_ + (Math.random() - 0.5) * 0.15,
                        pos.f_82480_ + 0.05,
                        pos.f_82481_ + (Math.random() - 0.5) * 0.15,
                        1, 0.0, 0.01, 0.0, 0.0);
            }
        }
    }

    /**
     * Emits a radial spray plus three clustered bursts around center, with every count and spread
     * scaled by intensity.
     */
    public static void toxicSplash(final ServerLevel sl, final Vec3 center, final double intensity) {
        // The (int) cast truncates. Intensity 0.5 gives 8 spray particles; intensity below 1/16
        // gives 0, so the loop is skipped and only the later bursts can show.
        int sprayCount = (int)(16 * intensity);
        for (int i = 0; i < sprayCount; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.4 * intensity;
            double vx = Math.cos(ang) * 0.1 * intensity;
            double vz = Math.sin(ang) * 0.1 * intensity;
            // These calls pass 0 as the fifth argument and 1.0 last. The three values between are
            // vx, 0.05 and vz, so each spray particle carries its own outward direction (cos/sin
            // of ang times 0.1·intensity) instead of a random spread.
            sl.m_8767_(VENOM_GREEN,
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + 0.05,
                    center.f_82481_ + Math.sin(ang) * r,
                    0, vx, 0.05, vz, 1.0);
        }
        // The truncated counts here fall to 0 for small intensities: 12·intensity is 0 below about
        // 0.084, and the plague drip and vanilla bursts below follow the same rule with 8 and 10.
        sl.m_8767_(TOXIC_GREEN,
                center.f_82479_, center.f_82480_ + 0.1, center.f_82481_,
                (int)(12 * intensity),
                0.4 * intensity, 0.2, 0.4 * intensity,
                0.03);

        sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                center.f_82479_, center.f_82480_ + 0.1, center.f_82481_,
                (int)(8 * intensity),
                0.3, 0.1, 0.3,
                0.01);

        // Vanilla ParticleTypes.f_123753_ is mixed into the splash with the same kind of centred,
        // spread-out burst.
        sl.m_8767_(ParticleTypes.f_123753_,
                center.f_82479_, center.f_82480_ + 0.1, center.f_82481_,
                (int)(10 * intensity),
                0.3, 0.15, 0.3,
                0.05);
    }

    /**
     * Fills a flat disc of radius radius with ACID_YELLOW at ground height plus about 35%
     * PLAGUE_DRIP companions. The count grows with area, radius² × 12: radius 2 gives 48 points,
     * and radius below about 0.29 gives none.
     */
    public static void acidPool(final ServerLevel sl, final Vec3 center, final double radius) {
        // Ground coverage + slow rising drips
        int count = (int)(radius * radius * 12);
        // Each point is placed independently at a random angle and distance, so repeated calls
        // never repeat the same layout.
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            // Taking the square root of the uniform random before scaling makes the points evenly
            // dense over the disc's area. Without it they would bunch near the centre. The same
            // sqrt pattern recurs in every filled-disc effect below.
            double r = Math.sqrt(Math.random()) * radius;
            double px = center.f_82479_ + Math.cos(ang) * r;
            double pz = center.f_82481_ + Math.sin(ang) * r;

            sl.m_8767_(ACID_YELLOW, px, center.f_82480_ + 0.05, pz, 1, 0.0, 0.0, 0.0, 0.0);

            // Each disc point has an independent 35% chance of a drip at the same spot, given a
            // small positive middle value.
            if (Math.random() < 0.35) {
                sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                        px, center.f_82480_ + 0.05, pz,
                        1, 0.0, 0.01, 0.0, 0.0);
            }
        }
    }


    // ---------- Trap / placement markers ----------
    public static void trapMarker(final ServerLevel sl, final Vec3 pos, final double radius) {
        // ring of spores
        final int count = 6;
        // Places 6 evenly spaced SPORE_MOTE points on a ring at 70% of radius. For radius 2, the
        // ring sits 1.4 from pos.
        for (int i = 0; i < count; i++) {
            // Angles step by 2π/6 from 0, so the ring's orientation is fixed rather than random
            // between calls.
            double ang = (Math.PI * 2.0) * i / count;
            double px = pos.f_82479_ + Math.cos(ang) * radius * 0.7;
            double pz = pos.f_82481_ + Math.sin(ang) * radius * 0.7;
            sl.m_8767_(SPORE_MOTE, px, pos.f_82480_ + 0.05, pz, 1, 0.0, 0.005, 0.0, 0.0);
        }
    }

    // ---------- Fungal ----------
    public static void fungalClusterMarker(final ServerLevel sl, final Vec3 pos) {
        // pulsing fungal dome
        for (int i = 0; i < 8; i++) {
            // Eight DEEP_FUNGAL points at 45° steps on a 0.25 ring raised 0.3 form the dome. The
            // vanilla and BIOLUM_GREEN bursts below add centred clusters.
            double ang = (Math.PI * 2) * i / 8.0;
            sl.m_8767_(DEEP_FUNGAL,
                    pos.f_82479_ + Math.cos(ang) * 0.25,
                    pos.f_82480_ + 0.3,
                    pos.f_82481_ + Math.sin(ang) * 0.25,
                    1, 0, 0, 0, 0.0);
        }
        // Vanilla f_123748_, four at once around the dome top (+0.35) with a 0.2/0.1/0.2 spread.
        sl.m_8767_(ParticleTypes.f_123748_,
                pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                4, 0.2, 0.1, 0.2, 0.0);
        sl.m_8767_(BIOLUM_GREEN,
                pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_,
                2, 0.1, 0.0, 0.1, 0.0);
    }

    // ---------- Noxious ----------
    public static void noxiousPuddleMarker(final ServerLevel sl, final Vec3 pos) {
        // pooling acid glow
        for (int i = 0; i < 10; i++) {
            // Ten ACID_YELLOW points at random angle and linear distance up to 0.6. Without the
            // sqrt used elsewhere, they bunch toward the centre.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.6;
            sl.m_8767_(ACID_YELLOW,
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + 0.05,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0, 0, 0.0);
        }
        sl.m_8767_(ParticleTypes.f_123772_,
                pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_,
                6, 0.3, 0.05, 0.3, 0.0);
        sl.m_8767_(ParticleTypes.f_123753_,
                pos.f_82479_, pos.f_82480_ + 0.05, pos.f_82481_,
                3, 0.2, 0.1, 0.2, 0.0);
    }

    // ---------- Serpent ----------
    public static void serpentCoilMarker(final ServerLevel sl, final Vec3 pos) {
        // expand coil + head bob
        int segs = 40;
        // Draws a descending spiral. t goes 0..39/40, the angle makes three full turns (6π·t), the
        // radius shrinks from 0.7 toward 0.25, and the height falls from 1.6 toward 0, so the
        // first segment is the highest and widest.
        for (int s = 0; s < segs; s++) {
            double t = s / (double)segs;
            double ang = t * Math.PI * 2 * 3.0;
            double r = 0.7 - t * 0.45;
            double h = 1.6 * (1 - t);
            double px = pos.f_82479_ + Math.cos(ang) * r;
            double pz = pos.f_82481_ + Math.sin(ang) * r;
            // Even segments use VENOM_GREEN and odd ones ACID_YELLOW, so the 40 segments alternate
            // colour 20/20.
            sl.m_8767_(s % 2 == 0 ? VENOM_GREEN : ACID_YELLOW,
                    px, pos.f_82480_ + h, pz, 1, 0, 0, 0, 0.0);
            // Every fifth segment (s = 0, 5, …, 35, so 8 in all) adds a DEEP_FUNGAL point at the
            // same spot.
            if (s % 5 == 0) {
                sl.m_8767_(DEEP_FUNGAL,
                        px, pos.f_82480_ + h, pz, 1, 0.02, 0, 0.02, 0.0);
            }
        }
        // head flare
        sl.m_8767_(ParticleTypes.f_123808_,
                pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_,
                3, 0.1, 0.05, 0.1, 0.0);
        // A second vanilla burst just below the head flare at +1.4, the only one in this method
        // with a non-zero last argument (0.05).
        sl.m_8767_(ParticleTypes.f_123797_,
                pos.f_82479_, pos.f_82480_ + 1.4, pos.f_82481_,
                4, 0.15, 0.05, 0.15, 0.05);
        // base venom ring
        int ringPts = 16;
        // Sixteen points at 22.5° steps on a fixed 0.85 ring near ground height, alternating
        // VENOM_GREEN and ACID_YELLOW like the spiral.
        for (int i = 0; i < ringPts; i++) {
            double ang = Math.PI * 2 * i / ringPts;
            double r = 0.85;
            sl.m_8767_(i % 2 == 0 ? VENOM_GREEN : ACID_YELLOW,
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + 0.06,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0, 0, 0.0);
        }
        sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_,
                2, 0.1, 0.02, 0.1, 0.0);
    }

    // ---------- Spore Eruption ----------

    public static void sporeEruption(final ServerLevel sl, final Vec3 center, final double radius) {
        // The volume count grows with radius²: radius 3 gives 180 points, each sampled uniformly
        // over the disc and lifted by a random height up to 0.7·radius.
        int count = (int)(radius * radius * 20);
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius;
            // Height is scaled by radius too, so a bigger eruption is also taller. Radius 3
            // reaches up to 2.1 above center.
            double h = Math.random() * radius * 0.7;
            double px = center.f_82479_ + Math.cos(ang) * r;
            double pz = center.f_82481_ + Math.sin(ang) * r;
            // Mix sickly yellow with toxic spores
            sl.m_8767_(SICKLY_YELLOW,
                    px, center.f_82480_ + h, pz,
                    1, 0.05, 0.08, 0.05, 0.02);
            // Each point has a 40% chance of an extra TOXIC_SPORE. That is the same entry as
            // TOXIC_GREEN, fetched here from ModParticleTypes directly.
            if (Math.random() < 0.4) {
                sl.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                        px, center.f_82480_ + h, pz,
                        1, 0.05, 0.04, 0.05, 0.01);
            }
        }
        // subtle green haze cap
        sl.m_8767_(TOXIC_GREEN,
                center.f_82479_, center.f_82480_ + 0.5, center.f_82481_,
                (int)(radius * 8), radius * 0.5, 0.3, radius * 0.5,
                0.05);
    }

    // ---------- Noxious Cloud (AoE haze / miasma) ----------

    public static void noxiousCloud(final ServerLevel sl, final Vec3 center, final double radius) {
        // Dense plume with occasional miasma & bubbles
        int count = (int)(radius * radius * radius * 2.0);
        // The count scales with radius³ × 2, so it grows faster than the disc effects. Radius 2
        // gives 16 points and radius 4 gives 128. Heights reach up to 0.8·radius.
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius;
            double h = Math.random() * radius * 0.8;
            double px = center.f_82479_ + Math.cos(ang) * r;
            double pz = center.f_82481_ + Math.sin(ang) * r;
            sl.m_8767_(DEEP_FUNGAL,
                    px, center.f_82480_ + h, pz,
                    1, 0.08, 0.03, 0.08, 0.005);

            // DEEP_FUNGAL and ModParticleTypes.MIASMA are the same entry, so this 50% extra only
            // thickens the same particle at the same spot with a smaller spread.
            if (Math.random() < 0.5) {
                sl.m_8767_(ModParticleTypes.MIASMA.get(),
                        px, center.f_82480_ + h, pz,
                        1, 0.03, 0.02, 0.03, 0.01);
            }

            // The 25% bubble is placed at half the point's height, so bubbles sit in the lower
            // part of the plume.
            if (Math.random() < 0.25) {
                sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                        px, center.f_82480_ + h * 0.5, pz,
                        1, 0.02, 0.06, 0.02, 0.0);
            }
        }
    }

    // ---------- Pheromone Lure / Aura ----------

    public static void pheromoneLure(final ServerLevel sl, final Vec3 center, final double radius) {
        // Subtle sickly yellow motes + drifting toxic dust
        for (int i = 0; i < 20; i++) {
            // Twenty SICKLY_YELLOW motes within 40% of radius and up to 1.2 high. The height does
            // not scale with radius.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius * 0.4;
            double h = Math.random() * 1.2;

            sl.m_8767_(SICKLY_YELLOW,
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + h,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, 0.05, 0.02, 0.01);
        }

        // Twelve TOXIC_GREEN points spread out to the full radius at 0.5–1.0 height. Their
        // distance is linear, not sqrt, so they cluster inward.
        for (int t = 0; t < 12; t++) {
            double ang = Math.random() * Math.PI * 2;
            double dist = Math.random() * radius;
            sl.m_8767_(TOXIC_GREEN,
                    center.f_82479_ + Math.cos(ang) * dist,
                    center.f_82480_ + 0.5 + Math.random() * 0.5,
                    center.f_82481_ + Math.sin(ang) * dist,
                    1, 0.02, 0.02, 0.02, 0);
        }
    }

    /**
     * Draws a SICKLY_YELLOW line from from to to with the same inclusive sampling as
     * toxicBoltTrail.
     */
    public static void pheromoneTrail(final ServerLevel sl, final Vec3 from, final Vec3 to) {
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        // Three samples per unit of m_82553_ length, with at least 4 steps. A length of 2.5 gives
        // (int)7.5 = 7 steps and 8 points.
        int steps = Math.max(4, (int)(len * 3.0));

        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            Vec3 p = from.m_82549_(dir.m_82490_(t));
            sl.m_8767_(SICKLY_YELLOW,
                    p.f_82479_, p.f_82480_, p.f_82481_,
                    1, 0.02, 0.02, 0.02, 0.0);
        }
    }


    // ---------- Herbal ----------
    public static void herbalMendActivate(final ServerLevel sl, final Vec3 center) {
        // Aura burst + curl lines
        for (double phase = 0; phase < Math.PI * 2; phase += Math.PI / 8) {
            // The outer loop runs 16 phases (π/8 apart) and the inner loop climbs h in 0.15 steps
            // to under 1.8, giving about 12 rows per phase. That makes roughly 190 DEEP_FUNGAL
            // points, with the exact row count depending on float accumulation.
            for (double h = 0; h < 1.8; h += 0.15) {
                // The radius wobbles ±0.1 around 0.5 with height, and the angle advances 2 radians
                // per unit of height, so each phase traces a twisting curl rather than a vertical
                // line.
                double r = 0.5 + Math.sin(h * 3.0 + phase) * 0.1;
                double ang = phase + h * 2.0;
                sl.m_8767_(DEEP_FUNGAL,
                        center.f_82479_ + Math.cos(ang) * r,
                        center.f_82480_ + h,
                        center.f_82481_ + Math.sin(ang) * r,
                        1, 0, 0, 0, 0);
            }
        }
        // A single clustered HEAL_GREEN burst of 20, centred 1.0 up and spread taller (0.8) than
        // wide (0.4).
        sl.m_8767_(HEAL_GREEN,
                center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                20, 0.4, 0.8, 0.4, 0.02);
    }

    /**
     * Four HEAL_GREEN points in an annulus of radius 0.4–0.8 just above ground, each with a 0.08
     * middle value and 0.01 last argument. It is light enough to repeat on each heal tick.
     */
    public static void herbalHealTick(final ServerLevel sl, final Vec3 center) {
        for (int i = 0; i < 4; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = 0.4 + Math.random() * 0.4;
            sl.m_8767_(HEAL_GREEN,
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + 0.1,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0.08, 0, 0.01);
        }
    }

    // ---------- Bioluminescent Cluster ----------

    public static void bioluminescentCluster(final ServerLevel sl, final Vec3 pos, final double intensity) {
        // Soft glowing motes + rising drips of light
        for (int i = 0; i < 14 * intensity; i++) {
            // The loop compares the int i against the double 14·intensity, so the count is the
            // ceiling rather than a truncation. Intensity 0.5 gives 7, 1.1 gives 16 (since 15 <
            // 15.4), and 0 or less gives none.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.6;
            sl.m_8767_(BIOLUM_GREEN,
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + 0.2 + Math.random() * 0.4,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.03, 0.05, 0.03, 0.005);
        }
        // Occasional rising bubble sparks
        if (Math.random() < 0.5) {
            // There is at most one bubble per call, added with a 50% chance and jittered ±0.15
            // around pos.
            sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                    pos.f_82479_ + (Math.random() - 0.5) * 0.3,
                    pos.f_82480_ + 0.2,
                    pos.f_82481_ + (Math.random() - 0.5) * 0.3,
                    1, 0, 0.08, 0, 0);
        }
    }

    // ---------- Miasma Drift ----------
    public static void miasmaDriftAura(final ServerLevel sl, final Vec3 center) {
        // Wispy drifting curls
        for (int i = 0; i < 12; i++) {
            // Twelve random points in a 0.4–1.0 annulus up to 1.8 high. Each emits BLACK_ROT and
            // then DEEP_FUNGAL at the identical position with slightly different spreads.
            double ang = Math.random() * Math.PI * 2;
            double r = 0.4 + Math.random() * 0.6;
            double h = Math.random() * 1.8;
            sl.m_8767_(BLACK_ROT,
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + h,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, 0.03, 0.02, 0.01);

            // This reuses the same ang, r and h as the BLACK_ROT call above, so the two particles
            // of each point overlap.
            sl.m_8767_(DEEP_FUNGAL,
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + h,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.03, 0.02, 0.03, 0.01);
        }
    }

    /**
     * Emits two small clustered bursts above pos, MIASMA at +0.5 and BLACK_ROT at +0.8, with no
     * randomness in the code itself. Suited to being called along a moving position.
     */
    public static void miasmaTrail(final ServerLevel sl, final Vec3 pos) {
        sl.m_8767_(ModParticleTypes.MIASMA.get(),
                pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                3, 0.3, 0.3, 0.3, 0.02);

        sl.m_8767_(BLACK_ROT,
                pos.f_82479_, pos.f_82480_ + 0.8, pos.f_82481_,
                2, 0.3, 0.3, 0.3, 0.01);
    }

    // ---------- Corrosive Spray (cone, gravitational drip) ----------

    public static void corrosiveSprayCone(final ServerLevel sl,
                                          final Vec3 origin,
                                          final Vec3 dir,
                                          final double length,
                                          final double spreadAng) {
        // Emits 18 random rays from origin inside a cone around dir and fills each with samples
        // every 0.25 along its length. Length 3 gives 12 samples per ray, or 216 ACID_YELLOW
        // points per call, plus about 30% that many drips.
        int rays = 18;
        Vec3 norm = dir.m_82541_();
        // The helper vector is (0,1,0) unless the absolute f_82480_ of norm reaches 0.99, in which
        // case (1,0,0) is used. right and realUp are then built from norm and that helper through
        // m_82537_ and m_82541_, and the ray offsets are placed along them.
        Vec3 up = Math.abs(norm.f_82480_) < 0.99 ? new Vec3(0,1,0) : new Vec3(1,0,0);
        Vec3 right = norm.m_82537_(up).m_82541_();
        Vec3 realUp = right.m_82537_(norm).m_82541_();
        for (int i = 0; i < rays; i++) {
            double ang = Math.random() * Math.PI * 2;
            double radOff = Math.random() * spreadAng;
            // Each ray picks a random angle around the axis and an offset magnitude up to
            // spreadAng. The offset is added to norm and the result passed through m_82541_, so a
            // larger spreadAng widens the cone. An offset of 1 tilts a ray about 45° off the axis.
            Vec3 off = right.m_82490_(Math.cos(ang)*radOff).m_82549_(realUp.m_82490_(Math.sin(ang)*radOff));
            Vec3 rayDir = norm.m_82549_(off).m_82541_();
            // With length 0 or less this inner loop does not run and the ray emits nothing.
            for (double d=0; d<length; d+=0.25) {
                Vec3 p = origin.m_82549_(rayDir.m_82490_(d));
                sl.m_8767_(ACID_YELLOW, p.f_82479_,p.f_82480_,p.f_82481_, 1, 0.03,0.03,0.03, 0);
                // Each sample has a 30% chance of a PLAGUE_DRIP with a -0.05 middle value,
                // alongside the ACID_YELLOW point.
                if (Math.random()<0.3) sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(), p.f_82479_,p.f_82480_,p.f_82481_,1,0,-0.05,0,0.01);
            }
        }
    }

    // ---------- Parasitic Bloom ----------

    public static void parasiticBloom(final ServerLevel sl, final Vec3 pos) {
        // Small tendrils splitting outward
        for (int i = 0; i < 10; i++) {
            // Ten ROT_PURPLE points in a 0.3–0.6 annulus up to 1.6 high, each given a negative
            // middle value (-0.02).
            double ang = Math.random() * Math.PI * 2;
            double r = 0.3 + Math.random() * 0.3;
            double h = Math.random() * 1.6;
            sl.m_8767_(ROT_PURPLE,
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + h,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, -0.02, 0.02, 0.005);
        }
        // Four SPORE_MOTE in one clustered burst at +1.0, spread taller (0.5) than wide (0.3).
        sl.m_8767_(SPORE_MOTE,
                pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
                4, 0.3, 0.5, 0.3, 0.01);
    }

    /**
     * Links two positions with a dense ROT_PURPLE and DEEP_FUNGAL line, emitting two of each per
     * sample.
     */
    public static void parasiticSpread(final ServerLevel sl, final Vec3 from, final Vec3 to) {
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        // At least 6 steps, otherwise 3 per unit of length. A length of 4 gives 12 steps, 13
        // samples and 52 particles (2 + 2 per sample).
        int steps = Math.max(6, (int)(len * 3));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double)steps;
            Vec3 p = from.m_82549_(dir.m_82490_(t));
            sl.m_8767_(ROT_PURPLE, p.f_82479_,p.f_82480_,p.f_82481_,2, 0.1,0.1,0.1, 0.01);
            sl.m_8767_(DEEP_FUNGAL, p.f_82479_,p.f_82480_,p.f_82481_,2, 0.1,0.1,0.1, 0.01);
        }
    }

    // ---------- Pheromone Control ----------

    public static void pheromoneControl(final ServerLevel sl, final Vec3 headPos, final int mode) {
        // mode picks the primary particle. 0 is TOXIC_GREEN and 1 is ROT_PURPLE; any other value,
        // including negatives, falls to ACID_YELLOW.
        ParticleOptions primary = switch (mode) {
            case 0 -> TOXIC_GREEN;
            case 1 -> ROT_PURPLE;
            default -> ACID_YELLOW;
        };
        for (int i = 0; i < 18; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = 0.3 + Math.random() * 0.2;
            double h = Math.random() * 0.3;
            // Eighteen primary points ring the head at radius 0.3–0.5 and height 0–0.3. Only mode
            // 2 widens the three spread values (0.08/0.06/0.08 instead of 0.02/0.03/0.02), so
            // modes 3 and above get ACID_YELLOW with the narrow spread.
            sl.m_8767_(primary,
                    headPos.f_82479_ + Math.cos(ang) * r,
                    headPos.f_82480_ + h,
                    headPos.f_82481_ + Math.sin(ang) * r,
                    1, mode == 2 ? 0.08 : 0.02,
                    mode == 2 ? 0.06 : 0.03,
                    mode == 2 ? 0.08 : 0.02,
                    0.005);
        }
        // centre pheromone dust
        sl.m_8767_(SICKLY_YELLOW,
                headPos.f_82479_, headPos.f_82480_ + 0.2, headPos.f_82481_,
                6, 0.2, 0.15, 0.2, 0.01);
    }

    // ---------- Nature’s Remedy ----------

    public static void naturesRemedy(final ServerLevel sl, final Vec3 center) {
        // Bright green swirl bursts
        for (int i = 0; i < 24; i++) {
            // Twenty-four HEAL_GREEN points in a 0.5–1.1 annulus up to 1.8 high surround the
            // target rather than filling its centre.
            double ang = Math.random() * Math.PI * 2;
            double r = 0.5 + Math.random() * 0.6;
            double h = Math.random() * 1.8;
            sl.m_8767_(HEAL_GREEN,
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + h,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, 0.04, 0.02, 0.01);
        }
        // Ten vanilla f_123748_ clustered around +1.0; the same vanilla type is used in
        // fungalClusterMarker and the fungal trap.
        sl.m_8767_(ParticleTypes.f_123748_,
                center.f_82479_, center.f_82480_ + 1.0, center.f_82481_,
                10, 0.4, 0.5, 0.4, 0.01);
    }

    // ---------- Toxic Flora ----------

    public static void toxicFloraAura(final ServerLevel sl, final Vec3 pos) {
        // Tiny sprouts around caster
        for (int i = 0; i < 8; i++) {
            // Eight TOXIC_GREEN points in a narrow 0.4–0.6 annulus at 0.2–0.6 height, cheap enough
            // to run each tick as an aura.
            double ang = Math.random() * Math.PI * 2;
            double r = 0.4 + Math.random() * 0.2;
            sl.m_8767_(TOXIC_GREEN,
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + 0.2 + Math.random() * 0.4,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, 0.03, 0.02, 0.005);
        }

        // At most one PLAGUE_DRIP per call, with a 40% chance, jittered ±0.2 around pos.
        if (Math.random() < 0.4) {
            sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                    pos.f_82479_ + (Math.random() - 0.5) * 0.4,
                    pos.f_82480_ + 0.1,
                    pos.f_82481_ + (Math.random() - 0.5) * 0.4,
                    1, 0, -0.03, 0, 0);
        }
    }

    /**
     * Draws a single TOXIC_GREEN line with the inclusive sampling pattern.
     */
    public static void toxicFloraShot(final ServerLevel sl, final Vec3 from, final Vec3 to) {
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        // Four samples per unit length, with a floor of 4 steps. A length of 3 gives 12 steps and
        // 13 points.
        int steps = Math.max(4, (int)(len * 4));

        for (int i = 0; i <= steps; i++) {
            double t = i / (double)steps;
            Vec3 p = from.m_82549_(dir.m_82490_(t));
            sl.m_8767_(TOXIC_GREEN,
                    p.f_82479_, p.f_82480_, p.f_82481_,
                    1, 0.02, 0.02, 0.02, 0);
        }
    }

    // ---------- Miasmic Fog ----------

    public static void miasmicFog(final ServerLevel sl, final Vec3 center, final double radius) {
        // Rolling layers
        int count = (int)(radius * radius * 3.0);
        // The count grows with radius² × 3 (radius 4 gives 48), and heights are capped at 2.0
        // whatever the radius, so a wider fog stays the same height.
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius;
            double h = Math.random() * 2.0;
            double px = center.f_82479_ + Math.cos(ang) * r;
            double pz = center.f_82481_ + Math.sin(ang) * r;
            // mix of fungal & miasma
            sl.m_8767_(DEEP_FUNGAL,
                    px, center.f_82480_ + h, pz,
                    1, 0.06, 0.03, 0.06, 0.005);
            if (Math.random() < 0.4) {
                sl.m_8767_(ModParticleTypes.MIASMA.get(),
                        px, center.f_82480_ + h, pz,
                        1, 0.04, 0.02, 0.04, 0.01);
            }
            // Bubbles, added with a 20% chance, are pinned to +0.1 rather than the point's height,
            // so they start at the fog's floor.
            if (Math.random() < 0.2) {
                sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                        px, center.f_82480_ + 0.1, pz,
                        1, 0.0, 0.08, 0.0, 0.0);
            }
        }
        // Occasional “scent drift” lines
        for (int i = 0; i < 8; i++) {
            // Eight TOXIC_GREEN particles all start at center +1.2. They differ only through the
            // values after the fifth argument, where cos/sin of a random angle times 0.3 fan them
            // outward.
            double ang = Math.random() * Math.PI * 2;
            sl.m_8767_(TOXIC_GREEN,
                    center.f_82479_,
                    center.f_82480_ + 1.2,
                    center.f_82481_,
                    1,
                    Math.cos(ang) * 0.3,
                    0.05,
                    Math.sin(ang) * 0.3,
                    0.05);
        }
    }

    // ---------- Full Corruption Eruption (Apotheosis burst A) ----------

    public static void miasmicEruption(final ServerLevel sl, final Vec3 center, final double radius) {
        // Expanding glow ring
        int ringPts = (int)(radius * 10);
        // The ring count is (int)(radius × 10), so radius 3 gives 30 evenly spaced particles. All
        // start at center and carry cos/sin × 0.3 with a fifth argument of 0, forming an expanding
        // ring. Radius below 0.1 gives none.
        for (int i = 0; i < ringPts; i++) {
            double ang = (Math.PI * 2) * i / ringPts;
            double speed = 0.3;
            // glow(...) is evaluated inside the loop, creating a new ColorGlowOptions for each
            // ring particle.
            sl.m_8767_(glow(0.45f, 1.0f, 0.40f, 0.16f),
                    center.f_82479_,
                    center.f_82480_ + 0.1,
                    center.f_82481_,
                    0,
                    Math.cos(ang) * speed,
                    0.04,
                    Math.sin(ang) * speed,
                    1.0);
        }
        // Vertical fungal pillars
        int pillars = 6;
        // Six pillars sit on the circle of the full radius at 60° steps. Each climbs in 0.2 steps
        // to under 2.5 (about 13 rows), emitting a dust particle per row and a glow with 40%
        // chance.
        for (int p = 0; p < pillars; p++) {
            double ang = (Math.PI * 2) * p / pillars;
            double px = center.f_82479_ + Math.cos(ang) * radius;
            double pz = center.f_82481_ + Math.sin(ang) * radius;
            // The dust and glow here use a fifth argument of 0 with a middle value of 0.06/0.08,
            // the same per-particle form as the ring.
            for (double h = 0; h < 2.5; h += 0.2) {
                sl.m_8767_(dust(0.3f, 0.65f, 0.28f, 0.5f),
                        px, center.f_82480_ + h, pz,
                        0, 0, 0.06, 0, 1.0);
                if (Math.random() < 0.4) {
                    sl.m_8767_(glow(0.5f,1f,0.45f,0.12f),
                            px, center.f_82480_ + h, pz,
                            0, 0, 0.08, 0, 1.0);
                }
            }
        }
        // Core storm
        for (double h = 0; h < 3.0; h += 0.15) {
            // The core column climbs in 0.15 steps to under 3.0, about 20 rows with 3 glows each
            // inside a 0.4 radius, so about 60 glow objects are built here.
            for (int i = 0; i < 3; i++) {
                double ang = Math.random() * Math.PI * 2;
                double r = Math.random() * 0.4;
                sl.m_8767_(glow(0.55f,1f,0.4f,0.14f),
                        center.f_82479_ + Math.cos(ang) * r,
                        center.f_82480_ + h,
                        center.f_82481_ + Math.sin(ang) * r,
                        0, 0, 0.1, 0, 1.0);
            }
        }
        // Lingering ground bubbles
        for (int i = 0; i < 18; i++) {
            // Eighteen bubbles fill 40% of radius near the ground. Their distance is linear, so
            // they concentrate at the centre.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius * 0.4;
            sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + 0.2,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0.1, 0, 0.02);
        }
    }

    // ---------- Apotheosis Toxic Field (Mode B) ----------

    public static void apotheosisAura(final ServerLevel sl, final Vec3 center) {
        // now, read from sl.m_46467_(), drives every phase in this method. Calling it each tick
        // with a growing value rotates the helix and pulses the ring.
        long now = sl.m_46467_();
        // Orbiting double helix (layered)
        double spin = (now * 0.12) % (Math.PI * 2);
        // spin advances 0.12 rad per unit of now, wrapped to [0, 2π). The five rings climb from
        // 0.2 to 1.8 in 0.4 steps, each offset by a further 1.3 rad so the strands twist.
        int rings = 5;
        for (int r = 0; r < rings; r++) {
            double h = 0.2 + r * 0.4;
            double baseAng = spin + r * 1.3;
            // The radius breathes ±0.08 around 0.55, with the phase shifted by the ring index so
            // neighbouring rings peak at different times.
            double rad = 0.55 + Math.sin(now * 0.10 + r) * 0.08;
            // Two strands
            for (int s = 0; s < 2; s++) {
                // The second strand sits π opposite the first, and the strands use different
                // particles (ROT_PURPLE and TOXIC_GREEN) to read as a double helix.
                double ang = baseAng + s * Math.PI;
                double px = center.f_82479_ + Math.cos(ang) * rad;
                double pz = center.f_82481_ + Math.sin(ang) * rad;
                sl.m_8767_(s == 0 ? ROT_PURPLE : TOXIC_GREEN,
                        px, center.f_82480_ + h, pz,
                        1, 0.02, 0.02, 0.02, 0.004);
            }
        }
        // Corruption bubbles rising
        for (int i = 0; i < 2; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.5;
            sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + 0.3 + Math.random() * 1.2,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0.06, 0, 0.0);
        }
        // Pulsing ground marker
        int ringPts = 10;
        // The ground ring pulses ±0.12 around 0.9, and its 10 points rotate at half the helix spin
        // (spin × 0.5).
        double ringR = 0.9 + Math.sin(now * 0.15) * 0.12;
        for (int i = 0; i < ringPts; i++) {
            // Angles use 2π·i/10 plus the spin offset, so the points stay evenly spaced while the
            // whole ring turns.
            double ang = (Math.PI * 2) * i / ringPts + spin * 0.5;
            sl.m_8767_(BLACK_ROT,
                    center.f_82479_ + Math.cos(ang) * ringR,
                    center.f_82480_ + 0.05,
                    center.f_82481_ + Math.sin(ang) * ringR,
                    1, 0, 0.01, 0, 0.0);
        }
        // Occasional corrupt drip falling
        if (Math.random() < 0.4) {
            // With a 40% chance per call, one drip falls from radius 0.5 at +1.4, given a -0.04
            // middle value.
            double ang = Math.random() * Math.PI * 2;
            sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                    center.f_82479_ + Math.cos(ang) * 0.5,
                    center.f_82480_ + 1.4,
                    center.f_82481_ + Math.sin(ang) * 0.5,
                    1, 0, -0.04, 0, 0.0);
        }
        // Occasional toxic cloud puff
        if (Math.random() < 0.5) {
            // With a 50% chance per call, one SICKLY_YELLOW puff appears 1.6–2.0 above center.
            sl.m_8767_(SICKLY_YELLOW,
                    center.f_82479_, center.f_82480_ + 1.6 + Math.random() * 0.4, center.f_82481_,
                    1, 0.15, 0.05, 0.15, 0.01);
        }
    }

    /**
     * Twenty SICKLY_YELLOW particles all start at attackerPos +1.0. Each gets a random direction
     * in the values after a fifth argument of 0 (±0.2 sideways, 0–0.3 upward), followed by one
     * clustered ACID_YELLOW burst.
     */
    public static void apotheosisBurst(final ServerLevel sl, final Vec3 attackerPos) {
        for (int i = 0; i < 20; i++) {
            double vx = (Math.random() - 0.5) * 0.4;
            double vy = Math.random() * 0.3;
            double vz = (Math.random() - 0.5) * 0.4;
            sl.m_8767_(SICKLY_YELLOW,
                    attackerPos.f_82479_,
                    attackerPos.f_82480_ + 1.0,
                    attackerPos.f_82481_,
                    0,
                    vx,
                    vy,
                    vz,
                    1.0);
        }
        // A clustered burst of 12 at the same point, with a symmetric 0.3 spread and last argument
        // 0.05.
        sl.m_8767_(ACID_YELLOW,
                attackerPos.f_82479_,
                attackerPos.f_82480_ + 1.0,
                attackerPos.f_82481_,
                12,
                0.3,
                0.3,
                0.3,
                0.05);
    }

    /**
     * Builds a rising column, two counter-sized expanding rings, ground bubbles and a spore fan,
     * all in one call with no time input.
     */
    public static void apotheosisAscension(final ServerLevel sl, final Vec3 center) {
        for (double h = 0.0; h < 3.0; h += 0.12) {
            // The points per row taper with height: h 0 gives 6, h 1.8 gives (int)3.0 = 3, and
            // from about h 2.4 the value drops under 2 and max(1, …) keeps at least one point per
            // row up to h < 3.0.
            int pts = Math.max(1, (int)(6.0 * (1.0 - h / 3.6)));
            double colR = 0.3 + h * 0.06;
            for (int i = 0; i < pts; i++) {
                double ang = Math.random() * Math.PI * 2;
                double r = Math.random() * colR;
                // Colour bands alternate with height: h % 0.5 below 0.25 picks TOXIC_GREEN, else
                // ROT_PURPLE. Since h steps by 0.12 with float accumulation, each band holds about
                // two rows.
                sl.m_8767_((h % 0.5 < 0.25 ? TOXIC_GREEN : ROT_PURPLE),
                        center.f_82479_ + Math.cos(ang) * r,
                        center.f_82480_ + h,
                        center.f_82481_ + Math.sin(ang) * r,
                        1, 0.03, 0.06, 0.03, 0.01);
            }
        }

        // Forty directions at 9° steps. For each, ACID_YELLOW carries speed 0.35 and BLACK_ROT
        // carries 0.7 of that, so the two rings separate as they expand.
        int ringPts = 40;
        for (int i = 0; i < ringPts; i++) {
            double ang = (Math.PI * 2.0) * i / ringPts;
            double speed = 0.35;
            sl.m_8767_(ACID_YELLOW,
                    center.f_82479_,
                    center.f_82480_ + 0.1,
                    center.f_82481_,
                    0,
                    Math.cos(ang) * speed,
                    0.02,
                    Math.sin(ang) * speed,
                    1.0);
            // BLACK_ROT starts slightly lower (+0.05) than ACID_YELLOW and has a smaller middle
            // value (0.01).
            sl.m_8767_(BLACK_ROT,
                    center.f_82479_,
                    center.f_82480_ + 0.05,
                    center.f_82481_,
                    0,
                    Math.cos(ang) * speed * 0.7,
                    0.01,
                    Math.sin(ang) * speed * 0.7,
                    1.0);
        }

        // Twenty-four bubbles in a linear-distance disc of radius 1.0, each with a 0.12 middle
        // value.
        for (int i = 0; i < 24; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 1.0;
            sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + 0.2,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, 0.12, 0.02, 0.02);
        }

        // Thirty TOXIC_SPORE particles all start at +1.2. The fifth argument 0 with cos/sin × sp
        // (0.2–0.45) fans them outward at varied speeds.
        for (int i = 0; i < 30; i++) {
            double ang = Math.random() * Math.PI * 2;
            double sp = 0.2 + Math.random() * 0.25;
            sl.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                    center.f_82479_,
                    center.f_82480_ + 1.2,
                    center.f_82481_,
                    0,
                    Math.cos(ang) * sp,
                    0.05,
                    Math.sin(ang) * sp,
                    1.0);
        }
    }

    // ---------- Death Cloud (Apotheosis burst) ----------

    public static void deathCloud(final ServerLevel sl, final Vec3 pos, final double radius) {
        // Fast expanding puff + lingering fungal mist
        int count = (int)(radius * radius * 15);
        // The count grows with radius² × 15, so radius 2 gives 60 sqrt-uniform DEEP_FUNGAL points,
        // each 0–0.8 high.
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius;
            sl.m_8767_(DEEP_FUNGAL,
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + Math.random() * 0.8,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.03, 0.03, 0.03, 0.01);

            // The 40% TOXIC_SPORE reuses the point's angle and distance but draws a fresh height
            // of 0–0.5, so the spore is usually not at the fungal point's height.
            if (Math.random() < 0.4) {
                sl.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                        pos.f_82479_ + Math.cos(ang) * r,
                        pos.f_82480_ + Math.random() * 0.5,
                        pos.f_82481_ + Math.sin(ang) * r,
                        1, 0.03, 0.05, 0.03, 0.01);
            }
        }
    }

    // ---------- Serpent Snare (Root proc / emerge) ----------

    public static void serpentSnare(final ServerLevel sl, final Vec3 targetPos, final double phase) {
        // Coiling helix around target
        for (double h = 0; h < 1.8; h += 0.12) {
            // h climbs in 0.12 steps to under 1.8 (about 15 rows). The angle turns 4 rad per unit
            // of height plus phase, so passing a phase that grows between calls rotates the coil
            // around the target.
            double ang = phase + h * 4.0; // tight spiral
            double r = 0.5 + Math.sin(h * 3.0) * 0.1;
            sl.m_8767_(VENOM_GREEN,
                    targetPos.f_82479_ + Math.cos(ang) * r,
                    targetPos.f_82480_ + h,
                    targetPos.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0, 0, 0.0);
            // h % 0.24 < 0.13 selects roughly alternate rows. The DEEP_FUNGAL companion is offset
            // by 0.2 rad along the coil at the same radius.
            if (h % 0.24 < 0.13) {
                sl.m_8767_(DEEP_FUNGAL,
                        targetPos.f_82479_ + Math.cos(ang + 0.2) * r,
                        targetPos.f_82480_ + h,
                        targetPos.f_82481_ + Math.sin(ang + 0.2) * r,
                        1, 0, 0, 0, 0.0);
            }
        }
    }

    /**
     * Spawns (int)(radius × 8) shards at random spots inside radius. Linear distance bunches them
     * centrally. Radius 2 gives 16 shards.
     */
    public static void serpentEruption(final ServerLevel sl, final Vec3 center, final double radius) {
        // Emergent scales + spores + puffs
        int count = (int)(radius * 8);
        // Each shard is a vertical column in 0.2 steps to under 1.5 (about 8 VENOM_GREEN points)
        // plus a clustered DEEP_FUNGAL burst of 3 at its base, so radius 2 yields roughly 128
        // column points.
        for (int i = 0; i < count; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius;
            double px = center.f_82479_ + Math.cos(ang) * r;
            double pz = center.f_82481_ + Math.sin(ang) * r;
            // vertical shard
            for (double h = 0; h < 1.5; h += 0.2) {
                // All points of a shard share px/pz and differ only in height, forming a straight
                // upright spike.
                sl.m_8767_(VENOM_GREEN, px, center.f_82480_ + h, pz, 1, 0.02, 0.08, 0.02, 0.0);
            }
            sl.m_8767_(DEEP_FUNGAL, px, center.f_82480_ + 0.2, pz, 3, 0.1, 0.2, 0.1, 0.01);
        }
    }

    // ---------------------------------------------------------------------
    // Toxic Stinger (Summoning / Aura / Thorn proc & strike)
    // ---------------------------------------------------------------------

    /** Idle aura: elegant orbiting stinger above shoulder with light barbs & venom drip. */
    public static void stingerAura(final ServerLevel sl,
                                   final Vec3 center,
                                   final int stacks) {

        // now comes from sl.m_46467_(), so the stinger's orbit angle is taken from the level each
        // call rather than passed in.
        final long now = sl.m_46467_();
        // More stacks orbit faster: 0.030 rad per unit of now at 0 stacks, and 0.030 + 5 × 0.004 =
        // 0.050 at 5 stacks. The angle wraps to [0, 2π).
        final double orbitSpeed = (0.030 + stacks * 0.004);
        final double orbitAngle = (now * orbitSpeed) % (Math.PI * 2);
        final double orbitRadius = 0.90;
        final double baseHeight = center.f_82480_ + 1.0;
        final int segments = 14;
        final double tailLength = 1.4;

        final double cosA = Math.cos(orbitAngle);
        final double sinA = Math.sin(orbitAngle);

        double prevX = 0, prevY = 0, prevZ = 0;

        for (int s = 0; s < segments; s++) {
            // t runs 0..1 inclusive over 14 segments (s/13), so the first segment sits at
            // orbitRadius and the last at orbitRadius + tailLength = 2.3 from center.
            final double t = s / (double)(segments - 1);
            final double along = t * tailLength;
            // The height is a half-sine hump peaking at 0.55 mid-tail, minus a droop after t 0.75.
            // At t = 1 the value is 0 − 0.25 × 1.8 = −0.45, which is the same drop used for tipY.
            final double arcY = (Math.sin(t * Math.PI) * 0.55) - (t > 0.75 ? (t - 0.75) * 1.8 : 0.0);
            // Rotate local offset (along, 0) by current orbit angle
            final double localX = along;
            final double localZ = 0.0;
            // The local offset (along, 0) is turned by the orbit angle. With localZ 0 this is just
            // cos/sin of the angle times orbitRadius + along, so the tail points radially outward.
            final double rotX = cosA * (orbitRadius + localX) - sinA * localZ;
            final double rotZ = sinA * (orbitRadius + localX) + cosA * localZ;
            final double px = center.f_82479_ + rotX;
            final double pz = center.f_82481_ + rotZ;
            final double py = baseHeight + arcY;
            // Thickness tapers linearly from 0.18 at the base to 0.02 at the tip. It feeds the
            // spread values of both particles in this segment, so the base looks fatter.
            final double thickness = (1.0 - t) * 0.16 + 0.02;

            sl.m_8767_(VENOM_GREEN,
                    px, py, pz,
                    2,
                    thickness, thickness * 0.40, thickness,
                    0);

            sl.m_8767_(BIOLUM_GREEN,
                    px, py + 0.03, pz,
                    1,
                    thickness * 0.6, 0.01, thickness * 0.6,
                    0);

            // Barbs every few segments (skip ends for cleanliness)
            if (s > 1 && s < segments - 1 && (s % 3) == 0 && prevX != 0) {
                // Barbs appear on s = 3, 6, 9 and 12 (index >1, <13, divisible by 3) when prevX is
                // non-zero. Each is pushed 40% further along the step from the previous segment
                // and raised 0.10.
                final double barbX = px + (px - prevX) * 0.40;
                final double barbZ = pz + (pz - prevZ) * 0.40;
                sl.m_8767_(VENOM_GREEN,
                        barbX, py + 0.10, barbZ,
                        1,
                        0.04, 0.04, 0.04,
                        0);
            }

            // The previous segment's position is kept so the next barb can extend the tail's local
            // direction.
            prevX = px;
            prevY = py;
            prevZ = pz;
        }

        // Tip flare (dart tip)
        final double tipX = center.f_82479_ + cosA * (orbitRadius + tailLength);
        final double tipZ = center.f_82481_ + sinA * (orbitRadius + tailLength);
        // Math.sin(Math.PI) is a tiny non-zero double, so tipY is effectively baseHeight − 0.45,
        // matching the last tail segment's height and placing the flare on the tail's end.
        final double tipY = baseHeight + Math.sin(Math.PI) * 0.55 - 0.45;
        sl.m_8767_(ACID_YELLOW,
                tipX, tipY, tipZ,
                3,
                0.03, 0.03, 0.03,
                0);

        sl.m_8767_(BIOLUM_GREEN,
                tipX, tipY, tipZ,
                1, 0.01, 0.01, 0.01, 0);

        // Venom drip
        if (Math.random() < (0.25 + stacks * 0.05)) {
            // The drip chance rises 5% per stack from 25%. At 15 stacks or more the chance is at
            // least 1, so a drip falls on every call.
            sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                    tipX, tipY, tipZ,
                    1,
                    0.0, -0.06, 0.0,
                    0.005);
        }

        // Stacks halo
        if (stacks > 0) {
            // The halo has 2 points per stack with no upper limit. It rotates with the orbit angle
            // at radius 0.55 and is skipped at 0 stacks.
            int ringPoints = stacks * 2;
            for (int i = 0; i < ringPoints; i++) {
                double ang = (Math.PI * 2) * i / ringPoints + orbitAngle;
                double r = 0.55;
                sl.m_8767_(ACID_YELLOW,
                        center.f_82479_ + Math.cos(ang) * r,
                        center.f_82480_ + 0.1,
                        center.f_82481_ + Math.sin(ang) * r,
                        1,
                        0.0, 0.0, 0.0,
                        0);
            }
        }
    }

    /** Strike: clean, two-beam streak with a brief, refined burst. */
    public static void stingerStrike(final ServerLevel sl, final Vec3 from, final Vec3 to) {
        // Two particles per sample, VENOM_GREEN with a small spread and BIOLUM_GREEN with none,
        // over an inclusive line from from to to.
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        // Five samples per unit length with a floor of 4 steps. A length of 6 gives 30 steps, 31
        // samples and 62 line particles.
        int steps = Math.max(4, (int)(len * 5));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double)steps;
            Vec3 p = from.m_82549_(dir.m_82490_(t));
            sl.m_8767_(VENOM_GREEN, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
            sl.m_8767_(BIOLUM_GREEN, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.00, 0.00, 0.00, 0);
        }
        // small, tasteful pop at impact
        sl.m_8767_(ACID_YELLOW, to.f_82479_, to.f_82480_, to.f_82481_, 6, 0.2, 0.2, 0.2, 0.05);
    }

    /** Sleek summon: “petal unfurl” sweep, one-pass inward wind, concise flare. */
    public static void stingerSummon(final ServerLevel sl, final Vec3 center) {
        // The summon is built around baseHeight, one unit above center on f_82480_. Later offsets,
        // including the −0.4 in the helix, are measured from there.
        final double baseHeight = center.f_82480_ + 1.0;

        // 1) Petal unfurl: 36 points, inward velocity. No upward spikes.
        int petals = 36;
        for (int i = 0; i < petals; i++) {
            double ang = Math.random() * Math.PI * 2.0;
            // Thirty-six petals start on a random 1.2–1.8 ring. Their vertical offset (random −
            // 0.3) × 0.8 spans −0.24..0.56, so more start above baseHeight than below.
            double r = 1.2 + Math.random() * 0.6;
            Vec3 off = new Vec3(Math.cos(ang) * r,
                    (Math.random() - 0.3) * 0.8,
                    Math.sin(ang) * r);
            // toward is off negated, passed through m_82541_ and scaled to 0.18. With a fifth
            // argument of 0, each petal carries this inward value and is drawn toward the caster.
            // Every third petal (12 of 36) adds a BIOLUM_GREEN twin on the same path.
            Vec3 toward = off.m_82490_(-1).m_82541_().m_82490_(0.18); // gentle inward pull
            sl.m_8767_(VENOM_GREEN,
                    center.f_82479_ + off.f_82479_, baseHeight + off.f_82480_, center.f_82481_ + off.f_82481_,
                    0, toward.f_82479_, toward.f_82480_, toward.f_82481_, 1.0);
            // small biolum accent
            if (i % 3 == 0) {
                sl.m_8767_(BIOLUM_GREEN,
                        center.f_82479_ + off.f_82479_, baseHeight + off.f_82480_, center.f_82481_ + off.f_82481_,
                        0, toward.f_82479_, toward.f_82480_, toward.f_82481_, 1.0);
            }
        }

        // 2) Condense spine: rising helix around the caster.
        for (double h = 0; h < 1.4; h += 0.10) {
            // A 0.3-radius helix climbs in 0.10 steps to under 1.4 (about 14 points), turning 6
            // rad per unit of height and starting 0.4 below baseHeight.
            double ang = h * 6.0;
            double r = 0.3;
            sl.m_8767_(VENOM_GREEN,
                    center.f_82479_ + Math.cos(ang) * r,
                    baseHeight + h - 0.4,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, 0.04, 0.02, 0.01);
        }

        // 3) Final flare.
        sl.m_8767_(ACID_YELLOW, center.f_82479_, baseHeight + 0.6, center.f_82481_, 6, 0.15, 0.1, 0.15, 0.02);
        // Vanilla f_123808_, 4 at once, shares the flare point 0.6 above baseHeight with the
        // ACID_YELLOW burst.
        sl.m_8767_(ParticleTypes.f_123808_, center.f_82479_, baseHeight + 0.6, center.f_82481_, 4, 0.1, 0.1, 0.1, 0.05);

        // Ground accent ring
        int ringPts = 14;
        // Fourteen fixed points at about 25.7° steps on a 0.6 ground ring, with no spread.
        for (int i = 0; i < ringPts; i++) {
            double ang = (Math.PI * 2) * i / ringPts;
            sl.m_8767_(ACID_YELLOW,
                    center.f_82479_ + Math.cos(ang) * 0.6,
                    center.f_82480_ + 0.08,
                    center.f_82481_ + Math.sin(ang) * 0.6,
                    1, 0, 0, 0, 0);
        }
    }

    // ---------------------------------------------------------------------
    // Reusable micro-visual helpers to reduce repetition
    // ---------------------------------------------------------------------

    public static void bioluminescentPulse(final ServerLevel sl, final Vec3 pos) {
        // Twenty BIOLUM_GREEN points within a linear 2.0 radius at 0.2–1.0 height. This is a fixed
        // size that takes no radius argument.
        for (int i = 0; i < 20; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 2.0;
            sl.m_8767_(BIOLUM_GREEN,
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + 0.2 + Math.random() * 0.8,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.0, 0.02, 0.0, 0.0);
        }
    }

    /** Anticipation “gather” cue while casting begins. */
    public static void castWindup(final ServerLevel sl, final Vec3 center) {
        // Twelve TOXIC_GREEN particles start in a 0.5–0.8 annulus with ±0.15 vertical offset
        // around center.
        for (int i = 0; i < 12; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = 0.5 + Math.random() * 0.3;
            Vec3 offset = new Vec3(
                    Math.cos(ang) * r,
                    (Math.random() - 0.5) * 0.3,
                    Math.sin(ang) * r
            );
            // As in stingerSummon, the offset is negated, passed through m_82541_ and scaled, here
            // to 0.05. With a fifth argument of 0, particles are drawn slowly inward toward
            // center.
            Vec3 toward = offset.m_82490_(-1).m_82541_().m_82490_(0.05);
            sl.m_8767_(TOXIC_GREEN,
                    center.f_82479_ + offset.f_82479_,
                    center.f_82480_ + offset.f_82480_,
                    center.f_82481_ + offset.f_82481_,
                    0,
                    toward.f_82479_, toward.f_82480_, toward.f_82481_,
                    1.0);
        }
    }

    // ---------------------------------------------------------------------
    // Traps: idle -> detonate (one function per trap; idle ones animate on `now`)
    // ---------------------------------------------------------------------

    public static void trapIdleFungal(final ServerLevel sl, final Vec3 pos, final long now) {
        // Mushroom body + pulsing gills + floating motes
        double breatheT = (now * 0.06) % (Math.PI * 2);
        // breatheT advances 0.06 rad per unit of now, wrapped. The cap radius breathes 0.51–0.59
        // and the cap height term 0.52–0.58 in step with it.
        double capR = 0.55 + Math.sin(breatheT) * 0.04;
        double capH = 0.55 + Math.sin(breatheT) * 0.03;

        // Stem core
        sl.m_8767_(BIOLUM_GREEN, pos.f_82479_, pos.f_82480_ + 0.10, pos.f_82481_, 1, 0.02, 0.0, 0.02, 0.0);
        sl.m_8767_(BIOLUM_GREEN, pos.f_82479_, pos.f_82480_ + 0.25, pos.f_82481_, 1, 0.02, 0.0, 0.02, 0.0);
        sl.m_8767_(SICKLY_YELLOW,   pos.f_82479_, pos.f_82480_ + 0.20, pos.f_82481_, 1, 0.03, 0.0, 0.03, 0.0);

        // Cap outline (vertical stack of rings)
        int[] ringPoints = {14, 10, 6};
        // Three rings of 14, 10 and 6 points at heights 0.42, 0.54 and 0.62 with shrinking radii
        // (capR, 75% and 40%) stack into a dome outline. The three arrays must stay the same
        // length because the loop indexes all three by r.
        double[] ringH = {0.42, 0.54, 0.62};
        double[] ringR = {capR, capR * 0.75, capR * 0.40};
        for (int r = 0; r < ringPoints.length; r++) {
            int pts = ringPoints[r];
            // Adding capH − 0.55 shifts every ring by the breathing offset (±0.03), so the whole
            // cap bobs together.
            double rh = pos.f_82480_ + ringH[r] + capH - 0.55;
            for (int i = 0; i < pts; i++) {
                // Each ring is rotated by r × 0.15 rad so points of consecutive rings do not line
                // up vertically.
                double ang = (Math.PI * 2) * i / pts + r * 0.15;
                double px = pos.f_82479_ + Math.cos(ang) * ringR[r];
                double pz = pos.f_82481_ + Math.sin(ang) * ringR[r];
                sl.m_8767_(DEEP_FUNGAL, px, rh, pz, 1, 0.0, 0.0, 0.0, 0.0);
                // (i + r) % 3 == 0 picks every third point, shifted per ring, for a BIOLUM_GREEN
                // highlight 0.01 above the DEEP_FUNGAL point.
                if (((i + r) % 3) == 0) {
                    sl.m_8767_(BIOLUM_GREEN, px, rh + 0.01, pz, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }

        // Gill lace (thin halo under cap)
        int gillPts = 10;
        // Ten TOXIC_GREEN points at 90% of capR sit at a fixed +0.38, below the lowest cap ring,
        // and follow the breathing radius but not the height.
        for (int i = 0; i < gillPts; i++) {
            double ang = (Math.PI * 2) * i / gillPts;
            sl.m_8767_(TOXIC_GREEN,
                    pos.f_82479_ + Math.cos(ang) * (capR * 0.9),
                    pos.f_82480_ + 0.38,
                    pos.f_82481_ + Math.sin(ang) * (capR * 0.9),
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        // Soft drifting spore swirl every 10 ticks
        if ((now % 10L) == 0L) {
            // Two vanilla f_123748_ spores at random spots in a 0.25–0.75 annulus, emitted only
            // when now is a multiple of 10. A caller that skips those values of now never sees
            // them.
            for (int i = 0; i < 2; i++) {
                double ang = Math.random() * Math.PI * 2;
                double r = 0.25 + Math.random() * 0.5;
                sl.m_8767_(ParticleTypes.f_123748_,
                        pos.f_82479_ + Math.cos(ang) * r,
                        pos.f_82480_ + 0.15 + Math.random() * 0.4,
                        pos.f_82481_ + Math.sin(ang) * r,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // Glowing spore flick
        if (Math.random() < 0.22) {
            // Independent of now, there is a 22% chance per call of one SPORE_MOTE at radius 0.3
            // and +0.7.
            double ang = Math.random() * Math.PI * 2;
            sl.m_8767_(SPORE_MOTE,
                    pos.f_82479_ + Math.cos(ang) * 0.3, pos.f_82480_ + 0.7, pos.f_82481_ + Math.sin(ang) * 0.3,
                    1, 0.0, 0.03, 0.0, 0.01);
        }
    }

    /**
     * Detonation counterpart of trapIdleFungal. Its fragment, halo and ring counts scale linearly
     * with radius, while the 40-spore shutter is fixed.
     */
    public static void trapDetonateFungal(final ServerLevel sl, final Vec3 pos, final double radius) {
        // Burst of spores (upward and outward), then dusty ring settle
        int fragments = (int)(radius * 12);
        // There are (int)(radius × 12) fragments, so radius 2.5 gives 30. All start at pos +0.35
        // with a fifth argument of 0, carrying cos/sin × 0.25–0.6 sideways and 0.2–0.3 upward, so
        // they fly out and up.
        for (int i = 0; i < fragments; i++) {
            double ang = Math.random() * Math.PI * 2;
            double speed = 0.25 + Math.random() * 0.35;
            sl.m_8767_(DEEP_FUNGAL,
                    pos.f_82479_, pos.f_82480_ + 0.35, pos.f_82481_,
                    0,
                    Math.cos(ang) * speed, 0.2 + Math.random() * 0.1, Math.sin(ang) * speed,
                    1.0);
        }
        // The halo holds (int)(radius × 22) vanilla f_123748_ points, sqrt-uniform within 80% of
        // radius and 0.3–0.9 high.
        int sporeHalo = (int)(radius * 22);
        for (int i = 0; i < sporeHalo; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius * 0.8;
            sl.m_8767_(ParticleTypes.f_123748_,
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + 0.3 + Math.random() * 0.6,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // Toxic cloud shutter
        for (int i = 0; i < 40; i++) {
            // Forty TOXIC_SPORE points within a linear 60% of radius and up to 2.1 high. The count
            // is fixed regardless of radius.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius * 0.6;
            double h = Math.random() * 1.8;
            sl.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                    pos.f_82479_ + Math.cos(ang) * r,
                    pos.f_82480_ + 0.3 + h,
                    pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.04, 0.10, 0.04, 0.015);
        }
        // Ground ring
        int groundRing = (int)(radius * 10);
        // There are (int)(radius × 10) evenly spaced points, each pairing BIOLUM_GREEN at 90% of
        // radius with SICKLY_YELLOW at 63% (0.9 × 0.7) on the same angle, which forms two
        // concentric rings. Radius below 0.1 gives none, and the angle divides by groundRing only
        // inside the loop.
        for (int i = 0; i < groundRing; i++) {
            double ang = (Math.PI * 2) * i / groundRing;
            double r = radius * 0.9;
            sl.m_8767_(BIOLUM_GREEN, pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 0.05, pos.f_82481_ + Math.sin(ang) * r, 1, 0.05, 0.02, 0.05, 0.01);
            // SICKLY_YELLOW sits on the inner ring by scaling r by 0.7 at the same angle.
            sl.m_8767_(SICKLY_YELLOW,   pos.f_82479_ + Math.cos(ang) * r * 0.7, pos.f_82480_ + 0.05, pos.f_82481_ + Math.sin(ang) * r * 0.7, 1, 0.05, 0.02, 0.05, 0.01);
        }
    }

    /**
     * The phase advances 0.08 rad per unit of now and drives only the rim pulse. The fill and
     * accents are random each call.
     */
    public static void trapIdleNoxious(final ServerLevel sl, final Vec3 pos, final long now) {
        // Bubbling puddle with slow iris; occasional sludge chunk
        double phase = (now * 0.08) % (Math.PI * 2);

        // Acid base fill
        int puddlePts = 22;
        // Twenty-two ACID_YELLOW points sqrt-uniform in a 0.85 disc form the puddle base, redrawn
        // at new spots every call.
        for (int i = 0; i < puddlePts; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * 0.85;
            sl.m_8767_(ACID_YELLOW,
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 0.02, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // Rim iris with a slight pulse
        int rimPts = 14;
        // The rim radius pulses 0.91–0.99, just outside the fill. Its 14 ROT_PURPLE points sit at
        // fixed angles, so the ring breathes without rotating.
        double rimR = 0.95 + Math.sin(phase) * 0.04;
        for (int i = 0; i < rimPts; i++) {
            double ang = (Math.PI * 2) * i / rimPts;
            sl.m_8767_(ROT_PURPLE,
                    pos.f_82479_ + Math.cos(ang) * rimR, pos.f_82480_ + 0.04, pos.f_82481_ + Math.sin(ang) * rimR,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // Periodic surface accents every 6 ticks
        if ((now % 6L) == 0L) {
            // Two vanilla f_123753_ accents within radius 0.6, emitted only when now is a multiple
            // of 6.
            for (int i = 0; i < 2; i++) {
                double ang = Math.random() * Math.PI * 2;
                double r = Math.random() * 0.6;
                sl.m_8767_(ParticleTypes.f_123753_,
                        pos.f_82479_ + Math.cos(ang) * r,
                        pos.f_82480_ + 0.08,
                        pos.f_82481_ + Math.sin(ang) * r,
                        1, 0.04, 0.02, 0.04, 0.0);
            }
        }

        // Occasional drip/glowbit
        if (Math.random() < 0.35) {
            // With a 35% chance per call, one vanilla f_123772_ appears within a linear 0.7 radius
            // at +0.12.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.7;
            sl.m_8767_(ParticleTypes.f_123772_,
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 0.12, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // Rising bubble accent
        if (Math.random() < 0.12) {
            // With a 12% chance per call, one bubble appears jittered ±0.2 around pos with a 0.04
            // middle value.
            sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                    pos.f_82479_ + (Math.random()-0.5) * 0.4, pos.f_82480_ + 0.15, pos.f_82481_ + (Math.random()-0.5) * 0.4,
                    1, 0.0, 0.04, 0.0, 0.0);
        }
    }

    /**
     * Runs five stages in order: a tapering geyser, an outward splash, drips falling from above, a
     * ground pool and scattered accents. Only the splash and pool counts scale with radius.
     */
    public static void trapDetonateNoxious(final ServerLevel sl, final Vec3 pos, final double radius) {
        // Vertical acid geyser + sludge splash outward + fading puddle
        for (double h = 0.0; h < 3.2; h += 0.15) {
            // Points per row shrink with height: h 0 gives 8, h 1.5 gives (int)4.57 = 4, h 2.7
            // gives 1, and the top row near 3.15 gives (int)0.8 = 0. The column therefore thins
            // and ends below 3.2.
            int count = (int)(8 * (1.0 - h / 3.5));
            for (int i = 0; i < count; i++) {
                double ang = Math.random() * Math.PI * 2;
                double r = Math.random() * (0.25 + h * 0.12);
                sl.m_8767_(ACID_YELLOW, pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + h, pos.f_82481_ + Math.sin(ang) * r, 1, 0.03, 0.08, 0.03, 0.01);
                if (Math.random() < 0.55) {
                    sl.m_8767_(ParticleTypes.f_123753_,
                            pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + h, pos.f_82481_ + Math.sin(ang) * r,
                            1, 0.03, 0.05, 0.03, 0.0);
                }
            }
        }
        // Ring splash
        int splashCount = (int)(radius * 14);
        // (int)(radius × 14) splash particles all start at +0.4. Each gets cos/sin × 0.35–0.6
        // sideways and 0.25–0.45 upward after a fifth argument of 0, so the splash throws outward
        // and up.
        for (int i = 0; i < splashCount; i++) {
            double ang = Math.random() * Math.PI * 2;
            double speedXZ = 0.35 + Math.random() * 0.25;
            double speedY = 0.25 + Math.random() * 0.20;
            sl.m_8767_(ROT_PURPLE, pos.f_82479_, pos.f_82480_ + 0.4, pos.f_82481_, 0,
                    Math.cos(ang) * speedXZ, speedY, Math.sin(ang) * speedXZ,
                    1.0);
        }
        // Residual puddle/drips
        for (int i = 0; i < 35; i++) {
            // Thirty-five drips start 1.8–2.4 up within a linear 110% of radius, so they land
            // slightly beyond the pool edge. Each is given a −0.1 middle value.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius * 1.1;
            sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 1.8 + Math.random() * 0.6, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, -0.1, 0.02, 0.01);
        }
        // Ground pool
        int puddleCount = (int)(radius * radius * 6);
        // The pool grows with area: (int)(radius² × 6), so radius 2 gives 24 sqrt-uniform
        // ACID_YELLOW points at +0.05.
        for (int i = 0; i < puddleCount; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius;
            sl.m_8767_(ACID_YELLOW,
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 0.05, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // Scattered accents around the pool
        for (int i = 0; i < 18; i++) {
            // Eighteen vanilla f_123772_ within a linear 80% of radius at +0.15, fixed in number.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius * 0.8;
            sl.m_8767_(ParticleTypes.f_123772_,
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 0.15, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Draws a flat coil 0.06 above ground that turns with now at 0.05 rad per unit, together with
     * two eyes and a tongue flick.
     */
    public static void trapIdleSerpent(final ServerLevel sl, final Vec3 pos, final long now) {
        // Coiled spiral pattern with tongue flicks + gentle venom drip
        double phase = (now * 0.05) % (Math.PI * 2);
        int totalSegs = 44;
        for (int s = 0; s < totalSegs; s++) {
            double t = s / (double)totalSegs;
            // t runs 0..43/44, so three full turns are laid from the inner end outward, and the
            // phase turns the whole coil.
            double ang = phase + t * Math.PI * 2 * 3.0; // 3 loops
            // The radius grows from 0.25 at the centre to about 0.89 at the last segment, so
            // segment 0 is the innermost.
            double r = 0.25 + t * 0.65;
            double px = pos.f_82479_ + Math.cos(ang) * r;
            double pz = pos.f_82481_ + Math.sin(ang) * r;
            if ((s % 2) == 0) sl.m_8767_(VENOM_GREEN, px, pos.f_82480_ + 0.06, pz, 1, 0.0,0.0,0.0, 0.0);
            else             sl.m_8767_(ACID_YELLOW,   px, pos.f_82480_ + 0.06, pz, 1, 0.0,0.0,0.0, 0.0);
        }
        // Eyes
        for (int eye = 0; eye < 2; eye++) {
            // The two eyes sit π apart at radius 0.35 and rotate with the coil's phase. With the
            // same vanilla f_123808_ used as the head flare in serpentCoilMarker, they mark the
            // coil's inner region.
            double ang = phase + eye * Math.PI;
            double r = 0.35;
            sl.m_8767_(ParticleTypes.f_123808_,
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 0.12, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // Tongue flick
        if ((now % 20L) < 3L) {
            // phase + 6π points in the same direction as phase, so at radius 0.9 the two tongue
            // particles (±0.15 rad) sit at the coil's outer end. They appear only when now % 20 is
            // 0, 1 or 2, which is 3 of every 20 ticks.
            double tailAng = phase + Math.PI * 6.0;
            double tailR = 0.9;
            for (int f = 0; f < 2; f++) {
                double offA = tailAng + (f==0 ? -0.15 : 0.15);
                sl.m_8767_(ParticleTypes.f_123797_,
                        pos.f_82479_ + Math.cos(offA) * tailR, pos.f_82480_ + 0.10, pos.f_82481_ + Math.sin(offA) * tailR,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // Soft drip
        if (Math.random() < 0.25) {
            // With a 25% chance per call, one drip appears within 0.25 of the centre with a −0.02
            // middle value.
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.25;
            sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 0.08, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.0, -0.02, 0.0, 0.0);
        }
    }

    /**
     * Runs four stages in order: a double-helix column, four fang lines, a ground ring and falling
     * drips. Fang length and ring count follow radius, while the helix and drips are fixed.
     */
    public static void trapDetonateSerpent(final ServerLevel sl, final Vec3 pos, final double radius) {
        // Double-helix burst + fangs + ground crack + falling drips
        // Helix burst
        for (double h = 0.0; h < 3.5; h += 0.08) {
            // The helix climbs in 0.08 steps to under 3.5 (about 44 rows), turning 6 rad per unit
            // of height. Its radius wobbles 0.17–0.53 around 0.35.
            double ang = h * 6.0;
            double r = 0.35 + Math.sin(h * 2.0) * 0.18;
            sl.m_8767_(VENOM_GREEN, pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + h, pos.f_82481_ + Math.sin(ang) * r, 1,0.02,0.02,0.02, 0.0);
            sl.m_8767_(ACID_YELLOW,   pos.f_82479_ + Math.cos(ang + Math.PI) * r, pos.f_82480_ + h, pos.f_82481_ + Math.sin(ang + Math.PI) * r, 1,0.02,0.02,0.02, 0.0);
            // Above h 1.5, each row has a 40% chance of a vanilla f_123797_ at 1.2 times the
            // radius on the VENOM_GREEN side, with a 0.1 last argument.
            if (h > 1.5 && Math.random() < 0.4) {
                sl.m_8767_(ParticleTypes.f_123797_,
                        pos.f_82479_ + Math.cos(ang) * r * 1.2, pos.f_82480_ + h, pos.f_82481_ + Math.sin(ang) * r * 1.2,
                        1, 0.05, 0.0, 0.05, 0.1);
            }
        }
        // Fang strikes
        for (int fang = 0; fang < 4; fang++) {
            double baseAng = (Math.PI * 2) * fang / 4.0;
            // Each of the 4 fangs runs at a fixed 90° angle from the centre outward in 0.2 steps
            // to under radius. Radius 2 gives 10 samples of VENOM_GREEN plus vanilla f_123797_,
            // and the height wobbles 0.35–0.65 with distance.
            for (double d = 0; d < radius; d += 0.2) {
                double jitterY = 0.5 + Math.sin(d * 1.8) * 0.15;
                sl.m_8767_(VENOM_GREEN, pos.f_82479_ + Math.cos(baseAng) * d, pos.f_82480_ + jitterY, pos.f_82481_ + Math.sin(baseAng) * d, 1,0.02,0.02,0.02, 0.0);
                sl.m_8767_(ParticleTypes.f_123797_, pos.f_82479_ + Math.cos(baseAng) * d, pos.f_82480_ + jitterY, pos.f_82481_ + Math.sin(baseAng) * d, 1, 0.05, 0.0, 0.05, 0.1);
            }
            // Each fang ends with a burst of 3 vanilla f_123808_ at exactly radius, even when the
            // sampled line stops short of it.
            sl.m_8767_(ParticleTypes.f_123808_, pos.f_82479_ + Math.cos(baseAng) * radius, pos.f_82480_ + 0.6, pos.f_82481_ + Math.sin(baseAng) * radius, 3, 0.1,0.1,0.1, 0.05);
        }
        // Ground crack ring
        int scaleRing = (int)(radius * 12);
        // There are (int)(radius × 12) evenly spaced points at 85% of radius, alternating
        // VENOM_GREEN and ACID_YELLOW, so radius 2 gives 24 points, 12 of each.
        for (int i = 0; i < scaleRing; i++) {
            double ang = (Math.PI * 2) * i / scaleRing;
            double r = radius * 0.85;
            sl.m_8767_(i % 2 == 0 ? VENOM_GREEN : ACID_YELLOW,
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 0.05, pos.f_82481_ + Math.sin(ang) * r, 1, 0.0,0.0,0.0, 0.0);
        }
        // Falling drips
        for (int i = 0; i < 18; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius * 0.8;
            sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                    pos.f_82479_ + Math.cos(ang) * r, pos.f_82480_ + 1.2 + Math.random() * 1.0, pos.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, -0.08, 0.02, 0.01);
        }
    }

    /**
     * Builds a lit volume in three scaled layers (core, accent flecks and spores) plus up to one
     * bubble and one drip chosen by chance.
     */
    public static void bioluminescentCloud(final ServerLevel sl, final Vec3 center, final double radius) {
        // Glowing dense cloud
        // Core cloud
        int coreCount = (int)(radius * radius * 14);
        // The core holds radius² × 14 BIOLUM_GREEN points, sqrt-uniform over the disc and up to
        // 1.1 × radius high. Radius 2 gives 56.
        for (int i = 0; i < coreCount; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius;
            double h = Math.random() * radius * 1.1;
            sl.m_8767_(BIOLUM_GREEN,
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + h,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.04, 0.03, 0.04, 0.005);
        }
        // Accent flecks
        int accentCount = (int)(radius * radius * 6);
        // Accents hold radius² × 6 SICKLY_YELLOW points within 90% of radius and up to radius
        // high. Radius 2 gives 24.
        for (int i = 0; i < accentCount; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius * 0.9;
            double h = Math.random() * radius;
            sl.m_8767_(SICKLY_YELLOW,
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + h,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.03, 0.04, 0.03, 0.005);
        }
        // Toxic spores drifting
        int sporeCount = (int)(radius * 8);
        // Spores grow only linearly, (int)(radius × 8), with linear distance, so they gather
        // toward the centre. Radius 2 gives 16.
        for (int i = 0; i < sporeCount; i++) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius;
            double h = Math.random() * radius * 0.9;
            sl.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + h,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, 0.02, 0.02, 0.005);
        }
        // Rising luminous bubbles
        if (Math.random() < 0.6) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius * 0.6;
            sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + 0.2,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0, 0.1, 0, 0);
        }
        // Occasional plague drip falling gently
        if (Math.random() < 0.4) {
            double ang = Math.random() * Math.PI * 2;
            double r = Math.random() * radius * 0.8;
            sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                    center.f_82479_ + Math.cos(ang) * r,
                    center.f_82480_ + radius * 0.6,
                    center.f_82481_ + Math.sin(ang) * r,
                    1, 0.02, -0.04, 0.02, 0.01);
        }
    }

    // ---------------------------------------------------------------------
    // Continuous maintained visuals
    // ---------------------------------------------------------------------

    /** Healing fountain: ascending green lines + leaf accents. */
    public static void herbalFountain(final ServerLevel sl, final Vec3 center, final long now) {
        // The three strands sit 120° apart and rotate 0.25 rad per unit of now with no wrap. They
        // start on a 0.45 ring and carry a 0.12 upward value after a fifth argument of 0.
        final int strands = 3;
        final double phase = (now * 0.25);
        for (int s = 0; s < strands; s++) {
            // s / (double)strands keeps the fraction from truncating to 0; with int division all
            // three strands would stack at one angle.
            double a = phase + (Math.PI * 2) * (s / (double)strands);
            double r = 0.45;
            sl.m_8767_(HEAL_GREEN,
                    center.f_82479_ + Math.cos(a) * r, center.f_82480_ + 0.1, center.f_82481_ + Math.sin(a) * r,
                    0,
                    Math.cos(a) * 0.02, 0.12, Math.sin(a) * 0.02,
                    1.0);
        }
        // slow rising leaf bursts
        sl.m_8767_(HEAL_GREEN, center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, 0, 0,0.10,0, 1.0);
        // One vanilla f_123748_ at a random spot within 0.5, at 0.6–1.2 height, emitted only when
        // now is a multiple of 6.
        if ((now % 6L) == 0L) {
            double a = Math.random() * Math.PI * 2;
            double r = Math.random() * 0.5;
            sl.m_8767_(ParticleTypes.f_123748_,
                    center.f_82479_ + Math.cos(a) * r,
                    center.f_82480_ + 0.6 + Math.random() * 0.6,
                    center.f_82481_ + Math.sin(a) * r,
                    1, 0,0,0, 0);
        }
    }

    /** Miasma Shroud maintained: 3 spiralling wisps + faint central curl. */
    public static void miasmaShroud(final ServerLevel sl, final Vec3 center, final long now) {
        // Three dust wisps sit 120° apart and turn 0.15 rad per unit of now. Each call emits 7
        // particles: 2 per wisp plus the central one.
        double phase = (now * 0.15);
        for (int i = 0; i < 3; i++) {
            double a = phase + (Math.PI * 2) * (i / 3.0);
            // now / 3 is integer division, so each wisp's height steps every 3 ticks and cycles
            // through 12 levels over 36 ticks. With now 30, wisp 0 gets (10 % 12)/12 × 1.4 + 0.4 ≈
            // 1.57 and wisp 1 gets (17 % 12) = 5, so about 0.98.
            double h = 0.4 + ((now / 3L + i * 7) % 12) / 12.0 * 1.4;
            double r = 0.5 + Math.sin(now * 0.10 + i) * 0.15;
            sl.m_8767_(dust(0.34f, 0.50f, 0.32f, 0.4f),
                    center.f_82479_ + Math.cos(a) * r, center.f_82480_ + h, center.f_82481_ + Math.sin(a) * r,
                    0, Math.cos(a) * 0.03, 0, Math.sin(a) * 0.03, 1.0);
            // The second dust trails 1 rad behind, at 80% of the height, and is given the opposite
            // sideways direction, so the pair pulls apart.
            sl.m_8767_(dust(0.22f, 0.34f, 0.24f, 0.45f),
                    center.f_82479_ + Math.cos(a + 1.0) * r, center.f_82480_ + h * 0.8, center.f_82481_ + Math.sin(a + 1.0) * r,
                    0, -Math.cos(a) * 0.02, 0.01, -Math.sin(a) * 0.02, 1.0);
        }
        // central wisp
        sl.m_8767_(dust(0.30f, 0.45f, 0.30f, 0.5f), center.f_82479_, center.f_82480_ + 0.6, center.f_82481_, 0, 0.02, 0.04, 0.02, 1.0);
    }

    /** Rolling Fog puff: dense outbound roll. */
    public static void miasmicRollingFog(final ServerLevel sl, final Vec3 center, final double radius, final long now) {
        // churn + creeping spokes
        int count = (int)(radius * 2);
        // The churn count is only (int)(radius × 2), so radius 4 gives 8 dust points plus about 2
        // glows per call. The density comes from repeated calls.
        for (int i = 0; i < count; i++) {
            double a = Math.random() * Math.PI * 2;
            double r = Math.sqrt(Math.random()) * radius;
            double h = Math.random() * 1.2;
            double px = center.f_82479_ + Math.cos(a) * r;
            double pz = center.f_82481_ + Math.sin(a) * r;
            // outward drift for a rolling look
            double out = 0.06;
            // The dust size is randomised between 0.5 and 0.8, and each call builds a new dust
            // options object. cos/sin of the point's own angle times 0.06 pushes it outward from
            // center.
            sl.m_8767_(dust(0.28f, 0.60f, 0.26f, 0.5f + (float)Math.random() * 0.3f),
                    px, center.f_82480_ + h, pz, 0, Math.cos(a) * out, 0.02, Math.sin(a) * out, 1.0);
            if (Math.random() < 0.25) {
                sl.m_8767_(glow(0.5f,1f,0.4f,0.12f),
                        px, center.f_82480_ + h * 0.7, pz, 0, Math.cos(a) * out * 0.8, 0.03, Math.sin(a) * out * 0.8, 1.0);
            }
        }
        // rolling ring markers
        int rimPts = (int)(radius * 3);
        // rimPhase advances 0.10 per unit of now. It only shifts the rim's vertical wave, not the
        // points' angles.
        double rimPhase = (now * 0.10);
        for (int i = 0; i < rimPts; i++) {
            double a = (Math.PI * 2) * i / rimPts;
            double px = center.f_82479_ + Math.cos(a) * radius * 0.95;
            double pz = center.f_82481_ + Math.sin(a) * radius * 0.95;
            // There are (int)(radius × 3) rim glows at 95% of radius. Their heights follow sin(3a
            // + rimPhase) ± 0.2, a three-crest wave that travels around the rim as now grows.
            // Radius 4 gives 12 points.
            sl.m_8767_(glow(0.7f, 1f, 0.3f, 0.14f),
                    px, center.f_82480_ + 0.2 + Math.sin(a * 3.0 + rimPhase) * 0.2, pz, 0, Math.cos(a) * 0.04, 0.03, Math.sin(a) * 0.04, 1.0);
        }
    }

    /** Apotheosis Toxic Field maintained: pulsing corruption shell. */
    public static void apotheosisShell(final ServerLevel sl, final Vec3 center, final long now) {
        // spin is 0.18 rad per unit of now, unwrapped. The two strands turn in opposite directions
        // (dir ±1), with the second offset by π.
        double spin = now * 0.18;
        // twin helix strands
        for (int s = 0; s < 2; s++) {
            double dir = s == 0 ? 1 : -1;
            double a = spin * dir + s * Math.PI;
            // Heights cycle through 20 levels every 10 units of now, because now is doubled before
            // % 20. With now 3, strand 0 gets 6/20 × 1.7 + 0.2 = 0.71 and strand 1 gets 15/20, so
            // about 1.48.
            double h = 0.2 + ((now * 2L + s * 9) % 20) / 20.0 * 1.7;
            double r = 0.55;
            // The values after the fifth argument of 0 are (−sin a, 0, cos a) × dir × 0.04, a
            // tangent to the circle at that point, so each strand's particle drifts along its own
            // turning direction.
            sl.m_8767_(s==0?ROT_PURPLE:TOXIC_GREEN,
                    center.f_82479_ + Math.cos(a) * r, center.f_82480_ + h, center.f_82481_ + Math.sin(a) * r,
                    0, -Math.sin(a) * dir * 0.04, 0, Math.cos(a) * dir * 0.04, 1.0);
        }
        // periodic bubble
        if (now % 3L == 0L) {
            // One bubble within radius 0.5 at +0.3, emitted only when now is a multiple of 3.
            double a = Math.random()*Math.PI*2;
            double r = Math.random()*0.5;
            sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                    center.f_82479_ + Math.cos(a)*r, center.f_82480_ + 0.3, center.f_82481_ + Math.sin(a)*r,
                    0, 0, 0.08, 0, 1.0);
        }
        // ground ring
        int ringPts = 8;
        // Eight BLACK_ROT points on a ring pulsing 0.78–1.02, rotating at 0.3 of spin.
        double ringR = 0.9 + Math.sin(now*0.12)*0.12;
        for (int i = 0; i < ringPts; i++) {
            double a = (Math.PI*2)*i/ringPts + spin*0.3;
            sl.m_8767_(BLACK_ROT,
                    center.f_82479_ + Math.cos(a) * ringR, center.f_82480_ + 0.05, center.f_82481_ + Math.sin(a) * ringR, 1, 0,0,0, 0);
        }
    }

    /**
     * Stinger orbit: short slender stinger circling the caster at shoulder height,
     * with a small stacks halo on the ground.
     */
    public static void stingerOrbit(final ServerLevel sl, final Vec3 center, final long now, final int stacks) {
        // Orbit sweep
        double orbitSpeed = 0.12 + stacks * 0.01;
        // More stacks orbit faster: 0.12 rad per unit of now at 0 stacks and 0.17 at 5. The angle
        // wraps to [0, 2π), and the stinger is centred on a 0.95 circle one unit up.
        double ang = (now * orbitSpeed) % (Math.PI * 2);
        double orbitR = 0.95;
        double baseH = center.f_82480_ + 1.0;

        double ox = center.f_82479_ + Math.cos(ang) * orbitR;
        double oz = center.f_82481_ + Math.sin(ang) * orbitR;

        // Compute perpendicular horizontal axis
        double tang = ang + Math.PI / 2.0;

        // Stinger shaft (length 0.7 along the tangent)
        int seg = 6;
        // Seven points (i = 0..6) along the tangent through the orbit point, centred on it. The
        // shaft runs 0.7 across the orbit path rather than outward, and it arcs up by 0.2 in the
        // middle.
        for (int i = 0; i <= seg; i++) {
            double f = i / (double)seg;               // 0..1
            // f = 0.5 maps to the orbit point itself, so with seg 6 the middle sample (i = 3) sits
            // exactly on (ox, oz).
            double along = (f - 0.5) * 0.7;           // -0.35 .. +0.35
            double px = ox + Math.cos(tang) * along;
            double pz = oz + Math.sin(tang) * along;
            double py = baseH + Math.sin(f * Math.PI) * 0.2; // tiny vertical arc
            sl.m_8767_(VENOM_GREEN, px, py, pz, 1, 0,0,0, 0);
            // sting tip accent
            if (i == seg) {
                // Only the last sample (i = seg) gets the ACID_YELLOW and BIOLUM_GREEN tip, so the
                // tip lies on the +tangent side, the direction of increasing angle.
                sl.m_8767_(ACID_YELLOW, px, py - 0.10, pz, 1, 0,0,0, 0);
                sl.m_8767_(BIOLUM_GREEN, px, py, pz, 1, 0,0,0, 0);
            }
        }
        // Trailing kick
        sl.m_8767_(VENOM_GREEN, ox, baseH, oz, 0, -Math.cos(tang)*0.05, -0.02, -Math.sin(tang)*0.05, 1.0);

        // Stacks halo stays (subtle)
        if (stacks > 0) {
            // The halo uses 2 points per stack but stops at 20, so 12 stacks or more show 20
            // points at radius 0.55, rotating with the orbit angle.
            int rp = Math.min(stacks*2, 20);
            for (int i = 0; i < rp; i++) {
                double a = (Math.PI*2)*i/rp + ang;
                sl.m_8767_(ACID_YELLOW, center.f_82479_ + Math.cos(a)*0.55, center.f_82480_ + 0.1, center.f_82481_ + Math.sin(a)*0.55, 1, 0,0,0, 0);
            }
        }
    }
}
