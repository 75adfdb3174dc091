package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.model.ModelStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * VFX for the Bender of the Numb spells. Timelines combine soft flipbook dust for airborne
 * material, CHUNK/block renderers with spin and ground bounce for solid debris, turbulence,
 * gravity and drag for motion, and SeedFreeze so directional streaks snap out like thrown debris
 * instead of drifting like smoke. The palette is muted: darkened block chunks, rockdust plumes,
 * grey-brown streaks fading to shadow, with shockwave rings where the ground is displaced or struck.
 */
@OnlyIn(Dist.CLIENT)
public final class NumbBendVfxEffects {
    // Material palette.
    private static final int ROCKDUST = 0xA8A29B;
    private static final int GRIT = 0x7B7269;
    private static final int SHADOW = 0x2E2B28;
    private static final int PALE = 0xC6C2BC;

    /**
     * Static holder; not instantiable.
     */
    private NumbBendVfxEffects() {
    }

    /**
     * The stops repeat PALE → ROCKDUST → GRIT → SHADOW as opaque ARGB literals. Changing a palette
     * constant does not update this gradient, nor the literal stops in fractures and absorb.
     */
    private static final Gradient DUST_SETTLE = Gradient.of(0.0F, 0xFFC6C2BC, 0.35F, 0xFFA8A29B, 0.75F, 0xFF7B7269, 1.0F, 0xFF2E2B28);
    /**
     * Starts at opaque white and ends at a dark grey-brown, so the chunk tint darkens over the
     * lifetime.
     */
    private static final Gradient CHUNK_DARKEN = Gradient.of(0.0F, 0xFFFFFFFF, 0.6F, 0xFFB9B4AE, 1.0F, 0xFF6E6862);

