package net.drarerix.sensoryabyss.client.vfx.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.render.deferred.HdrScene;
import net.drarerix.sensoryabyss.client.vfx.light.AnchoredLight;
import net.drarerix.sensoryabyss.client.vfx.light.CandleLightScanner;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Soft glow halos for the candles found by {@link CandleLightScanner}.
 *
 * <p>Per glow: one additive camera-facing disc per flame with a per-flame
 * scale/alpha wobble. Core flames get a wide colored disc plus a whitened
 * hotspot; the others get a small halo plus a broad, very faint ambience ring.
 * Colored by each flame's color.
 *
 * <p>Stage and gates follow {@link BloomRenderer}: AFTER_WEATHER with the relight
 * pipeline active, AFTER_PARTICLES otherwise; requires {@code coloredBloomOn}
 * and no active shaderpack.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class CandleGlowRenderer {

    private CandleGlowRenderer() {}

    /**
     * Each fan segment emits 3 vertices, so one fan is 36 vertices. One smoothFan is 36 for the
     * center plus 72 for each outer band, 180 in all.
     */
    private static final int FAN_SEGMENTS = 12;
    private static final float MAX_DIST = 64.0f;
    /**
     * Fade ramps from 1 at 48 blocks down to 0 at 64. For example, a distance of 56 gives fade
     * 0.5.
     */
    private static final float FADE_BAND = 16.0f;
    // Outer: wide soft disc, barely-there.
    private static final float OUTER_RADIUS = 0.40f;
    private static final float OUTER_ALPHA = 0.18f;
    // Core: small bright hotspot pushed toward white so the dye never flattens it.
    private static final float CORE_RADIUS = 0.12f;
    private static final float CORE_ALPHA = 0.38f;
    private static final float CORE_WHITEN = 0.5f;
    // Non-core flames: tight halo around the flame.
    private static final float SENSE_HALO_RADIUS = 0.26f;
    private static final float SENSE_HALO_ALPHA = 0.16f;
    // Non-core flames: broad, very faint ambience ring.
    private static final float SENSE_AMBIENCE_RADIUS = 2.2f;
    private static final float SENSE_AMBIENCE_ALPHA = 0.02f;

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Relight-off: AFTER_PARTICLES. Relight-on: AFTER_WEATHER.
        boolean postRelight = Config.nativeLightingOverhaulOn() && !ShaderDetector.isShaderActive();
        RenderLevelStageEvent.Stage wanted = postRelight ? RenderLevelStageEvent.Stage.AFTER_WEATHER
                : RenderLevelStageEvent.Stage.AFTER_PARTICLES;
        if (event.getStage() != wanted) return;
        if (!Config.coloredBloomOn()) return;
        if (ShaderDetector.isShaderActive()) return;
        List<CandleLightScanner.Glow> glows = CandleLightScanner.glows();
        if (glows.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Camera camera = mc.f_91063_.m_109153_();
        Vec3 cam = camera.m_90583_();
        Quaternionf rot = camera.m_253121_();
        // Billboard basis straight from the camera rotation.
        Vector3f right = new Vector3f(1.0f, 0.0f, 0.0f).rotate(rot);
        Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f).rotate(rot);
        // Vertices are offsets from the camera, transformed by the event's pose.
        Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();
        // Wall-clock seconds, not game ticks, so the wobble keeps running while the game is
        // paused. Kept as a double to hold precision over long uptimes.
        double t = System.nanoTime() / 1.0e9;

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // The buffer is begun only when the first glow passes the checks. If every glow is
        // skipped, nothing is begun, and the early return below relies on that.
        boolean drewAny = false;
        // Brighter halos when drawing into the HDR target.
        boolean floatMode = HdrScene.isLive();
        float glowBoost = floatMode ? 2.2f : 1.0f;
        for (CandleLightScanner.Glow g : glows) {
            // Zero scale or no flames would draw nothing, so these glows are skipped.
            if (g.glowScale <= 0.0f || g.flameOffsets.length == 0) continue;
            float ax = (float) (g.x - cam.f_82479_);
            float ay = (float) (g.y - cam.f_82480_);
            float az = (float) (g.z - cam.f_82481_);
            float dist = (float) Math.sqrt(ax * ax + ay * ay + az * az);
            // Skips glows beyond MAX_DIST and glows almost at the camera position.
            if (dist > MAX_DIST || dist < 0.05f) continue;
            float fade = Math.min(1.0f, (MAX_DIST - dist) / FADE_BAND);
            if (!drewAny) {
                buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
                drewAny = true;
            }
            // flameOffsets holds 3 floats per flame. The loop runs over flameColors, so the
            // offsets array needs at least 3 entries per color.
            for (int i = 0, fi = 0; i < g.flameColors.length; i++, fi += 3) {
                float fx = ax + g.flameOffsets[fi];
                float fy = ay + g.flameOffsets[fi + 1];
                float fz = az + g.flameOffsets[fi + 2];
                // Each flame's seed is offset by i * 1.93, so flames in one glow do not wobble in
                // step.
                float wobble = AnchoredLight.wobble(t, g.seed + i * 1.93f, g.flickerAmp);
                // Wobble 1 gives the full glowScale and wobble 0 gives 0.92 of it. The size varies
                // far less than the alpha, which is multiplied by wobble directly.
                float scale = g.glowScale * (0.92f + 0.08f * wobble);

                int c = g.flameColors[i];
                // Colors are packed as 0xRRGGBB; any high alpha byte is ignored.
                float r = ((c >> 16) & 0xFF) / 255f;
                float gn = ((c >> 8) & 0xFF) / 255f;
                float b = (c & 0xFF) / 255f;

                if (g.haloCore) {
                    // Wide colored disc, then the whitened hotspot.
                    fan(buf, pose, right, up, fx, fy, fz, OUTER_RADIUS * scale,
                            r, gn, b, OUTER_ALPHA * g.haloAlpha * fade * wobble * glowBoost);
                    // Moves each channel halfway toward white. For example, r = 0.2 becomes 0.6.
                    float cr = r + (1.0f - r) * CORE_WHITEN;
                    float cg = gn + (1.0f - gn) * CORE_WHITEN;
                    float cb = b + (1.0f - b) * CORE_WHITEN;
                    fan(buf, pose, right, up, fx, fy, fz, CORE_RADIUS * scale,
                            cr, cg, cb, CORE_ALPHA * g.haloAlpha * fade * wobble * glowBoost);
                } else {
                    fan(buf, pose, right, up, fx, fy, fz, SENSE_HALO_RADIUS * scale,
                            r, gn, b, SENSE_HALO_ALPHA * g.haloAlpha * fade * wobble * glowBoost);
                    smoothFan(buf, pose, right, up, fx, fy, fz, SENSE_AMBIENCE_RADIUS * scale,
                            r, gn, b, SENSE_AMBIENCE_ALPHA * g.haloAlpha * fade * wobble * glowBoost);
                }
            }
        }
        if (!drewAny) return;
        // The HDR target is bound only once there is geometry to draw. It is switched back after
        // the draw.
        if (floatMode) HdrScene.target().m_83947_(true);

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        // Additive: darkness stays darkness. No depth write; test ON so the halos
        // stay behind solid geometry.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        // Culling is off so billboard triangle winding does not matter.
        RenderSystem.disableCull();
        // Reset the model-view stack so the camera-relative geometry isn't
        // transformed twice.
        PoseStack mv = RenderSystem.getModelViewStack();
        mv.m_85836_();
        mv.m_166856_();
        RenderSystem.applyModelViewMatrix();
        // All glows go up in a single upload, drawn while the identity model-view is in place.
        BufferUploader.m_231202_(buf.m_231175_());
        mv.m_85849_();
        RenderSystem.applyModelViewMatrix();

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        // Rebinds the main target, so later stages do not keep drawing into the HDR target.
        if (floatMode) Minecraft.m_91087_().m_91385_().m_83947_(true);
    }

    /** Camera-facing disc: hub at the center fading to alpha 0 on the rim,
     * emitted as TRIANGLES. */
    private static void fan(BufferBuilder buf, Matrix4f pose, Vector3f right, Vector3f up,
                            float cx, float cy, float cz, float radius,
                            float r, float g, float b, float alpha) {
        // Each segment is one triangle: the hub at full alpha plus two rim points at alpha 0.
        // Alpha therefore falls linearly from the center to the edge.
        for (int i = 0; i < FAN_SEGMENTS; i++) {
            double a0 = 2.0 * Math.PI * i / FAN_SEGMENTS;
            double a1 = 2.0 * Math.PI * (i + 1) / FAN_SEGMENTS;
            float c0 = (float) Math.cos(a0) * radius;
            float s0 = (float) Math.sin(a0) * radius;
            float c1 = (float) Math.cos(a1) * radius;
            float s1 = (float) Math.sin(a1) * radius;

            buf.m_252986_(pose, cx, cy, cz).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_252986_(pose,
                    cx + right.x * c0 + up.x * s0,
                    cy + right.y * c0 + up.y * s0,
                    cz + right.z * c0 + up.z * s0).m_85950_(r, g, b, 0f).m_5752_();
            buf.m_252986_(pose,
                    cx + right.x * c1 + up.x * s1,
                    cy + right.y * c1 + up.y * s1,
                    cz + right.z * c1 + up.z * s1).m_85950_(r, g, b, 0f).m_5752_();
        }
    }

    /** Ring radii (fractions of the radius) and their alpha multipliers, inner to outer. */
    private static final float[] SMOOTH_T = {0.0f, 0.45f, 0.75f, 1.0f};
    /**
     * Both arrays must have the same length. The last alpha is 0, so the outer rim fades out
     * fully; at 45% of the radius, alpha is 0.30 of the base.
     */
    private static final float[] SMOOTH_A = {1.0f, 0.30f, 0.06f, 0.0f};

    /** Banded radial disc (SMOOTH_T/SMOOTH_A) on the camera-facing plane; the
     * center band is a triangle fan, outer bands are quads as two triangles. */
    private static void smoothFan(BufferBuilder buf, Matrix4f pose, Vector3f right, Vector3f up,
                                  float cx, float cy, float cz, float radius,
                                  float r, float g, float b, float alpha) {
        for (int band = 0; band < SMOOTH_T.length - 1; band++) {
            float r0 = SMOOTH_T[band] * radius, r1 = SMOOTH_T[band + 1] * radius;
            float a0 = alpha * SMOOTH_A[band], a1 = alpha * SMOOTH_A[band + 1];
            for (int i = 0; i < FAN_SEGMENTS; i++) {
                double a0r = 2.0 * Math.PI * i / FAN_SEGMENTS;
                double a1r = 2.0 * Math.PI * (i + 1) / FAN_SEGMENTS;
                float c0 = (float) Math.cos(a0r), s0 = (float) Math.sin(a0r);
                float c1 = (float) Math.cos(a1r), s1 = (float) Math.sin(a1r);
                // The center band has zero inner radius, so each segment needs only one triangle.
                // The outer bands need two.
                if (band == 0) {
                    // Center out to the first ring.
                    vert(buf, pose, right, up, cx, cy, cz, 0, 0, 0, r, g, b, a0);
                    vert(buf, pose, right, up, cx, cy, cz, c0, s0, r1, r, g, b, a1);
                    vert(buf, pose, right, up, cx, cy, cz, c1, s1, r1, r, g, b, a1);
                } else {
                    // Each outer quad is two triangles: (inner a0, outer a0, outer a1) and (inner
                    // a0, outer a1, inner a1).
                    vert(buf, pose, right, up, cx, cy, cz, c0, s0, r0, r, g, b, a0);
                    vert(buf, pose, right, up, cx, cy, cz, c0, s0, r1, r, g, b, a1);
                    vert(buf, pose, right, up, cx, cy, cz, c1, s1, r1, r, g, b, a1);
                    vert(buf, pose, right, up, cx, cy, cz, c0, s0, r0, r, g, b, a0);
                    vert(buf, pose, right, up, cx, cy, cz, c1, s1, r1, r, g, b, a1);
                    vert(buf, pose, right, up, cx, cy, cz, c1, s1, r0, r, g, b, a0);
                }
            }
        }
    }

    private static void vert(BufferBuilder buf, Matrix4f pose, Vector3f right, Vector3f up,
                             float cx, float cy, float cz,
                             float cos, float sin, float rad,
                             float r, float g, float b, float a) {
        buf.m_252986_(pose,
                cx + right.x * cos * rad + up.x * sin * rad,
                cy + right.y * cos * rad + up.y * sin * rad,
                cz + right.z * cos * rad + up.z * sin * rad).m_85950_(r, g, b, a).m_5752_();
    }
}
