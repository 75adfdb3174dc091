package net.drarerix.sensoryabyss.client.rig;

import java.util.EnumMap;
import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.rig.anim.AnimationInstance;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationKind;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationLayer;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimation;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimations;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One mob's body rig: the skeleton read off its model's root, and a stack of one
 * {@link AnimationLayer} per {@link AnimationKind} over that skeleton's slots. Built and kept by
 * {@link MobRigs}; unlike a {@link PlayerRig} it carries no procedural or hold layers.
 */
@OnlyIn(Dist.CLIENT)
public final class MobRig {

    private final UUID owner;
    private final RigSkeleton skeleton;
    private final RigStack stack;
    private final RigContext context = new RigContext(null);
    private final EnumMap<AnimationKind, AnimationLayer> animLayers = new EnumMap<>(AnimationKind.class);

    /** Ticks since this rig last ticked, for idle eviction by {@link MobRigs}. */
    private int idleTicks;

    public MobRig(UUID owner, ModelPart root) {
        this.owner = owner;
        this.skeleton = new RigSkeleton.OfModel(root);
        // A mob skeleton has no seams: those belong to the player layout.
        this.stack = new RigStack(skeleton.slotCount());
        for (AnimationKind kind : AnimationKind.values()) {
            AnimationLayer layer = new AnimationLayer(kind, skeleton.slotCount());
            animLayers.put(kind, layer);
            stack.add(layer);
        }
    }

    public UUID owner() {
        return owner;
    }

    public RigSkeleton skeleton() {
        return skeleton;
    }

    /** Play the animation {@code id} on this body; {@code null} when nothing is registered under it. */
    @Nullable
    public AnimationInstance play(ResourceLocation id) {
        BodyAnimation anim = BodyAnimations.get(id);
        if (anim == null) return null;
        AnimationLayer layer = animLayers.get(anim.kind());
        if (layer == null) return null;
        return layer.play(id, skeleton);
    }

    /** Stop the animation {@code id}, if playing. Unknown ids are stopped on every layer. */
    public void stopAnimation(ResourceLocation id) {
        BodyAnimation anim = BodyAnimations.get(id);
        if (anim != null) {
            AnimationLayer layer = animLayers.get(anim.kind());
            if (layer != null) layer.release(id);
            return;
        }
        for (AnimationLayer layer : animLayers.values()) layer.stop(id);
    }

    /** Per-tick advance of the layers' own state. Driven by {@link MobRigs}. */
    public void tick(LivingEntity entity) {
        idleTicks = 0;
        context.beginTick(entity);
        stack.tick(context);
    }

    /** Compose this frame's pose; it stays readable through {@link #lastPose()} until the next frame. */
    public RigPose poseFor(LivingEntity entity, float partialTick) {
        context.beginFrame(entity, 0f, 0f, entity.f_19797_ + partialTick, 0f, 0f, partialTick);
        return stack.compose(context);
    }

    /** The composite of the last frame. */
    public RigPose lastPose() {
        return stack.lastComposite();
    }

    /** Write {@code pose} onto the model's bones; slots at rest leave their part untouched. */
    public void applyTo(RigPose pose) {
        for (int slot = 0; slot < skeleton.slotCount(); slot++) {
            if (pose.isRestAt(slot)) continue;
            ModelPart part = skeleton.partAt(slot);
            if (part != null) pose.applyAt(slot, part);
        }
    }

    int ageIdle() {
        return ++idleTicks;
    }
}
