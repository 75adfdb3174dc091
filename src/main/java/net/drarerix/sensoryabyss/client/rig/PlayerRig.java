package net.drarerix.sensoryabyss.client.rig;

import java.util.Collection;
import java.util.EnumMap;
import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationInstance;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationKind;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationLayer;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimation;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimations;
import net.drarerix.sensoryabyss.client.rig.proc.BreathingLayer;
import net.drarerix.sensoryabyss.client.rig.proc.InspectPoseLayer;
import net.drarerix.sensoryabyss.client.rig.proc.LandingAbsorbLayer;
import net.drarerix.sensoryabyss.client.rig.proc.MotionLeanLayer;
import net.drarerix.sensoryabyss.client.rig.proc.WeightShiftLayer;
import net.drarerix.sensoryabyss.rig.GrabBehaviour;
import net.drarerix.sensoryabyss.rig.HoldKind;
import net.drarerix.sensoryabyss.rig.PlayerHolder;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The composite authority over one player's body. Every local and remote player gets one (lazily, via
 * {@link PlayerRigs}). This class holds the rig state: the layer stack, the animation layers and the
 * eased hold amount.
 */
@OnlyIn(Dist.CLIENT)
public final class PlayerRig {

    /** Held-fade step per tick. */
    private static final float HELD_FADE_PER_TICK = 0.12f;

    /**
     * Key this rig is stored under in PlayerRigs; fixed for the rig's lifetime.
     */
    private final UUID owner;
    private final RigStack stack = new RigStack();
    private final RigContext context;

    /** 0 = free, 1 = fully held/pinned. Eased locally so partial ticks interpolate. */
    private float heldAmount;
    private float heldAmountPrev;

    /** Ticks since this rig last ticked, for idle eviction by {@link PlayerRigs}. */
    private int idleTicks;

    public PlayerRig(UUID owner) {
        this.owner = owner;
        // RigContext keeps a back-reference to this rig so derive() can read heldAmount during
        // ticks and frames.
        this.context = new RigContext(this);
        // Field initializers and the instance initializer run before this constructor body, so
        // animLayers, scripted and skeleton already exist when buildLayers runs.
        buildLayers();
    }

    // ---- Body model (shared skeleton + animation layers) ----------------------------------------

    /**
     * The skeleton animations are played against, plus one {@link AnimationLayer} per
     * {@link AnimationKind}.
     */
    private RigSkeleton skeleton;
    private boolean skeletonSlim;

    /** The animation layers, one per kind. Only the layer matching each animation's kind plays it. */
    private final EnumMap<AnimationKind, AnimationLayer> animLayers = new EnumMap<>(AnimationKind.class);

    {
        // Starts on the wide-arm skeleton to match skeletonSlim's default of false, so
        // useSkeletonFor rebuilds only when a slim skin is seen.
        skeleton = new RigSkeleton.OfPlayer(false);
    }
    /** The script/query pose surface. */
    private final ScriptedPoseLayer scripted = new ScriptedPoseLayer();

    public RigSkeleton skeleton() {
        return skeleton;
    }

    /** Rebuild the shared skeleton when this player's arm type changes. */
    private void useSkeletonFor(AbstractClientPlayer player) {
        // Compared against the cached flag so a new skeleton is allocated only when the arm type
        // actually changes, not on every play.
        boolean slim = "slim".equals(player.m_108564_());
        if (slim != skeletonSlim) {
            skeletonSlim = slim;
            skeleton = new RigSkeleton.OfPlayer(slim);
        }
    }

    private float limbSwing;
    private float limbSwingAmount;
    private float ageInTicks;
    private float netHeadYaw;
    private float headPitch;

    private void buildLayers() {
        // Body animation layers, one per kind, added first to the stack.
        for (AnimationKind kind : AnimationKind.values()) {
            // One slot per bone, sized to BodyPart.COUNT so it includes the centre mounts.
            AnimationLayer layer = new AnimationLayer(kind, BodyPart.COUNT);
            animLayers.put(kind, layer);
            // The animation layers go onto the stack ahead of every procedural layer added below.
            stack.add(layer);
        }
        stack.add(new BreathingLayer());
        stack.add(new WeightShiftLayer());
        stack.add(new MotionLeanLayer());
        stack.add(new LandingAbsorbLayer());
        stack.add(new InspectPoseLayer());
        stack.add(scripted);
        stack.add(new TumbleLayer());
        stack.add(new HoldPoseLayer());
    }

    /** The animation layer for the given kind. */
    public AnimationLayer animations(AnimationKind kind) {
        // buildLayers fills the map for every kind, so this is non-null for any non-null kind.
        return animLayers.get(kind);
    }

    /** Every kind's layer. */
    public Collection<AnimationLayer> animationLayers() {
        return animLayers.values();
    }

