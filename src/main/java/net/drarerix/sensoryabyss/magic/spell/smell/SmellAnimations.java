/*
 * Builds the particle animations for the smell spells. Each static factory takes positions,
 * directions or sizes, fixes a frame count and returns an anonymous SpellVfx whose frame method
 * gets the ServerLevel, a value t and a frame counter f. The maths throughout treats t as progress
 * from 0 to 1. The frame methods keep no fields, so each call rebuilds its whole shape from t, f
 * and the captured arguments; Math.random adds jitter. Shapes are rings, helices, discs and cones
 * in world coordinates, drawn mostly with the SmellVisualHelper palette plus some mod and vanilla
 * particle types. Several effects split t into phases and rescale each phase to its own 0–1 value.
 */
package net.drarerix.sensoryabyss.magic.spell.smell;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.magic.vfx.SpellVfx;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Smell spell animations.
 *
 * Palette reminders (see SmellVisualHelper): VENOM_GREEN / TOXIC_GREEN /
 * HEAL_GREEN / BIOLUM_GREEN / SPORE_MOTE / ROT_PURPLE / DEEP_FUNGAL / ACID_YELLOW /
 * SICKLY_YELLOW.
 */
public final class SmellAnimations {

    /**
     * Holds only static factories, so the constructor is private and the class is never
     * instantiated.
     */
    private SmellAnimations() {}

