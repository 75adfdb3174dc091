/*
 * Builds the client-side particle and ribbon effects for the pet abilities and registers each one
 * under its VfxEffects key. register() calls one private factory per key. Each factory assembles
 * ParticleStyle layers through the builder, then places them on an EffectTimeline with an integer
 * offset passed to at(); feralLunge and echoRush also add a ribbon. The only shared state is the
 * static final palette colours and the LATERAL vector, which many factories read and none changes.
 * Because the class is marked OnlyIn for the client distribution, register() must be reached only
 * from client-side code.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonPath;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.world.phys.Vec3;

/**
 * Animated companion-pet effects.
 */
@net.minecraftforge.api.distmarker.OnlyIn(net.minecraftforge.api.distmarker.Dist.CLIENT)
public final class PetVfxEffects {
    /**
     * Private constructor so the class cannot be instantiated; every member is static and is
     * reached through register().
     */
    private PetVfxEffects() {}

    /**
     * One vector handed to every SineWander affector in this class: the shadeDissolve peel, the
     * wardenFortress embers, the trackerMark threads and the trackerHowl drift. Editing it changes
     * the wander direction of all four layers at once.
     */
    private static final Vec3 LATERAL = new Vec3(1, 0, 0);

    // Pet palette
    private static final int FERAL_BRIGHT = 0xFFA63226;
    /**
     * Each family has a bright, mid and deep tone, and most colour gradients below run between two
     * of them. For example, the feralLunge streaks go from FERAL_BRIGHT to FERAL_DEEP, while the
     * feralKillFeast draw runs the reverse way, from FERAL_DEEP to FERAL_BRIGHT.
     */
    private static final int FERAL_MID = 0xFF5C1010;
    /**
     * FERAL_DEEP is the flat colour of the lunge kick smoke and the maul splat, and the last stop
     * of both lunge gradients (streaks and ribbon). The maul spray instead ends on FERAL_MID.
     */
    private static final int FERAL_DEEP = 0xFF260606;

    /**
     * ECHO_BRIGHT colours every echo shockwave, including all three howlRing calls. Its low 24
     * bits also reappear in the first two echoRush ribbon stops, which differ from it only in the
     * top byte.
     */
    private static final int ECHO_BRIGHT = 0xFFB9C6CC;
    private static final int ECHO_MID = 0xFF70838C;
    /**
     * ECHO_DEEP is the dust colour in echoPulse and echoHowl, the end of the echoRush streak
     * gradient and the start of the echoMimic implode gradient.
     */
    private static final int ECHO_DEEP = 0xFF232C30;

    /**
     * SHADE_BRIGHT appears only in the two additive layers, the ambush slash edge and the dodge
     * slip streaks. SHADE_MID and SHADE_DEEP colour all the translucent shade layers.
     */
    private static final int SHADE_BRIGHT = 0xFF7A628E;
    private static final int SHADE_MID = 0xFF2E2240;
    private static final int SHADE_DEEP = 0xFF0E0816;

    /**
     * In wardenSlam, wardenIntercept and wardenRetribution, the WARDEN_EMBER gradients end at the
     * literal 0xFF3A1404, written out separately in each of those three factories. Changing that
     * end colour therefore means editing all three places.
     */
    private static final int WARDEN_EMBER = 0xFFC06A28;
    /**
     * WARDEN_IRON colours every warden shockwave ring and dust layer. In the slam dust and the
     * retribution thrown dust it fades to WARDEN_DEEP through a linear gradient.
     */
    private static final int WARDEN_IRON = 0xFF8E9098;
    private static final int WARDEN_DEEP = 0xFF34363E;

    /**
     * TRACK_BRIGHT colours the trackerMark threads' gradient end and the trackerHowl wave.
     * TRACK_DEEP is read only by trackerSpit, whose own literal 0xFF8A8A30 appears twice: as the
     * droplet colour and as that gradient's first stop.
     */
    private static final int TRACK_BRIGHT = 0xFFA89640;
    private static final int TRACK_MID = 0xFF6E6024;
    private static final int TRACK_DEEP = 0xFF332E0E;

    /**
     * The bond tones feed only tierUp. The helix gradient runs BOND_DEEP to BOND_GOLD, the halo
     * uses BOND_GOLD, and the bone dust uses BOND_BONE.
     */
    private static final int BOND_GOLD = 0xFFC9A24C;
    private static final int BOND_DEEP = 0xFF6E5320;
    private static final int BOND_BONE = 0xFFC7B690;

