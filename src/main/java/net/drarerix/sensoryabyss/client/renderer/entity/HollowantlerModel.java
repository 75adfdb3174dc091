package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.HollowantlerEntity;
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
 * Rest-pose model of HollowantlerEntity: one fixed tree of boxes under a part named "root", with
 * all motion applied in setupAnim. Part names act as this model's interface, because the
 * constructor finds parts by name.
 */
public class HollowantlerModel extends HierarchicalModel<HollowantlerEntity> {

    /**
     * Key under which createBodyLayer is registered and the ModelPart for the constructor is
     * baked. Both must use this same location.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "hollowantler"), "main");
    /**
     * Resolved under the sensoryabyss namespace's assets. ResourceLocation rejects upper-case and
     * other invalid path characters when it is created. The image must be 256 × 256 to match
     * createBodyLayer.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/hollowantler.png");

    // Degrees-to-radians factor.
    private static final float DEG = 0.017453292F;

    /**
     * The child named "root" of the baked mesh, not the top-level part itself.
     */
    private final ModelPart root;
    /** Head bone. */
    private final ModelPart head;

    /**
     * Expects the part baked from the mesh that createBodyLayer builds. The names walked here must
     * match the names given to addOrReplaceChild there. getChild throws when a name is missing, so
     * renaming on one side only fails when the model is constructed, not later at render time.
     */
    public HollowantlerModel(ModelPart root) {
        // The field keeps the child called "root", not the argument itself. root() returns this
        // field, so the 24-unit ground-line offset set in createBodyLayer stays part of the
        // rendered tree.
        this.root = root.m_171324_("root");
        ModelPart origin = this.root.m_171324_("origin");
        ModelPart hips = origin.m_171324_("hips");
        ModelPart spine = hips.m_171324_("spine");
        ModelPart chest = spine.m_171324_("chest");
        // Reached through the full chain origin, hips, spine, chest, neck. Renaming or
        // re-parenting any link in createBodyLayer must be repeated here.
        this.head = chest.m_171324_("neck").getChild("head");
    }

