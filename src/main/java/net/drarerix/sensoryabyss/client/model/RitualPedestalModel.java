/*
 * Builds and draws a box model of a pedestal topped by a hand with five fingers, and gives it a
 * sine-driven idle motion. createBodyLayer lays out eight named top-level parts. The constructor
 * fetches those same eight parts by name from a root built from that layout. animate overwrites
 * pose fields on the hand and the five fingers, and m_7695_ draws all eight parts. The eight
 * ModelPart fields are the only state animate and m_7695_ share, so animate has to run before
 * m_7695_ for a frame to show the current animTime; the pedestal and front pieces are never
 * touched by animate and keep their build pose.
 */
package net.drarerix.sensoryabyss.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Extends Model, whose constructor receives the render-type function passed in the constructor
 * below; drawing goes through the m_7695_ override at the end.
 */
public class RitualPedestalModel extends Model {

    /**
     * Public and static so callers can name this model's layer without an instance; the path
     * ritual_pedestal and the layer name main together form the key.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "ritual_pedestal"), "main");

    public static final ResourceLocation TEXTURE = new ResourceLocation(

            "sensoryabyss", "textures/entity/ritual_pedestal.png");

    /**
     * The hand and the five finger fields are rewritten on every animate call, while pedestalbase
     * and frontpedestalpeices are only read when drawing.
     */
    private final ModelPart hand;
    private final ModelPart finger1;
    private final ModelPart finger2;
    private final ModelPart finger3;
    private final ModelPart finger4;
    private final ModelPart finger5;
    private final ModelPart pedestalbase;
    private final ModelPart frontpedestalpeices;

    /**
     * The root must hold top-level parts with exactly these eight names as created in
     * createBodyLayer, so the two sets of string literals have to be kept in step whenever a part
     * is renamed.
     */
    public RitualPedestalModel(ModelPart root) {
        // Hands the superclass a function from texture location to render type, given as the
        // method reference RenderType::m_110458_.
        super(RenderType::m_110458_);
        this.hand = root.m_171324_("hand");
        this.finger1 = root.m_171324_("finger1");
        this.finger2 = root.m_171324_("finger2");
        this.finger3 = root.m_171324_("finger3");
        this.finger4 = root.m_171324_("finger4");
        this.finger5 = root.m_171324_("finger5");
        this.pedestalbase = root.m_171324_("pedestalbase");
        this.frontpedestalpeices = root.m_171324_("frontpedestalpeices");
    }

