package net.drarerix.sensoryabyss.client.rig.anim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.drarerix.sensoryabyss.client.rig.RigSkeleton;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A playing animation - its position in time plus the work of getting
 * that time out of a {@link BodyAnimation} and into a {@link RigPose}.
 * <p>
 * One of these means one thing happening to one body, at one speed, from
 * one moment. Playback state is per instance, so two of the same
 * animation can be at different points independently.
 */
@OnlyIn(Dist.CLIENT)
public final class AnimationInstance {

    /**
     * The skeleton is fixed for the life of the instance, and the slot maps below are resolved
     * against it once.
     */
    private final BodyAnimation animation;
    private final RigSkeleton skeleton;

    /** Where we are, in ticks, as a float so speed can be anything. */
    private float time;

    /** Speed multiplier - 1 is normal, 2 is double speed, 0.5 is slow motion. */
    private float speed = 1f;

    /**
     * Only a one-shot reaching its length sets this. Once it is set, tick does nothing more.
     */
    private boolean finished;

    /** Event ticks already fired, so they fire once. */
    private final Set<BodyAnimation.Event> fired = new HashSet<>();

    /** Time each repeating event last fired, for the interval maths. */
    private final Map<BodyAnimation.Event, Float> lastRepeat = new HashMap<>();

    // --- reusable buffers, so sampling and posing do not allocate ----------
    private final float[] scratch = new float[3];
    /**
     * rot and pos hold the group's sampled turn and motion. scratch is overwritten by every sample
     * and rotate call, so read it before the next one.
     */
    private final float[] rot = new float[3];
    private final float[] pos = new float[3];
    private final float[] rest = new float[3];

    public AnimationInstance(BodyAnimation animation, RigSkeleton skeleton) {
        this.animation = animation;
        this.skeleton = skeleton;
        resolve();
    }

    // --- Name -> slot, both halves, once ---------------------------------
    //
    // Animations talk about parts by name. The rig uses slots. This is the
    // bridge, resolved once so posing does not look names up every frame.
    //
    // Resolving a name the body does not have is not an error and not an
    // exception. It is what lets one animation work on many bodies: the
    // body without the tail simply does not wag it. So names that do not
    // resolve are dropped here and never looked at again.
    //
    // What gets dropped is logged, once per animation, because an
    // animation quietly posing nothing is an easy authoring mistake.

    private final Map<String, int[]> groupSlots = new HashMap<>();
    private final Map<String, Integer> trackSlots = new HashMap<>();

    /**
     * Only slots that resolve are kept. A group whose parts all miss gets an empty array and poses
     * nothing.
     */
    private void resolve() {
        List<String> missing = new ArrayList<>();

        for (BodyAnimation.Group g : animation.groups()) {
            int[] slots = new int[g.parts().size()];
            int n = 0;
            for (String part : g.parts()) {
                int slot = skeleton.slotOf(part);
                if (slot < 0) { missing.add(g.name() + "/" + part); continue; }
                slots[n++] = slot;
            }
            groupSlots.put(g.name(), Arrays.copyOf(slots, n));
        }

        // A track whose name matches a group is driven through applyGroup, so it is never also
        // looked up as a part.
        for (String track : animation.tracks().keySet()) {
            if (animation.group(track) != null) continue; // a group, handled above
            int slot = skeleton.slotOf(track);
            if (slot < 0) { missing.add(track); continue; }
            trackSlots.put(track, slot);
        }

        // The set is static and keyed by animation id, so only the first body missing parts gets
        // logged. Later bodies missing different parts stay quiet.
        if (!missing.isEmpty() && warnedMissing.add(animation.id())) {
            SensoryAbyss.LOGGER.warn(
                "[BodyAnim] {} names {} part(s) this body does not have: {}. "
                + "They will not animate. Run /saparts to see what it does have.",
                animation.id(), missing.size(), String.join(", ", missing));
        }
    }

    private static final Set<ResourceLocation> warnedMissing =
        ConcurrentHashMap.newKeySet();

    /** The animation being played. */
    public BodyAnimation animation() { return animation; }

    /** True once a one-shot has played its last frame. Loops never finish. */
    public boolean isFinished() { return finished; }

    /** Change the playback speed. */
    public void setSpeed(float speed) {
        // Zero or negative becomes 0.001 ticks per tick, so time always moves forward and a
        // one-shot can still finish.
        this.speed = Math.max(0.001f, speed);
    }

