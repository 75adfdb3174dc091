package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Field;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.compat.ModCompat;
import net.drarerix.sensoryabyss.compat.NearbyLightClassifier;
import net.drarerix.sensoryabyss.dimension.dreamscape.DreamscapeDimension;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class TrueDarknessHandler {

    /** Whether the lightmap mixin is active. */
    public static volatile boolean mixinActive = false;

    private static Field textureField = null;
    private static boolean failed = false;
    private static boolean logged = false;

    /**
     * One shared buffer for the 16x16 lightmap, overwritten on every fog event.
     */
    private static final int[] savedPixels = new int[256];

    /* ═══════════════════════════════════════════════════════════════
     *  Darken curves (indexed by max(blockLight, skyLight))
     * ═══════════════════════════════════════════════════════════════ */

    // Light 0-1 → black, 2-4 → heavily dimmed, 15 → full brightness
    private static final float[] DARKEN = {
            0.00f, 0.00f, 0.004f, 0.012f, 0.03f, 0.06f, 0.12f, 0.2f,
            0.32f, 0.48f, 0.65f, 0.80f, 0.90f, 0.96f, 1.0f, 1.0f
    };

    // Gentler curve used while the flashlight is active
    private static final float[] DARKEN_FLASH = {
            0.80f, 0.80f, 0.81f, 0.82f, 0.84f, 0.86f, 0.88f, 0.90f,
            0.92f, 0.94f, 0.96f, 0.98f, 0.99f, 1.0f, 1.0f, 1.0f
    };

    /* ═══════════════════════════════════════════════════════════════
     *  Night darkening — day-cycle phase.
     *
     *  Night begins at 12000 and ends at 23500. We ease in briefly after
     *  12000 so the change is not instantaneous, then hold full night,
     *  then ease out approaching dawn (~23500).
     * ═══════════════════════════════════════════════════════════════ */

    /** Start of easing into night (dayTime, 0–23999). */
    private static final long NIGHT_DUSK_START = 12000L;
    /** Full night starts after easing in. */
    private static final long NIGHT_FULL_START = 13000L;
    /** Full night ends; easing out before next dawn. */
    private static final long NIGHT_DAWN_START = 22500L;
    /** Night ends. */
    private static final long NIGHT_DAY_START = 23500L;

    /** Moonlight colour tint — cool deep blue. */
    private static final float NIGHT_TINT_R = 0.40f;
    private static final float NIGHT_TINT_G = 0.55f;
    private static final float NIGHT_TINT_B = 1.00f;

    /**
     * Per-sky-level ambient contribution (added on top of the warm daytime
     * curve). Indexed by sky light. Sky level 0 (underground) contributes 0,
     * so caves stay pitch-black. Sky=15 adds the full ambient amount.
     */
    private static final float[] NIGHT_SKY_AMBIENT = {
            0.000f, 0.001f, 0.002f, 0.003f, 0.005f, 0.008f, 0.012f, 0.018f,
            0.025f, 0.034f, 0.044f, 0.056f, 0.068f, 0.080f, 0.091f, 0.100f
    };

    /**
     * Overall night brightness = NIGHT_AMBIENT_BASE + moon * NIGHT_AMBIENT_MOON.
     * Full moon brightens; new moon darkens.
     */
    private static final float NIGHT_AMBIENT_BASE = 0.20f;
    private static final float NIGHT_AMBIENT_MOON = 0.65f;

    /** Fog colour is multiplied by this (fog also picks up the warm torch
     *  component, which would otherwise defeat the blue tint at night). */
    private static final float NIGHT_FOG_DIM = 0.55f;

    /**
     * When true, night is handled by a fullscreen shader instead of the
     * lightmap path below.
     */
    public static final boolean NIGHT_VIA_SHADER = true;

    /* ═══════════════════════════════════════════════════════════════
     *  Fog colour darkening
     * ═══════════════════════════════════════════════════════════════ */

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (failed) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Dim fog with the night tint (fog also carries the warm component).
        boolean blinded;
        try {
            // If the capability lookup throws, the player is treated as not blinded.
            var cd = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            blinded = cd != null
                    && (cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED
                    || cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED);
        } catch (Exception ignored) { blinded = false; }

        // Spectators are skipped on both paths. The blinded path below skips the creative,
        // dimension, config, external-darkness and night-vision checks.
        if (mc.f_91074_.m_5833_()) return;
        if (!blinded) {
            if (mc.f_91074_.m_7500_()) return;
            var dim = mc.f_91073_.m_46472_();
            if (dim != Level.f_46428_ && !dim.equals(DreamscapeDimension.LEVEL_KEY)) return;
            if (!Config.COMMON.enableAtmosphereDarkening.get()) return;
            if (shouldStandDownForExternalDarkness()) return;
            if (mc.f_91074_.m_21023_(MobEffects.f_19611_)) return;
        } else {
            if (!Config.COMMON.enableBlindedShader.get()) return;
        }
        // Don't dim the vanilla fog while the flashlight is on.
        if (!blinded && !FlashlightShaderBridge.isActive()) {
            float nf = computeNightFactor(mc.f_91073_);
            if (nf > 0f) {
                // At full night (nf = 1) the fog keeps 0.45 of its colour.
                float keep = 1.0f - NIGHT_FOG_DIM * nf;
                event.setRed(event.getRed() * keep);
                event.setGreen(event.getGreen() * keep);
                event.setBlue(event.getBlue() * keep);
            }
        }

        try {
            LightTexture lt = mc.f_91063_.m_109154_();

            // The field is found by type: the first DynamicTexture field declared in LightTexture,
            // cached after the first lookup. If none exists, failed is set, which shuts off this
            // handler and ambientNightDim for the rest of the session.
            if (textureField == null) {
                for (Field f : LightTexture.class.getDeclaredFields()) {
                    if (f.getType() == DynamicTexture.class) {
                        f.setAccessible(true);
                        textureField = f;
                        break;
                    }
                }
                if (textureField == null) { failed = true; return; }
            }

            DynamicTexture tex = (DynamicTexture) textureField.get(lt);
            NativeImage image = tex.m_117991_();
            if (image == null) return;

            if (!logged) {
                SensoryAbyss.LOGGER.info("[TrueDarkness] Active — save/darken/upload/restore cycle");
                logged = true;
            }

            // Snapshot the whole 16x16 lightmap first, stored as sky * 16 + block, with block as
            // the image x and sky as the image y. Both exits below copy this snapshot back after
            // the upload step, so only the uploaded texture is darkened and the in-memory image
            // keeps its prior pixels.
            for (int sky = 0; sky < 16; sky++)
                for (int block = 0; block < 16; block++)
                    savedPixels[sky * 16 + block] = image.m_84985_(block, sky);

            if (blinded) {
                float bright = BlindedVisionShader.blindedLightmapBrightness();
                int v = Math.max(0, Math.min(255, Math.round(bright * 255f)));
                // Opaque grey, so channel order does not matter. For example, a brightness of 0.5
                // gives v = 128 and the colour 0xFF808080.
                int packed = 0xFF000000 | (v << 16) | (v << 8) | v;
                for (int sky = 0; sky < 16; sky++)
                    for (int block = 0; block < 16; block++)
                        image.m_84988_(block, sky, packed);
                // The brightest cells are kept even while blinded, so GUI rendering stays
                // readable.
                restoreGuiSampleCells(image);
                // This is the upload step of the save/darken/upload/restore cycle. The blinded
                // pixels must be written before it and put back only after it.
                tex.m_117985_();
                for (int sky = 0; sky < 16; sky++)
                    for (int block = 0; block < 16; block++)
                        image.m_84988_(block, sky, savedPixels[sky * 16 + block]);
                return;
            }

            boolean flashActive = FlashlightShaderBridge.isActive();
            float[] curve = flashActive ? DARKEN_FLASH : DARKEN;
            float flickerScale = NearbyLightClassifier.flickerAmount(mc.f_91073_, mc.f_91074_.m_20183_());
            // Apply the config's candle-flicker scale once to the amount, so the
            // per-pixel blend below needs no further multiply.
            flickerScale *= Config.candleFlickerScale();
            float rawFlicker = candleFlicker();
            // Blends the raw flicker toward 1 by the scale. Raw 0.85 at scale 0.5 gives 0.925, and
            // scale 0 gives 1, which means no flicker.
            float flicker = 1.0f + (rawFlicker - 1.0f) * flickerScale;

            /* ── Night factor ──
             * Night darkening is left to the fullscreen shader (NIGHT_VIA_SHADER),
             * so the lightmap keeps the day curve.
             */
            float nightFactor = 0f;
            // Overall night brightness: base + moon-phase lift (bright on a
            // full moon, dark on a new moon). No moonlight fill while the
            // flashlight is on.
            float moonLift = flashActive
                    ? 0.0f
                    : NIGHT_AMBIENT_BASE + NIGHT_AMBIENT_MOON
                            * mc.f_91073_.m_46940_();

            for (int sky = 0; sky < 16; sky++) {
                for (int block = 0; block < 16; block++) {
                    int dayPixel = savedPixels[sky * 16 + block];
                    // Day factor from the strongest low-light: block OR sky.
                    float dayFactor = curve[Math.max(block, sky)];
                    // Flicker applies only where block light is stronger than sky light, so
                    // torch-lit cells waver and sky-lit cells stay steady.
                    if (block > sky) dayFactor *= flicker;

                    // Night not active: plain darken.
                    if (nightFactor <= 0f) {
                        // Cells whose factor is about 1 are left as saved. On DARKEN that means
                        // light 14 to 15, and on DARKEN_FLASH light 13 to 15.
                        if (dayFactor >= 0.99f) continue;
                        image.m_84988_(block, sky, scale(dayPixel, dayFactor));
                        continue;
                    }

                    /* ── Night: moonlight + torches ──
                     * Torch light is driven by BLOCK LIGHT only (read the
                     * block-only cell at this [block][0] entry), not sky
                     * light. So a sky-lit surface with a torch stays warm
                     * while shadowed areas go blue, and torches drift with
                     * the flicker. Sky light drives the moon fill.
                     */
                    // Block-light-driven torch colour (unaffected by sky).
                    int cavePixel = savedPixels[block];
                    float blockFac = curve[block] * flicker;
                    // The low byte is red and bits 16 to 23 are blue, matching the packing in
                    // scale.
                    float warmR = (cavePixel & 0xFF) * blockFac;
                    float warmG = ((cavePixel >> 8) & 0xFF) * blockFac;
                    float warmB = ((cavePixel >> 16) & 0xFF) * blockFac;

                    // Blue moonlight fill scaled by sky exposure + moon.
                    float skyAmb = NIGHT_SKY_AMBIENT[sky] * moonLift;
                    float coolR = 255f * skyAmb * NIGHT_TINT_R;
                    float coolG = 255f * skyAmb * NIGHT_TINT_G;
                    float coolB = 255f * skyAmb * NIGHT_TINT_B;

                    // Clamped so that warm plus cool can never pass 255 before the blend.
                    float nightR = Math.min(255f, warmR + coolR);
                    float nightG = Math.min(255f, warmG + coolG);
                    float nightB = Math.min(255f, warmB + coolB);

                    // Interpolate day colour -> night colour by nightFactor.
                    int a = dayPixel >>> 24;
                    int r = lerp255((dayPixel & 0xFF) * dayFactor, nightR, nightFactor);
                    int g = lerp255(((dayPixel >> 8) & 0xFF) * dayFactor, nightG, nightFactor);
                    int b = lerp255(((dayPixel >> 16) & 0xFF) * dayFactor, nightB, nightFactor);
                    image.m_84988_(block, sky, (a << 24) | (b << 16) | (g << 8) | r);
                }
            }

            // Keep the brightest cells as they were, so GUI rendering that
            // samples them stays readable.
            restoreGuiSampleCells(image);

            // Upload must come after every write above, including the GUI-cell restore, and before
            // the loop below puts the snapshot back.
            tex.m_117985_();
            for (int sky = 0; sky < 16; sky++)
                for (int block = 0; block < 16; block++)
                    image.m_84988_(block, sky, savedPixels[sky * 16 + block]);

        } catch (Exception e) {
            // Only the first error is logged. After that, failed stays true and nothing resets it.
            if (!failed) {
                SensoryAbyss.LOGGER.error("[TrueDarkness] Error: {}", e.getMessage());
                e.printStackTrace();
            }
            failed = true;
        }
    }

    /* ═══════════════════════════════════════════════════════════════
     *  Night factor for the night shader.
     *  0 = no night effect (day, blinded, flashlight, ...); else the
     *  day-cycle night factor.
     * ═══════════════════════════════════════════════════════════════ */
    public static float ambientNightDim() {
        if (failed) return 0f;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return 0f;
        // This follows the same gates as onFogColor, except that blinded players and an active
        // flashlight return 0 here.
        if (mc.f_91074_.m_5833_() || mc.f_91074_.m_7500_()) return 0f;
        try {
            var cd = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (cd != null && (cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED
                    || cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED)) return 0f;
        } catch (Exception ignored) {}
        var dim = mc.f_91073_.m_46472_();
        if (dim != Level.f_46428_ && !dim.equals(DreamscapeDimension.LEVEL_KEY)) return 0f;
        if (!Config.COMMON.enableAtmosphereDarkening.get()) return 0f;
        if (shouldStandDownForExternalDarkness()) return 0f;
        if (mc.f_91074_.m_21023_(MobEffects.f_19611_)) return 0f;
        if (FlashlightShaderBridge.isActive()) return 0f;
        return computeNightFactor(mc.f_91073_);
    }

    /**
     * Whether to stand down from the darkening visuals because another mod
     * may already cover that role. Driven by the
     * {@code CLIENT.externalDarknessPolicy} config:
     * <ul>
     *   <li><b>STAND_DOWN</b> – always stand down.</li>
     *   <li><b>KEEP_OURS</b> – never stand down; always use SensoryAbyss visuals.</li>
     *   <li>otherwise – stand down only when a known darkness mod is present.</li>
     * </ul>
     */
    private static boolean shouldStandDownForExternalDarkness() {
        switch (Config.CLIENT.externalDarknessPolicy.get()) {
            case STAND_DOWN:
                return true;
            case KEEP_OURS:
                return false;
            default:
                return ModCompat.isExternalDarknessModPresent();
        }
    }

    /* ═══════════════════════════════════════════════════════════════
     *  Candle flicker
     * ═══════════════════════════════════════════════════════════════ */

    private static float candleFlicker() {
        double t = System.nanoTime() / 1_000_000_000.0;
        // The weights sum to 1, so w stays in -1..1 and f spans 0.70 to 1.00 before the clamps.
        double w = 0.5 * Math.sin(t * 8.0)
                + 0.3 * Math.sin(t * 13.3 + 1.1)
                + 0.2 * Math.sin(t * 21.7 + 2.3);
        float f = 0.85f + 0.15f * (float) w;
        if (f < 0.65f) f = 0.65f;
        if (f > 1f) f = 1f;
        return f;
    }

    /**
     * Night strength 0..1 from the day-cycle phase.
     * Ramps up past {@link #NIGHT_DUSK_START}, holds at full night until
     * {@link #NIGHT_DAWN_START}, then relaxes to day by dawn.
     */
    private static float computeNightFactor(Level level) {
        // The double modulo maps negative day times into 0..23999. For example, -1000 becomes
        // 23000.
        long t = ((level.m_46468_() % 24000L) + 24000L) % 24000L;
        if (t < NIGHT_DUSK_START || t >= NIGHT_DAY_START) return 0f;
        // A 1000-tick ramp. At t = 12500, x = 0.5 and the factor is 0.5. At t = 12250 it is
        // 0.15625.
        if (t < NIGHT_FULL_START)   return smoothstep01((t - NIGHT_DUSK_START) / 1000f);
        if (t < NIGHT_DAWN_START)   return 1f;          // deep night
        // A mirror of the dusk ramp. At t = 23000 the factor is 0.5, and it reaches 0 at 23500.
        return smoothstep01((NIGHT_DAY_START - t) / 1000f); // easing out to dawn
    }

    private static float smoothstep01(float x) {
        x = Mth.m_14036_(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /**
     * Restore the lightmap cells with sky and block light 14–15 from
     * {@link #savedPixels}.
     */
    private static void restoreGuiSampleCells(NativeImage image) {
        // Four cells: sky 14 to 15 combined with block 14 to 15.
        for (int sky = 14; sky <= 15; sky++)
            for (int block = 14; block <= 15; block++)
                image.m_84988_(block, sky, savedPixels[sky * 16 + block]);
    }

    /**
     * Alpha is kept and each channel is truncated. With factor at most 1 no channel can overflow,
     * so 200 * 0.12 gives 24.
     */
    private static int scale(int pixel, float factor) {
        int a = pixel >>> 24;
        int b = (int) (((pixel >> 16) & 0xFF) * factor);
        int g = (int) (((pixel >> 8) & 0xFF) * factor);
        int r = (int) ((pixel & 0xFF) * factor);
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    /**
     * Linear blend, truncated and clamped to 0..255. Day 100, night 20 and nf 0.5 give 60.
     */
    private static int lerp255(float day, float night, float nf) {
        int v = (int) (day + (night - day) * nf);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