    /**
     * Builds every timeline eagerly and hands it to VfxRegistry under a distinct key: twenty-one
     * calls in all (three feral, six echo, four shade, four warden, three tracker and one shared).
     * Each factory runs once per register() call and returns a new timeline. A new effect needs
     * both a factory and a line here. What a second register() call does depends on VfxRegistry.
     */
    public static void register() {
        // ---- Feral ----
        VfxRegistry.register(VfxEffects.PET_FERAL_LUNGE, feralLunge());
        VfxRegistry.register(VfxEffects.PET_FERAL_MAUL, feralMaul());
        VfxRegistry.register(VfxEffects.PET_FERAL_KILL_FEAST, feralKillFeast());

        // ---- Echo ----
        VfxRegistry.register(VfxEffects.PET_ECHO_PULSE, echoPulse());
        VfxRegistry.register(VfxEffects.PET_ECHO_HOWL, echoHowl());
        VfxRegistry.register(VfxEffects.PET_ECHO_RUSH, echoRush());
        VfxRegistry.register(VfxEffects.PET_ECHO_MIMIC, echoMimic());
        VfxRegistry.register(VfxEffects.PET_ECHO_BARRIER, echoBarrier());
        VfxRegistry.register(VfxEffects.PET_ECHO_DODGE, echoDodge());

        // ---- Shade ----
        VfxRegistry.register(VfxEffects.PET_SHADE_AMBUSH, shadeAmbush());
        VfxRegistry.register(VfxEffects.PET_SHADE_DISSOLVE, shadeDissolve());
        VfxRegistry.register(VfxEffects.PET_SHADE_MELD, shadeMeld());
        VfxRegistry.register(VfxEffects.PET_SHADE_DODGE, shadeDodge());

        // ---- Warden ----
        VfxRegistry.register(VfxEffects.PET_WARDEN_SLAM, wardenSlam());
        VfxRegistry.register(VfxEffects.PET_WARDEN_FORTRESS, wardenFortress());
        VfxRegistry.register(VfxEffects.PET_WARDEN_INTERCEPT, wardenIntercept());
        VfxRegistry.register(VfxEffects.PET_WARDEN_RETRIBUTION, wardenRetribution());

        // ---- Tracker ----
        VfxRegistry.register(VfxEffects.PET_TRACKER_MARK, trackerMark());
        VfxRegistry.register(VfxEffects.PET_TRACKER_HOWL, trackerHowl());
        VfxRegistry.register(VfxEffects.PET_TRACKER_SPIT, trackerSpit());

        // ---- Shared (tier-up) ----
        VfxRegistry.register(VfxEffects.PET_TIER_UP, tierUp());
    }

    // ---------------------------------------------------------------------
    // Feral
    // ---------------------------------------------------------------------

    /** Furious directed lunge - streaks with a warm then dark tint and a ribbon along the lunge line. */
    private static EffectTimeline feralLunge() {
        // Streak burst on a 0.4 sphere shell with stretch 5.0, second only to echoRush's 6.0 in
        // this class. The third AlphaCurve value, the slot howlRing fills from peakAlpha, is 0.8
        // here, one of the higher peaks.
        ParticleStyle burst = ParticleStyle.builder().texture("streak").shape(new Shapes.SphereShell(0.4))
                .count(24).lifetime(9, 3).size(0.16f).color(FERAL_BRIGHT).translucent().fullBright(true)
                .spawnSpeed(0.2).friction(0.86f).gravity(0.18f).dynamic().stretch(5.0f)
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, FERAL_BRIGHT, 1f, FERAL_DEEP), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.8f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Smoke base of the lunge on a 0.7 disc. fullBright is false here while the streak burst
        // sets it true. Its small negative gravity, -0.02, has the same sign as every other smoke
        // and mist layer in this class.
        ParticleStyle kick = ParticleStyle.builder().texture("smoke").shape(new Shapes.Disc(0.7))
                .count(8).lifetime(16, 6).size(0.4f).color(FERAL_DEEP).translucent().fullBright(false)
                .spawnSpeed(0.06).gravity(-0.02f).friction(0.92f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.55f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.5f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Both particle layers and the ribbon sit at offset 0. The ribbon gradient has
        // float/colour pairs at 0, 0.4 and 1: it starts at 0x00A63226, which shares FERAL_BRIGHT's
        // low 24 bits with a zero top byte, reaches FERAL_BRIGHT at 0.4 and ends on FERAL_DEEP.
        // RibbonPath.line(3.0) is shorter than the 4.0 line in echoRush.
        return EffectTimeline.builder()
                .at(0, burst).at(0, kick)
                .ribbon(0, RibbonStyle.builder().path(RibbonPath.line(3.0)).duration(4).trailLifetime(7).width(0.45f)
                        .color(Gradient.of(0f, 0x00A63226, 0.4f, FERAL_BRIGHT, 1f, FERAL_DEEP))
                        .build())
                .build();
    }

