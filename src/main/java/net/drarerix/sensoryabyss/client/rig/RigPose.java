package net.drarerix.sensoryabyss.client.rig;

import java.util.Arrays;

import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Per-bone offsets: position, rotation and scale, plus how strongly each bone is claimed.
 */
@OnlyIn(Dist.CLIENT)
public final class RigPose
{
    /** Floats per slot: {@code PX PY PZ RX RY RZ SX SY SZ}. */
    public static final int STRIDE = 9;

    /**
     * Offsets of each channel inside a slot's block of STRIDE floats. For example, slot 2's RY
     * sits at 2 * 9 + 4 = 22.
     */
    private static final int PX = 0, PY = 1, PZ = 2, RX = 3, RY = 4, RZ = 5, SX = 6, SY = 7, SZ = 8;

    private final int   slots;
    /**
     * All slots packed back to back, slots * STRIDE floats long.
     */
    private final float[] data;
    /**
     * Per slot, how strongly this pose claims the bone. Blends read it as part of the weight.
     */
    private final float[] influence;
    /**
     * Per slot, how far the base rotation is muted when applied. Only blendOverride raises it, and
     * reset clears it to 0.
     */
    private final float[] replace;

    /** A pose with one slot per player {@link BodyPart}. */
    public RigPose()
    {
        this(BodyPart.COUNT);
    }

    /**
     * Build a pose with an explicit number of bone slots. Use this when the rig drives a model
     * other than the player's.
     *
     * @param slots how many bones this pose addresses (slot {@code 0} .. {@code slots - 1})
     */
    public RigPose(int slots)
    {
        // At least one slot, so a zero or negative count still gives a usable pose with slot 0.
        this.slots = Math.max(1, slots);
        this.data = new float[this.slots * STRIDE];
        this.influence = new float[this.slots];
        this.replace = new float[this.slots];
        // A new pose starts as identity: no offsets, unit scale, nothing claimed.
        reset();
    }

    /** How many bone slots this pose addresses. */
    public int slots()
    {
        return slots;
    }

    /** Clear everything back to "touches nothing". */
    public void reset()
    {
        for (int i = 0; i < slots; i++)
        {
            final int o = i * STRIDE;
            data[o + PX] = data[o + PY] = data[o + PZ] = 0;
            data[o + RX] = data[o + RY] = data[o + RZ] = 0;
            // Scale rests at 1, not 0, because applying multiplies it into the part.
            data[o + SX] = data[o + SY] = data[o + SZ] = 1;
        }
        Arrays.fill(influence, 0f);
        Arrays.fill(replace, 0f);
    }

    /** Copy another pose's offsets (and influence) into this one. */
    public void copyFrom(final RigPose other)
    {
        // Copies this pose's lengths, so other must have at least as many slots or arraycopy
        // throws.
        System.arraycopy(other.data, 0, data, 0, data.length);
        System.arraycopy(other.influence, 0, influence, 0, influence.length);
        System.arraycopy(other.replace, 0, replace, 0, replace.length);
    }

    // --- Influence (set by the producing layer; consumed by the consumer) ---

    /** Mark how strongly this pose claims a bone, in {@code [0, 1]}. */
    public void claim(final BodyPart bone, final float amount)
    {
        // The amount is stored as given, without clamping. A later write only raises it, to 1.
        // BodyPart-based methods have no range check, so the bone's index must be below slots.
        influence[bone.index()] = amount;
    }

    /** How strongly this pose claims a bone; {@code 0} means it leaves it alone. */
    public float influenceOf(final BodyPart bone)
    {
        return influence[bone.index()];
    }

    // --- Write by slot ---
    // These take the bone's index directly, so code that already holds an index does not have to
    // look up its BodyPart by name. Out-of-range slots are ignored.

    public void setPosAt(final int slot, final float x, final float y, final float z)
    {
        if (slot < 0 || slot >= slots) return;
        final int o = slot * STRIDE;
        data[o + PX] = x;
        data[o + PY] = y;
        data[o + PZ] = z;
        claimSlot(slot);
    }

    public void addPosAt(final int slot, final float x, final float y, final float z)
    {
        if (slot < 0 || slot >= slots) return;
        final int o = slot * STRIDE;
        data[o + PX] += x;
        data[o + PY] += y;
        data[o + PZ] += z;
        claimSlot(slot);
    }

