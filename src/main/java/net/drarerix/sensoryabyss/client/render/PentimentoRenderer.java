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
import net.drarerix.sensoryabyss.client.blinded.paint.MemoryPaintField;
import net.drarerix.sensoryabyss.client.blinded.paint.MemoryWitness;
import net.drarerix.sensoryabyss.client.blinded.paint.PentimentoDebugCommand;
import net.drarerix.sensoryabyss.client.shader.BlindedRevealVolumes;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.PentimentoShader;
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
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

/**
 * The Blinded's pentimento sight. Two full-screen passes run after particles:
 *
 * <ul>
 *   <li><b>The march</b> (hollow_march) runs at a reduced resolution into
 *       {@code marchTarget}, reading the depth copy and the paint field
 *       texture.</li>
 *   <li><b>The composite</b> (hollow_composite) runs at full resolution into the
 *       main target, reading the depth copy, the march result and, when the
 *       voice setting is on, the matter texture.</li>
 * </ul>
 *
 * <p>The drawn amount eases toward {@link MemoryWitness#targetDraw} instead of
 * snapping to it.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class PentimentoRenderer {
    /** Copy of the main target's color and depth, kept across frames. */
    private static RenderTarget depthCopy;
    /** Reduced-resolution target the march pass writes into; the composite
     *  samples it with linear filtering. */
    private static RenderTarget marchTarget;

    /** Blinded-sight volumes, rebuilt per frame. */
    private static final List<float[]> VOLS = new ArrayList<>();

    /** Eased draw (see class doc). */
    private static float easedDraw = 0f;
    /**
     * System.nanoTime of the previous pentimento frame. 0 means no frame has run yet, and the
     * first delta then falls back to 0.016 s.
     */
    private static long lastFrameNanos = 0;

    /** Span passed to the march shader. */
    private static final float MARCH_SPAN = 48f;

    private PentimentoRenderer() {}

    /**
     * Why the pentimento passes are not running for a Blinded player, or null
     * when they run or the player is not Blinded.
     */
    public static String downReason() {
        // These checks mirror active(). Keep the two in step, or a Blinded player could lose the
        // passes while this still returns null.
        if (!BlindedVisionShader.isBlindedClassActive()) return null;
        if (!(boolean) Config.COMMON.enableBlindedPentimento.get())
            return "blinded_pentimento_enabled is false in the common config";
        if (ShaderDetector.isShaderActive()) return "an external shaderpack owns the framebuffer";
        if (PentimentoShader.march() == null || PentimentoShader.get() == null)
            return "the hollow_march / hollow_composite core shaders failed to load "
                    + "— check the log for a shader compile error";
        return null;
    }

    /** True when the pentimento passes can run: a Blinded player, the feature
     *  enabled, no external shaderpack, and both shaders loaded. */
    public static boolean active() {
        return BlindedVisionShader.isBlindedClassActive()
                && (boolean) Config.COMMON.enableBlindedPentimento.get()
                && !ShaderDetector.isShaderActive()
                && PentimentoShader.get() != null && PentimentoShader.march() != null;
    }

    /**
     * LOW priority lets normal-priority listeners for the same stage run first, so the color and
     * depth copied below already hold what they drew.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for many stages. Only the after-particles one runs the passes.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        if (!active()) return;
        ShaderInstance march = PentimentoShader.march();
        ShaderInstance composite = PentimentoShader.get();

        Minecraft mc = Minecraft.m_91087_();
        // The player and level must exist before the camera and world time are read below.
        if (march == null || composite == null || mc.f_91074_ == null || mc.f_91073_ == null) return;
        RenderTarget main = mc.m_91385_();
        // An empty main target would size both work targets to nothing, so the whole frame is
        // skipped.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;

        int scalePct = (int) Config.CLIENT.hollowMarchScale.get();
        // Integer percent scale, floored at 2 per axis. For example, 1920 at 50 percent gives 960,
        // and a 0 percent setting still gives 2, so 1/mw below never divides by zero.
        int mw = Math.max(2, main.f_83915_ * scalePct / 100);
        int mh = Math.max(2, main.f_83916_ * scalePct / 100);
        // Reallocates only when a size changes, so a steady window reuses the same targets every
        // frame.
        ensureTargets(main.f_83915_, main.f_83916_, mw, mh);

        // Copy the main target's color and depth into the persistent copy (input
        // to both passes).
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        // Both targets are the same size after ensureTargets, so the blit copies without scaling.
        // NEAREST is required because OpenGL rejects any other filter when depth is included.
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, depthCopy.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, depthCopy.f_83915_, depthCopy.f_83916_,
                GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);

        // Time + camera + stacked paint field around the camera.
        float partialTick = event.getPartialTick();
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        int now32 = MemoryPaintField.now32(mc.f_91073_.m_46467_());
        PentimentoFieldTexture.update(mc.f_91073_.m_46467_(), cam.f_82479_, cam.f_82480_, cam.f_82481_, now32);

        // The matter texture is only updated when the voice setting is on.
        int voicePct = (int) Config.CLIENT.paleMatterVoice.get();
        if (voicePct > 0) PentimentoMatterTexture.update(mc.f_91073_, mc.f_91073_.m_46467_(), cam.f_82479_, cam.f_82480_, cam.f_82481_);
        // voice stays 0 until the matter texture reports ready, so the composite never samples it
        // unfilled. For example, 60 percent gives 0.6.
        float voice = (voicePct > 0 && PentimentoMatterTexture.ready()) ? voicePct / 100.0f : 0f;

        // Frame delta in seconds, capped against a long pause.
        long nanos = System.nanoTime();
        // The cap bounds one step. A 200 ms hitch counts as 0.05 s, which moves easedDraw at most
        // 30 percent of the gap when opening and 70 percent when closing.
        float dtSec = lastFrameNanos == 0 ? 0.016f : Math.min(0.05f, (nanos - lastFrameNanos) / 1.0e9f);
        lastFrameNanos = nanos;
        float target = MemoryWitness.targetDraw();
        // Ease toward the target: opening more slowly, closing faster.
        float rate = target > easedDraw ? 6.0f : 14.0f;
        // At 60 fps, opening moves about 0.016 * 6 = 9.6 percent of the gap per frame. With the dt
        // cap the factor tops out at 0.7, so min(1, ...) only matters if a rate or the cap is
        // raised.
        easedDraw += (target - easedDraw) * Math.min(1f, dtSec * rate);

        // Inverse projection and view matrices for the shaders.
        Matrix4f invProj = new Matrix4f(RenderSystem.getProjectionMatrix()).invert();
        // JOML invert() works in place, so both matrices are copied first to leave the game's own
        // matrices untouched.
        Matrix4f invView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_()).invert();

        // Milk palette per subclass, scaled by the paleMilk setting (peaking at 0.85).
        float milkMul = ((int) Config.CLIENT.paleMilk.get()) / 100.0f * 0.85f;
        float nearR, nearG, nearB, farR, farG, farB;
        IPlayerClassData.Subclass sub = ClientCache.subclass;
        // Any other subclass, and a null one, takes the last palette.
        if (sub == IPlayerClassData.Subclass.RADIANT)        { nearR = 0.700f; nearG = 0.660f; nearB = 0.590f; farR = 0.545f; farG = 0.530f; farB = 0.540f; }
        else if (sub == IPlayerClassData.Subclass.SHADE)     { nearR = 0.640f; nearG = 0.645f; nearB = 0.660f; farR = 0.490f; farG = 0.510f; farB = 0.575f; }
        else                                                 { nearR = 0.680f; nearG = 0.655f; nearB = 0.610f; farR = 0.520f; farG = 0.530f; farB = 0.560f; }
        nearR *= milkMul; nearG *= milkMul; nearB *= milkMul;
        farR *= milkMul; farG *= milkMul; farB *= milkMul;

        // March into the reduced-resolution target.
        marchTarget.m_83947_(true);

        march.m_173356_("InvProjMat").m_5679_(invProj);
        march.m_173356_("InvViewMat").m_5679_(invView);
        // The subtraction happens in double before the float cast, so field origins far from the
        // world origin keep their precision.
        march.m_173356_("FieldOriginRel").m_5889_(
                (float) (PentimentoFieldTexture.originX() - cam.f_82479_),
                (float) (PentimentoFieldTexture.originY() - cam.f_82480_),
                (float) (PentimentoFieldTexture.originZ() - cam.f_82481_));
        // These constants are the only description of the field texture layout the march receives.
        // Changing one changes how the shader reads that texture.
        march.m_173356_("FieldSize").m_5985_(96.0f);
        march.m_173356_("SliceCols").m_5985_(10.0f);
        march.m_173356_("Steps").m_5985_((float) (int) Config.CLIENT.hollowMarchSteps.get());
        march.m_173356_("Draw").m_5985_(easedDraw);
        march.m_173356_("PresenceReach").m_5985_(MemoryWitness.liveRadius());
        march.m_173356_("Span").m_5985_(MARCH_SPAN);
        march.m_173356_("MistDensity").m_5985_(MemoryWitness.mistDensity());
        float isoMode = PentimentoDebugCommand.iso();
        march.m_173356_("Iso").m_5985_(isoMode);
        // VOLS is refilled each frame and shared by both passes. Only the first 16 entries reach
        // either shader.
        VOLS.clear();
        BlindedRevealVolumes.collectStyled(cam, 16, PentimentoRenderer.VOLS);
        march.m_173356_("VolCount").m_5985_((float) PentimentoRenderer.VOLS.size());
        march.m_173356_("FadeBand").m_5985_(Config.CLIENT.blindedFogFadeBand.get().floatValue());
        // Unused slots are zeroed so volumes from an earlier frame do not linger in the uniforms.
        for (int i = 0; i < 16; i++) {
            float[] v = i < PentimentoRenderer.VOLS.size() ? PentimentoRenderer.VOLS.get(i) : null;
            AbstractUniform u = march.m_173356_("Vol" + i);
            if (v != null) u.m_5805_(v[0], v[1], v[2], v[3]); else u.m_5805_(0f, 0f, 0f, 0f);
        }
        RenderSystem.setShaderTexture(0, depthCopy.m_83980_());
        RenderSystem.setShaderTexture(1, PentimentoFieldTexture.textureId());
        GlStateManager._activeTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, PentimentoFieldTexture.textureId());
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        // No depth test, no depth writes, no culling, no blending.
        RenderSystem.setShader(PentimentoShader::march);
        // The quad overwrites every march texel. Depth testing, depth writes, culling or blending
        // would reject or mix it.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        drawFullscreen();

        // Composite at full res into the main target.
        main.m_83947_(true);
        composite.m_173356_("InvProjMat").m_5679_(invProj);
        composite.m_173356_("InvViewMat").m_5679_(invView);
        composite.m_173356_("Draw").m_5985_(easedDraw);
        composite.m_173356_("FilmReach").m_5985_(MemoryWitness.filmReach());
        composite.m_173356_("NearMilk").m_5889_(nearR, nearG, nearB);
        composite.m_173356_("FarMilk").m_5889_(farR, farG, farB);
        composite.m_173356_("StainColor").m_5889_(0.085f, 0.080f, 0.072f);
        // One march texel in UV units. For example, an mw of 960 gives about 0.00104.
        composite.m_173356_("MarchTexel").m_7971_(1.0f / mw, 1.0f / mh);
        composite.m_173356_("MatterVoice").m_5985_(voice);
        composite.m_173356_("MatterOriginRel").m_5889_(
                (float) (PentimentoMatterTexture.originX() - cam.f_82479_),
                (float) (PentimentoMatterTexture.originY() - cam.f_82480_),
                (float) (PentimentoMatterTexture.originZ() - cam.f_82481_));
        // Like FieldSize and SliceCols, these constants describe the matter texture layout to the
        // shader.
        composite.m_173356_("MatterSize").m_5985_(48.0f);
        composite.m_173356_("MatterCols").m_5985_(7.0f);
        composite.m_173356_("Iso").m_5985_(isoMode); // same mode as the march pass
        // Camera position folded onto a 64-block period.
        final double RING = 64.0;
        composite.m_173356_("CamMod").m_5889_(
                (float) (cam.f_82479_ - RING * Math.floor(cam.f_82479_ / RING)),
                (float) (cam.f_82480_ - RING * Math.floor(cam.f_82480_ / RING)),
                (float) (cam.f_82481_ - RING * Math.floor(cam.f_82481_ / RING)));
        composite.m_173356_("VolCount").m_5985_((float) PentimentoRenderer.VOLS.size());
        composite.m_173356_("FadeBand").m_5985_(Config.CLIENT.blindedFogFadeBand.get().floatValue());
        for (int i = 0; i < 16; i++) {
            float[] v = i < PentimentoRenderer.VOLS.size() ? PentimentoRenderer.VOLS.get(i) : null;
            AbstractUniform u = composite.m_173356_("Vol" + i);
            AbstractUniform u2 = composite.m_173356_("VolStyle" + i);
            // Volume arrays are read up to index 7, and the second four floats feed VolStyle.
            // Empty slots get a style of 1,1,1,-1 rather than zeros.
            if (v != null) { u.m_5805_(v[0], v[1], v[2], v[3]); u2.m_5805_(v[4], v[5], v[6], v[7]); }
            else { u.m_5805_(0f, 0f, 0f, 0f); u2.m_5805_(1f, 1f, 1f, -1f); }
        }
        RenderSystem.setShaderTexture(0, depthCopy.m_83980_());
        RenderSystem.setShaderTexture(1, marchTarget.m_83975_());
        RenderSystem.setShaderTexture(2, voice > 0f ? PentimentoMatterTexture.textureId() : 0); // matter texture, or 0 when the voice is off
        if (voice > 0f) {
            GlStateManager._activeTexture(GL13.GL_TEXTURE2);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, PentimentoMatterTexture.textureId());
            GlStateManager._activeTexture(GL13.GL_TEXTURE0);
        }
        RenderSystem.setShaderTexture(3, depthCopy.m_83975_());
        RenderSystem.setShader(PentimentoShader::get);
        drawFullscreen();

        // Restore the shared state for the rest of the frame.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Returns -1 until the passes have run once and created the copy. Callers must check for it
     * before binding.
     */
    public static int depthTextureId() {
        return depthCopy == null ? -1 : depthCopy.m_83980_();
    }

    /** Full-screen quad in clip space, position-only. */
    private static void drawFullscreen() {
        // Corners at -1 and 1 in clip space cover the whole viewport whatever its size.
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buf.m_5483_(1.0, 1.0, 0.0).m_5752_();
        buf.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
    }

    private static void ensureTargets(int w, int h, int mw, int mh) {
        // depthCopy carries a depth attachment for the blit. marchTarget is created without one,
        // since the march runs with depth writes off.
        if (depthCopy == null) {
            depthCopy = new TextureTarget(w, h, true, Minecraft.f_91002_);
            depthCopy.m_83931_(0f, 0f, 0f, 0f);
        } else if (depthCopy.f_83915_ != w || depthCopy.f_83916_ != h) depthCopy.m_83941_(w, h, Minecraft.f_91002_);

        if (marchTarget == null) {
            marchTarget = new TextureTarget(mw, mh, false, Minecraft.f_91002_);
            marchTarget.m_83931_(0f, 0f, 0f, 0f);
            marchTarget.m_83936_(GL11.GL_LINEAR); // linear filtering for the upsample
        } else if (marchTarget.f_83915_ != mw || marchTarget.f_83916_ != mh) {
            marchTarget.m_83941_(mw, mh, Minecraft.f_91002_);
            // Set again after a resize, because the resize rebuilds the target.
            marchTarget.m_83936_(GL11.GL_LINEAR);
        }
    }

}
