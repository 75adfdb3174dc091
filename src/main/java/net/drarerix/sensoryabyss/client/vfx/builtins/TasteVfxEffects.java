/*
 * Builds the client-only visual effects for the Taste keys of VfxEffects and hands them to the
 * registries. register() pairs each key with a private factory and passes the result to
 * VfxRegistry, or to VfxProjectile for the needle bolt. Each factory stacks ParticleStyle layers,
 * and sometimes ribbons, on an EffectTimeline, giving every layer a start tick and three placement
 * offsets. The factories draw on shared helpers: EmissionShape lambdas that write a start position
 * and direction for each particle, and style factories reused across many timelines. The palette
 * ints and Gradient constants are static final state read by every factory, and no timeline exists
 * until register() calls its factory.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.FormationAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.VisceralAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.mesh.ParticleMesh;
import net.drarerix.sensoryabyss.client.vfx.projectile.VfxProjectile;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.EmissionShape;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Taste domain's own palette: steel needles, arterial blood, layered crimson.
 */
@OnlyIn(Dist.CLIENT)
public final class TasteVfxEffects {

    // ---------------------------------------------------------------------
    //  Palette
    // ---------------------------------------------------------------------

    private static final int STEEL_HOT = 0xF0F4F5;   // freshly honed edge
    /**
     * The palette entries are plain 24-bit RGB ints handed to color(). The gradients below don't
     * reference them. They repeat the same low 24 bits inside 32-bit literals that carry an extra
     * top byte, so editing a constant here recolours only the color() calls, not any Gradient.
     */
    private static final int STEEL = 0xAEB8BC;       // polished steel
    private static final int ARTERIAL = 0xB01A1A;    // oxygenated red
    private static final int CRIMSON = 0x7E1216;     // deep venous
    private static final int MAROON = 0x480A0F;      // near-black redwine
    private static final int CLOT = 0x2A0608;        // dried, near-black

    /**
     * The class holds only static members, and the private constructor stops instances from being
     * made.
     */
    private TasteVfxEffects() {}

    // ---------------------------------------------------------------------
    //  Shared gradients
    // ---------------------------------------------------------------------

    private static final Gradient NEEDLE_COOL = Gradient.of(
            0.00f, 0xFFF0F4F5, 0.30f, 0xFFAEB8BC, 0.70f, 0xFF7E1216, 1.00f, 0xFF2A0608
    );
    /**
     * This gradient is built once at class load, like NEEDLE_COOL above, and every style that
     * names it shares it. NEEDLE_COOL's stops follow STEEL_HOT, STEEL, CRIMSON and CLOT. Here the
     * opening stop 0xFFC22222 matches no palette constant, while the later three share their low
     * 24 bits with ARTERIAL, MAROON and CLOT.
     */
    private static final Gradient BLOOD_TIP = Gradient.of(
            0.00f, 0xFFC22222, 0.30f, 0xFFB01A1A, 0.65f, 0xFF480A0F, 1.00f, 0xFF2A0608
    );
    /**
     * This three-stop gradient shares its low 24 bits with ARTERIAL, MAROON and CLOT. It is the
     * colour ramp of bloodGush, weep and most of the falling or dripping drop layers in the
     * timelines below.
     */
    private static final Gradient BLOOD_BODY = Gradient.of(
            0.00f, 0xFFB01A1A, 0.55f, 0xFF480A0F, 1.00f, 0xFF2A0608
    );
    /**
     * Every ribbon this class builds takes this gradient. Unlike the others, its stops carry
     * different top bytes (0x30, 0xC8, 0xE6) rather than 0xFF, while the low 24 bits follow
     * MAROON, CRIMSON and CLOT.
     */
    private static final Gradient RIBBON_BLOOD = Gradient.of(
            0.00f, 0x30480A0F, 0.45f, 0xC87E1216, 1.00f, 0xE62A0608
    );

    // =====================================================================
    //  Registration
    // =====================================================================

    public static void register() {
        // ── Bloodletting ─────────────────────────────────────────────────
        VfxRegistry.register(VfxEffects.TASTE_NEEDLE_STORM, needleStorm());
        // Each line calls its factory on the spot and registers the result under the VfxEffects
        // key beside it. The pairing is purely positional, so pointing a key at the wrong factory
        // plays the wrong effect, and nothing here raises an error.
        VfxRegistry.register(VfxEffects.TASTE_NEEDLE_EMBED, needleEmbed());
        VfxRegistry.register(VfxEffects.TASTE_NEEDLE_RIP, needleRip());
        VfxRegistry.register(VfxEffects.TASTE_NEEDLE_HEAL, needleHeal());
        VfxRegistry.register(VfxEffects.TASTE_BLOOD_NEEDLE, bloodNeedle());
        VfxRegistry.register(VfxEffects.TASTE_SIPHON_PULSE, siphonPulse());
        VfxRegistry.register(VfxEffects.TASTE_BLOOD_ARMOR, bloodArmor());
        VfxRegistry.register(VfxEffects.TASTE_ARMOR_SHATTER, armorShatter());
        VfxRegistry.register(VfxEffects.TASTE_COAGULATE, coagulate());
        VfxRegistry.register(VfxEffects.TASTE_LANTERN, lantern());
        // ── Crimson Step ─────────────────────────────────────────────────
        VfxRegistry.register(VfxEffects.TASTE_CRIMSON_STEP, crimsonStep());
        // The Crimson Step group shares path helpers with one another. sagLine feeds both the
        // siphon beam and the tether, and pourArc feeds both the transfusion and the blood pool.
        VfxRegistry.register(VfxEffects.TASTE_SIPHON_BEAM, siphonBeam());
        VfxRegistry.register(VfxEffects.TASTE_EXSANGUINATE, exsanguinate());
        VfxRegistry.register(VfxEffects.TASTE_HEMORRHAGE, hemorrhage());
        VfxRegistry.register(VfxEffects.TASTE_BLOOD_BENDING, bloodBending());
        VfxRegistry.register(VfxEffects.TASTE_TRANSFUSION, transfusion());
        VfxRegistry.register(VfxEffects.TASTE_TETHER, crimsonTether());
        VfxRegistry.register(VfxEffects.TASTE_AVATAR_FORM, crimsonAvatar());
        VfxRegistry.register(VfxEffects.TASTE_BLOOD_POOL, bloodPool());
        VfxRegistry.register(VfxEffects.TASTE_RITUAL_FIELD, ritualField());
        VfxRegistry.register(VfxEffects.TASTE_RITUAL_RELEASE, ritualRelease());

        // ── Projectiles ──────────────────────────────────────────────────
        VfxRegistry.register(VfxEffects.TASTE_CAST_CHARGE, tasteCastCharge());
        // The bolt goes to VfxProjectile rather than VfxRegistry. Its builder names
        // TASTE_NEEDLE_IMPACT as the impact key, and that key is registered with VfxRegistry on
        // the next line. Dropping that registration leaves the bolt's impact key without an entry
        // from this class.
        VfxProjectile.register(VfxEffects.TASTE_NEEDLE_BOLT, tasteNeedleBolt());
        VfxRegistry.register(VfxEffects.TASTE_NEEDLE_IMPACT, tasteNeedleImpact());

        // ── Per-Source Ambients ──────────────────────────────────────────
        VfxRegistry.register(VfxEffects.TASTE_ARMOR_AMBIENT, tasteArmorAmbient());
        // Each ambient keeps to small counts compared with the matching cast timeline. The armor
        // ambient, for example, uses 5 gleams and 3 drips against the armor's 16 plates.
        VfxRegistry.register(VfxEffects.TASTE_LANTERN_AMBIENT, tasteLanternAmbient());
        VfxRegistry.register(VfxEffects.TASTE_POOL_AMBIENT, tastePoolAmbient());
        VfxRegistry.register(VfxEffects.TASTE_TETHER_AMBIENT, tasteTetherAmbient());
        VfxRegistry.register(VfxEffects.TASTE_AVATAR_AMBIENT, tasteAvatarAmbient());
        VfxRegistry.register(VfxEffects.TASTE_AVATAR_END, tasteAvatarEnd());
        // Depart and arrive mirror each other. Both lay a 1.0 MAROON pool sheet at middle offset
        // 0.04 and a Pillar(0.4, 1.4) mist. Depart drops its pool last, at tick 4, while arrive
        // lays its pool first, at tick 0.
        VfxRegistry.register(VfxEffects.TASTE_STEP_DEPART, tasteStepDepart());
        VfxRegistry.register(VfxEffects.TASTE_STEP_ARRIVE, tasteStepArrive());
        // The rupture and the grip are keys separate from TASTE_HEMORRHAGE and TASTE_BLOOD_BENDING
        // above. Each builds its own layers and shares no style object with those timelines.
        VfxRegistry.register(VfxEffects.TASTE_HEMORRHAGE_RUPTURE, tasteHemorrhageRupture());
        VfxRegistry.register(VfxEffects.TASTE_BENDING_GRIP, tasteBendingGrip());
    }

    // =====================================================================
    //  Local emission shapes
    // =====================================================================

