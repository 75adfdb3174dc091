package net.drarerix.sensoryabyss.client.weather;

import com.mojang.blaze3d.systems.RenderSystem;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.sense.WeatherEventSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Localized weather fog. While a FOG or MIASMA overlay covers the player, the
 * fog planes close in with the blended biome density and the fog color is
 * tinted toward the event's palette; once it fades, vanilla fog takes back over.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class FogVolumeRenderer {

    /**
     * Plane distances in blocks. THICK applies at density 1 and THIN at density 0, with linear
     * interpolation between them. MIASMA uses its own set below.
     */
    private static final float FOG_FAR_THICK = 22f;
    private static final float FOG_FAR_THIN = 78f;
    private static final float FOG_NEAR_THICK = 3f;
    private static final float FOG_NEAR_THIN = 30f;
    // Miasma is thicker: tighter fog distances than open fog.
    private static final float MIASMA_FAR_THICK = 12f;
    private static final float MIASMA_FAR_THIN = 42f;
    private static final float MIASMA_NEAR_THICK = 1f;
    private static final float MIASMA_NEAR_THIN = 16f;

    /**
     * A value of -1 means this class is not overriding the fog. The first overriding call then
     * snaps to the target instead of easing in from a negative distance. onFogColor and
     * onRenderOverlay read smoothDensity as the local fog weight.
     */
    private static float smoothFar = -1f;
    private static float smoothNear = -1f;
    private static float smoothDensity = 0f;
    /**
     * Each call closes this fraction of the remaining gap, so easing speed depends on how often
     * the event fires. At 0.004 it takes about 173 calls to halve the gap.
     */
    private static final float FOG_LERP = 0.004f;
    private static final float DENSITY_LERP = 0.005f;

    /**
     * RGB blend targets, each channel in 0..1.
     */
    private static final float[] COL_FOG = {0.74f, 0.77f, 0.81f};
    private static final float[] COL_MIASMA = {0.18f, 0.42f, 0.12f};
    private static final float[] COL_ASH = {0.55f, 0.22f, 0.1f};
    private static final float[] COL_EERIE = {0.15f, 0.17f, 0.23f};

    /**
     * True when the native atmosphere is enabled and no shader pack is active;
     * the procedural fog, tint and screen overlay here then step aside.
     */
    private static boolean nativeMediaOwns() {
        return Config.nativeAtmosphereOn()
                && !ShaderDetector.isShaderActive();
    }

    // ── Fog distance for the volume the player is standing in ───────

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Blinded and shattered classes get no weather fog.
        if (isBlindedClass(mc)) return;

        // Native atmosphere owns the plane fog.
        if (nativeMediaOwns()) return;

        // Only FOG and MIASMA drive the fog plane distances
        WeatherEventSystem.OverlayType overlay = ClientWeatherState.getOverlay();
        boolean planeOverlay = (overlay == WeatherEventSystem.OverlayType.FOG ||
                               overlay == WeatherEventSystem.OverlayType.MIASMA);

        // ASH, EERIE and NONE give intensity 0, so they only ever reach the fade-out branch.
        float intensity = planeOverlay
                ? (ClientWeatherState.getOverlayIntensity() *
                        ClientWeatherState.getRegionFactor())
                : 0f;

        if (intensity < 0.01f) {
            // Ease smoothFar back toward vanilla + reset density
            if (smoothFar > 0f) {
                float vanillaFar = mc.f_91066_.m_231984_().m_231551_() * 16f;
                smoothFar += (vanillaFar - smoothFar) * FOG_LERP;
                // Near eases toward 80% of the vanilla far distance. Handback is triggered by
                // density falling below 0.01, not by the distances reaching vanilla.
                smoothNear += (vanillaFar * 0.8f - smoothNear) * FOG_LERP;
                smoothDensity += (0f - smoothDensity) * DENSITY_LERP;
                if (smoothDensity < 0.01f) {
                    // Fully faded: hand the planes back to vanilla.
                    smoothFar = -1f;
                    smoothNear = -1f;
                    smoothDensity = 0f;
                } else {
                    // Still easing: keep overriding to avoid a hard cut.
                    event.setNearPlaneDistance(smoothNear);
                    event.setFarPlaneDistance(smoothFar);
                    // Cancelling is what makes the new plane distances apply.
                    event.setCanceled(true);
                }
            }
            return;
        }

        // Blended biome density × region intensity × sky exposure (indoors leaks less)
        float sky = ClientWeatherState.getSkyExposure();
        BlockPos pos = mc.f_91074_.m_20183_();
        float rawDensity = getBlendedBiomeDensity(mc, pos.m_123341_(), pos.m_123343_(), pos.m_123342_())
                * intensity * sky;
        // Density eases up on every call. While it is still below 0.01, the planes stay vanilla.
        smoothDensity += (rawDensity - smoothDensity) * DENSITY_LERP;

        if (smoothDensity < 0.01f) return;

        // Miasma uses tighter fog distances (denser, more oppressive)
        boolean miasma = overlay == WeatherEventSystem.OverlayType.MIASMA;
        float farThick = miasma ? MIASMA_FAR_THICK : FOG_FAR_THICK;
        float farThin = miasma ? MIASMA_FAR_THIN : FOG_FAR_THIN;
        float nearThick = miasma ? MIASMA_NEAR_THICK : FOG_NEAR_THICK;
        float nearThin = miasma ? MIASMA_NEAR_THIN : FOG_NEAR_THIN;

        // Lerp from thin fog to thick fog based on density
        float density = smoothDensity;
        // Example: FOG at density 0.5 gives far 78 + (22 - 78) * 0.5 = 50 and near 30 + (3 - 30) *
        // 0.5 = 16.5.
        float targetFar = farThin + (farThick - farThin) * density;
        float targetNear = nearThin + (nearThick - nearThin) * density;

        // Keep the far plane within 95% of the render distance.
        float renderDist = mc.f_91066_.m_231984_().m_231551_() * 16f;
        // Only the far plane is clamped. At 2 chunks of render distance the cap is 32 * 0.95 =
        // 30.4.
        targetFar = Math.min(targetFar, renderDist * 0.95f);

        // After a handback (smoothFar == -1), start at the target rather than easing from -1.
        if (smoothFar < 0) {
            smoothFar = targetFar;
            smoothNear = targetNear;
        } else {
            smoothFar += (targetFar - smoothFar) * FOG_LERP;
            smoothNear += (targetNear - smoothNear) * FOG_LERP;
        }

        event.setNearPlaneDistance(smoothNear);
        event.setFarPlaneDistance(smoothFar);
        event.setCanceled(true);
    }

    // ── Fog color: recolor the fog toward the event palette by local weight ──

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Same class exemption as onRenderFog.
        if (isBlindedClass(mc)) return;

        // Native atmosphere owns the fog tint too.
        if (nativeMediaOwns()) return;

        WeatherEventSystem.OverlayType overlay = ClientWeatherState.getOverlay();
        if (overlay == WeatherEventSystem.OverlayType.NONE) return;

        float oI = ClientWeatherState.getOverlayIntensity();
        float region = ClientWeatherState.getRegionFactor();
        float sky = ClientWeatherState.getSkyExposure();
        // This checks whether the iris or oculus mods are loaded. That is a separate test from
        // ShaderDetector in nativeMediaOwns.
        boolean shaderActive = ModList.get().isLoaded("iris") || ModList.get().isLoaded("oculus");

        float[] target;
        float w;
        switch (overlay) {
            case FOG -> {
                // Blend fog color toward bluish-gray.
                target = COL_FOG;
                // Use smoothDensity as a proxy for local fog weight (0..1)
                w = Math.min(smoothDensity, 1f);
            }
            case MIASMA -> {
                // Tint fog dark green.
                target = COL_MIASMA;
                w = Math.min(smoothDensity, 1f);
            }
            case ASH -> {
                // Ash and eerie tints apply only with a shader mod loaded.
                if (!shaderActive) {
                    return;
                }
                target = COL_ASH;
                // ASH and EERIE use the unsmoothed product, so their tint follows intensity at
                // once.
                w = oI * region * sky;
            }
            case EERIE -> {
                if (!shaderActive) {
                    return;
                }
                target = COL_EERIE;
                w = oI * region * sky;
            }
            default -> {
                return;
            }
        }

        // Blend toward the palette; shader mods get a stronger tint.
        if (w < 0.001f) return;
        // Example: w = 0.5 gives t = 0.55 with a shader mod and 0.375 without. The caps of 0.95
        // and 0.85 always keep part of the original color.
        float t = shaderActive ? Math.min(w * 1.1f, 0.95f) : Math.min(w * 0.75f, 0.85f);
        event.setRed(event.getRed() * (1 - t) + target[0] * t);
        event.setGreen(event.getGreen() * (1 - t) + target[1] * t);
        event.setBlue(event.getBlue() * (1 - t) + target[2] * t);
    }

    // ── Full-screen tint for FOG/MIASMA overlays in place of the vanilla vignette ────

    private static final float OVERLAY_LERP = 0.008f;
    private static float smoothOverlay = 0f;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // Only the vignette layer is handled. Every other overlay passes through untouched.
        if (event.getOverlay() != VanillaGuiOverlay.VIGNETTE.type()) return;

        // The vanilla vignette is always suppressed.
        event.setCanceled(true);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Blinded and shattered classes get no weather tint.
        if (isBlindedClass(mc)) return;

        // Native atmosphere draws its own.
        if (nativeMediaOwns()) return;

        WeatherEventSystem.OverlayType overlay = ClientWeatherState.getOverlay();

        float target;
        int color;
        if (overlay == WeatherEventSystem.OverlayType.MIASMA) {
            // At full density the target is 0.30, which is alpha 76 of 255.
            target = smoothDensity * 0.30f;  // dark green (thicker gas)
            color = 0x1A2E10;
        } else if (overlay == WeatherEventSystem.OverlayType.FOG) {
            target = smoothDensity * 0.30f;  // light gray
            color = 0xCED2D8;
        } else {
            target = 0f;
            // With no FOG or MIASMA, the tint eases out toward zero in the fog gray.
            color = 0xCED2D8;
        }

        smoothOverlay += (target - smoothOverlay) * OVERLAY_LERP;
        // Snapping to 0 ends the easing tail instead of drawing a near-invisible rectangle
        // indefinitely.
        if (smoothOverlay < 0.005f) { smoothOverlay = 0f; return; }

        GuiGraphics g = event.getGuiGraphics();
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        // Alpha goes in the top byte of the ARGB value, and color supplies the RGB.
        int alpha = Math.max(0, Math.min(255, (int)(smoothOverlay * 255f)));
        if (alpha < 1) return;

        // Blending must be on for the alpha to take effect.
        RenderSystem.enableBlend();
        g.m_280509_(0, 0, w, h, (alpha << 24) | color);
        RenderSystem.disableBlend();
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    // Average biome density over a 3x3 grid spaced 16 blocks apart
    private static float getBlendedBiomeDensity(Minecraft mc, int x, int z, int y) {
        // Parameters are in the order x, z, y. All nine samples are weighted equally. Example: one
        // 1.0 sample among eight 0.45 samples gives (1 + 3.6) / 9 ≈ 0.51.
        int radius = 16;
        float total = 0f;
        total += getRawBiomeDensity(mc, x, z, y);
        total += getRawBiomeDensity(mc, x + radius, z, y);
        total += getRawBiomeDensity(mc, x - radius, z, y);
        total += getRawBiomeDensity(mc, x, z + radius, y);
        total += getRawBiomeDensity(mc, x, z - radius, y);
        total += getRawBiomeDensity(mc, x + radius, z + radius, y);
        total += getRawBiomeDensity(mc, x + radius, z - radius, y);
        total += getRawBiomeDensity(mc, x - radius, z + radius, y);
        total += getRawBiomeDensity(mc, x - radius, z - radius, y);
        return total / 9f;
    }

    private static float getRawBiomeDensity(Minecraft mc, int x, int z, int y) {
        // Every sample is taken at the player's own height.
        Holder<Biome> biome = mc.f_91073_.m_204166_(new BlockPos(x, y, z));

        // Per-biome fog density; unlisted biomes sit at 0.45
        if (biome.m_203565_(Biomes.f_48207_) || biome.m_203565_(Biomes.f_220595_)) return 1.0f;
        if (biome.m_203656_(BiomeTags.f_207611_)) return 0.85f;
        if (biome.m_203656_(BiomeTags.f_207609_)) return 0.80f;
        if (biome.m_203656_(BiomeTags.f_207610_)) return 0.65f;
        if (biome.m_203656_(BiomeTags.f_207605_)) return 0.55f;
        if (biome.m_203656_(BiomeTags.f_207604_)) return 0.40f;
        if (biome.m_203565_(Biomes.f_48203_)) return 0.0f;
        if (biome.m_203656_(BiomeTags.f_207607_)) return 0.0f;
        if (biome.m_203656_(BiomeTags.f_207603_)) return 0.15f;
        if (biome.m_203656_(BiomeTags.f_207602_)) return 0.10f;
        if (biome.m_203656_(BiomeTags.f_207606_)) return 0.15f;
        if (biome.m_203656_(BiomeTags.f_207608_)) return 0.25f;
        if (biome.m_203656_(BiomeTags.f_215816_)) return 0.10f;
        if (biome.m_203656_(BiomeTags.f_207612_)) return 0.0f;
        if (biome.m_203656_(BiomeTags.f_215818_)) return 0.0f;

        return 0.45f;
    }

    // ── Affliction class check ─────

    /**
     * True when the player's affliction class is
     * {@link IPlayerClassData.AfflictionClass#THE_BLINDED} or
     * {@link IPlayerClassData.AfflictionClass#THE_SHATTERED}; the weather fog,
     * tint and screen overlay in this file skip those classes.
     */
    private static boolean isBlindedClass(Minecraft mc) {
        // A missing capability counts as not blinded, so the weather effects still apply.
        if (mc.f_91074_ == null) return false;
        IPlayerClassData cd = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (cd == null) return false;
        return cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED
                || cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }

    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Return to the not-overriding state, so the next world starts with vanilla fog and no
        // leftover tint.
        smoothFar = -1f;
        smoothNear = -1f;
        smoothDensity = 0f;
        smoothOverlay = 0f;
        ClientWeatherState.reset();
        ClientStormState.reset();
    }
}