    /**
     * Builds the fixed rest pose that resetPose returns to every frame. Conventions used
     * throughout: units are model pixels, y grows downward, the face and the toes point toward −z,
     * and angles are radians. Each child's offset is taken in its parent's rotated frame. Names
     * must be unique under one parent, because addOrReplaceChild silently replaces an earlier
     * child of the same name.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // 24 units below the mesh origin is the ground line of vanilla entity models. Rotating or
        // moving this part turns the whole figure about that line.
        PartDefinition root = parts.addOrReplaceChild("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // Cancels root's +24, so origin coincides with the mesh origin, and the ground lies at y
        // 24 in origin's frame. Unrotated, the leg chain runs from the hip joint at y −18 down to
        // the sole's bottom at about y 25.2 (−22 + 4 + 18.4 + 0.9 + 12.5 + 1.2 + 5.8 + 2.5 + 1.9).
        // The joint rotations shorten that vertical reach.
        PartDefinition origin = root.addOrReplaceChild("origin", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -24.0F, 0.0F));

        // Hips, spine, chest, neck and head carry offsets only, no rotation, so their pivots
        // simply add up. Chest sits 46 units above origin. Head sits 66 above it and 6.2 forward
        // (z 2.15 − 1.35 − 2.42 − 2.2 − 2.38). A rotation added to any of these swings everything
        // parented below it.
        PartDefinition hips = origin.addOrReplaceChild("hips", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -22.0F, 2.15F));

        // Spine pivot is 12 above hips and 1.35 forward. Zero-offset spine children (the vert
        // boxes and waistwrap) are positioned by box coordinates relative to this point.
        PartDefinition spine = hips.addOrReplaceChild("spine", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -12.0F, -1.35F));

        // Chest pivot is another 12 up. Ribs, em parts, most strands, shoulder pieces and both
        // arms hang from chest, so a chest rotation carries all of them.
        PartDefinition chest = spine.addOrReplaceChild("chest", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -12.0F, -2.42F));

        // Holds nape and the cerv boxes; head is its only posed child.
        PartDefinition neck = chest.addOrReplaceChild("neck", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -10.0F, -2.2F));

        // All head detail, antlers included, hangs from this pivot 66 units above origin. Rotating
        // head also moves parts that sit well below it, such as the jwr strands and the two bck
        // antler roots.
        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -10.0F, -2.38F));

        // The thigh box runs from y −1.2 to 18.4 (−1.2 + 19.6), and knee_r is placed at exactly
        // 18.4, the thigh's lower end. Changing the box length without moving knee_r opens a gap
        // or an overlap at the knee. The pitch of −0.3 rad is about −17°.
        PartDefinition thigh_r = hips.addOrReplaceChild("thigh_r", CubeListBuilder.m_171558_().texOffs(0, 0).addBox(-2.35F, -1.2F, -2.45F, 4.7F, 19.6F, 4.9F), PartPose.m_171423_(-6.1F, 4.0F, 2.05F, -0.3F, -0.17F, -0.04F));

        // Cap and wrap add offsets only, so they follow the thigh exactly. The cap spans thigh y
        // −3.2 to 1.0, which covers the thigh box's top at −1.2.
        thigh_r.addOrReplaceChild("thighcap_r", CubeListBuilder.m_171558_().texOffs(184, 57).addBox(-2.85F, -2.6F, -2.9F, 5.7F, 4.2F, 5.8F), PartPose.m_171419_(0.0F, -0.6F, 0.0F));

        // The wrap spans thigh y 9.4 to 15.8, on the lower half of the 19.6 length.
        thigh_r.addOrReplaceChild("thighwrap_r", CubeListBuilder.m_171558_().texOffs(188, 42).addBox(-2.6F, 0.0F, -2.7F, 5.2F, 6.4F, 5.4F), PartPose.m_171419_(0.0F, 9.4F, 0.0F));

        // The pivot is at the thigh's lower end; 0.62 rad is about 35.5°. Down the leg the pitches
        // are −0.3, 0.62, −0.52, −0.14 and 0.06. Before yaw and roll are counted, these sum to
        // −0.28 rad (≈ −16°), the sole's rest tilt relative to hips.
        PartDefinition knee_r = thigh_r.addOrReplaceChild("knee_r", CubeListBuilder.m_171558_().texOffs(198, 81).addBox(-2.15F, -1.5F, -2.3F, 4.3F, 3.4F, 4.6F), PartPose.m_171423_(0.0F, 18.4F, 0.0F, 0.62F, 0.0F, 0.0F));

        // Shin starts 0.9 below the knee pivot, inside the knee box (y −1.5 to 1.9), so the two
        // overlap by 1.0 at the joint.
        PartDefinition shin_r = knee_r.addOrReplaceChild("shin_r", CubeListBuilder.m_171558_().texOffs(230, 0).addBox(-1.65F, 0.0F, -1.75F, 3.3F, 13.0F, 3.5F), PartPose.m_171419_(0.0F, 0.9F, 0.0F));

        // Covers shin y 7.0 to 12.0.
        shin_r.addOrReplaceChild("shinwrap_r", CubeListBuilder.m_171558_().texOffs(122, 70).addBox(-1.95F, 0.0F, -2.05F, 3.9F, 5.0F, 4.1F), PartPose.m_171419_(0.0F, 7.0F, 0.0F));

        // hock_r pivots at 12.5, 0.5 short of the shin's 13.0 end, and bends by −0.52 rad (≈
        // −30°).
        PartDefinition hock_r = shin_r.addOrReplaceChild("hock_r", CubeListBuilder.m_171558_().texOffs(0, 108).addBox(-1.55F, -1.1F, -1.65F, 3.1F, 2.6F, 3.3F), PartPose.m_171423_(0.0F, 12.5F, 0.0F, -0.52F, 0.0F, 0.0F));

        // Starts 1.2 below the hock pivot, 0.3 inside the hock box's lower edge at 1.5.
        PartDefinition meta_r = hock_r.addOrReplaceChild("meta_r", CubeListBuilder.m_171558_().texOffs(140, 70).addBox(-1.25F, 0.0F, -1.35F, 2.5F, 6.2F, 2.7F), PartPose.m_171419_(0.0F, 1.2F, 0.0F));

        // Sits at 5.8 on the 6.2-long metatarsal box, overlapping it by 0.4.
        PartDefinition ankle_r = meta_r.addOrReplaceChild("ankle_r", CubeListBuilder.m_171558_().texOffs(16, 108).addBox(-1.55F, 0.0F, -1.7F, 3.1F, 2.9F, 3.4F), PartPose.m_171423_(0.0F, 5.8F, 0.0F, -0.14F, 0.0F, 0.0F));

        // The sole box spans z −3.1 to 2.5. Toes attach near its front at z −2.6, and the heel
        // near its back at z 2.2.
        PartDefinition sole_r = ankle_r.addOrReplaceChild("sole_r", CubeListBuilder.m_171558_().texOffs(0, 100).addBox(-2.3F, 0.0F, -3.1F, 4.6F, 1.9F, 5.6F), PartPose.m_171423_(0.0F, 2.5F, 0.0F, 0.06F, 0.0F, 0.0F));

        // Toe boxes extend from their pivot toward −z, the front. toe0 sits at x +2.05 on this
        // foot and −2.05 on the left, while the legs sit at x −6.1 and +6.1. So index 0 is the toe
        // nearest the midline on both feet. Yaw −0.42 here mirrors +0.42 on the left.
        PartDefinition toe0_r = sole_r.addOrReplaceChild("toe0_r", CubeListBuilder.m_171558_().texOffs(22, 100).addBox(-0.72F, 0.0F, -5.4F, 1.44F, 1.5F, 5.4F), PartPose.m_171423_(2.05F, 0.5F, -2.6F, 0.13F, -0.42F, 0.0F));

        // The second segment starts 0.5 before its base segment ends. The same holds for the other
        // toes: 5.4 → −4.9, 6.3 → −5.8, 5.0 → −4.5.
        PartDefinition toe0_rb = toe0_r.addOrReplaceChild("toe0_rb", CubeListBuilder.m_171558_().texOffs(120, 115).addBox(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -4.9F, 0.1F, -0.21F, 0.0F));

        // Tip segment, starting 0.2 before the second segment's 3.1 end. Its 0.62 rad pitch is the
        // same on all six toe tips.
        toe0_rb.addOrReplaceChild("toe0_rc", CubeListBuilder.m_171558_().texOffs(24, 149).addBox(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        // toe1 is the longest toe (6.3 against 5.4 and 5.0) and points almost straight ahead, with
        // yaw −0.05.
        PartDefinition toe1_r = sole_r.addOrReplaceChild("toe1_r", CubeListBuilder.m_171558_().texOffs(218, 81).addBox(-0.72F, 0.0F, -6.3F, 1.44F, 1.5F, 6.3F), PartPose.m_171423_(0.05F, 0.5F, -2.6F, 0.13F, -0.05F, 0.0F));

        PartDefinition toe1_rb = toe1_r.addOrReplaceChild("toe1_rb", CubeListBuilder.m_171558_().texOffs(132, 115).addBox(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -5.8F, 0.1F, -0.03F, 0.0F));

        toe1_rb.addOrReplaceChild("toe1_rc", CubeListBuilder.m_171558_().texOffs(32, 149).addBox(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        PartDefinition toe2_r = sole_r.addOrReplaceChild("toe2_r", CubeListBuilder.m_171558_().texOffs(32, 108).addBox(-0.72F, 0.0F, -5.0F, 1.44F, 1.5F, 5.0F), PartPose.m_171423_(-1.95F, 0.5F, -2.6F, 0.13F, 0.36F, 0.0F));

        PartDefinition toe2_rb = toe2_r.addOrReplaceChild("toe2_rb", CubeListBuilder.m_171558_().texOffs(144, 115).addBox(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -4.5F, 0.1F, 0.18F, 0.0F));

        toe2_rb.addOrReplaceChild("toe2_rc", CubeListBuilder.m_171558_().texOffs(40, 149).addBox(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        // The heel box runs from its pivot toward +z, opposite to the toes. heelc starts 0.3
        // before the heel's 3.9 end.
        PartDefinition heel_r = sole_r.addOrReplaceChild("heel_r", CubeListBuilder.m_171558_().texOffs(156, 115).addBox(-0.66F, 0.0F, 0.0F, 1.32F, 1.4F, 3.9F), PartPose.m_171423_(-0.2F, 0.5F, 2.2F, 0.12F, -0.12F, 0.0F));

        heel_r.addOrReplaceChild("heelc_r", CubeListBuilder.m_171558_().texOffs(48, 149).addBox(-0.4F, 0.0F, 0.0F, 0.8F, 0.9F, 2.3F), PartPose.m_171423_(0.0F, 0.3F, 3.6F, 0.26F, 0.0F, 0.0F));

        // This is not a mirror of thigh_r. Here z is −0.65 against 2.05, so this leg stands 2.7
        // units further forward. Yaw is −0.09 against −0.17, not a sign flip. Box sizes below
        // match the right leg, so copy values between sides field by field rather than by
        // negating.
        PartDefinition thigh_l = hips.addOrReplaceChild("thigh_l", CubeListBuilder.m_171558_().texOffs(20, 0).addBox(-2.35F, -1.2F, -2.45F, 4.7F, 19.6F, 4.9F), PartPose.m_171423_(6.1F, 4.0F, -0.65F, -0.3F, -0.09F, 0.04F));

        thigh_l.addOrReplaceChild("thighcap_l", CubeListBuilder.m_171558_().texOffs(208, 57).addBox(-2.85F, -2.6F, -2.9F, 5.7F, 4.2F, 5.8F), PartPose.m_171419_(0.0F, -0.6F, 0.0F));

        thigh_l.addOrReplaceChild("thighwrap_l", CubeListBuilder.m_171558_().texOffs(212, 42).addBox(-2.6F, 0.0F, -2.7F, 5.2F, 6.4F, 5.4F), PartPose.m_171419_(0.0F, 9.4F, 0.0F));

        PartDefinition knee_l = thigh_l.addOrReplaceChild("knee_l", CubeListBuilder.m_171558_().texOffs(236, 81).addBox(-2.15F, -1.5F, -2.3F, 4.3F, 3.4F, 4.6F), PartPose.m_171423_(0.0F, 18.4F, 0.0F, 0.62F, 0.0F, 0.0F));

        PartDefinition shin_l = knee_l.addOrReplaceChild("shin_l", CubeListBuilder.m_171558_().texOffs(0, 25).addBox(-1.65F, 0.0F, -1.75F, 3.3F, 13.0F, 3.5F), PartPose.m_171419_(0.0F, 0.9F, 0.0F));

        shin_l.addOrReplaceChild("shinwrap_l", CubeListBuilder.m_171558_().texOffs(152, 70).addBox(-1.95F, 0.0F, -2.05F, 3.9F, 5.0F, 4.1F), PartPose.m_171419_(0.0F, 7.0F, 0.0F));

        PartDefinition hock_l = shin_l.addOrReplaceChild("hock_l", CubeListBuilder.m_171558_().texOffs(46, 108).addBox(-1.55F, -1.1F, -1.65F, 3.1F, 2.6F, 3.3F), PartPose.m_171423_(0.0F, 12.5F, 0.0F, -0.52F, 0.0F, 0.0F));

        PartDefinition meta_l = hock_l.addOrReplaceChild("meta_l", CubeListBuilder.m_171558_().texOffs(170, 70).addBox(-1.25F, 0.0F, -1.35F, 2.5F, 6.2F, 2.7F), PartPose.m_171419_(0.0F, 1.2F, 0.0F));

        PartDefinition ankle_l = meta_l.addOrReplaceChild("ankle_l", CubeListBuilder.m_171558_().texOffs(62, 108).addBox(-1.55F, 0.0F, -1.7F, 3.1F, 2.9F, 3.4F), PartPose.m_171423_(0.0F, 5.8F, 0.0F, -0.14F, 0.0F, 0.0F));

        PartDefinition sole_l = ankle_l.addOrReplaceChild("sole_l", CubeListBuilder.m_171558_().texOffs(38, 100).addBox(-2.3F, 0.0F, -3.1F, 4.6F, 1.9F, 5.6F), PartPose.m_171423_(0.0F, 2.5F, 0.0F, 0.06F, 0.0F, 0.0F));

        // Mirror of toe0_r: x and yaw change sign, pitch stays the same.
        PartDefinition toe0_l = sole_l.addOrReplaceChild("toe0_l", CubeListBuilder.m_171558_().texOffs(60, 100).addBox(-0.72F, 0.0F, -5.4F, 1.44F, 1.5F, 5.4F), PartPose.m_171423_(-2.05F, 0.5F, -2.6F, 0.13F, 0.42F, 0.0F));

        PartDefinition toe0_lb = toe0_l.addOrReplaceChild("toe0_lb", CubeListBuilder.m_171558_().texOffs(168, 115).addBox(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -4.9F, 0.1F, 0.21F, 0.0F));

        toe0_lb.addOrReplaceChild("toe0_lc", CubeListBuilder.m_171558_().texOffs(56, 149).addBox(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        PartDefinition toe1_l = sole_l.addOrReplaceChild("toe1_l", CubeListBuilder.m_171558_().texOffs(0, 91).addBox(-0.72F, 0.0F, -6.3F, 1.44F, 1.5F, 6.3F), PartPose.m_171423_(-0.05F, 0.5F, -2.6F, 0.13F, 0.05F, 0.0F));

        PartDefinition toe1_lb = toe1_l.addOrReplaceChild("toe1_lb", CubeListBuilder.m_171558_().texOffs(180, 115).addBox(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -5.8F, 0.1F, 0.03F, 0.0F));

        toe1_lb.addOrReplaceChild("toe1_lc", CubeListBuilder.m_171558_().texOffs(64, 149).addBox(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        PartDefinition toe2_l = sole_l.addOrReplaceChild("toe2_l", CubeListBuilder.m_171558_().texOffs(78, 108).addBox(-0.72F, 0.0F, -5.0F, 1.44F, 1.5F, 5.0F), PartPose.m_171423_(1.95F, 0.5F, -2.6F, 0.13F, -0.36F, 0.0F));

        PartDefinition toe2_lb = toe2_l.addOrReplaceChild("toe2_lb", CubeListBuilder.m_171558_().texOffs(192, 115).addBox(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -4.5F, 0.1F, -0.18F, 0.0F));

        toe2_lb.addOrReplaceChild("toe2_lc", CubeListBuilder.m_171558_().texOffs(72, 149).addBox(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        PartDefinition heel_l = sole_l.addOrReplaceChild("heel_l", CubeListBuilder.m_171558_().texOffs(204, 115).addBox(-0.66F, 0.0F, 0.0F, 1.32F, 1.4F, 3.9F), PartPose.m_171423_(0.2F, 0.5F, 2.2F, 0.12F, 0.12F, 0.0F));

        heel_l.addOrReplaceChild("heelc_l", CubeListBuilder.m_171558_().texOffs(80, 149).addBox(-0.4F, 0.0F, 0.0F, 0.8F, 0.9F, 2.3F), PartPose.m_171423_(0.0F, 0.3F, 3.6F, 0.26F, 0.0F, 0.0F));

        // Sacrum and the waistband use zero offsets, so their boxes are placed by corner
        // coordinates in the hips frame and turn only with hips.
        hips.addOrReplaceChild("sacrum", CubeListBuilder.m_171558_().texOffs(92, 25).addBox(-3.4F, -5.0F, -2.6F, 6.8F, 9.4F, 5.2F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // This right-side box spans x −4.6 to 0, growing outward from its pivot; the left
        // counterpart spans 0 to 4.6. Yaw and roll flip sign between sides while pitch 0.1 stays.
        // iliumcap, flank and the ribs follow the same pattern.
        hips.addOrReplaceChild("ilium_r", CubeListBuilder.m_171558_().texOffs(0, 57).addBox(-4.6F, -4.3F, -2.9F, 4.6F, 7.0F, 5.8F), PartPose.m_171423_(-3.1F, -3.4F, -0.3F, 0.1F, -0.22F, 0.3F));

        // The pivot is 3.8 further out and 1.2 higher than ilium_r's, with 0.04 more roll.
        hips.addOrReplaceChild("iliumcap_r", CubeListBuilder.m_171558_().texOffs(182, 70).addBox(-2.7F, -2.1F, -2.1F, 2.7F, 4.4F, 4.2F), PartPose.m_171423_(-6.9F, -4.6F, -0.3F, 0.1F, -0.22F, 0.34F));

        hips.addOrReplaceChild("ilium_l", CubeListBuilder.m_171558_().texOffs(22, 57).addBox(0.0F, -4.3F, -2.9F, 4.6F, 7.0F, 5.8F), PartPose.m_171423_(3.1F, -3.4F, -0.3F, 0.1F, 0.22F, -0.3F));

        hips.addOrReplaceChild("iliumcap_l", CubeListBuilder.m_171558_().texOffs(198, 70).addBox(0.0F, -2.1F, -2.1F, 2.7F, 4.4F, 4.2F), PartPose.m_171423_(6.9F, -4.6F, -0.3F, 0.1F, 0.22F, -0.34F));

        // The vertebrae are boxes on zero-offset parts, so each is positioned by its box corner in
        // the spine frame. The main boxes step 2.55 upward per index: vert0 starts at y 5.6, and
        // vert10 at 5.6 − 10 × 2.55 = −19.9. Along the way their widths taper from 5.1 to 4.0, and
        // z moves forward from 2.83 to −1.36.
        spine.addOrReplaceChild("vert0", CubeListBuilder.m_171558_().texOffs(232, 128).addBox(-2.55F, 5.6F, 2.83F, 5.1F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Each p box sits 0.15 lower and 1.8 further back than its numbered partner (here 5.75
        // against 5.6, and 4.63 against 2.83). It therefore begins 0.3 inside the partner's 2.1
        // depth.
        spine.addOrReplaceChild("vert0p", CubeListBuilder.m_171558_().texOffs(0, 134).addBox(-0.85F, 5.75F, 4.63F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert1", CubeListBuilder.m_171558_().texOffs(10, 134).addBox(-2.49F, 3.05F, 2.54F, 4.99F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert1p", CubeListBuilder.m_171558_().texOffs(26, 134).addBox(-0.85F, 3.2F, 4.34F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert2", CubeListBuilder.m_171558_().texOffs(36, 134).addBox(-2.44F, 0.5F, 2.26F, 4.88F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert2p", CubeListBuilder.m_171558_().texOffs(52, 134).addBox(-0.85F, 0.65F, 4.06F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert3", CubeListBuilder.m_171558_().texOffs(62, 134).addBox(-2.38F, -2.05F, 1.79F, 4.77F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert3p", CubeListBuilder.m_171558_().texOffs(78, 134).addBox(-0.85F, -1.9F, 3.59F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert4", CubeListBuilder.m_171558_().texOffs(88, 134).addBox(-2.33F, -4.6F, 1.28F, 4.66F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert4p", CubeListBuilder.m_171558_().texOffs(104, 134).addBox(-0.85F, -4.45F, 3.08F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert5", CubeListBuilder.m_171558_().texOffs(114, 134).addBox(-2.27F, -7.15F, 0.77F, 4.55F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert5p", CubeListBuilder.m_171558_().texOffs(130, 134).addBox(-0.85F, -7.0F, 2.57F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert6", CubeListBuilder.m_171558_().texOffs(140, 134).addBox(-2.22F, -9.7F, 0.26F, 4.44F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert6p", CubeListBuilder.m_171558_().texOffs(156, 134).addBox(-0.85F, -9.55F, 2.06F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert7", CubeListBuilder.m_171558_().texOffs(166, 134).addBox(-2.17F, -12.25F, 0.32F, 4.33F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert7p", CubeListBuilder.m_171558_().texOffs(182, 134).addBox(-0.85F, -12.1F, 2.12F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // vert8 to vert10 lie wholly above y −12, the chest pivot, and vert7 straddles it. All of
        // them still belong to spine, so rotating chest does not carry them.
        spine.addOrReplaceChild("vert8", CubeListBuilder.m_171558_().texOffs(192, 134).addBox(-2.11F, -14.8F, -0.24F, 4.22F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert8p", CubeListBuilder.m_171558_().texOffs(208, 134).addBox(-0.85F, -14.65F, 1.56F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert9", CubeListBuilder.m_171558_().texOffs(218, 134).addBox(-2.05F, -17.35F, -0.8F, 4.11F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert9p", CubeListBuilder.m_171558_().texOffs(234, 134).addBox(-0.85F, -17.2F, 1.0F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert10", CubeListBuilder.m_171558_().texOffs(0, 139).addBox(-2.0F, -19.9F, -1.36F, 4.0F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.addOrReplaceChild("vert10p", CubeListBuilder.m_171558_().texOffs(244, 134).addBox(-0.85F, -19.75F, 0.44F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Six rows of ribs, rib0 to rib5, each with four right and four left segments. Within a
        // row the pivots walk around the chest from +z (back) to −z (front). Yaw grows from about
        // 0.36 to 2.68 rad while each box extends outward along its local x.
        chest.addOrReplaceChild("rib0r0", CubeListBuilder.m_171558_().texOffs(14, 139).addBox(-6.23F, -1.05F, -0.97F, 6.23F, 2.1F, 1.93F), PartPose.m_171423_(-3.98F, -7.22F, 2.18F, 0.0F, -0.36F, -0.05F));

        chest.addOrReplaceChild("rib0r1", CubeListBuilder.m_171558_().texOffs(32, 139).addBox(-4.74F, -1.05F, -0.97F, 4.74F, 2.1F, 1.93F), PartPose.m_171423_(-6.96F, -6.66F, 0.04F, 0.0F, -0.98F, -0.09F));

        chest.addOrReplaceChild("rib0r2", CubeListBuilder.m_171558_().texOffs(46, 139).addBox(-4.5F, -1.05F, -0.97F, 4.5F, 2.1F, 1.93F), PartPose.m_171423_(-7.27F, -5.94F, -2.74F, 0.0F, -1.97F, -0.1F));

        chest.addOrReplaceChild("rib0r3", CubeListBuilder.m_171558_().texOffs(60, 139).addBox(-5.95F, -1.05F, -0.97F, 5.95F, 2.1F, 1.93F), PartPose.m_171423_(-4.78F, -5.33F, -5.09F, 0.0F, -2.68F, -0.06F));

        // In y, the left ribs are not a mirror of the right. Segments 0 to 3 sit 0.08, 0.35, 0.70
        // and 0.99 lower (greater y) than their right partners, and every row repeats those
        // differences. Their x, z and angles do mirror exactly.
        chest.addOrReplaceChild("rib0l0", CubeListBuilder.m_171558_().texOffs(76, 139).addBox(0.0F, -1.05F, -0.97F, 6.23F, 2.1F, 1.93F), PartPose.m_171423_(3.98F, -7.14F, 2.18F, 0.0F, 0.36F, 0.05F));

        chest.addOrReplaceChild("rib0l1", CubeListBuilder.m_171558_().texOffs(94, 139).addBox(0.0F, -1.05F, -0.97F, 4.74F, 2.1F, 1.93F), PartPose.m_171423_(6.96F, -6.31F, 0.04F, 0.0F, 0.98F, 0.09F));

        chest.addOrReplaceChild("rib0l2", CubeListBuilder.m_171558_().texOffs(108, 139).addBox(0.0F, -1.05F, -0.97F, 4.5F, 2.1F, 1.93F), PartPose.m_171423_(7.27F, -5.24F, -2.74F, 0.0F, 1.97F, 0.1F));

        chest.addOrReplaceChild("rib0l3", CubeListBuilder.m_171558_().texOffs(122, 139).addBox(0.0F, -1.05F, -0.97F, 5.95F, 2.1F, 1.93F), PartPose.m_171423_(4.78F, -4.34F, -5.09F, 0.0F, 2.68F, 0.06F));

        // Rows step down the chest by 3.2 to 3.6. The r0 pivots sit at y −7.22, −3.82, −0.22,
        // 3.38, 6.78 and 9.98.
        chest.addOrReplaceChild("rib1r0", CubeListBuilder.m_171558_().texOffs(138, 139).addBox(-6.68F, -1.05F, -0.97F, 6.68F, 2.1F, 1.93F), PartPose.m_171423_(-4.3F, -3.82F, 3.19F, 0.0F, -0.36F, -0.05F));

        chest.addOrReplaceChild("rib1r1", CubeListBuilder.m_171558_().texOffs(156, 139).addBox(-5.04F, -1.05F, -0.97F, 5.04F, 2.1F, 1.93F), PartPose.m_171423_(-7.52F, -3.26F, 0.9F, 0.0F, -0.98F, -0.09F));

        chest.addOrReplaceChild("rib1r2", CubeListBuilder.m_171558_().texOffs(172, 139).addBox(-4.77F, -1.05F, -0.97F, 4.77F, 2.1F, 1.93F), PartPose.m_171423_(-7.85F, -2.54F, -2.06F, 0.0F, -1.98F, -0.1F));

        chest.addOrReplaceChild("rib1r3", CubeListBuilder.m_171558_().texOffs(186, 139).addBox(-6.37F, -1.05F, -0.97F, 6.37F, 2.1F, 1.93F), PartPose.m_171423_(-5.17F, -1.93F, -4.58F, 0.0F, -2.69F, -0.06F));

        chest.addOrReplaceChild("rib1l0", CubeListBuilder.m_171558_().texOffs(204, 139).addBox(0.0F, -1.05F, -0.97F, 6.68F, 2.1F, 1.93F), PartPose.m_171423_(4.3F, -3.74F, 3.19F, 0.0F, 0.36F, 0.05F));

        chest.addOrReplaceChild("rib1l1", CubeListBuilder.m_171558_().texOffs(222, 139).addBox(0.0F, -1.05F, -0.97F, 5.04F, 2.1F, 1.93F), PartPose.m_171423_(7.52F, -2.91F, 0.9F, 0.0F, 0.98F, 0.09F));

        chest.addOrReplaceChild("rib1l2", CubeListBuilder.m_171558_().texOffs(238, 139).addBox(0.0F, -1.05F, -0.97F, 4.77F, 2.1F, 1.93F), PartPose.m_171423_(7.85F, -1.84F, -2.06F, 0.0F, 1.98F, 0.1F));

        chest.addOrReplaceChild("rib1l3", CubeListBuilder.m_171558_().texOffs(0, 144).addBox(0.0F, -1.05F, -0.97F, 6.37F, 2.1F, 1.93F), PartPose.m_171423_(5.17F, -0.94F, -4.58F, 0.0F, 2.69F, 0.06F));

        // Cross-sections shrink row by row: 2.1 × 1.93 for rib0 and rib1, then 2.0 × 1.84, 1.9 ×
        // 1.75, 1.8 × 1.66 and 1.7 × 1.56.
        chest.addOrReplaceChild("rib2r0", CubeListBuilder.m_171558_().texOffs(88, 149).addBox(-6.75F, -1.0F, -0.92F, 6.75F, 2.0F, 1.84F), PartPose.m_171423_(-4.36F, -0.22F, 3.98F, 0.0F, -0.35F, -0.05F));

        chest.addOrReplaceChild("rib2r1", CubeListBuilder.m_171558_().texOffs(106, 149).addBox(-5.06F, -1.0F, -0.92F, 5.06F, 2.0F, 1.84F), PartPose.m_171423_(-7.61F, 0.34F, 1.7F, 0.0F, -0.97F, -0.09F));

        chest.addOrReplaceChild("rib2r2", CubeListBuilder.m_171558_().texOffs(122, 149).addBox(-4.78F, -1.0F, -0.92F, 4.78F, 2.0F, 1.84F), PartPose.m_171423_(-7.95F, 1.06F, -1.27F, 0.0F, -1.98F, -0.1F));

        chest.addOrReplaceChild("rib2r3", CubeListBuilder.m_171558_().texOffs(136, 149).addBox(-6.43F, -1.0F, -0.92F, 6.43F, 2.0F, 1.84F), PartPose.m_171423_(-5.23F, 1.67F, -3.79F, 0.0F, -2.69F, -0.06F));

        chest.addOrReplaceChild("rib2l0", CubeListBuilder.m_171558_().texOffs(154, 149).addBox(0.0F, -1.0F, -0.92F, 6.75F, 2.0F, 1.84F), PartPose.m_171423_(4.36F, -0.14F, 3.98F, 0.0F, 0.35F, 0.05F));

        chest.addOrReplaceChild("rib2l1", CubeListBuilder.m_171558_().texOffs(172, 149).addBox(0.0F, -1.0F, -0.92F, 5.06F, 2.0F, 1.84F), PartPose.m_171423_(7.61F, 0.69F, 1.7F, 0.0F, 0.97F, 0.09F));

        chest.addOrReplaceChild("rib2l2", CubeListBuilder.m_171558_().texOffs(188, 149).addBox(0.0F, -1.0F, -0.92F, 4.78F, 2.0F, 1.84F), PartPose.m_171423_(7.95F, 1.76F, -1.27F, 0.0F, 1.98F, 0.1F));

        chest.addOrReplaceChild("rib2l3", CubeListBuilder.m_171558_().texOffs(202, 149).addBox(0.0F, -1.0F, -0.92F, 6.43F, 2.0F, 1.84F), PartPose.m_171423_(5.23F, 2.66F, -3.79F, 0.0F, 2.69F, 0.06F));

        chest.addOrReplaceChild("rib3r0", CubeListBuilder.m_171558_().texOffs(220, 149).addBox(-6.45F, -0.95F, -0.87F, 6.45F, 1.9F, 1.75F), PartPose.m_171423_(-4.14F, 3.38F, 4.56F, 0.0F, -0.35F, -0.05F));

        chest.addOrReplaceChild("rib3r1", CubeListBuilder.m_171558_().texOffs(238, 149).addBox(-4.86F, -0.95F, -0.87F, 4.86F, 1.9F, 1.75F), PartPose.m_171423_(-7.24F, 3.94F, 2.37F, 0.0F, -0.97F, -0.09F));

        chest.addOrReplaceChild("rib3r2", CubeListBuilder.m_171558_().texOffs(0, 154).addBox(-4.6F, -0.95F, -0.87F, 4.6F, 1.9F, 1.75F), PartPose.m_171423_(-7.56F, 4.66F, -0.47F, 0.0F, -1.98F, -0.1F));

        chest.addOrReplaceChild("rib3r3", CubeListBuilder.m_171558_().texOffs(14, 154).addBox(-6.14F, -0.95F, -0.87F, 6.14F, 1.9F, 1.75F), PartPose.m_171423_(-4.97F, 5.27F, -2.88F, 0.0F, -2.69F, -0.06F));

        chest.addOrReplaceChild("rib3l0", CubeListBuilder.m_171558_().texOffs(32, 154).addBox(0.0F, -0.95F, -0.87F, 6.45F, 1.9F, 1.75F), PartPose.m_171423_(4.14F, 3.46F, 4.56F, 0.0F, 0.35F, 0.05F));

        chest.addOrReplaceChild("rib3l1", CubeListBuilder.m_171558_().texOffs(50, 154).addBox(0.0F, -0.95F, -0.87F, 4.86F, 1.9F, 1.75F), PartPose.m_171423_(7.24F, 4.29F, 2.37F, 0.0F, 0.97F, 0.09F));

        chest.addOrReplaceChild("rib3l2", CubeListBuilder.m_171558_().texOffs(64, 154).addBox(0.0F, -0.95F, -0.87F, 4.6F, 1.9F, 1.75F), PartPose.m_171423_(7.56F, 5.36F, -0.47F, 0.0F, 1.98F, 0.1F));

        chest.addOrReplaceChild("rib3l3", CubeListBuilder.m_171558_().texOffs(78, 154).addBox(0.0F, -0.95F, -0.87F, 6.14F, 1.9F, 1.75F), PartPose.m_171423_(4.97F, 6.26F, -2.88F, 0.0F, 2.69F, 0.06F));

        chest.addOrReplaceChild("rib4r0", CubeListBuilder.m_171558_().texOffs(96, 154).addBox(-5.85F, -0.9F, -0.83F, 5.85F, 1.8F, 1.66F), PartPose.m_171423_(-3.72F, 6.78F, 4.9F, 0.0F, -0.36F, -0.05F));

        chest.addOrReplaceChild("rib4r1", CubeListBuilder.m_171558_().texOffs(112, 154).addBox(-4.46F, -0.9F, -0.83F, 4.46F, 1.8F, 1.66F), PartPose.m_171423_(-6.5F, 7.34F, 2.9F, 0.0F, -0.98F, -0.09F));

        chest.addOrReplaceChild("rib4r2", CubeListBuilder.m_171558_().texOffs(126, 154).addBox(-4.23F, -0.9F, -0.83F, 4.23F, 1.8F, 1.66F), PartPose.m_171423_(-6.78F, 8.06F, 0.3F, 0.0F, -1.97F, -0.1F));

        chest.addOrReplaceChild("rib4r3", CubeListBuilder.m_171558_().texOffs(140, 154).addBox(-5.58F, -0.9F, -0.83F, 5.58F, 1.8F, 1.66F), PartPose.m_171423_(-4.46F, 8.67F, -1.89F, 0.0F, -2.68F, -0.06F));

        chest.addOrReplaceChild("rib4l0", CubeListBuilder.m_171558_().texOffs(156, 154).addBox(0.0F, -0.9F, -0.83F, 5.85F, 1.8F, 1.66F), PartPose.m_171423_(3.72F, 6.86F, 4.9F, 0.0F, 0.36F, 0.05F));

        chest.addOrReplaceChild("rib4l1", CubeListBuilder.m_171558_().texOffs(172, 154).addBox(0.0F, -0.9F, -0.83F, 4.46F, 1.8F, 1.66F), PartPose.m_171423_(6.5F, 7.69F, 2.9F, 0.0F, 0.98F, 0.09F));

        chest.addOrReplaceChild("rib4l2", CubeListBuilder.m_171558_().texOffs(186, 154).addBox(0.0F, -0.9F, -0.83F, 4.23F, 1.8F, 1.66F), PartPose.m_171423_(6.78F, 8.76F, 0.3F, 0.0F, 1.97F, 0.1F));

        chest.addOrReplaceChild("rib4l3", CubeListBuilder.m_171558_().texOffs(200, 154).addBox(0.0F, -0.9F, -0.83F, 5.58F, 1.8F, 1.66F), PartPose.m_171423_(4.46F, 9.66F, -1.89F, 0.0F, 2.68F, 0.06F));

        // The bottom row is also the shortest, with a first segment of 5.1 against 6.75 at rib2.
        chest.addOrReplaceChild("rib5r0", CubeListBuilder.m_171558_().texOffs(216, 154).addBox(-5.1F, -0.85F, -0.78F, 5.1F, 1.7F, 1.56F), PartPose.m_171423_(-3.19F, 9.98F, 5.11F, 0.0F, -0.37F, -0.05F));

        chest.addOrReplaceChild("rib5r1", CubeListBuilder.m_171558_().texOffs(232, 154).addBox(-3.96F, -0.85F, -0.78F, 3.96F, 1.7F, 1.56F), PartPose.m_171423_(-5.57F, 10.54F, 3.36F, 0.0F, -0.99F, -0.09F));

        chest.addOrReplaceChild("rib5r2", CubeListBuilder.m_171558_().texOffs(244, 154).addBox(-3.77F, -0.85F, -0.78F, 3.77F, 1.7F, 1.56F), PartPose.m_171423_(-5.81F, 11.26F, 1.07F, 0.0F, -1.96F, -0.1F));

        chest.addOrReplaceChild("rib5r3", CubeListBuilder.m_171558_().texOffs(0, 158).addBox(-4.88F, -0.85F, -0.78F, 4.88F, 1.7F, 1.56F), PartPose.m_171423_(-3.83F, 11.87F, -0.87F, 0.0F, -2.67F, -0.06F));

        chest.addOrReplaceChild("rib5l0", CubeListBuilder.m_171558_().texOffs(14, 158).addBox(0.0F, -0.85F, -0.78F, 5.1F, 1.7F, 1.56F), PartPose.m_171423_(3.19F, 10.06F, 5.11F, 0.0F, 0.37F, 0.05F));

        chest.addOrReplaceChild("rib5l1", CubeListBuilder.m_171558_().texOffs(30, 158).addBox(0.0F, -0.85F, -0.78F, 3.96F, 1.7F, 1.56F), PartPose.m_171423_(5.57F, 10.89F, 3.36F, 0.0F, 0.99F, 0.09F));

        chest.addOrReplaceChild("rib5l2", CubeListBuilder.m_171558_().texOffs(42, 158).addBox(0.0F, -0.85F, -0.78F, 3.77F, 1.7F, 1.56F), PartPose.m_171423_(5.81F, 11.96F, 1.07F, 0.0F, 1.96F, 0.1F));

        chest.addOrReplaceChild("rib5l3", CubeListBuilder.m_171558_().texOffs(54, 158).addBox(0.0F, -0.85F, -0.78F, 4.88F, 1.7F, 1.56F), PartPose.m_171423_(3.83F, 12.86F, -0.87F, 0.0F, 2.67F, 0.06F));

        // cavity, sternum and the em parts are all chest children, so they follow chest rotation
        // together with the ribs.
        chest.addOrReplaceChild("cavity", CubeListBuilder.m_171558_().texOffs(70, 0).addBox(-4.6F, -5.4F, -1.68F, 9.2F, 14.6F, 3.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // em parts come in right/left pairs with identical y and z; x and yaw flip sign. em0 and
        // em1 sit at the front (negative z) with yaws near ±2.5 and ±2.8. em2 and em3 sit at the
        // back with yaws near ±0.33 and ±0.62.
        chest.addOrReplaceChild("em0_0r", CubeListBuilder.m_171558_().texOffs(68, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-4.31F, -3.24F, -3.66F, 0.0F, -2.51F, 0.0F));

        chest.addOrReplaceChild("em0_0l", CubeListBuilder.m_171558_().texOffs(78, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(4.31F, -3.24F, -3.66F, 0.0F, 2.51F, 0.0F));

        chest.addOrReplaceChild("em0_1r", CubeListBuilder.m_171558_().texOffs(88, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-4.66F, 0.26F, -3.08F, 0.0F, -2.52F, 0.0F));

        chest.addOrReplaceChild("em0_1l", CubeListBuilder.m_171558_().texOffs(98, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(4.66F, 0.26F, -3.08F, 0.0F, 2.52F, 0.0F));

        chest.addOrReplaceChild("em0_2r", CubeListBuilder.m_171558_().texOffs(108, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-4.71F, 3.86F, -2.35F, 0.0F, -2.52F, 0.0F));

        chest.addOrReplaceChild("em0_2l", CubeListBuilder.m_171558_().texOffs(118, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(4.71F, 3.86F, -2.35F, 0.0F, 2.52F, 0.0F));

        chest.addOrReplaceChild("em0_3r", CubeListBuilder.m_171558_().texOffs(128, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-4.48F, 7.36F, -1.52F, 0.0F, -2.52F, 0.0F));

        chest.addOrReplaceChild("em0_3l", CubeListBuilder.m_171558_().texOffs(138, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(4.48F, 7.36F, -1.52F, 0.0F, 2.52F, 0.0F));

        chest.addOrReplaceChild("em1_0r", CubeListBuilder.m_171558_().texOffs(148, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-2.67F, -2.95F, -4.44F, 0.0F, -2.8F, 0.0F));

        chest.addOrReplaceChild("em1_0l", CubeListBuilder.m_171558_().texOffs(158, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(2.67F, -2.95F, -4.44F, 0.0F, 2.8F, 0.0F));

        chest.addOrReplaceChild("em1_1r", CubeListBuilder.m_171558_().texOffs(168, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-2.89F, 0.55F, -3.92F, 0.0F, -2.81F, 0.0F));

        chest.addOrReplaceChild("em1_1l", CubeListBuilder.m_171558_().texOffs(178, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(2.89F, 0.55F, -3.92F, 0.0F, 2.81F, 0.0F));

        chest.addOrReplaceChild("em1_2r", CubeListBuilder.m_171558_().texOffs(188, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-2.92F, 4.15F, -3.19F, 0.0F, -2.81F, 0.0F));

        chest.addOrReplaceChild("em1_2l", CubeListBuilder.m_171558_().texOffs(198, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(2.92F, 4.15F, -3.19F, 0.0F, 2.81F, 0.0F));

        chest.addOrReplaceChild("em1_3r", CubeListBuilder.m_171558_().texOffs(208, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-2.78F, 7.65F, -2.32F, 0.0F, -2.81F, 0.0F));

        chest.addOrReplaceChild("em1_3l", CubeListBuilder.m_171558_().texOffs(218, 158).addBox(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(2.78F, 7.65F, -2.32F, 0.0F, 2.81F, 0.0F));

        // em2 and em3 use a thinner box, 0.94 high against 1.16.
        chest.addOrReplaceChild("em2_0r", CubeListBuilder.m_171558_().texOffs(44, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-2.66F, -5.55F, 2.57F, 0.0F, -0.34F, 0.0F));

        chest.addOrReplaceChild("em2_0l", CubeListBuilder.m_171558_().texOffs(54, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(2.66F, -5.55F, 2.57F, 0.0F, 0.34F, 0.0F));

        chest.addOrReplaceChild("em2_1r", CubeListBuilder.m_171558_().texOffs(64, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-2.88F, -2.05F, 3.59F, 0.0F, -0.33F, 0.0F));

        chest.addOrReplaceChild("em2_1l", CubeListBuilder.m_171558_().texOffs(74, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(2.88F, -2.05F, 3.59F, 0.0F, 0.33F, 0.0F));

        chest.addOrReplaceChild("em2_2r", CubeListBuilder.m_171558_().texOffs(84, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-2.91F, 1.55F, 4.37F, 0.0F, -0.33F, 0.0F));

        chest.addOrReplaceChild("em2_2l", CubeListBuilder.m_171558_().texOffs(94, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(2.91F, 1.55F, 4.37F, 0.0F, 0.33F, 0.0F));

        chest.addOrReplaceChild("em2_3r", CubeListBuilder.m_171558_().texOffs(104, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-2.77F, 5.05F, 4.9F, 0.0F, -0.33F, 0.0F));

        chest.addOrReplaceChild("em2_3l", CubeListBuilder.m_171558_().texOffs(114, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(2.77F, 5.05F, 4.9F, 0.0F, 0.33F, 0.0F));

        chest.addOrReplaceChild("em3_0r", CubeListBuilder.m_171558_().texOffs(124, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-4.3F, -5.26F, 1.79F, 0.0F, -0.63F, 0.0F));

        chest.addOrReplaceChild("em3_0l", CubeListBuilder.m_171558_().texOffs(134, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(4.3F, -5.26F, 1.79F, 0.0F, 0.63F, 0.0F));

        chest.addOrReplaceChild("em3_1r", CubeListBuilder.m_171558_().texOffs(144, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-4.65F, -1.76F, 2.76F, 0.0F, -0.62F, 0.0F));

        chest.addOrReplaceChild("em3_1l", CubeListBuilder.m_171558_().texOffs(154, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(4.65F, -1.76F, 2.76F, 0.0F, 0.62F, 0.0F));

        chest.addOrReplaceChild("em3_2r", CubeListBuilder.m_171558_().texOffs(164, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-4.71F, 1.84F, 3.53F, 0.0F, -0.62F, 0.0F));

        chest.addOrReplaceChild("em3_2l", CubeListBuilder.m_171558_().texOffs(174, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(4.71F, 1.84F, 3.53F, 0.0F, 0.62F, 0.0F));

        chest.addOrReplaceChild("em3_3r", CubeListBuilder.m_171558_().texOffs(184, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-4.48F, 5.34F, 4.1F, 0.0F, -0.62F, 0.0F));

        chest.addOrReplaceChild("em3_3l", CubeListBuilder.m_171558_().texOffs(194, 162).addBox(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(4.48F, 5.34F, 4.1F, 0.0F, 0.62F, 0.0F));

        // The sternum box spans z −4.95 to −3.05, in front of cavity (z −1.68 to 1.42).
        chest.addOrReplaceChild("sternum", CubeListBuilder.m_171558_().texOffs(16, 25).addBox(-1.55F, -6.6F, -4.95F, 3.1F, 15.0F, 1.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // waistwrap hangs on spine, not on chest or hips. In hips coordinates it spans y −15.4 to
        // −4.6 (its −3.4 to 7.4, shifted by spine's −12). That overlaps the waistband's top edge
        // at −4.8 by 0.2.
        spine.addOrReplaceChild("waistwrap", CubeListBuilder.m_171558_().texOffs(28, 25).addBox(-4.85F, -3.4F, -3.44F, 9.7F, 10.8F, 5.6F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Spans hips y −4.8 to −1.8, below the sacrum's top edge at −5.0.
        hips.addOrReplaceChild("waistband", CubeListBuilder.m_171558_().texOffs(0, 70).addBox(-5.45F, -4.8F, -4.24F, 10.9F, 3.0F, 7.6F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The flank pair is an exact mirror: x and roll change sign, and each box grows outward
        // from 0.
        chest.addOrReplaceChild("flank_r", CubeListBuilder.m_171558_().texOffs(158, 25).addBox(-2.3F, -5.2F, -3.9F, 2.3F, 10.4F, 3.6F), PartPose.m_171423_(-6.55F, 2.0F, 0.02F, 0.0F, 0.0F, -0.13F));

        chest.addOrReplaceChild("flank_l", CubeListBuilder.m_171558_().texOffs(172, 25).addBox(0.0F, -5.2F, -3.9F, 2.3F, 10.4F, 3.6F), PartPose.m_171423_(6.55F, 2.0F, 0.02F, 0.0F, 0.0F, 0.13F));

        // Each strand box runs from y 0 down to its length, so a rotation swings the strand about
        // its top end. chr lengths range from 6.91 to 15.06. The jwr, skt, shr, shl and hw strands
        // follow the same rule.
        chest.addOrReplaceChild("chr0", CubeListBuilder.m_171558_().texOffs(232, 57).addBox(-0.62F, 0.0F, -0.55F, 1.24F, 8.25F, 1.09F), PartPose.m_171423_(-7.24F, 4.15F, -2.44F, -0.04F, -0.1F, 0.22F));

        chest.addOrReplaceChild("chr1", CubeListBuilder.m_171558_().texOffs(214, 70).addBox(-0.98F, 0.0F, -0.43F, 1.96F, 8.35F, 0.85F), PartPose.m_171423_(-5.43F, 4.36F, -2.48F, 0.23F, 0.07F, 0.18F));

        chest.addOrReplaceChild("chr2", CubeListBuilder.m_171558_().texOffs(220, 70).addBox(-0.52F, 0.0F, -0.63F, 1.05F, 7.61F, 1.26F), PartPose.m_171423_(-3.81F, 5.25F, -3.71F, 0.28F, 0.01F, 0.19F));

        chest.addOrReplaceChild("chr3", CubeListBuilder.m_171558_().texOffs(228, 70).addBox(-0.75F, 0.0F, -0.44F, 1.51F, 8.62F, 0.89F), PartPose.m_171423_(-2.69F, 4.87F, -2.68F, 0.06F, -0.09F, 0.18F));

        chest.addOrReplaceChild("chr4", CubeListBuilder.m_171558_().texOffs(186, 25).addBox(-0.51F, 0.0F, -0.63F, 1.03F, 12.77F, 1.25F), PartPose.m_171423_(-1.52F, 5.61F, -3.36F, 0.2F, -0.08F, 0.12F));

        chest.addOrReplaceChild("chr5", CubeListBuilder.m_171558_().texOffs(174, 0).addBox(-0.95F, 0.0F, -0.61F, 1.91F, 15.06F, 1.22F), PartPose.m_171423_(0.33F, 5.66F, -2.64F, 0.29F, -0.11F, -0.04F));

        chest.addOrReplaceChild("chr6", CubeListBuilder.m_171558_().texOffs(14, 42).addBox(-0.61F, 0.0F, -0.41F, 1.22F, 12.3F, 0.81F), PartPose.m_171423_(2.0F, 5.34F, -3.42F, -0.03F, -0.03F, 0.07F));

        chest.addOrReplaceChild("chr7", CubeListBuilder.m_171558_().texOffs(118, 25).addBox(-0.7F, 0.0F, -0.62F, 1.4F, 13.05F, 1.24F), PartPose.m_171423_(3.13F, 5.65F, -4.1F, 0.2F, 0.07F, 0.11F));

        chest.addOrReplaceChild("chr8", CubeListBuilder.m_171558_().texOffs(234, 70).addBox(-0.97F, 0.0F, -0.74F, 1.93F, 7.73F, 1.47F), PartPose.m_171423_(4.26F, 4.19F, -3.62F, 0.16F, -0.1F, -0.16F));

        chest.addOrReplaceChild("chr9", CubeListBuilder.m_171558_().texOffs(126, 25).addBox(-0.58F, 0.0F, -0.43F, 1.16F, 14.76F, 0.85F), PartPose.m_171423_(6.16F, 5.51F, -3.24F, 0.18F, -0.07F, 0.09F));

        chest.addOrReplaceChild("chr10", CubeListBuilder.m_171558_().texOffs(246, 91).addBox(-0.91F, 0.0F, -0.42F, 1.81F, 6.91F, 0.83F), PartPose.m_171423_(7.36F, 5.31F, -3.48F, -0.02F, 0.03F, -0.17F));

        // jwr pivots lie at head y 10.72 to 12.76, around the maw box's lower edge at 10.8, and
        // follow head rotation.
        head.addOrReplaceChild("jwr0", CubeListBuilder.m_171558_().texOffs(132, 25).addBox(-0.85F, 0.0F, -0.53F, 1.71F, 13.16F, 1.06F), PartPose.m_171423_(-3.91F, 11.04F, -3.47F, 0.24F, 0.12F, 0.14F));

        head.addOrReplaceChild("jwr1", CubeListBuilder.m_171558_().texOffs(20, 42).addBox(-0.59F, 0.0F, -0.39F, 1.18F, 12.9F, 0.79F), PartPose.m_171423_(-3.21F, 10.72F, -3.72F, 0.08F, 0.09F, 0.32F));

        head.addOrReplaceChild("jwr2", CubeListBuilder.m_171558_().texOffs(252, 0).addBox(-0.44F, 0.0F, -0.41F, 0.88F, 14.99F, 0.83F), PartPose.m_171423_(-1.4F, 11.98F, -3.3F, 0.27F, 0.11F, 0.21F));

        head.addOrReplaceChild("jwr3", CubeListBuilder.m_171558_().texOffs(194, 25).addBox(-0.52F, 0.0F, -0.37F, 1.03F, 13.82F, 0.73F), PartPose.m_171423_(-0.55F, 12.76F, -2.63F, 0.25F, -0.03F, 0.02F));

        head.addOrReplaceChild("jwr4", CubeListBuilder.m_171558_().texOffs(110, 57).addBox(-0.53F, 0.0F, -0.69F, 1.07F, 9.6F, 1.38F), PartPose.m_171423_(-0.32F, 12.74F, -3.18F, 0.15F, 0.09F, 0.15F));

        head.addOrReplaceChild("jwr5", CubeListBuilder.m_171558_().texOffs(98, 0).addBox(-0.53F, 0.0F, -0.62F, 1.06F, 16.09F, 1.24F), PartPose.m_171423_(0.34F, 11.69F, -3.77F, 0.05F, -0.03F, 0.27F));

        head.addOrReplaceChild("jwr6", CubeListBuilder.m_171558_().texOffs(40, 0).addBox(-0.64F, 0.0F, -0.57F, 1.28F, 18.17F, 1.14F), PartPose.m_171423_(1.54F, 11.28F, -2.18F, 0.16F, -0.05F, 0.01F));

        head.addOrReplaceChild("jwr7", CubeListBuilder.m_171558_().texOffs(56, 0).addBox(-0.85F, 0.0F, -0.63F, 1.7F, 17.02F, 1.27F), PartPose.m_171423_(3.18F, 11.23F, -3.78F, 0.17F, -0.02F, 0.06F));

        head.addOrReplaceChild("jwr8", CubeListBuilder.m_171558_().texOffs(182, 0).addBox(-0.83F, 0.0F, -0.6F, 1.66F, 15.61F, 1.2F), PartPose.m_171423_(3.83F, 10.92F, -3.39F, -0.03F, -0.06F, -0.05F));

        // skt strands hang from hips with lengths 9.5 to 18.74. Their pivots are in front of the
        // body (z −2.32 to −4.93), and every one pitches negative.
        hips.addOrReplaceChild("skt0", CubeListBuilder.m_171558_().texOffs(48, 0).addBox(-0.57F, 0.0F, -0.53F, 1.14F, 18.33F, 1.06F), PartPose.m_171423_(-4.57F, -0.42F, -4.93F, -0.27F, -0.03F, 0.36F));

        hips.addOrReplaceChild("skt1", CubeListBuilder.m_171558_().texOffs(118, 57).addBox(-0.73F, 0.0F, -0.63F, 1.46F, 9.5F, 1.26F), PartPose.m_171423_(-3.81F, -1.23F, -3.23F, -0.05F, -0.07F, 0.45F));

        hips.addOrReplaceChild("skt2", CubeListBuilder.m_171558_().texOffs(106, 0).addBox(-0.96F, 0.0F, -0.44F, 1.93F, 17.49F, 0.87F), PartPose.m_171423_(-3.32F, -1.39F, -2.95F, -0.03F, 0.0F, 0.44F));

        hips.addOrReplaceChild("skt3", CubeListBuilder.m_171558_().texOffs(190, 0).addBox(-0.62F, 0.0F, -0.71F, 1.24F, 15.46F, 1.42F), PartPose.m_171423_(-3.09F, -0.8F, -3.2F, -0.28F, -0.11F, 0.17F));

        hips.addOrReplaceChild("skt4", CubeListBuilder.m_171558_().texOffs(140, 25).addBox(-1.08F, 0.0F, -0.57F, 2.16F, 13.6F, 1.13F), PartPose.m_171423_(-2.88F, -0.61F, -2.64F, -0.17F, -0.07F, 0.12F));

        hips.addOrReplaceChild("skt5", CubeListBuilder.m_171558_().texOffs(112, 0).addBox(-0.65F, 0.0F, -0.64F, 1.29F, 16.57F, 1.29F), PartPose.m_171423_(-1.72F, -2.16F, -3.83F, -0.14F, -0.1F, 0.15F));

        hips.addOrReplaceChild("skt6", CubeListBuilder.m_171558_().texOffs(64, 0).addBox(-0.92F, 0.0F, -0.44F, 1.85F, 18.74F, 0.87F), PartPose.m_171423_(-2.0F, -1.29F, -3.64F, -0.32F, -0.11F, 0.37F));

        hips.addOrReplaceChild("skt7", CubeListBuilder.m_171558_().texOffs(198, 0).addBox(-0.88F, 0.0F, -0.59F, 1.76F, 15.08F, 1.19F), PartPose.m_171423_(-1.33F, -2.02F, -2.66F, -0.31F, -0.02F, 0.1F));

        hips.addOrReplaceChild("skt8", CubeListBuilder.m_171558_().texOffs(150, 25).addBox(-1.0F, 0.0F, -0.52F, 2.0F, 13.92F, 1.03F), PartPose.m_171423_(-0.47F, -1.04F, -2.81F, -0.07F, -0.09F, 0.26F));

        hips.addOrReplaceChild("skt9", CubeListBuilder.m_171558_().texOffs(206, 0).addBox(-0.68F, 0.0F, -0.61F, 1.36F, 15.67F, 1.22F), PartPose.m_171423_(-0.38F, -1.64F, -4.33F, -0.16F, 0.09F, 0.08F));

        hips.addOrReplaceChild("skt10", CubeListBuilder.m_171558_().texOffs(120, 0).addBox(-0.7F, 0.0F, -0.47F, 1.39F, 17.66F, 0.95F), PartPose.m_171423_(0.59F, -1.66F, -4.15F, -0.04F, 0.09F, 0.24F));

        hips.addOrReplaceChild("skt11", CubeListBuilder.m_171558_().texOffs(126, 0).addBox(-0.92F, 0.0F, -0.37F, 1.84F, 17.86F, 0.75F), PartPose.m_171423_(1.12F, -0.98F, -2.32F, -0.3F, -0.06F, 0.18F));

        hips.addOrReplaceChild("skt12", CubeListBuilder.m_171558_().texOffs(132, 0).addBox(-1.01F, 0.0F, -0.58F, 2.02F, 16.19F, 1.15F), PartPose.m_171423_(0.9F, -1.51F, -3.88F, -0.34F, 0.02F, 0.14F));

        hips.addOrReplaceChild("skt13", CubeListBuilder.m_171558_().texOffs(200, 25).addBox(-0.64F, 0.0F, -0.44F, 1.28F, 13.36F, 0.88F), PartPose.m_171423_(1.3F, -0.5F, -3.43F, -0.35F, -0.1F, 0.03F));

        hips.addOrReplaceChild("skt14", CubeListBuilder.m_171558_().texOffs(206, 25).addBox(-0.95F, 0.0F, -0.55F, 1.9F, 12.74F, 1.1F), PartPose.m_171423_(2.16F, -2.15F, -2.86F, -0.34F, -0.08F, 0.13F));

        hips.addOrReplaceChild("skt15", CubeListBuilder.m_171558_().texOffs(214, 0).addBox(-0.93F, 0.0F, -0.57F, 1.86F, 15.71F, 1.13F), PartPose.m_171423_(3.05F, -0.74F, -4.62F, -0.29F, 0.02F, 0.01F));

        hips.addOrReplaceChild("skt16", CubeListBuilder.m_171558_().texOffs(214, 25).addBox(-0.71F, 0.0F, -0.74F, 1.42F, 12.76F, 1.48F), PartPose.m_171423_(3.45F, -2.21F, -4.82F, -0.31F, -0.05F, -0.08F));

        hips.addOrReplaceChild("skt17", CubeListBuilder.m_171558_().texOffs(236, 42).addBox(-0.75F, 0.0F, -0.72F, 1.51F, 10.94F, 1.45F), PartPose.m_171423_(3.6F, -0.42F, -4.34F, -0.2F, -0.08F, -0.04F));

        hips.addOrReplaceChild("skt18", CubeListBuilder.m_171558_().texOffs(244, 42).addBox(-1.06F, 0.0F, -0.58F, 2.12F, 10.2F, 1.17F), PartPose.m_171423_(3.82F, -0.57F, -4.2F, -0.23F, -0.03F, -0.15F));

        hips.addOrReplaceChild("skt19", CubeListBuilder.m_171558_().texOffs(246, 0).addBox(-0.85F, 0.0F, -0.45F, 1.7F, 15.77F, 0.9F), PartPose.m_171423_(4.95F, -0.21F, -4.47F, -0.16F, -0.04F, -0.07F));

        // shr strands sit behind the right shoulder, at x −8.83 to −11.2 and z 3.27 to 4.65. The
        // left group, shl, has five strands with their own positions, not mirrors of these six.
        chest.addOrReplaceChild("shr0", CubeListBuilder.m_171558_().texOffs(18, 91).addBox(-0.41F, 0.0F, -0.6F, 0.82F, 6.04F, 1.2F), PartPose.m_171423_(-11.2F, -3.86F, 3.75F, 0.34F, 0.03F, -0.04F));

        chest.addOrReplaceChild("shr1", CubeListBuilder.m_171558_().texOffs(240, 57).addBox(-0.61F, 0.0F, -0.65F, 1.23F, 8.34F, 1.3F), PartPose.m_171423_(-10.75F, -4.95F, 4.45F, 0.08F, 0.06F, 0.02F));

        chest.addOrReplaceChild("shr2", CubeListBuilder.m_171558_().texOffs(248, 57).addBox(-0.69F, 0.0F, -0.63F, 1.39F, 8.49F, 1.26F), PartPose.m_171423_(-11.13F, -5.42F, 4.55F, 0.21F, -0.09F, 0.15F));

        chest.addOrReplaceChild("shr3", CubeListBuilder.m_171558_().texOffs(24, 91).addBox(-0.43F, 0.0F, -0.5F, 0.86F, 7.87F, 1.0F), PartPose.m_171423_(-9.49F, -4.68F, 4.65F, 0.37F, 0.04F, 0.15F));

        chest.addOrReplaceChild("shr4", CubeListBuilder.m_171558_().texOffs(242, 70).addBox(-0.75F, 0.0F, -0.71F, 1.5F, 7.41F, 1.42F), PartPose.m_171423_(-9.29F, -5.26F, 3.27F, 0.17F, -0.07F, -0.05F));

        chest.addOrReplaceChild("shr5", CubeListBuilder.m_171558_().texOffs(222, 25).addBox(-0.79F, 0.0F, -0.58F, 1.57F, 12.49F, 1.16F), PartPose.m_171423_(-8.83F, -4.67F, 4.07F, 0.12F, -0.04F, 0.09F));

        chest.addOrReplaceChild("shl0", CubeListBuilder.m_171558_().texOffs(28, 91).addBox(-0.79F, 0.0F, -0.38F, 1.58F, 7.89F, 0.76F), PartPose.m_171423_(10.19F, -4.42F, 4.89F, 0.15F, 0.08F, -0.03F));

        chest.addOrReplaceChild("shl1", CubeListBuilder.m_171558_().texOffs(34, 91).addBox(-0.48F, 0.0F, -0.5F, 0.96F, 7.25F, 0.99F), PartPose.m_171423_(10.9F, -3.17F, 3.91F, 0.41F, 0.05F, 0.23F));

        chest.addOrReplaceChild("shl2", CubeListBuilder.m_171558_().texOffs(76, 100).addBox(-0.77F, 0.0F, -0.59F, 1.53F, 5.31F, 1.18F), PartPose.m_171423_(11.68F, -2.8F, 4.6F, 0.14F, -0.08F, 0.18F));

        chest.addOrReplaceChild("shl3", CubeListBuilder.m_171558_().texOffs(38, 91).addBox(-0.69F, 0.0F, -0.71F, 1.38F, 6.98F, 1.41F), PartPose.m_171423_(11.35F, -3.34F, 4.0F, 0.24F, -0.06F, 0.28F));

        chest.addOrReplaceChild("shl4", CubeListBuilder.m_171558_().texOffs(250, 70).addBox(-0.59F, 0.0F, -0.43F, 1.18F, 8.0F, 0.86F), PartPose.m_171423_(12.39F, -4.73F, 4.92F, 0.13F, -0.08F, -0.02F));

        // clav and scap have zero offsets, so each is placed by its box corners in the chest frame
        // and can only turn about the chest pivot. To rotate one about its own end, move that
        // corner into its offset first.
        chest.addOrReplaceChild("clav_r", CubeListBuilder.m_171558_().texOffs(18, 144).addBox(-10.9F, -10.2F, -4.71F, 10.9F, 1.8F, 2.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        chest.addOrReplaceChild("scap_r", CubeListBuilder.m_171558_().texOffs(0, 81).addBox(-7.4F, -9.2F, -1.21F, 7.4F, 6.6F, 2.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // shcap_r rolls 0.2 rad and shcap_l rolls −0.2. shknob rides on it 2.6 higher and turns
        // with it.
        PartDefinition shcap_r = chest.addOrReplaceChild("shcap_r", CubeListBuilder.m_171558_().texOffs(26, 42).addBox(-2.85F, -3.3F, -3.05F, 5.7F, 6.4F, 6.1F), PartPose.m_171423_(-11.75F, -6.7F, -2.41F, 0.0F, 0.0F, 0.2F));

        shcap_r.addOrReplaceChild("shknob_r", CubeListBuilder.m_171558_().texOffs(46, 91).addBox(-2.25F, -1.7F, -2.45F, 4.5F, 3.2F, 4.9F), PartPose.m_171419_(0.0F, -2.6F, 0.0F));

        // The left shoulder group is shifted against the right. clav_l, scap_l and shcap_l sit 1.4
        // lower and 0.31 further back than their right partners, and upper_l sits 1.2 lower and
        // 0.26 back. Moving one shoulder piece means moving the rest of its side by the same
        // amount.
        chest.addOrReplaceChild("clav_l", CubeListBuilder.m_171558_().texOffs(46, 144).addBox(0.0F, -8.8F, -4.4F, 10.9F, 1.8F, 2.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        chest.addOrReplaceChild("scap_l", CubeListBuilder.m_171558_().texOffs(22, 81).addBox(0.0F, -7.8F, -0.9F, 7.4F, 6.6F, 2.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        PartDefinition shcap_l = chest.addOrReplaceChild("shcap_l", CubeListBuilder.m_171558_().texOffs(52, 42).addBox(-2.85F, -3.3F, -3.05F, 5.7F, 6.4F, 6.1F), PartPose.m_171423_(11.75F, -5.3F, -2.1F, 0.0F, 0.0F, -0.2F));

        shcap_l.addOrReplaceChild("shknob_l", CubeListBuilder.m_171558_().texOffs(66, 91).addBox(-2.25F, -1.7F, -2.45F, 4.5F, 3.2F, 4.9F), PartPose.m_171419_(0.0F, -2.6F, 0.0F));

        // The nape box spans z 1.18 to 4.58, behind the cerv boxes.
        neck.addOrReplaceChild("nape", CubeListBuilder.m_171558_().texOffs(86, 91).addBox(-3.6F, -2.0F, 1.18F, 7.2F, 4.2F, 3.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The cerv boxes step 2.2 upward (y −0.8, −3.0, −5.2, −7.4), move forward in z from −1.27
        // to −2.81, and narrow from 5.5 to 4.78.
        neck.addOrReplaceChild("cerv0", CubeListBuilder.m_171558_().texOffs(216, 115).addBox(-2.75F, -0.8F, -1.27F, 5.5F, 1.85F, 3.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        neck.addOrReplaceChild("cerv1", CubeListBuilder.m_171558_().texOffs(236, 115).addBox(-2.63F, -3.0F, -1.75F, 5.26F, 1.85F, 3.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        neck.addOrReplaceChild("cerv2", CubeListBuilder.m_171558_().texOffs(0, 122).addBox(-2.51F, -5.2F, -2.24F, 5.02F, 1.85F, 3.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        neck.addOrReplaceChild("cerv3", CubeListBuilder.m_171558_().texOffs(20, 122).addBox(-2.39F, -7.4F, -2.81F, 4.78F, 1.85F, 3.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The wrap parts layer around the head. All but wrapmid carry small rest rotations of 0.3
        // rad or less.
        head.addOrReplaceChild("wrapcap", CubeListBuilder.m_171558_().texOffs(84, 100).addBox(-2.3F, -1.1F, -2.3F, 4.6F, 2.2F, 4.6F), PartPose.m_171423_(0.3F, -6.9F, 0.07F, 0.05F, 0.12F, 0.08F));

        head.addOrReplaceChild("wrapup", CubeListBuilder.m_171558_().texOffs(126, 57).addBox(-3.3F, -1.6F, -3.6F, 6.6F, 3.2F, 7.2F), PartPose.m_171423_(-0.35F, -4.2F, 0.07F, -0.04F, -0.1F, -0.07F));

        head.addOrReplaceChild("wrapmid", CubeListBuilder.m_171558_().texOffs(78, 42).addBox(-3.8F, -2.1F, -4.4F, 7.6F, 4.2F, 8.7F), PartPose.m_171419_(0.0F, -0.5F, -0.23F));

        head.addOrReplaceChild("wrapjaw", CubeListBuilder.m_171558_().texOffs(44, 81).addBox(-3.6F, -1.0F, -4.0F, 7.2F, 2.0F, 8.0F), PartPose.m_171423_(0.25F, 2.6F, -0.83F, 0.06F, 0.09F, -0.05F));

        head.addOrReplaceChild("wrapback", CubeListBuilder.m_171558_().texOffs(76, 81).addBox(-2.9F, -3.5F, -1.05F, 5.8F, 7.0F, 2.1F), PartPose.m_171423_(-0.3F, -1.5F, 4.92F, 0.03F, -0.08F, 0.06F));

        head.addOrReplaceChild("wrapknot", CubeListBuilder.m_171558_().texOffs(110, 91).addBox(-1.2F, -1.7F, -2.3F, 2.4F, 3.4F, 4.6F), PartPose.m_171423_(3.3F, -3.4F, 1.07F, 0.14F, -0.24F, -0.3F));

        // The front-face layers use zero offsets and are stacked by box z. Their front faces are
        // at −5.13 for facedark, −5.28 for halo, −5.58 for eye and −5.75 for pupil. Each layer
        // sits 0.15 to 0.3 in front of the one behind it, so overlapping layers never share a
        // plane and cannot z-fight.
        head.addOrReplaceChild("facedark", CubeListBuilder.m_171558_().texOffs(92, 108).addBox(-3.05F, -1.0F, -5.13F, 6.1F, 4.0F, 2.5F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // halo_h and halo_v form a cross on the plane z −5.28; eye_h and eye_v do the same at
        // −5.58.
        head.addOrReplaceChild("halo_h", CubeListBuilder.m_171558_().texOffs(204, 162).addBox(-3.1F, 0.0F, -5.28F, 2.8F, 1.6F, 0.7F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        head.addOrReplaceChild("halo_v", CubeListBuilder.m_171558_().texOffs(228, 158).addBox(-2.7F, -0.6F, -5.28F, 2.0F, 2.8F, 0.7F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        head.addOrReplaceChild("eye_h", CubeListBuilder.m_171558_().texOffs(212, 162).addBox(-2.85F, 0.2F, -5.58F, 2.3F, 1.2F, 0.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        head.addOrReplaceChild("eye_v", CubeListBuilder.m_171558_().texOffs(220, 162).addBox(-2.45F, -0.2F, -5.58F, 1.5F, 2.0F, 0.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        head.addOrReplaceChild("pupil", CubeListBuilder.m_171558_().texOffs(0, 166).addBox(-2.1F, 0.3F, -5.75F, 0.8F, 0.9F, 0.3F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The maw's front is at z −5.13, the same plane as facedark, but the two do not overlap in
        // y (facedark −1 to 3, maw 3.6 to 10.8).
        head.addOrReplaceChild("maw", CubeListBuilder.m_171558_().texOffs(44, 57).addBox(-3.7F, 3.6F, -5.13F, 7.4F, 7.2F, 4.5F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The lips stand 0.55 to 0.65 in front of the maw and bracket it: upper lip at y 2.8 to
        // 3.8, lower lip at 10.3 to 11.6.
        head.addOrReplaceChild("upperlip", CubeListBuilder.m_171558_().texOffs(38, 122).addBox(-3.9F, 2.8F, -5.78F, 7.8F, 1.0F, 4.2F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        head.addOrReplaceChild("lowerlip", CubeListBuilder.m_171558_().texOffs(64, 122).addBox(-3.8F, 10.3F, -5.68F, 7.6F, 1.3F, 4.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The ramus pair is a mirror: x and roll flip sign.
        head.addOrReplaceChild("ramus_r", CubeListBuilder.m_171558_().texOffs(112, 42).addBox(-1.0F, 0.0F, -1.5F, 2.0F, 10.4F, 3.0F), PartPose.m_171423_(-3.7F, 0.2F, -1.43F, 0.0F, 0.0F, -0.13F));

        head.addOrReplaceChild("ramus_l", CubeListBuilder.m_171558_().texOffs(122, 42).addBox(-1.0F, 0.0F, -1.5F, 2.0F, 10.4F, 3.0F), PartPose.m_171423_(3.7F, 0.2F, -1.43F, 0.0F, 0.0F, 0.13F));

        // tu boxes hang from y 3.7, inside the upper lip's thickness, and grow downward by 1.65 to
        // 4.58. Yaw is zero on all of them.
        head.addOrReplaceChild("tu0", CubeListBuilder.m_171558_().texOffs(226, 162).addBox(-0.24F, 0.0F, -0.24F, 0.48F, 1.86F, 0.48F), PartPose.m_171423_(-3.21F, 3.7F, -5.3F, -0.09F, 0.0F, 0.08F));

        head.addOrReplaceChild("tu1", CubeListBuilder.m_171558_().texOffs(252, 149).addBox(-0.25F, 0.0F, -0.25F, 0.49F, 2.07F, 0.49F), PartPose.m_171423_(-2.74F, 3.7F, -5.7F, -0.02F, 0.0F, 0.06F));

        head.addOrReplaceChild("tu2", CubeListBuilder.m_171558_().texOffs(88, 122).addBox(-0.32F, 0.0F, -0.32F, 0.63F, 4.58F, 0.63F), PartPose.m_171423_(-2.28F, 3.7F, -5.79F, -0.07F, 0.0F, 0.05F));

        head.addOrReplaceChild("tu3", CubeListBuilder.m_171558_().texOffs(92, 122).addBox(-0.31F, 0.0F, -0.31F, 0.62F, 4.36F, 0.62F), PartPose.m_171423_(-1.53F, 3.7F, -5.8F, -0.05F, 0.0F, 0.1F));

        head.addOrReplaceChild("tu4", CubeListBuilder.m_171558_().texOffs(250, 128).addBox(-0.29F, 0.0F, -0.29F, 0.58F, 3.62F, 0.58F), PartPose.m_171423_(-1.06F, 3.7F, -5.36F, -0.11F, 0.0F, 0.06F));

        head.addOrReplaceChild("tu5", CubeListBuilder.m_171558_().texOffs(96, 122).addBox(-0.31F, 0.0F, -0.31F, 0.62F, 4.27F, 0.62F), PartPose.m_171423_(-0.21F, 3.7F, -5.59F, -0.06F, 0.0F, -0.02F));

        head.addOrReplaceChild("tu6", CubeListBuilder.m_171558_().texOffs(230, 162).addBox(-0.24F, 0.0F, -0.24F, 0.48F, 1.82F, 0.48F), PartPose.m_171423_(-0.26F, 3.7F, -5.63F, -0.1F, 0.0F, 0.05F));

        head.addOrReplaceChild("tu7", CubeListBuilder.m_171558_().texOffs(100, 122).addBox(-0.3F, 0.0F, -0.3F, 0.61F, 4.13F, 0.61F), PartPose.m_171423_(0.51F, 3.7F, -5.66F, -0.04F, 0.0F, -0.13F));

        head.addOrReplaceChild("tu8", CubeListBuilder.m_171558_().texOffs(104, 122).addBox(-0.31F, 0.0F, -0.31F, 0.63F, 4.51F, 0.63F), PartPose.m_171423_(0.88F, 3.7F, -5.68F, -0.02F, 0.0F, 0.03F));

        head.addOrReplaceChild("tu9", CubeListBuilder.m_171558_().texOffs(234, 158).addBox(-0.25F, 0.0F, -0.25F, 0.49F, 2.05F, 0.49F), PartPose.m_171423_(1.71F, 3.7F, -5.48F, -0.07F, 0.0F, -0.08F));

        head.addOrReplaceChild("tu10", CubeListBuilder.m_171558_().texOffs(234, 162).addBox(-0.23F, 0.0F, -0.23F, 0.47F, 1.65F, 0.47F), PartPose.m_171423_(1.95F, 3.7F, -5.59F, 0.05F, 0.0F, 0.09F));

        head.addOrReplaceChild("tu11", CubeListBuilder.m_171558_().texOffs(108, 122).addBox(-0.31F, 0.0F, -0.31F, 0.63F, 4.47F, 0.63F), PartPose.m_171423_(2.63F, 3.7F, -5.88F, 0.08F, 0.0F, -0.03F));

        head.addOrReplaceChild("tu12", CubeListBuilder.m_171558_().texOffs(238, 158).addBox(-0.26F, 0.0F, -0.26F, 0.53F, 2.72F, 0.53F), PartPose.m_171423_(2.99F, 3.7F, -5.82F, -0.04F, 0.0F, -0.07F));

        // tl boxes grow upward from y 10.3, the lower lip's top, by 1.3 to 4.46. Yaw is zero on
        // all of them, so only pitch and roll tilt them.
        head.addOrReplaceChild("tl0", CubeListBuilder.m_171558_().texOffs(238, 162).addBox(-0.23F, -1.79F, -0.23F, 0.46F, 1.79F, 0.46F), PartPose.m_171423_(-3.21F, 10.3F, -5.38F, 0.09F, 0.0F, 0.05F));

        head.addOrReplaceChild("tl1", CubeListBuilder.m_171558_().texOffs(112, 122).addBox(-0.31F, -4.46F, -0.31F, 0.62F, 4.46F, 0.62F), PartPose.m_171423_(-2.63F, 10.3F, -5.72F, -0.11F, 0.0F, -0.0F));

        head.addOrReplaceChild("tl2", CubeListBuilder.m_171558_().texOffs(252, 139).addBox(-0.27F, -3.28F, -0.27F, 0.55F, 3.28F, 0.55F), PartPose.m_171423_(-1.89F, 10.3F, -5.39F, -0.0F, 0.0F, -0.03F));

        head.addOrReplaceChild("tl3", CubeListBuilder.m_171558_().texOffs(242, 158).addBox(-0.25F, -2.53F, -0.25F, 0.5F, 2.53F, 0.5F), PartPose.m_171423_(-1.04F, 10.3F, -5.37F, 0.02F, 0.0F, -0.03F));

        head.addOrReplaceChild("tl4", CubeListBuilder.m_171558_().texOffs(246, 158).addBox(-0.25F, -2.5F, -0.25F, 0.5F, 2.5F, 0.5F), PartPose.m_171423_(-0.99F, 10.3F, -5.39F, -0.04F, 0.0F, -0.06F));

        head.addOrReplaceChild("tl5", CubeListBuilder.m_171558_().texOffs(250, 158).addBox(-0.25F, -2.47F, -0.25F, 0.5F, 2.47F, 0.5F), PartPose.m_171423_(-0.3F, 10.3F, -5.34F, -0.09F, 0.0F, 0.08F));

        head.addOrReplaceChild("tl6", CubeListBuilder.m_171558_().texOffs(116, 122).addBox(-0.3F, -4.3F, -0.3F, 0.61F, 4.3F, 0.61F), PartPose.m_171423_(0.49F, 10.3F, -5.23F, 0.1F, 0.0F, 0.05F));

        head.addOrReplaceChild("tl7", CubeListBuilder.m_171558_().texOffs(242, 162).addBox(-0.23F, -1.96F, -0.23F, 0.47F, 1.96F, 0.47F), PartPose.m_171423_(0.86F, 10.3F, -5.71F, 0.02F, 0.0F, -0.05F));

        head.addOrReplaceChild("tl8", CubeListBuilder.m_171558_().texOffs(246, 162).addBox(-0.22F, -1.3F, -0.22F, 0.43F, 1.3F, 0.43F), PartPose.m_171423_(1.25F, 10.3F, -5.33F, -0.01F, 0.0F, 0.12F));

        head.addOrReplaceChild("tl9", CubeListBuilder.m_171558_().texOffs(0, 162).addBox(-0.24F, -2.09F, -0.24F, 0.48F, 2.09F, 0.48F), PartPose.m_171423_(1.58F, 10.3F, -5.33F, -0.12F, 0.0F, -0.14F));

        head.addOrReplaceChild("tl10", CubeListBuilder.m_171558_().texOffs(120, 122).addBox(-0.31F, -4.36F, -0.31F, 0.61F, 4.36F, 0.61F), PartPose.m_171423_(2.13F, 10.3F, -5.44F, -0.0F, 0.0F, 0.07F));

        head.addOrReplaceChild("tl11", CubeListBuilder.m_171558_().texOffs(250, 162).addBox(-0.22F, -1.5F, -0.22F, 0.44F, 1.5F, 0.44F), PartPose.m_171423_(3.26F, 10.3F, -5.52F, -0.1F, 0.0F, -0.1F));

        // hw strands hang from the back of the head (z 6.48 to 7.72), just behind wrapback, whose
        // box ends near z 5.97.
        head.addOrReplaceChild("hw0", CubeListBuilder.m_171558_().texOffs(156, 57).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 9.2F, 1.2F), PartPose.m_171423_(-3.4F, -3.87F, 6.54F, 0.14F, -0.06F, 0.11F));

        head.addOrReplaceChild("hw1", CubeListBuilder.m_171558_().texOffs(94, 81).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 7.9F, 1.2F), PartPose.m_171423_(-2.55F, -3.03F, 6.68F, -0.05F, 0.06F, 0.07F));

        head.addOrReplaceChild("hw2", CubeListBuilder.m_171558_().texOffs(102, 81).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 7.38F, 1.2F), PartPose.m_171423_(-1.7F, -4.02F, 6.76F, 0.11F, 0.01F, 0.14F));

        head.addOrReplaceChild("hw3", CubeListBuilder.m_171558_().texOffs(70, 57).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 10.49F, 1.2F), PartPose.m_171423_(-0.85F, -3.92F, 6.67F, -0.07F, 0.11F, -0.04F));

        head.addOrReplaceChild("hw4", CubeListBuilder.m_171558_().texOffs(126, 91).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 6.85F, 1.2F), PartPose.m_171423_(0.0F, -5.35F, 6.48F, 0.19F, -0.06F, 0.22F));

        head.addOrReplaceChild("hw5", CubeListBuilder.m_171558_().texOffs(164, 57).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 9.62F, 1.2F), PartPose.m_171423_(0.85F, -4.12F, 7.4F, 0.09F, 0.11F, 0.13F));

        head.addOrReplaceChild("hw6", CubeListBuilder.m_171558_().texOffs(38, 70).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 8.16F, 1.2F), PartPose.m_171423_(1.7F, -3.78F, 6.56F, -0.03F, 0.07F, 0.12F));

        head.addOrReplaceChild("hw7", CubeListBuilder.m_171558_().texOffs(46, 70).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 8.66F, 1.2F), PartPose.m_171423_(2.55F, -3.93F, 7.72F, 0.17F, -0.08F, -0.01F));

        head.addOrReplaceChild("hw8", CubeListBuilder.m_171558_().texOffs(134, 91).addBox(-0.66F, 0.0F, -0.6F, 1.32F, 6.45F, 1.2F), PartPose.m_171423_(3.4F, -3.3F, 7.57F, -0.0F, -0.11F, -0.02F));

        // Every antler tree follows one rule. Each segment's box runs upward from its pivot by the
        // segment's own length, and each child is placed at offset −length, which is the parent's
        // tip. If a segment's length changes, every child's y offset must change with it. For
        // example, antl1 is 14.5 long, and both antl2 and antl19 sit at −14.5. Thickness shrinks
        // by about 0.7 per level: 1.64, 1.15, 0.8, 0.56, 0.39.
        PartDefinition antl1 = head.addOrReplaceChild("antl1", CubeListBuilder.m_171558_().texOffs(60, 25).addBox(-0.82F, -14.5F, -0.82F, 1.64F, 14.5F, 1.64F), PartPose.m_171423_(2.6F, -3.5F, 0.57F, -0.22F, 0.03F, 0.98F));

        // Rest rotations compound down the chain. antl1 rolls 0.98 rad (≈ 56°) away from the head,
        // and antl2 adds a roll of −0.76 on top of that.
        PartDefinition antl2 = antl1.addOrReplaceChild("antl2", CubeListBuilder.m_171558_().texOffs(172, 57).addBox(-0.57F, -9.34F, -0.57F, 1.15F, 9.34F, 1.15F), PartPose.m_171423_(0.0F, -14.5F, 0.0F, -0.06F, 0.08F, -0.76F));

        PartDefinition antl3 = antl2.addOrReplaceChild("antl3", CubeListBuilder.m_171558_().texOffs(252, 91).addBox(-0.4F, -6.42F, -0.4F, 0.8F, 6.42F, 0.8F), PartPose.m_171423_(0.0F, -9.34F, 0.0F, -0.15F, 0.05F, -0.54F));

        PartDefinition antl4 = antl3.addOrReplaceChild("antl4", CubeListBuilder.m_171558_().texOffs(244, 100).addBox(-0.28F, -5.29F, -0.28F, 0.56F, 5.29F, 0.56F), PartPose.m_171423_(0.0F, -6.42F, 0.0F, 0.02F, -0.01F, -0.71F));

        // Siblings share one pivot and differ only in angle, so they fan out from the same tip.
        // Segment numbers follow depth-first order through the tree, so inserting a segment shifts
        // every later number.
        antl4.addOrReplaceChild("antl5", CubeListBuilder.m_171558_().texOffs(74, 144).addBox(-0.2F, -3.8F, -0.2F, 0.39F, 3.8F, 0.39F), PartPose.m_171423_(0.0F, -5.29F, 0.0F, -0.04F, 0.13F, -0.76F));

        antl4.addOrReplaceChild("antl6", CubeListBuilder.m_171558_().texOffs(78, 144).addBox(-0.2F, -3.41F, -0.2F, 0.39F, 3.41F, 0.39F), PartPose.m_171423_(0.0F, -5.29F, 0.0F, -0.08F, 0.14F, 0.07F));

        PartDefinition antl7 = antl3.addOrReplaceChild("antl7", CubeListBuilder.m_171558_().texOffs(124, 122).addBox(-0.28F, -4.34F, -0.28F, 0.56F, 4.34F, 0.56F), PartPose.m_171423_(0.0F, -6.42F, 0.0F, -0.13F, 0.06F, -0.12F));

        antl7.addOrReplaceChild("antl8", CubeListBuilder.m_171558_().texOffs(82, 144).addBox(-0.2F, -3.43F, -0.2F, 0.39F, 3.43F, 0.39F), PartPose.m_171423_(0.0F, -4.34F, 0.0F, 0.02F, 0.2F, -1.12F));

        antl7.addOrReplaceChild("antl9", CubeListBuilder.m_171558_().texOffs(86, 144).addBox(-0.2F, -3.33F, -0.2F, 0.39F, 3.33F, 0.39F), PartPose.m_171423_(0.0F, -4.34F, 0.0F, -0.13F, -0.14F, -0.3F));

        antl7.addOrReplaceChild("antl10", CubeListBuilder.m_171558_().texOffs(4, 162).addBox(-0.2F, -2.73F, -0.2F, 0.39F, 2.73F, 0.39F), PartPose.m_171423_(0.0F, -4.34F, 0.0F, -0.17F, -0.03F, 0.35F));

        PartDefinition antl11 = antl2.addOrReplaceChild("antl11", CubeListBuilder.m_171558_().texOffs(104, 100).addBox(-0.4F, -6.06F, -0.4F, 0.8F, 6.06F, 0.8F), PartPose.m_171423_(0.0F, -9.34F, 0.0F, -0.02F, 0.09F, -0.11F));

        PartDefinition antl12 = antl11.addOrReplaceChild("antl12", CubeListBuilder.m_171558_().texOffs(128, 122).addBox(-0.28F, -4.63F, -0.28F, 0.56F, 4.63F, 0.56F), PartPose.m_171423_(0.0F, -6.06F, 0.0F, -0.05F, 0.1F, -0.54F));

        antl12.addOrReplaceChild("antl13", CubeListBuilder.m_171558_().texOffs(90, 144).addBox(-0.2F, -3.11F, -0.2F, 0.39F, 3.11F, 0.39F), PartPose.m_171423_(0.0F, -4.63F, 0.0F, -0.02F, -0.09F, -0.94F));

        antl12.addOrReplaceChild("antl14", CubeListBuilder.m_171558_().texOffs(94, 144).addBox(-0.2F, -3.77F, -0.2F, 0.39F, 3.77F, 0.39F), PartPose.m_171423_(0.0F, -4.63F, 0.0F, 0.01F, -0.15F, -0.31F));

        antl12.addOrReplaceChild("antl15", CubeListBuilder.m_171558_().texOffs(98, 144).addBox(-0.2F, -3.07F, -0.2F, 0.39F, 3.07F, 0.39F), PartPose.m_171423_(0.0F, -4.63F, 0.0F, -0.05F, 0.07F, 0.23F));

        PartDefinition antl16 = antl11.addOrReplaceChild("antl16", CubeListBuilder.m_171558_().texOffs(132, 122).addBox(-0.28F, -4.02F, -0.28F, 0.56F, 4.02F, 0.56F), PartPose.m_171423_(0.0F, -6.06F, 0.0F, -0.04F, -0.02F, -0.15F));

        antl16.addOrReplaceChild("antl17", CubeListBuilder.m_171558_().texOffs(102, 144).addBox(-0.2F, -3.14F, -0.2F, 0.39F, 3.14F, 0.39F), PartPose.m_171423_(0.0F, -4.02F, 0.0F, -0.05F, -0.12F, -0.76F));

        antl16.addOrReplaceChild("antl18", CubeListBuilder.m_171558_().texOffs(8, 162).addBox(-0.2F, -2.55F, -0.2F, 0.39F, 2.55F, 0.39F), PartPose.m_171423_(0.0F, -4.02F, 0.0F, 0.03F, -0.14F, 0.07F));

        // The second main branch of the same root segment also sits at antl1's tip, −14.5.
        PartDefinition antl19 = antl1.addOrReplaceChild("antl19", CubeListBuilder.m_171558_().texOffs(78, 57).addBox(-0.57F, -10.98F, -0.57F, 1.15F, 10.98F, 1.15F), PartPose.m_171423_(0.0F, -14.5F, 0.0F, 0.06F, -0.05F, -0.16F));

        PartDefinition antl20 = antl19.addOrReplaceChild("antl20", CubeListBuilder.m_171558_().texOffs(54, 70).addBox(-0.4F, -9.27F, -0.4F, 0.8F, 9.27F, 0.8F), PartPose.m_171423_(0.0F, -10.98F, 0.0F, -0.11F, 0.04F, -0.67F));

        PartDefinition antl21 = antl20.addOrReplaceChild("antl21", CubeListBuilder.m_171558_().texOffs(142, 91).addBox(-0.28F, -7.45F, -0.28F, 0.56F, 7.45F, 0.56F), PartPose.m_171423_(0.0F, -9.27F, 0.0F, 0.05F, 0.1F, -0.87F));

        antl21.addOrReplaceChild("antl22", CubeListBuilder.m_171558_().texOffs(248, 100).addBox(-0.2F, -5.34F, -0.2F, 0.39F, 5.34F, 0.39F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, -0.02F, -0.02F, -0.72F));

        antl21.addOrReplaceChild("antl23", CubeListBuilder.m_171558_().texOffs(108, 100).addBox(-0.2F, -6.28F, -0.2F, 0.39F, 6.28F, 0.39F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, 0.05F, 0.02F, -0.11F));

        PartDefinition antl24 = antl20.addOrReplaceChild("antl24", CubeListBuilder.m_171558_().texOffs(112, 100).addBox(-0.28F, -6.62F, -0.28F, 0.56F, 6.62F, 0.56F), PartPose.m_171423_(0.0F, -9.27F, 0.0F, -0.06F, -0.04F, -0.1F));

        antl24.addOrReplaceChild("antl25", CubeListBuilder.m_171558_().texOffs(252, 100).addBox(-0.2F, -5.36F, -0.2F, 0.39F, 5.36F, 0.39F), PartPose.m_171423_(0.0F, -6.62F, 0.0F, -0.17F, 0.03F, -0.57F));

        antl24.addOrReplaceChild("antl26", CubeListBuilder.m_171558_().texOffs(112, 108).addBox(-0.2F, -5.38F, -0.2F, 0.39F, 5.38F, 0.39F), PartPose.m_171423_(0.0F, -6.62F, 0.0F, -0.04F, -0.17F, 0.06F));

        PartDefinition antl27 = antl20.addOrReplaceChild("antl27", CubeListBuilder.m_171558_().texOffs(116, 100).addBox(-0.28F, -6.14F, -0.28F, 0.56F, 6.14F, 0.56F), PartPose.m_171423_(0.0F, -9.27F, 0.0F, 0.02F, 0.04F, 0.09F));

        antl27.addOrReplaceChild("antl28", CubeListBuilder.m_171558_().texOffs(136, 122).addBox(-0.2F, -4.82F, -0.2F, 0.39F, 4.82F, 0.39F), PartPose.m_171423_(0.0F, -6.14F, 0.0F, -0.12F, 0.1F, -1.09F));

        antl27.addOrReplaceChild("antl29", CubeListBuilder.m_171558_().texOffs(140, 122).addBox(-0.2F, -4.51F, -0.2F, 0.39F, 4.51F, 0.39F), PartPose.m_171423_(0.0F, -6.14F, 0.0F, -0.04F, -0.01F, -0.37F));

        antl27.addOrReplaceChild("antl30", CubeListBuilder.m_171558_().texOffs(144, 122).addBox(-0.2F, -4.88F, -0.2F, 0.39F, 4.88F, 0.39F), PartPose.m_171423_(0.0F, -6.14F, 0.0F, -0.15F, 0.09F, 0.06F));

        PartDefinition antl31 = antl19.addOrReplaceChild("antl31", CubeListBuilder.m_171558_().texOffs(146, 91).addBox(-0.4F, -7.89F, -0.4F, 0.8F, 7.89F, 0.8F), PartPose.m_171423_(0.0F, -10.98F, 0.0F, -0.15F, 0.03F, -0.26F));

        PartDefinition antl32 = antl31.addOrReplaceChild("antl32", CubeListBuilder.m_171558_().texOffs(120, 100).addBox(-0.28F, -6.32F, -0.28F, 0.56F, 6.32F, 0.56F), PartPose.m_171423_(0.0F, -7.89F, 0.0F, -0.11F, -0.05F, -0.39F));

        antl32.addOrReplaceChild("antl33", CubeListBuilder.m_171558_().texOffs(148, 122).addBox(-0.2F, -4.06F, -0.2F, 0.39F, 4.06F, 0.39F), PartPose.m_171423_(0.0F, -6.32F, 0.0F, 0.08F, -0.18F, -0.85F));

        antl32.addOrReplaceChild("antl34", CubeListBuilder.m_171558_().texOffs(152, 122).addBox(-0.2F, -4.51F, -0.2F, 0.39F, 4.51F, 0.39F), PartPose.m_171423_(0.0F, -6.32F, 0.0F, -0.11F, -0.14F, -0.49F));

        antl32.addOrReplaceChild("antl35", CubeListBuilder.m_171558_().texOffs(156, 122).addBox(-0.2F, -4.39F, -0.2F, 0.39F, 4.39F, 0.39F), PartPose.m_171423_(0.0F, -6.32F, 0.0F, -0.05F, -0.09F, 0.16F));

        PartDefinition antl36 = antl31.addOrReplaceChild("antl36", CubeListBuilder.m_171558_().texOffs(124, 100).addBox(-0.28F, -6.36F, -0.28F, 0.56F, 6.36F, 0.56F), PartPose.m_171423_(0.0F, -7.89F, 0.0F, -0.05F, -0.03F, -0.21F));

        antl36.addOrReplaceChild("antl37", CubeListBuilder.m_171558_().texOffs(160, 122).addBox(-0.2F, -4.26F, -0.2F, 0.39F, 4.26F, 0.39F), PartPose.m_171423_(0.0F, -6.36F, 0.0F, -0.03F, 0.1F, -1.17F));

        antl36.addOrReplaceChild("antl38", CubeListBuilder.m_171558_().texOffs(164, 122).addBox(-0.2F, -4.47F, -0.2F, 0.39F, 4.47F, 0.39F), PartPose.m_171423_(0.0F, -6.36F, 0.0F, 0.07F, -0.18F, -0.49F));

        antl36.addOrReplaceChild("antl39", CubeListBuilder.m_171558_().texOffs(106, 144).addBox(-0.2F, -3.99F, -0.2F, 0.39F, 3.99F, 0.39F), PartPose.m_171423_(0.0F, -6.36F, 0.0F, -0.13F, 0.0F, 0.44F));

        // antr follows antl only loosely: its base is at x −2.7 against 2.6, its roll is −1.1
        // against 0.98, and its branching differs below. The tip-offset and taper rules still hold
        // (1.72, 1.2, 0.84, 0.59, 0.41).
        PartDefinition antr1 = head.addOrReplaceChild("antr1", CubeListBuilder.m_171558_().texOffs(222, 0).addBox(-0.86F, -15.4F, -0.86F, 1.72F, 15.4F, 1.72F), PartPose.m_171423_(-2.7F, -3.9F, 0.87F, -0.11F, -0.2F, -1.1F));

        PartDefinition antr2 = antr1.addOrReplaceChild("antr2", CubeListBuilder.m_171558_().texOffs(86, 57).addBox(-0.6F, -10.71F, -0.6F, 1.2F, 10.71F, 1.2F), PartPose.m_171423_(0.0F, -15.4F, 0.0F, -0.21F, -0.07F, 0.81F));

        PartDefinition antr3 = antr2.addOrReplaceChild("antr3", CubeListBuilder.m_171558_().texOffs(110, 81).addBox(-0.42F, -8.64F, -0.42F, 0.84F, 8.64F, 0.84F), PartPose.m_171423_(0.0F, -10.71F, 0.0F, -0.1F, -0.0F, 0.75F));

        PartDefinition antr4 = antr3.addOrReplaceChild("antr4", CubeListBuilder.m_171558_().texOffs(128, 100).addBox(-0.29F, -6.21F, -0.29F, 0.59F, 6.21F, 0.59F), PartPose.m_171423_(0.0F, -8.64F, 0.0F, -0.08F, -0.03F, 0.62F));

        antr4.addOrReplaceChild("antr5", CubeListBuilder.m_171558_().texOffs(110, 144).addBox(-0.21F, -3.9F, -0.21F, 0.41F, 3.9F, 0.41F), PartPose.m_171423_(0.0F, -6.21F, 0.0F, -0.11F, 0.11F, 0.93F));

        antr4.addOrReplaceChild("antr6", CubeListBuilder.m_171558_().texOffs(168, 122).addBox(-0.21F, -4.52F, -0.21F, 0.41F, 4.52F, 0.41F), PartPose.m_171423_(0.0F, -6.21F, 0.0F, -0.1F, 0.11F, 0.18F));

        antr4.addOrReplaceChild("antr7", CubeListBuilder.m_171558_().texOffs(114, 144).addBox(-0.21F, -3.98F, -0.21F, 0.41F, 3.98F, 0.41F), PartPose.m_171423_(0.0F, -6.21F, 0.0F, -0.11F, 0.02F, -0.32F));

        PartDefinition antr8 = antr3.addOrReplaceChild("antr8", CubeListBuilder.m_171558_().texOffs(132, 100).addBox(-0.29F, -6.33F, -0.29F, 0.59F, 6.33F, 0.59F), PartPose.m_171423_(0.0F, -8.64F, 0.0F, -0.11F, -0.08F, -0.19F));

        antr8.addOrReplaceChild("antr9", CubeListBuilder.m_171558_().texOffs(116, 108).addBox(-0.21F, -5.29F, -0.21F, 0.41F, 5.29F, 0.41F), PartPose.m_171423_(0.0F, -6.33F, 0.0F, -0.0F, -0.01F, 0.7F));

        antr8.addOrReplaceChild("antr10", CubeListBuilder.m_171558_().texOffs(172, 122).addBox(-0.21F, -4.22F, -0.21F, 0.41F, 4.22F, 0.41F), PartPose.m_171423_(0.0F, -6.33F, 0.0F, -0.23F, -0.15F, 0.04F));

        PartDefinition antr11 = antr2.addOrReplaceChild("antr11", CubeListBuilder.m_171558_().texOffs(114, 81).addBox(-0.42F, -8.69F, -0.42F, 0.84F, 8.69F, 0.84F), PartPose.m_171423_(0.0F, -10.71F, 0.0F, -0.19F, -0.04F, 0.32F));

        PartDefinition antr12 = antr11.addOrReplaceChild("antr12", CubeListBuilder.m_171558_().texOffs(120, 108).addBox(-0.29F, -5.56F, -0.29F, 0.59F, 5.56F, 0.59F), PartPose.m_171423_(0.0F, -8.69F, 0.0F, -0.02F, 0.09F, 0.87F));

        antr12.addOrReplaceChild("antr13", CubeListBuilder.m_171558_().texOffs(176, 122).addBox(-0.21F, -4.62F, -0.21F, 0.41F, 4.62F, 0.41F), PartPose.m_171423_(0.0F, -5.56F, 0.0F, -0.05F, 0.07F, 0.45F));

        antr12.addOrReplaceChild("antr14", CubeListBuilder.m_171558_().texOffs(118, 144).addBox(-0.21F, -3.64F, -0.21F, 0.41F, 3.64F, 0.41F), PartPose.m_171423_(0.0F, -5.56F, 0.0F, -0.09F, 0.13F, -0.07F));

        PartDefinition antr15 = antr11.addOrReplaceChild("antr15", CubeListBuilder.m_171558_().texOffs(124, 108).addBox(-0.29F, -6.0F, -0.29F, 0.59F, 6.0F, 0.59F), PartPose.m_171423_(0.0F, -8.69F, 0.0F, -0.02F, 0.03F, 0.21F));

        antr15.addOrReplaceChild("antr16", CubeListBuilder.m_171558_().texOffs(180, 122).addBox(-0.21F, -4.08F, -0.21F, 0.41F, 4.08F, 0.41F), PartPose.m_171423_(0.0F, -6.0F, 0.0F, -0.01F, -0.01F, 0.58F));

        antr15.addOrReplaceChild("antr17", CubeListBuilder.m_171558_().texOffs(184, 122).addBox(-0.21F, -4.74F, -0.21F, 0.41F, 4.74F, 0.41F), PartPose.m_171423_(0.0F, -6.0F, 0.0F, -0.04F, -0.0F, 0.18F));

        PartDefinition antr18 = antr2.addOrReplaceChild("antr18", CubeListBuilder.m_171558_().texOffs(118, 81).addBox(-0.42F, -8.04F, -0.42F, 0.84F, 8.04F, 0.84F), PartPose.m_171423_(0.0F, -10.71F, 0.0F, -0.2F, -0.04F, -0.12F));

        PartDefinition antr19 = antr18.addOrReplaceChild("antr19", CubeListBuilder.m_171558_().texOffs(136, 100).addBox(-0.29F, -6.45F, -0.29F, 0.59F, 6.45F, 0.59F), PartPose.m_171423_(0.0F, -8.04F, 0.0F, -0.09F, -0.02F, 0.82F));

        antr19.addOrReplaceChild("antr20", CubeListBuilder.m_171558_().texOffs(128, 108).addBox(-0.21F, -5.29F, -0.21F, 0.41F, 5.29F, 0.41F), PartPose.m_171423_(0.0F, -6.45F, 0.0F, -0.11F, -0.19F, 0.6F));

        antr19.addOrReplaceChild("antr21", CubeListBuilder.m_171558_().texOffs(188, 122).addBox(-0.21F, -4.35F, -0.21F, 0.41F, 4.35F, 0.41F), PartPose.m_171423_(0.0F, -6.45F, 0.0F, -0.06F, -0.01F, -0.1F));

        PartDefinition antr22 = antr18.addOrReplaceChild("antr22", CubeListBuilder.m_171558_().texOffs(140, 100).addBox(-0.29F, -6.22F, -0.29F, 0.59F, 6.22F, 0.59F), PartPose.m_171423_(0.0F, -8.04F, 0.0F, -0.08F, -0.02F, 0.34F));

        antr22.addOrReplaceChild("antr23", CubeListBuilder.m_171558_().texOffs(192, 122).addBox(-0.21F, -4.61F, -0.21F, 0.41F, 4.61F, 0.41F), PartPose.m_171423_(0.0F, -6.22F, 0.0F, -0.13F, 0.08F, 0.84F));

        antr22.addOrReplaceChild("antr24", CubeListBuilder.m_171558_().texOffs(196, 122).addBox(-0.21F, -4.48F, -0.21F, 0.41F, 4.48F, 0.41F), PartPose.m_171423_(0.0F, -6.22F, 0.0F, -0.15F, 0.14F, -0.18F));

        PartDefinition antr25 = antr18.addOrReplaceChild("antr25", CubeListBuilder.m_171558_().texOffs(144, 100).addBox(-0.29F, -6.3F, -0.29F, 0.59F, 6.3F, 0.59F), PartPose.m_171423_(0.0F, -8.04F, 0.0F, -0.0F, 0.04F, -0.53F));

        antr25.addOrReplaceChild("antr26", CubeListBuilder.m_171558_().texOffs(200, 122).addBox(-0.21F, -4.88F, -0.21F, 0.41F, 4.88F, 0.41F), PartPose.m_171423_(0.0F, -6.3F, 0.0F, -0.08F, 0.08F, 0.86F));

        antr25.addOrReplaceChild("antr27", CubeListBuilder.m_171558_().texOffs(204, 122).addBox(-0.21F, -4.38F, -0.21F, 0.41F, 4.38F, 0.41F), PartPose.m_171423_(0.0F, -6.3F, 0.0F, -0.07F, 0.19F, 0.34F));

        antr25.addOrReplaceChild("antr28", CubeListBuilder.m_171558_().texOffs(208, 122).addBox(-0.21F, -4.66F, -0.21F, 0.41F, 4.66F, 0.41F), PartPose.m_171423_(0.0F, -6.3F, 0.0F, -0.15F, -0.1F, 0.01F));

        PartDefinition antr29 = antr1.addOrReplaceChild("antr29", CubeListBuilder.m_171558_().texOffs(132, 42).addBox(-0.6F, -11.26F, -0.6F, 1.2F, 11.26F, 1.2F), PartPose.m_171423_(0.0F, -15.4F, 0.0F, -0.25F, 0.04F, 0.04F));

        PartDefinition antr30 = antr29.addOrReplaceChild("antr30", CubeListBuilder.m_171558_().texOffs(122, 81).addBox(-0.42F, -8.95F, -0.42F, 0.84F, 8.95F, 0.84F), PartPose.m_171423_(0.0F, -11.26F, 0.0F, -0.26F, -0.05F, 0.76F));

        PartDefinition antr31 = antr30.addOrReplaceChild("antr31", CubeListBuilder.m_171558_().texOffs(148, 100).addBox(-0.29F, -6.05F, -0.29F, 0.59F, 6.05F, 0.59F), PartPose.m_171423_(0.0F, -8.95F, 0.0F, -0.38F, 0.14F, 0.63F));

        antr31.addOrReplaceChild("antr32", CubeListBuilder.m_171558_().texOffs(212, 122).addBox(-0.21F, -4.28F, -0.21F, 0.41F, 4.28F, 0.41F), PartPose.m_171423_(0.0F, -6.05F, 0.0F, -0.07F, -0.11F, 0.41F));

        antr31.addOrReplaceChild("antr33", CubeListBuilder.m_171558_().texOffs(216, 122).addBox(-0.21F, -4.0F, -0.21F, 0.41F, 4.0F, 0.41F), PartPose.m_171423_(0.0F, -6.05F, 0.0F, -0.18F, 0.15F, 0.05F));

        PartDefinition antr34 = antr30.addOrReplaceChild("antr34", CubeListBuilder.m_171558_().texOffs(152, 100).addBox(-0.29F, -6.73F, -0.29F, 0.59F, 6.73F, 0.59F), PartPose.m_171423_(0.0F, -8.95F, 0.0F, -0.29F, -0.15F, 0.04F));

        antr34.addOrReplaceChild("antr35", CubeListBuilder.m_171558_().texOffs(220, 122).addBox(-0.21F, -4.36F, -0.21F, 0.41F, 4.36F, 0.41F), PartPose.m_171423_(0.0F, -6.73F, 0.0F, -0.3F, -0.1F, 0.75F));

        antr34.addOrReplaceChild("antr36", CubeListBuilder.m_171558_().texOffs(132, 108).addBox(-0.21F, -5.42F, -0.21F, 0.41F, 5.42F, 0.41F), PartPose.m_171423_(0.0F, -6.73F, 0.0F, -0.38F, -0.07F, 0.05F));

        PartDefinition antr37 = antr29.addOrReplaceChild("antr37", CubeListBuilder.m_171558_().texOffs(58, 70).addBox(-0.42F, -9.49F, -0.42F, 0.84F, 9.49F, 0.84F), PartPose.m_171423_(0.0F, -11.26F, 0.0F, -0.13F, 0.16F, 0.34F));

        PartDefinition antr38 = antr37.addOrReplaceChild("antr38", CubeListBuilder.m_171558_().texOffs(156, 100).addBox(-0.29F, -6.44F, -0.29F, 0.59F, 6.44F, 0.59F), PartPose.m_171423_(0.0F, -9.49F, 0.0F, -0.04F, 0.19F, 0.83F));

        antr38.addOrReplaceChild("antr39", CubeListBuilder.m_171558_().texOffs(224, 122).addBox(-0.21F, -4.53F, -0.21F, 0.41F, 4.53F, 0.41F), PartPose.m_171423_(0.0F, -6.44F, 0.0F, -0.04F, 0.14F, 1.06F));

        antr38.addOrReplaceChild("antr40", CubeListBuilder.m_171558_().texOffs(136, 108).addBox(-0.21F, -5.11F, -0.21F, 0.41F, 5.11F, 0.41F), PartPose.m_171423_(0.0F, -6.44F, 0.0F, -0.17F, 0.12F, 0.4F));

        antr38.addOrReplaceChild("antr41", CubeListBuilder.m_171558_().texOffs(228, 122).addBox(-0.21F, -4.38F, -0.21F, 0.41F, 4.38F, 0.41F), PartPose.m_171423_(0.0F, -6.44F, 0.0F, -0.07F, -0.06F, -0.05F));

        PartDefinition antr42 = antr37.addOrReplaceChild("antr42", CubeListBuilder.m_171558_().texOffs(150, 91).addBox(-0.29F, -7.89F, -0.29F, 0.59F, 7.89F, 0.59F), PartPose.m_171423_(0.0F, -9.49F, 0.0F, 0.01F, 0.14F, -0.0F));

        antr42.addOrReplaceChild("antr43", CubeListBuilder.m_171558_().texOffs(140, 108).addBox(-0.21F, -5.57F, -0.21F, 0.41F, 5.57F, 0.41F), PartPose.m_171423_(0.0F, -7.89F, 0.0F, -0.01F, -0.15F, 0.56F));

        antr42.addOrReplaceChild("antr44", CubeListBuilder.m_171558_().texOffs(144, 108).addBox(-0.21F, -5.82F, -0.21F, 0.41F, 5.82F, 0.41F), PartPose.m_171423_(0.0F, -7.89F, 0.0F, -0.18F, 0.17F, -0.06F));

        PartDefinition antr45 = antr29.addOrReplaceChild("antr45", CubeListBuilder.m_171558_().texOffs(62, 70).addBox(-0.42F, -9.0F, -0.42F, 0.84F, 9.0F, 0.84F), PartPose.m_171423_(0.0F, -11.26F, 0.0F, -0.3F, -0.15F, -0.18F));

        PartDefinition antr46 = antr45.addOrReplaceChild("antr46", CubeListBuilder.m_171558_().texOffs(148, 108).addBox(-0.29F, -5.68F, -0.29F, 0.59F, 5.68F, 0.59F), PartPose.m_171423_(0.0F, -9.0F, 0.0F, -0.08F, -0.04F, 0.77F));

        antr46.addOrReplaceChild("antr47", CubeListBuilder.m_171558_().texOffs(232, 122).addBox(-0.21F, -4.42F, -0.21F, 0.41F, 4.42F, 0.41F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, -0.1F, 0.12F, 0.51F));

        antr46.addOrReplaceChild("antr48", CubeListBuilder.m_171558_().texOffs(236, 122).addBox(-0.21F, -4.38F, -0.21F, 0.41F, 4.38F, 0.41F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, 0.02F, -0.18F, -0.17F));

        PartDefinition antr49 = antr45.addOrReplaceChild("antr49", CubeListBuilder.m_171558_().texOffs(154, 91).addBox(-0.29F, -7.48F, -0.29F, 0.59F, 7.48F, 0.59F), PartPose.m_171423_(0.0F, -9.0F, 0.0F, 0.04F, 0.11F, 0.35F));

        antr49.addOrReplaceChild("antr50", CubeListBuilder.m_171558_().texOffs(160, 100).addBox(-0.21F, -6.34F, -0.21F, 0.41F, 6.34F, 0.41F), PartPose.m_171423_(0.0F, -7.48F, 0.0F, 0.03F, 0.05F, 0.55F));

        antr49.addOrReplaceChild("antr51", CubeListBuilder.m_171558_().texOffs(164, 100).addBox(-0.21F, -6.14F, -0.21F, 0.41F, 6.14F, 0.41F), PartPose.m_171423_(0.0F, -7.48F, 0.0F, 0.04F, -0.02F, 0.1F));

        PartDefinition antr52 = antr45.addOrReplaceChild("antr52", CubeListBuilder.m_171558_().texOffs(158, 91).addBox(-0.29F, -7.37F, -0.29F, 0.59F, 7.37F, 0.59F), PartPose.m_171423_(0.0F, -9.0F, 0.0F, 0.06F, -0.16F, -0.18F));

        antr52.addOrReplaceChild("antr53", CubeListBuilder.m_171558_().texOffs(240, 122).addBox(-0.21F, -4.91F, -0.21F, 0.41F, 4.91F, 0.41F), PartPose.m_171423_(0.0F, -7.37F, 0.0F, -0.06F, -0.06F, 0.76F));

        antr52.addOrReplaceChild("antr54", CubeListBuilder.m_171558_().texOffs(152, 108).addBox(-0.21F, -5.74F, -0.21F, 0.41F, 5.74F, 0.41F), PartPose.m_171423_(0.0F, -7.37F, 0.0F, -0.02F, 0.04F, -0.16F));

        // tmpl1 and tmpr1 root on the head's sides at x 3.2 and −3.3, with near-horizontal rolls
        // of 1.37 and −1.4 rad (≈ 78° and 80°). Below them the tip-offset rule applies.
        PartDefinition tmpl1 = head.addOrReplaceChild("tmpl1", CubeListBuilder.m_171558_().texOffs(140, 42).addBox(-0.66F, -11.8F, -0.66F, 1.32F, 11.8F, 1.32F), PartPose.m_171423_(3.2F, -0.4F, 1.37F, -0.21F, 0.09F, 1.37F));

        PartDefinition tmpl2 = tmpl1.addOrReplaceChild("tmpl2", CubeListBuilder.m_171558_().texOffs(126, 81).addBox(-0.46F, -8.4F, -0.46F, 0.92F, 8.4F, 0.92F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.17F, 0.04F, -0.82F));

        PartDefinition tmpl3 = tmpl2.addOrReplaceChild("tmpl3", CubeListBuilder.m_171558_().texOffs(168, 100).addBox(-0.32F, -6.09F, -0.32F, 0.65F, 6.09F, 0.65F), PartPose.m_171423_(0.0F, -8.4F, 0.0F, -0.06F, -0.15F, -1.09F));

        tmpl3.addOrReplaceChild("tmpl4", CubeListBuilder.m_171558_().texOffs(244, 122).addBox(-0.23F, -4.35F, -0.23F, 0.45F, 4.35F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.22F, -0.13F, -0.72F));

        tmpl3.addOrReplaceChild("tmpl5", CubeListBuilder.m_171558_().texOffs(248, 122).addBox(-0.23F, -4.96F, -0.23F, 0.45F, 4.96F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.07F, -0.13F, -0.3F));

        tmpl3.addOrReplaceChild("tmpl6", CubeListBuilder.m_171558_().texOffs(252, 122).addBox(-0.23F, -4.95F, -0.23F, 0.45F, 4.95F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, 0.03F, -0.08F, 0.32F));

        PartDefinition tmpl7 = tmpl2.addOrReplaceChild("tmpl7", CubeListBuilder.m_171558_().texOffs(156, 108).addBox(-0.32F, -5.82F, -0.32F, 0.65F, 5.82F, 0.65F), PartPose.m_171423_(0.0F, -8.4F, 0.0F, -0.2F, 0.1F, -0.61F));

        tmpl7.addOrReplaceChild("tmpl8", CubeListBuilder.m_171558_().texOffs(0, 128).addBox(-0.23F, -4.23F, -0.23F, 0.45F, 4.23F, 0.45F), PartPose.m_171423_(0.0F, -5.82F, 0.0F, -0.14F, 0.1F, -0.9F));

        tmpl7.addOrReplaceChild("tmpl9", CubeListBuilder.m_171558_().texOffs(4, 128).addBox(-0.23F, -4.59F, -0.23F, 0.45F, 4.59F, 0.45F), PartPose.m_171423_(0.0F, -5.82F, 0.0F, -0.18F, -0.08F, -0.23F));

        tmpl7.addOrReplaceChild("tmpl10", CubeListBuilder.m_171558_().texOffs(122, 144).addBox(-0.23F, -3.89F, -0.23F, 0.45F, 3.89F, 0.45F), PartPose.m_171423_(0.0F, -5.82F, 0.0F, -0.03F, 0.15F, 0.04F));

        PartDefinition tmpl11 = tmpl2.addOrReplaceChild("tmpl11", CubeListBuilder.m_171558_().texOffs(172, 100).addBox(-0.32F, -6.86F, -0.32F, 0.65F, 6.86F, 0.65F), PartPose.m_171423_(0.0F, -8.4F, 0.0F, -0.11F, -0.05F, 0.24F));

        tmpl11.addOrReplaceChild("tmpl12", CubeListBuilder.m_171558_().texOffs(160, 108).addBox(-0.23F, -5.83F, -0.23F, 0.45F, 5.83F, 0.45F), PartPose.m_171423_(0.0F, -6.86F, 0.0F, 0.08F, 0.06F, -0.44F));

        tmpl11.addOrReplaceChild("tmpl13", CubeListBuilder.m_171558_().texOffs(164, 108).addBox(-0.23F, -5.31F, -0.23F, 0.45F, 5.31F, 0.45F), PartPose.m_171423_(0.0F, -6.86F, 0.0F, -0.05F, -0.03F, 0.01F));

        PartDefinition tmpl14 = tmpl1.addOrReplaceChild("tmpl14", CubeListBuilder.m_171558_().texOffs(162, 91).addBox(-0.46F, -7.69F, -0.46F, 0.92F, 7.69F, 0.92F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.11F, 0.07F, -0.08F));

        PartDefinition tmpl15 = tmpl14.addOrReplaceChild("tmpl15", CubeListBuilder.m_171558_().texOffs(168, 108).addBox(-0.32F, -5.43F, -0.32F, 0.65F, 5.43F, 0.65F), PartPose.m_171423_(0.0F, -7.69F, 0.0F, -0.04F, 0.04F, -0.82F));

        tmpl15.addOrReplaceChild("tmpl16", CubeListBuilder.m_171558_().texOffs(126, 144).addBox(-0.23F, -3.39F, -0.23F, 0.45F, 3.39F, 0.45F), PartPose.m_171423_(0.0F, -5.43F, 0.0F, 0.08F, -0.15F, -0.89F));

        tmpl15.addOrReplaceChild("tmpl17", CubeListBuilder.m_171558_().texOffs(8, 128).addBox(-0.23F, -4.33F, -0.23F, 0.45F, 4.33F, 0.45F), PartPose.m_171423_(0.0F, -5.43F, 0.0F, 0.11F, -0.17F, -0.11F));

        PartDefinition tmpl18 = tmpl14.addOrReplaceChild("tmpl18", CubeListBuilder.m_171558_().texOffs(172, 108).addBox(-0.32F, -5.18F, -0.32F, 0.65F, 5.18F, 0.65F), PartPose.m_171423_(0.0F, -7.69F, 0.0F, -0.16F, -0.16F, -0.16F));

        tmpl18.addOrReplaceChild("tmpl19", CubeListBuilder.m_171558_().texOffs(130, 144).addBox(-0.23F, -3.57F, -0.23F, 0.45F, 3.57F, 0.45F), PartPose.m_171423_(0.0F, -5.18F, 0.0F, 0.1F, -0.03F, -0.76F));

        tmpl18.addOrReplaceChild("tmpl20", CubeListBuilder.m_171558_().texOffs(134, 144).addBox(-0.23F, -3.38F, -0.23F, 0.45F, 3.38F, 0.45F), PartPose.m_171423_(0.0F, -5.18F, 0.0F, -0.04F, 0.08F, -0.11F));

        PartDefinition tmpl21 = tmpl1.addOrReplaceChild("tmpl21", CubeListBuilder.m_171558_().texOffs(66, 70).addBox(-0.46F, -9.24F, -0.46F, 0.92F, 9.24F, 0.92F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.11F, -0.1F, 0.01F));

        PartDefinition tmpl22 = tmpl21.addOrReplaceChild("tmpl22", CubeListBuilder.m_171558_().texOffs(176, 100).addBox(-0.32F, -6.09F, -0.32F, 0.65F, 6.09F, 0.65F), PartPose.m_171423_(0.0F, -9.24F, 0.0F, 0.05F, -0.08F, -0.99F));

        tmpl22.addOrReplaceChild("tmpl23", CubeListBuilder.m_171558_().texOffs(12, 128).addBox(-0.23F, -4.21F, -0.23F, 0.45F, 4.21F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.12F, 0.17F, -0.69F));

        tmpl22.addOrReplaceChild("tmpl24", CubeListBuilder.m_171558_().texOffs(16, 128).addBox(-0.23F, -4.02F, -0.23F, 0.45F, 4.02F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.06F, 0.06F, -0.45F));

        tmpl22.addOrReplaceChild("tmpl25", CubeListBuilder.m_171558_().texOffs(20, 128).addBox(-0.23F, -4.54F, -0.23F, 0.45F, 4.54F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.12F, -0.15F, 0.2F));

        PartDefinition tmpl26 = tmpl21.addOrReplaceChild("tmpl26", CubeListBuilder.m_171558_().texOffs(176, 108).addBox(-0.32F, -5.84F, -0.32F, 0.65F, 5.84F, 0.65F), PartPose.m_171423_(0.0F, -9.24F, 0.0F, -0.06F, 0.1F, -0.54F));

        tmpl26.addOrReplaceChild("tmpl27", CubeListBuilder.m_171558_().texOffs(24, 128).addBox(-0.23F, -4.75F, -0.23F, 0.45F, 4.75F, 0.45F), PartPose.m_171423_(0.0F, -5.84F, 0.0F, -0.1F, 0.07F, -0.69F));

        tmpl26.addOrReplaceChild("tmpl28", CubeListBuilder.m_171558_().texOffs(28, 128).addBox(-0.23F, -4.94F, -0.23F, 0.45F, 4.94F, 0.45F), PartPose.m_171423_(0.0F, -5.84F, 0.0F, 0.02F, -0.06F, -0.16F));

        PartDefinition tmpl29 = tmpl21.addOrReplaceChild("tmpl29", CubeListBuilder.m_171558_().texOffs(166, 91).addBox(-0.32F, -7.45F, -0.32F, 0.65F, 7.45F, 0.65F), PartPose.m_171423_(0.0F, -9.24F, 0.0F, -0.08F, -0.18F, 0.25F));

        tmpl29.addOrReplaceChild("tmpl30", CubeListBuilder.m_171558_().texOffs(32, 128).addBox(-0.23F, -4.94F, -0.23F, 0.45F, 4.94F, 0.45F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, 0.1F, 0.12F, -0.95F));

        tmpl29.addOrReplaceChild("tmpl31", CubeListBuilder.m_171558_().texOffs(180, 108).addBox(-0.23F, -5.66F, -0.23F, 0.45F, 5.66F, 0.45F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, 0.05F, 0.19F, -0.12F));

        tmpl29.addOrReplaceChild("tmpl32", CubeListBuilder.m_171558_().texOffs(36, 128).addBox(-0.23F, -4.97F, -0.23F, 0.45F, 4.97F, 0.45F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, -0.09F, -0.03F, 0.3F));

        PartDefinition tmpr1 = head.addOrReplaceChild("tmpr1", CubeListBuilder.m_171558_().texOffs(230, 25).addBox(-0.7F, -12.6F, -0.7F, 1.4F, 12.6F, 1.4F), PartPose.m_171423_(-3.3F, 0.0F, 1.67F, -0.17F, 0.01F, -1.4F));

        PartDefinition tmpr2 = tmpr1.addOrReplaceChild("tmpr2", CubeListBuilder.m_171558_().texOffs(252, 25).addBox(-0.49F, -10.38F, -0.49F, 0.98F, 10.38F, 0.98F), PartPose.m_171423_(0.0F, -12.6F, 0.0F, -0.02F, -0.19F, 1.23F));

        PartDefinition tmpr3 = tmpr2.addOrReplaceChild("tmpr3", CubeListBuilder.m_171558_().texOffs(130, 81).addBox(-0.34F, -8.09F, -0.34F, 0.69F, 8.09F, 0.69F), PartPose.m_171423_(0.0F, -10.38F, 0.0F, -0.07F, -0.14F, 1.25F));

        tmpr3.addOrReplaceChild("tmpr4", CubeListBuilder.m_171558_().texOffs(180, 100).addBox(-0.24F, -6.86F, -0.24F, 0.48F, 6.86F, 0.48F), PartPose.m_171423_(0.0F, -8.09F, 0.0F, 0.06F, -0.18F, 0.79F));

        tmpr3.addOrReplaceChild("tmpr5", CubeListBuilder.m_171558_().texOffs(184, 108).addBox(-0.24F, -5.18F, -0.24F, 0.48F, 5.18F, 0.48F), PartPose.m_171423_(0.0F, -8.09F, 0.0F, -0.05F, 0.01F, -0.04F));

        PartDefinition tmpr6 = tmpr2.addOrReplaceChild("tmpr6", CubeListBuilder.m_171558_().texOffs(170, 91).addBox(-0.34F, -7.79F, -0.34F, 0.69F, 7.79F, 0.69F), PartPose.m_171423_(0.0F, -10.38F, 0.0F, -0.23F, -0.08F, 0.23F));

        tmpr6.addOrReplaceChild("tmpr7", CubeListBuilder.m_171558_().texOffs(188, 108).addBox(-0.24F, -5.26F, -0.24F, 0.48F, 5.26F, 0.48F), PartPose.m_171423_(0.0F, -7.79F, 0.0F, -0.01F, 0.13F, 1.15F));

        tmpr6.addOrReplaceChild("tmpr8", CubeListBuilder.m_171558_().texOffs(192, 108).addBox(-0.24F, -5.64F, -0.24F, 0.48F, 5.64F, 0.48F), PartPose.m_171423_(0.0F, -7.79F, 0.0F, -0.19F, -0.15F, 0.47F));

        tmpr6.addOrReplaceChild("tmpr9", CubeListBuilder.m_171558_().texOffs(196, 108).addBox(-0.24F, -5.29F, -0.24F, 0.48F, 5.29F, 0.48F), PartPose.m_171423_(0.0F, -7.79F, 0.0F, -0.17F, 0.01F, -0.29F));

        PartDefinition tmpr10 = tmpr2.addOrReplaceChild("tmpr10", CubeListBuilder.m_171558_().texOffs(184, 100).addBox(-0.34F, -6.6F, -0.34F, 0.69F, 6.6F, 0.69F), PartPose.m_171423_(0.0F, -10.38F, 0.0F, -0.16F, 0.07F, -0.41F));

        tmpr10.addOrReplaceChild("tmpr11", CubeListBuilder.m_171558_().texOffs(40, 128).addBox(-0.24F, -4.97F, -0.24F, 0.48F, 4.97F, 0.48F), PartPose.m_171423_(0.0F, -6.6F, 0.0F, -0.13F, 0.06F, 0.85F));

        tmpr10.addOrReplaceChild("tmpr12", CubeListBuilder.m_171558_().texOffs(200, 108).addBox(-0.24F, -5.52F, -0.24F, 0.48F, 5.52F, 0.48F), PartPose.m_171423_(0.0F, -6.6F, 0.0F, 0.03F, 0.15F, 0.09F));

        PartDefinition tmpr13 = tmpr1.addOrReplaceChild("tmpr13", CubeListBuilder.m_171558_().texOffs(180, 57).addBox(-0.49F, -10.46F, -0.49F, 0.98F, 10.46F, 0.98F), PartPose.m_171423_(0.0F, -12.6F, 0.0F, -0.07F, 0.02F, 0.52F));

        PartDefinition tmpr14 = tmpr13.addOrReplaceChild("tmpr14", CubeListBuilder.m_171558_().texOffs(188, 100).addBox(-0.34F, -6.53F, -0.34F, 0.69F, 6.53F, 0.69F), PartPose.m_171423_(0.0F, -10.46F, 0.0F, 0.01F, 0.07F, 1.08F));

        tmpr14.addOrReplaceChild("tmpr15", CubeListBuilder.m_171558_().texOffs(44, 128).addBox(-0.24F, -4.49F, -0.24F, 0.48F, 4.49F, 0.48F), PartPose.m_171423_(0.0F, -6.53F, 0.0F, -0.04F, 0.05F, 0.47F));

        tmpr14.addOrReplaceChild("tmpr16", CubeListBuilder.m_171558_().texOffs(48, 128).addBox(-0.24F, -4.66F, -0.24F, 0.48F, 4.66F, 0.48F), PartPose.m_171423_(0.0F, -6.53F, 0.0F, -0.16F, -0.13F, 0.0F));

        PartDefinition tmpr17 = tmpr13.addOrReplaceChild("tmpr17", CubeListBuilder.m_171558_().texOffs(134, 81).addBox(-0.34F, -8.32F, -0.34F, 0.69F, 8.32F, 0.69F), PartPose.m_171423_(0.0F, -10.46F, 0.0F, -0.21F, -0.05F, 0.25F));

        tmpr17.addOrReplaceChild("tmpr18", CubeListBuilder.m_171558_().texOffs(204, 108).addBox(-0.24F, -5.19F, -0.24F, 0.48F, 5.19F, 0.48F), PartPose.m_171423_(0.0F, -8.32F, 0.0F, 0.01F, -0.15F, 1.04F));

        tmpr17.addOrReplaceChild("tmpr19", CubeListBuilder.m_171558_().texOffs(192, 100).addBox(-0.24F, -6.81F, -0.24F, 0.48F, 6.81F, 0.48F), PartPose.m_171423_(0.0F, -8.32F, 0.0F, -0.23F, -0.18F, 0.43F));

        tmpr17.addOrReplaceChild("tmpr20", CubeListBuilder.m_171558_().texOffs(208, 108).addBox(-0.24F, -5.89F, -0.24F, 0.48F, 5.89F, 0.48F), PartPose.m_171423_(0.0F, -8.32F, 0.0F, -0.03F, -0.02F, -0.22F));

        PartDefinition tmpr21 = tmpr13.addOrReplaceChild("tmpr21", CubeListBuilder.m_171558_().texOffs(138, 81).addBox(-0.34F, -8.66F, -0.34F, 0.69F, 8.66F, 0.69F), PartPose.m_171423_(0.0F, -10.46F, 0.0F, 0.02F, 0.12F, -0.18F));

        tmpr21.addOrReplaceChild("tmpr22", CubeListBuilder.m_171558_().texOffs(212, 108).addBox(-0.24F, -5.79F, -0.24F, 0.48F, 5.79F, 0.48F), PartPose.m_171423_(0.0F, -8.66F, 0.0F, -0.1F, -0.03F, 0.81F));

        tmpr21.addOrReplaceChild("tmpr23", CubeListBuilder.m_171558_().texOffs(196, 100).addBox(-0.24F, -6.48F, -0.24F, 0.48F, 6.48F, 0.48F), PartPose.m_171423_(0.0F, -8.66F, 0.0F, 0.06F, 0.14F, 0.2F));

        tmpr21.addOrReplaceChild("tmpr24", CubeListBuilder.m_171558_().texOffs(216, 108).addBox(-0.24F, -5.47F, -0.24F, 0.48F, 5.47F, 0.48F), PartPose.m_171423_(0.0F, -8.66F, 0.0F, -0.18F, -0.1F, -0.26F));

        PartDefinition tmpr25 = tmpr1.addOrReplaceChild("tmpr25", CubeListBuilder.m_171558_().texOffs(70, 70).addBox(-0.49F, -9.64F, -0.49F, 0.98F, 9.64F, 0.98F), PartPose.m_171423_(0.0F, -12.6F, 0.0F, -0.12F, -0.04F, -0.3F));

        PartDefinition tmpr26 = tmpr25.addOrReplaceChild("tmpr26", CubeListBuilder.m_171558_().texOffs(174, 91).addBox(-0.34F, -7.65F, -0.34F, 0.69F, 7.65F, 0.69F), PartPose.m_171423_(0.0F, -9.64F, 0.0F, -0.28F, -0.02F, 0.93F));

        tmpr26.addOrReplaceChild("tmpr27", CubeListBuilder.m_171558_().texOffs(200, 100).addBox(-0.24F, -6.05F, -0.24F, 0.48F, 6.05F, 0.48F), PartPose.m_171423_(0.0F, -7.65F, 0.0F, -0.34F, 0.17F, 0.71F));

        tmpr26.addOrReplaceChild("tmpr28", CubeListBuilder.m_171558_().texOffs(204, 100).addBox(-0.24F, -6.06F, -0.24F, 0.48F, 6.06F, 0.48F), PartPose.m_171423_(0.0F, -7.65F, 0.0F, -0.18F, -0.15F, -0.11F));

        PartDefinition tmpr29 = tmpr25.addOrReplaceChild("tmpr29", CubeListBuilder.m_171558_().texOffs(178, 91).addBox(-0.34F, -7.67F, -0.34F, 0.69F, 7.67F, 0.69F), PartPose.m_171423_(0.0F, -9.64F, 0.0F, -0.11F, 0.18F, 0.05F));

        tmpr29.addOrReplaceChild("tmpr30", CubeListBuilder.m_171558_().texOffs(52, 128).addBox(-0.24F, -4.97F, -0.24F, 0.48F, 4.97F, 0.48F), PartPose.m_171423_(0.0F, -7.67F, 0.0F, -0.21F, 0.19F, 0.87F));

        tmpr29.addOrReplaceChild("tmpr31", CubeListBuilder.m_171558_().texOffs(220, 108).addBox(-0.24F, -5.14F, -0.24F, 0.48F, 5.14F, 0.48F), PartPose.m_171423_(0.0F, -7.67F, 0.0F, 0.01F, 0.12F, 0.45F));

        tmpr29.addOrReplaceChild("tmpr32", CubeListBuilder.m_171558_().texOffs(208, 100).addBox(-0.24F, -6.23F, -0.24F, 0.48F, 6.23F, 0.48F), PartPose.m_171423_(0.0F, -7.67F, 0.0F, -0.25F, -0.11F, -0.17F));

        PartDefinition tmpr33 = tmpr25.addOrReplaceChild("tmpr33", CubeListBuilder.m_171558_().texOffs(182, 91).addBox(-0.34F, -7.81F, -0.34F, 0.69F, 7.81F, 0.69F), PartPose.m_171423_(0.0F, -9.64F, 0.0F, -0.16F, 0.19F, -0.27F));

        tmpr33.addOrReplaceChild("tmpr34", CubeListBuilder.m_171558_().texOffs(224, 108).addBox(-0.24F, -5.95F, -0.24F, 0.48F, 5.95F, 0.48F), PartPose.m_171423_(0.0F, -7.81F, 0.0F, -0.15F, -0.03F, 0.74F));

        tmpr33.addOrReplaceChild("tmpr35", CubeListBuilder.m_171558_().texOffs(212, 100).addBox(-0.24F, -6.49F, -0.24F, 0.48F, 6.49F, 0.48F), PartPose.m_171423_(0.0F, -7.81F, 0.0F, -0.17F, 0.12F, -0.11F));

        // occl1 and occr1 sit at the back of the head (z near 5) and pitch by −0.51 and −0.68 rad.
        PartDefinition occl1 = head.addOrReplaceChild("occl1", CubeListBuilder.m_171558_().texOffs(94, 57).addBox(-0.6F, -11.0F, -0.6F, 1.2F, 11.0F, 1.2F), PartPose.m_171423_(1.8F, -2.4F, 4.97F, -0.51F, -0.04F, 0.86F));

        PartDefinition occl2 = occl1.addOrReplaceChild("occl2", CubeListBuilder.m_171558_().texOffs(142, 81).addBox(-0.42F, -8.26F, -0.42F, 0.84F, 8.26F, 0.84F), PartPose.m_171423_(0.0F, -11.0F, 0.0F, -0.51F, 0.2F, -0.58F));

        PartDefinition occl3 = occl2.addOrReplaceChild("occl3", CubeListBuilder.m_171558_().texOffs(228, 108).addBox(-0.29F, -5.26F, -0.29F, 0.59F, 5.26F, 0.59F), PartPose.m_171423_(0.0F, -8.26F, 0.0F, -0.74F, -0.15F, -0.64F));

        occl3.addOrReplaceChild("occl4", CubeListBuilder.m_171558_().texOffs(138, 144).addBox(-0.21F, -3.99F, -0.21F, 0.41F, 3.99F, 0.41F), PartPose.m_171423_(0.0F, -5.26F, 0.0F, -0.75F, -0.05F, -0.57F));

        occl3.addOrReplaceChild("occl5", CubeListBuilder.m_171558_().texOffs(142, 144).addBox(-0.21F, -3.83F, -0.21F, 0.41F, 3.83F, 0.41F), PartPose.m_171423_(0.0F, -5.26F, 0.0F, -0.69F, -0.17F, -0.1F));

        PartDefinition occl6 = occl2.addOrReplaceChild("occl6", CubeListBuilder.m_171558_().texOffs(216, 100).addBox(-0.29F, -6.56F, -0.29F, 0.59F, 6.56F, 0.59F), PartPose.m_171423_(0.0F, -8.26F, 0.0F, -0.66F, 0.15F, 0.04F));

        occl6.addOrReplaceChild("occl7", CubeListBuilder.m_171558_().texOffs(56, 128).addBox(-0.21F, -4.9F, -0.21F, 0.41F, 4.9F, 0.41F), PartPose.m_171423_(0.0F, -6.56F, 0.0F, -0.41F, 0.04F, -0.56F));

        occl6.addOrReplaceChild("occl8", CubeListBuilder.m_171558_().texOffs(232, 108).addBox(-0.21F, -5.22F, -0.21F, 0.41F, 5.22F, 0.41F), PartPose.m_171423_(0.0F, -6.56F, 0.0F, -0.67F, 0.16F, 0.1F));

        PartDefinition occl9 = occl1.addOrReplaceChild("occl9", CubeListBuilder.m_171558_().texOffs(74, 70).addBox(-0.42F, -9.35F, -0.42F, 0.84F, 9.35F, 0.84F), PartPose.m_171423_(0.0F, -11.0F, 0.0F, -0.37F, 0.01F, -0.17F));

        PartDefinition occl10 = occl9.addOrReplaceChild("occl10", CubeListBuilder.m_171558_().texOffs(186, 91).addBox(-0.29F, -7.13F, -0.29F, 0.59F, 7.13F, 0.59F), PartPose.m_171423_(0.0F, -9.35F, 0.0F, -0.26F, -0.17F, -0.64F));

        occl10.addOrReplaceChild("occl11", CubeListBuilder.m_171558_().texOffs(236, 108).addBox(-0.21F, -5.76F, -0.21F, 0.41F, 5.76F, 0.41F), PartPose.m_171423_(0.0F, -7.13F, 0.0F, -0.04F, -0.07F, -0.53F));

        occl10.addOrReplaceChild("occl12", CubeListBuilder.m_171558_().texOffs(240, 108).addBox(-0.21F, -5.6F, -0.21F, 0.41F, 5.6F, 0.41F), PartPose.m_171423_(0.0F, -7.13F, 0.0F, -0.07F, 0.14F, -0.07F));

        PartDefinition occl13 = occl9.addOrReplaceChild("occl13", CubeListBuilder.m_171558_().texOffs(190, 91).addBox(-0.29F, -7.07F, -0.29F, 0.59F, 7.07F, 0.59F), PartPose.m_171423_(0.0F, -9.35F, 0.0F, -0.42F, 0.18F, -0.09F));

        occl13.addOrReplaceChild("occl14", CubeListBuilder.m_171558_().texOffs(60, 128).addBox(-0.21F, -4.72F, -0.21F, 0.41F, 4.72F, 0.41F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.35F, -0.04F, -0.6F));

        occl13.addOrReplaceChild("occl15", CubeListBuilder.m_171558_().texOffs(64, 128).addBox(-0.21F, -4.83F, -0.21F, 0.41F, 4.83F, 0.41F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.28F, -0.17F, -0.06F));

        PartDefinition occr1 = head.addOrReplaceChild("occr1", CubeListBuilder.m_171558_().texOffs(148, 42).addBox(-0.64F, -11.8F, -0.64F, 1.28F, 11.8F, 1.28F), PartPose.m_171423_(-1.9F, -3.0F, 5.17F, -0.68F, -0.06F, -1.06F));

        PartDefinition occr2 = occr1.addOrReplaceChild("occr2", CubeListBuilder.m_171558_().texOffs(194, 91).addBox(-0.45F, -7.54F, -0.45F, 0.9F, 7.54F, 0.9F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.61F, 0.16F, 0.41F));

        PartDefinition occr3 = occr2.addOrReplaceChild("occr3", CubeListBuilder.m_171558_().texOffs(244, 108).addBox(-0.31F, -5.39F, -0.31F, 0.63F, 5.39F, 0.63F), PartPose.m_171423_(0.0F, -7.54F, 0.0F, -0.25F, -0.03F, 0.81F));

        occr3.addOrReplaceChild("occr4", CubeListBuilder.m_171558_().texOffs(68, 128).addBox(-0.22F, -4.29F, -0.22F, 0.44F, 4.29F, 0.44F), PartPose.m_171423_(0.0F, -5.39F, 0.0F, -0.39F, 0.17F, 0.42F));

        occr3.addOrReplaceChild("occr5", CubeListBuilder.m_171558_().texOffs(146, 144).addBox(-0.22F, -3.75F, -0.22F, 0.44F, 3.75F, 0.44F), PartPose.m_171423_(0.0F, -5.39F, 0.0F, -0.32F, 0.13F, 0.09F));

        PartDefinition occr6 = occr2.addOrReplaceChild("occr6", CubeListBuilder.m_171558_().texOffs(220, 100).addBox(-0.31F, -6.37F, -0.31F, 0.63F, 6.37F, 0.63F), PartPose.m_171423_(0.0F, -7.54F, 0.0F, -0.98F, 0.05F, 0.37F));

        occr6.addOrReplaceChild("occr7", CubeListBuilder.m_171558_().texOffs(72, 128).addBox(-0.22F, -4.28F, -0.22F, 0.44F, 4.28F, 0.44F), PartPose.m_171423_(0.0F, -6.37F, 0.0F, -1.0F, -0.1F, 0.57F));

        occr6.addOrReplaceChild("occr8", CubeListBuilder.m_171558_().texOffs(76, 128).addBox(-0.22F, -4.23F, -0.22F, 0.44F, 4.23F, 0.44F), PartPose.m_171423_(0.0F, -6.37F, 0.0F, -0.83F, 0.05F, 0.16F));

        PartDefinition occr9 = occr2.addOrReplaceChild("occr9", CubeListBuilder.m_171558_().texOffs(248, 108).addBox(-0.31F, -5.54F, -0.31F, 0.63F, 5.54F, 0.63F), PartPose.m_171423_(0.0F, -7.54F, 0.0F, -0.8F, 0.04F, -0.25F));

        occr9.addOrReplaceChild("occr10", CubeListBuilder.m_171558_().texOffs(150, 144).addBox(-0.22F, -3.83F, -0.22F, 0.44F, 3.83F, 0.44F), PartPose.m_171423_(0.0F, -5.54F, 0.0F, -0.45F, 0.18F, 0.52F));

        occr9.addOrReplaceChild("occr11", CubeListBuilder.m_171558_().texOffs(80, 128).addBox(-0.22F, -4.7F, -0.22F, 0.44F, 4.7F, 0.44F), PartPose.m_171423_(0.0F, -5.54F, 0.0F, -0.24F, -0.05F, 0.03F));

        PartDefinition occr12 = occr1.addOrReplaceChild("occr12", CubeListBuilder.m_171558_().texOffs(146, 81).addBox(-0.45F, -8.23F, -0.45F, 0.9F, 8.23F, 0.9F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.52F, -0.12F, -0.0F));

        PartDefinition occr13 = occr12.addOrReplaceChild("occr13", CubeListBuilder.m_171558_().texOffs(252, 108).addBox(-0.31F, -5.68F, -0.31F, 0.63F, 5.68F, 0.63F), PartPose.m_171423_(0.0F, -8.23F, 0.0F, -0.36F, -0.09F, 0.45F));

        occr13.addOrReplaceChild("occr14", CubeListBuilder.m_171558_().texOffs(84, 128).addBox(-0.22F, -4.14F, -0.22F, 0.44F, 4.14F, 0.44F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, -0.32F, -0.2F, 1.02F));

        occr13.addOrReplaceChild("occr15", CubeListBuilder.m_171558_().texOffs(88, 128).addBox(-0.22F, -4.8F, -0.22F, 0.44F, 4.8F, 0.44F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, -0.37F, -0.15F, 0.57F));

        occr13.addOrReplaceChild("occr16", CubeListBuilder.m_171558_().texOffs(92, 128).addBox(-0.22F, -4.12F, -0.22F, 0.44F, 4.12F, 0.44F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, -0.39F, -0.17F, -0.28F));

        PartDefinition occr17 = occr12.addOrReplaceChild("occr17", CubeListBuilder.m_171558_().texOffs(224, 100).addBox(-0.31F, -6.63F, -0.31F, 0.63F, 6.63F, 0.63F), PartPose.m_171423_(0.0F, -8.23F, 0.0F, -0.1F, -0.05F, 0.28F));

        occr17.addOrReplaceChild("occr18", CubeListBuilder.m_171558_().texOffs(0, 115).addBox(-0.22F, -5.04F, -0.22F, 0.44F, 5.04F, 0.44F), PartPose.m_171423_(0.0F, -6.63F, 0.0F, -0.21F, -0.05F, 0.86F));

        occr17.addOrReplaceChild("occr19", CubeListBuilder.m_171558_().texOffs(96, 128).addBox(-0.22F, -4.43F, -0.22F, 0.44F, 4.43F, 0.44F), PartPose.m_171423_(0.0F, -6.63F, 0.0F, -0.07F, -0.16F, 0.27F));

        occr17.addOrReplaceChild("occr20", CubeListBuilder.m_171558_().texOffs(100, 128).addBox(-0.22F, -4.93F, -0.22F, 0.44F, 4.93F, 0.44F), PartPose.m_171423_(0.0F, -6.63F, 0.0F, -0.19F, -0.2F, -0.27F));

        // bckl1 is a head child, yet its pivot lies 18 units below the head pivot and 7.81 behind
        // it. A head rotation therefore sweeps it through a wide arc about a point far above it.
        // bckr1 behaves the same way, at 20.6 below and 8.38 behind.
        PartDefinition bckl1 = head.addOrReplaceChild("bckl1", CubeListBuilder.m_171558_().texOffs(102, 57).addBox(-0.62F, -10.8F, -0.62F, 1.24F, 10.8F, 1.24F), PartPose.m_171423_(1.7F, 18.0F, 7.81F, -0.32F, -0.19F, 1.3F));

        PartDefinition bckl2 = bckl1.addOrReplaceChild("bckl2", CubeListBuilder.m_171558_().texOffs(198, 91).addBox(-0.43F, -7.72F, -0.43F, 0.87F, 7.72F, 0.87F), PartPose.m_171423_(0.0F, -10.8F, 0.0F, -0.32F, 0.04F, -0.92F));

        PartDefinition bckl3 = bckl2.addOrReplaceChild("bckl3", CubeListBuilder.m_171558_().texOffs(4, 115).addBox(-0.3F, -5.94F, -0.3F, 0.61F, 5.94F, 0.61F), PartPose.m_171423_(0.0F, -7.72F, 0.0F, -0.26F, 0.08F, -0.48F));

        bckl3.addOrReplaceChild("bckl4", CubeListBuilder.m_171558_().texOffs(154, 144).addBox(-0.21F, -3.94F, -0.21F, 0.43F, 3.94F, 0.43F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.23F, 0.04F, -0.79F));

        bckl3.addOrReplaceChild("bckl5", CubeListBuilder.m_171558_().texOffs(158, 144).addBox(-0.21F, -3.74F, -0.21F, 0.43F, 3.74F, 0.43F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.19F, 0.13F, -0.25F));

        bckl3.addOrReplaceChild("bckl6", CubeListBuilder.m_171558_().texOffs(104, 128).addBox(-0.21F, -4.33F, -0.21F, 0.43F, 4.33F, 0.43F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.16F, 0.01F, 0.12F));

        PartDefinition bckl7 = bckl2.addOrReplaceChild("bckl7", CubeListBuilder.m_171558_().texOffs(8, 115).addBox(-0.3F, -5.45F, -0.3F, 0.61F, 5.45F, 0.61F), PartPose.m_171423_(0.0F, -7.72F, 0.0F, -0.37F, -0.11F, 0.01F));

        bckl7.addOrReplaceChild("bckl8", CubeListBuilder.m_171558_().texOffs(108, 128).addBox(-0.21F, -4.13F, -0.21F, 0.43F, 4.13F, 0.43F), PartPose.m_171423_(0.0F, -5.45F, 0.0F, -0.16F, -0.09F, -0.46F));

        bckl7.addOrReplaceChild("bckl9", CubeListBuilder.m_171558_().texOffs(112, 128).addBox(-0.21F, -4.07F, -0.21F, 0.43F, 4.07F, 0.43F), PartPose.m_171423_(0.0F, -5.45F, 0.0F, -0.12F, -0.08F, -0.06F));

        PartDefinition bckl10 = bckl1.addOrReplaceChild("bckl10", CubeListBuilder.m_171558_().texOffs(150, 81).addBox(-0.43F, -8.75F, -0.43F, 0.87F, 8.75F, 0.87F), PartPose.m_171423_(0.0F, -10.8F, 0.0F, -0.21F, -0.08F, -0.14F));

        PartDefinition bckl11 = bckl10.addOrReplaceChild("bckl11", CubeListBuilder.m_171558_().texOffs(12, 115).addBox(-0.3F, -5.59F, -0.3F, 0.61F, 5.59F, 0.61F), PartPose.m_171423_(0.0F, -8.75F, 0.0F, -0.41F, 0.04F, -0.92F));

        bckl11.addOrReplaceChild("bckl12", CubeListBuilder.m_171558_().texOffs(116, 128).addBox(-0.21F, -4.39F, -0.21F, 0.43F, 4.39F, 0.43F), PartPose.m_171423_(0.0F, -5.59F, 0.0F, -0.44F, -0.08F, -0.7F));

        bckl11.addOrReplaceChild("bckl13", CubeListBuilder.m_171558_().texOffs(162, 144).addBox(-0.21F, -3.83F, -0.21F, 0.43F, 3.83F, 0.43F), PartPose.m_171423_(0.0F, -5.59F, 0.0F, -0.06F, 0.18F, -0.11F));

        PartDefinition bckl14 = bckl10.addOrReplaceChild("bckl14", CubeListBuilder.m_171558_().texOffs(16, 115).addBox(-0.3F, -5.74F, -0.3F, 0.61F, 5.74F, 0.61F), PartPose.m_171423_(0.0F, -8.75F, 0.0F, -0.35F, -0.11F, -0.49F));

        bckl14.addOrReplaceChild("bckl15", CubeListBuilder.m_171558_().texOffs(166, 144).addBox(-0.21F, -3.75F, -0.21F, 0.43F, 3.75F, 0.43F), PartPose.m_171423_(0.0F, -5.74F, 0.0F, -0.21F, -0.09F, -0.97F));

        bckl14.addOrReplaceChild("bckl16", CubeListBuilder.m_171558_().texOffs(120, 128).addBox(-0.21F, -4.73F, -0.21F, 0.43F, 4.73F, 0.43F), PartPose.m_171423_(0.0F, -5.74F, 0.0F, -0.26F, 0.16F, -0.32F));

        bckl14.addOrReplaceChild("bckl17", CubeListBuilder.m_171558_().texOffs(124, 128).addBox(-0.21F, -4.55F, -0.21F, 0.43F, 4.55F, 0.43F), PartPose.m_171423_(0.0F, -5.74F, 0.0F, -0.42F, 0.16F, 0.38F));

        PartDefinition bckl18 = bckl10.addOrReplaceChild("bckl18", CubeListBuilder.m_171558_().texOffs(228, 100).addBox(-0.3F, -6.93F, -0.3F, 0.61F, 6.93F, 0.61F), PartPose.m_171423_(0.0F, -8.75F, 0.0F, -0.15F, -0.11F, 0.41F));

        bckl18.addOrReplaceChild("bckl19", CubeListBuilder.m_171558_().texOffs(20, 115).addBox(-0.21F, -5.15F, -0.21F, 0.43F, 5.15F, 0.43F), PartPose.m_171423_(0.0F, -6.93F, 0.0F, 0.04F, -0.04F, -0.51F));

        bckl18.addOrReplaceChild("bckl20", CubeListBuilder.m_171558_().texOffs(128, 128).addBox(-0.21F, -4.52F, -0.21F, 0.43F, 4.52F, 0.43F), PartPose.m_171423_(0.0F, -6.93F, 0.0F, -0.01F, -0.02F, 0.18F));

        // Like bckl1, a head child whose pivot lies far below the head pivot, at 20.6 down.
        PartDefinition bckr1 = head.addOrReplaceChild("bckr1", CubeListBuilder.m_171558_().texOffs(156, 42).addBox(-0.66F, -11.6F, -0.66F, 1.32F, 11.6F, 1.32F), PartPose.m_171423_(-1.75F, 20.6F, 8.38F, -0.3F, 0.11F, -1.16F));

        PartDefinition bckr2 = bckr1.addOrReplaceChild("bckr2", CubeListBuilder.m_171558_().texOffs(154, 81).addBox(-0.46F, -8.33F, -0.46F, 0.92F, 8.33F, 0.92F), PartPose.m_171423_(0.0F, -11.6F, 0.0F, -0.47F, -0.15F, 1.09F));

        PartDefinition bckr3 = bckr2.addOrReplaceChild("bckr3", CubeListBuilder.m_171558_().texOffs(202, 91).addBox(-0.32F, -7.07F, -0.32F, 0.65F, 7.07F, 0.65F), PartPose.m_171423_(0.0F, -8.33F, 0.0F, -0.42F, 0.14F, 1.05F));

        bckr3.addOrReplaceChild("bckr4", CubeListBuilder.m_171558_().texOffs(24, 115).addBox(-0.23F, -5.04F, -0.23F, 0.45F, 5.04F, 0.45F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.34F, -0.04F, 0.96F));

        bckr3.addOrReplaceChild("bckr5", CubeListBuilder.m_171558_().texOffs(232, 100).addBox(-0.23F, -6.0F, -0.23F, 0.45F, 6.0F, 0.45F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.48F, 0.01F, 0.27F));

        bckr3.addOrReplaceChild("bckr6", CubeListBuilder.m_171558_().texOffs(28, 115).addBox(-0.23F, -5.47F, -0.23F, 0.45F, 5.47F, 0.45F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.49F, -0.18F, -0.16F));

        PartDefinition bckr7 = bckr2.addOrReplaceChild("bckr7", CubeListBuilder.m_171558_().texOffs(236, 100).addBox(-0.32F, -6.06F, -0.32F, 0.65F, 6.06F, 0.65F), PartPose.m_171423_(0.0F, -8.33F, 0.0F, -0.43F, 0.12F, 0.54F));

        bckr7.addOrReplaceChild("bckr8", CubeListBuilder.m_171558_().texOffs(132, 128).addBox(-0.23F, -4.01F, -0.23F, 0.45F, 4.01F, 0.45F), PartPose.m_171423_(0.0F, -6.06F, 0.0F, -0.32F, -0.13F, 0.86F));

        bckr7.addOrReplaceChild("bckr9", CubeListBuilder.m_171558_().texOffs(136, 128).addBox(-0.23F, -4.56F, -0.23F, 0.45F, 4.56F, 0.45F), PartPose.m_171423_(0.0F, -6.06F, 0.0F, -0.6F, -0.01F, -0.16F));

        PartDefinition bckr10 = bckr2.addOrReplaceChild("bckr10", CubeListBuilder.m_171558_().texOffs(32, 115).addBox(-0.32F, -5.41F, -0.32F, 0.65F, 5.41F, 0.65F), PartPose.m_171423_(0.0F, -8.33F, 0.0F, -0.26F, -0.08F, -0.21F));

        bckr10.addOrReplaceChild("bckr11", CubeListBuilder.m_171558_().texOffs(170, 144).addBox(-0.23F, -3.57F, -0.23F, 0.45F, 3.57F, 0.45F), PartPose.m_171423_(0.0F, -5.41F, 0.0F, -0.21F, -0.05F, 0.93F));

        bckr10.addOrReplaceChild("bckr12", CubeListBuilder.m_171558_().texOffs(174, 144).addBox(-0.23F, -3.7F, -0.23F, 0.45F, 3.7F, 0.45F), PartPose.m_171423_(0.0F, -5.41F, 0.0F, -0.39F, 0.08F, 0.24F));

        bckr10.addOrReplaceChild("bckr13", CubeListBuilder.m_171558_().texOffs(178, 144).addBox(-0.23F, -3.41F, -0.23F, 0.45F, 3.41F, 0.45F), PartPose.m_171423_(0.0F, -5.41F, 0.0F, -0.1F, 0.16F, -0.45F));

        PartDefinition bckr14 = bckr1.addOrReplaceChild("bckr14", CubeListBuilder.m_171558_().texOffs(78, 70).addBox(-0.46F, -9.47F, -0.46F, 0.92F, 9.47F, 0.92F), PartPose.m_171423_(0.0F, -11.6F, 0.0F, -0.35F, 0.02F, 0.31F));

        PartDefinition bckr15 = bckr14.addOrReplaceChild("bckr15", CubeListBuilder.m_171558_().texOffs(240, 100).addBox(-0.32F, -6.25F, -0.32F, 0.65F, 6.25F, 0.65F), PartPose.m_171423_(0.0F, -9.47F, 0.0F, 0.0F, -0.13F, 0.93F));

        bckr15.addOrReplaceChild("bckr16", CubeListBuilder.m_171558_().texOffs(36, 115).addBox(-0.23F, -5.23F, -0.23F, 0.45F, 5.23F, 0.45F), PartPose.m_171423_(0.0F, -6.25F, 0.0F, -0.02F, -0.14F, 0.84F));

        bckr15.addOrReplaceChild("bckr17", CubeListBuilder.m_171558_().texOffs(140, 128).addBox(-0.23F, -4.74F, -0.23F, 0.45F, 4.74F, 0.45F), PartPose.m_171423_(0.0F, -6.25F, 0.0F, -0.16F, -0.12F, 0.18F));

        bckr15.addOrReplaceChild("bckr18", CubeListBuilder.m_171558_().texOffs(182, 144).addBox(-0.23F, -4.0F, -0.23F, 0.45F, 4.0F, 0.45F), PartPose.m_171423_(0.0F, -6.25F, 0.0F, -0.18F, 0.1F, -0.23F));

        PartDefinition bckr19 = bckr14.addOrReplaceChild("bckr19", CubeListBuilder.m_171558_().texOffs(40, 115).addBox(-0.32F, -5.94F, -0.32F, 0.65F, 5.94F, 0.65F), PartPose.m_171423_(0.0F, -9.47F, 0.0F, -0.36F, -0.05F, 0.06F));

        bckr19.addOrReplaceChild("bckr20", CubeListBuilder.m_171558_().texOffs(144, 128).addBox(-0.23F, -4.44F, -0.23F, 0.45F, 4.44F, 0.45F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.34F, -0.04F, 0.95F));

        bckr19.addOrReplaceChild("bckr21", CubeListBuilder.m_171558_().texOffs(148, 128).addBox(-0.23F, -4.8F, -0.23F, 0.45F, 4.8F, 0.45F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, 0.01F, -0.01F, 0.16F));

        bckr19.addOrReplaceChild("bckr22", CubeListBuilder.m_171558_().texOffs(152, 128).addBox(-0.23F, -4.64F, -0.23F, 0.45F, 4.64F, 0.45F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.19F, -0.04F, -0.53F));

        PartDefinition bckr23 = bckr14.addOrReplaceChild("bckr23", CubeListBuilder.m_171558_().texOffs(206, 91).addBox(-0.32F, -7.24F, -0.32F, 0.65F, 7.24F, 0.65F), PartPose.m_171423_(0.0F, -9.47F, 0.0F, -0.27F, 0.11F, -0.19F));

        bckr23.addOrReplaceChild("bckr24", CubeListBuilder.m_171558_().texOffs(156, 128).addBox(-0.23F, -4.65F, -0.23F, 0.45F, 4.65F, 0.45F), PartPose.m_171423_(0.0F, -7.24F, 0.0F, -0.27F, -0.11F, 0.69F));

        bckr23.addOrReplaceChild("bckr25", CubeListBuilder.m_171558_().texOffs(44, 115).addBox(-0.23F, -5.34F, -0.23F, 0.45F, 5.34F, 0.45F), PartPose.m_171423_(0.0F, -7.24F, 0.0F, -0.33F, 0.0F, 0.09F));

        PartDefinition bckr26 = bckr1.addOrReplaceChild("bckr26", CubeListBuilder.m_171558_().texOffs(210, 91).addBox(-0.46F, -7.81F, -0.46F, 0.92F, 7.81F, 0.92F), PartPose.m_171423_(0.0F, -11.6F, 0.0F, -0.35F, -0.13F, -0.27F));

        PartDefinition bckr27 = bckr26.addOrReplaceChild("bckr27", CubeListBuilder.m_171558_().texOffs(48, 115).addBox(-0.32F, -5.37F, -0.32F, 0.65F, 5.37F, 0.65F), PartPose.m_171423_(0.0F, -7.81F, 0.0F, -0.22F, 0.16F, 0.48F));

        bckr27.addOrReplaceChild("bckr28", CubeListBuilder.m_171558_().texOffs(186, 144).addBox(-0.23F, -3.61F, -0.23F, 0.45F, 3.61F, 0.45F), PartPose.m_171423_(0.0F, -5.37F, 0.0F, -0.07F, -0.03F, 0.82F));

        bckr27.addOrReplaceChild("bckr29", CubeListBuilder.m_171558_().texOffs(190, 144).addBox(-0.23F, -3.65F, -0.23F, 0.45F, 3.65F, 0.45F), PartPose.m_171423_(0.0F, -5.37F, 0.0F, 0.01F, 0.1F, 0.37F));

        bckr27.addOrReplaceChild("bckr30", CubeListBuilder.m_171558_().texOffs(194, 144).addBox(-0.23F, -3.77F, -0.23F, 0.45F, 3.77F, 0.45F), PartPose.m_171423_(0.0F, -5.37F, 0.0F, -0.2F, 0.11F, -0.46F));

        PartDefinition bckr31 = bckr26.addOrReplaceChild("bckr31", CubeListBuilder.m_171558_().texOffs(52, 115).addBox(-0.32F, -5.22F, -0.32F, 0.65F, 5.22F, 0.65F), PartPose.m_171423_(0.0F, -7.81F, 0.0F, -0.31F, 0.1F, 0.13F));

        bckr31.addOrReplaceChild("bckr32", CubeListBuilder.m_171558_().texOffs(198, 144).addBox(-0.23F, -3.86F, -0.23F, 0.45F, 3.86F, 0.45F), PartPose.m_171423_(0.0F, -5.22F, 0.0F, -0.22F, -0.01F, 0.6F));

        bckr31.addOrReplaceChild("bckr33", CubeListBuilder.m_171558_().texOffs(202, 144).addBox(-0.23F, -3.78F, -0.23F, 0.45F, 3.78F, 0.45F), PartPose.m_171423_(0.0F, -5.22F, 0.0F, -0.14F, -0.04F, 0.3F));

        // Arm chain. Each segment starts 0.4 to 0.6 before its parent's box ends, so the pieces
        // overlap at every joint: upper 14.2 → 13.6, upperb 10.4 → 10.0, fore 13.4 → 12.9, foreb
        // 10.6 → 10.2, wrist 1.9 → 1.6. Boxes grow in +y, so the arm hangs from the shoulder
        // pivot.
        PartDefinition upperR = chest.addOrReplaceChild("upper_r", CubeListBuilder.m_171558_().texOffs(142, 0).addBox(-1.7F, 0.0F, -1.8F, 3.4F, 14.2F, 3.6F), PartPose.m_171423_(-12.3F, -6.2F, -2.42F, -0.02F, -0.1F, 0.04F));

        // The wraps carry no rotation and only follow their segment.
        upperR.addOrReplaceChild("upperwrap_r", CubeListBuilder.m_171558_().texOffs(82, 70).addBox(-2.1F, 0.0F, -2.2F, 4.2F, 5.6F, 4.4F), PartPose.m_171419_(0.0F, 1.1F, 0.0F));

        PartDefinition upperbR = upperR.addOrReplaceChild("upperb_r", CubeListBuilder.m_171558_().texOffs(238, 25).addBox(-1.42F, 0.0F, -1.52F, 2.84F, 10.4F, 3.04F), PartPose.m_171423_(0.0F, 13.6F, 0.0F, 0.02F, 0.0F, 0.0F));

        // elbow_r pitches −0.1 rad; elbow_l uses −0.16, so the two forearms differ at rest.
        PartDefinition elbowR = upperbR.addOrReplaceChild("elbow_r", CubeListBuilder.m_171558_().texOffs(56, 115).addBox(-1.85F, -1.2F, -1.95F, 3.7F, 3.0F, 3.9F), PartPose.m_171423_(0.0F, 10.0F, 0.0F, -0.1F, 0.0F, 0.0F));

        // Fore starts 1.3 below the elbow pivot, inside the elbow box (y −1.2 to 1.8), overlapping
        // it by 0.5.
        PartDefinition foreR = elbowR.addOrReplaceChild("fore_r", CubeListBuilder.m_171558_().texOffs(68, 25).addBox(-1.35F, 0.0F, -1.45F, 2.7F, 13.4F, 2.9F), PartPose.m_171419_(0.0F, 1.3F, 0.0F));

        foreR.addOrReplaceChild("forewrap_r", CubeListBuilder.m_171558_().texOffs(214, 91).addBox(-1.7F, 0.0F, -1.8F, 3.4F, 4.4F, 3.6F), PartPose.m_171419_(0.0F, 2.4F, 0.0F));

        PartDefinition forebR = foreR.addOrReplaceChild("foreb_r", CubeListBuilder.m_171558_().texOffs(164, 42).addBox(-1.1F, 0.0F, -1.2F, 2.2F, 10.6F, 2.4F), PartPose.m_171423_(0.0F, 12.9F, 0.0F, 0.04F, 0.0F, 0.0F));

        PartDefinition wristR = forebR.addOrReplaceChild("wrist_r", CubeListBuilder.m_171558_().texOffs(206, 144).addBox(-1.3F, 0.0F, -1.4F, 2.6F, 1.9F, 2.8F), PartPose.m_171423_(0.0F, 10.2F, 0.0F, -0.05F, 0.0F, 0.0F));

        PartDefinition palmR = wristR.addOrReplaceChild("palm_r", CubeListBuilder.m_171558_().texOffs(158, 81).addBox(-2.05F, 0.0F, -2.2F, 4.1F, 4.6F, 4.1F), PartPose.m_171423_(0.0F, 1.6F, 0.0F, -0.04F, 0.0F, 0.0F));

        // palmb is offset 1.9 toward −z from the palm pivot and carries all four fingers. The
        // thumb hangs from the palm itself.
        PartDefinition palmbR = palmR.addOrReplaceChild("palmb_r", CubeListBuilder.m_171558_().texOffs(160, 128).addBox(-1.75F, 0.0F, -1.3F, 3.5F, 3.6F, 1.6F), PartPose.m_171419_(0.0F, 0.4F, -1.9F));

        // Each phalanx starts exactly at its parent's tip (offset equals parent length: 3.99, then
        // 3.23). Rest curl is 0.27 at the base and 0.44 at each of the two joints, 1.15 rad (≈
        // 66°) in all. On this hand the fingers run from x 1.35 to −1.35, with yaw from 0.26 to
        // −0.26; the left hand reverses these signs.
        PartDefinition fing0R0 = palmbR.addOrReplaceChild("fing0_r0", CubeListBuilder.m_171558_().texOffs(172, 128).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 3.99F, 1.2F), PartPose.m_171423_(1.35F, 3.2F, -0.55F, 0.27F, 0.26F, 0.0F));

        PartDefinition fing0R1 = fing0R0.addOrReplaceChild("fing0_r1", CubeListBuilder.m_171558_().texOffs(218, 144).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 3.23F, 0.92F), PartPose.m_171423_(0.0F, 3.99F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing0R1.addOrReplaceChild("fing0_r2", CubeListBuilder.m_171558_().texOffs(12, 162).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 2.85F, 0.64F), PartPose.m_171423_(0.0F, 3.23F, 0.0F, 0.44F, 0.0F, 0.0F));

        PartDefinition fing1R0 = palmbR.addOrReplaceChild("fing1_r0", CubeListBuilder.m_171558_().texOffs(72, 115).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 4.62F, 1.2F), PartPose.m_171423_(0.45F, 3.2F, -0.55F, 0.27F, 0.09F, 0.0F));

        PartDefinition fing1R1 = fing1R0.addOrReplaceChild("fing1_r1", CubeListBuilder.m_171558_().texOffs(222, 144).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 3.74F, 0.92F), PartPose.m_171423_(0.0F, 4.62F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing1R1.addOrReplaceChild("fing1_r2", CubeListBuilder.m_171558_().texOffs(226, 144).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 3.3F, 0.64F), PartPose.m_171423_(0.0F, 3.74F, 0.0F, 0.44F, 0.0F, 0.0F));

        PartDefinition fing2R0 = palmbR.addOrReplaceChild("fing2_r0", CubeListBuilder.m_171558_().texOffs(80, 115).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 4.49F, 1.2F), PartPose.m_171423_(-0.45F, 3.2F, -0.55F, 0.27F, -0.09F, 0.0F));

        PartDefinition fing2R1 = fing2R0.addOrReplaceChild("fing2_r1", CubeListBuilder.m_171558_().texOffs(230, 144).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 3.64F, 0.92F), PartPose.m_171423_(0.0F, 4.49F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing2R1.addOrReplaceChild("fing2_r2", CubeListBuilder.m_171558_().texOffs(234, 144).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 3.21F, 0.64F), PartPose.m_171423_(0.0F, 3.64F, 0.0F, 0.44F, 0.0F, 0.0F));

        PartDefinition fing3R0 = palmbR.addOrReplaceChild("fing3_r0", CubeListBuilder.m_171558_().texOffs(180, 128).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 3.86F, 1.2F), PartPose.m_171423_(-1.35F, 3.2F, -0.55F, 0.27F, -0.26F, 0.0F));

        PartDefinition fing3R1 = fing3R0.addOrReplaceChild("fing3_r1", CubeListBuilder.m_171558_().texOffs(238, 144).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 3.13F, 0.92F), PartPose.m_171423_(0.0F, 3.86F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing3R1.addOrReplaceChild("fing3_r2", CubeListBuilder.m_171558_().texOffs(16, 162).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 2.76F, 0.64F), PartPose.m_171423_(0.0F, 3.13F, 0.0F, 0.44F, 0.0F, 0.0F));

        // The thumb curls more than the fingers, 0.31 + 0.5 + 0.5 = 1.31 rad (≈ 75°), and splays
        // with yaw −0.55.
        PartDefinition thumbR0 = palmR.addOrReplaceChild("thumb_r0", CubeListBuilder.m_171558_().texOffs(188, 128).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 3.53F, 1.2F), PartPose.m_171423_(-2.05F, 1.5F, -1.3F, 0.31F, -0.55F, 0.0F));

        PartDefinition thumbR1 = thumbR0.addOrReplaceChild("thumb_r1", CubeListBuilder.m_171558_().texOffs(20, 162).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 2.86F, 0.92F), PartPose.m_171423_(0.0F, 3.53F, 0.0F, 0.5F, 0.0F, 0.0F));

        thumbR1.addOrReplaceChild("thumb_r2", CubeListBuilder.m_171558_().texOffs(24, 162).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 2.52F, 0.64F), PartPose.m_171423_(0.0F, 2.86F, 0.0F, 0.5F, 0.0F, 0.0F));

        // Yaw and roll are the negatives of upper_r's, but pitch is 0.03 against −0.02.
        PartDefinition upperL = chest.addOrReplaceChild("upper_l", CubeListBuilder.m_171558_().texOffs(158, 0).addBox(-1.7F, 0.0F, -1.8F, 3.4F, 14.2F, 3.6F), PartPose.m_171423_(12.3F, -5.0F, -2.16F, 0.03F, 0.1F, -0.04F));

        upperL.addOrReplaceChild("upperwrap_l", CubeListBuilder.m_171558_().texOffs(102, 70).addBox(-2.1F, 0.0F, -2.2F, 4.2F, 5.6F, 4.4F), PartPose.m_171419_(0.0F, 1.1F, 0.0F));

        PartDefinition upperbL = upperL.addOrReplaceChild("upperb_l", CubeListBuilder.m_171558_().texOffs(0, 42).addBox(-1.42F, 0.0F, -1.52F, 2.84F, 10.4F, 3.04F), PartPose.m_171423_(0.0F, 13.6F, 0.0F, 0.02F, 0.0F, 0.0F));

        PartDefinition elbowL = upperbL.addOrReplaceChild("elbow_l", CubeListBuilder.m_171558_().texOffs(88, 115).addBox(-1.85F, -1.2F, -1.95F, 3.7F, 3.0F, 3.9F), PartPose.m_171423_(0.0F, 10.0F, 0.0F, -0.16F, 0.0F, 0.0F));

        PartDefinition foreL = elbowL.addOrReplaceChild("fore_l", CubeListBuilder.m_171558_().texOffs(80, 25).addBox(-1.35F, 0.0F, -1.45F, 2.7F, 13.4F, 2.9F), PartPose.m_171419_(0.0F, 1.3F, 0.0F));

        foreL.addOrReplaceChild("forewrap_l", CubeListBuilder.m_171558_().texOffs(230, 91).addBox(-1.7F, 0.0F, -1.8F, 3.4F, 4.4F, 3.6F), PartPose.m_171419_(0.0F, 2.4F, 0.0F));

        PartDefinition forebL = foreL.addOrReplaceChild("foreb_l", CubeListBuilder.m_171558_().texOffs(176, 42).addBox(-1.1F, 0.0F, -1.2F, 2.2F, 10.6F, 2.4F), PartPose.m_171423_(0.0F, 12.9F, 0.0F, 0.04F, 0.0F, 0.0F));

        PartDefinition wristL = forebL.addOrReplaceChild("wrist_l", CubeListBuilder.m_171558_().texOffs(242, 144).addBox(-1.3F, 0.0F, -1.4F, 2.6F, 1.9F, 2.8F), PartPose.m_171423_(0.0F, 10.2F, 0.0F, -0.05F, 0.0F, 0.0F));

        PartDefinition palmL = wristL.addOrReplaceChild("palm_l", CubeListBuilder.m_171558_().texOffs(178, 81).addBox(-2.05F, 0.0F, -2.2F, 4.1F, 4.6F, 4.1F), PartPose.m_171423_(0.0F, 1.6F, 0.0F, -0.04F, 0.0F, 0.0F));

        PartDefinition palmbL = palmL.addOrReplaceChild("palmb_l", CubeListBuilder.m_171558_().texOffs(196, 128).addBox(-1.75F, 0.0F, -1.3F, 3.5F, 3.6F, 1.6F), PartPose.m_171419_(0.0F, 0.4F, -1.9F));

        // The left fingers reuse the right lengths with x and yaw sign-flipped, so fing0 sits at x
        // −1.35 here.
        PartDefinition fing0L0 = palmbL.addOrReplaceChild("fing0_l0", CubeListBuilder.m_171558_().texOffs(208, 128).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 3.99F, 1.2F), PartPose.m_171423_(-1.35F, 3.2F, -0.55F, 0.27F, -0.26F, 0.0F));

        PartDefinition fing0L1 = fing0L0.addOrReplaceChild("fing0_l1", CubeListBuilder.m_171558_().texOffs(0, 149).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 3.23F, 0.92F), PartPose.m_171423_(0.0F, 3.99F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing0L1.addOrReplaceChild("fing0_l2", CubeListBuilder.m_171558_().texOffs(28, 162).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 2.85F, 0.64F), PartPose.m_171423_(0.0F, 3.23F, 0.0F, 0.44F, 0.0F, 0.0F));

        PartDefinition fing1L0 = palmbL.addOrReplaceChild("fing1_l0", CubeListBuilder.m_171558_().texOffs(104, 115).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 4.62F, 1.2F), PartPose.m_171423_(-0.45F, 3.2F, -0.55F, 0.27F, -0.09F, 0.0F));

        PartDefinition fing1L1 = fing1L0.addOrReplaceChild("fing1_l1", CubeListBuilder.m_171558_().texOffs(4, 149).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 3.74F, 0.92F), PartPose.m_171423_(0.0F, 4.62F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing1L1.addOrReplaceChild("fing1_l2", CubeListBuilder.m_171558_().texOffs(8, 149).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 3.3F, 0.64F), PartPose.m_171423_(0.0F, 3.74F, 0.0F, 0.44F, 0.0F, 0.0F));

        PartDefinition fing2L0 = palmbL.addOrReplaceChild("fing2_l0", CubeListBuilder.m_171558_().texOffs(112, 115).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 4.49F, 1.2F), PartPose.m_171423_(0.45F, 3.2F, -0.55F, 0.27F, 0.09F, 0.0F));

        PartDefinition fing2L1 = fing2L0.addOrReplaceChild("fing2_l1", CubeListBuilder.m_171558_().texOffs(12, 149).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 3.64F, 0.92F), PartPose.m_171423_(0.0F, 4.49F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing2L1.addOrReplaceChild("fing2_l2", CubeListBuilder.m_171558_().texOffs(16, 149).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 3.21F, 0.64F), PartPose.m_171423_(0.0F, 3.64F, 0.0F, 0.44F, 0.0F, 0.0F));

        PartDefinition fing3L0 = palmbL.addOrReplaceChild("fing3_l0", CubeListBuilder.m_171558_().texOffs(216, 128).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 3.86F, 1.2F), PartPose.m_171423_(1.35F, 3.2F, -0.55F, 0.27F, 0.26F, 0.0F));

        PartDefinition fing3L1 = fing3L0.addOrReplaceChild("fing3_l1", CubeListBuilder.m_171558_().texOffs(20, 149).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 3.13F, 0.92F), PartPose.m_171423_(0.0F, 3.86F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing3L1.addOrReplaceChild("fing3_l2", CubeListBuilder.m_171558_().texOffs(32, 162).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 2.76F, 0.64F), PartPose.m_171423_(0.0F, 3.13F, 0.0F, 0.44F, 0.0F, 0.0F));

        PartDefinition thumbL0 = palmL.addOrReplaceChild("thumb_l0", CubeListBuilder.m_171558_().texOffs(224, 128).addBox(-0.52F, 0.0F, -0.6F, 1.04F, 3.53F, 1.2F), PartPose.m_171423_(2.05F, 1.5F, -1.3F, 0.31F, 0.55F, 0.0F));

        PartDefinition thumbL1 = thumbL0.addOrReplaceChild("thumb_l1", CubeListBuilder.m_171558_().texOffs(36, 162).addBox(-0.4F, 0.0F, -0.46F, 0.8F, 2.86F, 0.92F), PartPose.m_171423_(0.0F, 3.53F, 0.0F, 0.5F, 0.0F, 0.0F));

        thumbL1.addOrReplaceChild("thumb_l2", CubeListBuilder.m_171558_().texOffs(40, 162).addBox(-0.28F, 0.0F, -0.32F, 0.56F, 2.52F, 0.64F), PartPose.m_171423_(0.0F, 2.86F, 0.0F, 0.5F, 0.0F, 0.0F));

        // UVs from texOffs are divided by this 256 × 256 size, so it must equal the pixel size of
        // TEXTURE. With box UVs a part uses a strip 2 × (width + depth) wide and (depth + height)
        // tall, starting at its texOffs corner. For example, jwr2 at u 252 with width 0.88 and
        // depth 0.83 ends near u 255.4, just inside the sheet. Every texOffs change has to keep
        // its strip under 256 and clear of its neighbours' strips.
        return LayerDefinition.m_171565_(mesh, 256, 256);
    }

    /**
     * HierarchicalModel renders from this part. It is the child named "root", so everything
     * defined under it is drawn.
     */
    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Runs before each render of an entity drawn with this model. Every ModelPart keeps its x, y,
     * z, xRot, yRot and zRot between calls, so a change made here carries into the next call,
     * whichever entity that call is for, unless it is undone first.
     */
    @Override
    public void m_6973_(HollowantlerEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset every part to its rest pose before the animator applies this frame.
        root.m_171331_().forEach(ModelPart::m_233569_);
        // This must come after the reset, so the animator always starts from the baked rest pose.
        // Only the "root" subtree is handed over, and it holds every part. By the usual
        // entity-renderer convention, netHeadYaw and headPitch arrive here in degrees, not
        // radians.
        HollowantlerAnimator.apply(root, entity, ageInTicks, netHeadYaw, headPitch);
    }
}
