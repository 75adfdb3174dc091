package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.entity.ReflectionFigureEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the Reflection Figure as a faceless mannequin built from thin boxes that all
 * share one texture. All geometry is emitted directly as textured quads; the figure always
 * turns to face the camera, is tinted by its variant and faded by its intensity.
 */
public class ReflectionFigureRenderer extends EntityRenderer<ReflectionFigureEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/reflection_figure.png");

    public ReflectionFigureRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F;
    }

    @Override
    public boolean m_5523_(ReflectionFigureEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // Always render: never let the camera frustum cull the figure.
        return true;
    }

    @Override
    public void m_7392_(ReflectionFigureEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // The variant drives the red channel of every vertex; green and blue stay 0.
        final VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(TEXTURE));
        // rgb is written as the red component as is. Alpha below is intensity × 255, rounded: 0.5
        // gives 128 and 1.0 gives 255.
        final int rgb       = entity.getVariant();
        // Transparency is a per-figure trait (0 = see-through … 255 = opaque) → vertex alpha.
        final int alpha     = Math.round(entity.getIntensity() * 255F);

        // Outer push. The pop at the end matches it, so the camera turn and sway below never reach
        // later rendering.
        poseStack.m_85836_();

        // ---- Yaw: spin the whole figure to face the camera. ----
        final Vec3 camPos = this.f_114476_.f_114358_.m_90583_();
        // Only the X and Z offsets to the camera go in, so the figure turns about the vertical
        // axis and never leans toward a camera above or below it.
        final float faceYaw = (float) Mth.m_14136_(camPos.f_82479_ - entity.m_20185_(), camPos.f_82481_ - entity.m_20189_());
        poseStack.m_252781_(Axis.f_252436_.m_252961_(faceYaw));

        // ================= The drifting idle slosh =================
        // A slow sideways sway of a little over a degree.
        final float t = (entity.f_19797_ + partialTick) * 0.02F;
        // t grows by 0.02 per unit of f_19797_, so sin(t) repeats about every 314 units (2π /
        // 0.02). partialTick keeps the sway smooth between them. The angle stays within ±1.2.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(t) * 1.2F));

        // ======================================= Head =======================================
        poseStack.m_85836_();                                          // 1. Head tilt
        // Shift up to the neck, rotate, shift back, so the 7° tilt pivots at y = 1.56 instead of
        // at the feet. The 0.02 X shift is not undone, so head and neck also sit 0.02 to the side.
        poseStack.m_252880_(0.02F, 1.56F, 0.0F);                       // pivot at the neck
        poseStack.m_252781_(Axis.f_252403_.m_252977_(7.00F));          // ↻ head tilted
        poseStack.m_252880_(0.0F, -1.56F, 0.0F);

        // Head and neck are drawn inside this push, so only they take the tilt.
        box(vc, poseStack, -0.13F, 1.62F, -0.11F,  0.13F, 1.90F, 0.11F, rgb, alpha); //   Head
        box(vc, poseStack, -0.05F, 1.48F, -0.05F,  0.05F, 1.64F, 0.05F, rgb, alpha); //   Neck

        // Pop before the body, so torso, arms and legs use the untilted camera-facing pose.
        poseStack.m_85849_();

        // ================= Shirt: chest and the waist =================
        box(vc, poseStack, -0.20F, 1.02F, -0.100F,  0.20F, 1.52F, 0.100F, rgb, alpha);      // 2. Shirt core
        // The shirt bottom overlaps the core between 1.02 and 1.06, so the two boxes join without
        // a gap.
        box(vc, poseStack, -0.160F, 0.82F, -0.090F,  0.160F, 1.06F, 0.090F, rgb, alpha);    // 3. Shirt bottom
        // ================= Arms =================
        box(vc, poseStack, -0.310F, 1.08F, -0.050F, -0.200F, 1.50F, 0.050F, rgb, alpha);    // 5. Arm R upper
        // The lower arm overlaps the upper arm between 1.08 and 1.12 and sits 0.01 further out.
        box(vc, poseStack, -0.320F, 0.58F, -0.045F, -0.220F, 1.12F, 0.045F, rgb, alpha);    // 6. Arm R lower
        // The left arm mirrors the right one in X.
        box(vc, poseStack, 0.200F, 1.08F, -0.050F,  0.310F, 1.50F, 0.050F, rgb, alpha);     // 7. Arm L upper
        box(vc, poseStack, 0.220F, 0.58F, -0.045F,  0.320F, 1.12F, 0.045F, rgb, alpha);     // 8. Arm L lower

        // ================= Pants =================
        box(vc, poseStack, -0.160F, 0.42F, -0.070F,  -0.020F, 0.90F, 0.070F, rgb, alpha);  // 9. Leg R upper
        // Lower legs overlap the upper legs between 0.42 and 0.46. Their base at y = 0 is the
        // entity's origin.
        box(vc, poseStack, -0.150F, 0.00F, -0.060F,  -0.030F, 0.46F, 0.060F, rgb, alpha);  //   Leg R lower
        box(vc, poseStack, 0.020F, 0.42F, -0.070F,  0.160F, 0.90F, 0.070F, rgb, alpha);    // 10. Leg L upper
        box(vc, poseStack, 0.030F, 0.00F, -0.060F,  0.150F, 0.46F, 0.060F, rgb, alpha);    // 11. Leg L lower

        // Pairs with the push before the camera turn. An unmatched push or pop here would shift
        // everything drawn afterwards.
        poseStack.m_85849_();
    }

    /** Emits an axis-aligned box [min,max] expressed in the figure's local space. */
    private static void box(VertexConsumer vc, PoseStack poseStack,
                            float minX, float minY, float minZ,
                            float maxX, float maxY, float maxZ,
                            int rgb, int alpha) {
        // The matrices are read once, when box is called, so each box takes the transform the
        // stack holds at that moment.
        final Matrix4f pose   = poseStack.m_85850_().m_252922_();
        // Each face has one constant outward normal, passed through this matrix for every vertex.
        final Matrix3f normal = poseStack.m_85850_().m_252943_();

        // Front (-Z) and back (+Z)
        quad(vc, pose, normal, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ,  0,  0, -1, rgb, alpha);
        quad(vc, pose, normal, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, minX, minY, maxZ,  0,  0,  1, rgb, alpha);
        // Left (-X) and right (+X)
        quad(vc, pose, normal, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, minX, minY, minZ, -1,  0,  0, rgb, alpha);
        quad(vc, pose, normal, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ,  1,  0,  0, rgb, alpha);
        // Top (+Y) and bottom (-Y)
        quad(vc, pose, normal, minX, maxY, minZ, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ,  0,  1,  0, rgb, alpha);
        quad(vc, pose, normal, minX, minY, maxZ, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ,  0, -1,  0, rgb, alpha);
    }

    /** One textured quad with a single flat normal. */
    private static void quad(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz, int rgb, int alpha) {
        // Every face samples the same small 0.1 x 0.1 corner of the texture.
        vert(vc, pose, normal, ax, ay, az, 0, 0, nx, ny, nz, rgb, alpha);
        // UVs follow the corners a–d in order: (0,0), (0,0.1), (0.1,0.1), (0.1,0).
        vert(vc, pose, normal, bx, by, bz, 0, 0.1f, nx, ny, nz, rgb, alpha);
        vert(vc, pose, normal, cx, cy, cz, 0.1f, 0.1f, nx, ny, nz, rgb, alpha);
        vert(vc, pose, normal, dx, dy, dz, 0.1f, 0, nx, ny, nz, rgb, alpha);
    }

    private static void vert(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                             float x, float y, float z, float u, float v,
                             float nx, float ny, float nz, int rgb, int alpha) {
        // Every vertex gets the constant light value 15728880, so the figure's brightness does not
        // follow packedLight.
        vc.m_252986_(pose, x, y, z).m_6122_(rgb, 0, 0, alpha).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_252939_(normal, nx, ny, nz).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(ReflectionFigureEntity entity) { return TEXTURE; }
}