    public void setRotAt(final int slot, final float x, final float y, final float z)
    {
        if (slot < 0 || slot >= slots) return;
        final int o = slot * STRIDE;
        data[o + RX] = x;
        data[o + RY] = y;
        data[o + RZ] = z;
        claimSlot(slot);
    }

    public void addRotAt(final int slot, final float x, final float y, final float z)
    {
        if (slot < 0 || slot >= slots) return;
        final int o = slot * STRIDE;
        data[o + RX] += x;
        data[o + RY] += y;
        data[o + RZ] += z;
        claimSlot(slot);
    }

    /**
     * Multiplies rather than replaces. For example, 2 after an earlier 1.5 leaves 3.
     */
    public void mulScaleAt(final int slot, final float x, final float y, final float z)
    {
        if (slot < 0 || slot >= slots) return;
        final int o = slot * STRIDE;
        data[o + SX] *= x;
        data[o + SY] *= y;
        data[o + SZ] *= z;
        claimSlot(slot);
    }

    // --- Read by slot (the consumer walks a model, not the player enum) ---

    public float posXAt(final int slot)  { return at(slot, PX); }
    public float posYAt(final int slot)  { return at(slot, PY); }
    public float posZAt(final int slot)  { return at(slot, PZ); }
    public float rotXAt(final int slot)  { return at(slot, RX); }
    public float rotYAt(final int slot)  { return at(slot, RY); }
    public float rotZAt(final int slot)  { return at(slot, RZ); }
    public float scaleXAt(final int slot) { return atScale(slot, SX); }
    public float scaleYAt(final int slot) { return atScale(slot, SY); }
    public float scaleZAt(final int slot) { return atScale(slot, SZ); }

    /**
     * An out-of-range slot reads as neutral: 0 here, and 1 for scale in atScale.
     */
    private float at(final int slot, final int field)
    {
        return (slot < 0 || slot >= slots) ? 0f : data[slot * STRIDE + field];
    }

    private float atScale(final int slot, final int field)
    {
        return (slot < 0 || slot >= slots) ? 1f : data[slot * STRIDE + field];
    }

    /** {@code true} if a slot carries no offset at all, so the model part is left untouched. */
    public boolean isRestAt(final int slot)
    {
        if (slot < 0 || slot >= slots) return true;
        // A muted base rotation changes the part even with all offsets neutral, so a slot with
        // replace above 0 is never at rest.
        if (replace[slot] > 0f) return false;
        final int o = slot * STRIDE;
        // Exact float comparisons, so any tiny leftover from blending counts as an offset.
        return data[o + PX] == 0 && data[o + PY] == 0 && data[o + PZ] == 0
            && data[o + RX] == 0 && data[o + RY] == 0 && data[o + RZ] == 0
            && data[o + SX] == 1 && data[o + SY] == 1 && data[o + SZ] == 1;
    }

    /** Apply one slot onto a model part, exactly as {@link #applyTo} does for a {@link BodyPart}. */
    public void applyAt(final int slot, final ModelPart part)
    {
        if (slot < 0 || slot >= slots) return;
        final int o = slot * STRIDE;
        // For example, replace 0.75 keeps a quarter of the model's rotation before the pose's
        // rotation is added. Position and scale ignore replace.
        final float keep = 1f - replace[slot];
        part.f_104203_ = part.f_104203_ * keep + data[o + RX];
        part.f_104204_ = part.f_104204_ * keep + data[o + RY];
        part.f_104205_ = part.f_104205_ * keep + data[o + RZ];
        part.f_104200_ += data[o + PX];
        part.f_104201_ += data[o + PY];
        part.f_104202_ += data[o + PZ];
        part.f_233553_ *= data[o + SX];
        part.f_233554_ *= data[o + SY];
        part.f_233555_ *= data[o + SZ];
    }

    /** Writing a slot's offset claims it, the same way writing a {@link BodyPart} does. */
    private void claimSlot(final int slot)
    {
        // Only ever raises the claim. An explicit claim above 1 is kept.
        if (influence[slot] < 1f) influence[slot] = 1f;
    }

    /**
     * Zero a seam bone's translation, and keep its rotation only within the given limits.
     *
     * <p>Scale is left untouched.</p>
     */
    public void closeSeamAt(final int slot, final float limitX, final float limitY, final float limitZ)
    {
        if (slot < 0 || slot >= slots) return;
        final int o = slot * STRIDE;
        // Influence and replace are not touched, so a closed seam stays claimed as before.
        data[o + PX] = data[o + PY] = data[o + PZ] = 0f;
        data[o + RX] = clampTo(data[o + RX], limitX);
        data[o + RY] = clampTo(data[o + RY], limitY);
        data[o + RZ] = clampTo(data[o + RZ], limitZ);
    }

