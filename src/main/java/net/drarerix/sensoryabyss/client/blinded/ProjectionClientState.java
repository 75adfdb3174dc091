package net.drarerix.sensoryabyss.client.blinded;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.BlindedClass;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.shader.BlindedRevealVolumes;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Client state for Blinded's Projection: the mote and shadow points sent by the
 * server. Each point becomes a reveal volume, and some kinds also emit feed blips
 * for the living entities around them ({@link #tickFeeds}).
 */
public final class ProjectionClientState {
    private ProjectionClientState() {}

    /** [x, y, z, kind] — light motes. */
    private static final List<float[]> MOTES = new ArrayList<>();
    /** [x, y, z, stance] — shadow points. */
    private static final List<float[]> SHADOWS = new ArrayList<>();
    private static float bubbleMult = 1.0f;
    private static boolean sentActive = false;
    private static float radiantMult = 1.0f;
    private static int lightSampleTimer = 0;

    /** Pale tint for the feed blips. */
    private static final float[] FEED_TINT = { 0.85f, 0.82f, 0.75f };

    /**
     * Replaces both point sets outright. The lists are copied, but the arrays inside are shared
     * with the caller.
     */
    public static void accept(List<float[]> motes, List<float[]> shadows, float mult, boolean sent) {
        MOTES.clear();
        MOTES.addAll(motes);
        SHADOWS.clear();
        SHADOWS.addAll(shadows);
        bubbleMult = mult;
        sentActive = sent;
        Minecraft mc = Minecraft.m_91087_();
        // Without a level the points and flags still update, but no reveal volumes are added.
        if (mc.f_91073_ == null) return;
        // Passive choice 0 widens the default pocket by 25%; the Light Radius
        // stat bonus widens it further.
        final boolean kindled = localPassiveChoice() == 0;
        float pocketScale = kindled ? 1.25f : 1.0f;
        IPlayerClassData localCd =
                mc.f_91074_ == null ? null : mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (localCd != null) {
            // For example, kindled with a light_radius bonus of 0.2 gives a default pocket of 6 ×
            // 1.25 × 1.2 = 9.
            pocketScale *= 1.0f + BlindedClass.exclusiveStatBonus(localCd, "light_radius");
        }
        for (float[] m : MOTES) {
            float r;
            float opacity;
            // The kind is the float truncated toward zero. Anything outside 1..4, including 0,
            // takes the default pocket.
            switch ((int) m[3]) {
                case 1:
                    r = 1.5f;
                    opacity = 0.30f;
                    break;
                case 2: // radius grows with the block light at the mote
                    r = Mth.m_14179_(lightAt(mc, m) / 15.0f, 4.0f, 12.0f);
                    opacity = 0.95f;
                    break;
                case 3:
                    r = 28.0f;
                    opacity = 1.0f;
                    break;
                case 4:
                    r = 3.0f;
                    opacity = 0.55f;
                    break;
                default: // only the default pocket is scaled
                    r = 6.0f * pocketScale;
                    opacity = 0.95f;
                    break;
            }
            // Kind 3 gets a warmer tint.
            boolean zenith = (int) m[3] == 3;
            // Every call adds a new volume per point; volumes added earlier are not removed here.
            BlindedRevealVolumes.add(m[0], m[1], m[2], r, 30,
                    zenith ? 1.0f : 1.0f, zenith ? 0.93f : 0.82f,
                    zenith ? 0.65f : 0.5f, opacity);
        }
        for (float[] s : SHADOWS) {
            float r;
            float opacity;
            switch ((int) s[3]) {
                case 1: r = 2.0f; opacity = 0.35f; break;
                case 2: r = 6.0f; opacity = 0.7f; break;
                case 3: r = Mth.m_14179_(
                        1.0f - lightAt(mc, s) / 15.0f, 4.0f, 16.0f); opacity = 0.9f; break; // larger where darker
                default: r = 6.0f; opacity = 0.55f; break;
            }
            BlindedRevealVolumes.add(s[0], s[1], s[2], r, 30, 0.6f, 0.42f, 0.88f, opacity);
        }
    }

    /** Remaining ticks of the swap blink. */
    private static int blinkTicks = 0;
    private static final int BLINK_LENGTH = 12; // ticks (~0.6 s)

    public static void startSwapBlink() {
        blinkTicks = BLINK_LENGTH;
    }

    /** Per-client-tick advance of the blink (called once per client tick). */
    public static void clientTick() {
        // Stops at 0 and never goes negative.
        if (blinkTicks > 0) blinkTicks--;
    }

    /** The blink's multiplier; 1.0 outside the blink. */
    public static float blinkMult() {
        if (blinkTicks <= 0) return 1.0f;
        // Starts at 0.3 and eases back up to 1.0 as the blink runs out.
        float u = blinkTicks / (float) BLINK_LENGTH;
        // Halfway through the blink (6 of 12 ticks left), u = 0.5 gives 1 − 0.25 = 0.75, which
        // maps to 0.825.
        return Mth.m_14179_(1.0f - u * u, 0.3f, 1.0f);
    }

    public static List<float[]> motes() {
        return MOTES;
    }

    public static List<float[]> shadows() {
        return SHADOWS;
    }

    public static boolean isSentActive() {
        return sentActive;
    }

    public static float bubbleMult() {
        return bubbleMult;
    }

    /**
     * Radiant's standing GLOW: a smooth multiplier driven by the light at the
     * player's feet, resampled every 10th call; 1.0 for everyone else.
     */
    public static float radiantLightMult() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null
                || ClientCache.afflictionClass != IPlayerClassData.AfflictionClass.THE_BLINDED
                || ClientCache.subclass != IPlayerClassData.Subclass.RADIANT) {
            // Reset so a player who qualifies again starts from 1.0 rather than a stale value.
            radiantMult = 1.0f;
            return 1.0f;
        }
        // Resampled every 10th call, so the real rate depends on how often callers ask.
        if (++lightSampleTimer >= 10) {
            lightSampleTimer = 0;
            int light = mc.f_91073_.m_46803_(mc.f_91074_.m_20183_());
            // Ease toward a target that rises with the light level.
            float target = 0.5f + 0.85f * (light / 15.0f);
            // Moves a quarter of the way toward the target each sample. Full light targets 1.35
            // and darkness targets 0.5.
            radiantMult = Mth.m_14179_(0.25f, radiantMult, target);
        }
        return radiantMult;
    }

    /** Emits feed blips for the living entities around each feeding mote and shadow. */
    public static void tickFeeds(Minecraft mc) {
        // The kind-2 mote radius and the stance-2 and stance-3 reaches here are the same as in
        // feedsSee. The stance-2 feed reach of 12 differs from its drawn radius of 6.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        for (float[] m : MOTES) {
            int kind = (int) m[3];
            if (kind == 2) {
                feedAround(mc, m, Mth.m_14179_(
                        lightAt(mc, m) / 15.0f, 4.0f, 12.0f));
            }
        }
        for (float[] s : SHADOWS) {
            int stance = (int) s[3];
            if (stance == 2) {
                feedAround(mc, s, 12.0f);
            } else if (stance == 3) {
                feedAround(mc, s, Mth.m_14179_(
                        1.0f - lightAt(mc, s) / 15.0f, 4.0f, 16.0f));
            } else if (stance != 1) {
                // Every stance other than 1, 2 and 3 feeds at 8 here, including values outside
                // 0..3.
                feedAround(mc, s, 8.0f);
            }
        }
    }

    /** True when the entity lies within the reach of a feeding mote or shadow. */
    public static boolean feedsSee(LivingEntity le) {
        if (MOTES.isEmpty() && SHADOWS.isEmpty()) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;
        for (float[] m : MOTES) {
            if ((int) m[3] == 2 && within(le, m, Mth.m_14179_(
                    lightAt(mc, m) / 15.0f, 4.0f, 12.0f))) return true;
        }
        for (float[] s : SHADOWS) {
            int stance = (int) s[3];
            if (stance == 2 && within(le, s, 12.0f)) return true;
            if (stance == 3 && within(le, s, Mth.m_14179_(
                    1.0f - lightAt(mc, s) / 15.0f, 4.0f, 16.0f))) return true;
            if (stance == 0 && within(le, s, 8.0f)) return true;
        }
        return false;
    }

    private static boolean within(LivingEntity le, float[] retina, float r) {
        double dx = le.m_20185_() - retina[0];
        // Measured to the entity's vertical middle. Comparing squared distances avoids a square
        // root.
        double dy = le.m_20186_() + le.m_20206_() * 0.5 - retina[1];
        double dz = le.m_20189_() - retina[2];
        return dx * dx + dy * dy + dz * dz <= (double) r * r;
    }

    /** One feed blip for every other living entity in the box around the point. */
    private static void feedAround(Minecraft mc, float[] retina, float r) {
        // The box is a cube, so it reaches its corners at r√3. With r = 8 that is about 13.9,
        // farther than within() accepts.
        AABB box = new AABB(
                retina[0] - r, retina[1] - r, retina[2] - r,
                retina[0] + r, retina[1] + r, retina[2] + r);
        for (LivingEntity e : mc.f_91073_.m_6443_(
                LivingEntity.class, box,
                le -> le.m_6084_() && le != mc.f_91074_)) {
            BlindedVisionShader.feedBlip(e, FEED_TINT[0], FEED_TINT[1], FEED_TINT[2], 25.0f);
        }
    }

    /** Light level (0..15) at a point; 7 without a level. */
    private static float lightAt(Minecraft mc, float[] retina) {
        if (mc.f_91073_ == null) return 7.0f;
        return mc.f_91073_.m_46803_(
                BlockPos.m_274561_(retina[0], retina[1], retina[2]));
    }

    /** Local player's chosen passive index, or -1 when unavailable. */
    private static int localPassiveChoice() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return -1;
        IPlayerClassData cd = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        return cd == null ? -1 : cd.getSubclassPassiveChoice();
    }

    public static void clear() {
        // Only the stored state is dropped; reveal volumes already added stay in place.
        MOTES.clear();
        SHADOWS.clear();
        bubbleMult = 1.0f;
        sentActive = false;
        radiantMult = 1.0f;
        blinkTicks = 0;
    }
}
