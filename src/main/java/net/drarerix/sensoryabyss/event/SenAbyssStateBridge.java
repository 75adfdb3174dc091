/*
 * Passes mod state to an active shaderpack by overwriting the vanilla fog parameters on the
 * client. onRenderFog packs weather overlay, blinded vision, ritual darkness and wind into decimal
 * digits of the near-plane distance, then cancels the event. onComputeFogColor puts insanity, a
 * smoothed presence value and a blinded breathing value into the red, green and blue fog channels.
 * Both run only when FlashlightShaderBridge reports a shaderpack, the camera fog type is NONE, the
 * client player and level exist, and the level is the overworld or one of two mod dimensions.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.horror.PresenceVisualRenderer;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.FlashlightShaderBridge;
import net.drarerix.sensoryabyss.client.shader.RitualDarknessShader;
import net.drarerix.sensoryabyss.client.shader.SanityShader;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.drarerix.sensoryabyss.init.ModDimensions;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SenAbyssStateBridge {
    /**
     * Base offset, so the encoded near-plane value is at least one million even when every digit
     * is zero.
     */
    private static final float SIGNAL_BASE = 1_000_000.0f;
    /**
     * Wind speed at which the visual wind reaches 1.0; slower wind scales linearly below it.
     */
    private static final float WIND_STRENGTH_FULL = 1.8f;
    /**
     * Keeps the eased presence value between fog-color calls, so the green channel changes
     * gradually instead of jumping.
     */
    private static float smoothPresence;

    private static boolean isBusDimension(Level level) {
        return level.m_46472_().equals(Level.f_46428_)
                || level.m_46472_().equals(ModDimensions.DREAMSCAPE)
                || level.m_46472_().equals(ModDimensions.LABYRINTH);
    }

    /**
     * Lowest priority plus receiveCanceled means this handler runs after the others and its
     * encoded value is the one left on the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!FlashlightShaderBridge.isShaderpackActive()) {
            return;
        }
        if (event.getCamera().m_167685_() != FogType.NONE) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        if (!isBusDimension(mc.f_91073_)) {
            return;
        }

        boolean overworld = mc.f_91073_.m_46472_().equals(Level.f_46428_);

        // Outside the overworld, the weather overlay and its intensity stay 0.
        int overlay = 0;
        int intensityQ = 0;
        if (overworld) {
            overlay = ClientWeatherState.getOverlay().ordinal();
            // Weather strength is overlay intensity times sky exposure. Below 0.02, or with
            // overlay ordinal 0, both values are zeroed. It is then quantised to 0..99, so 0.5
            // becomes round(49.5) = 50.
            float weatherI = ClientWeatherState.getOverlayIntensity() * ClientWeatherState.getSkyExposure();
            if (overlay <= 0 || weatherI < 0.02f) {
                overlay = 0;
                weatherI = 0.0f;
            }
            intensityQ = Mth.m_14045_(Math.round(weatherI * 99.0f), 0, 99);
        }

        // Each intensity becomes one digit from 0 to 9; for example, 0.5 gives round(4.5) = 5.
        int blindedDigit = Mth.m_14045_(Math.round(BlindedVisionShader.getCurrentIntensity() * 9.0f), 0, 9);
        int ritualDigit = Mth.m_14045_(Math.round(RitualDarknessShader.getShaderStrength(mc) * 9.0f), 0, 9);

        // 4 is the centre digit, meaning no sideways wind; it is used outside the overworld.
        int windDigit = 4;
        float visualWind = 0.0f;
        if (overworld) {
            float yawRad = (float) Math.toRadians(event.getCamera().m_90590_());
            float rightX = Mth.m_14089_(yawRad);
            float rightZ = Mth.m_14031_(yawRad);
            // Projects the wind vector onto the camera's right axis derived from yaw, then maps
            // -1..1 to a digit 0..8; windScreenX 0.25 gives round(0.625 * 8) = 5.
            float windScreenX = (ClientWeatherState.getWindX() * rightX) + (ClientWeatherState.getWindZ() * rightZ);
            windDigit = Mth.m_14045_(Math.round((windScreenX * 0.5f + 0.5f) * 8.0f), 0, 8);

            // Visual wind is speed divided by WIND_STRENGTH_FULL and clamped to 0..1, plus 0.15
            // while gusting. It is zeroed in a silence zone and otherwise reduced by the muffle
            // intensity.
            visualWind = Mth.m_14036_(ClientWeatherState.getWindSpeed() / WIND_STRENGTH_FULL, 0.0f, 1.0f);
            if (ClientWeatherState.isGusting()) {
                visualWind = Math.min(1.0f, visualWind + 0.15f);
            }
            if (ClientCache.inSilenceZone) {
                visualWind = 0f;
            } else {
                visualWind *= (1.0f - Mth.m_14036_(ClientCache.silenceMuffleIntensity, 0f, 1f));
            }
        }
        // The leading digit runs from 1 to 9 and is never 0, which keeps the digit layout fixed.
        int extDigit = 1 + Mth.m_14045_(Math.round(visualWind * 8.0f), 0, 8);

        // State is packed as decimal digits into the near-plane distance for the shaderpack to decode.
        float signal = SIGNAL_BASE
                + (extDigit * 1_000_000.0f)
                + (windDigit * 100_000.0f)
                + (ritualDigit * 10_000.0f)
                + (blindedDigit * 1_000.0f)
                + (overlay * 100.0f)
                + intensityQ;

        // Example: ext 1, wind 4, ritual 0, blinded 0, overlay 2, intensity 50 gives 1,000,000 +
        // 1,000,000 + 400,000 + 200 + 50 = 2,400,250. Cancelling the event is what makes the
        // near-plane change apply.
        event.setNearPlaneDistance(signal);
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!FlashlightShaderBridge.isShaderpackActive()) {
            return;
        }
        if (event.getCamera().m_167685_() != FogType.NONE) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        if (!isBusDimension(mc.f_91073_)) {
            return;
        }

        // Eases toward the clamped target by 3% of the gap per call. Going from 0 toward 1, the
        // first call gives 0.03 and the next gives 0.0591. Values under 0.005 snap to 0, so
        // presence fully clears.
        float target = Mth.m_14036_(PresenceVisualRenderer.getShaderIntensity(), 0.0f, 1.0f);
        smoothPresence = Mth.m_14179_(0.03f, smoothPresence, target);
        if (smoothPresence < 0.005f) {
            smoothPresence = 0.0f;
        }

        // Fog color channels carry insanity, presence and blinded-breath values to the shaderpack.
        event.setRed(Mth.m_14036_(SanityShader.getInsanityIntensity(), 0.0f, 1.0f));
        event.setGreen(smoothPresence);

        // Blue stays 0 while blinded intensity is at or below 0.01. Otherwise breath 0..1 maps to
        // 0.5..0.99, so any active value is clearly distinct from off.
        float blindedBlue = 0.0f;
        if (BlindedVisionShader.getCurrentIntensity() > 0.01f) {
            float breath = Mth.m_14036_(BlindedVisionShader.getBlindedBreath01(), 0.0f, 1.0f);
            blindedBlue = 0.5f + 0.49f * breath;
        }
        event.setBlue(blindedBlue);
    }
}
