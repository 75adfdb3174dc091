/*
 * Builds a hierarchical mesh for SkinlessEntity as a tree of named parts and animates only its
 * head. createBodyLayer builds the tree under a part named "root": a pelvis carries the hip
 * blocks, both legs and the spine. The spine carries a ribcage group (ribs, sternum, viscera,
 * hanging strands, shoulders and arms) and a four-segment neck ending in a skull with mouths,
 * teeth and a jaw. The constructor receives the baked form of that tree and walks the same part
 * names down to the skull, so the builder's names and that lookup chain must stay identical. Each
 * call to m_6973_ first runs m_233569_ on each part from root.m_171331_(), then adds a scaled
 * share of the look angles to the skull.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.SkinlessEntity;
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
 * Keeps two handles into the baked tree: the "root" child, which m_142109_ returns, and the skull,
 * which m_6973_ turns; every other part is reached only through these.
 */
public class SkinlessModel extends HierarchicalModel<SkinlessEntity> {

    /**
     * Namespace "sensoryabyss", path "skinless" and layer name "main"; anything that refers to
     * this model's layer should use this constant rather than rebuilding the strings.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss","skinless"), "main");
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "sensoryabyss","textures/entity/skinless.png");

    // Degrees to radians.
    private static final float D = (float)Math.PI / 180f;
    /**
     * This is the child named "root" of the part handed to the constructor, not that part itself;
     * createBodyLayer gives it offset (0, 24, 0) and every other part hangs below it.
     */
    private final ModelPart root;

    /**
     * Skull part, found once in the constructor; caching it spares m_6973_ the eight-step name
     * lookup on every call.
     */
    private final ModelPart head;

    public SkinlessModel(ModelPart root) {
        // Only the single child "root" is kept; the supplied part is dropped after construction.
        this.root = root.m_171324_("root");
        // Walks root, pelvis, spine, cv0, cv1, cv2, cv3, skull, the exact parent chain
        // createBodyLayer builds: spine is added on pelvis, cv0 on spine, each cv on the one
        // before, and skull on cv3. Renaming or re-parenting any of these in the builder breaks
        // this chain, while parts off it (ribcage, arms, legs) can change without touching the
        // constructor.
        this.head = root.m_171324_("root").m_171324_("pelvis").m_171324_("spine")
                .m_171324_("cv0").m_171324_("cv1").m_171324_("cv2").m_171324_("cv3").m_171324_("skull");
    }

