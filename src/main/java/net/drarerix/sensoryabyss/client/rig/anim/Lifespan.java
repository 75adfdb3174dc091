package net.drarerix.sensoryabyss.client.rig.anim;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * How much time an animation's events need to be told apart.
 *
 * <p>All floors are in ticks. Misses are reported at two weights, see {@link Severity}.
 */
@OnlyIn(Dist.CLIENT)
public final class Lifespan {

    /** Blinks, breathing. */
    public static final Lifespan AMBIENT = new Lifespan("ambient", 2, 2, 10, 0, 0);

    /** Charges and other authored solo moments. */
    public static final Lifespan DELIBERATE = new Lifespan("deliberate", 4, 3, 20, 40, 6);

    /** Swings, blocks, staggers. */
    public static final Lifespan COMBAT = new Lifespan("combat", 3, 2, 8, 30, 8);

    /** Damage flashes, recoils, scripted reactions. */
    public static final Lifespan REACTION = new Lifespan("reaction", 2, 2, 4, 0, 0);

    /** Kills, maulings, whole sequences. */
    public static final Lifespan EXECUTION = new Lifespan("execution", 8, 6, 60, 40, 10);

    private final String name;
    private final int minBeatGap;
    private final int minSegment;
    private final int minLength;
    /** 0 disables the silence check. */
    private final int maxSilence;
    /** Ticks of telegraph wanted before an action lands. */
    private final int minTelegraph;

    private Lifespan(String name, int minBeatGap, int minSegment, int minLength, int maxSilence, int minTelegraph) {
        this.name = name;
        this.minBeatGap = minBeatGap;
        this.minSegment = minSegment;
        this.minLength = minLength;
        this.maxSilence = maxSilence;
        this.minTelegraph = minTelegraph;
    }

    public String label() { return name; }
    public int minBeatGap() { return minBeatGap; }
    public int minSegment() { return minSegment; }
    public int minLength() { return minLength; }
    public int maxSilence() { return maxSilence; }
    public int minTelegraph() { return minTelegraph; }

    /** The length needed for {@code beats} beats: at least {@link #minLength}, and {@code minBeatGap} ticks per beat. */
    public int floorFor(int beats) { return Math.max(minLength, Math.max(1, beats) * minBeatGap); }

    /** How a miss is reported. */
    public enum Severity {
        /** Timing that will not read; logged as a warning at load. */
        BAD,

        /** Worth a look but possibly intended; logged as info at load. */
        TIGHT
    }

    public record Finding(Severity severity, String message) {}

    /**
     * Events whose spacing is too tight for a viewer to separate, and channels that move too fast for the eye.
     */
    public List<Finding> check(BodyAnimation anim) {
        List<Finding> out = new ArrayList<>();

        // Every event counts as a beat, recurring ones included. For example, EXECUTION with 7
        // beats gives floor max(60, 7 × 8 = 56) = 60. With no events the floor is just minLength.
        int beats = anim.events().size();
        int floor = floorFor(beats);
        if (anim.lengthTicks() < floor) {
            out.add(new Finding(Severity.BAD, String.format(
                    "length is %d ticks but %s needs %d for %d beat(s) - %d each. Beats this close land on top of "
                            + "each other and the sequence reads as one event.",
                    anim.lengthTicks(), name, floor, beats, minBeatGap)));
        }

        List<BodyAnimation.Event> events = anim.events();
        for (int i = 1; i < events.size(); i++) {
            BodyAnimation.Event a = events.get(i - 1);
            BodyAnimation.Event b = events.get(i);
            // Pairs involving a recurring event are skipped. Two events on the same tick give a
            // gap of 0 and are not flagged.
            if (a.every() > 0 || b.every() > 0) continue;
            int gap = b.tick() - a.tick();
            if (gap > 0 && gap < minBeatGap) {
                out.add(new Finding(Severity.BAD, String.format(
                        "'%s' fires %d tick(s) after '%s' - under %d they read as one beat, so whichever is quieter is simply lost.",
                        b.id(), gap, a.id(), minBeatGap)));
            }
        }

        for (BodyAnimation.Event e : events) {
            // Only a period of exactly 1 tick triggers this.
            if (e.every() > 0 && e.every() < 2) {
                out.add(new Finding(Severity.TIGHT, String.format(
                        "'%s' repeats every %d tick(s) - that is every frame of the simulation. Intended as a "
                                + "continuous effect, or a typo?", e.id(), e.every())));
            }
        }

        anim.tracks().forEach((track, t) -> {
            checkChannel(out, track, "pos", t.pos());
            checkChannel(out, track, "rot", t.rot());
            checkChannel(out, track, "scale", t.scale());
        });

        if (maxSilence > 0) {
            // Silence is counted from tick 0, so a first event at tick 50 is 50 ticks of silence.
            // The scan stops at the first recurring event, so later one-shot events are not
            // measured.
            int last = 0;
            for (BodyAnimation.Event e : events) {
                if (e.every() > 0) {
                    // a recurring event fills the animation, so there is no silence left to measure
                    last = anim.lengthTicks();
                    break;
                }
                // For example, DELIBERATE allows 40, so events at 10 and 60 leave a gap of 50 and
                // are flagged.
                if (e.tick() - last > maxSilence) {
                    out.add(new Finding(Severity.TIGHT, String.format(
                            "%d ticks of nothing before '%s'. Past about %d a viewer decides it is over and "
                                    + "looks away.", e.tick() - last, e.id(), maxSilence)));
                }
                last = e.tick();
            }
        }

        return out;
    }

    /** Flags a channel segment short enough to read as a snap rather than a movement. */
    private void checkChannel(List<Finding> out, String track, String channel, BodyAnimation.Channel c) {
        if (c == null) return;
        List<BodyAnimation.Key> keys = c.keys();

        for (int i = 1; i < keys.size(); i++) {
            float span = keys.get(i).tick() - keys.get(i - 1).tick();
            // Keys on the same tick give a zero span and are skipped. With COMBAT's minSegment of
            // 2, keys at 4 and 5 give a span of 1.0, which is flagged.
            if (span <= 0f || span >= minSegment) continue;
            out.add(new Finding(Severity.TIGHT, String.format(
                    "%s.%s moves over %.1f tick(s) - under %d that is a snap, not a movement. "
                            + "Use ease 'step' if the snap is the point.", track, channel, span, minSegment)));
        }
    }

}
