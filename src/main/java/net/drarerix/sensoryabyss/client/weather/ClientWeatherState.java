package net.drarerix.sensoryabyss.client.weather;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.sense.WeatherEventSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Thin state/smoothing layer for the client weather. It holds the last values
 * received from the server and smooths them per tick: precipitation, wind,
 * sky exposure and the sky overlay (ash / eerie mist), which fades in and out
 * around its center.
 *
 * The screen ash/eerie overlays blend with a local REGION factor (horizontal
 * distance to the overlay's center) so a player walking out of the region has
 * the sky look fade out with them.
 */
@OnlyIn(Dist.CLIENT)
public class ClientWeatherState {

    // -- raw values (last packet) --
    private static WeatherEventSystem.PrecipType precipType = WeatherEventSystem.PrecipType.CLEAR;
    private static WeatherEventSystem.OverlayType overlayType = WeatherEventSystem.OverlayType.NONE;
    private static float precipTarget = 0f;
    private static float overlayTarget = 0f;
    private static float windAngleDeg = 0f;      // degrees; 0 = +Z, 90 = -X
    private static float windStrengthRaw = 0.6f;
    private static boolean gusting = false;
    private static double overlayCenterX = 0;
    private static double overlayCenterZ = 0;
    // Horizontal reach of the overlay's screen effect around its center.
    private static float overlayRadius = 0;

    // Local region factor (lerped) — based on distance to the overlay center.
    private static float smoothRegionFactor = 0f;

    // -- smoothed render values --
    private static float smoothPrecip = 0f;
    // smoothOverlay = effective intensity of the DISPLAYED overlay (0 when
    // nothing / different type is active); smoothPresence = fade-in/out amount.
    private static float smoothOverlay = 0f;
    private static float smoothPresence = 0f;
    private static float smoothStorm = 0f;
    private static float smoothWindStrength = 0.6f;
    private static float smoothWindAngleDeg = 0f;
    private static float smoothSkyExposure = 1f;

    /**
     * The overlay currently driving the screen look. It only switches once the
     * PREVIOUS one has fully faded out, so switching ASH↔EERIE is never a snap —
     * the old look fades out and the new one fades in.
     */
    private static WeatherEventSystem.OverlayType displayOverlay = WeatherEventSystem.OverlayType.NONE;

    /** Per-tick lerp rate of the overlay intensity. */
    private static final float OVERLAY_LERP = 0.02f;
    /** Per-tick lerp rate of the overlay presence (fade in/out). */
    private static final float PRESENCE_LERP = 0.06f;
    private static final float PRECIP_LERP = 0.01f;
    private static final float WIND_LERP = 0.015f;
    private static final float REGION_LERP = 0.04f;

    // ── Public API ────────────────────────────────────────────────────────────

    public static void reset() {
        precipType = WeatherEventSystem.PrecipType.CLEAR;
        overlayType = WeatherEventSystem.OverlayType.NONE;
        precipTarget = 0f;
        overlayTarget = 0f;
        windAngleDeg = 0f;
        windStrengthRaw = 0.6f;
        gusting = false;
        overlayCenterX = 0;
        overlayCenterZ = 0;
        overlayRadius = 0;
        smoothRegionFactor = 0f;
        smoothPrecip = 0f;
        smoothOverlay = 0f;
        smoothPresence = 0f;
        smoothStorm = 0f;
        displayOverlay = WeatherEventSystem.OverlayType.NONE;
        smoothWindStrength = 0.6f;
        smoothWindAngleDeg = 0f;
        smoothSkyExposure = 1f;
        // Written directly rather than through publishHeadline, so the cache shows this name until
        // the next receive or tick.
        ClientCache.weatherStateName = "CALM";
    }

    public static void receive(int precipOrd, float precipIntensity,
                               float windAngle, float windStrength, boolean gust,
                               int overlayOrd, float overlayIntensity,
                               double overlayCX, double overlayCZ, float overlayR) {
        var precipValues = WeatherEventSystem.PrecipType.values();
        var overlayValues = WeatherEventSystem.OverlayType.values();
        // An out-of-range ordinal keeps the previous type instead of failing; the other fields
        // still update.
        if (precipOrd >= 0 && precipOrd < precipValues.length) precipType = precipValues[precipOrd];
        if (overlayOrd >= 0 && overlayOrd < overlayValues.length) overlayType = overlayValues[overlayOrd];
        precipTarget = precipIntensity;
        overlayTarget = overlayIntensity;
        windAngleDeg = windAngle;
        windStrengthRaw = windStrength;
        gusting = gust;
        overlayCenterX = overlayCX;
        overlayCenterZ = overlayCZ;
        overlayRadius = overlayR;

        ClientCache.updateWindState(windAngle, windStrength, gust);
        // Published at once so the cache reflects a new packet without waiting for the next tick.
        // The headline mixes raw targets with the smoothed wind intensity.
        publishHeadline();
    }

    // ── Per-tick smoothing ────────────────────────────────────────────────────

    public static void tick() {
        // Precipitation coverage (rain cap) smooths slowly.
        smoothPrecip = lerp(smoothPrecip, precipTarget, PRECIP_LERP);

        // Overlay look: it only SWITCHES once the current one has faded out
        // (so ash↔eerie cross-fades through nothing).
        if (displayOverlay == overlayType) {
            // Same overlay as displayed: rise, and presence eases in with it.
            smoothOverlay   = lerp(smoothOverlay,   overlayTarget, OVERLAY_LERP);
            // Presence eases in at 0.06 per tick, three times the intensity rate, so the look
            // becomes visible before it reaches full strength.
            smoothPresence  = lerp(smoothPresence,  overlayTarget, PRESENCE_LERP);
        } else {
            // Different type: fade the CURRENT one out to nothing first...
            smoothOverlay   = lerp(smoothOverlay,   0f, OVERLAY_LERP);
            smoothPresence  = lerp(smoothPresence,  0f, PRESENCE_LERP);
            // ...then switch once it's gone; the target fades in next tick.
            if (smoothOverlay < 0.01f && smoothPresence < 0.01f) {
                displayOverlay = overlayType;
            }
        }

        // Storm flair only while storming.
        smoothStorm = lerp(smoothStorm,
                precipType == WeatherEventSystem.PrecipType.STORM ? precipTarget : 0f,
                PRECIP_LERP);

        // Unlike lerp, this never snaps, so the smoothed strength approaches the target without
        // reaching it exactly.
        smoothWindStrength += (windStrengthRaw - smoothWindStrength) * WIND_LERP;
        // Turns the short way round, so going from 350 to 10 moves +20 through 360 rather than
        // -340. The result is not wrapped and can drift outside 0..360; the sin/cos getters accept
        // any angle.
        smoothWindAngleDeg = lerpAngleDeg(smoothWindAngleDeg, windAngleDeg, WIND_LERP);

        // Local region factor: 1 = near the overlay center, 0 = outside its radius.
        smoothRegionFactor += (computeRegionFactor() - smoothRegionFactor) * REGION_LERP;

        // Sky exposure rises a little faster than it falls.
        float raw = computeRawSkyExposure();
        // The rising rate of 0.012 is above the falling rate of 0.008, so exposure rises a little
        // faster than it falls.
        if (raw > smoothSkyExposure) {
            smoothSkyExposure += (raw - smoothSkyExposure) * 0.012f;
        } else {
            smoothSkyExposure += (raw - smoothSkyExposure) * 0.008f;
        }
        smoothSkyExposure = Mth.m_14036_(smoothSkyExposure, 0f, 1f);

        publishHeadline();
    }

    /** Publishes the headline state name to the client cache. */
    private static void publishHeadline() {
        ClientCache.weatherStateName = WeatherEventSystem.headline(overlayType, overlayTarget,
                precipType, precipTarget, getWindIntensity()).name();
    }

    // ── Region factor ─────────────────────────────────────────────────────────

    /**
     * Returns 0..1 representing how close the player is to the overlay center.
     * 1 = well inside the overlay's radius; 0 = at or beyond its edge.
     * Driven by horizontal distance to the center vs the radius.
     */
    private static float computeRegionFactor() {
        // A radius of 1 or less is treated as no region. This also keeps the fade margin, 0.35 ×
        // radius, from being zero or tiny as a divisor.
        if (overlayRadius <= 1f) return 0f;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0f;

        double dx = mc.f_91074_.m_20185_() - overlayCenterX;
        double dz = mc.f_91074_.m_20189_() - overlayCenterZ;
        double dist = Math.sqrt(dx * dx + dz * dz);

        // Full effect within 65% of the radius; fades linearly to 0 at the edge.
        float fadeMargin = overlayRadius * 0.35f;
        // With radius 100 the margin is 35: at distance 65 the ratio is 1, at 82.5 it is 0.5, and
        // at 100 it is 0.
        return (float) Mth.m_14008_((overlayRadius - dist) / fadeMargin, 0.0, 1.0);
    }

    // ── Raw sky exposure ──────────────────────────────────────────────────────

    /**
     * Checks 7 points around the player for sky visibility and returns the
     * fraction that can see the sky, so exposure reflects the surroundings,
     * not one block.
     */
    private static float computeRawSkyExposure() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // With no player or level the raw value is 0, so the smoothed exposure falls toward 0 at
        // the slower rate.
        if (player == null || mc.f_91073_ == null) return 0f;

        Level level = player.m_9236_();
        BlockPos base = player.m_20183_();

        int hits = 0;
        int samples = 0;
        // Each of the seven samples counts once, so the result moves in sevenths; 4 hits give
        // about 0.571.
        if (level.m_45527_(base))                       { hits++; } samples++;
        if (level.m_45527_(base.m_7494_()))             { hits++; } samples++;
        if (level.m_45527_(base.m_6630_(2)))            { hits++; } samples++;
        if (level.m_45527_(base.m_122013_(2)))          { hits++; } samples++;
        if (level.m_45527_(base.m_122020_(2)))          { hits++; } samples++;
        if (level.m_45527_(base.m_122030_(2)))          { hits++; } samples++;
        if (level.m_45527_(base.m_122025_(2)))          { hits++; } samples++;
        return (float) hits / samples;
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    private static float lerp(float cur, float target, float rate) {
        // Within 0.0005 the value snaps to the target, so smoothed values settle exactly on 0 or
        // the target instead of approaching it forever.
        if (Math.abs(target - cur) < 0.0005f) return target;
        return cur + (target - cur) * rate;
    }

    private static float lerpAngleDeg(float from, float to, float t) {
        // Shortest-arc interpolation on a 360° circle, in degrees.
        float diff = to - from;
        while (diff >  180f) diff -= 360f;
        while (diff < -180f) diff += 360f;
        // Not normalized; callers get the unwrapped sum.
        return from + diff * t;
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    /** Combined headline state — derived on the fly. */
    public static WeatherEventSystem.AtmosphericState getState() {
        return WeatherEventSystem.headline(overlayType, overlayTarget,
                precipType, precipTarget, getWindIntensity());
    }

    /** The overlay currently driving the look on SCREEN (the old one while it fades out). */
    public static WeatherEventSystem.OverlayType getOverlay() { return displayOverlay; }

    /** The overlay the weather WANTS to show (may be mid-crossfade). */
    public static WeatherEventSystem.OverlayType getTargetOverlay() { return overlayType; }

    /** Smoothed intensity of the displayed overlay's look. */
    public static float getOverlayIntensity() { return smoothOverlay; }

    /** Overall fade amount of the displayed overlay's look: 0 absent, 1 fully on. */
    public static float getOverlayPresence() { return smoothPresence; }

    /** True while {@code type}'s look is actually on screen (fully or in part). */
    public static boolean isOverlay(WeatherEventSystem.OverlayType type) {
        // Presence at or below 0.01 counts as not shown, even while the type is still displayed.
        return displayOverlay == type && smoothPresence > 0.01f;
    }

    public static double getOverlayCenterX() { return overlayCenterX; }
    public static double getOverlayCenterZ() { return overlayCenterZ; }
    public static float  getOverlayRadius()  { return overlayRadius; }

    /** 1 = near the overlay center, toward 0 = at or beyond its radius. */
    public static float getRegionFactor() { return smoothRegionFactor; }

    /**
     * Effective ash-sky amount for THIS screen: presence (how much of ash is
     * fading in/out) × region (how close the player is to the center). Nonzero
     * only while ash is the overlay being displayed.
     */
    public static float getAshSkyFactor() {
        // Zero whenever another overlay is on screen, even if ash is already the target and is
        // waiting for the old look to fade.
        return displayOverlay == WeatherEventSystem.OverlayType.ASH ? smoothPresence * smoothRegionFactor : 0f;
    }
    /** Eerie-mist counterpart of {@link #getAshSkyFactor()}. */
    public static float getEerieSkyFactor() {
        return displayOverlay == WeatherEventSystem.OverlayType.EERIE ? smoothPresence * smoothRegionFactor : 0f;
    }

    public static WeatherEventSystem.PrecipType getPrecip() { return precipType; }
    public static float getPrecipIntensity() { return smoothPrecip; }
    public static float getStormIntensity()  { return smoothStorm; }
    /** 0..1 wind intensity, normalized over the 0.1..1.8 wind strength range. */
    public static float getWindIntensity() {
        // Strength 0.1 maps to 0 and 1.8 to 1; the default 0.6 gives about 0.294, and 0.95 gives
        // 0.5.
        return Mth.m_14036_((smoothWindStrength - 0.1f) / 1.7f, 0f, 1f);
    }

    public static float getWindSpeed() { return smoothWindStrength; }
    /** Wind direction in degrees (0 = +Z, 90 = -X). */
    public static float getWindAngle()   { return smoothWindAngleDeg; }
    public static boolean isGusting() { return gusting; }

    /** Wind unit vector X component. Uses {@code +Z = forward} so 0° blows +Z (south). */
    public static float getWindX() { return -(float)Math.sin(Math.toRadians(smoothWindAngleDeg)); }
    public static float getWindZ() { return  (float)Math.cos(Math.toRadians(smoothWindAngleDeg)); }

    public static float getSkyExposure() { return smoothSkyExposure; }
}
