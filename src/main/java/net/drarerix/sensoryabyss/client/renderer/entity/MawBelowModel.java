/*
 * Builds the geometry for the pit-mouth model drawn for MawBelowEntity and hands it to the
 * HierarchicalModel base. createBodyLayer puts every part under one part named "root": twenty
 * lip/gum pairs in a ring, twenty tooth pivots with two teeth each, three square wall frames and a
 * shaft stacked beneath, and five two-segment tongues. The constructor receives the part tree
 * built from that definition and keeps its "root" child, which m_142109_ hands back to the base
 * class. On each setup call, m_6973_ applies m_233569_ to every part and reads none of the entity
 * or angle arguments.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.MawBelowEntity;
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
 * All geometry is fixed at layer-build time. The only per-instance state is the root part found by
 * the constructor, so two models built from the same layer share one shape.
 */
public class MawBelowModel extends HierarchicalModel<MawBelowEntity> {
    /**
     * Pairs the id "sensoryabyss:maw_below" with the layer name "main". Anything that registers or
     * bakes this model should use this same constant, so the tree it passes to the constructor
     * comes from createBodyLayer.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("sensoryabyss", "maw_below"), "main");

    /**
     * Resolves in the sensoryabyss namespace to textures/entity/maw_below.png. The texture offsets
     * in createBodyLayer index into this image, laid out on the 256 by 256 grid declared at the
     * end of that method.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/maw_below.png");

    private static final float DEG = (float)(Math.PI / 180.0);

    /**
     * Holds the "root" child of the tree passed to the constructor, not the tree's top part
     * itself. Every lookup and every per-frame pass in this class starts from here.
     */
    private final ModelPart root;

    /**
     * The string "root" must match the first part name used in createBodyLayer. If it is renamed
     * in only one of the two places, this lookup no longer finds the part that holds the mouth.
     */
    public MawBelowModel(ModelPart root) {
        this.root = root.m_171324_("root");
    }

