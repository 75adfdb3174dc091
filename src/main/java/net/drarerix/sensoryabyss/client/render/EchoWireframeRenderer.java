package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx;
import net.drarerix.sensoryabyss.client.blinded.BlindedPossessionClient;
import net.drarerix.sensoryabyss.client.blinded.ProjectionClientState;
import net.drarerix.sensoryabyss.client.echo.SoundFrontBuffer;
import net.drarerix.sensoryabyss.client.shader.BlindedRevealVolumes;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.EchoWireframeShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Blinded vision as edge lines: a full-screen pass that rebuilds world
 * positions from a depth copy and draws silhouette and grid edges out to a
 * configurable reach, brightened inside reveal volumes
 * ({@link BlindedRevealVolumes#collectStyled}), by the echo ping ring and by
 * recent sound fronts. The Projection carve
 * ({@link ProjectionClientState#bubbleMult()}) dims the faint floor.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class EchoWireframeRenderer {

    private EchoWireframeRenderer() {}

    /**
     * Whether the wireframe pass runs this frame.
     */
    public static boolean active() {
        return BlindedVisionShader.isBlindedView()
                && Config.COMMON.enableBlindedWireframe.get()
                && !ShaderDetector.isShaderActive()
                && EchoWireframeShader.get() != null
                // Not drawn while the pentimento pass is active.
                && !PentimentoRenderer.active();
    }

    /**
     * LOW priority runs this after the HIGH-priority darkness handler, which stands down whenever
     * this pass is active.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (!active()) return;
        ShaderInstance shader = EchoWireframeShader.get();
        Minecraft mc = Minecraft.m_91087_();
        if (shader == null || mc.f_91074_ == null || mc.f_91073_ == null) return;

        RenderTarget main = mc.m_91385_();
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;
        ensureDepthCopy(main.f_83915_, main.f_83916_);

        // The shader samples depth, so blit only the main target's depth into
        // a sampleable target and rebind main for writing.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, depthCopy.f_83920_);
        // Only depth is copied, because this shader samples nothing but depth (texture unit 0).
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, depthCopy.f_83915_, depthCopy.f_83916_,
                GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
        main.m_83947_(true);

        float pt = event.getPartialTick();
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        // While possessing, the camera entity's eyes anchor the bubble.
        Vec3 eye = BlindedPossessionClient.isActive() && mc.m_91288_() != null
                ? mc.m_91288_().m_20299_(pt)
                : mc.f_91074_.m_20299_(pt);
        float bubbleRadius = BlindedVisionShader.currentBubbleRadius();

        Matrix4f invProj = new Matrix4f(RenderSystem.getProjectionMatrix()).invert();
        Matrix4f invView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_()).invert();

        // Subclass-tinted edge lines:
        //   Radiant — warm cream
        //   Shade   — violet-blue
        //   others  — cool blue
        float edgeR;
        float edgeG;
        float edgeB;
        // Any other subclass, including null, falls through to cool blue.
        var blindSub = ClientCache.subclass;
        if (blindSub == IPlayerClassData.Subclass.RADIANT) {
            edgeR = 0.98f; edgeG = 0.90f; edgeB = 0.76f;
        } else if (blindSub == IPlayerClassData.Subclass.SHADE) {
            edgeR = 0.80f; edgeG = 0.76f; edgeB = 0.98f;
        } else {
            edgeR = 0.82f; edgeG = 0.90f; edgeB = 1.00f;
        }

        // Projection carve dims the faint floor and eye-bubble style; blink
        // scales reach and the eye-bubble radius.
        float carve = ProjectionClientState.bubbleMult();
        // Carve is clamped at 0.05 before the 0.75 power, so dimming never reaches zero. For
        // example, carve 0 gives about 0.106, 0.5 gives about 0.595, and 1 gives 1.
        float dimF = (float) Math.pow(Math.max(0.05f, carve), 0.75);
        float blink = ProjectionClientState.blinkMult();

        // Eye bubble first (styled with the edge tint below), then up to 15
        // styled reveal volumes: {x, y, z, radius, r, g, b, style}.
        VOLS.clear();
        // Radius is never below 2 before blink scaling. The style zeros are placeholders,
        // overwritten below.
        VOLS.add(new float[]{
                (float) (eye.f_82479_ - cam.f_82479_), (float) (eye.f_82480_ - cam.f_82480_),
                (float) (eye.f_82481_ - cam.f_82481_),
                Math.max(2.0f, bubbleRadius),
                0f, 0f, 0f, 0f});
        BlindedRevealVolumes.collectStyled(cam, 15, VOLS);

        // Reach is the configured value times the eye-fx multiplier. MaxReach is further scaled by
        // blink, while the grid fade uses the unblinked reach. For example, reach 40 fades the
        // grid from 20 to 40.
        float reach = Config.CLIENT.blindedWireframeReach.get().floatValue()
                * ActiveEyeFx.wireframeReachMult();
        float speed = Config.CLIENT.blindedWireframeFrontSpeed.get().floatValue();
        float life  = Config.CLIENT.blindedWireframeFrontLife.get().floatValue();

        shader.m_173356_("InvProjMat").m_5679_(invProj);
        shader.m_173356_("InvViewMat").m_5679_(invView);
        // Fractional camera position, kept small so the shader's block grid
        // stays precise far from the origin.
        shader.m_173356_("CamFrac").m_5889_(
                (float) (cam.f_82479_ - Math.floor(cam.f_82479_)),
                (float) (cam.f_82480_ - Math.floor(cam.f_82480_)),
                (float) (cam.f_82481_ - Math.floor(cam.f_82481_)));
        shader.m_173356_("EdgeColor").m_5889_(edgeR, edgeG, edgeB);
        // Faint floor follows the carve dim and blink.
        shader.m_173356_("FaintFloor").m_5985_(
                Config.CLIENT.blindedWireframeFaintFloor.get() / 100f
                        * dimF * blink);
        shader.m_173356_("MaxReach").m_5985_(reach * blink);
        shader.m_173356_("ReachFade").m_5985_(6.0f);
        shader.m_173356_("LineWidth").m_5985_(Config.CLIENT.blindedWireframeLineWidth.get().floatValue());
        shader.m_173356_("GridFadeStart").m_5985_(reach * 0.5f);
        shader.m_173356_("GridFadeEnd").m_5985_(reach);
        shader.m_173356_("VolCount").m_5985_((float) VOLS.size());
        // Index 0 always exists because the eye bubble is added first. Its style is filled in
        // here, after VolCount is set and before the upload loop. Its radius is scaled by blink
        // after the 2.0 minimum, so it can fall below 2 when blink is under 1.
        float[] v0 = VOLS.get(0);
        v0[3] *= blink;
        v0[4] = edgeR;
        v0[5] = edgeG;
        v0[6] = edgeB;
        v0[7] = 0.85f * dimF;
        // Unused slots get a zero position and radius and the style (1, 1, 1, -1). This overwrites
        // whatever an earlier frame left beyond VolCount.
        for (int i = 0; i < 16; i++) {
            float[] v = i < VOLS.size() ? VOLS.get(i) : null;
            AbstractUniform u = shader.m_173356_("Vol" + i);
            AbstractUniform s = shader.m_173356_("VolStyle" + i);
            if (v != null) {
                u.m_5805_(v[0], v[1], v[2], v[3]);
                s.m_5805_(v[4], v[5], v[6], v[7]);
            } else {
                u.m_5805_(0f, 0f, 0f, 0f);
                s.m_5805_(1f, 1f, 1f, -1f);
            }
        }
        shader.m_173356_("SilThreshold").m_5985_(0.14f);
        shader.m_173356_("VolBright").m_5985_(0.85f);
        shader.m_173356_("FadeBand").m_5985_(Config.CLIENT.blindedFogFadeBand.get().floatValue());

        // Echo ping ring expanding from its origin, fading over its lifetime.
        float pingAge = pingOrigin == null ? Float.MAX_VALUE : (System.currentTimeMillis() - pingStartMs) / 1000f;
        // Ring radius is age × 12 and brightness fades linearly. At 1.5 s the radius is 18 and
        // brightness is 0.9 × 0.5 = 0.45.
        if (pingAge <= PING_LIFE) {
            shader.m_173356_("PingFront").m_5805_(
                    (float) (pingOrigin.f_82479_ - cam.f_82479_),
                    (float) (pingOrigin.f_82480_ - cam.f_82480_),
                    (float) (pingOrigin.f_82481_ - cam.f_82481_),
                    pingAge * PING_SPEED);
            shader.m_173356_("PingBright").m_5985_(0.9f * (1f - pingAge / PING_LIFE));
        } else {
            shader.m_173356_("PingBright").m_5985_(0f);
        }
        shader.m_173356_("PingBand").m_5985_(PING_BAND);

        // Spatial hearing: upload up to 12 recent sounds as expanding fronts.
        // Intensity scales with the sound-reveal setting.
        float frontBright = 0.9f * (Config.CLIENT.blindedWireframeSoundReveal.get().intValue() / 100f);
        shader.m_173356_("FrontSpeed").m_5985_(speed);
        shader.m_173356_("FrontLife").m_5985_(life);
        shader.m_173356_("FrontBand").m_5985_(Config.CLIENT.blindedWireframeFrontBand.get().floatValue());
        shader.m_173356_("FrontBright").m_5985_(frontBright);
        // Sound reveal at 0 skips the upload.
        int frontCount = frontBright <= 0f ? 0
                : SoundFrontBuffer.upload(shader, cam, speed, life, MAX_FRONTS);
        shader.m_173356_("FrontCount").m_5985_(frontCount);

        // Only unit 0 is bound, and it holds the depth copy.
        RenderSystem.setShaderTexture(0, depthCopy.m_83980_());

        RenderSystem.setShader(EchoWireframeShader::get);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_( 1, -1, 0).m_5752_();
        buf.m_5483_( 1,  1, 0).m_5752_();
        buf.m_5483_(-1,  1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Depth-only copy of the main target, sampled by the shader.
     */
    private static RenderTarget depthCopy;

    // Reused each frame: eye bubble plus styled reveal volumes.
    private static final List<float[]> VOLS = new ArrayList<>();

    // ── Echo ping ring ──
    /** World-space ping origin; null = no active ping. */
    private static net.minecraft.world.phys.Vec3 pingOrigin = null;
    private static long pingStartMs = 0L;
    /** Ring expansion speed (blocks per second) and lifetime (seconds). */
    public static final float PING_SPEED = 12f;
    public static final float PING_LIFE = 3.0f;
    /** Ring band width passed to the shader. */
    public static final float PING_BAND = 3.5f;
    private static final int MAX_FRONTS = 12;

    /** Starts an echo ping ring at the given world position. */
    public static void firePing(net.minecraft.world.phys.Vec3 origin) {
        // Only one ring exists at a time. A new ping replaces the origin and restarts the clock.
        pingOrigin = origin;
        pingStartMs = System.currentTimeMillis();
    }

    /**
     * Allocated once and reallocated only on a size change, so the blit rectangles match.
     */
    private static void ensureDepthCopy(int w, int h) {
        if (depthCopy == null) {
            depthCopy = new TextureTarget(w, h, true, Minecraft.f_91002_);
            depthCopy.m_83931_(0f, 0f, 0f, 0f);
        } else if (depthCopy.f_83915_ != w || depthCopy.f_83916_ != h) {
            depthCopy.m_83941_(w, h, Minecraft.f_91002_);
        }
    }
}