    /** Rending maul - blood spray, a mist cloud, and a ground splat. */
    private static EffectTimeline feralMaul() {
        // Dome spray with gravity 0.5, tied with the trackerSpit droplets for the strongest
        // gravity here, and stretch 2.5. Its gradient is linear and stops at FERAL_MID rather than
        // the deep tone.
        ParticleStyle spray = ParticleStyle.builder().texture("droplet").shape(new Shapes.Dome(0.35))
                .count(20).lifetime(12, 4).size(0.10f).color(FERAL_BRIGHT).translucent().fullBright(false)
                .spawnSpeed(0.30).gravity(0.5f).friction(0.94f).dynamic().stretch(2.5f)
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, FERAL_BRIGHT, 1f, FERAL_MID), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.35f, 0.9f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Point-spawned mist whose first ScaleCurve value, 0.55, matches the lunge kick smoke. It
        // differs from that smoke in colour (FERAL_MID), lifetime and fade values.
        ParticleStyle mist = ParticleStyle.builder().texture("smoke").shape(new Shapes.Point())
                .count(7).lifetime(20, 6).size(0.42f).color(FERAL_MID).translucent().fullBright(false)
                .spawnSpeed(0.05).gravity(-0.015f).friction(0.92f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.55f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.5f, 0.35f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Ground-aligned splat with spawnSpeed 0.0 and friction 1.0. The other layers with that
        // same zero-speed, friction-1.0 pairing are the kill-feast core, mimic haze, intercept
        // flash and tier-up halo.
        ParticleStyle splat = ParticleStyle.builder().texture("splat").shape(new Shapes.Disc(0.5))
                .count(5).lifetime(26, 8).size(0.30f).color(FERAL_DEEP).translucent().fullBright(false)
                .groundAligned().spawnSpeed(0.0).friction(1.0f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.55f, 0.55f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Offsets 0, 1 and 2 put spray, mist and splat one step apart, in that order. It is the
        // only feral timeline with three distinct offsets.
        return EffectTimeline.builder().at(0, spray).at(1, mist).at(2, splat).build();
    }

    /** Victorious feast - a gathering of energy into a triumphant bright core. */
    private static EffectTimeline feralKillFeast() {
        // Spawned on a wide 1.5 shell with spawnSpeed -0.15. The only other negative speeds in
        // this class are the echoMimic implode (-0.12) and the shadeMeld veil (-0.14), both in
        // effects whose javadoc describes gathering or imploding. Its gradient runs deep to
        // bright, the reverse of the lunge streaks.
        ParticleStyle draw = ParticleStyle.builder().texture("wisp").shape(new Shapes.SphereShell(1.5))
                .count(22).lifetime(14, 4).size(0.16f).color(FERAL_MID).translucent().fullBright(true)
                .spawnSpeed(-0.15).friction(0.9f).dynamic().stretch(4.0f)
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, FERAL_DEEP, 1f, FERAL_BRIGHT), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.75f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Three additive orbs, one of only two bloom layers here; the other is the tier-up helix.
        // ScaleCurve(0.45f, 0.8f) uses EASE_IN_CUBIC first, where most other scale curves in this
        // class start with EASE_OUT_CUBIC.
        ParticleStyle core = ParticleStyle.builder().texture("orb").shape(new Shapes.Point())
                .count(3).lifetime(16, 3).size(0.0f).color(FERAL_MID).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.0).friction(1.0f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.45f, 0.8f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.25f, 0.50f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // The core follows the draw at offset 2.
        return EffectTimeline.builder().at(0, draw).at(2, core).build();
    }

    // ---------------------------------------------------------------------
    // Echo
    // ---------------------------------------------------------------------

