package net.drarerix.sensoryabyss.client.vfx.effect;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonStyle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * An immutable plan: at relative tick N, fire style S. Client-only.
 */
@OnlyIn(Dist.CLIENT)
public final class EffectTimeline {
    /**
     * @param offX/offY/offZ the event's emission origin, in the cast's local frame: {@code offX} is
     *        along the cast's right axis, {@code offY} up, {@code offZ} forward. Zero = the cast origin.
     */
    public record Event(int tick, ParticleStyle style, double offX, double offY, double offZ) {}
    /** A one-shot ribbon spawned at the cast origin. */
    public record Ribbon(int tick, RibbonStyle style) {}
    /** Punch a one-shot camera shock (see {@link net.drarerix.sensoryabyss.client.vfx.AbilityShockFx#jolt}). */
    public record Shock(int tick, float strength, float range) {}

    public final Event[] events;
    public final Ribbon[] ribbons;
    public final Shock[] shocks;
    public final int duration;

    private EffectTimeline(List<Event> events, List<Ribbon> ribbons, List<Shock> shocks, int duration) {
        // The lists are copied into new arrays, so builder calls after build() do not reach this
        // timeline.
        this.events = events.toArray(new Event[0]);
        this.ribbons = ribbons.toArray(new Ribbon[0]);
        this.shocks = shocks.toArray(new Shock[0]);
        this.duration = duration;
    }

    public static Builder builder() { return new Builder(); }

    @OnlyIn(Dist.CLIENT)
    public static final class Builder {
        private final List<Event> events = new ArrayList<>();
        private final List<Ribbon> ribbons = new ArrayList<>();
        private final List<Shock> shocks = new ArrayList<>();
        /**
         * Starts at 0, so an empty timeline, or one with only negative ticks, still gets duration
         * 1 and runs at least one tick.
         */
        private int maxTick = 0;

        /** Fire {@code style} at {@code tick} with its emission origin at the cast origin. */
        public Builder at(int tick, ParticleStyle style) { return at(tick, style, 0, 0, 0); }
        /**
         * Fire {@code style} at {@code tick} from a local-frame offset ({@code ox} right, {@code oy}
         * up, {@code oz} forward of the cast).
         */
        public Builder at(int tick, ParticleStyle style, double ox, double oy, double oz) {
            events.add(new Event(tick, style, ox, oy, oz));
            // Every kind of item widens the span, because ActiveEffect's done check relies on
            // duration covering the last tick of any kind.
            if (tick > maxTick) maxTick = tick;
            return this;
        }
        /** Spawn a one-shot ribbon {@link RibbonStyle} at the cast origin. */
        public Builder ribbon(int tick, RibbonStyle style) {
            ribbons.add(new Ribbon(tick, style));
            if (tick > maxTick) maxTick = tick;
            return this;
        }

        /** Punch a camera shock at {@code tick}. */
        public Builder shock(int tick, float strength, float range) {
            shocks.add(new Shock(tick, strength, range));
            if (tick > maxTick) maxTick = tick;
            return this;
        }
        /**
         * duration is maxTick + 1: a last item at tick 8 gives duration 9, covering ticks 0
         * through 8.
         */
        public EffectTimeline build() { return new EffectTimeline(events, ribbons, shocks, maxTick + 1); }
    }
}
