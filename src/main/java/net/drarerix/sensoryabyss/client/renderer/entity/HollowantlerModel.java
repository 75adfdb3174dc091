/*
 * Builds the box mesh for the Hollowantler entity, binds the baked part tree, and drives its pose
 * each frame. createBodyLayer lays out one unrotated column: root, origin, hips, spine, chest,
 * neck and head. Legs, pelvis pieces and hip strips hang from hips; vertebrae hang from spine;
 * ribs, arms and chest strips hang from chest; the face, teeth, hair and eight branching antler
 * trees hang from head, all mapped onto one 256 by 256 texture. The constructor walks the same
 * named column down to head and keeps the part named root. Each frame, m_6973_ resets every part
 * and then hands that root to HollowantlerAnimator, so animation always starts from the rest pose
 * built here.
 */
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
 * Keeps two handles into the baked tree: the part named root, used for rendering and animation,
 * and the head. Every other part stays reachable only inside the tree beneath root. So the names
 * and nesting chosen in createBodyLayer are the whole layout that the constructor and m_6973_
 * depend on.
 */
public class HollowantlerModel extends HierarchicalModel<HollowantlerEntity> {

    /**
     * Layer key made of the namespace sensoryabyss, the path hollowantler and the layer name main.
     * The tree baked for this key must contain the root, origin, hips, spine, chest, neck and head
     * chain that the constructor walks, and createBodyLayer builds exactly that chain.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "hollowantler"), "main");
    /**
     * Texture sampled with the UV origins given in createBodyLayer. Those origins run from 0 to
     * 252 across and 0 to 166 down, inside the 256 by 256 size passed when the layer is returned.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/hollowantler.png");

    // Degrees-to-radians factor.
    private static final float DEG = 0.017453292F;

    /**
     * Holds the child named root inside the baked tree, not the tree top handed to the
     * constructor. m_142109_ returns this part, and m_6973_ resets everything beneath it before
     * passing it to the animator.
     */
    private final ModelPart root;
    /** Head bone. */
    private final ModelPart head;

    /**
     * The parameter shadows the field of the same name. The first lookup runs on the passed tree
     * top, and only after that assignment does this.root refer to its child. Every name looked up
     * here is a name given in createBodyLayer, so renaming root, origin, hips, spine, chest, neck
     * or head there breaks this walk. The in-between parts (origin, hips, spine, chest) live only
     * in locals and are dropped once construction ends.
     */
    public HollowantlerModel(ModelPart root) {
        // Steps from the baked tree top to the part built at y 24. From here on, this.root is the
        // start point for the rest of the walk and for every later frame.
        this.root = root.m_171324_("root");
        // Each lookup is made on the part that createBodyLayer used as the parent, following the
        // nesting in which the names were added, one level at a time.
        ModelPart origin = this.root.m_171324_("origin");
        ModelPart hips = origin.m_171324_("hips");
        ModelPart spine = hips.m_171324_("spine");
        ModelPart chest = spine.m_171324_("chest");
        // Neck is only a stepping stone and is not stored. Head ends up seven steps below the tree
        // top: root, origin, hips, spine, chest, neck, head.
        this.head = chest.m_171324_("neck").m_171324_("head");
    }

    /**
     * Builds a new definition on every call; nothing is cached between calls. Each child is
     * created from its parent's PartDefinition, so a parent must exist before its children, which
     * is why the column comes first. A pose holds an offset from the parent and, in the six-number
     * form, three rotation angles in radians. A cube gives a corner and then sizes along x, y and
     * z. In this space y grows downward (legs extend to positive y, antlers to negative y), faces
     * sit at negative z, and parts suffixed _r sit at negative x.
     */
    public static LayerDefinition createBodyLayer() {
        // The mesh owns the whole tree. parts is its top, and only root is added directly under
        // it.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // Root sits at y 24 and carries no cubes. Because everything else is nested below it,
        // turning or moving root carries the entire body as one unit.
        PartDefinition root = parts.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // Origin's -24 cancels root's 24 (24 - 24 = 0), so everything below is laid out from y 0.
        // If either number changes alone, every part of the body shifts by the difference.
        PartDefinition origin = root.m_171599_("origin", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -24.0F, 0.0F));

