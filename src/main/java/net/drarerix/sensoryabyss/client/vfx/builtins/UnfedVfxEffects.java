/*
 * Builds particle and ribbon effect timelines on the client and hands each one to VfxRegistry
 * under a VfxEffects key from register(). Every per-effect factory assembles an EffectTimeline by
 * placing particle styles, ribbons and shocks at tick offsets. Its styles come from a few shared
 * helpers, and its launch patterns come from the burst and jets emission shapes or small inline
 * lambdas. The helper pools writes straight into a caller's timeline builder, so callers run it
 * before build(). The only shared state is the static final palette and gradients, which no code
 * here modifies.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.VisceralAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Authored effect set for The Unfed: fluid masses, arterial gushes, lacerating streaks,
 * congealing ground pools, blood ribbons, shockwaves and runic sigils.
 */
@OnlyIn(Dist.CLIENT)
public final class UnfedVfxEffects {

    /**
     * Holds only static factories and constants, so the private constructor keeps it from being
     * instantiated.
     */
    private UnfedVfxEffects() {}

    // ---- shared palette ----
    private static final int ARTERIAL = 0x7E1216;
    /**
     * The palette ints have six hex digits and no top byte. The gradient stops and Flash colours
     * below repeat these same low bytes behind a 0xFF top byte, so a colour change must be made in
     * both forms to stay in step.
     */
    private static final int CRIMSON = 0x5E0D12;
    private static final int MAROON = 0x440A0F;
    private static final int CLOT = 0x2A0608;

    // Ramps shared across styles.
    private static final Gradient TIP_TO_CLOT =
            Gradient.of(0f, 0xFF9E211D, 0.25f, 0xFF7E1216, 0.6f, 0xFF440A0F, 1f, 0xFF2A0608);
    /**
     * Gradient.of takes alternating float and int arguments, with the floats rising from 0 to 1.
     * BODY_TO_CLOT runs ARTERIAL, MAROON and CLOT at 0, 0.55 and 1. TIP_TO_CLOT above adds a first
     * value at 0 that is not in the palette and moves ARTERIAL to 0.25 and MAROON to 0.6.
     */
    private static final Gradient BODY_TO_CLOT =
            Gradient.of(0f, 0xFF7E1216, 0.55f, 0xFF440A0F, 1f, 0xFF2A0608);
    /**
     * The only ribbon gradient. Its low bytes run CLOT, CRIMSON, CLOT while the top byte climbs
     * 0x30, 0xC8, 0xE6; unlike the other two ramps, the top byte is not fixed at 0xFF.
     */
    private static final Gradient RIBBON_BLOOD =
            Gradient.of(0f, 0x302A0608, 0.45f, 0xC85E0D12, 1f, 0xE62A0608);

    /** Registers the full Unfed authored set. */
    public static void register() {
        // Each line pairs a VfxEffects key with a newly built timeline. Every factory runs on
        // every register() call, so a second call builds new objects and passes them to
        // VfxRegistry again for the same keys.
        VfxRegistry.register(VfxEffects.CE_STANCE_SWITCH, stanceSwitch());
        VfxRegistry.register(VfxEffects.CE_LUNGE, lunge());
        VfxRegistry.register(VfxEffects.CE_KILLING_BLOW, killingBlow());
        VfxRegistry.register(VfxEffects.CE_SWEEP, sweep());
        VfxRegistry.register(VfxEffects.CE_SLAM, slam());
        VfxRegistry.register(VfxEffects.CE_DRAIN, drain());
        VfxRegistry.register(VfxEffects.CE_BLOOD_PULSE, bloodPulse());
        VfxRegistry.register(VfxEffects.CE_APEX_FORM, apexForm());
        VfxRegistry.register(VfxEffects.CE_APEX_AMBIENT, apexAmbient());
        VfxRegistry.register(VfxEffects.NECRO_RAISE, necroRaise());
        VfxRegistry.register(VfxEffects.NECRO_SOUL, soulHarvest());
        VfxRegistry.register(VfxEffects.NECRO_DISMISS, necroDismiss());
        VfxRegistry.register(VfxEffects.NECRO_CYCLE, necroCycle());
        VfxRegistry.register(VfxEffects.NECRO_ARMY, necroArmy());
        VfxRegistry.register(VfxEffects.UNFED_ESSENCE_RIP, essenceRip());
        VfxRegistry.register(VfxEffects.UNFED_ESSENCE_CONSUME, essenceConsume());
        VfxRegistry.register(VfxEffects.UNFED_GORGE, gorge());
        VfxRegistry.register(VfxEffects.UNFED_SATURATION_STEAL, saturationSteal());
        VfxRegistry.register(VfxEffects.NECRO_SACRIFICE, necroSacrifice());
        VfxRegistry.register(VfxEffects.UNFED_ORB_MINOR, orbMinor());
        VfxRegistry.register(VfxEffects.UNFED_ORB_POTENT, orbPotent());
        VfxRegistry.register(VfxEffects.UNFED_ESSENCE_EQUIP, essenceEquip());
        VfxRegistry.register(VfxEffects.UNFED_ESSENCE_PURGE, essencePurge());
        VfxRegistry.register(VfxEffects.UNFED_PERMANENT_STEAL, permanentSteal());
        VfxRegistry.register(VfxEffects.UNFED_STARVATION, starvation());
        VfxRegistry.register(VfxEffects.APEX_TRIAL_START, apexTrialStart());
        VfxRegistry.register(VfxEffects.APEX_TRIAL_COMPLETE, apexTrialComplete());
        VfxRegistry.register(VfxEffects.APEX_MUTATION, apexMutation());
        VfxRegistry.register(VfxEffects.NECRO_ALTAR_CLAIM, necroAltarClaim());
        VfxRegistry.register(VfxEffects.NECRO_ALTAR_AMBIENT, necroAltarAmbient());
        // Last of 31 registrations. The factories are private and called only from here, so a new
        // effect needs both a VfxEffects key and a line in this method.
        VfxRegistry.register(VfxEffects.NECRO_GRAFT, necroGraft());
    }

    // ========================== shared shapes & helpers ==========================

