package net.drarerix.sensoryabyss.client.effect;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a quick yaw/pitch jitter to the camera when CorruptionFeelState has non-zero
 * shake amplitude. Stacks on top of vanilla camera input — does not replace it.
 * Smooth noise (sum of a few sine waves) so the shake reads as physical rather than
 * digital static.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
@OnlyIn(Dist.CLIENT)
public final class CorruptionCameraShakeHandler {

    private CorruptionCameraShakeHandler() {}

    @SubscribeEvent
    public static void onComputeAngles(ViewportEvent.ComputeCameraAngles e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        float amp = CorruptionFeelState.currentShakeAmp();
        // Below this the offset would be under 0.003 degrees, so the event is left untouched.
        if (amp <= 0.001f) return;

        // Use world game-time + partialTick for jitter sample
        double t = (mc.f_91073_.m_46467_() + e.getPartialTick()) * 1.7;
        // Sum of 2 sines per axis — produces bumpy noise without flicker
        float yawJitter = (float) (Math.sin(t * 13.1) * 0.5 + Math.sin(t * 27.3) * 0.5);
        // Each sum lies in [-1, 1], so the offset peaks at amp × 3 degrees; a shake of 0.5 moves
        // the view at most 1.5 degrees.
        float pitchJitter = (float) (Math.cos(t * 17.7) * 0.5 + Math.cos(t * 31.9) * 0.5);

        float maxDeg = 3.0f; // peak shake magnitude in degrees
        // Added to the computed angles rather than replacing them, so mouse look still applies
        // underneath.
        e.setYaw(e.getYaw() + yawJitter * amp * maxDeg);
        e.setPitch(e.getPitch() + pitchJitter * amp * maxDeg);
    }
}