    /**
     * Builds all nine timelines during this call.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.BEND_RAISE, raise());
        VfxRegistry.register(VfxEffects.BEND_SEND, send());
        VfxRegistry.register(VfxEffects.BEND_LAND, land());
        VfxRegistry.register(VfxEffects.BEND_SHATTER, shatter());
        VfxRegistry.register(VfxEffects.BEND_CAGE, cage());
        VfxRegistry.register(VfxEffects.BEND_DOME, dome());
        VfxRegistry.register(VfxEffects.BEND_ABSORB, absorb());
        VfxRegistry.register(VfxEffects.BEND_COLLAPSE, collapse());
        VfxRegistry.register(VfxEffects.BEND_HAUL, haul());
    }

    // ──────────────── Emitters specific to this file ────────────────

    /**
     * Radial outward dispersal from a single point, pitched by {@code lift}: debris and dust
     * fanning out from an impact.
     */
    private static EmissionShape blowout(double lift) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; ++i) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                // Pitch is uniform between (lift − 0.5) × 1.5 and (lift + 0.5) × 1.5 radians. With
                // lift 0 it spans about ±0.75 rad. The −0.42 used by fractures gives −1.38 to
                // 0.12, so nearly every streak heads downward, while shatter's 0.12 tilts the fan
                // upward.
                double pitch = (ctx.random().m_188500_() - 0.5 + lift) * 1.5;
                double cy = Math.cos(pitch);
                double mag = 0.45 + ctx.random().m_188500_() * 1.0;
                // The direction is a unit vector scaled by mag, so the emitted velocity length
                // ranges from 0.45 to 1.45. Every particle starts at the origin.
                out.accept(0.0, 0.0, 0.0, Math.cos(a) * cy * mag, Math.sin(pitch) * mag, Math.sin(a) * cy * mag, ctx.random().m_188501_());
            }
        };
    }

    /** Ring spawn with a mostly upward, slightly outward push — material heaving up along a seam. */
    private static EmissionShape seam(double radius) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; ++i) {
                // Angles are spread evenly by index and then jittered by up to 0.5 rad, so the
                // ring stays covered even at low counts. The division sits inside the loop, so a
                // count of zero never divides.
                double a = (Math.PI * 2.0) * i / count + ctx.random().m_188500_() * 0.5;
                // Spawn radius is 0.75 to 1.15 times the given radius, so seam(2.3) places points
                // between about 1.73 and 2.65.
                double r = radius * (0.75 + ctx.random().m_188500_() * 0.4);
                // The outward push is a fixed 0.15 against 0.7 to 1.2 upward, so material rises
                // almost vertically.
                out.accept(Math.cos(a) * r, 0.0, Math.sin(a) * r, Math.cos(a) * 0.15, 0.7 + ctx.random().m_188500_() * 0.5, Math.sin(a) * 0.15, ctx.random().m_188501_());
            }
        };
    }

    /** Flat disc on the ground, lifting only slightly — settling dust and drifting grit. */
    private static EmissionShape floorScatter(double radius) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; ++i) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                // The square root spreads points evenly by area. A plain uniform radius would
                // crowd them toward the centre.
                double r = Math.sqrt(ctx.random().m_188500_()) * radius;
                // Horizontal push is always 0.5 outward whatever the spawn radius, with only 0.06
                // upward, so the scatter hugs the ground.
                out.accept(Math.cos(a) * r, ctx.random().m_188500_() * 0.25, Math.sin(a) * r, Math.cos(a) * 0.5, 0.06, Math.sin(a) * 0.5, ctx.random().m_188501_());
            }
        };
    }

    /** Heavy forward push along +Z — chunks hurled downrange off a strike or send. */
    private static EmissionShape shove(double halfAngleDeg) {
        // Converted once when the shape is built, not on every emission. The cone spans ±half
        // around +Z, so shove(28) gives yaw within ±0.49 rad.
        double half = Math.toRadians(halfAngleDeg);
        return (count, ctx, out) -> {
            for (int i = 0; i < count; ++i) {
                double yaw = (ctx.random().m_188500_() * 2.0 - 1.0) * half;
                // Pitch runs from −0.175 to 0.325 rad, biased upward so debris lifts off rather
                // than skimming down.
                double pitch = (ctx.random().m_188500_() - 0.35) * 0.5;
                double cy = Math.cos(pitch);
                double mag = 0.7 + ctx.random().m_188500_() * 0.7;
                out.accept(0.0, 0.0, 0.0, Math.sin(yaw) * cy * mag, Math.sin(pitch) * mag, Math.cos(yaw) * cy * mag, ctx.random().m_188501_());
            }
        };
    }

    /**
     * Ring of spawn points raised up to {@code lift}, each moving toward the centre with a damped
     * vertical component — material being gathered in.
     */
    private static EmissionShape converge(double radius, double lift) {
        return (count, ctx, out) -> {
            for (int i = 0; i < count; ++i) {
                double a = ctx.random().m_188500_() * Math.PI * 2.0;
                double y = ctx.random().m_188500_() * lift;
                double r = radius * (0.8 + ctx.random().m_188500_() * 0.35);
                double px = Math.cos(a) * r, pz = Math.sin(a) * r;
                // Normalises the inward vector. The 0.001 floor stops a spawn at the exact centre
                // from dividing by zero. Only radius 0 together with y 0 can reach it, since r is
                // at least 0.8 × radius.
                double inv = 1.0 / Math.max(0.001, Math.sqrt(px * px + y * y + pz * pz));
                // Vertical pull is cut to 40%, so material gathers mostly sideways and sinks
                // slowly toward the centre height.
                out.accept(px, y, pz, -px * inv, -y * inv * 0.4, -pz * inv, ctx.random().m_188501_());
            }
        };
    }

    // ──────────────── Reusable chunk profiles ────────────────

    /**
     * Real block models using the inherited world material, darkened as they age, with full gravity,
     * tumbling and bouncing impacts.
     */
    private static ModelStyle chunks(EmissionShape shape, int count, float scale, double speed, int life) {
        // life / 3 is integer division, so 26 gives 8 and 20 gives 6. Each call builds its own
        // impact grit style.
        return ModelStyle.blockFromWorld()
                .inheritMaterial()
                .shape(shape)
                .count(count)
                .lifetime(life, life / 3)
                .scale(scale)
                .collapseTo(0.02f, Easing.EASE_IN_CUBIC)
                .tint(CHUNK_DARKEN)
                .spawnSpeed(speed)
                .gravity(1.0f)
                .friction(0.97f)
                .tumble(0.35f)
                .bounce(0.32f, 3)
                .onImpact(grit(new Shapes.Point(), 3, 0.07f, 0.10)) // grit kicked up when it lands
                .build();
    }

    /** Thrown grit/pebbles — small solid chunks that tumble, scatter and settle. */
    private static ParticleStyle grit(EmissionShape shape, int count, float size, double speed) {
        return ParticleStyle.builder()
                .texture("dust")
                .shape(shape)
                .count(count)
                .lifetime(20, 8)
                .size(size)
                .color(GRIT)
                .translucent()
                .fullBright(false)
                .mesh(ParticleMesh.Type.CHUNK)
                .tumble(0.5f)
                .spawnSpeed(speed)
                .gravity(0.85f)
                .friction(0.94f)
                .dynamic()
                .bounce(0.25f, 2)
                .affect(new ColorAffectors.ColorGradient(DUST_SETTLE, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Wind-carried material motes — translucent flipbook dust that drifts with a turbulence wobble. */
    private static ParticleStyle powder(EmissionShape shape, int count, float size, int life) {
        // emitOver is floored at 1 because life below 10 would otherwise give 0. Life 30 gives 3
        // and life 8 gives 1. The life / 3 for lifetime is also integer division, so 34 gives 11.
        return ParticleStyle.builder()
                .texture("smoke_fluid")
                .flipbookGrid(6, 6, 10.0f)
                .shape(shape)
                .count(count)
                .emitOver(Math.max(1, life / 10))
                .lifetime(life, life / 3)
                .size(size)
                .color(ROCKDUST)
                .translucent()
                .fullBright(false)
                .soft()
                .spawnSpeed(0.05)
                .gravity(0.035f)
                .friction(0.93f)
                .dynamic()
                .affect(new MovementAffectors.Turbulence(0.004, 0.8, 0.05))
                .affect(new ColorAffectors.ColorGradient(DUST_SETTLE, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.35f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Fast fracture streaks fanning out — cracks racing through the rock. */
    private static ParticleStyle fractures(int count, float size, double speed) {
        // The spread always comes from blowout(-0.42). Only count, size and speed vary between
        // calls.
        return ParticleStyle.builder()
                .texture("streak")
                .shape(blowout(-0.42))
                .count(count)
                .lifetime(16, 5)
                .size(size)
                .color(PALE)
                .translucent()
                .fullBright(true)
                .stretch(3.0f)
                .spawnSpeed(speed)
                .friction(0.9f)
                .dynamic()
                .affect(new MovementAffectors.SeedFreeze(0.18f, 0.45f)) // snap-out like thrown debris
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.0f, 0xFFC6C2BC, 0.5f, 0xFF7B7269, 1.0f, 0xFF2E2B28), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.55f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Ground-aligned shockwave ring that swells fast and settles out. */
    private static ParticleStyle shockRing(float maxSize, int life, float alpha) {
        // Zero spawn speed and friction 1.0 keep the ring where it spawns. Its growth from 0.25
        // toward maxSize comes only from the ScaleCurve.
        return ParticleStyle.builder()
                .texture("shockwave")
                .shape(new Shapes.Point())
                .count(1)
                .lifetime(life, 2)
                .size(0.25f)
                .color(ROCKDUST)
                .translucent()
                .fullBright(true)
                .groundAligned()
                .spawnSpeed(0.0)
                .friction(1.0f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(maxSize, 0.1f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, alpha, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Ground-aligned thin ring that swells slowly and fades. */
    private static ParticleStyle groundSwell(float maxSize, int life) {
        // Second lifetime argument is life / 6 in integer division, so 26 gives 4 and 14 gives 2.
        return ParticleStyle.builder()
                .texture("ring_thin")
                .shape(new Shapes.Point())
                .count(1)
                .lifetime(life, life / 6)
                .size(0.3f)
                .color(GRIT)
                .translucent()
                .fullBright(true)
                .groundAligned()
                .spawnSpeed(0.0)
                .friction(1.0f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(maxSize, 0.15f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.3f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    // ──────────────── Raise ────────────────

    private static EffectTimeline raise() {
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_BREAK, 1.0f, 0.48f, 0.05f)
                .shock(0, 0.45f, 11.0f)
                .at(0, grit(seam(0.85), 16, 0.10f, 0.42))            // crack chips at the seams
                .at(0, shockRing(2.2f, 10, 0.5f), 0, 0.06, 0)
                .model(0, chunks(seam(0.6), 7, 0.24f, 0.34, 26))      // the gathered material, upward
                .at(3, groundSwell(3.4f, 16), 0, 0.05, 0)             // the heave displacing the ground
                .at(2, powder(new Shapes.Disc(0.9), 7, 0.5f, 30), 0, 0.15, 0)
                .sound(3, SoundEvents.STONE_PLACE, 0.7f, 0.62f, 0.05f)
                .build();
    }

    // ──────────────── Send ────────────────

    private static EffectTimeline send() {
        // The 20° chunk cone sits inside the 28° grit cone, so solid shards stay within the spray.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_BREAK, 1.2f, 0.42f, 0.05f)
                .shock(0, 0.55f, 13.0f)
                .at(0, grit(shove(28.0), 20, 0.11f, 0.75))            // boulder ripped from the ground
                .at(0, fractures(9, 0.13f, 0.6))                      // cracks racing across it
                .at(0, grit(blowout(-0.15), 8, 0.09f, 0.3))           // crater dust briefly overhead
                .model(0, chunks(shove(20.0), 4, 0.2f, 0.7, 20))      // shards shearing off in flight
                .at(1, powder(new Shapes.Disc(0.7), 5, 0.45f, 24), 0, 0.2, 0) // dust after the launch
                .build();
    }

    // ──────────────── Land ────────────────

    private static EffectTimeline land() {
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_PLACE, 1.1f, 0.45f, 0.06f)
                .shock(0, 0.6f, 15.0f)
                .at(0, shockRing(3.0f, 11, 0.55f), 0, 0.06, 0)
                .at(0, grit(floorScatter(0.9), 18, 0.10f, 0.5))
                .at(0, fractures(8, 0.12f, 0.55))
                .model(0, chunks(blowout(0.05), 5, 0.19f, 0.45, 24))  // a lump of material slamming down
                .at(3, groundSwell(4.4f, 18), 0, 0.05, 0)
                .at(2, powder(new Shapes.Disc(1.1), 8, 0.55f, 34), 0, 0.15, 0)
                .build();
    }

    // ──────────────── Shatter ────────────────

    private static EffectTimeline shatter() {
        // Both break sounds play on tick 0 and are layered, not alternatives.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_BREAK, 1.5f, 0.38f, 0.04f)
                .sound(0, SoundEvents.DEEPSLATE_BREAK, 1.2f, 0.55f, 0.06f)
                .shock(0, 1.35f, 22.0f)
                .model(0, chunks(blowout(0.12), 18, 0.26f, 0.62, 34)) // the burst into real rubble
                .at(0, shockRing(4.6f, 13, 0.6f), 0, 0.06, 0)
                .at(0, fractures(20, 0.16f, 0.85))
                .at(0, grit(blowout(0.1), 34, 0.12f, 0.8))            // fast fan of grit
                .at(1, powder(new Shapes.SphereShell(1.0), 12, 0.7f, 36)) // the dust plume rising
                .at(4, groundSwell(7.0f, 22), 0, 0.05, 0)
                // Settle: a second wave of grit and dust coming down after the plume rises.
                .sound(2, SoundEvents.STONE_FALL, 0.9f, 0.5f, 0.08f)
                .at(2, grit(floorScatter(1.6), 16, 0.09f, 0.25), 0, 0.4, 0)
                .at(4, powder(new Shapes.Disc(1.8), 10, 0.8f, 46), 0, 0.25, 0)
                .build();
    }

    // ──────────────── Cage ────────────────

    private static EffectTimeline cage() {
        // Upright slabs in a ring around the target that pop in, hold, then collapse away.
        ParticleStyle plates = ParticleStyle.builder()
                .texture("shard")
                .shape(new Shapes.Ring(2.3))
                .count(14)
                .lifetime(18, 5)
                .size(0.9f)
                .color(GRIT)
                .translucent()
                .fullBright(false)
                .mesh(ParticleMesh.Type.SLAB)
                .upright(0.10f)
                .spawnSpeed(0.0)
                .friction(0.9f)
                .dynamic()
                .affect(new ScaleAffectors.HoldThenCollapse(0.9f, 0.18f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(DUST_SETTLE, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Plates, seam grit and the dust ring share radius 2.3, so change them together. Chunks
        // start about 2.1 to 3.0 out, around and beyond the plates, and pull inward. The shake
        // lands on tick 1, not with the opening sound.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_PLACE, 1.2f, 0.4f, 0.03f)
                .shock(1, 0.8f, 16.0f)
                .at(0, plates)
                .at(0, grit(seam(2.3), 20, 0.10f, 0.5))
                .model(0, chunks(converge(2.6, 2.2), 8, 0.22f, 0.5, 22)) // the cage walls hauling up
                .sound(3, SoundEvents.NETHERITE_BLOCK_PLACE, 1.3f, 0.5f, 0.04f) // densified into a wall
                .at(3, shockRing(4.0f, 12, 0.5f), 0, 0.06, 0)
                .at(4, powder(new Shapes.Ring(2.3), 10, 0.55f, 34), 0, 0.1, 0)
                .at(6, groundSwell(6.0f, 20), 0, 0.05, 0)             // the deep swell as it sinks back
                .build();
    }

    // ──────────────── Dome ────────────────

    private static EffectTimeline dome() {
        // The 3.2 seam rings the 3.0 chunk dome. The settling dust uses a smaller 2.6 dome so it
        // sits on the shell.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_BREAK, 1.4f, 0.35f, 0.03f)
                .shock(0, 1.0f, 26.0f)
                .at(0, grit(seam(3.2), 30, 0.12f, 0.65))              // clearing seam
                .at(0, shockRing(6.5f, 16, 0.5f), 0, 0.06, 0)
                .model(0, chunks(new Shapes.Dome(3.0), 12, 0.26f, 0.3, 30)) // the shell of chunks hauling up
                .at(3, groundSwell(9.0f, 26), 0, 0.05, 0)
                // The dome settles down: dust rolls off it as it seats.
                .sound(4, SoundEvents.NETHERITE_BLOCK_PLACE, 1.4f, 0.32f, 0.03f)
                .shock(4, 0.7f, 20.0f)
                .at(4, powder(new Shapes.Dome(2.6), 14, 0.75f, 44))
                .build();
    }

    // ──────────────── Absorb ────────────────

    private static EffectTimeline absorb() {
        ParticleStyle drawIn = ParticleStyle.builder()
                .texture("dust")
                .shape(converge(1.6, 1.6))
                .count(22)
                .lifetime(14, 4)
                .size(0.11f)
                .color(ROCKDUST)
                .translucent()
                .fullBright(false)
                .stretch(2.2f)
                .mesh(ParticleMesh.Type.CHUNK)
                .tumble(0.3f)
                .spawnSpeed(0.55)
                .friction(0.9f)
                .dynamic()
                .affect(new MovementAffectors.Drag(0.06))              // slows as it closes in
                .affect(new ColorAffectors.ColorGradient(
                        Gradient.of(0.0f, 0xFFA8A29B, 1.0f, 0xFF2E2B28), Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.85f, Easing.EASE_IN_QUAD))
                .build();
        // Chunks use gravity 0 and no collision so they follow converge's inward path instead of
        // falling. Their 1.8 ring sits just outside drawIn's 1.6.
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_PLACE, 0.9f, 1.25f, 0.06f)
                .at(0, drawIn)
                .model(0, ModelStyle.blockFromWorld()                  // chunks drawn inward, no collision
                        .inheritMaterial()
                        .shape(converge(1.8, 1.8))
                        .count(6)
                        .lifetime(12, 3)
                        .scale(0.2f)
                        .collapseTo(0.01f, Easing.EASE_IN_QUAD)
                        .tint(CHUNK_DARKEN)
                        .spawnSpeed(0.5)
                        .gravity(0.0f)
                        .friction(0.9f)
                        .tumble(0.3f)
                        .noCollision()
                        .build())
                .at(3, powder(new Shapes.Point(), 3, 0.35f, 18))
                .build();
    }

    // ──────────────── Collapse ────────────────

    private static EffectTimeline collapse() {
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_FALL, 1.0f, 0.6f, 0.08f)
                .at(0, grit(floorScatter(0.8), 12, 0.09f, 0.20))      // loose grit across the floor
                .model(0, chunks(floorScatter(0.7), 5, 0.20f, 0.12, 20)) // chunks tumbling
                .at(1, powder(new Shapes.Disc(0.8), 6, 0.5f, 28), 0, 0.1, 0)
                .at(2, groundSwell(2.6f, 14), 0, 0.05, 0)
                .build();
    }

    // ──────────────── Haul ────────────────

    private static EffectTimeline haul() {
        ParticleStyle pull = ParticleStyle.builder()
                .texture("streak")
                .shape(new Shapes.Line(2.4))
                .count(16)
                .lifetime(11, 3)
                .size(0.12f)
                .color(PALE)
                .translucent()
                .fullBright(true)
                .stretch(4.0f)
                .spawnSpeed(0.6)
                .friction(0.95f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.7f, Easing.EASE_OUT_QUAD))
                .build();
        return EffectTimeline.builder()
                .sound(0, SoundEvents.STONE_PLACE, 0.9f, 0.68f, 0.05f)
                .shock(0, 0.35f, 8.0f)
                .at(0, pull)                                           // material streaking along the line
                .at(0, grit(floorScatter(0.5), 10, 0.09f, 0.35))      // dirt kicked up
                .at(1, powder(new Shapes.Point(), 3, 0.4f, 20), 0, 0.1, 0)
                .build();
    }
}