    /**
     * Builds the whole mesh in one pass. Each part is added with m_171599_ on its parent's
     * PartDefinition, so the variable a call is made on decides the parent; parts that never get
     * children are not kept in variables. Every texture offset passed to m_171514_ stays within 0
     * to 124 in the first value and 0 to 60 in the second.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Top of the mesh; only "root" is attached to it directly.
        PartDefinition root = mesh.m_171576_();
        // Carries no box of its own, only the offset (0, 24, 0) that everything below inherits.
        PartDefinition rootPart = root.m_171599_("root", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0f, 24f, 0f));

        // Pelvis is offset -11 on y from root and is the parent of the hip blocks, both thighs and
        // the spine, so all of these move with it.
        PartDefinition pelvis = rootPart.m_171599_("pelvis", CubeListBuilder.m_171558_()
                .m_171514_(84, 15).m_171481_(-3f, -4.5f, -1.9f, 6f, 4.5f, 3.8f),
                PartPose.m_171419_(0f, -11f, 0f));

        // Right and left parts mirror each other: the x offset flips sign and so do the second and
        // third rotation values, here x -3 with 0.20 against x 3 with -0.20, while the first
        // rotation value stays shared (0.06 on both thighs). The box x start mirrors too: -1.1 to
        // 0.1 on the right against -0.1 to 1.1 on the left for the 1.2-wide block.
        pelvis.m_171599_("ilium_r", CubeListBuilder.m_171558_()
                .m_171514_(48, 15).m_171481_(-1.1f, -2.4f, -2.2f, 1.2f, 4.2f, 4.4f),
                PartPose.m_171423_(-3f, -4.2f, 0f, 0f, 0f, 0.20f));
        pelvis.m_171599_("ilium_l", CubeListBuilder.m_171558_()
                .m_171514_(62, 15).m_171481_(-0.1f, -2.4f, -2.2f, 1.2f, 4.2f, 4.4f),
                PartPose.m_171423_(3f, -4.2f, 0f, 0f, 0f, -0.20f));

        // Thigh box starts at y 0 and is 7.5 tall, so its far end is at 7.5 in thigh space, which
        // is exactly where shin_r and tibia_r are attached.
        PartDefinition thighR = pelvis.m_171599_("thigh_r", CubeListBuilder.m_171558_()
                .m_171514_(0, 15).m_171481_(-1.5f, 0f, -1.6f, 3f, 7.5f, 3.2f),
                PartPose.m_171423_(-2.8f, 0.5f, 0f, 0.06f, 0f, 0.04f));
        // The part origin sits at z -1.6, the thigh box's z start, so the thin strand lies on that
        // face of the thigh rather than inside it.
        thighR.m_171599_("strand_r", CubeListBuilder.m_171558_()
                .m_171514_(104, 15).m_171481_(-1.35f, 0.5f, -0.6f, 0.9f, 7f, 0.7f),
                PartPose.m_171419_(0f, 0f, -1.6f));
        // Shin is the parent of the foot, so the foot follows it; offset 7.5 equals the thigh box
        // height.
        PartDefinition shinR = thighR.m_171599_("shin_r", CubeListBuilder.m_171558_()
                .m_171514_(108, 15).m_171481_(-1.2f, 0f, -1.3f, 2.4f, 5f, 2.6f),
                PartPose.m_171423_(0f, 7.5f, 0f, -0.10f, 0f, 0f));
        // Tibia copies shin_r's offset and rotation exactly but is added on the thigh, not the
        // shin, so it inherits nothing set on shin_r; a change to shin_r's pose needs the same
        // change here to keep the two aligned.
        thighR.m_171599_("tibia_r", CubeListBuilder.m_171558_()
                .m_171514_(108, 27).m_171481_(-0.7f, 0.5f, -1.9f, 1.4f, 4.5f, 0.7f),
                PartPose.m_171423_(0f, 7.5f, 0f, -0.10f, 0f, 0f));
        // Offset 5 matches the shin box height, placing the foot at the shin's far end; its y
        // rotation -0.08 mirrors foot_l's 0.08.
        shinR.m_171599_("foot_r", CubeListBuilder.m_171558_()
                .m_171514_(0, 27).m_171481_(-1.3f, -1.9f, -4.4f, 2.6f, 1.9f, 5.4f),
                PartPose.m_171423_(0f, 5f, 0f, 0f, -0.08f, 0f));

        // Left leg repeats the right leg's sizes and offsets with x and the z rotation negated;
        // only the texture offsets differ per part.
        PartDefinition thighL = pelvis.m_171599_("thigh_l", CubeListBuilder.m_171558_()
                .m_171514_(14, 15).m_171481_(-1.5f, 0f, -1.6f, 3f, 7.5f, 3.2f),
                PartPose.m_171423_(2.8f, 0.5f, 0f, 0.06f, 0f, -0.04f));
        thighL.m_171599_("strand_l", CubeListBuilder.m_171558_()
                .m_171514_(120, 15).m_171481_(-1.35f, 0.5f, -0.6f, 0.9f, 7f, 0.7f),
                PartPose.m_171419_(0f, 0f, -1.6f));
        PartDefinition shinL = thighL.m_171599_("shin_l", CubeListBuilder.m_171558_()
                .m_171514_(18, 27).m_171481_(-1.2f, 0f, -1.3f, 2.4f, 5f, 2.6f),
                PartPose.m_171423_(0f, 7.5f, 0f, -0.10f, 0f, 0f));
        thighL.m_171599_("tibia_l", CubeListBuilder.m_171558_()
                .m_171514_(114, 27).m_171481_(-0.7f, 0.5f, -1.9f, 1.4f, 4.5f, 0.7f),
                PartPose.m_171423_(0f, 7.5f, 0f, -0.10f, 0f, 0f));
        shinL.m_171599_("foot_l", CubeListBuilder.m_171558_()
                .m_171514_(30, 27).m_171481_(-1.3f, -1.9f, -4.4f, 2.6f, 1.9f, 5.4f),
                PartPose.m_171423_(0f, 5f, 0f, 0f, 0.08f, 0f));

        // Being a child of pelvis, the spine carries the ribcage, arms and neck with it. Its box
        // runs from y -9.5 for 9.5 units, ending at its own origin, and cv0 is attached at -9.5,
        // the box's far end.
        PartDefinition spine = pelvis.m_171599_("spine", CubeListBuilder.m_171558_()
                .m_171514_(116, 0).m_171481_(-1.1f, -9.5f, -0.9f, 2.2f, 9.5f, 1.8f),
                PartPose.m_171423_(0f, -4.5f, 0.8f, -0.05f, 0f, 0f));

        // Empty grouping part shifted by z -0.9, the spine box's z start; ribs, sternum, viscera,
        // strands and both arms hang from it, so moving this offset shifts them all together.
        PartDefinition ribcage = spine.m_171599_("ribcage", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0f, 0f, -0.9f));

        // Five rib pairs sit at y -9.6, -6.9, -4.2, -1.5 and 1.2, a step of 2.7. Each rib box
        // extends along negative z for its length (3.3 here) and its front piece is attached at z
        // minus that length, so it starts where the rib ends. Each front piece is 0.9 of its rib:
        // 3.3 × 0.9 = 2.97.
        PartDefinition rib0R = ribcage.m_171599_("rib0_r", CubeListBuilder.m_171558_()
                .m_171514_(38, 41).m_171481_(-0.48f, -0.48f, -3.3f, 0.95f, 0.95f, 3.3f),
                PartPose.m_171423_(-0.8f, -9.6f, 0f, 0f, 1f, 0.09f));
        // Y rotation -1.3 here pairs with 1.3 on ribf0_l; lengthening a rib needs this z offset
        // and the 0.9-scaled box length updated together.
        rib0R.m_171599_("ribf0_r", CubeListBuilder.m_171558_()
                .m_171514_(62, 47).m_171481_(-0.44f, -0.44f, -2.97f, 0.88f, 0.88f, 2.97f),
                PartPose.m_171423_(0f, 0f, -3.3f, 0f, -1.3f, 0f));
        PartDefinition rib0L = ribcage.m_171599_("rib0_l", CubeListBuilder.m_171558_()
                .m_171514_(48, 41).m_171481_(-0.48f, -0.48f, -3.3f, 0.95f, 0.95f, 3.3f),
                PartPose.m_171423_(0.8f, -9.6f, 0f, 0f, -1f, -0.09f));
        rib0L.m_171599_("ribf0_l", CubeListBuilder.m_171558_()
                .m_171514_(70, 47).m_171481_(-0.44f, -0.44f, -2.97f, 0.88f, 0.88f, 2.97f),
                PartPose.m_171423_(0f, 0f, -3.3f, 0f, 1.3f, 0f));

        // Second pair, 2.7 further along y than the first: rib length 4.2, front piece 4.2 × 0.9 =
        // 3.78.
        PartDefinition rib1R = ribcage.m_171599_("rib1_r", CubeListBuilder.m_171558_()
                .m_171514_(0, 35).m_171481_(-0.48f, -0.48f, -4.2f, 0.95f, 0.95f, 4.2f),
                PartPose.m_171423_(-0.8f, -6.9f, 0f, 0f, 1f, 0.09f));
        rib1R.m_171599_("ribf1_r", CubeListBuilder.m_171558_()
                .m_171514_(58, 41).m_171481_(-0.44f, -0.44f, -3.78f, 0.88f, 0.88f, 3.78f),
                PartPose.m_171423_(0f, 0f, -4.2f, 0f, -1.3f, 0f));
        PartDefinition rib1L = ribcage.m_171599_("rib1_l", CubeListBuilder.m_171558_()
                .m_171514_(12, 35).m_171481_(-0.48f, -0.48f, -4.2f, 0.95f, 0.95f, 4.2f),
                PartPose.m_171423_(0.8f, -6.9f, 0f, 0f, -1f, -0.09f));
        rib1L.m_171599_("ribf1_l", CubeListBuilder.m_171558_()
                .m_171514_(68, 41).m_171481_(-0.44f, -0.44f, -3.78f, 0.88f, 0.88f, 3.78f),
                PartPose.m_171423_(0f, 0f, -4.2f, 0f, 1.3f, 0f));

        // Longest pair at 4.7, with 4.23 front pieces.
        PartDefinition rib2R = ribcage.m_171599_("rib2_r", CubeListBuilder.m_171558_()
                .m_171514_(24, 35).m_171481_(-0.48f, -0.48f, -4.7f, 0.95f, 0.95f, 4.7f),
                PartPose.m_171423_(-0.8f, -4.2f, 0f, 0f, 1f, 0.09f));
        rib2R.m_171599_("ribf2_r", CubeListBuilder.m_171558_()
                .m_171514_(36, 35).m_171481_(-0.44f, -0.44f, -4.23f, 0.88f, 0.88f, 4.23f),
                PartPose.m_171423_(0f, 0f, -4.7f, 0f, -1.3f, 0f));
        PartDefinition rib2L = ribcage.m_171599_("rib2_l", CubeListBuilder.m_171558_()
                .m_171514_(48, 35).m_171481_(-0.48f, -0.48f, -4.7f, 0.95f, 0.95f, 4.7f),
                PartPose.m_171423_(0.8f, -4.2f, 0f, 0f, -1f, -0.09f));
        rib2L.m_171599_("ribf2_l", CubeListBuilder.m_171558_()
                .m_171514_(60, 35).m_171481_(-0.44f, -0.44f, -4.23f, 0.88f, 0.88f, 4.23f),
                PartPose.m_171423_(0f, 0f, -4.7f, 0f, 1.3f, 0f));

        // Length 4.4 with 3.96 front pieces.
        PartDefinition rib3R = ribcage.m_171599_("rib3_r", CubeListBuilder.m_171558_()
                .m_171514_(72, 35).m_171481_(-0.48f, -0.48f, -4.4f, 0.95f, 0.95f, 4.4f),
                PartPose.m_171423_(-0.8f, -1.5f, 0f, 0f, 1f, 0.09f));
        rib3R.m_171599_("ribf3_r", CubeListBuilder.m_171558_()
                .m_171514_(78, 41).m_171481_(-0.44f, -0.44f, -3.96f, 0.88f, 0.88f, 3.96f),
                PartPose.m_171423_(0f, 0f, -4.4f, 0f, -1.3f, 0f));
        PartDefinition rib3L = ribcage.m_171599_("rib3_l", CubeListBuilder.m_171558_()
                .m_171514_(84, 35).m_171481_(-0.48f, -0.48f, -4.4f, 0.95f, 0.95f, 4.4f),
                PartPose.m_171423_(0.8f, -1.5f, 0f, 0f, -1f, -0.09f));
        rib3L.m_171599_("ribf3_l", CubeListBuilder.m_171558_()
                .m_171514_(88, 41).m_171481_(-0.44f, -0.44f, -3.96f, 0.88f, 0.88f, 3.96f),
                PartPose.m_171423_(0f, 0f, -4.4f, 0f, 1.3f, 0f));

        // The only pair at positive y (1.2): length 3.6 with 3.24 front pieces.
        PartDefinition rib4R = ribcage.m_171599_("rib4_r", CubeListBuilder.m_171558_()
                .m_171514_(98, 41).m_171481_(-0.48f, -0.48f, -3.6f, 0.95f, 0.95f, 3.6f),
                PartPose.m_171423_(-0.8f, 1.2f, 0f, 0f, 1f, 0.09f));
        rib4R.m_171599_("ribf4_r", CubeListBuilder.m_171558_()
                .m_171514_(108, 41).m_171481_(-0.44f, -0.44f, -3.24f, 0.88f, 0.88f, 3.24f),
                PartPose.m_171423_(0f, 0f, -3.6f, 0f, -1.3f, 0f));
        PartDefinition rib4L = ribcage.m_171599_("rib4_l", CubeListBuilder.m_171558_()
                .m_171514_(118, 41).m_171481_(-0.48f, -0.48f, -3.6f, 0.95f, 0.95f, 3.6f),
                PartPose.m_171423_(0.8f, 1.2f, 0f, 0f, -1f, -0.09f));
        rib4L.m_171599_("ribf4_l", CubeListBuilder.m_171558_()
                .m_171514_(0, 47).m_171481_(-0.44f, -0.44f, -3.24f, 0.88f, 0.88f, 3.24f),
                PartPose.m_171423_(0f, 0f, -3.6f, 0f, 1.3f, 0f));

        // Box y -4.8 plus height 10.6 about an origin at y -5 spans -9.8 to 0.8 in ribcage space
        // (ignoring its 0.05 tilt), covering most of the rib range -9.6 to 1.2; z -5.8 places it
        // past the longest rib's 4.7.
        ribcage.m_171599_("sternum", CubeListBuilder.m_171558_()
                .m_171514_(52, 0).m_171481_(-0.95f, -4.8f, -0.6f, 1.9f, 10.6f, 1.2f),
                PartPose.m_171423_(0f, -5f, -5.8f, 0.05f, 0f, 0f));

        // Solid block inside the ribs with no rotation: box y -5 to 5 plus offset -4.3 spans -9.3
        // to 0.7.
        ribcage.m_171599_("viscera", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.2f, -5f, -2.1f, 4.4f, 10f, 4.2f),
                PartPose.m_171419_(0f, -4.3f, -2.2f));

        // Seven strands gut0 to gut6 all start at y 1.6, just past the lowest rib at 1.2, each
        // with its own x, z and slight tilt. Boxes start at y 0, so the fifth box value is the
        // strand's length, and each second segment is attached at y equal to that length (11.27
        // here) with its own extra tilt.
        PartDefinition gut0 = ribcage.m_171599_("gut0", CubeListBuilder.m_171558_()
                .m_171514_(44, 0).m_171481_(-0.59f, 0f, -0.59f, 1.19f, 11.27f, 1.19f),
                PartPose.m_171423_(1.97f, 1.6f, -1.1f, 0.07f, 0f, -0.08f));
        // Offset 11.27 must track gut0's box height or the two segments separate.
        gut0.m_171599_("gut0b", CubeListBuilder.m_171558_()
                .m_171514_(120, 27).m_171481_(-0.49f, 0f, -0.49f, 0.97f, 4.01f, 0.97f),
                PartPose.m_171423_(0f, 11.27f, 0f, 0.16f, 0f, -0.01f));

        // Second segment attached at 9.66, gut1's box height.
        PartDefinition gut1 = ribcage.m_171599_("gut1", CubeListBuilder.m_171558_()
                .m_171514_(28, 15).m_171481_(-0.62f, 0f, -0.62f, 1.25f, 9.66f, 1.25f),
                PartPose.m_171423_(1.12f, 1.6f, 0.69f, 0.02f, 0f, 0.02f));
        gut1.m_171599_("gut1b", CubeListBuilder.m_171558_()
                .m_171514_(92, 27).m_171481_(-0.51f, 0f, -0.51f, 1.02f, 4.53f, 1.02f),
                PartPose.m_171423_(0f, 9.66f, 0f, 0.25f, 0f, -0.20f));

        // Thinnest strand, 0.80 wide; its second segment joins at 10.9.
        PartDefinition gut2 = ribcage.m_171599_("gut2", CubeListBuilder.m_171558_()
                .m_171514_(36, 15).m_171481_(-0.40f, 0f, -0.40f, 0.80f, 10.9f, 0.80f),
                PartPose.m_171423_(-1.13f, 1.6f, 0.46f, 0.18f, 0f, 0.12f));
        gut2.m_171599_("gut2b", CubeListBuilder.m_171558_()
                .m_171514_(124, 15).m_171481_(-0.33f, 0f, -0.33f, 0.66f, 5.7f, 0.66f),
                PartPose.m_171423_(0f, 10.9f, 0f, 0.31f, 0f, 0.18f));

        // Shortest first segment, 5.16, so its second segment starts much closer to the ribcage
        // than the others.
        PartDefinition gut3 = ribcage.m_171599_("gut3", CubeListBuilder.m_171558_()
                .m_171514_(100, 27).m_171481_(-0.49f, 0f, -0.49f, 0.98f, 5.16f, 0.98f),
                PartPose.m_171423_(-1.66f, 1.6f, -1.32f, 0.06f, 0f, 0.16f));
        gut3.m_171599_("gut3b", CubeListBuilder.m_171558_()
                .m_171514_(10, 47).m_171481_(-0.40f, 0f, -0.40f, 0.80f, 3.35f, 0.80f),
                PartPose.m_171423_(0f, 5.16f, 0f, 0.32f, 0f, -0.01f));

        // The first rotation -0.00f has the same effect as 0.
        PartDefinition gut4 = ribcage.m_171599_("gut4", CubeListBuilder.m_171558_()
                .m_171514_(48, 27).m_171481_(-0.56f, 0f, -0.56f, 1.12f, 5.42f, 1.12f),
                PartPose.m_171423_(-0.72f, 1.6f, -2.46f, -0.00f, 0f, -0.01f));
        gut4.m_171599_("gut4b", CubeListBuilder.m_171558_()
                .m_171514_(122, 47).m_171481_(-0.46f, 0f, -0.46f, 0.92f, 1.89f, 0.92f),
                PartPose.m_171423_(0f, 5.42f, 0f, 0.28f, 0f, 0.09f));

        PartDefinition gut5 = ribcage.m_171599_("gut5", CubeListBuilder.m_171558_()
                .m_171514_(40, 15).m_171481_(-0.56f, 0f, -0.56f, 1.11f, 9.06f, 1.11f),
                PartPose.m_171423_(0.76f, 1.6f, -2.47f, -0.19f, 0f, -0.01f));
        gut5.m_171599_("gut5b", CubeListBuilder.m_171558_()
                .m_171514_(124, 27).m_171481_(-0.46f, 0f, -0.46f, 0.91f, 4.15f, 0.91f),
                PartPose.m_171423_(0f, 9.06f, 0f, 0.30f, 0f, 0.02f));

        PartDefinition gut6 = ribcage.m_171599_("gut6", CubeListBuilder.m_171558_()
                .m_171514_(60, 0).m_171481_(-0.54f, 0f, -0.54f, 1.08f, 10.02f, 1.08f),
                PartPose.m_171423_(2.06f, 1.6f, -1.02f, 0.08f, 0f, -0.17f));
        gut6.m_171599_("gut6b", CubeListBuilder.m_171558_()
                .m_171514_(104, 27).m_171481_(-0.44f, 0f, -0.44f, 0.88f, 5.31f, 0.88f),
                PartPose.m_171423_(0f, 10.02f, 0f, 0.08f, 0f, -0.07f));

        // Shoulder block is a sibling of the upper arm under the ribcage, not its parent, so it
        // stays where it is when the arm's pose changes.
        ribcage.m_171599_("scap_r", CubeListBuilder.m_171558_()
                .m_171514_(96, 35).m_171481_(-1.7f, -1.1f, -1f, 3.4f, 2.4f, 2.9f),
                PartPose.m_171419_(-2.2f, -8.6f, 0.6f));

        // Upper arm at x -3.8, y -9 with rotations 0.09 and 0.14; the left side uses 3.8 and
        // -0.14. It is the parent of fore_r and ulna_r.
        PartDefinition upperR = ribcage.m_171599_("upper_r", CubeListBuilder.m_171558_()
                .m_171514_(68, 0).m_171481_(-1.3f, -1.1f, -1.3f, 2.6f, 10f, 2.6f),
                PartPose.m_171423_(-3.8f, -9f, 0f, 0.09f, 0f, 0.14f));
        // Bicep copies upper_r's offset and rotation exactly yet is added on the ribcage, so the
        // two stay aligned only while their poses match; change both together.
        ribcage.m_171599_("bicep_r", CubeListBuilder.m_171558_()
                .m_171514_(110, 35).m_171481_(-1.4f, 1.2f, -1.6f, 2.8f, 5f, 0.8f),
                PartPose.m_171423_(-3.8f, -9f, 0f, 0.09f, 0f, 0.14f));

        // Forearm attached at y 9.6 in upper-arm space and is the parent of the hand and fingers.
        PartDefinition foreR = upperR.m_171599_("fore_r", CubeListBuilder.m_171558_()
                .m_171514_(80, 0).m_171481_(-1.05f, 0f, -1.05f, 2.1f, 9.5f, 2.1f),
                PartPose.m_171423_(0f, 9.6f, 0f, 0.12f, 0f, 0f));
        // Same pose as fore_r but a sibling under upper_r, so it follows the upper arm, not the
        // forearm.
        upperR.m_171599_("ulna_r", CubeListBuilder.m_171558_()
                .m_171514_(76, 15).m_171481_(-1.25f, 1f, -1.25f, 0.65f, 8.5f, 0.65f),
                PartPose.m_171423_(0f, 9.6f, 0f, 0.12f, 0f, 0f));

        // Hand attached at y 9.2, inside the forearm box's 9.5 length.
        PartDefinition handR = foreR.m_171599_("hand_r", CubeListBuilder.m_171558_()
                .m_171514_(78, 47).m_171481_(-1.1f, 0f, -1f, 2.2f, 2f, 2f),
                PartPose.m_171423_(0f, 9.2f, 0f, 0.08f, 0f, 0f));
        // Three fingers at x -0.8, 0 and 0.8 across the hand's 2.2 width, at y 2 (the hand box
        // height), splayed by z rotations -0.10, 0 and 0.10; both hands use these same values
        // without mirroring.
        handR.m_171599_("fing0_r", CubeListBuilder.m_171558_()
                .m_171514_(118, 35).m_171481_(-0.32f, 0f, -0.32f, 0.64f, 4.6f, 0.64f),
                PartPose.m_171423_(-0.8f, 2f, -0.4f, 0.28f, 0f, -0.10f));
        handR.m_171599_("fing1_r", CubeListBuilder.m_171558_()
                .m_171514_(122, 35).m_171481_(-0.32f, 0f, -0.32f, 0.64f, 4.6f, 0.64f),
                PartPose.m_171423_(0f, 2f, -0.4f, 0.28f, 0f, 0f));
        handR.m_171599_("fing2_r", CubeListBuilder.m_171558_()
                .m_171514_(0, 41).m_171481_(-0.32f, 0f, -0.32f, 0.64f, 4.6f, 0.64f),
                PartPose.m_171423_(0.8f, 2f, -0.4f, 0.28f, 0f, 0.10f));

        // Mirrors scap_r at x 2.2.
        ribcage.m_171599_("scap_l", CubeListBuilder.m_171558_()
                .m_171514_(4, 41).m_171481_(-1.7f, -1.1f, -1f, 3.4f, 2.4f, 2.9f),
                PartPose.m_171419_(2.2f, -8.6f, 0.6f));

        // Left arm mirrors the right at the shoulder (x 3.8, z rotation -0.14), while its fore,
        // ulna, hand and finger values are the same as on the right.
        PartDefinition upperL = ribcage.m_171599_("upper_l", CubeListBuilder.m_171558_()
                .m_171514_(92, 0).m_171481_(-1.3f, -1.1f, -1.3f, 2.6f, 10f, 2.6f),
                PartPose.m_171423_(3.8f, -9f, 0f, 0.09f, 0f, -0.14f));
        // Same pairing as bicep_r: pose copied from upper_l but added on the ribcage.
        ribcage.m_171599_("bicep_l", CubeListBuilder.m_171558_()
                .m_171514_(18, 41).m_171481_(-1.4f, 1.2f, -1.6f, 2.8f, 5f, 0.8f),
                PartPose.m_171423_(3.8f, -9f, 0f, 0.09f, 0f, -0.14f));

        PartDefinition foreL = upperL.m_171599_("fore_l", CubeListBuilder.m_171558_()
                .m_171514_(104, 0).m_171481_(-1.05f, 0f, -1.05f, 2.1f, 9.5f, 2.1f),
                PartPose.m_171423_(0f, 9.6f, 0f, 0.12f, 0f, 0f));
        upperL.m_171599_("ulna_l", CubeListBuilder.m_171558_()
                .m_171514_(80, 15).m_171481_(-1.25f, 1f, -1.25f, 0.65f, 8.5f, 0.65f),
                PartPose.m_171423_(0f, 9.6f, 0f, 0.12f, 0f, 0f));

        PartDefinition handL = foreL.m_171599_("hand_l", CubeListBuilder.m_171558_()
                .m_171514_(88, 47).m_171481_(-1.1f, 0f, -1f, 2.2f, 2f, 2f),
                PartPose.m_171423_(0f, 9.2f, 0f, 0.08f, 0f, 0f));
        handL.m_171599_("fing0_l", CubeListBuilder.m_171558_()
                .m_171514_(26, 41).m_171481_(-0.32f, 0f, -0.32f, 0.64f, 4.6f, 0.64f),
                PartPose.m_171423_(-0.8f, 2f, -0.4f, 0.28f, 0f, -0.10f));
        handL.m_171599_("fing1_l", CubeListBuilder.m_171558_()
                .m_171514_(30, 41).m_171481_(-0.32f, 0f, -0.32f, 0.64f, 4.6f, 0.64f),
                PartPose.m_171423_(0f, 2f, -0.4f, 0.28f, 0f, 0f));
        handL.m_171599_("fing2_l", CubeListBuilder.m_171558_()
                .m_171514_(34, 41).m_171481_(-0.32f, 0f, -0.32f, 0.64f, 4.6f, 0.64f),
                PartPose.m_171423_(0.8f, 2f, -0.4f, 0.28f, 0f, 0.10f));

        // Neck of four segments, each a child of the one before. All neck rotations are about the
        // first axis only, so they add along the chain: spine -0.05, four segments × -0.02 =
        // -0.08, then the skull's 0.06, a net -0.07 at the skull relative to the pelvis.
        PartDefinition cv0 = spine.m_171599_("cv0", CubeListBuilder.m_171558_()
                .m_171514_(98, 47).m_171481_(-1f, -1.4f, -1f, 2f, 1.4f, 2f),
                PartPose.m_171423_(0f, -9.5f, 0f, -0.02f, 0f, 0f));
        // Each segment gets a flat plate child at y -1.15 with no rotation.
        cv0.m_171599_("cv0p", CubeListBuilder.m_171558_()
                .m_171514_(32, 56).m_171481_(-1.7f, 0f, -0.76f, 3.4f, 0.9f, 1.52f),
                PartPose.m_171419_(0f, -1.15f, 0f));

        // Segments step 1.9 along y while their boxes are 1.4 tall, and each shrinks by roughly
        // 0.93: widths 2, 1.86, 1.73, 1.61 and plates 3.4, 3.16, 2.94, 2.73.
        PartDefinition cv1 = cv0.m_171599_("cv1", CubeListBuilder.m_171558_()
                .m_171514_(106, 47).m_171481_(-0.93f, -1.4f, -0.93f, 1.86f, 1.4f, 1.86f),
                PartPose.m_171423_(0f, -1.9f, 0f, -0.02f, 0f, 0f));
        cv1.m_171599_("cv1p", CubeListBuilder.m_171558_()
                .m_171514_(44, 56).m_171481_(-1.58f, 0f, -0.71f, 3.16f, 0.9f, 1.41f),
                PartPose.m_171419_(0f, -1.15f, 0f));

        PartDefinition cv2 = cv1.m_171599_("cv2", CubeListBuilder.m_171558_()
                .m_171514_(114, 47).m_171481_(-0.86f, -1.4f, -0.86f, 1.73f, 1.4f, 1.73f),
                PartPose.m_171423_(0f, -1.9f, 0f, -0.02f, 0f, 0f));
        cv2.m_171599_("cv2p", CubeListBuilder.m_171558_()
                .m_171514_(56, 56).m_171481_(-1.47f, 0f, -0.66f, 2.94f, 0.9f, 1.31f),
                PartPose.m_171419_(0f, -1.15f, 0f));

        PartDefinition cv3 = cv2.m_171599_("cv3", CubeListBuilder.m_171558_()
                .m_171514_(0, 52).m_171481_(-0.8f, -1.4f, -0.8f, 1.61f, 1.4f, 1.61f),
                PartPose.m_171423_(0f, -1.9f, 0f, -0.02f, 0f, 0f));
        cv3.m_171599_("cv3p", CubeListBuilder.m_171558_()
                .m_171514_(66, 56).m_171481_(-1.37f, 0f, -0.61f, 2.73f, 0.9f, 1.22f),
                PartPose.m_171419_(0f, -1.15f, 0f));

        // Skull sits 1.6 past cv3 and is the part the constructor caches as head, so everything
        // added to it below (mouths, nasal, upper teeth, ramus and jaw) turns with the look angles
        // applied in m_6973_.
        PartDefinition skull = cv3.m_171599_("skull", CubeListBuilder.m_171558_()
                .m_171514_(20, 0).m_171481_(-3f, -8.4f, -2.9f, 6f, 8.4f, 6f),
                PartPose.m_171423_(0f, -1.6f, 0f, 0.06f, 0f, 0f));

        // Both mouths are 2.9 wide with boxes starting at -1.45 and are placed at x -1.45 and
        // 1.45, so they cover x -2.9 to 0 and 0 to 2.9 and meet at the skull's centre. Unlike the
        // limbs, their tooth children are not mirrored; each has its own size, offset and tilt.
        PartDefinition omouthR = skull.m_171599_("omouth_r", CubeListBuilder.m_171558_()
                .m_171514_(14, 47).m_171481_(-1.45f, -1.55f, -0.5f, 2.9f, 3.1f, 1f),
                PartPose.m_171419_(-1.45f, -5.6f, -2.8f));
        // ot_ children sit at y -1.45 and ob_ children at 1.45, the same distance on either side
        // of the mouth's origin.
        omouthR.m_171599_("ot_r0", CubeListBuilder.m_171558_()
                .m_171514_(8, 52).m_171481_(-0.9f, 0f, -0.9f, 1.79f, 1.15f, 1.79f),
                PartPose.m_171423_(-0.85f, -1.45f, -0.66f, -0.04f, 0f, 0.07f));
        omouthR.m_171599_("ot_r1", CubeListBuilder.m_171558_()
                .m_171514_(16, 52).m_171481_(-0.99f, 0f, -0.99f, 1.97f, 1.45f, 1.97f),
                PartPose.m_171423_(-0.19f, -1.45f, -0.34f, 0.04f, 0f, 0.05f));
        omouthR.m_171599_("ot_r2", CubeListBuilder.m_171558_()
                .m_171514_(76, 56).m_171481_(-0.84f, 0f, -0.84f, 1.68f, 0.97f, 1.68f),
                PartPose.m_171423_(0.3f, -1.45f, -0.55f, 0.02f, 0f, 0.10f));
        omouthR.m_171599_("ot_r3", CubeListBuilder.m_171558_()
                .m_171514_(84, 56).m_171481_(-0.8f, 0f, -0.8f, 1.6f, 0.83f, 1.6f),
                PartPose.m_171423_(0.81f, -1.45f, -0.52f, 0.04f, 0f, 0.02f));
        // Every ob_ box pairs a y start with a negative height of the same size, here 0.88 and
        // -0.88, so its two y bounds are 0.88 and 0 relative to its origin.
        omouthR.m_171599_("ob_r0", CubeListBuilder.m_171558_()
                .m_171514_(14, 60).m_171481_(-0.81f, 0.88f, -0.81f, 1.63f, -0.88f, 1.63f),
                PartPose.m_171423_(-1.01f, 1.45f, -0.63f, -0.09f, 0f, -0.01f));
        omouthR.m_171599_("ob_r1", CubeListBuilder.m_171558_()
                .m_171514_(30, 60).m_171481_(-0.95f, 1.33f, -0.95f, 1.9f, -1.33f, 1.9f),
                PartPose.m_171423_(-0.04f, 1.45f, -0.51f, 0.03f, 0f, 0.08f));
        omouthR.m_171599_("ob_r2", CubeListBuilder.m_171558_()
                .m_171514_(38, 60).m_171481_(-0.93f, 1.25f, -0.93f, 1.85f, -1.25f, 1.85f),
                PartPose.m_171423_(0.33f, 1.45f, -0.29f, 0.05f, 0f, -0.06f));
        omouthR.m_171599_("ob_r3", CubeListBuilder.m_171558_()
                .m_171514_(46, 60).m_171481_(-0.92f, 1.22f, -0.92f, 1.83f, -1.22f, 1.83f),
                PartPose.m_171423_(0.7f, 1.45f, -0.47f, -0.11f, 0f, -0.09f));

        // Left mouth uses the same box as the right but different tooth values throughout.
        PartDefinition omouthL = skull.m_171599_("omouth_l", CubeListBuilder.m_171558_()
                .m_171514_(22, 47).m_171481_(-1.45f, -1.55f, -0.5f, 2.9f, 3.1f, 1f),
                PartPose.m_171419_(1.45f, -5.6f, -2.8f));
        omouthL.m_171599_("ot_l0", CubeListBuilder.m_171558_()
                .m_171514_(24, 52).m_171481_(-0.98f, 0f, -0.98f, 1.96f, 1.43f, 1.96f),
                PartPose.m_171423_(-0.65f, -1.45f, -0.61f, 0.01f, 0f, 0.02f));
        omouthL.m_171599_("ot_l1", CubeListBuilder.m_171558_()
                .m_171514_(92, 56).m_171481_(-0.83f, 0f, -0.83f, 1.67f, 0.95f, 1.67f),
                PartPose.m_171423_(-0.11f, -1.45f, -0.65f, -0.08f, 0f, -0.13f));
        omouthL.m_171599_("ot_l2", CubeListBuilder.m_171558_()
                .m_171514_(32, 52).m_171481_(-0.9f, 0f, -0.9f, 1.79f, 1.16f, 1.79f),
                PartPose.m_171423_(0.44f, -1.45f, -0.5f, 0.12f, 0f, 0.04f));
        omouthL.m_171599_("ot_l3", CubeListBuilder.m_171558_()
                .m_171514_(40, 52).m_171481_(-0.91f, 0f, -0.91f, 1.82f, 1.2f, 1.82f),
                PartPose.m_171423_(0.75f, -1.45f, -0.57f, 0.05f, 0f, -0.03f));
        omouthL.m_171599_("ob_l0", CubeListBuilder.m_171558_()
                .m_171514_(54, 60).m_171481_(-0.9f, 1.16f, -0.9f, 1.79f, -1.16f, 1.79f),
                PartPose.m_171423_(-0.81f, 1.45f, -0.59f, -0.04f, 0f, -0.06f));
        omouthL.m_171599_("ob_l1", CubeListBuilder.m_171558_()
                .m_171514_(62, 60).m_171481_(-1f, 1.5f, -1f, 2f, -1.5f, 2f),
                PartPose.m_171423_(0.03f, 1.45f, -0.22f, -0.10f, 0f, -0.10f));
        omouthL.m_171599_("ob_l2", CubeListBuilder.m_171558_()
                .m_171514_(70, 60).m_171481_(-0.98f, 1.44f, -0.98f, 1.97f, -1.44f, 1.97f),
                PartPose.m_171423_(0.47f, 1.45f, -0.24f, -0.10f, 0f, -0.11f));
        omouthL.m_171599_("ob_l3", CubeListBuilder.m_171558_()
                .m_171514_(22, 60).m_171481_(-0.83f, 0.92f, -0.83f, 1.65f, -0.92f, 1.65f),
                PartPose.m_171423_(0.64f, 1.45f, -0.52f, -0.10f, 0f, 0.14f));

        // Third mouth sits off-centre at x 0.9 and y -7.6, inside the skull box's far y end at
        // -8.4, tilted by 0.90 and 0.25; its five teeth ct0 to ct4 all sit at y -0.45.
        PartDefinition cmouth = skull.m_171599_("cmouth", CubeListBuilder.m_171558_()
                .m_171514_(100, 56).m_171481_(-1f, -0.4f, -1f, 2f, 0.8f, 2f),
                PartPose.m_171423_(0.9f, -7.6f, -1.1f, 0.90f, 0f, 0.25f));
        cmouth.m_171599_("ct0", CubeListBuilder.m_171558_()
                .m_171514_(108, 56).m_171481_(-0.88f, 0f, -0.88f, 1.76f, 0.95f, 1.76f),
                PartPose.m_171423_(-0.61f, -0.45f, -0.68f, -0.02f, 0f, -0.02f));
        cmouth.m_171599_("ct1", CubeListBuilder.m_171558_()
                .m_171514_(48, 52).m_171481_(-0.98f, 0f, -0.98f, 1.96f, 1.24f, 1.96f),
                PartPose.m_171423_(-0.56f, -0.45f, -0.26f, 0.10f, 0f, -0.01f));
        cmouth.m_171599_("ct2", CubeListBuilder.m_171558_()
                .m_171514_(116, 56).m_171481_(-0.85f, 0f, -0.85f, 1.7f, 0.87f, 1.7f),
                PartPose.m_171423_(-0.07f, -0.45f, -0.65f, 0.02f, 0f, -0.0f));
        cmouth.m_171599_("ct3", CubeListBuilder.m_171558_()
                .m_171514_(56, 52).m_171481_(-0.94f, 0f, -0.94f, 1.89f, 1.14f, 1.89f),
                PartPose.m_171423_(0.23f, -0.45f, -0.33f, 0.06f, 0f, -0.02f));
        cmouth.m_171599_("ct4", CubeListBuilder.m_171558_()
                .m_171514_(0, 60).m_171481_(-0.84f, 0f, -0.84f, 1.68f, 0.84f, 1.68f),
                PartPose.m_171423_(1.08f, -0.45f, -0.26f, -0.04f, 0f, 0.02f));

        // Placed at z -2.8, the same z as both mouths, just inside the skull box's z start of
        // -2.9.
        skull.m_171599_("nasal", CubeListBuilder.m_171558_()
                .m_171514_(8, 60).m_171481_(-0.55f, -1.3f, -0.4f, 1.1f, 1.3f, 0.6f),
                PartPose.m_171419_(0f, -3.4f, -2.8f));

        // Seven cubes mx0 to mx6 hang from this part at y 0.3 and z between -2.49 and -2.88,
        // spread over x -2.18 to 1.76 across the 5-wide block.
        PartDefinition maxilla = skull.m_171599_("maxilla", CubeListBuilder.m_171558_()
                .m_171514_(30, 47).m_171481_(-2.5f, -1f, -1.4f, 5f, 1.3f, 2.8f),
                PartPose.m_171419_(0f, -1f, -1.3f));
        maxilla.m_171599_("mx0", CubeListBuilder.m_171558_()
                .m_171514_(64, 52).m_171481_(-0.86f, 0f, -0.86f, 1.71f, 1.49f, 1.71f),
                PartPose.m_171423_(-2.18f, 0.3f, -2.82f, 0.09f, 0f, 0.05f));
        maxilla.m_171599_("mx1", CubeListBuilder.m_171558_()
                .m_171514_(72, 52).m_171481_(-0.86f, 0f, -0.86f, 1.71f, 1.5f, 1.71f),
                PartPose.m_171423_(-1.48f, 0.3f, -2.75f, 0.10f, 0f, 0.09f));
        maxilla.m_171599_("mx2", CubeListBuilder.m_171558_()
                .m_171514_(80, 52).m_171481_(-0.87f, 0f, -0.87f, 1.74f, 1.56f, 1.74f),
                PartPose.m_171423_(-0.85f, 0.3f, -2.88f, 0.02f, 0f, -0.01f));
        maxilla.m_171599_("mx3", CubeListBuilder.m_171558_()
                .m_171514_(88, 52).m_171481_(-0.9f, 0f, -0.9f, 1.8f, 1.71f, 1.8f),
                PartPose.m_171423_(0.23f, 0.3f, -2.76f, -0.01f, 0f, 0.07f));
        maxilla.m_171599_("mx4", CubeListBuilder.m_171558_()
                .m_171514_(96, 52).m_171481_(-0.86f, 0f, -0.86f, 1.73f, 1.54f, 1.73f),
                PartPose.m_171423_(0.72f, 0.3f, -2.85f, 0.03f, 0f, -0.0f));
        maxilla.m_171599_("mx5", CubeListBuilder.m_171558_()
                .m_171514_(46, 47).m_171481_(-0.98f, 0f, -0.98f, 1.96f, 2.1f, 1.96f),
                PartPose.m_171423_(1.30f, 0.3f, -2.49f, 0.07f, 0f, 0.08f));
        maxilla.m_171599_("mx6", CubeListBuilder.m_171558_()
                .m_171514_(104, 52).m_171481_(-0.93f, 0f, -0.93f, 1.87f, 1.88f, 1.87f),
                PartPose.m_171423_(1.76f, 0.3f, -2.63f, 0.02f, 0f, 0.08f));

        // Placed at z 2.2 with a 0.62 tilt; the jaw hangs from it at y 6, the ramus box height.
        // Both rotate only about the first axis, so the jaw's tilt relative to the skull is 0.62 +
        // 0.72 = 1.34.
        PartDefinition ramus = skull.m_171599_("ramus", CubeListBuilder.m_171558_()
                .m_171514_(56, 27).m_171481_(-2.3f, 0f, -0.9f, 4.6f, 6f, 1.8f),
                PartPose.m_171423_(0f, -1.4f, 2.2f, 0.62f, 0f, 0f));

        PartDefinition jaw = ramus.m_171599_("jaw", CubeListBuilder.m_171558_()
                .m_171514_(70, 27).m_171481_(-2.4f, -1f, -5.6f, 4.8f, 1.9f, 5.8f),
                PartPose.m_171423_(0f, 6f, 0f, 0.72f, 0f, 0f));
        // Seven cubes jw0 to jw6 sit at y -1, the jaw box's y start, and each box runs from its
        // negative y start up to 0 at its origin.
        jaw.m_171599_("jw0", CubeListBuilder.m_171558_()
                .m_171514_(112, 52).m_171481_(-0.8f, -1.33f, -0.8f, 1.6f, 1.33f, 1.6f),
                PartPose.m_171423_(-1.73f, -1f, -5.09f, -0.07f, 0f, -0.14f));
        jaw.m_171599_("jw1", CubeListBuilder.m_171558_()
                .m_171514_(120, 52).m_171481_(-0.89f, -1.82f, -0.89f, 1.78f, 1.82f, 1.78f),
                PartPose.m_171423_(-0.91f, -1f, -4.79f, -0.00f, 0f, 0.02f));
        jaw.m_171599_("jw2", CubeListBuilder.m_171558_()
                .m_171514_(0, 56).m_171481_(-0.89f, -1.79f, -0.89f, 1.77f, 1.79f, 1.77f),
                PartPose.m_171423_(-0.81f, -1f, -4.86f, 0.08f, 0f, -0.13f));
        jaw.m_171599_("jw3", CubeListBuilder.m_171558_()
                .m_171514_(8, 56).m_171481_(-0.91f, -1.89f, -0.91f, 1.81f, 1.89f, 1.81f),
                PartPose.m_171423_(0.16f, -1f, -5.18f, -0.00f, 0f, -0.1f));
        jaw.m_171599_("jw4", CubeListBuilder.m_171558_()
                .m_171514_(16, 56).m_171481_(-0.88f, -1.78f, -0.88f, 1.77f, 1.78f, 1.77f),
                PartPose.m_171423_(0.97f, -1f, -5.13f, 0.12f, 0f, 0.12f));
        jaw.m_171599_("jw5", CubeListBuilder.m_171558_()
                .m_171514_(24, 56).m_171481_(-0.83f, -1.47f, -0.83f, 1.65f, 1.47f, 1.65f),
                PartPose.m_171423_(1.17f, -1f, -4.8f, -0.06f, 0f, -0.06f));
        jaw.m_171599_("jw6", CubeListBuilder.m_171558_()
                .m_171514_(54, 47).m_171481_(-0.96f, -2.19f, -0.96f, 1.92f, 2.19f, 1.92f),
                PartPose.m_171423_(1.83f, -1f, -5.16f, 0.10f, 0f, -0.07f));

        // Every texture offset pair used above stays within 0 to 124 and 0 to 60, inside the two
        // 128s passed here.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(SkinlessEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Must run before the head update: the next two lines add with += rather than assign, so
        // whatever this step leaves in the skull's angles is the base they build on, and
        // reordering would change what that base is.
        root.m_171331_().forEach(ModelPart::m_233569_);
        // Yaw in degrees goes into f_104204_ at 60%: netHeadYaw 30 gives 30 × 0.01745 × 0.6 ≈
        // 0.314 radians (18°).
        head.f_104204_ += netHeadYaw * D * 0.6f;
        // Pitch goes into f_104203_ with the same scale: headPitch -20 gives about -0.209 radians
        // (-12°).
        head.f_104203_ += headPitch * D * 0.6f;
    }
}