    /** Clamp {@code v} into {@code [-limit, limit]}. */
    private static float clampTo(final float v, final float limit)
    {
        // Expects limit >= 0. With limit 0.5, 0.8 becomes 0.5 and -0.8 becomes -0.5.
        return v < -limit ? -limit : (v > limit ? limit : v);
    }

    // --- Write ---

    /** Replace a bone's local translation, in model pixels. */
    public void setPos(final BodyPart bone, final float x, final float y, final float z)
    {
        // The bone's index must be below slots, or this throws.
        final int o = bone.index() * STRIDE;
        data[o + PX] = x;
        data[o + PY] = y;
        data[o + PZ] = z;
        claimFull(bone);
    }

    /** Add to a bone's local translation. */
    public void addPos(final BodyPart bone, final float x, final float y, final float z)
    {
        final int o = bone.index() * STRIDE;
        data[o + PX] += x;
        data[o + PY] += y;
        data[o + PZ] += z;
        claimFull(bone);
    }

    /** Replace a bone's local rotation, in radians (the part's own axis convention). */
    public void setRot(final BodyPart bone, final float x, final float y, final float z)
    {
        final int o = bone.index() * STRIDE;
        data[o + RX] = x;
        data[o + RY] = y;
        data[o + RZ] = z;
        claimFull(bone);
    }

    /** Add to a bone's local rotation. */
    public void addRot(final BodyPart bone, final float x, final float y, final float z)
    {
        final int o = bone.index() * STRIDE;
        data[o + RX] += x;
        data[o + RY] += y;
        data[o + RZ] += z;
        claimFull(bone);
    }

    /** Replace a bone's local scale. i.e. {@code 1} leaves it the size the model gave it. */
    public void setScale(final BodyPart bone, final float x, final float y, final float z)
    {
        final int o = bone.index() * STRIDE;
        data[o + SX] = x;
        data[o + SY] = y;
        data[o + SZ] = z;
        claimFull(bone);
    }

    /** Multiply into a bone's local scale. */
    public void mulScale(final BodyPart bone, final float x, final float y, final float z)
    {
        final int o = bone.index() * STRIDE;
        data[o + SX] *= x;
        data[o + SY] *= y;
        data[o + SZ] *= z;
        claimFull(bone);
    }

    /**
     * Any actual write claims the bone fully. A finer blend is set explicitly with
     * {@link #claim(BodyPart, float)}
     */
    private void claimFull(final BodyPart bone)
    {
        // Like claimSlot, this never lowers a claim that is already at or above 1.
        if (influence[bone.index()] < 1f) influence[bone.index()] = 1f;
    }

    // --- Read ---

    public float posX(final BodyPart b)   { return data[b.index() * STRIDE + PX]; }
    public float posY(final BodyPart b)   { return data[b.index() * STRIDE + PY]; }
    public float posZ(final BodyPart b)   { return data[b.index() * STRIDE + PZ]; }
    public float rotX(final BodyPart b)   { return data[b.index() * STRIDE + RX]; }
    public float rotY(final BodyPart b)   { return data[b.index() * STRIDE + RY]; }
    public float rotZ(final BodyPart b)   { return data[b.index() * STRIDE + RZ]; }
    public float scaleX(final BodyPart b) { return data[b.index() * STRIDE + SX]; }
    public float scaleY(final BodyPart b) { return data[b.index() * STRIDE + SY]; }
    public float scaleZ(final BodyPart b) { return data[b.index() * STRIDE + SZ]; }

    /** {@code true} if a bone carries no offset at all, so {@link #applyTo} need not write it. */
    public boolean isRest(final BodyPart bone)
    {
        // Same rule as isRestAt: a muted base rotation means the bone is not at rest.
        if (replace[bone.index()] > 0f) return false;
        final int o = bone.index() * STRIDE;
        return data[o + PX] == 0 && data[o + PY] == 0 && data[o + PZ] == 0
            && data[o + RX] == 0 && data[o + RY] == 0 && data[o + RZ] == 0
            && data[o + SX] == 1 && data[o + SY] == 1 && data[o + SZ] == 1;
    }

    // --- Composing ---

