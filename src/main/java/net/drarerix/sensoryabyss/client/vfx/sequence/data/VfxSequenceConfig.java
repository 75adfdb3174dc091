/*
 * Turns a JSON VFX description into a runtime VfxSequence in two steps: fromJson fills this
 * object, then compile reads it. compile picks one ElementalProfile from element, compiles the
 * radius block into a single Track shared by every phase, and hands each present phase block to
 * the builder as PhaseTimelineFactory lambdas. Those lambdas do nothing until called with a
 * SequenceContext. Each call samples the radius, walks the beat array in order and builds a fresh
 * EffectTimeline, so charge-dependent values are read at that moment.
 */
package net.drarerix.sensoryabyss.client.vfx.sequence.data;

import com.google.gson.Gson;

import java.util.Locale;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.vfx.curve.Easing;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.sequence.PhaseTimelineFactory;
import net.drarerix.sensoryabyss.client.vfx.sequence.SequenceContext;
import net.drarerix.sensoryabyss.client.vfx.sequence.Track;
import net.drarerix.sensoryabyss.client.vfx.sequence.VfxSequence;
import net.drarerix.sensoryabyss.client.vfx.sequence.profile.ElementalProfile;
import net.drarerix.sensoryabyss.client.vfx.sequence.profile.FluidProfile;
import net.drarerix.sensoryabyss.client.vfx.sequence.profile.IceProfile;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Plain old Java object the GSON parser fills before compilation into a
 * {@link VfxSequence}. Public fields keep the JSON readable; {@code compile()}
 * builds the immutable runtime spec via {@link VfxSequence.Builder}
 * + {@link ElementalProfile} dispatch by {@code layer} name.
 *
 * <p>Each phase block is optional. The {@code radius} block has
 * defaults so a config that only wants customised beats can omit it entirely.
 */
@OnlyIn(Dist.CLIENT)
public final class VfxSequenceConfig {

    /**
     * Gson builds the object through the implicit no-arg constructor, so keys missing from the
     * JSON keep the field initialisers below.
     */
    private static final Gson GSON = new Gson();

    /**
     * compile passes this straight to new ResourceLocation, which rejects characters outside the
     * allowed set.
     */
    public String id = "";
    /** "fluid" selects the fluid {@link ElementalProfile}; anything else uses ice. */
    public String element = "ice";
    /** Ability cooldown in ticks. */
    public int cooldownTicks = 0;
    public String notes = "";
    /**
     * Copied unchanged into the builder; the default equals the builder's own default.
     */
    public float previewChargePerTick = 0.0125f;

    public TrackCfg radius = new TrackCfg();

    /**
     * A phase block left out of the JSON stays null, and compile then declares no spec for that
     * phase.
     */
    public PhaseCfg anticipation;
    public PhaseCfg channeling;
    public PhaseCfg release;
    public PhaseCfg dissipation;

    /* -- nested JSON shapes -------------------------------------------- */

    @OnlyIn(Dist.CLIENT)
    public static final class TrackCfg {
        public float min = 1f;
        public float max = 1f;
        public String ease = "LINEAR";
        /** "charge" or "phase_time". */
        public String driver = "charge";
        /** 0 or 1 = smooth, ≥2 = stepped count. */
        public int steps = 0;