    /** Fraction through the animation, 0 to 1. Useful for events that care. */
    public float progress() {
        return Mth.m_14036_(time / animation.lengthTicks(), 0f, 1f);
    }

    /** Elapsed time in ticks. A loop reports where in the cycle it is. */
    public float timeTicks() { return time; }

    /**
     * Play this animation so that it fits a lifespan of {@code ticks}, by
     * stretching or squeezing every beat's duration by the same factor.
     * <p>
     * This sets the speed, replacing whatever {@link #setSpeed} set before.
     *
     * @param ticks the lifespan wanted; ignored if not positive, and
     *              clamped up to {@link BodyAnimation#lifespanFloor()}
     */
    public void fitTo(int ticks) {
        if (ticks <= 0) return;
        int floor = animation.lifespanFloor();
        if (ticks < floor) {
            // The caller asked for less time than the beats need. Worth
            // saying once per animation.
            if (warnedSquash.add(animation.id())) {
                SensoryAbyss.LOGGER.warn(
                    "[BodyAnim] {} was asked to play in {} ticks, but as a {} with {} beat(s) "
                    + "it needs {}. Clamped - it will run longer than asked. "
                    + "Either give it room or split the beats.",
                    animation.id(), ticks, animation.kind().name().toLowerCase(Locale.ROOT),
                    animation.events().size(), floor);
            }
            ticks = floor;
        }
        // Speed is length over lifespan. A 40-tick clip fitted to 20 ticks plays at 2, and fitted
        // to 80 it plays at 0.5.
        setSpeed(animation.lengthTicks() / (float) ticks);
    }

    private static final Set<ResourceLocation> warnedSquash =
        ConcurrentHashMap.newKeySet();

    /**
     * True while a one-shot animation is inside the fade-out ticks at the
     * end of its clip. Loops never are.
     * <p>
     * The layer uses this to start fading the animation out before it
     * finishes, rather than dropping its weight the moment it ends.
     */
    public boolean isInFadeOut() {
        if (animation.loop()) return false;
        int tail = animation.fadeOutTicks();
        // For a 40-tick clip with 5 fade-out ticks, this turns true at time 35.
        return tail > 0 && time >= animation.lengthTicks() - tail;
    }

    // --- Playback ----------------------------------------------------------

    /**
     * Advance by one tick.
     *
     * @param player who this is playing on, handed to event handlers
     */
    public void tick(Player player) {
        if (finished) return;

        float next = time + speed;
        // Events fire before time moves, so progress() inside a handler still reads the old time.
        // At time 0 the window opens just below it, so events at tick 0 fire too.
        fireEventsBetween(player, time == 0f ? Math.nextDown(0f) : time, next);
        time = next;

        if (time >= animation.lengthTicks()) {
            if (animation.loop()) {
                // The overshoot is kept: at length 40 and speed 1.5, time 40.5 becomes 0.5.
                time %= animation.lengthTicks();
                // Reset so events can fire again on the next cycle.
                fired.clear();
                // One-shot events from the start of the new cycle up to the overshoot fire now;
                // repeats, still timed from their last firing here, wait for the next tick.
                fireEventsBetween(player, Math.nextDown(0f), time);
                lastRepeat.clear();
            } else {
                finished = true;
            }
        }
    }

    private void fireEventsBetween(Player player, float from, float to) {
        for (BodyAnimation.Event e : animation.events()) {
            if (e.every() > 0) {
                if (to < e.tick()) continue;
                // Repeats count from when they actually fired, not from the scheduled tick, and
                // fire at most once per tick whatever the speed. With tick 4, every 4 and speed
                // 1.5, they land at 4.5 and then 9.
                float last = lastRepeat.getOrDefault(e, Float.NEGATIVE_INFINITY);
                float due = last == Float.NEGATIVE_INFINITY ? e.tick() : last + e.every();
                if (to >= due) {
                    lastRepeat.put(e, to);
                    BodyAnimEvents.fire(e.id(), player, to, progress());
                }
            } else if (e.tick() > from && e.tick() <= to && fired.add(e)) {
                BodyAnimEvents.fire(e.id(), player, to, progress());
            }
        }
    }

    // --- Pose ---------------------------------------------------------------

