/*
 * Builds the part tree and rest poses for the Gallowseed entity model. createBodyLayer defines the
 * tree once. It starts with an empty root lowered 24 units. Under it sit four standing blocks and
 * a seven-segment stem. On top is a crown holding rotated spokes with block clusters, a beam
 * carrying a cord and a jointed hanging figure, and a three-segment side limb. The constructor
 * keeps the baked tree's 'root' child, which the root accessor returns. Each setup call resets the
 * parts and then calls GallowseedAnimator.apply on that same root.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.GallowseedEntity;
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
 * Gallowseed — custom ModelPart tree built from three module families:
 *
 *  - STANDING roots: {@code leg_l/leg_r/flare0/flare1}.
 *  - STEM: {@code trunk0..trunk6}, plus {@code kink} off {@code trunk3}.
 *  - CROWN: {@code crown_hollow}, {@code crown_maw}, {@code bough0..bough5} (which
 *    carry the {@code leaf*}/{@code cap*} clusters) and {@code gallows_beam},
 *    {@code swipe_branch}, {@code strand}, {@code noose}, {@code husk}.
 *
 * Animation is delegated entirely to {@link GallowseedAnimator}: this class only
 * authors the module tree and its rest poses.
 *
 * Texturing: the UV map is a 512x512 sheet.
 */
