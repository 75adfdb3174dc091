package net.drarerix.sensoryabyss.client.visual;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * Client-side key-light estimates for world surfaces — where the sun or moon sits
 * in the world.
 *
 * <p>Returns a normalized direction vector in WORLD space (rotate by the camera
 * basis before feeding an eye-space normal). Picks sun vs moon by whichever is the
 * brighter of the two, so a moonlit night shades from the moon's side. Derived from
 * vanilla's celestial angle, moon brightness and rain/thunder levels.
 */
public final class CelestialLight {
    private CelestialLight() {}

    /**
     * The relevant celestial light direction (world space, points toward the light
     * source). Sun vs moon is picked by whichever is brighter via the same
     * {@link #sunStrength}/{@link #moonStrength} used for {@link #strength},
     * so the shaded side and the intensity never disagree.
     */
    public static Vector3f dirWorld(Level level, float partialTick) {
        float a = level.m_46490_(partialTick); // 0 = noon, 0.5 = midnight
        Vector3f sun = new Vector3f(-Mth.m_14031_(a), Mth.m_14089_(a), 0f);
        // Ties go to the sun. color() uses the same >= test, so direction and tint always pick the
        // same body.
        if (sunStrength(level, partialTick) >= moonStrength(level, partialTick)) return sun.normalize();
        // JOML's mul and normalize change this vector in place. The moon direction is the exact
        // negation of the sun direction.
        return sun.mul(-1f).normalize(); // moon is opposite
    }

    /**
     * Combined light strength — the brighter of sun/moon, each scaled by altitude
     * and weather. The moon contributes at most 0.4× its phase brightness.
     */
    public static float strength(Level level, float pt) {
        return Math.max(sunStrength(level, pt), moonStrength(level, pt));
    }

    /** Any key celestial light above the night-dim threshold? */
    public static boolean hasLight(Level level, float pt) {
        // The strength behind this threshold already includes the weather floor and moon scaling,
        // so a dim moon phase can read as no light.
        return strength(level, pt) > 0.01f;
    }

    /** Sun tint (amber→white with altitude) or cool moonlight. */
    public static Vector3f color(Level level, float partialTick) {
        float sunAlt = Mth.m_14089_(level.m_46490_(partialTick));
        if (sunStrength(level, partialTick) >= moonStrength(level, partialTick)) {
            // The factor saturates at sunAlt 0.7, so the tint stops changing above that altitude.
            // Below the horizon it sits at the amber end.
            float high = Mth.m_14036_(sunAlt / 0.7f, 0f, 1f);
            return new Vector3f(1f, Mth.m_14179_(high, 0.58f, 0.93f), Mth.m_14179_(high, 0.34f, 0.8f));
        }
        return new Vector3f(0.62f, 0.7f, 0.95f);
    }

    // ── internals ───────────────────────────────────────────────────────────
    private static float sunStrength(Level level, float pt) {
        float sunAlt = Mth.m_14089_(level.m_46490_(pt));
        // The gate starts just below the horizon (-0.08) and is full at 0.30. The moon uses the
        // mirrored gate, so around dawn and dusk both bodies are partly present.
        float present = smoothstep(-0.08f, 0.30f, sunAlt); // presence gate around the horizon
        // For example, sunAlt 0.3 gives present 1 and altScale 0.55 + 0.135 = 0.685.
        float altScale = 0.55f + 0.45f * Mth.m_14036_(sunAlt, 0f, 1f); // dim at horizon, full at noon
        return present * altScale * weather(level, pt);
    }

    private static float moonStrength(Level level, float pt) {
        float moonAlt = -Mth.m_14089_(level.m_46490_(pt)); // moon is opposite the sun
        float present = smoothstep(-0.08f, 0.30f, moonAlt);
        // The 0.40 factor keeps moonlight well below daylight even at full presence and clear
        // weather.
        return present * weather(level, pt) * level.m_46940_() * 0.40f; // scaled by moon phase brightness
    }

    // rain fade, plus cloud-deck cover when the native atmosphere is active in the overworld
    private static float weather(Level level, float pt) {
        // Full rain gives 1 - 0.8 = 0.2 before any cloud cover.
        float fade = 1f - 0.8f * level.m_46722_(pt);
        if (Config.nativeLightingOverhaulOn() && Config.nativeAtmosphereOn()
                && Config.CLIENT.cloudDeck.get() > 0
                && level.m_46472_().equals(Level.f_46428_) && !ShaderDetector.isShaderActive()) {
            float wetness = Math.max(ClientWeatherState.getPrecipIntensity(), level.m_46722_(pt));
            // Sun height is rebuilt here from whole day-time ticks, not from the partial-tick
            // angle. The 6000 offset puts the cosine argument at 0 at day time 6000.
            long dayTime = level.m_46468_() % 24000L;
            float sunH = Mth.m_14089_((dayTime - 6000f) / 24000f * 6.2831855f);
            float invNight = Mth.m_14036_(sunH * 0.5f + 0.5f, 0f, 1f);
            // The day factor ramps only while invNight moves from 0.52 to 0.66, then gets a
            // smoothstep.
            float dayT = Mth.m_14036_((invNight - 0.52f) / 0.14f, 0f, 1f);
            float dayF = dayT * dayT * (3f - 2f * dayT);
            // denser cover at night, thickened by precipitation, thunder and overlay
            float cover = Mth.m_14179_(dayF, 0.6f, 0.48f) + 0.16f * wetness + 0.1f * level.m_46661_(pt)
                    + 0.06f * ClientWeatherState.getOverlayIntensity();
            // Example: a clear day with the deck at 100% gives cover 0.48, so fade becomes 1 -
            // 0.288 = 0.712. The worst case is a cap of 0.94, giving 1 - 0.564 = 0.436.
            cover = Math.min(cover, 0.94f) * (Config.CLIENT.cloudDeck.get() / 100f); // [0,0.94] × deck%
            fade *= 1f - 0.6f * cover;
        }
        // The 0.10 floor catches the stacked worst case: full rain at 0.2 times 0.436 is about
        // 0.087, which is raised to 0.10.
        return Mth.m_14036_(fade, 0.10f, 1f);
    }

    private static float smoothstep(float a, float b, float x) {
        // Requires a < b; a == b divides by zero.
        float t = Mth.m_14036_((x - a) / (b - a), 0f, 1f);
        return t * t * (3f - 2f * t);
    }
}
