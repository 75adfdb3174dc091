package net.drarerix.sensoryabyss.client.malady;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.client.render.PostScratch;
import net.drarerix.sensoryabyss.client.shader.MaladyGradeShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws the {@link MaladyGrade} values as a full-screen pass through {@link MaladyGradeShader}.
 *
 * <p>Vertices carry NDC ({@code position.xy} in {@code [-1,1]}); the shader samples a snapshot of
 * the main target's color and a copy of its depth taken at {@code AFTER_WEATHER}. The inverse view-projection matrix and camera position are
 * captured at {@code AFTER_WEATHER} so the shader can reconstruct world positions from depth.
 *
 * <p>Normally the pass runs before the GUI is drawn; with the GUI hidden it runs at the
 * {@code AFTER_WEATHER} stage instead. The pass is skipped while a shader pack is active or when
 * every grade value is neutral.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class MaladyGradeRenderer {
    private MaladyGradeRenderer() {}

    /** Inverse of projection x model-view, captured at AFTER_WEATHER. */
    private static Matrix4f invViewProj;
    /** Camera world position, captured at the same stage. */
    private static Vec3 cameraPos = Vec3.f_82478_;
    /** World depth, copied at the same stage. */
    private static TextureTarget depthCopy;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        // onRenderLevelStage checks the same flag with the opposite sense, so exactly one of the
        // two handlers draws the pass each frame.
        if (mc.f_91066_.f_92062_) return;
        render(mc, event.getPartialTick());
    }

    /** Captures the camera matrices every frame, and draws the pass here when the GUI is hidden. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The matrices are taken at this stage only, so the depth reconstruction matches the
        // camera the world was drawn with.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        Minecraft mc = Minecraft.m_91087_();
        // Copied first so that mul and invert change the copy, not the projection matrix
        // RenderSystem holds.
        invViewProj = new Matrix4f(RenderSystem.getProjectionMatrix())
            .mul(event.getPoseStack().m_85850_().m_252922_())
            .invert();
        cameraPos = mc.f_91063_.m_109153_().m_90583_();
        // Depth is cleared before the hand and the GUI are drawn, so keep the world depth here.
        RenderTarget main = mc.m_91385_();
        if (depthCopy == null) {
            depthCopy = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
        } else if (depthCopy.f_83915_ != main.f_83915_ || depthCopy.f_83916_ != main.f_83916_) {
            depthCopy.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
        }
        depthCopy.m_83945_(main);
        main.m_83947_(false);

        // With the GUI visible the GUI event draws the pass instead.
        if (!mc.f_91066_.f_92062_) return;
        render(mc, event.getPartialTick());
    }

    private static void render(Minecraft mc, float partialTick) {
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (ShaderDetector.isShaderActive()) return;
        if (MaladyGrade.isIdentity()) return;
        ShaderInstance shader = MaladyGradeShader.get();
        if (shader == null) return;
        // Stays null until the first AFTER_WEATHER stage has run, so nothing is drawn before a
        // matrix exists.
        if (invViewProj == null) return;
        // Sample a copy of the main target instead of reading and writing the same target.
        RenderTarget main = mc.m_91385_();
        // The pass writes into main, so both samplers must read copies. Reading main
        // directly would sample the target being written.
        RenderTarget copy = PostScratch.snapshot(main);

        // Slow breathing of the vignette and tunnel strengths.
        double t = MaladyClientState.time(partialTick);
        // The vignette multiplier swings between 0.7 and 1.0, and the tunnel multiplier between
        // 0.6 and 1.0 at four times the rate.
        float vigBreath = 0.85f + 0.15f * (float) Math.sin(t * 0.04);
        float tunBreath = 0.8f + 0.2f * (float) Math.sin(t * 0.16);

        shader.m_173356_("Time").m_5985_((float) (t * 0.05));
        shader.m_173356_("ViewSize").m_7971_(main.f_83915_, main.f_83916_);
        shader.m_173356_("InvViewProj").m_5679_(invViewProj);
        shader.m_173356_("CameraPos").m_5889_((float) cameraPos.f_82479_, (float) cameraPos.f_82480_, (float) cameraPos.f_82481_);
        shader.m_173356_("Desat").m_5985_(MaladyGrade.desaturate());
        shader.m_173356_("SatMult").m_5985_(MaladyGrade.saturation());
        shader.m_173356_("HueShift").m_5985_(MaladyGrade.hueShift());
        shader.m_173356_("Aberration").m_5985_(MaladyGrade.aberration());
        shader.m_173356_("Warp").m_5985_(MaladyGrade.warp());
        shader.m_173356_("Posterize").m_5985_(MaladyGrade.posterize());
        shader.m_173356_("Flatten").m_5985_(MaladyGrade.flatten());
        shader.m_173356_("TintColor").m_5889_(MaladyGrade.tintR(), MaladyGrade.tintG(), MaladyGrade.tintB());
        shader.m_173356_("TintStr").m_5985_(MaladyGrade.tintStrength());
        shader.m_173356_("VignetteStr").m_5985_(MaladyGrade.vignette() * vigBreath);
        shader.m_173356_("TunnelStr").m_5985_(MaladyGrade.tunnel() * tunBreath);
        shader.m_173356_("PhantomPos").m_7971_(MaladyGrade.phantomX(), MaladyGrade.phantomY());
        shader.m_173356_("PhantomStr").m_5985_(MaladyGrade.phantomStr());
        shader.m_173356_("EyesPos").m_7971_(MaladyGrade.eyesX(), MaladyGrade.eyesY());
        shader.m_173356_("EyesStr").m_5985_(MaladyGrade.eyesStr());
        shader.m_173356_("Blink").m_5985_(MaladyGrade.blink());

        // Colour comes from the snapshot, depth from the copy taken at AFTER_WEATHER.
        RenderSystem.setShaderTexture(0, copy.m_83975_());
        RenderSystem.setShaderTexture(1, depthCopy.m_83980_());
        RenderSystem.setShader(MaladyGradeShader::get);
        // No depth test or depth writes, so the quad covers the whole screen and leaves the depth
        // buffer intact. No blending, so the shader output replaces each pixel.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // Corners are given directly in NDC, so no projection applies. Culling is off, so winding
        // does not matter.
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_( 1, -1, 0).m_5752_();
        buf.m_5483_( 1,  1, 0).m_5752_();
        buf.m_5483_(-1,  1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        // Restores the depth and cull state the pass turned off.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
    }
}
