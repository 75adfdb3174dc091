/*
 * Builds the Subzero cast sequence as a mutable VfxSequenceConfig and registers its compiled form.
 * config() fills in the id, a charge-driven radius track, a looping channeling phase and a timed
 * release phase. Each beat comes from the beat helper's positional arguments.
 */
package net.drarerix.sensoryabyss.client.vfx.builtins;

import net.drarerix.sensoryabyss.client.vfx.sequence.VfxSequences;
import net.drarerix.sensoryabyss.client.vfx.sequence.data.VfxSequenceConfig;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Subzero (Touch T3) cast sequence config.
 */
@OnlyIn(Dist.CLIENT)
public final class SubzeroSequence {

    private SubzeroSequence() {}

    public static void register() {
        // config() builds a fresh config on each call, and only the compiled result is registered.
        VfxSequences.register(config().compile());
    }

    public static VfxSequenceConfig config() {
        VfxSequenceConfig c = new VfxSequenceConfig();
        c.id = VfxEffects.TOUCH_SUBZERO_SEQ.toString();
        c.element = "ice";
        c.cooldownTicks = 600;
        c.notes = "Touch T3 charged AoE burst. Radius/damage scale with held charge (80t max hold).";
        // 0.0125 per tick times 80 ticks gives 1.0, so a preview charge fills at the 80-tick
        // maximum hold named in the notes.
        c.previewChargePerTick = 0.0125F;

        // Radius grows with held charge from 6 to 14 blocks in 5 steps.
        c.radius = new VfxSequenceConfig.TrackCfg();
        c.radius.min = 6F; c.radius.max = 14F; c.radius.ease = "EASE_OUT_QUAD";
        c.radius.driver = "charge";
        c.radius.steps = 5;

        // While channeling: charge-scaled mist pouring, looping every 8 ticks.
        c.channeling = new VfxSequenceConfig.PhaseCfg();
        c.channeling.loopPeriod = 8;
        // With a period of 8, this single tick-0 beat replays every 8 ticks while channeling, and
        // its count scales with charge.
        c.channeling.loop = new VfxSequenceConfig.BeatCfg[] {
            beat(0, "mist_pour",  9, 0.50F,  30, 0.25F, 0F, true),
        };

        // Release: a shock, then construct rings stepping outward every 2 ticks.
        c.release = new VfxSequenceConfig.PhaseCfg();
        c.release.duration = 40;
        // Ring beats fall every 2 ticks from 0 to 8. Across them the count rises from 6 to 24 and
        // radiusFrac from 0.15 to 0.95, while size shrinks, so later rings are larger and finer.
        c.release.beats = new VfxSequenceConfig.BeatCfg[] {
            beat(0, "shock",  0, 1.1F,  0, 0F, 16F, false),

            beat(0, "construct_ring",                         6, 0.55F, 46, 0.15F, 0F, false),
            beat(2, "construct_ring",                        10, 0.50F, 44, 0.35F, 0F, false),
            beat(4, "construct_ring",                        14, 0.44F, 42, 0.55F, 0F, false),
            beat(6, "construct_ring",                        18, 0.38F, 40, 0.75F, 0F, false),
            beat(8, "construct_ring",                        24, 0.34F, 38, 0.95F, 0F, false),
        };
        return c;
    }

    /**
     * Arguments map by position, so beat(2, "construct_ring", 10, 0.50F, 44, 0.35F, 0F, false)
     * sets tick 2, count 10, size 0.5, life 44 and radiusFrac 0.35.
     */
    private static VfxSequenceConfig.BeatCfg beat(int tick, String layer, int count,
            float size, int life, float radiusFrac, float speed, boolean chargeScaled) {
        VfxSequenceConfig.BeatCfg b = new VfxSequenceConfig.BeatCfg();
        b.tick = tick; b.layer = layer; b.count = count; b.size = size;
        b.life = life; b.radiusFrac = radiusFrac; b.speed = speed; b.chargeScaled = chargeScaled;
        return b;
    }
}
