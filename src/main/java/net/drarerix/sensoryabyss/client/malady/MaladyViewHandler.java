package net.drarerix.sensoryabyss.client.malady;

import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * POV-level malady effects registered as Forge client events:
 * <ul>
 *   <li>{@link ViewportEvent.ComputeCameraAngles} — head tremor (shakes),
 *       depersonalization drift, fixation gaze offset, panic shake, blink nod.</li>
 *   <li>{@link ViewportEvent.ComputeFov} — depersonalization widening,
 *       night-dread narrowing, derealization breathing, tide pulse, panic zoom.</li>
 * </ul>
 * All malady effects are scaled by presented severity.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class MaladyViewHandler {

    private MaladyViewHandler() {}

    // ── Camera angle sway ────────────────────────────────────────────────────

    /** Shakes head-travel amplitude (degrees) at presented severity 1. */
    private static final float SHAKES_MAX_DEG      = 2.2F;
    /** Depersonalization head-drift amplitude (degrees) at presented severity 1. */
    private static final float DEPERS_MAX_DEG      = 2.2F;
    /** Depersonalization FOV widening at presented severity 1. */
    private static final float DEPERS_MAX_FOV      = 8.0F;
    /** Fixation eye-drift range (degrees) at presented severity 1. */
    private static final float FIXATE_MAX_DEG      = 5.0F;
    /** Night-dread FOV narrowing at max darkness, presented severity 1. */
    private static final float DREAD_MAX_FOV       = 10.0F;

    // Fixation state: the gaze holds a small offset and re-rolls it every
    // 80–219 ticks.
    private static float fixateYaw   = 0f;
    private static float fixatePitch = 0f;
    private static long  fixateNextRoll = -1;

    @SubscribeEvent
    public static void onComputeAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (!MaladyClientState.anyActive()) return;

        // Partial-tick blended time.
        double t = MaladyClientState.time((float) event.getPartialTick());

        float yawAdd = 0f;
        float pitchAdd = 0f;
        float rollAdd = 0f;

        // THE SHAKES — rapid high-frequency head tremor, two summed sines per
        // axis (jitter, not wobble).
        float shakes = MaladyClientState.presented(Malady.THE_SHAKES);
        if (shakes > 0f) {
            float amp = shakes * SHAKES_MAX_DEG;
            // Two sines sum to at most 2, and halving keeps the peak within amp, which is 2.2° at
            // severity 1. Roll is held to 0.4 of that, about 0.88°.
            yawAdd   += (float) (Math.sin(t * 1.9) + Math.sin(t * 4.3)) * 0.5f * amp;
            pitchAdd += (float) (Math.cos(t * 2.3) + Math.cos(t * 5.1)) * 0.5f * amp;
            rollAdd  += (float) Math.sin(t * 3.7) * amp * 0.4f;
        }

        // DEPERSONALIZATION — very slow sines on all three axes.
        float depers = MaladyClientState.presented(Malady.DEPERSONALIZATION);
        if (depers > 0f) {
            float amp = depers * DEPERS_MAX_DEG;
            // Distinct slow frequencies keep the axes out of step. The yaw period is about
            // 2π/0.017, roughly 370 units of t.
            yawAdd   += (float) Math.sin(t * 0.017) * amp;
            pitchAdd += (float) Math.sin(t * 0.013 + 1.7) * amp * 0.7f;
            rollAdd  += (float) Math.sin(t * 0.011 + 0.5) * amp * 0.5f;
        }

        // FIXATION — a small constant eye-drift offset that re-rolls in
        // discrete steps, summing with head sway: the gaze snaps to a new
        // spot and holds.
        float fixate = MaladyClientState.presented(Malady.FIXATION);
        if (fixate > 0f) {
            long now = MaladyClientState.ticks();
            // A negative fixateNextRoll forces a roll on the first frame. These fields stay
            // static, so a held offset carries over between frames until the tick count reaches
            // fixateNextRoll.
            if (fixateNextRoll < 0 || now >= fixateNextRoll) {
                RandomSource rng = MaladyClientState.RNG;
                fixateYaw   = (rng.m_188501_() * 2f - 1f) * FIXATE_MAX_DEG;
                // Pitch gets 0.6 of the yaw range, so at most 3° against 5°.
                fixatePitch = (rng.m_188501_() * 2f - 1f) * FIXATE_MAX_DEG * 0.6f;
                fixateNextRoll = now + 80 + rng.m_188503_(140);
            }
            // The stored offsets are at full range and are scaled by current severity each frame,
            // so a fading severity shrinks the held gaze without re-rolling it.
            yawAdd   += fixateYaw * fixate;
            pitchAdd += fixatePitch * fixate;
        }

        // PANIC episode — shakes the view with mid-frequency sines.
        float panic = MaladyEpisodes.panicEpisode();
        if (panic > 0f) {
            float amp = panic * 2.0f;
            yawAdd   += (float) (Math.sin(t * 3.1) + Math.sin(t * 6.7)) * 0.5f * amp;
            pitchAdd += (float) (Math.cos(t * 3.7) + Math.cos(t * 7.3)) * 0.5f * amp;
        }

        // Blink flinch: brief downward pitch nod that follows the lid
        // (MaladyEpisodes.blink()).
        float blink = MaladyEpisodes.blink();
        if (blink > 0f) {
            pitchAdd += blink * 2.5f;
        }

        // An axis with a zero sum is left untouched on the event.
        if (yawAdd   != 0f) event.setYaw(event.getYaw() + yawAdd);
        if (pitchAdd != 0f) event.setPitch(event.getPitch() + pitchAdd);
        if (rollAdd  != 0f) event.setRoll(event.getRoll() + rollAdd);
    }

    // ── FOV ──────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (!MaladyClientState.anyActive()) return;

        float fovAdd = 0f;
        double t = MaladyClientState.time((float) event.getPartialTick());

        // DEPERSONALIZATION — held FOV widening scaled by severity.
        float depers = MaladyClientState.presented(Malady.DEPERSONALIZATION);
        if (depers > 0f) {
            fovAdd += depers * DEPERS_MAX_FOV;
        }

        // NYCTOPHOBIC DREAD — narrows with ambient darkness.
        float dread = MaladyClientState.presented(Malady.NYCTOPHOBIC_DREAD);
        if (dread > 0f) {
            int light = mc.f_91074_.m_9236_().m_46803_(mc.f_91074_.m_20183_());
            // Light 8 or brighter gives 0, light 0 gives 1, and light 4 gives 0.5. At dread 1 that
            // narrows the view by 5°.
            float darkness = Mth.m_14036_((8f - light) / 8f, 0f, 1f);
            fovAdd -= dread * darkness * DREAD_MAX_FOV;
        }

        // DEREALIZATION — a slow breathing of the FOV, ±3.5° scaled by
        // presented severity.
        float dereal = MaladyClientState.presented(Malady.DEREALIZATION);
        if (dereal > 0f) {
            // The breathing period is about 2π/0.006, roughly 1047 units of t.
            fovAdd += (float) Math.sin(t * 0.006) * dereal * 3.5f;
        }

        // THE TIDE — slow FOV pulse over a 1200-tick cycle of world game time.
        float tide = MaladyClientState.presented(Malady.THE_TIDE);
        // The tide adds nothing below 0.1 presented severity. Its phase comes from world game
        // time, not t, so at game time 300 the phase is 0.25 and the pulse peaks at +6 × tide.
        if (tide > 0.1f && mc.f_91073_ != null) {
            int period = 1200;
            float phase = (float)(mc.f_91073_.m_46467_() % period) / period;
            fovAdd += (float) Math.sin(phase * Math.PI * 2.0) * tide * 6.0f;
        }

        // PANIC episode — zooms in.
        float panic = MaladyEpisodes.panicEpisode();
        if (panic > 0f) {
            fovAdd -= panic * 8.0f;
        }

        // Sums within ±0.01 leave the FOV untouched.
        if (Math.abs(fovAdd) > 0.01f) {
            event.setFOV(event.getFOV() + fovAdd);
        }
    }
}
