package net.drarerix.sensoryabyss.client.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.model.player.AbyssBodySegment;
import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.drarerix.sensoryabyss.client.model.player.BodyDisplace;
import net.drarerix.sensoryabyss.client.model.player.BodyMeshBuilder;
import net.drarerix.sensoryabyss.client.model.player.BodyOrgan;
import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.drarerix.sensoryabyss.client.model.player.PlayerBodyLayout;
import net.drarerix.sensoryabyss.client.rig.PlayerRig;
import net.drarerix.sensoryabyss.client.rig.PlayerRigs;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationInstance;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimEvents;
import net.drarerix.sensoryabyss.client.vfx.EffectManager;
import net.drarerix.sensoryabyss.client.vfx.builtins.ShadowTendrils;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.wound.Wound;
import net.drarerix.sensoryabyss.wound.WoundTransform;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The Recall parting played on the local caster: a body animation whose events open a
 * wound down the midline, bleed from it, remove every organ but the heart, raise shadow
 * tendrils and cast chains at the hands.
 *
 * <h3>Where each thing lives on the clip's clock</h3>
 * <ul>
 *   <li>{@link #T_CHAINS} bleeding starts.</li>
 *   <li>{@link #T_PULL} the midline cut begins to open.</li>
 *   <li>{@link #T_GIVE} the cut is fully open and the bleeding turns to spray.</li>
 *   <li>{@link #T_TENDRIL}</li>
 *   <li>{@link #T_CARRY}</li>
 * </ul>
 *
 * <p>Organs and wounds changed by the events are put back by {@link #release}.
 */
@OnlyIn(Dist.CLIENT)
public final class RecallDismember {

    /**
     * Fractions of the clip's clock, in ascending order. T_PULL must stay below T_GIVE, or ramp
     * turns the cut's opening into a single step at T_GIVE.
     */
    private static final float T_CHAINS = 0.05f;
    private static final float T_PULL = 0.18f;
    private static final float T_GIVE = 0.58f;
    private static final float T_TENDRIL = 0.7f;
    private static final float T_CARRY = 0.82f;

    private RecallDismember() {}

    private static final AbyssBodySegment[] HALF_RIGHT = {
            AbyssBodySegment.HEAD_RIGHT, AbyssBodySegment.HAT_RIGHT,
            AbyssBodySegment.BODY_RIGHT, AbyssBodySegment.JACKET_RIGHT,
            AbyssBodySegment.ABDOMEN_RIGHT, AbyssBodySegment.ABDOMEN_JACKET_RIGHT,
            AbyssBodySegment.RIGHT_ARM, AbyssBodySegment.RIGHT_SLEEVE
    };

    private static final AbyssBodySegment[] HALF_LEFT = {
            AbyssBodySegment.HEAD_LEFT, AbyssBodySegment.HAT_LEFT,
            AbyssBodySegment.BODY_LEFT, AbyssBodySegment.JACKET_LEFT,
            AbyssBodySegment.ABDOMEN_LEFT, AbyssBodySegment.ABDOMEN_JACKET_LEFT,
            AbyssBodySegment.LEFT_ARM, AbyssBodySegment.LEFT_SLEEVE
    };

    private static final float MAX_ROLL = 0.45f;
    private static final float SLIDE = 2.4f;
    private static final float ARM_LEAD = 0.14f;

    private static final int CHAIN_EVERY = 22;

    private static final float HINGE_Y = 12f;
    private static final float HEART_SINK = 30f;

    private static final int BLEED_EVERY = 3;

    private static boolean engaged;
    private static UUID owner;

    /** The caster's wounds as they stood before the parting; the cut is laid over them
        and they are put back on release. */
    private static List<Wound> restoreWounds;

    public static final net.minecraft.resources.ResourceLocation ANIMATION =
            SensoryAbyss.id("recall_parting");

    public static void apply(float t) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // The snapshot is taken only on the first start, so release always puts back the wounds
        // from before the parting.
        if (engaged) return; // already running; a second start would overwrite the saved wounds
        engaged = true;
        owner = player.m_20148_();
        restoreWounds = new ArrayList<>(BodyDamageClientState.wounds(owner));

        PlayerRig rig = PlayerRigs.of(player);
        AnimationInstance instance = rig.play(ANIMATION, player);
        if (instance == null) {
            // A missing animation resource would otherwise fail silently: the effects
            // still fire from elsewhere, but the body never moves.
            SensoryAbyss.LOGGER.error("[Recall] body animation '{}' is not loaded - the parting "
                    + "will have its effects but no motion. Check assets/sensoryabyss/body_animations.",
                    ANIMATION);
            // The parting stays engaged here, so release must still run before a later apply can
            // start again.
            return;
        }
        instance.fitTo(RecallClient.durationTicks());
    }

    private static boolean owns(LocalPlayer player) {
        // Events from another player's rig, or arriving after release, are ignored by comparing
        // UUIDs.
        return engaged && owner != null && owner.equals(player.m_20148_());
    }

    /** Registers the body animation events that drive the parting. */
    public static void bootstrap() {
        BodyAnimEvents.register("recall_wounds", (player, event, t) -> {
            if (player instanceof LocalPlayer local && owns(local)) writeWounds(local, t);
        });

        BodyAnimEvents.register("recall_bleed", (player, event, t) -> {
            if (player instanceof LocalPlayer local && owns(local)) bleedFromMidline(local, t);
        });

        BodyAnimEvents.register("recall_give", (player, event, t) -> {
            if (player instanceof LocalPlayer local && owns(local)) openTheChest(local);
        });

        BodyAnimEvents.register("recall_tendril", (player, event, t) -> {
            if (player instanceof LocalPlayer local && owns(local)) tendrilRises(local);
        });

        BodyAnimEvents.register("recall_chains", (player, event, t) -> {
            if (player instanceof LocalPlayer local) {
                // Both arms use the left arm's current roll, mirrored for the right.
                float roll = PlayerRigs.of(local).lastPose()
                        .rotZ(BodyPart.of(AbyssBodySegment.LEFT_ARM));
                // Different seeds keep the two chains from looking identical.
                chainInto(local, AbyssBodySegment.RIGHT_ARM, 1, -roll);
                chainInto(local, AbyssBodySegment.LEFT_ARM, 2, roll);
            }
        });
    }


    /** A shadow tendril forms ahead of and above the caster and reaches down. */
    private static void tendrilRises(LocalPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking straight up or down leaves no horizontal direction, so this falls back to +z.
        flat = flat.m_82556_() < 0.0001 ? new Vec3(0, 0, 1) : flat.m_82541_();
        Vec3 ahead = player.m_20182_().m_82549_(flat.m_82490_(1.9)).m_82520_(0, 1.2, 0);
        EffectManager.playTimeline(ShadowTendrils.reachingFor(1.9, 3), ahead,
                new Vec3(0, -1, 0), null, 1f);
    }

    /**
     * Returns 0 before a, 1 after b, and linear in between. For example, ramp(0.38, 0.18, 0.58) =
     * 0.5.
     */
    private static float ramp(float t, float a, float b) {
        if (b <= a) return t >= b ? 1f : 0f;
        return Math.max(0f, Math.min(1f, (t - a) / (b - a)));
    }

    /**
     * The chest falls open: every organ that is not the heart is removed, and tendons
     * and spray burst sideways from the midline.
     */
    private static void openTheChest(LocalPlayer player) {
        for (BodyOrgan organ : BodyOrgan.values()) {
            // The heart stays; release later clears the removed flag on every organ, heart
            // included.
            if (organ != BodyOrgan.HEART)
                BodyDamageClientState.setOrganRemoved(owner, organ, true);
        }
        Vec3 side = sideOf(player);
        // A row of tendon bursts down the midline, out to both sides.
        for (int i = 0; i < 7; i++) {
            // Seven bursts from my = -6 to 7.2 in steps of 2.2. The two sides use seeds 0..6 and
            // 11..17, which never overlap.
            float my = -6f + i * 2.2f;
            Vec3 at = WoundTransform.modelToWorld(player, 0f, my, -0.4f, 1f);
            EffectManager.playTimeline(ShadowTendrils.tendonsOut(0.85, i), at, side, null, 1f);
            EffectManager.playTimeline(ShadowTendrils.tendonsOut(0.85, i + 11), at, side.m_82490_(-1), null, 1f);
        }
        for (int i = 0; i < 3; i++) {
            // Three spray points at my = -4, 1 and 6.
            Vec3 at = WoundTransform.modelToWorld(player, 0f, -4f + i * 5f, -1f, 1f);
            EffectManager.play(VfxEffects.WOUND_SPRAY, at, side, null);
            EffectManager.play(VfxEffects.WOUND_SPRAY, at, side.m_82490_(-1), null);
            EffectManager.play(VfxEffects.REMNANT_WRENCH, at, new Vec3(0, -1, 0), null);
        }
    }

    /** Drips along the midline while the cut opens, sprays once it is fully open. */
    private static void bleedFromMidline(LocalPlayer player, float t) {
        // No blood before T_CHAINS. After that there is one drip per event until T_GIVE, then
        // three sprays.
        if (t < T_CHAINS) return;
        float depth = ramp(t, T_PULL, T_GIVE);
        int gouts = t >= T_GIVE ? 3 : 1;
        for (int i = 0; i < gouts; i++) {
            // Random height in [-5, 11) model units along the midline.
            float my = -5f + (float) Math.random() * 16f;
            Vec3 at = WoundTransform.modelToWorld(player, 0f, my, -1.2f, 1f);
            EffectManager.play(t >= T_GIVE ? VfxEffects.WOUND_SPRAY : VfxEffects.WOUND_DRIP,
                    at, new Vec3(0, -1, 0), null);
        }
        // Past a certain depth, blood also drips at the feet.
        if (depth > 0.4f) {
            Vec3 feet = player.m_20182_();
            EffectManager.play(VfxEffects.WOUND_DRIP, feet, new Vec3(0, -1, 0), null);
        }
    }

    // ── the wounds ───────────────────────────────────────────────────────

    /** The saved wounds plus the midline cut, as a function of the clip's clock. */
    private static void writeWounds(LocalPlayer player, float t) {
        // The wounds are rebuilt from the snapshot on every event, so repeated calls replace the
        // cut instead of stacking it.
        List<Wound> shown = new ArrayList<>(restoreWounds);

        // The cut grows from one to six flay wounds down the midline, widening as it opens.
        float cut = ramp(t, T_PULL, T_GIVE);
        if (cut > 0f) {
            // For example, cut = 0.5 gives 1 + round(2.5) = 4 wounds of width 3.0. A full cut
            // gives 6 wounds from my = -6 to 10, each 3.8 wide.
            int n = 1 + Math.round(cut * 5f);
            for (int i = 0; i < n; i++) {
                float my = -6f + i * 3.2f;
                shown.add(Wound.at(0f, my, 0f, 2.2f + cut * 1.6f, Wound.Kind.FLAY));
            }
        }

        BodyDamageClientState.replaceWounds(owner, shown);
    }

    // ── machinery ────────────────────────────────────────────────────────

    private static Vec3 sideOf(LocalPlayer player) {
        Vec3 look = player.m_20154_();
        // This is the look direction turned 90° about the vertical axis. Looking straight up or
        // down falls back to +x.
        Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_);
        return side.m_82556_() < 0.0001 ? new Vec3(1, 0, 0) : side.m_82541_();
    }

    /** A shadow chain from the ground just outside the hand up to the hand, with the
        hand's rest position rotated by {@code roll} about the shoulder. */
    private static void chainInto(LocalPlayer player, AbyssBodySegment seg, int seed, float roll) {
        // No geometry for this arm, so there is no hand to chain to.
        if (PlayerBodyLayout.cubesOf(false, seg.boneName()).isEmpty()) return;

        float[] bone = BodyMeshBuilder.restPoseOf(false, seg.boneName());
        // The hand, carried around the shoulder through x AND y about the shoulder's own z.
        float rx = bone[0];
        // The rotation pivots about model y = 12: 12 is subtracted here and added back in hy. With
        // roll 0 the hand sits at (bone[0], bone[1] + 10).
        float ry = (bone[1] + 10f) - 12f;
        float sin = (float) Math.sin(roll);
        float cos = (float) Math.cos(roll);
        float hx = rx * cos - ry * sin;
        float hy = rx * sin + ry * cos + 12f;

        Vec3 hand = WoundTransform.modelToWorld(player, hx, hy, bone[2], 1f);
        Vec3 outward = hand.m_82546_(player.m_20182_());
        outward = new Vec3(outward.f_82479_, 0, outward.f_82481_);
        outward = outward.m_82556_() < 0.0001 ? new Vec3(1, 0, 0) : outward.m_82541_();

        // Anchored at foot level, pushed outward from the body.
        Vec3 anchor = new Vec3(hand.f_82479_, player.m_20186_(), hand.f_82481_).m_82549_(outward.m_82490_(1.1));
        Vec3 run = hand.m_82546_(anchor);
        double len = run.m_82553_();
        // This also keeps the 1/len scaling below away from a near-zero divisor.
        if (len < 0.2) return; // too short to draw a chain

        EffectManager.playTimeline(ShadowTendrils.chainOfLinks(len, seed), anchor,
                run.m_82490_(1.0 / len), null, 1f);
    }

    /**
     * Restores everything the parting touched: displacement, the animation, organs and
     * wounds.
     */
    public static void release() {
        // A second call does nothing; the owner is cleared before restoring so events arriving in
        // between are ignored.
        if (!engaged) return;
        engaged = false;
        UUID id = owner;
        owner = null;

        BodyDisplace.clear();
        LocalPlayer me = Minecraft.m_91087_().f_91074_;
        // If the local player is gone, stopping the animation is skipped, but organs and wounds
        // are still restored by the saved id.
        if (me != null) PlayerRigs.of(me).stopAnimation(ANIMATION);
        if (id != null) {
            for (BodyOrgan organ : BodyOrgan.values())
                BodyDamageClientState.setOrganRemoved(id, organ, false);
            if (restoreWounds != null) BodyDamageClientState.replaceWounds(id, restoreWounds);
        }
        // The snapshot is dropped so the next apply takes a fresh one.
        restoreWounds = null;
    }
}
