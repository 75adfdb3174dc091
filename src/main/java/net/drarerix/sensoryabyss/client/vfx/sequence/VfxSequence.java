package net.drarerix.sensoryabyss.client.vfx.sequence;

import java.util.EnumMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Immutable description of one charge-and-release skill's VFX, populated via
 * {@link Builder} at registration time.
 *
 * <p>Each {@link VfxPhase} has at most one {@link PhaseSpec}. Phases not present
 * are simply skipped by {@link SequenceInstance}, so a sequence can be as small
 * as "release only" or as rich as the full anticipation/channel/release/dissipate
 * loop.
 *
 * <p>Specs hold {@link PhaseTimelineFactory} references rather than built
 * {@code EffectTimeline}s.
 */
@OnlyIn(Dist.CLIENT)
public final class VfxSequence {

    public final ResourceLocation id;
    /** Charge added per tick during a preview. */
    public final float previewChargePerTick;
    /**
     * Phases with no entry here are skipped, and spec() returns null for them.
     */
    private final EnumMap<VfxPhase, PhaseSpec> phases;

    public record PhaseSpec(
            /** Tick budget; special value {@link #HELD} holds the phase until a release event advances. */
            int duration,
            /** Fired once on entering the phase, or {@code null} for no one-shot stage. */
            @Nullable PhaseTimelineFactory enter,
            /** Re-fires {@link #loop} every {@code loopPeriod} ticks; {@code 0} disables looping. */
            int loopPeriod,
            @Nullable PhaseTimelineFactory loop
    ) {
        /**
         * Negative sentinel for duration. Builder.channeling() always uses it, so a channeling
         * phase ends only when a release advances it.
         */
        public static final int HELD = -1;
    }

    private VfxSequence(ResourceLocation id, float previewChargePerTick,
                        EnumMap<VfxPhase, PhaseSpec> phases) {
        this.id = id;
        this.previewChargePerTick = previewChargePerTick;
        this.phases = phases;
    }

    @Nullable
    public PhaseSpec spec(VfxPhase phase) {
        return phases.get(phase);
    }

    /** Walk forward from ANTICIPATION looking for the first declared phase. */
    public VfxPhase firstPhase() {
        // Phases are tried in VfxPhase.next() order. A sequence with no phases declared returns
        // DONE straight away.
        VfxPhase p = VfxPhase.ANTICIPATION;
        while (p != VfxPhase.DONE) {
            if (phases.containsKey(p)) return p;
            p = p.next();
        }
        return VfxPhase.DONE;
    }

    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    /** Helper for a hold-and-channel maintained-stance loop. */
    public static VfxSequence maintained(ResourceLocation seqId,
                                         @Nullable ResourceLocation formId, int formTicks,
                                         ResourceLocation ambientId, int loopPeriod,
                                         @Nullable ResourceLocation endId, int endTicks) {
        Builder b = builder(seqId);
        if (formId != null) {
            // Tick counts of 0 or below are raised to 1.
            b.anticipation(Math.max(1, formTicks), PhaseTimelineFactory.ofRegistered(formId));
        }
        // Channeling has no enter stage here. A loopPeriod of 0 becomes 1, which re-fires the
        // ambient loop every tick instead of disabling the loop.
        b.channeling(Math.max(1, loopPeriod), null, PhaseTimelineFactory.ofRegistered(ambientId));
        if (endId != null) {
            b.dissipation(Math.max(1, endTicks), PhaseTimelineFactory.ofRegistered(endId), 0, null);
        }
        return b.build();
    }

    @OnlyIn(Dist.CLIENT)
    public static final class Builder {
        private final ResourceLocation id;
        private final EnumMap<VfxPhase, PhaseSpec> phases = new EnumMap<>(VfxPhase.class);
        /**
         * At 0.0125 per tick, a preview adds 1.0 charge after 80 ticks.
         */
        private float previewChargePerTick = 0.0125f;

        private Builder(ResourceLocation id) { this.id = id; }

        public Builder anticipation(int duration, PhaseTimelineFactory enter) {
            // Anticipation and release never loop: loopPeriod is 0 and loop is null.
            phases.put(VfxPhase.ANTICIPATION, new PhaseSpec(duration, enter, 0, null));
            return this;
        }

        public Builder channeling(int loopPeriod, @Nullable PhaseTimelineFactory enter,
                                  PhaseTimelineFactory loop) {
            phases.put(VfxPhase.CHANNELING,
                    new PhaseSpec(PhaseSpec.HELD, enter, loopPeriod, loop));
            return this;
        }

        public Builder release(int duration, PhaseTimelineFactory enter) {
            phases.put(VfxPhase.RELEASE, new PhaseSpec(duration, enter, 0, null));
            return this;
        }

        public Builder dissipation(int duration, @Nullable PhaseTimelineFactory enter,
                                   int loopPeriod, @Nullable PhaseTimelineFactory loop) {
            phases.put(VfxPhase.DISSIPATION,
                    new PhaseSpec(duration, enter, loopPeriod, loop));
            return this;
        }

        public Builder previewChargePerTick(float perTick) {
            this.previewChargePerTick = perTick;
            return this;
        }

        public VfxSequence build() {
            return new VfxSequence(id, previewChargePerTick, phases);
        }
    }
}
