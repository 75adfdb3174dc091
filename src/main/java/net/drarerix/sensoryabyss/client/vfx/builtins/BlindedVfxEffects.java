package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.MovementAffectors;
import net.drarerix.sensoryabyss.client.vfx.affector.ScaleAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Declarative timelines for the Blinded effects: mote hearts, bursts, pops and
 * swats, the lantern step, the false sun and the locust swarm.
 */
@OnlyIn(Dist.CLIENT)
public final class BlindedVfxEffects {

    // Blinded palette — gold / deep gold / milk.
    private static final int BONE_GOLD = 0xFAE08C;
    /**
     * Written as six hex digits, so the top byte of each colour is zero.
     */
    private static final int GOLD_DEEP = 0xE0B45F;
    private static final int MILK = 0xC2BAAD;

    /**
     * Static holder only; never instantiated.
     */
    private BlindedVfxEffects() {}

    /**
     * Each builder runs once here, so every effect id gets its own freshly built styles. The two
     * heart ids differ only in the arguments they pass to heartCore and heartBreath.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.BLINDED_MOTE_HEART, moteHeart());
        VfxRegistry.register(VfxEffects.BLINDED_MOTE_HEART_MINI, moteHeartMini());
        VfxRegistry.register(VfxEffects.BLINDED_MOTE_BURST, moteBurst());
        VfxRegistry.register(VfxEffects.BLINDED_MOTE_POP, motePop());
        VfxRegistry.register(VfxEffects.BLINDED_MOTE_SWAT, moteSwat());
        VfxRegistry.register(VfxEffects.BLINDED_LANTERN_STEP, lanternStep());
        VfxRegistry.register(VfxEffects.BLINDED_FALSE_SUN_RISE, falseSunRise());
        VfxRegistry.register(VfxEffects.BLINDED_FALSE_SUN_AMBIENT, falseSunAmbient());
        VfxRegistry.register(VfxEffects.BLINDED_LOCUST_SWARM, locustSwarm());
    }

    // ======= heart — the beating core + golden breath =======

    private static ParticleStyle heartCore(float size, float lightR) {
        // A single glowing gold point carrying a light; pulse + alpha give it a
        // living beat.
        return ParticleStyle.builder().texture("soft_glow").shape(new Shapes.Point()).count(1)
            .lifetime(26, 6).size(size).color(BONE_GOLD).additive(true).fullBright(true).bloom(true).soft().light(lightR, 0.7F)
            .kinematic()
            .affect(new ScaleAffectors.Pulse(size, size * 0.14F, 0.22F))          // subtle breathing
            .affect(new ColorAffectors.AlphaCurve(0.25F, 0.45F, 0.85F, Easing.EASE_IN_OUT_SINE))
            .build();
    }

    /** Golden dust drifting slowly upward from a shell around the heart. */
    private static ParticleStyle heartBreath(double reach, int count) {
        // Negative gravity lifts the dust, and the small spawn speed with 0.96 friction keeps the
        // drift slow. The argument order is reach then count, the reverse of milkPuffs; a mix-up
        // fails to compile because the types differ.
        return ParticleStyle.builder().texture("dust").shape(new Shapes.SphereShell(reach)).count(count)
            .lifetime(30, 8).size(0.05F).color(GOLD_DEEP).additive(true).fullBright(true).soft()
            .gravity(-0.003F).spawnSpeed(0.012).friction(0.96F).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.2F, 0.4F, 0.6F, Easing.EASE_IN_OUT_SINE))
            .build();
    }

    /** Cream-coloured translucent puffs that swell out and shrink away. */
    private static ParticleStyle milkPuffs(int count, double reach) {
        return ParticleStyle.builder().texture("puff").shape(new Shapes.SphereShell(reach)).count(count).lifetime(22, 6)
            .size(0.35F).color(MILK).translucent().soft().spawnSpeed(0.04).friction(0.9F).dynamic()
            .affect(new ScaleAffectors.ScaleCurve(1.5F, 0.35F, Easing.EASE_OUT_QUAD, Easing.LINEAR))
            .affect(new ColorAffectors.AlphaCurve(0.15F, 0.5F, 0.4F, Easing.EASE_IN_OUT_SINE))
            .build();
    }

    /**
     * The core's Pulse depth is size × 0.14. That gives about 0.048 here and 0.028 for the mini
     * heart's 0.2, so the beat stays in proportion to the core.
     */
    private static EffectTimeline moteHeart() {
        return EffectTimeline.builder()
            .at(0, heartCore(0.34F, 2.5F))
            .at(0, heartBreath(0.28, 3))
            .build();
    }

    /**
     * Compared with the full heart: size 0.2 vs 0.34, light value 1.6 vs 2.5, and two breath motes
     * on a 0.2 shell instead of three on 0.28.
     */
    private static EffectTimeline moteHeartMini() {
        // A smaller, dimmer version of the heart.
        return EffectTimeline.builder()
            .at(0, heartCore(0.2F, 1.6F))
            .at(0, heartBreath(0.2, 2))
            .build();
    }

    // ======= mote — spent bursts, pops, swats =======

    private static EffectTimeline moteBurst() {
        // Gold light and milk puffs burst out as the mote is spent.
        ParticleStyle exhale = ParticleStyle.builder().texture("soft_glow").shape(new Shapes.Point()).count(1)
            .lifetime(14, 2).size(0.5F).color(BONE_GOLD).additive(true).fullBright(true).bloom(true).soft()
            .light(4.0F, 0.9F).kinematic()
            .affect(new ScaleAffectors.ScaleCurve(2.6F, 0.3F, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05F, 0.55F, 0.9F, Easing.EASE_IN_OUT_SINE))
            .build();
        // Unlike the breath, positive gravity makes this dust sink. Its 0.16 spawn speed is the
        // fastest outward throw in this file.
        ParticleStyle scatter = ParticleStyle.builder().texture("dust").shape(new Shapes.SphereShell(0.2)).count(16)
            .lifetime(20, 6).size(0.06F).color(GOLD_DEEP).additive(true).fullBright(true).soft()
            .spawnSpeed(0.16).friction(0.9F).gravity(0.004F).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.05F, 0.45F, 0.8F, Easing.EASE_IN_OUT_SINE))
            .build();
        // Exhale and scatter fire together, and the milk puffs come two ticks later so they appear
        // after the flash.
        return EffectTimeline.builder()
            .at(0, exhale)
            .at(0, scatter)
            .at(2, milkPuffs(5, 0.4))       // trails the burst by 2 ticks
            .build();
    }

    private static EffectTimeline motePop() {
        // A mote dying of its own accord: bright collapse into milk.
        ParticleStyle dying = ParticleStyle.builder().texture("soft_glow").shape(new Shapes.Point()).count(1)
            .lifetime(10, 2).size(0.3F).color(BONE_GOLD).additive(true).fullBright(true).soft().kinematic()
            .affect(new ScaleAffectors.ScaleCurve(1.0F, 0.1F, Easing.EASE_OUT_QUAD, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.05F, 0.7F, 0.7F, Easing.EASE_IN_OUT_SINE))
            .build();
        // Milk vapour appears here and in moteBurst but not in moteSwat, which separates a spent
        // mote from a struck one.
        return EffectTimeline.builder()
            .at(0, dying)
            .at(1, milkPuffs(6, 0.35))      // trails the collapse by one tick
            .build();
    }

    /**
     * Dust only, with no puffs and no light, so a swat stays smaller than a burst: 7 motes against
     * the burst's 16.
     */
    private static EffectTimeline moteSwat() {
        // Struck but not spent — a golden shiver, no milk vapour.
        ParticleStyle shiver = ParticleStyle.builder().texture("dust").shape(new Shapes.SphereShell(0.15)).count(7)
            .lifetime(12, 4).size(0.05F).color(BONE_GOLD).additive(true).fullBright(true).soft()
            .spawnSpeed(0.1).friction(0.9F).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.05F, 0.5F, 0.8F, Easing.EASE_IN_OUT_SINE))
            .build();
        return EffectTimeline.builder().at(0, shiver).build();
    }

    // ======= slow tier — held states =======

    private static EffectTimeline lanternStep() {
        // A column of golden light rising in place.
        ParticleStyle column = ParticleStyle.builder()
            .texture("streak").shape(new Shapes.Pillar(0.35, 1.8)).count(9).lifetime(14, 4)
            .size(0.10F).color(BONE_GOLD).additive(true).fullBright(true).bloom(true).soft()
            // Negative gravity makes the streaks rise.
            .gravity(-0.020F).spawnSpeed(0.0).friction(0.97F).dynamic()
            // Stretched streaks aligned with their motion, so they read as upright beams.
            .stretch(1.6F).alignMotion()
            .affect(new ColorAffectors.AlphaCurve(0.1F, 0.5F, 0.85F, Easing.EASE_IN_OUT_SINE))
            .build();
        return EffectTimeline.builder().at(0, column).build();
    }

    /**
     * Light 8.0 is the strongest in the file, above the standing sun's 7.0, so the rise is
     * brighter than the ambient sun.
     */
    private static EffectTimeline falseSunRise() {
        // A swelling warm gold core carrying a strong light, then a dome of dust.
        ParticleStyle swell = ParticleStyle.builder().texture("soft_glow").shape(new Shapes.Point()).count(1)
            .lifetime(30, 4).size(0.8F).color(BONE_GOLD).additive(true).fullBright(true).bloom(true).soft()
            .light(8.0F, 1.0F).kinematic()
            .affect(new ScaleAffectors.ScaleCurve(2.4F, 0.45F, Easing.EASE_IN_OUT_SINE, Easing.EASE_IN_QUAD))
            .affect(new ColorAffectors.AlphaCurve(0.2F, 0.35F, 0.9F, Easing.EASE_IN_OUT_SINE))
            .build();
        // Zero spawn speed and slight positive gravity let the dust settle from a 3.0 dome. It
        // starts at tick 4, while the 30-tick core is still swelling.
        ParticleStyle dome = ParticleStyle.builder().texture("dust").shape(new Shapes.Dome(3.0)).count(30)
            .lifetime(34, 8).size(0.06F).color(GOLD_DEEP).additive(true).fullBright(true).soft()
            .gravity(0.002F).spawnSpeed(0.0).friction(0.98F).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.2F, 0.4F, 0.7F, Easing.EASE_IN_OUT_SINE))
            .build();
        // The dome trails the core by 4 ticks.
        return EffectTimeline.builder().at(0, swell).at(4, dome).build();
    }

    /**
     * The Pulse base of 0.55 matches the style size, as it does in heartCore; the 0.07 depth is
     * about 13% of it.
     */
    private static EffectTimeline falseSunAmbient() {
        // The standing sun: a pulsing light core with a few warm motes sifting
        // down from a disc.
        ParticleStyle core = ParticleStyle.builder().texture("soft_glow").shape(new Shapes.Point()).count(1)
            .lifetime(26, 4).size(0.55F).color(BONE_GOLD).additive(true).fullBright(true).bloom(true).soft()
            .light(7.0F, 0.9F).kinematic().affect(new ScaleAffectors.Pulse(0.55F, 0.07F, 0.18F))
            .affect(new ColorAffectors.AlphaCurve(0.25F, 0.4F, 0.85F, Easing.EASE_IN_OUT_SINE))
            .build();
        // Positive gravity with zero spawn speed lets the motes fall from the disc. The 0.4 lift
        // in the timeline puts the disc above the core.
        ParticleStyle sift = ParticleStyle.builder().texture("dust").shape(new Shapes.Disc(2.6)).count(8)
            .lifetime(32, 8).size(0.05F).color(GOLD_DEEP).additive(true).fullBright(true).soft()
            .gravity(0.003F).spawnSpeed(0.0).friction(0.99F).dynamic()
            .affect(new ColorAffectors.AlphaCurve(0.25F, 0.4F, 0.6F, Easing.EASE_IN_OUT_SINE))
            .build();
        // The sift is offset 0.4 upward from the core.
        return EffectTimeline.builder().at(0, core).at(0, sift, 0.0, 0.4, 0.0).build();
    }

    /**
     * Midges start nearly still, at spawn speed 0.02, on a 0.90 shell, so the Turbulence affector
     * supplies most of their motion.
     */
    private static EffectTimeline locustSwarm() {
        // A cloud of small gold midges.
        ParticleStyle midges = ParticleStyle.builder().texture("twinkle").shape(new Shapes.SphereShell(0.90)).count(14)
            .lifetime(26, 8).size(0.07F).color(BONE_GOLD).additive(true).fullBright(true).bloom(true).soft()
            .spawnSpeed(0.02).friction(0.97F).dynamic()
            // Turbulence keeps the swarm moving.
            .affect(new MovementAffectors.Turbulence(0.0035, 1.0, 0.25))
            .affect(new ColorAffectors.AlphaCurve(0.2F, 0.35F, 0.8F, Easing.EASE_IN_OUT_SINE))
            .build();
        return EffectTimeline.builder().at(0, midges).build();
    }
}
