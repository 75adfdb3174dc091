package net.drarerix.sensoryabyss.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.entity.ai.AttackTelegraph;
import net.drarerix.sensoryabyss.entity.horror.hunter.GallowseedEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Code-driven animation for the Gallowseed. A baked dormant pose from {@link GallowseedPoses} is
 * blended in by how asleep the entity is; idle sway, walking, head look, rooting, attack swings
 * and the dangling husk are layered on top, scaled by the wake blend where relevant.
 *
 * <p>Bones are fetched by path from the root every frame; only the bone-to-index lookup into
 * {@link GallowseedPoses#DORMANT_DELTA} is cached.
 */
public final class GallowseedAnimator {

    private GallowseedAnimator() {}

    private static final float DEG = (float) Math.PI / 180F;

    /** Trunk segments in the chained spine. */
    private static final int TRUNK_BLOCKS = 7;

    // ── Baked dormant pose ───────────────────────────────────────────────────

    private static final Map<String, Integer> DORMANT_INDEX = new HashMap<>();

    static {
        // Each bone maps to the start of its three floats in DORMANT_DELTA. For example, "trunk0"
        // is entry 2, so it maps to index 6.
        for (int i = 0; i < GallowseedPoses.BONES.length; i++) DORMANT_INDEX.put(GallowseedPoses.BONES[i], i * 3);
    }

    /** Adds the baked dormant offsets of a bone, scaled by {@code amount}. */
    private static void dormant(ModelPart part, String bone, float amount) {
        Integer at = DORMANT_INDEX.get(bone);
        // A bone that is not in GallowseedPoses.BONES gets no offset. An amount of zero or less is
        // skipped, so a fully awake entity adds nothing here.
        if (at == null || amount <= 0f) return;
        // Offsets are added rather than assigned, so they stack with whatever rotation the bone
        // already holds this frame.
        part.f_104203_ += GallowseedPoses.DORMANT_DELTA[at] * amount;
        part.f_104204_ += GallowseedPoses.DORMANT_DELTA[at + 1] * amount;
        part.f_104205_ += GallowseedPoses.DORMANT_DELTA[at + 2] * amount;
    }

    // ── Baked-in numbers ─────────────────────────────────────────────────────

    /** Fraction of the active phase over which the swing snaps from -1 to +1. */
    private static final float ACTIVE_WHIP = 0.4F;

    /** Max crown turn and pitch, in degrees. */
    private static final float MAX_LOOK = 34F;

    /** Wake blend at which the strand gives way to the noose. */
    private static final float BODY_AT = 0.5F;

    // ── Attack swing curve ──

    /** -1 fully cocked · 0 at rest · +1 struck: eases out through wind-up, snaps in when active, settles in recovery. */
    private static float swing(AttackTelegraph.Phase phase, float progress) {
        return switch (phase) {
            case WIND_UP -> {
                // Ease-out 1-(1-p)^2: progress 0.5 already gives 0.75, so most of the cocking
                // happens early in the wind-up.
                float w = 1f - (1f - progress) * (1f - progress);
                yield -w;
            }
            case ACTIVE -> {
                // With ACTIVE_WHIP 0.4 the strike reaches +1 at 40% of the active phase and holds
                // there. For example, progress 0.2 gives t 0.5 and a swing of -0.5.
                float t = Mth.m_14036_(progress / ACTIVE_WHIP, 0f, 1f);
                yield -1f + 2f * (t * t);
            }
            case RECOVERY -> {
                // Recovery falls from +1 to 0 as (1-p)^2, so progress 0.5 leaves 0.25.
                float r = 1f - progress;
                yield r * r;
            }
            // IDLE and any other phase give 0, so no swing is added.
            default -> 0f;
        };
    }

    /**
     * Adds code-driven motion to the model's bones.
     * Clip-free — nothing here reads or advances an {@code AnimationState}.
     */
    public static void apply(ModelPart root, GallowseedEntity entity,
                             float ageInTicks, float netHeadYaw, float headPitch) {
        // Wake blend: 0 = fully dormant, 1 = fully awake.
        float partial = Minecraft.m_91087_().m_91296_();
        // Wake and the walk values below are all sampled at this frame's partial tick, so they
        // interpolate smoothly between ticks.
        float wake = entity.getWakeBlend(partial);
        float asleep = 1f - wake;

        ModelPart legR = root.m_171324_("leg_r");
        ModelPart legL = root.m_171324_("leg_l");
        // Each trunk segment is a child of the previous one, so rotations on lower segments carry
        // every segment above them.
        ModelPart[] trunk = new ModelPart[TRUNK_BLOCKS];
        ModelPart cur = root;
        for (int i = 0; i < TRUNK_BLOCKS; i++) {
            cur = cur.m_171324_("trunk" + i);
            trunk[i] = cur;
        }
        // The crown hangs off the topmost segment, so any trunk rotation also moves the crown,
        // beam, swipe branch and boughs.
        ModelPart crown = trunk[TRUNK_BLOCKS - 1].m_171324_("crown");
        ModelPart beam = crown.m_171324_("gallows_beam");
        ModelPart strand = beam.m_171324_("strand");
        ModelPart noose = beam.m_171324_("noose");
        ModelPart husk = noose.m_171324_("husk");
        ModelPart swipe = crown.m_171324_("swipe_branch");
        ModelPart swipeFore = swipe.m_171324_("swipe_fore");
        ModelPart swipeTip = swipeFore.m_171324_("swipe_tip");
        // Six boughs, matching bough0 to bough5 in GallowseedPoses.BONES.
        ModelPart[] boughs = new ModelPart[6];
        for (int i = 0; i < 6; i++) boughs[i] = crown.m_171324_("bough" + i);

        // Offsets are scaled by asleep, so they fade out as wake rises and vanish at wake 1.
        dormant(legR, "leg_r", asleep);
        dormant(legL, "leg_l", asleep);
        for (int i = 0; i < TRUNK_BLOCKS; i++) dormant(trunk[i], "trunk" + i, asleep);
        for (int i = 0; i < 6; i++) dormant(boughs[i], "bough" + i, asleep);
        dormant(beam, "gallows_beam", asleep);
        dormant(noose, "noose", asleep);
        dormant(swipe, "swipe_branch", asleep);
        dormant(swipeFore, "swipe_fore", asleep);
        dormant(swipeTip, "swipe_tip", asleep);

        // Past half wake the bare strand is swapped for the noose with its husk.
        boolean body = wake >= 0.5f;
        strand.f_104207_ = !body;
        // Exactly one of strand and noose is shown. The husk is a child of the noose, so it hides
        // with it.
        noose.f_104207_ = body;

        // At 0.021 per tick, one full idle cycle of 2π takes about 300 ticks.
        float t = ageInTicks * 0.021f;   // slow idle clock

        // ── Idle breathing of the trunk and sway of the boughs while awake. ──
        if (wake > 0.01f) {
            for (int i = 0; i < TRUNK_BLOCKS; i++) {
                // Amplitude grows up the trunk, from 0.004 rad at segment 0 to 0.034 rad at
                // segment 6 at full wake. Because the segments are nested, the sway compounds
                // toward the crown.
                float amp = (0.004f + 0.005f * i) * wake;
                trunk[i].f_104205_ += Mth.m_14089_(t + i * 0.45f) * amp;
                trunk[i].f_104203_ += Mth.m_14031_(t * 0.77f + i * 0.6f) * amp * 0.8f;
            }
            for (int i = 0; i < 6; i++) {
                boughs[i].f_104203_ += Mth.m_14031_(t * 1.3f + i * 1.05f) * 0.028f * wake;
                boughs[i].f_104205_ += Mth.m_14089_(t * 1.1f + i * 0.82f) * 0.028f * wake;
            }
        }

        // Walk: the two legs swing in opposition, with a slight roll along the trunk at half the leg rate.
        float pos = entity.f_267362_.m_267590_(partial);
        // Walk speed is capped at 0.6 and scaled by wake, so a dormant entity keeps its legs
        // still.
        float amount = Math.min(entity.f_267362_.m_267711_(partial), 0.6f) * wake;
        if (amount > 0.0001f) {
            legR.f_104203_ += Mth.m_14089_(pos * 0.55f) * 0.6f * amount;
            // Adding π puts the left leg half a cycle behind the right.
            legL.f_104203_ += Mth.m_14089_(pos * 0.55f + (float) Math.PI) * 0.6f * amount;
            // The rate 0.275 is half of 0.55, so the trunk completes one roll for every two leg
            // cycles.
            float roll = Mth.m_14089_(pos * 0.275f) * amount;
            for (int i = 0; i < TRUNK_BLOCKS; i++) trunk[i].f_104205_ += roll * (0.014f + 0.008f * i);
        }

        // Crown follows the look direction, scaled by wake.
        crown.f_104204_ += Mth.m_14036_(netHeadYaw, -MAX_LOOK, MAX_LOOK) * DEG * wake;
        // Pitch uses the same 34° clamp at half strength: a full 34° pitch tips the crown 17°.
        crown.f_104203_ += Mth.m_14036_(headPitch, -MAX_LOOK, MAX_LOOK) * DEG * 0.5f * wake;

        // Rooted: legs braced forward and apart, crown tipped back.
        if (entity.isRooted()) {
            // The rooted brace is added at full strength regardless of wake.
            legR.f_104203_ += 0.26f; legL.f_104203_ += 0.26f;
            legR.f_104205_ += 0.18f; legL.f_104205_ -= 0.18f;
            crown.f_104203_ -= 0.1f;
        }

        // ── Attack animations, driven by the synced attack phase and progress. ──
        AttackTelegraph.Phase phase = entity.getAttackPhase();
        float progress = entity.getAttackProgress(partial);
        float s = swing(phase, progress);
        boolean busy = phase != AttackTelegraph.Phase.IDLE;
        // The fore segment and tip follow at 72% and 50% of the swing, so they appear to trail the
        // main limb.
        float sLag = s * 0.72f;
        float sLag2 = s * 0.5f;

        if (busy) {
            // An unknown animation id falls to default and adds nothing.
            switch (entity.getAttackAnimId()) {
                // 0: swipe branch sweeps, its segments trailing; the top of the trunk leans against it.
                case 0 -> {
                    swipe.f_104203_ += s * 1.3f;
                    swipe.f_104204_ += s * 0.4f;
                    swipeFore.f_104203_ += sLag * 0.85f;
                    swipeTip.f_104203_ += sLag2 * 0.7f;
                    trunk[TRUNK_BLOCKS - 1].f_104205_ -= s * 0.12f;
                    trunk[TRUNK_BLOCKS - 2].f_104205_ -= s * 0.09f;
                }
                // 1: beam turns and the noose is cast, the husk trailing.
                case 1 -> {
                    beam.f_104204_ += s * 0.52f;
                    beam.f_104203_ -= s * 0.2f;
                    noose.f_104203_ += s * 1.1f;
                    husk.f_104203_ += sLag * 0.85f;
                    husk.f_104205_ += sLag2 * 0.45f;
                    crown.f_104203_ += s * 0.12f;
                }
                // 2: swipe branch and beam come down together; the whole trunk bends with them.
                case 2 -> {
                    swipe.f_104203_ += s * 1.1f;
                    beam.f_104203_ += s * 0.85f;
                    swipeFore.f_104203_ += sLag * 0.6f;
                    for (int i = 0; i < TRUNK_BLOCKS; i++) trunk[i].f_104203_ += s * (0.07f + 0.02f * i);
                    // Legs crouch only on the striking half of the swing.
                    float crouch = Math.max(0f, s) * 0.26f;
                    legR.f_104203_ -= crouch;
                    legL.f_104203_ -= crouch;
                }
                // 3: crown tips, boughs shake, and the noose is raised.
                case 3 -> {
                    // The (s + 1) term never goes negative. The tip is 0 when fully cocked, 0.18
                    // at rest and 0.36 when struck.
                    crown.f_104203_ += (s + 1f) * 0.18f;
                    // Only the positive part of the swing feeds the shake, so the boughs stay
                    // still during wind-up.
                    float shake = Mth.m_14031_(ageInTicks * 1.9f) * Math.max(0f, s);
                    for (int i = 0; i < 6; i++) {
                        // Even and odd boughs shake in opposite directions on x.
                        boughs[i].f_104203_ += shake * 0.15f * (i % 2 == 0 ? 1f : -1f);
                        boughs[i].f_104205_ += shake * 0.11f;
                    }
                    // This is a position offset in model units, not a rotation, reaching 10 at a
                    // full strike.
                    noose.f_104201_ += Math.max(0f, s) * 10f;
                    husk.f_104203_ += shake * 0.3f;
                }
                // 4: the trunk leans in with swipe branch, beam and crown; legs dip on the strike.
                case 4 -> {
                    for (int i = 0; i < TRUNK_BLOCKS; i++) trunk[i].f_104203_ += s * (0.05f + 0.025f * i);
                    swipe.f_104203_ += s * 0.5f;
                    beam.f_104203_ += s * 0.45f;
                    crown.f_104203_ += s * 0.2f;
                    legR.f_104203_ -= Math.max(0f, s) * 0.14f;
                    legL.f_104203_ -= Math.max(0f, s) * 0.14f;
                }
                default -> {}
            }
        }

        // ── Hanging husk sway: idle pendulum, pushed back by movement and swung by body turning.
        //    Only while the noose is shown. ──
        if (body) {
            float sway = ageInTicks * 0.062f;
            // Horizontal speed feeds the husk lean, capped at 0.4 below.
            float speed = (float) entity.m_20184_().m_165924_();
            // Body yaw change this frame, in radians
            float turn = Mth.m_14177_(entity.f_20883_ - entity.f_20884_) * DEG;
            // Turning throws the husk against the turn at 1.6 times the yaw change. The noose gets
            // 0.7 times.
            husk.f_104205_ += Mth.m_14031_(sway) * 0.055f - turn * 1.6f;
            husk.f_104203_ += Mth.m_14089_(sway * 0.81f) * 0.045f + Math.min(speed, 0.4f) * 1.5f;
            noose.f_104205_ += Mth.m_14031_(sway) * 0.022f - turn * 0.7f;
        }

        // A severed husk is hidden.
        husk.f_104207_ = !entity.isHuskSevered();
    }
}