public class GallowseedModel extends HierarchicalModel<GallowseedEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "gallowseed"), "main");
    /**
     * The sheet size must agree with the 512 by 512 passed to the layer at the end of
     * createBodyLayer, because the UV offsets below, up to u 500, are laid out against that size.
     */
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "sensoryabyss", "textures/entity/gallowseed.png");

    /**
     * Degrees-to-radians factor, about 0.017453; for example 30 * DEG is about 0.5236, the radian
     * unit that every rotation in the poses here is written in.
     */
    private static final float DEG = (float) (Math.PI / 180.0);

    /**
     * Holds the child named 'root', not the mesh root passed to the constructor; every named part
     * below hangs beneath it.
     */
    private final ModelPart root;

    public GallowseedModel(ModelPart root) {
        // The name must match the 'root' part created at the top of createBodyLayer, or the lookup
        // finds no such child.
        this.root = root.m_171324_("root");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();
        // The root is an empty part lowered 24 units, and every other part inherits that offset;
        // stem boxes spanning y -16 to 0 therefore rise up from it.
        PartDefinition root = parts.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // Standing roots.
        root.m_171599_("leg_r", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(-16.0F, 0.0F, 0.0F, -0.3F, 0.0F, -0.12F));
        // leg_l mirrors leg_r: x flips from -16 to 16 and roll from -0.12 to 0.12, with the same
        // -0.3 pitch.
        root.m_171599_("leg_l", CubeListBuilder.m_171558_().m_171514_(64, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(16.0F, 0.0F, 0.0F, -0.3F, 0.0F, 0.12F));
        // The flares sit 16 units in front and behind with no rotation, so with the two legs they
        // form a cross of four cubes around the stem base.
        root.m_171599_("flare0", CubeListBuilder.m_171558_().m_171514_(128, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 0.0F, 16.0F));
        root.m_171599_("flare1", CubeListBuilder.m_171558_().m_171514_(192, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 0.0F, -16.0F));

        // Trunk stem + kink.
        PartDefinition trunk0 = root.m_171599_("trunk0", CubeListBuilder.m_171558_().m_171514_(256, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.01F, 0.0F, 0.0F));
        // Each stem segment is created on the previous one and offset -16 in y, exactly one box
        // height, so the boxes stack end to end. Their small pitches add up:
        // 0.01+0.02+0.02+0.03+0.04+0.04+0.05 = 0.21 radians, about 12 degrees of lean by trunk6.
        PartDefinition trunk1 = trunk0.m_171599_("trunk1", CubeListBuilder.m_171558_().m_171514_(320, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(0.0F, -16.0F, 0.0F, 0.02F, 0.0F, 0.0F));
        PartDefinition trunk2 = trunk1.m_171599_("trunk2", CubeListBuilder.m_171558_().m_171514_(384, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(0.0F, -16.0F, 0.0F, 0.02F, 0.0F, 0.0F));
        PartDefinition trunk3 = trunk2.m_171599_("trunk3", CubeListBuilder.m_171558_().m_171514_(448, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(0.0F, -16.0F, 0.0F, 0.03F, 0.0F, 0.0F));
        // Slots for 16-unit cubes step by 64 in u and 32 in v, the width and height a 16x16x16 box
        // unwraps to. Once a row reaches u 448 it is full, so trunk4 starts the next row at (0,
        // 32).
        PartDefinition trunk4 = trunk3.m_171599_("trunk4", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(0.0F, -16.0F, 0.0F, 0.04F, 0.0F, 0.0F));
        PartDefinition trunk5 = trunk4.m_171599_("trunk5", CubeListBuilder.m_171558_().m_171514_(64, 32).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(0.0F, -16.0F, 0.0F, 0.04F, 0.0F, 0.0F));
        PartDefinition trunk6 = trunk5.m_171599_("trunk6", CubeListBuilder.m_171558_().m_171514_(128, 32).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(0.0F, -16.0F, 0.0F, 0.05F, 0.0F, 0.0F));
        // kink is a side child of trunk3 shifted 16 along x, so it follows trunk3 and the lean
        // below it, but not trunk4 to trunk6.
        trunk3.m_171599_("kink", CubeListBuilder.m_171558_().m_171514_(192, 32).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(16.0F, -16.0F, 0.0F));

        // Crown: gallows set-dressing + shell.
        PartDefinition crown = trunk6.m_171599_("crown", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -16.0F, 0.0F));
        // The crown is an empty pivot one segment above trunk6. crown_hollow and crown_maw are
        // thin plates pushed toward -z and placed 8 and 13 units below that pivot.
        crown.m_171599_("crown_hollow", CubeListBuilder.m_171558_().m_171514_(454, 160).m_171481_(-5.0F, -5.0F, -0.6F, 10.0F, 10.0F, 3.0F), PartPose.m_171419_(0.0F, 8.0F, -7.5F));
        crown.m_171599_("crown_maw", CubeListBuilder.m_171558_().m_171514_(144, 192).m_171481_(-5.2F, -1.2F, -0.5F, 10.4F, 1.6F, 1.0F), PartPose.m_171419_(0.0F, 13.0F, -7.8F));

        // Branch spokes + clusters.
        PartDefinition bough0 = crown.m_171599_("bough0", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.13F, 0.0F, -0.5F));
        PartDefinition bough1 = crown.m_171599_("bough1", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.5F, 0.0F, -0.14F));
        PartDefinition bough2 = crown.m_171599_("bough2", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.37F, 0.0F, 0.37F));
        PartDefinition bough3 = crown.m_171599_("bough3", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.13F, 0.0F, 0.5F));
        PartDefinition bough4 = crown.m_171599_("bough4", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.5F, 0.0F, 0.14F));
        PartDefinition bough5 = crown.m_171599_("bough5", CubeListBuilder.m_171558_(), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.37F, 0.0F, -0.37F));
        // Cluster boxes span y 0 to 16, hanging down from their pivot, unlike the upward stem
        // boxes. Offsets in multiples of 16 put neighbouring cubes face to face; for example leaf1
        // sits at x -16 and leaf9 at x -32 on bough3.
        bough3.m_171599_("leaf1", CubeListBuilder.m_171558_().m_171514_(256, 32).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-16.0F, 0.0F, 0.0F));
        bough1.m_171599_("leaf2", CubeListBuilder.m_171558_().m_171514_(320, 32).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 0.0F, 16.0F));
        bough4.m_171599_("leaf3", CubeListBuilder.m_171558_().m_171514_(384, 32).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 0.0F, -16.0F));
        bough2.m_171599_("leaf5", CubeListBuilder.m_171558_().m_171514_(448, 32).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-16.0F, 0.0F, 16.0F));
        bough4.m_171599_("leaf6", CubeListBuilder.m_171558_().m_171514_(0, 64).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-16.0F, 0.0F, -16.0F));
        bough5.m_171599_("leaf7", CubeListBuilder.m_171558_().m_171514_(64, 64).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(16.0F, 0.0F, -16.0F));
        bough3.m_171599_("leaf9", CubeListBuilder.m_171558_().m_171514_(128, 64).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-32.0F, 0.0F, 0.0F));
        bough1.m_171599_("leaf10", CubeListBuilder.m_171558_().m_171514_(192, 64).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 0.0F, 32.0F));
        bough4.m_171599_("leaf11", CubeListBuilder.m_171558_().m_171514_(256, 64).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 0.0F, -32.0F));
        bough2.m_171599_("leaf12", CubeListBuilder.m_171558_().m_171514_(320, 64).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-32.0F, 0.0F, 16.0F));
        bough5.m_171599_("leaf13", CubeListBuilder.m_171558_().m_171514_(384, 64).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(16.0F, 0.0F, -32.0F));
        bough2.m_171599_("leaf14", CubeListBuilder.m_171558_().m_171514_(448, 64).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-16.0F, 0.0F, 32.0F));
        bough3.m_171599_("leaf15", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-32.0F, 0.0F, -16.0F));
        bough0.m_171599_("leaf17", CubeListBuilder.m_171558_().m_171514_(64, 96).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(16.0F, 16.0F, 0.0F));
        bough3.m_171599_("leaf18", CubeListBuilder.m_171558_().m_171514_(128, 96).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-16.0F, 16.0F, 0.0F));
        bough1.m_171599_("leaf19", CubeListBuilder.m_171558_().m_171514_(192, 96).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 16.0F, 16.0F));
        bough4.m_171599_("leaf20", CubeListBuilder.m_171558_().m_171514_(256, 96).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 16.0F, -16.0F));
        bough4.m_171599_("leaf21", CubeListBuilder.m_171558_().m_171514_(320, 96).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-16.0F, 16.0F, -16.0F));
        bough1.m_171599_("leaf22", CubeListBuilder.m_171558_().m_171514_(384, 96).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(16.0F, 16.0F, 16.0F));
        bough2.m_171599_("leaf23", CubeListBuilder.m_171558_().m_171514_(448, 96).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-16.0F, 16.0F, 16.0F));
        bough4.m_171599_("leaf25", CubeListBuilder.m_171558_().m_171514_(0, 128).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, 16.0F, -32.0F));
        // leaf_cap and the cap parts use y -16, so their boxes occupy -16 to 0 and sit directly
        // above the cluster cubes whose pivots are at y 0.
        bough0.m_171599_("leaf_cap", CubeListBuilder.m_171558_().m_171514_(64, 128).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, -16.0F, 0.0F));
        bough0.m_171599_("cap0", CubeListBuilder.m_171558_().m_171514_(128, 128).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(16.0F, -16.0F, 0.0F));
        bough4.m_171599_("cap1", CubeListBuilder.m_171558_().m_171514_(192, 128).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, -16.0F, -16.0F));
        bough3.m_171599_("cap2", CubeListBuilder.m_171558_().m_171514_(256, 128).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(-16.0F, -16.0F, 0.0F));
        bough1.m_171599_("cap3", CubeListBuilder.m_171558_().m_171514_(320, 128).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(0.0F, -16.0F, 16.0F));

        // Gallows beam / swipe branch / execution strand.
        PartDefinition gallowsBeam = crown.m_171599_("gallows_beam", CubeListBuilder.m_171558_().m_171514_(384, 128).m_171481_(-8.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F).m_171514_(448, 128).m_171481_(8.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F).m_171514_(0, 160).m_171481_(24.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(16.0F, 8.0F, 0.0F, 0.1F, -0.14F, 0.0F));
        // Each swipe segment's box spans x -24 to -8, and each child pivot sits 16 along -x, so
        // the child box begins where the parent box ends. Yaw adds up to 0.3+0.16+0.2 = 0.66
        // radians at swipe_tip, and pitch to -0.22+0.34+0.42 = 0.54.
        PartDefinition swipeBranch = crown.m_171599_("swipe_branch", CubeListBuilder.m_171558_().m_171514_(64, 160).m_171481_(-24.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(-16.0F, 8.0F, 0.0F, -0.22F, 0.3F, 0.0F));
        PartDefinition swipeFore = swipeBranch.m_171599_("swipe_fore", CubeListBuilder.m_171558_().m_171514_(128, 160).m_171481_(-24.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(-16.0F, 0.0F, 0.0F, 0.34F, 0.16F, 0.0F));
        swipeFore.m_171599_("swipe_tip", CubeListBuilder.m_171558_().m_171514_(192, 160).m_171481_(-24.0F, -8.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171423_(-16.0F, 0.0F, 0.0F, 0.42F, 0.2F, 0.0F));
        // strand stacks two cubes, y 0 to 16 and 16 to 32, hanging from the beam end.
        gallowsBeam.m_171599_("strand", CubeListBuilder.m_171558_().m_171514_(256, 160).m_171481_(-8.0F, 0.0F, -8.0F, 16.0F, 16.0F, 16.0F).m_171514_(320, 160).m_171481_(-8.0F, 16.0F, -8.0F, 16.0F, 16.0F, 16.0F), PartPose.m_171419_(32.0F, 8.0F, 0.0F));
        // Noose: a cord hanging from the beam end, a knot below it, and the husk
        // hanging under the cord.
        PartDefinition noose = gallowsBeam.m_171599_("noose", CubeListBuilder.m_171558_().m_171514_(0, 192).m_171481_(-0.8F, 0.0F, -0.8F, 1.6F, 8.0F, 1.6F), PartPose.m_171423_(32.0F, 8.0F, 0.0F, 0.06F, 0.0F, 0.05F));
        noose.m_171599_("noose_knot", CubeListBuilder.m_171558_().m_171514_(80, 192).m_171481_(-1.4F, 0.0F, -1.4F, 2.8F, 3.4F, 2.8F), PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        // ── Ragged husk: torso → neck → head; 2-segment arms + legs; wrapping shrouds. ──
        PartDefinition husk = noose.m_171599_("husk", CubeListBuilder.m_171558_().m_171514_(384, 160).m_171481_(-3.4F, 0.0F, -1.8F, 6.8F, 13.0F, 3.6F), PartPose.m_171423_(0.0F, 11.0F, 0.0F, 0.1F, 0.22F, 0.06F));
        // The neck box extends upward, -3.4 to 0, and the head pivot sits 3 units up it, so the
        // head box, -4.8 to 0.2, rises above the torso top. The neck's 0.6 roll tips head, face
        // and jaw together.
        PartDefinition huskNeck = husk.m_171599_("husk_neck", CubeListBuilder.m_171558_().m_171514_(92, 192).m_171481_(-1.1F, -3.4F, -1.1F, 2.2F, 3.4F, 2.2F), PartPose.m_171423_(0.0F, 0.4F, 0.0F, 0.1F, 0.0F, 0.6F));
        PartDefinition huskHead = huskNeck.m_171599_("husk_head", CubeListBuilder.m_171558_().m_171514_(8, 192).m_171481_(-2.5F, -4.8F, -2.3F, 5.0F, 5.0F, 4.6F), PartPose.m_171423_(0.0F, -3.0F, 0.0F, 0.16F, 0.3F, 0.2F));
        // The face sits at z -2.3, the front of the head box; the jaw's 0.55 pitch tilts it away
        // from the face.
        huskHead.m_171599_("husk_face", CubeListBuilder.m_171558_().m_171514_(120, 192).m_171481_(-1.5F, -1.6F, -0.7F, 3.0F, 3.2F, 0.9F), PartPose.m_171419_(0.0F, -2.4F, -2.3F));
        huskHead.m_171599_("husk_jaw", CubeListBuilder.m_171558_().m_171514_(136, 192).m_171481_(-1.0F, -0.8F, -1.4F, 2.0F, 1.1F, 1.6F), PartPose.m_171423_(0.0F, -1.0F, -2.0F, 0.55F, 0.0F, 0.0F));
        // Each arm and the right leg have two segments whose child pivot sits at the parent box's
        // length (7.5, 7.0 and 8.0), chaining them end to end. The left leg instead ends in a
        // 2.4-unit stump after 6.5.
        PartDefinition huskArmR0 = husk.m_171599_("husk_arm_r0", CubeListBuilder.m_171558_().m_171514_(28, 192).m_171481_(-1.0F, 0.0F, -1.0F, 2.0F, 7.5F, 2.0F), PartPose.m_171423_(-3.6F, 1.4F, 0.0F, 0.12F, 0.0F, 0.16F));
        huskArmR0.m_171599_("husk_arm_r1", CubeListBuilder.m_171558_().m_171514_(56, 192).m_171481_(-0.8F, 0.0F, -0.8F, 1.6F, 7.0F, 1.6F), PartPose.m_171423_(0.0F, 7.5F, 0.0F, 0.05F, 0.0F, 0.05F));
        PartDefinition huskArmL0 = husk.m_171599_("husk_arm_l0", CubeListBuilder.m_171558_().m_171514_(64, 192).m_171481_(-0.95F, 0.0F, -0.95F, 1.9F, 7.0F, 1.9F), PartPose.m_171423_(3.6F, 1.4F, 0.0F, -0.4F, 0.0F, -0.34F));
        huskArmL0.m_171599_("husk_arm_l1", CubeListBuilder.m_171558_().m_171514_(72, 192).m_171481_(-0.75F, 0.0F, -0.75F, 1.5F, 6.5F, 1.5F), PartPose.m_171423_(0.0F, 7.0F, 0.0F, -0.18F, 0.0F, -0.1F));
        PartDefinition huskLegR0 = husk.m_171599_("husk_leg_r0", CubeListBuilder.m_171558_().m_171514_(500, 160).m_171481_(-1.05F, 0.0F, -1.05F, 2.1F, 8.0F, 2.1F), PartPose.m_171423_(-1.8F, 13.0F, 0.0F, 0.06F, 0.0F, 0.1F));
        huskLegR0.m_171599_("husk_leg_r1", CubeListBuilder.m_171558_().m_171514_(36, 192).m_171481_(-0.85F, 0.0F, -0.85F, 1.7F, 7.5F, 1.7F), PartPose.m_171423_(0.0F, 8.0F, 0.0F, 0.03F, 0.0F, 0.03F));
        PartDefinition huskLegL = husk.m_171599_("husk_leg_l", CubeListBuilder.m_171558_().m_171514_(44, 192).m_171481_(-1.1F, 0.0F, -1.1F, 2.2F, 6.5F, 2.2F), PartPose.m_171423_(1.8F, 13.0F, 0.0F, -0.14F, 0.0F, -0.08F));
        huskLegL.m_171599_("husk_stump", CubeListBuilder.m_171558_().m_171514_(128, 192).m_171481_(-0.8F, 0.0F, -0.8F, 1.6F, 2.4F, 1.6F), PartPose.m_171419_(0.0F, 6.5F, 0.0F));
        // Shroud panels as thin slabs.
        husk.m_171599_("shroud0", CubeListBuilder.m_171558_().m_171514_(488, 160).m_171481_(-1.69F, 0.0F, -0.6F, 3.6F, 9.71F, 1.2F), PartPose.m_171423_(2.6F, 1.71F, -0.22F, -0.01F, 0.08F, -0.13F));
        husk.m_171599_("shroud0o", CubeListBuilder.m_171558_().m_171514_(104, 192).m_171481_(-1.3F, 0.0F, -0.48F, 2.59F, 5.28F, 0.96F), PartPose.m_171423_(2.18F, 2.9F, -0.19F, -0.01F, 0.11F, -0.07F));
        husk.m_171599_("shroud1", CubeListBuilder.m_171558_().m_171514_(442, 160).m_171481_(-1.61F, 0.0F, -0.6F, 3.6F, 11.1F, 1.2F), PartPose.m_171423_(1.09F, 2.43F, 2.82F, 0.19F, -1.2F, -0.07F));
        husk.m_171599_("shroud2", CubeListBuilder.m_171558_().m_171514_(418, 160).m_171481_(-1.74F, 0.0F, -0.6F, 3.6F, 12.67F, 1.2F), PartPose.m_171423_(-2.33F, 2.39F, 1.7F, 0.08F, -2.51F, 0.11F));
        husk.m_171599_("shroud2o", CubeListBuilder.m_171558_().m_171514_(112, 192).m_171481_(-1.3F, 0.0F, -0.48F, 2.59F, 5.61F, 0.96F), PartPose.m_171423_(-1.96F, 4.54F, 1.43F, 0.04F, -2.54F, 0.06F));
        husk.m_171599_("shroud3", CubeListBuilder.m_171558_().m_171514_(430, 160).m_171481_(-1.48F, 0.0F, -0.6F, 3.6F, 12.69F, 1.2F), PartPose.m_171423_(-2.99F, 2.2F, -2.0F, -0.09F, -3.73F, 0.14F));
        husk.m_171599_("shroud4", CubeListBuilder.m_171558_().m_171514_(406, 160).m_171481_(-1.44F, 0.0F, -0.6F, 3.6F, 14.34F, 1.2F), PartPose.m_171423_(1.03F, 1.95F, -3.62F, -0.08F, -4.99F, -0.02F));
        husk.m_171599_("shroud4o", CubeListBuilder.m_171558_().m_171514_(480, 160).m_171481_(-1.3F, 0.0F, -0.48F, 2.59F, 11.07F, 0.96F), PartPose.m_171423_(0.87F, 3.29F, -3.04F, -0.05F, -4.87F, -0.01F));

        // 512 by 512 matches TEXTURE's sheet. husk_leg_r0 at u 500 unwraps 2*(2.1+2.1) = 8.4 wide,
        // ending near 508, inside the sheet.
        return LayerDefinition.m_171565_(mesh, 512, 512);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(GallowseedEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset to the rest pose every frame, then let the animator apply its poses.
        root.m_171331_().forEach(ModelPart::m_233569_);
        // The order matters: running the reset after apply would discard the animator's poses for
        // this frame.
        GallowseedAnimator.apply(root, entity, ageInTicks, netHeadYaw, headPitch);
    }
}
