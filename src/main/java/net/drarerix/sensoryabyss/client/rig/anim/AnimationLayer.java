package net.drarerix.sensoryabyss.client.rig.anim;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.drarerix.sensoryabyss.client.rig.PoseLayer;
import net.drarerix.sensoryabyss.client.rig.RigContext;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.drarerix.sensoryabyss.client.rig.RigSkeleton;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A {@link PoseLayer} that plays {@link AnimationInstance}s.
 * <p>
 * The layer takes its priority and blend mode from its {@link AnimationKind}.
 * Several animations can play at once; they are blended in animation
 * priority order regardless of the order they were started in.
 */
@OnlyIn(Dist.CLIENT)
public final class AnimationLayer implements PoseLayer {

    private final AnimationKind kind;

    /** A playing animation, and how far its weight has got. */
    private static final class Running {
        final AnimationInstance instance;
        float fade;
        boolean releasing;

        Running(AnimationInstance instance) {
            this.instance = instance;
            // An animation with no fade-in is at full weight from its first frame.
            this.fade = instance.animation().fadeInTicks() <= 0 ? 1f : 0f;
        }

        BodyAnimation anim() { return instance.animation(); }
    }

    /**
     * pose sorts this list in place by priority.
     */
    private final List<Running> active = new ArrayList<>();

    /** Reused buffer - writePose fills it, this blends it in, no allocation. */
    private final RigPose scratch;

    public AnimationLayer(AnimationKind kind, int slots) {
        this.kind = kind;
        this.scratch = new RigPose(slots);
    }

    public AnimationKind kind() { return kind; }

    // --- PoseLayer ----------------------------------------------------------

    @Override
    public String name() { return "anim/" + kind.name().toLowerCase(Locale.ROOT); }

    @Override
    public int priority() { return kind.priority(); }

    @Override
    public BlendMode blend() { return kind.blend(); }

    @Override
    public boolean isActive(RigContext ctx) { return !active.isEmpty(); }

    @Override
    public float weight(RigContext ctx) {
        // Per-animation weight happens below; the layer as a whole is on
        // whenever it has anything to play.
        return 1f;
    }

    @Override
    public void pose(RigPose out, RigContext ctx) {
        if (active.isEmpty()) return;

        // Play in priority order so that higher priorities land on top
        // regardless of the order anything was started in.
        active.sort(Comparator.comparingInt(r -> r.anim().priority()));

        // The sort is stable, so animations of equal priority keep their start order, and the one
        // started later is blended after and lands on top.
        for (Running r : active) {
            if (r.fade <= 0f) continue;
            // Reset for each animation because writePose only adds into it.
            scratch.reset();
            r.instance.writePose(scratch, ctx.partialTick);
            // The blend mode comes from the animation itself, not from the layer's kind.
            if (r.anim().blend() == BlendMode.ADDITIVE) out.blendAdditive(scratch, r.fade);
            else out.blendOverride(scratch, r.fade);
        }
    }

    @Override
    public void tick(RigContext ctx) {
        // The iterator lets entries whose fade reaches zero be removed mid-loop.
        Iterator<Running> it = active.iterator();
        while (it.hasNext()) {
            Running r = it.next();
            BodyAnimation a = r.anim();

            boolean ending = r.releasing || r.instance.isFinished()
                // the fade the animation itself asks for at the end of its clip
                || r.instance.isInFadeOut();
            if (ending) {
                // Weight drops linearly: with 4 fade-out ticks it goes from 1 to 0 in four ticks,
                // and with none the entry is removed on its first ending tick. A release during
                // fade-in starts down from wherever the weight had got.
                float step = a.fadeOutTicks() <= 0 ? 1f : 1f / a.fadeOutTicks();
                r.fade -= step;
                if (r.fade <= 0f) { it.remove(); continue; }
            } else if (r.fade < 1f) {
                // With 5 fade-in ticks, weight climbs 0.2 per tick, capped at 1.
                float step = a.fadeInTicks() <= 0 ? 1f : 1f / a.fadeInTicks();
                r.fade = Math.min(1f, r.fade + step);
            }

            // Advance time. A finished animation keeps fading until it is gone.
            if (!r.instance.isFinished()) {
                r.instance.tick(ctx.player);
            }
        }
    }

    // --- Control ------------------------------------------------------------

    /**
     * Start an animation. No-op if it is not registered.
     *
     * @return the instance, to watch or speed up, or {@code null} if the id was unknown
     */
    @Nullable
    public AnimationInstance play(ResourceLocation id, RigSkeleton skeleton) {
        BodyAnimation anim = BodyAnimations.get(id);
        if (anim == null) return null;

        // Playing the same thing again fades out the copy already playing
        // rather than stacking two at full weight.
        for (Running r : active) {
            // Existing copies are marked before the new one is added, so the new one is not
            // released itself and the two crossfade.
            if (r.anim().id().equals(id)) r.releasing = true;
        }

        AnimationInstance instance = new AnimationInstance(anim, skeleton);
        active.add(new Running(instance));
        return instance;
    }

    /** Fade one out. No-op if it is not playing. */
    public void release(ResourceLocation id) {
        for (Running r : active) {
            if (r.anim().id().equals(id)) r.releasing = true;
        }
    }

    /** Stop one immediately, without a fade. */
    public void stop(ResourceLocation id) {
        // Removed at once, whatever its fade.
        active.removeIf(r -> r.anim().id().equals(id));
    }

    /** Stop anything playing on this layer. */
    public void stopAll() {
        active.clear();
    }

    /** Fade the whole layer out. */
    public void releaseAll() {
        for (Running r : active) r.releasing = true;
    }

    public boolean isPlaying(ResourceLocation id) {
        for (Running r : active) {
            // A copy that is fading out after a release does not count as playing.
            if (r.anim().id().equals(id) && !r.releasing) return true;
        }
        return false;
    }

    /** A snapshot of what is playing on this layer. */
    public List<PlayingInfo> playing() {
        List<PlayingInfo> out = new ArrayList<>(active.size());
        for (Running r : active) {
            // ending is true for released or finished entries, but not for one that is only in its
            // clip's fade-out tail.
            out.add(new PlayingInfo(r.anim().id(), r.fade, r.instance.progress(), r.releasing || r.instance.isFinished()));
        }
        return out;
    }

    public record PlayingInfo(ResourceLocation id, float fade, float progress, boolean ending) {}
}
