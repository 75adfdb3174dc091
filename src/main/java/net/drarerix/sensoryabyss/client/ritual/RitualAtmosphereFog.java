package net.drarerix.sensoryabyss.client.ritual;

import com.mojang.blaze3d.shaders.FogShape;

import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Atmospheric fog inside an active ritual zone: the world closes in as the rite mounts — distance
 * fog thickens and tonally ramps toward void-black as the ritual ages, so you genuinely can't see as
 * far. Yields to shader packs: if one is active it does nothing.
 *
 * <p>The effect is zone-local: it only thickens while the local player is close to a running
 * ritual, and only adjusts the fog distances and colour, so leaving the zone restores it instantly
 * (it's recomputed from events each frame, never persisted). Thickness ramps with the ritual's
 * progress; the fog colour darkens with it so distant terrain merges into the fog.</p>
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RitualAtmosphereFog {

    /** Within this many blocks of a ritual the fog starts to thicken; deepest at the circle. */
    private static final float ZONE = 32f;

    /**
     * Both distances are in blocks; strength moves the far distance from the edge value toward the
     * peak value.
     */
    private static final float FOG_FAR_NEAR = 42f;   // far fog distance at peak atmosphere
    private static final float FOG_FAR_EDGE = 86f;   // far fog distance at the zone edge, pre-ramp

    private RitualAtmosphereFog() {}

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (ShaderDetector.isShaderActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        float strength = strength(mc);
        // Below this threshold the event is left untouched, so vanilla fog applies unchanged.
        if (strength < 0.02f) return;

        float normalFar = event.getFarPlaneDistance();
        float dense = Mth.m_14179_(strength, FOG_FAR_EDGE, FOG_FAR_NEAR);
        float far = Mth.m_14179_(strength, normalFar, dense);
        // If vanilla's far distance is already closer, it wins and nothing is changed.
        if (far >= normalFar) return; // only ever pull fog IN; never extend past vanilla

        // The near plane sits at 18% of far: a far distance of 60 gives a near plane of 10.8.
        event.setNearPlaneDistance(far * 0.18f);
        event.setFarPlaneDistance(far);
        event.setFogShape(FogShape.SPHERE);
        // Forge applies the new distances and shape only when RenderFog is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (ShaderDetector.isShaderActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        float strength = strength(mc);
        if (strength < 0.02f) return;

        // Sink the fog toward the void palette so the ambience VFX sit IN darkness, and the world
        // beyond the fog plane blends into black the deeper the ritual runs.
        event.setRed(Mth.m_14179_(strength, event.getRed(), 0.055f));
        event.setGreen(Mth.m_14179_(strength, event.getGreen(), 0.012f));
        event.setBlue(Mth.m_14179_(strength, event.getBlue(), 0.030f));
    }

    /** 0..1 fog-thickening strength at the player's position; 0 outside/idle, deepens at the center. */
    private static float strength(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91073_ == null || ActiveRituals.isEmpty()) return 0f;
        double gt = mc.f_91073_.m_46467_();
        double px = mc.f_91074_.m_20185_(), py = mc.f_91074_.m_20186_(), pz = mc.f_91074_.m_20189_();
        float best = 0f;
        for (ActiveRituals.Instance inst : ActiveRituals.all()) {
            double dx = px - (inst.pos.m_123341_() + 0.5);
            // Uses 3D distance to one block above the target, so height changes weaken the fog
            // too.
            double dy = py - (inst.pos.m_123342_() + 1.0);
            double dz = pz - (inst.pos.m_123343_() + 0.5);
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Full strength within 19.2 blocks and none from 32 onward. At 25.6 blocks, t is 0.5,
            // so prox is 0.5.
            float prox = 1f - smooth(ZONE * 0.6f, ZONE, dist); // 0 at the edge -> 1 in the circle
            if (prox <= 0f) continue;
            // Ramp the atmosphere up as the ritual ages, then hold — the dread mounts.
            float age = smooth(0f, 0.4f, inst.progress(gt));
            // Overlapping zones do not add; the strongest single ritual wins.
            best = Math.max(best, prox * age * tierAtmos(inst.tier));
        }
        return best;
    }

    /** Atmosphere weight for a terrain tier: 0 and 3+ full, 1 none, 2 partial. */
    static float tierAtmos(int tier) {
        // Also scales camera shake and FOV in RitualClimaxHandler.
        return tier == 0 ? 1f : tier == 1 ? 0f : tier == 2 ? 0.6f : 1f;
    }

    private static float smooth(float a, float b, float x) {
        if (b <= a) return x >= b ? 1f : 0f;
        float t = Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        return t * t * (3f - 2f * t);
    }
}
