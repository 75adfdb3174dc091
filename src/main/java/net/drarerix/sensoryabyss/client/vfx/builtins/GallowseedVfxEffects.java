package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * Built-in effects for the Gallowseed: the noose cast and snap, the root slam,
 * the branch swipe, the seed fall, the spore burst and the root trail, eruption
 * and mark.
 */
public final class GallowseedVfxEffects {
    /** Dark bark (#4a3e2e). */
    private static final int BARK = 0x4A3E2E;
    /** Rot (#2a2219). */
    private static final int ROT = 0x2A2219;
    /** Pale husk (#c7bca6). */
    private static final int HUSK = 0xC7BCA6;

    /**
     * Holds only static builders and is never instantiated.
     */
    private GallowseedVfxEffects() {
    }

    /**
     * Each call builds a new timeline and stores it under its key. Method names do not always echo
     * the key (SLAM maps to rootSlam, SWIPE to branchSwipe), so match effects by these calls, not
     * by name.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.GALLOWSEED_NOOSE_CAST, nooseCast());
        VfxRegistry.register(VfxEffects.GALLOWSEED_NOOSE_SNAP, nooseSnap());
        VfxRegistry.register(VfxEffects.GALLOWSEED_SLAM, rootSlam());
        VfxRegistry.register(VfxEffects.GALLOWSEED_SWIPE, branchSwipe());
        VfxRegistry.register(VfxEffects.GALLOWSEED_SEED_FALL, seedFall());
        VfxRegistry.register(VfxEffects.GALLOWSEED_SPORE_BURST, sporeBurst());
        VfxRegistry.register(VfxEffects.GALLOWSEED_ROOT_TRAIL, rootTrail());
        VfxRegistry.register(VfxEffects.GALLOWSEED_ROOT_ERUPT, rootErupt());
        VfxRegistry.register(VfxEffects.GALLOWSEED_ROOT_MARK, rootMark());
    }

    /**
     * A long-lived root mark: a ground-aligned ring of streaks with bark dust
     * stirred slowly upward inside it.
     */
    private static EffectTimeline rootMark() {
        // A ground-aligned ring of streaks that stays in place.
        ParticleStyle pillar = ParticleStyle.builder()
                .texture("streak").shape(new Shapes.Ring(1.0)).count(30).emitOver(2)
                .lifetime(74, 6).size(0.34f).color(HUSK)
                .translucent().fullBright(true).stretch(2.4f).groundAligned()
                .spawnSpeed(0.0).friction(1.0f)
                .dynamic()
                // slow fade in, long hold, fade out at the end
                .affect(new ColorAffectors.AlphaCurve(0.04f, 0.55f, 0.95f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Rising dust stirred upward.
        ParticleStyle dust = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Disc(0.55)).count(26).emitOver(14)
                .lifetime(66, 10).size(0.30f).color(BARK)
                .translucent().fullBright(true)
                .spawnSpeed(0.03).gravity(-0.06f).friction(0.97f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.05, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.40f, 0.90f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The ring and the dust share the same 0.06 height offset and start together, so the dust
        // rises from inside the ring. The dust's Disc radius (0.55) is about half the Ring's
        // (1.0).
        return EffectTimeline.builder()
                .sound(0, SoundEvents.ROOTED_DIRT_BREAK, 0.5f, 0.9f, 0.05f)
                .at(0, pillar, 0, 0.06, 0)
                .at(0, dust, 0, 0.06, 0)
                .build();
    }

    /**
     * The root trail: root streaks and heaving dust laid along a line on the
     * ground.
     */
    private static EffectTimeline rootTrail() {
        // Dust heaving up along the line.
        ParticleStyle heave = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Line(1.0)).count(52).emitOver(16)
                .lifetime(66, 10).size(0.40f).color(ROT)
                .translucent().fullBright(false).groundAligned()
                .spawnSpeed(0.05).gravity(0.15f).friction(0.94f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.09, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.80f, Easing.EASE_OUT_QUAD))
                .build();
        // Root streaks along the line.
        ParticleStyle root = ParticleStyle.builder()
                .texture("streak").shape(new Shapes.Line(1.0)).count(40).emitOver(16)
                .lifetime(70, 10).size(0.32f).color(BARK)
                .translucent().fullBright(true).stretch(2.2f).groundAligned()
                .spawnSpeed(0.0).friction(1.0f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.02f, 0.20f, 0.75f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Both styles use the same Line(1.0) shape and the same 0.05 height, so the dust heaves
        // along the streaks. The streaks are listed first, but both start at offset 0.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.ROOTED_DIRT_BREAK, 0.6f, 0.4f, 0.08f)
                .at(0, root, 0, 0.05, 0)
                .at(0, heave, 0, 0.05, 0)
                .build();
    }

    /**
     * The root eruption: roots shoot up out of the ground and then freeze in
     * place, with a spray of dust thrown up around them.
     */
    private static EffectTimeline rootErupt() {
        // The roots: a strong upward launch from a pillar, then frozen in place.
        ParticleStyle roots = ParticleStyle.builder()
                .texture("streak").shape(new Shapes.Pillar(0.45, 3.4)).count(40).emitOver(2)
                .lifetime(30, 8).size(0.52f).color(BARK)
                .translucent().fullBright(true).stretch(3.2f)
                .spawnSpeed(0.0).friction(0.92f)
                .dynamic()
                // Eruption: a strong upward launch...
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.48, Easing.EASE_OUT_QUAD))
                // ...then freeze in place.
                .affect(new MovementAffectors.SeedFreeze(0.05f, 0.20f))
                .affect(new ColorAffectors.AlphaCurve(0.02f, 0.25f, 0.70f, Easing.EASE_OUT_QUAD))
                .build();
        // The burst of dust.
        ParticleStyle burst = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Disc(1.1)).count(30)
                .lifetime(30, 10).size(0.44f).color(ROT)
                .translucent().fullBright(false)
                .spawnSpeed(0.24).gravity(0.80f).friction(0.94f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.16, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The roots start at ground level and the dust 0.10 above them. The second sound is
        // scheduled at offset 1, one step after the dirt break, so the two stack instead of
        // starting together.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.ROOTED_DIRT_BREAK, 1.0f, 0.35f, 0.05f)
                .sound(1, SoundEvents.WOOD_BREAK, 0.8f, 0.4f, 0.05f)
                .at(0, roots, 0, 0, 0)
                .at(0, burst, 0, 0.10, 0)
                .build();
    }

    /** The Noose's cast: a line of rope dashes with fraying dust. */
    private static EffectTimeline nooseCast() {
        // It uses the same Line(1.0) shape as the fray, so the dust lies along the dashes. A new
        // length here needs the same change there.
        ParticleStyle ring = ParticleStyle.builder()
                .texture("dash").shape(new Shapes.Line(1.0)).count(26).emitOver(2)
                .lifetime(14, 4).size(0.26f).color(HUSK)
                .translucent().fullBright(true).stretch(3.4f)
                .spawnSpeed(0.0).friction(1.0f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.02f, 0.15f, 0.70f, Easing.EASE_OUT_QUAD))
                .build();
        // The fray is scheduled at offset 1 rather than 0, so it starts after the first dashes are
        // out.
        ParticleStyle fray = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Line(1.0)).count(14).emitOver(2)
                .lifetime(18, 6).size(0.18f).color(BARK)
                .translucent().fullBright(false)
                .spawnSpeed(0.06).gravity(0.35f).friction(0.96f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.80f, Easing.EASE_OUT_QUAD))
                .build();
        // The rope and fray both sit at the spawn point with no height offset.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.LEASH_KNOT_PLACE, 0.85f, 0.55f, 0.06f)
                .at(0, ring, 0, 0, 0)
                .at(1, fray, 0, 0, 0)
                .build();
    }

    /**
     * The Noose's snap: a ring cinching around the target, drifting slightly
     * downward and following the target as it moves.
     */
    private static EffectTimeline nooseSnap() {
        // This is the snap's only style. It has no emitOver call, unlike the cast's styles, so its
        // spread over time is left to the builder's default.
        ParticleStyle cinch = ParticleStyle.builder()
                .texture("streak").shape(new Shapes.Ring(0.85)).count(14)
                .lifetime(16, 5).size(0.28f).color(HUSK)
                .translucent().fullBright(true).stretch(2.6f)
                .spawnSpeed(0.0).friction(0.98f)
                .dynamic()
                // light downward drift
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, -1, 0), 0.05, Easing.EASE_IN_QUAD))
                // keep the ring on the target
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.03f, 0.20f, 0.75f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The cinch sits 0.9 above the spawn point.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.LEASH_KNOT_BREAK, 0.9f, 0.6f, 0.05f)
                .at(0, cinch, 0, 0.9, 0)
                .build();
    }

    /** The slam's burst: roots leaping from the ground and a ring of dust. */
    private static EffectTimeline rootSlam() {
        // Root lines leaping from the ground.
        ParticleStyle roots = ParticleStyle.builder()
                .texture("streak").shape(new Shapes.Ring(1.0)).count(22).emitOver(3)
                .lifetime(22, 7).size(0.34f).color(BARK)
                .translucent().fullBright(true).stretch(2.8f)
                .spawnSpeed(0.0).friction(0.94f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.34, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.SeedFreeze(0.05f, 0.18f))
                .affect(new ColorAffectors.AlphaCurve(0.02f, 0.30f, 0.70f, Easing.EASE_OUT_QUAD))
                .build();
        // Its Disc radius (1.0) matches the roots' Ring radius, so the ground-aligned dust fills
        // the ring the roots rise from. Change both radii together.
        ParticleStyle dust = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Disc(1.0)).count(20)
                .lifetime(26, 8).size(0.38f).color(ROT)
                .translucent().fullBright(false).groundAligned()
                .spawnSpeed(0.13).gravity(0.25f).friction(0.95f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The roots are scheduled at offset 0 and the ground dust at 1, so the dust follows the
        // leap. Both sit at the same 0.05 height.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.ROOTED_DIRT_BREAK, 1.0f, 0.45f, 0.05f)
                .at(0, roots, 0, 0.05, 0)
                .at(1, dust, 0, 0.05, 0)
                .build();
    }

    /** The sweep's arc of branches. */
    private static EffectTimeline branchSwipe() {
        // It uses the same Arc(120, 2.4) as the chips. Both must change together or the chips will
        // land off the sweep.
        ParticleStyle sweep = ParticleStyle.builder()
                .texture("dash").shape(new Shapes.Arc(120, 2.4)).count(18).emitOver(2)
                .lifetime(12, 4).size(0.30f).color(BARK)
                .translucent().fullBright(true).stretch(3.0f)
                .spawnSpeed(0.0).friction(0.97f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.15f, 0.60f, Easing.EASE_OUT_QUAD))
                .build();
        // The chips have no emitOver call, unlike the sweep. They are left to the builder's
        // default spread over time.
        ParticleStyle chips = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Arc(120, 2.4)).count(12)
                .lifetime(22, 8).size(0.22f).color(ROT)
                .translucent().fullBright(false)
                .spawnSpeed(0.16).gravity(0.90f).friction(0.96f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.30f, 0.80f, Easing.EASE_OUT_QUAD))
                .build();
        // Both styles sit 1.1 above the spawn point. The chips start at offset 1, after the sweep.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.WOOD_BREAK, 0.8f, 0.5f, 0.06f)
                .at(0, sweep, 0, 1.1, 0)
                .at(1, chips, 0, 1.1, 0)
                .build();
    }

    /** A seed splitting on landing, followed by a small sprout rising from it. */
    private static EffectTimeline seedFall() {
        // The split seed is a Dome of radius 0.7 and is the only style here built on that shape.
        ParticleStyle seed = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.Dome(0.7)).count(16).emitOver(2)
                .lifetime(20, 6).size(0.26f).color(HUSK)
                .translucent().fullBright(false)
                .spawnSpeed(0.12).gravity(0.40f).friction(0.95f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.20f, 0.80f, Easing.EASE_OUT_QUAD))
                .build();
        // Its ring radius (0.45) is smaller than the seed's dome (0.7), so the sprout rises inside
        // the split. The upward impulse is listed before SeedFreeze, the same order the slam and
        // eruption use for a launch followed by a freeze.
        ParticleStyle settle = ParticleStyle.builder()
                .texture("streak").shape(new Shapes.Ring(0.45)).count(10)
                .lifetime(24, 8).size(0.28f).color(BARK)
                .translucent().fullBright(true).stretch(2.2f)
                .spawnSpeed(0.0).friction(0.93f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.22, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.SeedFreeze(0.04f, 0.14f))
                .affect(new ColorAffectors.AlphaCurve(0.03f, 0.30f, 0.75f, Easing.EASE_OUT_QUAD))
                .build();
        // The sprout ring is scheduled at offset 2 while the seed starts at 0. This gap is what
        // makes the sprout follow the split. It also sits lower (0.05 against 0.15), near the
        // ground.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.BONE_BLOCK_BREAK, 0.75f, 0.6f, 0.06f)
                .at(0, seed, 0, 0.15, 0)
                .at(2, settle, 0, 0.05, 0)
                .build();
    }

    /**
     * The spore burst: a large, slowly rising spore cloud with a few heavier
     * shell fragments falling out of it.
     */
    private static EffectTimeline sporeBurst() {
        // The main spore cloud: light, drifting slowly upward, with heavy drag.
        ParticleStyle cloud = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.SphereShell(0.6)).count(58).emitOver(3)
                .lifetime(46, 14).size(0.46f).color(HUSK)
                .translucent().fullBright(true)
                .spawnSpeed(0.20).gravity(-0.04f).friction(0.93f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.06, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.02f, 0.35f, 0.90f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Heavier shell fragments that fall out of the cloud.
        ParticleStyle follow = ParticleStyle.builder()
                .texture("dust").shape(new Shapes.SphereShell(0.3)).count(12)
                .lifetime(24, 8).size(0.22f).color(ROT)
                .translucent().fullBright(false)
                .spawnSpeed(0.28).gravity(1.0f).friction(0.94f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.25f, 0.80f, Easing.EASE_OUT_QUAD))
                .build();
        // The fragments use a smaller shell (0.3 against the cloud's 0.6) and start 0.05 lower
        // (0.35 against 0.40), so they come from inside the cloud.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.PUFFER_FISH_BLOW_UP, 0.85f, 1.45f, 0.08f)
                .at(0, follow, 0, 0.35, 0)
                .at(0, cloud, 0, 0.40, 0)
                .build();
    }
}
