package net.drarerix.sensoryabyss.client.rig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.drarerix.sensoryabyss.client.model.player.PlayerBodyLayout;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The ordered set of {@link PoseLayer}s, composited base-first into a final {@link RigPose}.
 */
@OnlyIn(Dist.CLIENT)
public final class RigStack
{
    /** The layers, kept sorted by {@link PoseLayer#priority()} (lowest first). */
    private final List<PoseLayer> layers = new ArrayList<>();
    /** The composited output, rebuilt in place each frame rather than allocated. */
    private final RigPose composite;
    /** A scratch pose each layer writes into, before its seams are closed and it is blended. */
    private final RigPose scratch;
    /** Slots that are skeleton SEAMS, whose spatial offset must never survive composition. Empty = open. */
    private final int[] seams;
    /** Per seam, the {@code {limX, limY, limZ}} its rotation is clamped within. */
    private final float[][] seamLimits;

    public RigStack()
    {
        // The player stack uses one slot per BodyPart and the RigBone seams.
        this(BodyPart.COUNT, playerSeams());
    }

    public RigStack(final int slots)
    {
        this(slots, NO_SEAMS);
    }

    /**
     * @param slots     the bone slots the stack composes over
     * @param seamSlots the seam slots to keep closed, or {@code null} for none
     */
    public RigStack(final int slots, final int[] seamSlots)
    {
        this.composite = new RigPose(slots);
        this.scratch   = new RigPose(slots);
        this.seams     = seamSlots == null ? NO_SEAMS : seamSlots;
        // Limits always come from the player layout in RigBone.SEAMS order. A non-empty seamSlots
        // must therefore line up with RigBone.SEAMS entry for entry, or compose reads past the
        // limits.
        this.seamLimits = this.seams.length == 0 ? NO_LIMITS : playerSeamLimits();
    }

    /**
     * Shared empty arrays, never written to.
     */
    private static final int[] NO_SEAMS = new int[0];
    private static final float[][] NO_LIMITS = new float[0][];

    /** The player's seams and limits, read from the layout so they cannot drift from the sealing. */
    private static int[] playerSeams()
    {
        final int[] out = new int[RigBone.SEAMS.length];
        for (int i = 0; i < out.length; i++) out[i] = RigBone.SEAMS[i].index();
        return out;
    }

    private static float[][] playerSeamLimits()
    {
        final float[][] out = new float[RigBone.SEAMS.length][];
        for (int i = 0; i < out.length; i++) out[i] = PlayerBodyLayout.seamLimits(RigBone.SEAMS[i].partName());
        return out;
    }

    /**
     * Starts true because an empty list is already in order.
     */
    private boolean sorted = true;

    /** Add a layer; the stack re-sorts by {@link PoseLayer#priority()} lazily. */
    public void add(final PoseLayer layer)
    {
        layers.add(layer);
        sorted = false;
    }

    /** Find a layer by {@link PoseLayer#name()}, or {@code null} if absent. */
    @Nullable
    public PoseLayer find(final String name)
    {
        for (int i = 0; i < layers.size(); i++)
        {
            if (layers.get(i).name().equals(name)) return layers.get(i);
        }
        return null;
    }

    /** The layers in composition order, lowest priority first. */
    public List<PoseLayer> layers()
    {
        ensureSorted();
        // The live list is returned. Adding to it directly does not mark the stack unsorted.
        return layers;
    }

    /**
     * Sorts the layers into composition order if a layer was added since the last sort.
     *
     * <p>Layers are sorted by priority; layers of equal priority keep the order they were added in.</p>
     */
    private void ensureSorted()
    {
        if (sorted) return;
        // List.sort is stable, which keeps insertion order among equal priorities.
        layers.sort(Comparator.comparingInt(PoseLayer::priority));
        sorted = true;
    }

    /** Advance every layer's own state one tick. */
    public void tick(final RigContext ctx)
    {
        ensureSorted();
        for (int i = 0; i < layers.size(); i++) layers.get(i).tick(ctx);
    }

    /**
     * Composite every active layer, base first, into this stack's {@link RigPose}.
     *
     * <p>An {@linkplain PoseLayer#isActive inactive} layer, or one with no weight, is not asked for a
     * pose at all. Weights above {@code 1} are clamped to {@code 1}.</p>
     *
     * <p>For an additive layer, spatial offsets (position / rotation) <em>sum</em>, modulated by the
     * layer weight, while scale <em>multiplies</em> by {@code 1 + (scale - 1) * weight}: a
     * contribution that is neutral at {@code weight 0} and the layer's value at {@code weight 1}.</p>
     *
     * @return the composited pose (owned by this stack, overwritten next frame; copy it if you
     *         need to hold it longer)
     */
    public RigPose compose(final RigContext ctx)
    {
        ensureSorted();
        // With no active layer, the result is the identity pose.
        composite.reset();

        for (int i = 0; i < layers.size(); i++)
        {
            final PoseLayer layer = layers.get(i);
            if (!layer.isActive(ctx)) continue;

            float w = layer.weight(ctx);
            if (w <= 0f) continue;
            if (w > 1f) w = 1f;

            // Let the layer write its pose onto a clean scratch.
            scratch.reset();
            // The scratch is reset before every layer, so no offsets or claims leak from one layer
            // into the next.
            layer.pose(scratch, ctx);

            // Unless the layer opted into articulating the body, drop its translation at the
            // seams and clamp its rotation there to the seam's limits. Scale is left alone.
            if (!layer.articulatesJoints())
            {
                // Seams are closed on the scratch before blending, so the composite only ever sees
                // clamped values.
                for (int s = 0; s < seams.length; s++)
                {
                    final float[] lim = seamLimits[s];
                    scratch.closeSeamAt(seams[s], lim[0], lim[1], lim[2]);
                }
            }

            // An OVERRIDE layer lerps over what came before rather than adding onto it.
            if (layer.blend() == BlendMode.OVERRIDE) composite.blendOverride(scratch, w);
            else                                     composite.blendAdditive(scratch, w);
        }

        // The same object is returned every frame.
        return composite;
    }

    /** The most recent {@link #compose} result, without recomputing it (e.g. for a debug overlay). */
    public RigPose lastComposite()
    {
        return composite;
    }
}
