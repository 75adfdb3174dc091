package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.drarerix.sensoryabyss.client.ShaderpackDetector;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws a camera-facing halo quad per entry of the
 * {@link ColoredLightHaloCache} snapshot, using
 * {@link ColoredHaloRenderType#HALO}.
 *
 * <p>Halos are skipped while a shader pack is active unless forced on,
 * and always skipped when forced off.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ColoredLightHaloRenderer {

    /** Halo radius in blocks (= the half-side of the quad). */
    private static final float BLOOM_RADIUS = 4.0f;
    /** Full-opacity halo alpha; scaled by {@link ColoredLightHaloCache.HaloEntry#overlapAlphaScale}. */
    private static final float BASE_ALPHA = 0.45f;
    /** Cap on halo alpha after overlap-scaling. */
    private static final float MAX_ALPHA = 0.70f;
    /** Cap on halo entries drawn per frame. */
    private static final int MAX_QUADS_PER_FRAME = 200;

    /** Renders halos even while a shader pack is active. */
    private static volatile boolean forceEnabled = false;

    /** Suppresses halo rendering entirely; takes precedence over {@link #forceEnabled}. */
    private static volatile boolean forceDisabled = false;

    private ColoredLightHaloRenderer() {}

    public static void setForceEnabled(boolean v) {
        forceEnabled = v;
    }

    public static void setForceDisabled(boolean v) {
        forceDisabled = v;
    }

    /**
     * Per-frame halo render pass after translucent blocks.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        // forceDisabled always wins. forceEnabled only overrides shader-pack detection.
        boolean skipForPack = forceDisabled || (!forceEnabled && ShaderpackDetector.isAnyShaderActive());
        if (skipForPack) {
            return;
        }

        List<ColoredLightHaloCache.HaloEntry> entries = ColoredLightHaloCache.snapshot();
        if (entries.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        // Copied so the camera's own rotation is never modified. The pose already carries the view
        // rotation, so applying the camera rotation cancels it and leaves the quad facing the viewer.
        Quaternionf invCamRot = new Quaternionf(camera.m_253121_());

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(ColoredHaloRenderType.HALO);

        int drawn = 0;
        for (ColoredLightHaloCache.HaloEntry e : entries) {
            // Up to 256 entries can be cached but at most 200 are drawn. The rest are dropped in
            // list order.
            if (drawn >= MAX_QUADS_PER_FRAME) break;
            renderQuad(pose, vc, e, camPos, invCamRot);
            drawn++;
        }

        // Ends the HALO batch here, so the halos are drawn during this stage instead of at a later
        // flush.
        buffers.m_109912_(ColoredHaloRenderType.HALO);
    }

    /**
     * Emit one camera-facing quad centered on the halo's block.
     *
     * <p>Translates to the block center relative to the camera and
     * rotates by the camera rotation so the quad faces the
     * viewer (billboard). The vertex color carries the halo's RGB tint
     * and alpha.
     */
    private static void renderQuad(PoseStack pose, VertexConsumer vc,
                                   ColoredLightHaloCache.HaloEntry e,
                                   Vec3 camPos, Quaternionf invCamRot) {
        BlockPos bp = e.pos();
        // Offsets are relative to the camera and computed in double, which avoids float precision
        // loss at large world coordinates.
        double dx = bp.m_123341_() + 0.5 - camPos.f_82479_;
        double dy = bp.m_123342_() + 0.5 - camPos.f_82480_;
        double dz = bp.m_123343_() + 0.5 - camPos.f_82481_;

        int rgb = e.rgb();
        // Only the low 24 bits are used; any top byte in rgb is ignored.
        int ri = (rgb >> 16) & 0xFF;
        int gi = (rgb >> 8) & 0xFF;
        int bi = rgb & 0xFF;
        // With scale 1 alpha is 0.45, giving ai 114. With scale 1/3 it is 0.15, giving ai 38.
        float alpha = Math.min(MAX_ALPHA, BASE_ALPHA * e.overlapAlphaScale());
        int ai = (int)(alpha * 255f);

        // The quad spans 2r = 8 blocks across.
        float r = BLOOM_RADIUS;

        pose.m_85836_();
        pose.m_85837_(dx, dy, dz);
        pose.m_252781_(invCamRot);

        Matrix4f m = pose.m_85850_().m_252922_();
        // The UVs span the whole texture, so the radial falloff fills the quad and fades to zero
        // at its edges.
        vc.m_252986_(m, -r, -r, 0f).m_6122_(ri, gi, bi, ai).m_7421_(0f, 0f).m_5752_();
        vc.m_252986_(m, -r,  r, 0f).m_6122_(ri, gi, bi, ai).m_7421_(0f, 1f).m_5752_();
        vc.m_252986_(m,  r,  r, 0f).m_6122_(ri, gi, bi, ai).m_7421_(1f, 1f).m_5752_();
        vc.m_252986_(m,  r, -r, 0f).m_6122_(ri, gi, bi, ai).m_7421_(1f, 0f).m_5752_();

        // Popped for each quad so translations and rotations do not build up across entries.
        pose.m_85849_();
    }
}