    /** Sonic pulse - an expanding shockwave ring with spectral motes. */
    private static EffectTimeline echoPulse() {
        // Single ground-aligned shockwave with a one-argument lifetime and no dynamic() or spawn
        // settings. Every shockwave ring in this class follows that pattern. Its first ScaleCurve
        // value, 4.4, matches the wardenRetribution ring; it uses a shorter lifetime, 12 against
        // 14.
        ParticleStyle wave = ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point())
                .count(1).lifetime(12).size(0.4f).color(ECHO_BRIGHT).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(4.4f, 0.8f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.55f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Fourteen ripples from a 0.4 ring at spawnSpeed 0.42, the second-fastest launch here
        // after the retribution spokes' 0.46. Unlike the other layers in echoPulse, it carries
        // both an alpha curve and a scale curve.
        ParticleStyle ripple = ParticleStyle.builder().texture("ripple").shape(new Shapes.Ring(0.4))
                .count(14).lifetime(10, 3).size(0.18f).color(ECHO_MID).translucent().fullBright(true)
                .spawnSpeed(0.42).friction(0.9f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.2f, 0.3f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Dust on a 1.1 disc, ECHO_DEEP, with positive gravity 0.12. fullBright is false, so it is
        // the only unlit layer of the pulse.
        ParticleStyle dust = ParticleStyle.builder().texture("dust").shape(new Shapes.Disc(1.1))
                .count(8).lifetime(14, 5).size(0.12f).color(ECHO_DEEP).translucent().fullBright(false)
                .spawnSpeed(0.08).gravity(0.12f).friction(0.94f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.45f, 0.40f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // wave and ripple share offset 0, and dust follows at 1.
        return EffectTimeline.builder().at(0, wave).at(0, ripple).at(1, dust).build();
    }

    /** Resonant howl - a rolling sequence of expanding sonic rings. */
    private static EffectTimeline echoHowl() {
        // Dome of 24 ripples at spawnSpeed 0.38. Unlike the pulse ripples, this layer has no
        // ScaleCurve.
        ParticleStyle dome = ParticleStyle.builder().texture("ripple").shape(new Shapes.Dome(1.1))
                .count(24).lifetime(13, 4).size(0.22f).color(ECHO_BRIGHT).translucent().fullBright(true)
                .spawnSpeed(0.38).friction(0.9f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Dust launched from a 0.8 ring at 0.30 with gravity 0.2. Its lifetime(18, 6) outlasts the
        // dome's 13.
        ParticleStyle dust = ParticleStyle.builder().texture("dust").shape(new Shapes.Ring(0.8))
                .count(16).lifetime(18, 6).size(0.13f).color(ECHO_DEEP).translucent().fullBright(false)
                .spawnSpeed(0.30).gravity(0.2f).friction(0.93f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.45f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Three howlRing layers at offsets 0, 3 and 6, with radius 8.0 → 6.0 → 4.0 and peak alpha
        // 0.55 → 0.40 → 0.30, so each later ring is both smaller and fainter than the one before.
        // The dome starts with the first ring, and the dust joins at 1.
        return EffectTimeline.builder()
                .at(0, howlRing(8.0f, 0.55f))
                .at(3, howlRing(6.0f, 0.40f))
                .at(6, howlRing(4.0f, 0.30f))
                .at(0, dome).at(1, dust)
                .build();
    }

    /**
     * Returns a new ground-aligned shockwave on each call. radius becomes the first ScaleCurve
     * value and peakAlpha the third AlphaCurve value; lifetime 15, size 0.5 and ECHO_BRIGHT are
     * fixed. Traced for howlRing(6.0f, 0.40f): ScaleCurve(6.0f, 0.85f, …) and AlphaCurve(0.0f,
     * 0.55f, 0.40f, …), differing from the first ring only in those two numbers.
     */
    private static ParticleStyle howlRing(float radius, float peakAlpha) {
        return ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point())
                .count(1).lifetime(15).size(0.5f).color(ECHO_BRIGHT).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(radius, 0.85f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.55f, peakAlpha, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();
    }

    /** Dash - a hard-lit streak burst and trailing ribbon along the leap line. */
    private static EffectTimeline echoRush() {
        // Eighteen streaks on a 0.35 shell with stretch 6.0, the largest stretch in this class.
        // The gradient runs linearly from ECHO_BRIGHT to ECHO_DEEP.
        ParticleStyle rip = ParticleStyle.builder().texture("streak").shape(new Shapes.SphereShell(0.35))
                .count(18).lifetime(8, 3).size(0.14f).color(ECHO_MID).translucent().fullBright(true)
                .spawnSpeed(0.14).friction(0.88f).dynamic().stretch(6.0f)
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, ECHO_BRIGHT, 1f, ECHO_DEEP), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.6f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // The ribbon takes a 4.0 line with duration 4, trailLifetime 6 and width 0.4. Its gradient
        // stops at 0, 0.5 and 1: the first two share ECHO_BRIGHT's low 24 bits with top bytes 0x00
        // and 0x90, and the last is ECHO_MID.
        return EffectTimeline.builder().at(0, rip)
                .ribbon(0, RibbonStyle.builder().path(RibbonPath.line(4.0)).duration(4).trailLifetime(6).width(0.4f)
                        .color(Gradient.of(0f, 0x00B9C6CC, 0.5f, 0x90B9C6CC, 1f, ECHO_MID))
                        .build())
                .build();
    }

    /** Mimic - motes imploding and a faint shimmering haze. */
    private static EffectTimeline echoMimic() {
        // Echo counterpart of the kill-feast draw: a negative spawnSpeed (-0.12) from a 1.0 shell
        // and a gradient from ECHO_DEEP to ECHO_BRIGHT. Its alpha start and mid values, 0.1 and
        // 0.3, are the same as the draw's.
        ParticleStyle implode = ParticleStyle.builder().texture("puff").shape(new Shapes.SphereShell(1.0))
                .count(22).lifetime(12, 4).size(0.18f).color(ECHO_MID).translucent().fullBright(true)
                .spawnSpeed(-0.12).friction(0.9f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, ECHO_DEEP, 1f, ECHO_BRIGHT), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.3f, 0.6f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Two large (0.85) glows using the zero-speed, friction-1.0 pairing. They fade with
        // EASE_IN_OUT_SINE to a low 0.3 peak.
        ParticleStyle haze = ParticleStyle.builder().texture("soft_glow").shape(new Shapes.Point())
                .count(2).lifetime(16, 4).size(0.85f).color(ECHO_MID).translucent().fullBright(true)
                .spawnSpeed(0.0).friction(1.0f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.4f, 0.3f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Both layers start together at offset 0.
        return EffectTimeline.builder().at(0, implode).at(0, haze).build();
    }

    /** Barrier - a quick shimmering ring erupting outward. */
    private static EffectTimeline echoBarrier() {
        // Smaller, shorter shockwave than echoPulse's: first ScaleCurve value 2.2 against 4.4, and
        // lifetime 9 against 12.
        ParticleStyle ring = ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point())
                .count(1).lifetime(9).size(0.30f).color(ECHO_BRIGHT).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(2.2f, 0.8f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.5f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Nine sparks from a 0.5 ring at spawnSpeed 0.24 with stretch 2.0.
        ParticleStyle sparks = ParticleStyle.builder().texture("spark_soft").shape(new Shapes.Ring(0.5))
                .count(9).lifetime(8, 3).size(0.10f).color(ECHO_MID).translucent().fullBright(true)
                .spawnSpeed(0.24).friction(0.9f).dynamic().stretch(2.0f)
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.55f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        return EffectTimeline.builder().at(0, ring).at(0, sparks).build();
    }

    /** Blink-out - fading afterimage ripples with a small puff. */
    private static EffectTimeline echoDodge() {
        // Three large ripples that barely move: spawnSpeed 0.02 with friction 0.96. The ScaleCurve
        // starts at 0.8.
        ParticleStyle after = ParticleStyle.builder().texture("ripple").shape(new Shapes.Point())
                .count(3).lifetime(9, 2).size(0.55f).color(ECHO_BRIGHT).translucent().fullBright(true)
                .spawnSpeed(0.02).friction(0.96f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.8f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.5f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Small puff burst on a 0.3 shell. fullBright is false here while the ripples set it true.
        ParticleStyle puff = ParticleStyle.builder().texture("puff").shape(new Shapes.SphereShell(0.3))
                .count(7).lifetime(8, 3).size(0.16f).color(ECHO_MID).translucent().fullBright(false)
                .spawnSpeed(0.10).friction(0.9f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Both layers at offset 0.
        return EffectTimeline.builder().at(0, after).at(0, puff).build();
    }

    // ---------------------------------------------------------------------
    // Shade
    // ---------------------------------------------------------------------

    /** Ambush - a cleaving arc of shadow-slash streaks with an edge flash. */
    private static EffectTimeline shadeAmbush() {
        // Twenty-six dark streaks spawned along Arc(120.0, 0.9) and spread by emitOver(3). The
        // edge layer uses the same 120.0 with 1.0 in the second slot. Its ScaleCurve is the only
        // use of EASE_OUT_BACK in this class.
        ParticleStyle slashBody = ParticleStyle.builder().texture("streak").shape(new Shapes.Arc(120.0, 0.9))
                .count(26).emitOver(3).lifetime(8, 3).size(0.24f).color(SHADE_DEEP).translucent().fullBright(false)
                .spawnSpeed(0.03).friction(0.88f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.8f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ScaleAffectors.ScaleCurve(0.26f, 0.2f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_BACK, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Additive highlight on the same 120.0 arc, with fewer (16) and thinner (0.12) streaks
        // than the body. It shares the body's emitOver(3) and spawn values.
        ParticleStyle slashEdge = ParticleStyle.builder().texture("streak").shape(new Shapes.Arc(120.0, 1.0))
                .count(16).emitOver(3).lifetime(7, 2).size(0.12f).color(SHADE_BRIGHT).additive(true).fullBright(true)
                .spawnSpeed(0.03).friction(0.88f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, SHADE_BRIGHT, 1f, SHADE_MID), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // The only layer here with spin() and a Vortex affector. The Vortex runs before the scale
        // and alpha affectors in the builder chain. It starts at offset 1, after both slash
        // layers.
        ParticleStyle whorl = ParticleStyle.builder().texture("smoke_dense").shape(new Shapes.Point())
                .count(9).lifetime(20, 7).size(0.45f).color(SHADE_DEEP).translucent().fullBright(false)
                .spawnSpeed(0.05).gravity(-0.02f).friction(0.92f).dynamic().spin(0.12f, true)
                .affect(new net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors.Vortex(0.008, 0.05, 0.015))
                .affect(new ScaleAffectors.ScaleCurve(0.6f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.5f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Both slash layers at 0 and the whorl at 1.
        return EffectTimeline.builder().at(0, slashBody).at(0, slashEdge).at(1, whorl).build();
    }

    /** Withdraw - vapor peeling away with a darkening pool left behind. */
    private static EffectTimeline shadeDissolve() {
        // The only VortexColumn spawn shape in this class, with 26 wisps. The SineWander amplitude
        // of 0.012 matches the trackerMark threads, and gravity -0.04 is the second-strongest
        // negative value after those threads' -0.05.
        ParticleStyle peel = ParticleStyle.builder().texture("wisp").shape(new Shapes.VortexColumn(0.45, 1.0))
                .count(26).lifetime(24, 8).size(0.18f).color(SHADE_MID).translucent().fullBright(false)
                .spawnSpeed(0.045).gravity(-0.04f).friction(0.94f).dynamic()
                .affect(new net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors.SineWander(LATERAL, 0.012f, 0.35f))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, SHADE_MID, 1f, SHADE_DEEP), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.5f, 0.6f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // A single ground-aligned splat of size 1.1 with lifetime 28 and no dynamic(). That
        // matches the settings of the shockwave rings, though it carries no scale curve.
        ParticleStyle pool = ParticleStyle.builder().texture("splat").shape(new Shapes.Point())
                .count(1).lifetime(28).size(1.1f).color(SHADE_DEEP).translucent().fullBright(false).groundAligned()
                .affect(new ColorAffectors.AlphaCurve(0.05f, 0.6f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Peel and pool both at offset 0.
        return EffectTimeline.builder().at(0, peel).at(0, pool).build();
    }

    /** Melding in - a thickening shadow veil around a fading form. */
    private static EffectTimeline shadeMeld() {
        // Twenty-eight smoke puffs from Ring(2.2), the widest ring radius here. spawnSpeed is
        // -0.14, and the gradient runs mid to deep with ease-in.
        ParticleStyle veil = ParticleStyle.builder().texture("smoke").shape(new Shapes.Ring(2.2))
                .count(28).lifetime(16, 5).size(0.35f).color(SHADE_MID).translucent().fullBright(false)
                .spawnSpeed(-0.14).friction(0.92f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, SHADE_MID, 1f, SHADE_DEEP), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.4f, 0.55f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Dust over a 1.4 disc with spawnSpeed 0.0 and gravity 0.12, so any motion comes from
        // gravity and affectors rather than a launch speed.
        ParticleStyle motes = ParticleStyle.builder().texture("dust").shape(new Shapes.Disc(1.4))
                .count(14).lifetime(20, 7).size(0.10f).color(SHADE_DEEP).translucent().fullBright(false)
                .spawnSpeed(0.0).gravity(0.12f).friction(0.95f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.5f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // The motes wait until offset 3, after the veil.
        return EffectTimeline.builder().at(0, veil).at(3, motes).build();
    }

    /** Slip-shift - a dark smear along a dodge line with bright streaks. */
    private static EffectTimeline shadeDodge() {
        // Ten puffs on a 0.35 shell, fading linearly from SHADE_MID to SHADE_DEEP.
        ParticleStyle smear = ParticleStyle.builder().texture("puff").shape(new Shapes.SphereShell(0.35))
                .count(10).lifetime(10, 3).size(0.30f).color(SHADE_MID).translucent().fullBright(false)
                .spawnSpeed(0.09).friction(0.9f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, SHADE_MID, 1f, SHADE_DEEP), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.5f, 0.55f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Five additive point streaks at spawnSpeed 0.18 with stretch 4.0.
        ParticleStyle slipStreaks = ParticleStyle.builder().texture("streak").shape(new Shapes.Point())
                .count(5).lifetime(7, 2).size(0.13f).color(SHADE_BRIGHT).additive(true).fullBright(true)
                .spawnSpeed(0.18).friction(0.86f).dynamic().stretch(4.0f)
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Both layers at offset 0.
        return EffectTimeline.builder().at(0, smear).at(0, slipStreaks).build();
    }

    // ---------------------------------------------------------------------
    // Warden
    // ---------------------------------------------------------------------

    /** Iron slam - a hard shockwave with thrown earth and embers. */
    private static EffectTimeline wardenSlam() {
        // Dust from a 0.5 dome with gravity 0.4, fading linearly from WARDEN_IRON to WARDEN_DEEP.
        ParticleStyle dust = ParticleStyle.builder().texture("dust").shape(new Shapes.Dome(0.5))
                .count(20).lifetime(15, 5).size(0.14f).color(WARDEN_IRON).translucent().fullBright(false)
                .spawnSpeed(0.26).gravity(0.4f).friction(0.93f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, WARDEN_IRON, 1f, WARDEN_DEEP), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.7f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // One of two layers with light(); this one is 2.0f, 0.7f, and the retribution spokes use
        // 2.5f, 0.8f. It also uses the three-argument AlphaCurve, shared only with the intercept
        // sparks and the retribution spokes.
        ParticleStyle embers = ParticleStyle.builder().texture("ember").shape(new Shapes.Dome(0.4))
                .count(10).lifetime(12, 5).size(0.09f).color(WARDEN_EMBER).additive(true).fullBright(true)
                .light(2.0f, 0.7f)
                .spawnSpeed(0.32).gravity(0.45f).friction(0.94f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, WARDEN_EMBER, 1f, 0xFF3A1404), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Compact ring: first ScaleCurve value 1.9 and lifetime 9, against 3.0/14 in
        // wardenFortress and 4.4/14 in wardenRetribution.
        ParticleStyle ring = ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point())
                .count(1).lifetime(9).size(0.30f).color(WARDEN_IRON).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(1.9f, 0.8f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.5f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // All three layers at offset 0.
        return EffectTimeline.builder().at(0, ring).at(0, dust).at(0, embers).build();
    }

    /** Iron fortress - a bulwark raised around the warden. */
    private static EffectTimeline wardenFortress() {
        // Thirty-six dust particles, the highest count here, with lifetime(34, 10), the longest
        // first lifetime value. In Pulse(0.15f, 0.04f, 0.25f), the first value equals this style's
        // size 0.15, and the tier-up halo follows the same rule with 1.2.
        ParticleStyle shell = ParticleStyle.builder().texture("dust").shape(new Shapes.Dome(1.4))
                .count(36).lifetime(34, 10).size(0.15f).color(WARDEN_IRON).translucent().fullBright(false)
                .spawnSpeed(0.015).friction(0.95f).gravity(0.01f).dynamic()
                .affect(new ScaleAffectors.Pulse(0.15f, 0.04f, 0.25f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Mid-size ring: ScaleCurve 3.0 with size 0.5 and lifetime 14.
        ParticleStyle ring = ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point())
                .count(1).lifetime(14).size(0.50f).color(WARDEN_IRON).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(3.0f, 0.8f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.5f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Ten embers placed on a 1.2 ring with no launch speed and gravity -0.03, then moved by
        // SineWander along LATERAL. Unlike the slam embers, they set no light().
        ParticleStyle embers = ParticleStyle.builder().texture("ember").shape(new Shapes.Ring(1.2))
                .count(10).lifetime(28, 10).size(0.08f).color(WARDEN_EMBER).additive(true).fullBright(true)
                .spawnSpeed(0.0).gravity(-0.03f).friction(0.96f).dynamic()
                .affect(new net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors.SineWander(LATERAL, 0.01f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.4f, 0.6f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Offsets 0, 1 and 3 start the ring, the shell and then the embers.
        return EffectTimeline.builder().at(0, ring).at(1, shell).at(3, embers).build();
    }

    /** Iron shield - an impact flash where a blow is turned aside. */
    private static EffectTimeline wardenIntercept() {
        // Twelve sparks from a 0.3 shell with stretch 2.5. Its gradient ends at the shared
        // 0xFF3A1404 literal, and it uses the three-argument AlphaCurve.
        ParticleStyle sparks = ParticleStyle.builder().texture("spark").shape(new Shapes.SphereShell(0.3))
                .count(12).lifetime(9, 3).size(0.09f).color(WARDEN_EMBER).additive(true).fullBright(true)
                .spawnSpeed(0.28).gravity(0.35f).friction(0.92f).dynamic().stretch(2.5f)
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, WARDEN_EMBER, 1f, 0xFF3A1404), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Two hard glows with lifetime(6, 2), the shortest first lifetime value here. They use the
        // zero-speed, friction-1.0 pairing.
        ParticleStyle flash = ParticleStyle.builder().texture("glow_hard").shape(new Shapes.Point())
                .count(2).lifetime(6, 2).size(0.50f).color(WARDEN_EMBER).additive(true).fullBright(true)
                .spawnSpeed(0.0).friction(1.0f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.6f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Flash and sparks both at offset 0.
        return EffectTimeline.builder().at(0, flash).at(0, sparks).build();
    }

    /** Stone retribution - a thudding burst flinging shrapnel outward. */
    private static EffectTimeline wardenRetribution() {
        // The widest warden ring: ScaleCurve 4.4, size 0.6 and lifetime 14.
        ParticleStyle shock = ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point())
                .count(1).lifetime(14).size(0.60f).color(WARDEN_IRON).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(4.4f, 0.85f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.55f, 0.55f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Twenty-two sparks launched from a 0.6 ring at spawnSpeed 0.46, the fastest in this
        // class. They have the brighter of the two light() settings and stretch 3.0.
        ParticleStyle spokes = ParticleStyle.builder().texture("spark").shape(new Shapes.Ring(0.6))
                .count(22).lifetime(13, 5).size(0.10f).color(WARDEN_EMBER).additive(true).fullBright(true)
                .light(2.5f, 0.8f)
                .spawnSpeed(0.46).gravity(0.30f).friction(0.93f).dynamic().stretch(3.0f)
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, WARDEN_EMBER, 1f, 0xFF3A1404), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Dust thrown from a 0.8 dome with gravity 0.42. It starts at offset 1, after the shock
        // and spokes.
        ParticleStyle thrown = ParticleStyle.builder().texture("dust").shape(new Shapes.Dome(0.8))
                .count(22).lifetime(18, 6).size(0.15f).color(WARDEN_IRON).translucent().fullBright(false)
                .spawnSpeed(0.30).gravity(0.42f).friction(0.94f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, WARDEN_IRON, 1f, WARDEN_DEEP), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.45f, 0.65f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Shock and spokes at 0, thrown dust at 1.
        return EffectTimeline.builder().at(0, shock).at(0, spokes).at(1, thrown).build();
    }

    // ---------------------------------------------------------------------
    // Tracker
    // ---------------------------------------------------------------------

    /** Scent mark - drifting threads with orbiting motes. */
    private static EffectTimeline trackerMark() {
        // Ten stretched wisps from a 0.45 ring. Gravity -0.05 is the strongest negative value
        // here, and the gradient runs upward from TRACK_MID to TRACK_BRIGHT.
        ParticleStyle threads = ParticleStyle.builder().texture("wisp").shape(new Shapes.Ring(0.45))
                .count(10).lifetime(24, 8).size(0.12f).color(TRACK_BRIGHT).translucent().fullBright(true)
                .spawnSpeed(0.015).gravity(-0.05f).friction(0.95f).dynamic().stretch(3.0f)
                .affect(new net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors.SineWander(LATERAL, 0.012f, 0.4f))
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, TRACK_MID, 1f, TRACK_BRIGHT), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.4f, 0.55f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // The one layer built with kinematic() instead of dynamic(), and it sets no spawnSpeed or
        // friction. Movement comes from the Orbit affector around the y axis (0, 1, 0), with 0.6f
        // and 0.10f and EASE_OUT_QUAD.
        ParticleStyle motes = ParticleStyle.builder().texture("dot").shape(new Shapes.Point())
                .count(8).lifetime(24, 6).size(0.07f).color(TRACK_MID).translucent().fullBright(true)
                .kinematic().affect(new net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors.Orbit(
                            new Vec3(0, 1, 0), 0.6f, 0.10f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.35f, 0.5f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Threads and motes both at offset 0.
        return EffectTimeline.builder().at(0, threads).at(0, motes).build();
    }

    /** Pack howl - a long reaching sonic ring. */
    private static EffectTimeline trackerHowl() {
        // Its first ScaleCurve value of 8.0 equals the first howlRing radius. Its lifetime of 18
        // is the longest of any shockwave here.
        ParticleStyle wave = ParticleStyle.builder().texture("shockwave").shape(new Shapes.Point())
                .count(1).lifetime(18).size(0.60f).color(TRACK_BRIGHT).translucent().fullBright(true).groundAligned()
                .affect(new ScaleAffectors.ScaleCurve(8.0f, 0.85f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.55f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .build();

        // Eighteen dust particles over a 2.0 disc, the widest disc here, drifting under SineWander
        // with amplitude 0.010.
        ParticleStyle drift = ParticleStyle.builder().texture("dust").shape(new Shapes.Disc(2.0))
                .count(18).lifetime(28, 10).size(0.10f).color(TRACK_MID).translucent().fullBright(false)
                .spawnSpeed(0.03).gravity(-0.02f).friction(0.96f).dynamic()
                .affect(new net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors.SineWander(LATERAL, 0.010f, 0.3f))
                .affect(new ColorAffectors.AlphaCurve(0.15f, 0.45f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // The drift joins at offset 2.
        return EffectTimeline.builder().at(0, wave).at(2, drift).build();
    }

    /** Corrosive spit - a quick arc of caustic droplets. */
    private static EffectTimeline trackerSpit() {
        // Sixteen droplets from a 0.3 dome with gravity 0.50. Their colour and gradient start use
        // the literal 0xFF8A8A30, fading linearly to TRACK_DEEP.
        ParticleStyle droplets = ParticleStyle.builder().texture("droplet").shape(new Shapes.Dome(0.3))
                .count(16).lifetime(12, 4).size(0.09f).color(0xFF8A8A30).translucent().fullBright(false)
                .spawnSpeed(0.26).gravity(0.50f).friction(0.94f).dynamic().stretch(2.0f)
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, 0xFF8A8A30, 1f, TRACK_DEEP), net.drarerix.sensoryabyss.client.vfx.curve.Easing.LINEAR))
                .affect(new ColorAffectors.AlphaCurve(0.0f, 0.4f, 0.8f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Point-spawned mist with ScaleCurve 0.5. It is a lighter-weight copy of the feral maul
        // mist in tracker colours.
        ParticleStyle mist = ParticleStyle.builder().texture("smoke").shape(new Shapes.Point())
                .count(7).lifetime(18, 6).size(0.35f).color(TRACK_MID).translucent().fullBright(false)
                .spawnSpeed(0.04).gravity(-0.01f).friction(0.93f).dynamic()
                .affect(new ScaleAffectors.ScaleCurve(0.5f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_CUBIC, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.5f, 0.4f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Droplets at 0, mist at 1.
        return EffectTimeline.builder().at(0, droplets).at(1, mist).build();
    }

    // ---------------------------------------------------------------------
    // Shared
    // ---------------------------------------------------------------------

    /** Tier-up - a gold double-helix bond with a pulsing halo and bone dust. */
    private static EffectTimeline tierUp() {
        // Thirty-two orbs placed on DoubleHelix(0.5, 1.7, 2.0) with emitOver(10), the longest
        // emitOver here; the ambush uses 3. Additive and bloom-enabled, the gradient runs
        // BOND_DEEP to BOND_GOLD.
        ParticleStyle helix = ParticleStyle.builder().texture("orb")
                .shape(new Shapes.DoubleHelix(0.5, 1.7, 2.0)).count(32).emitOver(10)
                .lifetime(28, 8).size(0.10f).color(BOND_GOLD).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.05).friction(0.95f).gravity(-0.01f).dynamic()
                .affect(new ColorAffectors.ColorGradient(Gradient.of(0f, BOND_DEEP, 1f, BOND_GOLD), net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_OUT_QUAD))
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.35f, 0.7f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // A single large halo whose Pulse first value, 1.2, equals its size. The other Pulse, on
        // the fortress shell, keeps the same pairing with 0.15.
        ParticleStyle halo = ParticleStyle.builder().texture("halo").shape(new Shapes.Point())
                .count(1).lifetime(26, 4).size(1.2f).color(BOND_GOLD).additive(true).fullBright(true)
                .spawnSpeed(0.0).friction(1.0f).dynamic()
                .affect(new ScaleAffectors.Pulse(1.2f, 0.12f, 0.2f))
                .affect(new ColorAffectors.AlphaCurve(0.2f, 0.4f, 0.3f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_OUT_SINE))
                .build();

        // Bone dust on a 0.8 disc with spawnSpeed 0.0 and gravity 0.08.
        ParticleStyle boneDust = ParticleStyle.builder().texture("dust").shape(new Shapes.Disc(0.8))
                .count(10).lifetime(22, 7).size(0.09f).color(BOND_BONE).translucent().fullBright(false)
                .spawnSpeed(0.0).gravity(0.08f).friction(0.96f).dynamic()
                .affect(new ColorAffectors.AlphaCurve(0.1f, 0.5f, 0.45f, net.drarerix.sensoryabyss.client.vfx.curve.Easing.EASE_IN_QUAD))
                .build();

        // Halo and helix start at 0, and the bone dust waits until offset 6. That ties the last
        // howl ring for the latest offset in this class.
        return EffectTimeline.builder().at(0, halo).at(0, helix).at(6, boneDust).build();
    }
}