    /**
     * Builds the whole mesh as one static layout: eight top-level parts under the mesh root, most
     * of them pivots with no boxes of their own whose shapes hang on rotated children named
     * cube_r1 to cube_r29, each name used once in the model. Each m_171488_ box in the chains
     * below is preceded by its own m_171514_ pair.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // The hand pivot has an empty box list, so it shows only through its four children; its
        // second coordinate, -110.916, is the same constant animate writes into hand.f_104201_
        // before adding the bob, so the two must be edited together.
        PartDefinition hand = partdefinition.m_171599_("hand", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(14.032F, -110.916F, 1.33F));

        hand.m_171599_("cube_r1", CubeListBuilder.m_171558_().m_171514_(0, 24)
                        .m_171488_(-7.5F, -2.0F, -6.0F, 18.8F, 9.3F, 22.9F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-15.0F, 15.5F, -28.25F, -0.1034F, -0.3099F, 0.4323F));

        hand.m_171599_("cube_r2", CubeListBuilder.m_171558_().m_171514_(0, 30)
                        .m_171488_(-9.75F, -2.0F, -3.5F, 16.75F, 9.5F, 27.25F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-1.0F, 15.75F, -30.0F, 0.0F, 0.0F, -0.2182F));

        // cube_r3 and cube_r4 use an identical box and pair (0, 32) and differ only in pose,
        // placed at x 3.468 and -21.032 with opposite signs on their second and third angles.
        hand.m_171599_("cube_r3", CubeListBuilder.m_171558_().m_171514_(0, 32)
                        .m_171488_(-20.75F, -2.0F, -25.0F, 30.5F, 10.75F, 42.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.468F, 0.166F, 11.42F, 0.5221F, 0.0714F, -0.2095F));

        hand.m_171599_("cube_r4", CubeListBuilder.m_171558_().m_171514_(0, 32)
                        .m_171488_(-20.75F, -2.0F, -25.0F, 30.5F, 10.75F, 42.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-21.032F, 2.166F, 10.67F, 0.4412F, -0.2934F, 0.2931F));

        // Each finger is a separate top-level part, not a child of hand, with three stacked
        // children; the second build coordinates of fingers 4, 5, 1, 2 and 3 (-116.25, -101.01,
        // -116.25, -117.9212, -113.5676) reappear as constants in animate.
        PartDefinition finger4 = partdefinition.m_171599_("finger4", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(24.7F, -116.25F, 28.0F));

        finger4.m_171599_("cube_r5", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-1.5F, -10.25F, 3.25F, 4.5F, 10.75F, 4.5F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.0F, -36.0F, 8.75F, 0.2585F, 0.3403F, 0.0794F));

        finger4.m_171599_("cube_r6", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-3.75F, -12.0F, -1.0F, 7.5F, 15.5F, 6.25F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(3.0F, -26.0F, 8.75F, -0.1342F, 0.3403F, 0.0794F));

        finger4.m_171599_("cube_r7", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-6.25F, -10.75F, -1.0F, 10.5F, 24.5F, 7.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(1.25F, -16.0F, 2.0F, -0.4565F, 0.3341F, 0.0516F));

        // finger5 sits lower and further out than the other fingers (y -101.01, x 32.32), and
        // animate swings it on a different mix of fields.
        PartDefinition finger5 = partdefinition.m_171599_("finger5", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(32.32F, -101.01F, -6.29F));

        finger5.m_171599_("cube_r8", CubeListBuilder.m_171558_().m_171514_(1, 5)
                        .m_171488_(5.5F, -9.0F, 3.05F, 4.7F, 12.8F, 5.1F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.63F, -27.99F, -1.71F, -0.0648F, -0.1511F, -0.0761F));

        finger5.m_171599_("cube_r9", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(1.5F, -10.25F, 1.8F, 7.7F, 20.3F, 7.85F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(2.63F, -17.99F, -1.71F, -0.1352F, -0.1548F, 0.3236F));

        finger5.m_171599_("cube_r10", CubeListBuilder.m_171558_().m_171514_(0, 19)
                        .m_171488_(-1.0F, -11.5F, -7.0F, 15.25F, 16.75F, 17.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-8.37F, -5.99F, 0.29F, -0.1275F, 0.0922F, 0.8174F));

        PartDefinition finger1 = partdefinition.m_171599_("finger1", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-24.83F, -116.25F, 24.19F));

        finger1.m_171599_("cube_r11", CubeListBuilder.m_171558_().m_171514_(2, 6)
                        .m_171488_(-1.75F, -9.75F, -5.75F, 3.0F, 6.5F, 4.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-7.75F, -29.75F, -4.25F, 0.843F, -0.4915F, -0.3075F));

        finger1.m_171599_("cube_r12", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-2.25F, -12.75F, -6.0F, 6.25F, 14.0F, 6.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-8.75F, -21.75F, -0.25F, 0.6684F, -0.4915F, -0.3075F));

        finger1.m_171599_("cube_r13", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-1.0F, -11.0F, -1.0F, 9.25F, 19.75F, 7.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-4.25F, -9.0F, -5.75F, 0.1339F, -0.4623F, -0.2934F));

        // finger2 and finger3 carry four-decimal poses, and animate copies them to all four
        // places, so rounding either one here would make that finger jump when animation starts.
        PartDefinition finger2 = partdefinition.m_171599_("finger2", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(-12.6392F, -117.9212F, 29.7902F));

        finger2.m_171599_("cube_r14", CubeListBuilder.m_171558_().m_171514_(4, 5)
                        .m_171488_(1.5F, 1.75F, -0.75F, 4.75F, 7.25F, 4.5F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-7.4408F, -38.0788F, -1.1002F, 0.3071F, -0.478F, -0.0983F));

        finger2.m_171599_("cube_r15", CubeListBuilder.m_171558_().m_171514_(1, 5)
                        .m_171488_(0.0F, -3.0F, -0.75F, 7.75F, 15.5F, 6.25F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-7.4408F, -28.0788F, 0.3998F, 0.0453F, -0.478F, -0.0983F));

        finger2.m_171599_("cube_r16", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-2.25F, -12.5F, -1.0F, 11.0F, 24.5F, 8.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-2.4408F, -7.3288F, -4.6002F, -0.37F, -0.4795F, -0.0492F));

        PartDefinition finger3 = partdefinition.m_171599_("finger3", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(5.1896F, -113.5676F, 29.228F));

        finger3.m_171599_("cube_r17", CubeListBuilder.m_171558_().m_171514_(3, 5)
                        .m_171488_(0.0F, 0.75F, -1.0F, 6.25F, 13.0F, 4.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-10.5196F, -42.4324F, 24.462F, -0.1022F, -0.1179F, -0.116F));

        finger3.m_171599_("cube_r18", CubeListBuilder.m_171558_().m_171514_(1, 5)
                        .m_171488_(-1.25F, -3.5F, -0.75F, 9.0F, 15.5F, 6.25F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-8.2696F, -26.4324F, 20.462F, -0.4571F, -0.1116F, -0.1421F));

        finger3.m_171599_("cube_r19", CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171488_(-1.75F, -15.25F, -1.0F, 12.25F, 29.5F, 8.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-5.5196F, -7.9324F, 4.962F, -0.7239F, -0.0822F, -0.1293F));

        // pedestalbase holds fourteen boxes directly plus ten rotated children. The four 3 by 20
        // by 3 legs span 13.75 to 16.75 or -16.75 to -13.75 on both x and z, so they mirror across
        // both axes. Its pose (0.316, 23.958, 1.33) is repeated exactly for frontpedestalpeices,
        // which keeps both parts' box coordinates in one frame.
        PartDefinition pedestalbase = partdefinition.m_171599_("pedestalbase", CubeListBuilder.m_171558_()
                        .m_171514_(0, 32)
                        .m_171488_(-18.316F, -8.958F, -18.33F, 37.0F, 3.0F, 36.5F, new CubeDeformation(0.0F))
                        .m_171514_(1, 3)
                        .m_171488_(13.75F, -20.0F, 13.75F, 3.0F, 20.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(1, 3)
                        .m_171488_(-16.75F, -20.0F, 13.75F, 3.0F, 20.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(1, 3)
                        .m_171488_(-16.75F, -20.0F, -16.75F, 3.0F, 20.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(1, 3)
                        .m_171488_(13.75F, -20.0F, -16.75F, 3.0F, 20.0F, 3.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 31)
                        .m_171488_(-14.5F, -6.0F, -15.25F, 31.0F, 6.0F, 31.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 31)
                        .m_171488_(-15.5F, -18.0F, -15.25F, 31.0F, 9.0F, 31.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 32)
                        .m_171488_(-17.0F, -47.25F, -17.0F, 34.25F, 6.25F, 34.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 32)
                        .m_171488_(-18.5F, -56.5F, -18.5F, 37.0F, 1.5F, 37.0F, new CubeDeformation(0.0F))
                        .m_171514_(0, 32)
                        .m_171488_(-20.0F, -55.0F, -20.0F, 40.0F, 8.0F, 40.0F, new CubeDeformation(0.0F))
                        .m_171514_(1, 16)
                        .m_171488_(-7.816F, -41.958F, -7.83F, 15.5F, 24.0F, 15.5F, new CubeDeformation(0.0F))
                        .m_171514_(0, 5)
                        .m_171488_(-9.316F, -38.208F, -6.33F, 18.5F, 17.0F, 12.5F, new CubeDeformation(0.0F))
                        .m_171514_(1, 32)
                        .m_171488_(-15.5F, -68.75F, -15.25F, 30.75F, 12.5F, 30.75F, new CubeDeformation(0.0F))
                        .m_171514_(0, 32)
                        .m_171488_(-9.25F, -68.5F, -17.0F, 18.5F, 9.25F, 34.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.316F, 23.958F, 1.33F));

        // cube_r20 to cube_r27 come in four pairs, each a thin strip plus a 30.5 by 23.25 by 7.75
        // slab, one pair per side. The two x-side pairs use third angles 2.138 and -2.138 with
        // second angle -1.5708 (-π/2 to four places), the -z pair uses first angle -2.138, and the
        // +z pair at z 31 to 33 uses -1.0036 instead.
        pedestalbase.m_171599_("cube_r20", CubeListBuilder.m_171558_().m_171514_(2, 7)
                        .m_171488_(-12.25F, -1.5F, -1.5F, 24.5F, 8.5F, 4.5F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-28.25F, -80.75F, 0.0F, 0.0F, -1.5708F, 2.138F));

        pedestalbase.m_171599_("cube_r21", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-15.25F, -1.5F, -3.25F, 30.5F, 23.25F, 7.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-14.25F, -71.75F, 0.0F, 0.0F, -1.5708F, 2.138F));

        pedestalbase.m_171599_("cube_r22", CubeListBuilder.m_171558_().m_171514_(2, 7)
                        .m_171488_(-10.75F, 18.0F, -1.75F, 21.5F, 1.75F, 4.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(17.0F, -74.25F, 0.0F, 0.0F, -1.5708F, -2.138F));

        pedestalbase.m_171599_("cube_r23", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-15.25F, -1.5F, -3.25F, 30.5F, 23.25F, 7.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(14.0F, -72.25F, 0.0F, 0.0F, -1.5708F, -2.138F));

        pedestalbase.m_171599_("cube_r24", CubeListBuilder.m_171558_().m_171514_(2, 7)
                        .m_171488_(-12.25F, 17.0F, -2.25F, 24.75F, 1.75F, 4.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -75.25F, -17.75F, -2.138F, 0.0F, 0.0F));

        pedestalbase.m_171599_("cube_r25", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-15.25F, -1.5F, -3.25F, 30.5F, 23.25F, 7.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -73.0F, -13.75F, -2.138F, 0.0F, 0.0F));

        pedestalbase.m_171599_("cube_r26", CubeListBuilder.m_171558_().m_171514_(2, 7)
                        .m_171488_(-11.0F, -0.5F, -2.0F, 21.75F, 1.25F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -85.25F, 33.0F, -1.0036F, 0.0F, 0.0F));

        pedestalbase.m_171599_("cube_r27", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-15.25F, -1.5F, -3.25F, 30.5F, 23.25F, 7.75F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -84.0F, 31.0F, -1.0036F, 0.0F, 0.0F));

        // cube_r28 repeats the last directly added 18.5 by 9.25 by 34 box at the same height (-61
        // - 7.5 = -68.5), turned a quarter about the second axis so the two cross; cube_r29 does
        // the same for the 18.5 by 17 by 12.5 box.
        pedestalbase.m_171599_("cube_r28", CubeListBuilder.m_171558_().m_171514_(0, 32)
                        .m_171488_(-9.25F, -7.5F, -17.0F, 18.5F, 9.25F, 34.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.0F, -61.0F, 0.0F, 0.0F, -1.5708F, 0.0F));

        pedestalbase.m_171599_("cube_r29", CubeListBuilder.m_171558_().m_171514_(0, 5)
                        .m_171488_(-1.0F, -17.0F, -1.0F, 18.5F, 17.0F, 12.5F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(5.184F, -21.208F, -8.33F, 0.0F, -1.5708F, 0.0F));

        // Its result is not kept in a local, since nothing is attached to it. Its eight boxes form
        // four corner posts, each a 9.25-wide box from 19.75 to 29.0 (or -29.0 to -19.75) around a
        // 6.25-wide one from 21.25 to 27.5. The narrower box is the taller one, spanning y -102 to
        // -76 against -100.5 to -77.75.
        partdefinition.m_171599_("frontpedestalpeices", CubeListBuilder.m_171558_()
                        .m_171514_(0, 5)
                        .m_171488_(19.75F, -100.5F, -29.0F, 9.25F, 22.75F, 9.21F, new CubeDeformation(0.0F))
                        .m_171514_(1, 5)
                        .m_171488_(21.25F, -102.0F, -27.25F, 6.25F, 26.0F, 5.96F, new CubeDeformation(0.0F))
                        .m_171514_(1, 5)
                        .m_171488_(-27.5F, -102.0F, -27.25F, 6.25F, 26.0F, 5.96F, new CubeDeformation(0.0F))
                        .m_171514_(1, 5)
                        .m_171488_(-27.5F, -102.0F, 21.5F, 6.25F, 26.0F, 5.96F, new CubeDeformation(0.0F))
                        .m_171514_(1, 5)
                        .m_171488_(21.25F, -102.0F, 21.5F, 6.25F, 26.0F, 5.96F, new CubeDeformation(0.0F))
                        .m_171514_(0, 5)
                        .m_171488_(-29.0F, -100.5F, -29.0F, 9.25F, 22.75F, 9.21F, new CubeDeformation(0.0F))
                        .m_171514_(0, 5)
                        .m_171488_(-29.0F, -100.5F, 19.75F, 9.25F, 22.75F, 9.21F, new CubeDeformation(0.0F))
                        .m_171514_(0, 5)
                        .m_171488_(19.75F, -100.5F, 19.75F, 9.25F, 22.75F, 9.21F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.316F, 23.958F, 1.33F));

        // Every part and child registered above goes into this one definition along with the two
        // 128 values.
        return LayerDefinition.m_171565_(meshdefinition, 128, 128);
    }

    // Bobs the hand up and down and makes each finger flex on its own phase;
    // the grasp is stronger while an item is held.
    public void animate(float animTime, boolean hasItem) {
        // The bob is sin(animTime * 0.035) * 1.8, so it stays within ±1.8 and repeats every
        // 2π/0.035, about 179.5 units of animTime; at animTime 45 the phase is 1.575 and the bob
        // is almost at its 1.8 peak.
        float bobSpeed = 0.035f;
        float bobAmount = 1.8f;
        float handBob = (float) Math.sin(animTime * bobSpeed) * bobAmount;
        // Assigns rather than adds, so repeated calls never build up drift; the result stays
        // between -112.716 and -109.116.
        hand.f_104201_ = -110.916f + handBob;

        // Holding an item doubles the amplitude, 0.12 against 0.06; hasItem is read on every call,
        // so a change takes effect at once with no blending.
        float graspBase = hasItem ? 0.12f : 0.06f;
        float graspSpeed = 0.025f;

        // All five fingers share speed 0.025, a period of about 251.3 units of animTime, and
        // differ only by fixed offsets. In phase order that is finger1 (0), finger4 (0.7), finger2
        // (1.2), finger3 (2.5), finger5 (3.8), so no two fingers move in step.
        float f1Phase = animTime * graspSpeed;
        float f2Phase = animTime * graspSpeed + 1.2f;
        float f3Phase = animTime * graspSpeed + 2.5f;
        float f4Phase = animTime * graspSpeed + 0.7f;
        float f5Phase = animTime * graspSpeed + 3.8f;

        // Fingers keep their rest height plus the hand's bob so they move with it
        finger1.f_104203_ = (float) Math.sin(f1Phase) * graspBase;
        // The second field runs at 0.7 times the phase rate and 0.3 of the amplitude, so with an
        // item held it stays within ±0.036 while the first stays within ±0.12.
        finger1.f_104205_ = (float) Math.sin(f1Phase * 0.7f) * graspBase * 0.3f;
        // Needed because finger1 is a sibling of hand under the root, so nothing in the part tree
        // carries the hand's motion over; -116.25 is finger1's second build coordinate.
        finger1.f_104201_ = -116.25f + handBob;

        // Fingers 2 to 4 repeat finger1's pattern with their own phase and build constant; a
        // finger that skips the third assignment stays put while the hand bobs.
        finger2.f_104203_ = (float) Math.sin(f2Phase) * graspBase;
        finger2.f_104205_ = (float) Math.sin(f2Phase * 0.7f) * graspBase * 0.3f;
        finger2.f_104201_ = -117.9212f + handBob;

        finger3.f_104203_ = (float) Math.sin(f3Phase) * graspBase;
        finger3.f_104205_ = (float) Math.sin(f3Phase * 0.7f) * graspBase * 0.3f;
        finger3.f_104201_ = -113.5676f + handBob;

        finger4.f_104203_ = (float) Math.sin(f4Phase) * graspBase;
        finger4.f_104205_ = (float) Math.sin(f4Phase * 0.7f) * graspBase * 0.3f;
        finger4.f_104201_ = -116.25f + handBob;

        // finger5 swaps the roles: f_104205_ gets the main swing at 0.8 of graspBase (±0.096 with
        // an item), and f_104203_ gets the slow one at 0.6 times the phase rate and 0.4 of
        // graspBase (±0.048).
        finger5.f_104205_ = (float) Math.sin(f5Phase) * graspBase * 0.8f;
        finger5.f_104203_ = (float) Math.sin(f5Phase * 0.6f) * graspBase * 0.4f;
        finger5.f_104201_ = -101.01f + handBob;
    }

    /**
     * Draws the eight parts in a fixed order, pedestal first and fingers last, passing the same
     * pose stack, buffer, light, overlay and colour values to each; whatever pose animate last
     * wrote is what appears.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer,
                         int packedLight, int packedOverlay,
                         float r, float g, float b, float a) {
        // The cube_r children are never referenced here, so they are reached only through the
        // parent parts drawn in this method.
        pedestalbase.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        frontpedestalpeices.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        hand.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        finger1.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        finger2.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        finger3.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        finger4.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        finger5.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
    }
}
