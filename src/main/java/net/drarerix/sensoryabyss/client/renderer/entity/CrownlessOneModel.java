/*
 * Builds a fixed part tree for rendering CrownlessOneEntity and never animates it. createBodyLayer
 * lays out every box and pose in one pass as a tree. The constructor takes a part tree containing
 * a child named root, which is what createBodyLayer produces, and keeps that child. The per-frame
 * callback only puts every part back to its defined pose. Each child's pose is relative to its
 * parent, so the chain root → hips → waist → chest carries the legs, robe panels, fringe strands,
 * arms and crown, and moving a parent carries everything under it. All UV offsets address one 128
 * by 128 sheet, named by TEXTURE.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.boss.CrownlessOneEntity;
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
 * As a HierarchicalModel, the whole tree is reached through the single part that the override
 * below returns. The generic parameter fixes the entity type that the pose callback receives.
 */
public class CrownlessOneModel extends HierarchicalModel<CrownlessOneEntity> {

    /**
     * Key sensoryabyss:crownless_one with layer name main. It is separate from TEXTURE, so
     * renaming one leaves the other unchanged.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "crownless_one"), "main");
    /**
     * Sheet that the UV offsets in createBodyLayer point into. It has to keep the 128 by 128
     * layout the layer declares, or each offset samples the wrong pixels.
     */
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "sensoryabyss", "textures/entity/crownless_one.png");

    /**
     * Poses in this file are written directly in radians, and multiplying a degree value by DEG
     * converts it. For example, 36 × DEG ≈ 0.628, which is the step between neighbouring crown
     * bands below.
     */
    private static final float DEG = (float)(Math.PI / 180.0);

    /**
     * Node the whole tree hangs from. The constructor sets it once and nothing reassigns it, so
     * both the override and the reset in the callback start from this same part.
     */
    private final ModelPart root;

    /**
     * The given tree must hold a child named root, the same name createBodyLayer gives its top
     * node, because that child is the only part this model keeps.
     */
    public CrownlessOneModel(ModelPart root) {
        this.root = root.m_171324_("root");
    }

    /**
     * Builds the full mesh in one pass, with every offset and rotation relative to the parent
     * part. Model y grows downward, so a larger y is lower on the body. The root sits at y 24, and
     * the hips pivot is 18 above it at y 6; the leg and torso numbers below are chained from
     * there.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Top of the tree. Only the node named root attaches here directly, and every other part
        // hangs beneath it.
        PartDefinition parts = mesh.m_171576_();

        // The root carries no cubes and only shifts the body down to y 24. Renaming it breaks the
        // lookup in the constructor.
        PartDefinition root = parts.m_171599_("root",
                CubeListBuilder.m_171558_(), PartPose.m_171419_(0, 24, 0));

        // ── HIPS (master pivot, base) ──────────────────────────────────────────
        PartDefinition hips = root.m_171599_("hips",
                CubeListBuilder.m_171558_().m_171514_(88, 68)
                        .m_171481_(-3.6f, -3.4f, -2.4f, 7.2f, 3.8f, 4.8f),
                PartPose.m_171419_(0, -18, 0));

        // Legs — thigh + shin per side
        PartDefinition thighR = hips.m_171599_("thigh_r",
                CubeListBuilder.m_171558_().m_171514_(12, 54)
                        .m_171481_(-1.5f, 0f, -1.6f, 3.0f, 9f, 3.2f),
                PartPose.m_171423_(-3f, 0.4f, 0f, 0.06f, 0, 0.03f));
        // The shin hangs from the thigh's lower end: the thigh box spans y 0 to 9 from its pivot,
        // and the shin pivot is at y 9. With the hips at y 6 and the thigh pivot 0.4 below them,
        // the foot ends at 6 + 0.4 + 9 + 8.6 = 24, the root's level, before the slight tilts.
        thighR.m_171599_("shin_r",
                CubeListBuilder.m_171558_().m_171514_(90, 54)
                        .m_171481_(-1.2f, 0f, -1.3f, 2.4f, 8.6f, 2.6f),
                PartPose.m_171423_(0, 9f, 0, -0.08f, 0, 0));

        // Mirror of the right thigh: x offset +3 instead of −3 and the sign of the z tilt flipped.
        // Otherwise only the texture offset differs.
        PartDefinition thighL = hips.m_171599_("thigh_l",
                CubeListBuilder.m_171558_().m_171514_(26, 54)
                        .m_171481_(-1.5f, 0f, -1.6f, 3.0f, 9f, 3.2f),
                PartPose.m_171423_(3f, 0.4f, 0f, 0.06f, 0, -0.03f));
        // Same shin numbers as the right side. Keep the two in step, or one foot ends above or
        // below the 24 baseline.
        thighL.m_171599_("shin_l",
                CubeListBuilder.m_171558_().m_171514_(102, 54)
                        .m_171481_(-1.2f, 0f, -1.3f, 2.4f, 8.6f, 2.6f),
                PartPose.m_171423_(0, 9f, 0, -0.08f, 0, 0));

        // The waist pivot sits at y −3.4 from the hips, which is the top face of the hips box
        // (that box spans −3.4 to 0.4), so the torso starts flush on the base. Robe panels and
        // fringe strands attach to the waist, not the hips, so they stay with the upper body.
        PartDefinition waist = hips.m_171599_("waist",
                CubeListBuilder.m_171558_().m_171514_(6, 68)
                        .m_171481_(-3.2f, -6f, -2.2f, 6.4f, 6f, 4.4f),
                PartPose.m_171423_(0, -3.4f, 0, 0.03f, 0, 0));

        // The chest pivot at y −6 is the top face of the waist box, which spans −6 to 0. The chest
        // box then rises 12 above that pivot. Both arms and the crown stump attach to the chest.
        PartDefinition chest = waist.m_171599_("chest",
                CubeListBuilder.m_171558_().m_171514_(96, 0)
                        .m_171481_(-4.8f, -12f, -3, 9.6f, 12f, 6),
                PartPose.m_171423_(0, -6f, 0, -0.05f, 0, 0));

        // Before its small tilt, the collar box runs from −11.6 − 4.4 = −16 to −11.6 + 0.6 = −11
        // in chest space. Its top face is therefore at y −16, the height the crown stump is placed
        // at below.
        chest.m_171599_("collar",
                CubeListBuilder.m_171558_().m_171514_(40, 54)
                        .m_171481_(-5.4f, -4.4f, -3.6f, 10.8f, 5f, 7.2f),
                PartPose.m_171423_(0, -11.6f, 0, -0.1f, 0, 0));

        // Robe panels hang from the waist in a ring. robe0 has yaw 0, and each later panel's y
        // rotation grows more negative, reaching −5.98 on robe17, so together they wrap the body.
        // Every panel box starts at y 0 and extends 12 to about 17 downward.
        waist.m_171599_("robe0",
                CubeListBuilder.m_171558_().m_171514_(80, 37)
                        .m_171481_(-2.5f, 0, -0.8f, 5.2f, 12.01f, 1.6f),
                PartPose.m_171423_(3.73f, -1.07f, -0.01f, -0.0f, 0, -0.31f));
        // Panels with the o suffix are narrower (3.74 against 5.2) and thinner (1.28 against 1.6),
        // and sit closer to the centre and lower than their plain partners. There is one beside
        // each even-numbered panel from robe0 to robe16, nine in all against eighteen plain
        // panels.
        waist.m_171599_("robe0o",
                CubeListBuilder.m_171558_().m_171514_(48, 68)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 7.81f, 1.28f),
                PartPose.m_171423_(3.13f, 1.79f, -0.01f, -0.0f, 0.08f, -0.17f));
        // robe1 starts the sweep: pivots move from the +x side toward +z while the yaw steps by
        // roughly −0.35 per panel.
        waist.m_171599_("robe1",
                CubeListBuilder.m_171558_().m_171514_(0, 19)
                        .m_171481_(-2.81f, 0, -0.8f, 5.2f, 15.55f, 1.6f),
                PartPose.m_171423_(3.99f, -0.37f, 1.07f, 0.07f, -0.26f, -0.25f));
        waist.m_171599_("robe2",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-2.51f, 0, -0.8f, 5.2f, 16.41f, 1.6f),
                PartPose.m_171423_(3.8f, -0.84f, 3.41f, 0.17f, -0.73f, -0.18f));
        // The o-panel pivot is pulled in from its partner's: here (3.19, 2.87) against robe2's
        // (3.8, 3.41). Its yaw is nearly the same, −0.69 against −0.73, so the pair faces one way.
        waist.m_171599_("robe2o",
                CubeListBuilder.m_171558_().m_171514_(78, 54)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 10.55f, 1.28f),
                PartPose.m_171423_(3.19f, 1.1f, 2.87f, 0.09f, -0.69f, -0.1f));
        waist.m_171599_("robe3",
                CubeListBuilder.m_171558_().m_171514_(16, 19)
                        .m_171481_(-2.9f, 0, -0.8f, 5.2f, 15.74f, 1.6f),
                PartPose.m_171423_(2.41f, -0.61f, 3.52f, 0.24f, -0.97f, -0.17f));
        waist.m_171599_("robe4",
                CubeListBuilder.m_171558_().m_171514_(80, 19)
                        .m_171481_(-2.93f, 0, -0.8f, 5.2f, 14.66f, 1.6f),
                PartPose.m_171423_(1f, 0.05f, 5.01f, 0.11f, -1.37f, -0.02f));
        waist.m_171599_("robe4o",
                CubeListBuilder.m_171558_().m_171514_(114, 68)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 6.61f, 1.28f),
                PartPose.m_171423_(0.84f, 0.83f, 4.2f, 0.06f, -1.29f, -0.01f));
        // robe5 is where the ring crosses x = 0 on the +z side, at yaw about −1.69, roughly a
        // quarter turn from robe0.
        waist.m_171599_("robe5",
                CubeListBuilder.m_171558_().m_171514_(32, 37)
                        .m_171481_(-3.09f, 0, -0.8f, 5.2f, 13.49f, 1.6f),
                PartPose.m_171423_(-0.57f, -0.41f, 4.82f, 0.12f, -1.69f, 0.01f));
        waist.m_171599_("robe6",
                CubeListBuilder.m_171558_().m_171514_(96, 19)
                        .m_171481_(-2.9f, 0, -0.8f, 5.2f, 14.54f, 1.6f),
                PartPose.m_171423_(-2.34f, -0.49f, 3.94f, 0.13f, -2.11f, 0.08f));
        waist.m_171599_("robe6o",
                CubeListBuilder.m_171558_().m_171514_(0, 80)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 6.93f, 1.28f),
                PartPose.m_171423_(-1.97f, 1.13f, 3.31f, 0.07f, -2.11f, 0.04f));
        waist.m_171599_("robe7",
                CubeListBuilder.m_171558_().m_171514_(16, 0)
                        .m_171481_(-2.79f, 0, -0.8f, 5.2f, 16.05f, 1.6f),
                PartPose.m_171423_(-3.02f, -0.48f, 2.48f, 0.16f, -2.45f, 0.2f));
        waist.m_171599_("robe8",
                CubeListBuilder.m_171558_().m_171514_(112, 19)
                        .m_171481_(-2.71f, 0, -0.8f, 5.2f, 14.22f, 1.6f),
                PartPose.m_171423_(-4.08f, -0.76f, 1.4f, 0.08f, -2.81f, 0.22f));
        waist.m_171599_("robe8o",
                CubeListBuilder.m_171558_().m_171514_(114, 54)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 9.2f, 1.28f),
                PartPose.m_171423_(-3.43f, 0.37f, 1.18f, 0.04f, -2.71f, 0.12f));
        waist.m_171599_("robe9",
                CubeListBuilder.m_171558_().m_171514_(32, 0)
                        .m_171481_(-2.77f, 0, -0.8f, 5.2f, 16.6f, 1.6f),
                PartPose.m_171423_(-4.99f, -0.8f, 0.18f, 0.01f, -3.11f, 0.17f));
        // robe9, just before this one, sits on the −x side at yaw −3.11, about half a turn. From
        // robe10 onward the pivots move to −z.
        waist.m_171599_("robe10",
                CubeListBuilder.m_171558_().m_171514_(48, 0)
                        .m_171481_(-2.66f, 0, -0.8f, 5.2f, 16.94f, 1.6f),
                PartPose.m_171423_(-3.99f, 0.19f, -1.26f, -0.09f, -3.45f, 0.27f));
        // The longest o-panel at 11.03, still well short of the 16.94 plain panel it accompanies.
        waist.m_171599_("robe10o",
                CubeListBuilder.m_171558_().m_171514_(0, 54)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 11.03f, 1.28f),
                PartPose.m_171423_(-3.35f, 1.13f, -1.06f, -0.05f, -3.64f, 0.15f));
        waist.m_171599_("robe11",
                CubeListBuilder.m_171558_().m_171514_(32, 19)
                        .m_171481_(-2.61f, 0, -0.8f, 5.2f, 15.87f, 1.6f),
                PartPose.m_171423_(-3.43f, -0.03f, -2.66f, -0.16f, -3.8f, 0.2f));
        waist.m_171599_("robe12",
                CubeListBuilder.m_171558_().m_171514_(48, 37)
                        .m_171481_(-2.59f, 0, -0.8f, 5.2f, 13.95f, 1.6f),
                PartPose.m_171423_(-2.13f, -0.93f, -3.48f, -0.19f, -4.16f, 0.12f));
        waist.m_171599_("robe12o",
                CubeListBuilder.m_171558_().m_171514_(30, 68)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 8.51f, 1.28f),
                PartPose.m_171423_(-1.79f, 0.39f, -2.93f, -0.11f, -4.04f, 0.06f));
        waist.m_171599_("robe13",
                CubeListBuilder.m_171558_().m_171514_(48, 19)
                        .m_171481_(-2.15f, 0, -0.8f, 5.2f, 15.74f, 1.6f),
                PartPose.m_171423_(-0.57f, -0.43f, -4.15f, -0.24f, -4.58f, 0.03f));
        waist.m_171599_("robe14",
                CubeListBuilder.m_171558_().m_171514_(64, 19)
                        .m_171481_(-2.59f, 0, -0.8f, 5.2f, 15.16f, 1.6f),
                PartPose.m_171423_(0.88f, -0.53f, -3.81f, -0.24f, -4.94f, -0.05f));
        waist.m_171599_("robe14o",
                CubeListBuilder.m_171558_().m_171514_(12, 80)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 6.47f, 1.28f),
                PartPose.m_171423_(0.74f, 1.49f, -3.2f, -0.13f, -4.85f, -0.03f));
        waist.m_171599_("robe15",
                CubeListBuilder.m_171558_().m_171514_(64, 0)
                        .m_171481_(-2.6f, 0, -0.8f, 5.2f, 16.94f, 1.6f),
                PartPose.m_171423_(1.9f, -1.04f, -3.59f, -0.25f, -5.2f, -0.13f));
        waist.m_171599_("robe16",
                CubeListBuilder.m_171558_().m_171514_(64, 37)
                        .m_171481_(-2.97f, 0, -0.8f, 5.2f, 13.63f, 1.6f),
                PartPose.m_171423_(2.86f, 0.2f, -2.66f, -0.12f, -5.54f, -0.13f));
        waist.m_171599_("robe16o",
                CubeListBuilder.m_171558_().m_171514_(46, 80)
                        .m_171481_(-1.87f, 0, -0.64f, 3.74f, 5.86f, 1.28f),
                PartPose.m_171423_(2.4f, 0.65f, -2.23f, -0.07f, -5.63f, -0.07f));
        // robe17 closes the ring at yaw −5.98, about 0.3 short of a full turn (−2π ≈ −6.28). That
        // leaves robe0 at yaw 0 as its neighbour.
        waist.m_171599_("robe17",
                CubeListBuilder.m_171558_().m_171514_(80, 0)
                        .m_171481_(-2.27f, 0, -0.8f, 5.2f, 16.31f, 1.6f),
                PartPose.m_171423_(5.09f, 0.07f, -1.57f, -0.07f, -5.98f, -0.22f));

        // Hem fringe 0-15 — each hemN carries a hanging tip hemNb
        PartDefinition hem0 = waist.m_171599_("hem0",
                CubeListBuilder.m_171558_().m_171514_(0, 99)
                        .m_171481_(-0.29f, 0, -0.29f, 0.58f, 1.22f, 0.58f),
                PartPose.m_171423_(5.79f, 16, 0.15f, 0.07f, 0, -0.04f));
        // Each tip's pivot y equals its strand's height (1.22 here), so the tip starts at the
        // strand's lower end, and its own x and z tilt bends the fringe. If a strand's length
        // changes, the matching tip offset has to change with it.
        hem0.m_171599_("hem0b",
                CubeListBuilder.m_171558_().m_171514_(56, 99)
                        .m_171481_(-0.24f, 0, -0.24f, 0.48f, 0.74f, 0.48f),
                PartPose.m_171423_(0, 1.22f, 0, 0.22f, 0, 0.06f));

        // Every strand pivot is 16 below the waist, so in root space it sits at 6 − 3.4 + 16 =
        // 18.6. The strands have no y rotation, only small x and z tilts, and their x and z place
        // them on a rough ring around the body.
        PartDefinition hem1 = waist.m_171599_("hem1",
                CubeListBuilder.m_171558_().m_171514_(4, 99)
                        .m_171481_(-0.4f, 0, -0.4f, 0.8f, 1.74f, 0.8f),
                PartPose.m_171423_(4.27f, 16, 1.94f, 0.0f, 0, -0.01f));
        hem1.m_171599_("hem1b",
                CubeListBuilder.m_171558_().m_171514_(60, 99)
                        .m_171481_(-0.33f, 0, -0.33f, 0.66f, 0.65f, 0.66f),
                PartPose.m_171423_(0, 1.74f, 0, 0.13f, 0, -0.16f));

        PartDefinition hem2 = waist.m_171599_("hem2",
                CubeListBuilder.m_171558_().m_171514_(8, 99)
                        .m_171481_(-0.36f, 0, -0.36f, 0.72f, 1.64f, 0.72f),
                PartPose.m_171423_(2.89f, 16, 2.64f, 0.14f, 0, -0.09f));
        hem2.m_171599_("hem2b",
                CubeListBuilder.m_171558_().m_171514_(64, 99)
                        .m_171481_(-0.29f, 0, -0.29f, 0.59f, 0.67f, 0.59f),
                PartPose.m_171423_(0, 1.64f, 0, 0.27f, 0, -0.13f));

        PartDefinition hem3 = waist.m_171599_("hem3",
                CubeListBuilder.m_171558_().m_171514_(12, 99)
                        .m_171481_(-0.26f, 0, -0.26f, 0.51f, 1.45f, 0.51f),
                PartPose.m_171423_(1.78f, 16, 4.82f, 0.12f, 0, -0.13f));
        hem3.m_171599_("hem3b",
                CubeListBuilder.m_171558_().m_171514_(68, 99)
                        .m_171481_(-0.21f, 0, -0.21f, 0.42f, 0.54f, 0.42f),
                PartPose.m_171423_(0, 1.45f, 0, 0.2f, 0, -0.15f));

        // Strands 4 to 8 and 12 to 15 are the long ones, 2 to 3.22, with longer tips. Strands 0 to
        // 3 and 9 to 11 stay under 1.8.
        PartDefinition hem4 = waist.m_171599_("hem4",
                CubeListBuilder.m_171558_().m_171514_(120, 80)
                        .m_171481_(-0.38f, 0, -0.38f, 0.75f, 3.22f, 0.75f),
                PartPose.m_171423_(-0.94f, 16, 4.93f, 0.01f, 0, 0.03f));
        // 3.22 is hem4's height, the same end-of-strand rule as every other tip.
        hem4.m_171599_("hem4b",
                CubeListBuilder.m_171558_().m_171514_(66, 89)
                        .m_171481_(-0.31f, 0, -0.31f, 0.62f, 2.08f, 0.62f),
                PartPose.m_171423_(0, 3.22f, 0, 0.07f, 0, -0.07f));

        PartDefinition hem5 = waist.m_171599_("hem5",
                CubeListBuilder.m_171558_().m_171514_(70, 89)
                        .m_171481_(-0.33f, 0, -0.33f, 0.65f, 2.03f, 0.65f),
                PartPose.m_171423_(-2.46f, 16, 4.88f, 0.02f, 0, -0.03f));
        hem5.m_171599_("hem5b",
                CubeListBuilder.m_171558_().m_171514_(72, 99)
                        .m_171481_(-0.27f, 0, -0.27f, 0.53f, 0.86f, 0.53f),
                PartPose.m_171423_(0, 2.03f, 0, 0.27f, 0, 0.03f));

        PartDefinition hem6 = waist.m_171599_("hem6",
                CubeListBuilder.m_171558_().m_171514_(124, 80)
                        .m_171481_(-0.39f, 0, -0.39f, 0.78f, 3.17f, 0.78f),
                PartPose.m_171423_(-4.19f, 16, 3.34f, 0.06f, 0, 0.11f));
        hem6.m_171599_("hem6b",
                CubeListBuilder.m_171558_().m_171514_(16, 99)
                        .m_171481_(-0.32f, 0, -0.32f, 0.64f, 1.7f, 0.64f),
                PartPose.m_171423_(0, 3.17f, 0, 0.11f, 0, -0.12f));

        PartDefinition hem7 = waist.m_171599_("hem7",
                CubeListBuilder.m_171558_().m_171514_(74, 89)
                        .m_171481_(-0.31f, 0, -0.31f, 0.61f, 2.62f, 0.61f),
                PartPose.m_171423_(-4.25f, 16, 0.72f, -0.07f, 0, 0.09f));
        hem7.m_171599_("hem7b",
                CubeListBuilder.m_171558_().m_171514_(20, 99)
                        .m_171481_(-0.25f, 0, -0.25f, 0.5f, 1.43f, 0.5f),
                PartPose.m_171423_(0, 2.62f, 0, 0.26f, 0, 0.04f));

        PartDefinition hem8 = waist.m_171599_("hem8",
                CubeListBuilder.m_171558_().m_171514_(78, 89)
                        .m_171481_(-0.29f, 0, -0.29f, 0.58f, 2.37f, 0.58f),
                PartPose.m_171423_(-5.51f, 16, -0.66f, 0.01f, 0, 0.12f));
        hem8.m_171599_("hem8b",
                CubeListBuilder.m_171558_().m_171514_(76, 99)
                        .m_171481_(-0.24f, 0, -0.24f, 0.47f, 0.76f, 0.47f),
                PartPose.m_171423_(0, 2.37f, 0, 0.23f, 0, -0.01f));

        PartDefinition hem9 = waist.m_171599_("hem9",
                CubeListBuilder.m_171558_().m_171514_(24, 99)
                        .m_171481_(-0.31f, 0, -0.31f, 0.62f, 1.52f, 0.62f),
                PartPose.m_171423_(-3.44f, 16, -2.43f, -0.11f, 0, 0.02f));
        hem9.m_171599_("hem9b",
                CubeListBuilder.m_171558_().m_171514_(80, 99)
                        .m_171481_(-0.25f, 0, -0.25f, 0.51f, 0.53f, 0.51f),
                PartPose.m_171423_(0, 1.52f, 0, 0.15f, 0, 0.0f));

        PartDefinition hem10 = waist.m_171599_("hem10",
                CubeListBuilder.m_171558_().m_171514_(28, 99)
                        .m_171481_(-0.4f, 0, -0.4f, 0.81f, 1.71f, 0.81f),
                PartPose.m_171423_(-2.2f, 16, -3.55f, -0.14f, 0, -0.0f));
        hem10.m_171599_("hem10b",
                CubeListBuilder.m_171558_().m_171514_(32, 99)
                        .m_171481_(-0.33f, 0, -0.33f, 0.66f, 1.01f, 0.66f),
                PartPose.m_171423_(0, 1.71f, 0, 0.21f, 0, 0.22f));

        PartDefinition hem11 = waist.m_171599_("hem11",
                CubeListBuilder.m_171558_().m_171514_(36, 99)
                        .m_171481_(-0.42f, 0, -0.42f, 0.83f, 1.63f, 0.83f),
                PartPose.m_171423_(-0.48f, 16, -5.37f, -0.08f, 0, 0.03f));
        hem11.m_171599_("hem11b",
                CubeListBuilder.m_171558_().m_171514_(84, 99)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 0.49f, 0.68f),
                PartPose.m_171423_(0, 1.63f, 0, 0.24f, 0, 0));

        PartDefinition hem12 = waist.m_171599_("hem12",
                CubeListBuilder.m_171558_().m_171514_(82, 89)
                        .m_171481_(-0.36f, 0, -0.36f, 0.72f, 2.46f, 0.72f),
                PartPose.m_171423_(1.58f, 16, -5.28f, -0.01f, 0, -0.0f));
        hem12.m_171599_("hem12b",
                CubeListBuilder.m_171558_().m_171514_(40, 99)
                        .m_171481_(-0.3f, 0, -0.3f, 0.59f, 1.13f, 0.59f),
                PartPose.m_171423_(0, 2.46f, 0, 0.07f, 0, -0.09f));

        PartDefinition hem13 = waist.m_171599_("hem13",
                CubeListBuilder.m_171558_().m_171514_(86, 89)
                        .m_171481_(-0.42f, 0, -0.42f, 0.83f, 2.6f, 0.83f),
                PartPose.m_171423_(2.42f, 16, -3.12f, -0.07f, 0, -0.07f));
        hem13.m_171599_("hem13b",
                CubeListBuilder.m_171558_().m_171514_(44, 99)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 1.05f, 0.68f),
                PartPose.m_171423_(0, 2.6f, 0, 0.15f, 0, 0.14f));

        PartDefinition hem14 = waist.m_171599_("hem14",
                CubeListBuilder.m_171558_().m_171514_(90, 89)
                        .m_171481_(-0.29f, 0, -0.29f, 0.58f, 2.31f, 0.58f),
                PartPose.m_171423_(3.63f, 16, -1.96f, -0.08f, 0, -0.09f));
        hem14.m_171599_("hem14b",
                CubeListBuilder.m_171558_().m_171514_(48, 99)
                        .m_171481_(-0.24f, 0, -0.24f, 0.47f, 1.14f, 0.47f),
                PartPose.m_171423_(0, 2.31f, 0, 0.18f, 0, -0.19f));

        PartDefinition hem15 = waist.m_171599_("hem15",
                CubeListBuilder.m_171558_().m_171514_(94, 89)
                        .m_171481_(-0.35f, 0, -0.35f, 0.71f, 2f, 0.71f),
                PartPose.m_171423_(4.6f, 16, 0.02f, -0.09f, 0, -0.13f));
        // hem15b at y 2 matches hem15's height of 2. Its x tilt of 0.33 is the largest among the
        // tips.
        hem15.m_171599_("hem15b",
                CubeListBuilder.m_171558_().m_171514_(52, 99)
                        .m_171481_(-0.29f, 0, -0.29f, 0.58f, 1.33f, 0.58f),
                PartPose.m_171423_(0, 2f, 0, 0.33f, 0, -0.21f));

        // RIGHT ARM
        PartDefinition upperR = chest.m_171599_("upper_r",
                CubeListBuilder.m_171558_().m_171514_(0, 37)
                        .m_171481_(-1.7f, -1.4f, -1.7f, 3.4f, 13f, 3.4f),
                PartPose.m_171423_(-5.4f, -10.4f, 0, 0.1f, 0, 0.2f));
        // The cuff starts 0.4 below the upper arm's lower end (that box spans −1.4 to 11.6) and
        // reaches 14.6. It therefore overlaps the top of the forearm, which starts at 12.6, and at
        // 4.2 wide against the forearm's 2.6 it covers that joint. It has no children.
        upperR.m_171599_("cuff_r",
                CubeListBuilder.m_171558_().m_171514_(58, 80)
                        .m_171481_(-2.1f, 0, -2.1f, 4.2f, 2.6f, 4.2f),
                PartPose.m_171419_(0, 12f, 0));

        // The forearm is a child of the upper arm rather than the chest, so any rotation given to
        // upper_r swings the forearm, hand, fingers and claws together.
        PartDefinition foreR = upperR.m_171599_("fore_r",
                CubeListBuilder.m_171558_().m_171514_(96, 37)
                        .m_171481_(-1.3f, 0, -1.3f, 2.6f, 12f, 2.6f),
                PartPose.m_171423_(0, 12.6f, 0, 0.14f, 0, 0));

        // The hand pivot at 11.8 is 0.2 above the end of the 12-long forearm box, so the two
        // overlap slightly instead of leaving a gap when tilted.
        PartDefinition handR = foreR.m_171599_("hand_r",
                CubeListBuilder.m_171558_().m_171514_(0, 89)
                        .m_171481_(-1.5f, 0, -1.3f, 3.0f, 3.0f, 2.6f),
                PartPose.m_171423_(0, 11.8f, 0, 0.08f, 0, 0));

        // Right: 4 fingers (0..3) + 4 claws (0..3), symmetric spread
        handR.m_171599_("fgr0",
                CubeListBuilder.m_171558_().m_171514_(24, 80)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 7.35f, 0.68f),
                PartPose.m_171423_(-1.05f, 3f, -0.4f, 0.16f, 0, -0.12f));
        // Claws hang from the hand, not from their finger, so each claw pivot is placed at the
        // finger's pivot y plus the finger's length: 3 + 7.35 = 10.35 here. The claw uses the same
        // x, z and z roll as fgr0, with 0.1 more x tilt. A change to a finger's length needs its
        // claw's y changed to match.
        handR.m_171599_("clr0",
                CubeListBuilder.m_171558_().m_171514_(24, 89)
                        .m_171481_(-0.26f, 0, -0.26f, 0.52f, 3.4f, 0.52f),
                PartPose.m_171423_(-1.05f, 10.35f, -0.4f, 0.26f, 0, -0.12f));

        // The two inner fingers are longer, 8.45 against 7.35 on the outer two. The x offsets
        // −1.05, −0.35, 0.35, 1.05 spread the four evenly across the 3-wide hand, with z roll
        // mirrored about the middle: −0.12, −0.04, 0.04, 0.12.
        handR.m_171599_("fgr1",
                CubeListBuilder.m_171558_().m_171514_(60, 68)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 8.45f, 0.68f),
                PartPose.m_171423_(-0.35f, 3f, -0.4f, 0.16f, 0, -0.04f));
        // 11.45 = 3 + 8.45, the end of the inner finger.
        handR.m_171599_("clr1",
                CubeListBuilder.m_171558_().m_171514_(28, 89)
                        .m_171481_(-0.26f, 0, -0.26f, 0.52f, 3.4f, 0.52f),
                PartPose.m_171423_(-0.35f, 11.45f, -0.4f, 0.26f, 0, -0.04f));

        handR.m_171599_("fgr2",
                CubeListBuilder.m_171558_().m_171514_(64, 68)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 8.45f, 0.68f),
                PartPose.m_171423_(0.35f, 3f, -0.4f, 0.16f, 0, 0.04f));
        handR.m_171599_("clr2",
                CubeListBuilder.m_171558_().m_171514_(32, 89)
                        .m_171481_(-0.26f, 0, -0.26f, 0.52f, 3.4f, 0.52f),
                PartPose.m_171423_(0.35f, 11.45f, -0.4f, 0.26f, 0, 0.04f));

        handR.m_171599_("fgr3",
                CubeListBuilder.m_171558_().m_171514_(28, 80)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 7.35f, 0.68f),
                PartPose.m_171423_(1.05f, 3f, -0.4f, 0.16f, 0, 0.12f));
        handR.m_171599_("clr3",
                CubeListBuilder.m_171558_().m_171514_(36, 89)
                        .m_171481_(-0.26f, 0, -0.26f, 0.52f, 3.4f, 0.52f),
                PartPose.m_171423_(1.05f, 10.35f, -0.4f, 0.26f, 0, 0.12f));

        // LEFT ARM
        PartDefinition upperL = chest.m_171599_("upper_l",
                CubeListBuilder.m_171558_().m_171514_(16, 37)
                        .m_171481_(-1.7f, -1.4f, -1.7f, 3.4f, 13f, 3.4f),
                PartPose.m_171423_(5.4f, -10.4f, 0, 0.1f, 0, -0.2f));
        // Same cuff as the right arm, only the texture offset differs. The side is set by
        // upper_l's x +5.4 and z roll −0.2, mirroring upper_r's −5.4 and 0.2.
        upperL.m_171599_("cuff_l",
                CubeListBuilder.m_171558_().m_171514_(78, 80)
                        .m_171481_(-2.1f, 0, -2.1f, 4.2f, 2.6f, 4.2f),
                PartPose.m_171419_(0, 12f, 0));

        // Forearm numbers match the right side exactly. Only the texture offset differs.
        PartDefinition foreL = upperL.m_171599_("fore_l",
                CubeListBuilder.m_171558_().m_171514_(108, 37)
                        .m_171481_(-1.3f, 0, -1.3f, 2.6f, 12f, 2.6f),
                PartPose.m_171423_(0, 12.6f, 0, 0.14f, 0, 0));

        PartDefinition handL = foreL.m_171599_("hand_l",
                CubeListBuilder.m_171558_().m_171514_(12, 89)
                        .m_171481_(-1.5f, 0, -1.3f, 3.0f, 3.0f, 2.6f),
                PartPose.m_171423_(0, 11.8f, 0, 0.08f, 0, 0));

        // The left hand reuses the right hand's finger and claw numbers unchanged, offsets and
        // roll signs included, and differs only in texture offsets. The mirroring happens at
        // upper_l, not at the fingers.
        handL.m_171599_("fgl0",
                CubeListBuilder.m_171558_().m_171514_(32, 80)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 7.35f, 0.68f),
                PartPose.m_171423_(-1.05f, 3f, -0.4f, 0.16f, 0, -0.12f));
        handL.m_171599_("cll0",
                CubeListBuilder.m_171558_().m_171514_(40, 89)
                        .m_171481_(-0.26f, 0, -0.26f, 0.52f, 3.4f, 0.52f),
                PartPose.m_171423_(-1.05f, 10.35f, -0.4f, 0.26f, 0, -0.12f));

        handL.m_171599_("fgl1",
                CubeListBuilder.m_171558_().m_171514_(68, 68)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 8.45f, 0.68f),
                PartPose.m_171423_(-0.35f, 3f, -0.4f, 0.16f, 0, -0.04f));
        handL.m_171599_("cll1",
                CubeListBuilder.m_171558_().m_171514_(44, 89)
                        .m_171481_(-0.26f, 0, -0.26f, 0.52f, 3.4f, 0.52f),
                PartPose.m_171423_(-0.35f, 11.45f, -0.4f, 0.26f, 0, -0.04f));

        handL.m_171599_("fgl2",
                CubeListBuilder.m_171558_().m_171514_(72, 68)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 8.45f, 0.68f),
                PartPose.m_171423_(0.35f, 3f, -0.4f, 0.16f, 0, 0.04f));
        handL.m_171599_("cll2",
                CubeListBuilder.m_171558_().m_171514_(48, 89)
                        .m_171481_(-0.26f, 0, -0.26f, 0.52f, 3.4f, 0.52f),
                PartPose.m_171423_(0.35f, 11.45f, -0.4f, 0.26f, 0, 0.04f));

        handL.m_171599_("fgl3",
                CubeListBuilder.m_171558_().m_171514_(36, 80)
                        .m_171481_(-0.34f, 0, -0.34f, 0.68f, 7.35f, 0.68f),
                PartPose.m_171423_(1.05f, 3f, -0.4f, 0.16f, 0, 0.12f));
        handL.m_171599_("cll3",
                CubeListBuilder.m_171558_().m_171514_(52, 89)
                        .m_171481_(-0.26f, 0, -0.26f, 0.52f, 3.4f, 0.52f),
                PartPose.m_171423_(1.05f, 10.35f, -0.4f, 0.26f, 0, 0.12f));

        // ── CROWN STUMP ───────────────────────────────────────────────────────
        PartDefinition stump = chest.m_171599_("stump",
                CubeListBuilder.m_171558_().m_171514_(98, 80)
                        .m_171481_(-1.9f, -3.2f, -1.9f, 3.8f, 3.2f, 3.8f),
                PartPose.m_171419_(0, -16f, 0));

        // Spire 0
        stump.m_171599_("band0",
                CubeListBuilder.m_171558_().m_171514_(98, 89)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171419_(7.6f, -3.4f, 0));
        // Bands sit on a ring of radius 7.6 around the stump, one every 0.628 radians (36
        // degrees). band1's x 6.15 and z 4.47 are 7.6 × cos 36° and 7.6 × sin 36°, and its yaw
        // −0.63 turns it to match. Each spire pivot at y −5.3 is its band's top face, since a band
        // spans −3.4 − 1.9 to −3.4.
        stump.m_171599_("spire0",
                CubeListBuilder.m_171558_().m_171514_(40, 80)
                        .m_171481_(-0.8f, -7.92f, -0.42f, 1.6f, 7.92f, 0.84f),
                PartPose.m_171423_(7.6f, -5.3f, 0, -0.02f, -0.0f, -0.18f));
        // Tips are children of the stump, not of their spire, so each is placed at its spire's
        // top: −5.3 − 7.92 = −13.22 for spire0. Tips also sit farther out, at 8.66 from the centre
        // instead of 7.6, and carry more z roll (−0.29 against −0.18), continuing the spire's
        // lean.
        stump.m_171599_("tip0",
                CubeListBuilder.m_171558_().m_171514_(110, 89)
                        .m_171481_(-0.46f, -2.17f, -0.28f, 0.92f, 2.17f, 0.56f),
                PartPose.m_171423_(8.66f, -13.22f, 0, 0, -0.0f, -0.29f));

        // Spire 1
        stump.m_171599_("band1",
                CubeListBuilder.m_171558_().m_171514_(114, 89)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(6.15f, -3.4f, 4.47f, 0, -0.63f, 0));
        // Spires 1, 4 and 7 are the short ones (2.1, 3.03 and 2.81 high) and have no tip. Each of
        // the other seven runs 6.5 to 10.97 high and has one.
        stump.m_171599_("spire1",
                CubeListBuilder.m_171558_().m_171514_(0, 95)
                        .m_171481_(-0.8f, -2.1f, -0.42f, 1.6f, 2.1f, 0.84f),
                PartPose.m_171423_(6.15f, -5.3f, 4.47f, 0.13f, -0.63f, -0.14f));

        // Spire 2
        stump.m_171599_("band2",
                CubeListBuilder.m_171558_().m_171514_(6, 95)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(2.35f, -3.4f, 7.23f, 0, -1.26f, 0));
        stump.m_171599_("spire2",
                CubeListBuilder.m_171558_().m_171514_(76, 68)
                        .m_171481_(-0.8f, -8.42f, -0.42f, 1.6f, 8.42f, 0.84f),
                PartPose.m_171423_(2.35f, -5.3f, 7.23f, 0.18f, -1.26f, -0.01f));
        // y −13.72 = −5.3 − 8.42. The x and z (2.68, 8.24) are band2's (2.35, 7.23) scaled by 8.66
        // / 7.6 ≈ 1.14, which puts the tip on the outer ring.
        stump.m_171599_("tip2",
                CubeListBuilder.m_171558_().m_171514_(18, 95)
                        .m_171481_(-0.46f, -2.37f, -0.28f, 0.92f, 2.37f, 0.56f),
                PartPose.m_171423_(2.68f, -13.72f, 8.24f, 0.27f, -1.26f, -0.09f));

        // Spire 3
        stump.m_171599_("band3",
                CubeListBuilder.m_171558_().m_171514_(22, 95)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(-2.35f, -3.4f, 7.23f, 0, -1.88f, 0));
        stump.m_171599_("spire3",
                CubeListBuilder.m_171558_().m_171514_(42, 68)
                        .m_171481_(-0.8f, -9.08f, -0.42f, 1.6f, 9.08f, 0.84f),
                PartPose.m_171423_(-2.35f, -5.3f, 7.23f, 0.12f, -1.88f, 0.08f));
        // y −14.38 = −5.3 − 9.08, with x and z again band3's position scaled out to radius 8.66.
        stump.m_171599_("tip3",
                CubeListBuilder.m_171558_().m_171514_(56, 89)
                        .m_171481_(-0.46f, -3.95f, -0.28f, 0.92f, 3.95f, 0.56f),
                PartPose.m_171423_(-2.68f, -14.38f, 8.24f, 0.27f, -1.88f, 0.09f));

        // Spire 4
        stump.m_171599_("band4",
                CubeListBuilder.m_171558_().m_171514_(34, 95)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(-6.15f, -3.4f, 4.47f, 0, -2.51f, 0));
        stump.m_171599_("spire4",
                CubeListBuilder.m_171558_().m_171514_(60, 89)
                        .m_171481_(-0.8f, -3.03f, -0.42f, 1.6f, 3.03f, 0.84f),
                PartPose.m_171423_(-6.15f, -5.3f, 4.47f, 0.07f, -2.51f, 0.13f));

        // Spire 5
        stump.m_171599_("band5",
                CubeListBuilder.m_171558_().m_171514_(46, 95)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(-7.6f, -3.4f, 0, 0, -3.14f, 0));
        // Yaw −3.14 is half a turn, so this spire stands opposite spire0. Its z roll of 0.2
        // mirrors spire0's −0.18.
        stump.m_171599_("spire5",
                CubeListBuilder.m_171558_().m_171514_(120, 37)
                        .m_171481_(-0.8f, -10.01f, -0.42f, 1.6f, 10.01f, 0.84f),
                PartPose.m_171423_(-7.6f, -5.3f, 0, 0, -3.14f, 0.2f));
        // y −15.31 = −5.3 − 10.01, and x −8.66 is the outer radius on the −x side.
        stump.m_171599_("tip5",
                CubeListBuilder.m_171558_().m_171514_(58, 95)
                        .m_171481_(-0.46f, -2.59f, -0.28f, 0.92f, 2.59f, 0.56f),
                PartPose.m_171423_(-8.66f, -15.31f, 0, 0, -3.14f, 0.29f));

        // Spire 6
        stump.m_171599_("band6",
                CubeListBuilder.m_171558_().m_171514_(62, 95)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(-6.15f, -3.4f, -4.47f, 0, -3.77f, 0));
        stump.m_171599_("spire6",
                CubeListBuilder.m_171558_().m_171514_(82, 68)
                        .m_171481_(-0.8f, -8.44f, -0.42f, 1.6f, 8.44f, 0.84f),
                PartPose.m_171423_(-6.15f, -5.3f, -4.47f, -0.12f, -3.77f, 0.14f));
        // y −13.74 = −5.3 − 8.44, and (−7.01, −5.09) is band6's (−6.15, −4.47) scaled by about
        // 1.14.
        stump.m_171599_("tip6",
                CubeListBuilder.m_171558_().m_171514_(74, 95)
                        .m_171481_(-0.46f, -2.49f, -0.28f, 0.92f, 2.49f, 0.56f),
                PartPose.m_171423_(-7.01f, -13.74f, -5.09f, -0.17f, -3.77f, 0.23f));

        // Spire 7
        stump.m_171599_("band7",
                CubeListBuilder.m_171558_().m_171514_(78, 95)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(-2.35f, -3.4f, -7.23f, 0, -4.4f, 0));
        stump.m_171599_("spire7",
                CubeListBuilder.m_171558_().m_171514_(90, 95)
                        .m_171481_(-0.8f, -2.81f, -0.42f, 1.6f, 2.81f, 0.84f),
                PartPose.m_171423_(-2.35f, -5.3f, -7.23f, -0.15f, -4.4f, 0.03f));

        // Spire 8
        stump.m_171599_("band8",
                CubeListBuilder.m_171558_().m_171514_(96, 95)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(2.35f, -3.4f, -7.23f, 0, -5.03f, 0));
        stump.m_171599_("spire8",
                CubeListBuilder.m_171558_().m_171514_(114, 80)
                        .m_171481_(-0.8f, -6.5f, -0.42f, 1.6f, 6.5f, 0.84f),
                PartPose.m_171423_(2.35f, -5.3f, -7.23f, -0.17f, -5.03f, -0.02f));
        // y −11.8 = −5.3 − 6.5. spire8 is the shortest spire that still carries a tip.
        stump.m_171599_("tip8",
                CubeListBuilder.m_171558_().m_171514_(108, 95)
                        .m_171481_(-0.46f, -2.9f, -0.28f, 0.92f, 2.9f, 0.56f),
                PartPose.m_171423_(2.68f, -11.8f, -8.24f, -0.27f, -5.03f, -0.09f));

        // Spire 9
        stump.m_171599_("band9",
                CubeListBuilder.m_171558_().m_171514_(112, 95)
                        .m_171481_(-1.9f, -1.9f, -0.6f, 3.8f, 1.9f, 1.2f),
                PartPose.m_171423_(6.15f, -3.4f, -4.47f, 0, -5.65f, 0));
        // spire9 is the tallest at 10.97, which gives the crown a high point on the +x, −z side.
        stump.m_171599_("spire9",
                CubeListBuilder.m_171558_().m_171514_(0, 68)
                        .m_171481_(-0.8f, -10.97f, -0.42f, 1.6f, 10.97f, 0.84f),
                PartPose.m_171423_(6.15f, -5.3f, -4.47f, -0.08f, -5.65f, -0.12f));
        // y −16.27 = −5.3 − 10.97, the highest tip pivot in the crown.
        stump.m_171599_("tip9",
                CubeListBuilder.m_171558_().m_171514_(124, 95)
                        .m_171481_(-0.46f, -2.03f, -0.28f, 0.92f, 2.03f, 0.56f),
                PartPose.m_171423_(7.01f, -16.27f, -5.09f, -0.17f, -5.65f, -0.23f));

        // Wraps the mesh with a 128 by 128 texture size. Every UV offset above, reaching u 124 and
        // v 99, has to fit inside it, and the sheet named by TEXTURE has to share that layout.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /**
     * Returns the node kept by the constructor. As the HierarchicalModel root, it is where drawing
     * and the pose walk start, so every part under root is reached from here.
     */
    @Override public ModelPart m_142109_() { return root; }

    /**
     * Applies m_233569_ to each part that m_171331_ yields from root. Whatever offset or rotation
     * a part held before this call is therefore replaced by its defined pose every time the
     * callback runs.
     */
    @Override
    public void m_6973_(CrownlessOneEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Every part returns to the static pose defined in createBodyLayer.
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
