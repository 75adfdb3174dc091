/*
 * Draws a flashlight beam over the finished scene in one fullscreen shader pass at a single render
 * stage per frame. The handler first runs a chain of gates and returns before touching GL state if
 * any fails. It then blits the main target's color and depth into a reusable off-screen copy,
 * fills the beam shader's uniforms from the camera, the player's eye and view direction, and the
 * beam settings, binds the copy as input, and draws a fullscreen quad back onto main. The scene
 * copy is the only state kept between frames, and it is resized to match main before each use.
 */
package net.drarerix.sensoryabyss.client.render;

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
import net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer;
import net.drarerix.sensoryabyss.client.shader.FlashlightBeamGlShader;
import net.drarerix.sensoryabyss.client.shader.FlashlightShaderBridge;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL30;

/**
 * Draws the flashlight beam as a fullscreen pass onto the main target, with a
 * copy of the scene's color and depth bound as shader input. Nothing is drawn
 * when the deferred relight ran this frame or a shaderpack is active.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class FlashlightDeferredRenderer {
    private FlashlightDeferredRenderer() {}

    /**
     * Off-screen target that holds this frame's scene. It is kept across frames, created on the
     * first draw and resized whenever main's size changes.
     */
    private static RenderTarget sceneCopy;

    /**
     * Each early return below comes before any GL state change, so a skipped frame leaves the
     * render state as it found it.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // With the native lighting overhaul (and no shaderpack) the beam draws
        // after weather; otherwise after translucent blocks.
        boolean postRelight = Config.nativeLightingOverhaulOn() && !ShaderDetector.isShaderActive();
        RenderLevelStageEvent.Stage wanted = postRelight
            ? RenderLevelStageEvent.Stage.AFTER_WEATHER
            : RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
        if (event.getStage() != wanted) {
            return;
        }
        if (DeferredLightRenderer.relitThisFrame()) {
            return;
        }
        if (!FlashlightShaderBridge.isActive()) {
            return;
        }
        if (FlashlightShaderBridge.isShaderpackActive()) {
            return;
        }
        ShaderInstance shader = FlashlightBeamGlShader.get();
        if (shader == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        RenderTarget main = mc.m_91385_();
        // A zero-sized main target would give a zero-sized copy and an empty blit, so the pass is
        // skipped.
        if (main.f_83915_ <= 0 || main.f_83916_ <= 0) {
            return;
        }

        // Copy color and depth of the scene so the beam shader can sample them
        // while drawing onto main.
        ensureSceneCopy(main.f_83915_, main.f_83916_);
        // Reads from main and writes into the copy. The size check in ensureSceneCopy makes the
        // blit a one-to-one copy.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneCopy.f_83920_);
        // Depth is blitted along with color, and GL only allows depth blits with GL_NEAREST
        // filtering.
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
            0, 0, sceneCopy.f_83915_, sceneCopy.f_83916_,
            GL30.GL_COLOR_BUFFER_BIT | GL30.GL_DEPTH_BUFFER_BIT, GL30.GL_NEAREST);
        // After the blit the draw framebuffer is still the copy, so main is bound again here so
        // that the quad draws onto main.
        main.m_83947_(true);

        // Both inverses let the shader rebuild a position from a depth sample: the inverse
        // projection takes it back to view space and the inverse view matrix takes it to the
        // camera-relative frame.
        Matrix4f invProj = new Matrix4f(RenderSystem.getProjectionMatrix()).invert();
        Matrix4f invView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_()).invert();
        float pt = event.getPartialTick();
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        Vec3 eye = mc.f_91074_.m_20299_(pt);
        Vec3 view = mc.f_91074_.m_20252_(pt);
        float[] color = FlashlightShaderBridge.color();

        shader.m_173356_("InvProjMat").m_5679_(invProj);
        shader.m_173356_("InvViewMat").m_5679_(invView);
        // The light position is sent relative to the camera, in the same camera-relative frame as
        // the reconstructed positions. A player standing exactly at the camera gives (0,0,0).
        shader.m_173356_("LightPos").m_5889_(
            (float) (eye.f_82479_ - camPos.f_82479_),
            (float) (eye.f_82480_ - camPos.f_82480_),
            (float) (eye.f_82481_ - camPos.f_82481_));
        shader.m_173356_("LightDir").m_5889_((float) view.f_82479_, (float) view.f_82480_, (float) view.f_82481_);
        shader.m_173356_("BeamColor").m_5889_(color[0], color[1], color[2]);
        shader.m_173356_("CosInner").m_5985_(FlashlightShaderBridge.cosInner());
        shader.m_173356_("CosOuter").m_5985_(FlashlightShaderBridge.cosOuter());
        shader.m_173356_("Range").m_5985_(FlashlightShaderBridge.range());
        shader.m_173356_("Intensity").m_5985_(FlashlightShaderBridge.intensity());
        shader.m_173356_("VolStrength").m_5985_(FlashlightShaderBridge.volStrength());
        // Taking game time modulo 100000 keeps the value small enough that adding the partial tick
        // still shows up in a float.
        shader.m_173356_("Time").m_5985_((mc.f_91073_.m_46467_() % 100000L) + pt);

        // Darkness: one minus the sky light at the eye, scaled by how far the
        // sun is above the horizon.
        BlockPos eyeBP = BlockPos.m_274446_(eye);
        float skyAccess = mc.f_91073_.m_45517_(LightLayer.SKY, eyeBP) / 15.0F;
        float sunAlt = Mth.m_14089_(mc.f_91073_.m_46490_(pt));
        // dayF ramps linearly from 0 at sunAlt -0.06 to 1 at +0.06. For example, full sky light
        // (15/15) with sunAlt 0.03 gives dayF (0.09/0.12) = 0.75 and Darkness 0.25. Underground,
        // skyAccess is 0 and Darkness is 1 at any time of day.
        float dayF = Mth.m_14036_((sunAlt + 0.06F) / 0.12F, 0.0F, 1.0F);
        shader.m_173356_("Darkness").m_5985_(1.0F - skyAccess * dayF);

        // Binds the copy's textures to units 0 and 1 as the shader's scene inputs. The copy is
        // needed because the shader cannot sample main while drawing onto it.
        RenderSystem.setShaderTexture(0, sceneCopy.m_83980_());
        RenderSystem.setShaderTexture(1, sceneCopy.m_83975_());
        RenderSystem.setShader(FlashlightBeamGlShader::get);
        // With the depth test and depth writes off, the quad covers every pixel and leaves scene
        // depth unchanged. With blending off, the shader's output replaces main's color outright.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // Builds a quad from four corners at ±1 at z 0, so with these positions it spans the whole
        // viewport.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_(1, -1, 0).m_5752_();
        buf.m_5483_(1, 1, 0).m_5752_();
        buf.m_5483_(-1, 1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
        // Puts depth, cull and blend back to their usual settings for the stages that follow.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Creates the copy lazily with a depth attachment (the true flag) and a transparent clear
     * color. Later calls only resize it when main's width or height differs.
     */
    private static void ensureSceneCopy(int w, int h) {
        if (sceneCopy == null) {
            sceneCopy = new TextureTarget(w, h, true, Minecraft.f_91002_);
            sceneCopy.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        } else if (sceneCopy.f_83915_ != w || sceneCopy.f_83916_ != h) {
            sceneCopy.m_83941_(w, h, Minecraft.f_91002_);
        }
    }

}