    /**
     * Burst of directions around the horizon, biased slightly upward,
     * with varied speed: needle storms / shard swarms.
     *
     * @param vertical scale of the random pitch, in radians
     */
    private static EmissionShape quillBurst(double vertical) {
        // Returns a fresh EmissionShape that captures vertical. Each run of the lambda loops count
        // times and makes four draws from ctx.random() per particle, so a count of 64 costs 256
        // draws.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // The heading a is the first draw scaled by 2π. A draw of 0.25 gives π/2, where
                // cos is 0 and sin is 1, so dx is 0 and dz carries the whole horizontal part.
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // Subtracting 0.35 before scaling tilts the span upward. With vertical 0.4, a draw
                // of 0 gives -0.14 rad and a draw of 1 gives 0.26 rad. With vertical 0 every
                // direction is flat.
                double pitch = (ctx.random().m_188500_() - 0.35) * vertical;
                // Scaling the horizontal parts by cos(pitch) keeps (dx, dy, dz) a unit vector for
                // any heading and pitch, because cos²pitch·(cos²a + sin²a) + sin²pitch equals 1.
                // The speed factor below is then the only thing that sets the length.
                double cy = Math.cos(pitch);
                double dx = Math.cos(a) * cy;
                double dz = Math.sin(a) * cy;
                double dy = Math.sin(pitch);
                // Speed varies by up to 60%.
                double mag = 1.0 + ctx.random().m_188500_() * 0.6;
                // Every particle starts at a zero offset, and only its direction differs. The
                // magnitude runs from 1.0 for a draw of 0 to 1.6 for a draw of 1. The seventh
                // argument is a separate m_188501_ draw passed through unchanged.
                out.accept(0, 0, 0, dx * mag, dy * mag, dz * mag, ctx.random().m_188501_());
            }
        };
    }

    /**
     * Radial jets: bursts along a few coherent jet directions (blood erupting
     * outward in streams, not a uniform cloud).
     */
    private static EmissionShape radialJets(int jetCount, double vertical) {
        // Particles are grouped into jetCount streams, each sharing one heading, pitch and base
        // speed. quillBurst, by contrast, picks a direction for each particle.
        return (count, ctx, out) -> {
            // perJet is integer division with a floor of 2. Count 22 over 6 jets gives 3, and
            // count 5 over 2 jets gives 2. The outer loop stops after jetCount jets, so at most
            // jetCount × perJet particles come out: 18 in the 22-over-6 case. When that product
            // exceeds count, the emitted guard cuts the last jet short instead.
            int perJet = Math.max(2, count / jetCount);
            int emitted = 0;
            // Both loops test emitted < count, so a small count ends mid-jet. Count 1 with perJet
            // 2 emits a single particle from the first jet. Count 0 ends the loop before any
            // random draw is made.
            for (int j = 0; j < jetCount && emitted < count; j++) {
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // The offset here is 0.2 rather than quillBurst's 0.35. With vertical 0.35, the
                // pitch spans -0.07 to 0.28 rad across draws of 0 and 1.
                double pitch = (ctx.random().m_188500_() - 0.2) * vertical;
                double cy = Math.cos(pitch);
                double dx = Math.cos(a) * cy;
                double dz = Math.sin(a) * cy;
                double dy = Math.sin(pitch);
                // The base speed of each jet runs from 0.55 for a draw of 0 to 1.45 for a draw of
                // 1, and every droplet in that jet shares it.
                double mag = 0.55 + ctx.random().m_188500_() * 0.9;
                // k counts droplets within the jet and emitted counts them across jets. Both
                // advance together, so the inner loop also stops the moment the overall count is
                // reached.
                for (int k = 0; k < perJet && emitted < count; k++, emitted++) {
                    // Droplets trail behind each jet with diminishing speed.
                    double g = 1.0 - 0.72 * k / perJet;
                    // Each droplet's velocity is the jet vector times g = 1 - 0.72·k/perJet. With
                    // perJet 3, the three droplets get factors 1.0, 0.76 and 0.52, so the first is
                    // fastest. The division is floating point because 0.72·k is already a double.
                    // The last argument is a fresh m_188501_ draw for each droplet.
                    out.accept(0, 0, 0,
                            dx * mag * g, dy * mag * g, dz * mag * g,
                            ctx.random().m_188501_());
                }
            }
        };
    }

    /**
     * Points scattered in a cylinder at random radius and height, drifting
     * gently outward.
     */
    private static EmissionShape studded(double spread, double height) {
        // Returns a shape that seeds particles in a cylinder of radius spread and height height.
        // It makes four draws per particle: heading, radius, height and the value passed through
        // last.
        return (count, ctx, out) -> {
            for (int i = 0; i < count; i++) {
                // The same angle a sets both the horizontal position and the horizontal velocity,
                // so each particle moves straight away from the axis.
                double a = ctx.random().m_188500_() * Math.PI * 2;
                // The radius is the draw times spread, with no square root applied. A spread of 0
                // puts every particle on the axis while keeping its outward velocity.
                double r = ctx.random().m_188500_() * spread;
                // The height is an independent draw times height, so a draw of 0 sits at the base
                // and a draw of 1 sits at the full height. The horizontal velocity is a fixed 0.1
                // along the heading whatever the radius, with a constant 0.02 upward part. A
                // particle near the axis therefore drifts as fast as one at the rim.
                out.accept(Math.cos(a) * r, ctx.random().m_188500_() * height,
                        Math.sin(a) * r, Math.cos(a) * 0.1, 0.02, Math.sin(a) * 0.1,
                        ctx.random().m_188501_());
            }
        };
    }

    // =====================================================================
    //  Style factories
    // =====================================================================

    /** Cool steel shards aligned along their flight. */
    private static ParticleStyle needles(EmissionShape shape, int count,
                                         int emitOver, float size, double speed) {
        // needleStorm is the only caller. Callers set only the shape, count, emitOver, size and
        // spawn speed. The NEEDLE mesh, STEEL colour, NEEDLE_COOL ramp and the gravity and
        // friction stay fixed, and needleStorm passes quillBurst(0.4) with 64 needles.
        return ParticleStyle.builder()
                .texture("shard")
                .shape(shape).count(count).emitOver(emitOver)
                .lifetime(16, 5)
                .size(size)
                .color(STEEL)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE).alignMotion()
                .spawnSpeed(speed).gravity(0.06f).friction(0.93f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(NEEDLE_COOL, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.22f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Hot steel glints riding with the needles. */
    private static ParticleStyle glints(EmissionShape shape, int count,
                                        int emitOver, float size, double speed) {
        // This additive, bloomed layer is reused across many timelines. Its gradient is built
        // inline on each call, running from 0xFFFFFFFF through 0xFFE7B6B4 to a stop that matches
        // ARTERIAL. Callers pass Disc, Point, quillBurst or studded shapes, with speeds from 0.0
        // up to 1.2.
        return ParticleStyle.builder()
                .texture("glint")
                .shape(shape).count(count).emitOver(emitOver)
                .lifetime(10, 4)
                .size(size)
                .color(STEEL_HOT)
                .additive(true).fullBright(true).bloom(true)
                .spawnSpeed(speed).friction(0.92f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.00f, 0xFFFFFFFF, 0.40f, 0xFFE7B6B4, 1.00f, 0xFFB01A1A
                ), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, Easing.EASE_IN_QUAD))
                .build();
    }

    /** Thick arterial gush: sticks where it lands, congeals as it flies. */
    private static ParticleStyle bloodGush(EmissionShape shape, int count, float size) {
        // Callers choose only the shape, count and size. The size goes both to size() and to
        // Congeal's third argument, so the two always agree. Every caller in this class passes a
        // radialJets shape, and the stuck splats take CLOT as their colour.
        return ParticleStyle.builder()
                .texture("orb")
                .shape(shape).count(count)
                .lifetime(30, 10)
                .size(size)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.4f)
                .spawnSpeed(0.5).gravity(0.70f).friction(0.99f)
                .dynamic()
                .stick("splat", 2f, 320, CLOT)
                .affect(new VisceralAffectors.Congeal(0.15f, 0.42f, size))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.18f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Dark lingering mist. */
    private static ParticleStyle bloodMist(EmissionShape shape, int count,
                                           float size, boolean ride) {
        // The Throb takes the same size as the style, so both follow one number. ride only decides
        // whether MoveWithTarget joins the affector list, where it is inserted after Throb and
        // before AlphaCurve.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 14)
                .shape(shape).count(count)
                .lifetime(26, 9)
                .size(size)
                .color(MAROON)
                .translucent().fullBright(true).soft()
                .spawnSpeed(0.03).gravity(0.03f).friction(0.93f)
                .dynamic()
                .affect(new VisceralAffectors.Throb(size, 0.28f, 0.16f));
        // ride is true in needleHeal, bloodArmor, coagulate, exsanguinate, the avatar ambient and
        // the rupture. Every other caller passes false.
        if (ride) b.affect(new MovementAffectors.MoveWithTarget());
        // The chained AlphaCurve is added to the saved builder last. With ride it comes third in
        // the list, and without ride it comes second.
        return b.affect(new ColorAffectors.AlphaCurve(0.1f, 0.32f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Expanding wet ring painted on the ground. */
    private static ParticleStyle groundRing(float radius, int lifetime) {
        // This is a single ground-aligned particle at the emitter point. Its size starts at 0.1,
        // and radius is handed to ScaleCurve. The second lifetime argument is lifetime / 4 in
        // integer division: 16 gives 4, while 14 and 12 both give 3. It is kinematic where most
        // styles here are dynamic.
        return ParticleStyle.builder()
                .texture("ripple")
                .shape(new Shapes.Point()).count(1)
                .lifetime(lifetime, lifetime / 4)
                .size(0.1f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .groundAligned()
                .kinematic()
                .affect(new ScaleAffectors.ScaleCurve(radius, 0.1f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Ground-aligned pool sheet that swells in and throbs. */
    private static ParticleStyle poolSheet(float scale, int lifetime, int color) {
        // Each call makes one ground-aligned splat. scale goes to both ScaleCurve and Throb so the
        // two follow the same number. The second lifetime argument is lifetime / 5 in integer
        // division: 40 gives 8, 16 gives 3 and 14 gives 2. Callers choose MAROON, CRIMSON or CLOT
        // for each sheet.
        return ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Disc(0.25)).count(1)
                .lifetime(lifetime, lifetime / 5)
                .size(0.15f)
                .color(color)
                .translucent().fullBright(true)
                .groundAligned().spin(0f, true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(scale, 0.1f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new VisceralAffectors.Throb(scale, 0.05f, 0.16f))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.28f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    /** Weeping drops that congeal and stick where they land. */
    private static ParticleStyle weep(EmissionShape shape, int count, float size, int emitOver) {
        // The size goes to both size() and Congeal. emitOver is the caller's choice, from 6 in
        // bloodArmor up to 22 in hemorrhage. The stuck splats take CLOT.
        return ParticleStyle.builder()
                .texture("droplet")
                .shape(shape).count(count).emitOver(emitOver)
                .lifetime(26, 9)
                .size(size)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(2.2f)
                .spawnSpeed(0.03).gravity(0.55f).friction(0.99f)
                .dynamic()
                .stick("splat", 1.3f, 200, CLOT)
                .affect(new VisceralAffectors.Congeal(0.3f, 0.6f, size))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
    }

    /** A painted mark that swells in and throbs; optionally on the ground and riding the target. */
    private static ParticleStyle scrawledMark(String sprite, float size, int lifetime,
                                              boolean ground, boolean ride) {
        // The starting size is a fifth of size, while ScaleCurve and Throb both receive the full
        // size, so size 0.9 starts at 0.18. The second lifetime argument is lifetime / 6 in
        // integer division: 34 gives 5 and 56 gives 9. Callers pass cult_sigil, cult_ring or
        // cult_runes as the sprite.
        ParticleStyle.Builder b = ParticleStyle.builder()
                .texture(sprite)
                .shape(new Shapes.Point()).count(1)
                .lifetime(lifetime, lifetime / 6)
                .size(size * 0.2f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(size, 0.12f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.00f, 0xFFB01A1A, 0.50f, 0xFF7E1216, 1.00f, 0xFF480A0F
                ), Easing.EASE_OUT_QUAD))
                .affect(new VisceralAffectors.Throb(size, 0.08f, 0.16f))
                .affect(new ColorAffectors.AlphaCurve(0.06f, 0.3f, 0.9f, Easing.EASE_IN_OUT_SINE));
        // groundAligned is called on the stored builder after the chain, so ground marks and
        // upright marks share every other setting. ritualField and the avatar pass ground true,
        // and hemorrhage passes false.
        if (ground) b.groundAligned();
        // MoveWithTarget goes last here, after AlphaCurve, whereas bloodMist places it before
        // AlphaCurve. Only hemorrhage's sigil passes ride true.
        if (ride) b.affect(new MovementAffectors.MoveWithTarget());
        // The build reads from b, so both conditional calls above must come before this line to
        // take part.
        return b.build();
    }

    // =====================================================================
    //  ── Bloodletting ──
    // =====================================================================

    /**
     * NEEDLE STORM — layered:
     *   1. Glints and mist at the cast.
     *   2. The main burst a tick later: needles, glints and jets of blood.
     *   3. A spinning streak ribbon around the caster.
     *   4. A ground ripple and a soak.
     */
    private static EffectTimeline needleStorm() {
        // The shock sits at tick 1, the same tick as the main burst and the ribbon. The middle
        // offset separates the lifted layers at 1.0 or 0.6 from the floor layers at 0.05 and 0.06.
        // The two glints layers come from separate calls: a Disc(1.4) of 22 at speed 0.0, and a
        // quillBurst of 72 at speed 1.2.
        return EffectTimeline.builder()
                .shock(1, 0.9f, 14f)
                .at(0, glints(new Shapes.Disc(1.4), 22, 1, 0.12f, 0.0), 0, 1.0, 0)
                .at(1, needles(quillBurst(0.4), 64, 2, 0.62f, 1.15), 0, 1.0, 0)
                .at(1, glints(quillBurst(0.4), 72, 2, 0.15f, 1.2), 0, 1.0, 0)
                .at(1, bloodGush(radialJets(6, 0.35), 22, 0.18f), 0, 0.6, 0)
                .at(0, bloodMist(new Shapes.Disc(0.8), 6, 0.7f, false), 0, 1.0, 0)
                .at(1, groundRing(2.6f, 16), 0, 0.05, 0)
                .at(2, poolSheet(1.9f, 40, MAROON), 0, 0.06, 0)
                .ribbon(1, RibbonStyle.builder()
                        .path(spinArc(1.9, 1.35)).duration(4)
                        .trailLifetime(9).width(0.22f).additive(false)
                        .color(RIBBON_BLOOD).build())
                .build();
    }

    /** Path of the needle storm's streak: a full circle at a fixed height. */
    private static RibbonPath spinArc(double radius, double heightUp) {
        // The point for parameter u chains three terms onto o. The r term has scalar
        // radius·cos(2πu), the fwd term radius·sin(2πu), and the up term a constant heightUp. With
        // radius 1.9, u = 0 gives an r scalar of 1.9 and a fwd scalar of 0, u = 0.25 swaps them,
        // and u = 1 returns to the start.
        return (u, o, r, up, fwd) -> o
                .m_82549_(r.m_82490_(Math.cos(u * Math.PI * 2) * radius))
                .m_82549_(fwd.m_82490_(Math.sin(u * Math.PI * 2) * radius))
                .m_82549_(up.m_82490_(heightUp));
    }

    /**
     * NEEDLE EMBED — pins, weeping, and a faint pulse riding the victim.
     */
    private static EffectTimeline needleEmbed() {
        // Pins riding the target.
        ParticleStyle stuck = ParticleStyle.builder()
                .texture("shard")
                .shape(studded(0.28, 1.4)).count(5)
                .lifetime(26, 6)
                .size(0.34f)
                .color(STEEL)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE)
                .tumble(0f)
                .spawnSpeed(0.02).gravity(0f).friction(0.85f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.00f, 0xFFAEB8BC, 0.60f, 0xFF7E1216, 1.00f, 0xFF480A0F
                ), Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.30f, Easing.EASE_IN_OUT_SINE))
                .build();
        // A faint glow pulsing at the pins.
        ParticleStyle pulse = ParticleStyle.builder()
                .texture("glint")
                .shape(studded(0.28, 1.4)).count(5)
                .lifetime(24, 6)
                .size(0.12f)
                .color(ARTERIAL)
                .additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.Pulse(0.12f, 0.05f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Weeping from the wounds.
        ParticleStyle drip = ParticleStyle.builder()
                .texture("droplet")
                .shape(studded(0.30, 1.2)).count(2)
                .lifetime(24, 8)
                .size(0.10f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(1.8f)
                .spawnSpeed(0.02).gravity(0.50f).friction(0.99f)
                .dynamic()
                .stick("splat", 1.2f, 120, CLOT)
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.30f, Easing.EASE_OUT_QUAD))
                .build();
        // All three layers start at tick 0 from the same offsets 0, 0.3, 0. stuck and pulse each
        // build their own studded(0.28, 1.4) and make their own draws, so the glows don't land
        // exactly on the pins. drip uses a slightly wider and lower cylinder, studded(0.30, 1.2).
        return EffectTimeline.builder()
                .at(0, stuck, 0, 0.3, 0)
                .at(0, pulse, 0, 0.3, 0)
                .at(0, drip, 0, 0.3, 0)
                .build();
    }

    /** NEEDLE RIP — needles torn back out toward the target, with blood. */
    private static EffectTimeline needleRip() {
        // These comet streaks are seeded along a 1.0 Line. The needle layer below uses the same
        // Line with slightly stronger GravityToTarget numbers: 0.9 and 3.6 against 0.8 and 3.2.
        ParticleStyle trail = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Line(1.0)).count(16)
                .lifetime(12, 4)
                .size(0.14f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(3.6f)
                .spawnSpeed(0.15).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.8, 3.2, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.20f, 0.95f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Only three shards are emitted here. NEEDLE_COOL is applied with LINEAR easing, where the
        // needles factory uses EASE_OUT_QUAD.
        ParticleStyle needle = ParticleStyle.builder()
                .texture("shard")
                .shape(new Shapes.Line(1.0)).count(3)
                .lifetime(11, 3)
                .size(0.5f)
                .color(STEEL)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE).alignMotion()
                .spawnSpeed(0.2).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.9, 3.6, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(NEEDLE_COOL, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.20f, Easing.EASE_OUT_QUAD))
                .build();
        // radialJets(3, 0.6) with count 8 gives perJet max(2, 8/3) = 2, so six droplets in three
        // jets are emitted.
        ParticleStyle tearOut = bloodGush(radialJets(3, 0.6), 8, 0.15f);
        // All three layers start together at tick 0 with offsets 0, 1.0, 0.
        return EffectTimeline.builder()
                .at(0, tearOut, 0, 1.0, 0)
                .at(0, trail, 0, 1.0, 0)
                .at(0, needle, 0, 1.0, 0)
                .build();
    }

    /** NEEDLE HEAL — blood pulled in, then a second soak a breath later. */
    private static EffectTimeline needleHeal() {
        // Sixteen orbs are seeded on a 1.8 SphereShell with spawn speed 0. GravityToTarget (0.7,
        // 2.6) is the layer's only movement affector.
        ParticleStyle inDraw = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.SphereShell(1.8)).count(16)
                .lifetime(14, 4)
                .size(0.12f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.2f)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.7, 2.6, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.10f, 0.25f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // The two pool sheets start at different ticks. A 1.6 MAROON sheet comes at tick 0, and a
        // smaller 1.2 CRIMSON sheet follows at tick 9. The second sheet is shifted 0.3 and -0.2 on
        // the outer offsets, so the two aren't centred on each other. The shock sits at tick 0
        // with the first layers.
        return EffectTimeline.builder()
                .shock(0, 0.4f, 9f)
                .at(0, bloodMist(new Shapes.Disc(0.5), 5, 0.6f, true), 0, 1.0, 0)
                .at(0, inDraw, 0, 1.0, 0)
                .at(0, poolSheet(1.6f, 16, MAROON), 0, 0.06, 0)
                // A second sheet a beat later.
                .at(9, poolSheet(1.2f, 14, CRIMSON), 0.3, 0.06, -0.2)
                .build();
    }

    // =====================================================================
    //  BLOOD_NEEDLE — steel lance + blood thread
    // =====================================================================

    private static EffectTimeline bloodNeedle() {
        // spawnSpeed is 0, so the DirectionalImpulse along (0, 0, 1) at 0.55 is this layer's only
        // push. The three shards keep the fixed NEEDLE mesh and the NEEDLE_COOL ramp.
        ParticleStyle needle = ParticleStyle.builder()
                .texture("shard").shape(new Shapes.Point()).count(3)
                .lifetime(9, 1).size(0.5f)
                .color(STEEL)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE).alignMotion()
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 0, 1), 0.55, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(NEEDLE_COOL, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.20f, Easing.EASE_OUT_QUAD))
                .build();
        // Eighteen comets are seeded along a 5.5 Line with emitOver 3. That length sits just under
        // the 6.0 forward offset of the tick-6 layers below.
        ParticleStyle thread = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Line(5.5)).count(18)
                .emitOver(3).lifetime(8, 3)
                .size(0.11f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(3.0f)
                .spawnSpeed(0.3).friction(0.97f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The first three layers use the two-argument at and take no offsets. The tick-6 gush and
        // glints carry a forward offset of 6.0. radialJets(3, 0.5) with count 8 gives perJet 2 and
        // six droplets.
        return EffectTimeline.builder()
                .at(0, glints(new Shapes.Point(), 6, 1, 0.12f, 0.05))
                .at(0, needle)
                .at(0, thread)
                .at(6, bloodGush(radialJets(3, 0.5), 8, 0.13f), 0, 0, 6.0)
                .at(6, glints(new Shapes.Point(), 5, 1, 0.1f, 0.2), 0, 0, 6.0)
                .build();
    }

    // =====================================================================
    //  SIPHON_PULSE — the ring of the release
    // =====================================================================

    private static EffectTimeline siphonPulse() {
        // A huge indrawn ring, then the outward blast.
        ParticleStyle indraw = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Ring(4.0)).count(42)
                .emitOver(3)
                .lifetime(14, 4)
                .size(0.13f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.8f)
                .spawnSpeed(0).friction(0.98f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.55, 2.4, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.20f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Ten smoke puffs sit on a 3.4 Ring, inside indraw's 4.0 ring. Their GravityToTarget
        // numbers (0.2, 1.0) are well below indraw's (0.55, 2.4).
        ParticleStyle lowFog = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 14)
                .shape(new Shapes.Ring(3.4)).count(10)
                .lifetime(18, 6)
                .size(0.55f)
                .color(MAROON)
                .translucent().fullBright(true).soft()
                .spawnSpeed(0).gravity(0.02f).friction(0.95f)
                .dynamic()
                // Drawn inward along with everything else.
                .affect(new MovementAffectors.GravityToTarget(0.2, 1.0, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
        // There are two phases. indraw and lowFog start at tick 0. The mist and ground ring start
        // at tick 4, matching the shock, and the pool follows at 5. The ring has lifetime 12, so
        // its second lifetime argument is 12 / 4 = 3.
        return EffectTimeline.builder()
                .shock(4, 0.5f, 10f)
                .at(0, indraw, 0, 1.0, 0)
                .at(0, lowFog, 0, 0.2, 0)
                // Then the outward blast when the pulse opens.
                .at(4, bloodMist(new Shapes.Disc(0.6), 5, 0.65f, false), 0, 1.0, 0)
                .at(4, groundRing(2.2f, 12), 0, 0.05, 0)
                .at(5, poolSheet(1.3f, 20, MAROON), 0, 0.07, 0)
                .build();
    }

    // =====================================================================
    //  BLOOD_ARMOR — clotted plates forming around the wearer
    // =====================================================================

    private static EffectTimeline bloodArmor() {
        // The shock sits at tick 4 with the plates. Every layer passes 0 for the first and last
        // offsets. The glints and weep pass 0 height and rely on studded's own 1.7 and 1.6
        // heights, while the gush, mist and plates are lifted to 1.1, 1.0 and 0.9. The ticks in
        // the listing go 0, 0, 4, 4, 6, 5.
        return EffectTimeline.builder()
                .shock(4, 0.45f, 8f)
                // Blood bursting out around the wearer.
                .at(0, bloodGush(radialJets(4, 0.4), 14, 0.15f), 0, 1.1, 0)
                .at(0, bloodMist(new Shapes.Disc(0.7), 5, 0.6f, true), 0, 1.0, 0)
                // THE PLATES — clot shards around the body.
                .at(4, clotPlates(16, 0.3f, 30), 0, 0.9, 0)
                .at(4, glints(studded(0.40, 1.7), 10, 1, 0.1f, 0.02), 0, 0, 0)
                .at(6, weep(studded(0.45, 1.6), 8, 0.10f, 6), 0, 0, 0)
                .at(5, poolSheet(1.1f, 26, MAROON), 0, 0.06, 0)
                .build();
    }

    /** Plates: small clot chunks held on the body, then collapsing. */
    private static ParticleStyle clotPlates(int count, float size, int lifetime) {
        // The cylinder studded(0.34, 1.7) is fixed, so count changes how dense the plates are, not
        // how far they spread. size feeds both size() and HoldThenCollapse. The second lifetime
        // argument is lifetime / 5, which is 6 for the 30 that bloodArmor passes. bloodArmor is
        // the only caller, with 16 plates of size 0.3.
        return ParticleStyle.builder()
                .texture("shard")
                .shape(studded(0.34, 1.7)).count(count)
                .lifetime(lifetime, lifetime / 5)
                .size(size)
                .color(MAROON)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.CHUNK)
                .tumble(0f)
                .spawnSpeed(0.05).gravity(0f).friction(0.8f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.HoldThenCollapse(size, 0.18f, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.00f, 0xFF7E1216, 0.50f, 0xFF480A0F, 1.00f, 0xFF2A0608
                ), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, Easing.EASE_IN_OUT_SINE))
                .build();
    }

    // =====================================================================
    //  ARMOR_SHATTER — plates bursting apart
    // =====================================================================

    private static EffectTimeline armorShatter() {
        // Twenty-two chunks ride quillBurst(0.7), whose pitch spans -0.245 to 0.455 rad across
        // draws of 0 and 1. Unlike clotPlates, these carry tumble 0.5, gravity 0.5 and
        // bounce(0.4f, 2), and have no MoveWithTarget.
        ParticleStyle debris = ParticleStyle.builder()
                .texture("shard")
                .shape(quillBurst(0.7)).count(22)
                .lifetime(22, 8)
                .size(0.26f)
                .color(MAROON)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.CHUNK)
                .tumble(0.5f) // no align: wheel out tumbling
                .spawnSpeed(0.5).gravity(0.5f).friction(0.98f)
                .dynamic()
                .bounce(0.4f, 2)
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, Easing.EASE_OUT_QUAD))
                .build();
        // radialJets(7, 0.5) with count 26 gives perJet 3 and emits 21 droplets. The shock and
        // every layer except the tick-1 pool sheet start at tick 0.
        return EffectTimeline.builder()
                .shock(0, 0.8f, 12f)
                .at(0, debris, 0, 1.0, 0)
                .at(0, bloodGush(radialJets(7, 0.5), 26, 0.17f), 0, 1.0, 0)
                .at(0, glints(quillBurst(0.6), 20, 1, 0.13f, 0.6), 0, 1.0, 0)
                .at(0, groundRing(2.4f, 14), 0, 0.05, 0)
                .at(1, poolSheet(1.8f, 36, MAROON), 0, 0.07, 0)
                .build();
    }

    // =====================================================================
    //  COAGULATE — blood climbing and drying into scabs
    // =====================================================================

    private static EffectTimeline coagulate() {
        // Twenty-six drops sit in a low cylinder, studded(0.42, 0.4), with gravity -0.1. Like the
        // other rising layers (risen, jerk, risenThreads, standColumn), the gravity is negative.
        // Congeal's third argument repeats the 0.11 size.
        ParticleStyle climb = ParticleStyle.builder()
                .texture("droplet")
                .shape(studded(0.42, 0.4)).count(26)
                .emitOver(8)
                .lifetime(30, 8)
                .size(0.11f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(1.6f)
                .spawnSpeed(0.02).gravity(-0.1f).friction(0.96f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Congeal(0.35f, 0.7f, 0.11f))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.30f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Scabs forming on the body.
        ParticleStyle scabs = ParticleStyle.builder()
                .texture("splat")
                .shape(studded(0.30, 1.5)).count(7)
                .emitOver(10)
                .lifetime(26, 8)
                .size(0.16f)
                .color(CLOT)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(0.16f, 0.4f, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.35f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // climb and the mist start at tick 0, and scabs start at tick 4. Only the mist carries
        // offsets, which lift it to 0.9. The other two rely on their studded heights.
        return EffectTimeline.builder()
                .at(0, climb)
                .at(4, scabs)
                // A breath of mist while it sets.
                .at(0, bloodMist(new Shapes.Disc(0.5), 4, 0.55f, true), 0, 0.9, 0)
                .build();
    }

    // =====================================================================
    //  LANTERN — a throbbing beacon of blood
    // =====================================================================

    private static EffectTimeline lantern() {
        // The dark heart of the lantern.
        ParticleStyle core = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point()).count(2)
                .lifetime(30, 4)
                .size(0.34f)
                .color(CLOT)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                // Strobe rate rides a Throb rhythm.
                .affect(new VisceralAffectors.Throb(0.34f, 0.18f, 0.18f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.95f, Easing.EASE_IN_OUT_SINE))
                .build();
        // This is one of two styles in the class with a light() call; the other is the lantern
        // ambient's organ. The Throb takes 0.20, the style's size, just as core's Throb takes
        // 0.34. Changing either size therefore means changing its Throb too.
        ParticleStyle rim = ParticleStyle.builder()
                .texture("glint")
                .shape(new Shapes.Point()).count(2)
                .lifetime(28, 4)
                .size(0.20f)
                .color(ARTERIAL)
                .additive(true).fullBright(true).bloom(true).light(4.5f, 0.90f)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new VisceralAffectors.Throb(0.20f, 0.35f, 0.18f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
        // core and rim share tick 0 and the offsets 0, 1.6, 0. The weep starts at tick 2 just
        // below them, at 1.5, on a 0.12 Disc, with three drops over emitOver 14.
        return EffectTimeline.builder()
                .at(0, core, 0, 1.6, 0)
                .at(0, rim, 0, 1.6, 0)
                // Drips falling from the lantern.
                .at(2, weep(new Shapes.Disc(0.12), 3, 0.09f, 14), 0, 1.5, 0)
                .build();
    }

    // =====================================================================
    //  ── Crimson Step ──
    // =====================================================================

    /**
     * CRIMSON STEP:
     *   1. A burst of stretched blood at the origin, pushed forward.
     *   2. A smear streak and falling stains along the travel line.
     *   3. At the landing (8 ahead), blood converging inward plus a knot
     *      of mist.
     */
    private static EffectTimeline crimsonStep() {
        // Twenty orbs sit in studded(0.35, 1.6). They are pushed by a DirectionalImpulse of (0,
        // -0.15, 1) at 0.5: mostly along the z axis, with a small downward part.
        ParticleStyle burstApart = ParticleStyle.builder()
                .texture("orb")
                .shape(studded(0.35, 1.6)).count(20)
                .lifetime(9, 3)
                .size(0.15f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(3.0f)
                .spawnSpeed(0.1).gravity(0.25f).friction(0.95f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, -0.15, 1), 0.5, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // The smear along the travel line.
        ParticleStyle streak = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Line(8)).count(44)
                .emitOver(4)
                .lifetime(9, 4)
                .size(0.14f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(3.4f)
                .spawnSpeed(0.35).friction(0.94f)
                .dynamic()
                .affect(new MovementAffectors.SeedFreeze(0.25f, 0.6f))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.40f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The stains use the same Line(8) and emitOver 4 as the streak, so both are seeded along
        // the same 8-long line. The stains differ in falling with gravity 0.6 and in sticking as
        // CLOT splats.
        ParticleStyle stains = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Line(8)).count(14)
                .emitOver(4)
                .lifetime(14, 5)
                .size(0.09f)
                .color(MAROON)
                .translucent().fullBright(true)
                .stretch(1.8f)
                .spawnSpeed(0.02).gravity(0.6f).friction(0.99f)
                .dynamic()
                .stick("splat", 1.1f, 180, CLOT)
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, Easing.EASE_OUT_QUAD))
                .build();
        // REFORM: converging inward at the landing.
        ParticleStyle reform = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Ring(1.1)).count(22)
                .lifetime(10, 3)
                .size(0.13f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.2f)
                .spawnSpeed(0).friction(0.96f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.5, 2.2, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.9f, Easing.EASE_IN_QUAD))
                .build();
        // The Line(8) length of streak and stains equals the 8.0 forward offset of the two tick-5
        // layers. Changing the step distance therefore means changing all four numbers together.
        // burstApart starts at tick 0, the line layers at tick 1 and the landing at tick 5.
        return EffectTimeline.builder()
                .at(0, burstApart, 0, 0.9, 0)
                .at(1, streak, 0, 0.5, 0)
                .at(1, stains, 0, 0.6, 0)
                // End: reform burst + a mist knot at +8 along travel.
                .at(5, reform, 0, 0.9, 8.0)
                .at(5, bloodMist(new Shapes.Disc(0.5), 4, 0.55f, false), 0, 1.0, 8.0)
                .build();
    }

    // =====================================================================
    //  SIPHON_BEAM — a sagging beam of blood
    // =====================================================================

    private static EffectTimeline siphonBeam() {
        // A comet stream along the sagging ribbon's line.
        ParticleStyle flow = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Line(7)).count(30)
                .emitOver(2)
                .lifetime(13, 4)
                .size(0.13f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.6f)
                .spawnSpeed(0).friction(0.98f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.45, 1.8, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Knots along the flow: thicker spots where the line is heavy.
        ParticleStyle knots = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Line(7)).count(9)
                .lifetime(15, 4)
                .size(0.15f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(0.98f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.3, 1.2, Easing.EASE_IN_QUAD))
                .affect(new VisceralAffectors.Throb(0.15f, 0.40f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The beam length 7 appears in three places: sagLine(7, ...), the Line(7) of flow and
        // knots, and the 7.0 forward offset of the end gush. That gush uses radialJets(2, 0.4)
        // with count 5, giving perJet 2 and four droplets. The weep starts at tick 4 along a
        // shorter Line(5), shifted 1.0 forward.
        return EffectTimeline.builder()
                .ribbon(0, RibbonStyle.builder()
                        .path(sagLine(7, 1.2, 0.7)).duration(3)
                        .trailLifetime(14).width(0.16f).additive(false)
                        .color(RIBBON_BLOOD).build())
                .at(0, flow, 0, 1.2, 0)
                .at(0, knots, 0, 1.0, 0)
                .at(0, bloodGush(radialJets(2, 0.4), 5, 0.11f), 0, 1.0, 7.0)
                .at(4, weep(new Shapes.Line(5), 6, 0.08f, 8), 0, 0.8, 1.0)
                .build();
    }

    /** Straight forward line that sags in the middle. */
    private static RibbonPath sagLine(double len, double rise, double sag) {
        // The fwd scalar grows linearly as len·u. The up scalar is rise - sag·4u(1-u), which
        // equals rise at both ends and rise - sag at u = 0.5. For the beam (7, 1.2, 0.7) that
        // gives 1.2 at the ends, 0.675 at u = 0.25 and 0.5 in the middle. The tether's (7, 1.1,
        // 0.9) dips to 0.2.
        return (u, o, r, up, fwd) -> o
                .m_82549_(fwd.m_82490_(len * u))
                .m_82549_(up.m_82490_(rise - sag * 4 * u * (1 - u)));
    }

    // =====================================================================
    //  EXSANGUINATE — blood ripped out ahead and flooding home
    // =====================================================================

    private static EffectTimeline exsanguinate() {
        // radialJets(6, 0.7) with count 26 gives perJet 4 and emits 24 droplets.
        ParticleStyle ripOut = bloodGush(radialJets(6, 0.7), 26, 0.18f);
        // The return: every drop drawn back into the caster.
        ParticleStyle flood = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.SphereShell(0.9)).count(30)
                .lifetime(14, 4)
                .size(0.15f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(3.2f)
                .spawnSpeed(0.12).friction(0.97f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.75, 3.0, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.2f, 0.95f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The first three layers sit 6.0 forward, and the rest sit at the origin. The pool under
        // the rip is placed at middle offset -0.9, against the 1.0 of the burst above it. A
        // second, CRIMSON sheet follows at tick 8 on the origin. The layer ticks run 0, 0, 1, 3,
        // 6, 8, with the shock at tick 2.
        return EffectTimeline.builder()
                .shock(2, 0.7f, 11f)
                // Blood ripped out 6 ahead.
                .at(0, ripOut, 0, 1.0, 6.0)
                .at(0, glints(quillBurst(0.5), 10, 1, 0.11f, 0.4), 0, 1.0, 6.0)
                .at(1, poolSheet(1.3f, 30, MAROON), 0, -0.9, 6.0)
                // The flood home to the caster (origin).
                .at(3, flood, 0, 1.1, 0)
                .at(6, bloodMist(new Shapes.Disc(0.6), 5, 0.6f, true), 0, 1.0, 0)
                .at(8, poolSheet(1.2f, 18, CRIMSON), 0, 0.06, 0)
                .build();
    }

    // =====================================================================
    //  HEMORRHAGE — the sigil and the weeping
    // =====================================================================

    private static EffectTimeline hemorrhage() {
        // Bright pricks throbbing on the target.
        ParticleStyle prick = ParticleStyle.builder()
                .texture("glint")
                .shape(studded(0.30, 1.5)).count(8)
                .lifetime(20, 6)
                .size(0.10f)
                .color(ARTERIAL)
                .additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.10f, 0.5f, 0.2f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The sigil's start size is 0.9 × 0.2 = 0.18, and its second lifetime argument is 34 / 6 =
        // 5. prick uses the two-argument at. The weep runs from tick 2 with fourteen drops over
        // emitOver 22. The pool sheet comes last, at tick 10 and middle offset -0.95.
        return EffectTimeline.builder()
                // The sigil, riding the target.
                .at(0, scrawledMark("cult_sigil", 0.9f, 34, false, true), 0, 1.2, 0)
                .at(0, prick)
                // Blood weeping from the target.
                .at(2, weep(studded(0.35, 1.5), 14, 0.11f, 22), 0, 0, 0)
                .at(10, poolSheet(0.9f, 26, MAROON), 0, -0.95, 0)
                .build();
    }

    // =====================================================================
    //  BLOOD_BENDING — strings, cuffs and a jerk of blood
    // =====================================================================

    private static EffectTimeline bloodBending() {
        // Cuffs on the gripped body.
        ParticleStyle cuffs = ParticleStyle.builder()
                .texture("ring_thin")
                .shape(studded(0.32, 1.3)).count(4)
                .lifetime(26, 5)
                .size(0.22f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(0.22f, 0.15f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The jerk: blood pulled upward off the body.
        ParticleStyle jerk = ParticleStyle.builder()
                .texture("orb")
                .shape(studded(0.35, 1.6)).count(12)
                .lifetime(12, 4)
                .size(0.12f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(1.8f)
                .spawnSpeed(0.04).gravity(-0.25f).friction(0.94f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Congeal(0.30f, 0.55f, 0.12f))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // The four ribbons form mirrored pairs. One pair sits at side offsets ±0.45 with top 3.6,
        // tick 0 and trail 20; the other at ±0.2 with top 3.9, tick 1 and trail 19. The cuffs
        // follow at tick 3, and the jerk and glints at tick 4. Those last three layers take no
        // offsets.
        return EffectTimeline.builder()
                // Four strings hanging down from above the target.
                .ribbon(0, RibbonStyle.builder().path(string(0.45, 3.6))
                        .duration(3).trailLifetime(20).width(0.08f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .ribbon(0, RibbonStyle.builder().path(string(-0.45, 3.6))
                        .duration(3).trailLifetime(20).width(0.08f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .ribbon(1, RibbonStyle.builder().path(string(0.2, 3.9))
                        .duration(3).trailLifetime(19).width(0.08f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .ribbon(1, RibbonStyle.builder().path(string(-0.2, 3.9))
                        .duration(3).trailLifetime(19).width(0.08f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .at(3, cuffs)
                .at(4, jerk)
                .at(4, glints(studded(0.30, 1.6), 6, 1, 0.09f, 0.02))
                .build();
    }

    /** Vertical string at a side offset, from high above down to just over the origin. */
    private static RibbonPath string(double side, double top) {
        // Only the up scalar depends on u: top·(1 - u) + 0.4. For top 3.6 it goes from 4.0 at u =
        // 0, through 2.2 at u = 0.5, to 0.4 at u = 1. The r scalar stays at side throughout, and
        // fwd isn't used.
        return (u, o, r, up, fwd) -> o
                .m_82549_(r.m_82490_(side))
                .m_82549_(up.m_82490_(top * (1 - u) + 0.4));
    }

    // =====================================================================
    //  TRANSFUSION — blood poured forward
    // =====================================================================

    private static EffectTimeline transfusion() {
        // Thirty drops come from a single Point with spawn speed 0. The layer's DirectionalImpulse
        // has direction (0, 0.42, 1) and strength 0.34, set against gravity 0.16.
        ParticleStyle pour = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Point()).count(30)
                .emitOver(8)
                .lifetime(14, 3)
                .size(0.13f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.6f)
                .spawnSpeed(0).gravity(0.16f).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 0.42, 1), 0.34, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The cost to the caster: paling instead of bleeding.
        ParticleStyle pallor = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 14)
                .shape(new Shapes.Disc(0.5)).count(5)
                .lifetime(22, 6)
                .size(0.55f)
                .color(0x4A3A3C)  // pale, bleached red
                .translucent().fullBright(true).soft()
                .spawnSpeed(0.02).friction(0.94f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.4f, 0.45f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Arrival 6 ahead, where the blood lands.
        ParticleStyle sink = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.SphereShell(0.8)).count(14)
                .lifetime(12, 4)
                .size(0.11f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(1.8f)
                .spawnSpeed(0).friction(0.97f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.4, 1.6, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.85f, Easing.EASE_IN_QUAD))
                .build();
        // pourArc(6, 1.3, 1.4) starts at 1.3, the same middle offset as the pour. Its length of 6
        // equals the 6.0 forward offset of the sink and the mist. Keep those sixes and the 1.3 in
        // step when resizing. pallor starts at tick 1, the sink at 7 and the mist at 8.
        return EffectTimeline.builder()
                .ribbon(0, RibbonStyle.builder().path(pourArc(6, 1.3, 1.4))
                        .duration(6).trailLifetime(12).width(0.14f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .at(0, pour, 0, 1.3, 0)
                .at(1, pallor, 0, 1.0, 0)
                .at(7, sink, 0, 1.1, 6.0)
                .at(8, bloodMist(new Shapes.Disc(0.5), 4, 0.5f, false), 0, 1.0, 6.0)
                .build();
    }

    /** Arc rising over a straight forward line. */
    private static RibbonPath pourArc(double len, double rise, double arcH) {
        // This is sagLine with the sign flipped. The up scalar rise + arcH·4u(1-u) equals rise at
        // both ends and rise + arcH at u = 0.5. For the transfusion (6, 1.3, 1.4) the peak is 2.7,
        // and for the blood pool's first arc (1.6, 0.1, 1.1) it is 1.2.
        return (u, o, r, up, fwd) -> o
                .m_82549_(fwd.m_82490_(len * u))
                .m_82549_(up.m_82490_(rise + arcH * 4 * u * (1 - u)));
    }

    // =====================================================================
    //  CRIMSON_TETHER — a sagging line with throbbing dots
    // =====================================================================

    private static EffectTimeline crimsonTether() {
        // Throbbing dots along the line.
        ParticleStyle pulses = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Line(7)).count(10)
                .lifetime(24, 6)
                .size(0.13f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .spawnSpeed(0.14).friction(0.99f)
                .dynamic()
                .affect(new VisceralAffectors.Throb(0.13f, 0.5f, 0.26f))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Rings at both ends of the line.
        ParticleStyle cuff = ParticleStyle.builder()
                .texture("ring_thin")
                .shape(new Shapes.Point()).count(2)
                .lifetime(26, 4)
                .size(0.50f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new VisceralAffectors.Throb(0.50f, 0.12f, 0.26f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
        // sagLine(7, 1.1, 0.9) drops to 0.2 at its middle. The cuffs use the rise of 1.1 as their
        // middle offset, one at forward 0 and one at 7.0, one at each end. The weep starts at tick
        // 3 along a Line(6) shifted 0.5 forward.
        return EffectTimeline.builder()
                .ribbon(0, RibbonStyle.builder().path(sagLine(7, 1.1, 0.9))
                        .duration(4).trailLifetime(22).width(0.15f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .at(1, pulses, 0, 1.05, 0)
                .at(1, cuff, 0, 1.1, 0)     // near end
                .at(1, cuff, 0, 1.1, 7.0)   // far end
                // Dripping along the slack.
                .at(3, weep(new Shapes.Line(6), 5, 0.08f, 12), 0, 0.75, 0.5)
                .build();
    }

    // =====================================================================
    //  CRIMSON_AVATAR — form rise, the crash, and the last flare
    // =====================================================================

    private static EffectTimeline crimsonAvatar() {
        // Rising blood snapping into a glyph.
        ParticleStyle risen = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Pillar(0.5, 2.6)).count(60)
                .emitOver(8)
                .lifetime(30, 6)
                .size(0.14f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.0f)
                .spawnSpeed(0.16).gravity(-0.06f).friction(0.94f)
                .dynamic()
                .affect(new FormationAffectors.GlyphSnap(725005L, 1.5f, 96, 0.32f, 0.60f, 0.16, 0.3))
                .affect(new MovementAffectors.Turbulence(0.004, 1.2, 0.25))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.08f, 0.25f, 0.95f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The crash (+14): blood falling down.
        ParticleStyle crashDown = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Disc(0.9)).count(30)
                .lifetime(10, 3)
                .size(0.15f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(2.8f)
                .spawnSpeed(0.04).gravity(0.9f).friction(0.99f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.25f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // The last flare (+15): a crown of needles + mantle billow.
        ParticleStyle crown = ParticleStyle.builder()
                .texture("shard")
                .shape(studded(0.4, 1.8)).count(9)
                .lifetime(34, 8)
                .size(0.40f)
                .color(STEEL)
                .translucent().fullBright(true)
                .mesh(ParticleMesh.Type.NEEDLE)
                .tumble(0f)
                .spawnSpeed(0.03).friction(0.85f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(NEEDLE_COOL, Easing.EASE_IN_OUT_SINE))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Ten soft puffs of size 0.80 sit in studded(0.5, 1.8), the widest studded cylinder in
        // this class. The Throb again takes the style's size of 0.80.
        ParticleStyle mantle = ParticleStyle.builder()
                .texture("smoke_fluid").flipbookGrid(6, 6, 14)
                .shape(studded(0.5, 1.8)).count(10)
                .lifetime(30, 8)
                .size(0.80f)
                .color(MAROON)
                .translucent().fullBright(true).soft()
                .spawnSpeed(0.02).friction(0.93f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.80f, 0.30f, 0.17f))
                .affect(new ColorAffectors.AlphaCurve(0.12f, 0.3f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Two shocks, at 0 and 14, line up with the form rise and the crash. The GlyphSnap
        // arguments are literals and are not derived from anything in this class. radialJets(5,
        // 0.5) with count 16 gives perJet 3 and fifteen droplets. The closing mark starts at 2.6 ×
        // 0.2 = 0.52, with second lifetime argument 56 / 6 = 9.
        return EffectTimeline.builder()
                .shock(0, 0.5f, 10f)
                .shock(14, 1.2f, 16f)
                // Form rise.
                .at(0, risen, 0, 0.2, 0)
                .at(0, bloodGush(radialJets(5, 0.5), 16, 0.15f), 0, 1.0, 0)
                // The crash.
                .at(14, crashDown, 0, 2.6, 0)
                // The last flare + parting mark.
                .at(15, crown, 0, 0.4, 0)
                .at(15, mantle, 0, 0.2, 0)
                .at(14, groundRing(3f, 16), 0, 0.05, 0)
                .at(15, poolSheet(2.2f, 60, MAROON), 0, 0.07, 0)
                .at(16, scrawledMark("cult_ring", 2.6f, 56, true, false), 0, 0.1, 0)
                .build();
    }

    // =====================================================================
    //  BLOOD_POOL — collapse into a pool and leaping arcs
    // =====================================================================

    private static EffectTimeline bloodPool() {
        // Thirty drops in studded(0.35, 1.8) fall with gravity 1f and stick as 1.6 CLOT splats.
        // The pool sheets follow at tick 2.
        ParticleStyle collapse = ParticleStyle.builder()
                .texture("droplet")
                .shape(studded(0.35, 1.8)).count(30)
                .lifetime(9, 3)
                .size(0.15f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(3.0f)
                .spawnSpeed(0.03).gravity(1f).friction(0.99f)
                .dynamic()
                .stick("splat", 1.6f, 260, CLOT)
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // Streaks swirling around the pool.
        ParticleStyle dragIn = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Ring(2.6)).count(26)
                .lifetime(16, 5)
                .size(0.12f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.4f)
                .spawnSpeed(0).gravity(0.04f).friction(0.97f)
                .dynamic()
                .affect(new MovementAffectors.Vortex(0.045, 0.05, 0.0))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Two sheets stack at tick 2: a 2.6 MAROON sheet at 0.05 and a 1.8 CLOT sheet at 0.08.
        // Their second lifetime arguments are 70 / 5 = 14 and 66 / 5 = 13. The arcs start at ticks
        // 5, 8 and 11, each with duration 5. The second arc's r scalar runs to -1.4 and its up
        // scalar peaks at 1.1 when u = 0.5. The third runs r to 1.2 and fwd to -1.0, with its up
        // scalar peaking at 1.0.
        return EffectTimeline.builder()
                .shock(2, 0.5f, 9f)
                .at(0, collapse, 0, 1.2, 0)
                .at(2, poolSheet(2.6f, 70, MAROON), 0, 0.05, 0)
                .at(2, poolSheet(1.8f, 66, CLOT), 0, 0.08, 0)
                .at(3, groundRing(2.8f, 14), 0, 0.11, 0)
                // Swirl, then arcs of blood leaping from the pool.
                .at(4, dragIn, 0, 0.25, 0)
                .ribbon(5, RibbonStyle.builder().path(pourArc(1.6, 0.1, 1.1))
                        .duration(5).trailLifetime(10).width(0.12f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .ribbon(8, RibbonStyle.builder().path((u, o, r, up, fwd) -> o
                                .m_82549_(r.m_82490_(-1.4 * u)).m_82549_(up.m_82490_(0.1 + 4 * u * (1 - u))))
                        .duration(5).trailLifetime(10).width(0.12f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .ribbon(11, RibbonStyle.builder().path((u, o, r, up, fwd) -> o
                                .m_82549_(r.m_82490_(1.2 * u)).m_82549_(fwd.m_82490_(-1.0 * u))
                                .m_82549_(up.m_82490_(0.1 + 3.6 * u * (1 - u))))
                        .duration(5).trailLifetime(10).width(0.11f)
                        .additive(false).color(RIBBON_BLOOD).build())
                .build();
    }

    // =====================================================================
    //  RITUAL_FIELD — the visible field
    // =====================================================================

    private static EffectTimeline ritualField() {
        // Drops rising from the ground.
        ParticleStyle risenThreads = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Disc(3.2)).count(30)
                .emitOver(12)
                .lifetime(30, 10)
                .size(0.10f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.2f)
                .spawnSpeed(0).gravity(-0.09f).friction(0.96f)
                .dynamic()
                .affect(new VisceralAffectors.Congeal(0.30f, 0.6f, 0.1f))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The field's swelling central soak.
        ParticleStyle soak = ParticleStyle.builder()
                .texture("splat")
                .shape(new Shapes.Disc(0.3)).count(1)
                .lifetime(60, 8)
                .size(0.20f)
                .color(MAROON)
                .translucent().fullBright(true)
                .groundAligned().spin(0f, true)
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(3.4f, 0.35f, Easing.EASE_OUT_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new VisceralAffectors.Throb(3.4f, 0.04f, 0.16f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.55f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The middle offsets climb layer by layer: 0.05 for the soak, 0.09 for the ring mark, 0.12
        // for the runes and 0.15 for the rising drops. The ring mark starts at 3.0 × 0.2 = 0.6 and
        // the runes at 2.0 × 0.2 = 0.4, with second lifetime arguments 56 / 6 = 9 and 50 / 6 = 8.
        return EffectTimeline.builder()
                .at(0, soak, 0, 0.05, 0)
                // A ring mark and runes painted on the ground.
                .at(0, scrawledMark("cult_ring", 3.0f, 56, true, false), 0, 0.09, 0)
                .at(4, scrawledMark("cult_runes", 2.0f, 50, true, false), 0, 0.12, 0)
                .at(4, risenThreads, 0, 0.15, 0)
                .at(8, bloodMist(new Shapes.Disc(1.2), 7, 0.7f, false), 0, 0.6, 0)
                .build();
    }

    // =====================================================================
    //  RITUAL_RELEASE — blood slamming down
    // =====================================================================

    private static EffectTimeline ritualRelease() {
        // Disc(3.2) matches ritualField's risenThreads and the Ring(3.2) of rimBrands below. These
        // thirty-six drops have gravity 1.1f, the highest gravity in this class, and stick as 1.2
        // CLOT splats.
        ParticleStyle snapDown = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Disc(3.2)).count(36)
                .lifetime(8, 3)
                .size(0.13f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(3.0f)
                .spawnSpeed(0.02).gravity(1.1f).friction(0.99f)
                .dynamic()
                .stick("splat", 1.2f, 220, CLOT)
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.3f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // Sigils burning in along the rim (+2).
        ParticleStyle rimBrands = ParticleStyle.builder()
                .texture("cult_sigil")
                .shape(new Shapes.Ring(3.2)).count(5)
                .lifetime(26, 6)
                .size(0.55f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .groundAligned()
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.55f, 0.2f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(
                        0.00f, 0xFFB01A1A, 1.00f, 0xFF480A0F
                ), Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // radialJets(8, 0.35) with count 30 gives perJet 3 and emits 24 droplets. The shock, ring
        // and gush share tick 1, one tick after snapDown. rimBrands and the pool sheet follow at
        // tick 2.
        return EffectTimeline.builder()
                .shock(1, 1.1f, 15f)
                .at(0, snapDown, 0, 1.4, 0)
                .at(1, groundRing(3.6f, 16), 0, 0.06, 0)
                .at(1, bloodGush(radialJets(8, 0.35), 30, 0.16f), 0, 0.5, 0)
                .at(2, rimBrands, 0, 0.1, 0)
                .at(2, poolSheet(2.4f, 40, MAROON), 0, 0.08, 0)
                .build();
    }

    // =====================================================================
    //  ── Projectiles ──
    // =====================================================================

    /**
     * CAST_CHARGE — blood drawn into a bead near the hand, then a steel
     * flash as the needle hardens out of it.
     */
    private static EffectTimeline tasteCastCharge() {
        // Blood drawn up into the bead.
        ParticleStyle beadOut = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Pillar(0.14, 0.5)).count(12)
                .emitOver(8)
                .lifetime(14, 4)
                .size(0.045f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(1.8f)
                .spawnSpeed(0.01).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.3, 1.0, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.25f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The bead: pulsing forming orb.
        ParticleStyle gatherBead = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point()).count(1)
                .lifetime(14, 3)
                .size(0.10f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .kinematic()
                .affect(new VisceralAffectors.Throb(0.10f, 0.35f, 0.5f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.25f, 0.9f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The hardening flash — the needle snapping into being.
        ParticleStyle harden = ParticleStyle.builder()
                .texture("glint")
                .shape(new Shapes.Point()).count(1)
                .lifetime(8, 2)
                .size(0.12f)
                .color(STEEL_HOT)
                .additive(true).fullBright(true)
                .spawnSpeed(0).friction(1f)
                .kinematic()
                .affect(new ScaleAffectors.ScaleCurve(0.12f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // beadOut starts at tick 0 with offsets 0.3, 1.0, 0.3. gatherBead at tick 4 and harden at
        // tick 10 share the offsets 0.35, 0.95, 0.45, so the flash is placed at the bead's
        // position. Moving one of those two without the other splits them apart.
        return EffectTimeline.builder()
                .at(0, beadOut, 0.3, 1.0, 0.3)
                .at(4, gatherBead, 0.35, 0.95, 0.45)
                .at(10, harden, 0.35, 0.95, 0.45)
                .build();
    }

    /**
     * NEEDLE_BOLT — fast, barely arcing: steel and an arterial streak.
     */
    private static VfxProjectile tasteNeedleBolt() {
        // This is a single NEEDLE shard with lifetime 5 and second argument 1, and spawn speed 0.
        // The projectile emits it together with threadMist.
        ParticleStyle spine = ParticleStyle.builder()
                .texture("shard").mesh(ParticleMesh.Type.NEEDLE)
                .shape(new Shapes.Point()).count(1)
                .lifetime(5, 1).size(0.20f)
                .color(STEEL)
                .translucent().fullBright(true)
                .alignMotion()
                .spawnSpeed(0).friction(1f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.30f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // Each emission gives two tiny dots of size 0.035 with gravity 0.1f. Their BLOOD_BODY ramp
        // matches the blood layers of the impact timeline.
        ParticleStyle threadMist = ParticleStyle.builder()
                .texture("dot")
                .shape(new Shapes.Point()).count(2)
                .lifetime(12, 4)
                .size(0.035f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.0f)
                .spawnSpeed(0.02).gravity(0.1f).friction(0.96f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.7f, Easing.EASE_IN_QUAD))
                .build();
        // The trail gradient has its own 32-bit stops, whose top bytes climb from 0x00 to 0x66 to
        // 0x90. The impact key is the same TASTE_NEEDLE_IMPACT constant that register() pairs with
        // tasteNeedleImpact().
        return VfxProjectile.builder()
                .emit(spine).emit(threadMist)
                .speed(2.4).arc(0.02f)
                .trail(0.10f, Gradient.of(
                        0.00f, 0x002A0608, 0.50f, 0x66B01A1A, 1.00f, 0x90480A0F
                ), 5)
                .impact(VfxEffects.TASTE_NEEDLE_IMPACT)
                .build();
    }

    private static EffectTimeline tasteNeedleImpact() {
        // Glints skipping off the impact.
        ParticleStyle skip = ParticleStyle.builder()
                .texture("glint")
                .shape(new Shapes.Point()).count(2)
                .lifetime(9, 3).size(0.08f)
                .color(STEEL_HOT)
                .additive(true).fullBright(true)
                .spawnSpeed(0.35).gravity(0.3f).friction(0.95f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // radialJets(3, 0.4) with count 10 gives perJet 3 and nine droplets. The first three
        // layers take no offsets. Only the tick-2 CLOT pool sheet is placed, at middle offset
        // -0.9, with second lifetime argument 30 / 5 = 6.
        return EffectTimeline.builder()
                .at(0, bloodGush(radialJets(3, 0.4), 10, 0.11f))
                .at(0, skip)
                .at(1, bloodMist(new Shapes.Point(), 2, 0.35f, false))
                .at(2, poolSheet(0.5f, 30, CLOT), 0, -0.9, 0)
                .build();
    }

    // =====================================================================
    //  ── Per-Source Ambients ──
    // =====================================================================

    /** BLOOD_ARMOR: plates breathing + a slow drip-off. */
    private static EffectTimeline tasteArmorAmbient() {
        // The plate gleam.
        ParticleStyle plateGleam = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.SphereShell(0.44)).count(5)
                .lifetime(24, 6)
                .size(0.09f)
                .color(MAROON)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f)
                .kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.09f, 0.25f, 0.16f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.3f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The drip-off falling to the ground.
        ParticleStyle hemDrip = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Ring(0.35)).count(3)
                .emitOver(8)
                .lifetime(16, 5)
                .size(0.05f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(2.2f)
                .spawnSpeed(0.01).gravity(0.65f).friction(0.99f)
                .dynamic()
                .stick("splat", 1.2f, 200, CLOT)
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.25f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // plateGleam is kinematic and seeded on a 0.44 SphereShell at height 1.0. The drip starts
        // at tick 3 from a 0.35 Ring at 0.6, with three drops over emitOver 8, and sticks as CLOT
        // splats.
        return EffectTimeline.builder()
                .at(0, plateGleam, 0, 1.0, 0)
                .at(3, hemDrip, 0, 0.6, 0)
                .build();
    }

    /** BLOOD_LANTERN: a throbbing glow, a slow drip and a wisp of mist. */
    private static EffectTimeline tasteLanternAmbient() {
        // This is a single kinematic orb with bloom and light(4.0f, 0.9f). The Throb again repeats
        // the size, 0.28.
        ParticleStyle organ = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point()).count(1)
                .lifetime(30, 5)
                .size(0.28f)
                .color(ARTERIAL)
                .translucent().fullBright(true).bloom(true).light(4.0f, 0.9f)
                .spawnSpeed(0).friction(1f)
                .kinematic()
                .affect(new VisceralAffectors.Throb(0.28f, 0.30f, 0.2f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Slow drips below the lantern.
        ParticleStyle slowDrip = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Point()).count(2)
                .emitOver(14)
                .lifetime(18, 4)
                .size(0.05f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(2.4f)
                .spawnSpeed(0).gravity(0.7f).friction(1f)
                .dynamic()
                .stick("splat", 1.3f, 260, CLOT)
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.2f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // organ and the mist take no offsets. The drip starts at tick 4 at middle offset -0.15.
        return EffectTimeline.builder()
                .at(0, organ)
                .at(4, slowDrip, 0, -0.15, 0)
                .at(0, bloodMist(new Shapes.Point(), 1, 0.4f, false))
                .build();
    }

    /** BLOOD_POOL: a dim sheet, drops kicked up and faint mist above. */
    private static EffectTimeline tastePoolAmbient() {
        // Drops kicked up off the surface.
        ParticleStyle standUp = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Disc(0.9)).count(4)
                .emitOver(10)
                .lifetime(12, 4)
                .size(0.07f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(2.0f)
                .spawnSpeed(0.10).gravity(0.55f).friction(0.98f)
                .dynamic()
                .affect(new MovementAffectors.DirectionalImpulse(new Vec3(0, 1, 0), 0.09, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.3f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // The sheet and the mist start at tick 0, and the kicked-up drops at tick 2. The sheet's
        // second lifetime argument is 40 / 5 = 8. standUp's impulse points straight up, (0, 1, 0),
        // at 0.09.
        return EffectTimeline.builder()
                // A long, dim MAROON sheet with a faint mist hanging above it.
                .at(0, poolSheet(1.5f, 40, MAROON), 0, 0.04, 0)
                .at(2, standUp, 0, 0.1, 0)
                .at(0, bloodMist(new Shapes.Disc(0.9), 2, 0.5f, false), 0, 0.25, 0)
                .build();
    }

    /** CRIMSON_TETHER: streaks pulled along a faint thread. */
    private static EffectTimeline tasteTetherAmbient() {
        // Streaks pulled toward the target.
        ParticleStyle packet = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Point()).count(6)
                .emitOver(6)
                .lifetime(16, 3)
                .size(0.09f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(3.0f)
                .spawnSpeed(0.02).friction(1f)
                .dynamic()
                .affect(new MovementAffectors.GravityToTarget(0.6, 2.4, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.ColorGradient(BLOOD_TIP, Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // A faint burgundy thread of dots along the line.
        ParticleStyle thread = ParticleStyle.builder()
                .texture("dot")
                .shape(new Shapes.Line(3)).count(14)
                .lifetime(18, 4)
                .size(0.035f)
                .color(MAROON)
                .translucent().fullBright(true)
                .stretch(1.8f)
                .spawnSpeed(0).friction(1f)
                .kinematic()
                .affect(new VisceralAffectors.Throb(0.035f, 0.3f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.3f, 0.5f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Both layers start at tick 0 at middle offset 1.0. The thread is kinematic along a
        // Line(3). The packets come from a single Point and are pulled by GravityToTarget (0.6,
        // 2.4).
        return EffectTimeline.builder()
                .at(0, thread, 0, 1.0, 0)
                .at(0, packet, 0, 1.0, 0)
                .build();
    }

    /** CRIMSON_AVATAR: an orbit + counter-orbit + the held heart. */
    private static EffectTimeline tasteAvatarAmbient() {
        // Arterial streams orbiting the body.
        ParticleStyle stream = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Point()).count(10)
                .lifetime(26, 6)
                .size(0.10f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.6f)
                .kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.85f, 0.16f, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.25f, 0.7f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The counter-orbit uses a negative second Orbit value (-0.22 against the stream's 0.16)
        // and a smaller first value (0.6 against 0.85). Both orbit layers are kinematic and carry
        // MoveWithTarget.
        ParticleStyle counter = ParticleStyle.builder()
                .texture("comet")
                .shape(new Shapes.Point()).count(8)
                .lifetime(24, 6)
                .size(0.08f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(2.4f)
                .kinematic()
                .affect(new MovementAffectors.Orbit(new Vec3(0, 1, 0), 0.6f, -0.22f, Easing.EASE_OUT_QUAD))
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.25f, 0.65f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The held heart at chest height, throbbing.
        ParticleStyle heart = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point()).count(1)
                .lifetime(18, 3)
                .size(0.20f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new VisceralAffectors.Throb(0.20f, 0.45f, 0.28f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.6f, Easing.EASE_IN_OUT_SINE))
                .build();
        // All four layers start at tick 0. stream sits at 1.0, and counter and heart at 1.2. The
        // mist passes ride true, so every layer here carries MoveWithTarget.
        return EffectTimeline.builder()
                .at(0, stream, 0, 1.0, 0)
                .at(0, counter, 0, 1.2, 0)
                .at(0, heart, 0, 1.2, 0)
                .at(0, bloodMist(new Shapes.Point(), 2, 0.55f, true), 0, 1.0, 0)
                .build();
    }

    /** CRIMSON_AVATAR end: the form collapsing into a pool. */
    private static EffectTimeline tasteAvatarEnd() {
        // Blood raining down and sticking where it lands.
        ParticleStyle rain = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.SphereShell(0.9)).count(30)
                .emitOver(4)
                .lifetime(14, 5)
                .size(0.09f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(2.8f)
                .spawnSpeed(0.06).gravity(0.95f).friction(0.99f)
                .dynamic()
                .stick("splat", 1.6f, 320, CLOT)
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.2f, 0.95f, Easing.EASE_OUT_QUAD))
                .build();
        // The rain starts at tick 0 from a 0.9 SphereShell at 1.2. The mist follows at tick 2, and
        // the pool sheet at tick 3 at middle offset -0.9. The sheet's second lifetime argument is
        // 46 / 5 = 9.
        return EffectTimeline.builder()
                .at(0, rain, 0, 1.2, 0)
                .at(3, poolSheet(1.6f, 46, MAROON), 0, -0.9, 0)
                .at(2, bloodMist(new Shapes.Point(), 3, 0.6f, false), 0, 0.8, 0)
                .build();
    }

    // =====================================================================
    //  ── Crimson Step per-swap language ──
    // =====================================================================

    /** CRIMSON_STEP_DEPART */
    private static EffectTimeline tasteStepDepart() {
        // A red curtain falling where the body was.
        ParticleStyle curtain = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Pillar(0.45, 1.8)).count(26)
                .emitOver(3)
                .lifetime(12, 4)
                .size(0.08f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(2.6f)
                .spawnSpeed(0.02).gravity(0.85f).friction(0.99f)
                .dynamic()
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // The curtain falls from a Pillar(0.45, 1.8) at tick 0. The mist follows at tick 2, and
        // the stain comes last at tick 4, with second lifetime argument 40 / 5 = 8.
        return EffectTimeline.builder()
                .at(0, curtain, 0, 0.9, 0)
                .at(2, bloodMist(new Shapes.Pillar(0.4, 1.4), 4, 0.5f, false), 0, 0.7, 0)
                // The stain left behind: a pool spot on the floor.
                .at(4, poolSheet(1.0f, 40, MAROON), 0, 0.04, 0)
                .build();
    }

    /** CRIMSON_STEP_ARRIVE */
    private static EffectTimeline tasteStepArrive() {
        // A column of blood rising from the ground and freezing in place.
        ParticleStyle standColumn = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.Disc(0.5)).count(24)
                .emitOver(4)
                .lifetime(14, 4)
                .size(0.08f)
                .color(CRIMSON)
                .translucent().fullBright(true)
                .stretch(2.6f)
                .spawnSpeed(0.02).gravity(-0.55f).friction(0.97f)
                .dynamic()
                .affect(new MovementAffectors.SeedFreeze(0.45f, 0.65f))
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.35f, 0.9f, Easing.EASE_OUT_QUAD))
                .build();
        // A flash once whole.
        ParticleStyle whole = ParticleStyle.builder()
                .texture("glint")
                .shape(new Shapes.Point()).count(1)
                .lifetime(9, 2).size(0.14f)
                .color(STEEL_HOT)
                .additive(true).fullBright(true)
                .spawnSpeed(0).friction(1f)
                .kinematic()
                .affect(new ScaleAffectors.ScaleCurve(0.14f, 0.25f, Easing.EASE_OUT_BACK, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.85f, Easing.EASE_OUT_QUAD))
                .build();
        // Here the pool comes first, at tick 0, with second lifetime argument 26 / 5 = 5. The
        // column follows at tick 1, the mist at 5 and the flash at 6 at height 1.3. standColumn's
        // gravity of -0.55 is the most negative gravity in this class.
        return EffectTimeline.builder()
                .at(0, poolSheet(1.0f, 26, MAROON), 0, 0.04, 0)
                .at(1, standColumn, 0, 0.1, 0)
                .at(6, whole, 0, 1.3, 0)
                .at(5, bloodMist(new Shapes.Pillar(0.4, 1.4), 3, 0.45f, false), 0, 0.7, 0)
                .build();
    }

    // =====================================================================
    //  ── Cross-mark hooks ──
    // =====================================================================

    /** HEMORRHAGE_RUPTURE */
    private static EffectTimeline tasteHemorrhageRupture() {
        // The held blood swelling, then bursting.
        ParticleStyle swell = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point()).count(1)
                .lifetime(8, 1).size(0.30f)
                .color(MAROON)
                .translucent().fullBright(true)
                .kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.ScaleCurve(0.55f, 0.85f, Easing.EASE_IN_CUBIC, Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.1f, 0.6f, Easing.EASE_IN_QUAD))
                .build();
        // The swell's lifetime is 8 with second argument 1, and the shock and gush both sit at
        // tick 8, the same number. radialJets(5, 0.5) with count 24 gives perJet 4 and twenty
        // droplets. The mist follows at tick 9 and the sheet at tick 10.
        return EffectTimeline.builder()
                .shock(8, 0.8f, 10f)
                .at(0, swell, 0, 1.0, 0)
                .at(8, bloodGush(radialJets(5, 0.5), 24, 0.14f), 0, 1.0, 0)
                .at(9, bloodMist(new Shapes.Point(), 3, 0.6f, true), 0, 1.0, 0)
                .at(10, poolSheet(1.2f, 44, MAROON), 0, -0.9, 0)
                .build();
    }

    /** BENDING_GRIP */
    private static EffectTimeline tasteBendingGrip() {
        // A cage of needles around the gripped body, which weeps at once.
        ParticleStyle cage = ParticleStyle.builder()
                .texture("shard")
                .mesh(ParticleMesh.Type.NEEDLE)
                .shape(new Shapes.SphereShell(0.75)).count(10)
                .lifetime(26, 5)
                .size(0.16f)
                .color(STEEL)
                .translucent().fullBright(true)
                .spawnSpeed(0).friction(1f)
                .kinematic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ScaleAffectors.Pulse(0.16f, 0.02f, 0.8f))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.2f, 0.85f, Easing.EASE_IN_OUT_SINE))
                .build();
        // Six drops come from a 0.35 SphereShell, inside the cage's 0.75 shell, and carry
        // MoveWithTarget like the cage.
        ParticleStyle weepToBars = ParticleStyle.builder()
                .texture("droplet")
                .shape(new Shapes.SphereShell(0.35)).count(6)
                .emitOver(8)
                .lifetime(14, 4)
                .size(0.045f)
                .color(ARTERIAL)
                .translucent().fullBright(true)
                .stretch(1.8f)
                .spawnSpeed(0.03).friction(0.97f)
                .dynamic()
                .affect(new MovementAffectors.MoveWithTarget())
                .affect(new ColorAffectors.ColorGradient(BLOOD_BODY, Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.8f, Easing.EASE_IN_OUT_SINE))
                .build();
        // The cage starts at tick 0 and the drops at tick 2, both at middle offset 1.0.
        return EffectTimeline.builder()
                .at(0, cage, 0, 1.0, 0)
                .at(2, weepToBars, 0, 1.0, 0)
                .build();
    }
}
