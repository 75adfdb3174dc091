package net.drarerix.sensoryabyss.client.ritual;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The climax anticipation: as a ritual nears its end the camera trembles — building subtly across
 * the run, roiling hard in the last beats — and the FOV tightens with the contraction, then eases
 * back with the burst. Once a ritual is ending only the subtle build-up shake remains and the FOV
 * is left alone.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RitualClimaxHandler {

    /** Player distance at which rituals start shaking the camera; full-strength at the circle. */
    private static final float SHAKE_RANGE = 20f;
    /** Peak shake amplitude in degrees. */
    private static final float MAX_DEG = 2.6f;
    /** Shake phase carried across frames, and the time it was last advanced to. */
    private static double phase, lastT;

    private RitualClimaxHandler() {}

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || ActiveRituals.isEmpty()) return;
        // The partial tick keeps the shake smooth between game ticks.
        double t = mc.f_91073_.m_46467_() + event.getPartialTick();
        double px = mc.f_91074_.m_20185_(), py = mc.f_91074_.m_20186_(), pz = mc.f_91074_.m_20189_();

        float amp = 0f, freq = 1f;
        for (ActiveRituals.Instance inst : ActiveRituals.all()) {
            float prox = proximity(inst, px, py, pz);
            if (prox <= 0f) continue;
            // the long swell applies to every ritual, ending or not
            float build = smooth(0.25f, 0.85f, inst.progress(t)) * 0.15f;
            // the climax contraction and the burst only apply while the ritual isn't ending
            float contraction = 0f;
            float boom = 0f;
            if (!inst.ending()) {
                float c = inst.climaxLead(t);
                // contraction tops out at 0.25. boom is a pulse that rises over 0.92–0.99 of the
                // lead and is cut back to 0 by 1.
                contraction = smooth(0.05f, 0.7f, c) * 0.25f;
                boom = smooth(0.92f, 0.99f, c) * (1f - smooth(0.99f, 1f, c));
            }
            // Example at prox 1 and tier 0: build 0.15 plus contraction 0.25 × 2.6 gives 0.8. A
            // full boom adds 2.6, which is then capped at MAX_DEG.
            float a = (build + (contraction + boom) * 2.6f) * prox * RitualAtmosphereFog.tierAtmos(inst.tier);
            // Frequency comes from the strongest ritual alone, not a blend.
            if (a > amp) { amp = a; freq = 0.9f + contraction * 1.5f + boom * 3f; }
        }
        if (amp < 0.01f) return;
        amp = Math.min(amp, MAX_DEG);

        // Advance the phase by the elapsed time at the current frequency. Wrapping at 20π keeps
        // all three axis multipliers continuous.
        phase = (phase + (t - lastT) * freq) % (20.0 * Math.PI);
        lastT = t;
        float ft = (float) phase;
        event.setPitch(event.getPitch() + Mth.m_14031_(ft * 1.7f) * amp);
        event.setYaw(event.getYaw() + Mth.m_14031_(ft * 2.3f + 1.3f) * amp);
        // Roll uses half amplitude. The differing multipliers and phases keep the three axes out
        // of step.
        event.setRoll(event.getRoll() + Mth.m_14031_(ft * 1.3f + 2.6f) * amp * 0.5f);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || ActiveRituals.isEmpty()) return;
        double t = mc.f_91073_.m_46467_() + event.getPartialTick();
        double px = mc.f_91074_.m_20185_(), py = mc.f_91074_.m_20186_(), pz = mc.f_91074_.m_20189_();

        float warp = 0f;
        for (ActiveRituals.Instance inst : ActiveRituals.all()) {
            if (inst.ending()) continue; // no FOV warp once the ritual is ending
            float prox = proximity(inst, px, py, pz);
            if (prox <= 0f) continue;
            float c = inst.climaxLead(t);
            // Tighten with the contraction, pull back with the boom.
            float w = smooth(0.1f, 0.7f, c) * (1f - smooth(0.88f, 0.97f, c));
            warp = Math.max(warp, w * prox * RitualAtmosphereFog.tierAtmos(inst.tier));
        }
        if (warp < 0.01f) return;
        // Narrows the FOV by at most 6 degrees.
        event.setFOV(event.getFOV() - warp * 6.0);
    }

    private static float proximity(ActiveRituals.Instance inst, double px, double py, double pz) {
        double dx = px - (inst.pos.m_123341_() + 0.5);
        double dy = py - (inst.pos.m_123342_() + 1.0);
        double dz = pz - (inst.pos.m_123343_() + 0.5);
        float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Linear falloff: 10 blocks away gives 0.5.
        return dist >= SHAKE_RANGE ? 0f : 1f - dist / SHAKE_RANGE;
    }

    private static float smooth(float a, float b, float x) {
        if (b <= a) return x >= b ? 1f : 0f;
        float t = Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        return t * t * (3f - 2f * t);
    }
}