    /**
     * Builds the part definitions in a fixed order: the lip/gum ring, then the tooth pivots with
     * their teeth, then the throat frames and shaft, then the tongues. Every part hangs under a
     * single "root" posed at (0, 24, 0). All later poses are relative to that root, so moving the
     * whole mouth only needs a change to that one pose.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // The root carries an empty cube builder, so it adds no visible box of its own and acts
        // only as the common pivot. The value 24 in its pose is the vertical offset that all
        // children add to.
        PartDefinition root = parts.m_171599_("root",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F)
        );

        // The lips and gums form a ring of twenty paired entries, one pair per index. For index k,
        // the gum sits 11 units from the centre at an angle of k times 18 degrees, and the sixth
        // pose value is -k times 0.314 radians. Example: gum1 is at (10.46, 3.4), and sqrt(10.46²
        // + 3.4²) ≈ 11.0 with atan(3.4 / 10.46) ≈ 18°; its sixth value is -0.31. Each lip shares
        // its gum's sixth value but sits farther out, about 12.3 to 14.3 units away.
        root.m_171599_("lip0", CubeListBuilder.m_171558_().m_171514_(0, 53).m_171481_(-1.95F, -2.94F, -1.6F, 3.89F, 2.94F, 3.2F), PartPose.m_171423_(14.33F, 0.6F, 0.0F, -0.18F, -0.0F, -0.14F));
        // Index 0 has zero angle, so the three-value pose form is enough here. The other gums need
        // the six-value form to carry their turn. Every gum uses the same box, from -3 to 3, -2 to
        // 2 and -1.4 to 1.4, centred on its pivot at height 1.4.
        root.m_171599_("gum0", CubeListBuilder.m_171558_().m_171514_(16, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171419_(11.0F, 1.4F, 0.0F));
        root.m_171599_("lip1", CubeListBuilder.m_171558_().m_171514_(74, 44).m_171481_(-2.45F, -3.05F, -1.6F, 4.9F, 3.05F, 3.2F), PartPose.m_171423_(12.28F, 0.6F, 3.99F, 0.04F, -0.31F, -0.02F));
        root.m_171599_("gum1", CubeListBuilder.m_171558_().m_171514_(34, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(10.46F, 1.4F, 3.4F, 0.0F, -0.31F, 0.0F));
        root.m_171599_("lip2", CubeListBuilder.m_171558_().m_171514_(48, 67).m_171481_(-2.76F, -1.61F, -1.6F, 5.52F, 1.61F, 3.2F), PartPose.m_171423_(11.23F, 0.6F, 8.16F, 0.1F, -0.63F, -0.07F));
        root.m_171599_("gum2", CubeListBuilder.m_171558_().m_171514_(52, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(8.9F, 1.4F, 6.47F, 0.0F, -0.63F, 0.0F));
        root.m_171599_("lip3", CubeListBuilder.m_171558_().m_171514_(92, 44).m_171481_(-1.68F, -3.75F, -1.6F, 3.36F, 3.75F, 3.2F), PartPose.m_171423_(7.35F, 0.6F, 10.12F, 0.06F, -0.94F, -0.1F));
        root.m_171599_("gum3", CubeListBuilder.m_171558_().m_171514_(70, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(6.47F, 1.4F, 8.9F, 0.0F, -0.94F, 0.0F));
        root.m_171599_("lip4", CubeListBuilder.m_171558_().m_171514_(88, 53).m_171481_(-2.03F, -2.88F, -1.6F, 4.07F, 2.88F, 3.2F), PartPose.m_171423_(4.03F, 0.6F, 12.4F, 0.04F, -1.26F, 0.06F));
        root.m_171599_("gum4", CubeListBuilder.m_171558_().m_171514_(106, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(3.4F, 1.4F, 10.46F, 0.0F, -1.26F, 0.0F));
        // At index 5 the angle is 90 degrees, so the gum lands on (0, 11) and the sixth value is
        // -1.57. At index 10 (180 degrees) and 15 (270 degrees) the same pattern gives (-11, 0)
        // with -3.14 and (0, -11) with -4.71. This is a quick check when editing a ring entry.
        root.m_171599_("lip5", CubeListBuilder.m_171558_().m_171514_(124, 53).m_171481_(-2.79F, -2.8F, -1.6F, 5.58F, 2.8F, 3.2F), PartPose.m_171423_(0.0F, 0.6F, 12.67F, -0.01F, -1.57F, 0.17F));
        root.m_171599_("gum5", CubeListBuilder.m_171558_().m_171514_(144, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(0.0F, 1.4F, 11.0F, 0.0F, -1.57F, 0.0F));
        root.m_171599_("lip6", CubeListBuilder.m_171558_().m_171514_(68, 67).m_171481_(-2.81F, -1.53F, -1.6F, 5.62F, 1.53F, 3.2F), PartPose.m_171423_(-4.44F, 0.6F, 13.67F, -0.13F, -1.88F, 0.11F));
        root.m_171599_("gum6", CubeListBuilder.m_171558_().m_171514_(162, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-3.4F, 1.4F, 10.46F, 0.0F, -1.88F, 0.0F));
        root.m_171599_("lip7", CubeListBuilder.m_171558_().m_171514_(88, 67).m_171481_(-2.92F, -1.45F, -1.6F, 5.84F, 1.45F, 3.2F), PartPose.m_171423_(-7.84F, 0.6F, 10.8F, -0.16F, -2.2F, 0.07F));
        root.m_171599_("gum7", CubeListBuilder.m_171558_().m_171514_(180, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-6.47F, 1.4F, 8.9F, 0.0F, -2.2F, 0.0F));
        root.m_171599_("lip8", CubeListBuilder.m_171558_().m_171514_(108, 44).m_171481_(-2.58F, -3.57F, -1.6F, 5.15F, 3.57F, 3.2F), PartPose.m_171423_(-10.82F, 0.6F, 7.86F, -0.15F, -2.51F, -0.01F));
        root.m_171599_("gum8", CubeListBuilder.m_171558_().m_171514_(198, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-8.9F, 1.4F, 6.47F, 0.0F, -2.51F, 0.0F));
        root.m_171599_("lip9", CubeListBuilder.m_171558_().m_171514_(128, 44).m_171481_(-2.55F, -3.29F, -1.6F, 5.1F, 3.29F, 3.2F), PartPose.m_171423_(-11.77F, 0.6F, 3.82F, -0.04F, -2.83F, 0.09F));
        root.m_171599_("gum9", CubeListBuilder.m_171558_().m_171514_(216, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-10.46F, 1.4F, 3.4F, 0.0F, -2.83F, 0.0F));
        root.m_171599_("lip10", CubeListBuilder.m_171558_().m_171514_(148, 44).m_171481_(-1.5F, -3.08F, -1.6F, 3.0F, 3.08F, 3.2F), PartPose.m_171423_(-12.67F, 0.6F, 0.0F, 0.04F, -3.14F, 0.02F));
        root.m_171599_("gum10", CubeListBuilder.m_171558_().m_171514_(234, 53).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-11.0F, 1.4F, 0.0F, 0.0F, -3.14F, 0.0F));
        root.m_171599_("lip11", CubeListBuilder.m_171558_().m_171514_(164, 44).m_171481_(-2.03F, -3.86F, -1.6F, 4.05F, 3.86F, 3.2F), PartPose.m_171423_(-11.64F, 0.6F, -3.78F, -0.03F, -3.46F, 0.12F));
        root.m_171599_("gum11", CubeListBuilder.m_171558_().m_171514_(0, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-10.46F, 1.4F, -3.4F, 0.0F, -3.46F, 0.0F));
        root.m_171599_("lip12", CubeListBuilder.m_171558_().m_171514_(18, 60).m_171481_(-2.31F, -2.01F, -1.6F, 4.62F, 2.01F, 3.2F), PartPose.m_171423_(-10.38F, 0.6F, -7.54F, -0.1F, -3.77F, -0.14F));
        root.m_171599_("gum12", CubeListBuilder.m_171558_().m_171514_(36, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-8.9F, 1.4F, -6.47F, 0.0F, -3.77F, 0.0F));
        root.m_171599_("lip13", CubeListBuilder.m_171558_().m_171514_(54, 60).m_171481_(-2.26F, -2.76F, -1.6F, 4.53F, 2.76F, 3.2F), PartPose.m_171423_(-7.7F, 0.6F, -10.6F, 0.06F, -4.08F, 0.05F));
        root.m_171599_("gum13", CubeListBuilder.m_171558_().m_171514_(72, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-6.47F, 1.4F, -8.9F, 0.0F, -4.08F, 0.0F));
        root.m_171599_("lip14", CubeListBuilder.m_171558_().m_171514_(90, 60).m_171481_(-2.11F, -2.65F, -1.6F, 4.22F, 2.65F, 3.2F), PartPose.m_171423_(-4.35F, 0.6F, -13.38F, 0.01F, -4.4F, -0.14F));
        root.m_171599_("gum14", CubeListBuilder.m_171558_().m_171514_(108, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-3.4F, 1.4F, -10.46F, 0.0F, -4.4F, 0.0F));
        root.m_171599_("lip15", CubeListBuilder.m_171558_().m_171514_(182, 44).m_171481_(-1.91F, -3.89F, -1.6F, 3.82F, 3.89F, 3.2F), PartPose.m_171423_(-0.0F, 0.6F, -13.06F, 0.06F, -4.71F, -0.14F));
        root.m_171599_("gum15", CubeListBuilder.m_171558_().m_171514_(126, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(-0.0F, 1.4F, -11.0F, 0.0F, -4.71F, 0.0F));
        root.m_171599_("lip16", CubeListBuilder.m_171558_().m_171514_(0, 44).m_171481_(-2.4F, -4.11F, -1.6F, 4.8F, 4.11F, 3.2F), PartPose.m_171423_(3.93F, 0.6F, -12.09F, -0.05F, -5.03F, -0.02F));
        root.m_171599_("gum16", CubeListBuilder.m_171558_().m_171514_(144, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(3.4F, 1.4F, -10.46F, 0.0F, -5.03F, 0.0F));
        root.m_171599_("lip17", CubeListBuilder.m_171558_().m_171514_(108, 67).m_171481_(-1.65F, -1.83F, -1.6F, 3.31F, 1.83F, 3.2F), PartPose.m_171423_(8.0F, 0.6F, -11.01F, 0.06F, -5.34F, -0.08F));
        root.m_171599_("gum17", CubeListBuilder.m_171558_().m_171514_(162, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(6.47F, 1.4F, -8.9F, 0.0F, -5.34F, 0.0F));
        root.m_171599_("lip18", CubeListBuilder.m_171558_().m_171514_(180, 60).m_171481_(-1.68F, -2.6F, -1.6F, 3.35F, 2.6F, 3.2F), PartPose.m_171423_(10.24F, 0.6F, -7.44F, 0.06F, -5.65F, 0.17F));
        root.m_171599_("gum18", CubeListBuilder.m_171558_().m_171514_(196, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(8.9F, 1.4F, -6.47F, 0.0F, -5.65F, 0.0F));
        root.m_171599_("lip19", CubeListBuilder.m_171558_().m_171514_(214, 60).m_171481_(-2.75F, -2.84F, -1.6F, 5.5F, 2.84F, 3.2F), PartPose.m_171423_(11.7F, 0.6F, -3.8F, -0.17F, -5.97F, -0.09F));
        root.m_171599_("gum19", CubeListBuilder.m_171558_().m_171514_(234, 60).m_171481_(-3.0F, -2.0F, -1.4F, 6.0F, 4.0F, 2.8F), PartPose.m_171423_(10.46F, 1.4F, -3.4F, 0.0F, -5.97F, 0.0F));

        // Each tset part is a tooth pivot on a ring of radius 10.6 at height 1.0. It sits just
        // inside the gums and uses the same angle and sixth pose value as the gum with its index.
        // Example: tset1 at (10.08, 3.28) gives sqrt(10.08² + 3.28²) ≈ 10.6 with a sixth value of
        // -0.31, matching gum1. Its own box is only 0.02 units on a side, so it adds almost
        // nothing visible and mainly carries the pose for its two teeth.
        PartDefinition tset0 = root.m_171599_("tset0", CubeListBuilder.m_171558_().m_171514_(250, 0).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171419_(10.6F, 1.0F, 0.0F));
        // The two teeth under a pivot are placed about 0.8 to 1.4 units to either side along its
        // local x. Their fifth pose value is 0, so they take their turn only from the pivot. Tooth
        // boxes are square columns centred on the pivot in x and z, rising from it toward negative
        // y. Heights range from 1.92 to 8.0, which makes the teeth uneven.
        tset0.m_171599_("th00", CubeListBuilder.m_171558_().m_171514_(180, 67).m_171481_(-0.53F, -2.31F, -0.53F, 1.06F, 2.31F, 1.06F), PartPose.m_171423_(-0.79F, 0.0F, -0.21F, -0.09F, 0.0F, -0.01F));
        tset0.m_171599_("th01", CubeListBuilder.m_171558_().m_171514_(124, 67).m_171481_(-0.57F, -3.25F, -0.57F, 1.14F, 3.25F, 1.14F), PartPose.m_171423_(0.76F, 0.0F, -0.18F, 0.11F, 0.0F, -0.07F));
        // From index 1 on, the turn lives on the pivot rather than on the teeth. Changing one
        // pivot's sixth value therefore swings both of its teeth together around that pivot.
        PartDefinition tset1 = root.m_171599_("tset1", CubeListBuilder.m_171558_().m_171514_(250, 32).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(10.08F, 1.0F, 3.28F,  0.0F, -0.31F, 0.0F));
        tset1.m_171599_("th10", CubeListBuilder.m_171558_().m_171514_(198, 44).m_171481_(-0.69F, -6.0F, -0.69F, 1.38F, 6.0F, 1.38F), PartPose.m_171423_(-1.33F, 0.0F, -0.09F, 0.05F, 0.0F, -0.14F));
        tset1.m_171599_("th11", CubeListBuilder.m_171558_().m_171514_(246, 44).m_171481_(-0.64F, -4.91F, -0.64F, 1.29F, 4.91F, 1.29F), PartPose.m_171423_(1.26F, 0.0F, -0.14F, 0.02F, 0.0F, -0.07F));
        PartDefinition tset2 = root.m_171599_("tset2", CubeListBuilder.m_171558_().m_171514_(252, 53).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(8.58F, 1.0F, 6.23F, 0.0F, -0.63F, 0.0F));
        tset2.m_171599_("th20", CubeListBuilder.m_171558_().m_171514_(132, 67).m_171481_(-0.58F, -3.45F, -0.58F, 1.16F, 3.45F, 1.16F), PartPose.m_171423_(-1.16F, 0.0F, 0.03F, -0.06F, 0.0F, 0.02F));
        tset2.m_171599_("th21", CubeListBuilder.m_171558_().m_171514_(18, 44).m_171481_(-0.72F, -6.57F, -0.72F, 1.43F, 6.57F, 1.43F), PartPose.m_171423_(1.07F, 0.0F, -0.09F, -0.08F, 0.0F, -0.07F));
        PartDefinition tset3 = root.m_171599_("tset3", CubeListBuilder.m_171558_().m_171514_(252, 60).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(6.23F, 1.0F, 8.58F, 0.0F, -0.94F, 0.0F));
        tset3.m_171599_("th30", CubeListBuilder.m_171558_().m_171514_(110, 32).m_171481_(-0.74F, -7.14F, -0.74F, 1.48F, 7.14F, 1.48F), PartPose.m_171423_(-1.0F, 0.0F, 0.15F, 0.07F, 0.0F, -0.1F));
        tset3.m_171599_("th31", CubeListBuilder.m_171558_().m_171514_(228, 67).m_171481_(-0.52F, -1.99F, -0.52F, 1.03F, 1.99F, 1.03F), PartPose.m_171423_(0.88F, 0.0F, -0.05F, 0.07F, 0.0F, -0.06F));
        PartDefinition tset4 = root.m_171599_("tset4", CubeListBuilder.m_171558_().m_171514_(244, 67).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(3.28F, 1.0F, 10.08F, 0.0F, -1.26F, 0.0F));
        tset4.m_171599_("th40", CubeListBuilder.m_171558_().m_171514_(0, 67).m_171481_(-0.63F, -4.58F, -0.63F, 1.26F, 4.58F, 1.26F), PartPose.m_171423_(-0.83F, 0.0F, 0.28F, -0.03F, 0.0F, 0.06F));
        tset4.m_171599_("th41", CubeListBuilder.m_171558_().m_171514_(140, 67).m_171481_(-0.59F, -3.65F, -0.59F, 1.18F, 3.65F, 1.18F), PartPose.m_171423_(1.38F, 0.0F, -0.01F, -0.02F, 0.0F, -0.06F));
        PartDefinition tset5 = root.m_171599_("tset5", CubeListBuilder.m_171558_().m_171514_(248, 67).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(0.0F, 1.0F, 10.6F, 0.0F, -1.57F, 0.0F));
        tset5.m_171599_("th50", CubeListBuilder.m_171558_().m_171514_(188, 67).m_171481_(-0.52F, -2.03F, -0.52F, 1.04F, 2.03F, 1.04F), PartPose.m_171423_(-1.37F, 0.0F, -0.2F, 0.1F, 0.0F, -0.06F));
        tset5.m_171599_("th51", CubeListBuilder.m_171558_().m_171514_(206, 44).m_171481_(-0.66F, -5.31F, -0.66F, 1.32F, 5.31F, 1.32F), PartPose.m_171423_(1.19F, 0.0F, 0.03F, -0.11F, 0.0F, -0.06F));
        PartDefinition tset6 = root.m_171599_("tset6", CubeListBuilder.m_171558_().m_171514_(252, 67).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-3.28F, 1.0F, 10.08F, 0.0F, -1.88F, 0.0F));
        tset6.m_171599_("th60", CubeListBuilder.m_171558_().m_171514_(214, 44).m_171481_(-0.68F, -5.72F, -0.68F, 1.36F, 5.72F, 1.36F), PartPose.m_171423_(-1.2F, 0.0F, -0.08F, -0.01F, 0.0F, 0.1F));
        tset6.m_171599_("th61", CubeListBuilder.m_171558_().m_171514_(26, 44).m_171481_(-0.73F, -6.97F, -0.73F, 1.47F, 6.97F, 1.47F), PartPose.m_171423_(1.0F, 0.0F, 0.07F, 0.03F, 0.0F, -0.06F));
        PartDefinition tset7 = root.m_171599_("tset7", CubeListBuilder.m_171558_().m_171514_(0, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-6.23F, 1.0F, 8.58F, 0.0F, -2.2F, 0.0F));
        tset7.m_171599_("th70", CubeListBuilder.m_171558_().m_171514_(148, 67).m_171481_(-0.57F, -3.17F, -0.57F, 1.14F, 3.17F, 1.14F), PartPose.m_171423_(-1.04F, 0.0F, 0.04F, -0.11F, 0.0F, -0.03F));
        tset7.m_171599_("th71", CubeListBuilder.m_171558_().m_171514_(196, 67).m_171481_(-0.53F, -2.39F, -0.53F, 1.07F, 2.39F, 1.07F), PartPose.m_171423_(0.8F, 0.0F, 0.11F, -0.06F, 0.0F, -0.06F));
        PartDefinition tset8 = root.m_171599_("tset8", CubeListBuilder.m_171558_().m_171514_(4, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-8.58F, 1.0F, 6.23F, 0.0F, -2.51F, 0.0F));
        tset8.m_171599_("th80", CubeListBuilder.m_171558_().m_171514_(34, 44).m_171481_(-0.73F, -6.86F, -0.73F, 1.46F, 6.86F, 1.46F), PartPose.m_171423_(-0.87F, 0.0F, 0.16F, 0.02F, 0.0F, 0.13F));
        tset8.m_171599_("th81", CubeListBuilder.m_171558_().m_171514_(8, 67).m_171481_(-0.61F, -4.05F, -0.61F, 1.21F, 4.05F, 1.21F), PartPose.m_171423_(1.31F, 0.0F, 0.16F, 0.09F, 0.0F, -0.05F));
        PartDefinition tset9 = root.m_171599_("tset9", CubeListBuilder.m_171558_().m_171514_(8, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-10.08F, 1.0F, 3.28F, 0.0F, -2.83F, 0.0F));
        tset9.m_171599_("th90", CubeListBuilder.m_171558_().m_171514_(16, 67).m_171481_(-0.62F, -4.31F, -0.62F, 1.24F, 4.31F, 1.24F), PartPose.m_171423_(-1.41F, 0.0F, 0.29F, -0.08F, 0.0F, 0.01F));
        tset9.m_171599_("th91", CubeListBuilder.m_171558_().m_171514_(222, 44).m_171481_(-0.68F, -5.71F, -0.68F, 1.36F, 5.71F, 1.36F), PartPose.m_171423_(1.12F, 0.0F, 0.2F, -0.0F, 0.0F, -0.05F));
        PartDefinition tset10 = root.m_171599_("tset10", CubeListBuilder.m_171558_().m_171514_(12, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-10.6F, 1.0F, 0.0F, 0.0F, -3.14F, 0.0F));
        // th100 is the tallest tooth, at 8.0 units with a 1.56 square base. Its neighbour th101 is
        // 7.37 units, so the pair at index 10 stands out against the short teeth elsewhere.
        tset10.m_171599_("th100", CubeListBuilder.m_171558_().m_171514_(118, 32).m_171481_(-0.78F, -8.0F, -0.78F, 1.56F, 8.0F, 1.56F), PartPose.m_171423_(-1.25F, 0.0F, -0.19F, 0.05F, 0.0F, -0.11F));
        tset10.m_171599_("th101", CubeListBuilder.m_171558_().m_171514_(126, 32).m_171481_(-0.75F, -7.37F, -0.75F, 1.5F, 7.37F, 1.5F), PartPose.m_171423_(0.92F, 0.0F, 0.24F, -0.09F, 0.0F, -0.05F));
        PartDefinition tset11 = root.m_171599_("tset11", CubeListBuilder.m_171558_().m_171514_(16, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-10.08F, 1.0F, -3.28F, 0.0F, -3.46F, 0.0F));
        tset11.m_171599_("th110", CubeListBuilder.m_171558_().m_171514_(230, 44).m_171481_(-0.67F, -5.45F, -0.67F, 1.34F, 5.45F, 1.34F), PartPose.m_171423_(-1.08F, 0.0F, -0.07F, -0.06F, 0.0F, 0.05F));
        tset11.m_171599_("th111", CubeListBuilder.m_171558_().m_171514_(204, 67).m_171481_(-0.55F, -2.79F, -0.55F, 1.1F, 2.79F, 1.1F), PartPose.m_171423_(1.43F, 0.0F, 0.28F, 0.05F, 0.0F, -0.05F));
        PartDefinition tset12 = root.m_171599_("tset12", CubeListBuilder.m_171558_().m_171514_(20, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-8.58F, 1.0F, -6.23F, 0.0F, -3.77F, 0.0F));
        tset12.m_171599_("th120", CubeListBuilder.m_171558_().m_171514_(212, 67).m_171481_(-0.56F, -2.89F, -0.56F, 1.11F, 2.89F, 1.11F), PartPose.m_171423_(-0.92F, 0.0F, 0.05F, 0.08F, 0.0F, -0.07F));
        tset12.m_171599_("th121", CubeListBuilder.m_171558_().m_171514_(24, 67).m_171481_(-0.62F, -4.44F, -0.62F, 1.25F, 4.44F, 1.25F), PartPose.m_171423_(1.23F, 0.0F, -0.28F, -0.04F, 0.0F, -0.05F));
        PartDefinition tset13 = root.m_171599_("tset13", CubeListBuilder.m_171558_().m_171514_(24, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-6.23F, 1.0F, -8.58F, 0.0F, -4.08F, 0.0F));
        tset13.m_171599_("th130", CubeListBuilder.m_171558_().m_171514_(42, 44).m_171481_(-0.72F, -6.58F, -0.72F, 1.44F, 6.58F, 1.44F), PartPose.m_171423_(-0.75F, 0.0F, 0.17F, -0.03F, 0.0F, 0.08F));
        tset13.m_171599_("th131", CubeListBuilder.m_171558_().m_171514_(50, 44).m_171481_(-0.7F, -6.1F, -0.7F, 1.39F, 6.1F, 1.39F), PartPose.m_171423_(1.04F, 0.0F, -0.23F, 0.11F, 0.0F, -0.04F));
        PartDefinition tset14 = root.m_171599_("tset14", CubeListBuilder.m_171558_().m_171514_(28, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-3.28F, 1.0F, -10.08F, 0.0F, -4.4F, 0.0F));
        tset14.m_171599_("th140", CubeListBuilder.m_171558_().m_171514_(32, 67).m_171481_(-0.61F, -4.03F, -0.61F, 1.21F, 4.03F, 1.21F), PartPose.m_171423_(-1.29F, 0.0F, 0.3F, 0.1F, 0.0F, -0.04F));
        tset14.m_171599_("th141", CubeListBuilder.m_171558_().m_171514_(134, 32).m_171481_(-0.77F, -7.76F, -0.77F, 1.54F, 7.76F, 1.54F), PartPose.m_171423_(0.85F, 0.0F, -0.19F, 0.02F, 0.0F, -0.04F));
        PartDefinition tset15 = root.m_171599_("tset15", CubeListBuilder.m_171558_().m_171514_(32, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(-0.0F, 1.0F, -10.6F, 0.0F, -4.71F, 0.0F));
        tset15.m_171599_("th150", CubeListBuilder.m_171558_().m_171514_(142, 32).m_171481_(-0.77F, -7.72F, -0.77F, 1.54F, 7.72F, 1.54F), PartPose.m_171423_(-1.12F, 0.0F, -0.18F, -0.0F, 0.0F, 0.12F));
        tset15.m_171599_("th151", CubeListBuilder.m_171558_().m_171514_(156, 67).m_171481_(-0.57F, -3.18F, -0.57F, 1.14F, 3.18F, 1.14F), PartPose.m_171423_(1.35F, 0.0F, -0.15F, -0.08F, 0.0F, -0.04F));
        PartDefinition tset16 = root.m_171599_("tset16", CubeListBuilder.m_171558_().m_171514_(36, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(3.28F, 1.0F, -10.08F, 0.0F, -5.03F, 0.0F));
        tset16.m_171599_("th160", CubeListBuilder.m_171558_().m_171514_(238, 44).m_171481_(-0.66F, -5.17F, -0.66F, 1.31F, 5.17F, 1.31F), PartPose.m_171423_(-0.96F, 0.0F, -0.06F, -0.11F, 0.0F, -0.0F));
        tset16.m_171599_("th161", CubeListBuilder.m_171558_().m_171514_(40, 67).m_171481_(-0.64F, -4.84F, -0.64F, 1.28F, 4.84F, 1.28F), PartPose.m_171423_(1.16F, 0.0F, -0.11F, 0.07F, 0.0F, -0.04F));
        PartDefinition tset17 = root.m_171599_("tset17", CubeListBuilder.m_171558_().m_171514_(40, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(6.23F, 1.0F, -8.58F, 0.0F, -5.34F, 0.0F));
        tset17.m_171599_("th170", CubeListBuilder.m_171558_().m_171514_(220, 67).m_171481_(-0.54F, -2.62F, -0.54F, 1.09F, 2.62F, 1.09F), PartPose.m_171423_(-0.8F, 0.0F, 0.06F, 0.03F, 0.0F, -0.12F));
        tset17.m_171599_("th171", CubeListBuilder.m_171558_().m_171514_(58, 44).m_171481_(-0.71F, -6.5F, -0.71F, 1.43F, 6.5F, 1.43F), PartPose.m_171423_(0.97F, 0.0F, -0.07F, -0.02F, 0.0F, -0.04F));
        PartDefinition tset18 = root.m_171599_("tset18", CubeListBuilder.m_171558_().m_171514_(44, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(8.58F, 1.0F, -6.23F, 0.0F, -5.65F, 0.0F));
        tset18.m_171599_("th180", CubeListBuilder.m_171558_().m_171514_(66, 44).m_171481_(-0.71F, -6.31F, -0.71F, 1.41F, 6.31F, 1.41F), PartPose.m_171423_(-1.33F, 0.0F, 0.18F, -0.08F, 0.0F, 0.04F));
        tset18.m_171599_("th181", CubeListBuilder.m_171558_().m_171514_(236, 67).m_171481_(-0.51F, -1.92F, -0.51F, 1.03F, 1.92F, 1.03F), PartPose.m_171423_(0.77F, 0.0F, -0.02F, -0.11F, 0.0F, -0.04F));
        PartDefinition tset19 = root.m_171599_("tset19", CubeListBuilder.m_171558_().m_171514_(48, 74).m_171481_(-0.01F, -0.01F, -0.01F, 0.02F, 0.02F, 0.02F), PartPose.m_171423_(10.08F, 1.0F, -3.28F, 0.0F, -5.97F, 0.0F));
        tset19.m_171599_("th190", CubeListBuilder.m_171558_().m_171514_(164, 67).m_171481_(-0.59F, -3.75F, -0.59F, 1.19F, 3.75F, 1.19F), PartPose.m_171423_(-1.17F, 0.0F, -0.29F, 0.05F, 0.0F, -0.09F));
        tset19.m_171599_("th191", CubeListBuilder.m_171558_().m_171514_(172, 67).m_171481_(-0.59F, -3.58F, -0.59F, 1.17F, 3.58F, 1.17F), PartPose.m_171423_(1.28F, 0.0F, 0.02F, 0.03F, 0.0F, -0.03F));

        // throat_a is a square frame made of four boxes 7 units tall starting at y 1. Two
        // full-width walls span x -11 to 11 at z -11 to -8.25 and z 8.25 to 11. Two side walls
        // fill z -8.25 to 8.25 at x -11 to -8.25 and x 8.25 to 11. This leaves an open square 16.5
        // units across.
        root.m_171599_("throat_a", CubeListBuilder.m_171558_()
                .m_171514_(150, 32).m_171481_(-11, 0, -11, 22, 7, 2.75f)
                .m_171514_(200, 32).m_171481_(-11, 0, 8.25f, 22, 7, 2.75f)
                .m_171514_(40, 0).m_171481_(-11, 0, -8.25f, 2.75f, 7, 16.5f)
                .m_171514_(80, 0).m_171481_(8.25f, 0, -8.25f, 2.75f, 7, 16.5f),
                PartPose.m_171419_(0f, 1.0f, 0f));
        // throat_b uses the same four-wall layout, sized so its outer edge, 16.5 wide, equals
        // throat_a's opening. Its walls are 2.47 thick, leaving an 11.55 opening. It spans y 7 to
        // 15, overlapping throat_a, which ends at 8, by one unit. Its fifth pose value of 0.39,
        // about an eighth of a half turn, twists it against the frame above.
        root.m_171599_("throat_b", CubeListBuilder.m_171558_()
                .m_171514_(30, 32).m_171481_(-8.25f, 0, -8.25f, 16.5f, 8, 2.47f)
                .m_171514_(70, 32).m_171481_(-8.25f, 0, 5.78f, 16.5f, 8, 2.47f)
                .m_171514_(120, 0).m_171481_(-8.25f, 0, -5.78f, 2.47f, 8, 11.55f)
                .m_171514_(150, 0).m_171481_(5.78f, 0, -5.78f, 2.47f, 8, 11.55f),
                PartPose.m_171423_(0f, 7.0f, 0f, 0f, 0.39f, 0f));
        // throat_c continues the nesting: its outer edge is 11.55, throat_b's opening, and its
        // opening is 6.82. It spans y 14 to 23, overlapping throat_b by one unit, and its twist of
        // 0.79 is double throat_b's. Changing one frame's size means updating the outer edge of
        // the frame nested under it to keep the walls flush.
        root.m_171599_("throat_c", CubeListBuilder.m_171558_()
                .m_171514_(220, 0).m_171481_(-5.78f, 0, -5.78f, 11.55f, 9, 2.37f)
                .m_171514_(0, 32).m_171481_(-5.78f, 0, 3.41f, 11.55f, 9, 2.37f)
                .m_171514_(180, 0).m_171481_(-5.78f, 0, -3.41f, 2.37f, 9, 6.82f)
                .m_171514_(200, 0).m_171481_(3.41f, 0, -3.41f, 2.37f, 9, 6.82f),
                PartPose.m_171423_(0f, 14.0f, 0f, 0f, 0.79f, 0f));
        // The shaft is a single 9.24-wide square column spanning y 20 to 42. It starts inside
        // throat_c's span, which ends at 23, and continues below it as the deepest part of the
        // model.
        root.m_171599_("shaft", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4.62f, 0, -4.62f, 9.24f, 22, 9.24f),
                PartPose.m_171419_(0, 20, 0)
        );

        // Each tongue root sits at y 7, near the top of throat_b, about 3.3 to 5.1 units from the
        // centre. Its box height is negative, so its extent runs opposite to the positive sizes
        // used elsewhere. The fourth and sixth pose values tilt each tongue; for example tongue0
        // at x 5.05 has a sixth value of 0.49, and tongue2 at x -4.85 has -0.57.
        PartDefinition tongue0 = root.m_171599_("tongue0",
                CubeListBuilder.m_171558_().m_171514_(52, 74).m_171481_(-0.44F, 0.0F, -0.44F, 0.89F, -9.66F, 0.89F),
                PartPose.m_171423_(5.05F, 7.0F, 0.32F, 0.01F, 0.0F, 0.49F)
        );
        // A second segment is chained onto each tongue. Its pose offset in y equals the parent's
        // box height (here -9.66), so it starts where the parent box ends and then tilts a little
        // further. If a tongue's length changes, its child's offset must be changed to the same
        // value or a gap opens.
        tongue0.m_171599_("tongue0b", CubeListBuilder.m_171558_().m_171514_(56, 74).m_171481_(-0.36F, 0.0F, -0.36F, 0.73F, -6.89F, 0.73F), PartPose.m_171423_(0.0F, -9.66F, 0.0F, 0.17F, 0.0F, 0.15F));
        // The five tongues differ in length, from 6.95 (tongue2) to 12.39 (tongue3) for the first
        // segment, and their second segments run 2.81 to 8.45.
        PartDefinition tongue1 = root.m_171599_("tongue1", CubeListBuilder.m_171558_().m_171514_(60, 74).m_171481_(-0.53F, 0.0F, -0.53F, 1.06F, -9.62F, 1.06F), PartPose.m_171423_(-0.04F, 7.0F, 5.07F, -0.54F, 0.0F, -0.06F));
        tongue1.m_171599_("tongue1b", CubeListBuilder.m_171558_().m_171514_(68, 74).m_171481_(-0.44F, 0.0F, -0.44F, 0.87F, -4.75F, 0.87F), PartPose.m_171423_(0.0F, -9.62F, 0.0F, 0.25F, 0.0F, -0.17F));
        PartDefinition tongue2 = root.m_171599_("tongue2", CubeListBuilder.m_171558_().m_171514_(72, 74).m_171481_(-0.46F, 0.0F, -0.46F, 0.92F, -6.95F, 0.92F), PartPose.m_171423_(-4.85F, 7.0F, 0.21F, -0.1F, 0.0F, -0.57F));
        tongue2.m_171599_("tongue2b", CubeListBuilder.m_171558_().m_171514_(76, 74).m_171481_(-0.38F, 0.0F, -0.38F, 0.75F, -2.81F, 0.75F), PartPose.m_171423_(0.0F, -6.95F, 0.0F, 0.16F, 0.0F, 0.06F));
        PartDefinition tongue3 = root.m_171599_("tongue3", CubeListBuilder.m_171558_().m_171514_(80, 74).m_171481_(-0.52F, 0.0F, -0.52F, 1.04F, -12.39F, 1.04F), PartPose.m_171423_(-0.14F, 7.0F, -5.04F, 0.46F, 0.0F, 0.01F));
        tongue3.m_171599_("tongue3b", CubeListBuilder.m_171558_().m_171514_(88, 74).m_171481_(-0.43F, 0.0F, -0.43F, 0.85F, -8.45F, 0.85F), PartPose.m_171423_(0.0F, -12.39F, 0.0F, 0.08F, 0.0F, -0.03F));
        PartDefinition tongue4 = root.m_171599_("tongue4", CubeListBuilder.m_171558_().m_171514_(92, 74).m_171481_(-0.55F, 0.0F, -0.55F, 1.1F, -12.26F, 1.1F), PartPose.m_171423_(3.34F, 7.0F, -0.24F, -0.06F, 0.0F, 0.56F));
        tongue4.m_171599_("tongue4b", CubeListBuilder.m_171558_().m_171514_(100, 74).m_171481_(-0.45F, 0.0F, -0.45F, 0.9F, -5.16F, 0.9F), PartPose.m_171423_(0.0F, -12.26F, 0.0F, 0.07F, 0.0F, 0.05F));

        // Packs the mesh with a 256 by 256 texture grid. Every texture offset used above must fall
        // within it, and the largest used in x is 252, on the tiny pivot boxes.
        return LayerDefinition.m_171565_(mesh, 256, 256);
    }

    /**
     * The base class works from the part returned here, so this must stay the stored root child
     * for the whole tree to be reached.
     */
    @Override
    public ModelPart m_142109_() { return root; }

    /**
     * Called with the entity and its animation values. None of these arguments affect the pose
     * here.
     */
    @Override
    public void m_6973_(MawBelowEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // m_171331_ yields the parts under the stored root, and m_233569_ is applied to each one.
        // Because nothing else in this method changes a part, only the fixed poses from
        // createBodyLayer affect how the mouth is drawn.
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