    /** Emission shape: particles launched outward from around the origin with an upward bias. */
    private static EmissionShape burst(double startRadius, double upBias) {
        // Returns a lambda instead of doing work now: count, ctx and out arrive each time the
        // shape emits. Every random value comes from ctx.random(), so two styles sharing one burst
        // still scatter independently.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // theta is an angle around the vertical axis; together with y below, it fixes a
                // direction on the unit sphere.
                double theta = ctx.random().m_188500_() * Math.PI * 2;
                // y = draw × 2 − 1 turns the draw into a height; a draw of 0.8 gives y = 0.6.
                double y = ctx.random().m_188500_() * 2 - 1;
                // s is the horizontal radius that keeps (dx, y, dz) at unit length, so y = 0.6
                // gives s = 0.8. Math.max(0, ...) keeps sqrt off a negative argument should y*y
                // ever exceed 1.
                double s = Math.sqrt(Math.max(0, 1 - y * y));
                // upBias is added to dy only, so the direction tilts upward and grows longer. With
                // theta = 0, y = 0.6 and upBias 0.3, the direction is (0.8, 0.9, 0).
                double dx = Math.cos(theta) * s, dz = Math.sin(theta) * s, dy = y + upBias;
                // mag = 0.35 + draw × 1.35 scales the launch triple. A draw of 0.5 gives 1.025, so
                // the example launches at about (0.82, 0.92, 0).
                double mag = 0.35 + ctx.random().m_188500_() * 1.35;
                // r0 = startRadius × (0.4 + draw × 0.6) scales the start offset; startRadius 0.3
                // with a draw of 0.5 gives 0.21.
                double r0 = startRadius * (0.4 + ctx.random().m_188500_() * 0.6);
                // The first triple is the direction times r0, with its vertical part clamped at 0
                // and halved so no start point lies below the origin; the example starts at
                // (0.168, 0.0945, 0). The second triple is the direction times mag. The last value
                // is a fresh m_188501_ draw.
                out.accept(dx * r0, Math.max(0, dy) * r0 * 0.5, dz * r0,
                        dx * mag, dy * mag, dz * mag, ctx.random().m_188501_());
            }
        };
    }

    /** Emission shape: particles grouped into narrow upward-pitched ejection jets. */
    private static EmissionShape jets(int jetCount, double upBias) {
        // Uses the same lambda pattern as burst, but every particle starts at the origin and
        // shares one of a few headings.
        return (count, ctx, out) -> {
            // perJet uses integer division with a floor of 2, so 9 particles over 3 jets gives 3
            // each. The loops also stop at count, so 3 particles over 2 jets gives max(2, 1) = 2,
            // filling the first jet and putting one particle in the second.
            int perJet = Math.max(2, count / jetCount);
            // emitted is shared by both loops, so reaching count inside a jet also ends the outer
            // loop.
            for (int j = 0, emitted = 0; j < jetCount && emitted < count; j++) {
                double theta = ctx.random().m_188500_() * Math.PI * 2;
                // pitch is an angle above the horizontal, (0.25 + draw × 0.65) × upBias radians.
                // Here upBias scales the tilt instead of being added to it as in burst. With
                // upBias 1.0 and a draw of 0.5, the pitch is 0.575 rad.
                double pitch = (0.25 + ctx.random().m_188500_() * 0.65) * upBias;
                double cy = Math.cos(pitch);
                // cy shrinks the horizontal part as pitch grows, so (dx, dy, dz) keeps unit
                // length; pitch 0.575 gives cy ≈ 0.839 and dy ≈ 0.544.
                double dx = Math.cos(theta) * cy, dz = Math.sin(theta) * cy, dy = Math.sin(pitch);
                // One speed per jet; each particle in the jet scales it by its own falloff f.
                double jetMag = 0.55 + ctx.random().m_188500_() * 0.9;
                for (int k = 0; k < perJet && emitted < count; k++, emitted++) {
                    // f drops by 0.75/perJet per particle, so a jet of 3 launches at 1, 0.75 and
                    // 0.5 of jetMag, which makes a tapering stream.
                    double f = 1 - k * 0.75 / perJet;
                    // Per-axis noise of (draw − 0.5) × 0.12 is added before scaling by jetMag × f.
                    // Faster jets therefore spread more in absolute terms while keeping their
                    // heading.
                    double nx = (ctx.random().m_188500_() - 0.5) * 0.12;
                    double ny = (ctx.random().m_188500_() - 0.5) * 0.12;
                    double nz = (ctx.random().m_188500_() - 0.5) * 0.12;
                    // The start offset is always zero; only the launch triple carries the jet
                    // shape.
                    out.accept(0, 0, 0, (dx + nx) * jetMag * f, (dy + ny) * jetMag * f,
                            (dz + nz) * jetMag * f, ctx.random().m_188501_());
                }
            }
        };
    }

    /** Soft roiling maroon fluid smoke. */
    private static ParticleStyle fluidMass(EmissionShape shape, int count, int lifetime,
                                           float size, boolean rideTarget) {
        // This builder chain is shared by every fluid cloud. The second lifetime argument is
        // lifetime / 3 in integer division, so 18 gives 6 and 14 gives 4. Throb receives the same
        // size as size(), so the two stay matched.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 14).shape(shape).count(count)
                .lifetime(lifetime, lifetime / 3).size(size).color(MAROON)
                .translucent().fullBright(true).soft().spawnSpeed(0.02)
                .gravity(0.03f).friction(0.94f).dynamic()
                .affect(new VisceralAffectors.Throb(size, 0.30f, 0.16f));
        // MoveWithTarget is added only on request, and it sits between Throb and AlphaCurve in
        // affector order.
        if (rideTarget) b.affect(new MovementAffectors.MoveWithTarget());
        // AlphaCurve is always added last, whether or not the target-riding affector was inserted.
        return b.affect(new ColorAffectors.AlphaCurve(0.10f, 0.30f, 0.62f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Bright arterial spray with visible gravity arc that lands and congeals. */
    private static ParticleStyle bloodGush(EmissionShape shape, int count, float size) {
        // Lifetime (34, 12) and ARTERIAL are fixed for every gush; callers vary only shape, count
        // and size. Congeal's third argument is the same size the particle starts with. stick
        // receives the splat texture with CLOT. The colour ramp is BODY_TO_CLOT.
        return ParticleStyle.builder().texture("orb").shape(shape).count(count)
                .lifetime(34, 12).size(size).color(ARTERIAL).translucent().fullBright(true).stretch(2.2f)
                .spawnSpeed(0.50).gravity(0.75f).friction(0.99f).dynamic()
                .stick("splat", 2.4f, 380, CLOT)
                .affect(new VisceralAffectors.Congeal(0.15f, 0.4f, size))
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.15f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Fast red comet streaks — cast trails for lunges, sweeps, severing cuts. */
    private static ParticleStyle lacerations(EmissionShape shape, int count, double speed) {
        // Size is fixed at 0.15, and Congeal's third argument matches it; only shape, count and
        // spawn speed vary per caller. Colour follows TIP_TO_CLOT, the ramp with the extra first
        // value, not bloodGush's BODY_TO_CLOT.
        return ParticleStyle.builder().texture("comet").shape(shape).count(count)
                .lifetime(26, 9).size(0.15f).color(ARTERIAL).translucent().fullBright(true).stretch(4.2f)
                .spawnSpeed(speed).gravity(0.30f).friction(0.99f).dynamic()
                .affect(new VisceralAffectors.Congeal(0.22f, 0.5f, 0.15f))
                .affect(new ColorAffectors.ColorGradient(TIP_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.92f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** A congealing puddle: 3 jittered splat decals plus a glistening rim ripple.
     *  Irregular edges come from the jittered, overlapping decals (no one centered disc). */
    private static void pools(EffectTimeline.Builder b, int tick, double ox, double oy, double oz,
                              float scale, int lifetime) {
        // Writes into the caller's builder instead of returning a style, so it must run before
        // that builder's build(). Each call adds four entries: three decals at tick, tick+1 and
        // tick+2, plus one ripple.
        for (int i = 0; i < 3; i++) {
            // Each decal shrinks by 22% of scale per index, so scale 2.4 gives 2.4, 1.872 and
            // 1.344.
            float s = scale * (1f - 0.22f * i);
            // The jitter is a fraction of scale, so larger pools spread further. For scale 2.4,
            // decal 1 moves (+0.432, −0.312) in x and z and decal 2 moves (−0.36, +0.408); decal 0
            // stays centred.
            double jx = ox + (i == 1 ? scale * 0.18 : i == 2 ? -scale * 0.15 : 0);
            double jz = oz + (i == 1 ? -scale * 0.13 : i == 2 ? scale * 0.17 : 0);
            // Decal lifetimes drop by 6 per index, with a variation of lifetime / 5; 60 gives 60,
            // 54 and 48 with 12. lifetime must exceed 12 for each value to stay positive, and
            // bloodPulse's second pool at 15 leaves the last decal 3. Only decal 0 uses CLOT and a
            // 0.85 alpha peak; the others use MAROON and 0.6.
            b.at(tick + i, ParticleStyle.builder()
                    .texture("splat").shape(new Shapes.Disc(0.25)).count(1)
                    .lifetime(lifetime - i * 6, lifetime / 5).size(0.15f)
                    .color(i == 0 ? CLOT : MAROON).translucent().fullBright(true)
                    .groundAligned().spin(0f, true).spawnSpeed(0).friction(1f).dynamic()
                    .affect(new ScaleAffectors.ScaleCurve(s, 0.10f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                    .affect(new VisceralAffectors.Throb(s, 0.05f, 0.16f))
                    .affect(new ColorAffectors.AlphaCurve(0.06f, 0.28f, i == 0 ? 0.85f : 0.6f, Easing.EASE_IN_OUT_SINE))
                    .build(), jx, oy, jz);
        }
        // The ripple starts one tick after the first decal and stays on the unjittered origin. It
        // lives lifetime − 8 ticks and ScaleCurve takes it to scale × 1.15, so scale 2.4 and
        // lifetime 60 give 2.76 over 52 ticks.
        b.at(tick + 1, ParticleStyle.builder()
                .texture("ripple").shape(new Shapes.Point()).count(1)
                .lifetime(lifetime - 8, lifetime / 5).size(0.10f).color(CRIMSON)
                .translucent().fullBright(true).groundAligned().kinematic()
                .affect(new ScaleAffectors.ScaleCurve(scale * 1.15f, 0.12f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.35f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build(), ox, oy, oz);
    }

    /** Non-additive blood ribbon following the given path. */
    private static RibbonStyle tendril(RibbonPath path, int duration, int trail, float width) {
        // Every ribbon in the file comes through here, so all of them share RIBBON_BLOOD and
        // additive(false). Path, duration, trail lifetime and width are the per-use values.
        return RibbonStyle.builder().path(path).duration(duration).trailLifetime(trail)
                .width(width).additive(false).color(RIBBON_BLOOD).build();
    }

    /**
     * Ejection-curve path: straight flight along {@code angleDeg} that rises until
     * {@code riseAt} then droops back (sin lift damped towards the end).
     */
    private static RibbonPath squirtPath(double angleDeg, double length, double riseAt) {
        // The direction is fixed when the path is built, so cos and sin are computed once and the
        // returned lambda reuses them for every u.
        double a = Math.toRadians(angleDeg);
        // For 40°, c ≈ 0.766 and s ≈ 0.643; at u = 1 with length 1.6, the r factor is ≈ 1.226 and
        // the fwd factor ≈ 1.028.
        double c = Math.cos(a), s = Math.sin(a);
        // The up factor is sin(min(1, u / riseAt) × π) × 0.45 × (1 − u × 0.5). It peaks at u =
        // riseAt / 2 and is zero from u = riseAt on. With riseAt 0.3, u = 0.15 gives 0.45 × 0.925
        // ≈ 0.416. Math.max(0.05, riseAt) keeps a zero or tiny riseAt from dividing by zero.
        return (u, o, r, up, fwd) -> o.m_82549_(r.m_82490_(c * length * u)).m_82549_(fwd.m_82490_(s * length * u))
                .m_82549_(up.m_82490_(Math.sin(Math.min(1, u / Math.max(0.05, riseAt)) * Math.PI)
                        * 0.45 * (1 - u * 0.5)));
    }

    /** Spiral helix that climbs around the up axis as it winds — reads as wrapping. */
    private static RibbonPath climbPath(double phase, double radius, double height) {
        // Like squirtPath, the lambda captures phase, radius and height and is evaluated per u.
        return (u, o, r, up, fwd) -> {
            // The angle sweeps 3.4π, which is 1.7 turns, starting at phase. apexForm's second
            // tendril uses phase π, so the two start on opposite sides.
            double ang = phase + u * Math.PI * 3.4;
            // The radius stays constant while the height grows linearly in u. With phase 0, radius
            // 0.55, height 2.1 and u = 0.5, the angle is 1.7π and the factors are r ≈ 0.323, fwd ≈
            // −0.445 and up 1.05.
            return o.m_82549_(r.m_82490_(Math.cos(ang) * radius))
                    .m_82549_(fwd.m_82490_(Math.sin(ang) * radius))
                    .m_82549_(up.m_82490_(height * u));
        };
    }

    /** Bright curling filament strands for drained/stolen soul. */
    private static ParticleStyle coils(EmissionShape shape, int count, int lifetime,
                                       float size, boolean rideTarget) {
        // spawnSpeed(0) and friction 0.99 leave the Vortex affector as the main source of motion.
        // The second lifetime argument is lifetime / 3 in integer division.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture("swirl").shape(shape).count(count)
                .lifetime(lifetime, lifetime / 3).size(size).color(CRIMSON)
                .translucent().fullBright(true).stretch(2.4f).spawnSpeed(0)
                .friction(0.99f).dynamic()
                .affect(new MovementAffectors.Vortex(0.006, 0.11, 0.012));
        // Uses the same optional insertion as fluidMass: after Vortex and before the colour
        // affectors.
        if (rideTarget) b.affect(new MovementAffectors.MoveWithTarget());
        // Colour follows BODY_TO_CLOT with linear easing, where bloodGush uses EASE_OUT_QUAD on
        // the same ramp.
        return b.affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** A single arcane decal that flashes in and fades — move sigils. */
    private static ParticleStyle sigil(String texture, float size, int lifetime, boolean ground) {
        // Always one particle at a point, with a lifetime variation fixed at 3 whatever the
        // lifetime.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture(texture).shape(new Shapes.Point()).count(1)
                .lifetime(lifetime, 3).size(size).color(ARTERIAL)
                .translucent().fullBright(true).kinematic();
        // Only ground sigils get groundAligned and a slow spin; the calls in stanceSwitch,
        // killingBlow and necroCycle pass false and keep the default orientation.
        if (ground) b.groundAligned().spin(0.004f);
        // Flash runs between the 0xFF-prefixed ARTERIAL and CLOT values. ScaleCurve gets the same
        // size as size(), so one argument sets both.
        return b.affect(new ColorAffectors.Flash(0xFF7E1216, 0xFF2A0608, 0.4f))
                .affect(new ScaleAffectors.ScaleCurve(size, 0.12f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.30f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    // ============================== per-move effects ==============================

    /** CE_STANCE_SWITCH — coils and fluid gather on the body, rune pulse at the chest. */
    private static EffectTimeline stanceSwitch() {
        // All three entries start on tick 0, and the two body styles ride the target. The rune
        // sits at height 1.2 and 0.4 along z, just above the 1.0 height of the others.
        return EffectTimeline.builder()
                .at(0, coils(burst(0.35, 0.2), 8, 16, 0.18f, true), 0, 1.0, 0)
                .at(0, fluidMass(new Shapes.Point(), 2, 18, 0.45f, true), 0, 1.0, 0)
                .at(0, sigil("rune", 0.45f, 12, false), 0, 1.2, 0.4)
                .build();
    }

    /** CE_LUNGE — forward rush: trailing cast arc + origin pounce burst. */
    private static EffectTimeline lunge() {
        // trail streaming backward
        EmissionShape backJets = (count, ctx, out) -> {
            // Same falloff pattern as jets, but with three fixed streams; the 9 lacerations in
            // lunge give 3 per stream.
            int perJet = Math.max(2, count / 3);
            for (int j = 0, emitted = 0; j < 3 && emitted < count; j++) {
                // yaw = (draw − 0.5) × 1.2 radians, so a draw of 0.5 gives 0.
                double yaw = (ctx.random().m_188500_() - 0.5) * 1.2;
                // mag = 0.5 + draw × 0.8, drawn once per stream.
                double mag = 0.5 + ctx.random().m_188500_() * 0.8;
                for (int k = 0; k < perJet && emitted < count; k++, emitted++) {
                    // The falloff steps by 0.7/perJet, so with 3 per stream the speeds are 1,
                    // ≈0.767 and ≈0.533 of mag.
                    double f = 1 - k * 0.7 / perJet;
                    // Launch x is sin(yaw) × mag × f and z is −cos(yaw) × mag × f, so streams with
                    // small yaw point along negative z. y gets a fresh 0.2 + draw × 0.3 per
                    // particle. Yaw 0, mag 0.9 and a y draw of 0.5 give (0, 0.35, −0.9) at f = 1.
                    out.accept(0, 0, 0, Math.sin(yaw) * mag * f,
                            (0.2 + ctx.random().m_188500_() * 0.3) * f,
                            -Math.cos(yaw) * mag * f, ctx.random().m_188501_());
                }
            }
        };
        // All entries are on tick 0: the laceration trail at height 1.0, the gush lower at 0.3 and
        // the fluid cloud at 0.8. fluidMass gets false, so none of the three adds MoveWithTarget.
        return EffectTimeline.builder()
                .at(0, lacerations(backJets, 9, 0.5), 0, 1.0, 0)
                .at(0, bloodGush(jets(3, 0.8), 9, 0.16f), 0, 0.3, 0)
                .at(0, fluidMass(new Shapes.Point(), 3, 22, 0.6f, false), 0, 0.8, 0)
                .build();
    }

    /** CE_KILLING_BLOW — the canonical full hit: fluid burst, crimson geyser, lacerations,
     *  a runic flare, two arterial squirts, and a pool. */
    private static EffectTimeline killingBlow() {
        // Entries without offsets use the two-argument at, so the burst, lacerations and sigil
        // take that overload's default position; only the gush is shifted, down to −0.3. Both
        // squirts are 5-tick ribbons, at 40° and 265°; the second starts a tick later and is
        // shorter and thinner.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .shock(0, 0.9f, 13)
                .at(0, fluidMass(burst(0.3, 0.3), 7, 32, 0.85f, false))
                .at(0, bloodGush(jets(4, 1.0), 18, 0.2f), 0, -0.3, 0)
                .at(0, lacerations(burst(0.25, 0.2), 10, 0.55))
                .at(1, sigil("cult_runes", 0.8f, 18, false))
                .ribbon(0, tendril(squirtPath(40, 1.6, 0.3), 5, 14, 0.16f))
                .ribbon(1, tendril(squirtPath(265, 1.2, 0.4), 5, 12, 0.13f));
        // The pool goes on the same builder after the chain: decals at ticks 2–4 and ripple at 3,
        // at height −0.85, scale 2.4, lifetime 60.
        pools(b, 2, 0, -0.85, 0, 2.4f, 60);
        // build() must come after every pools call, because pools only adds entries to b.
        return b.build();
    }

    /** CE_SWEEP — wide forward fan of lacerations, a sweeping arc ribbon and fluid mass. */
    private static EffectTimeline sweep() {
        // Four streams inside a forward cone: yaw = (draw × 2 − 1) × 55°, so a draw of 0.75 gives
        // 27.5°.
        EmissionShape sweepJets = (count, ctx, out) -> {
            // The 20 lacerations over 4 streams give 5 per stream.
            int perJet = Math.max(2, count / 4);
            for (int j = 0, emitted = 0; j < 4 && emitted < count; j++) {
                double yaw = (ctx.random().m_188500_() * 2 - 1) * Math.toRadians(55);
                // mag = 0.45 + draw, drawn once per stream.
                double mag = 0.45 + ctx.random().m_188500_() * 1.0;
                for (int k = 0; k < perJet && emitted < count; k++, emitted++) {
                    // The falloff is 0.7/perJet; with 5 per stream the speeds run 1, 0.86, 0.72,
                    // 0.58 and 0.44 of mag.
                    double f = 1 - k * 0.7 / perJet;
                    // z uses +cos(yaw), the opposite sign from lunge's back streams, so the fan
                    // spreads along positive z. y is (draw − 0.3) × 0.35 × f, which goes below
                    // zero for draws under 0.3.
                    out.accept(0, 0, 0, Math.sin(yaw) * mag * f,
                            (ctx.random().m_188500_() - 0.3) * 0.35 * f,
                            Math.cos(yaw) * mag * f, ctx.random().m_188501_());
                }
            }
        };
        // The arc ribbon's angle (u − 0.5) × 2.1 runs from −1.05 to 1.05 rad. Its r factor
        // sin(angle) × 2.2 and fwd factor cos(angle) × 2.2 − 1.1 trace an arc of radius 2.2
        // centred 1.1 behind the origin. u = 0.5 sits at fwd 1.1, and both ends sit near fwd 0
        // with r ≈ ±1.91. The up factor adds a 0.15 wobble of sin(u × 2.3π).
        return EffectTimeline.builder()
                .shock(0, 0.5f, 10)
                .at(0, lacerations(sweepJets, 20, 0.55), 0, 1.1, 0)
                .at(0, bloodGush(jets(3, 0.5), 9, 0.17f), 0, 1.0, 0)
                .at(1, fluidMass(new Shapes.Disc(0.8), 4, 26, 0.7f, false), 0, 1.0, 0.8)
                .ribbon(0, tendril((u, o, r, up, fwd) -> o
                        .m_82549_(r.m_82490_(Math.sin((u - 0.5) * 2.1) * 2.2))
                        .m_82549_(fwd.m_82490_(Math.cos((u - 0.5) * 2.1) * 2.2 - 1.1))
                        .m_82549_(up.m_82490_(0.15 * Math.sin(u * Math.PI * 2.3))), 4, 12, 0.22f))
                .build();
    }

    /** CE_SLAM — ground impact: heavy fluid burst, sprays, four squirts,
     *  a big pool plus one side puddle. */
    private static EffectTimeline slam() {
        // The opening cloud is built inline instead of through fluidMass. burst(0.4, 0) has no
        // upward bias, spawnSpeed 0.50 and friction 0.9 differ from fluidMass, and a ScaleCurve to
        // 1.05 sits between Throb and AlphaCurve. Four squirts go out at 31°, 147°, 228° and 322°,
        // two on tick 0 and two on tick 1.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .shock(0, 1.0f, 14)
                .at(0, ParticleStyle.builder()
                        .texture("smoke_fluid").flipbookGrid(6, 6, 14).shape(burst(0.4, 0))
                        .count(10).lifetime(30, 9).size(0.8f).color(MAROON)
                        .translucent().fullBright(true).soft().spawnSpeed(0.50)
                        .gravity(0.10f).friction(0.9f).dynamic()
                        .affect(new VisceralAffectors.Throb(0.8f, 0.22f, 0.16f))
                        .affect(new ScaleAffectors.ScaleCurve(1.05f, 0.25f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                        .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, 0.65f, Easing.EASE_IN_OUT_SINE))
                        .build(), 0, 0.15, 0)
                .at(0, bloodGush(jets(5, 1.0), 22, 0.2f), 0, 0.05, 0)
                .at(0, lacerations(jets(4, 1.2), 8, 0.45), 0, 0.05, 0)
                .ribbon(0, tendril(squirtPath(31, 2.6, 0.25), 6, 16, 0.20f))
                .ribbon(0, tendril(squirtPath(147, 1.9, 0.30), 6, 14, 0.17f))
                .ribbon(1, tendril(squirtPath(228, 2.3, 0.20), 6, 15, 0.19f))
                .ribbon(1, tendril(squirtPath(322, 1.6, 0.35), 6, 13, 0.15f));
        // Main pool: decals at ticks 1–3 centred at height 0.07, scale 3.2, lifetimes 70, 64 and
        // 58.
        pools(b, 1, 0, 0.07, 0, 3.2f, 70);
        // Side puddle two ticks later, offset (1.3, −0.9) in x and z; its decals jitter around
        // that offset, not around the origin.
        pools(b, 3, 1.3, 0.07, -0.9, 1.8f, 55);
        return b.build();
    }

    /** CE_DRAIN — red rope-streaks and soul coils pulled toward the target. */
    private static EffectTimeline drain() {
        // Rope particles start from a small burst with little spawn speed and friction 1, so
        // GravityToTarget is the movement affector that pulls them in; 26 are spread with
        // emitOver(8).
        ParticleStyle rope = ParticleStyle.builder()
                .texture("orb").shape(burst(0.3, 0.1)).count(26).emitOver(8)
                .lifetime(24, 6).size(0.13f).color(ARTERIAL).translucent().fullBright(true).stretch(2.6f)
                .spawnSpeed(0.05).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.75, 2.6, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(TIP_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.20f, 0.92f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The coils use a weaker first GravityToTarget argument than the rope (0.6 against 0.75)
        // and add a Vortex whose first and third arguments are 0.
        ParticleStyle ropeCoils = ParticleStyle.builder()
                .texture("swirl").shape(burst(0.25, 0.1)).count(10).emitOver(8)
                .lifetime(22, 7).size(0.18f).color(CRIMSON).translucent().fullBright(true).stretch(2.4f)
                .spawnSpeed(0.04).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.6, 2.2, Easing.EASE_IN_QUAD))
                .affect(new MovementAffectors.Vortex(0.0, 0.08, 0.0))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Impact layers are on tick 0, rope on tick 1 and coils on tick 2; every entry here uses
        // the two-argument at.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .shock(0, 0.4f, 9)
                .at(0, fluidMass(new Shapes.Point(), 3, 26, 0.7f, false))
                .at(0, bloodGush(jets(3, 0.7), 7, 0.15f))
                .at(1, rope)
                .at(2, ropeCoils);
        // Pool at tick 3 with decals to tick 5, height −0.8, scale 1.4, lifetime 45.
        pools(b, 3, 0, -0.8, 0, 1.4f, 45);
        return b.build();
    }

    /** CE_BLOOD_PULSE — blood draws inward from a wide burst onto the player, with fluid
     *  mass and two sets of short-lived pools. */
    private static EffectTimeline bloodPulse() {
        // burst(1.8, 0) scatters the start points widely with no upward bias. spawnSpeed is 0, and
        // GravityToTarget is the only movement affector within the 12-tick lifetime.
        ParticleStyle inDraw = ParticleStyle.builder()
                .texture("orb").shape(burst(1.8, 0)).count(14)
                .lifetime(12, 4).size(0.12f).color(ARTERIAL).translucent().fullBright(true).stretch(2f)
                .spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.6, 2.2, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.90f, Easing.EASE_OUT_QUAD))
                .build();
        // The cloud rides the target and uses burst(0.5, 0.2); both styles start on tick 0 at
        // height 1.0.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .at(0, fluidMass(burst(0.5, 0.2), 8, 36, 0.8f, true), 0, 1.0, 0)
                .at(0, inDraw, 0, 1.0, 0);
        // The first pool starts on tick 0 and lives 18 ticks: decals 18, 12 and 6, ripple 10.
        pools(b, 0, 0, 0.07, 0, 2.4f, 18);
        // Second pool at tick 9, offset (0.3, −0.25), lifetime 15: decals 15, 9 and 3, ripple 7,
        // the shortest pool in the file.
        pools(b, 9, 0.3, 0.07, -0.25, 1.7f, 15);
        return b.build();
    }

    /** CE_APEX_FORM — Apex mutation: cloak of fluid shroud, coils and two climbing
     *  tendrils wrapping the body, a ground sigil igniting, and a shockwave. */
    private static EffectTimeline apexForm() {
        // Start points lie in a band around the body: angle a, height h = draw × 2, radius r = 0.4
        // + draw × 0.3. A draw of 0.5 for each gives radius 0.55 at height 1.
        EmissionShape bodyShroud = (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                double h = ctx.random().m_188500_() * 2;
                double r = 0.4 + ctx.random().m_188500_() * 0.3;
                // The launch is purely vertical, 0.25 + draw × 0.3, so any sideways motion must
                // come from the styles' affectors.
                out.accept(Math.cos(a) * r, h, Math.sin(a) * r,
                        0, 0.25 + ctx.random().m_188500_() * 0.3, 0, ctx.random().m_188501_());
            }
        };
        // bodyShroud feeds both fluidMass and coils; the lambda keeps no state, so each style
        // draws its own points from the ctx it is given. The two climbing ribbons start on ticks 0
        // and 2.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .shock(0, 1.3f, 16)
                .at(0, fluidMass(bodyShroud, 10, 44, 0.75f, true))
                .at(0, coils(bodyShroud, 14, 38, 0.22f, true))
                .at(0, bloodGush(jets(4, 0.9), 14, 0.2f), 0, 0.3, 0)
                .at(1, sigil("cult_sigil", 1.7f, 36, true), 0, 0.08, 0)
                .ribbon(0, tendril(climbPath(0, 0.55, 2.1), 9, 22, 0.18f))
                .ribbon(2, tendril(climbPath(Math.PI, 0.6, 2.0), 9, 20, 0.15f));
        // Pool decals at ticks 1–3 under the ground sigil, scale 2.8, lifetime 60.
        pools(b, 1, 0, 0.07, 0, 2.8f, 60);
        return b.build();
    }

    /** CE_APEX_AMBIENT — small licks of the shroud while in Apex. */
    private static EffectTimeline apexAmbient() {
        // Two small pieces, both on tick 0 at height 1.0. jets(2, 0.4) with count 3 gives perJet
        // max(2, 1) = 2, so the first jet takes two particles and the second one.
        return EffectTimeline.builder()
                .at(0, fluidMass(burst(0.5, 0.4), 3, 30, 0.65f, true), 0, 1.0, 0)
                .at(0, bloodGush(jets(2, 0.4), 3, 0.11f), 0, 1.0, 0)
                .build();
    }

    /** NECRO_RAISE — thrall rising: a pool first, then red strands hauling upward,
     *  a gush, fluid mass and two squirts. */
    private static EffectTimeline necroRaise() {
        // jets(3, 1.4) makes the pitch (0.25 + draw × 0.65) × 1.4, steeper than the 1.0 used
        // elsewhere; 12 particles over 3 jets gives 4 per jet.
        ParticleStyle haul = ParticleStyle.builder()
                .texture("streak").shape(jets(3, 1.4)).count(12)
                .lifetime(30, 8).size(0.13f).color(MAROON).translucent().fullBright(true).stretch(4f)
                .spawnSpeed(0.18).friction(0.99f).dynamic()
                .affect(new VisceralAffectors.Congeal(0.25f, 0.55f, 0.13f))
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The builder starts empty so pools runs first, filling ticks 0–2 before the haul on tick
        // 4.
        EffectTimeline.Builder b = EffectTimeline.builder();
        pools(b, 0, 0, 0.07, 0, 2.2f, 56);
        // Chaining continues on the same b that pools filled. The two short squirts at 75° and
        // 290° use late rises, riseAt 0.6 and 0.7.
        return b.at(4, haul, 0, 0.05, 0)
                .at(5, bloodGush(jets(4, 1.0), 10, 0.17f), 0, 0.1, 0)
                .at(5, fluidMass(new Shapes.Point(), 4, 32, 0.7f, false), 0, 0.6, 0)
                .ribbon(4, tendril(squirtPath(75, 1.1, 0.6), 6, 14, 0.15f))
                .ribbon(5, tendril(squirtPath(290, 0.9, 0.7), 6, 13, 0.13f))
                .build();
    }

    /** NECRO_SOUL — soul pulled toward the target: drawn orbs + spiral wisp. */
    private static EffectTimeline soulHarvest() {
        // The inline gradient lists BODY_TO_CLOT's colours in reverse order, CLOT first and
        // ARTERIAL last, with the middle value at 0.6.
        ParticleStyle essence = ParticleStyle.builder()
                .texture("orb").shape(burst(0.3, 0.2)).count(9).emitOver(4)
                .lifetime(24, 7).size(0.13f).color(MAROON).translucent().fullBright(true).stretch(2f)
                .spawnSpeed(0.05).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.55, 2.2, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0f, 0xFF2A0608, 0.6f, 0xFF440A0F, 1f, 0xFF7E1216), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.20f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The trail follows the drain coils' pattern with smaller counts: burst(0.25, 0.1),
        // emitOver(4) and a Vortex with zero first and third arguments.
        ParticleStyle trail = ParticleStyle.builder()
                .texture("swirl").shape(burst(0.25, 0.1)).count(6).emitOver(4)
                .lifetime(22, 7).size(0.16f).color(CLOT).translucent().fullBright(true).stretch(2.2f)
                .spawnSpeed(0.03).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.5, 2.0, Easing.EASE_IN_QUAD))
                .affect(new MovementAffectors.Vortex(0.0, 0.06, 0.0))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, 0.75f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Cloud and essence start on tick 0 and the trail on tick 1; none of them passes an
        // offset.
        return EffectTimeline.builder()
                .at(0, fluidMass(new Shapes.Point(), 2, 20, 0.5f, false))
                .at(0, essence)
                .at(1, trail)
                .build();
    }

    /** NECRO_DISMISS — the thrall collapses: dark spray up, lacerations,
     *  and a pool that starts congealing. */
    private static EffectTimeline necroDismiss() {
        // All three layers start on tick 0 at height 0.2.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .at(0, fluidMass(burst(0.3, 0.3), 4, 26, 0.65f, false), 0, 0.2, 0)
                .at(0, bloodGush(jets(4, 0.9), 12, 0.17f), 0, 0.2, 0)
                .at(0, lacerations(burst(0.25, 0.3), 7, 0.45), 0, 0.2, 0);
        // Pool at tick 1 at height −0.55, scale 1.9, lifetime 55.
        pools(b, 1, 0, -0.55, 0, 1.9f, 55);
        return b.build();
    }

    /** NECRO_CYCLE — thrall rotation: one small rune pulse. */
    private static EffectTimeline necroCycle() {
        // The only single-entry timeline. It matches stanceSwitch's rune except for size 0.40
        // against 0.45, lifetime 10 against 12 and height 1.1 against 1.2.
        return EffectTimeline.builder()
                .at(0, sigil("rune", 0.40f, 10, false), 0, 1.1, 0.4)
                .build();
    }

    /** NECRO_ARMY — mass summons: enormous ground sigil, wide fluid rings, arrival
     *  tendrils and several pools. */
    private static EffectTimeline necroArmy() {
        // The largest sigil (2.8, 48 ticks) appears on tick 0 with the shock. A smaller second
        // cloud ring and the six-jet gush join on tick 2, and the three squirts at 55°, 170° and
        // 300° start on ticks 1, 2 and 3.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .shock(0, 1.4f, 18)
                .at(0, sigil("cult_sigil", 2.8f, 48, true), 0, 0.1, 0)
                .at(0, fluidMass(new Shapes.Disc(4.5), 14, 48, 1.0f, false), 0, 0.3, 0)
                .at(2, fluidMass(new Shapes.Disc(3.0), 8, 44, 0.85f, false), 0, 0.25, 0)
                .at(2, bloodGush(jets(6, 1.0), 18, 0.18f), 0, 0.1, 0)
                // three arrival tendrils around the ring
                .ribbon(1, tendril(squirtPath(55, 3.4, 0.2), 8, 18, 0.22f))
                .ribbon(2, tendril(squirtPath(170, 2.8, 0.25), 8, 16, 0.19f))
                .ribbon(3, tendril(squirtPath(300, 3.1, 0.2), 8, 17, 0.20f));
        // Centre pool, scale 4.2, lifetime 70, starting on tick 0.
        pools(b, 0, 0, 0.08, 0, 4.2f, 70);
        // Two side pools at (2.2, −1.6) from tick 3 and at (−2, 1.8) from tick 5, so their decals
        // appear after the centre one.
        pools(b, 3, 2.2, 0.08, -1.6, 2.4f, 60);
        pools(b, 5, -2, 0.08, 1.8, 2.1f, 55);
        return b.build();
    }

    // ==================== essence and loadout effects ====================

    /** Essence globule: dark yolk that throbs. */
    private static ParticleStyle essenceYolk(float size, int lifetime) {
        // count 2 at a single point, so both particles start together; the lifetime variation is
        // fixed at 4.
        return ParticleStyle.builder().texture("orb").shape(new Shapes.Point())
                .count(2).lifetime(lifetime, 4).size(size).color(CLOT)
                .translucent().fullBright(true).spawnSpeed(0).friction(1f).dynamic()
                .affect(new VisceralAffectors.Throb(size, 0.22f, 0.2f))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.20f, 0.95f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Glistening additive rim drawn over the essence yolk. */
    private static ParticleStyle essenceRim(float size, int lifetime) {
        // The rim is 0.55 of the yolk's size, and Throb gets the same scaled size. It is the only
        // particle style in the file set additive with bloom.
        return ParticleStyle.builder().texture("glint").shape(new Shapes.Point())
                .count(2).lifetime(lifetime, 4).size(size * 0.55f).color(ARTERIAL)
                .additive(true).fullBright(true).bloom(true).spawnSpeed(0).friction(1f).dynamic()
                .affect(new VisceralAffectors.Throb(size * 0.55f, 0.35f, 0.2f))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** UNFED_ESSENCE_RIP — essence wrenched out: comet streaks pulled in, a gush, the
     *  throbbing globule, and a small pool. */
    private static EffectTimeline essenceRip() {
        // Comets burst out with a strong upward bias, burst(0.4, 0.5), and GravityToTarget with
        // first argument 0.5 acts on them; lifetime 12 with variation 4.
        ParticleStyle wrench = ParticleStyle.builder().texture("comet").shape(burst(0.4, 0.5))
                .count(16).lifetime(12, 4).size(0.13f).color(ARTERIAL)
                .translucent().fullBright(true).stretch(3f).spawnSpeed(0.16)
                .friction(0.96f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.5, 1.8, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(TIP_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.20f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Yolk and rim share tick 3, size 0.26, lifetime 26 and offset, so the rim overlays the
        // globule. The tick-2 fluid entry is added after the tick-3 ones; the order of at calls
        // here does not follow the ticks.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .at(0, bloodGush(jets(3, 0.8), 9, 0.14f), 0, 0.8, 0)
                .at(0, wrench, 0, 1.3, 0)
                .at(3, essenceYolk(0.26f, 26), 0, 1.3, 0)
                .at(3, essenceRim(0.26f, 26), 0, 1.3, 0)
                .at(2, fluidMass(new Shapes.Point(), 2, 18, 0.45f, false), 0, 1.0, 0);
        // Pool at tick 4, well below at −0.9, scale 1.0, lifetime 40.
        pools(b, 4, 0, -0.9, 0, 1.0f, 40);
        return b.build();
    }

    /** UNFED_ESSENCE_CONSUME — the globule is crushed inward, then veins spread over
     *  the body with a small shock. */
    private static EffectTimeline essenceConsume() {
        // Crush streaks spawn from one point with spawnSpeed 0.22 and a pull of (0.7, 2.6). Their
        // 8-tick lifetime with variation 2 is the shortest of any style here.
        ParticleStyle crush = ParticleStyle.builder().texture("comet").shape(new Shapes.Point())
                .count(10).lifetime(8, 2).size(0.12f).color(ARTERIAL)
                .translucent().fullBright(true).stretch(2.4f).spawnSpeed(0.22)
                .friction(0.94f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.7, 2.6, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(TIP_TO_CLOT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.9f, Easing.EASE_IN_QUAD))
                .build();
        // SeedFreeze(0.25, 0.55) sits between MoveWithTarget and the colour affectors.
        ParticleStyle veins = ParticleStyle.builder().texture("streak").shape(burst(0.3, 0.4))
                .count(12).lifetime(14, 5).size(0.10f).color(CRIMSON)
                .translucent().fullBright(true).stretch(2.6f).spawnSpeed(0.1).friction(0.94f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new MovementAffectors.SeedFreeze(0.25f, 0.55f))
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.8f, Easing.EASE_OUT_QUAD))
                .build();
        // Yolk and rim live 8 ticks from tick 0 at z 0.4. The crush starts on tick 4, and the
        // veins, cloud and small shock all fire on tick 6, although the shock is added last.
        return EffectTimeline.builder()
                .at(0, essenceYolk(0.24f, 8), 0, 1.2, 0.4)
                .at(0, essenceRim(0.24f, 8), 0, 1.2, 0.4)
                .at(4, crush, 0, 1.15, 0)
                .at(6, veins, 0, 0.9, 0)
                .at(6, fluidMass(new Shapes.Point(), 2, 18, 0.5f, true), 0, 1.0, 0)
                .shock(6, 0.35f, 6)
                .build();
    }

    /** UNFED_GORGE — two jaw ribbons close forward, a gush and lacerations at the bite,
     *  then the intake pulled back to the mouth. */
    private static EffectTimeline gorge() {
        // Line(1.6) seeds the intake along a line instead of a point; it starts on tick 4, after
        // the bite.
        ParticleStyle intake = ParticleStyle.builder().texture("comet").shape(new Shapes.Line(1.6))
                .count(14).lifetime(10, 3).size(0.13f).color(ARTERIAL)
                .translucent().fullBright(true).stretch(3.2f).spawnSpeed(0.05).friction(0.97f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.6, 2.4, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(TIP_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.20f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Both jaw paths use the fwd factor 0.5 + u × 1.2, running from 0.5 to 1.7. The upper up
        // factor 1.65 − sin(uπ) × 0.75 and the lower 0.55 + sin(uπ) × 0.75 meet at 1.1 where
        // sin(uπ) ≈ 0.733 (u ≈ 0.26 and 0.74). They cross between those points and end apart at u
        // = 1. The gush and lacerations sit at z 1.7, the jaws' far end.
        return EffectTimeline.builder()
                .ribbon(0, tendril((u, o, r, up, fwd) -> o
                        .m_82549_(fwd.m_82490_(0.5 + u * 1.2))
                        .m_82549_(up.m_82490_(1.65 - Math.sin(u * Math.PI) * 0.75)), 3, 7, 0.16f))
                .ribbon(0, tendril((u, o, r, up, fwd) -> o
                        .m_82549_(fwd.m_82490_(0.5 + u * 1.2))
                        .m_82549_(up.m_82490_(0.55 + Math.sin(u * Math.PI) * 0.75)), 3, 7, 0.16f))
                .shock(2, 0.45f, 7)
                .at(2, bloodGush(jets(4, 0.7), 12, 0.16f), 0, 1.1, 1.7)
                .at(2, lacerations(burst(0.2, 0.3), 8, 0.5), 0, 1.1, 1.7)
                .at(4, intake, 0, 1.2, 0.3)
                .at(5, fluidMass(new Shapes.Point(), 2, 16, 0.45f, true), 0, 1.2, 0)
                .build();
    }

    /** UNFED_SATURATION_STEAL — wisps drawn from a point ahead, a pale haze left behind,
     *  and a small fluid mass on the taker. */
    private static EffectTimeline saturationSteal() {
        // The taken wisps start 4.0 along z at height 1.2, with a burst upward bias of 0.4 and a
        // pull of (0.4, 1.6).
        ParticleStyle taken = ParticleStyle.builder().texture("wisp").shape(burst(0.35, 0.4))
                .count(9).lifetime(16, 5).size(0.12f).color(CRIMSON)
                .translucent().fullBright(true).stretch(2.6f).spawnSpeed(0.06).friction(0.97f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.4, 1.6, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.75f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Pallor's colour 0x4A3A3C is not a palette constant. It uses the same 6, 6, 14 flipbook
        // as fluidMass but has no affector besides AlphaCurve.
        ParticleStyle pallor = ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 14)
                .shape(new Shapes.Point()).count(2).lifetime(18, 5).size(0.45f).color(0x4A3A3C)
                .translucent().fullBright(true).soft().spawnSpeed(0.02).friction(0.95f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.40f, 0.4f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Only the tick-6 cloud sits over the origin and rides the target; the two earlier entries
        // both sit at z 4.0.
        return EffectTimeline.builder()
                .at(0, taken, 0, 1.2, 4.0)
                .at(1, pallor, 0, 1.1, 4.0)
                .at(6, fluidMass(new Shapes.Point(), 1, 14, 0.4f, true), 0, 1.1, 0)
                .build();
    }

    /** NECRO_SACRIFICE — a spray pours forward onto the ground, a ring sigil blooms over a
     *  pool, and pale wisps rise from it. */
    private static EffectTimeline necroSacrifice() {
        // The pour streams 26 particles from a point over emitOver(10), with a DirectionalImpulse
        // along (0, −0.2, 1) and gravity 0.85; stick gets splat with CLOT.
        ParticleStyle pour = ParticleStyle.builder()
                .texture("droplet").shape(new Shapes.Point()).count(26).emitOver(10)
                .lifetime(12, 3).size(0.12f).color(ARTERIAL).translucent().fullBright(true).stretch(2.8f)
                .spawnSpeed(0.04).gravity(0.85f).friction(1f).dynamic().stick("splat", 1.5f, 300, CLOT)
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, -0.2, 1), 0.16, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // The answering wisps have negative gravity, −0.05, and spread 8 particles over
        // emitOver(8) from a 0.7 disc.
        ParticleStyle answered = ParticleStyle.builder()
                .texture("wisp").shape(new Shapes.Disc(0.7)).count(8).emitOver(8)
                .lifetime(22, 7).size(0.12f).color(0xC9C2B0).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0.02).gravity(-0.05f).friction(0.96f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.40f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The pour starts on tick 0 from height 1.2; the ring sigil starts on tick 4 at (0, −0.85,
        // 2.2).
        EffectTimeline.Builder b = EffectTimeline.builder()
                .at(0, pour, 0, 1.2, 0)
                .at(4, sigil("cult_ring", 1.3f, 44, true), 0, -0.85, 2.2);
        // Pool decals at ticks 3–5 at (0, −0.9, 2.2), under the sigil's x and z.
        pools(b, 3, 0, -0.9, 2.2, 1.4f, 50);
        // The wisps on tick 10 and the cloud on tick 12 keep z at 2.2, so every part after the
        // pour gathers at that spot.
        return b.at(10, answered, 0, -0.8, 2.2)
                .at(12, fluidMass(new Shapes.Point(), 2, 18, 0.4f, false), 0, -0.4, 2.2)
                .build();
    }

    /** Red comet streaks drawn inward from a spherical shell onto the target. */
    private static ParticleStyle swallowDraw(double radius, int count, double pull) {
        // Start points lie on a sphere shell of the given radius, with spawnSpeed 0. The caller
        // sets only GravityToTarget's first argument; the second is fixed at 2.2. orbMinor uses
        // (1.1, 8, 0.35), orbPotent (1.8, 16, 0.55) and permanentSteal (1.6, 14, 0.5).
        return ParticleStyle.builder().texture("comet").shape(new Shapes.SphereShell(radius))
                .count(count).lifetime(18, 6).size(0.11f).color(ARTERIAL)
                .translucent().fullBright(true).stretch(3f).spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(pull, 2.2, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(TIP_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.20f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** UNFED_ORB_MINOR — a light swallow-draw, a small gulp and one beat. */
    private static EffectTimeline orbMinor() {
        // A one-particle, 12-tick fluidMass that rides the target; 12 / 3 gives a variation of 4.
        ParticleStyle gulp = fluidMass(new Shapes.Point(), 1, 12, 0.3f, true);
        // The beat is a single kinematic orb riding the target, sized 0.16 with Throb matched to
        // that size.
        ParticleStyle beat = ParticleStyle.builder().texture("orb").shape(new Shapes.Point())
                .count(1).lifetime(10, 2).size(0.16f).color(CRIMSON)
                .translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.16f, 0.35f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Draw on tick 0, gulp on tick 3, beat on tick 5, all at height 1.2.
        return EffectTimeline.builder()
                .at(0, swallowDraw(1.1, 8, 0.35), 0, 1.2, 0)
                .at(3, gulp, 0, 1.2, 0)
                .at(5, beat, 0, 1.2, 0)
                .build();
    }

    /** UNFED_ORB_POTENT — a heavier swallow-draw, resisting spray, a strong beat,
     *  a late gush and a small pool. */
    private static EffectTimeline orbPotent() {
        // The resist particles launch in four low jets (upBias 0.5) at spawnSpeed 0.3 and are then
        // acted on by GravityToTarget with EASE_IN_CUBIC. Congeal's third argument matches the
        // 0.10 size.
        ParticleStyle resist = ParticleStyle.builder().texture("orb").shape(jets(4, 0.5))
                .count(14).lifetime(14, 5).size(0.10f).color(ARTERIAL)
                .translucent().fullBright(true).stretch(2.4f).spawnSpeed(0.3).gravity(0.25f)
                .friction(0.96f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.55, 2.4, Easing.EASE_IN_CUBIC))
                .affect(new VisceralAffectors.Congeal(0.25f, 0.55f, 0.10f))
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.20f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // The local named slam is unrelated to the slam() factory, since Java keeps variable and
        // method names apart. It is a larger and stronger beat than orbMinor's: 0.26, with Throb
        // 0.45 and 0.34.
        ParticleStyle slam = ParticleStyle.builder().texture("orb").shape(new Shapes.Point())
                .count(1).lifetime(16, 3).size(0.26f).color(CRIMSON)
                .translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.26f, 0.45f, 0.34f))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Draw on tick 0, resist on 3, cloud on 6, beat on 7 and gush on 8.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .at(0, swallowDraw(1.8, 16, 0.55), 0, 1.2, 0)
                .at(3, resist, 0, 1.2, 0)
                .at(6, fluidMass(new Shapes.Point(), 2, 16, 0.45f, true), 0, 1.2, 0)
                .at(7, slam, 0, 1.2, 0)
                .at(8, bloodGush(jets(3, 0.2), 8, 0.12f), 0, 0.9, 0);
        // The latest pool start in the file, tick 10, and the smallest: scale 0.7, lifetime 34.
        pools(b, 10, 0, -0.9, 0, 0.7f, 34);
        return b.build();
    }

    /** UNFED_ESSENCE_EQUIP — chunk plates drawn in and locked onto the body, with one
     *  pale wisp escaping upward. */
    private static EffectTimeline essenceEquip() {
        // Chunk-mesh shards start on a 1.0 shell with no spawn speed. GravityToTarget (0.30, 1.2,
        // EASE_OUT_QUAD), SeedFreeze(0.35, 0.55) and MoveWithTarget follow in that order;
        // apexMutation and necroGraft repeat this trio.
        ParticleStyle plates = ParticleStyle.builder().texture("shard")
                .mesh(ParticleMesh.Type.CHUNK).shape(new Shapes.SphereShell(1.0)).count(7)
                .lifetime(26, 6).size(0.14f).color(MAROON).translucent().fullBright(true)
                .tumble(0.1f).spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.30, 1.2, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.SeedFreeze(0.35f, 0.55f))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Two wisps with negative gravity, −0.06.
        ParticleStyle escaped = ParticleStyle.builder().texture("wisp").shape(new Shapes.Point())
                .count(2).lifetime(20, 6).size(0.13f).color(0xC9C2B0).translucent().fullBright(true)
                .stretch(1.6f).spawnSpeed(0.05).gravity(-0.06f).friction(0.95f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.25f, 0.40f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Plates on tick 0, cloud on tick 2, and the wisps on tick 9 from height 1.5.
        return EffectTimeline.builder()
                .at(0, plates, 0, 1.2, 0)
                .at(2, fluidMass(new Shapes.Point(), 1, 14, 0.35f, true), 0, 1.2, 0)
                .at(9, escaped, 0, 1.5, 0)
                .build();
    }

    /** UNFED_ESSENCE_PURGE — a forward arterial heave that splatters, then a small
     *  fluid mass. */
    private static EffectTimeline essencePurge() {
        // jets(3, 0.15) keeps the pitch near horizontal at (0.25 + draw × 0.65) × 0.15 rad, and
        // DirectionalImpulse pushes along (0, −0.1, 1). stick gets splat at 2.0 with 320 and CLOT.
        ParticleStyle heave = ParticleStyle.builder().texture("orb").shape(jets(3, 0.15))
                .count(20).emitOver(4).lifetime(20, 7).size(0.13f).color(ARTERIAL)
                .translucent().fullBright(true).stretch(2.6f).spawnSpeed(0.45).gravity(0.65f)
                .friction(0.99f).dynamic().stick("splat", 2.0f, 320, CLOT)
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, -0.1, 1), 0.28, Easing.EASE_OUT_QUAD))
                .affect(new VisceralAffectors.Congeal(0.18f, 0.45f, 0.13f))
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.18f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // The heave starts at (0, 1.45, 0.2), and the cloud follows three ticks later, slightly
        // further along z at 0.3.
        return EffectTimeline.builder()
                .at(0, heave, 0, 1.45, 0.2)
                .at(3, fluidMass(new Shapes.Point(), 1, 16, 0.32f, true), 0, 1.45, 0.3)
                .build();
    }

    /** UNFED_PERMANENT_STEAL — swallow-draw, then a heavy double beat with veins over the
     *  body and a ground ring sigil. */
    private static EffectTimeline permanentSteal() {
        // Thin 0.07 comets on a 0.42 shell that ride the target.
        ParticleStyle veins = ParticleStyle.builder().texture("comet")
                .shape(new Shapes.SphereShell(0.42)).count(9)
                .lifetime(22, 6).size(0.07f).color(CRIMSON).translucent().fullBright(true).stretch(2.8f)
                .spawnSpeed(0.02).friction(0.98f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.30f, 0.75f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Throb (0.24, 0.50, 0.42) uses larger second and third arguments than any other Throb in
        // the file; orbPotent's beat uses 0.45 and 0.34.
        ParticleStyle doubleBeat = ParticleStyle.builder().texture("orb").shape(new Shapes.Point())
                .count(1).lifetime(20, 3).size(0.24f).color(CRIMSON)
                .translucent().fullBright(true).kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.24f, 0.50f, 0.42f))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.65f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The beat and veins both land on tick 6, and the ring sigil on tick 7 at height −0.9.
        return EffectTimeline.builder()
                .at(0, swallowDraw(1.6, 14, 0.5), 0, 1.2, 0)
                .at(4, fluidMass(new Shapes.Point(), 2, 16, 0.4f, true), 0, 1.2, 0)
                .at(6, doubleBeat, 0, 1.2, 0)
                .at(6, veins, 0, 1.1, 0)
                .at(7, sigil("cult_ring", 1.5f, 46, true), 0, -0.9, 0)
                .build();
    }

    /** UNFED_STARVATION — faint dust sifting off the body and a brief dark haze
     *  that holds, then collapses. */
    private static EffectTimeline starvation() {
        // Twelve dust particles on a 0.45 shell over emitOver(10); sift and hollow are the only
        // styles in the file with fullBright(false).
        ParticleStyle sift = ParticleStyle.builder().texture("dust")
                .shape(new Shapes.SphereShell(0.45)).count(12).emitOver(10)
                .lifetime(26, 8).size(0.05f).color(CLOT).translucent().fullBright(false)
                .spawnSpeed(0.02).gravity(0.18f).friction(0.98f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.40f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The flipbook's third grid argument is 10, where the other smoke_fluid styles use 12 or
        // 14. HoldThenCollapse's first argument, 0.5, matches the style size.
        ParticleStyle hollow = ParticleStyle.builder().texture("smoke_fluid")
                .flipbookGrid(6, 6, 10).shape(new Shapes.Point()).count(1)
                .lifetime(24, 5).size(0.5f).color(0x1C1214).translucent()
                .fullBright(false).soft().spawnSpeed(0).friction(1f).kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.HoldThenCollapse(0.5f, 0.25f, 0.75f,
                        Easing.EASE_OUT_QUAD, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.AlphaCurve(0.20f, 0.35f, 0.4f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Both styles start on tick 0 at height 1.0.
        return EffectTimeline.builder()
                .at(0, sift, 0, 1.0, 0)
                .at(0, hollow, 0, 1.0, 0)
                .build();
    }

    // ================================ the Apex trial ================================

    /** APEX_TRIAL_START — rising streaks from a ring, low ground haze, and a ring sigil. */
    private static EffectTimeline apexTrialStart() {
        // Ring(2.6) seeds 22 streaks spread by emitOver(6); the DirectionalImpulse is along (0, 1,
        // 0), and gravity is 0.25.
        ParticleStyle hackles = ParticleStyle.builder().texture("comet").shape(new Shapes.Ring(2.6))
                .count(22).emitOver(6).lifetime(18, 6).size(0.10f).color(ARTERIAL)
                .translucent().fullBright(true).stretch(3.4f).spawnSpeed(0.16).gravity(0.25f)
                .friction(0.97f).dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.14, Easing.EASE_OUT_QUAD))
                .affect(new VisceralAffectors.Congeal(0.30f, 0.60f, 0.10f))
                .affect(new ColorAffectors.ColorGradient(TIP_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The haze starts on a 2.4 disc, inside the 2.6 ring, and lives 40 ticks, the longest of
        // this timeline's particles apart from the sigil.
        ParticleStyle lowHaze = ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 12)
                .shape(new Shapes.Disc(2.4)).count(6).lifetime(40, 12).size(0.55f).color(CLOT)
                .translucent().fullBright(true).soft().spawnSpeed(0.02).gravity(0.02f)
                .friction(0.95f).dynamic()
                .affect(new VisceralAffectors.Throb(0.55f, 0.2f, 0.14f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.45f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Streaks on tick 0, haze on tick 2, and the ring sigil on tick 3 with 60 ticks, the
        // longest sigil lifetime in the file.
        return EffectTimeline.builder()
                .at(0, hackles, 0, 0.1, 0)
                .at(2, lowHaze, 0, 0.25, 0)
                .at(3, sigil("cult_ring", 2.4f, 60, true), 0, 0.05, 0)
                .build();
    }

    /** APEX_TRIAL_COMPLETE — a wide ring drawn inward, then a shock and gush at tick 8. */
    private static EffectTimeline apexTrialComplete() {
        // Uses the same 2.6 ring as the trial start, but with spawnSpeed 0, and GravityToTarget
        // (0.5, 2.6, EASE_IN_CUBIC) is its only movement affector.
        ParticleStyle drawIn = ParticleStyle.builder().texture("comet").shape(new Shapes.Ring(2.6))
                .count(26).lifetime(20, 6).size(0.11f).color(ARTERIAL)
                .translucent().fullBright(true).stretch(3.2f).spawnSpeed(0).friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.5, 2.6, Easing.EASE_IN_CUBIC))
                .affect(new ColorAffectors.ColorGradient(TIP_TO_CLOT, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.20f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The shock is added first but fires on tick 8, together with the gush and after the
        // tick-6 cloud.
        return EffectTimeline.builder()
                .shock(8, 0.9f, 12)
                .at(0, drawIn, 0, 1.0, 0)
                .at(6, fluidMass(new Shapes.Point(), 2, 16, 0.45f, true), 0, 1.2, 0)
                .at(8, bloodGush(jets(4, 0.6), 10, 0.13f), 0, 1.2, 0)
                .build();
    }

    /** APEX_MUTATION — flesh chunks drawn onto the body, a seam of blood, then settling haze. */
    private static EffectTimeline apexMutation() {
        // Same gather, freeze and ride sequence as essenceEquip, but seeded by burst(0.8, 0.3)
        // instead of a shell, with a 28-tick lifetime.
        ParticleStyle graftChunks = ParticleStyle.builder().texture("shard")
                .mesh(ParticleMesh.Type.CHUNK)
                .shape(burst(0.8, 0.3)).count(9)
                .lifetime(28, 7).size(0.15f).color(MAROON).translucent().fullBright(true).tumble(0.14f)
                .spawnSpeed(0).friction(0.98f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.35, 1.4, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.SeedFreeze(0.4f, 0.6f))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.22f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Reuses bloodGush with a low jet bias of 0.4 and a small size of 0.11.
        ParticleStyle seam = bloodGush(jets(3, 0.4), 9, 0.11f);
        // Kinematic rather than dynamic, with Throb (0.4, 0.35, 0.22) matched to size 0.4.
        ParticleStyle settle = ParticleStyle.builder().texture("smoke_fluid").flipbookGrid(6, 6, 14)
                .shape(new Shapes.Point()).count(2).lifetime(22, 6).size(0.4f).color(MAROON)
                .translucent().fullBright(true).soft().spawnSpeed(0.01).friction(0.96f).kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.4f, 0.35f, 0.22f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.30f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Chunks, seam and haze start on ticks 0, 5 and 6, all at height 0.9.
        return EffectTimeline.builder()
                .at(0, graftChunks, 0, 0.9, 0)
                .at(5, seam, 0, 0.9, 0)
                .at(6, settle, 0, 0.9, 0)
                .build();
    }

    // =============================== the Necro altar ===============================
    // Stationary workings around a rune circle of radius 1.8.

    /** NECRO_ALTAR_CLAIM: ground rune scrawl, blood soaking into the stone, pale
     *  attendants wandering the ring, a sigil and a pool. */
    private static EffectTimeline necroAltarClaim() {
        // RuneCircle(1.8) uses the 1.8 radius named above. Its 60 dots spread over emitOver(12),
        // are ground aligned and kinematic, and Flash between the 0xFF forms of ARTERIAL and CLOT.
        ParticleStyle scrawl = ParticleStyle.builder().texture("dot")
                .shape(new Shapes.RuneCircle(1.8)).count(60).emitOver(12)
                .lifetime(52, 12).size(0.05f).color(ARTERIAL).translucent().fullBright(true)
                .groundAligned().spawnSpeed(0).friction(1f).kinematic()
                .affect(new ColorAffectors.Flash(0xFF7E1216, 0xFF2A0608, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.04f, 0.25f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
        // droplets that fall and stick as splat decals
        ParticleStyle soak = ParticleStyle.builder().texture("droplet")
                .shape(new Shapes.Disc(0.4)).count(14).emitOver(10)
                .lifetime(18, 6).size(0.09f).color(CRIMSON).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0.22).gravity(0.5f).friction(0.98f).dynamic().stick("splat", 1.8f, 340, CLOT)
                .affect(new ColorAffectors.ColorGradient(BODY_TO_CLOT, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // The attendants start on Ring(1.8), the same radius as the scrawl. SineWander's vector
        // has y 0, so it acts on x and z only.
        ParticleStyle attendants = ParticleStyle.builder().texture("wisp")
                .shape(new Shapes.Ring(1.8)).count(6).emitOver(8)
                .lifetime(34, 10).size(0.14f).color(0xC9C2B0).translucent().fullBright(true).stretch(2f)
                .spawnSpeed(0.02).gravity(-0.045f).friction(0.96f).dynamic()
                .affect(new MovementAffectors.SineWander(new Vec3(0.6, 0, 0.6), 0.008f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.25f, 0.35f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The tick-6 sigil entry is added after the tick-8 attendants.
        EffectTimeline.Builder b = EffectTimeline.builder()
                .at(0, scrawl, 0, 0.06, 0)
                .at(2, soak, 0, 0.2, 0)
                .at(8, attendants, 0, 0.1, 0)
                .at(6, sigil("cult_sigil", 1.1f, 50, true), 0, 0.05, 0);
        // Pool at tick 4 at height 0.03, scale 1.2, lifetime 56.
        pools(b, 4, 0, 0.03, 0, 1.2f, 56);
        return b.build();
    }

    /** NECRO_ALTAR_AMBIENT: flickering ground glyphs (no travel), a pair of slow wisps
     *  and a faint fluid mass. */
    private static EffectTimeline necroAltarAmbient() {
        // Fourteen dots on the same 1.8 rune circle, using Flicker where the claim uses Flash, and
        // with no emitOver.
        ParticleStyle breathe = ParticleStyle.builder().texture("dot")
                .shape(new Shapes.RuneCircle(1.8)).count(14)
                .lifetime(30, 8).size(0.045f).color(CRIMSON).translucent().fullBright(true).groundAligned()
                .spawnSpeed(0).friction(1f).kinematic()
                .affect(new ColorAffectors.Flicker(0.35f, 0.35f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.3f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Two wisps on a 1.6 ring, just inside the rune circle.
        ParticleStyle oneWisp = ParticleStyle.builder().texture("wisp").shape(new Shapes.Ring(1.6))
                .count(2).lifetime(28, 8).size(0.12f).color(0xC9C2B0).translucent().fullBright(true).stretch(1.8f)
                .spawnSpeed(0.02).gravity(-0.04f).friction(0.96f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.3f, 0.4f, 0.4f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Glyphs and cloud start on tick 0 and the wisps on tick 2.
        return EffectTimeline.builder()
                .at(0, breathe, 0, 0.06, 0)
                .at(2, oneWisp, 0, 0.1, 0)
                .at(0, fluidMass(new Shapes.Disc(1.0), 1, 26, 0.4f, false), 0, 0.15, 0)
                .build();
    }

    /** NECRO_GRAFT: bone chunks drawn in and frozen onto the body (SeedFreeze), thin
     *  sutures dot the seam, and a small fluid mass settles. */
    private static EffectTimeline necroGraft() {
        // The bone chunks use 0xB0A890, outside the palette, and carry no colour gradient, only
        // AlphaCurve. They repeat essenceEquip's gather, freeze and ride order, with
        // SeedFreeze(0.4, 0.58).
        ParticleStyle boneChunks = ParticleStyle.builder().texture("shard")
                .mesh(ParticleMesh.Type.CHUNK)
                .shape(new Shapes.SphereShell(0.9)).count(6).lifetime(26, 6).size(0.13f)
                .color(0xB0A890).translucent().fullBright(true).tumble(0.08f).spawnSpeed(0)
                .friction(1f).dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.28, 1.1, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.SeedFreeze(0.4f, 0.58f))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Eight dots on a 0.4 shell over emitOver(6), riding the target.
        ParticleStyle sutures = ParticleStyle.builder().texture("dot")
                .shape(new Shapes.SphereShell(0.4)).count(8).emitOver(6)
                .lifetime(20, 5).size(0.04f).color(0xC9C2B0).translucent().fullBright(true).stretch(2.6f)
                .spawnSpeed(0.04).friction(0.97f).dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // A one-particle fluidMass; 14 / 3 in integer division gives a lifetime variation of 4.
        ParticleStyle seam = fluidMass(new Shapes.Point(), 1, 14, 0.3f, true);
        // Chunks start on tick 0, sutures on tick 4 and the seam on tick 5, all at height 1.1.
        return EffectTimeline.builder()
                .at(0, boneChunks, 0, 1.1, 0)
                .at(4, sutures, 0, 1.1, 0)
                .at(5, seam, 0, 1.1, 0)
                .build();
    }
}
