/*
 * Builds the shape of a four-legged, two-armed figure whose head is ringed by four petal parts,
 * and turns that head on each call. createBodyLayer builds a named tree of parts, each placed
 * relative to its parent. The constructor receives a part tree and walks the same names to keep
 * the "root" part and the "head" at the end of the spine. m_142109_ hands back that root. m_6973_
 * runs m_233569_ over every part that root yields, then turns only the head by a share of the look
 * angles. The names in the constructor must stay in step with the tree built in createBodyLayer.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.MotherOfTeethEntity;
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
 * Parameterised on MotherOfTeethEntity, so m_6973_ receives that entity type. Only two parts are
 * held as fields: the root it exposes and the head it moves.
 */
public class MotherOfTeethModel extends HierarchicalModel<MotherOfTeethEntity> {

    /**
     * Layer key made of the "sensoryabyss" namespace, the "mother_of_teeth" path and the layer
     * name "main". It is static and public so one value can name the layer wherever it is needed.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "mother_of_teeth"), "main");
    /**
     * The texture pairs in createBodyLayer are laid out against the 128 by 128 size given on its
     * last line.
     */
    public static final ResourceLocation TEXTURE = new ResourceLocation("sensoryabyss", "textures/entity/mother_of_teeth.png");

    // degrees to radians
    private static final float DEG = 0.017453292f;

    /**
     * This is the child named "root", not the part handed to the constructor. m_142109_ returns
     * it, and m_6973_ walks the parts it yields.
     */
    private final ModelPart root;
    /**
     * Last link of the pelvis-to-head chain. Keeping it as a field lets m_6973_ change its angles
     * without repeating the ten-step lookup on every call.
     */
    private final ModelPart head;

    /**
     * Expects a tree with the names built by createBodyLayer. The part it receives sits one level
     * above "root", which is why both fields begin with a "root" lookup on it.
     */
    public MotherOfTeethModel(ModelPart root) {
        this.root = root.m_171324_("root");
        // Follows exactly the parent order set in createBodyLayer: root, pelvis, waist, chest,
        // vert0 to vert4, then head. The head is nested under vert4, not under chest. Renaming or
        // re-parenting any part on this path in createBodyLayer means changing this chain as well.
        this.head = root.m_171324_("root").m_171324_("pelvis").m_171324_("waist")
                        .m_171324_("chest").m_171324_("vert0").m_171324_("vert1")
                        .m_171324_("vert2").m_171324_("vert3").m_171324_("vert4")
                        .m_171324_("head");
    }