    // ═══ Serpent's Dive ══════════════════════════════════════════════════════
    /**
     * A coiled serpent whose head descends from above onto {@code base}, followed
     * by a ring on the ground near the end.
     */
    public static SpellVfx serpentDive(Vec3 base) {
        // The frame count is passed to SpellVfx; the effect's timing all comes from t, so changing
        // dur changes speed but not shape.
        int dur = 22; // 1.1s
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // Head: starts high (2.3 up) and eases down to the ground by the end.
                double startH = 2.3;
                // The head height falls from 2.3 to the ground as the eased t grows; the body and
                // the head marker below are both placed relative to this value.
                double headH = startH * (1 - easeIn(t));
                // Body: coiled helix trailing from head, narrowing over time
                double coilR = 0.75 * (1 - t) + 0.12;
                // Adding 0.8 rad per frame spins the whole coil around the vertical axis.
                double phase = f * 0.8;
                int segs = 20;
                // The inclusive bound gives 21 points, s=0 at the head through s=1 at the tail.
                for (int i = 0; i <= segs; i++) {
                    double s = (double) i / segs;                 // 0 = head, 1 = tail
                    // Each point sits above the head by up to 1.5 at t=0, shrinking to 0.9 at t=1,
                    // so the body always trails upward behind the falling head.
                    double h = headH + s * 1.5 * (1 - t * 0.4);
                    // Points that would reach the ground are skipped rather than drawn below it;
                    // near the end this drops the lowest points by the head.
                    if (h < 0.02) continue;
                    // Sweeping s·3π gives one and a half turns from head to tail.
                    double ang = phase + s * Math.PI * 3;
                    // The radius grows from 40% of coilR at the head to all of it at the tail,
                    // e.g. coilR 0.87 gives 0.35 at the head and 0.87 at the tail.
                    double r = coilR * (0.4 + 0.6 * s);
                    double x = base.f_82479_ + Math.cos(ang) * r;
                    double z = base.f_82481_ + Math.sin(ang) * r;
                    // Count 1 with zero spread and speed puts each particle exactly on the curve;
                    // even and odd indices alternate the two colours.
                    sl.m_8767_(i % 2 == 0 ? SmellVisualHelper.VENOM_GREEN : SmellVisualHelper.ACID_YELLOW,
                        x, base.f_82480_ + h, z, 1, 0, 0, 0, 0);
                    // Every sixth point (0, 6, 12, 18) gets an extra darker speck with a slight
                    // horizontal spread.
                    if (i % 6 == 0)
                        sl.m_8767_(SmellVisualHelper.DEEP_FUNGAL, x, base.f_82480_ + h, z, 1, 0.01, 0.0, 0.01, 0);
                }
                // Head marker while it is still above the ground
                if (headH > 0.05) {
                    // This marker sits on the vertical axis through base, while the coil's own
                    // head point at s=0 is 40% of coilR off that axis.
                    sl.m_8767_(ParticleTypes.f_123808_,
                        base.f_82479_, base.f_82480_ + headH, base.f_82481_, 1, 0.03, 0.02, 0.03, 0);
                }
                // Strike ring once head lands
                if (t > 0.8f) {
                    // Sixteen points 22.5° apart on a ring of radius 0.85 just above the ground;
                    // the t > 0.8 test shows it for about the last fifth of the frames.
                    int rp = 16;
                    for (int i = 0; i < rp; i++) {
                        double a = (Math.PI * 2 * i) / rp;
                        sl.m_8767_(i % 2 == 0 ? SmellVisualHelper.VENOM_GREEN : SmellVisualHelper.ACID_YELLOW,
                            base.f_82479_ + Math.cos(a) * 0.85, base.f_82480_ + 0.06, base.f_82481_ + Math.sin(a) * 0.85,
                            1, 0, 0, 0, 0);
                    }
                }
            }
        };
    }

    // ═══ Serpent's Strike ════════════════════════════════════════════════════
    //
    // A serpent of green light that rears up, tucks back, then lunges forward
    // along the aim vector — drawn as a sinuous ribbon plus a bright head.
    public static SpellVfx serpentStrike(Vec3 base, Vec3 dir, double reach) {
        // Normalizes the aim; a vector with squared length under 1e-4 falls back to straight up
        // instead of normalizing a near-zero vector.
        Vec3 d = dir.m_82556_() < 1e-4 ? new Vec3(0, 1, 0) : dir.m_82541_();
        int dur = 26; // 1.3s
        // The rear height is the shared reference for all three head phases.
        double riseH = 1.9;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // Head position: rear up (0-0.35) -> tuck back (0.35-0.55)
                // -> lunge forward to `reach` along `d` (0.55-1).
                Vec3 head;
                // Each branch rescales its slice of t to a local p in 0..1: t/0.35, (t−0.35)/0.20
                // and (t−0.55)/0.45.
                boolean striking = false;
                if (t < 0.35f) {
                    double p = t / 0.35;
                    head = base.m_82520_(0, riseH * easeOut(p), 0);                          // rear up
                } else if (t < 0.55f) {
                    double p = (t - 0.35) / 0.20;                                            // tuck back, chin to aim
                    // The head pulls 0.35 back against the aim and rises another 0.30, so it ends
                    // this phase 2.2 above base.
                    head = base.m_82549_(d.m_82490_(-0.35 * p)).m_82520_(0, riseH + 0.30 * p, 0);
                } else {
                    // The vertical settle is linear in p and takes off 1.9·0.55 = 1.045, so at p=1
                    // the head is 0.855 above base plus reach·lunge along d.
                    double p = (t - 0.55) / 0.45;
                    double lunge = easeOut(p);
                    head = base.m_82520_(0, riseH, 0)
                            .m_82549_(d.m_82490_(reach * lunge))                             // strike forward along aim
                            .m_82520_(0, -riseH * 0.55 * p, 0);                              // settle toward ground
                    // Only the lunge phase turns on the impact particles further down.
                    striking = true;
                }

                // Spine from base to head with a sinuous offset that tapers at both ends.
                Vec3 axis = head.m_82546_(base);
                // The head can coincide with base (a zero axis), so this falls back to up to keep
                // the perpendicular basis defined.
                Vec3 along = axis.m_82556_() < 1e-4 ? new Vec3(0, 1, 0) : axis.m_82541_();
                // Perpendicular basis for the sinus offset
                Vec3 ref = Math.abs(along.f_82480_) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
                // ref switches to the x axis when the spine is within about 18° of vertical (|y| ≥
                // 0.95), where crossing with up would give a near-zero vector.
                Vec3 side = along.m_82537_(ref).m_82541_();
                // Since along and side are unit and perpendicular, vert is a unit vector too, so
                // lat and ver below are distances in blocks.
                Vec3 vert = side.m_82537_(along).m_82541_();
                int segs = 18;
                // The wave phase moves 0.9 rad per frame, so the ripple travels along the body.
                double wobble = f * 0.9;
                for (int i = 0; i <= segs; i++) {
                    double s = (double) i / segs;
                    double amp = 0.30 * Math.sin(s * Math.PI);                               // zero at base and head
                    // The sideways wave uses 6 rad over the body and the up-down wave 5 rad at
                    // half amplitude, so the two drift out of step and the body weaves in both
                    // directions.
                    double lat = amp * Math.sin(s * 6.0 - wobble);
                    double ver = amp * 0.5 * Math.cos(s * 5.0 - wobble);
                    // s scales the unnormalized axis, so s=0 lands on base and s=1 exactly on the
                    // head, whatever the reach.
                    Vec3 p = base.m_82549_(axis.m_82490_(s)).m_82549_(side.m_82490_(lat)).m_82549_(vert.m_82490_(ver));
                    sl.m_8767_(i % 2 == 0 ? SmellVisualHelper.VENOM_GREEN : SmellVisualHelper.ACID_YELLOW,
                        p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
                    // Every fifth point (0, 5, 10, 15) gets a darker speck.
                    if (i % 5 == 0)
                        sl.m_8767_(SmellVisualHelper.DEEP_FUNGAL, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.01, 0.0, 0.01, 0);
                }
                // Head: jaws + bright crest
                sl.m_8767_(SmellVisualHelper.VENOM_GREEN, head.f_82479_, head.f_82480_, head.f_82481_, 3, 0.08, 0.08, 0.08, 0);
                sl.m_8767_(ParticleTypes.f_123808_, head.f_82479_, head.f_82480_, head.f_82481_, 1, 0.04, 0.04, 0.04, 0);
                if (striking) {
                    // Lunge impact: sparks + a forward streak down the aim line
                    sl.m_8767_(ParticleTypes.f_123797_, head.f_82479_, head.f_82480_, head.f_82481_, 2, 0.06, 0.04, 0.06, 0.08);
                    // With count 0 the three offsets act as a velocity scaled by the final 1.0, so
                    // this one particle flies along the horizontal part of the aim at 0.35 with a
                    // slight rise.
                    sl.m_8767_(SmellVisualHelper.ACID_YELLOW, head.f_82479_, head.f_82480_, head.f_82481_, 0,
                        d.f_82479_ * 0.35, 0.03, d.f_82481_ * 0.35, 1.0);
                }
                // Venom drip trailing the body
                if (f % 2 == 0) {
                    // The drip point is 55% along the straight base–head axis, not on the wobbling
                    // body.
                    Vec3 mid = base.m_82549_(axis.m_82490_(0.55));
                    // Fires on even frames only; with count 1 the −0.05 is a spread, not a
                    // velocity.
                    sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(), mid.f_82479_, mid.f_82480_, mid.f_82481_, 1, 0, -0.05, 0, 0);
                }
            }
        };
    }

    // ═══ Corrosive Sweep (cone toward target point) ══════════════════════════
    public static SpellVfx corrosiveSweep(Vec3 origin, Vec3 dir, double length, double spread) {
        // dir points from origin toward the target point.
        Vec3 d = dir.m_82556_() < 1e-4 ? new Vec3(0, 0, 1) : dir.m_82541_();
        // Eleven frames make this the shortest of the cone effects.
        int dur = 11; // ~0.55s
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // Cone front grows outward to length
                Vec3 ref = Math.abs(d.f_82480_) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
                // Same basis choice as the strike: ref switches to x near vertical, and right and
                // up are unit vectors across the cone.
                Vec3 right = d.m_82537_(ref).m_82541_();
                Vec3 up = right.m_82537_(d).m_82541_();
                // The front of the cone eases out from the origin toward length; all slices scale
                // with it.
                double front = length * easeOut(t);
                int steps = 7;
                // Seven slices at 1/7 through 7/7 of the current front.
                for (int s = 1; s <= steps; s++) {
                    double dist = front * s / steps;
                    // The radius starts at 0.12 and widens by spread per block, e.g. spread 0.3 at
                    // distance 5 gives 1.62.
                    double rad = 0.12 + dist * spread;
                    // Farther slices get more particles, from 4 up to 10, which is 49 per frame in
                    // all.
                    int n = 3 + s;
                    for (int i = 0; i < n; i++) {
                        // Taking the square root of a uniform value spreads points evenly over the
                        // disc area instead of crowding the centre.
                        double rr = Math.sqrt(Math.random()) * rad;
                        double ang = Math.random() * Math.PI * 2;
                        Vec3 p = origin.m_82549_(d.m_82490_(dist))
                            .m_82549_(right.m_82490_(Math.cos(ang) * rr))
                            .m_82549_(up.m_82490_(Math.sin(ang) * rr));
                        // Count 0 turns the offsets into a velocity, pushing each particle along d
                        // at 0.25.
                        sl.m_8767_(SmellVisualHelper.ACID_YELLOW, p.f_82479_, p.f_82480_, p.f_82481_, 0,
                            d.f_82479_ * 0.25, d.f_82480_ * 0.25, d.f_82481_ * 0.25, 1);
                    }
                }
                // Toxic core runs down the axis
                for (int s = 0; s < 5; s++) {
                    // Core points sit at 10%, 30%, 50%, 70% and 90% of the current front.
                    double dist = front * (s + 0.5) / 5.0;
                    Vec3 p = origin.m_82549_(d.m_82490_(dist));
                    sl.m_8767_(SmellVisualHelper.TOXIC_GREEN, p.f_82479_, p.f_82480_, p.f_82481_, 0,
                        d.f_82479_ * 0.3, d.f_82480_ * 0.3, d.f_82481_ * 0.3, 1);
                }
                // Falling venom drip
                if (f % 2 == 0) {
                    // On even frames one drip is placed at a random distance, using the same disc
                    // sampling as the slices.
                    double dist = Math.random() * front;
                    double rr = Math.sqrt(Math.random()) * (0.12 + dist * spread);
                    double ang = Math.random() * Math.PI * 2;
                    Vec3 dp = origin.m_82549_(d.m_82490_(dist))
                        .m_82549_(right.m_82490_(Math.cos(ang) * rr))
                        .m_82549_(up.m_82490_(Math.sin(ang) * rr));
                    sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(), dp.f_82479_, dp.f_82480_, dp.f_82481_, 1, 0, -0.08, 0, 0.01);
                }
            }
        };
    }

    // ═══ Toxic Glob Launcher ═════════════════════════════════════════════════
    public static SpellVfx toxicGlob(Vec3 start, Vec3 end) {
        // Straight-line distance between the two points sets how long the glob travels.
        double dist = end.m_82546_(start).m_82553_();
        // Allows 0.6 frames per block, clamped to 3..10 and truncated: 2 blocks give 3, 10 blocks
        // give 6, 30 blocks give 10.
        int travel = (int) Math.max(3, Math.min(10, dist * 0.6));
        // Four more frames are added for the burst, so dur runs from 7 to 14.
        int dur = travel + 4;
        // The share of t spent travelling, e.g. 10 blocks: 6/10 = 0.6; for 2 blocks, 3/7 ≈ 0.43.
        float travelFrac = (float) travel / dur;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // During travel the glob moves by linear interpolation on a straight line, with no
                // arc.
                if (t < travelFrac) {
                    double p = t / travelFrac;
                    Vec3 pos = start.m_82549_(end.m_82546_(start).m_82490_(p));
                    // Gurgling glob: outer toxic shell with a bright core
                    sl.m_8767_(SmellVisualHelper.TOXIC_GREEN, pos.f_82479_, pos.f_82480_, pos.f_82481_, 4, 0.06, 0.06, 0.06, 0.01);
                    sl.m_8767_(SmellVisualHelper.SICKLY_YELLOW, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.04, 0.04, 0.04, 0.01);
                    sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(), pos.f_82479_, pos.f_82480_ - 0.05, pos.f_82481_, 1, 0, -0.04, 0, 0.005);
                } else {
                    // Burst ring expanding to radius 1.5
                    double p = (t - travelFrac) / (1 - travelFrac);
                    // p rescales the rest of t to 0..1, so the ring reaches its full 1.5 by the
                    // final frame.
                    double r = 1.5 * easeOut(p);
                    int pts = 16;
                    for (int i = 0; i < pts; i++) {
                        double a = (Math.PI * 2 * i) / pts;
                        // Count 0 makes each ring particle move outward at 0.1 and rise at 0.02.
                        sl.m_8767_(SmellVisualHelper.VENOM_GREEN,
                            end.f_82479_ + Math.cos(a) * r, end.f_82480_ + 0.05, end.f_82481_ + Math.sin(a) * r,
                            0, Math.cos(a) * 0.1, 0.02, Math.sin(a) * 0.1, 1);
                    }
                    // The spread of this centre puff grows with the ring, at 40% of its current
                    // radius.
                    sl.m_8767_(SmellVisualHelper.ACID_YELLOW, end.f_82479_, end.f_82480_ + 0.1, end.f_82481_,
                        4, r * 0.4, 0.1, r * 0.4, 0.02);
                }
            }
        };
    }

    // ═══ Fungal Overgrowth ═══════════════════════════════════════════════════
    public static SpellVfx fungalGrow(Vec3 pos) {
        int dur = 12;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // One eased factor drives stem height, cap radius and cap point count together.
                double grow = easeOut(t);
                // Stem rising
                double stemH = 0.4 * grow;
                // The stem is drawn as two points, its midpoint and its top.
                sl.m_8767_(SmellVisualHelper.BIOLUM_GREEN,
                    pos.f_82479_, pos.f_82480_ + stemH * 0.5, pos.f_82481_, 1, 0.02, 0, 0.02, 0);
                sl.m_8767_(SmellVisualHelper.SICKLY_YELLOW,
                    pos.f_82479_, pos.f_82480_ + stemH, pos.f_82481_, 1, 0.02, 0, 0.02, 0);
                // Cap blooming
                double capR = 0.55 * grow;
                // The cap uses 6 points at the start and up to 14 as grow nears 1, with
                // truncation.
                int pts = 6 + (int) (grow * 8);
                for (int i = 0; i < pts; i++) {
                    // The cap turns 0.1 rad per frame.
                    double a = (Math.PI * 2 * i) / pts + f * 0.1;
                    double px = pos.f_82479_ + Math.cos(a) * capR;
                    double pz = pos.f_82481_ + Math.sin(a) * capR;
                    sl.m_8767_(SmellVisualHelper.DEEP_FUNGAL, px, pos.f_82480_ + stemH + 0.1, pz, 1, 0, 0, 0, 0);
                    // Every third cap point gets a brighter dot 0.01 higher.
                    if (i % 3 == 0)
                        sl.m_8767_(SmellVisualHelper.BIOLUM_GREEN, px, pos.f_82480_ + stemH + 0.11, pz, 1, 0, 0, 0, 0);
                }
                // Spore tendrils after bloom
                if (t > 0.5f && f % 2 == 0) {
                    // After the bloom, on even frames only, one spore rises from a random point at
                    // half the cap radius.
                    double a = Math.random() * Math.PI * 2;
                    sl.m_8767_(SmellVisualHelper.SPORE_MOTE,
                        pos.f_82479_ + Math.cos(a) * capR * 0.5, pos.f_82480_ + stemH + 0.2, pos.f_82481_ + Math.sin(a) * capR * 0.5,
                        1, 0, 0.03, 0, 0.01);
                }
                // Specks spread over the cap
                if (f % 3 == 0)
                    sl.m_8767_(ParticleTypes.f_123748_,
                        pos.f_82479_, pos.f_82480_ + stemH + 0.15, pos.f_82481_, 1, capR, 0.1, capR, 0);
            }
        };
    }

    // ═══ Spore Burst (detonate) ══════════════════════════════════════════════
    public static SpellVfx fungalBurst(Vec3 pos, double radius) {
        int dur = 11;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // The ring radius eases out to the full radius.
                double r = radius * easeOut(t);
                // Detonation ring
                int pts = (int) (12 + r * 6);
                // The ring uses 12 points plus 6 per block of current radius, e.g. 36 at radius 4;
                // count 0 moves each outward at 0.05.
                for (int i = 0; i < pts; i++) {
                    double a = (Math.PI * 2 * i) / pts;
                    sl.m_8767_(SmellVisualHelper.SICKLY_YELLOW,
                        pos.f_82479_ + Math.cos(a) * r, pos.f_82480_ + 0.1, pos.f_82481_ + Math.sin(a) * r,
                        0, Math.cos(a) * 0.05, 0.02, Math.sin(a) * 0.05, 1);
                }
                // Spores rising from the center during the first half
                if (t < 0.5f) {
                    // Six spores per frame in the first half, placed within 40% of the full radius
                    // rather than the growing one; they start higher as t rises (0.3 to 1.05) and
                    // move up at 0.12.
                    for (int i = 0; i < 6; i++) {
                        double a = Math.random() * Math.PI * 2;
                        double rr = Math.random() * radius * 0.4;
                        sl.m_8767_(ModParticleTypes.TOXIC_SPORE.get(),
                            pos.f_82479_ + Math.cos(a) * rr, pos.f_82480_ + 0.3 + t * 1.5, pos.f_82481_ + Math.sin(a) * rr,
                            0, 0, 0.12, 0, 1);
                    }
                }
                // On even frames one speck appears inside the current ring, 0.3 to 0.8 above the
                // ground.
                if (f % 2 == 0) {
                    double a = Math.random() * Math.PI * 2;
                    double rr = Math.random() * r;
                    sl.m_8767_(ParticleTypes.f_123748_,
                        pos.f_82479_ + Math.cos(a) * rr, pos.f_82480_ + 0.3 + Math.random() * 0.5, pos.f_82481_ + Math.sin(a) * rr,
                        1, 0, 0, 0, 0);
                }
            }
        };
    }

    // ═══ Noxious Bloom ═══════════════════════════════════════════════════════
    public static SpellVfx noxiousBloom(Vec3 pos) {
        int dur = 10;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // The acid ring eases out to a radius of 0.9.
                double r = 0.9 * easeOut(t);
                // 8 points at the start, 15 at full size (8 + 7.2 truncated).
                int pts = (int) (8 + r * 8);
                for (int i = 0; i < pts; i++) {
                    // The acid ring turns 0.15 rad per frame.
                    double a = (Math.PI * 2 * i) / pts + f * 0.15;
                    sl.m_8767_(SmellVisualHelper.ACID_YELLOW,
                        pos.f_82479_ + Math.cos(a) * r, pos.f_82480_ + 0.04, pos.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
                // Outer rot ring just beyond the acid ring
                for (int i = 0; i < 10; i++) {
                    // A fixed 10 points, 5% outside the acid ring, which do not turn.
                    double a = (Math.PI * 2 * i) / 10.0;
                    sl.m_8767_(SmellVisualHelper.ROT_PURPLE,
                        pos.f_82479_ + Math.cos(a) * r * 1.05, pos.f_82480_ + 0.05, pos.f_82481_ + Math.sin(a) * r * 1.05,
                        1, 0, 0, 0, 0);
                }
                // On even frames one bubble appears at 60% of the ring radius; with count 1 the
                // 0.05 is a vertical spread.
                if (f % 2 == 0) {
                    double a = Math.random() * Math.PI * 2;
                    sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                        pos.f_82479_ + Math.cos(a) * r * 0.6, pos.f_82480_ + 0.1, pos.f_82481_ + Math.sin(a) * r * 0.6,
                        1, 0, 0.05, 0, 0);
                }
            }
        };
    }

    // ═══ Noxious Geyser ══════════════════════════════════════════════════════
    public static SpellVfx noxiousGeyser(Vec3 pos, double radius) {
        int dur = 14;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // The first 45% of t is the eruption; the rest is the ring and the rain.
                if (t < 0.45f) {
                    // Venom column erupting upward and outward
                    double h = 3.2 * easeOut(t / 0.45);
                    // The column widens with height, from 0.25 at the base to about 0.51 at the
                    // full 3.2.
                    double colR = 0.25 + h * 0.08;
                    // Eight particles per frame at random heights inside the column, each launched
                    // up at 0.2 (count 0).
                    for (int i = 0; i < 8; i++) {
                        double a = Math.random() * Math.PI * 2;
                        double rr = Math.random() * colR;
                        sl.m_8767_(SmellVisualHelper.ACID_YELLOW,
                            pos.f_82479_ + Math.cos(a) * rr, pos.f_82480_ + Math.random() * h, pos.f_82481_ + Math.sin(a) * rr,
                            0, 0, 0.2, 0, 1);
                    }
                    // Two particles mark the current top of the column.
                    sl.m_8767_(ParticleTypes.f_123753_, pos.f_82479_, pos.f_82480_ + h, pos.f_82481_, 2, 0.1, 0.05, 0.1, 0.02);
                } else {
                    // Expanding venom ring + falling rain
                    double p = (t - 0.45) / 0.55;
                    // The ring grows to the full radius over the remaining 55% of t.
                    double r = radius * easeOut(p);
                    // 10 points plus 5 per block, e.g. radius 3 gives 25.
                    int pts = (int) (10 + r * 5);
                    for (int i = 0; i < pts; i++) {
                        double a = (Math.PI * 2 * i) / pts;
                        sl.m_8767_(SmellVisualHelper.ACID_YELLOW,
                            pos.f_82479_ + Math.cos(a) * r, pos.f_82480_ + 0.05, pos.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
                    }
                    // Rain of toxic drips falling into the area
                    for (int i = 0; i < 6; i++) {
                        // Rain covers the full radius from the start of this phase, not just the
                        // growing ring. A plain random radius makes the drops cluster toward the
                        // centre; they start 2.0 to 2.8 up.
                        double a = Math.random() * Math.PI * 2;
                        double rr = Math.random() * radius;
                        sl.m_8767_(ModParticleTypes.PLAGUE_DRIP.get(),
                            pos.f_82479_ + Math.cos(a) * rr, pos.f_82480_ + 2.0 + Math.random() * 0.8, pos.f_82481_ + Math.sin(a) * rr,
                            1, 0, -0.12, 0, 0.01);
                    }
                    // On even frames one particle appears on the ground inside the current ring.
                    if (f % 2 == 0) {
                        double a = Math.random() * Math.PI * 2;
                        double rr = Math.random() * r;
                        sl.m_8767_(ParticleTypes.f_123772_,
                            pos.f_82479_ + Math.cos(a) * rr, pos.f_82480_ + 0.12, pos.f_82481_ + Math.sin(a) * rr, 1, 0, 0, 0, 0);
                    }
                }
            }
        };
    }

    // ═══ Pheromone Pulse ═════════════════════════════════════════════════════
    /**
     * The rings only expand out to half of the given radius, keeping the visual
     * concentrated near the caster.
     */
    public static SpellVfx pheromonePulse(Vec3 c, double radius) {
        double maxR = radius * 0.5;
        int dur = 14;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // Three rings staggered 1/3 apart, each expanding out to maxR and
                // wrapping back to the center.
                for (int k = 0; k < 3; k++) {
                    // Offsets 0, 1/3 and 2/3 wrapped with % 1: at t=0.5 the rings sit at 0.5, 0.83
                    // and 0.17 of maxR, so one is always restarting near the centre.
                    double rt = (t + k / 3.0f) % 1f;
                    double r = maxR * rt;
                    // The point count grows with radius, 10 plus 4 per block, e.g. maxR 4 at rt
                    // 0.5 gives r = 2 and 18 points.
                    int pts = (int) (10 + r * 4);
                    for (int i = 0; i < pts; i++) {
                        // All rings turn slowly, 0.05 rad per frame.
                        double a = (Math.PI * 2 * i) / pts + f * 0.05;
                        sl.m_8767_(SmellVisualHelper.glow(0.75f, 1.0f, 0.4f, 0.11f),
                            c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.3, c.f_82481_ + Math.sin(a) * r, 1, 0, 0, 0, 0);
                    }
                }
                // Pheromone vapor rising near the center
                for (int i = 0; i < 2; i++) {
                    // Two puffs per frame within 0.5 of the centre, each launched up at 0.08
                    // (count 0).
                    double a = Math.random() * Math.PI * 2;
                    double rr = Math.random() * 0.5;
                    sl.m_8767_(SmellVisualHelper.glow(0.6f, 1.0f, 0.5f, 0.12f),
                        c.f_82479_ + Math.cos(a) * rr, c.f_82480_ + 0.2, c.f_82481_ + Math.sin(a) * rr, 0, 0, 0.08, 0, 1);
                }
                if (f % 2 == 0) {
                    // Wisps drifting outward from the leading edge
                    double a = Math.random() * Math.PI * 2;
                    // Wisps follow an eased radius that does not depend on the three wrapping
                    // rings.
                    double rr = maxR * easeOut(t);
                    sl.m_8767_(SmellVisualHelper.glow(0.8f, 1.0f, 0.45f, 0.1f),
                        c.f_82479_ + Math.cos(a) * rr, c.f_82480_ + 0.6 + Math.random() * 0.4, c.f_82481_ + Math.sin(a) * rr,
                        0, Math.cos(a) * 0.05, 0.02, Math.sin(a) * 0.05, 1);
                }
            }
        };
    }

    // ═══ Spore Scatter ═══════════════════════════════════════════════════════
    public static SpellVfx sporeScatter(Vec3 c, double radius) {
        int dur = 14;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // The first 40% of t is the burst; the rest is the spreading cloud.
                if (t < 0.4f) {
                    // Burst outward from center
                    for (int i = 0; i < 10; i++) {
                        double a = Math.random() * Math.PI * 2;
                        // el lies in [−0.3, 0.7), so the vertical speed el·0.25 + 0.05 ranges from
                        // −0.025 to 0.225, and most particles head upward.
                        double el = (Math.random() - 0.3);
                        double sp = 0.25;
                        // Count 0: every burst particle leaves the exact centre at horizontal
                        // speed 0.25 along angle a.
                        sl.m_8767_(SmellVisualHelper.BIOLUM_GREEN,
                            c.f_82479_, c.f_82480_, c.f_82481_, 0, Math.cos(a) * sp, el * sp + 0.05, Math.sin(a) * sp, 1);
                    }
                } else {
                    // Cloud hangs and drifts across the radius
                    double r = radius * easeOut((t - 0.4f) / 0.6f);
                    // Eight cloud points per frame, evenly spread over a disc of radius r, at
                    // heights up to 0.8r, so the cloud grows taller as it widens.
                    for (int i = 0; i < 8; i++) {
                        double a = Math.random() * Math.PI * 2;
                        double rr = Math.sqrt(Math.random()) * r;
                        double h = Math.random() * r * 0.8;
                        sl.m_8767_(SmellVisualHelper.BIOLUM_GREEN,
                            c.f_82479_ + Math.cos(a) * rr, c.f_82480_ + h, c.f_82481_ + Math.sin(a) * rr, 1, 0.02, 0.02, 0.02, 0.005);
                    }
                    // On even frames one bubble appears inside the current cloud radius.
                    if (f % 2 == 0) {
                        double a = Math.random() * Math.PI * 2;
                        double rr = Math.random() * r;
                        sl.m_8767_(ModParticleTypes.TOXIC_BUBBLE.get(),
                            c.f_82479_ + Math.cos(a) * rr, c.f_82480_ + 0.2, c.f_82481_ + Math.sin(a) * rr, 1, 0, 0.06, 0, 0);
                    }
                }
            }
        };
    }

    // ═══ Parasitic Take Root ═════════════════════════════════════════════════
    public static SpellVfx parasiticTakeRoot(Vec3 from, Vec3 target) {
        int dur = 16;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // The first 40% of t moves a clump from the caster to the target; the rest grows
                // vines around the target.
                if (t < 0.4f) {
                    double p = t / 0.4;
                    // An eased interpolation along the straight line from `from` to `target`.
                    Vec3 pos = from.m_82549_(target.m_82546_(from).m_82490_(easeOut(p)));
                    sl.m_8767_(SmellVisualHelper.ROT_PURPLE, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.05, 0.05, 0.05, 0.01);
                    sl.m_8767_(SmellVisualHelper.DEEP_FUNGAL, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.04, 0.04, 0.04, 0.01);
                } else {
                    // Thorny vines coiling up around the target
                    double spread = easeOut((t - 0.4f) / 0.6f);
                    int vines = 6;
                    // Six vines 60° apart, slowly turning 0.05 rad per frame.
                    for (int v = 0; v < vines; v++) {
                        double ang = (Math.PI * 2 * v) / vines + f * 0.05;
                        // Vine height grows with the eased spread, up to 1.6.
                        double maxH = 1.6 * spread;
                        // Points are placed every 0.2 of height below maxH, starting 0.4 below the
                        // target's y.
                        for (double h = 0.0; h < maxH; h += 0.2) {
                            // The distance from the axis wobbles between 0.2 and 0.4 with height,
                            // offset by v for each vine. The angle is fixed per vine, so the vines
                            // are wavy vertical columns, not spirals.
                            double r = 0.30 + Math.sin(h * 4 + v) * 0.10;
                            sl.m_8767_(SmellVisualHelper.ROT_PURPLE,
                                target.f_82479_ + Math.cos(ang) * r, target.f_82480_ - 0.4 + h, target.f_82481_ + Math.sin(ang) * r,
                                1, 0, 0, 0, 0);
                        }
                    }
                    // On even frames one spore mote appears 0.4 out from the target and 0.6 up.
                    if (f % 2 == 0) {
                        double a = Math.random() * Math.PI * 2;
                        sl.m_8767_(SmellVisualHelper.SPORE_MOTE,
                            target.f_82479_ + Math.cos(a) * 0.4, target.f_82480_ + 0.6, target.f_82481_ + Math.sin(a) * 0.4, 1, 0, 0.04, 0, 0.01);
                    }
                }
            }
        };
    }

    // ═══ Pheromone Wash ══════════════════════════════════════════════════════
    //
    // Pheromone mist curling around the head; the colour follows the mode
    // (0 toxic green, 1 rot purple, otherwise acid yellow).
    public static SpellVfx pheromoneWash(Vec3 head, int mode) {
        // Any mode other than 0 or 1, negative values included, gets acid yellow.
        ParticleOptions primary = mode == 0 ? SmellVisualHelper.TOXIC_GREEN
                : mode == 1 ? SmellVisualHelper.ROT_PURPLE : SmellVisualHelper.ACID_YELLOW;
        int dur = 12;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // A ring of mist circling above the head, settling downward
                double drop = 0.8 * (1 - easeOut(t));
                // The ring starts 1.0 above the head (0.8 drop + 0.2) and eases down to 0.2 above
                // it.
                for (int i = 0; i < 6; i++) {
                    // Six points 60° apart, turning 0.4 rad per frame.
                    double a = f * 0.4 + (Math.PI * 2 * i) / 6.0;
                    // The radius breathes between 0.3 and 0.5, with each point out of step by its
                    // index.
                    double r = 0.4 + 0.1 * Math.sin(f * 0.3 + i);
                    sl.m_8767_(primary, head.f_82479_ + Math.cos(a) * r, head.f_82480_ + drop + 0.2, head.f_82481_ + Math.sin(a) * r,
                        1, 0, 0, 0, 0);
                }
                // Only mode exactly 2 gets sparks and only mode 1 gets droplets; every other mode
                // shows just the ring and the puff.
                if (mode == 2) {
                    // Mode 2: scattered sparks
                    if (f % 2 == 0)
                        sl.m_8767_(primary, head.f_82479_ + (Math.random() - 0.5) * 0.6, head.f_82480_ + 0.3,
                            head.f_82481_ + (Math.random() - 0.5) * 0.6, 0, (Math.random() - 0.5) * 0.2, 0.05,
                            (Math.random() - 0.5) * 0.2, 1);
                } else if (mode == 1) {
                    // Mode 1: droplets falling from the cloud
                    if (f % 2 == 0)
                        sl.m_8767_(primary, head.f_82479_, head.f_82480_ + drop + 0.4, head.f_82481_, 0, 0.0, -0.03, 0.0, 1.0);
                }
                // Every mode gets one sickly yellow puff 0.3 above the head each frame.
                sl.m_8767_(SmellVisualHelper.SICKLY_YELLOW, head.f_82479_, head.f_82480_ + 0.3, head.f_82481_, 1, 0.15, 0.1, 0.15, 0.01);
            }
        };
    }

    // ═══ Remedy Spiral ═══════════════════════════════════════════════════════
    //
    // A rising three-strand helix of soft heal-green with a bloom at the top.
    public static SpellVfx remedySpiral(Vec3 c) {
        int dur = 16;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                int strands = 3;
                // The strand tips rise to 2.0 as t eases out.
                double leadH = 2.0 * easeOut(t);
                for (int s = 0; s < strands; s++) {
                    // The three strands start 120° apart.
                    double base = (Math.PI * 2 * s) / strands;
                    // Points are placed every 0.25 of height below the current tip.
                    for (double h = 0.0; h < leadH; h += 0.25) {
                        // The radius narrows with height, 0.7 at the ground to about 0.06 at 2.0;
                        // the 2.2 keeps it above zero at the full height.
                        double rr = 0.7 * (1 - h / 2.2);
                        // Twists 3 rad per block of height and spins 0.2 rad per frame.
                        double a = base + h * 3.0 + f * 0.2;
                        sl.m_8767_(SmellVisualHelper.HEAL_GREEN, c.f_82479_ + Math.cos(a) * rr,
                            c.f_82480_ + h, c.f_82481_ + Math.sin(a) * rr, 1, 0, 0, 0, 0);
                    }
                }
                // The bloom at the top appears only in the last 40% of t.
                if (t > 0.6f) {
                    sl.m_8767_(ParticleTypes.f_123748_, c.f_82479_, c.f_82480_ + 1.8, c.f_82481_, 2, 0.3, 0.2, 0.3, 0);
                    sl.m_8767_(SmellVisualHelper.HEAL_GREEN, c.f_82479_, c.f_82480_ + 1.9, c.f_82481_, 3, 0.2, 0.1, 0.2, 0.02);
                }
            }
        };
    }

    // ═══ Flora Bloom ═════════════════════════════════════════════════════════
    //
    // Green petal arcs opening around the center, followed by rising motes.
    public static SpellVfx floraBloom(Vec3 c) {
        int dur = 14;
        return new SpellVfx(dur) {
            @Override
            public void frame(ServerLevel sl, float t, int f) {
                // One eased value drives petal length, petal height and the centre marker.
                double open = easeOut(t);
                // Six growing petal arcs
                int petals = 6;
                // Six petals 60° apart, turning 0.03 rad per frame.
                for (int p = 0; p < petals; p++) {
                    double ang = (Math.PI * 2 * p) / petals + f * 0.03;
                    int segs = 6;
                    for (int s = 0; s <= segs; s++) {
                        // f2 is the position along a petal, 0 at the centre and 1 at the tip, over
                        // 7 points.
                        double f2 = (double) s / segs;
                        double rr = 0.60 * open * f2;
                        // The arc height peaks at 0.4·open mid-petal and drops back to the 0.1
                        // base at both ends.
                        double hh = 0.4 * open * Math.sin(f2 * Math.PI);
                        sl.m_8767_(SmellVisualHelper.TOXIC_GREEN, c.f_82479_ + Math.cos(ang) * rr,
                            c.f_82480_ + 0.1 + hh, c.f_82481_ + Math.sin(ang) * rr, 1, 0, 0, 0, 0);
                    }
                }
                // Rising motes after the bloom opens
                if (t > 0.5f && f % 2 == 0) {
                    // After half of t, on even frames, one mote rises from 0.3 out at speed 0.06
                    // (count 0).
                    double a = Math.random() * Math.PI * 2;
                    sl.m_8767_(SmellVisualHelper.SICKLY_YELLOW, c.f_82479_ + Math.cos(a) * 0.3, c.f_82480_ + 0.3,
                        c.f_82481_ + Math.sin(a) * 0.3, 0, 0, 0.06, 0, 1);
                }
                // The centre marker rises from 0.2 to 0.4 as the bloom opens.
                sl.m_8767_(SmellVisualHelper.BIOLUM_GREEN, c.f_82479_, c.f_82480_ + 0.2 + 0.2 * open, c.f_82481_, 1, 0.03, 0, 0.03, 0);
            }
        };
    }
}
