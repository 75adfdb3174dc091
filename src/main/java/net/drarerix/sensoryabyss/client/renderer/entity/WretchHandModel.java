package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.WretchBelowEntity;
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
 * A single hand rising from the ground: a forearm with a thin ulna rod, a
 * wrist, a palm, five three-segment fingers, webbing between the fingers and
 * weeds hanging off the forearm.
 *
 * The model holds a static pose; {@link #setupAnim} only resets every part to
 * its default pose.
 */
public class WretchHandModel extends HierarchicalModel<WretchBelowEntity> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "wretch_below_hand"), "main");
    /**
     * The image's size should agree with the 64×64 given to LayerDefinition.create, or the UVs
     * will land in the wrong place.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/wretch_below_hand.png");

    // Degrees-to-radians factor.
    private static final float DEG = ((float) Math.PI) / 180f;

    private final ModelPart root;

    /**
     * The part passed in is the baked mesh root. "root" must match the name given in
     * createBodyLayer, or the lookup fails.
     */
    public WretchHandModel(ModelPart root) {
        this.root = root.m_171324_("root");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The child named "root" is offset to y 24, the ground line of the usual entity model
        // space where y grows downward. Every other part hangs from it, so moving it moves the
        // whole hand.
        PartDefinition defs = mesh.m_171576_();

        // Pivot at the forearm's lower end.
        PartDefinition pivot = defs.m_171599_("root", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0f, 24f, 0f));

        // ---- Forearm ---------------------------------------------------------
        // Authored above the pivot (y -19..0), shifted to x=0.5 and leaning
        // slightly away from vertical.
        PartDefinition fore = pivot.m_171599_("fore",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-2f, -19f, -2f, 4f, 19f, 4f),
                PartPose.m_171423_(0.5f, 0f, 0f, -0.2f, 0.18f, 0.14f));

        // The ulna - a thin rod hanging down from the top of the forearm.
        fore.m_171599_("ulna",
                CubeListBuilder.m_171558_().m_171514_(16, 0)
                        .m_171481_(-2.3f, 0f, -2.3f, 1f, 15f, 1f),
                PartPose.m_171419_(0f, -19f, 0f));

        // ---- Wrist -----------------------------------------------------------
        PartDefinition wrist = fore.m_171599_("wrist",
                CubeListBuilder.m_171558_().m_171514_(0, 34)
                        .m_171481_(-2.3f, -3f, -1.7f, 4.6f, 3f, 3.4f),
                PartPose.m_171423_(0f, -19f, 0f, 0.16f, 0f, -0.1f));

        // ---- Palm -------------------------------------------------------------
        PartDefinition palm = wrist.m_171599_("palm",
                CubeListBuilder.m_171558_().m_171514_(44, 0)
                        .m_171481_(-3f, -6.4f, -2f, 6f, 6.4f, 4f),
                PartPose.m_171423_(0f, -3f, 0f, 0.1f, 0f, 0.0f));

        // ---- Fingers ---------------------------------------------------------
        // Each is authored as three segments (proximal long, middle tapering,
        // distal short), each parented to the end of the previous one so the
        // pitch bows the finger.
        // The thumb (f0) is the shortest and splayed furthest to the -x side.
        PartDefinition f0a = palm.m_171599_("f0_a",
                CubeListBuilder.m_171558_().m_171514_(16, 23)
                        .m_171481_(-0.85f, -7f, -0.85f, 1.7f, 7f, 1.7f),
                PartPose.m_171423_(-2.5f, -6.4f, -0.4f, -0.22f, 0.42f, -0.3f));
        // Each middle segment is 0.7 of its proximal and each distal segment is 0.55 of it. Each
        // child is offset by its parent's box length, so it starts at that tip; the thumb runs 7,
        // 4.9 and 3.85.
        PartDefinition f0b = f0a.m_171599_("f0_b",
                CubeListBuilder.m_171558_().m_171514_(18, 34)
                        .m_171481_(-0.72f, -4.9f, -0.72f, 1.44f, 4.9f, 1.44f),
                PartPose.m_171423_(0f, -7f, 0f, -0.22f, 0f, 0f));
        // Pitches add down the chain, so the thumb's tip sits at -0.22 - 0.22 - 0.3 = -0.74 rad
        // and bends further at each joint.
        f0b.m_171599_("f0_c",
                CubeListBuilder.m_171558_().m_171514_(18, 41)
                        .m_171481_(-0.5f, -3.85f, -0.5f, 1f, 3.85f, 1f),
                PartPose.m_171423_(0f, -4.9f, 0f, -0.3f, 0f, 0f));

        // The index finger sits at x -1.25 with a gentler lean than the thumb.
        PartDefinition f1a = palm.m_171599_("f1_a",
                CubeListBuilder.m_171558_().m_171514_(0, 23)
                        .m_171481_(-0.85f, -8.6f, -0.85f, 1.7f, 8.6f, 1.7f),
                PartPose.m_171423_(-1.25f, -6.4f, -0.4f, -0.17f, 0.2f, -0.12f));
        // For the index finger, 8.6 × 0.7 = 6.02, and the offset of -8.6 matches the proximal box
        // length.
        PartDefinition f1b = f1a.m_171599_("f1_b",
                CubeListBuilder.m_171558_().m_171514_(24, 23)
                        .m_171481_(-0.72f, -6.02f, -0.72f, 1.44f, 6.02f, 1.44f),
                PartPose.m_171423_(0f, -8.6f, 0f, -0.22f, 0f, 0f));
        f1b.m_171599_("f1_c",
                CubeListBuilder.m_171558_().m_171514_(46, 34)
                        .m_171481_(-0.5f, -4.73f, -0.5f, 1f, 4.73f, 1f),
                PartPose.m_171423_(0f, -6.02f, 0f, -0.3f, 0f, 0f));

        // The middle finger is the longest and leans least; the ring finger
        // mirrors the index finger on the +x side.
        PartDefinition f2a = palm.m_171599_("f2_a",
                CubeListBuilder.m_171558_().m_171514_(36, 0)
                        .m_171481_(-0.85f, -9.4f, -0.85f, 1.7f, 9.4f, 1.7f),
                PartPose.m_171423_(0f, -6.4f, -0.4f, -0.12f, 0.05f, 0f));
        // The middle finger runs 9.4, 6.58 and 5.17, and its tip pitch totals -0.12 - 0.22 - 0.3 =
        // -0.64 rad.
        PartDefinition f2b = f2a.m_171599_("f2_b",
                CubeListBuilder.m_171558_().m_171514_(32, 23)
                        .m_171481_(-0.72f, -6.58f, -0.72f, 1.44f, 6.58f, 1.44f),
                PartPose.m_171423_(0f, -9.4f, 0f, -0.22f, 0f, 0f));
        f2b.m_171599_("f2_c",
                CubeListBuilder.m_171558_().m_171514_(26, 34)
                        .m_171481_(-0.5f, -5.17f, -0.5f, 1f, 5.17f, 1f),
                PartPose.m_171423_(0f, -6.58f, 0f, -0.3f, 0f, 0f));

        // The ring finger's yaw of -0.18 and length of 8.4, against the index's 0.2 and 8.6, make
        // the mirror close but not exact.
        PartDefinition f3a = palm.m_171599_("f3_a",
                CubeListBuilder.m_171558_().m_171514_(8, 23)
                        .m_171481_(-0.85f, -8.4f, -0.85f, 1.7f, 8.4f, 1.7f),
                PartPose.m_171423_(1.25f, -6.4f, -0.4f, -0.17f, -0.18f, 0.12f));
        PartDefinition f3b = f3a.m_171599_("f3_b",
                CubeListBuilder.m_171558_().m_171514_(56, 23)
                        .m_171481_(-0.72f, -5.88f, -0.72f, 1.44f, 5.88f, 1.44f),
                PartPose.m_171423_(0f, -8.4f, 0f, -0.22f, 0f, 0f));
        f3b.m_171599_("f3_c",
                CubeListBuilder.m_171558_().m_171514_(50, 34)
                        .m_171481_(-0.5f, -4.62f, -0.5f, 1f, 4.62f, 1f),
                PartPose.m_171423_(0f, -5.88f, 0f, -0.3f, 0f, 0f));

        // The little finger sits at the +x end of the knuckle row (x 2.5)
        // and rakes outward.
        PartDefinition f4a = palm.m_171599_("f4_a",
                CubeListBuilder.m_171558_().m_171514_(40, 23)
                        .m_171481_(-0.85f, -6.2f, -0.85f, 1.7f, 6.2f, 1.7f),
                PartPose.m_171423_(2.5f, -6.4f, -0.4f, -0.22f, -0.4f, 0.3f));
        // For the little finger, 6.2 × 0.7 = 4.34 and 6.2 × 0.55 = 3.41.
        PartDefinition f4b = f4a.m_171599_("f4_b",
                CubeListBuilder.m_171558_().m_171514_(30, 34)
                        .m_171481_(-0.72f, -4.34f, -0.72f, 1.44f, 4.34f, 1.44f),
                PartPose.m_171423_(0f, -6.2f, 0f, -0.22f, 0f, 0f));
        f4b.m_171599_("f4_c",
                CubeListBuilder.m_171558_().m_171514_(22, 41)
                        .m_171481_(-0.5f, -3.41f, -0.5f, 1f, 3.41f, 1f),
                PartPose.m_171423_(0f, -4.34f, 0f, -0.3f, 0f, 0f));

        // ---- Web membranes ----------------------------------------------------
        // Thin blades between neighbouring fingers, rising from the palm's top
        // edge with a shallow pitch.
        float web0z = -0.16f;
        // Each web sits about midway between two finger roots, e.g. (-2.5 + -1.25) / 2 ≈ -1.9. A
        // web0z of -0.16 with a depth of 0.32 centres the blade on the pivot, which shares the
        // fingers' z of -0.4.
        palm.m_171599_("web0",
                CubeListBuilder.m_171558_().m_171514_(54, 34)
                    .m_171481_(-0.62f, -4.2f, web0z, 1.24f, 4.2f, 0.32f),
                PartPose.m_171423_(-1.9f, -6.4f, -0.4f, -0.14f, 0f, 0f));
        // The 4.2 height is shorter than the shortest proximal segment (6.2), so each web ends
        // below the first knuckle.
        palm.m_171599_("web1",
                CubeListBuilder.m_171558_().m_171514_(0, 41)
                    .m_171481_(-0.62f, -4.2f, web0z, 1.24f, 4.2f, 0.32f),
                PartPose.m_171423_(-0.65f, -6.4f, -0.4f, -0.14f, 0f, 0f));
        palm.m_171599_("web2",
                CubeListBuilder.m_171558_().m_171514_(6, 41)
                    .m_171481_(-0.62f, -4.2f, web0z, 1.24f, 4.2f, 0.32f),
                PartPose.m_171423_(0.65f, -6.4f, -0.4f, -0.14f, 0f, 0f));
        palm.m_171599_("web3",
                CubeListBuilder.m_171558_().m_171514_(12, 41)
                    .m_171481_(-0.62f, -4.2f, web0z, 1.24f, 4.2f, 0.32f),
                PartPose.m_171423_(1.9f, -6.4f, -0.4f, -0.14f, 0f, 0f));

        // ---- Weeds -----------------------------------------------------------
        // Four weeds hanging down from near the top of the forearm (y -17),
        // each a shaft with one tip child attached at the shaft's end.
        PartDefinition w0 = fore.m_171599_("weed0",
                CubeListBuilder.m_171558_().m_171514_(48, 23)
                        .m_171481_(-0.57f, 0f, -0.57f, 1.14f, 6.16f, 1.14f),
                PartPose.m_171423_(2.23f, -17f, -0.03f, -0.09f, 0f, -0.06f));
        // The tip's offset equals the shaft length (6.16), so it starts at the shaft's end. Weed
        // boxes grow from y 0 toward +y, that is, downward.
        w0.m_171599_("weed0b",
                CubeListBuilder.m_171558_().m_171514_(26, 41)
                        .m_171481_(-0.47f, 0f, -0.47f, 0.93f, 2.92f, 0.93f),
                PartPose.m_171423_(0f, 6.16f, 0f, 0.27f, 0f, 0.17f));

        // Weed roots sit on or just past the forearm's ±2 faces: x 2.23 and 2.52 on +x, z 2.28 on
        // +z and -2.37 on -z.
        PartDefinition w1 = fore.m_171599_("weed1",
                CubeListBuilder.m_171558_().m_171514_(32, 0)
                        .m_171481_(-0.38f, 0f, -0.38f, 0.75f, 11.07f, 0.75f),
                PartPose.m_171423_(-1.09f, -17f, 2.28f, 0.14f, 0f, 0.03f));
        w1.m_171599_("weed1b",
                CubeListBuilder.m_171558_().m_171514_(38, 34)
                        .m_171481_(-0.31f, 0f, -0.31f, 0.62f, 5.05f, 0.62f),
                PartPose.m_171423_(0f, 11.07f, 0f, 0.06f, 0f, -0.1f));

        PartDefinition w2 = fore.m_171599_("weed2",
                CubeListBuilder.m_171558_().m_171514_(20, 0)
                        .m_171481_(-0.58f, 0f, -0.58f, 1.17f, 13.25f, 1.17f),
                PartPose.m_171423_(-1.12f, -17f, -2.37f, -0.15f, 0f, -0.03f));
        w2.m_171599_("weed2b",
                CubeListBuilder.m_171558_().m_171514_(42, 34)
                        .m_171481_(-0.48f, 0f, -0.48f, 0.96f, 5.92f, 0.96f),
                PartPose.m_171423_(0f, 13.25f, 0f, 0.33f, 0f, 0.05f));

        PartDefinition w3 = fore.m_171599_("weed3",
                CubeListBuilder.m_171558_().m_171514_(28, 0)
                        .m_171481_(-0.4f, 0f, -0.4f, 0.79f, 13.16f, 0.79f),
                PartPose.m_171423_(2.52f, -17f, 0.15f, -0.03f, 0f, -0f));
        w3.m_171599_("weed3b",
                CubeListBuilder.m_171558_().m_171514_(60, 34)
                        .m_171481_(-0.33f, 0f, -0.33f, 0.65f, 4.38f, 0.65f),
                PartPose.m_171423_(0f, 13.16f, 0f, 0.29f, 0f, 0.14f));

        // Every texOffs above must fall inside this 64×64 sheet, so resizing the texture means
        // changing these numbers together.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        // This returns the "root" child rather than the mesh root, so HierarchicalModel renders
        // and searches from the pivot down.
        return root;
    }

    /**
     * Every part is reset on each call, so any pose set on a part elsewhere is discarded. The
     * limb, age and head arguments are never read.
     */
    @Override
    public void m_6973_(WretchBelowEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Pose lives entirely in the part defaults; reset every part to it.
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