    /**
     * Builds the whole layer in one pass and returns it. Each part is placed relative to its
     * parent, and in most chains a child's offset equals the far end of its parent's box. For
     * example, the thigh box runs from -9.5 to 0 on y and the shin is set at y -9.5, so the joints
     * meet end to end. Legs grow along negative y from the pelvis, while the waist, chest, spine
     * and head grow along positive y.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition   mesh  = new MeshDefinition();
        PartDefinition   parts = mesh.m_171576_();

        // The root carries no boxes, only an offset of 24 on y. The pelvis below adds -37, so the
        // pelvis pivot ends at y -13 relative to root's parent (24 - 37 = -13).
        PartDefinition root = parts.m_171599_("root",
                CubeListBuilder.m_171558_(), PartPose.m_171419_(0f, 24f, 0f));

        // The pelvis is the hub of the tree: all four legs, the waist and all 26 dress pieces hang
        // from it directly.
        PartDefinition pelvis = root.m_171599_("pelvis",
                CubeListBuilder.m_171558_().m_171514_(52, 63)
                               .m_171481_(-3f, 0f, -2.2f, 6f, 4f, 4.4f),
                PartPose.m_171419_(0f, -37f, 0f));

        // Legs
        PartDefinition thigh0 = pelvis.m_171599_("thigh0",
                CubeListBuilder.m_171558_().m_171514_(48, 37)
                               .m_171481_(-1.1f, -9.5f, -1.1f, 2.2f, 9.5f, 2.2f),
                PartPose.m_171423_(-2.6f, 0.4f, -1.7f, 0.34f, 0f, -0.38f));
        // The four legs share identical box sizes and differ only in pose signs. Leg 1 mirrors leg
        // 0 across x: offset 2.6 versus -2.6, and last angle 0.38 versus -0.38. Legs 2 and 3 copy
        // legs 0 and 1 at z 1.7 instead of -1.7, with the first angle negated; thigh0's 0.34
        // becomes thigh2's -0.34. Editing one leg's pose usually needs the matching sign changes
        // in the other three.
        PartDefinition shin0 = thigh0.m_171599_("shin0",
                CubeListBuilder.m_171558_().m_171514_(0, 51)
                               .m_171481_(-0.9f, -10f, -0.9f, 1.8f, 10f, 1.8f),
                PartPose.m_171423_(0f, -9.5f, 0f, 0.66f, 0f, -0.82f));
        // The foot is set at y -10, the end of the 10-long shin box. The foot box spans y -1.3 to
        // 0.6, and the toes start at -1.2, just inside it.
        PartDefinition foot0 = shin0.m_171599_("foot0",
                CubeListBuilder.m_171558_().m_171514_(120, 99)
                               .m_171481_(-0.85f, -1.3f, -0.85f, 1.7f, 1.9f, 1.7f),
                PartPose.m_171423_(0f, -10f, 0f, -0.52f, 0f, -0.58f));
        // Each foot has three toes, all the same 0.68 by 4.2 by 0.68 box from one pivot. Only the
        // first angle differs, stepping by 0.26 (-1.21, -0.95, -0.69), so the toes spread in a
        // fan. The rear feet, foot2 and foot3, use the same three magnitudes with a positive sign.
        foot0.m_171599_("toe0_0",
                CubeListBuilder.m_171558_().m_171514_(122, 83)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, -1.21f, 0f, -0.95f));
        foot0.m_171599_("toe0_1",
                CubeListBuilder.m_171558_().m_171514_(52, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, -0.95f, 0f, -0.95f));
        foot0.m_171599_("toe0_2",
                CubeListBuilder.m_171558_().m_171514_(56, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, -0.69f, 0f, -0.95f));

        // Counterpart of thigh0 at x 2.6. Here and in shin1, foot1 and its toes, the last angle
        // has the opposite sign: 0.38 for -0.38, 0.82 for -0.82, 0.58 for -0.58 and 0.95 for
        // -0.95.
        PartDefinition thigh1 = pelvis.m_171599_("thigh1",
                CubeListBuilder.m_171558_().m_171514_(60, 37)
                               .m_171481_(-1.1f, -9.5f, -1.1f, 2.2f, 9.5f, 2.2f),
                PartPose.m_171423_(2.6f, 0.4f, -1.7f, 0.34f, 0f, 0.38f));
        PartDefinition shin1 = thigh1.m_171599_("shin1",
                CubeListBuilder.m_171558_().m_171514_(8, 51)
                               .m_171481_(-0.9f, -10f, -0.9f, 1.8f, 10f, 1.8f),
                PartPose.m_171423_(0f, -9.5f, 0f, 0.66f, 0f, 0.82f));
        PartDefinition foot1 = shin1.m_171599_("foot1",
                CubeListBuilder.m_171558_().m_171514_(0, 105)
                               .m_171481_(-0.85f, -1.3f, -0.85f, 1.7f, 1.9f, 1.7f),
                PartPose.m_171423_(0f, -10f, 0f, -0.52f, 0f, 0.58f));
        foot1.m_171599_("toe1_0",
                CubeListBuilder.m_171558_().m_171514_(60, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, -1.21f, 0f, 0.95f));
        foot1.m_171599_("toe1_1",
                CubeListBuilder.m_171558_().m_171514_(64, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, -0.95f, 0f, 0.95f));
        foot1.m_171599_("toe1_2",
                CubeListBuilder.m_171558_().m_171514_(68, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, -0.69f, 0f, 0.95f));

        // The rear pair starts here at z 1.7. The first angle of thigh, shin and foot is negated
        // relative to the front pair, and the toe fan runs 0.69, 0.95, 1.21.
        PartDefinition thigh2 = pelvis.m_171599_("thigh2",
                CubeListBuilder.m_171558_().m_171514_(72, 37)
                               .m_171481_(-1.1f, -9.5f, -1.1f, 2.2f, 9.5f, 2.2f),
                PartPose.m_171423_(-2.6f, 0.4f, 1.7f, -0.34f, 0f, -0.38f));
        PartDefinition shin2 = thigh2.m_171599_("shin2",
                CubeListBuilder.m_171558_().m_171514_(16, 51)
                               .m_171481_(-0.9f, -10f, -0.9f, 1.8f, 10f, 1.8f),
                PartPose.m_171423_(0f, -9.5f, 0f, -0.66f, 0f, -0.82f));
        PartDefinition foot2 = shin2.m_171599_("foot2",
                CubeListBuilder.m_171558_().m_171514_(8, 105)
                               .m_171481_(-0.85f, -1.3f, -0.85f, 1.7f, 1.9f, 1.7f),
                PartPose.m_171423_(0f, -10f, 0f, 0.52f, 0f, -0.58f));
        foot2.m_171599_("toe2_0",
                CubeListBuilder.m_171558_().m_171514_(72, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, 0.69f, 0f, -0.95f));
        foot2.m_171599_("toe2_1",
                CubeListBuilder.m_171558_().m_171514_(76, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, 0.95f, 0f, -0.95f));
        foot2.m_171599_("toe2_2",
                CubeListBuilder.m_171558_().m_171514_(80, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, 1.21f, 0f, -0.95f));

        PartDefinition thigh3 = pelvis.m_171599_("thigh3",
                CubeListBuilder.m_171558_().m_171514_(84, 37)
                               .m_171481_(-1.1f, -9.5f, -1.1f, 2.2f, 9.5f, 2.2f),
                PartPose.m_171423_(2.6f, 0.4f, 1.7f, -0.34f, 0f, 0.38f));
        PartDefinition shin3 = thigh3.m_171599_("shin3",
                CubeListBuilder.m_171558_().m_171514_(24, 51)
                               .m_171481_(-0.9f, -10f, -0.9f, 1.8f, 10f, 1.8f),
                PartPose.m_171423_(0f, -9.5f, 0f, -0.66f, 0f, 0.82f));
        PartDefinition foot3 = shin3.m_171599_("foot3",
                CubeListBuilder.m_171558_().m_171514_(16, 105)
                               .m_171481_(-0.85f, -1.3f, -0.85f, 1.7f, 1.9f, 1.7f),
                PartPose.m_171423_(0f, -10f, 0f, 0.52f, 0f, 0.58f));
        foot3.m_171599_("toe3_0",
                CubeListBuilder.m_171558_().m_171514_(84, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, 0.69f, 0f, 0.95f));
        foot3.m_171599_("toe3_1",
                CubeListBuilder.m_171558_().m_171514_(88, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, 0.95f, 0f, 0.95f));
        foot3.m_171599_("toe3_2",
                CubeListBuilder.m_171558_().m_171514_(92, 92)
                               .m_171481_(-0.34f, -4.2f, -0.34f, 0.68f, 4.2f, 0.68f),
                PartPose.m_171423_(0f, -1.2f, 0f, 1.21f, 0f, 0.95f));

        // The waist box spans y 0 to 4, and the chest sits at y 4 on top of it. The small first
        // angles of the waist (0.05), chest (0.07), five vertebrae (0.03 each) and head (0.04) add
        // up along the chain to a lean of about 0.31 at the head.
        PartDefinition waist = pelvis.m_171599_("waist",
                CubeListBuilder.m_171558_().m_171514_(16, 83)
                               .m_171481_(-2.3f, 0f, -1.8f, 4.6f, 4f, 3.6f),
                PartPose.m_171423_(0f, 4f, 0f, 0.05f, 0f, 0f));

        // The chest is the parent of both arms and the spine. Anything applied to it moves the
        // arms, spine and head together, but not the legs or dress pieces, which hang from the
        // pelvis.
        PartDefinition chest = waist.m_171599_("chest",
                CubeListBuilder.m_171558_().m_171514_(26, 21)
                               .m_171481_(-4.9f, 0f, -2.9f, 9.8f, 9f, 5.8f),
                PartPose.m_171423_(0f, 4f, 0f, 0.07f, 0f, 0f));

        // dresses
        pelvis.m_171599_("dress0",  CubeListBuilder.m_171558_().m_171514_(14,  0).m_171481_(-2.53f,   0f, -0.7f, 4.6f,  17.01f,  1.4f), PartPose.m_171423_( 3.42f,  4.48f,  -0.01f, -0.0f,  0.0f,   -0.36f));
        // There are 17 numbered dress panels, each 4.6 wide and 1.4 deep, with lengths from 7.56
        // to 18.49. Nine narrower "o" panels, 3.31 by 1.12, go with even numbers only. Each "o"
        // panel takes nearly the same fifth pose value as its numbered partner but sits nearer the
        // centre; dress0o is at x 2.87 against dress0 at 3.42.
        pelvis.m_171599_("dress0o", CubeListBuilder.m_171558_().m_171514_(32, 51).m_171481_(-1.66f,   0f, -0.56f, 3.31f,   9.91f,  1.12f), PartPose.m_171423_( 2.87f,  6.52f,  -0.01f, -0.0f, -0.07f,  -0.2f ));
        pelvis.m_171599_("dress1",  CubeListBuilder.m_171558_().m_171514_(58, 21).m_171481_(-2.18f,   0f, -0.7f, 4.6f,  12.31f,  1.4f), PartPose.m_171423_( 3.67f,  4.24f,   1.29f,  0.15f, -0.34f, -0.44f));
        pelvis.m_171599_("dress2",  CubeListBuilder.m_171558_().m_171514_(70,  0).m_171481_(-2.27f,   0f, -0.7f, 4.6f,  14.96f,  1.4f), PartPose.m_171423_( 3.48f,  3.77f,   2.65f,  0.3f , -0.65f, -0.4f ));
        pelvis.m_171599_("dress2o", CubeListBuilder.m_171558_().m_171514_(108, 51).m_171481_(-1.66f,   0f, -0.56f, 3.31f,   7.04f,  1.12f), PartPose.m_171423_( 2.93f,  6.43f,   2.23f,  0.17f, -0.8f,  -0.22f));
        pelvis.m_171599_("dress3",  CubeListBuilder.m_171558_().m_171514_(26, 63).m_171481_(-2.04f,  0f, -0.7f, 4.6f,   7.56f,  1.4f), PartPose.m_171423_( 1.43f,  4.33f,   2.93f,  0.39f, -1.12f, -0.19f));
        // The x and z offsets of the numbered panels trace a ring of radius about 3.5 to 4: dress0
        // at (3.42, -0.01), dress4 at (0.24, 3.55), dress8 at (-3.68, 0.98), dress12 at (-1.3,
        // -3.96). The fifth pose value steps from 0 to -5.87 by about 0.35 each time, close to
        // 2π/17 ≈ 0.37. So each panel is turned to match its place on the ring.
        pelvis.m_171599_("dress4",  CubeListBuilder.m_171558_().m_171514_(96, 37).m_171481_(-2.08f,   0f, -0.7f, 4.6f,  10.45f,  1.4f), PartPose.m_171423_( 0.24f,  4.41f,   3.55f,  0.2f , -1.5f,  -0.01f));
        pelvis.m_171599_("dress4o", CubeListBuilder.m_171558_().m_171514_(82, 51).m_171481_(-1.66f,   0f, -0.56f, 3.31f,   8.31f,  1.12f), PartPose.m_171423_( 0.2f ,  5.32f,   2.98f,  0.11f, -1.53f, -0.01f));
        pelvis.m_171599_("dress5",  CubeListBuilder.m_171558_().m_171514_(98, 21).m_171481_(-2.75f,   0f, -0.7f, 4.6f,  11.27f,  1.4f), PartPose.m_171423_(-1.25f,  5.01f,   3.73f,  0.29f, -1.9f,   0.1f));
        pelvis.m_171599_("dress6",  CubeListBuilder.m_171558_().m_171514_( 0, 21).m_171481_(-2.04f,   0f, -0.7f, 4.6f,  13.42f,  1.4f), PartPose.m_171423_(-1.98f,  3.73f,   2.67f,  0.2f , -2.21f,  0.15f));
        pelvis.m_171599_("dress6o", CubeListBuilder.m_171558_().m_171514_(44, 51).m_171481_(-1.66f,   0f, -0.56f, 3.31f,   9.39f,  1.12f), PartPose.m_171423_(-1.66f,  5.94f,   2.24f,  0.11f, -2.17f,  0.08f));
        pelvis.m_171599_("dress7",  CubeListBuilder.m_171558_().m_171514_(94, 51).m_171481_(-2.28f,   0f, -0.7f, 4.6f,   8.17f,  1.4f), PartPose.m_171423_(-3.38f,  3.78f,   2.34f,  0.19f, -2.54f,  0.27f));
        pelvis.m_171599_("dress8",  CubeListBuilder.m_171558_().m_171514_( 0,  0).m_171481_(-1.92f,   0f, -0.7f, 4.6f,  18.49f,  1.4f), PartPose.m_171423_(-3.68f,  4.81f,   0.98f,  0.08f, -2.88f,  0.3f ));
        pelvis.m_171599_("dress8o", CubeListBuilder.m_171558_().m_171514_(14, 21).m_171481_(-1.66f,   0f, -0.56f, 3.31f,  13.39f,  1.12f), PartPose.m_171423_(-3.09f,  5.95f,   0.82f,  0.04f, -2.83f,  0.16f));
        pelvis.m_171599_("dress9",  CubeListBuilder.m_171558_().m_171514_(110, 37).m_171481_(-1.95f,  0f, -0.7f, 4.6f,  10.39f,  1.4f), PartPose.m_171423_(-3.45f,  5.09f,  -0.9f,  -0.08f, -3.4f,   0.32f));
        pelvis.m_171599_("dress10", CubeListBuilder.m_171558_().m_171514_( 28,  0).m_171481_(-2.67f, 0f, -0.7f, 4.6f,  16.0f,   1.4f), PartPose.m_171423_(-2.66f,  4.76f,  -1.79f, -0.13f, -3.73f,  0.2f ));
        pelvis.m_171599_("dress10o",CubeListBuilder.m_171558_().m_171514_( 72, 21).m_171481_(-1.66f, 0f, -0.56f, 3.31f, 12.74f,   1.12f), PartPose.m_171423_(-2.23f,  4.77f,  -1.5f,  -0.07f, -3.63f,  0.11f));
        pelvis.m_171599_("dress11", CubeListBuilder.m_171558_().m_171514_( 56, 51).m_171481_(-2.07f, 0f, -0.7f, 4.6f,   9.61f,   1.4f), PartPose.m_171423_(-2.05f,  3.65f,  -2.78f, -0.24f, -4.08f,  0.17f));
        pelvis.m_171599_("dress12", CubeListBuilder.m_171558_().m_171514_( 42,  0).m_171481_(-2.32f, 0f, -0.7f, 4.6f,  16.77f,   1.4f), PartPose.m_171423_(-1.3f ,  4.21f,  -3.96f, -0.42f, -4.39f,  0.14f));
        pelvis.m_171599_("dress12o",CubeListBuilder.m_171558_().m_171514_( 70, 51).m_171481_(-1.66f, 0f, -0.56f, 3.31f,  9.58f,   1.12f), PartPose.m_171423_(-1.09f,  6.05f,  -3.32f, -0.23f, -4.34f,  0.08f));
        pelvis.m_171599_("dress13", CubeListBuilder.m_171558_().m_171514_( 84, 21).m_171481_(-2.39f, 0f, -0.7f, 4.6f,  12.75f,   1.4f), PartPose.m_171423_( 0.08f,  3.64f,  -3.68f, -0.5f , -4.74f, -0.01f));
        pelvis.m_171599_("dress14", CubeListBuilder.m_171558_().m_171514_( 84,  0).m_171481_(-2.02f, 0f, -0.7f, 4.6f,  14.12f,   1.4f), PartPose.m_171423_( 1.78f,  3.74f,  -3.93f, -0.33f, -5.14f, -0.15f));
        pelvis.m_171599_("dress14o",CubeListBuilder.m_171558_().m_171514_( 40, 63).m_171481_(-1.66f, 0f, -0.56f, 3.31f,  7.76f,   1.12f), PartPose.m_171423_( 1.49f,  6.13f,  -3.3f, -0.18f, -5.32f, -0.08f));
        pelvis.m_171599_("dress15", CubeListBuilder.m_171558_().m_171514_( 98,  0).m_171481_(-2.22f, 0f, -0.7f, 4.6f,  14.19f,   1.4f), PartPose.m_171423_( 2.67f,  4.53f,  -2.79f, -0.32f, -5.48f, -0.3f ));
        pelvis.m_171599_("dress16", CubeListBuilder.m_171558_().m_171514_( 56,  0).m_171481_(-2.59f, 0f, -0.7f, 4.6f,  15.5f,    1.4f), PartPose.m_171423_( 3.98f,  4.55f,  -1.76f, -0.16f, -5.87f, -0.37f));
        pelvis.m_171599_("dress16o",CubeListBuilder.m_171558_().m_171514_(112, 21).m_171481_(-1.66f, 0f, -0.56f, 3.31f,  11.09f,  1.12f), PartPose.m_171423_( 3.34f,  5.13f,  -1.47f, -0.09f, -5.97f, -0.2f ));

        // arms
        PartDefinition upperR = chest.m_171599_("upper_r",
                CubeListBuilder.m_171558_().m_171514_(0, 37)
                               .m_171481_(-1.3f, -1.2f, -1.3f, 2.6f, 10.5f, 2.6f),
                PartPose.m_171423_(-5f, 7.5f, 0f, 0.16f, 0f, 0.66f));
        // Arm joints: the upper box spans y -1.2 to 9.3 and the forearm pivot sits at 9.9. The
        // forearm spans 0 to 10.5 and the hand sits at 10.2. The hand spans 0 to 2 and the fingers
        // start at 2. The last angles of the upper arm (0.66) and forearm (-0.76) bend in opposite
        // directions.
        PartDefinition foreR = upperR.m_171599_("fore_r",
                CubeListBuilder.m_171558_().m_171514_(12, 37)
                               .m_171481_(-1.05f, 0f, -1.05f, 2.1f, 10.5f, 2.1f),
                PartPose.m_171423_(0f, 9.9f, 0f, 0.10f, 0f, -0.76f));
        PartDefinition handR = foreR.m_171599_("hand_r",
                CubeListBuilder.m_171558_().m_171514_(24, 105)
                               .m_171481_(-1.2f, 0f, -1f, 2.4f, 2f, 2f),
                PartPose.m_171423_(0f, 10.2f, 0f, 0.06f, 0f, 0f));
        // Four fingers spread across the 2.4-wide hand at x -0.95, -0.32, 0.32 and 0.95. The inner
        // two are 5.6 long and the outer two 4.8. The first angle rises by 0.09 from finger to
        // finger, from 0.22 to 0.49.
        handR.m_171599_("fin0_r",
                CubeListBuilder.m_171558_().m_171514_(96, 92)
                               .m_171481_(-0.28f, 0f, -0.28f, 0.56f, 4.8f, 0.56f),
                PartPose.m_171423_(-0.95f, 2f, -0.3f, 0.22f, 0f, -0.15f));
        handR.m_171599_("fin1_r",
                CubeListBuilder.m_171558_().m_171514_(124, 21)
                               .m_171481_(-0.28f, 0f, -0.28f, 0.56f, 5.6f, 0.56f),
                PartPose.m_171423_(-0.32f, 2f, -0.3f, 0.31f, 0f, -0.05f));
        handR.m_171599_("fin2_r",
                CubeListBuilder.m_171558_().m_171514_(124, 37)
                               .m_171481_(-0.28f, 0f, -0.28f, 0.56f, 5.6f, 0.56f),
                PartPose.m_171423_(0.32f, 2f, -0.3f, 0.4f, 0f, 0.05f));
        handR.m_171599_("fin3_r",
                CubeListBuilder.m_171558_().m_171514_(100, 92)
                               .m_171481_(-0.28f, 0f, -0.28f, 0.56f, 4.8f, 0.56f),
                PartPose.m_171423_(0.95f, 2f, -0.3f, 0.49f, 0f, 0.15f));

        // The left arm at x 5 copies upper_r, fore_r and hand_r except for the sign of the last
        // angle. Its four fingers take the same poses as those on the right hand.
        PartDefinition upperL = chest.m_171599_("upper_l",
                CubeListBuilder.m_171558_().m_171514_(24, 37)
                               .m_171481_(-1.3f, -1.2f, -1.3f, 2.6f, 10.5f, 2.6f),
                PartPose.m_171423_(5f, 7.5f, 0f, 0.16f, 0f, -0.66f));
        PartDefinition foreL = upperL.m_171599_("fore_l",
                CubeListBuilder.m_171558_().m_171514_(36, 37)
                               .m_171481_(-1.05f, 0f, -1.05f, 2.1f, 10.5f, 2.1f),
                PartPose.m_171423_(0f, 9.9f, 0f, 0.10f, 0f, 0.76f));
        PartDefinition handL = foreL.m_171599_("hand_l",
                CubeListBuilder.m_171558_().m_171514_(34, 105)
                               .m_171481_(-1.2f, 0f, -1f, 2.4f, 2f, 2f),
                PartPose.m_171423_(0f, 10.2f, 0f, 0.06f, 0f, 0f));
        handL.m_171599_("fin0_l",
                CubeListBuilder.m_171558_().m_171514_(104, 92)
                               .m_171481_(-0.28f, 0f, -0.28f, 0.56f, 4.8f, 0.56f),
                PartPose.m_171423_(-0.95f, 2f, -0.3f, 0.22f, 0f, -0.15f));
        handL.m_171599_("fin1_l",
                CubeListBuilder.m_171558_().m_171514_(124, 74)
                               .m_171481_(-0.28f, 0f, -0.28f, 0.56f, 5.6f, 0.56f),
                PartPose.m_171423_(-0.32f, 2f, -0.3f, 0.31f, 0f, -0.05f));
        handL.m_171599_("fin2_l",
                CubeListBuilder.m_171558_().m_171514_(50, 83)
                               .m_171481_(-0.28f, 0f, -0.28f, 0.56f, 5.6f, 0.56f),
                PartPose.m_171423_(0.32f, 2f, -0.3f, 0.4f, 0f, 0.05f));
        handL.m_171599_("fin3_l",
                CubeListBuilder.m_171558_().m_171514_(108, 92)
                               .m_171481_(-0.28f, 0f, -0.28f, 0.56f, 4.8f, 0.56f),
                PartPose.m_171423_(0.95f, 2f, -0.3f, 0.49f, 0f, 0.15f));

        // spine
        PartDefinition vert0  = chest.m_171599_("vert0",
                CubeListBuilder.m_171558_().m_171514_(44, 105).m_171481_(-1f, 0.6f, -1f, 2f, 1.8f, 2f),
                PartPose.m_171423_(0f, 9f, 0f, 0.03f, 0f, 0f));
        // Each vertebra carries one flat plate child at y 1.05. The 0.9-tall plate spans 1.05 to
        // 1.95, centred on the midpoint 1.5 of the vertebra's 0.6-to-2.4 box. Plates have no angle
        // of their own, so they follow their vertebra exactly.
        vert0.m_171599_("vert0p",  CubeListBuilder.m_171558_().m_171514_(92, 105).m_171481_(-1.7f,  0f, -0.76f, 3.4f,  0.9f, 1.52f), PartPose.m_171419_(0f, 1.05f, 0f));
        // Each vertebra sits at y 2.4, the end of the previous box, with its own 0.03 tilt. Widths
        // shrink by about 0.93 per step (2, 1.86, 1.73, 1.61, 1.5). The plates shrink by the same
        // ratio (3.4, 3.16, 2.94, 2.73, 2.54).
        PartDefinition vert1  = vert0.m_171599_("vert1",
                CubeListBuilder.m_171558_().m_171514_(52, 105).m_171481_(-0.93f, 0.6f, -0.93f, 1.86f, 1.8f, 1.86f),
                PartPose.m_171423_(0f, 2.4f, 0f, 0.03f, 0f, 0f));
        vert1.m_171599_("vert1p",  CubeListBuilder.m_171558_().m_171514_(104, 105).m_171481_(-1.58f,  0f, -0.71f, 3.16f, 0.9f, 1.41f), PartPose.m_171419_(0f, 1.05f, 0f));
        PartDefinition vert2  = vert1.m_171599_("vert2",
                CubeListBuilder.m_171558_().m_171514_(60, 105).m_171481_(-0.86f, 0.6f, -0.86f, 1.73f, 1.8f, 1.73f),
                PartPose.m_171423_(0f, 2.4f, 0f, 0.03f, 0f, 0f));
        vert2.m_171599_("vert2p",  CubeListBuilder.m_171558_().m_171514_(116, 105).m_171481_(-1.47f,  0f, -0.66f, 2.94f, 0.9f, 1.31f), PartPose.m_171419_(0f, 1.05f, 0f));
        PartDefinition vert3  = vert2.m_171599_("vert3",
                CubeListBuilder.m_171558_().m_171514_(68, 105).m_171481_(-0.8f,  0.6f, -0.8f,  1.61f, 1.8f, 1.61f),
                PartPose.m_171423_(0f, 2.4f, 0f, 0.03f, 0f, 0f));
        vert3.m_171599_("vert3p",  CubeListBuilder.m_171558_().m_171514_(0, 109).m_171481_(-1.37f,  0f, -0.61f, 2.73f, 0.9f, 1.22f), PartPose.m_171419_(0f, 1.05f, 0f));
        // vert4 is the parent of the head. The constructor reaches the head only through this
        // vertebra chain.
        PartDefinition vert4  = vert3.m_171599_("vert4",
                CubeListBuilder.m_171558_().m_171514_(76, 105).m_171481_(-0.75f, 0.6f, -0.75f, 1.5f,  1.8f, 1.5f),
                PartPose.m_171423_(0f, 2.4f, 0f, 0.03f, 0f, 0f));
        vert4.m_171599_("vert4p",  CubeListBuilder.m_171558_().m_171514_(10, 109).m_171481_(-1.27f,  0f, -0.57f, 2.54f, 0.9f, 1.14f), PartPose.m_171419_(0f, 1.05f, 0f));

        // head
        PartDefinition head = vert4.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(0, 63).m_171481_(-3.4f, 0f, -3.0f, 6.8f, 5.0f, 6.0f),
                PartPose.m_171423_(0f, 2.4f, 0f, 0.04f, 0f, 0f));

        // The four petals share one pivot at y 5, the end of the 5-tall head box. They differ only
        // in which pose angle holds 0.08: front -0.08 and back 0.08 in the first slot, left -0.08
        // and right 0.08 in the third. Each petal is one part with three stacked boxes of width
        // 6.4, 5 and 3.2, spanning y 0 to 5.2, 5.2 to 10.4 and 10.4 to 14.8. So the three boxes
        // always move as one piece.
        PartDefinition petalF = head.m_171599_("petal_f",
                CubeListBuilder.m_171558_()
                               .m_171514_( 74, 63).m_171481_(-3.2f, 0f, -1.25f, 6.4f, 5.2f, 2.5f)
                               .m_171514_( 94, 63).m_171481_(-2.5f, 5.2f, -1.05f, 5f, 5.2f, 2.1f)
                               .m_171514_( 54, 83).m_171481_(-1.6f, 10.4f, -0.85f, 3.2f, 4.4f, 1.7f),
                PartPose.m_171423_(0f, 5f, 0f, -0.08f, 0f, 0f));
        // Each petal has nine small cubes, named by petal letter, row and index. Four are in row 0
        // at y 0.6, three in row 1 at y 5.6 and two in row 2 at y 10.8, each row starting 0.4 into
        // its petal box. Every cube has equal first and third sizes, e.g. 1.96 by 6.66 by 1.96;
        // only its length, offsets and small angles vary.
        petalF.m_171599_("th_f00", CubeListBuilder.m_171558_().m_171514_(120, 51).m_171481_(-0.98f, 0f, -0.98f, 1.96f, 6.66f, 1.96f), PartPose.m_171423_(-1.72f, 0.6f, -1.31f, -0.02f, 0f,  0.04f));
        petalF.m_171599_("th_f01", CubeListBuilder.m_171558_().m_171514_(112, 92).m_171481_(-0.80f, 0f, -0.80f, 1.60f, 3.91f, 1.60f), PartPose.m_171423_(-0.77f, 0.6f, -1.01f, -0.04f, 0f, -0.08f));
        petalF.m_171599_("th_f02", CubeListBuilder.m_171558_().m_171514_(116, 74).m_171481_(-0.87f, 0f, -0.87f, 1.75f, 5.02f, 1.75f), PartPose.m_171423_( 0.91f, 0.6f, -0.96f, -0.01f, 0f, -0.01f));
        petalF.m_171599_("th_f03", CubeListBuilder.m_171558_().m_171514_(120, 92).m_171481_(-0.80f, 0f, -0.80f, 1.61f, 3.95f, 1.61f), PartPose.m_171423_( 2.21f, 0.6f, -0.96f, -0.02f, 0f, -0.1f));
        petalF.m_171599_("th_f10", CubeListBuilder.m_171558_().m_171514_(  0, 99).m_171481_(-0.90f, 0f, -0.90f, 1.80f, 3.90f, 1.80f), PartPose.m_171423_(-1.48f, 5.6f, -0.75f, -0.03f, 0f,  0.04f));
        petalF.m_171599_("th_f11", CubeListBuilder.m_171558_().m_171514_( 66, 83).m_171481_(-0.98f, 0f, -0.98f, 1.97f, 4.83f, 1.97f), PartPose.m_171423_( 0.09f, 5.6f, -1.32f, -0.08f, 0f, -0.06f));
        petalF.m_171599_("th_f12", CubeListBuilder.m_171558_().m_171514_(  8, 99).m_171481_(-0.83f, 0f, -0.83f, 1.66f, 3.11f, 1.66f), PartPose.m_171423_( 1.48f, 5.6f, -1.21f,  0.03f, 0f, -0.02f));
        petalF.m_171599_("th_f20", CubeListBuilder.m_171558_().m_171514_( 56, 99).m_171481_(-0.96f, 0f, -0.96f, 1.93f, 2.94f, 1.93f), PartPose.m_171423_(-0.33f, 10.8f, -0.73f,  0.09f, 0f, -0.02f));
        petalF.m_171599_("th_f21", CubeListBuilder.m_171558_().m_171514_( 84, 105).m_171481_(-0.83f, 0f, -0.83f, 1.65f, 1.96f, 1.65f), PartPose.m_171423_( 0.44f, 10.8f, -0.77f,  0.01f, 0f,  0.02f));

        // The back petal uses the same three box sizes as the front one, with its own texture
        // pairs, and tilts the other way by 0.08.
        PartDefinition petalB = head.m_171599_("petal_b",
                CubeListBuilder.m_171558_()
                               .m_171514_(  0, 74).m_171481_(-3.2f, 0f, -1.25f, 6.4f, 5.2f, 2.5f)
                               .m_171514_(110, 63).m_171481_(-2.5f, 5.2f, -1.05f, 5f, 5.2f, 2.1f)
                               .m_171514_( 74, 83).m_171481_(-1.6f, 10.4f, -0.85f, 3.2f, 4.4f, 1.7f),
                PartPose.m_171423_(0f, 5f, 0f, 0.08f, 0f, 0f));
        petalB.m_171599_("th_b00", CubeListBuilder.m_171558_().m_171514_( 20, 74).m_171481_(-0.98f, 0f, -0.98f, 1.96f, 6.66f, 1.96f), PartPose.m_171423_(-2.07f, 0.6f, -1.53f,  0.08f, 0f,  0.03f));
        petalB.m_171599_("th_b01", CubeListBuilder.m_171558_().m_171514_( 28, 74).m_171481_(-1.00f, 0f, -1.00f, 1.99f, 6.95f, 1.99f), PartPose.m_171423_(-0.92f, 0.6f, -1.4f,  -0.03f, 0f, -0.04f));
        petalB.m_171599_("th_b02", CubeListBuilder.m_171558_().m_171514_( 36, 74).m_171481_(-0.97f, 0f, -0.97f, 1.94f, 6.54f, 1.94f), PartPose.m_171423_( 0.55f, 0.6f, -1.38f,  0f, 0f, -0.11f));
        petalB.m_171599_("th_b03", CubeListBuilder.m_171558_().m_171514_( 44, 74).m_171481_(-0.98f, 0f, -0.98f, 1.96f, 6.73f, 1.96f), PartPose.m_171423_( 1.54f, 0.6f, -1.48f, -0.02f, 0f,  0.01f));
        petalB.m_171599_("th_b10", CubeListBuilder.m_171558_().m_171514_( 16, 99).m_171481_(-0.83f, 0f, -0.83f, 1.66f, 3.09f, 1.66f), PartPose.m_171423_(-1.32f, 5.6f, -1.12f, -0.1f , 0f,  0.14f));
        petalB.m_171599_("th_b11", CubeListBuilder.m_171558_().m_171514_( 86, 83).m_171481_(-0.95f, 0f, -0.95f, 1.90f, 4.46f, 1.90f), PartPose.m_171423_(-0.34f, 5.6f, -0.88f,  0.11f, 0f,  0.03f));
        petalB.m_171599_("th_b12", CubeListBuilder.m_171558_().m_171514_( 64, 99).m_171481_(-0.81f, 0f, -0.81f, 1.61f, 2.84f, 1.61f), PartPose.m_171423_( 1.11f, 5.6f, -1.14f, -0.08f, 0f,  0.1f));
        petalB.m_171599_("th_b20", CubeListBuilder.m_171558_().m_171514_( 72, 99).m_171481_(-0.91f, 0f, -0.91f, 1.81f, 2.54f, 1.81f), PartPose.m_171423_(-0.77f, 10.8f, -0.58f,  0.05f, 0f, -0.11f));
        petalB.m_171599_("th_b21", CubeListBuilder.m_171558_().m_171514_( 24, 99).m_171481_(-0.99f, 0f, -0.99f, 1.99f, 3.15f, 1.99f), PartPose.m_171423_( 0.81f, 10.8f, -0.9f,  -0.02f, 0f,  0.01f));

        // The left petal puts its tilt in the third angle slot. The right petal below uses the
        // same slot with the opposite sign, so the four petals lean apart on two axes.
        PartDefinition petalL = head.m_171599_("petal_l",
                CubeListBuilder.m_171558_()
                               .m_171514_( 52, 74).m_171481_(-3.2f, 0f, -1.25f, 6.4f, 5.2f, 2.5f)
                               .m_171514_( 72, 74).m_171481_(-2.5f, 5.2f, -1.05f, 5f, 5.2f, 2.1f)
                               .m_171514_( 94, 83).m_171481_(-1.6f, 10.4f, -0.85f, 3.2f, 4.4f, 1.7f),
                PartPose.m_171423_(0f, 5f, 0f, 0f, 0f, -0.08f));
        petalL.m_171599_("th_l00", CubeListBuilder.m_171558_().m_171514_(106, 83).m_171481_(-0.86f, 0f, -0.86f, 1.73f, 4.89f, 1.73f), PartPose.m_171423_(-2.17f, 0.6f, -1.04f,  0.08f, 0f, -0.1f));
        petalL.m_171599_("th_l01", CubeListBuilder.m_171558_().m_171514_(114, 83).m_171481_(-0.86f, 0f, -0.86f, 1.72f, 4.80f, 1.72f), PartPose.m_171423_(-0.35f, 0.6f, -1.33f, -0.10f, 0f,  0.07f));
        petalL.m_171599_("th_l02", CubeListBuilder.m_171558_().m_171514_( 34, 83).m_171481_(-0.94f, 0f, -0.94f, 1.87f, 5.99f, 1.87f), PartPose.m_171423_( 0.28f, 0.6f, -1.01f, -0.00f, 0f, -0.11f));
        petalL.m_171599_("th_l03", CubeListBuilder.m_171558_().m_171514_( 88, 74).m_171481_(-0.95f, 0f, -0.95f, 1.89f, 6.16f, 1.89f), PartPose.m_171423_( 2.08f, 0.6f, -1.22f,  0.05f, 0f,  0.05f));
        petalL.m_171599_("th_l10", CubeListBuilder.m_171558_().m_171514_( 32, 99).m_171481_(-0.90f, 0f, -0.90f, 1.80f, 3.88f, 1.80f), PartPose.m_171423_(-1.30f, 5.6f, -0.84f, -0.05f, 0f, -0.10f));
        petalL.m_171599_("th_l11", CubeListBuilder.m_171558_().m_171514_(  0, 92).m_171481_(-0.93f, 0f, -0.93f, 1.87f, 4.25f, 1.87f), PartPose.m_171423_( 0.06f, 5.6f, -1.18f, -0.07f, 0f,  0.03f));
        petalL.m_171599_("th_l12", CubeListBuilder.m_171558_().m_171514_(  8, 92).m_171481_(-0.96f, 0f, -0.96f, 1.92f, 4.53f, 1.92f), PartPose.m_171423_( 1.12f, 5.6f, -0.84f, -0.12f, 0f, -0.03f));
        petalL.m_171599_("th_l20", CubeListBuilder.m_171558_().m_171514_( 80, 99).m_171481_(-0.88f, 0f, -0.88f, 1.76f, 2.35f, 1.76f), PartPose.m_171423_(-0.61f, 10.8f, -0.80f,  0.04f, 0f, -0.05f));
        petalL.m_171599_("th_l21", CubeListBuilder.m_171558_().m_171514_( 88, 99).m_171481_(-0.83f, 0f, -0.83f, 1.67f, 2.01f, 1.67f), PartPose.m_171423_( 0.27f, 10.8f, -1.08f, -0.03f, 0f,  0.02f));

        PartDefinition petalR = head.m_171599_("petal_r",
                CubeListBuilder.m_171558_()
                               .m_171514_( 96, 74).m_171481_(-3.2f, 0f, -1.25f, 6.4f, 5.2f, 2.5f)
                               .m_171514_(  0, 83).m_171481_(-2.5f, 5.2f, -1.05f, 5f, 5.2f, 2.1f)
                               .m_171514_( 16, 92).m_171481_(-1.6f, 10.4f, -0.85f, 3.2f, 4.4f, 1.7f),
                PartPose.m_171423_(0f, 5f, 0f, 0f, 0f, 0.08f));
        petalR.m_171599_("th_r00", CubeListBuilder.m_171558_().m_171514_( 28, 92).m_171481_(-0.86f, 0f, -0.86f, 1.73f, 4.87f, 1.73f), PartPose.m_171423_(-1.71f, 0.6f, -1.31f,  0.02f, 0f, -0.02f));
        petalR.m_171599_("th_r01", CubeListBuilder.m_171558_().m_171514_( 36, 92).m_171481_(-0.82f, 0f, -0.82f, 1.63f, 4.15f, 1.63f), PartPose.m_171423_(-0.74f, 0.6f, -1.21f, -0.09f, 0f, -0.12f));
        petalR.m_171599_("th_r02", CubeListBuilder.m_171558_().m_171514_( 44, 92).m_171481_(-0.87f, 0f, -0.87f, 1.74f, 4.98f, 1.74f), PartPose.m_171423_( 0.34f, 0.6f, -1.12f,  0.08f, 0f, -0.11f));
        petalR.m_171599_("th_r03", CubeListBuilder.m_171558_().m_171514_( 42, 83).m_171481_(-0.90f, 0f, -0.90f, 1.80f, 5.45f, 1.80f), PartPose.m_171423_( 2.21f, 0.6f, -1.49f, -0.09f, 0f, -0.01f));
        petalR.m_171599_("th_r10", CubeListBuilder.m_171558_().m_171514_( 40, 99).m_171481_(-0.84f, 0f, -0.84f, 1.67f, 3.18f, 1.67f), PartPose.m_171423_(-1.29f, 5.6f, -1.28f,  0.06f, 0f,  0.09f));
        petalR.m_171599_("th_r11", CubeListBuilder.m_171558_().m_171514_( 48, 99).m_171481_(-0.88f, 0f, -0.88f, 1.75f, 3.62f, 1.75f), PartPose.m_171423_(-0.23f, 5.6f, -1.09f,  0.07f, 0f, -0.1f));
        petalR.m_171599_("th_r12", CubeListBuilder.m_171558_().m_171514_( 96, 99).m_171481_(-0.82f, 0f, -0.82f, 1.63f, 2.95f, 1.63f), PartPose.m_171423_( 1.02f, 5.6f, -1.33f,  0f, 0f, -0.07f));
        petalR.m_171599_("th_r20", CubeListBuilder.m_171558_().m_171514_(104, 99).m_171481_(-0.91f, 0f, -0.91f, 1.81f, 2.54f, 1.81f), PartPose.m_171423_(-0.62f, 10.8f, -0.58f,  0.08f, 0f, -0.01f));
        petalR.m_171599_("th_r21", CubeListBuilder.m_171558_().m_171514_(112, 99).m_171481_(-0.92f, 0f, -0.92f, 1.84f, 2.64f, 1.84f), PartPose.m_171423_( 0.45f, 10.8f, -0.76f, -0.04f, 0f,  0.09f));

        // The gullet hangs from the head itself, not from a petal. It starts at y 4.6, 0.4 inside
        // the 5-tall head box, and is 12.5 long. With no angle of its own, only the head's
        // rotation moves it.
        head.m_171599_("gullet",
                CubeListBuilder.m_171558_().m_171514_(112, 0).m_171481_(-1.75f, 0f, -1.75f, 3.5f, 12.5f, 3.5f),
                PartPose.m_171419_(0f, 4.6f, 0f));

        // The two 128 values are matched by the texture pairs above, which reach at most 124 in
        // the first value and 109 in the second.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /**
     * Hands back the "root" child kept by the constructor, the same part whose descendants m_6973_
     * walks.
     */
    @Override
    public ModelPart m_142109_() { return root; }

    /**
     * Turns the head from the two look angles, which are converted by DEG and so are taken in
     * degrees.
     */
    @Override
    public void m_6973_(MotherOfTeethEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // The two lines below add to the head's angle fields with +=, so whatever this pass over
        // the parts from m_171331_ leaves is their starting point. Without the pass, each call
        // would add on top of the previous call's angles and the head would keep turning.
        root.m_171331_().forEach(ModelPart::m_233569_);

        // Yaw is applied at 60 percent. For netHeadYaw 50: 50 × 0.017453292 × 0.6 ≈ 0.524 radians,
        // which is 30 degrees. The petals, teeth and gullet are the head's descendants and turn
        // with it; the spine and body do not.
        head.f_104204_ += netHeadYaw * DEG * 0.6f;
        // Pitch uses the same 0.6 share: headPitch -20 gives about -0.209 radians, or -12 degrees.
        // The value is added to what the field holds after the pass above; it does not replace it.
        head.f_104203_ += headPitch  * DEG * 0.6f;
    }
}
