/*
 * Darkens the finished scene everywhere outside a set of spherical reveal volumes. In the
 * after-particles stage, onRenderLevelStage first checks wouldRun. It then copies the main
 * target's colour and depth into sceneCopy, which is created lazily and resized to match. Next it
 * uploads inverse matrices, the volume list (eye bubble first, all camera-relative), fade band and
 * floor, and draws one full-screen quad into the main target that samples the copy. sceneCopy and
 * VOLS are static state reused across frames.
 */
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
import net.drarerix.sensoryabyss.client.shader.BlindedDarknessShader;
import net.drarerix.sensoryabyss.client.shader.BlindedRevealVolumes;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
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
 * Blinded terrain darkness: a full-screen pass that darkens the scene
 * everywhere except inside reveal volumes (the eye bubble plus each
 * collected reveal volume), faded over a configurable band.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BlindedDarknessRenderer {

    private BlindedDarknessRenderer() {}

    /** Brightness floor outside any reveal volume. */
    private static final float DARK_FLOOR = 0f;

    // Runs after particles, once the scene is in the main target
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Gating here, before any target work, means the blit below is skipped whenever the pass
        // would not draw.
        if (!wouldRun()) return;
        ShaderInstance shader = BlindedDarknessShader.get();
        Minecraft mc = Minecraft.m_91087_();
        // The shader was already checked in wouldRun; this line also bails out when there is no
        // player or level.
        if (shader == null || mc.f_91074_ == null || mc.f_91073_ == null) return;

        RenderTarget main = mc.m_91385_();
        // A zero or negative size returns before the copy is created or resized, so the copy never
        // takes an empty size.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) return;
        // The copy always matches the main size, so the blit below is a one-to-one pixel copy and
        // NEAREST filtering loses nothing.
        ensureSceneCopy(main.f_83915_, main.f_83916_);

        // The shader reads the scene while writing over it, so the scene has to come from a
        // separate target.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneCopy.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, sceneCopy.f_83915_, sceneCopy.f_83916_,
                GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
        // Rebinds the main target, replacing the copy left bound for drawing by the blit, so the
        // quad lands in the main target.
        main.m_83947_(true);

        // Inverse matrices let the shader rebuild camera-relative positions
        // from the copied depth.
        Matrix4f invProj = new Matrix4f(RenderSystem.getProjectionMatrix()).invert();
        Matrix4f invView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_()).invert();

        float pt = event.getPartialTick();
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        // The eye bubble is centred on the player's eyes.
        Vec3 eye = mc.f_91074_.m_20299_(pt);

        // Eye bubble first, then up to 15 collected reveal volumes.
        VOLS.clear();
        // Entry layout is {x, y, z, radius} relative to the camera: with the eye at (10, 65, 4)
        // and the camera at (10, 65, 8) the entry is (0, 0, -4, radius).
        VOLS.add(new float[]{
                (float) (eye.f_82479_ - cam.f_82479_), (float) (eye.f_82480_ - cam.f_82480_),
                (float) (eye.f_82481_ - cam.f_82481_),
                BlindedVisionShader.currentBubbleRadius()});
        // Passing 15 lets the bubble plus collected volumes fit the 16 Vol slots, and the loop
        // below never uploads more than 16 entries.
        BlindedRevealVolumes.collect(cam, 15, VOLS);

        shader.m_173356_("InvProjMat").m_5679_(invProj);
        shader.m_173356_("InvViewMat").m_5679_(invView);
        shader.m_173356_("VolCount").m_5985_((float) VOLS.size());
        shader.m_173356_("FadeBand").m_5985_(Config.CLIENT.blindedFogFadeBand.get().floatValue());
        shader.m_173356_("DarkFloor").m_5985_(DARK_FLOOR);
        // Slots past VOLS.size() are zeroed each frame, so volumes from an earlier, fuller frame
        // do not linger in the uniforms.
        for (int i = 0; i < 16; i++) {
            float[] v = i < VOLS.size() ? VOLS.get(i) : null;
            AbstractUniform u = shader.m_173356_("Vol" + i);
            if (v != null) u.m_5805_(v[0], v[1], v[2], v[3]);
            else u.m_5805_(0f, 0f, 0f, 0f);
        }

        RenderSystem.setShaderTexture(0, sceneCopy.m_83980_());
        RenderSystem.setShaderTexture(1, sceneCopy.m_83975_());
        RenderSystem.setShader(BlindedDarknessShader::get);
        // The quad must cover every pixel regardless of scene depth or winding, and with blending
        // off the shader's output replaces each pixel.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // Corners are given directly as -1..1, covering the whole viewport as a single quad.
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_( 1, -1, 0).m_5752_();
        buf.m_5483_( 1,  1, 0).m_5752_();
        buf.m_5483_(-1,  1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        // Restores the default depth, cull and blend state for the passes that follow.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Cheap gate so the scene-copy blit never fires when the pass would be a
     * no-op.
     */
    public static boolean wouldRun() {
        // The pass runs even with no collected reveal volumes, since the eye bubble is always
        // uploaded.
        return BlindedVisionShader.isBlindedView()
                && !ShaderDetector.isShaderActive()
                && !EchoWireframeRenderer.active()
                && !PentimentoRenderer.active()
                && BlindedDarknessShader.get() != null;
    }

    /**
     * Created on first use and kept for later frames; only resized, never recreated.
     */
    private static RenderTarget sceneCopy;

    // Reused each frame to avoid allocation
    private static final List<float[]> VOLS = new ArrayList<>();

    /**
     * The first call creates a target with a depth buffer (true) and sets its clear colour; later
     * calls resize only when width or height differ.
     */
    private static void ensureSceneCopy(int w, int h) {
        if (sceneCopy == null) {
            sceneCopy = new TextureTarget(w, h, true, Minecraft.f_91002_);
            sceneCopy.m_83931_(0f, 0f, 0f, 0f);
        } else if (sceneCopy.f_83915_ != w || sceneCopy.f_83916_ != h) {
            sceneCopy.m_83941_(w, h, Minecraft.f_91002_);
        }
    }
}