        /**
         * Any driver other than "phase_time" (case-insensitive) gives a charge-driven track.
         * Stepping applies only above 1, so steps 0 and 1 both stay smooth, and steps 4 gives
         * t.stepped(4).
         */
        Track compile() {
            Easing easing = parseEase(ease);
            Track t = "phase_time".equalsIgnoreCase(driver)
                    ? Track.phaseTime(min, max, easing)
                    : Track.charge(min, max, easing);
            return steps > 1 ? t.stepped(steps) : t;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static final class PhaseCfg {
        /**
         * For channeling, duration is not used, because the builder always gives that phase the
         * HELD duration.
         */
        public int duration = 0;
        public int loopPeriod = 0;
        /**
         * beats become the phase's one-shot enter factory and loop becomes the repeating factory.
         * An empty array yields a null factory.
         */
        public BeatCfg[] beats = new BeatCfg[0];
        public BeatCfg[] loop = new BeatCfg[0];
    }

    @OnlyIn(Dist.CLIENT)
    public static final class BeatCfg {
        /**
         * Offset inside the built timeline, passed as-is to the profile call or to tb.shock.
         */
        public int tick = 0;
        /** Layer name: "inrush", "core", "volume", "mist_pour", "shock", "ring_shock",
         *  "blast_wave", "ground", "construct_ring", "debris". */
        public String layer = "";
        public int count = 8;
        public float size = 0.2f;
        public int life = 20;
        /** Multiplier on sampled radius. Default 1.0 = radius units. */
        public float radiusFrac = 1f;
        public float speed = 0.3f;
        /** When true, scale count + size by charge before firing. */
        public boolean chargeScaled = false;
    }

    /* -- compile ------------------------------------------------------- */

    public static VfxSequenceConfig fromJson(String json) {
        return GSON.fromJson(json, VfxSequenceConfig.class);
    }

    public VfxSequence compile() {
        ElementalProfile profile = switch (element.toLowerCase(Locale.ROOT)) {
            case "fluid" -> FluidProfile.INSTANCE;
            default      -> IceProfile.INSTANCE;
        };
        Track radiusTrack = radius.compile();

        VfxSequence.Builder b = VfxSequence.builder(new ResourceLocation(id))
                .previewChargePerTick(previewChargePerTick);

        if (anticipation != null) {
            // With no beats, the enter factory is null and the phase only runs its duration.
            b.anticipation(anticipation.duration, factory(anticipation.beats, profile, radiusTrack));
        }
        if (channeling != null) {
            // loopPeriod is clamped to at least 1 here. With an empty loop array the loop factory
            // is null.
            b.channeling(Math.max(1, channeling.loopPeriod),
                    channeling.beats.length > 0 ? factory(channeling.beats, profile, radiusTrack) : null,
                    factory(channeling.loop, profile, radiusTrack));
        }
        if (release != null) {
            b.release(release.duration, factory(release.beats, profile, radiusTrack));
        }
        if (dissipation != null) {
            // Unlike channeling, loopPeriod is passed through unclamped, so 0 leaves dissipation
            // without looping.
            b.dissipation(dissipation.duration,
                    factory(dissipation.beats, profile, radiusTrack),
                    dissipation.loopPeriod,
                    dissipation.loop.length > 0 ? factory(dissipation.loop, profile, radiusTrack) : null);
        }
        return b.build();
    }

    @Nullable
    private static PhaseTimelineFactory factory(BeatCfg[] beats, ElementalProfile profile, Track radiusTrack) {
        // A null return means the phase gets no stage for this slot, rather than an empty
        // timeline.
        if (beats == null || beats.length == 0) return null;
        return ctx -> {
            // Sampled once per factory call, so every beat in one timeline sees the same radius.
            float radius = radiusTrack.sample(ctx);
            float radiusNorm = radiusTrack.sampleNorm(ctx);
            EffectTimeline.Builder tb = EffectTimeline.builder();
            // Adapts the timeline builder's at method to the profile's sink, so profile layers and
            // shock beats land in the same timeline.
            ElementalProfile.BeatSink sink = tb::at;
            for (BeatCfg beat : beats) addBeat(tb, sink, beat, ctx, profile, radius, radiusNorm);
            return tb.build();
        };
    }

    private static void addBeat(EffectTimeline.Builder tb,
                                ElementalProfile.BeatSink sink,
                                BeatCfg beat, SequenceContext ctx, ElementalProfile profile,
                                float radius, float radiusNorm) {
        int count = beat.count;
        float size = beat.size;
        if (beat.chargeScaled) {
            // With count 8, charge 0 gives round(2.8)=3, charge 0.5 gives round(5.4)=5, and charge
            // 1 gives 8. Size scales from 0.6x to 1.0x.
            count = Math.max(1, Math.round(count * (0.35f + 0.65f * ctx.charge())));
            size *= (0.6f + 0.4f * ctx.charge());
        }
        // Radius 2 with radiusFrac 0.5 places the layer at 1. The inrush, core, shock and debris
        // layers do not use this value.
        float at = radius * beat.radiusFrac;
        switch (beat.layer.toLowerCase(Locale.ROOT)) {
            case "inrush"         -> profile.inrush(ctx, count, size, beat.tick, sink);
            case "core"           -> profile.core(ctx, size, beat.life, beat.tick, sink);
            case "volume"         -> profile.volume(ctx, at, count, size, beat.life, beat.tick, sink);
            case "mist_pour"      -> profile.mistPour(ctx, at, count, size, beat.life, beat.tick, sink);
            // Goes to the timeline builder directly, so the element profile does not affect shock
            // beats, and count and life are ignored.
            case "shock"          -> tb.shock(beat.tick, size, beat.speed);
            case "ring_shock"     -> profile.ringShock(ctx, at, beat.life, beat.tick, sink);
            case "blast_wave"     -> profile.blastWave(ctx, at, count, size, beat.life, beat.speed, beat.tick, sink);
            case "ground"         -> profile.ground(ctx, at, beat.life, beat.tick, sink);
            // Construct ring scales count with the normalised sampled radius.
            case "construct_ring" -> {
                // With count 8, radiusNorm 0 gives round(3.6)=4 and radiusNorm 1 gives 8. The ring
                // never drops below 3.
                int scaled = Math.max(3, Math.round(count * (0.45f + 0.55f * radiusNorm)));
                profile.constructRing(ctx, at, scaled, size, beat.life, beat.tick, sink);
            }
            case "debris"         -> profile.debris(ctx, count, size, beat.speed, beat.tick, sink);
            // The beat is skipped and the remaining beats are still added. The warning repeats on
            // every factory call.
            default -> SensoryAbyss.LOGGER.warn("VFX sequence beat with unknown layer '{}'", beat.layer);
        }
    }

    private static Easing parseEase(String name) {
        try {
            // The name is matched case-insensitively against the enum constants. An unknown name
            // logs a warning and falls back to LINEAR instead of failing the compile.
            return Easing.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            SensoryAbyss.LOGGER.warn("Unknown easing '{}', using LINEAR", name);
            return Easing.LINEAR;
        }
    }
}
