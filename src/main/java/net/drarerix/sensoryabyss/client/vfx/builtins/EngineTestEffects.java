/*
 * Builds one small effect per engine test event and registers it under its key, so each engine
 * feature can be triggered on its own. Each factory first builds its leaf particle styles, then
 * passes them into the parent style (trail, death or impact emitters) and finally into an
 * EffectTimeline at a start tick. The bolt is the only projectile; it does not embed its launch
 * and arrival effects but names them by the muzzle and hit keys. Those two keys are registered in
 * the same call as the bolt.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.VfxRegistry;
import net.drarerix.sensoryabyss.client.vfx.affector.ColorAffectors;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.curve.Gradient;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.drarerix.sensoryabyss.client.vfx.model.ModelStyle;
import net.drarerix.sensoryabyss.client.vfx.projectile.VfxProjectile;
import net.drarerix.sensoryabyss.client.vfx.shape.Shapes;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Engine test effects: one effect per builtin test event, exercising sub-emitters, impacts,
 * sounds, models and projectiles.
 */
@OnlyIn(Dist.CLIENT)
public final class EngineTestEffects {

    private EngineTestEffects() {}

    /**
     * Every factory runs again on each call, so each registration receives freshly built styles.
     * Effects go to VfxRegistry, and the bolt goes to VfxProjectile.
     */
    public static void register() {
        VfxRegistry.register(VfxEffects.ENGINE_TEST_SUBEMIT, subEmit());
        VfxRegistry.register(VfxEffects.ENGINE_TEST_IMPACT, impact());
        VfxRegistry.register(VfxEffects.ENGINE_TEST_SOUND, sound());
        VfxRegistry.register(VfxEffects.ENGINE_TEST_MUZZLE, muzzle());
        VfxRegistry.register(VfxEffects.ENGINE_TEST_HIT, hit());
        VfxRegistry.register(VfxEffects.ENGINE_TEST_MODELS, models());
        VfxRegistry.register(VfxEffects.ENGINE_TEST_ITEMS, itemModels());

        // bolt() refers to ENGINE_TEST_MUZZLE and ENGINE_TEST_HIT only by key; both are registered
        // a few lines above, in this same call.
        VfxProjectile.register(VfxEffects.ENGINE_TEST_BOLT, bolt());
    }