    /**
     * Mix another pose into this one, additively: translation and rotation <em>sum</em>, scale
     * <em>multiplies</em>, and each bone's contribution is weighted by {@code alpha} times the
     * source's influence.
     *
     * @param src   the pose to mix in; its influence is the strength
     * @param alpha a further, per-pose weight on top of {@code src}'s own influence
     */
    public void blendAdditive(final RigPose src, final float alpha)
    {
        // Leaves this pose untouched for any non-positive alpha.
        if (alpha <= 0f) return;
        // Walks this pose's slots, so src must have at least as many.
        for (int i = 0; i < slots; i++)
        {
            // w is not clamped here, so w above 1 overshoots the source's offsets.
            final float w = alpha * src.influence[i];
            if (w <= 0f) continue;

            final int o = i * STRIDE;
            data[o + PX] += src.data[o + PX] * w;
            data[o + PY] += src.data[o + PY] * w;
            data[o + PZ] += src.data[o + PZ] * w;
            data[o + RX] += src.data[o + RX] * w;
            data[o + RY] += src.data[o + RY] * w;
            data[o + RZ] += src.data[o + RZ] * w;
            // Scale blends toward neutral by w. Source scale 1.5 at w 0.5 multiplies by 1.25, and
            // w 0 multiplies by 1.
            data[o + SX] *= 1f + (src.data[o + SX] - 1f) * w;
            data[o + SY] *= 1f + (src.data[o + SY] - 1f) * w;
            data[o + SZ] *= 1f + (src.data[o + SZ] - 1f) * w;

            // Influence keeps the larger of the two claims, not their sum. An additive blend never
            // changes replace.
            if (src.influence[i] > influence[i]) influence[i] = src.influence[i];
        }
    }

    /**
     * Mix another pose into this one, as an <em>override</em>: a bone the source claims is
     * <em>replaced</em> to the degree {@code alpha} times the source's influence (linear lerp per
     * channel), not summed.
     *
     * <p>This is what a layer declaring {@link BlendMode#OVERRIDE} means.
     * {@code alpha} of {@code 1} replaces entirely; {@code 0} leaves this pose untouched.</p>
     *
     * @param src   the pose to lay over; its influence is the strength
     * @param alpha the layer's weight, in {@code [0, 1]}
     */
    public void blendOverride(final RigPose src, final float alpha)
    {
        if (alpha <= 0f) return;
        for (int i = 0; i < slots; i++)
        {
            final float w = alpha * src.influence[i];
            if (w <= 0f) continue;

            // Lerp between this pose and the source by the combined weight. At w = 1 the source
            // wholly replaces this bone; at w = 0.5 it is an even mix; at small w, a whisper of it.
            final float aw = w > 1f ? 1f : w;
            final int o = i * STRIDE;
            // All nine channels are lerped, scale included. For example, rotX 0.2 toward a source
            // 1.0 at aw 0.5 gives 0.6.
            for (int c = 0; c < STRIDE; c++) data[o + c] += (src.data[o + c] - data[o + c]) * aw;

            // Both influence and replace keep their maximum over all override blends this frame,
            // so a weaker later override never lowers them.
            if (src.influence[i] > influence[i]) influence[i] = src.influence[i];
            // Record the replacement strength for this bone so applyTo can mute the base rotation.
            if (aw > replace[i]) replace[i] = aw;
        }
    }

    // --- Applying to the model ---

    /** Apply this pose onto a player model bone. */
    public void applyTo(final BodyPart bone, final ModelPart part)
    {
        // No range check: the bone's index must be below slots.
        final int o = bone.index() * STRIDE;

        // When an override layer claims this bone, the base rotation is muted by the replacement factor.
        final int i = bone.index();
        final float keep = 1f - replace[i];   // 1 = keep the base; 0 = the override owns it
        // For example, with replace 1 the model's own rotation is dropped and the pose's rotation
        // alone remains.
        part.f_104203_ = part.f_104203_ * keep + data[o + RX];
        part.f_104204_ = part.f_104204_ * keep + data[o + RY];
        part.f_104205_ = part.f_104205_ * keep + data[o + RZ];

        part.f_104200_ += data[o + PX];
        part.f_104201_ += data[o + PY];
        part.f_104202_ += data[o + PZ];

        part.f_233553_ *= data[o + SX];
        part.f_233554_ *= data[o + SY];
        part.f_233555_ *= data[o + SZ];
    }
}
