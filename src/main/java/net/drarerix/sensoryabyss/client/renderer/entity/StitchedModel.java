/*
 * Builds and poses a patchwork humanoid. createBodyLayer defines a nested part tree, and the
 * constructor takes the part baked from that definition. The constructor keeps the child named
 * root and walks the hips, belly, chest and neck chain to find the head. Both are held for the
 * model's lifetime, and each frame m_6973_ works on them in a fixed order. Because the constructor
 * finds parts by child name, its names and nesting must stay in step with createBodyLayer.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.StitchedEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Stitched — a patchwork humanoid mannequin.
 *
 * <p>Mismatched limbs, seams at the waist, shoulders, neck and jaw, a shoulder
 * peg on the right side and a three-piece neck carrying the head.
 *
 * <p>Every part is reset to its baked pose each frame; only the head follows
 * the look direction. Texture is a 64x64 atlas.
 */
public class StitchedModel extends HierarchicalModel<StitchedEntity> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(
                    new ResourceLocation("sensoryabyss", "stitched"),
                    "main");

    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss",
                    "textures/entity/stitched.png");

    /**
     * Converts degrees to radians, so 90 * DEG is about 1.5708.
     */
    private static final float DEG = (float) (Math.PI / 180.0);

    /**
     * The child named root, not the part passed to the constructor; m_142109_ hands it back, and
     * the per-frame reset walks its whole tree.
     */
    private final ModelPart root;
    private final ModelPart head;

    /**
     * Expects the part baked from LAYER_LOCATION; each name looked up here must match
     * createBodyLayer exactly, or the head cannot be reached.
     */
    public StitchedModel(ModelPart root) {
        this.root = root.m_171324_("root");
        // The head hangs off three neck pieces, so the path goes through cv0, cv1 and cv2 rather
        // than reaching the head straight from the chest.
        ModelPart spine = root.m_171324_("root").m_171324_("hips").m_171324_("belly")
                .m_171324_("chest").m_171324_("cv0").m_171324_("cv1").m_171324_("cv2");
        this.head = spine.m_171324_("head");
    }

    /**
     * Units are model pixels with y growing downward, so a negative y offset moves a child up from
     * its parent's pivot; every pose is relative to the parent part.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // Pivot: between the feet.
        PartDefinition root = parts.m_171599_("root",
                CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 24, 0));

        // ---- hips: heavy lower block --------------------------------------
        PartDefinition hips = root.m_171599_("hips",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 38).m_171481_(-3.4f, -3, -2, 6.8f, 3.4f, 4),
                PartPose.m_171423_(0, -11, 0, 0, 0.06f, 0));

        // ---- legs: thigh, shin, foot --------------------------------------
        PartDefinition thighR = hips.m_171599_("thigh_r",
                CubeListBuilder.m_171558_().m_171514_(0, 15)
                        .m_171481_(-1.7f, 0, -1.8f, 3.4f, 7.5f, 3.6f),
                PartPose.m_171423_(-3.2f, 0, 0, 0.12f, 0, 0.06f));
        // Each leg spans 11.5 units below the hips before its small baked tilts: 7.5 + 4 on the
        // right, 8 + 3.5 on the left, so the mismatched segments still end level.
        PartDefinition shinR = thighR.m_171599_("shin_r",
                CubeListBuilder.m_171558_().m_171514_(52, 27)
                        .m_171481_(-1.4f, 0, -1.4f, 2.8f, 4, 2.8f),
                PartPose.m_171423_(0, 7.5f, 0, -0.2f, 0, 0));
        shinR.m_171599_("foot_r",
                CubeListBuilder.m_171558_().m_171514_(32, 27)
                        .m_171481_(-1.6f, -2.2f, -4.6f, 3.2f, 2.2f, 5.6f),
                PartPose.m_171423_(0, 4, 0, 0, 0.1f, 0));

        PartDefinition thighL = hips.m_171599_("thigh_l",
                CubeListBuilder.m_171558_().m_171514_(24, 15)
                        .m_171481_(-1.4f, 0, -1.5f, 2.8f, 8, 3),
                PartPose.m_171423_(3.2f, 0, 0, -0.05f, 0, -0.04f));
        PartDefinition shinL = thighL.m_171599_("shin_l",
                CubeListBuilder.m_171558_().m_171514_(40, 38)
                        .m_171481_(-1.1f, 0, -1.1f, 2.2f, 3.5f, 2.2f),
                PartPose.m_171423_(0, 8, 0, 0.03f, 0, 0));
        shinL.m_171599_("foot_l",
                CubeListBuilder.m_171558_().m_171514_(22, 38)
                        .m_171481_(-1.3f, -2.0f, -4.2f, 2.6f, 2.0f, 5.2f),
                PartPose.m_171423_(0, 3.5f, 0, 0, -0.16f, 0));

        // ---- belly panel + waist seam + chest -----------------------------
        PartDefinition belly = hips.m_171599_("belly",
                CubeListBuilder.m_171558_().m_171514_(36, 15)
                        .m_171481_(-3.1f, -7, -1.9f, 6.2f, 7, 3.8f),
                PartPose.m_171423_(0, 0, 0, 0.05f, 0, 0));
        // Placed at y -7, the top of the belly box and the chest's pivot, so it covers that joint;
        // at 7.6 wide it overhangs both the belly (6.2) and the chest (7.4).
        belly.m_171599_("seam_waist",
                CubeListBuilder.m_171558_().m_171514_(0, 46)
                        .m_171481_(-3.8f, -1, -2.5f, 7.6f, 2, 5),
                PartPose.m_171419_(0, -7, 0));

        // Pivots at the top of the belly; its 9.5-tall box reaches up to y -9.5, where cv0
        // attaches.
        PartDefinition chest = belly.m_171599_("chest",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-3.1f, -9.5f, -2.3f, 7.4f, 9.5f, 4.6f),
                PartPose.m_171423_(0, -7, 0, -0.13f, 0.15f, 0.08f));

        // ---- arms: upper arm, shoulder seam, forearm, hand ----------------
        PartDefinition upperL = chest.m_171599_("upper_l",
                CubeListBuilder.m_171558_().m_171514_(26, 0)
                        .m_171481_(-1.2f, -1.3f, -1.2f, 2.4f, 10.5f, 2.4f),
                PartPose.m_171423_(4, -8, 0, 0.05f, 0, -0.23f));
        // Shares the left upper arm's pivot (4, -8, 0) but is a child of the chest, so it does not
        // follow any rotation given to the arm.
        chest.m_171599_("seam_sh_l",
                CubeListBuilder.m_171558_().m_171514_(0, 53)
                        .m_171481_(-1.5f, -1.7f, -1.5f, 3, 1.7f, 3),
                PartPose.m_171419_(4, -8, 0));
        // The left arm is long: the forearm starts 10.1 below the shoulder pivot and the hand 9.8
        // below that, about 24.7 units to the hand's tip with its 4.8 height.
        PartDefinition foreL = upperL.m_171599_("fore_l",
                CubeListBuilder.m_171558_().m_171514_(16, 15)
                        .m_171481_(-1, 0, -1, 2, 10, 2),
                PartPose.m_171423_(0, 10.1f, 0, 0.1f, 0, -0.05f));
        foreL.m_171599_("hand_l",
                CubeListBuilder.m_171558_().m_171514_(52, 38)
                        .m_171481_(-1.05f, 0, -1, 2.1f, 4.8f, 2),
                PartPose.m_171423_(0, 9.8f, 0, 0.06f, 0, 0));

        PartDefinition upperR = chest.m_171599_("upper_r",
                CubeListBuilder.m_171558_().m_171514_(0, 27)
                        .m_171481_(-1.9f, -1.3f, -1.9f, 3.8f, 7, 3.8f),
                PartPose.m_171423_(-4.2f, -8, 0, 0.18f, 0, 0.15f));
        // Matches the right upper arm's pivot (-4.2, -8, 0); the peg that follows rises from just
        // above it, tilted -0.5 rad about z.
        chest.m_171599_("seam_sh_r",
                CubeListBuilder.m_171558_().m_171514_(26, 46)
                        .m_171481_(-2.2f, -1.9f, -2.2f, 4.4f, 1.9f, 4.4f),
                PartPose.m_171419_(-4.2f, -8, 0));
        // Shoulder peg.
        chest.m_171599_("peg_r",
                CubeListBuilder.m_171558_().m_171514_(12, 53)
                        .m_171481_(-0.7f, -3, -0.7f, 1.4f, 3, 1.4f),
                PartPose.m_171423_(-4.2f, -8.6f, 0, 0, 0, -0.5f));
        // The right arm is short and thick: 5.5 + 5.2 + 3.4 = 14.1 units to the hand's tip,
        // against 24.7 on the left.
        PartDefinition foreR = upperR.m_171599_("fore_r",
                CubeListBuilder.m_171558_().m_171514_(16, 27)
                        .m_171481_(-1.6f, 0, -1.6f, 3.2f, 5.2f, 3.2f),
                PartPose.m_171423_(0, 5.5f, 0, 0.36f, 0, 0));
        foreR.m_171599_("hand_r",
                CubeListBuilder.m_171558_().m_171514_(46, 46)
                        .m_171481_(-1.4f, 0, -1.3f, 2.8f, 3.4f, 2.6f),
                PartPose.m_171423_(0, 5.2f, 0, 0.1f, 0, 0));

        // ---- spine --------------------------------------------------------
        PartDefinition cv0 = chest.m_171599_("cv0",
                CubeListBuilder.m_171558_().m_171514_(20, 53)
                        .m_171481_(-1.15f, -1.7f, -1.15f, 2.3f, 1.7f, 2.3f),
                PartPose.m_171423_(0, -9.5f, 0, 0.12f, 0, 0));

        // Offset 2.1 up while cv0 is only 1.7 tall, which leaves a 0.4 gap between the vertebrae;
        // cv2 does the same with 2.0 over cv1's 1.5.
        PartDefinition cv1 = cv0.m_171599_("cv1",
                CubeListBuilder.m_171558_().m_171514_(56, 53)
                        .m_171481_(-0.75f, -1.5f, -0.75f, 1.5f, 1.5f, 1.5f),
                PartPose.m_171423_(0, -2.1f, 0, 0.05f, 0, -0.06f));

        PartDefinition cv2 = cv1.m_171599_("cv2",
                CubeListBuilder.m_171558_().m_171514_(32, 53)
                        .m_171481_(-1.25f, -1.8f, -1.25f, 2.5f, 1.8f, 2.5f),
                PartPose.m_171423_(0, -2.0f, 0, 0.04f, 0, 0.05f));
        // Centred on the head's pivot at y -1.8 and 1.6 tall, so it straddles the joint between
        // cv2 and the head.
        cv2.m_171599_("seam_neck",
                CubeListBuilder.m_171558_().m_171514_(44, 53)
                        .m_171481_(-1.5f, -0.8f, -1.5f, 3, 1.6f, 3),
                PartPose.m_171419_(0, -1.8f, 0));

        // ---- head: tilted cap with brow and jaw seam ----------------------
        PartDefinition head = cv2.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(38, 0)
                        .m_171481_(-2.7f, -7, -2.8f, 5.4f, 7, 5.6f),
                PartPose.m_171423_(0, -1.8f, 0, 0.04f, 0.26f, 0.18f));
        // z -2.8 is the front face of the head box, so the brow sits on the face instead of inside
        // it.
        head.m_171599_("brow",
                CubeListBuilder.m_171558_().m_171514_(0, 58)
                        .m_171481_(-2.9f, -1.1f, -0.8f, 5.8f, 1.1f, 0.9f),
                PartPose.m_171419_(0, -5.8f, -2.8f));
        head.m_171599_("seam_jaw",
                CubeListBuilder.m_171558_().m_171514_(14, 58)
                        .m_171481_(-2.9f, -0.7f, -2.2f, 5.8f, 1.4f, 1.0f),
                PartPose.m_171419_(0, -1.6f, -0.8f));

        // Every texture offset above indexes into this 64 by 64 texture.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * The inherited rendering and posing code works from this part, so only what hangs under root
     * is drawn.
     */
    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * The pose depends only on netHeadYaw and headPitch, both given in degrees.
     */
    @Override
    public void m_6973_(StitchedEntity entity, float limbSwing,
                          float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Back to the baked pose every frame, then add the head look on top.
        root.m_171331_().forEach(ModelPart::m_233569_);
        // The reset must run first because these lines add with +=; without it the look rotation
        // would pile up frame after frame. Example: a yaw of 45 adds 45 * DEG * 0.6 ≈ 0.471 rad to
        // the baked 0.26, giving about 0.731.
        head.f_104204_ += netHeadYaw * DEG * 0.6f;
        // Pitch gets the same 0.6 scale on the x rotation, on top of the head's baked 0.04 rad
        // tilt.
        head.f_104203_ += headPitch * DEG * 0.6f;
    }
}