    /** {@code ENGINE_TEST_MODELS}: a world-block model burst with a dust landing pop and a shockwave. */
    private static EffectTimeline models() {
        // Built before the chunks because it is passed to their onImpact, so the pop appears where
        // a chunk lands rather than at the effect origin.
        ParticleStyle landDust = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Disc(0.25))
                .count(6).lifetime(20, 6).size(0.22f).color(0x40FF60).additive(true).fullBright(true)
                .spawnSpeed(0.06).friction(0.86f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, Easing.EASE_OUT_QUAD))
                .build();
        // Fourteen chunks start on a 0.35 sphere shell. Each may bounce up to three times, keeping
        // 0.32 of its speed on each bounce, and each impact triggers landDust.
        ModelStyle chunks = ModelStyle.blockFromWorld()
                .shape(new Shapes.SphereShell(0.35))
                .count(14).lifetime(80, 20).scale(0.28f).collapseTo(0f, Easing.EASE_IN_CUBIC)
                .spawnSpeed(0.34).gravity(1.0f).friction(0.99f).tumble(0.3f).bounce(0.32f, 3)
                .onImpact(landDust)
                .build();
        // The chunk burst and a shockwave of 0.5 and 10 both start at tick 0, so they appear
        // together.
        return EffectTimeline.builder()
                .model(0, chunks)
                .shock(0, 0.5f, 10f)
                .build();
    }

    /** {@code ENGINE_TEST_ITEMS}: a bone model burst settling around the spawn point. */
    private static EffectTimeline itemModels() {
        // A new bone ItemStack is made on each call. This style has no impact or death emitter, so
        // the bones simply settle and collapse.
        ModelStyle offering = ModelStyle.item(new ItemStack(Items.BONE))
                .shape(new Shapes.SphereShell(0.3))
                .count(8).lifetime(90, 20).scale(0.6f).collapseTo(0f, Easing.EASE_IN_CUBIC)
                .spawnSpeed(0.3).gravity(1.0f).friction(0.99f).tumble(0.35f).bounce(0.3f, 3)
                .build();
        return EffectTimeline.builder()
                .model(0, offering)
                .build();
    }

    /** {@code ENGINE_TEST_SUBEMIT}: an ember burst → spark trails → puff on death. */
    private static EffectTimeline subEmit() {
        // The innermost stage of the three-stage chain. It is given to ember.onDeath, so it only
        // appears where an ember expires.
        ParticleStyle deathPuff = ParticleStyle.builder()
                .texture("puff")
                .shape(new Shapes.SphereShell(0.12))
                .count(8).lifetime(12, 4).size(0.16f).color(0x40A0FF).additive(true).fullBright(true)
                .spawnSpeed(0.06).friction(0.88f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, Easing.EASE_OUT_QUAD))
                .build();
        // A single particle with no spawn speed, so each spark stays where it is emitted. The
        // ember's trail setting places these sparks along the ember's path.
        ParticleStyle trailSpark = ParticleStyle.builder()
                .texture("dot")
                .shape(new Shapes.Point())
                .count(1).lifetime(14, 4).size(0.09f).color(0xFF9020).additive(true).fullBright(true)
                .spawnSpeed(0.0).friction(0.98f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, Easing.EASE_IN_QUAD))
                .build();
        // Both child styles must already be built when this line runs, because trail and onDeath
        // take finished ParticleStyle instances.
        ParticleStyle ember = ParticleStyle.builder()
                .texture("glow")
                .shape(new Shapes.SphereShell(0.25))
                .count(6).lifetime(40, 6).size(0.18f).color(0xFFFFFF).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.42).gravity(0.5f).friction(0.97f)
                .dynamic()
                .trail(trailSpark, 2)
                .onDeath(deathPuff)
                .build();
        return EffectTimeline.builder()
                .at(0, ember)
                .build();
    }

    /** {@code ENGINE_TEST_IMPACT}: bouncing gravity shards that kick up dust on impact. */
    private static EffectTimeline impact() {
        // Ten dust particles per shard landing, spread over a 0.3 disc. It is given to
        // shard.onImpact, never to the timeline.
        ParticleStyle landDust = ParticleStyle.builder()
                .texture("dust")
                .shape(new Shapes.Disc(0.3))
                .count(10).lifetime(18, 6).size(0.2f).color(0x40FF60).additive(true).fullBright(true)
                .spawnSpeed(0.08).friction(0.85f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, Easing.EASE_OUT_QUAD))
                .build();
        // With bounce(0.35f, 2), a shard can land more than once, and each landing plays landDust
        // again.
        ParticleStyle shard = ParticleStyle.builder()
                .texture("shard")
                .shape(new Shapes.SphereShell(0.3))
                .count(10).lifetime(70, 10).size(0.16f).color(0xFF40C0).additive(true).fullBright(true)
                .spawnSpeed(0.3).gravity(1.1f).friction(0.99f)
                .dynamic()
                .bounce(0.35f, 2)
                .onImpact(landDust)
                .build();
        return EffectTimeline.builder()
                .at(0, shard)
                .build();
    }

    /** {@code ENGINE_TEST_SOUND}: three tick pulses with rising-pitch vanilla harp notes. */
    private static EffectTimeline sound() {
        // The same flash instance is scheduled three times, so all three pulses look the same and
        // only the sound pitch differs.
        ParticleStyle flash = ParticleStyle.builder()
                .texture("glow")
                .shape(new Shapes.Point())
                .count(4).lifetime(6, 0).size(0.5f).color(0xFFFFFF).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.0).friction(1f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.3f, Easing.EASE_OUT_QUAD))
                .build();
        // Pulses fire at ticks 0, 10 and 20 with pitches 0.8, 1.0 and 1.4 at volume 1. Each sound
        // call's tick matches its at(...) tick, so sound and flash fire together.
        return EffectTimeline.builder()
                .at(0, flash).sound(0, SoundEvents.NOTE_BLOCK_HARP.value(), 1f, 0.8f)
                .at(10, flash).sound(10, SoundEvents.NOTE_BLOCK_HARP.value(), 1f, 1.0f)
                .at(20, flash).sound(20, SoundEvents.NOTE_BLOCK_HARP.value(), 1f, 1.4f)
                .build();
    }

    /** {@code ENGINE_TEST_MUZZLE}: a small spherical flash at the spawn point. */
    private static EffectTimeline muzzle() {
        // Registered under ENGINE_TEST_MUZZLE, which the bolt plays at launch. A friction of 0.8
        // quickly stops the 0.22 spawn speed, so the flash stays small.
        ParticleStyle f = ParticleStyle.builder()
                .texture("glow")
                .shape(new Shapes.SphereShell(0.2))
                .count(14).lifetime(8, 2).size(0.22f).color(0x40FFF0).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.22).friction(0.8f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.35f, Easing.EASE_OUT_QUAD))
                .build();
        return EffectTimeline.builder()
                .at(0, f)
                .build();
    }

    /** {@code ENGINE_TEST_HIT}: a dense sphere-shell burst + small shockwave. */
    private static EffectTimeline hit() {
        // Registered under ENGINE_TEST_HIT, which the bolt plays on arrival. It has 24 particles
        // on a 0.4 shell, more and wider than the muzzle's 14 on 0.2.
        ParticleStyle f = ParticleStyle.builder()
                .texture("glow")
                .shape(new Shapes.SphereShell(0.4))
                .count(24).lifetime(12, 4).size(0.26f).color(0xFF3020).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.3).friction(0.82f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, Easing.EASE_OUT_QUAD))
                .build();
        // This shockwave of 0.6 and 12 is slightly larger than the one in models() (0.5 and 10).
        return EffectTimeline.builder()
                .at(0, f)
                .shock(0, 0.6f, 12f)
                .build();
    }

    /** {@code ENGINE_TEST_BOLT}: one emitter head on an accelerating spiral, bursting on arrival. */
    private static VfxProjectile bolt() {
        // The head emitter is carried along the bolt's path and emits two particles each time it
        // fires.
        ParticleStyle head = ParticleStyle.builder()
                .texture("orb")
                .shape(new Shapes.Point())
                .count(2).lifetime(10, 3).size(0.2f).color(0xFFE040).additive(true).fullBright(true).bloom(true)
                .spawnSpeed(0.02).friction(0.9f)
                .dynamic()
                .affect(new ColorAffectors.AlphaCurve(0f, 0.4f, Easing.EASE_OUT_QUAD))
                .build();
        // Base speed 0.55, shaped by an ease-in quadratic speed curve so the bolt gathers pace,
        // while spiral(0.55f, 1.6f) winds the path. The trail takes a three-stop gradient from
        // yellow to orange and the value 10.
        return VfxProjectile.builder()
                .emit(head)
                .speed(0.55).speedCurve(Easing.EASE_IN_QUAD)
                .spiral(0.55f, 1.6f)
                .muzzle(VfxEffects.ENGINE_TEST_MUZZLE)
                .impact(VfxEffects.ENGINE_TEST_HIT)
                .trail(0.3f, Gradient.of(0f, 0xFFE040, 0.3f, 0xFFFFE040, 1f, 0xFF6000), 10)
                .build();
    }
}
