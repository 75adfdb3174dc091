package net.drarerix.sensoryabyss.client.render.post;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.render.FrameTrace;
import net.drarerix.sensoryabyss.client.render.PostScratch;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.CasShader;
import net.drarerix.sensoryabyss.client.shader.FxaaShader;
import net.drarerix.sensoryabyss.client.shader.TaaShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Anti-aliasing chain: TAA, then FXAA, then an optional CAS sharpen.
 *
 * Runs {@link #onRenderLevelStage} at AFTER_LEVEL. No-op unless FXAA or TAA is enabled in the
 * config. TAA reprojects its history with the world view-proj captured at AFTER_WEATHER. Any
 * subset works (each pass is skipped if disabled).
 *
 * History is a pair of ping-ponged TextureTargets; the result is written back into the main
 * RenderTarget. Without TAA, FXAA reads a copy of the main target's color made in PostScratch.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class PostAaRenderer {
    private PostAaRenderer() {}

    /** Current-frame blend weight; history carries the rest. */
    private static final float TAA_BLEND_CUR = 0.1F;

    // Sub-pixel jitter for TAA: a Halton(2,3) sequence of JITTER_PHASES offsets in [-0.5, 0.5)
    // pixels, applied to the world projection so TAA gets new sub-pixel samples each frame.
    private static final int JITTER_PHASES = 8;
    private static final float[] JITTER_X = new float[JITTER_PHASES];
    private static final float[] JITTER_Y = new float[JITTER_PHASES];
    static {
        for (int i = 0; i < JITTER_PHASES; i++) {
            JITTER_X[i] = halton(i + 1, 2) - 0.5F;
            JITTER_Y[i] = halton(i + 1, 3) - 0.5F;
        }
    }
    /**
     * Radical inverse of index in the given base, always in [0, 1). Example: halton(3, 2) is 0.5 +
     * 0.25 = 0.75.
     */
    private static float halton(int index, int base) {
        float result = 0, f = 1;
        int i = index;
        while (i > 0) {
            f /= base;
            result += f * (i % base);
            i /= base;
        }
        return result;
    }
    private static int jitterPhase = 0;
    /** True when the last {@link #jitterWorldProjection} call actually shifted the projection. */
    private static boolean jitteredThisFrame = false;
    /**
     * Camera position at the previous {@link #jitterWorldProjection} call; camera movement since
     * then scales the jitter amplitude down.
     */
    private static Vec3 lastJitterCam = Vec3.f_82478_;
    /** Camera movement per frame over which the jitter amplitude falls linearly from 1 toward 0;
     * the amplitude is clamped at 0.3. */
    private static final double JITTER_AMP_DROP_END = 0.08;
    private static final Matrix4f capturedView = new Matrix4f();
    private static final Matrix4f capturedProj = new Matrix4f();
    private static Vec3 capturedCam = Vec3.f_82478_;
    private static boolean capturedThisFrame = false;

    // Double-buffered ping-pong: each TAA frame reads HIST[histIdx] and writes the other one, so
    // no buffer is read and written at once. After a resize the history is marked invalid.
    private static RenderTarget histA, histB;
    /**
     * 0 means histA is the current history; 1 means histB.
     */
    private static int histIdx = 0; // which buffer holds the CURRENT history
    private static boolean histValid = false;
    private static Matrix4f prevVP = null;
    private static Vec3 prevCam = Vec3.f_82478_;
    private static Level boundLevel = null;

    /** Disabled for the rest of the session after a runtime error: ship the unsmoothed frame, not nothing. */
    private static boolean failed = false;

    /** Whether TAA ran this frame. */
    private static boolean lastTaa = false;
    /** Whether FXAA ran this frame. */
    private static boolean lastFxaa = false;
    /** Diagnostic accessors. */
    public static boolean lastFrameJittered() { return jitteredThisFrame; }
    public static boolean isFailed() { return failed; }
    public static boolean lastFrameTaa() { return lastTaa; }
    public static boolean lastFrameFxaa() { return lastFxaa; }
    public static boolean historyValid() { return histValid; }

    /**
     * Applies the current sub-pixel jitter phase to the world projection matrix. Returns the input
     * unchanged when AA has failed, jitter is off, the TAA shader is missing, there is no world or
     * player, a shader pack or the blinded view is active, or the main target is smaller than 2x2.
     */
    public static Matrix4f jitterWorldProjection(Matrix4f original) {
        jitteredThisFrame = false;
        if (failed || !Config.taaJitterOn() || TaaShader.get() == null) return original;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return original;
        if (ShaderDetector.isShaderActive() || BlindedVisionShader.isBlindedView()) return original;
        RenderTarget main = mc.m_91385_();
        if (main.f_83915_ < 2 || main.f_83916_ < 2) return original;

        // The phase advances before use, so the first jittered frame uses phase 1, and phase 0
        // comes round on every eighth call.
        jitterPhase = (jitterPhase + 1) % JITTER_PHASES;
        jitteredThisFrame = true;
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        double camMove = cam.m_82554_(lastJitterCam);
        lastJitterCam = cam;
        // Full jitter when the camera is still, fading linearly with movement, never below 0.3.
        float amp = (float) Math.max(0.3, Math.min(1.0, 1.0 - (camMove / JITTER_AMP_DROP_END)));
        // Example: at 1920 wide, phase 1 gives halton(2, 2) - 0.5 = -0.25, so shiftX = -0.25 * 2 /
        // 1920 ≈ -0.00026 NDC, a quarter pixel.
        float shiftX = JITTER_X[jitterPhase] * amp * 2.0F / main.f_83915_; // NDC per pixel = 2/res
        float shiftY = JITTER_Y[jitterPhase] * amp * 2.0F / main.f_83916_;
        // The translation is applied after the projection, so clip x gains shiftX * w. After the
        // perspective divide, every depth moves by the same shiftX in NDC.
        return new Matrix4f().translation(shiftX, shiftY, 0.0F).mul(original);
    }

    /** At AFTER_WEATHER captures the world matrices; at AFTER_LEVEL runs the AA chain. */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            capturedView.set(event.getPoseStack().m_85850_().m_252922_());
            capturedProj.set(event.getProjectionMatrix());
            capturedCam = event.getCamera().m_90583_();
            capturedThisFrame = true;
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;

        // Initialize disabled; flip back on only if we actually do work this frame.
        lastTaa = false;
        lastFxaa = false;
        if (failed) return;

        boolean useFxaa = Config.fxaaOn() && FxaaShader.get() != null;
        boolean useTaa = Config.taaOn() && TaaShader.get() != null;
        Minecraft mc = Minecraft.m_91087_();
        // Every early exit drops the history, so TAA never blends across frames it did not
        // process.
        if (!useFxaa && !useTaa) { histValid = false; return; }
        if (mc.f_91073_ == null || mc.f_91074_ == null) { histValid = false; return; }
        // Shader packs and the blinded view skip AA and drop the history.
        if (ShaderDetector.isShaderActive()) { histValid = false; return; }
        if (BlindedVisionShader.isBlindedView()) { histValid = false; return; }
        // World change: old history belongs to another scene.
        if (mc.f_91073_ != boundLevel) { boundLevel = mc.f_91073_; histValid = false; }

        long saTrace = FrameTrace.markAlloc(8);
        FrameTrace.gpuBegin(8);
        mc.m_91307_().m_6180_("sa_post_aa");
        try {
            run(mc, useFxaa, useTaa);
        } catch (Throwable t) {
            // Stays set for the session; every later frame returns before any AA work.
            failed = true;
            histValid = false;
            SensoryAbyss.LOGGER.error(
                    "[PostAA] anti-aliasing disabled after runtime error (the frame ships unsmoothed): {}",
                    t.toString());
        } finally {
            FrameTrace.gpuEnd(8);
            FrameTrace.pass(8, saTrace);
            // Popped in finally so profiler push and pop stay balanced even when the chain throws.
            mc.m_91307_().m_7238_();
        }
    }

    private static void run(Minecraft mc, boolean doFxaa, boolean doTaa) {
        RenderTarget main = mc.m_91385_();
        if (main.f_83915_ < 2 || main.f_83916_ < 2) return;
        float tx = 1f / main.f_83915_;
        float ty = 1f / main.f_83916_;

        // The quad sits at z = 0 with no depth test and no depth writes. It covers every pixel and
        // leaves the depth buffer that TAA samples unchanged.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        // With blending off, each pass replaces the destination color.
        RenderSystem.disableBlend();

        // ---- TAA: blend scene into history, write to the NON-current buffer, swap -------------
        boolean taaWroteAny = doTaa && capturedThisFrame;
        // Cleared every frame so matrices captured in an earlier frame are never reused. If
        // AFTER_WEATHER did not fire, TAA is skipped and the history is dropped.
        capturedThisFrame = false;
        if (doTaa && !taaWroteAny) histValid = false; // no matrices captured this frame
        // Without TAA, FXAA reads a snapshot of the main target.
        RenderTarget scratch = taaWroteAny ? null : PostScratch.snapshotColor(main);
        // 0 is a placeholder; when TAA runs it is replaced by the TAA output texture.
        int fxaaReadTex = taaWroteAny ? 0 : scratch.m_83975_();
        if (taaWroteAny) {
            ensureHistory(main.f_83915_, main.f_83916_);
            RenderTarget hist = (histIdx == 0) ? histA : histB;
            RenderTarget dst  = (histIdx == 0) ? histB : histA;
            Matrix4f vp = new Matrix4f(capturedProj).mul(capturedView);
            Matrix4f invVP = new Matrix4f(vp).invert();
            Vec3 cam = capturedCam;
            // prevVP stays null until the first TAA frame has run.
            boolean valid = histValid && prevVP != null;

            GlStateManager._glBindFramebuffer(36160, dst.f_83920_); // GL_FRAMEBUFFER
            RenderSystem.viewport(0, 0, main.f_83915_, main.f_83916_);

            ShaderInstance taa = TaaShader.get();
            taa.m_173356_("InvViewProj")  .m_5679_(invVP);
            // With no usable history the current matrix is passed, so reprojection maps each pixel
            // onto itself. HistoryValid = 0 tells the shader the history texture holds nothing
            // usable.
            taa.m_173356_("PrevViewProj") .m_5679_(valid ? prevVP : vp);
            taa.m_173356_("CamDelta")     .m_5889_(
                    (float)(cam.f_82479_ - prevCam.f_82479_),
                    (float)(cam.f_82480_ - prevCam.f_82480_),
                    (float)(cam.f_82481_ - prevCam.f_82481_));
            taa.m_173356_("TexelSize")    .m_7971_(tx, ty);
            taa.m_173356_("BlendCur")     .m_5985_(TAA_BLEND_CUR);
            taa.m_173356_("HistoryValid") .m_5985_(valid ? 1f : 0f);

            // Main's color is only sampled here. dst is the bound framebuffer, so no texture is
            // both read and written.
            RenderSystem.setShaderTexture(0, main.m_83975_());  // current scene (sampled, not target)
            RenderSystem.setShaderTexture(1, hist.m_83975_());  // history (previous dst)
            RenderSystem.setShaderTexture(2, main.m_83980_());  // depth
            RenderSystem.setShader(TaaShader::get);
            drawFsQuad();

            // From here on histIdx names dst. The code below finds this frame's TAA output as the
            // current slot and the free buffer as the other one.
            histIdx ^= 1;       // dst becomes current history
            histValid = true;
            prevVP = vp;
            prevCam = cam;
            lastTaa = true;
            fxaaReadTex = dst.m_83975_();   // FXAA (if on) reads the TAA output
        }

        // ---- FXAA, then CAS sharpen: compose freely on top of whatever TAA produced ----------
        float sharpness = Config.CLIENT.aaSharpenStrength.get() / 100.0F;
        // The config strength is a percentage: 50 gives 0.5, and 0 turns CAS off.
        boolean doSharpen = sharpness > 0.001F && CasShader.get() != null;
        int chainTex = 0;                   // texture holding the chain's output, 0 if it is already in main
        if (doFxaa) {
            RenderTarget fxDst = main;      // FXAA writes straight to main unless CAS follows
            if (doSharpen) {
                // After the swap, the non-current slot holds the history TAA has just read, which
                // is no longer needed. FXAA writes there while it reads the TAA output from the
                // current slot, so no texture is read and written at once.
                if (taaWroteAny) fxDst = (histIdx == 0) ? histB : histA; // the non-current history slot
                else if (scratch != null) fxDst = null; // falls back to main below
            }
            // Without TAA, FXAA reads the earlier snapshot, so main can be its destination. CAS
            // then snapshots main again.
            if (fxDst == null) fxDst = main;    // FXAA reads the snapshot, so main can be written
            if (fxDst == main) main.m_83947_(true);  // binds main and sets its viewport
            else {
                GlStateManager._glBindFramebuffer(36160, fxDst.f_83920_); // GL_FRAMEBUFFER
                RenderSystem.viewport(0, 0, main.f_83915_, main.f_83916_);
            }

            ShaderInstance fx = FxaaShader.get();
            fx.m_173356_("TexelSize").m_7971_(tx, ty);
            RenderSystem.setShaderTexture(0, fxaaReadTex); // TAA output, or the untouched scene copy
            RenderSystem.setShader(FxaaShader::get);
            drawFsQuad();
            lastFxaa = true;
            chainTex = (fxDst == main) ? 0 : fxDst.m_83975_();
        } else if (taaWroteAny) {
            // Here fxaaReadTex is the TAA output. CAS reads it and overwrites main, so main's
            // unsmoothed color is discarded.
            chainTex = fxaaReadTex;     // read straight from the history slot
        }

        // ---- CAS sharpen into the main target ----------------------------------------------------
        if ((taaWroteAny || doFxaa) && doSharpen) {
            // chainTex: FXAA's output in a history slot, or (FXAA off) the TAA history slot;
            // otherwise a copy of the main target.
            int srcTex = chainTex != 0 ? chainTex : PostScratch.snapshotColor(main).m_83975_();
            main.m_83947_(true);
            ShaderInstance cas = CasShader.get();
            cas.m_173356_("Sharpness").m_5985_(sharpness);
            RenderSystem.setShaderTexture(0, srcTex);
            RenderSystem.setShader(CasShader::get);
            drawFsQuad();
        }

        // ---- copy into the main target (TAA-only frames without CAS) -----------------------------
        if (!doFxaa && taaWroteAny && !doSharpen) {
            // GL_READ_FRAMEBUFFER / GL_DRAW_FRAMEBUFFER, GL_COLOR_BUFFER_BIT, GL_NEAREST
            GlStateManager._glBindFramebuffer(36008, (histIdx == 0 ? histA : histB).f_83920_);
            GlStateManager._glBindFramebuffer(36009, main.f_83920_);
            GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                    0, 0, main.f_83915_, main.f_83916_, 16384, 9728);
        }

        // Rebinds main so rendering after this stage targets it rather than a history buffer.
        main.m_83947_(true);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
    }

    // ---- history RT management ---------------------------------------------------------------

    /** Allocate/resize the double-buffered history on first use or resolution change. */
    private static void ensureHistory(int w, int h) {
        // histA and histB are always created together, so checking one covers both.
        if (histA == null) {
            histA = new TextureTarget(w, h, false, Minecraft.f_91002_);
            histB = new TextureTarget(w, h, false, Minecraft.f_91002_);
            // Linear filtering lets lookups between texel centres blend neighbouring texels.
            histA.m_83936_(9729); // GL_LINEAR
            histB.m_83936_(9729);
            histValid = false;
        } else if (histA.f_83915_ != w || histA.f_83916_ != h) {
            // Resized contents are not a usable history, so it is marked invalid.
            histA.m_83941_(w, h, Minecraft.f_91002_);
            histB.m_83941_(w, h, Minecraft.f_91002_);
            histA.m_83936_(9729); // GL_LINEAR
            histB.m_83936_(9729);
            histValid = false;
        }
    }

    private static void drawFsQuad() {
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // Vertices are written directly in clip space from -1 to 1, so one quad covers the whole
        // viewport.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_( 1, -1, 0).m_5752_();
        buf.m_5483_( 1,  1, 0).m_5752_();
        buf.m_5483_(-1,  1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
    }
}
