package net.drarerix.sensoryabyss.client.wound;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.Wound;
import net.drarerix.sensoryabyss.wound.WoundTransform;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * While the player is in {@linkplain InspectStanceClient inspect posture}, outlines the selected body
 * region and every region carrying an undressed wound as a wireframe box around the player's model.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
public final class InspectBodyRenderer {

    /** Hurt outlines match the readout's hurt colour. */
    private static final int HURT = 0x8C2A22;

    /**
     * This colour is used for the selected region when it has no undressed wound.
     */
    private static final int WHOLE = 0xC9C2B4;

    /** Regions whose centre lies within this distance of the camera, in model space, are not outlined. */
    private static final float INSIDE = 3f;

    private static final float SELECTED_ALPHA = 0.85f;
    private static final float MARKED_ALPHA = 0.28f;

    private InspectBodyRenderer() {}

    /** Which corners to join into a twelve edge box. Corner index: bit 0 is x, bit 1 is z, bit 2 is y. */
    private static final int[] EDGES = {
        0, 1, 1, 3, 3, 2, 2, 0,   // bottom face
        4, 5, 5, 7, 7, 6, 6, 4,   // top face
        0, 4, 1, 5, 2, 6, 3, 7    // pillars
    };

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so without this check the boxes would be drawn several
        // times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (!InspectStanceClient.isActive()) return;

        var mc = Minecraft.m_91087_();
        var player = mc.f_91074_;
        if (player == null) return;

        BodyRegion selected = InspectStanceClient.region();
        EnumSet<BodyRegion> untreated = EnumSet.noneOf(BodyRegion.class);
        for (Wound w : BodyDamageClientState.wounds(player.m_20148_())) {
            if (!w.isDressed()) untreated.add(w.region());
        }

        // The box follows the mesh, so everything is carried into model space and back. See WoundTransform.
        Vec3 cam = event.getCamera().m_90583_();
        // This puts the camera in the same model space as the region bounds, so the distance check
        // above follows the posed body.
        float[] eye = WoundTransform.worldToModel(player, cam, event.getPartialTick());

        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // The corners come back in world coordinates. Shifting by the negative camera position
        // makes them camera-relative, as this pose stack expects.
        pose.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        // LINES, not LINE_STRIP per box. A strip would stitch the last corner of one box to the first of the next.
        var buffers = mc.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        Matrix4f matrix = pose.m_85850_().m_252922_();
        float partial = event.getPartialTick();

        for (BodyRegion region : BodyRegion.values()) {
            // The eye is compared in model space against each region's bounds. The squared
            // distance is checked against 9 (3 × 3), so no square root is needed. A box around the
            // camera, such as the head in first person, would wrap the view.
            if (region.distanceSq(eye[0], eye[1], eye[2]) <= INSIDE * INSIDE) continue;
            boolean isSelected = region == selected;
            boolean isHurt = untreated.contains(region);
            if (!isSelected && !isHurt) continue;
            // Hurt colour wins over selection, and selection only raises the alpha. A region that
            // is both selected and hurt draws in HURT at 0.85.
            drawRegion(lines, matrix, player, region, isHurt ? HURT : WHOLE,
                    isSelected ? SELECTED_ALPHA : MARKED_ALPHA, partial);
        }

        // The batch is flushed here so the lines draw within this stage.
        buffers.m_109912_(RenderType.m_110504_());
        // This matches the push above. No early return comes between them.
        pose.m_85849_();
    }

    private static void drawRegion(VertexConsumer lines, Matrix4f matrix, LocalPlayer player,
                                   BodyRegion region, int rgb, float alpha, float partial) {
        // The channels are split into the 0..1 range. For example, 0x8C gives 140 / 255 ≈ 0.55.
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        // Push the box out past the surface so the lines are not hidden by the mesh they mark.
        float pad = 0.35f;

        // Corners are built in model space and carried into the world through the posed body.
        float[][] corners = new float[8][];
        for (int i = 0; i < 8; i++) {
            // Bits follow the EDGES key. Corner 5 (bits 0 and 2) is max x, max y, min z.
            float mx = (i & 1) == 0 ? region.minX() - pad : region.maxX() + pad;
            float my = (i & 4) == 0 ? region.minY() - pad : region.maxY() + pad;
            float mz = (i & 2) == 0 ? region.minZ() - pad : region.maxZ() + pad;
            Vec3 w = WoundTransform.modelToWorld(player, mx, my, mz, partial);
            corners[i] = new float[] {(float) w.f_82479_, (float) w.f_82480_, (float) w.f_82481_};
        }

        // The table holds 24 entries, which is 12 edges taken as pairs.
        for (int e = 0; e < EDGES.length; e += 2) {
            float[] from = corners[EDGES[e]];
            float[] to = corners[EDGES[e + 1]];
            // LINES needs the edge direction as the normal; degenerate edges are skipped.
            float nx = to[0] - from[0];
            float ny = to[1] - from[1];
            float nz = to[2] - from[2];
            float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            // A zero-length edge would divide by zero and give a NaN normal.
            if (len < 1.0e-5f) continue;
            nx /= len;
            ny /= len;
            nz /= len;
            Vector3f n = matrix.transformDirection(new Vector3f(nx, ny, nz)).normalize();
            lines.m_252986_(matrix, from[0], from[1], from[2]).m_85950_(r, g, b, alpha).m_5601_(n.x, n.y, n.z).m_5752_();
            lines.m_252986_(matrix, to[0], to[1], to[2]).m_85950_(r, g, b, alpha).m_5601_(n.x, n.y, n.z).m_5752_();
        }
    }
}
