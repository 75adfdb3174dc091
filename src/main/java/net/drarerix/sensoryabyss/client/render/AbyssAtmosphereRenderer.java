package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.horror.PresenceVisualRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.HdrScene;
import net.drarerix.sensoryabyss.client.render.post.BloomPyramid;
import net.drarerix.sensoryabyss.client.shader.AtmosphereShader;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.RitualDarknessShader;
import net.drarerix.sensoryabyss.client.shader.SanityShader;
import net.drarerix.sensoryabyss.client.visual.CelestialLight;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.client.weather.ClientStormState;
import net.drarerix.sensoryabyss.client.weather.ClientWeatherState;
import net.drarerix.sensoryabyss.init.ModDimensions;
import net.drarerix.sensoryabyss.network.packet.SyncStormCellsPacket;
import net.drarerix.sensoryabyss.sense.storm.StormVariant;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Native atmosphere pass, drawn as a full-screen quad after the weather stage:
 * distance fog, weather overlays, dimension grades, storm media cells, exposure
 * with dark adaptation, bloom and LUT colour grading. When the deferred resolve
 * hands off an HDR scene this pass reads it directly; otherwise it works on a
 * snapshot of the main render target.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class AbyssAtmosphereRenderer {

    private AbyssAtmosphereRenderer() {}

    /** Colour-grading lookup texture. */
    private static final ResourceLocation LUT_TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/effect/color_grade_lut.png");

    /** One-shot kill switch for the bloom pyramid after a runtime error (see onRenderLevelStage). */
    private static boolean bloomFailed = false;

    // Time-smoothed dark adaptation: 0 = bright-adapted … 1 = dark-adapted, eased
    // toward a target set by the light at the eye and applied as an exposure gain.
    private static float darkAdapt = 0f;
    /**
     * A value of 0 means not yet sampled. The first frame then uses dt 0.
     */
    private static long adaptNanos = 0L;
    /** Slow dark-adapt and quick light-adapt time constants, in seconds. */
    private static final float DARK_TAU = 25f, LIGHT_TAU = 1.5f;
    /** This frame's applied exposure; 1 before the pass runs. */
    private static float lastExposure = 1f;
    /**
     * Returns the exposure from the last frame the pass drew. It keeps that value on frames where
     * a gate returns early.
     */
    public static float currentExposure() { return lastExposure; }
    /** Eased presence-chill strength fed to the shader. */
    private static float smoothPresence = 0f;

    /** Accumulated wind drift for the cloud deck, advanced on wall-clock time. */
    private static float cloudDriftX = 0f, cloudDriftZ = 0f;
    private static long cloudNanos = 0L;
    /** Fog drifts with the wind, at FOG_DRIFT_RATE times the wind speed. */
    private static float fogDriftX = 0f, fogDriftZ = 0f;
    /**
     * Clouds advance at 0.005 times wind speed and fog at 3 times, so fog moves 600 times as far
     * for the same wind.
     */
    private static final float FOG_DRIFT_RATE = 3f;

    /** Per-cell fade state, float[8] per id:
     *  0=displayX,1=displayZ,2=radius,3=fadedIntensity,4=r,5=g,6=b,7=funnel weight.
     *  The order matches the MediaCells/MediaCellCols mat4 column packing below. */
    private static final Map<Integer, float[]> cellFade = new HashMap<>();

    // One-shot diagnostics: the gate state on the first evaluated frame, and the
    // first frame the pass actually draws.
    private static boolean DIAG_LOGGED = false;
    private static boolean DIAG_DRAW_LOGGED = false;

    /**
     * LOW priority runs this after normal-priority handlers of the same stage.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderLevelStage(final RenderLevelStageEvent event) {
        // Runs once the weather layer has been drawn.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;

        // [ATMOS-DIAG] first-frame gate snapshot (runs even when a gate later bails,
        // so it shows which gate stopped the pass).
        if (!DIAG_LOGGED) {
            // The flag is set first so the snapshot is logged once even if logging throws.
            DIAG_LOGGED = true;
            Minecraft m = Minecraft.m_91087_();
            SensoryAbyss.LOGGER.info(
                    "[ATMOS-DIAG] nativeOn={} shaderActive={} shaderNull={} dim={} perfMode={} eerieStr={} eerieDark={}",
                    Config.nativeAtmosphereOn(),
                    ShaderDetector.isShaderActive(),
                    AtmosphereShader.get() == null,
                    m.f_91073_ != null ? m.f_91073_.m_46472_().m_135782_().toString() : "null",
                    Config.CLIENT.performanceMode.get(),
                    Config.CLIENT.eerieGradeStrength.get(),
                    Config.CLIENT.eerieDarkness.get());
        }

        if (!Config.nativeAtmosphereOn()) return;
        // A shader pack is active: let it own the atmosphere.
        if (ShaderDetector.isShaderActive()) return;
        ShaderInstance shader = AtmosphereShader.get();
        if (shader == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // The dimension selects the grade; dimensions not listed here are skipped.
        int dimGrade;
        // These numbers must match the DimGrade values the shader expects, listed at the DimGrade
        // uniform below.
        if (mc.f_91073_.m_46472_().equals(Level.f_46428_)) dimGrade = 0;
        else if (mc.f_91073_.m_46472_().equals(Level.f_46429_)) dimGrade = 1;
        else if (mc.f_91073_.m_46472_().equals(Level.f_46430_)) dimGrade = 2;
        else if (mc.f_91073_.m_46472_().equals(ModDimensions.DREAMSCAPE)) dimGrade = 3;
        else if (mc.f_91073_.m_46472_().equals(ModDimensions.LABYRINTH)) dimGrade = 4;
        else return;
        boolean overworld = dimGrade == 0;
        float pt = event.getPartialTick();
        // Night vision rides the pass as its own uniform; zero when inactive.
        float nightVision = RenderGates.nightVisionScale(mc.f_91074_, pt);
        boolean nvActive = nightVision > 0.001F;

        // Eerie grade only runs with the native lighting overhaul enabled.
        float eerieStrength = Config.nativeLightingOverhaulOn()
                ? Config.CLIENT.eerieGradeStrength.get() / 100f : 0f;
        // Unlike the strength, darkness is not gated on the lighting overhaul.
        float eerieDarkness = Config.CLIENT.eerieDarkness.get() / 100f;
        float blinded = Mth.m_14036_(BlindedVisionShader.getCurrentIntensity(), 0f, 1f);
        float ritual = Mth.m_14036_(RitualDarknessShader.getShaderStrength(mc), 0f, 1f);
        // Weather overlay and wetness only apply in the Overworld.
        int ovOrd = 0; float overlayIntensity = 0f; float wetness = 0f; float rainStrength = 0f;
        if (overworld) {
            // Overlay ordinals 1 to 4 are the values the shader's OverlayType branches on; 0 means
            // none.
            ovOrd = switch (ClientWeatherState.getOverlay()) {
                case FOG -> 1; case MIASMA -> 2; case ASH -> 3; case EERIE -> 4;
                default -> 0; };
            // The overlay fades with sky exposure, so it thins under cover.
            overlayIntensity = Mth.m_14036_(ClientWeatherState.getOverlayIntensity()
                    * ClientWeatherState.getSkyExposure(), 0f, 1f);
            // Wet ground: the stronger of the mod's precipitation and vanilla rain.
            float modPrecip = ClientWeatherState.getPrecipIntensity();
            wetness = Mth.m_14036_(Math.max(modPrecip, mc.f_91073_.m_46722_(pt)), 0f, 1f);
            // Storm strength: the stronger of the mod's storm and vanilla thunder.
            float stormPart = ClientWeatherState.getStormIntensity();
            rainStrength = Mth.m_14036_(Math.max(stormPart, mc.f_91073_.m_46661_(pt)), 0f, 1f);
        }
        // Whether the deferred resolve handed off HDR input this frame, and whether
        // the float scene target is live.
        boolean hdrResolve = DeferredLightRenderer.hdrHandoffLive();
        boolean floatMode = HdrScene.isLive();

        boolean eerieActive = overworld && eerieStrength > 0.001f
                && (1f - blinded) * (1f - ritual * 0.65f) > 0.001f;
        boolean weatherActive = (ovOrd != 0 && overlayIntensity > 0.001f) || wetness > 0.001f;
        boolean dimGradeActive = !overworld && (1f - blinded) * (1f - ritual * 0.65f) > 0.001f;
        // Nothing to draw unless the HDR handoff or at least one effect is live.
        if (!hdrResolve && !eerieActive && !weatherActive && !dimGradeActive && !nvActive) return;
        // Blindness suppresses the pass, except when the HDR handoff needs its write.
        if (!hdrResolve && BlindedVisionShader.isBlindedView()) return;

        if (!DIAG_DRAW_LOGGED) {
            DIAG_DRAW_LOGGED = true;
            SensoryAbyss.LOGGER.info(
                    "[ATMOS-DIAG] PASS EXECUTING — eerieActive={} weatherActive={} eerieStrength={} eerieDarkness={}",
                    eerieActive, weatherActive, eerieStrength, eerieDarkness);
        }

        RenderTarget main = mc.m_91385_();
        // A zero-sized target (for example a minimized window) has nothing to sample or draw.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        boolean underwater = mc.f_91063_.m_109153_().m_167685_() == FogType.WATER;
        // Day factor from vanilla time: ~1 at noon, ~0 at midnight.
        long dayTime = mc.f_91073_.m_46468_() % 24000L;
        // A vanilla day is 24000 ticks with noon at 6000. Tick 6000 gives cos(0)=1 (invNight 1),
        // 18000 gives cos(π)=-1 (invNight 0), and 0 gives 0 (invNight 0.5).
        float sunHeight = Mth.m_14089_((dayTime - 6000.0F) / 24000.0F * 6.2831855F);
        float invNight = Mth.m_14036_(sunHeight * 0.5f + 0.5f, 0f, 1f);
        // Outside the Overworld there is no day cycle: treat it as night.
        if (!overworld) invNight = 0f;

        Matrix4f proj = RenderSystem.getProjectionMatrix();
        float m22 = proj.m22();
        float m32 = proj.m32();
        // Near and far come back out of the OpenGL perspective terms m22 = -(f+n)/(f-n) and m32 =
        // -2fn/(f-n). For n=1, f=3: m22=-2 and m32=-3, so near = -3/(-3) = 1 and far = -3/(-1) =
        // 3.
        float near = m32 / (m22 - 1.0f);
        float far = m32 / (m22 + 1.0f);
        // Game time wraps every 72000 ticks (3600 s) so the float keeps sub-tick precision. The
        // shader's time jumps back to 0 at each wrap.
        float timeSec = ((float)(mc.f_91073_.m_46467_() % 72000L) / 20.0f) + pt / 20.0f;

        // Time the whole pass on CPU and GPU.
        long saTrace = FrameTrace.markAlloc(6);
        FrameTrace.gpuBegin(6);
        // Paired with the pop at the end of the method.
        mc.m_91307_().m_6180_("sa_atmosphere");
        // Scene colour + depth the pass reads: the HDR scene target when the float
        // handoff is live, otherwise a snapshot of the main target.
        int sceneColorTex, sceneDepthTex;
        // The float scene target already holds the resolved scene, so no snapshot copy is taken.
        if (floatMode) {
            sceneColorTex = HdrScene.colorTex();
            sceneDepthTex = HdrScene.depthTex();
        } else {
            RenderTarget sc = PostScratch.snapshot(main);
            sceneColorTex = sc.m_83975_();
            sceneDepthTex = sc.m_83980_();
        }

        // Scene bloom: build the pyramid from the scene colour while the HDR handoff
        // is live. Strength 0 skips the build.
        float bloomStr = 0f; boolean bloomLive = false;
        // Bloom is only built from the HDR handoff. Once bloomFailed is set it stays off until
        // restart, since nothing resets it.
        if (hdrResolve && !bloomFailed && Config.CLIENT.sceneBloomStrength.get() > 0) {
            try {
                bloomLive = BloomPyramid.build(
                        sceneColorTex, main.f_83915_, main.f_83916_,
                        true,
                        floatMode);
                if (bloomLive) {
                    bloomStr = Config.CLIENT.sceneBloomStrength.get() / 100f;
                }
            } catch (Throwable t) {
                // Bloom must never take down the frame: disable it for the rest of
                // the session and composite without it.
                bloomFailed = true;
                SensoryAbyss.LOGGER.error("[ScenePost] bloom disabled after runtime error: {}", t.toString());
            }
        }

        // This binds after the snapshot and the bloom build, which read the scene first. The true
        // argument also resets the viewport to the main target's size.
        main.m_83947_(true);     // draw back into the main target

        shader.m_173356_("Near").m_5985_(near);
        shader.m_173356_("Far").m_5985_(far);
        shader.m_173356_("Time").m_5985_(timeSec);
        shader.m_173356_("ViewSize").m_7971_((float) main.f_83915_, (float) main.f_83916_);
        shader.m_173356_("EerieStrength").m_5985_(eerieStrength);
        shader.m_173356_("EerieDarkness").m_5985_(eerieDarkness);
        shader.m_173356_("InvNightFactor").m_5985_(invNight);
        shader.m_173356_("Underwater").m_5985_(underwater ? 1f : 0f);

        // Water tint: the water fog colour of the biome at the camera.
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        Biome waterBiome = mc.f_91073_.m_204166_(BlockPos.m_274446_(camPos)).m_203334_();
        int wfc = waterBiome.m_47561_();
        shader.m_173356_("WaterTint")
                .m_5889_(((wfc >> 16) & 0xFF) / 255f, ((wfc >> 8) & 0xFF) / 255f, (wfc & 0xFF) / 255f);

        // Active weather overlay and degradation.
        shader.m_173356_("OverlayType").m_5985_(ovOrd);
        shader.m_173356_("OverlayIntensity").m_5985_(overlayIntensity);
        shader.m_173356_("RainStrength").m_5985_(rainStrength);
        shader.m_173356_("Wetness").m_5985_(wetness);
        shader.m_173356_("BlindedFactor").m_5985_(blinded);
        shader.m_173356_("RitualFactor").m_5985_(ritual);

        // Dimension colour grade: 0 Overworld, 1 Nether, 2 End, 3 Dreamscape, 4 Labyrinth.
        shader.m_173356_("DimGrade").m_5985_(dimGrade);

        // Cinematic cloud deck, gated on the native lighting overhaul.
        boolean cinema = Config.nativeLightingOverhaulOn();
        shader.m_173356_("CloudDeck").m_5985_(
                cinema ? Config.CLIENT.cloudDeck.get() / 100f : 0f);
        // Advance the drift on wall-clock time with a clamped frame delta.
        long cloudNow = System.nanoTime();
        // The first frame gives 0, and long gaps (pauses, stalls) are clamped to 0.1 s so the
        // drift and cell fades cannot jump.
        float cloudDt = cloudNanos == 0L ? 0f : Mth.m_14036_((cloudNow - cloudNanos) / 1.0e9f, 0f, 0.1f);
        cloudNanos = cloudNow;
        float driftRate = ClientWeatherState.getWindSpeed() * 0.005f * cloudDt;
        cloudDriftX += ClientWeatherState.getWindX() * driftRate;
        cloudDriftZ += ClientWeatherState.getWindZ() * driftRate;
        shader.m_173356_("CloudWind").m_7971_(cloudDriftX, cloudDriftZ);
        // Fog drifts with the same wind vector, faster than the clouds.
        float fogRate = ClientWeatherState.getWindSpeed() * FOG_DRIFT_RATE * cloudDt;
        fogDriftX += ClientWeatherState.getWindX() * fogRate;
        fogDriftZ += ClientWeatherState.getWindZ() * fogRate;
        shader.m_173356_("FogWind").m_7971_(fogDriftX, fogDriftZ);

        shader.m_173356_("AbyssalFog").m_5985_(
                Config.CLIENT.abyssalFog.get() / 100f);
        // Footprint of the weather overlay: centre X/Z and radius.
        shader.m_173356_("OverlayRegion").m_5889_(
                (float) ClientWeatherState.getOverlayCenterX(),
                (float) ClientWeatherState.getOverlayCenterZ(),
                ClientWeatherState.getOverlayRadius());

        // Sharpening, underwater distortion and vignette, gated on the overhaul.
        shader.m_173356_("SharpenStr").m_5985_(cinema ? Config.CLIENT.imageSharpening.get() : 0);
        shader.m_173356_("UnderwaterWobble").m_5985_(
                cinema && Config.CLIENT.underwaterDistortion.get() ? 2.0f : 0f);
        shader.m_173356_("VignetteStr").m_5985_(cinema ? Config.CLIENT.filmVignette.get() / 100f : 0f);

        shader.m_173356_("SanityCinema").m_5985_(cinema ? Config.CLIENT.sanityCinema.get() / 100f : 0f);
        float insanity = Mth.m_14036_(SanityShader.getInsanityIntensity(), 0f, 1f);
        // The chromatic bleed raises it where the hallucination gates let the player see it.
        if (net.drarerix.sensoryabyss.horror.hallucination.HallucinationGates.shouldRenderChromBleed(mc.f_91074_)) insanity = Math.max(insanity,
                net.drarerix.sensoryabyss.horror.hallucination.HallucinationGates.chromBleedIntensity(mc.f_91074_));
        shader.m_173356_("Insanity").m_5985_(insanity);
        // Presence chill eases toward its target and snaps to zero when faint.
        float presTarget = cinema && Config.CLIENT.presenceChill.get()
                ? Mth.m_14036_(PresenceVisualRenderer.getShaderIntensity(), 0f, 1f) : 0f;
        // The blend is 3% per frame, so the easing speed follows the frame rate, not wall-clock
        // time.
        smoothPresence = Mth.m_14179_(0.03f, smoothPresence, presTarget);
        // Snapping to zero lets the chill term reach exactly 0 instead of approaching it forever.
        if (smoothPresence < 0.005f) smoothPresence = 0f;
        shader.m_173356_("PresenceStr").m_5985_(smoothPresence);
        // Inverse view-projection for reconstructing world positions from depth.
        Matrix4f invViewProj = new Matrix4f(proj)
                .mul(event.getPoseStack().m_85850_().m_252922_()).invert();
        Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();
        shader.m_173356_("InvViewProj").m_5679_(invViewProj);
        shader.m_173356_("CameraPos")
                .m_5889_((float) cameraPos.f_82479_, (float) cameraPos.f_82480_, (float) cameraPos.f_82481_);
        shader.m_173356_("SkyExposure").m_5985_(ClientWeatherState.getSkyExposure());
        // Storm cells: live cells refresh their fade state and ease their intensity
        // in; cells no longer reported fade out and are dropped once faint.
        List<SyncStormCellsPacket.CellData> liveCells = ClientStormState.getCells();
        // The ids reported this frame, used below to tell live cells from fading ones.
        Set<Integer> liveIds = new HashSet<>();
        for (SyncStormCellsPacket.CellData c : liveCells) {
            liveIds.add(c.id());
            StormVariant cv = StormVariant.byOrdinal(c.variant());
            // A new entry starts as all zeros, so its intensity fades in from 0 and does not
            // appear at full strength.
            float[] e = cellFade.computeIfAbsent(c.id(), k -> new float[8]);
            e[0] = (float) ClientStormState.renderX(c);
            e[1] = (float) ClientStormState.renderZ(c);
            // The radius is floored at 28 blocks, so small cells still get a visible footprint.
            e[2] = Math.max(28f, c.size() * 1.15f);
            e[4] = cv.cloudR;
            e[5] = cv.cloudG;
            e[6] = cv.cloudB;
            e[7] = cv.hasFunnel ? 1.5f : 0.9f;
            // Ease toward the reported intensity so packet changes never pop.
            e[3] += (c.intensity() - e[3]) * Math.min(1f, cloudDt * 2.5f);
        }
        Iterator<Map.Entry<Integer, float[]>> fadeIt = cellFade.entrySet().iterator();
        while (fadeIt.hasNext()) {
            Map.Entry<Integer, float[]> en = fadeIt.next();
            if (liveIds.contains(en.getKey())) continue;
            float[] e = en.getValue();
            // Unreported cells decay exponentially at 0.45 per second. From intensity 1, the 0.02
            // cutoff is reached after about ln(50)/0.45 ≈ 8.7 s.
            e[3] -= e[3] * Math.min(1f, cloudDt * 0.45f);
            if (e[3] < 0.02f) fadeIt.remove();
        }
        // The shader has four slots; pass the cells nearest the camera.
        final double lx = cameraPos.f_82479_, lz = cameraPos.f_82481_;
        Matrix4f cellsM = new Matrix4f().zero();
        Matrix4f cellColsM = new Matrix4f().zero();
        // Sorting a copy leaves the map's iteration untouched. With fewer than four cells, the
        // remaining columns stay zero and contribute no intensity.
        ArrayList<float[]> fades = new ArrayList<>(cellFade.values());
        fades.sort(Comparator.comparingDouble(e -> {
            // Squared horizontal distance is enough for ordering; Y is ignored.
            double dx = e[0] - lx, dz = e[1] - lz; return dx * dx + dz * dz; }));
        for (int i = 0; i < Math.min(4, fades.size()); i++) {
            float[] e = fades.get(i);
            // Column i of each matrix holds one cell. This keeps the float[8] index order
            // described on cellFade.
            cellsM.setColumn(i, new Vector4f(e[0], e[1], e[2], e[3]));
            cellColsM.setColumn(i, new Vector4f(e[4], e[5], e[6], e[7]));
        }
        shader.m_173356_("MediaCells").m_5679_(cellsM);
        shader.m_173356_("MediaCellCols").m_5679_(cellColsM);

        // Sky colour at the camera, reduced to Rec. 709 luma.
        Vec3 sky = mc.f_91073_.m_171660_(cameraPos, pt);
        float skyLum = (float)(0.2126 * sky.f_82479_ + 0.7152 * sky.f_82480_ + 0.0722 * sky.f_82481_);
        shader.m_173356_("SkyLum").m_5985_(skyLum);

        // Sun direction in world space.
        Vector3f sunDir = CelestialLight.dirWorld(mc.f_91073_, pt);
        shader.m_173356_("SunDirWorld").m_5889_(sunDir.x, sunDir.y, sunDir.z);

        // HDR handoff state and bloom.
        shader.m_173356_("HdrOn").m_5985_(hdrResolve ? 1f : 0f);
        shader.m_173356_("HdrFloat").m_5985_(floatMode ? 1f : 0f);
        shader.m_173356_("BloomStr").m_5985_(bloomStr);
        shader.m_173356_("DayBloomBoost").m_5985_((float) Config.CLIENT.dayBloomBoost.get() / 100.0f);
        // Base exposure per dimension; the Overworld blends night to day.
        float exposure;
        if (dimGrade == 1) {
            exposure = Config.CLIENT.postExposureNether.get() / 100f;
        } else if (dimGrade == 2) {
            exposure = Config.CLIENT.postExposureEnd.get() / 100f;
        } else if (dimGrade >= 3) {
            // Dreamscape and Labyrinth use the night exposure.
            exposure = Config.CLIENT.postExposureNight.get() / 100f;
        } else {
            exposure = Mth.m_14179_(invNight, Config.CLIENT.postExposureNight.get() / 100f,
                    Config.CLIENT.postExposureDay.get() / 100f);
        }

        // Dark-adaptation gain from the light at the eye: the brighter of block light
        // and sky light scaled by daylight. Dark-ward eases slowly (DARK_TAU),
        // light-ward quickly (LIGHT_TAU).
        long now = System.nanoTime();
        // Clamped to 0.25 s so a long stall moves adaptation at most one short step.
        float dt = adaptNanos == 0L ? 0f : Mth.m_14036_((now - adaptNanos) / 1e9f, 0f, 0.25f);
        adaptNanos = now;
        BlockPos eye = BlockPos.m_274446_(mc.f_91063_.m_109153_().m_90583_());
        float blockL = mc.f_91073_.m_45517_(LightLayer.BLOCK, eye) / 15f;
        float skyL = mc.f_91073_.m_45517_(LightLayer.SKY, eye) / 15f;
        // Sky light only counts in proportion to daylight. Outside the Overworld invNight is 0, so
        // only block light drives adaptation.
        float stimulus = Math.max(blockL, skyL * invNight);
        float adaptTarget = 1f - Mth.m_14036_(stimulus, 0f, 1f);
        // A target above the current value means the eye is getting darker, so the slow constant
        // applies.
        float step = dt / (adaptTarget > darkAdapt ? DARK_TAU : LIGHT_TAU);
        // The change per frame is capped at dt/tau, so adaptation is linear, not exponential. A
        // full swing from 0 to 1 takes 25 s toward dark and 1.5 s toward light.
        darkAdapt += Mth.m_14036_(adaptTarget - darkAdapt, -step, step);
        // The gain scales with the config percentage. With darkAdaptation 40 and full dark
        // adaptation, exposure is multiplied by 1.4 before the cap.
        exposure *= 1f + (Config.CLIENT.darkAdaptation.get() / 100f) * darkAdapt;
        // Cap the combined exposure.
        exposure = Math.min(exposure, 1.5f);
        lastExposure = exposure;
        shader.m_173356_("Exposure").m_5985_(exposure);
        shader.m_173356_("ScotopicStr").m_5985_(Config.CLIENT.scotopicStrength.get() / 100f);
        shader.m_173356_("NightVision").m_5985_(nightVision);

        shader.m_173356_("LutStrength").m_5985_(
                Config.CLIENT.enableColorGrade.get() ? Config.CLIENT.colorGradeStrength.get() / 100f : 0f);

        // Samplers: 0 scene depth, 1 scene colour, 2-8 bloom levels (scene colour
        // when bloom is not live), 9 the colour-grading LUT.
        RenderSystem.setShaderTexture(0, sceneDepthTex);
        RenderSystem.setShaderTexture(1, sceneColorTex);
        // Seven bloom levels fill samplers 2 to 8. Without bloom, each slot gets the scene colour
        // so the samplers are still bound.
        for (int i = 0; i < 7; i++) {
            RenderSystem.setShaderTexture(2 + i,
                    bloomLive ? BloomPyramid.levelTexture(i) : sceneColorTex);
        }
        RenderSystem.setShaderTexture(9, mc.m_91097_().m_118506_(LUT_TEXTURE).m_117963_());

        RenderSystem.setShader(AtmosphereShader::get);
        // The quad's clip-space corners (-1..1, z 0) cover the screen only with depth testing and
        // culling off. Blend is off so the result replaces the pixels.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, 1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        // This restores the state the following vanilla stages expect.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();

        FrameTrace.gpuEnd(6);
        FrameTrace.pass(6, saTrace);
        mc.m_91307_().m_7238_();
    }
}
