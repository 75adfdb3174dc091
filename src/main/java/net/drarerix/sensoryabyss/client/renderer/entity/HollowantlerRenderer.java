package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.entity.horror.HollowantlerEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-only renderer for the Hollowantler. The mesh morph draws the
 * {@link HollowantlerMesh} triangles from per-frame vertex positions, linearly
 * blended between adjacent frames of the clip chosen for the entity's phase.
 * Non-looping phases hold their end frame until the phase changes.
 */
public class HollowantlerRenderer extends EntityRenderer<HollowantlerEntity> {

    private static final ResourceLocation TEXTURE =
            SensoryAbyss.id("textures/entity/hollowantler.png");

    /** Yaw correction applied on top of the entity's yaw. */
    private static final float MODEL_YAW_OFFSET = -90f;

    public HollowantlerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Shadow radius.
        this.f_114477_ = 0.7f;
    }

    @Override
    public ResourceLocation m_5478_(HollowantlerEntity entity) {
        return TEXTURE;
    }

    /** Phase ➜ the clip that plays. */
    private static String clipFor(byte phase) {
        // Unknown phase values fall back to the wander clip.
        return switch (phase) {
            case 1 -> "snap_look";
            case 2 -> "charge_run";
            case 3 -> "jump_attack";
            default -> "wander";
        };
    }
    private static float clipSpeed(byte phase) {
        // Phase 0 plays its clip slower than the others.
        return phase == 0 ? 0.6f : 1.0f;
    }

    /** Phases 0 and 2 loop; the others hold their final frame. */
    private static boolean looping(byte phase) {
        return phase == 0
                || phase == 2;
    }

    /** Per-entity animation clock: phase latched + time that phase started. */
    private final Map<HollowantlerEntity, int[]> animClock = new WeakHashMap<>();

    @Override
    public void m_7392_(HollowantlerEntity entity, float entityYaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffer, int packedLight) {
        super.m_7392_(entity, entityYaw, partialTick, pose, buffer, packedLight);
    }

    /**
     * Draws the clip for the given phase, blended between the two frames around the current clip
     * time.
     */
    private void drawMorph(HollowantlerEntity entity, byte phase, HollowantlerMesh.Clip clip, float entityYaw,
                           float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
        // Reset the clip clock whenever the phase changes, so each phase plays
        // its animation from the start rather than resuming mid-clip.
        final int[] clock = animClock.computeIfAbsent(entity, e -> new int[]{phase, e.f_19797_});
        if (clock[0] != phase) { clock[0] = phase; clock[1] = entity.f_19797_; }
        final float clipTicks = (entity.f_19797_ - clock[1]) + partialTick;

        // Sample the clip, linearly blended between adjacent frames for smooth motion.
        final float frameF = (clipTicks / 20f) * clip.fps * clipSpeed(phase);
        final int i0, i1; final float frac;
        if (looping(phase)) {
            // Looping wraps the frame, and the last frame blends back into frame 0.
            float m = frameF % clip.frames;
            if (m < 0) m += clip.frames;
            i0 = (int) m; i1 = (i0 + 1) % clip.frames; frac = m - i0;
        } else {
            // Clamping just under the last index keeps i0 in range. For example, with 10 frames
            // the maximum is 8.9999, so i0 is 8 and i1 is 9.
            final float f = Math.min(frameF, clip.frames - 1.0001f); // hold the final frame
            i0 = (int) f; i1 = Math.min(i0 + 1, clip.frames - 1); frac = f - i0;
        }

        final int nv = HollowantlerMesh.vertCount;
        // One buffer per renderer, shared by every entity it draws, and reallocated only when the
        // vertex count changes.
        if (interp == null || interp.length != nv * 3) interp = new float[nv * 3];
        // Float offset of each frame. For example, frame 3 of 500 vertices starts at 4500.
        final int base0 = i0 * nv * 3, base1 = i1 * nv * 3;
        final float[] p = clip.pos;
        final float inv = 1f - frac;
        for (int i = 0; i < nv * 3; i++) interp[i] = p[base0 + i] * inv + p[base1 + i] * frac;
        final float[] u = interp;

        pose.m_85836_();
        // Turn the model to the entity's yaw.
        pose.m_252781_(Axis.f_252436_.m_252977_(180 - entityYaw + MODEL_YAW_OFFSET));

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        Matrix4f mat = pose.m_85850_().m_252922_();
        Matrix3f nrm = pose.m_85850_().m_252943_();

        final int[] tv = HollowantlerMesh.triVerts;
        final float[] tuv = HollowantlerMesh.triUV;
        final Vector3f n = new Vector3f();

        for (int t = 0; t < HollowantlerMesh.triCount; t++) {
            // Vertex indices times 3 give float offsets into the blended positions.
            final int a = tv[t * 3] * 3, b = tv[t * 3 + 1] * 3, c = tv[t * 3 + 2] * 3;
            final float ax = u[a], ay = u[a + 1], az = u[a + 2];
            final float bx = u[b], by = u[b + 1], bz = u[b + 2];
            final float cx = u[c], cy = u[c + 1], cz = u[c + 2];

            // Flat face normal.
            n.set((by - ay) * (cz - az) - (bz - az) * (cy - ay),
                  (bz - az) * (cx - ax) - (bx - ax) * (cz - az),
                  (bx - ax) * (cy - ay) - (by - ay) * (cx - ax));
            // Degenerate triangles keep their near-zero normal instead of dividing by zero.
            if (n.lengthSquared() > 1e-9f) n.normalize();

            final int uo = t * 6;
            vert(vc, mat, nrm, n, ax, ay, az, tuv[uo], tuv[uo + 1], packedLight);
            vert(vc, mat, nrm, n, bx, by, bz, tuv[uo + 2], tuv[uo + 3], packedLight);
            vert(vc, mat, nrm, n, cx, cy, cz, tuv[uo + 4], tuv[uo + 5], packedLight);
            // Repeat the last corner so the triangle fills a quad.
            vert(vc, mat, nrm, n, cx, cy, cz, tuv[uo + 4], tuv[uo + 5], packedLight);
        }

        pose.m_85849_();
    }

    private static void vert(VertexConsumer vc, Matrix4f mat, Matrix3f nrm, Vector3f n,
                             float x, float y, float z, float u, float v, int light) {
        // Opaque white vertex colour leaves the texture unchanged, with no overlay tint.
        vc.m_252986_(mat, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(nrm, n.x, n.y, n.z)
                .m_5752_();
    }

    private float[] interp; // reused interpolation buffer, resized when the vertex count changes
}
