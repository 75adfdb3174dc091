/*
 * Builds and poses the client-side model of the returner entity: a tall core ringed by shroud
 * panels, two palm plates with four finger rods each, a fringe of two-segment hem strands, and a
 * hood. createBodyLayer describes the part tree and its texture mapping as a 128 by 128 layer. The
 * constructor receives the baked tree and keeps the part named root, plus the hood, which it
 * reaches by walking root, core, hood. On each animation call, m_6973_ restores every part's pose
 * and then turns only the hood toward the look direction, so the part names in createBodyLayer and
 * the lookup chain in the constructor must stay in step.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.disruptor.ReturnerEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class ReturnerModel extends HierarchicalModel<ReturnerEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("sensoryabyss", "returner"), "main");
    /**
     * Every texture offset given to m_171514_ in createBodyLayer lies inside the 128 by 128 sheet
     * size declared at the end of that method; the largest used are u 124 and v 113.
     */
    public static final ResourceLocation TEXTURE = new ResourceLocation("sensoryabyss", "textures/entity/returner.png");

    /**
     * Degrees-to-radians factor, about 0.017453. The look angles passed to m_6973_ are in degrees,
     * while part rotations are radians.
     */
    private static final float DEG = (float) Math.PI / 180f;

    /**
     * Holds the child named root rather than the top part handed to the constructor, so everything
     * m_142109_ exposes hangs below the 0, 24, 0 pivot.
     */
    private final ModelPart root;
    /**
     * The hood, the only part m_6973_ moves beyond its default pose.
     */
    private final ModelPart head;

    /**
     * Each m_171324_ call looks up a child by the name given in createBodyLayer. Renaming root,
     * core or hood there without changing these strings breaks the lookup.
     */
    public ReturnerModel(ModelPart root) {
        this.root = root.m_171324_("root");
        // The chain must follow the nesting exactly: hood is added under core, and core under
        // root, so it cannot be fetched directly from the top part.
        this.head = root.m_171324_("root").m_171324_("core").m_171324_("hood");
    }

    /**
     * Static description of the whole mesh. It is built once into a layer and later baked into the
     * ModelPart tree the constructor receives. Offsets and rotations are relative to each part's
     * parent, so moving a parent carries all of its children.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // All parts are added beneath this top part, but only the child named root is kept by the
        // constructor.
        PartDefinition root = mesh.m_171576_();

        // An empty pivot: it has no cubes and only sets the origin 24 units down, which every
        // other part inherits.
        PartDefinition tRoot = root.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        // Relative to the root pivot at y 24, the core sits at 24 - 38 = -14, and its 30-tall box
        // reaches down to 16. Hem strands hang from near that lower end and the hood sits at its
        // top.
        PartDefinition tCore = tRoot.m_171599_("core",
                CubeListBuilder.m_171558_()
                        .m_171514_(28, 0).m_171481_(-3.6f, 0f, -2.2f, 7.2f, 30f, 4.4f),
                PartPose.m_171419_(0f, -38f, 0f));

        // Yoke across the top of the core.
        tCore.m_171599_("yoke",
                CubeListBuilder.m_171558_().m_171514_(30, 96).m_171481_(-4.4f, 0f, -2.8f, 8.8f, 3.2f, 5.6f),
                PartPose.m_171419_(0f, -0.6f, 0f));

        // Shroud panels fanned around the core; the "o" panels are shorter, narrower overlays.
        tCore.m_171599_("shr0",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-2.3f, 0f, -0.75f, 4.8f, 33.91f, 1.5f),
                PartPose.m_171423_(3.78f, 2.01f, -0.26f, -0.01f, 0.07f, -0.11f));

        // The eight o overlays accompany only the even-numbered main panels (0 to 14). Each is
        // 3.46 wide and 1.2 deep against 4.8 by 1.5, pivoted slightly inward with a y rotation
        // close to its partner's; for example, shr2 is at -0.78 and shr2o at -0.67.
        tCore.m_171599_("shr0o",
                CubeListBuilder.m_171558_().m_171514_(36, 68).m_171481_(-1.73f, 0f, -0.6f, 3.46f, 17.44f, 1.2f),
                PartPose.m_171423_(3.17f, 2.82f, -0.22f, -0.0f, -0.12f, -0.06f));

        // All sixteen main panels share width 4.8 and depth 1.5. Their heights vary from 26.36 to
        // 33.91, and the box's starting x, from -1.98 to -2.8, slides each panel sideways about
        // its pivot.
        tCore.m_171599_("shr1",
                CubeListBuilder.m_171558_().m_171514_(84, 36).m_171481_(-2.6f, 0f, -0.75f, 4.8f, 26.59f, 1.5f),
                PartPose.m_171423_(3.53f, 1.42f, 1.43f, 0.05f, -0.38f, -0.12f));

        // Going from shr0 to shr15, the y rotation steps down from 0.07 to -5.84 radians, just
        // under one full turn of about 6.28. Pivots follow the same circuit around the core's
        // outline.
        tCore.m_171599_("shr2",
                CubeListBuilder.m_171558_().m_171514_(54, 0).m_171481_(-2.48f, 0f, -0.75f, 4.8f, 32.18f, 1.5f),
                PartPose.m_171423_(2.96f, 1.58f, 2.92f, 0.04f, -0.78f, -0.04f));

        tCore.m_171599_("shr2o",
                CubeListBuilder.m_171558_().m_171514_(24, 68).m_171481_(-1.73f, 0f, -0.6f, 3.46f, 20.03f, 1.2f),
                PartPose.m_171423_(2.49f, 3.99f, 2.45f, 0.02f, -0.67f, -0.02f));

        tCore.m_171599_("shr3",
                CubeListBuilder.m_171558_().m_171514_(14, 0).m_171481_(-2.42f, 0f, -0.75f, 4.8f, 33.51f, 1.5f),
                PartPose.m_171423_(1.45f, 1.81f, 3.08f, 0.05f, -1.13f, -0.02f));

        tCore.m_171599_("shr4",
                CubeListBuilder.m_171558_().m_171514_(68, 0).m_171481_(-2.06f, 0f, -0.75f, 4.8f, 32.25f, 1.5f),
                PartPose.m_171423_(0.19f, 2.79f, 3.61f, 0.07f, -1.52f, -0.0f));

        tCore.m_171599_("shr4o",
                CubeListBuilder.m_171558_().m_171514_(48, 68).m_171481_(-1.73f, 0f, -0.6f, 3.46f, 16.6f, 1.2f),
                PartPose.m_171423_(0.16f, 3.02f, 3.04f, 0.04f, -1.43f, -0.0f));

        tCore.m_171599_("shr5",
                CubeListBuilder.m_171558_().m_171514_(110, 0).m_171481_(-2.8f, 0f, -0.75f, 4.8f, 29.13f, 1.5f),
                PartPose.m_171423_(-1.69f, 2.86f, 3.77f, 0.1f, -1.99f, 0.04f));

        tCore.m_171599_("shr6",
                CubeListBuilder.m_171558_().m_171514_(42, 36).m_171481_(-2.15f, 0f, -0.75f, 4.8f, 28.1f, 1.5f),
                PartPose.m_171423_(-3.32f, 2.84f, 3.29f, 0.08f, -2.36f, 0.08f));

        tCore.m_171599_("shr6o",
                CubeListBuilder.m_171558_().m_171514_(60, 68).m_171481_(-1.73f, 0f, -0.6f, 3.46f, 15.97f, 1.2f),
                PartPose.m_171423_(-2.78f, 4.21f, 2.77f, 0.04f, -2.17f, 0.04f));

        tCore.m_171599_("shr7",
                CubeListBuilder.m_171558_().m_171514_(0, 36).m_171481_(-2.82f, 0f, -0.75f, 4.8f, 29.35f, 1.5f),
                PartPose.m_171423_(-3.33f, 2.43f, 1.27f, 0.05f, -2.78f, 0.14f));

        // At about half a turn (-3.18), this panel faces the back; its pivot x of -4.05 sits
        // opposite shr0's 3.78.
        tCore.m_171599_("shr8",
                CubeListBuilder.m_171558_().m_171514_(82, 0).m_171481_(-2.85f, 0f, -0.75f, 4.8f, 31.51f, 1.5f),
                PartPose.m_171423_(-4.05f, 2.64f, -0.14f, -0.0f, -3.18f, 0.07f));

        tCore.m_171599_("shr8o",
                CubeListBuilder.m_171558_().m_171514_(12, 68).m_171481_(-1.73f, 0f, -0.6f, 3.46f, 21.35f, 1.2f),
                PartPose.m_171423_(-3.4f, 2.51f, -0.12f, -0.0f, -3.33f, 0.04f));

        tCore.m_171599_("shr9",
                CubeListBuilder.m_171558_().m_171514_(14, 36).m_171481_(-2.56f, 0f, -0.75f, 4.8f, 29.74f, 1.5f),
                PartPose.m_171423_(-4.41f, 2.09f, -1.45f, -0.04f, -3.46f, 0.11f));

        tCore.m_171599_("shr10",
                CubeListBuilder.m_171558_().m_171514_(28, 36).m_171481_(-2.75f, 0f, -0.75f, 4.8f, 29.62f, 1.5f),
                PartPose.m_171423_(-3.33f, 2.61f, -2.92f, -0.04f, -3.86f, 0.04f));

        tCore.m_171599_("shr10o",
                CubeListBuilder.m_171558_().m_171514_(72, 68).m_171481_(-1.73f, 0f, -0.6f, 3.46f, 13.78f, 1.2f),
                PartPose.m_171423_(-2.8f, 4.55f, -2.46f, -0.02f, -3.73f, 0.02f));

        tCore.m_171599_("shr11",
                CubeListBuilder.m_171558_().m_171514_(56, 36).m_171481_(-2.14f, 0f, -0.75f, 4.8f, 27.24f, 1.5f),
                PartPose.m_171423_(-1.21f, 2.46f, -3.65f, -0.12f, -4.39f, 0.04f));

        tCore.m_171599_("shr12",
                CubeListBuilder.m_171558_().m_171514_(98, 36).m_171481_(-1.98f, 0f, -0.75f, 4.8f, 26.36f, 1.5f),
                PartPose.m_171423_(-0.28f, 1.4f, -4.61f, -0.09f, -4.65f, 0.01f));

        tCore.m_171599_("shr12o",
                CubeListBuilder.m_171558_().m_171514_(110, 68).m_171481_(-1.73f, 0f, -0.6f, 3.46f, 11.55f, 1.2f),
                PartPose.m_171423_(-0.23f, 2.96f, -3.87f, -0.05f, -4.52f, 0.0f));

        tCore.m_171599_("shr13",
                CubeListBuilder.m_171558_().m_171514_(112, 36).m_171481_(-2.51f, 0f, -0.75f, 4.8f, 26.93f, 1.5f),
                PartPose.m_171423_(1.77f, 2.74f, -3.38f, -0.07f, -5.19f, -0.04f));

        tCore.m_171599_("shr14",
                CubeListBuilder.m_171558_().m_171514_(96, 0).m_171481_(-2.15f, 0f, -0.75f, 4.8f, 31.71f, 1.5f),
                PartPose.m_171423_(2.69f, 1.83f, -2.69f, -0.08f, -5.5f, -0.08f));

        tCore.m_171599_("shr14o",
                CubeListBuilder.m_171558_().m_171514_(0, 68).m_171481_(-1.73f, 0f, -0.6f, 3.46f, 25.75f, 1.2f),
                PartPose.m_171423_(2.26f, 4.22f, -2.26f, -0.05f, -5.37f, -0.05f));

        // The last panel closes the ring: -5.84 plus 6.28 is about 0.44, roughly 0.37 short of
        // shr0's 0.07. This is a gap similar to the steps between neighbouring panels.
        tCore.m_171599_("shr15",
                CubeListBuilder.m_171558_().m_171514_(70, 36).m_171481_(-2.53f, 0f, -0.75f, 4.8f, 27.96f, 1.5f),
                PartPose.m_171423_(3.68f, 2.6f, -1.74f, -0.04f, -5.84f, -0.08f));

        // ----- palm_a -----
        PartDefinition palmA = tCore.m_171599_("palm_a",
                CubeListBuilder.m_171558_().m_171514_(90, 96).m_171481_(-2f, -2.6f, -0.6f, 4f, 5.2f, 1f),
                PartPose.m_171423_(-2.9f, 13f, -5.1f, 0.12f, 0.3f, 0.0f));
        // The four fingers pivot at y -2.2 on the palm, whose box spans -2.6 to 2.6, and extend
        // upward from there. Outer fingers are 3.4 long and inner ones 3.8, with x pivots mirrored
        // at plus and minus 1.25 and 0.42.
        palmA.m_171599_("fga0",
                CubeListBuilder.m_171558_().m_171514_(24, 107).m_171481_(-0.42f, -3.4f, -0.42f, 0.84f, 3.4f, 0.84f),
                PartPose.m_171423_(-1.25f, -2.2f, -0.35f, -0.1f, 0.0f, -0.09f));
        palmA.m_171599_("fga1",
                CubeListBuilder.m_171558_().m_171514_(28, 107).m_171481_(-0.42f, -3.8f, -0.42f, 0.84f, 3.8f, 0.84f),
                PartPose.m_171423_(-0.42f, -2.2f, -0.35f, -0.15f, 0.0f, -0.03f));
        palmA.m_171599_("fga2",
                CubeListBuilder.m_171558_().m_171514_(32, 107).m_171481_(-0.42f, -3.8f, -0.42f, 0.84f, 3.8f, 0.84f),
                PartPose.m_171423_(0.42f, -2.2f, -0.35f, -0.2f, 0.0f, 0.03f));
        // The tilt about x grows from -0.1 to -0.25 across the four fingers, while the z rotations
        // mirror as plus and minus 0.09 and 0.03, fanning the outer pair apart.
        palmA.m_171599_("fga3",
                CubeListBuilder.m_171558_().m_171514_(36, 107).m_171481_(-0.42f, -3.4f, -0.42f, 0.84f, 3.4f, 0.84f),
                PartPose.m_171423_(1.25f, -2.2f, -0.35f, -0.25f, 0.0f, 0.09f));

        // ----- palm_b -----
        PartDefinition palmB = tCore.m_171599_("palm_b",
                CubeListBuilder.m_171558_().m_171514_(100, 96).m_171481_(-2f, -2.6f, -0.6f, 4f, 5.2f, 1f),
                PartPose.m_171423_(2.7f, 18.5f, -4.9f, 0.12f, -0.22f, 0.0f));
        // palm_b's fingers repeat palm_a's sizes, pivots and rotations exactly; only the texture
        // offsets differ, so a shape change to one hand has to be copied to the other.
        palmB.m_171599_("fgb0",
                CubeListBuilder.m_171558_().m_171514_(40, 107).m_171481_(-0.42f, -3.4f, -0.42f, 0.84f, 3.4f, 0.84f),
                PartPose.m_171423_(-1.25f, -2.2f, -0.35f, -0.1f, 0.0f, -0.09f));
        palmB.m_171599_("fgb1",
                CubeListBuilder.m_171558_().m_171514_(44, 107).m_171481_(-0.42f, -3.8f, -0.42f, 0.84f, 3.8f, 0.84f),
                PartPose.m_171423_(-0.42f, -2.2f, -0.35f, -0.15f, 0.0f, -0.03f));
        palmB.m_171599_("fgb2",
                CubeListBuilder.m_171558_().m_171514_(48, 107).m_171481_(-0.42f, -3.8f, -0.42f, 0.84f, 3.8f, 0.84f),
                PartPose.m_171423_(0.42f, -2.2f, -0.35f, -0.2f, 0.0f, 0.03f));
        palmB.m_171599_("fgb3",
                CubeListBuilder.m_171558_().m_171514_(52, 107).m_171481_(-0.42f, -3.4f, -0.42f, 0.84f, 3.4f, 0.84f),
                PartPose.m_171423_(1.25f, -2.2f, -0.35f, -0.25f, 0.0f, 0.09f));

        // ----- hem strands along the lower edge of the core, each with a lower segment. -----
        PartDefinition hem0 = tCore.m_171599_("hem0",
                CubeListBuilder.m_171558_().m_171514_(76, 107).m_171481_(-0.29f, 0f, -0.29f, 0.59f, 2.61f, 0.59f),
                PartPose.m_171423_(4.5f, 29.5f, 0.12f, -0.07f, 0.0f, -0.08f));
        // Each lower segment's y offset equals its parent strand's box height (2.61 here), which
        // places its pivot at the strand's tip. Keep the two numbers equal when resizing a strand,
        // or a gap or overlap appears.
        hem0.m_171599_("hem0b",
                CubeListBuilder.m_171558_().m_171514_(112, 107).m_171481_(-0.24f, 0f, -0.24f, 0.48f, 1.35f, 0.48f),
                PartPose.m_171423_(0.0f, 2.61f, 0.0f, 0.23f, 0.0f, 0.09f));

        // All eighteen upper strands pivot at y 29.5, 0.5 above the core's lower end, with zero y
        // rotation. Their spread comes only from the x and z pivots and small x and z tilts.
        PartDefinition hem1 = tCore.m_171599_("hem1",
                CubeListBuilder.m_171558_().m_171514_(122, 68).m_171481_(-0.24f, 0f, -0.24f, 0.47f, 5.38f, 0.47f),
                PartPose.m_171423_(3.58f, 29.5f, 1.39f, 0.0f, 0.0f, -0.06f));
        // Lower segments add an extra x tilt of between 0.04 and 0.30 on top of the parent's, so
        // the tip angle is the sum of both rotations.
        hem1.m_171599_("hem1b",
                CubeListBuilder.m_171558_().m_171514_(56, 107).m_171481_(-0.19f, 0f, -0.19f, 0.39f, 3.73f, 0.39f),
                PartPose.m_171423_(0.0f, 5.38f, 0.0f, 0.23f, 0.0f, -0.05f));

        PartDefinition hem2 = tCore.m_171599_("hem2",
                CubeListBuilder.m_171558_().m_171514_(80, 107).m_171481_(-0.37f, 0f, -0.37f, 0.75f, 2.6f, 0.75f),
                PartPose.m_171423_(2.25f, 29.5f, 2.38f, 0.0f, 0.0f, -0.03f));
        hem2.m_171599_("hem2b",
                CubeListBuilder.m_171558_().m_171514_(116, 107).m_171481_(-0.31f, 0f, -0.31f, 0.61f, 1.76f, 0.61f),
                PartPose.m_171423_(0.0f, 2.6f, 0.0f, 0.23f, 0.0f, -0.2f));

        PartDefinition hem3 = tCore.m_171599_("hem3",
                CubeListBuilder.m_171558_().m_171514_(84, 107).m_171481_(-0.36f, 0f, -0.36f, 0.71f, 2.66f, 0.71f),
                PartPose.m_171423_(2.2f, 29.5f, 3.59f, 0.18f, 0.0f, -0.07f));
        hem3.m_171599_("hem3b",
                CubeListBuilder.m_171558_().m_171514_(120, 107).m_171481_(-0.29f, 0f, -0.29f, 0.59f, 1.75f, 0.59f),
                PartPose.m_171423_(0.0f, 2.66f, 0.0f, 0.27f, 0.0f, 0.08f));

        PartDefinition hem4 = tCore.m_171599_("hem4",
                CubeListBuilder.m_171558_().m_171514_(110, 96).m_171481_(-0.25f, 0f, -0.25f, 0.51f, 5.75f, 0.51f),
                PartPose.m_171423_(0.52f, 29.5f, 3.03f, 0.11f, 0.0f, 0.05f));
        hem4.m_171599_("hem4b",
                CubeListBuilder.m_171558_().m_171514_(88, 107).m_171481_(-0.21f, 0f, -0.21f, 0.42f, 2.98f, 0.42f),
                PartPose.m_171423_(0.0f, 5.75f, 0.0f, 0.29f, 0.0f, 0.22f));

        PartDefinition hem5 = tCore.m_171599_("hem5",
                CubeListBuilder.m_171558_().m_171514_(118, 96).m_171481_(-0.3f, 0f, -0.3f, 0.6f, 4.01f, 0.6f),
                PartPose.m_171423_(-1.06f, 29.5f, 3.17f, 0.2f, 0.0f, 0.03f));
        hem5.m_171599_("hem5b",
                CubeListBuilder.m_171558_().m_171514_(124, 107).m_171481_(-0.24f, 0f, -0.24f, 0.49f, 1.46f, 0.49f),
                PartPose.m_171423_(0.0f, 4.01f, 0.0f, 0.17f, 0.0f, -0.16f));

        PartDefinition hem6 = tCore.m_171599_("hem6",
                CubeListBuilder.m_171558_().m_171514_(60, 107).m_171481_(-0.27f, 0f, -0.27f, 0.54f, 3.9f, 0.54f),
                PartPose.m_171423_(-1.97f, 29.5f, 3.02f, 0.02f, 0.0f, 0.07f));
        hem6.m_171599_("hem6b",
                CubeListBuilder.m_171558_().m_171514_(0, 113).m_171481_(-0.22f, 0f, -0.22f, 0.44f, 1.99f, 0.44f),
                PartPose.m_171423_(0.0f, 3.9f, 0.0f, 0.1f, 0.0f, -0.15f));

        PartDefinition hem7 = tCore.m_171599_("hem7",
                CubeListBuilder.m_171558_().m_171514_(122, 96).m_171481_(-0.27f, 0f, -0.27f, 0.53f, 4.03f, 0.53f),
                PartPose.m_171423_(-2.91f, 29.5f, 1.57f, 0.04f, 0.0f, 0.17f));
        hem7.m_171599_("hem7b",
                CubeListBuilder.m_171558_().m_171514_(4, 113).m_171481_(-0.22f, 0f, -0.22f, 0.43f, 1.42f, 0.43f),
                PartPose.m_171423_(0.0f, 4.03f, 0.0f, 0.13f, 0.0f, -0.09f));

        PartDefinition hem8 = tCore.m_171599_("hem8",
                CubeListBuilder.m_171558_().m_171514_(0, 107).m_171481_(-0.33f, 0f, -0.33f, 0.67f, 4.2f, 0.67f),
                PartPose.m_171423_(-4.44f, 29.5f, 0.7f, -0.03f, 0.0f, 0.07f));
        hem8.m_171599_("hem8b",
                CubeListBuilder.m_171558_().m_171514_(92, 107).m_171481_(-0.27f, 0f, -0.27f, 0.55f, 2.42f, 0.55f),
                PartPose.m_171423_(0.0f, 4.2f, 0.0f, 0.28f, 0.0f, 0.04f));

        PartDefinition hem9 = tCore.m_171599_("hem9",
                CubeListBuilder.m_171558_().m_171514_(96, 107).m_171481_(-0.32f, 0f, -0.32f, 0.65f, 2.86f, 0.65f),
                PartPose.m_171423_(-3.25f, 29.5f, -0.46f, -0.01f, 0.0f, 0.09f));
        hem9.m_171599_("hem9b",
                CubeListBuilder.m_171558_().m_171514_(8, 113).m_171481_(-0.26f, 0f, -0.26f, 0.53f, 1.36f, 0.53f),
                PartPose.m_171423_(0.0f, 2.86f, 0.0f, 0.2f, 0.0f, -0.01f));

        // The longest upper strand at 6.31; together with its 2.63 tip it hangs about 8.9 below
        // its pivot before tilt.
        PartDefinition hem10 = tCore.m_171599_("hem10",
                CubeListBuilder.m_171558_().m_171514_(124, 0).m_171481_(-0.23f, 0f, -0.23f, 0.47f, 6.31f, 0.47f),
                PartPose.m_171423_(-3.06f, 29.5f, -1.50f, -0.08f, 0.00f, 0.15f));
        hem10.m_171599_("hem10b",
                CubeListBuilder.m_171558_().m_171514_(100, 107).m_171481_(-0.19f, 0f, -0.19f, 0.38f, 2.63f, 0.38f),
                PartPose.m_171423_(0.00f, 6.31f, 0.00f, 0.07f, 0.00f, -0.19f));

        PartDefinition hem11 = tCore.m_171599_("hem11",
                CubeListBuilder.m_171558_().m_171514_(114, 96).m_171481_(-0.35f, 0f, -0.35f, 0.70f, 5.98f, 0.70f),
                PartPose.m_171423_(-2.25f, 29.5f, -3.42f, -0.15f, 0.00f, 0.06f));
        hem11.m_171599_("hem11b",
                   CubeListBuilder.m_171558_().m_171514_(104, 107).m_171481_(-0.29f, 0f, -0.29f, 0.57f, 2.45f, 0.57f),
                PartPose.m_171423_(0.00f, 5.98f, 0.00f, 0.24f, 0.00f, -0.19f));

        PartDefinition hem12 = tCore.m_171599_("hem12",
                CubeListBuilder.m_171558_().m_171514_(4, 107).m_171481_(-0.35f, 0f, -0.35f, 0.69f, 4.24f, 0.69f),
                PartPose.m_171423_(-0.75f, 29.5f, -3.72f, -0.08f, 0.00f, 0.09f));
        hem12.m_171599_("hem12b",
                   CubeListBuilder.m_171558_().m_171514_(108, 107).m_171481_(-0.28f, 0f, -0.28f, 0.57f, 2.66f, 0.57f),
                PartPose.m_171423_(0.00f, 4.24f, 0.00f, 0.16f, 0.00f, -0.15f));

        // The shortest strand at 1.51, with a 0.74 tip, stands close to the front of the hem,
        // whose pivots with negative z lie around -2.8 to -4.2.
        PartDefinition hem13 = tCore.m_171599_("hem13",
                CubeListBuilder.m_171558_().m_171514_(12, 113).m_171481_(-0.30f, 0f, -0.30f, 0.59f, 1.51f, 0.59f),
                PartPose.m_171423_( 0.37f, 29.5f, -4.18f, -0.13f, 0.00f, -0.11f));
        hem13.m_171599_("hem13b",
                   CubeListBuilder.m_171558_().m_171514_(28, 113).m_171481_(-0.24f, 0f, -0.24f, 0.49f, 0.74f, 0.49f),
                PartPose.m_171423_(0.00f, 1.51f, 0.00f, 0.30f, 0.00f, -0.01f));

        PartDefinition hem14 = tCore.m_171599_("hem14",
                CubeListBuilder.m_171558_().m_171514_(64, 107).m_171481_(-0.29f, 0f, -0.29f, 0.58f, 3.01f, 0.58f),
                PartPose.m_171423_( 1.42f, 29.5f, -2.79f, -0.13f, 0.00f, -0.08f));
        hem14.m_171599_("hem14b",
                   CubeListBuilder.m_171558_().m_171514_(32, 113).m_171481_(-0.24f, 0f, -0.24f, 0.48f, 0.87f, 0.48f),
                PartPose.m_171423_(0.00f, 3.01f, 0.00f, 0.29f, 0.00f, 0.19f));

        PartDefinition hem15 = tCore.m_171599_("hem15",
                CubeListBuilder.m_171558_().m_171514_(68, 107).m_171481_(-0.27f, 0f, -0.27f, 0.54f, 3.64f, 0.54f),
                PartPose.m_171423_( 2.99f, 29.5f, -3.19f, -0.12f, 0.00f, -0.10f));
        hem15.m_171599_("hem15b",
                   CubeListBuilder.m_171558_().m_171514_(16, 113).m_171481_(-0.22f, 0f, -0.22f, 0.45f, 1.99f, 0.45f),
                PartPose.m_171423_(0.00f, 3.64f, 0.00f, 0.04f, 0.00f, -0.02f));

        PartDefinition hem16 = tCore.m_171599_("hem16",
                CubeListBuilder.m_171558_().m_171514_(8, 107).m_171481_(-0.31f, 0f, -0.31f, 0.61f, 4.20f, 0.61f),
                PartPose.m_171423_( 3.29f, 29.5f, -1.36f,  0.02f, 0.00f, -0.15f));
        hem16.m_171599_("hem16b",
                   CubeListBuilder.m_171558_().m_171514_(20, 113).m_171481_(-0.25f, 0f, -0.25f, 0.50f, 1.33f, 0.50f),
                PartPose.m_171423_(0.00f, 4.20f, 0.00f,  0.10f, 0.00f, -0.06f));

        PartDefinition hem17 = tCore.m_171599_("hem17",
                CubeListBuilder.m_171558_().m_171514_(72, 107).m_171481_(-0.35f, 0f, -0.35f, 0.69f, 3.76f, 0.69f),
                PartPose.m_171423_( 3.29f, 29.5f, -0.16f, -0.01f, 0.00f, -0.12f));
        hem17.m_171599_("hem17b",
                   CubeListBuilder.m_171558_().m_171514_(24, 113).m_171481_(-0.28f, 0f, -0.28f, 0.57f, 1.26f, 0.57f),
                PartPose.m_171423_(0.00f, 3.76f, 0.00f,  0.12f, 0.00f,  0.14f));

        // hood — the head part turned by setupAnim; carries the cowl and the face strip.
        PartDefinition tHood = tCore.m_171599_("hood",
                CubeListBuilder.m_171558_()
                        .m_171514_(84, 68).m_171481_(-3.2f, -9.8f, -3.0f, 6.4f, 9.8f, 6.0f)
                        .m_171514_(60, 96).m_171481_(-3.6f, -8.0f, -3.4f, 7.2f, 3.0f, 6.8f),
                PartPose.m_171423_(0f, -0.4f, 0f, 0.04f, 0.10f, 0.0f));

        // cowl — wide brim at the base of the hood.
        tHood.m_171599_("cowl",
                CubeListBuilder.m_171558_().m_171514_(0, 96).m_171481_(-3.9f, 0f, -3.3f, 7.8f, 3.4f, 6.6f),
                PartPose.m_171419_(0f, -0.2f, 0f));

        // void — thin face strip on the front of the hood.
        tHood.m_171599_("void",
                CubeListBuilder.m_171558_().m_171514_(12, 107).m_171481_(-2.1f, -2.4f, -0.35f, 4.2f, 4.8f, 0.5f),
                PartPose.m_171419_(0f, -4.6f, -3.0f));

        // The 128 by 128 here is the sheet size the texture offsets above are measured against;
        // changing it rescales every UV.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /**
     * Returns the root child kept by the constructor, so m_6973_'s reset and the whole draw cover
     * only parts beneath it.
     */
    @Override
    public ModelPart m_142109_() { return root; }

    /**
     * Runs each time the entity is posed. The movement inputs are taken but only the two look
     * angles affect the result.
     */
    @Override
    public void m_6973_(ReturnerEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Every part is first returned to the pose given in createBodyLayer. The hood lines below
        // add with += and would otherwise build up rotation on every call.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // The hood follows the look direction at 60% strength.
        head.f_104204_ += netHeadYaw * DEG * 0.6f;
        // For example, netHeadYaw 50 and headPitch 20 give 50 × 0.017453 × 0.6 ≈ 0.524 added to
        // the hood's base y rotation of 0.10, and 20 × 0.017453 × 0.6 ≈ 0.209 added to its base x
        // rotation of 0.04.
        head.f_104203_ += headPitch * DEG * 0.6f;
    }
}
