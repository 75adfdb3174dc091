/*
 * Builds and serves the Lungmouth's box geometry. createBodyLayer describes a tree of textured
 * boxes on a 128 by 128 texture, the game bakes that description into a ModelPart tree, and the
 * constructor keeps the child named "root" from it. Everything hangs from that root through a core
 * frame, which carries a segmented tail, a nested throat, four toothed flaps with lips, six ribs
 * and two jointed tentacles. The animation hook only restores the rest pose, so each frame draws
 * exactly the shape defined in the layer. LungmouthRenderer supplies the baked part and the
 * texture.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.LungmouthEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class LungmouthModel extends HierarchicalModel<LungmouthEntity> {

    /**
     * Key under which this model's layer definition is registered and later baked; the renderer
     * bakes through this same constant, so it must stay paired with createBodyLayer.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("sensoryabyss", "lungmouth"), "main");
    /**
     * The texture must follow the 128 by 128 UV space declared at the end of createBodyLayer,
     * because every texture offset below assumes those dimensions.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/lungmouth.png");

    // Degrees-to-radians factor.
    private static final float DEG = 0.017453292F;

    /**
     * Top of the posed hierarchy; rendering and the pose reset both start from this part.
     */
    private final ModelPart root;

    public LungmouthModel(ModelPart root) {
        // The name must match the "root" part added in createBodyLayer, since the baked tree is
        // searched by that exact string.
        this.root = root.m_171324_("root");
    }

    /**
     * Model space has y growing downward, and each offset is relative to the parent's pivot. Root
     * sits at y 24 and the core's offset of -18 puts the core pivot at y 6. Rotations compose down
     * the chain, so turning a part also carries every one of its descendants.
     */
    public static LayerDefinition createBodyLayer() {
        // The core frame is a square ring with no overlapping corners. The top plate spans y -6.25
        // to -4.3 and the bottom plate 4.3 to 6.25, while the side plates are 8.6 tall, from -4.3
        // to 4.3, filling exactly the gap between them. The throat pieces nest inside that ±4.3
        // hollow as a narrowing funnel. throat_a's outer edge is ±4.3 with a ±3.4 hollow, throat_b
        // fits that ±3.4 with a ±2.5 hollow, and throat_c is 5 wide to match, at z offsets 1, 6.5
        // and 12.
        MeshDefinition mesh = new MeshDefinition();
        // Body segments butt end to end. The core plates run from z -1 to 6.5 (-1 plus depth 7.5),
        // seg1 pivots at 6.5 and is 8 deep, seg2 pivots at 8 and is 7.5 deep, and the tail pivots
        // at 7.5. Their yaws of 0.1, -0.14 and 0.18 radians accumulate, leaving the tail turned
        // 0.14 radians relative to the core, so changing one depth or angle shifts everything
        // after it.
        PartDefinition parts = mesh.m_171576_();

        // ROOT — at the entity's feet
        PartDefinition root = parts.m_171599_("root",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0, 24, 0));

        // CORE — parent of the core slab + frame + throat + flaps + ribs + tentacles
        PartDefinition core = root.m_171599_("core",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 31).m_171481_(-6.25f, -6.25f, -1f, 12.5f, 1.95f, 7.5f)   // top plate
                        .m_171514_(42, 31).m_171481_(-6.25f, 4.3f,  -1f, 12.5f, 1.95f, 7.5f)   // bottom plate
                        .m_171514_(0, 0)  .m_171481_(-6.25f, -4.3f, -1f, 1.95f, 8.6f,  7.5f)   // left plate
                        .m_171514_(20, 0) .m_171481_( 4.3f,  -4.3f, -1f, 1.95f, 8.6f,  7.5f),  // right plate
                PartPose.m_171419_(0, -18, 0));

        // SEG1
        PartDefinition seg1 = core.m_171599_("seg1",
                CubeListBuilder.m_171558_()
                        .m_171514_(92, 17).m_171481_(-5f, -5f,  0, 10, 1.5f, 8)
                        .m_171514_(84, 31).m_171481_(-5f, 3.5f, 0, 10, 1.5f, 8)
                        .m_171514_(40, 0)  .m_171481_(-5f, -3.5f, 0, 1.5f, 7, 8)
                        .m_171514_(60, 0)  .m_171481_( 3.5f, -3.5f, 0, 1.5f, 7, 8),
                PartPose.m_171423_(0, 0, 6.5f, 0.05f, 0.1f, 0f));

        // SEG2
        PartDefinition seg2 = seg1.m_171599_("seg2",
                CubeListBuilder.m_171558_()
                        .m_171514_(80, 0).m_171481_(-2.6f, -2.6f, 0, 5.2f, 5.2f, 7.5f),
                PartPose.m_171423_(0, 0, 8f, 0.07f, -0.14f, 0f));

        // TAIL
        seg2.m_171599_("tail",
                CubeListBuilder.m_171558_()
                        .m_171514_(70, 17).m_171481_(-1.5f, -1.5f, 0, 3, 3, 8),
                PartPose.m_171423_(0, 0, 7.5f, 0.1f, 0.18f, 0f));

        // THROAT A (hopper plates, top then bottom, then left then right strip)
        core.m_171599_("throat_a",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 60).m_171481_(-4.3f, -4.3f, 0, 8.6f, 0.9f, 7)
                        .m_171514_(32, 60).m_171481_(-4.3f, 3.4f, 0, 8.6f, 0.9f, 7)
                        .m_171514_(108, 0).m_171481_(-4.3f, -3.4f, 0, 0.9f, 6.8f, 7)
                        .m_171514_(0, 17).m_171481_( 3.4f, -3.4f, 0, 0.9f, 6.8f, 7),
                PartPose.m_171419_(0, 0, 1));

        // THROAT B
        core.m_171599_("throat_b",
                CubeListBuilder.m_171558_()
                        .m_171514_(64, 60).m_171481_(-3.4f, -3.4f, 0, 6.8f, 0.9f, 7)
                        .m_171514_(92, 60).m_171481_(-3.4f, 2.5f,  0, 6.8f, 0.9f, 7)
                        .m_171514_(16, 17).m_171481_(-3.4f, -2.5f, 0, 0.9f, 5, 7)
                        .m_171514_(32, 17).m_171481_( 2.5f, -2.5f, 0, 0.9f, 5, 7),
                PartPose.m_171419_(0, 0, 6.5f));

        // THROAT C — sphincter cavity
        core.m_171599_("throat_c",
                CubeListBuilder.m_171558_()
                        .m_171514_(48, 17).m_171481_(-2.5f, -2.5f, 0, 5, 6, 6),
                PartPose.m_171419_(0, 0, 12));

        // ---- TOP FLAP (flap_t) ----
        PartDefinition flapT = core.m_171599_("flap_t",
                CubeListBuilder.m_171558_()
                        .m_171514_(40, 41).m_171481_(-6.25f, -7.7f, -5.5f, 12.5f, 2.6f, 5.5f)
                        .m_171514_(0, 68) .m_171481_(-5.2f,  -7.5f, -10.5f, 10.4f, 2.3f, 5),
                PartPose.m_171423_(0, 0, -0.9f, -0.66f, 0, 0));
        // lip_t is a child of core, not of flap_t, but it has an identical offset and rotation. It
        // lines up with the flap only while both poses match, whereas the teeth are the flap's
        // children and follow it automatically. The lip is 0.2 wider on each side than the flap
        // plate (±6.45 against ±6.25) and spans z -1.4 to 0.4 across the flap's front edge.
        core.m_171599_("lip_t",
                CubeListBuilder.m_171558_()
                        .m_171514_(16, 83).m_171481_(-6.45f, -7.9f, -1.4f, 12.9f, 1.3f, 1.8f),
                PartPose.m_171423_(0, 0, -0.9f, -0.66f, 0, 0));
        // Front row of teeth on the top flap
        flapT.m_171599_("th_t00", CubeListBuilder.m_171558_().m_171514_(120, 31).m_171481_(-0.62f, 0, -0.62f, 1.25f, 2.11f, 1.25f),
                PartPose.m_171423_(-3.16f, -5.1f, -1.48f, 0.07f, 0, -0.09f));
        // Each tooth box is centred on its pivot in x and z (starting at minus half its width) and
        // grows from y 0 to its height, so it hangs from the pivot. Front-row pivots at y -5.1 sit
        // on the underside of the first flap plate (-7.7 plus 2.6), and their z values between
        // about -1.5 and -2 fall within that plate's span from -5.5 to 0.
        flapT.m_171599_("th_t01", CubeListBuilder.m_171558_().m_171514_(46, 83).m_171481_(-0.56f, 0, -0.56f, 1.11f, 1.48f, 1.11f),
                PartPose.m_171423_(-0.73f, -5.1f, -2, 0.03f, 0, -0.08f));
        flapT.m_171599_("th_t02", CubeListBuilder.m_171558_().m_171514_(54, 83).m_171481_(-0.55f, 0, -0.55f, 1.11f, 1.45f, 1.11f),
                PartPose.m_171423_(0.74f, -5.1f, -1.88f, -0.08f, 0, 0.12f));
        flapT.m_171599_("th_t03", CubeListBuilder.m_171558_().m_171514_(116, 41).m_171481_(-0.7f, 0, -0.7f, 1.4f, 2.83f, 1.4f),
                PartPose.m_171423_(3.16f, -5.1f, -1.74f, -0.12f, 0, 0.1f));
        // Back row of teeth on flap_t
        flapT.m_171599_("th_t10", CubeListBuilder.m_171558_().m_171514_(62, 83).m_171481_(-0.55f, 0, -0.55f, 1.11f, 1.48f, 1.11f),
                PartPose.m_171423_(-1.99f, -5.2f, -6.03f, -0.01f, 0, 0.07f));
        // Back-row pivots at y -5.2 match the underside of the second flap plate (-7.5 plus 2.3),
        // and their z values near -6 fall within that plate's span from -10.5 to -5.5.
        flapT.m_171599_("th_t11", CubeListBuilder.m_171558_().m_171514_(120, 60).m_171481_(-0.66f, 0, -0.66f, 1.31f, 2.27f, 1.31f),
                PartPose.m_171423_(0.18f, -5.2f, -6.08f, -0.1f, 0, 0.01f));
        flapT.m_171599_("th_t12", CubeListBuilder.m_171558_().m_171514_(70, 83).m_171481_(-0.54f, 0, -0.54f, 1.08f, 1.39f, 1.08f),
                PartPose.m_171423_(2.24f, -5.2f, -6.16f, 0.06f, 0, -0.01f));

        // ---- BOTTOM FLAP (flap_b) ----
        PartDefinition flapB = core.m_171599_("flap_b",
                CubeListBuilder.m_171558_()
                        .m_171514_(78, 41).m_171481_(-6.25f, -7.7f, -5.5f, 12.5f, 2.6f, 5.5f)
                        .m_171514_(32, 68).m_171481_(-5.2f,  -7.5f, -10.5f, 10.4f, 2.3f, 5),
                PartPose.m_171423_(0, 0, -0.9f, -0.66f, 0, 3.14f));
        // flap_b repeats flap_t's boxes and pose except for a roll of 3.14 radians about the z
        // axis, which turns it half around; lip_b copies that pose. Left and right use -1.57 and
        // 1.57, so the four flaps are one shape set in quarter turns around the opening, all
        // sharing the -0.66 pitch and -0.9 z offset.
        core.m_171599_("lip_b",
                CubeListBuilder.m_171558_()
                        .m_171514_(78, 83).m_171481_(-6.45f, -7.9f, -1.4f, 12.9f, 1.3f, 1.8f),
                PartPose.m_171423_(0, 0, -0.9f, -0.66f, 0, 3.14f));
        // Bottom-flap teeth use the same two pivot heights and row depths as the top flap; only
        // sizes, x positions and small tilts differ, and the flap's roll carries them around with
        // it.
        flapB.m_171599_("th_b00", CubeListBuilder.m_171558_().m_171514_(70, 76).m_171481_(-0.68f, 0, -0.68f, 1.36f, 2.63f, 1.36f),
                PartPose.m_171423_(-3.01f, -5.1f, -1.98f, -0.1f, 0, 0.08f));
        flapB.m_171599_("th_b01", CubeListBuilder.m_171558_().m_171514_(78, 76).m_171481_(-0.69f, 0, -0.69f, 1.38f, 2.71f, 1.38f),
                PartPose.m_171423_(-1.31f, -5.1f, -1.59f, 0.01f, 0, -0.11f));
        flapB.m_171599_("th_b02", CubeListBuilder.m_171558_().m_171514_(86, 76).m_171481_(-0.65f, 0, -0.65f, 1.31f, 2.39f, 1.31f),
                PartPose.m_171423_(1.27f, -5.1f, -1.41f, 0.01f, 0, -0.06f));
        flapB.m_171599_("th_b03", CubeListBuilder.m_171558_().m_171514_(108, 83).m_171481_(-0.59f, 0, -0.59f, 1.18f, 1.78f, 1.18f),
                PartPose.m_171423_(2.96f, -5.1f, -1.65f, -0.1f, 0, -0.09f));
        flapB.m_171599_("th_b10", CubeListBuilder.m_171558_().m_171514_(116, 83).m_171481_(-0.61f, 0, -0.61f, 1.21f, 1.88f, 1.21f),
                PartPose.m_171423_(-1.83f, -5.2f, -5.93f, 0.07f, 0, -0.04f));
        flapB.m_171599_("th_b11", CubeListBuilder.m_171558_().m_171514_(0, 88).m_171481_(-0.58f, 0, -0.58f, 1.16f, 1.68f, 1.16f),
                PartPose.m_171423_(0.3f, -5.2f, -5.67f, -0.11f, 0, -0.02f));
        flapB.m_171599_("th_b12", CubeListBuilder.m_171558_().m_171514_(94, 76).m_171481_(-0.64f, 0, -0.64f, 1.28f, 2.13f, 1.28f),
                PartPose.m_171423_(2.06f, -5.2f, -5.69f, -0.1f, 0, 0.09f));

        // ---- LEFT FLAP (flap_l) ----
        PartDefinition flapL = core.m_171599_("flap_l",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 51).m_171481_(-6.25f, -7.7f, -5.5f, 12.5f, 2.6f, 5.5f)
                        .m_171514_(64, 68).m_171481_(-5.2f, -7.5f, -10.5f, 10.4f, 2.3f, 5),
                PartPose.m_171423_(0, 0, -0.9f, -0.66f, 0, -1.57f));
        // Like the other lips, lip_l must keep flap_l's exact pose to stay on its rim, since it is
        // attached to core rather than to the flap.
        core.m_171599_("lip_l",
                CubeListBuilder.m_171558_()
                        .m_171514_(8, 88).m_171481_(-6.45f, -7.9f, -1.4f, 12.9f, 1.3f, 1.8f),
                PartPose.m_171423_(0, 0, -0.9f, -0.66f, 0, -1.57f));
        // Left-flap teeth follow the same two-row pivot scheme, with the quarter-turn roll of
        // flap_l applied through the parent.
        flapL.m_171599_("th_l00", CubeListBuilder.m_171558_().m_171514_(38, 88).m_171481_(-0.6f,  0, -0.6f,  1.19f, 1.86f, 1.19f),
                PartPose.m_171423_(-3.23f, -5.1f, -1.83f, -0.09f, 0, -0.04f));
        flapL.m_171599_("th_l01", CubeListBuilder.m_171558_().m_171514_(102, 76).m_171481_(-0.7f, 0, -0.7f, 1.41f, 2.85f, 1.41f),
                PartPose.m_171423_(-1.14f, -5.1f, -1.9f, 0.03f, 0, -0.07f));
        flapL.m_171599_("th_l02", CubeListBuilder.m_171558_().m_171514_(46, 88).m_171481_(-0.61f, 0, -0.61f, 1.22f, 1.97f, 1.22f),
                PartPose.m_171423_(0.83f, -5.1f, -1.81f, 0f, 0, -0.06f));
        flapL.m_171599_("th_l03", CubeListBuilder.m_171558_().m_171514_(110, 76).m_171481_(-0.65f, 0, -0.65f, 1.3f, 2.36f, 1.3f),
                PartPose.m_171423_(2.92f, -5.1f, -1.49f, 0.12f, 0, -0.09f));
        flapL.m_171599_("th_l10", CubeListBuilder.m_171558_().m_171514_(54, 88).m_171481_(-0.53f, 0, -0.53f, 1.06f, 1.27f, 1.06f),
                PartPose.m_171423_(-2.06f, -5.2f, -5.78f, 0.07f, 0, 0.12f));
        flapL.m_171599_("th_l11", CubeListBuilder.m_171558_().m_171514_(62, 88).m_171481_(-0.59f, 0, -0.59f, 1.19f, 1.79f, 1.19f),
                PartPose.m_171423_(-0.23f, -5.2f, -5.98f, -0.09f, 0, 0.02f));
        flapL.m_171599_("th_l12", CubeListBuilder.m_171558_().m_171514_(70, 88).m_171481_(-0.59f, 0, -0.59f, 1.19f, 1.8f, 1.19f),
                PartPose.m_171423_(2.32f, -5.2f, -6.09f, -0.11f, 0, 0.09f));

        // ---- RIGHT FLAP (flap_r) ----
        PartDefinition flapR = core.m_171599_("flap_r",
                CubeListBuilder.m_171558_()
                        .m_171514_(38, 51).m_171481_(-6.25f, -7.7f, -5.5f, 12.5f, 2.6f, 5.5f)
                        .m_171514_(96, 68).m_171481_(-5.2f, -7.5f, -10.5f, 10.4f, 2.3f, 5),
                PartPose.m_171423_(0, 0, -0.9f, -0.66f, 0, 1.57f));
        // lip_r mirrors lip_l's roll sign and likewise stays aligned with flap_r only while the
        // two poses are equal.
        core.m_171599_("lip_r",
                CubeListBuilder.m_171558_()
                        .m_171514_(78, 88).m_171481_(-6.45f, -7.9f, -1.4f, 12.9f, 1.3f, 1.8f),
                PartPose.m_171423_(0, 0, -0.9f, -0.66f, 0, 1.57f));
        // Right-flap teeth follow the same two-row pivot scheme; the smallest, th_r12, is under
        // one unit tall.
        flapR.m_171599_("th_r00", CubeListBuilder.m_171558_().m_171514_(118, 76).m_171481_(-0.65f, 0, -0.65f, 1.3f, 2.37f, 1.3f),
                PartPose.m_171423_(-3.08f, -5.1f, -1.73f, -0.01f, 0, 0.13f));
        flapR.m_171599_("th_r01", CubeListBuilder.m_171558_().m_171514_(0, 83).m_171481_(-0.62f, 0, -0.62f, 1.24f, 2.1f, 1.24f),
                PartPose.m_171423_(-1.02f, -5.1f, -1.49f, 0.02f, 0, -0.1f));
        flapR.m_171599_("th_r02", CubeListBuilder.m_171558_().m_171514_(8, 83).m_171481_(-0.71f, 0, -0.71f, 1.42f, 2.91f, 1.42f),
                PartPose.m_171423_(1.35f, -5.1f, -1.95f, 0.09f, 0, 0.03f));
        flapR.m_171599_("th_r03", CubeListBuilder.m_171558_().m_171514_(108, 88).m_171481_(-0.54f, 0, -0.54f, 1.08f, 1.32f, 1.08f),
                PartPose.m_171423_(3.41f, -5.1f, -2, -0.11f, 0, 0.01f));
        flapR.m_171599_("th_r10", CubeListBuilder.m_171558_().m_171514_(116, 88).m_171481_(-0.58f, 0, -0.58f, 1.16f, 1.68f, 1.16f),
                PartPose.m_171423_(-1.91f, -5.2f, -5.68f, -0.09f, 0, 0.02f));
        flapR.m_171599_("th_r11", CubeListBuilder.m_171558_().m_171514_(0, 92).m_171481_(-0.52f, 0, -0.52f, 1.03f, 1.19f, 1.03f),
                PartPose.m_171423_(-0.11f, -5.2f, -6.17f, -0.11f, 0, -0.01f));
        flapR.m_171599_("th_r12", CubeListBuilder.m_171558_().m_171514_(16, 92).m_171481_(-0.49f, 0, -0.49f, 0.98f, 0.97f, 0.98f),
                PartPose.m_171423_(2.15f, -5.2f, -5.63f, -0.02f, 0, -0.1f));

        // RIBS — 6 small slats around the core
        core.m_171599_("ring0", CubeListBuilder.m_171558_().m_171514_(124, 0) .m_171481_(-0.5f, 0, -0.5f, 1, 1.8f, 1),
                PartPose.m_171423_( 3.25f,  1.0f , 6, -0.15f, 0, 1.87f));
        // Rib pivots lie on a circle of radius about 3.4 around the core axis at z 6, just inside
        // the frame's rear edge at 6.5. For example, ring0 at (3.25, 1.0) gives sqrt(10.56 + 1.0)
        // ≈ 3.4, and each following ring advances about 60 degrees, e.g. ring1 at (0.75, 3.32).
        core.m_171599_("ring1", CubeListBuilder.m_171558_().m_171514_(124, 41).m_171481_(-0.5f, 0, -0.5f, 1, 1.8f, 1),
                PartPose.m_171423_( 0.75f,  3.32f , 6, -0.49f, 0, 2.92f));
        // A 1 by 1.8 by 1 box needs a texture footprint of 2 × (1 + 1) = 4 texels across, so a rib
        // at u 124 ends exactly at the 128 edge; any offset moved nearer the edge would run off
        // the texture.
        core.m_171599_("ring2", CubeListBuilder.m_171558_().m_171514_(124, 83).m_171481_(-0.5f, 0, -0.5f, 1, 1.8f, 1),
                PartPose.m_171423_(-2.49f,  2.31f , 6, -0.34f, 0, -2.32f));
        core.m_171599_("ring3", CubeListBuilder.m_171558_().m_171514_(124, 88).m_171481_(-0.5f, 0, -0.5f, 1, 1.8f, 1),
                PartPose.m_171423_(-3.25f, -1.0f , 6,  0.15f, 0, -1.27f));
        core.m_171599_("ring4", CubeListBuilder.m_171558_().m_171514_(8, 92) .m_171481_(-0.5f, 0, -0.5f, 1, 1.8f, 1),
                PartPose.m_171423_(-0.75f, -3.32f, 6,  0.49f, 0, -0.22f));
        core.m_171599_("ring5", CubeListBuilder.m_171558_().m_171514_(12, 92).m_171481_(-0.5f, 0, -0.5f, 1, 1.8f, 1),
                PartPose.m_171423_( 2.49f, -2.31f, 6,  0.34f, 0,  0.82f));

        // TENTACLES — right (arm_r) & left (arm_l) with 3 claws each
        PartDefinition armR = core.m_171599_("arm_r",
                CubeListBuilder.m_171558_().m_171514_(0, 41).m_171481_(-1, -1, -7.5f, 2, 2, 7.5f),
                PartPose.m_171423_(-5.4f, 3.4f, 6.5f, 0, 0.8f, 0.45f));
        // The arm box runs from z -7.5 to 0, so the forearm pivot at -7.5 is the arm's far tip.
        // The forearm's yaw of -0.9 more than cancels the arm's 0.8, bending the limb back at that
        // joint.
        PartDefinition foreR = armR.m_171599_("fore_r",
                CubeListBuilder.m_171558_().m_171514_(76, 51).m_171481_(-0.8f, -0.8f, -7, 1.6f, 1.6f, 7),
                PartPose.m_171423_(0, 0, -7.5f, 0, -0.9f, 0));
        // All three claws pivot at the forearm tip (z -7, the end of its 7-deep box) and differ
        // only in pitch: -0.42, 0 and 0.42 spread them into a fan, each 5.2 long.
        foreR.m_171599_("claw0_r", CubeListBuilder.m_171558_().m_171514_(112, 51).m_171481_(-0.32f, -0.32f, -5.2f, 0.64f, 0.64f, 5.2f),
                PartPose.m_171423_(0, 0, -7, -0.42f, -0.28f, 0));
        foreR.m_171599_("claw1_r", CubeListBuilder.m_171558_().m_171514_(0, 76)  .m_171481_(-0.32f, -0.32f, -5.2f, 0.64f, 0.64f, 5.2f),
                PartPose.m_171423_(0, 0, -7,  0.00f, -0.28f, 0));
        foreR.m_171599_("claw2_r", CubeListBuilder.m_171558_().m_171514_(14, 76) .m_171481_(-0.32f, -0.32f, -5.2f, 0.64f, 0.64f, 5.2f),
                PartPose.m_171423_(0, 0, -7,  0.42f, -0.28f, 0));

        // The left arm mirrors the right: its x offset, yaw and roll have flipped signs, and its
        // forearm and claws flip their yaw as well.
        PartDefinition armL = core.m_171599_("arm_l",
                CubeListBuilder.m_171558_().m_171514_(20, 41).m_171481_(-1, -1, -7.5f, 2, 2, 7.5f),
                PartPose.m_171423_( 5.4f, 3.4f, 6.5f, 0, -0.8f, -0.45f));
        PartDefinition foreL = armL.m_171599_("fore_l",
                CubeListBuilder.m_171558_().m_171514_(94, 51).m_171481_(-0.8f, -0.8f, -7, 1.6f, 1.6f, 7),
                PartPose.m_171423_(0, 0, -7.5f, 0, 0.9f, 0));
        foreL.m_171599_("claw0_l", CubeListBuilder.m_171558_().m_171514_(28, 76) .m_171481_(-0.32f, -0.32f, -5.2f, 0.64f, 0.64f, 5.2f),
                PartPose.m_171423_(0, 0, -7, -0.42f, 0.28f, 0));
        foreL.m_171599_("claw1_l", CubeListBuilder.m_171558_().m_171514_(42, 76) .m_171481_(-0.32f, -0.32f, -5.2f, 0.64f, 0.64f, 5.2f),
                PartPose.m_171423_(0, 0, -7,  0.00f, 0.28f, 0));
        foreL.m_171599_("claw2_l", CubeListBuilder.m_171558_().m_171514_(56, 76) .m_171481_(-0.32f, -0.32f, -5.2f, 0.64f, 0.64f, 5.2f),
                PartPose.m_171423_(0, 0, -7, 0.42f,  0.28f, 0));

        // The 128 by 128 size is the UV space every texture offset above is measured in, and it
        // must match the texture file.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public ModelPart m_142109_() {
        // Returns the "root" child kept by the constructor; drawing starts from this part and
        // descends through its children.
        return root;
    }

    /**
     * The entity and movement arguments are ignored. Every part in the tree is restored to the
     * pose given in createBodyLayer, so any rotation set on a part beforehand is discarded and the
     * model always draws in its built shape.
     */
    @Override
    public void m_6973_(LungmouthEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset every part to its rest pose.
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