    /** Release every kind's persistent animations so all bodies ease back toward rest. */
    public void releaseAllAnimations() {
        for (AnimationLayer layer : animLayers.values()) {
            layer.releaseAll();
        }
    }

    // ---- Body animation query ---------------------------------------------------------------------

    /** Whether the animation {@code id} is currently playing on this body. */
    public boolean isPlaying(ResourceLocation id) {
        BodyAnimation anim = BodyAnimations.get(id);
        if (anim == null) return false;
        AnimationLayer layer = animLayers.get(anim.kind());
        return layer != null && layer.isPlaying(id);
    }

    /** Stop the animation {@code id} on this body, if playing. Unknown ids are stopped on every layer. */
    public void stopAnimation(ResourceLocation id) {
        BodyAnimation anim = BodyAnimations.get(id);
        if (anim != null) {
            AnimationLayer layer = animLayers.get(anim.kind());
            // A known id is released on its own kind's layer only; an unknown id has no kind to
            // look up, so it is stopped on every layer.
            if (layer != null) layer.release(id);
            return;
        }
        for (AnimationLayer layer : animLayers.values()) layer.stop(id);
    }

    /** Play the animation {@code id} on this body, rebuilding the shared skeleton for the player's arm
     *  type first. Returns {@code null} if no animation is registered under that id or no layer exists
     *  for its kind. */
    @Nullable
    public AnimationInstance play(ResourceLocation id, AbstractClientPlayer player) {
        BodyAnimation anim = BodyAnimations.get(id);
        if (anim == null) return null;
        AnimationLayer layer = animLayers.get(anim.kind());
        if (layer == null) return null;
        // The layer receives the skeleton current at this call, after any rebuild for the player's
        // arm type.
        useSkeletonFor(player);
        return layer.play(id, skeleton);
    }

    /** Script/debug pose surface. */
    public ScriptedPoseLayer scripted() {
        return scripted;
    }

    public UUID owner() {
        return owner;
    }

    public RigStack stack() {
        return stack;
    }

    public float heldAmount() {
        return heldAmount;
    }

    public float heldAmount(float partialTick) {
        // Interpolates across the last tick's ease step, e.g. prev 0.24, current 0.36 and
        // partialTick 0.5 give 0.30.
        return Mth.m_14179_(partialTick, heldAmountPrev, heldAmount);
    }

    /** The player's current {@link GrabBehaviour}, or null if not held. */
    @Nullable
    public GrabBehaviour holder(AbstractClientPlayer player) {
        // Held only while riding a PlayerHolder vehicle; any other vehicle or none gives null.
        return player.m_20202_() instanceof PlayerHolder h ? h.grab() : null;
    }

    /** The {@link HoldKind} currently in effect for this player (or NONE). One place to ask instead of
     *  null-checking the holder. */
    public HoldKind holdKind(AbstractClientPlayer player) {
        GrabBehaviour grab = holder(player);
        return grab == null ? HoldKind.NONE : grab.kind();
    }

    /** Per-tick advance: held-ease + the layer stack's state ticks. Driven by {@link PlayerRigs}. */
    public void tick(AbstractClientPlayer player) {
        // PlayerRigs calls ageIdle right after ticking, so a rig ticked this tick reads 1 there.
        idleTicks = 0;
        // Saved before easing so heldAmount(partialTick) spans exactly this tick's step.
        heldAmountPrev = heldAmount;
        float target = holdKind(player).isHeld() ? 1.0f : 0.0f;
        // Moves 0.12 per tick and clamps at the target: from 0 it reads 0.96 after 8 ticks and 1
        // on the 9th, when 1.08 is clamped.
        if (heldAmount < target) heldAmount = Math.min(target, heldAmount + HELD_FADE_PER_TICK);
        else if (heldAmount > target) heldAmount = Math.max(target, heldAmount - HELD_FADE_PER_TICK);

        // Must run after the ease so the context's heldAmount is this tick's value when the layers
        // tick.
        context.beginTick(player);
        stack.tick(context);
    }

    /**
     * Evaluate-and-compose for this frame from the last noted animation-driver inputs. Returns the
     * composed pose.
     */
    public RigPose composeFrame(AbstractClientPlayer player, float partialTick) {
        // Uses the inputs from the last noteSwing call; before any call they are all 0.
        context.beginFrame(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, partialTick);
        return stack.compose(context);
    }

    /** Snapshot the animation-driver inputs for the next {@link #composeFrame}. */
    public void noteSwing(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        this.limbSwing = limbSwing;
        this.limbSwingAmount = limbSwingAmount;
        this.ageInTicks = ageInTicks;
        this.netHeadYaw = netHeadYaw;
        this.headPitch = headPitch;
    }

    /** The composite of the last frame, for in-game inspection. */
    public RigPose lastPose() {
        return stack.lastComposite();
    }

    int ageIdle() {
        // Pre-increment, so the returned count includes this call.
        return ++idleTicks;
    }
}