    /**
     * Write this animation's pose into {@code out}, additively - the
     * layer handles the blend mode, this just contributes.
     *
     * @param partialTick fraction of a tick between frames, 0 to 1
     */
    public void writePose(RigPose out, float partialTick) {
        // Interpolates between ticks at the current speed. t is not wrapped, so near a loop's end
        // it can pass the length, and channels then hold their last key.
        float t = time + Mth.m_14036_(partialTick, 0f, 1f) * speed;

        // Turning groups first, so member tracks compose on top.
        for (BodyAnimation.Group group : animation.groups()) {
            BodyAnimation.Track track = animation.tracks().get(group.name());
            if (track == null) continue;
            applyGroup(out, group, track, t);
        }

        // Then the loose parts.
        for (var e : animation.tracks().entrySet()) {
            Integer slot = trackSlots.get(e.getKey());
            if (slot == null) continue;
            applyPart(out, slot, e.getValue(), t);
        }
    }

    /**
     * Turn a group about its pivot.
     * <p>
     * Each member's rest offset from the pivot is swung by the turn, and
     * the resulting displacement plus the group's own motion is added to
     * the member's position; the turn itself is added to its rotation.
     */
    private void applyGroup(RigPose out, BodyAnimation.Group group, BodyAnimation.Track track, float t) {
        // Cleared because sample only runs for channels that exist.
        rot[0] = rot[1] = rot[2] = 0;
        pos[0] = pos[1] = pos[2] = 0;

        if (track.rot() != null) track.rot().sample(t, rot);
        if (track.pos() != null) track.pos().sample(t, pos);

        boolean turning = rot[0] != 0 || rot[1] != 0 || rot[2] != 0;
        boolean moving  = pos[0] != 0 || pos[1] != 0 || pos[2] != 0;
        // A group at rest adds nothing, so the per-part rest lookups are skipped.
        if (!turning && !moving) return;

        int[] slots = groupSlots.get(group.name());
        if (slots == null) return;

        for (int slot : slots) {
            skeleton.restOf(slot, rest);

            // This part's offset from the pivot, rotated by the group turn.
            float vx = rest[0] - group.pivotX();
            float vy = rest[1] - group.pivotY();
            float vz = rest[2] - group.pivotZ();

            float ox = pos[0], oy = pos[1], oz = pos[2];

            if (turning) {
                // Example: rest (1,0,0), the pivot at the origin and a quarter turn about Z (rz =
                // π/2) swing the offset to (0,1,0), so the displacement is (-1,1,0).
                rotate(vx, vy, vz, rot[0], rot[1], rot[2], scratch);
                // How far the swing moves the part away from its rest spot.
                ox += scratch[0] + group.pivotX() - rest[0];
                oy += scratch[1] + group.pivotY() - rest[1];
                oz += scratch[2] + group.pivotZ() - rest[2];
            }

            out.addPosAt(slot, ox, oy, oz);
            // Every member takes the group's full turn. Its own track, if any, is added afterwards
            // in writePose.
            if (turning) out.addRotAt(slot, rot[0], rot[1], rot[2]);
        }
    }

    /** A part with no group is just its own tracks. */
    private void applyPart(RigPose out, int slot, BodyAnimation.Track track, float t) {
        // Position and rotation add into the pose, but scale multiplies.
        if (track.pos() != null) {
            track.pos().sample(t, scratch);
            out.addPosAt(slot, scratch[0], scratch[1], scratch[2]);
        }
        if (track.rot() != null) {
            track.rot().sample(t, scratch);
            out.addRotAt(slot, scratch[0], scratch[1], scratch[2]);
        }
        if (track.scale() != null) {
            track.scale().sample(t, scratch);
            out.mulScaleAt(slot, scratch[0], scratch[1], scratch[2]);
        }
    }

    /**
     * Rotate (x, y, z) by Euler radians, Z then Y then X.
     */
    private static void rotate(float x, float y, float z, float rx, float ry, float rz, float[] out) {
        // Applied to the vector in the order Z, Y, X. Changing the order changes the result for
        // any turn about more than one axis.
        float sz = Mth.m_14031_(rz), cz = Mth.m_14089_(rz);
        float nx = x * cz - y * sz, ny = x * sz + y * cz; x = nx; y = ny;

        float sy = Mth.m_14031_(ry), cy = Mth.m_14089_(ry);
        nx = x * cy + z * sy; float nz = -x * sy + z * cy; x = nx; z = nz;

        float sx = Mth.m_14031_(rx), cx = Mth.m_14089_(rx);
        ny = y * cx - z * sx; nz = y * sx + z * cx; y = ny; z = nz;

        out[0] = x; out[1] = y; out[2] = z;
    }
}
