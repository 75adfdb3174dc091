package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Field;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;

/**
 * All state is static and is used only from the fog colour handler, so one set of fields serves
 * the whole client.
 */
@OnlyIn(Dist.CLIENT)
public class LightmapFxHandler {

    /**
     * Found once by scanning LightTexture's fields by type, then cached. The first declared
     * DynamicTexture field is taken.
     */
    private static Field  textureField = null;
    /**
     * Once set, every later call returns at once. Nothing here clears it, so one error turns the
     * effect off while the class stays loaded.
     */
    private static boolean failed      = false;
    private static boolean logged      = false;

    /**
     * Holds one int per lightmap cell at index sky * 16 + block; for example, sky 2 and block 5 is
     * index 37. It is reused every frame, so it only holds the latest snapshot.
     */
    private static final int[] savedPixels = new int[16 * 16];

    /**
     * Temporarily rewrites the lightmap texture: saves every cell, applies the
     * Blinded flat fill or the candle flicker, uploads, then restores the saved cells.
     *
     * Blinded:  flat grey at the Blinded brightness on every cell.
     * Other:    cells with block > sky are scaled by the flicker factor.
     */

    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (failed) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91074_.m_5833_()) return;

        boolean blinded = false;
        // A failed capability lookup is swallowed and leaves blinded false, so the flicker path
        // runs instead.
        try {
            net.drarerix.sensoryabyss.capability.player.IPlayerClassData cd =
                mc.f_91074_.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            // THE_SHATTERED gets the same flat fill as THE_BLINDED.
            blinded = cd != null && (
                cd.getAfflictionClass() == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass.THE_BLINDED
                ||
                cd.getAfflictionClass() == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass.THE_SHATTERED
            );
        } catch (Exception ignored) {}
        // Only flatten the lightmap while the blinded view is actually active.
        if (blinded && !net.drarerix.sensoryabyss.client.shader.BlindedVisionShader.isBlindedView()) blinded = false;

        // Candle flicker on cells lit more by block light than sky light (block > sky);
        // the other cells stay steady.
        float flickerScale = 0.0f;
        if (!blinded) {
            flickerScale = net.drarerix.sensoryabyss.compat.NearbyLightClassifier
                .flickerAmount(mc.f_91073_, mc.f_91074_.m_20183_());
            // Config multiplier for the flicker amount.
            flickerScale *= net.drarerix.sensoryabyss.Config.candleFlickerScale();
            // Returning here skips the save/upload/restore cycle, so the lightmap stays exactly as
            // the game built it.
            if (flickerScale <= 0.001f) return; // nothing to do
        }

        try {
            net.minecraft.client.renderer.LightTexture lt = mc.f_91063_.m_109154_();

            if (textureField == null) {
                for (Field f : net.minecraft.client.renderer.LightTexture.class.getDeclaredFields()) {
                    if (f.getType() == net.minecraft.client.renderer.texture.DynamicTexture.class) {
                        f.setAccessible(true);
                        textureField = f;
                        break;
                    }
                }
                // Setting failed stops the field scan from being repeated every frame.
                if (textureField == null) { failed = true; return; }
            }

            net.minecraft.client.renderer.texture.DynamicTexture tex =
                (net.minecraft.client.renderer.texture.DynamicTexture) textureField.get(lt);
            NativeImage image = tex.m_117991_();
            // A missing image skips only this frame and does not set failed.
            if (image == null) return;

            if (!logged) {
                SensoryAbyss.LOGGER.info("[LightmapFx] Active — save/composite/upload/restore cycle (Blinded flat-fill + candle flicker; ambient darkening removed, HDR relight owns darkness)");
                logged = true;
            }

            // ── 1. Save full map ─────────────────────────────────────────────

            for (int sky = 0; sky < 16; sky++)
                for (int block = 0; block < 16; block++)
                    savedPixels[sky * 16 + block] = image.m_84985_(block, sky);

            // ── 2. Composite effect ─────────────────────────────────────────

            if (blinded) {
                // Flat, fully opaque grey at the Blinded brightness on every cell.
                float   bright    = net.drarerix.sensoryabyss.client.shader.BlindedVisionShader.blindedLightmapBrightness();
                // Maps brightness to 0–255 with clamping. For example, 0.3 gives 77 (76.5
                // rounded), and values outside 0–1 pin to 0 or 255.
                int v = Math.max(0, Math.min(255, Math.round(bright * 255f)));
                // Opaque alpha with the same byte in all three colour channels gives grey.
                int bg = 0xFF000000 | (v << 16) | (v << 8) | v;
                for (int sky = 0; sky < 16; sky++)
                    for (int block = 0; block < 16; block++)
                        image.m_84988_(block, sky, bg);

                // ── 3. Upload ────────────────────────────────────────────────
                restoreGuiSampleCells(image);
                // The upload must come before the restore loop. The edited cells reach the
                // texture, and the CPU copy then returns to the saved values, so the next frame
                // starts from the game's own map.
                tex.m_117985_();

                // ── 4. Restore ───────────────────────────────────────────────
                for (int sky = 0; sky < 16; sky++)
                    for (int block = 0; block < 16; block++)
                        image.m_84988_(block, sky, savedPixels[sky * 16 + block]);
            } else {
                // Scale cells where block light exceeds sky light by the flicker factor,
                // blended toward 1.0 by flickerScale.
                float rawFlicker = candleFlicker();
                // At flickerScale 0 this stays 1.0, and at 1 it is the raw value. For example, raw
                // 0.94 at scale 0.5 gives 0.97. It never exceeds 1 here.
                float flicker = 1f + (rawFlicker - 1f) * flickerScale;
                for (int sky = 0; sky < 16; sky++)
                    for (int block = 0; block < 16; block++) {
                        // Cells where block equals sky also stay steady, so 120 of the 256 cells
                        // flicker.
                        if (block <= sky) continue; // sky-dominated — steady
                        // Reads the saved value, so the factor is applied exactly once to the
                        // original cell.
                        image.m_84988_(block, sky, scale(savedPixels[sky * 16 + block], flicker));
                    }

                // ── 3. Upload ────────────────────────────────────────────────
                restoreGuiSampleCells(image);
                tex.m_117985_();

                // ── 4. Restore ───────────────────────────────────────────────
                for (int sky = 0; sky < 16; sky++)
                    for (int block = 0; block < 16; block++)
                        image.m_84988_(block, sky, savedPixels[sky * 16 + block]);
            }

        } catch (Exception e) {
            // Logs only the first error.
            if (!failed) {
                SensoryAbyss.LOGGER.error("[LightmapFx] Error: {}", e.getMessage());
                e.printStackTrace();
            }
            failed = true;
        }
    }

    // ── Candle flicker ───────────────────────────────────────────────────────

    /**
     * Candle-like flicker multiplier: a sum of three sines mapped around 0.965
     * and clamped to [0.92, 1.0], so it only dims.
     */
    private static float candleFlicker() {
        // Measures seconds from nanoTime. Only differences matter, because nanoTime has no fixed
        // origin.
        double t = System.nanoTime() / 1_000_000_000.0;
        // The weights sum to 1.0, so w stays within [-1, 1].
        double w = 0.50 * Math.sin(t * 4.0)
                 + 0.30 * Math.sin(t * 6.7  + 1.1)
                 + 0.20 * Math.sin(t * 10.9 + 2.3);
        // w in [-1, 1] maps to [0.93, 1.0]; for example, w = 0 gives 0.965.
        float f = 0.965f + 0.035f * (float) w;
        if (f < 0.92f) f = 0.92f;
        if (f > 1.00f) f = 1.00f;
        return f;
    }

    /**
     * Puts back the saved cells at block 14–15, sky 14–15 before upload,
     * so the cells sampled for GUI rendering stay unmodified.
     */
    private static void restoreGuiSampleCells(NativeImage image) {
        // These are indices 238, 239, 254 and 255 in savedPixels.
        for (int sky = 14; sky <= 15; sky++)
            for (int block = 14; block <= 15; block++)
                image.m_84988_(block, sky, savedPixels[sky * 16 + block]);
    }

    /** Scale R, G, B by factor; alpha unchanged. */
    private static int scale(int pixel, float factor) {
        // The unsigned shift and mask isolate the top byte as 0–255.
        int a = (pixel >>> 24) & 0xFF;
        // Channels are truncated rather than rounded. For example, 200 * 0.97 gives 194, and with
        // a factor of at most 1 every result stays in 0–255.
        int b = (int) (((pixel >> 16) & 0xFF) * factor);
        int g = (int) (((pixel >>  8) & 0xFF) * factor);
        int r = (int) (( pixel        & 0xFF) * factor);
        return (a << 24) | (b << 16) | (g << 8) | r;
    }
}
