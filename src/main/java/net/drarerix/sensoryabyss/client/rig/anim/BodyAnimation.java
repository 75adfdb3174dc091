package net.drarerix.sensoryabyss.client.rig.anim;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A body animation - keyframed, blended, event-triggered, authored as data.
 * <p>
 * It targets <em>parts</em> by name, so an animation written for one body
 * can play on another, and parts the body does not have are simply not
 * animated.
 */
@OnlyIn(Dist.CLIENT)
public record BodyAnimation(
    ResourceLocation id,
    AnimationKind kind,
    int lengthTicks,
    /** Play forever rather than once. */
    boolean loop,
    BlendMode blend,
    /** Order among animations playing on the same layer; higher lands on top. */
    int priority,
    /** Ticks to fade in over. */
    int fadeInTicks,
    /** Ticks to fade out over when released, rather than snapping off. */
    int fadeOutTicks,
    List<Group> groups,
    Map<String, Track> tracks,
    List<Event> events,
    /** The timing problems found for this clip - see {@code Lifespan}. */
    List<Lifespan.Finding> findings
) {

    /**
     * The shortest lifespan this clip may be fitted to, given how many
     * beats it has. The kind's lifespan supplies the bar.
     */
    public int lifespanFloor() {
        // A repeating event counts as one beat, the same as a one-shot.
        return kind.lifespan().floorFor(events.size());
    }

    /**
     * Whether any finding is of {@link Lifespan.Severity#BAD} severity.
     */
    public boolean hasBadTiming() {
        return findings.stream().anyMatch(f -> f.severity() == Lifespan.Severity.BAD);
    }

    /**
     * Parts turning as a unit around a pivot point in rig units.
     * <p>
     * The group can also translate as a whole on top of the turn.
     */
    public record Group(String name, float pivotX, float pivotY, float pivotZ, List<String> parts) {}

    /** The channels for one target - any may be absent. */
    public record Track(
        @Nullable Channel pos,
        @Nullable Channel rot,
        @Nullable Channel scale
    ) {
        public boolean isEmpty() {
            return pos == null && rot == null && scale == null;
        }
    }

    /**
     * A list of keyframes, sorted by {@code tick}.
     */
    public record Channel(List<Key> keys) {

        /** Sample into {@code out}. Empty fills zero, past the last holds it. */
        public void sample(float tick, float[] out) {
            // Before the first key the first is held, and past the last key the last is held.
            if (keys.isEmpty()) { out[0] = out[1] = out[2] = 0f; return; }

            Key first = keys.get(0);
            if (tick <= first.tick()) { put(out, first); return; }

            Key last = keys.get(keys.size() - 1);
            if (tick >= last.tick()) { put(out, last); return; }

            // Walk to the segment we are in; the next key's easing shapes it.
            for (int i = 1; i < keys.size(); i++) {
                Key b = keys.get(i);
                // Walks the keys one by one, so the cost grows with the number of keys.
                if (tick > b.tick()) continue;
                Key a = keys.get(i - 1);
                float span = b.tick() - a.tick();
                // Keys that share a tick give a zero span, which jumps straight to the later key
                // instead of dividing by zero.
                float f = span <= 0f ? 1f : (tick - a.tick()) / span;
                // Example: keys at tick 0 (x 0) and tick 10 (x 4), sampled at 5 with an easing
                // that returns f unchanged, give x 2.
                f = b.ease().apply(Math.max(0f, Math.min(1f, f)));
                out[0] = a.x() + (b.x() - a.x()) * f;
                out[1] = a.y() + (b.y() - a.y()) * f;
                out[2] = a.z() + (b.z() - a.z()) * f;
                return;
            }
            // Only reached if the keys are not sorted.
            put(out, last);
        }

        private static void put(float[] out, Key k) {
            out[0] = k.x();
            out[1] = k.y();
            out[2] = k.z();
        }
    }

    /**
     * ease shapes the segment that ends at this key, not the one that starts here.
     */
    public record Key(float tick, float x, float y, float z, Easing ease) {}

    /**
     * Something to <em>do</em> at a tick, handled through
     * {@link BodyAnimEvents}.
     * <p>
     * {@code every} of 0 fires once; a positive number fires every that
     * many ticks from {@code tick} on.
     */
    public record Event(int tick, ResourceLocation id, int every) {}

    /** Which group has this name, if any. */
    @Nullable
    public Group group(String name) {
        // If two groups share a name, the first one wins.
        for (Group g : groups) if (g.name().equals(name)) return g;
        return null;
    }
}
