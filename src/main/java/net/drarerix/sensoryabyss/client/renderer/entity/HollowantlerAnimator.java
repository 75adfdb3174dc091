package net.drarerix.sensoryabyss.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.entity.horror.HollowantlerEntity;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Code-driven animation for the Hollowantler: a posture blend between two body poses, a head look
 * gated by an eased stare, stateless twitches, and a four-limb gait.
 *
 * Everything is driven off the synced {@link HollowantlerEntity#getPosture posture}, the
 * {@link HollowantlerEntity#getWatchMode watch mode}, the entity phase, and {@link #twitch}.
 * The stare is eased per entity on the client: it rises quickly while watched and sags slowly
 * when not, so the head look fades out instead of snapping.
 */
public final class HollowantlerAnimator {
    private HollowantlerAnimator() {}

    private static final float DEG = (float) Math.PI / 180F;

    // ── Baked-in numbers ────────────────────────────────────────────────────────────────────────
    /** Gait swing amplitude at posture 0. */
    private static final float WALK_SWING = 0.42f;
    /** Gait swing amplitude at posture 1. */
    private static final float RUN_SWING = 0.78f;
    /** Per-frame easing rate while the stare rises. */
    private static final float ACQUIRE_RATE = 0.55f;
    /** Per-frame easing rate while the stare falls. */
    private static final float RELEASE_RATE = 0.055f;
    private static final float MAX_TURN = 140F;      // head-yaw clamp, degrees
    private static final float HEAD_ROLL = 0.26f;    // head-roll radians at full stare

    // ── Per-entity state ────────────────────────────────────────────────────────────────────────
    private static final Map<Integer, float[]> EASE = new HashMap<>(); // entity id → [eased stare, unused]
    

    // ───────────────────────────────────────────────────────────────────────────────────────────
    // Entry point
    // ───────────────────────────────────────────────────────────────────────────────────────────

    public static void apply(ModelPart root, HollowantlerEntity entity, float ageInTicks,
                             float netHeadYaw, float headPitch) {
        ModelPart origin = root.m_171324_("origin");
        ModelPart hips = origin.m_171324_("hips");
        ModelPart spine = hips.m_171324_("spine");
        ModelPart chest = spine.m_171324_("chest");
        ModelPart neck = chest.m_171324_("neck");
        ModelPart head = neck.m_171324_("head");

        float posture = entity.getPosture();
        byte watch = entity.getWatchMode();
        byte phase = entity.getPhase();
        
        // ── 1. Eased stare ──────────────────────────────────────────────────────────────────────
        if (EASE.size() > 32) EASE.clear();
        // State is keyed by entity id in a static map, so it persists across frames and models.
        float[] st = EASE.computeIfAbsent(entity.m_19879_(), k -> new float[]{0f, 0f});
        // Any nonzero watch mode targets full stare.
        float wantStare = (watch == 0) ? 0f : 1f;
        // Exponential easing per call. At 0.55 the stare goes 0, then 0.55, then about 0.80. At
        // 0.055 it closes only 5.5% of the remaining gap each call.
        float rate = wantStare > st[0] ? ACQUIRE_RATE : RELEASE_RATE;
        st[0] += (wantStare - st[0]) * rate;
        float stare = st[0];

        // ── 2. Posture blend ────────────────────────────────────────────────────────────────────
        chest.f_104203_ = 0.10f;
        spine.f_104203_ = Mth.m_14179_(posture, 0.06f, 1.0f);
        hips.f_104203_ = Mth.m_14179_(posture, 0.0f, 0.10f);
        hips.f_104201_ += posture * 4.0f;
        neck.f_104203_ = Mth.m_14179_(posture, -0.06f, -0.55f);
        head.f_104203_ = Mth.m_14179_(posture, 0.04f, -0.30f);

        // ── 3. Head look, gated by the stare ────────────────────────────────────────────────────
        float yaw = Mth.m_14036_(netHeadYaw, -MAX_TURN, MAX_TURN) * DEG;
        // Yaw is split 78% to the head and 22% to the neck, so at full stare the two together turn
        // the whole clamped yaw.
        head.f_104204_ = yaw * stare * 0.78f;
        neck.f_104204_ = yaw * stare * 0.22f;
        // Pitch is clamped to ±40° and applied at half strength.
        head.f_104203_ += Mth.m_14036_(headPitch, -40F, 40F) * DEG * stare * 0.5f;
        // Slow head roll while staring
        head.f_104205_ += Mth.m_14031_(ageInTicks * 0.021f) * HEAD_ROLL * stare;
        // Stateless head twitches
        float tw = twitch(ageInTicks, 17, 0.30f);
        // Twitches still show at 35% strength when there is no stare.
        head.f_104204_ += tw * 0.19f * Math.max(stare, 0.35f);
        head.f_104203_ += twitch(ageInTicks + 9f, 23, 0.22f) * 0.12f;

        // Phase 1: head, neck and chest tip back, fading out as posture rises
        if (phase == 1) {
            // The tip-back fades over the first third of posture: posture 0.2 gives t 0.6 and a
            // remaining strength of 0.4.
            float t = Mth.m_14036_(posture * 3f, 0f, 1f);
            float scream = 1f - t;
            head.f_104203_ -= 0.55f * scream;
            neck.f_104203_ -= 0.25f * scream;
            chest.f_104203_ -= 0.20f * scream;
        }

        // ── 4. Gait — in phase 2, or in phase 0 while unwatched ─────────────────────────────────
        boolean moving = (phase == 2) || (phase == 0 && watch == 0);
        // Phase 2 steps nearly four times faster than the phase 0 walk.
        float cadence = (phase == 2) ? 0.62f : 0.16f;
        float amp = moving ? Mth.m_14179_(posture, WALK_SWING, RUN_SWING) : 0f;
        // Two slow sines perturb the cycle, so the stride rate drifts instead of ticking evenly.
        float cycle = ageInTicks * cadence + Mth.m_14031_(ageInTicks * 0.13f) * 0.55f
                + Mth.m_14031_(ageInTicks * 0.037f) * 1.1f;

        // Each limb is phase-offset along the shared cycle; the left side swings weaker.
        // The upper joint swings, the lower joints flex off the swing and the posture.
        legs(hips, "r", cycle, amp, posture);
        // Limb offsets along the cycle: right leg 0, left leg 0.78π, right arm π, left arm 1.22π.
        legs(hips, "l", cycle + 0.78f * (float) Math.PI, amp * 0.72f, posture); // lagging hind
        arms(chest, "r", cycle + (float) Math.PI, amp, posture, stare);
        arms(chest, "l", cycle + 1.22f * (float) Math.PI, amp * 0.72f, posture, stare);

        // Phase 3: fixed chest, neck and head pitch
        if (phase == 3) {
            // These bones are assigned, not added to, discarding the posture blend, head look and
            // tip-back on them. This step sits last so it wins.
            chest.f_104203_ = 0.55f;
            neck.f_104203_ = -0.35f;
            head.f_104203_ = -0.25f;
        }
    }

    // ───────────────────────────────────────────────────────────────────────────────────────────
    // Limb helpers — each bone is looked up tolerantly and skipped when missing.
    // ───────────────────────────────────────────────────────────────────────────────────────────

    private static void legs(ModelPart hips, String side, float cycle, float amp, float posture) {
        ModelPart thigh = child(hips, "thigh_" + side);
        // A missing thigh skips the whole leg.
        if (thigh == null) return;
        float swing = wave(cycle) * amp;
        thigh.f_104203_ += swing + posture * -0.60f;
        ModelPart knee = child(thigh, "knee_" + side);
        if (knee != null) knee.f_104203_ += Math.max(0f, -swing) * 0.90f + posture * 0.55f; // bends on the back-swing
        // A null knee or shin flows through child as null, so only the hock is skipped.
        ModelPart hock = child(child(knee, "shin_" + side), "hock_" + side);
        if (hock != null) hock.f_104203_ += -swing * 0.40f - posture * 0.25f;
    }

    private static void arms(ModelPart chest, String side, float cycle, float amp, float posture, float stare) {
        ModelPart upper = child(chest, "upper_" + side);
        if (upper == null) return;

        float swing = wave(cycle) * amp;
        // At posture 0 the arm swings at 55% of the amplitude. At posture 1 it swings fully around
        // a -0.56 rad offset.
        upper.f_104203_ += Mth.m_14179_(posture, swing * 0.55f, swing + -0.56f);
        upper.f_104205_ += posture * 0.10f * (side.equals("r") ? 1f : -1f);
        ModelPart elbow = child(child(upper, "upperb_" + side), "elbow_" + side);
        if (elbow != null) elbow.f_104203_ += Mth.m_14179_(posture, -0.10f, Math.max(0f, -swing) * 0.70f + -0.45f);
        ModelPart wrist = child(child(child(elbow, "fore_" + side), "foreb_" + side), "wrist_" + side);
        if (wrist != null) wrist.f_104203_ += posture * 0.45f + stare * 0.08f;
    }

    /** Gait wave — a fundamental plus a second harmonic, so the swing is uneven across the stride. */
    private static float wave(float phase) {
        // Peaks at 1.32 at phase 0 and bottoms near -0.71, so the forward swing is stronger than
        // the back.
        return Mth.m_14089_(phase) + 0.32f * Mth.m_14089_(2f * phase);
    }

    // ───────────────────────────────────────────────────────────────────────────────────────────
    // Math primitives
    // ───────────────────────────────────────────────────────────────────────────────────────────

    /** Stateless twitch — a short linearly decaying impulse in a hashed fraction of time slots;
     *  magnitude in [-1,1]. */
    private static float twitch(float age, int period, float chance) {
        // Time is cut into slots of period ticks. For example, age 40 with period 17 is slot 2 at
        // local time 6, which is past the 2-tick twitch and so gives 0.
        int slot = (int) (age / period);
        // Only slots whose hash falls below chance twitch.
        if (hash01(slot) >= chance) return 0f;
        float local = age - (float) slot * period;
        if (local >= 2f) return 0f;
        float decay = 1f - local * 0.5f;
        // A second hash of the same slot picks the sign and size in [-1, 1]. The impulse decays
        // linearly from full to 0 over 2 ticks.
        return decay * (hash01(slot * 7 + 1) * 2f - 1f);
    }

    private static float hash01(int n) {
        // Mixes the slot number so that the same slot always gives the same value. Twitches
        // therefore replay identically without stored state.
        n = (n ^ 61) ^ (n >>> 16);
        n += n << 3;
        n ^= n >>> 4;
        n *= 0x27D4EB2D;
        n ^= n >>> 15;
        // The low 16 bits divided by 65535 give a value in [0, 1], both ends included.
        return (n & 0xFFFF) / 65535f;
    }

    /** Null-tolerant child lookup — ModelPart.getChild throws when the child is missing. */
    private static ModelPart child(ModelPart parent, String name) {
        // A null parent passes through as null, so lookups can be chained.
        if (parent == null) return null;
        try {
            return parent.m_171324_(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
