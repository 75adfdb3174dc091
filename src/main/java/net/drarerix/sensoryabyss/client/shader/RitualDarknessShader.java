/*
 * Darkens the client view around a ritual. A client tick ramps a shared intensity toward 1 while
 * ritualActive is set, and back toward 0 once it is cleared. Three viewport handlers read that
 * intensity to pull the fog in, tint the fog colour toward blue-black and add a slow camera sway.
 * Each effect is scaled by ritualProgress through its own smoothstep ramp, and fog and colour are
 * also scaled by how close the player is to altarPos. Callers drive it through activate,
 * deactivate and the public fields, and deactivate leaves intensity in place so the effects fade
 * out rather than cut.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class RitualDarknessShader {

    public static boolean  ritualActive   = false;
    public static float    ritualProgress = 0f;
    public static BlockPos altarPos       = null;

    private static float intensity = 0f;
    private static float phase     = 0f;

    /**
     * These are per-tick steps: starting from 0, full intensity takes 400 ticks to build, and
     * draining from 1 takes 500 ticks.
     */
    private static final float FADE_IN  = 0.0025f;
    private static final float FADE_OUT = 0.002f;

    private static final float FOG_FAR_AT_ALTAR = 7.0f;
    private static final float FOG_FAR_AT_EDGE  = 28.0f;

    private static final float SPHERE_RADIUS     = 14.0f;
    private static final float SPHERE_FADE_START = 5.0f;   // full darkness within 5 blocks of altar

    private static final float SWAY_AMOUNT = 0.12f; // gentle, not disorienting

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so intensity changes once per client tick. Phase stops
        // advancing after deactivation, so during fade-out the sway holds its last position while
        // shrinking with intensity.
        if (event.phase != TickEvent.Phase.END) return;
        if (ritualActive) {
            intensity = Math.min(1f, intensity + FADE_IN);
            phase += 0.05f;
        } else {
            intensity = Math.max(0f, intensity - FADE_OUT);
        }
    }

    // ── Darkness bubble ───────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (intensity <= 0.01f) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Fog reaches full effect once progress hits 0.45; for example, progress 0.225 gives t of
        // 0.5 and a factor of 0.5.
        float progressFog = smoothstep(0f, 0.45f, ritualProgress);
        float sphereFactor = getSphereFactor(mc);
        float fogStrength  = intensity * progressFog * sphereFactor;

        if (fogStrength < 0.01f) return;

        // Near-zero visibility at the centre — pure blackness
        float normalFar  = event.getFarPlaneDistance();
        // Within 5 blocks of the altar sphereFactor is 1, so the target far plane is 7. At full
        // intensity and progress the strength is also 1, giving a far plane of 7 and a near plane
        // of 0.7.
        float targetFar  = Mth.m_14179_(sphereFactor, FOG_FAR_AT_EDGE, FOG_FAR_AT_ALTAR);
        float fogFar     = Mth.m_14179_(fogStrength, normalFar, targetFar);
        float fogNear    = Mth.m_14179_(fogStrength, event.getNearPlaneDistance(), fogFar * 0.1f);

        event.setNearPlaneDistance(fogNear);
        event.setFarPlaneDistance(fogFar);
        event.setFogShape(FogShape.SPHERE);
        event.setCanceled(true); // suppress default fog entirely
    }

    // ── Near-black fog colour ─────────────────────────────────────────────────
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (intensity <= 0.01f) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // The colour drain ramps over progress 0 to 0.75, later than the fog's 0.45, so visibility
        // closes in before the tint reaches its target.
        float progressDrain = smoothstep(0f, 0.75f, ritualProgress);
        float sphereFactor  = getSphereFactor(mc);
        float drain = intensity * progressDrain * sphereFactor;

        if (drain < 0.01f) return;

        // Slightly blue-black — unsettling, not a flat grey
        event.setRed(Mth.m_14179_(drain, event.getRed(),   0.010f));
        event.setGreen(Mth.m_14179_(drain, event.getGreen(), 0.010f));
        event.setBlue(Mth.m_14179_(drain, event.getBlue(),  0.025f));
    }

    // ── Gentle camera sway ────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (intensity <= 0.01f) return;
        // Sway starts at progress 0.05 and is full from 0.4. At full strength pitch shifts by up
        // to 0.12 degrees and roll by up to 0.036, following slow sines of the tick-driven phase.
        float sway = intensity * SWAY_AMOUNT * smoothstep(0.05f, 0.4f, ritualProgress);
        event.setPitch(event.getPitch() + Mth.m_14031_(phase * 0.2f) * sway);
        event.setRoll(event.getRoll()   + Mth.m_14031_(phase * 0.15f + 1.5f) * sway * 0.3f);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static float getSphereFactor(Minecraft mc) {
        // With no altar set, the whole world counts as inside the sphere. Distance is measured to
        // the top centre of the altar block: the factor is 1 within 5 blocks, 0 beyond 14, and
        // eases in between, for example 0.5 at 9.5 blocks.
        if (altarPos == null || mc.f_91074_ == null) return 1f;
        double dx = mc.f_91074_.m_20185_() - (altarPos.m_123341_() + 0.5);
        double dy = mc.f_91074_.m_20186_() - (altarPos.m_123342_() + 1.0);
        double dz = mc.f_91074_.m_20189_() - (altarPos.m_123343_() + 0.5);
        float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist <= SPHERE_FADE_START) return 1f;
        if (dist >= SPHERE_RADIUS)     return 0f;
        return 1f - smoothstep(SPHERE_FADE_START, SPHERE_RADIUS, dist);
    }

    private static float smoothstep(float edge0, float edge1, float x) {
        // Equal or reversed edges turn the curve into a hard step at edge1 instead of dividing by
        // zero or by a negative span.
        if (edge1 <= edge0) return x >= edge1 ? 1f : 0f;
        float t = Math.max(0f, Math.min(1f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3f - 2f * t);
    }

    // ── Activation ────────────────────────────────────────────────────────────

    public static void activate(float progress) {
        ritualActive   = true;
        ritualProgress = progress;
    }

    /**
     * Clears the target but not intensity, so the effects fade over up to 500 ticks, and with
     * altarPos null the fade applies at any distance.
     */
    public static void deactivate() {
        ritualActive   = false;
        ritualProgress = 0f;
        altarPos       = null;
    }

    public static boolean  isActive()                          { return intensity > 0.01f; }
    public static float    getIntensity()                      { return intensity; }
    public static float    getProgress()                       { return ritualProgress; }
    public static float    getPhase()                          { return phase; }
    /**
     * Uses the same strength formula as the fog handler, so other renderers can match the fog
     * exactly.
     */
    public static float    getShaderStrength(Minecraft mc)     {
        if (intensity <= 0.01f) return 0f;
        float progress = smoothstep(0f, 0.45f, ritualProgress);
        return intensity * progress * getSphereFactor(mc);
    }
}