        // Hips is the first body bone, 22 up from origin and 2.15 toward positive z. It has no
        // cubes of its own. Both legs, the pelvis boxes, the waistband and the twenty skt strips
        // hang from it, so they follow the pelvis and not the spine.
        PartDefinition hips = origin.m_171599_("hips", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -22.0F, 2.15F));

        // Spine, chest, neck and head carry no rotation, so their offsets simply add. Measured
        // from origin, spine is at y -34, z 0.8; chest at y -46, z -1.62; neck at y -56, z -3.82;
        // head at y -66, z -6.2. The column therefore leans toward negative z, the face side, as
        // it rises.
        PartDefinition spine = hips.m_171599_("spine", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -12.0F, -1.35F));

        // Chest is 12 above spine and carries no cubes. The ribs, inner boxes, sternum, flanks,
        // shoulders, both arms and the chr and sh strips hang here, so rotating chest carries all
        // of them but not the vertebrae, which belong to spine.
        PartDefinition chest = spine.m_171599_("chest", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -12.0F, -2.42F));

        // Neck is 10 above chest and carries no cubes. It holds the nape and the four cervical
        // boxes, and head sits a further 10 above it.
        PartDefinition neck = chest.m_171599_("neck", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -10.0F, -2.2F));

        // Head carries no cubes. It is the parent of the face plate, eye layers, mouth, teeth,
        // wraps, hair and all eight antler trees. Two of those trees, bckl and bckr, are anchored
        // well below it, at y 18 and 20.6, yet still turn with the head.
        PartDefinition head = neck.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -10.0F, -2.38F));

        // Starts the right leg chain: thigh, knee, shin, hock, meta, ankle, sole, then three toes
        // of three segments each and a heel of two. The thigh box begins 1.2 above its pivot and
        // runs 19.6 down, ending at 18.4, exactly where knee is placed. The left thigh sits at z
        // -0.65 against this leg's 2.05, so the legs stand staggered by 2.7 along z.
        PartDefinition thigh_r = hips.m_171599_("thigh_r", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-2.35F, -1.2F, -2.45F, 4.7F, 19.6F, 4.9F), PartPose.m_171423_(-6.1F, 4.0F, 2.05F, -0.3F, -0.17F, -0.04F));

        // Collar 5.7 by 5.8, wider than the 4.7 by 4.9 thigh it surrounds. It is raised 0.6 above
        // the thigh pivot to cover the hip joint, has no children, and only follows the thigh.
        thigh_r.m_171599_("thighcap_r", CubeListBuilder.m_171558_().m_171514_(184, 57).m_171481_(-2.85F, -2.6F, -2.9F, 5.7F, 4.2F, 5.8F), PartPose.m_171419_(0.0F, -0.6F, 0.0F));

        // Band placed 9.4 down the thigh, near the middle of its 19.6 length. Like the cap, it
        // carries no rotation of its own.
        thigh_r.m_171599_("thighwrap_r", CubeListBuilder.m_171558_().m_171514_(188, 42).m_171481_(-2.6F, 0.0F, -2.7F, 5.2F, 6.4F, 5.4F), PartPose.m_171419_(0.0F, 9.4F, 0.0F));

        // Knee is bent 0.62 rad, about 35.5 degrees (0.62 / DEG). Its box spans from 1.5 above to
        // 1.9 below its pivot, and the shin starts 0.9 below the pivot, inside that span, so no
        // gap opens at the joint.
        PartDefinition knee_r = thigh_r.m_171599_("knee_r", CubeListBuilder.m_171558_().m_171514_(198, 81).m_171481_(-2.15F, -1.5F, -2.3F, 4.3F, 3.4F, 4.6F), PartPose.m_171423_(0.0F, 18.4F, 0.0F, 0.62F, 0.0F, 0.0F));

        // Shin is 13 long from its pivot. The hock is placed at 12.5, 0.5 short of the end; this
        // 0.5 overlap recurs between most leg and arm segments.
        PartDefinition shin_r = knee_r.m_171599_("shin_r", CubeListBuilder.m_171558_().m_171514_(230, 0).m_171481_(-1.65F, 0.0F, -1.75F, 3.3F, 13.0F, 3.5F), PartPose.m_171419_(0.0F, 0.9F, 0.0F));

        // Band 7 down the 13-long shin. It is a plain child with offset only.
        shin_r.m_171599_("shinwrap_r", CubeListBuilder.m_171558_().m_171514_(122, 70).m_171481_(-1.95F, 0.0F, -2.05F, 3.9F, 5.0F, 4.1F), PartPose.m_171419_(0.0F, 7.0F, 0.0F));

        // Hock bends back by -0.52 rad, mostly undoing the knee. The x angles along this chain sum
        // to -0.3 + 0.62 - 0.52 - 0.14 + 0.06 = -0.28 rad at rest. Adding the straight-down
        // offsets from hips (4 + 18.4 + 0.9 + 12.5 + 1.2 + 5.8 + 2.5 = 45.3) would put an unbent
        // sole at y 23.3, close to root's 24.
        PartDefinition hock_r = shin_r.m_171599_("hock_r", CubeListBuilder.m_171558_().m_171514_(0, 108).m_171481_(-1.55F, -1.1F, -1.65F, 3.1F, 2.6F, 3.3F), PartPose.m_171423_(0.0F, 12.5F, 0.0F, -0.52F, 0.0F, 0.0F));

        // Meta is 6.2 long and starts 1.2 below the hock pivot, inside the hock box's 1.5 lower
        // extent. The ankle sits at 5.8.
        PartDefinition meta_r = hock_r.m_171599_("meta_r", CubeListBuilder.m_171558_().m_171514_(140, 70).m_171481_(-1.25F, 0.0F, -1.35F, 2.5F, 6.2F, 2.7F), PartPose.m_171419_(0.0F, 1.2F, 0.0F));

        // Ankle is tilted -0.14 rad. The sole is placed 2.5 down, just short of this box's 2.9
        // height.
        PartDefinition ankle_r = meta_r.m_171599_("ankle_r", CubeListBuilder.m_171558_().m_171514_(16, 108).m_171481_(-1.55F, 0.0F, -1.7F, 3.1F, 2.9F, 3.4F), PartPose.m_171423_(0.0F, 5.8F, 0.0F, -0.14F, 0.0F, 0.0F));

        // Foot plate spanning z -3.1 to 2.5 (-3.1 + 5.6). The three toes attach near its front
        // edge at z -2.6, and the heel near its back edge at z 2.2.
        PartDefinition sole_r = ankle_r.m_171599_("sole_r", CubeListBuilder.m_171558_().m_171514_(0, 100).m_171481_(-2.3F, 0.0F, -3.1F, 4.6F, 1.9F, 5.6F), PartPose.m_171423_(0.0F, 2.5F, 0.0F, 0.06F, 0.0F, 0.0F));

        // First toe, at x 2.05 and yawed -0.42 rad. Toe1 sits near the middle at x 0.05 with yaw
        // -0.05, and toe2 at x -1.95 with yaw 0.36, so the three fan apart. Every toe box runs
        // from its pivot toward negative z, all with the same 0.13 pitch.
        PartDefinition toe0_r = sole_r.m_171599_("toe0_r", CubeListBuilder.m_171558_().m_171514_(22, 100).m_171481_(-0.72F, 0.0F, -5.4F, 1.44F, 1.5F, 5.4F), PartPose.m_171423_(2.05F, 0.5F, -2.6F, 0.13F, -0.42F, 0.0F));

        // Placed at z -4.9, 0.5 behind the tip of the 5.4-long first segment. Toe1 uses -5.8 on
        // its 6.3-long segment and toe2 uses -4.5 on its 5.0-long one, keeping the same 0.5
        // overlap. The extra yaw continues each toe's fan direction.
        PartDefinition toe0_rb = toe0_r.m_171599_("toe0_rb", CubeListBuilder.m_171558_().m_171514_(120, 115).m_171481_(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -4.9F, 0.1F, -0.21F, 0.0F));

        // Tip segment placed at z -2.9, inside the 3.2-long middle segment (0.3 overlap), and
        // curled down 0.62 rad. All six tip segments on both feet use this same pose, so a change
        // here belongs in every one of them.
        toe0_rb.m_171599_("toe0_rc", CubeListBuilder.m_171558_().m_171514_(24, 149).m_171481_(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        // Middle toe, the longest at 6.3. Its small -0.05 yaw keeps it nearly straight ahead.
        PartDefinition toe1_r = sole_r.m_171599_("toe1_r", CubeListBuilder.m_171558_().m_171514_(218, 81).m_171481_(-0.72F, 0.0F, -6.3F, 1.44F, 1.5F, 6.3F), PartPose.m_171423_(0.05F, 0.5F, -2.6F, 0.13F, -0.05F, 0.0F));

        // Second segment at z -5.8, 0.5 short of toe1_r's 6.3 length.
        PartDefinition toe1_rb = toe1_r.m_171599_("toe1_rb", CubeListBuilder.m_171558_().m_171514_(132, 115).m_171481_(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -5.8F, 0.1F, -0.03F, 0.0F));

        // Same tip pose as every other toe.
        toe1_rb.m_171599_("toe1_rc", CubeListBuilder.m_171558_().m_171514_(32, 149).m_171481_(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        // Third toe, the shortest first segment at 5.0, yawed 0.36 the opposite way from toe0.
        PartDefinition toe2_r = sole_r.m_171599_("toe2_r", CubeListBuilder.m_171558_().m_171514_(32, 108).m_171481_(-0.72F, 0.0F, -5.0F, 1.44F, 1.5F, 5.0F), PartPose.m_171423_(-1.95F, 0.5F, -2.6F, 0.13F, 0.36F, 0.0F));

        // Second segment at -4.5 on the 5.0-long segment, with its 0.18 yaw adding to the parent's
        // 0.36.
        PartDefinition toe2_rb = toe2_r.m_171599_("toe2_rb", CubeListBuilder.m_171558_().m_171514_(144, 115).m_171481_(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -4.5F, 0.1F, 0.18F, 0.0F));

        // Same tip pose as every other toe.
        toe2_rb.m_171599_("toe2_rc", CubeListBuilder.m_171558_().m_171514_(40, 149).m_171481_(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        // Heel spur pointing backward: its box runs from z 0 to 3.9, and heelc is placed at 3.6,
        // again 0.3 inside the end.
        PartDefinition heel_r = sole_r.m_171599_("heel_r", CubeListBuilder.m_171558_().m_171514_(156, 115).m_171481_(-0.66F, 0.0F, 0.0F, 1.32F, 1.4F, 3.9F), PartPose.m_171423_(-0.2F, 0.5F, 2.2F, 0.12F, -0.12F, 0.0F));

        // Heel tip curled 0.26 rad, smaller than the 0.62 used on the toe tips.
        heel_r.m_171599_("heelc_r", CubeListBuilder.m_171558_().m_171514_(48, 149).m_171481_(-0.4F, 0.0F, 0.0F, 0.8F, 0.9F, 2.3F), PartPose.m_171423_(0.0F, 0.3F, 3.6F, 0.26F, 0.0F, 0.0F));

        // Left leg. It repeats the right chain with x offsets, yaw and roll negated and its own
        // texture origins. Only the thigh departs from a strict mirror: z -0.65 instead of 2.05,
        // and yaw -0.09 where a mirror of the right would be 0.17.
        PartDefinition thigh_l = hips.m_171599_("thigh_l", CubeListBuilder.m_171558_().m_171514_(20, 0).m_171481_(-2.35F, -1.2F, -2.45F, 4.7F, 19.6F, 4.9F), PartPose.m_171423_(6.1F, 4.0F, -0.65F, -0.3F, -0.09F, 0.04F));

        // Same collar size and offset as thighcap_r; only the texture origin differs.
        thigh_l.m_171599_("thighcap_l", CubeListBuilder.m_171558_().m_171514_(208, 57).m_171481_(-2.85F, -2.6F, -2.9F, 5.7F, 4.2F, 5.8F), PartPose.m_171419_(0.0F, -0.6F, 0.0F));

        // Same band as thighwrap_r, 9.4 down the thigh.
        thigh_l.m_171599_("thighwrap_l", CubeListBuilder.m_171558_().m_171514_(212, 42).m_171481_(-2.6F, 0.0F, -2.7F, 5.2F, 6.4F, 5.4F), PartPose.m_171419_(0.0F, 9.4F, 0.0F));

        // Same 0.62 bend as the right knee. The two knees are kept equal by hand, so a change to
        // one needs the matching change to the other to keep the legs alike.
        PartDefinition knee_l = thigh_l.m_171599_("knee_l", CubeListBuilder.m_171558_().m_171514_(236, 81).m_171481_(-2.15F, -1.5F, -2.3F, 4.3F, 3.4F, 4.6F), PartPose.m_171423_(0.0F, 18.4F, 0.0F, 0.62F, 0.0F, 0.0F));

        // Same 13-long shin and 0.9 offset as the right leg, with a texture origin of its own.
        PartDefinition shin_l = knee_l.m_171599_("shin_l", CubeListBuilder.m_171558_().m_171514_(0, 25).m_171481_(-1.65F, 0.0F, -1.75F, 3.3F, 13.0F, 3.5F), PartPose.m_171419_(0.0F, 0.9F, 0.0F));

        // Band 7 down the shin, as on the right.
        shin_l.m_171599_("shinwrap_l", CubeListBuilder.m_171558_().m_171514_(152, 70).m_171481_(-1.95F, 0.0F, -2.05F, 3.9F, 5.0F, 4.1F), PartPose.m_171419_(0.0F, 7.0F, 0.0F));

        // Same -0.52 back-bend as hock_r.
        PartDefinition hock_l = shin_l.m_171599_("hock_l", CubeListBuilder.m_171558_().m_171514_(46, 108).m_171481_(-1.55F, -1.1F, -1.65F, 3.1F, 2.6F, 3.3F), PartPose.m_171423_(0.0F, 12.5F, 0.0F, -0.52F, 0.0F, 0.0F));

        // Meta 1.2 below the hock, 6.2 long, matching the right side.
        PartDefinition meta_l = hock_l.m_171599_("meta_l", CubeListBuilder.m_171558_().m_171514_(170, 70).m_171481_(-1.25F, 0.0F, -1.35F, 2.5F, 6.2F, 2.7F), PartPose.m_171419_(0.0F, 1.2F, 0.0F));

        // Same -0.14 tilt as ankle_r.
        PartDefinition ankle_l = meta_l.m_171599_("ankle_l", CubeListBuilder.m_171558_().m_171514_(62, 108).m_171481_(-1.55F, 0.0F, -1.7F, 3.1F, 2.9F, 3.4F), PartPose.m_171423_(0.0F, 5.8F, 0.0F, -0.14F, 0.0F, 0.0F));

        // Same foot plate as sole_r; the toes below mirror their x and yaw.
        PartDefinition sole_l = ankle_l.m_171599_("sole_l", CubeListBuilder.m_171558_().m_171514_(38, 100).m_171481_(-2.3F, 0.0F, -3.1F, 4.6F, 1.9F, 5.6F), PartPose.m_171423_(0.0F, 2.5F, 0.0F, 0.06F, 0.0F, 0.0F));

        // Mirror of toe0_r: x -2.05 and yaw 0.42.
        PartDefinition toe0_l = sole_l.m_171599_("toe0_l", CubeListBuilder.m_171558_().m_171514_(60, 100).m_171481_(-0.72F, 0.0F, -5.4F, 1.44F, 1.5F, 5.4F), PartPose.m_171423_(-2.05F, 0.5F, -2.6F, 0.13F, 0.42F, 0.0F));

        // Mirror of toe0_rb, with yaw 0.21.
        PartDefinition toe0_lb = toe0_l.m_171599_("toe0_lb", CubeListBuilder.m_171558_().m_171514_(168, 115).m_171481_(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -4.9F, 0.1F, 0.21F, 0.0F));

        // Same tip pose as every other toe.
        toe0_lb.m_171599_("toe0_lc", CubeListBuilder.m_171558_().m_171514_(56, 149).m_171481_(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        // Mirror of toe1_r: x -0.05 and yaw 0.05.
        PartDefinition toe1_l = sole_l.m_171599_("toe1_l", CubeListBuilder.m_171558_().m_171514_(0, 91).m_171481_(-0.72F, 0.0F, -6.3F, 1.44F, 1.5F, 6.3F), PartPose.m_171423_(-0.05F, 0.5F, -2.6F, 0.13F, 0.05F, 0.0F));

        // Mirror of toe1_rb, with yaw 0.03.
        PartDefinition toe1_lb = toe1_l.m_171599_("toe1_lb", CubeListBuilder.m_171558_().m_171514_(180, 115).m_171481_(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -5.8F, 0.1F, 0.03F, 0.0F));

        // Same tip pose as every other toe.
        toe1_lb.m_171599_("toe1_lc", CubeListBuilder.m_171558_().m_171514_(64, 149).m_171481_(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        // Mirror of toe2_r: x 1.95 and yaw -0.36.
        PartDefinition toe2_l = sole_l.m_171599_("toe2_l", CubeListBuilder.m_171558_().m_171514_(78, 108).m_171481_(-0.72F, 0.0F, -5.0F, 1.44F, 1.5F, 5.0F), PartPose.m_171423_(1.95F, 0.5F, -2.6F, 0.13F, -0.36F, 0.0F));

        // Mirror of toe2_rb, with yaw -0.18.
        PartDefinition toe2_lb = toe2_l.m_171599_("toe2_lb", CubeListBuilder.m_171558_().m_171514_(192, 115).m_171481_(-0.58F, 0.0F, -3.2F, 1.16F, 1.2F, 3.3F), PartPose.m_171423_(0.0F, 0.4F, -4.5F, 0.1F, -0.18F, 0.0F));

        // Same tip pose as every other toe.
        toe2_lb.m_171599_("toe2_lc", CubeListBuilder.m_171558_().m_171514_(72, 149).m_171481_(-0.42F, 0.0F, -2.6F, 0.84F, 0.9F, 2.7F), PartPose.m_171423_(0.0F, 0.3F, -2.9F, 0.62F, 0.0F, 0.0F));

        // Mirror of heel_r: x 0.2 and yaw 0.12.
        PartDefinition heel_l = sole_l.m_171599_("heel_l", CubeListBuilder.m_171558_().m_171514_(204, 115).m_171481_(-0.66F, 0.0F, 0.0F, 1.32F, 1.4F, 3.9F), PartPose.m_171423_(0.2F, 0.5F, 2.2F, 0.12F, 0.12F, 0.0F));

        // Same 0.26 curl and 3.6 placement as heelc_r.
        heel_l.m_171599_("heelc_l", CubeListBuilder.m_171558_().m_171514_(80, 149).m_171481_(-0.4F, 0.0F, 0.0F, 0.8F, 0.9F, 2.3F), PartPose.m_171423_(0.0F, 0.3F, 3.6F, 0.26F, 0.0F, 0.0F));

        // Pelvis centre box, spanning x -3.4 to 3.4 and y -5 to 4.4. With a zero pose it moves
        // only with hips.
        hips.m_171599_("sacrum", CubeListBuilder.m_171558_().m_171514_(92, 25).m_171481_(-3.4F, -5.0F, -2.6F, 6.8F, 9.4F, 5.2F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The box lies wholly on the negative-x side of its pivot (-4.6 to 0). With the pivot at x
        // -3.1 it reaches out to -7.7 before rotation, tipped by roll 0.3 and yaw -0.22.
        hips.m_171599_("ilium_r", CubeListBuilder.m_171558_().m_171514_(0, 57).m_171481_(-4.6F, -4.3F, -2.9F, 4.6F, 7.0F, 5.8F), PartPose.m_171423_(-3.1F, -3.4F, -0.3F, 0.1F, -0.22F, 0.3F));

        // Cap at x -6.9, near the ilium's outer edge, with roll 0.34, slightly steeper than the
        // ilium's 0.3.
        hips.m_171599_("iliumcap_r", CubeListBuilder.m_171558_().m_171514_(182, 70).m_171481_(-2.7F, -2.1F, -2.1F, 2.7F, 4.4F, 4.2F), PartPose.m_171423_(-6.9F, -4.6F, -0.3F, 0.1F, -0.22F, 0.34F));

        // Mirror of ilium_r. The box runs from 0 to 4.6, so with the pivot at 3.1 it extends
        // toward positive x, and yaw and roll are negated.
        hips.m_171599_("ilium_l", CubeListBuilder.m_171558_().m_171514_(22, 57).m_171481_(0.0F, -4.3F, -2.9F, 4.6F, 7.0F, 5.8F), PartPose.m_171423_(3.1F, -3.4F, -0.3F, 0.1F, 0.22F, -0.3F));

        // Mirror of iliumcap_r at x 6.9 with roll -0.34.
        hips.m_171599_("iliumcap_l", CubeListBuilder.m_171558_().m_171514_(198, 70).m_171481_(0.0F, -2.1F, -2.1F, 2.7F, 4.4F, 4.2F), PartPose.m_171423_(6.9F, -4.6F, -0.3F, 0.1F, 0.22F, -0.34F));

        // Eleven vertebra boxes, vert0 to vert10, and their spinous pieces all sit on spine with
        // zero pose, so each moves only with the spine bone. Each vertebra is 2.55 higher than the
        // last (5.6, 3.05, 0.5, down to -19.9) and 0.11 narrower (5.1 down to 4.0). Their z start
        // moves from 2.83 to -1.36 as they rise, following the column's lean.
        spine.m_171599_("vert0", CubeListBuilder.m_171558_().m_171514_(232, 128).m_171481_(-2.55F, 5.6F, 2.83F, 5.1F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Spinous piece, 1.7 wide and centred on x 0. Each one sits 1.8 further toward positive z
        // and 0.15 lower than its vertebra: here 2.83 + 1.8 = 4.63 and 5.6 + 0.15 = 5.75.
        spine.m_171599_("vert0p", CubeListBuilder.m_171558_().m_171514_(0, 134).m_171481_(-0.85F, 5.75F, 4.63F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Second vertebra at y 3.05; its piece below follows the same +1.8 z and +0.15 y rule
        // (4.34, 3.2).
        spine.m_171599_("vert1", CubeListBuilder.m_171558_().m_171514_(10, 134).m_171481_(-2.49F, 3.05F, 2.54F, 4.99F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert1p", CubeListBuilder.m_171558_().m_171514_(26, 134).m_171481_(-0.85F, 3.2F, 4.34F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Third vertebra at y 0.5, just under the spine pivot.
        spine.m_171599_("vert2", CubeListBuilder.m_171558_().m_171514_(36, 134).m_171481_(-2.44F, 0.5F, 2.26F, 4.88F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert2p", CubeListBuilder.m_171558_().m_171514_(52, 134).m_171481_(-0.85F, 0.65F, 4.06F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert3", CubeListBuilder.m_171558_().m_171514_(62, 134).m_171481_(-2.38F, -2.05F, 1.79F, 4.77F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert3p", CubeListBuilder.m_171558_().m_171514_(78, 134).m_171481_(-0.85F, -1.9F, 3.59F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Fifth vertebra at y -4.6. From about here upward, the vertebrae lie level with chest
        // parts, because chest is only 12 above spine.
        spine.m_171599_("vert4", CubeListBuilder.m_171558_().m_171514_(88, 134).m_171481_(-2.33F, -4.6F, 1.28F, 4.66F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert4p", CubeListBuilder.m_171558_().m_171514_(104, 134).m_171481_(-0.85F, -4.45F, 3.08F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert5", CubeListBuilder.m_171558_().m_171514_(114, 134).m_171481_(-2.27F, -7.15F, 0.77F, 4.55F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert5p", CubeListBuilder.m_171558_().m_171514_(130, 134).m_171481_(-0.85F, -7.0F, 2.57F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Vertebrae from here up (y -9.7 and above) overlap the rib rows in height. They still
        // belong to spine, so bending chest moves the ribs but leaves these boxes behind.
        spine.m_171599_("vert6", CubeListBuilder.m_171558_().m_171514_(140, 134).m_171481_(-2.22F, -9.7F, 0.26F, 4.44F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert6p", CubeListBuilder.m_171558_().m_171514_(156, 134).m_171481_(-0.85F, -9.55F, 2.06F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert7", CubeListBuilder.m_171558_().m_171514_(166, 134).m_171481_(-2.17F, -12.25F, 0.32F, 4.33F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert7p", CubeListBuilder.m_171558_().m_171514_(182, 134).m_171481_(-0.85F, -12.1F, 2.12F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Vertebra at y -14.8. Its z start of -0.24 is the first to cross to the face side of the
        // spine pivot.
        spine.m_171599_("vert8", CubeListBuilder.m_171558_().m_171514_(192, 134).m_171481_(-2.11F, -14.8F, -0.24F, 4.22F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert8p", CubeListBuilder.m_171558_().m_171514_(208, 134).m_171481_(-0.85F, -14.65F, 1.56F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert9", CubeListBuilder.m_171558_().m_171514_(218, 134).m_171481_(-2.05F, -17.35F, -0.8F, 4.11F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        spine.m_171599_("vert9p", CubeListBuilder.m_171558_().m_171514_(234, 134).m_171481_(-0.85F, -17.2F, 1.0F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Topmost vertebra, spanning y -19.9 to -18.05 relative to spine. Its texture origin
        // starts a new row at v 139, while vert10p stays on row 134 at u 244.
        spine.m_171599_("vert10", CubeListBuilder.m_171558_().m_171514_(0, 139).m_171481_(-2.0F, -19.9F, -1.36F, 4.0F, 1.85F, 2.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Spinous piece for vert10: 0.44 = -1.36 + 1.8 and -19.75 = -19.9 + 0.15.
        spine.m_171599_("vert10p", CubeListBuilder.m_171558_().m_171514_(244, 134).m_171481_(-0.85F, -19.75F, 0.44F, 1.7F, 1.45F, 2.55F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Ribs come in six rows, rib0 to rib5, each with four right and four left segments.
        // Segment 0 sits on the back side and segment 3 on the face side. Yaw grows through about
        // 0.36, 0.98, 1.97 and 2.68 rad, so the segments wrap around the chest. Right boxes extend
        // from the pivot toward negative x, left boxes toward positive x.
        chest.m_171599_("rib0r0", CubeListBuilder.m_171558_().m_171514_(14, 139).m_171481_(-6.23F, -1.05F, -0.97F, 6.23F, 2.1F, 1.93F), PartPose.m_171423_(-3.98F, -7.22F, 2.18F, 0.0F, -0.36F, -0.05F));

        // Side segment of the top row, yawed -0.98 and placed at z 0.04, roughly level with the
        // chest pivot.
        chest.m_171599_("rib0r1", CubeListBuilder.m_171558_().m_171514_(32, 139).m_171481_(-4.74F, -1.05F, -0.97F, 4.74F, 2.1F, 1.93F), PartPose.m_171423_(-6.96F, -6.66F, 0.04F, 0.0F, -0.98F, -0.09F));

        // Front-side segment, yawed -1.97, just past a quarter turn.
        chest.m_171599_("rib0r2", CubeListBuilder.m_171558_().m_171514_(46, 139).m_171481_(-4.5F, -1.05F, -0.97F, 4.5F, 2.1F, 1.93F), PartPose.m_171423_(-7.27F, -5.94F, -2.74F, 0.0F, -1.97F, -0.1F));

        // Front segment, yawed -2.68 and placed at z -5.09, the furthest forward of any rib.
        chest.m_171599_("rib0r3", CubeListBuilder.m_171558_().m_171514_(60, 139).m_171481_(-5.95F, -1.05F, -0.97F, 5.95F, 2.1F, 1.93F), PartPose.m_171423_(-4.78F, -5.33F, -5.09F, 0.0F, -2.68F, -0.06F));

        // Left segments mirror x, yaw and roll, but not y. Their y is larger than the matching
        // right segment by 0.08, 0.35, 0.70 and 0.99 for segments 0 to 3 (here -7.14 against
        // -7.22). Every rib row repeats these same four offsets.
        chest.m_171599_("rib0l0", CubeListBuilder.m_171558_().m_171514_(76, 139).m_171481_(0.0F, -1.05F, -0.97F, 6.23F, 2.1F, 1.93F), PartPose.m_171423_(3.98F, -7.14F, 2.18F, 0.0F, 0.36F, 0.05F));

        // Here the left offset is -6.31 against -6.66, the 0.35 step.
        chest.m_171599_("rib0l1", CubeListBuilder.m_171558_().m_171514_(94, 139).m_171481_(0.0F, -1.05F, -0.97F, 4.74F, 2.1F, 1.93F), PartPose.m_171423_(6.96F, -6.31F, 0.04F, 0.0F, 0.98F, 0.09F));

        // Here the left offset is -5.24 against -5.94, the 0.70 step.
        chest.m_171599_("rib0l2", CubeListBuilder.m_171558_().m_171514_(108, 139).m_171481_(0.0F, -1.05F, -0.97F, 4.5F, 2.1F, 1.93F), PartPose.m_171423_(7.27F, -5.24F, -2.74F, 0.0F, 1.97F, 0.1F));

        // Here the left offset is -4.34 against -5.33, the 0.99 step.
        chest.m_171599_("rib0l3", CubeListBuilder.m_171558_().m_171514_(122, 139).m_171481_(0.0F, -1.05F, -0.97F, 5.95F, 2.1F, 1.93F), PartPose.m_171423_(4.78F, -4.34F, -5.09F, 0.0F, 2.68F, 0.06F));

        // Second row, 3.4 below the first (-3.82 against -7.22). Rows step by 3.2 to 3.6 down to
        // rib5 at 9.98. The back segment grows from 6.23 to 6.68 here and peaks at 6.75 in the
        // next row.
        chest.m_171599_("rib1r0", CubeListBuilder.m_171558_().m_171514_(138, 139).m_171481_(-6.68F, -1.05F, -0.97F, 6.68F, 2.1F, 1.93F), PartPose.m_171423_(-4.3F, -3.82F, 3.19F, 0.0F, -0.36F, -0.05F));

        // Side segment of row 1 at x -7.52, reaching further out than row 0's -6.96.
        chest.m_171599_("rib1r1", CubeListBuilder.m_171558_().m_171514_(156, 139).m_171481_(-5.04F, -1.05F, -0.97F, 5.04F, 2.1F, 1.93F), PartPose.m_171423_(-7.52F, -3.26F, 0.9F, 0.0F, -0.98F, -0.09F));

        chest.m_171599_("rib1r2", CubeListBuilder.m_171558_().m_171514_(172, 139).m_171481_(-4.77F, -1.05F, -0.97F, 4.77F, 2.1F, 1.93F), PartPose.m_171423_(-7.85F, -2.54F, -2.06F, 0.0F, -1.98F, -0.1F));

        // Front segment of row 1, at z -4.58; each lower row's front segment sits further back.
        chest.m_171599_("rib1r3", CubeListBuilder.m_171558_().m_171514_(186, 139).m_171481_(-6.37F, -1.05F, -0.97F, 6.37F, 2.1F, 1.93F), PartPose.m_171423_(-5.17F, -1.93F, -4.58F, 0.0F, -2.69F, -0.06F));

        // Left back segment of row 1; its y of -3.74 is 0.08 larger than the right's -3.82.
        chest.m_171599_("rib1l0", CubeListBuilder.m_171558_().m_171514_(204, 139).m_171481_(0.0F, -1.05F, -0.97F, 6.68F, 2.1F, 1.93F), PartPose.m_171423_(4.3F, -3.74F, 3.19F, 0.0F, 0.36F, 0.05F));

        chest.m_171599_("rib1l1", CubeListBuilder.m_171558_().m_171514_(222, 139).m_171481_(0.0F, -1.05F, -0.97F, 5.04F, 2.1F, 1.93F), PartPose.m_171423_(7.52F, -2.91F, 0.9F, 0.0F, 0.98F, 0.09F));

        chest.m_171599_("rib1l2", CubeListBuilder.m_171558_().m_171514_(238, 139).m_171481_(0.0F, -1.05F, -0.97F, 4.77F, 2.1F, 1.93F), PartPose.m_171423_(7.85F, -1.84F, -2.06F, 0.0F, 1.98F, 0.1F));

        // Row 1's front-left segment moves to a new texture row at v 144.
        chest.m_171599_("rib1l3", CubeListBuilder.m_171558_().m_171514_(0, 144).m_171481_(0.0F, -1.05F, -0.97F, 6.37F, 2.1F, 1.93F), PartPose.m_171423_(5.17F, -0.94F, -4.58F, 0.0F, 2.69F, 0.06F));

        // From this row on, the rib boxes thin. Row 2 uses height 2.0 and depth 1.84, then rows 3,
        // 4 and 5 use 1.9/1.75, 1.8/1.66 and 1.7/1.56, against 2.1/1.93 in rows 0 and 1. The box y
        // and z corners shrink with them, keeping each box centred on its pivot.
        chest.m_171599_("rib2r0", CubeListBuilder.m_171558_().m_171514_(88, 149).m_171481_(-6.75F, -1.0F, -0.92F, 6.75F, 2.0F, 1.84F), PartPose.m_171423_(-4.36F, -0.22F, 3.98F, 0.0F, -0.35F, -0.05F));

        chest.m_171599_("rib2r1", CubeListBuilder.m_171558_().m_171514_(106, 149).m_171481_(-5.06F, -1.0F, -0.92F, 5.06F, 2.0F, 1.84F), PartPose.m_171423_(-7.61F, 0.34F, 1.7F, 0.0F, -0.97F, -0.09F));

        chest.m_171599_("rib2r2", CubeListBuilder.m_171558_().m_171514_(122, 149).m_171481_(-4.78F, -1.0F, -0.92F, 4.78F, 2.0F, 1.84F), PartPose.m_171423_(-7.95F, 1.06F, -1.27F, 0.0F, -1.98F, -0.1F));

        // Row 2's front segment sits at z -3.79.
        chest.m_171599_("rib2r3", CubeListBuilder.m_171558_().m_171514_(136, 149).m_171481_(-6.43F, -1.0F, -0.92F, 6.43F, 2.0F, 1.84F), PartPose.m_171423_(-5.23F, 1.67F, -3.79F, 0.0F, -2.69F, -0.06F));

        // The same 0.08 left offset applies: -0.14 against -0.22.
        chest.m_171599_("rib2l0", CubeListBuilder.m_171558_().m_171514_(154, 149).m_171481_(0.0F, -1.0F, -0.92F, 6.75F, 2.0F, 1.84F), PartPose.m_171423_(4.36F, -0.14F, 3.98F, 0.0F, 0.35F, 0.05F));

        chest.m_171599_("rib2l1", CubeListBuilder.m_171558_().m_171514_(172, 149).m_171481_(0.0F, -1.0F, -0.92F, 5.06F, 2.0F, 1.84F), PartPose.m_171423_(7.61F, 0.69F, 1.7F, 0.0F, 0.97F, 0.09F));

        chest.m_171599_("rib2l2", CubeListBuilder.m_171558_().m_171514_(188, 149).m_171481_(0.0F, -1.0F, -0.92F, 4.78F, 2.0F, 1.84F), PartPose.m_171423_(7.95F, 1.76F, -1.27F, 0.0F, 1.98F, 0.1F));

        chest.m_171599_("rib2l3", CubeListBuilder.m_171558_().m_171514_(202, 149).m_171481_(0.0F, -1.0F, -0.92F, 6.43F, 2.0F, 1.84F), PartPose.m_171423_(5.23F, 2.66F, -3.79F, 0.0F, 2.69F, 0.06F));

        // Row 3 at y 3.38. Its back segment is shorter again, at 6.45.
        chest.m_171599_("rib3r0", CubeListBuilder.m_171558_().m_171514_(220, 149).m_171481_(-6.45F, -0.95F, -0.87F, 6.45F, 1.9F, 1.75F), PartPose.m_171423_(-4.14F, 3.38F, 4.56F, 0.0F, -0.35F, -0.05F));

        chest.m_171599_("rib3r1", CubeListBuilder.m_171558_().m_171514_(238, 149).m_171481_(-4.86F, -0.95F, -0.87F, 4.86F, 1.9F, 1.75F), PartPose.m_171423_(-7.24F, 3.94F, 2.37F, 0.0F, -0.97F, -0.09F));

        chest.m_171599_("rib3r2", CubeListBuilder.m_171558_().m_171514_(0, 154).m_171481_(-4.6F, -0.95F, -0.87F, 4.6F, 1.9F, 1.75F), PartPose.m_171423_(-7.56F, 4.66F, -0.47F, 0.0F, -1.98F, -0.1F));

        // Row 3's front segment sits at z -2.88.
        chest.m_171599_("rib3r3", CubeListBuilder.m_171558_().m_171514_(14, 154).m_171481_(-6.14F, -0.95F, -0.87F, 6.14F, 1.9F, 1.75F), PartPose.m_171423_(-4.97F, 5.27F, -2.88F, 0.0F, -2.69F, -0.06F));

        chest.m_171599_("rib3l0", CubeListBuilder.m_171558_().m_171514_(32, 154).m_171481_(0.0F, -0.95F, -0.87F, 6.45F, 1.9F, 1.75F), PartPose.m_171423_(4.14F, 3.46F, 4.56F, 0.0F, 0.35F, 0.05F));

        chest.m_171599_("rib3l1", CubeListBuilder.m_171558_().m_171514_(50, 154).m_171481_(0.0F, -0.95F, -0.87F, 4.86F, 1.9F, 1.75F), PartPose.m_171423_(7.24F, 4.29F, 2.37F, 0.0F, 0.97F, 0.09F));

        chest.m_171599_("rib3l2", CubeListBuilder.m_171558_().m_171514_(64, 154).m_171481_(0.0F, -0.95F, -0.87F, 4.6F, 1.9F, 1.75F), PartPose.m_171423_(7.56F, 5.36F, -0.47F, 0.0F, 1.98F, 0.1F));

        chest.m_171599_("rib3l3", CubeListBuilder.m_171558_().m_171514_(78, 154).m_171481_(0.0F, -0.95F, -0.87F, 6.14F, 1.9F, 1.75F), PartPose.m_171423_(4.97F, 6.26F, -2.88F, 0.0F, 2.69F, 0.06F));

        // Row 4 at y 6.78, with a back segment 5.85 long.
        chest.m_171599_("rib4r0", CubeListBuilder.m_171558_().m_171514_(96, 154).m_171481_(-5.85F, -0.9F, -0.83F, 5.85F, 1.8F, 1.66F), PartPose.m_171423_(-3.72F, 6.78F, 4.9F, 0.0F, -0.36F, -0.05F));

        chest.m_171599_("rib4r1", CubeListBuilder.m_171558_().m_171514_(112, 154).m_171481_(-4.46F, -0.9F, -0.83F, 4.46F, 1.8F, 1.66F), PartPose.m_171423_(-6.5F, 7.34F, 2.9F, 0.0F, -0.98F, -0.09F));

        chest.m_171599_("rib4r2", CubeListBuilder.m_171558_().m_171514_(126, 154).m_171481_(-4.23F, -0.9F, -0.83F, 4.23F, 1.8F, 1.66F), PartPose.m_171423_(-6.78F, 8.06F, 0.3F, 0.0F, -1.97F, -0.1F));

        // Row 4's front segment sits at z -1.89.
        chest.m_171599_("rib4r3", CubeListBuilder.m_171558_().m_171514_(140, 154).m_171481_(-5.58F, -0.9F, -0.83F, 5.58F, 1.8F, 1.66F), PartPose.m_171423_(-4.46F, 8.67F, -1.89F, 0.0F, -2.68F, -0.06F));

        chest.m_171599_("rib4l0", CubeListBuilder.m_171558_().m_171514_(156, 154).m_171481_(0.0F, -0.9F, -0.83F, 5.85F, 1.8F, 1.66F), PartPose.m_171423_(3.72F, 6.86F, 4.9F, 0.0F, 0.36F, 0.05F));

        chest.m_171599_("rib4l1", CubeListBuilder.m_171558_().m_171514_(172, 154).m_171481_(0.0F, -0.9F, -0.83F, 4.46F, 1.8F, 1.66F), PartPose.m_171423_(6.5F, 7.69F, 2.9F, 0.0F, 0.98F, 0.09F));

        chest.m_171599_("rib4l2", CubeListBuilder.m_171558_().m_171514_(186, 154).m_171481_(0.0F, -0.9F, -0.83F, 4.23F, 1.8F, 1.66F), PartPose.m_171423_(6.78F, 8.76F, 0.3F, 0.0F, 1.97F, 0.1F));

        chest.m_171599_("rib4l3", CubeListBuilder.m_171558_().m_171514_(200, 154).m_171481_(0.0F, -0.9F, -0.83F, 5.58F, 1.8F, 1.66F), PartPose.m_171423_(4.46F, 9.66F, -1.89F, 0.0F, 2.68F, 0.06F));

        // Last row, at y 9.98. Across the rows the front segments move back through z -5.09,
        // -4.58, -3.79, -2.88, -1.89 and -0.87, while the back segments move from 2.18 to 5.11, so
        // the cage shifts toward positive z as it descends.
        chest.m_171599_("rib5r0", CubeListBuilder.m_171558_().m_171514_(216, 154).m_171481_(-5.1F, -0.85F, -0.78F, 5.1F, 1.7F, 1.56F), PartPose.m_171423_(-3.19F, 9.98F, 5.11F, 0.0F, -0.37F, -0.05F));

        chest.m_171599_("rib5r1", CubeListBuilder.m_171558_().m_171514_(232, 154).m_171481_(-3.96F, -0.85F, -0.78F, 3.96F, 1.7F, 1.56F), PartPose.m_171423_(-5.57F, 10.54F, 3.36F, 0.0F, -0.99F, -0.09F));

        chest.m_171599_("rib5r2", CubeListBuilder.m_171558_().m_171514_(244, 154).m_171481_(-3.77F, -0.85F, -0.78F, 3.77F, 1.7F, 1.56F), PartPose.m_171423_(-5.81F, 11.26F, 1.07F, 0.0F, -1.96F, -0.1F));

        // Front segment of the last row, starting a new texture row at v 158.
        chest.m_171599_("rib5r3", CubeListBuilder.m_171558_().m_171514_(0, 158).m_171481_(-4.88F, -0.85F, -0.78F, 4.88F, 1.7F, 1.56F), PartPose.m_171423_(-3.83F, 11.87F, -0.87F, 0.0F, -2.67F, -0.06F));

        chest.m_171599_("rib5l0", CubeListBuilder.m_171558_().m_171514_(14, 158).m_171481_(0.0F, -0.85F, -0.78F, 5.1F, 1.7F, 1.56F), PartPose.m_171423_(3.19F, 10.06F, 5.11F, 0.0F, 0.37F, 0.05F));

        chest.m_171599_("rib5l1", CubeListBuilder.m_171558_().m_171514_(30, 158).m_171481_(0.0F, -0.85F, -0.78F, 3.96F, 1.7F, 1.56F), PartPose.m_171423_(5.57F, 10.89F, 3.36F, 0.0F, 0.99F, 0.09F));

        chest.m_171599_("rib5l2", CubeListBuilder.m_171558_().m_171514_(42, 158).m_171481_(0.0F, -0.85F, -0.78F, 3.77F, 1.7F, 1.56F), PartPose.m_171423_(5.81F, 11.96F, 1.07F, 0.0F, 1.96F, 0.1F));

        chest.m_171599_("rib5l3", CubeListBuilder.m_171558_().m_171514_(54, 158).m_171481_(0.0F, -0.85F, -0.78F, 4.88F, 1.7F, 1.56F), PartPose.m_171423_(3.83F, 12.86F, -0.87F, 0.0F, 2.67F, 0.06F));

        // Flat box 9.2 wide and 14.6 tall, set inside the rib cage with zero pose.
        chest.m_171599_("cavity", CubeListBuilder.m_171558_().m_171514_(70, 0).m_171481_(-4.6F, -5.4F, -1.68F, 9.2F, 14.6F, 3.1F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Thirty-two small boxes in four columns, em0 to em3, of four rows each. Each r/l pair is
        // an exact mirror: the same y and z with x and yaw negated. em0 and em1 sit on the face
        // side, turned about 2.5 and 2.8 rad, nearly half round. em2 and em3 sit on the back side
        // with small yaws of about 0.33 and 0.62.
        chest.m_171599_("em0_0r", CubeListBuilder.m_171558_().m_171514_(68, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-4.31F, -3.24F, -3.66F, 0.0F, -2.51F, 0.0F));

        chest.m_171599_("em0_0l", CubeListBuilder.m_171558_().m_171514_(78, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(4.31F, -3.24F, -3.66F, 0.0F, 2.51F, 0.0F));

        // Rows in each column step down about 3.5: em0 runs at y -3.24, 0.26, 3.86 and 7.36. The z
        // moves toward positive values going down (-3.66 to -1.52), following the front ribs.
        chest.m_171599_("em0_1r", CubeListBuilder.m_171558_().m_171514_(88, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-4.66F, 0.26F, -3.08F, 0.0F, -2.52F, 0.0F));

        chest.m_171599_("em0_1l", CubeListBuilder.m_171558_().m_171514_(98, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(4.66F, 0.26F, -3.08F, 0.0F, 2.52F, 0.0F));

        chest.m_171599_("em0_2r", CubeListBuilder.m_171558_().m_171514_(108, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-4.71F, 3.86F, -2.35F, 0.0F, -2.52F, 0.0F));

        chest.m_171599_("em0_2l", CubeListBuilder.m_171558_().m_171514_(118, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(4.71F, 3.86F, -2.35F, 0.0F, 2.52F, 0.0F));

        // Last row of the outer front column, at y 7.36 near rib row 4.
        chest.m_171599_("em0_3r", CubeListBuilder.m_171558_().m_171514_(128, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-4.48F, 7.36F, -1.52F, 0.0F, -2.52F, 0.0F));

        chest.m_171599_("em0_3l", CubeListBuilder.m_171558_().m_171514_(138, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(4.48F, 7.36F, -1.52F, 0.0F, 2.52F, 0.0F));

        // Inner front column at x ±2.67 to ±2.92, closer to the middle than em0's ±4.31 to ±4.71,
        // and turned further (2.8 against 2.51).
        chest.m_171599_("em1_0r", CubeListBuilder.m_171558_().m_171514_(148, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-2.67F, -2.95F, -4.44F, 0.0F, -2.8F, 0.0F));

        chest.m_171599_("em1_0l", CubeListBuilder.m_171558_().m_171514_(158, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(2.67F, -2.95F, -4.44F, 0.0F, 2.8F, 0.0F));

        chest.m_171599_("em1_1r", CubeListBuilder.m_171558_().m_171514_(168, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-2.89F, 0.55F, -3.92F, 0.0F, -2.81F, 0.0F));

        chest.m_171599_("em1_1l", CubeListBuilder.m_171558_().m_171514_(178, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(2.89F, 0.55F, -3.92F, 0.0F, 2.81F, 0.0F));

        // em1 rows follow the same 3.5 spacing: -2.95, 0.55, 4.15, 7.65.
        chest.m_171599_("em1_2r", CubeListBuilder.m_171558_().m_171514_(188, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-2.92F, 4.15F, -3.19F, 0.0F, -2.81F, 0.0F));

        chest.m_171599_("em1_2l", CubeListBuilder.m_171558_().m_171514_(198, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(2.92F, 4.15F, -3.19F, 0.0F, 2.81F, 0.0F));

        chest.m_171599_("em1_3r", CubeListBuilder.m_171558_().m_171514_(208, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(-2.78F, 7.65F, -2.32F, 0.0F, -2.81F, 0.0F));

        chest.m_171599_("em1_3l", CubeListBuilder.m_171558_().m_171514_(218, 158).m_171481_(-1.3F, -0.86F, -0.55F, 2.6F, 1.16F, 1.1F), PartPose.m_171423_(2.78F, 7.65F, -2.32F, 0.0F, 2.81F, 0.0F));

        // Back columns use a thinner box, 0.94 tall instead of 1.16, and start a new texture row
        // at v 162. em2 runs at y -5.55, -2.05, 1.55, 5.05, with z growing from 2.57 to 4.9.
        chest.m_171599_("em2_0r", CubeListBuilder.m_171558_().m_171514_(44, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-2.66F, -5.55F, 2.57F, 0.0F, -0.34F, 0.0F));

        chest.m_171599_("em2_0l", CubeListBuilder.m_171558_().m_171514_(54, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(2.66F, -5.55F, 2.57F, 0.0F, 0.34F, 0.0F));

        chest.m_171599_("em2_1r", CubeListBuilder.m_171558_().m_171514_(64, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-2.88F, -2.05F, 3.59F, 0.0F, -0.33F, 0.0F));

        chest.m_171599_("em2_1l", CubeListBuilder.m_171558_().m_171514_(74, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(2.88F, -2.05F, 3.59F, 0.0F, 0.33F, 0.0F));

        chest.m_171599_("em2_2r", CubeListBuilder.m_171558_().m_171514_(84, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-2.91F, 1.55F, 4.37F, 0.0F, -0.33F, 0.0F));

        chest.m_171599_("em2_2l", CubeListBuilder.m_171558_().m_171514_(94, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(2.91F, 1.55F, 4.37F, 0.0F, 0.33F, 0.0F));

        chest.m_171599_("em2_3r", CubeListBuilder.m_171558_().m_171514_(104, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-2.77F, 5.05F, 4.9F, 0.0F, -0.33F, 0.0F));

        chest.m_171599_("em2_3l", CubeListBuilder.m_171558_().m_171514_(114, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(2.77F, 5.05F, 4.9F, 0.0F, 0.33F, 0.0F));

        // Outer back column at x ±4.3 to ±4.71, with the larger 0.62 yaw. Its rows sit at -5.26,
        // -1.76, 1.84, 5.34.
        chest.m_171599_("em3_0r", CubeListBuilder.m_171558_().m_171514_(124, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-4.3F, -5.26F, 1.79F, 0.0F, -0.63F, 0.0F));

        chest.m_171599_("em3_0l", CubeListBuilder.m_171558_().m_171514_(134, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(4.3F, -5.26F, 1.79F, 0.0F, 0.63F, 0.0F));

        chest.m_171599_("em3_1r", CubeListBuilder.m_171558_().m_171514_(144, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-4.65F, -1.76F, 2.76F, 0.0F, -0.62F, 0.0F));

        chest.m_171599_("em3_1l", CubeListBuilder.m_171558_().m_171514_(154, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(4.65F, -1.76F, 2.76F, 0.0F, 0.62F, 0.0F));

        chest.m_171599_("em3_2r", CubeListBuilder.m_171558_().m_171514_(164, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-4.71F, 1.84F, 3.53F, 0.0F, -0.62F, 0.0F));

        chest.m_171599_("em3_2l", CubeListBuilder.m_171558_().m_171514_(174, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(4.71F, 1.84F, 3.53F, 0.0F, 0.62F, 0.0F));

        chest.m_171599_("em3_3r", CubeListBuilder.m_171558_().m_171514_(184, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(-4.48F, 5.34F, 4.1F, 0.0F, -0.62F, 0.0F));

        chest.m_171599_("em3_3l", CubeListBuilder.m_171558_().m_171514_(194, 162).m_171481_(-1.3F, -0.64F, -0.55F, 2.6F, 0.94F, 1.1F), PartPose.m_171423_(4.48F, 5.34F, 4.1F, 0.0F, 0.62F, 0.0F));

        // Front centre plate at z -4.95, 15 tall from y -6.6 to 8.4, spanning rib rows 0 to 4.
        chest.m_171599_("sternum", CubeListBuilder.m_171558_().m_171514_(16, 25).m_171481_(-1.55F, -6.6F, -4.95F, 3.1F, 15.0F, 1.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Attached to spine, not chest, so it follows spine bending but ignores chest rotation. It
        // spans y -3.4 to 7.4 around the spine pivot.
        spine.m_171599_("waistwrap", CubeListBuilder.m_171558_().m_171514_(28, 25).m_171481_(-4.85F, -3.4F, -3.44F, 9.7F, 10.8F, 5.6F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Belt on hips, just under the spine, at y -4.8 to -1.8. It is the widest body box, 10.9
        // by 7.6.
        hips.m_171599_("waistband", CubeListBuilder.m_171558_().m_171514_(0, 70).m_171481_(-5.45F, -4.8F, -4.24F, 10.9F, 3.0F, 7.6F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Side plates at x ±6.55 with roll ∓0.13. The right box extends from its pivot toward
        // negative x and the left toward positive x, so both lie outside the rib ends.
        chest.m_171599_("flank_r", CubeListBuilder.m_171558_().m_171514_(158, 25).m_171481_(-2.3F, -5.2F, -3.9F, 2.3F, 10.4F, 3.6F), PartPose.m_171423_(-6.55F, 2.0F, 0.02F, 0.0F, 0.0F, -0.13F));

        chest.m_171599_("flank_l", CubeListBuilder.m_171558_().m_171514_(172, 25).m_171481_(0.0F, -5.2F, -3.9F, 2.3F, 10.4F, 3.6F), PartPose.m_171423_(6.55F, 2.0F, 0.02F, 0.0F, 0.0F, 0.13F));

        // Eleven hanging strips, chr0 to chr10, across the chest front from x -7.24 to 7.36, at z
        // -2.44 to -4.1. Each box starts at its pivot and runs down, 6.91 to 15.06 long. They are
        // not mirrored pairs: each has its own length and small tilt.
        chest.m_171599_("chr0", CubeListBuilder.m_171558_().m_171514_(232, 57).m_171481_(-0.62F, 0.0F, -0.55F, 1.24F, 8.25F, 1.09F), PartPose.m_171423_(-7.24F, 4.15F, -2.44F, -0.04F, -0.1F, 0.22F));

        chest.m_171599_("chr1", CubeListBuilder.m_171558_().m_171514_(214, 70).m_171481_(-0.98F, 0.0F, -0.43F, 1.96F, 8.35F, 0.85F), PartPose.m_171423_(-5.43F, 4.36F, -2.48F, 0.23F, 0.07F, 0.18F));

        chest.m_171599_("chr2", CubeListBuilder.m_171558_().m_171514_(220, 70).m_171481_(-0.52F, 0.0F, -0.63F, 1.05F, 7.61F, 1.26F), PartPose.m_171423_(-3.81F, 5.25F, -3.71F, 0.28F, 0.01F, 0.19F));

        chest.m_171599_("chr3", CubeListBuilder.m_171558_().m_171514_(228, 70).m_171481_(-0.75F, 0.0F, -0.44F, 1.51F, 8.62F, 0.89F), PartPose.m_171423_(-2.69F, 4.87F, -2.68F, 0.06F, -0.09F, 0.18F));

        chest.m_171599_("chr4", CubeListBuilder.m_171558_().m_171514_(186, 25).m_171481_(-0.51F, 0.0F, -0.63F, 1.03F, 12.77F, 1.25F), PartPose.m_171423_(-1.52F, 5.61F, -3.36F, 0.2F, -0.08F, 0.12F));

        // The longest chest strip, 15.06, hanging near the centre at x 0.33.
        chest.m_171599_("chr5", CubeListBuilder.m_171558_().m_171514_(174, 0).m_171481_(-0.95F, 0.0F, -0.61F, 1.91F, 15.06F, 1.22F), PartPose.m_171423_(0.33F, 5.66F, -2.64F, 0.29F, -0.11F, -0.04F));

        chest.m_171599_("chr6", CubeListBuilder.m_171558_().m_171514_(14, 42).m_171481_(-0.61F, 0.0F, -0.41F, 1.22F, 12.3F, 0.81F), PartPose.m_171423_(2.0F, 5.34F, -3.42F, -0.03F, -0.03F, 0.07F));

        chest.m_171599_("chr7", CubeListBuilder.m_171558_().m_171514_(118, 25).m_171481_(-0.7F, 0.0F, -0.62F, 1.4F, 13.05F, 1.24F), PartPose.m_171423_(3.13F, 5.65F, -4.1F, 0.2F, 0.07F, 0.11F));

        chest.m_171599_("chr8", CubeListBuilder.m_171558_().m_171514_(234, 70).m_171481_(-0.97F, 0.0F, -0.74F, 1.93F, 7.73F, 1.47F), PartPose.m_171423_(4.26F, 4.19F, -3.62F, 0.16F, -0.1F, -0.16F));

        chest.m_171599_("chr9", CubeListBuilder.m_171558_().m_171514_(126, 25).m_171481_(-0.58F, 0.0F, -0.43F, 1.16F, 14.76F, 0.85F), PartPose.m_171423_(6.16F, 5.51F, -3.24F, 0.18F, -0.07F, 0.09F));

        // The last and shortest chest strip, 6.91, at the positive-x edge.
        chest.m_171599_("chr10", CubeListBuilder.m_171558_().m_171514_(246, 91).m_171481_(-0.91F, 0.0F, -0.42F, 1.81F, 6.91F, 0.83F), PartPose.m_171423_(7.36F, 5.31F, -3.48F, -0.02F, 0.03F, -0.17F));

        // Nine strips, jwr0 to jwr8, hang from the head's underside at y 10.72 to 12.76 and z
        // -2.18 to -3.78. They are 9.6 to 18.17 long, and as head children they swing with it.
        head.m_171599_("jwr0", CubeListBuilder.m_171558_().m_171514_(132, 25).m_171481_(-0.85F, 0.0F, -0.53F, 1.71F, 13.16F, 1.06F), PartPose.m_171423_(-3.91F, 11.04F, -3.47F, 0.24F, 0.12F, 0.14F));

        head.m_171599_("jwr1", CubeListBuilder.m_171558_().m_171514_(20, 42).m_171481_(-0.59F, 0.0F, -0.39F, 1.18F, 12.9F, 0.79F), PartPose.m_171423_(-3.21F, 10.72F, -3.72F, 0.08F, 0.09F, 0.32F));

        head.m_171599_("jwr2", CubeListBuilder.m_171558_().m_171514_(252, 0).m_171481_(-0.44F, 0.0F, -0.41F, 0.88F, 14.99F, 0.83F), PartPose.m_171423_(-1.4F, 11.98F, -3.3F, 0.27F, 0.11F, 0.21F));

        head.m_171599_("jwr3", CubeListBuilder.m_171558_().m_171514_(194, 25).m_171481_(-0.52F, 0.0F, -0.37F, 1.03F, 13.82F, 0.73F), PartPose.m_171423_(-0.55F, 12.76F, -2.63F, 0.25F, -0.03F, 0.02F));

        head.m_171599_("jwr4", CubeListBuilder.m_171558_().m_171514_(110, 57).m_171481_(-0.53F, 0.0F, -0.69F, 1.07F, 9.6F, 1.38F), PartPose.m_171423_(-0.32F, 12.74F, -3.18F, 0.15F, 0.09F, 0.15F));

        head.m_171599_("jwr5", CubeListBuilder.m_171558_().m_171514_(98, 0).m_171481_(-0.53F, 0.0F, -0.62F, 1.06F, 16.09F, 1.24F), PartPose.m_171423_(0.34F, 11.69F, -3.77F, 0.05F, -0.03F, 0.27F));

        // The longest head strip, 18.17, at x 1.54.
        head.m_171599_("jwr6", CubeListBuilder.m_171558_().m_171514_(40, 0).m_171481_(-0.64F, 0.0F, -0.57F, 1.28F, 18.17F, 1.14F), PartPose.m_171423_(1.54F, 11.28F, -2.18F, 0.16F, -0.05F, 0.01F));

        head.m_171599_("jwr7", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171481_(-0.85F, 0.0F, -0.63F, 1.7F, 17.02F, 1.27F), PartPose.m_171423_(3.18F, 11.23F, -3.78F, 0.17F, -0.02F, 0.06F));

        head.m_171599_("jwr8", CubeListBuilder.m_171558_().m_171514_(182, 0).m_171481_(-0.83F, 0.0F, -0.6F, 1.66F, 15.61F, 1.2F), PartPose.m_171423_(3.83F, 10.92F, -3.39F, -0.03F, -0.06F, -0.05F));

        // Twenty strips, skt0 to skt19, hang from hips on the face side at z -2.32 to -4.93,
        // spread from x -4.57 to 4.95 and 9.5 to 18.74 long. Most have a negative pitch. Being
        // children of hips, they follow the pelvis, not the spine.
        hips.m_171599_("skt0", CubeListBuilder.m_171558_().m_171514_(48, 0).m_171481_(-0.57F, 0.0F, -0.53F, 1.14F, 18.33F, 1.06F), PartPose.m_171423_(-4.57F, -0.42F, -4.93F, -0.27F, -0.03F, 0.36F));

        hips.m_171599_("skt1", CubeListBuilder.m_171558_().m_171514_(118, 57).m_171481_(-0.73F, 0.0F, -0.63F, 1.46F, 9.5F, 1.26F), PartPose.m_171423_(-3.81F, -1.23F, -3.23F, -0.05F, -0.07F, 0.45F));

        hips.m_171599_("skt2", CubeListBuilder.m_171558_().m_171514_(106, 0).m_171481_(-0.96F, 0.0F, -0.44F, 1.93F, 17.49F, 0.87F), PartPose.m_171423_(-3.32F, -1.39F, -2.95F, -0.03F, 0.0F, 0.44F));

        hips.m_171599_("skt3", CubeListBuilder.m_171558_().m_171514_(190, 0).m_171481_(-0.62F, 0.0F, -0.71F, 1.24F, 15.46F, 1.42F), PartPose.m_171423_(-3.09F, -0.8F, -3.2F, -0.28F, -0.11F, 0.17F));

        hips.m_171599_("skt4", CubeListBuilder.m_171558_().m_171514_(140, 25).m_171481_(-1.08F, 0.0F, -0.57F, 2.16F, 13.6F, 1.13F), PartPose.m_171423_(-2.88F, -0.61F, -2.64F, -0.17F, -0.07F, 0.12F));

        hips.m_171599_("skt5", CubeListBuilder.m_171558_().m_171514_(112, 0).m_171481_(-0.65F, 0.0F, -0.64F, 1.29F, 16.57F, 1.29F), PartPose.m_171423_(-1.72F, -2.16F, -3.83F, -0.14F, -0.1F, 0.15F));

        // The longest hip strip, 18.74, at x -2.0.
        hips.m_171599_("skt6", CubeListBuilder.m_171558_().m_171514_(64, 0).m_171481_(-0.92F, 0.0F, -0.44F, 1.85F, 18.74F, 0.87F), PartPose.m_171423_(-2.0F, -1.29F, -3.64F, -0.32F, -0.11F, 0.37F));

        hips.m_171599_("skt7", CubeListBuilder.m_171558_().m_171514_(198, 0).m_171481_(-0.88F, 0.0F, -0.59F, 1.76F, 15.08F, 1.19F), PartPose.m_171423_(-1.33F, -2.02F, -2.66F, -0.31F, -0.02F, 0.1F));

        hips.m_171599_("skt8", CubeListBuilder.m_171558_().m_171514_(150, 25).m_171481_(-1.0F, 0.0F, -0.52F, 2.0F, 13.92F, 1.03F), PartPose.m_171423_(-0.47F, -1.04F, -2.81F, -0.07F, -0.09F, 0.26F));

        hips.m_171599_("skt9", CubeListBuilder.m_171558_().m_171514_(206, 0).m_171481_(-0.68F, 0.0F, -0.61F, 1.36F, 15.67F, 1.22F), PartPose.m_171423_(-0.38F, -1.64F, -4.33F, -0.16F, 0.09F, 0.08F));

        hips.m_171599_("skt10", CubeListBuilder.m_171558_().m_171514_(120, 0).m_171481_(-0.7F, 0.0F, -0.47F, 1.39F, 17.66F, 0.95F), PartPose.m_171423_(0.59F, -1.66F, -4.15F, -0.04F, 0.09F, 0.24F));

        hips.m_171599_("skt11", CubeListBuilder.m_171558_().m_171514_(126, 0).m_171481_(-0.92F, 0.0F, -0.37F, 1.84F, 17.86F, 0.75F), PartPose.m_171423_(1.12F, -0.98F, -2.32F, -0.3F, -0.06F, 0.18F));

        hips.m_171599_("skt12", CubeListBuilder.m_171558_().m_171514_(132, 0).m_171481_(-1.01F, 0.0F, -0.58F, 2.02F, 16.19F, 1.15F), PartPose.m_171423_(0.9F, -1.51F, -3.88F, -0.34F, 0.02F, 0.14F));

        hips.m_171599_("skt13", CubeListBuilder.m_171558_().m_171514_(200, 25).m_171481_(-0.64F, 0.0F, -0.44F, 1.28F, 13.36F, 0.88F), PartPose.m_171423_(1.3F, -0.5F, -3.43F, -0.35F, -0.1F, 0.03F));

        hips.m_171599_("skt14", CubeListBuilder.m_171558_().m_171514_(206, 25).m_171481_(-0.95F, 0.0F, -0.55F, 1.9F, 12.74F, 1.1F), PartPose.m_171423_(2.16F, -2.15F, -2.86F, -0.34F, -0.08F, 0.13F));

        hips.m_171599_("skt15", CubeListBuilder.m_171558_().m_171514_(214, 0).m_171481_(-0.93F, 0.0F, -0.57F, 1.86F, 15.71F, 1.13F), PartPose.m_171423_(3.05F, -0.74F, -4.62F, -0.29F, 0.02F, 0.01F));

        hips.m_171599_("skt16", CubeListBuilder.m_171558_().m_171514_(214, 25).m_171481_(-0.71F, 0.0F, -0.74F, 1.42F, 12.76F, 1.48F), PartPose.m_171423_(3.45F, -2.21F, -4.82F, -0.31F, -0.05F, -0.08F));

        hips.m_171599_("skt17", CubeListBuilder.m_171558_().m_171514_(236, 42).m_171481_(-0.75F, 0.0F, -0.72F, 1.51F, 10.94F, 1.45F), PartPose.m_171423_(3.6F, -0.42F, -4.34F, -0.2F, -0.08F, -0.04F));

        hips.m_171599_("skt18", CubeListBuilder.m_171558_().m_171514_(244, 42).m_171481_(-1.06F, 0.0F, -0.58F, 2.12F, 10.2F, 1.17F), PartPose.m_171423_(3.82F, -0.57F, -4.2F, -0.23F, -0.03F, -0.15F));

        // Last hip strip, at the positive-x edge, x 4.95.
        hips.m_171599_("skt19", CubeListBuilder.m_171558_().m_171514_(246, 0).m_171481_(-0.85F, 0.0F, -0.45F, 1.7F, 15.77F, 0.9F), PartPose.m_171423_(4.95F, -0.21F, -4.47F, -0.16F, -0.04F, -0.07F));

        // Six strips, shr0 to shr5, hang at x -8.83 to -11.2, and five strips, shl0 to shl4, at x
        // 10.19 to 12.39. All sit on the back side at z 3.27 to 4.92, 5.31 to 12.49 long.
        chest.m_171599_("shr0", CubeListBuilder.m_171558_().m_171514_(18, 91).m_171481_(-0.41F, 0.0F, -0.6F, 0.82F, 6.04F, 1.2F), PartPose.m_171423_(-11.2F, -3.86F, 3.75F, 0.34F, 0.03F, -0.04F));

        chest.m_171599_("shr1", CubeListBuilder.m_171558_().m_171514_(240, 57).m_171481_(-0.61F, 0.0F, -0.65F, 1.23F, 8.34F, 1.3F), PartPose.m_171423_(-10.75F, -4.95F, 4.45F, 0.08F, 0.06F, 0.02F));

        chest.m_171599_("shr2", CubeListBuilder.m_171558_().m_171514_(248, 57).m_171481_(-0.69F, 0.0F, -0.63F, 1.39F, 8.49F, 1.26F), PartPose.m_171423_(-11.13F, -5.42F, 4.55F, 0.21F, -0.09F, 0.15F));

        chest.m_171599_("shr3", CubeListBuilder.m_171558_().m_171514_(24, 91).m_171481_(-0.43F, 0.0F, -0.5F, 0.86F, 7.87F, 1.0F), PartPose.m_171423_(-9.49F, -4.68F, 4.65F, 0.37F, 0.04F, 0.15F));

        chest.m_171599_("shr4", CubeListBuilder.m_171558_().m_171514_(242, 70).m_171481_(-0.75F, 0.0F, -0.71F, 1.5F, 7.41F, 1.42F), PartPose.m_171423_(-9.29F, -5.26F, 3.27F, 0.17F, -0.07F, -0.05F));

        chest.m_171599_("shr5", CubeListBuilder.m_171558_().m_171514_(222, 25).m_171481_(-0.79F, 0.0F, -0.58F, 1.57F, 12.49F, 1.16F), PartPose.m_171423_(-8.83F, -4.67F, 4.07F, 0.12F, -0.04F, 0.09F));

        // The left group has one strip fewer than the right, and its x values are not a mirror of
        // the right group's.
        chest.m_171599_("shl0", CubeListBuilder.m_171558_().m_171514_(28, 91).m_171481_(-0.79F, 0.0F, -0.38F, 1.58F, 7.89F, 0.76F), PartPose.m_171423_(10.19F, -4.42F, 4.89F, 0.15F, 0.08F, -0.03F));

        chest.m_171599_("shl1", CubeListBuilder.m_171558_().m_171514_(34, 91).m_171481_(-0.48F, 0.0F, -0.5F, 0.96F, 7.25F, 0.99F), PartPose.m_171423_(10.9F, -3.17F, 3.91F, 0.41F, 0.05F, 0.23F));

        chest.m_171599_("shl2", CubeListBuilder.m_171558_().m_171514_(76, 100).m_171481_(-0.77F, 0.0F, -0.59F, 1.53F, 5.31F, 1.18F), PartPose.m_171423_(11.68F, -2.8F, 4.6F, 0.14F, -0.08F, 0.18F));

        chest.m_171599_("shl3", CubeListBuilder.m_171558_().m_171514_(38, 91).m_171481_(-0.69F, 0.0F, -0.71F, 1.38F, 6.98F, 1.41F), PartPose.m_171423_(11.35F, -3.34F, 4.0F, 0.24F, -0.06F, 0.28F));

        chest.m_171599_("shl4", CubeListBuilder.m_171558_().m_171514_(250, 70).m_171481_(-0.59F, 0.0F, -0.43F, 1.18F, 8.0F, 0.86F), PartPose.m_171423_(12.39F, -4.73F, 4.92F, 0.13F, -0.08F, -0.02F));

        // Right collar bar. The pose is zero, so its placement lies entirely in the box corner: x
        // -10.9 to 0, y -10.2. clav_l spans 0 to 10.9 but is 1.4 lower (y -8.8) and 0.31 further
        // back (z -4.4 against -4.71).
        chest.m_171599_("clav_r", CubeListBuilder.m_171558_().m_171514_(18, 144).m_171481_(-10.9F, -10.2F, -4.71F, 10.9F, 1.8F, 2.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Blade box, also zero pose. scap_l shows the same 1.4 and 0.31 shifts against it (y -7.8
        // against -9.2, z -0.9 against -1.21).
        chest.m_171599_("scap_r", CubeListBuilder.m_171558_().m_171514_(0, 81).m_171481_(-7.4F, -9.2F, -1.21F, 7.4F, 6.6F, 2.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Shoulder cap at x -11.75 with roll 0.2, holding a knob 2.6 above. shcap_l sits at y -5.3
        // against -6.7 and z -2.1 against -2.41, the same 1.4 and 0.31 shifts, so the whole left
        // shoulder set sits lower and further back than the right.
        PartDefinition shcap_r = chest.m_171599_("shcap_r", CubeListBuilder.m_171558_().m_171514_(26, 42).m_171481_(-2.85F, -3.3F, -3.05F, 5.7F, 6.4F, 6.1F), PartPose.m_171423_(-11.75F, -6.7F, -2.41F, 0.0F, 0.0F, 0.2F));

        // Knob raised 2.6 above the cap pivot. Being a child, it inherits the cap's roll.
        shcap_r.m_171599_("shknob_r", CubeListBuilder.m_171558_().m_171514_(46, 91).m_171481_(-2.25F, -1.7F, -2.45F, 4.5F, 3.2F, 4.9F), PartPose.m_171419_(0.0F, -2.6F, 0.0F));

        // Left collar bar; its 1.4 and 0.31 offsets are written into the box corner, because the
        // pose is zero.
        chest.m_171599_("clav_l", CubeListBuilder.m_171558_().m_171514_(46, 144).m_171481_(0.0F, -8.8F, -4.4F, 10.9F, 1.8F, 2.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        chest.m_171599_("scap_l", CubeListBuilder.m_171558_().m_171514_(22, 81).m_171481_(0.0F, -7.8F, -0.9F, 7.4F, 6.6F, 2.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Left cap with roll -0.2, the mirror of the right cap's 0.2.
        PartDefinition shcap_l = chest.m_171599_("shcap_l", CubeListBuilder.m_171558_().m_171514_(52, 42).m_171481_(-2.85F, -3.3F, -3.05F, 5.7F, 6.4F, 6.1F), PartPose.m_171423_(11.75F, -5.3F, -2.1F, 0.0F, 0.0F, -0.2F));

        shcap_l.m_171599_("shknob_l", CubeListBuilder.m_171558_().m_171514_(66, 91).m_171481_(-2.25F, -1.7F, -2.45F, 4.5F, 3.2F, 4.9F), PartPose.m_171419_(0.0F, -2.6F, 0.0F));

        // Back-of-neck box spanning z 1.18 to 4.58, behind the cervical boxes.
        neck.m_171599_("nape", CubeListBuilder.m_171558_().m_171514_(86, 91).m_171481_(-3.6F, -2.0F, 1.18F, 7.2F, 4.2F, 3.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Four cervical boxes rise 2.2 each (y -0.8, -3.0, -5.2, -7.4) and narrow by 0.24 each
        // (5.5 to 4.78). Their z moves toward negative values by about 0.5 per step, so the neck
        // leans forward like the spine.
        neck.m_171599_("cerv0", CubeListBuilder.m_171558_().m_171514_(216, 115).m_171481_(-2.75F, -0.8F, -1.27F, 5.5F, 1.85F, 3.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        neck.m_171599_("cerv1", CubeListBuilder.m_171558_().m_171514_(236, 115).m_171481_(-2.63F, -3.0F, -1.75F, 5.26F, 1.85F, 3.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        neck.m_171599_("cerv2", CubeListBuilder.m_171558_().m_171514_(0, 122).m_171481_(-2.51F, -5.2F, -2.24F, 5.02F, 1.85F, 3.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        neck.m_171599_("cerv3", CubeListBuilder.m_171558_().m_171514_(20, 122).m_171481_(-2.39F, -7.4F, -2.81F, 4.78F, 1.85F, 3.9F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Top of the head wrapping, centred 6.9 above the head pivot. It is the smallest of the
        // wraps, with its own small fixed tilt.
        head.m_171599_("wrapcap", CubeListBuilder.m_171558_().m_171514_(84, 100).m_171481_(-2.3F, -1.1F, -2.3F, 4.6F, 2.2F, 4.6F), PartPose.m_171423_(0.3F, -6.9F, 0.07F, 0.05F, 0.12F, 0.08F));

        // Upper wrap band, 6.6 by 7.2, at y -4.2.
        head.m_171599_("wrapup", CubeListBuilder.m_171558_().m_171514_(126, 57).m_171481_(-3.3F, -1.6F, -3.6F, 6.6F, 3.2F, 7.2F), PartPose.m_171423_(-0.35F, -4.2F, 0.07F, -0.04F, -0.1F, -0.07F));

        // Largest wrap, 7.6 by 8.7, around the head pivot. It is the only wrap without rotation.
        head.m_171599_("wrapmid", CubeListBuilder.m_171558_().m_171514_(78, 42).m_171481_(-3.8F, -2.1F, -4.4F, 7.6F, 4.2F, 8.7F), PartPose.m_171419_(0.0F, -0.5F, -0.23F));

        // Lower wrap at y 2.6, over the upper lip line.
        head.m_171599_("wrapjaw", CubeListBuilder.m_171558_().m_171514_(44, 81).m_171481_(-3.6F, -1.0F, -4.0F, 7.2F, 2.0F, 8.0F), PartPose.m_171423_(0.25F, 2.6F, -0.83F, 0.06F, 0.09F, -0.05F));

        // Back wrap plate at z 4.92, covering the rear of the head ahead of the hair strands.
        head.m_171599_("wrapback", CubeListBuilder.m_171558_().m_171514_(76, 81).m_171481_(-2.9F, -3.5F, -1.05F, 5.8F, 7.0F, 2.1F), PartPose.m_171423_(-0.3F, -1.5F, 4.92F, 0.03F, -0.08F, 0.06F));

        // Knot on the positive-x side at x 3.3, with the strongest tilt of the wraps (roll -0.3).
        head.m_171599_("wrapknot", CubeListBuilder.m_171558_().m_171514_(110, 91).m_171481_(-1.2F, -1.7F, -2.3F, 2.4F, 3.4F, 4.6F), PartPose.m_171423_(3.3F, -3.4F, 1.07F, 0.14F, -0.24F, -0.3F));

        // Front face plate whose front face lies at z -5.13. The eye layers below stack further
        // toward negative z in front of it.
        head.m_171599_("facedark", CubeListBuilder.m_171558_().m_171514_(92, 108).m_171481_(-3.05F, -1.0F, -5.13F, 6.1F, 4.0F, 2.5F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // The halo, eye and pupil boxes all centre on x -1.7, y about 0.8, forming one eye on the
        // negative-x side. They are layered outward: halo front at z -5.28, eye at -5.58, pupil at
        // -5.75, each ahead of the one before and of the face plate.
        head.m_171599_("halo_h", CubeListBuilder.m_171558_().m_171514_(204, 162).m_171481_(-3.1F, 0.0F, -5.28F, 2.8F, 1.6F, 0.7F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Crosses the horizontal bar: 2.0 wide by 2.8 tall against 2.8 by 1.6, so together they
        // form a plus shape 0.7 deep.
        head.m_171599_("halo_v", CubeListBuilder.m_171558_().m_171514_(228, 158).m_171481_(-2.7F, -0.6F, -5.28F, 2.0F, 2.8F, 0.7F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Inner cross, smaller (2.3 by 1.2), 0.4 deep. Its front at -5.58 stands 0.3 ahead of the
        // halo.
        head.m_171599_("eye_h", CubeListBuilder.m_171558_().m_171514_(212, 162).m_171481_(-2.85F, 0.2F, -5.58F, 2.3F, 1.2F, 0.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Vertical bar of the inner cross, 1.5 by 2.0, centred like the rest on x -1.7.
        head.m_171599_("eye_v", CubeListBuilder.m_171558_().m_171514_(220, 162).m_171481_(-2.45F, -0.2F, -5.58F, 1.5F, 2.0F, 0.4F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Foremost layer, with its front at z -5.75. Its 0.3 depth ends at -5.45, inside the eye
        // cross.
        head.m_171599_("pupil", CubeListBuilder.m_171558_().m_171514_(0, 166).m_171481_(-2.1F, 0.3F, -5.75F, 0.8F, 0.9F, 0.3F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Mouth box from y 3.6 to 10.8. The upper lip spans 2.8 to 3.8 and the lower lip 10.3 to
        // 11.6, so both overlap the maw edges.
        head.m_171599_("maw", CubeListBuilder.m_171558_().m_171514_(44, 57).m_171481_(-3.7F, 3.6F, -5.13F, 7.4F, 7.2F, 4.5F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Upper lip, 7.8 wide, slightly wider than the 7.4 maw. Its lower edge at 3.8 is where the
        // upper teeth hang from.
        head.m_171599_("upperlip", CubeListBuilder.m_171558_().m_171514_(38, 122).m_171481_(-3.9F, 2.8F, -5.78F, 7.8F, 1.0F, 4.2F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Lower lip; its top at 10.3 is where the lower teeth stand.
        head.m_171599_("lowerlip", CubeListBuilder.m_171558_().m_171514_(64, 122).m_171481_(-3.8F, 10.3F, -5.68F, 7.6F, 1.3F, 4.0F), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        // Jaw side bars at x ±3.7, reaching from y 0.2 to 10.6 before their ∓0.13 roll, down to
        // the lower lip.
        head.m_171599_("ramus_r", CubeListBuilder.m_171558_().m_171514_(112, 42).m_171481_(-1.0F, 0.0F, -1.5F, 2.0F, 10.4F, 3.0F), PartPose.m_171423_(-3.7F, 0.2F, -1.43F, 0.0F, 0.0F, -0.13F));

        head.m_171599_("ramus_l", CubeListBuilder.m_171558_().m_171514_(122, 42).m_171481_(-1.0F, 0.0F, -1.5F, 2.0F, 10.4F, 3.0F), PartPose.m_171423_(3.7F, 0.2F, -1.43F, 0.0F, 0.0F, 0.13F));

        // Thirteen upper teeth, tu0 to tu12, all pivot at y 3.7, 0.1 inside the upper lip, and
        // their boxes run downward 1.65 to 4.58. The tallest, tu2, ends at 8.28. Only x, z, pitch,
        // roll and length vary; yaw is always 0.
        head.m_171599_("tu0", CubeListBuilder.m_171558_().m_171514_(226, 162).m_171481_(-0.24F, 0.0F, -0.24F, 0.48F, 1.86F, 0.48F), PartPose.m_171423_(-3.21F, 3.7F, -5.3F, -0.09F, 0.0F, 0.08F));

        head.m_171599_("tu1", CubeListBuilder.m_171558_().m_171514_(252, 149).m_171481_(-0.25F, 0.0F, -0.25F, 0.49F, 2.07F, 0.49F), PartPose.m_171423_(-2.74F, 3.7F, -5.7F, -0.02F, 0.0F, 0.06F));

        // The tallest upper tooth, 4.58, spanning y 3.7 to 8.28.
        head.m_171599_("tu2", CubeListBuilder.m_171558_().m_171514_(88, 122).m_171481_(-0.32F, 0.0F, -0.32F, 0.63F, 4.58F, 0.63F), PartPose.m_171423_(-2.28F, 3.7F, -5.79F, -0.07F, 0.0F, 0.05F));

        head.m_171599_("tu3", CubeListBuilder.m_171558_().m_171514_(92, 122).m_171481_(-0.31F, 0.0F, -0.31F, 0.62F, 4.36F, 0.62F), PartPose.m_171423_(-1.53F, 3.7F, -5.8F, -0.05F, 0.0F, 0.1F));

        head.m_171599_("tu4", CubeListBuilder.m_171558_().m_171514_(250, 128).m_171481_(-0.29F, 0.0F, -0.29F, 0.58F, 3.62F, 0.58F), PartPose.m_171423_(-1.06F, 3.7F, -5.36F, -0.11F, 0.0F, 0.06F));

        head.m_171599_("tu5", CubeListBuilder.m_171558_().m_171514_(96, 122).m_171481_(-0.31F, 0.0F, -0.31F, 0.62F, 4.27F, 0.62F), PartPose.m_171423_(-0.21F, 3.7F, -5.59F, -0.06F, 0.0F, -0.02F));

        head.m_171599_("tu6", CubeListBuilder.m_171558_().m_171514_(230, 162).m_171481_(-0.24F, 0.0F, -0.24F, 0.48F, 1.82F, 0.48F), PartPose.m_171423_(-0.26F, 3.7F, -5.63F, -0.1F, 0.0F, 0.05F));

        head.m_171599_("tu7", CubeListBuilder.m_171558_().m_171514_(100, 122).m_171481_(-0.3F, 0.0F, -0.3F, 0.61F, 4.13F, 0.61F), PartPose.m_171423_(0.51F, 3.7F, -5.66F, -0.04F, 0.0F, -0.13F));

        head.m_171599_("tu8", CubeListBuilder.m_171558_().m_171514_(104, 122).m_171481_(-0.31F, 0.0F, -0.31F, 0.63F, 4.51F, 0.63F), PartPose.m_171423_(0.88F, 3.7F, -5.68F, -0.02F, 0.0F, 0.03F));

        head.m_171599_("tu9", CubeListBuilder.m_171558_().m_171514_(234, 158).m_171481_(-0.25F, 0.0F, -0.25F, 0.49F, 2.05F, 0.49F), PartPose.m_171423_(1.71F, 3.7F, -5.48F, -0.07F, 0.0F, -0.08F));

        // The shortest upper tooth, 1.65, and the only one with a positive pitch alongside tu11.
        head.m_171599_("tu10", CubeListBuilder.m_171558_().m_171514_(234, 162).m_171481_(-0.23F, 0.0F, -0.23F, 0.47F, 1.65F, 0.47F), PartPose.m_171423_(1.95F, 3.7F, -5.59F, 0.05F, 0.0F, 0.09F));

        head.m_171599_("tu11", CubeListBuilder.m_171558_().m_171514_(108, 122).m_171481_(-0.31F, 0.0F, -0.31F, 0.63F, 4.47F, 0.63F), PartPose.m_171423_(2.63F, 3.7F, -5.88F, 0.08F, 0.0F, -0.03F));

        head.m_171599_("tu12", CubeListBuilder.m_171558_().m_171514_(238, 158).m_171481_(-0.26F, 0.0F, -0.26F, 0.53F, 2.72F, 0.53F), PartPose.m_171423_(2.99F, 3.7F, -5.82F, -0.04F, 0.0F, -0.07F));

        // Twelve lower teeth, tl0 to tl11, pivot at y 10.3, the lower lip's top. Their boxes run
        // upward, from minus the length to 0, and are 1.3 to 4.46 long. The tallest, tl1, reaches
        // y 5.84, so upper and lower teeth overlap in height between 5.84 and 8.28, staggered
        // along x.
        head.m_171599_("tl0", CubeListBuilder.m_171558_().m_171514_(238, 162).m_171481_(-0.23F, -1.79F, -0.23F, 0.46F, 1.79F, 0.46F), PartPose.m_171423_(-3.21F, 10.3F, -5.38F, 0.09F, 0.0F, 0.05F));

        // The tallest lower tooth, 4.46, reaching up to y 5.84.
        head.m_171599_("tl1", CubeListBuilder.m_171558_().m_171514_(112, 122).m_171481_(-0.31F, -4.46F, -0.31F, 0.62F, 4.46F, 0.62F), PartPose.m_171423_(-2.63F, 10.3F, -5.72F, -0.11F, 0.0F, -0.0F));

        head.m_171599_("tl2", CubeListBuilder.m_171558_().m_171514_(252, 139).m_171481_(-0.27F, -3.28F, -0.27F, 0.55F, 3.28F, 0.55F), PartPose.m_171423_(-1.89F, 10.3F, -5.39F, -0.0F, 0.0F, -0.03F));

        head.m_171599_("tl3", CubeListBuilder.m_171558_().m_171514_(242, 158).m_171481_(-0.25F, -2.53F, -0.25F, 0.5F, 2.53F, 0.5F), PartPose.m_171423_(-1.04F, 10.3F, -5.37F, 0.02F, 0.0F, -0.03F));

        head.m_171599_("tl4", CubeListBuilder.m_171558_().m_171514_(246, 158).m_171481_(-0.25F, -2.5F, -0.25F, 0.5F, 2.5F, 0.5F), PartPose.m_171423_(-0.99F, 10.3F, -5.39F, -0.04F, 0.0F, -0.06F));

        head.m_171599_("tl5", CubeListBuilder.m_171558_().m_171514_(250, 158).m_171481_(-0.25F, -2.47F, -0.25F, 0.5F, 2.47F, 0.5F), PartPose.m_171423_(-0.3F, 10.3F, -5.34F, -0.09F, 0.0F, 0.08F));

        head.m_171599_("tl6", CubeListBuilder.m_171558_().m_171514_(116, 122).m_171481_(-0.3F, -4.3F, -0.3F, 0.61F, 4.3F, 0.61F), PartPose.m_171423_(0.49F, 10.3F, -5.23F, 0.1F, 0.0F, 0.05F));

        head.m_171599_("tl7", CubeListBuilder.m_171558_().m_171514_(242, 162).m_171481_(-0.23F, -1.96F, -0.23F, 0.47F, 1.96F, 0.47F), PartPose.m_171423_(0.86F, 10.3F, -5.71F, 0.02F, 0.0F, -0.05F));

        // The shortest lower tooth, 1.3.
        head.m_171599_("tl8", CubeListBuilder.m_171558_().m_171514_(246, 162).m_171481_(-0.22F, -1.3F, -0.22F, 0.43F, 1.3F, 0.43F), PartPose.m_171423_(1.25F, 10.3F, -5.33F, -0.01F, 0.0F, 0.12F));

        head.m_171599_("tl9", CubeListBuilder.m_171558_().m_171514_(0, 162).m_171481_(-0.24F, -2.09F, -0.24F, 0.48F, 2.09F, 0.48F), PartPose.m_171423_(1.58F, 10.3F, -5.33F, -0.12F, 0.0F, -0.14F));

        head.m_171599_("tl10", CubeListBuilder.m_171558_().m_171514_(120, 122).m_171481_(-0.31F, -4.36F, -0.31F, 0.61F, 4.36F, 0.61F), PartPose.m_171423_(2.13F, 10.3F, -5.44F, -0.0F, 0.0F, 0.07F));

        head.m_171599_("tl11", CubeListBuilder.m_171558_().m_171514_(250, 162).m_171481_(-0.22F, -1.5F, -0.22F, 0.44F, 1.5F, 0.44F), PartPose.m_171423_(3.26F, 10.3F, -5.52F, -0.1F, 0.0F, -0.1F));

        // Nine back strands, hw0 to hw8, at x steps of 0.85 from -3.4 to 3.4, behind the head at z
        // 6.48 to 7.72. All share a 1.32 by 1.2 cross-section and are 6.45 to 10.49 long.
        head.m_171599_("hw0", CubeListBuilder.m_171558_().m_171514_(156, 57).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 9.2F, 1.2F), PartPose.m_171423_(-3.4F, -3.87F, 6.54F, 0.14F, -0.06F, 0.11F));

        head.m_171599_("hw1", CubeListBuilder.m_171558_().m_171514_(94, 81).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 7.9F, 1.2F), PartPose.m_171423_(-2.55F, -3.03F, 6.68F, -0.05F, 0.06F, 0.07F));

        head.m_171599_("hw2", CubeListBuilder.m_171558_().m_171514_(102, 81).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 7.38F, 1.2F), PartPose.m_171423_(-1.7F, -4.02F, 6.76F, 0.11F, 0.01F, 0.14F));

        // The longest strand, 10.49, at x -0.85.
        head.m_171599_("hw3", CubeListBuilder.m_171558_().m_171514_(70, 57).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 10.49F, 1.2F), PartPose.m_171423_(-0.85F, -3.92F, 6.67F, -0.07F, 0.11F, -0.04F));

        head.m_171599_("hw4", CubeListBuilder.m_171558_().m_171514_(126, 91).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 6.85F, 1.2F), PartPose.m_171423_(0.0F, -5.35F, 6.48F, 0.19F, -0.06F, 0.22F));

        head.m_171599_("hw5", CubeListBuilder.m_171558_().m_171514_(164, 57).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 9.62F, 1.2F), PartPose.m_171423_(0.85F, -4.12F, 7.4F, 0.09F, 0.11F, 0.13F));

        head.m_171599_("hw6", CubeListBuilder.m_171558_().m_171514_(38, 70).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 8.16F, 1.2F), PartPose.m_171423_(1.7F, -3.78F, 6.56F, -0.03F, 0.07F, 0.12F));

        head.m_171599_("hw7", CubeListBuilder.m_171558_().m_171514_(46, 70).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 8.66F, 1.2F), PartPose.m_171423_(2.55F, -3.93F, 7.72F, 0.17F, -0.08F, -0.01F));

        head.m_171599_("hw8", CubeListBuilder.m_171558_().m_171514_(134, 91).m_171481_(-0.66F, 0.0F, -0.6F, 1.32F, 6.45F, 1.2F), PartPose.m_171423_(3.4F, -3.3F, 7.57F, -0.0F, -0.11F, -0.02F));

        // First antler tree, on the positive-x side, rolled 0.98 rad. Every branch box runs from
        // its pivot toward negative y. Each child is placed at y equal to minus its parent's
        // length (antl2 at -14.5 for the 14.5-long antl1), so it starts at the parent's tip.
        // Siblings share that tip and differ only by rotation. Widths taper by about 0.7 per
        // level: 1.64, 1.15, 0.8, 0.56, 0.39.
        PartDefinition antl1 = head.m_171599_("antl1", CubeListBuilder.m_171558_().m_171514_(60, 25).m_171481_(-0.82F, -14.5F, -0.82F, 1.64F, 14.5F, 1.64F), PartPose.m_171423_(2.6F, -3.5F, 0.57F, -0.22F, 0.03F, 0.98F));

        // At antl1's tip the tree splits into antl2 and antl19. antl2 leans hard with roll -0.76,
        // while antl19 stays close to the trunk line at -0.16.
        PartDefinition antl2 = antl1.m_171599_("antl2", CubeListBuilder.m_171558_().m_171514_(172, 57).m_171481_(-0.57F, -9.34F, -0.57F, 1.15F, 9.34F, 1.15F), PartPose.m_171423_(0.0F, -14.5F, 0.0F, -0.06F, 0.08F, -0.76F));

        // antl3 and antl11 both start at antl2's 9.34 tip.
        PartDefinition antl3 = antl2.m_171599_("antl3", CubeListBuilder.m_171558_().m_171514_(252, 91).m_171481_(-0.4F, -6.42F, -0.4F, 0.8F, 6.42F, 0.8F), PartPose.m_171423_(0.0F, -9.34F, 0.0F, -0.15F, 0.05F, -0.54F));

        // Fourth level; its 5.29 tip carries the two tines antl5 and antl6, the deepest parts of
        // this tree at five levels.
        PartDefinition antl4 = antl3.m_171599_("antl4", CubeListBuilder.m_171558_().m_171514_(244, 100).m_171481_(-0.28F, -5.29F, -0.28F, 0.56F, 5.29F, 0.56F), PartPose.m_171423_(0.0F, -6.42F, 0.0F, 0.02F, -0.01F, -0.71F));

        // Tine with roll -0.76, bending away from its sibling antl6 at 0.07.
        antl4.m_171599_("antl5", CubeListBuilder.m_171558_().m_171514_(74, 144).m_171481_(-0.2F, -3.8F, -0.2F, 0.39F, 3.8F, 0.39F), PartPose.m_171423_(0.0F, -5.29F, 0.0F, -0.04F, 0.13F, -0.76F));

        antl4.m_171599_("antl6", CubeListBuilder.m_171558_().m_171514_(78, 144).m_171481_(-0.2F, -3.41F, -0.2F, 0.39F, 3.41F, 0.39F), PartPose.m_171423_(0.0F, -5.29F, 0.0F, -0.08F, 0.14F, 0.07F));

        // Second fork at antl3's 6.42 tip, carrying three tines, antl8 to antl10, whose rolls
        // spread from -1.12 to 0.35.
        PartDefinition antl7 = antl3.m_171599_("antl7", CubeListBuilder.m_171558_().m_171514_(124, 122).m_171481_(-0.28F, -4.34F, -0.28F, 0.56F, 4.34F, 0.56F), PartPose.m_171423_(0.0F, -6.42F, 0.0F, -0.13F, 0.06F, -0.12F));

        antl7.m_171599_("antl8", CubeListBuilder.m_171558_().m_171514_(82, 144).m_171481_(-0.2F, -3.43F, -0.2F, 0.39F, 3.43F, 0.39F), PartPose.m_171423_(0.0F, -4.34F, 0.0F, 0.02F, 0.2F, -1.12F));

        antl7.m_171599_("antl9", CubeListBuilder.m_171558_().m_171514_(86, 144).m_171481_(-0.2F, -3.33F, -0.2F, 0.39F, 3.33F, 0.39F), PartPose.m_171423_(0.0F, -4.34F, 0.0F, -0.13F, -0.14F, -0.3F));

        antl7.m_171599_("antl10", CubeListBuilder.m_171558_().m_171514_(4, 162).m_171481_(-0.2F, -2.73F, -0.2F, 0.39F, 2.73F, 0.39F), PartPose.m_171423_(0.0F, -4.34F, 0.0F, -0.17F, -0.03F, 0.35F));

        // Second branch from antl2's tip, splitting into antl12 (three tines) and antl16 (two
        // tines).
        PartDefinition antl11 = antl2.m_171599_("antl11", CubeListBuilder.m_171558_().m_171514_(104, 100).m_171481_(-0.4F, -6.06F, -0.4F, 0.8F, 6.06F, 0.8F), PartPose.m_171423_(0.0F, -9.34F, 0.0F, -0.02F, 0.09F, -0.11F));

        // Carries antl13 to antl15 at its 4.63 tip.
        PartDefinition antl12 = antl11.m_171599_("antl12", CubeListBuilder.m_171558_().m_171514_(128, 122).m_171481_(-0.28F, -4.63F, -0.28F, 0.56F, 4.63F, 0.56F), PartPose.m_171423_(0.0F, -6.06F, 0.0F, -0.05F, 0.1F, -0.54F));

        antl12.m_171599_("antl13", CubeListBuilder.m_171558_().m_171514_(90, 144).m_171481_(-0.2F, -3.11F, -0.2F, 0.39F, 3.11F, 0.39F), PartPose.m_171423_(0.0F, -4.63F, 0.0F, -0.02F, -0.09F, -0.94F));

        antl12.m_171599_("antl14", CubeListBuilder.m_171558_().m_171514_(94, 144).m_171481_(-0.2F, -3.77F, -0.2F, 0.39F, 3.77F, 0.39F), PartPose.m_171423_(0.0F, -4.63F, 0.0F, 0.01F, -0.15F, -0.31F));

        antl12.m_171599_("antl15", CubeListBuilder.m_171558_().m_171514_(98, 144).m_171481_(-0.2F, -3.07F, -0.2F, 0.39F, 3.07F, 0.39F), PartPose.m_171423_(0.0F, -4.63F, 0.0F, -0.05F, 0.07F, 0.23F));

        // Carries antl17 and antl18 at its 4.02 tip.
        PartDefinition antl16 = antl11.m_171599_("antl16", CubeListBuilder.m_171558_().m_171514_(132, 122).m_171481_(-0.28F, -4.02F, -0.28F, 0.56F, 4.02F, 0.56F), PartPose.m_171423_(0.0F, -6.06F, 0.0F, -0.04F, -0.02F, -0.15F));

        antl16.m_171599_("antl17", CubeListBuilder.m_171558_().m_171514_(102, 144).m_171481_(-0.2F, -3.14F, -0.2F, 0.39F, 3.14F, 0.39F), PartPose.m_171423_(0.0F, -4.02F, 0.0F, -0.05F, -0.12F, -0.76F));

        antl16.m_171599_("antl18", CubeListBuilder.m_171558_().m_171514_(8, 162).m_171481_(-0.2F, -2.55F, -0.2F, 0.39F, 2.55F, 0.39F), PartPose.m_171423_(0.0F, -4.02F, 0.0F, 0.03F, -0.14F, 0.07F));

        // Second main branch of this tree, 10.98 long. Its tip feeds antl20 and antl31.
        PartDefinition antl19 = antl1.m_171599_("antl19", CubeListBuilder.m_171558_().m_171514_(78, 57).m_171481_(-0.57F, -10.98F, -0.57F, 1.15F, 10.98F, 1.15F), PartPose.m_171423_(0.0F, -14.5F, 0.0F, 0.06F, -0.05F, -0.16F));

        // Splits three ways at its 9.27 tip: antl21, antl24 and antl27.
        PartDefinition antl20 = antl19.m_171599_("antl20", CubeListBuilder.m_171558_().m_171514_(54, 70).m_171481_(-0.4F, -9.27F, -0.4F, 0.8F, 9.27F, 0.8F), PartPose.m_171423_(0.0F, -10.98F, 0.0F, -0.11F, 0.04F, -0.67F));

        // Longest third-level piece here at 7.45, carrying antl22 and antl23.
        PartDefinition antl21 = antl20.m_171599_("antl21", CubeListBuilder.m_171558_().m_171514_(142, 91).m_171481_(-0.28F, -7.45F, -0.28F, 0.56F, 7.45F, 0.56F), PartPose.m_171423_(0.0F, -9.27F, 0.0F, 0.05F, 0.1F, -0.87F));

        antl21.m_171599_("antl22", CubeListBuilder.m_171558_().m_171514_(248, 100).m_171481_(-0.2F, -5.34F, -0.2F, 0.39F, 5.34F, 0.39F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, -0.02F, -0.02F, -0.72F));

        antl21.m_171599_("antl23", CubeListBuilder.m_171558_().m_171514_(108, 100).m_171481_(-0.2F, -6.28F, -0.2F, 0.39F, 6.28F, 0.39F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, 0.05F, 0.02F, -0.11F));

        // Carries antl25 and antl26 at its 6.62 tip.
        PartDefinition antl24 = antl20.m_171599_("antl24", CubeListBuilder.m_171558_().m_171514_(112, 100).m_171481_(-0.28F, -6.62F, -0.28F, 0.56F, 6.62F, 0.56F), PartPose.m_171423_(0.0F, -9.27F, 0.0F, -0.06F, -0.04F, -0.1F));

        antl24.m_171599_("antl25", CubeListBuilder.m_171558_().m_171514_(252, 100).m_171481_(-0.2F, -5.36F, -0.2F, 0.39F, 5.36F, 0.39F), PartPose.m_171423_(0.0F, -6.62F, 0.0F, -0.17F, 0.03F, -0.57F));

        antl24.m_171599_("antl26", CubeListBuilder.m_171558_().m_171514_(112, 108).m_171481_(-0.2F, -5.38F, -0.2F, 0.39F, 5.38F, 0.39F), PartPose.m_171423_(0.0F, -6.62F, 0.0F, -0.04F, -0.17F, 0.06F));

        // Carries three tines, antl28 to antl30, at its 6.14 tip; it is the only piece here with a
        // positive roll (0.09).
        PartDefinition antl27 = antl20.m_171599_("antl27", CubeListBuilder.m_171558_().m_171514_(116, 100).m_171481_(-0.28F, -6.14F, -0.28F, 0.56F, 6.14F, 0.56F), PartPose.m_171423_(0.0F, -9.27F, 0.0F, 0.02F, 0.04F, 0.09F));

        antl27.m_171599_("antl28", CubeListBuilder.m_171558_().m_171514_(136, 122).m_171481_(-0.2F, -4.82F, -0.2F, 0.39F, 4.82F, 0.39F), PartPose.m_171423_(0.0F, -6.14F, 0.0F, -0.12F, 0.1F, -1.09F));

        antl27.m_171599_("antl29", CubeListBuilder.m_171558_().m_171514_(140, 122).m_171481_(-0.2F, -4.51F, -0.2F, 0.39F, 4.51F, 0.39F), PartPose.m_171423_(0.0F, -6.14F, 0.0F, -0.04F, -0.01F, -0.37F));

        antl27.m_171599_("antl30", CubeListBuilder.m_171558_().m_171514_(144, 122).m_171481_(-0.2F, -4.88F, -0.2F, 0.39F, 4.88F, 0.39F), PartPose.m_171423_(0.0F, -6.14F, 0.0F, -0.15F, 0.09F, 0.06F));

        // Last main fork of the tree, splitting into antl32 and antl36, each with three tines.
        PartDefinition antl31 = antl19.m_171599_("antl31", CubeListBuilder.m_171558_().m_171514_(146, 91).m_171481_(-0.4F, -7.89F, -0.4F, 0.8F, 7.89F, 0.8F), PartPose.m_171423_(0.0F, -10.98F, 0.0F, -0.15F, 0.03F, -0.26F));

        PartDefinition antl32 = antl31.m_171599_("antl32", CubeListBuilder.m_171558_().m_171514_(120, 100).m_171481_(-0.28F, -6.32F, -0.28F, 0.56F, 6.32F, 0.56F), PartPose.m_171423_(0.0F, -7.89F, 0.0F, -0.11F, -0.05F, -0.39F));

        antl32.m_171599_("antl33", CubeListBuilder.m_171558_().m_171514_(148, 122).m_171481_(-0.2F, -4.06F, -0.2F, 0.39F, 4.06F, 0.39F), PartPose.m_171423_(0.0F, -6.32F, 0.0F, 0.08F, -0.18F, -0.85F));

        antl32.m_171599_("antl34", CubeListBuilder.m_171558_().m_171514_(152, 122).m_171481_(-0.2F, -4.51F, -0.2F, 0.39F, 4.51F, 0.39F), PartPose.m_171423_(0.0F, -6.32F, 0.0F, -0.11F, -0.14F, -0.49F));

        antl32.m_171599_("antl35", CubeListBuilder.m_171558_().m_171514_(156, 122).m_171481_(-0.2F, -4.39F, -0.2F, 0.39F, 4.39F, 0.39F), PartPose.m_171423_(0.0F, -6.32F, 0.0F, -0.05F, -0.09F, 0.16F));

        // Ends this tree at antl39, 39 pieces in all.
        PartDefinition antl36 = antl31.m_171599_("antl36", CubeListBuilder.m_171558_().m_171514_(124, 100).m_171481_(-0.28F, -6.36F, -0.28F, 0.56F, 6.36F, 0.56F), PartPose.m_171423_(0.0F, -7.89F, 0.0F, -0.05F, -0.03F, -0.21F));

        antl36.m_171599_("antl37", CubeListBuilder.m_171558_().m_171514_(160, 122).m_171481_(-0.2F, -4.26F, -0.2F, 0.39F, 4.26F, 0.39F), PartPose.m_171423_(0.0F, -6.36F, 0.0F, -0.03F, 0.1F, -1.17F));

        antl36.m_171599_("antl38", CubeListBuilder.m_171558_().m_171514_(164, 122).m_171481_(-0.2F, -4.47F, -0.2F, 0.39F, 4.47F, 0.39F), PartPose.m_171423_(0.0F, -6.36F, 0.0F, 0.07F, -0.18F, -0.49F));

        antl36.m_171599_("antl39", CubeListBuilder.m_171558_().m_171514_(106, 144).m_171481_(-0.2F, -3.99F, -0.2F, 0.39F, 3.99F, 0.39F), PartPose.m_171423_(0.0F, -6.36F, 0.0F, -0.13F, 0.0F, 0.44F));

        // Second tree, on the negative-x side. Its trunk is 15.4 long and 1.72 wide and rolled
        // -1.1 rad, against antl1's 0.98, so the two trunks lean in opposite directions. It keeps
        // the same tip-to-tip placement and about 0.7 taper (1.72, 1.2, 0.84, 0.59, 0.41) but
        // branches more, up to antr54.
        PartDefinition antr1 = head.m_171599_("antr1", CubeListBuilder.m_171558_().m_171514_(222, 0).m_171481_(-0.86F, -15.4F, -0.86F, 1.72F, 15.4F, 1.72F), PartPose.m_171423_(-2.7F, -3.9F, 0.87F, -0.11F, -0.2F, -1.1F));

        // At its 10.71 tip, antr2 splits three ways: antr3, antr11 and antr18.
        PartDefinition antr2 = antr1.m_171599_("antr2", CubeListBuilder.m_171558_().m_171514_(86, 57).m_171481_(-0.6F, -10.71F, -0.6F, 1.2F, 10.71F, 1.2F), PartPose.m_171423_(0.0F, -15.4F, 0.0F, -0.21F, -0.07F, 0.81F));

        // Splits into antr4 (three tines) and antr8 (two).
        PartDefinition antr3 = antr2.m_171599_("antr3", CubeListBuilder.m_171558_().m_171514_(110, 81).m_171481_(-0.42F, -8.64F, -0.42F, 0.84F, 8.64F, 0.84F), PartPose.m_171423_(0.0F, -10.71F, 0.0F, -0.1F, -0.0F, 0.75F));

        PartDefinition antr4 = antr3.m_171599_("antr4", CubeListBuilder.m_171558_().m_171514_(128, 100).m_171481_(-0.29F, -6.21F, -0.29F, 0.59F, 6.21F, 0.59F), PartPose.m_171423_(0.0F, -8.64F, 0.0F, -0.08F, -0.03F, 0.62F));

        antr4.m_171599_("antr5", CubeListBuilder.m_171558_().m_171514_(110, 144).m_171481_(-0.21F, -3.9F, -0.21F, 0.41F, 3.9F, 0.41F), PartPose.m_171423_(0.0F, -6.21F, 0.0F, -0.11F, 0.11F, 0.93F));

        antr4.m_171599_("antr6", CubeListBuilder.m_171558_().m_171514_(168, 122).m_171481_(-0.21F, -4.52F, -0.21F, 0.41F, 4.52F, 0.41F), PartPose.m_171423_(0.0F, -6.21F, 0.0F, -0.1F, 0.11F, 0.18F));

        antr4.m_171599_("antr7", CubeListBuilder.m_171558_().m_171514_(114, 144).m_171481_(-0.21F, -3.98F, -0.21F, 0.41F, 3.98F, 0.41F), PartPose.m_171423_(0.0F, -6.21F, 0.0F, -0.11F, 0.02F, -0.32F));

        PartDefinition antr8 = antr3.m_171599_("antr8", CubeListBuilder.m_171558_().m_171514_(132, 100).m_171481_(-0.29F, -6.33F, -0.29F, 0.59F, 6.33F, 0.59F), PartPose.m_171423_(0.0F, -8.64F, 0.0F, -0.11F, -0.08F, -0.19F));

        antr8.m_171599_("antr9", CubeListBuilder.m_171558_().m_171514_(116, 108).m_171481_(-0.21F, -5.29F, -0.21F, 0.41F, 5.29F, 0.41F), PartPose.m_171423_(0.0F, -6.33F, 0.0F, -0.0F, -0.01F, 0.7F));

        antr8.m_171599_("antr10", CubeListBuilder.m_171558_().m_171514_(172, 122).m_171481_(-0.21F, -4.22F, -0.21F, 0.41F, 4.22F, 0.41F), PartPose.m_171423_(0.0F, -6.33F, 0.0F, -0.23F, -0.15F, 0.04F));

        // Middle branch from antr2, splitting into antr12 and antr15 with two tines each.
        PartDefinition antr11 = antr2.m_171599_("antr11", CubeListBuilder.m_171558_().m_171514_(114, 81).m_171481_(-0.42F, -8.69F, -0.42F, 0.84F, 8.69F, 0.84F), PartPose.m_171423_(0.0F, -10.71F, 0.0F, -0.19F, -0.04F, 0.32F));

        PartDefinition antr12 = antr11.m_171599_("antr12", CubeListBuilder.m_171558_().m_171514_(120, 108).m_171481_(-0.29F, -5.56F, -0.29F, 0.59F, 5.56F, 0.59F), PartPose.m_171423_(0.0F, -8.69F, 0.0F, -0.02F, 0.09F, 0.87F));

        antr12.m_171599_("antr13", CubeListBuilder.m_171558_().m_171514_(176, 122).m_171481_(-0.21F, -4.62F, -0.21F, 0.41F, 4.62F, 0.41F), PartPose.m_171423_(0.0F, -5.56F, 0.0F, -0.05F, 0.07F, 0.45F));

        antr12.m_171599_("antr14", CubeListBuilder.m_171558_().m_171514_(118, 144).m_171481_(-0.21F, -3.64F, -0.21F, 0.41F, 3.64F, 0.41F), PartPose.m_171423_(0.0F, -5.56F, 0.0F, -0.09F, 0.13F, -0.07F));

        PartDefinition antr15 = antr11.m_171599_("antr15", CubeListBuilder.m_171558_().m_171514_(124, 108).m_171481_(-0.29F, -6.0F, -0.29F, 0.59F, 6.0F, 0.59F), PartPose.m_171423_(0.0F, -8.69F, 0.0F, -0.02F, 0.03F, 0.21F));

        antr15.m_171599_("antr16", CubeListBuilder.m_171558_().m_171514_(180, 122).m_171481_(-0.21F, -4.08F, -0.21F, 0.41F, 4.08F, 0.41F), PartPose.m_171423_(0.0F, -6.0F, 0.0F, -0.01F, -0.01F, 0.58F));

        antr15.m_171599_("antr17", CubeListBuilder.m_171558_().m_171514_(184, 122).m_171481_(-0.21F, -4.74F, -0.21F, 0.41F, 4.74F, 0.41F), PartPose.m_171423_(0.0F, -6.0F, 0.0F, -0.04F, -0.0F, 0.18F));

        // Third branch from antr2, 8.04 long, with three children: antr19, antr22 and antr25.
        PartDefinition antr18 = antr2.m_171599_("antr18", CubeListBuilder.m_171558_().m_171514_(118, 81).m_171481_(-0.42F, -8.04F, -0.42F, 0.84F, 8.04F, 0.84F), PartPose.m_171423_(0.0F, -10.71F, 0.0F, -0.2F, -0.04F, -0.12F));

        PartDefinition antr19 = antr18.m_171599_("antr19", CubeListBuilder.m_171558_().m_171514_(136, 100).m_171481_(-0.29F, -6.45F, -0.29F, 0.59F, 6.45F, 0.59F), PartPose.m_171423_(0.0F, -8.04F, 0.0F, -0.09F, -0.02F, 0.82F));

        antr19.m_171599_("antr20", CubeListBuilder.m_171558_().m_171514_(128, 108).m_171481_(-0.21F, -5.29F, -0.21F, 0.41F, 5.29F, 0.41F), PartPose.m_171423_(0.0F, -6.45F, 0.0F, -0.11F, -0.19F, 0.6F));

        antr19.m_171599_("antr21", CubeListBuilder.m_171558_().m_171514_(188, 122).m_171481_(-0.21F, -4.35F, -0.21F, 0.41F, 4.35F, 0.41F), PartPose.m_171423_(0.0F, -6.45F, 0.0F, -0.06F, -0.01F, -0.1F));

        PartDefinition antr22 = antr18.m_171599_("antr22", CubeListBuilder.m_171558_().m_171514_(140, 100).m_171481_(-0.29F, -6.22F, -0.29F, 0.59F, 6.22F, 0.59F), PartPose.m_171423_(0.0F, -8.04F, 0.0F, -0.08F, -0.02F, 0.34F));

        antr22.m_171599_("antr23", CubeListBuilder.m_171558_().m_171514_(192, 122).m_171481_(-0.21F, -4.61F, -0.21F, 0.41F, 4.61F, 0.41F), PartPose.m_171423_(0.0F, -6.22F, 0.0F, -0.13F, 0.08F, 0.84F));

        antr22.m_171599_("antr24", CubeListBuilder.m_171558_().m_171514_(196, 122).m_171481_(-0.21F, -4.48F, -0.21F, 0.41F, 4.48F, 0.41F), PartPose.m_171423_(0.0F, -6.22F, 0.0F, -0.15F, 0.14F, -0.18F));

        // Carries three tines, antr26 to antr28.
        PartDefinition antr25 = antr18.m_171599_("antr25", CubeListBuilder.m_171558_().m_171514_(144, 100).m_171481_(-0.29F, -6.3F, -0.29F, 0.59F, 6.3F, 0.59F), PartPose.m_171423_(0.0F, -8.04F, 0.0F, -0.0F, 0.04F, -0.53F));

        antr25.m_171599_("antr26", CubeListBuilder.m_171558_().m_171514_(200, 122).m_171481_(-0.21F, -4.88F, -0.21F, 0.41F, 4.88F, 0.41F), PartPose.m_171423_(0.0F, -6.3F, 0.0F, -0.08F, 0.08F, 0.86F));

        antr25.m_171599_("antr27", CubeListBuilder.m_171558_().m_171514_(204, 122).m_171481_(-0.21F, -4.38F, -0.21F, 0.41F, 4.38F, 0.41F), PartPose.m_171423_(0.0F, -6.3F, 0.0F, -0.07F, 0.19F, 0.34F));

        antr25.m_171599_("antr28", CubeListBuilder.m_171558_().m_171514_(208, 122).m_171481_(-0.21F, -4.66F, -0.21F, 0.41F, 4.66F, 0.41F), PartPose.m_171423_(0.0F, -6.3F, 0.0F, -0.15F, -0.1F, 0.01F));

        // Second branch from antr1's tip, 11.26 long, again splitting three ways: antr30, antr37
        // and antr45.
        PartDefinition antr29 = antr1.m_171599_("antr29", CubeListBuilder.m_171558_().m_171514_(132, 42).m_171481_(-0.6F, -11.26F, -0.6F, 1.2F, 11.26F, 1.2F), PartPose.m_171423_(0.0F, -15.4F, 0.0F, -0.25F, 0.04F, 0.04F));

        PartDefinition antr30 = antr29.m_171599_("antr30", CubeListBuilder.m_171558_().m_171514_(122, 81).m_171481_(-0.42F, -8.95F, -0.42F, 0.84F, 8.95F, 0.84F), PartPose.m_171423_(0.0F, -11.26F, 0.0F, -0.26F, -0.05F, 0.76F));

        PartDefinition antr31 = antr30.m_171599_("antr31", CubeListBuilder.m_171558_().m_171514_(148, 100).m_171481_(-0.29F, -6.05F, -0.29F, 0.59F, 6.05F, 0.59F), PartPose.m_171423_(0.0F, -8.95F, 0.0F, -0.38F, 0.14F, 0.63F));

        antr31.m_171599_("antr32", CubeListBuilder.m_171558_().m_171514_(212, 122).m_171481_(-0.21F, -4.28F, -0.21F, 0.41F, 4.28F, 0.41F), PartPose.m_171423_(0.0F, -6.05F, 0.0F, -0.07F, -0.11F, 0.41F));

        antr31.m_171599_("antr33", CubeListBuilder.m_171558_().m_171514_(216, 122).m_171481_(-0.21F, -4.0F, -0.21F, 0.41F, 4.0F, 0.41F), PartPose.m_171423_(0.0F, -6.05F, 0.0F, -0.18F, 0.15F, 0.05F));

        PartDefinition antr34 = antr30.m_171599_("antr34", CubeListBuilder.m_171558_().m_171514_(152, 100).m_171481_(-0.29F, -6.73F, -0.29F, 0.59F, 6.73F, 0.59F), PartPose.m_171423_(0.0F, -8.95F, 0.0F, -0.29F, -0.15F, 0.04F));

        antr34.m_171599_("antr35", CubeListBuilder.m_171558_().m_171514_(220, 122).m_171481_(-0.21F, -4.36F, -0.21F, 0.41F, 4.36F, 0.41F), PartPose.m_171423_(0.0F, -6.73F, 0.0F, -0.3F, -0.1F, 0.75F));

        antr34.m_171599_("antr36", CubeListBuilder.m_171558_().m_171514_(132, 108).m_171481_(-0.21F, -5.42F, -0.21F, 0.41F, 5.42F, 0.41F), PartPose.m_171423_(0.0F, -6.73F, 0.0F, -0.38F, -0.07F, 0.05F));

        // Splits into antr38 (three tines) and antr42 (two).
        PartDefinition antr37 = antr29.m_171599_("antr37", CubeListBuilder.m_171558_().m_171514_(58, 70).m_171481_(-0.42F, -9.49F, -0.42F, 0.84F, 9.49F, 0.84F), PartPose.m_171423_(0.0F, -11.26F, 0.0F, -0.13F, 0.16F, 0.34F));

        PartDefinition antr38 = antr37.m_171599_("antr38", CubeListBuilder.m_171558_().m_171514_(156, 100).m_171481_(-0.29F, -6.44F, -0.29F, 0.59F, 6.44F, 0.59F), PartPose.m_171423_(0.0F, -9.49F, 0.0F, -0.04F, 0.19F, 0.83F));

        antr38.m_171599_("antr39", CubeListBuilder.m_171558_().m_171514_(224, 122).m_171481_(-0.21F, -4.53F, -0.21F, 0.41F, 4.53F, 0.41F), PartPose.m_171423_(0.0F, -6.44F, 0.0F, -0.04F, 0.14F, 1.06F));

        antr38.m_171599_("antr40", CubeListBuilder.m_171558_().m_171514_(136, 108).m_171481_(-0.21F, -5.11F, -0.21F, 0.41F, 5.11F, 0.41F), PartPose.m_171423_(0.0F, -6.44F, 0.0F, -0.17F, 0.12F, 0.4F));

        antr38.m_171599_("antr41", CubeListBuilder.m_171558_().m_171514_(228, 122).m_171481_(-0.21F, -4.38F, -0.21F, 0.41F, 4.38F, 0.41F), PartPose.m_171423_(0.0F, -6.44F, 0.0F, -0.07F, -0.06F, -0.05F));

        PartDefinition antr42 = antr37.m_171599_("antr42", CubeListBuilder.m_171558_().m_171514_(150, 91).m_171481_(-0.29F, -7.89F, -0.29F, 0.59F, 7.89F, 0.59F), PartPose.m_171423_(0.0F, -9.49F, 0.0F, 0.01F, 0.14F, -0.0F));

        antr42.m_171599_("antr43", CubeListBuilder.m_171558_().m_171514_(140, 108).m_171481_(-0.21F, -5.57F, -0.21F, 0.41F, 5.57F, 0.41F), PartPose.m_171423_(0.0F, -7.89F, 0.0F, -0.01F, -0.15F, 0.56F));

        antr42.m_171599_("antr44", CubeListBuilder.m_171558_().m_171514_(144, 108).m_171481_(-0.21F, -5.82F, -0.21F, 0.41F, 5.82F, 0.41F), PartPose.m_171423_(0.0F, -7.89F, 0.0F, -0.18F, 0.17F, -0.06F));

        // Splits three ways into antr46, antr49 and antr52, each with two tines, closing the tree
        // at antr54.
        PartDefinition antr45 = antr29.m_171599_("antr45", CubeListBuilder.m_171558_().m_171514_(62, 70).m_171481_(-0.42F, -9.0F, -0.42F, 0.84F, 9.0F, 0.84F), PartPose.m_171423_(0.0F, -11.26F, 0.0F, -0.3F, -0.15F, -0.18F));

        PartDefinition antr46 = antr45.m_171599_("antr46", CubeListBuilder.m_171558_().m_171514_(148, 108).m_171481_(-0.29F, -5.68F, -0.29F, 0.59F, 5.68F, 0.59F), PartPose.m_171423_(0.0F, -9.0F, 0.0F, -0.08F, -0.04F, 0.77F));

        antr46.m_171599_("antr47", CubeListBuilder.m_171558_().m_171514_(232, 122).m_171481_(-0.21F, -4.42F, -0.21F, 0.41F, 4.42F, 0.41F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, -0.1F, 0.12F, 0.51F));

        antr46.m_171599_("antr48", CubeListBuilder.m_171558_().m_171514_(236, 122).m_171481_(-0.21F, -4.38F, -0.21F, 0.41F, 4.38F, 0.41F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, 0.02F, -0.18F, -0.17F));

        PartDefinition antr49 = antr45.m_171599_("antr49", CubeListBuilder.m_171558_().m_171514_(154, 91).m_171481_(-0.29F, -7.48F, -0.29F, 0.59F, 7.48F, 0.59F), PartPose.m_171423_(0.0F, -9.0F, 0.0F, 0.04F, 0.11F, 0.35F));

        antr49.m_171599_("antr50", CubeListBuilder.m_171558_().m_171514_(160, 100).m_171481_(-0.21F, -6.34F, -0.21F, 0.41F, 6.34F, 0.41F), PartPose.m_171423_(0.0F, -7.48F, 0.0F, 0.03F, 0.05F, 0.55F));

        antr49.m_171599_("antr51", CubeListBuilder.m_171558_().m_171514_(164, 100).m_171481_(-0.21F, -6.14F, -0.21F, 0.41F, 6.14F, 0.41F), PartPose.m_171423_(0.0F, -7.48F, 0.0F, 0.04F, -0.02F, 0.1F));

        PartDefinition antr52 = antr45.m_171599_("antr52", CubeListBuilder.m_171558_().m_171514_(158, 91).m_171481_(-0.29F, -7.37F, -0.29F, 0.59F, 7.37F, 0.59F), PartPose.m_171423_(0.0F, -9.0F, 0.0F, 0.06F, -0.16F, -0.18F));

        antr52.m_171599_("antr53", CubeListBuilder.m_171558_().m_171514_(240, 122).m_171481_(-0.21F, -4.91F, -0.21F, 0.41F, 4.91F, 0.41F), PartPose.m_171423_(0.0F, -7.37F, 0.0F, -0.06F, -0.06F, 0.76F));

        antr52.m_171599_("antr54", CubeListBuilder.m_171558_().m_171514_(152, 108).m_171481_(-0.21F, -5.74F, -0.21F, 0.41F, 5.74F, 0.41F), PartPose.m_171423_(0.0F, -7.37F, 0.0F, -0.02F, 0.04F, -0.16F));

        // Third tree, set low on the positive-x side at y -0.4. Its roll of 1.37 rad is close to a
        // right angle, so the trunk points sideways rather than up. Widths go 1.32, 0.92, 0.65,
        // 0.45.
        PartDefinition tmpl1 = head.m_171599_("tmpl1", CubeListBuilder.m_171558_().m_171514_(140, 42).m_171481_(-0.66F, -11.8F, -0.66F, 1.32F, 11.8F, 1.32F), PartPose.m_171423_(3.2F, -0.4F, 1.37F, -0.21F, 0.09F, 1.37F));

        // First of three branches from tmpl1's 11.8 tip. It splits into tmpl3, tmpl7 and tmpl11.
        PartDefinition tmpl2 = tmpl1.m_171599_("tmpl2", CubeListBuilder.m_171558_().m_171514_(126, 81).m_171481_(-0.46F, -8.4F, -0.46F, 0.92F, 8.4F, 0.92F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.17F, 0.04F, -0.82F));

        PartDefinition tmpl3 = tmpl2.m_171599_("tmpl3", CubeListBuilder.m_171558_().m_171514_(168, 100).m_171481_(-0.32F, -6.09F, -0.32F, 0.65F, 6.09F, 0.65F), PartPose.m_171423_(0.0F, -8.4F, 0.0F, -0.06F, -0.15F, -1.09F));

        tmpl3.m_171599_("tmpl4", CubeListBuilder.m_171558_().m_171514_(244, 122).m_171481_(-0.23F, -4.35F, -0.23F, 0.45F, 4.35F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.22F, -0.13F, -0.72F));

        tmpl3.m_171599_("tmpl5", CubeListBuilder.m_171558_().m_171514_(248, 122).m_171481_(-0.23F, -4.96F, -0.23F, 0.45F, 4.96F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.07F, -0.13F, -0.3F));

        tmpl3.m_171599_("tmpl6", CubeListBuilder.m_171558_().m_171514_(252, 122).m_171481_(-0.23F, -4.95F, -0.23F, 0.45F, 4.95F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, 0.03F, -0.08F, 0.32F));

        PartDefinition tmpl7 = tmpl2.m_171599_("tmpl7", CubeListBuilder.m_171558_().m_171514_(156, 108).m_171481_(-0.32F, -5.82F, -0.32F, 0.65F, 5.82F, 0.65F), PartPose.m_171423_(0.0F, -8.4F, 0.0F, -0.2F, 0.1F, -0.61F));

        tmpl7.m_171599_("tmpl8", CubeListBuilder.m_171558_().m_171514_(0, 128).m_171481_(-0.23F, -4.23F, -0.23F, 0.45F, 4.23F, 0.45F), PartPose.m_171423_(0.0F, -5.82F, 0.0F, -0.14F, 0.1F, -0.9F));

        tmpl7.m_171599_("tmpl9", CubeListBuilder.m_171558_().m_171514_(4, 128).m_171481_(-0.23F, -4.59F, -0.23F, 0.45F, 4.59F, 0.45F), PartPose.m_171423_(0.0F, -5.82F, 0.0F, -0.18F, -0.08F, -0.23F));

        tmpl7.m_171599_("tmpl10", CubeListBuilder.m_171558_().m_171514_(122, 144).m_171481_(-0.23F, -3.89F, -0.23F, 0.45F, 3.89F, 0.45F), PartPose.m_171423_(0.0F, -5.82F, 0.0F, -0.03F, 0.15F, 0.04F));

        PartDefinition tmpl11 = tmpl2.m_171599_("tmpl11", CubeListBuilder.m_171558_().m_171514_(172, 100).m_171481_(-0.32F, -6.86F, -0.32F, 0.65F, 6.86F, 0.65F), PartPose.m_171423_(0.0F, -8.4F, 0.0F, -0.11F, -0.05F, 0.24F));

        tmpl11.m_171599_("tmpl12", CubeListBuilder.m_171558_().m_171514_(160, 108).m_171481_(-0.23F, -5.83F, -0.23F, 0.45F, 5.83F, 0.45F), PartPose.m_171423_(0.0F, -6.86F, 0.0F, 0.08F, 0.06F, -0.44F));

        tmpl11.m_171599_("tmpl13", CubeListBuilder.m_171558_().m_171514_(164, 108).m_171481_(-0.23F, -5.31F, -0.23F, 0.45F, 5.31F, 0.45F), PartPose.m_171423_(0.0F, -6.86F, 0.0F, -0.05F, -0.03F, 0.01F));

        // Second branch from tmpl1's tip, splitting into tmpl15 and tmpl18, with two tines each.
        PartDefinition tmpl14 = tmpl1.m_171599_("tmpl14", CubeListBuilder.m_171558_().m_171514_(162, 91).m_171481_(-0.46F, -7.69F, -0.46F, 0.92F, 7.69F, 0.92F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.11F, 0.07F, -0.08F));

        PartDefinition tmpl15 = tmpl14.m_171599_("tmpl15", CubeListBuilder.m_171558_().m_171514_(168, 108).m_171481_(-0.32F, -5.43F, -0.32F, 0.65F, 5.43F, 0.65F), PartPose.m_171423_(0.0F, -7.69F, 0.0F, -0.04F, 0.04F, -0.82F));

        tmpl15.m_171599_("tmpl16", CubeListBuilder.m_171558_().m_171514_(126, 144).m_171481_(-0.23F, -3.39F, -0.23F, 0.45F, 3.39F, 0.45F), PartPose.m_171423_(0.0F, -5.43F, 0.0F, 0.08F, -0.15F, -0.89F));

        tmpl15.m_171599_("tmpl17", CubeListBuilder.m_171558_().m_171514_(8, 128).m_171481_(-0.23F, -4.33F, -0.23F, 0.45F, 4.33F, 0.45F), PartPose.m_171423_(0.0F, -5.43F, 0.0F, 0.11F, -0.17F, -0.11F));

        PartDefinition tmpl18 = tmpl14.m_171599_("tmpl18", CubeListBuilder.m_171558_().m_171514_(172, 108).m_171481_(-0.32F, -5.18F, -0.32F, 0.65F, 5.18F, 0.65F), PartPose.m_171423_(0.0F, -7.69F, 0.0F, -0.16F, -0.16F, -0.16F));

        tmpl18.m_171599_("tmpl19", CubeListBuilder.m_171558_().m_171514_(130, 144).m_171481_(-0.23F, -3.57F, -0.23F, 0.45F, 3.57F, 0.45F), PartPose.m_171423_(0.0F, -5.18F, 0.0F, 0.1F, -0.03F, -0.76F));

        tmpl18.m_171599_("tmpl20", CubeListBuilder.m_171558_().m_171514_(134, 144).m_171481_(-0.23F, -3.38F, -0.23F, 0.45F, 3.38F, 0.45F), PartPose.m_171423_(0.0F, -5.18F, 0.0F, -0.04F, 0.08F, -0.11F));

        // Third branch from tmpl1's tip, 9.24 long, splitting into tmpl22, tmpl26 and tmpl29 and
        // ending the tree at tmpl32.
        PartDefinition tmpl21 = tmpl1.m_171599_("tmpl21", CubeListBuilder.m_171558_().m_171514_(66, 70).m_171481_(-0.46F, -9.24F, -0.46F, 0.92F, 9.24F, 0.92F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.11F, -0.1F, 0.01F));

        PartDefinition tmpl22 = tmpl21.m_171599_("tmpl22", CubeListBuilder.m_171558_().m_171514_(176, 100).m_171481_(-0.32F, -6.09F, -0.32F, 0.65F, 6.09F, 0.65F), PartPose.m_171423_(0.0F, -9.24F, 0.0F, 0.05F, -0.08F, -0.99F));

        tmpl22.m_171599_("tmpl23", CubeListBuilder.m_171558_().m_171514_(12, 128).m_171481_(-0.23F, -4.21F, -0.23F, 0.45F, 4.21F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.12F, 0.17F, -0.69F));

        tmpl22.m_171599_("tmpl24", CubeListBuilder.m_171558_().m_171514_(16, 128).m_171481_(-0.23F, -4.02F, -0.23F, 0.45F, 4.02F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.06F, 0.06F, -0.45F));

        tmpl22.m_171599_("tmpl25", CubeListBuilder.m_171558_().m_171514_(20, 128).m_171481_(-0.23F, -4.54F, -0.23F, 0.45F, 4.54F, 0.45F), PartPose.m_171423_(0.0F, -6.09F, 0.0F, -0.12F, -0.15F, 0.2F));

        PartDefinition tmpl26 = tmpl21.m_171599_("tmpl26", CubeListBuilder.m_171558_().m_171514_(176, 108).m_171481_(-0.32F, -5.84F, -0.32F, 0.65F, 5.84F, 0.65F), PartPose.m_171423_(0.0F, -9.24F, 0.0F, -0.06F, 0.1F, -0.54F));

        tmpl26.m_171599_("tmpl27", CubeListBuilder.m_171558_().m_171514_(24, 128).m_171481_(-0.23F, -4.75F, -0.23F, 0.45F, 4.75F, 0.45F), PartPose.m_171423_(0.0F, -5.84F, 0.0F, -0.1F, 0.07F, -0.69F));

        tmpl26.m_171599_("tmpl28", CubeListBuilder.m_171558_().m_171514_(28, 128).m_171481_(-0.23F, -4.94F, -0.23F, 0.45F, 4.94F, 0.45F), PartPose.m_171423_(0.0F, -5.84F, 0.0F, 0.02F, -0.06F, -0.16F));

        PartDefinition tmpl29 = tmpl21.m_171599_("tmpl29", CubeListBuilder.m_171558_().m_171514_(166, 91).m_171481_(-0.32F, -7.45F, -0.32F, 0.65F, 7.45F, 0.65F), PartPose.m_171423_(0.0F, -9.24F, 0.0F, -0.08F, -0.18F, 0.25F));

        tmpl29.m_171599_("tmpl30", CubeListBuilder.m_171558_().m_171514_(32, 128).m_171481_(-0.23F, -4.94F, -0.23F, 0.45F, 4.94F, 0.45F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, 0.1F, 0.12F, -0.95F));

        tmpl29.m_171599_("tmpl31", CubeListBuilder.m_171558_().m_171514_(180, 108).m_171481_(-0.23F, -5.66F, -0.23F, 0.45F, 5.66F, 0.45F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, 0.05F, 0.19F, -0.12F));

        tmpl29.m_171599_("tmpl32", CubeListBuilder.m_171558_().m_171514_(36, 128).m_171481_(-0.23F, -4.97F, -0.23F, 0.45F, 4.97F, 0.45F), PartPose.m_171423_(0.0F, -7.45F, 0.0F, -0.09F, -0.03F, 0.3F));

        // Counterpart of tmpl1 on the negative-x side at x -3.3, rolled -1.4 rad, with a 12.6
        // trunk against tmpl1's 11.8. Its branching differs and ends at tmpr35.
        PartDefinition tmpr1 = head.m_171599_("tmpr1", CubeListBuilder.m_171558_().m_171514_(230, 25).m_171481_(-0.7F, -12.6F, -0.7F, 1.4F, 12.6F, 1.4F), PartPose.m_171423_(-3.3F, 0.0F, 1.67F, -0.17F, 0.01F, -1.4F));

        // First branch from tmpr1's tip; its three children tmpr3, tmpr6 and tmpr10 all start at y
        // -10.38.
        PartDefinition tmpr2 = tmpr1.m_171599_("tmpr2", CubeListBuilder.m_171558_().m_171514_(252, 25).m_171481_(-0.49F, -10.38F, -0.49F, 0.98F, 10.38F, 0.98F), PartPose.m_171423_(0.0F, -12.6F, 0.0F, -0.02F, -0.19F, 1.23F));

        PartDefinition tmpr3 = tmpr2.m_171599_("tmpr3", CubeListBuilder.m_171558_().m_171514_(130, 81).m_171481_(-0.34F, -8.09F, -0.34F, 0.69F, 8.09F, 0.69F), PartPose.m_171423_(0.0F, -10.38F, 0.0F, -0.07F, -0.14F, 1.25F));

        tmpr3.m_171599_("tmpr4", CubeListBuilder.m_171558_().m_171514_(180, 100).m_171481_(-0.24F, -6.86F, -0.24F, 0.48F, 6.86F, 0.48F), PartPose.m_171423_(0.0F, -8.09F, 0.0F, 0.06F, -0.18F, 0.79F));

        tmpr3.m_171599_("tmpr5", CubeListBuilder.m_171558_().m_171514_(184, 108).m_171481_(-0.24F, -5.18F, -0.24F, 0.48F, 5.18F, 0.48F), PartPose.m_171423_(0.0F, -8.09F, 0.0F, -0.05F, 0.01F, -0.04F));

        PartDefinition tmpr6 = tmpr2.m_171599_("tmpr6", CubeListBuilder.m_171558_().m_171514_(170, 91).m_171481_(-0.34F, -7.79F, -0.34F, 0.69F, 7.79F, 0.69F), PartPose.m_171423_(0.0F, -10.38F, 0.0F, -0.23F, -0.08F, 0.23F));

        tmpr6.m_171599_("tmpr7", CubeListBuilder.m_171558_().m_171514_(188, 108).m_171481_(-0.24F, -5.26F, -0.24F, 0.48F, 5.26F, 0.48F), PartPose.m_171423_(0.0F, -7.79F, 0.0F, -0.01F, 0.13F, 1.15F));

        tmpr6.m_171599_("tmpr8", CubeListBuilder.m_171558_().m_171514_(192, 108).m_171481_(-0.24F, -5.64F, -0.24F, 0.48F, 5.64F, 0.48F), PartPose.m_171423_(0.0F, -7.79F, 0.0F, -0.19F, -0.15F, 0.47F));

        tmpr6.m_171599_("tmpr9", CubeListBuilder.m_171558_().m_171514_(196, 108).m_171481_(-0.24F, -5.29F, -0.24F, 0.48F, 5.29F, 0.48F), PartPose.m_171423_(0.0F, -7.79F, 0.0F, -0.17F, 0.01F, -0.29F));

        PartDefinition tmpr10 = tmpr2.m_171599_("tmpr10", CubeListBuilder.m_171558_().m_171514_(184, 100).m_171481_(-0.34F, -6.6F, -0.34F, 0.69F, 6.6F, 0.69F), PartPose.m_171423_(0.0F, -10.38F, 0.0F, -0.16F, 0.07F, -0.41F));

        tmpr10.m_171599_("tmpr11", CubeListBuilder.m_171558_().m_171514_(40, 128).m_171481_(-0.24F, -4.97F, -0.24F, 0.48F, 4.97F, 0.48F), PartPose.m_171423_(0.0F, -6.6F, 0.0F, -0.13F, 0.06F, 0.85F));

        tmpr10.m_171599_("tmpr12", CubeListBuilder.m_171558_().m_171514_(200, 108).m_171481_(-0.24F, -5.52F, -0.24F, 0.48F, 5.52F, 0.48F), PartPose.m_171423_(0.0F, -6.6F, 0.0F, 0.03F, 0.15F, 0.09F));

        // Second branch from the trunk tip, splitting into tmpr14, tmpr17 and tmpr21.
        PartDefinition tmpr13 = tmpr1.m_171599_("tmpr13", CubeListBuilder.m_171558_().m_171514_(180, 57).m_171481_(-0.49F, -10.46F, -0.49F, 0.98F, 10.46F, 0.98F), PartPose.m_171423_(0.0F, -12.6F, 0.0F, -0.07F, 0.02F, 0.52F));

        PartDefinition tmpr14 = tmpr13.m_171599_("tmpr14", CubeListBuilder.m_171558_().m_171514_(188, 100).m_171481_(-0.34F, -6.53F, -0.34F, 0.69F, 6.53F, 0.69F), PartPose.m_171423_(0.0F, -10.46F, 0.0F, 0.01F, 0.07F, 1.08F));

        tmpr14.m_171599_("tmpr15", CubeListBuilder.m_171558_().m_171514_(44, 128).m_171481_(-0.24F, -4.49F, -0.24F, 0.48F, 4.49F, 0.48F), PartPose.m_171423_(0.0F, -6.53F, 0.0F, -0.04F, 0.05F, 0.47F));

        tmpr14.m_171599_("tmpr16", CubeListBuilder.m_171558_().m_171514_(48, 128).m_171481_(-0.24F, -4.66F, -0.24F, 0.48F, 4.66F, 0.48F), PartPose.m_171423_(0.0F, -6.53F, 0.0F, -0.16F, -0.13F, 0.0F));

        PartDefinition tmpr17 = tmpr13.m_171599_("tmpr17", CubeListBuilder.m_171558_().m_171514_(134, 81).m_171481_(-0.34F, -8.32F, -0.34F, 0.69F, 8.32F, 0.69F), PartPose.m_171423_(0.0F, -10.46F, 0.0F, -0.21F, -0.05F, 0.25F));

        tmpr17.m_171599_("tmpr18", CubeListBuilder.m_171558_().m_171514_(204, 108).m_171481_(-0.24F, -5.19F, -0.24F, 0.48F, 5.19F, 0.48F), PartPose.m_171423_(0.0F, -8.32F, 0.0F, 0.01F, -0.15F, 1.04F));

        tmpr17.m_171599_("tmpr19", CubeListBuilder.m_171558_().m_171514_(192, 100).m_171481_(-0.24F, -6.81F, -0.24F, 0.48F, 6.81F, 0.48F), PartPose.m_171423_(0.0F, -8.32F, 0.0F, -0.23F, -0.18F, 0.43F));

        tmpr17.m_171599_("tmpr20", CubeListBuilder.m_171558_().m_171514_(208, 108).m_171481_(-0.24F, -5.89F, -0.24F, 0.48F, 5.89F, 0.48F), PartPose.m_171423_(0.0F, -8.32F, 0.0F, -0.03F, -0.02F, -0.22F));

        PartDefinition tmpr21 = tmpr13.m_171599_("tmpr21", CubeListBuilder.m_171558_().m_171514_(138, 81).m_171481_(-0.34F, -8.66F, -0.34F, 0.69F, 8.66F, 0.69F), PartPose.m_171423_(0.0F, -10.46F, 0.0F, 0.02F, 0.12F, -0.18F));

        tmpr21.m_171599_("tmpr22", CubeListBuilder.m_171558_().m_171514_(212, 108).m_171481_(-0.24F, -5.79F, -0.24F, 0.48F, 5.79F, 0.48F), PartPose.m_171423_(0.0F, -8.66F, 0.0F, -0.1F, -0.03F, 0.81F));

        tmpr21.m_171599_("tmpr23", CubeListBuilder.m_171558_().m_171514_(196, 100).m_171481_(-0.24F, -6.48F, -0.24F, 0.48F, 6.48F, 0.48F), PartPose.m_171423_(0.0F, -8.66F, 0.0F, 0.06F, 0.14F, 0.2F));

        tmpr21.m_171599_("tmpr24", CubeListBuilder.m_171558_().m_171514_(216, 108).m_171481_(-0.24F, -5.47F, -0.24F, 0.48F, 5.47F, 0.48F), PartPose.m_171423_(0.0F, -8.66F, 0.0F, -0.18F, -0.1F, -0.26F));

        // Third branch, 9.64 long, splitting into tmpr26, tmpr29 and tmpr33.
        PartDefinition tmpr25 = tmpr1.m_171599_("tmpr25", CubeListBuilder.m_171558_().m_171514_(70, 70).m_171481_(-0.49F, -9.64F, -0.49F, 0.98F, 9.64F, 0.98F), PartPose.m_171423_(0.0F, -12.6F, 0.0F, -0.12F, -0.04F, -0.3F));

        PartDefinition tmpr26 = tmpr25.m_171599_("tmpr26", CubeListBuilder.m_171558_().m_171514_(174, 91).m_171481_(-0.34F, -7.65F, -0.34F, 0.69F, 7.65F, 0.69F), PartPose.m_171423_(0.0F, -9.64F, 0.0F, -0.28F, -0.02F, 0.93F));

        tmpr26.m_171599_("tmpr27", CubeListBuilder.m_171558_().m_171514_(200, 100).m_171481_(-0.24F, -6.05F, -0.24F, 0.48F, 6.05F, 0.48F), PartPose.m_171423_(0.0F, -7.65F, 0.0F, -0.34F, 0.17F, 0.71F));

        tmpr26.m_171599_("tmpr28", CubeListBuilder.m_171558_().m_171514_(204, 100).m_171481_(-0.24F, -6.06F, -0.24F, 0.48F, 6.06F, 0.48F), PartPose.m_171423_(0.0F, -7.65F, 0.0F, -0.18F, -0.15F, -0.11F));

        PartDefinition tmpr29 = tmpr25.m_171599_("tmpr29", CubeListBuilder.m_171558_().m_171514_(178, 91).m_171481_(-0.34F, -7.67F, -0.34F, 0.69F, 7.67F, 0.69F), PartPose.m_171423_(0.0F, -9.64F, 0.0F, -0.11F, 0.18F, 0.05F));

        tmpr29.m_171599_("tmpr30", CubeListBuilder.m_171558_().m_171514_(52, 128).m_171481_(-0.24F, -4.97F, -0.24F, 0.48F, 4.97F, 0.48F), PartPose.m_171423_(0.0F, -7.67F, 0.0F, -0.21F, 0.19F, 0.87F));

        tmpr29.m_171599_("tmpr31", CubeListBuilder.m_171558_().m_171514_(220, 108).m_171481_(-0.24F, -5.14F, -0.24F, 0.48F, 5.14F, 0.48F), PartPose.m_171423_(0.0F, -7.67F, 0.0F, 0.01F, 0.12F, 0.45F));

        tmpr29.m_171599_("tmpr32", CubeListBuilder.m_171558_().m_171514_(208, 100).m_171481_(-0.24F, -6.23F, -0.24F, 0.48F, 6.23F, 0.48F), PartPose.m_171423_(0.0F, -7.67F, 0.0F, -0.25F, -0.11F, -0.17F));

        PartDefinition tmpr33 = tmpr25.m_171599_("tmpr33", CubeListBuilder.m_171558_().m_171514_(182, 91).m_171481_(-0.34F, -7.81F, -0.34F, 0.69F, 7.81F, 0.69F), PartPose.m_171423_(0.0F, -9.64F, 0.0F, -0.16F, 0.19F, -0.27F));

        tmpr33.m_171599_("tmpr34", CubeListBuilder.m_171558_().m_171514_(224, 108).m_171481_(-0.24F, -5.95F, -0.24F, 0.48F, 5.95F, 0.48F), PartPose.m_171423_(0.0F, -7.81F, 0.0F, -0.15F, -0.03F, 0.74F));

        tmpr33.m_171599_("tmpr35", CubeListBuilder.m_171558_().m_171514_(212, 100).m_171481_(-0.24F, -6.49F, -0.24F, 0.48F, 6.49F, 0.48F), PartPose.m_171423_(0.0F, -7.81F, 0.0F, -0.17F, 0.12F, -0.11F));

        // Fifth tree, behind the head at z 4.97, pitched back -0.51 rad. Every piece in it keeps a
        // negative pitch, so the branches curl further back at each level. It has 15 pieces.
        PartDefinition occl1 = head.m_171599_("occl1", CubeListBuilder.m_171558_().m_171514_(94, 57).m_171481_(-0.6F, -11.0F, -0.6F, 1.2F, 11.0F, 1.2F), PartPose.m_171423_(1.8F, -2.4F, 4.97F, -0.51F, -0.04F, 0.86F));

        PartDefinition occl2 = occl1.m_171599_("occl2", CubeListBuilder.m_171558_().m_171514_(142, 81).m_171481_(-0.42F, -8.26F, -0.42F, 0.84F, 8.26F, 0.84F), PartPose.m_171423_(0.0F, -11.0F, 0.0F, -0.51F, 0.2F, -0.58F));

        PartDefinition occl3 = occl2.m_171599_("occl3", CubeListBuilder.m_171558_().m_171514_(228, 108).m_171481_(-0.29F, -5.26F, -0.29F, 0.59F, 5.26F, 0.59F), PartPose.m_171423_(0.0F, -8.26F, 0.0F, -0.74F, -0.15F, -0.64F));

        occl3.m_171599_("occl4", CubeListBuilder.m_171558_().m_171514_(138, 144).m_171481_(-0.21F, -3.99F, -0.21F, 0.41F, 3.99F, 0.41F), PartPose.m_171423_(0.0F, -5.26F, 0.0F, -0.75F, -0.05F, -0.57F));

        occl3.m_171599_("occl5", CubeListBuilder.m_171558_().m_171514_(142, 144).m_171481_(-0.21F, -3.83F, -0.21F, 0.41F, 3.83F, 0.41F), PartPose.m_171423_(0.0F, -5.26F, 0.0F, -0.69F, -0.17F, -0.1F));

        PartDefinition occl6 = occl2.m_171599_("occl6", CubeListBuilder.m_171558_().m_171514_(216, 100).m_171481_(-0.29F, -6.56F, -0.29F, 0.59F, 6.56F, 0.59F), PartPose.m_171423_(0.0F, -8.26F, 0.0F, -0.66F, 0.15F, 0.04F));

        occl6.m_171599_("occl7", CubeListBuilder.m_171558_().m_171514_(56, 128).m_171481_(-0.21F, -4.9F, -0.21F, 0.41F, 4.9F, 0.41F), PartPose.m_171423_(0.0F, -6.56F, 0.0F, -0.41F, 0.04F, -0.56F));

        occl6.m_171599_("occl8", CubeListBuilder.m_171558_().m_171514_(232, 108).m_171481_(-0.21F, -5.22F, -0.21F, 0.41F, 5.22F, 0.41F), PartPose.m_171423_(0.0F, -6.56F, 0.0F, -0.67F, 0.16F, 0.1F));

        // Second branch from occl1's tip, splitting into occl10 and occl13 with two tines each.
        PartDefinition occl9 = occl1.m_171599_("occl9", CubeListBuilder.m_171558_().m_171514_(74, 70).m_171481_(-0.42F, -9.35F, -0.42F, 0.84F, 9.35F, 0.84F), PartPose.m_171423_(0.0F, -11.0F, 0.0F, -0.37F, 0.01F, -0.17F));

        PartDefinition occl10 = occl9.m_171599_("occl10", CubeListBuilder.m_171558_().m_171514_(186, 91).m_171481_(-0.29F, -7.13F, -0.29F, 0.59F, 7.13F, 0.59F), PartPose.m_171423_(0.0F, -9.35F, 0.0F, -0.26F, -0.17F, -0.64F));

        occl10.m_171599_("occl11", CubeListBuilder.m_171558_().m_171514_(236, 108).m_171481_(-0.21F, -5.76F, -0.21F, 0.41F, 5.76F, 0.41F), PartPose.m_171423_(0.0F, -7.13F, 0.0F, -0.04F, -0.07F, -0.53F));

        occl10.m_171599_("occl12", CubeListBuilder.m_171558_().m_171514_(240, 108).m_171481_(-0.21F, -5.6F, -0.21F, 0.41F, 5.6F, 0.41F), PartPose.m_171423_(0.0F, -7.13F, 0.0F, -0.07F, 0.14F, -0.07F));

        PartDefinition occl13 = occl9.m_171599_("occl13", CubeListBuilder.m_171558_().m_171514_(190, 91).m_171481_(-0.29F, -7.07F, -0.29F, 0.59F, 7.07F, 0.59F), PartPose.m_171423_(0.0F, -9.35F, 0.0F, -0.42F, 0.18F, -0.09F));

        occl13.m_171599_("occl14", CubeListBuilder.m_171558_().m_171514_(60, 128).m_171481_(-0.21F, -4.72F, -0.21F, 0.41F, 4.72F, 0.41F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.35F, -0.04F, -0.6F));

        occl13.m_171599_("occl15", CubeListBuilder.m_171558_().m_171514_(64, 128).m_171481_(-0.21F, -4.83F, -0.21F, 0.41F, 4.83F, 0.41F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.28F, -0.17F, -0.06F));

        // Sixth tree, counterpart of occl1 at x -1.9, z 5.17, pitched -0.68 and rolled -1.06.
        PartDefinition occr1 = head.m_171599_("occr1", CubeListBuilder.m_171558_().m_171514_(148, 42).m_171481_(-0.64F, -11.8F, -0.64F, 1.28F, 11.8F, 1.28F), PartPose.m_171423_(-1.9F, -3.0F, 5.17F, -0.68F, -0.06F, -1.06F));

        // Splits three ways at its 7.54 tip: occr3, occr6 and occr9.
        PartDefinition occr2 = occr1.m_171599_("occr2", CubeListBuilder.m_171558_().m_171514_(194, 91).m_171481_(-0.45F, -7.54F, -0.45F, 0.9F, 7.54F, 0.9F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.61F, 0.16F, 0.41F));

        PartDefinition occr3 = occr2.m_171599_("occr3", CubeListBuilder.m_171558_().m_171514_(244, 108).m_171481_(-0.31F, -5.39F, -0.31F, 0.63F, 5.39F, 0.63F), PartPose.m_171423_(0.0F, -7.54F, 0.0F, -0.25F, -0.03F, 0.81F));

        occr3.m_171599_("occr4", CubeListBuilder.m_171558_().m_171514_(68, 128).m_171481_(-0.22F, -4.29F, -0.22F, 0.44F, 4.29F, 0.44F), PartPose.m_171423_(0.0F, -5.39F, 0.0F, -0.39F, 0.17F, 0.42F));

        occr3.m_171599_("occr5", CubeListBuilder.m_171558_().m_171514_(146, 144).m_171481_(-0.22F, -3.75F, -0.22F, 0.44F, 3.75F, 0.44F), PartPose.m_171423_(0.0F, -5.39F, 0.0F, -0.32F, 0.13F, 0.09F));

        // Steepest back pitch in this tree at -0.98; its tine occr7 goes further still to -1.0.
        PartDefinition occr6 = occr2.m_171599_("occr6", CubeListBuilder.m_171558_().m_171514_(220, 100).m_171481_(-0.31F, -6.37F, -0.31F, 0.63F, 6.37F, 0.63F), PartPose.m_171423_(0.0F, -7.54F, 0.0F, -0.98F, 0.05F, 0.37F));

        occr6.m_171599_("occr7", CubeListBuilder.m_171558_().m_171514_(72, 128).m_171481_(-0.22F, -4.28F, -0.22F, 0.44F, 4.28F, 0.44F), PartPose.m_171423_(0.0F, -6.37F, 0.0F, -1.0F, -0.1F, 0.57F));

        occr6.m_171599_("occr8", CubeListBuilder.m_171558_().m_171514_(76, 128).m_171481_(-0.22F, -4.23F, -0.22F, 0.44F, 4.23F, 0.44F), PartPose.m_171423_(0.0F, -6.37F, 0.0F, -0.83F, 0.05F, 0.16F));

        PartDefinition occr9 = occr2.m_171599_("occr9", CubeListBuilder.m_171558_().m_171514_(248, 108).m_171481_(-0.31F, -5.54F, -0.31F, 0.63F, 5.54F, 0.63F), PartPose.m_171423_(0.0F, -7.54F, 0.0F, -0.8F, 0.04F, -0.25F));

        occr9.m_171599_("occr10", CubeListBuilder.m_171558_().m_171514_(150, 144).m_171481_(-0.22F, -3.83F, -0.22F, 0.44F, 3.83F, 0.44F), PartPose.m_171423_(0.0F, -5.54F, 0.0F, -0.45F, 0.18F, 0.52F));

        occr9.m_171599_("occr11", CubeListBuilder.m_171558_().m_171514_(80, 128).m_171481_(-0.22F, -4.7F, -0.22F, 0.44F, 4.7F, 0.44F), PartPose.m_171423_(0.0F, -5.54F, 0.0F, -0.24F, -0.05F, 0.03F));

        // Second branch from occr1's tip, splitting into occr13 and occr17 with three tines each.
        PartDefinition occr12 = occr1.m_171599_("occr12", CubeListBuilder.m_171558_().m_171514_(146, 81).m_171481_(-0.45F, -8.23F, -0.45F, 0.9F, 8.23F, 0.9F), PartPose.m_171423_(0.0F, -11.8F, 0.0F, -0.52F, -0.12F, -0.0F));

        PartDefinition occr13 = occr12.m_171599_("occr13", CubeListBuilder.m_171558_().m_171514_(252, 108).m_171481_(-0.31F, -5.68F, -0.31F, 0.63F, 5.68F, 0.63F), PartPose.m_171423_(0.0F, -8.23F, 0.0F, -0.36F, -0.09F, 0.45F));

        occr13.m_171599_("occr14", CubeListBuilder.m_171558_().m_171514_(84, 128).m_171481_(-0.22F, -4.14F, -0.22F, 0.44F, 4.14F, 0.44F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, -0.32F, -0.2F, 1.02F));

        occr13.m_171599_("occr15", CubeListBuilder.m_171558_().m_171514_(88, 128).m_171481_(-0.22F, -4.8F, -0.22F, 0.44F, 4.8F, 0.44F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, -0.37F, -0.15F, 0.57F));

        occr13.m_171599_("occr16", CubeListBuilder.m_171558_().m_171514_(92, 128).m_171481_(-0.22F, -4.12F, -0.22F, 0.44F, 4.12F, 0.44F), PartPose.m_171423_(0.0F, -5.68F, 0.0F, -0.39F, -0.17F, -0.28F));

        PartDefinition occr17 = occr12.m_171599_("occr17", CubeListBuilder.m_171558_().m_171514_(224, 100).m_171481_(-0.31F, -6.63F, -0.31F, 0.63F, 6.63F, 0.63F), PartPose.m_171423_(0.0F, -8.23F, 0.0F, -0.1F, -0.05F, 0.28F));

        occr17.m_171599_("occr18", CubeListBuilder.m_171558_().m_171514_(0, 115).m_171481_(-0.22F, -5.04F, -0.22F, 0.44F, 5.04F, 0.44F), PartPose.m_171423_(0.0F, -6.63F, 0.0F, -0.21F, -0.05F, 0.86F));

        occr17.m_171599_("occr19", CubeListBuilder.m_171558_().m_171514_(96, 128).m_171481_(-0.22F, -4.43F, -0.22F, 0.44F, 4.43F, 0.44F), PartPose.m_171423_(0.0F, -6.63F, 0.0F, -0.07F, -0.16F, 0.27F));

        occr17.m_171599_("occr20", CubeListBuilder.m_171558_().m_171514_(100, 128).m_171481_(-0.22F, -4.93F, -0.22F, 0.44F, 4.93F, 0.44F), PartPose.m_171423_(0.0F, -6.63F, 0.0F, -0.19F, -0.2F, -0.27F));

        // Seventh tree, anchored far below the head pivot at y 18 and z 7.81, near the upper back.
        // As a head child it still turns with the head.
        PartDefinition bckl1 = head.m_171599_("bckl1", CubeListBuilder.m_171558_().m_171514_(102, 57).m_171481_(-0.62F, -10.8F, -0.62F, 1.24F, 10.8F, 1.24F), PartPose.m_171423_(1.7F, 18.0F, 7.81F, -0.32F, -0.19F, 1.3F));

        PartDefinition bckl2 = bckl1.m_171599_("bckl2", CubeListBuilder.m_171558_().m_171514_(198, 91).m_171481_(-0.43F, -7.72F, -0.43F, 0.87F, 7.72F, 0.87F), PartPose.m_171423_(0.0F, -10.8F, 0.0F, -0.32F, 0.04F, -0.92F));

        PartDefinition bckl3 = bckl2.m_171599_("bckl3", CubeListBuilder.m_171558_().m_171514_(4, 115).m_171481_(-0.3F, -5.94F, -0.3F, 0.61F, 5.94F, 0.61F), PartPose.m_171423_(0.0F, -7.72F, 0.0F, -0.26F, 0.08F, -0.48F));

        bckl3.m_171599_("bckl4", CubeListBuilder.m_171558_().m_171514_(154, 144).m_171481_(-0.21F, -3.94F, -0.21F, 0.43F, 3.94F, 0.43F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.23F, 0.04F, -0.79F));

        bckl3.m_171599_("bckl5", CubeListBuilder.m_171558_().m_171514_(158, 144).m_171481_(-0.21F, -3.74F, -0.21F, 0.43F, 3.74F, 0.43F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.19F, 0.13F, -0.25F));

        bckl3.m_171599_("bckl6", CubeListBuilder.m_171558_().m_171514_(104, 128).m_171481_(-0.21F, -4.33F, -0.21F, 0.43F, 4.33F, 0.43F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.16F, 0.01F, 0.12F));

        PartDefinition bckl7 = bckl2.m_171599_("bckl7", CubeListBuilder.m_171558_().m_171514_(8, 115).m_171481_(-0.3F, -5.45F, -0.3F, 0.61F, 5.45F, 0.61F), PartPose.m_171423_(0.0F, -7.72F, 0.0F, -0.37F, -0.11F, 0.01F));

        bckl7.m_171599_("bckl8", CubeListBuilder.m_171558_().m_171514_(108, 128).m_171481_(-0.21F, -4.13F, -0.21F, 0.43F, 4.13F, 0.43F), PartPose.m_171423_(0.0F, -5.45F, 0.0F, -0.16F, -0.09F, -0.46F));

        bckl7.m_171599_("bckl9", CubeListBuilder.m_171558_().m_171514_(112, 128).m_171481_(-0.21F, -4.07F, -0.21F, 0.43F, 4.07F, 0.43F), PartPose.m_171423_(0.0F, -5.45F, 0.0F, -0.12F, -0.08F, -0.06F));

        // Second branch from bckl1, splitting into bckl11, bckl14 and bckl18.
        PartDefinition bckl10 = bckl1.m_171599_("bckl10", CubeListBuilder.m_171558_().m_171514_(150, 81).m_171481_(-0.43F, -8.75F, -0.43F, 0.87F, 8.75F, 0.87F), PartPose.m_171423_(0.0F, -10.8F, 0.0F, -0.21F, -0.08F, -0.14F));

        PartDefinition bckl11 = bckl10.m_171599_("bckl11", CubeListBuilder.m_171558_().m_171514_(12, 115).m_171481_(-0.3F, -5.59F, -0.3F, 0.61F, 5.59F, 0.61F), PartPose.m_171423_(0.0F, -8.75F, 0.0F, -0.41F, 0.04F, -0.92F));

        bckl11.m_171599_("bckl12", CubeListBuilder.m_171558_().m_171514_(116, 128).m_171481_(-0.21F, -4.39F, -0.21F, 0.43F, 4.39F, 0.43F), PartPose.m_171423_(0.0F, -5.59F, 0.0F, -0.44F, -0.08F, -0.7F));

        bckl11.m_171599_("bckl13", CubeListBuilder.m_171558_().m_171514_(162, 144).m_171481_(-0.21F, -3.83F, -0.21F, 0.43F, 3.83F, 0.43F), PartPose.m_171423_(0.0F, -5.59F, 0.0F, -0.06F, 0.18F, -0.11F));

        PartDefinition bckl14 = bckl10.m_171599_("bckl14", CubeListBuilder.m_171558_().m_171514_(16, 115).m_171481_(-0.3F, -5.74F, -0.3F, 0.61F, 5.74F, 0.61F), PartPose.m_171423_(0.0F, -8.75F, 0.0F, -0.35F, -0.11F, -0.49F));

        bckl14.m_171599_("bckl15", CubeListBuilder.m_171558_().m_171514_(166, 144).m_171481_(-0.21F, -3.75F, -0.21F, 0.43F, 3.75F, 0.43F), PartPose.m_171423_(0.0F, -5.74F, 0.0F, -0.21F, -0.09F, -0.97F));

        bckl14.m_171599_("bckl16", CubeListBuilder.m_171558_().m_171514_(120, 128).m_171481_(-0.21F, -4.73F, -0.21F, 0.43F, 4.73F, 0.43F), PartPose.m_171423_(0.0F, -5.74F, 0.0F, -0.26F, 0.16F, -0.32F));

        bckl14.m_171599_("bckl17", CubeListBuilder.m_171558_().m_171514_(124, 128).m_171481_(-0.21F, -4.55F, -0.21F, 0.43F, 4.55F, 0.43F), PartPose.m_171423_(0.0F, -5.74F, 0.0F, -0.42F, 0.16F, 0.38F));

        PartDefinition bckl18 = bckl10.m_171599_("bckl18", CubeListBuilder.m_171558_().m_171514_(228, 100).m_171481_(-0.3F, -6.93F, -0.3F, 0.61F, 6.93F, 0.61F), PartPose.m_171423_(0.0F, -8.75F, 0.0F, -0.15F, -0.11F, 0.41F));

        bckl18.m_171599_("bckl19", CubeListBuilder.m_171558_().m_171514_(20, 115).m_171481_(-0.21F, -5.15F, -0.21F, 0.43F, 5.15F, 0.43F), PartPose.m_171423_(0.0F, -6.93F, 0.0F, 0.04F, -0.04F, -0.51F));

        bckl18.m_171599_("bckl20", CubeListBuilder.m_171558_().m_171514_(128, 128).m_171481_(-0.21F, -4.52F, -0.21F, 0.43F, 4.52F, 0.43F), PartPose.m_171423_(0.0F, -6.93F, 0.0F, -0.01F, -0.02F, 0.18F));

        // Eighth tree, at y 20.6 and z 8.38, rolled -1.16 against bckl1's 1.3, so the two back
        // trees lean apart.
        PartDefinition bckr1 = head.m_171599_("bckr1", CubeListBuilder.m_171558_().m_171514_(156, 42).m_171481_(-0.66F, -11.6F, -0.66F, 1.32F, 11.6F, 1.32F), PartPose.m_171423_(-1.75F, 20.6F, 8.38F, -0.3F, 0.11F, -1.16F));

        PartDefinition bckr2 = bckr1.m_171599_("bckr2", CubeListBuilder.m_171558_().m_171514_(154, 81).m_171481_(-0.46F, -8.33F, -0.46F, 0.92F, 8.33F, 0.92F), PartPose.m_171423_(0.0F, -11.6F, 0.0F, -0.47F, -0.15F, 1.09F));

        PartDefinition bckr3 = bckr2.m_171599_("bckr3", CubeListBuilder.m_171558_().m_171514_(202, 91).m_171481_(-0.32F, -7.07F, -0.32F, 0.65F, 7.07F, 0.65F), PartPose.m_171423_(0.0F, -8.33F, 0.0F, -0.42F, 0.14F, 1.05F));

        bckr3.m_171599_("bckr4", CubeListBuilder.m_171558_().m_171514_(24, 115).m_171481_(-0.23F, -5.04F, -0.23F, 0.45F, 5.04F, 0.45F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.34F, -0.04F, 0.96F));

        bckr3.m_171599_("bckr5", CubeListBuilder.m_171558_().m_171514_(232, 100).m_171481_(-0.23F, -6.0F, -0.23F, 0.45F, 6.0F, 0.45F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.48F, 0.01F, 0.27F));

        bckr3.m_171599_("bckr6", CubeListBuilder.m_171558_().m_171514_(28, 115).m_171481_(-0.23F, -5.47F, -0.23F, 0.45F, 5.47F, 0.45F), PartPose.m_171423_(0.0F, -7.07F, 0.0F, -0.49F, -0.18F, -0.16F));

        PartDefinition bckr7 = bckr2.m_171599_("bckr7", CubeListBuilder.m_171558_().m_171514_(236, 100).m_171481_(-0.32F, -6.06F, -0.32F, 0.65F, 6.06F, 0.65F), PartPose.m_171423_(0.0F, -8.33F, 0.0F, -0.43F, 0.12F, 0.54F));

        bckr7.m_171599_("bckr8", CubeListBuilder.m_171558_().m_171514_(132, 128).m_171481_(-0.23F, -4.01F, -0.23F, 0.45F, 4.01F, 0.45F), PartPose.m_171423_(0.0F, -6.06F, 0.0F, -0.32F, -0.13F, 0.86F));

        bckr7.m_171599_("bckr9", CubeListBuilder.m_171558_().m_171514_(136, 128).m_171481_(-0.23F, -4.56F, -0.23F, 0.45F, 4.56F, 0.45F), PartPose.m_171423_(0.0F, -6.06F, 0.0F, -0.6F, -0.01F, -0.16F));

        PartDefinition bckr10 = bckr2.m_171599_("bckr10", CubeListBuilder.m_171558_().m_171514_(32, 115).m_171481_(-0.32F, -5.41F, -0.32F, 0.65F, 5.41F, 0.65F), PartPose.m_171423_(0.0F, -8.33F, 0.0F, -0.26F, -0.08F, -0.21F));

        bckr10.m_171599_("bckr11", CubeListBuilder.m_171558_().m_171514_(170, 144).m_171481_(-0.23F, -3.57F, -0.23F, 0.45F, 3.57F, 0.45F), PartPose.m_171423_(0.0F, -5.41F, 0.0F, -0.21F, -0.05F, 0.93F));

        bckr10.m_171599_("bckr12", CubeListBuilder.m_171558_().m_171514_(174, 144).m_171481_(-0.23F, -3.7F, -0.23F, 0.45F, 3.7F, 0.45F), PartPose.m_171423_(0.0F, -5.41F, 0.0F, -0.39F, 0.08F, 0.24F));

        bckr10.m_171599_("bckr13", CubeListBuilder.m_171558_().m_171514_(178, 144).m_171481_(-0.23F, -3.41F, -0.23F, 0.45F, 3.41F, 0.45F), PartPose.m_171423_(0.0F, -5.41F, 0.0F, -0.1F, 0.16F, -0.45F));

        // Middle branch from bckr1's tip, splitting into bckr15, bckr19 and bckr23.
        PartDefinition bckr14 = bckr1.m_171599_("bckr14", CubeListBuilder.m_171558_().m_171514_(78, 70).m_171481_(-0.46F, -9.47F, -0.46F, 0.92F, 9.47F, 0.92F), PartPose.m_171423_(0.0F, -11.6F, 0.0F, -0.35F, 0.02F, 0.31F));

        PartDefinition bckr15 = bckr14.m_171599_("bckr15", CubeListBuilder.m_171558_().m_171514_(240, 100).m_171481_(-0.32F, -6.25F, -0.32F, 0.65F, 6.25F, 0.65F), PartPose.m_171423_(0.0F, -9.47F, 0.0F, 0.0F, -0.13F, 0.93F));

        bckr15.m_171599_("bckr16", CubeListBuilder.m_171558_().m_171514_(36, 115).m_171481_(-0.23F, -5.23F, -0.23F, 0.45F, 5.23F, 0.45F), PartPose.m_171423_(0.0F, -6.25F, 0.0F, -0.02F, -0.14F, 0.84F));

        bckr15.m_171599_("bckr17", CubeListBuilder.m_171558_().m_171514_(140, 128).m_171481_(-0.23F, -4.74F, -0.23F, 0.45F, 4.74F, 0.45F), PartPose.m_171423_(0.0F, -6.25F, 0.0F, -0.16F, -0.12F, 0.18F));

        bckr15.m_171599_("bckr18", CubeListBuilder.m_171558_().m_171514_(182, 144).m_171481_(-0.23F, -4.0F, -0.23F, 0.45F, 4.0F, 0.45F), PartPose.m_171423_(0.0F, -6.25F, 0.0F, -0.18F, 0.1F, -0.23F));

        PartDefinition bckr19 = bckr14.m_171599_("bckr19", CubeListBuilder.m_171558_().m_171514_(40, 115).m_171481_(-0.32F, -5.94F, -0.32F, 0.65F, 5.94F, 0.65F), PartPose.m_171423_(0.0F, -9.47F, 0.0F, -0.36F, -0.05F, 0.06F));

        bckr19.m_171599_("bckr20", CubeListBuilder.m_171558_().m_171514_(144, 128).m_171481_(-0.23F, -4.44F, -0.23F, 0.45F, 4.44F, 0.45F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.34F, -0.04F, 0.95F));

        bckr19.m_171599_("bckr21", CubeListBuilder.m_171558_().m_171514_(148, 128).m_171481_(-0.23F, -4.8F, -0.23F, 0.45F, 4.8F, 0.45F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, 0.01F, -0.01F, 0.16F));

        bckr19.m_171599_("bckr22", CubeListBuilder.m_171558_().m_171514_(152, 128).m_171481_(-0.23F, -4.64F, -0.23F, 0.45F, 4.64F, 0.45F), PartPose.m_171423_(0.0F, -5.94F, 0.0F, -0.19F, -0.04F, -0.53F));

        PartDefinition bckr23 = bckr14.m_171599_("bckr23", CubeListBuilder.m_171558_().m_171514_(206, 91).m_171481_(-0.32F, -7.24F, -0.32F, 0.65F, 7.24F, 0.65F), PartPose.m_171423_(0.0F, -9.47F, 0.0F, -0.27F, 0.11F, -0.19F));

        bckr23.m_171599_("bckr24", CubeListBuilder.m_171558_().m_171514_(156, 128).m_171481_(-0.23F, -4.65F, -0.23F, 0.45F, 4.65F, 0.45F), PartPose.m_171423_(0.0F, -7.24F, 0.0F, -0.27F, -0.11F, 0.69F));

        bckr23.m_171599_("bckr25", CubeListBuilder.m_171558_().m_171514_(44, 115).m_171481_(-0.23F, -5.34F, -0.23F, 0.45F, 5.34F, 0.45F), PartPose.m_171423_(0.0F, -7.24F, 0.0F, -0.33F, 0.0F, 0.09F));

        // Third branch from bckr1's tip, splitting into bckr27 and bckr31 and ending the tree at
        // bckr33.
        PartDefinition bckr26 = bckr1.m_171599_("bckr26", CubeListBuilder.m_171558_().m_171514_(210, 91).m_171481_(-0.46F, -7.81F, -0.46F, 0.92F, 7.81F, 0.92F), PartPose.m_171423_(0.0F, -11.6F, 0.0F, -0.35F, -0.13F, -0.27F));

        PartDefinition bckr27 = bckr26.m_171599_("bckr27", CubeListBuilder.m_171558_().m_171514_(48, 115).m_171481_(-0.32F, -5.37F, -0.32F, 0.65F, 5.37F, 0.65F), PartPose.m_171423_(0.0F, -7.81F, 0.0F, -0.22F, 0.16F, 0.48F));

        bckr27.m_171599_("bckr28", CubeListBuilder.m_171558_().m_171514_(186, 144).m_171481_(-0.23F, -3.61F, -0.23F, 0.45F, 3.61F, 0.45F), PartPose.m_171423_(0.0F, -5.37F, 0.0F, -0.07F, -0.03F, 0.82F));

        bckr27.m_171599_("bckr29", CubeListBuilder.m_171558_().m_171514_(190, 144).m_171481_(-0.23F, -3.65F, -0.23F, 0.45F, 3.65F, 0.45F), PartPose.m_171423_(0.0F, -5.37F, 0.0F, 0.01F, 0.1F, 0.37F));

        bckr27.m_171599_("bckr30", CubeListBuilder.m_171558_().m_171514_(194, 144).m_171481_(-0.23F, -3.77F, -0.23F, 0.45F, 3.77F, 0.45F), PartPose.m_171423_(0.0F, -5.37F, 0.0F, -0.2F, 0.11F, -0.46F));

        PartDefinition bckr31 = bckr26.m_171599_("bckr31", CubeListBuilder.m_171558_().m_171514_(52, 115).m_171481_(-0.32F, -5.22F, -0.32F, 0.65F, 5.22F, 0.65F), PartPose.m_171423_(0.0F, -7.81F, 0.0F, -0.31F, 0.1F, 0.13F));

        bckr31.m_171599_("bckr32", CubeListBuilder.m_171558_().m_171514_(198, 144).m_171481_(-0.23F, -3.86F, -0.23F, 0.45F, 3.86F, 0.45F), PartPose.m_171423_(0.0F, -5.22F, 0.0F, -0.22F, -0.01F, 0.6F));

        bckr31.m_171599_("bckr33", CubeListBuilder.m_171558_().m_171514_(202, 144).m_171481_(-0.23F, -3.78F, -0.23F, 0.45F, 3.78F, 0.45F), PartPose.m_171423_(0.0F, -5.22F, 0.0F, -0.14F, -0.04F, 0.3F));

        // Right arm chain: upper, upperb, elbow, fore, foreb, wrist, palm, then palmb with four
        // three-segment fingers, and a thumb off palm. It hangs from chest at x -12.3, just past
        // the shoulder cap at -11.75. upper_l sits at 12.3 but 1.2 lower and 0.26 further back,
        // close to the left shoulder's 1.4 and 0.31 shift.
        PartDefinition upperR = chest.m_171599_("upper_r", CubeListBuilder.m_171558_().m_171514_(142, 0).m_171481_(-1.7F, 0.0F, -1.8F, 3.4F, 14.2F, 3.6F), PartPose.m_171423_(-12.3F, -6.2F, -2.42F, -0.02F, -0.1F, 0.04F));

        // Band 1.1 down the upper arm, with offset only.
        upperR.m_171599_("upperwrap_r", CubeListBuilder.m_171558_().m_171514_(82, 70).m_171481_(-2.1F, 0.0F, -2.2F, 4.2F, 5.6F, 4.4F), PartPose.m_171419_(0.0F, 1.1F, 0.0F));

        // Lower upper-arm piece, starting at 13.6, 0.6 inside the 14.2-long upper box.
        PartDefinition upperbR = upperR.m_171599_("upperb_r", CubeListBuilder.m_171558_().m_171514_(238, 25).m_171481_(-1.42F, 0.0F, -1.52F, 2.84F, 10.4F, 3.04F), PartPose.m_171423_(0.0F, 13.6F, 0.0F, 0.02F, 0.0F, 0.0F));

        // Elbow placed 10.0 down the 10.4-long upperb and pitched -0.1, where the left elbow uses
        // -0.16.
        PartDefinition elbowR = upperbR.m_171599_("elbow_r", CubeListBuilder.m_171558_().m_171514_(56, 115).m_171481_(-1.85F, -1.2F, -1.95F, 3.7F, 3.0F, 3.9F), PartPose.m_171423_(0.0F, 10.0F, 0.0F, -0.1F, 0.0F, 0.0F));

        // Forearm starts 1.3 below the elbow pivot, inside the elbow box's 1.8 lower extent.
        PartDefinition foreR = elbowR.m_171599_("fore_r", CubeListBuilder.m_171558_().m_171514_(68, 25).m_171481_(-1.35F, 0.0F, -1.45F, 2.7F, 13.4F, 2.9F), PartPose.m_171419_(0.0F, 1.3F, 0.0F));

        // Band 2.4 down the forearm.
        foreR.m_171599_("forewrap_r", CubeListBuilder.m_171558_().m_171514_(214, 91).m_171481_(-1.7F, 0.0F, -1.8F, 3.4F, 4.4F, 3.6F), PartPose.m_171419_(0.0F, 2.4F, 0.0F));

        // Placed at 12.9 on the 13.4-long forearm, the usual 0.5 overlap.
        PartDefinition forebR = foreR.m_171599_("foreb_r", CubeListBuilder.m_171558_().m_171514_(164, 42).m_171481_(-1.1F, 0.0F, -1.2F, 2.2F, 10.6F, 2.4F), PartPose.m_171423_(0.0F, 12.9F, 0.0F, 0.04F, 0.0F, 0.0F));

        // Wrist placed at 10.2 on the 10.6-long foreb.
        PartDefinition wristR = forebR.m_171599_("wrist_r", CubeListBuilder.m_171558_().m_171514_(206, 144).m_171481_(-1.3F, 0.0F, -1.4F, 2.6F, 1.9F, 2.8F), PartPose.m_171423_(0.0F, 10.2F, 0.0F, -0.05F, 0.0F, 0.0F));

        // Palm, 4.6 long, starting 1.6 down the 1.9-tall wrist. The thumb hangs from palm itself,
        // while the fingers hang from palmb.
        PartDefinition palmR = wristR.m_171599_("palm_r", CubeListBuilder.m_171558_().m_171514_(158, 81).m_171481_(-2.05F, 0.0F, -2.2F, 4.1F, 4.6F, 4.1F), PartPose.m_171423_(0.0F, 1.6F, 0.0F, -0.04F, 0.0F, 0.0F));

        // Knuckle plate moved 1.9 toward negative z. The fingers start 3.2 down its 3.6 height.
        PartDefinition palmbR = palmR.m_171599_("palmb_r", CubeListBuilder.m_171558_().m_171514_(160, 128).m_171481_(-1.75F, 0.0F, -1.3F, 3.5F, 3.6F, 1.6F), PartPose.m_171419_(0.0F, 0.4F, -1.9F));

        // Four fingers sit across palmb at x 1.35, 0.45, -0.45 and -1.35, 0.9 apart, with yaw
        // 0.26, 0.09, -0.09, -0.26 so they splay. Each segment is placed exactly at its parent's
        // length (fing0_r1 at 3.99). Pitches of 0.27, 0.44 and 0.44 add to a 1.15 rad curl at
        // rest.
        PartDefinition fing0R0 = palmbR.m_171599_("fing0_r0", CubeListBuilder.m_171558_().m_171514_(172, 128).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 3.99F, 1.2F), PartPose.m_171423_(1.35F, 3.2F, -0.55F, 0.27F, 0.26F, 0.0F));

        // Middle segment at 3.99, the parent's full length, with no overlap, unlike the larger
        // limb segments.
        PartDefinition fing0R1 = fing0R0.m_171599_("fing0_r1", CubeListBuilder.m_171558_().m_171514_(218, 144).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 3.23F, 0.92F), PartPose.m_171423_(0.0F, 3.99F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing0R1.m_171599_("fing0_r2", CubeListBuilder.m_171558_().m_171514_(12, 162).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 2.85F, 0.64F), PartPose.m_171423_(0.0F, 3.23F, 0.0F, 0.44F, 0.0F, 0.0F));

        // Longest finger, with segments of 4.62, 3.74 and 3.3. fing2 follows at 4.49, fing0 at
        // 3.99 and fing3 at 3.86 for the first segment.
        PartDefinition fing1R0 = palmbR.m_171599_("fing1_r0", CubeListBuilder.m_171558_().m_171514_(72, 115).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 4.62F, 1.2F), PartPose.m_171423_(0.45F, 3.2F, -0.55F, 0.27F, 0.09F, 0.0F));

        PartDefinition fing1R1 = fing1R0.m_171599_("fing1_r1", CubeListBuilder.m_171558_().m_171514_(222, 144).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 3.74F, 0.92F), PartPose.m_171423_(0.0F, 4.62F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing1R1.m_171599_("fing1_r2", CubeListBuilder.m_171558_().m_171514_(226, 144).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 3.3F, 0.64F), PartPose.m_171423_(0.0F, 3.74F, 0.0F, 0.44F, 0.0F, 0.0F));

        // Finger at x -0.45 with yaw -0.09, mirroring fing1 across the hand's centre.
        PartDefinition fing2R0 = palmbR.m_171599_("fing2_r0", CubeListBuilder.m_171558_().m_171514_(80, 115).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 4.49F, 1.2F), PartPose.m_171423_(-0.45F, 3.2F, -0.55F, 0.27F, -0.09F, 0.0F));

        PartDefinition fing2R1 = fing2R0.m_171599_("fing2_r1", CubeListBuilder.m_171558_().m_171514_(230, 144).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 3.64F, 0.92F), PartPose.m_171423_(0.0F, 4.49F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing2R1.m_171599_("fing2_r2", CubeListBuilder.m_171558_().m_171514_(234, 144).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 3.21F, 0.64F), PartPose.m_171423_(0.0F, 3.64F, 0.0F, 0.44F, 0.0F, 0.0F));

        // Outermost finger on the negative-x edge, the shortest at 3.86.
        PartDefinition fing3R0 = palmbR.m_171599_("fing3_r0", CubeListBuilder.m_171558_().m_171514_(180, 128).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 3.86F, 1.2F), PartPose.m_171423_(-1.35F, 3.2F, -0.55F, 0.27F, -0.26F, 0.0F));

        PartDefinition fing3R1 = fing3R0.m_171599_("fing3_r1", CubeListBuilder.m_171558_().m_171514_(238, 144).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 3.13F, 0.92F), PartPose.m_171423_(0.0F, 3.86F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing3R1.m_171599_("fing3_r2", CubeListBuilder.m_171558_().m_171514_(16, 162).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 2.76F, 0.64F), PartPose.m_171423_(0.0F, 3.13F, 0.0F, 0.44F, 0.0F, 0.0F));

        // Thumb at x -2.05 on the palm edge, yawed -0.55, curling 0.31 + 0.5 + 0.5 = 1.31 rad
        // through its three segments, more than a finger's 1.15.
        PartDefinition thumbR0 = palmR.m_171599_("thumb_r0", CubeListBuilder.m_171558_().m_171514_(188, 128).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 3.53F, 1.2F), PartPose.m_171423_(-2.05F, 1.5F, -1.3F, 0.31F, -0.55F, 0.0F));

        PartDefinition thumbR1 = thumbR0.m_171599_("thumb_r1", CubeListBuilder.m_171558_().m_171514_(20, 162).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 2.86F, 0.92F), PartPose.m_171423_(0.0F, 3.53F, 0.0F, 0.5F, 0.0F, 0.0F));

        thumbR1.m_171599_("thumb_r2", CubeListBuilder.m_171558_().m_171514_(24, 162).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 2.52F, 0.64F), PartPose.m_171423_(0.0F, 2.86F, 0.0F, 0.5F, 0.0F, 0.0F));

        // Left arm. It repeats the right chain with its own texture origins and mirrored finger
        // and thumb x and yaw. The elbow pitch differs (-0.16) and the start point sits lower and
        // further back.
        PartDefinition upperL = chest.m_171599_("upper_l", CubeListBuilder.m_171558_().m_171514_(158, 0).m_171481_(-1.7F, 0.0F, -1.8F, 3.4F, 14.2F, 3.6F), PartPose.m_171423_(12.3F, -5.0F, -2.16F, 0.03F, 0.1F, -0.04F));

        upperL.m_171599_("upperwrap_l", CubeListBuilder.m_171558_().m_171514_(102, 70).m_171481_(-2.1F, 0.0F, -2.2F, 4.2F, 5.6F, 4.4F), PartPose.m_171419_(0.0F, 1.1F, 0.0F));

        // Same 13.6 start and 0.02 pitch as upperb_r.
        PartDefinition upperbL = upperL.m_171599_("upperb_l", CubeListBuilder.m_171558_().m_171514_(0, 42).m_171481_(-1.42F, 0.0F, -1.52F, 2.84F, 10.4F, 3.04F), PartPose.m_171423_(0.0F, 13.6F, 0.0F, 0.02F, 0.0F, 0.0F));

        // Elbow pitched -0.16, more than the right's -0.1.
        PartDefinition elbowL = upperbL.m_171599_("elbow_l", CubeListBuilder.m_171558_().m_171514_(88, 115).m_171481_(-1.85F, -1.2F, -1.95F, 3.7F, 3.0F, 3.9F), PartPose.m_171423_(0.0F, 10.0F, 0.0F, -0.16F, 0.0F, 0.0F));

        PartDefinition foreL = elbowL.m_171599_("fore_l", CubeListBuilder.m_171558_().m_171514_(80, 25).m_171481_(-1.35F, 0.0F, -1.45F, 2.7F, 13.4F, 2.9F), PartPose.m_171419_(0.0F, 1.3F, 0.0F));

        foreL.m_171599_("forewrap_l", CubeListBuilder.m_171558_().m_171514_(230, 91).m_171481_(-1.7F, 0.0F, -1.8F, 3.4F, 4.4F, 3.6F), PartPose.m_171419_(0.0F, 2.4F, 0.0F));

        // Same 12.9 placement and 0.04 pitch as foreb_r.
        PartDefinition forebL = foreL.m_171599_("foreb_l", CubeListBuilder.m_171558_().m_171514_(176, 42).m_171481_(-1.1F, 0.0F, -1.2F, 2.2F, 10.6F, 2.4F), PartPose.m_171423_(0.0F, 12.9F, 0.0F, 0.04F, 0.0F, 0.0F));

        PartDefinition wristL = forebL.m_171599_("wrist_l", CubeListBuilder.m_171558_().m_171514_(242, 144).m_171481_(-1.3F, 0.0F, -1.4F, 2.6F, 1.9F, 2.8F), PartPose.m_171423_(0.0F, 10.2F, 0.0F, -0.05F, 0.0F, 0.0F));

        PartDefinition palmL = wristL.m_171599_("palm_l", CubeListBuilder.m_171558_().m_171514_(178, 81).m_171481_(-2.05F, 0.0F, -2.2F, 4.1F, 4.6F, 4.1F), PartPose.m_171423_(0.0F, 1.6F, 0.0F, -0.04F, 0.0F, 0.0F));

        PartDefinition palmbL = palmL.m_171599_("palmb_l", CubeListBuilder.m_171558_().m_171514_(196, 128).m_171481_(-1.75F, 0.0F, -1.3F, 3.5F, 3.6F, 1.6F), PartPose.m_171419_(0.0F, 0.4F, -1.9F));

        // Mirror of fing0_r0 at x -1.35 with yaw -0.26, so the finger indices run in opposite x
        // order on the two hands.
        PartDefinition fing0L0 = palmbL.m_171599_("fing0_l0", CubeListBuilder.m_171558_().m_171514_(208, 128).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 3.99F, 1.2F), PartPose.m_171423_(-1.35F, 3.2F, -0.55F, 0.27F, -0.26F, 0.0F));

        PartDefinition fing0L1 = fing0L0.m_171599_("fing0_l1", CubeListBuilder.m_171558_().m_171514_(0, 149).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 3.23F, 0.92F), PartPose.m_171423_(0.0F, 3.99F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing0L1.m_171599_("fing0_l2", CubeListBuilder.m_171558_().m_171514_(28, 162).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 2.85F, 0.64F), PartPose.m_171423_(0.0F, 3.23F, 0.0F, 0.44F, 0.0F, 0.0F));

        // Mirror of fing1_r0 at x -0.45, the longest left finger.
        PartDefinition fing1L0 = palmbL.m_171599_("fing1_l0", CubeListBuilder.m_171558_().m_171514_(104, 115).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 4.62F, 1.2F), PartPose.m_171423_(-0.45F, 3.2F, -0.55F, 0.27F, -0.09F, 0.0F));

        PartDefinition fing1L1 = fing1L0.m_171599_("fing1_l1", CubeListBuilder.m_171558_().m_171514_(4, 149).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 3.74F, 0.92F), PartPose.m_171423_(0.0F, 4.62F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing1L1.m_171599_("fing1_l2", CubeListBuilder.m_171558_().m_171514_(8, 149).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 3.3F, 0.64F), PartPose.m_171423_(0.0F, 3.74F, 0.0F, 0.44F, 0.0F, 0.0F));

        PartDefinition fing2L0 = palmbL.m_171599_("fing2_l0", CubeListBuilder.m_171558_().m_171514_(112, 115).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 4.49F, 1.2F), PartPose.m_171423_(0.45F, 3.2F, -0.55F, 0.27F, 0.09F, 0.0F));

        PartDefinition fing2L1 = fing2L0.m_171599_("fing2_l1", CubeListBuilder.m_171558_().m_171514_(12, 149).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 3.64F, 0.92F), PartPose.m_171423_(0.0F, 4.49F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing2L1.m_171599_("fing2_l2", CubeListBuilder.m_171558_().m_171514_(16, 149).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 3.21F, 0.64F), PartPose.m_171423_(0.0F, 3.64F, 0.0F, 0.44F, 0.0F, 0.0F));

        // Mirror of fing3_r0 at x 1.35, the shortest left finger.
        PartDefinition fing3L0 = palmbL.m_171599_("fing3_l0", CubeListBuilder.m_171558_().m_171514_(216, 128).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 3.86F, 1.2F), PartPose.m_171423_(1.35F, 3.2F, -0.55F, 0.27F, 0.26F, 0.0F));

        PartDefinition fing3L1 = fing3L0.m_171599_("fing3_l1", CubeListBuilder.m_171558_().m_171514_(20, 149).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 3.13F, 0.92F), PartPose.m_171423_(0.0F, 3.86F, 0.0F, 0.44F, 0.0F, 0.0F));

        fing3L1.m_171599_("fing3_l2", CubeListBuilder.m_171558_().m_171514_(32, 162).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 2.76F, 0.64F), PartPose.m_171423_(0.0F, 3.13F, 0.0F, 0.44F, 0.0F, 0.0F));

        // Mirror of thumb_r0 at x 2.05 with yaw 0.55, with the same 1.31 rad total curl.
        PartDefinition thumbL0 = palmL.m_171599_("thumb_l0", CubeListBuilder.m_171558_().m_171514_(224, 128).m_171481_(-0.52F, 0.0F, -0.6F, 1.04F, 3.53F, 1.2F), PartPose.m_171423_(2.05F, 1.5F, -1.3F, 0.31F, 0.55F, 0.0F));

        PartDefinition thumbL1 = thumbL0.m_171599_("thumb_l1", CubeListBuilder.m_171558_().m_171514_(36, 162).m_171481_(-0.4F, 0.0F, -0.46F, 0.8F, 2.86F, 0.92F), PartPose.m_171423_(0.0F, 3.53F, 0.0F, 0.5F, 0.0F, 0.0F));

        thumbL1.m_171599_("thumb_l2", CubeListBuilder.m_171558_().m_171514_(40, 162).m_171481_(-0.28F, 0.0F, -0.32F, 0.56F, 2.52F, 0.64F), PartPose.m_171423_(0.0F, 2.86F, 0.0F, 0.5F, 0.0F, 0.0F));

        // Packages the tree with a 256 by 256 texture size. Every UV origin given above, at most
        // 252 across and 166 down, falls inside it.
        return LayerDefinition.m_171565_(mesh, 256, 256);
    }

    /**
     * Returns the part named root held since construction, so the subtree handed out starts one
     * level below the baked tree's top and includes every part built in createBodyLayer.
     */
    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /**
     * Per-frame pose update. limbSwing and limbSwingAmount are accepted but not passed on:
     * HollowantlerAnimator receives only root, the entity, ageInTicks, netHeadYaw and headPitch.
     */
    @Override
    public void m_6973_(HollowantlerEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset every part to its rest pose before the animator applies this frame.
        root.m_171331_().forEach(ModelPart::m_233569_);
        // Runs after the reset, so the animator's changes start from the rest pose built in
        // createBodyLayer rather than adding onto the last frame's values. The animator is given
        // the root child, not the baked tree top.
        HollowantlerAnimator.apply(root, entity, ageInTicks, netHeadYaw, headPitch);
    }
}
