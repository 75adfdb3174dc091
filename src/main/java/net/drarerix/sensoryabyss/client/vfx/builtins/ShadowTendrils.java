package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Shadow strand effects, mostly drawn as ribbons along procedural paths. Three cues:
 * <ul>
 *   <li>{@link #reachingFor}: three wavy shadow strands of different widths, started a tick
 *       apart;</li>
 *   <li>{@link #tendonsOut}: one thin cord that droops at mid-span;</li>
 *   <li>{@link #chainOfLinks}: a chain of chunk particles laid along a straight line.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public final class ShadowTendrils {

    /**
     * Static holder; never instantiated.
     */
    private ShadowTendrils() {}

    /**
     * Alpha runs ff → f2 → b4 → 00, so the ribbon colour ends fully transparent.
     */
    private static final Gradient SHADOW = Gradient.of(0.00f, 0xff0b0a0f, 0.35f, 0xf2140f1b, 0.80f, 0xb4100c16, 1.00f, 0x00080609);
    private static final Gradient IRON = Gradient.of(0.00f, 0xff3a3a40, 0.50f, 0xff56565e, 1.00f, 0xff2a2a30);
    private static final Gradient TENDON = Gradient.of(0.00f, 0xff7a2c28, 0.50f, 0xff8e3a34, 1.00f, 0xff541e1a);
    /**
     * Ribbon draw duration for each strand in reachingFor.
     */
    private static final int CLIMB_TICKS = 5;
    /**
     * Trail lifetime of the strands, and also the lifetime of the chain links.
     */
    private static final int HOLD_TICKS = 26;

    /**
     * The path every strand follows: offset {@code drop} along {@code fwd} at u=0 and back at the
     * origin at u=1, with a sine/cosine sway whose amplitude shrinks toward u=1. The seed shifts
     * the sway phase.
     */
    private static RibbonPath tendril(double drop, int seed) {
        // Seeds differ by 7 and 13 in reachingFor, which shifts the phase by 12.11 and 22.49.
        final double phase = seed * 1.73;
        return (u, o, right, up, fwd) -> {
            // Full drop at u = 0, falling linearly to 0 at u = 1.
            double h = drop * (1.0 - u);
            // Slack goes from 0.45 at u = 0 to 0.05 at u = 1; it never reaches zero, so the end
            // still sways slightly.
            double slack = 0.40 * (1.0 - u) + 0.05;
            double sx = Math.sin(u * 7.3 + phase) * slack;
            // Vertical sway is 0.65 of the sideways sway.
            double sy = Math.cos(u * 4.9 + phase * 1.31) * slack * 0.65;
            return new Vec3(
                    o.f_82479_ + fwd.f_82479_ * h + right.f_82479_ * sx + up.f_82479_ * sy,
                    o.f_82480_ + fwd.f_82480_ * h + right.f_82480_ * sx + up.f_82480_ * sy,
                    o.f_82481_ + fwd.f_82481_ * h + right.f_82481_ * sx + up.f_82481_ * sy);
        };
    }

    private static RibbonStyle strand(double drop, int seed, float width) {
        return RibbonStyle.builder()
                .path(tendril(drop, seed))
                .duration(CLIMB_TICKS).trailLifetime(HOLD_TICKS).width(width)
                .widthOverLen(Easing.EASE_OUT_QUAD)
                .color(SHADOW)
                .additive(false)
                .build();
    }

    /**
     * A chain of chunk links laid along a line of {@code length}; {@code seed} is unused.
     */
    public static EffectTimeline chainOfLinks(double length, int seed) {
        // About five links per metre, never fewer than four.
        int links = Math.max(4, (int) Math.round(length * 5.0));
        // Examples of the link count: length 0.5 rounds to 3 and is raised to 4; length 2.0 gives
        // 10. Links don't tumble and stay kinematic, so the chain stays rigid for HOLD_TICKS.
        ParticleStyle link = ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Line(length))
                .count(links).lifetime(HOLD_TICKS, 0).size(0.115f)
                .color(0x4A4A52).translucent().fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK).tumble(0f)
                .spawnSpeed(0.0).gravity(0.0f).friction(1.0f)
                .kinematic()
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.30f, Easing.LINEAR))
                .build();
        return EffectTimeline.builder()
                .at(0, link)
                .build();
    }

    /**
     * A thin tendon ribbon reaching {@code reach} along {@code fwd}, drooping at mid-span.
     */
    public static EffectTimeline tendonsOut(double reach, int seed) {
        // sin(u·π) is 0 at both ends and 1 at mid-span, so the droop peaks in the middle.
        final double SAG = 0.22;
        // At mid-span (u = 0.5) the path sits reach / 2 forward and 0.22 below, because droop is
        // subtracted along up.
        RibbonPath path = (u, o, right, up, fwd) -> {
            double d = reach * u;
            double droop = Math.sin(u * Math.PI) * SAG;
            double w = Math.sin(u * 5.0 + seed) * 0.05;   // a touch of life, never chatter
            return new Vec3(
                    o.f_82479_ + fwd.f_82479_ * d - up.f_82479_ * droop + right.f_82479_ * w,
                    o.f_82480_ + fwd.f_82480_ * d - up.f_82480_ * droop + right.f_82480_ * w,
                    o.f_82481_ + fwd.f_82481_ * d - up.f_82481_ * droop + right.f_82481_ * w);
        };
        // Duration 3 and trail 30 are literals, not CLIMB_TICKS and HOLD_TICKS.
        RibbonStyle strand = RibbonStyle.builder()
                .path(path)
                .duration(3).trailLifetime(30).width(0.05f)
                .widthOverLen(Easing.LINEAR)
                .color(TENDON).additive(false)
                .build();
        return EffectTimeline.builder()
                .ribbon(0, strand)
                .build();
    }

    /**
     * Three shadow strands, each with its own seed and width, started a tick apart; {@code drop}
     * is at least 0.6.
     */
    public static EffectTimeline reachingFor(double drop, int seed) {
        // Any drop below 0.6 becomes 0.6, e.g. 0.2 → 0.6. A NaN drop passes through, since
        // Math.max returns NaN.
        double d = Math.max(0.6, drop);
        // Widths narrow from 0.19 to 0.15 to 0.12 as start ticks go 0, 1, 2.
        return EffectTimeline.builder()
                .ribbon(0, strand(d, seed, 0.19f))
                .ribbon(1, strand(d, seed + 7, 0.15f))
                .ribbon(2, strand(d, seed + 13, 0.12f))
                .build();
    }
}
