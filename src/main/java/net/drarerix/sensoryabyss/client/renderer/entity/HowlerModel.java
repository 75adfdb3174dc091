/*
 * Builds the geometry for a hanging, bell-like creature model on a 128 by 128 texture and hands it
 * to the base model class. The static builder describes a tree of named parts: a stack of hollow
 * square rings hung under a top anchor, eleven small posts and four flat slabs around the first
 * ring, and five two-segment strands under the last ring. Each part's position is relative to its
 * parent, so moving or rotating one part carries all of its children with it. The constructor
 * keeps the part named "root" from the tree it is given. The per-frame hook reads none of its
 * arguments and only applies one method reference to every part under that root.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.disruptor.HowlerEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class HowlerModel extends HierarchicalModel<HowlerEntity> {

    /**
     * Layer key made from the sensoryabyss namespace, the path howler and the layer name main; it
     * is public so other code can refer to the same key.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("sensoryabyss", "howler"), "main");
    /**
     * The UV offsets in createBodyLayer reach 124 across and 104 down, so this image has to be at
     * least the 128 by 128 size declared there.
     */
    public static final ResourceLocation TEXTURE = new ResourceLocation("sensoryabyss", "textures/entity/howler.png");
    private static final float DEG = 0.017453292F;

    /**
     * Set once by the constructor and never replaced; both the root accessor and the per-frame
     * hook work from this part.
     */
    private final ModelPart root;

    /**
     * The string "root" must match the name of the top-level part created in createBodyLayer.
     */
    public HowlerModel(ModelPart root) {
        this.root = root.m_171324_("root");
    }

    /**
     * Each step adds a named child to an existing part and keeps the returned definition, so the
     * chain of variables mirrors the part tree. Each box's corner and size are given in model
     * units relative to its part's origin, and each pose offset is relative to the parent part.
     */
    public static LayerDefinition createBodyLayer() {
        // texture: 128x128

        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // The top-level part sits at y 24 with no rotation; every other position in the tree is
        // measured from here.
        PartDefinition root = parts.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F,24.0F,0.0F));

        // The anchor is raised 46 units, so the whole stack hangs from 24 - 46 = -22 in model
        // space and grows downward in +y from there.
        PartDefinition top = root.m_171599_("top", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F,-46.0F,0.0F));

        // Four boxes make a hollow square rim 15 wide and 2.4 tall. The front and back walls run
        // the full 15 along x, at z -7.5 and z 5.6; 5.6 + 1.9 = 7.5 closes the edge. The two side
        // walls are 11.2 deep, from -5.6 to 5.6, so they fill exactly the gap between those walls
        // without overlap.
        PartDefinition bell_a = top.m_171599_("bell_a", CubeListBuilder.m_171558_().m_171514_(16, 75).m_171481_(-7.5F,0.0F,-7.5F,15.0F,2.4F,1.9F).m_171514_(50, 75).m_171481_(-7.5F,0.0F,5.6F,15.0F,2.4F,1.9F).m_171514_(0, 0).m_171481_(-7.5F,0.0F,-5.6F,1.9F,2.4F,11.2F).m_171514_(28, 0).m_171481_(5.6F,0.0F,-5.6F,1.9F,2.4F,11.2F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        // The inner plate starts 0.1 down and is 2.2 tall, so it ends at 2.3 and stays inside the
        // rim's 0 to 2.4 height.
        PartDefinition bell_a_in = bell_a.m_171599_("bell_a_in", CubeListBuilder.m_171558_().m_171514_(56, 0).m_171481_(-5.26F,0.1F,-5.26F,10.53F,2.2F,10.53F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        // Each ring is a child of the ring above and is offset down by that ring's height, here
        // 2.4 for bell_a, so the rings stack edge to edge. Its small tilts of 0.03 and 0.01
        // radians add up through the chain, so lower rings lean further. The width shrinks from 15
        // to 13.2.
        PartDefinition bell_b = bell_a.m_171599_("bell_b", CubeListBuilder.m_171558_().m_171514_(84, 75).m_171481_(-6.6F,0.0F,-6.6F,13.2F,2.2F,1.7F).m_171514_(0, 81).m_171481_(-6.6F,0.0F,4.9F,13.2F,2.2F,1.7F).m_171514_(16, 15).m_171481_(-6.6F,0.0F,-4.9F,1.7F,2.2F,9.8F).m_171514_(40, 15).m_171481_(4.9F,0.0F,-4.9F,1.7F,2.2F,9.8F), PartPose.m_171423_(0.0F,2.4F,0.0F,0.03F,0.0F,0.01F));

        PartDefinition bell_b_in = bell_b.m_171599_("bell_b_in", CubeListBuilder.m_171558_().m_171514_(64, 15).m_171481_(-4.61F,0.1F,-4.61F,9.21F,2.0F,9.21F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        // The offset of 2.2 equals bell_b's height. The wall thickness follows the same rule as
        // above: 4.2 + 1.5 = 5.7, which is the half-width.
        PartDefinition bell_c = bell_b.m_171599_("bell_c", CubeListBuilder.m_171558_().m_171514_(32, 81).m_171481_(-5.7F,0.0F,-5.7F,11.4F,2.2F,1.5F).m_171514_(60, 81).m_171481_(-5.7F,0.0F,4.2F,11.4F,2.2F,1.5F).m_171514_(104, 15).m_171481_(-5.7F,0.0F,-4.2F,1.5F,2.2F,8.4F).m_171514_(0, 29).m_171481_(4.2F,0.0F,-4.2F,1.5F,2.2F,8.4F), PartPose.m_171423_(0.0F,2.2F,0.0F,0.03F,0.0F,0.01F));

        PartDefinition bell_c_in = bell_c.m_171599_("bell_c_in", CubeListBuilder.m_171558_().m_171514_(54, 29).m_171481_(-3.95F,0.1F,-3.95F,7.9F,2.0F,7.9F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        // Eleven thin posts, rt00 through rt100, hang 0.2 below the top of bell_a. Each box is
        // centred on its own origin, so the pose alone places it. The offsets lie roughly on a
        // circle about 6 from the centre. For example, rt10 at (4.93, 3.22) gives sqrt(24.30 +
        // 10.37) ≈ 5.89, the same distance as rt00 at (5.89, -0.16). They sit about 33 degrees
        // apart, close to 360 / 11. Their lengths and tilts vary from post to post.
        PartDefinition rt00 = bell_a.m_171599_("rt00", CubeListBuilder.m_171558_().m_171514_(116, 75).m_171481_(-0.53F,0.0F,-0.53F,1.06F,2.92F,1.06F), PartPose.m_171423_(5.89F,0.2F,-0.16F,0.09F,0.0F,-0.1F));

        PartDefinition rt10 = bell_a.m_171599_("rt10", CubeListBuilder.m_171558_().m_171514_(42, 68).m_171481_(-0.58F,0.0F,-0.58F,1.16F,3.6F,1.16F), PartPose.m_171423_(4.93F,0.2F,3.22F,0.04F,0.0F,-0.07F));

        PartDefinition rt20 = bell_a.m_171599_("rt20", CubeListBuilder.m_171558_().m_171514_(54, 100).m_171481_(-0.44F,0.0F,-0.44F,0.88F,1.68F,0.88F), PartPose.m_171423_(2.34F,0.2F,5.56F,-0.0F,0.0F,-0.04F));

        PartDefinition rt30 = bell_a.m_171599_("rt30", CubeListBuilder.m_171558_().m_171514_(124, 75).m_171481_(-0.49F,0.0F,-0.49F,0.98F,2.36F,0.98F), PartPose.m_171423_(-1.05F,0.2F,6.13F,-0.05F,0.0F,-0.0F));

        PartDefinition rt40 = bell_a.m_171599_("rt40", CubeListBuilder.m_171558_().m_171514_(50, 68).m_171481_(-0.54F,0.0F,-0.54F,1.08F,3.04F,1.08F), PartPose.m_171423_(-4.17F,0.2F,4.79F,-0.1F,0.0F,0.03F));

        PartDefinition rt50 = bell_a.m_171599_("rt50", CubeListBuilder.m_171558_().m_171514_(58, 100).m_171481_(-0.4F,0.0F,-0.4F,0.8F,1.13F,0.8F), PartPose.m_171423_(-6.02F,0.2F,1.98F,0.1F,0.0F,0.06F));

        PartDefinition rt60 = bell_a.m_171599_("rt60", CubeListBuilder.m_171558_().m_171514_(62, 100).m_171481_(-0.45F,0.0F,-0.45F,0.9F,1.8F,0.9F), PartPose.m_171423_(-6.01F,0.2F,-1.97F,0.05F,0.0F,0.09F));

        PartDefinition rt70 = bell_a.m_171599_("rt70", CubeListBuilder.m_171558_().m_171514_(72, 91).m_171481_(-0.5F,0.0F,-0.5F,1.0F,2.48F,1.0F), PartPose.m_171423_(-4.14F,0.2F,-4.77F,0.0F,0.0F,0.12F));

        PartDefinition rt80 = bell_a.m_171599_("rt80", CubeListBuilder.m_171558_().m_171514_(58, 68).m_171481_(-0.55F,0.0F,-0.55F,1.1F,3.16F,1.1F), PartPose.m_171423_(-1.01F,0.2F,-6.12F,-0.05F,0.0F,-0.13F));

        PartDefinition rt90 = bell_a.m_171599_("rt90", CubeListBuilder.m_171558_().m_171514_(66, 100).m_171481_(-0.41F,0.0F,-0.41F,0.82F,1.25F,0.82F), PartPose.m_171423_(2.4F,0.2F,-5.54F,-0.09F,0.0F,-0.1F));

        PartDefinition rt100 = bell_a.m_171599_("rt100", CubeListBuilder.m_171558_().m_171514_(70, 100).m_171481_(-0.46F,0.0F,-0.46F,0.92F,1.93F,0.92F), PartPose.m_171423_(5.01F,0.2F,-3.21F,0.1F,0.0F,-0.07F));

        // The ring stack continues under bell_c with th0 through th13, again offset by the
        // parent's height. th0 drops 2.2, matching bell_c; th1 drops 2.4, matching th0. These
        // poses also carry small y rotations, so the column twists as well as leans.
        PartDefinition th0 = bell_c.m_171599_("th0", CubeListBuilder.m_171558_().m_171514_(88, 81).m_171481_(-4.95F,0.0F,-4.95F,9.9F,2.4F,1.68F).m_171514_(0, 86).m_171481_(-4.95F,0.0F,3.27F,9.9F,2.4F,1.68F).m_171514_(86, 29).m_171481_(-4.95F,0.0F,-3.27F,1.68F,2.4F,6.53F).m_171514_(104, 29).m_171481_(3.27F,0.0F,-3.27F,1.68F,2.4F,6.53F), PartPose.m_171423_(0.0F,2.2F,0.0F,0.03F,-0.02F,0.02F));

        // Each thN_in plate follows the bell pattern: it is inset 0.1 from the top, and its square
        // is a bit smaller than the opening between the ring walls.
        PartDefinition th0_in = th0.m_171599_("th0_in", CubeListBuilder.m_171558_().m_171514_(0, 41).m_171481_(-3.07F,0.1F,-3.07F,6.14F,2.2F,6.14F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th1 = th0.m_171599_("th1", CubeListBuilder.m_171558_().m_171514_(24, 86).m_171481_(-4.6F,0.0F,-4.6F,9.2F,2.2F,1.56F).m_171514_(48, 86).m_171481_(-4.6F,0.0F,3.04F,9.2F,2.2F,1.56F).m_171514_(28, 41).m_171481_(-4.6F,0.0F,-3.04F,1.56F,2.2F,6.07F).m_171514_(46, 41).m_171481_(3.04F,0.0F,-3.04F,1.56F,2.2F,6.07F), PartPose.m_171423_(0.0F,2.4F,0.0F,0.04F,-0.09F,-0.0F));

        PartDefinition th1_in = th1.m_171599_("th1_in", CubeListBuilder.m_171558_().m_171514_(32, 51).m_171481_(-2.85F,0.1F,-2.85F,5.71F,2.0F,5.71F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th2 = th1.m_171599_("th2", CubeListBuilder.m_171558_().m_171514_(72, 86).m_171481_(-4.8F,0.0F,-4.8F,9.6F,2.3F,1.63F).m_171514_(96, 86).m_171481_(-4.8F,0.0F,3.17F,9.6F,2.3F,1.63F).m_171514_(64, 41).m_171481_(-4.8F,0.0F,-3.17F,1.63F,2.3F,6.34F).m_171514_(82, 41).m_171481_(3.17F,0.0F,-3.17F,1.63F,2.3F,6.34F), PartPose.m_171423_(0.0F,2.2F,0.0F,0.03F,0.01F,0.01F));

        PartDefinition th2_in = th2.m_171599_("th2_in", CubeListBuilder.m_171558_().m_171514_(100, 41).m_171481_(-2.98F,0.1F,-2.98F,5.96F,2.1F,5.96F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th3 = th2.m_171599_("th3", CubeListBuilder.m_171558_().m_171514_(76, 91).m_171481_(-4.2F,0.0F,-4.2F,8.4F,2.0F,1.43F).m_171514_(98, 91).m_171481_(-4.2F,0.0F,2.77F,8.4F,2.0F,1.43F).m_171514_(56, 51).m_171481_(-4.2F,0.0F,-2.77F,1.43F,2.0F,5.54F).m_171514_(72, 51).m_171481_(2.77F,0.0F,-2.77F,1.43F,2.0F,5.54F), PartPose.m_171423_(0.0F,2.3F,0.0F,0.04F,-0.06F,0.06F));

        PartDefinition th3_in = th3.m_171599_("th3_in", CubeListBuilder.m_171558_().m_171514_(88, 51).m_171481_(-2.61F,0.1F,-2.61F,5.21F,1.8F,5.21F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        // Widths do not shrink steadily: th4 is 7.9 wide, and th5 below it is 8.1. Each ring's
        // walls still close exactly, for example 2.61 + 1.34 = 3.95.
        PartDefinition th4 = th3.m_171599_("th4", CubeListBuilder.m_171558_().m_171514_(0, 91).m_171481_(-3.95F,0.0F,-3.95F,7.9F,2.2F,1.34F).m_171514_(20, 91).m_171481_(-3.95F,0.0F,2.61F,7.9F,2.2F,1.34F).m_171514_(0, 51).m_171481_(-3.95F,0.0F,-2.61F,1.34F,2.2F,5.21F).m_171514_(16, 51).m_171481_(2.61F,0.0F,-2.61F,1.34F,2.2F,5.21F), PartPose.m_171423_(0.0F,2.0F,0.0F,0.04F,-0.06F,0.03F));

        PartDefinition th4_in = th4.m_171599_("th4_in", CubeListBuilder.m_171558_().m_171514_(40, 60).m_171481_(-2.45F,0.1F,-2.45F,4.9F,2.0F,4.9F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th5 = th4.m_171599_("th5", CubeListBuilder.m_171558_().m_171514_(0, 96).m_171481_(-4.05F,0.0F,-4.05F,8.1F,1.9F,1.38F).m_171514_(22, 96).m_171481_(-4.05F,0.0F,2.67F,8.1F,1.9F,1.38F).m_171514_(112, 51).m_171481_(-4.05F,0.0F,-2.67F,1.38F,1.9F,5.35F).m_171514_(0, 60).m_171481_(2.67F,0.0F,-2.67F,1.38F,1.9F,5.35F), PartPose.m_171423_(0.0F,2.2F,0.0F,0.04F,-0.02F,0.03F));

        PartDefinition th5_in = th5.m_171599_("th5_in", CubeListBuilder.m_171558_().m_171514_(16, 60).m_171481_(-2.51F,0.1F,-2.51F,5.03F,1.7F,5.03F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th6 = th5.m_171599_("th6", CubeListBuilder.m_171558_().m_171514_(44, 96).m_171481_(-3.4F,0.0F,-3.4F,6.8F,2.0F,1.16F).m_171514_(62, 96).m_171481_(-3.4F,0.0F,2.24F,6.8F,2.0F,1.16F).m_171514_(60, 60).m_171481_(-3.4F,0.0F,-2.24F,1.16F,2.0F,4.49F).m_171514_(74, 60).m_171481_(2.24F,0.0F,-2.24F,1.16F,2.0F,4.49F), PartPose.m_171423_(0.0F,1.9F,0.0F,0.05F,-0.02F,-0.04F));

        PartDefinition th6_in = th6.m_171599_("th6_in", CubeListBuilder.m_171558_().m_171514_(88, 60).m_171481_(-2.11F,0.1F,-2.11F,4.22F,1.8F,4.22F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th7 = th6.m_171599_("th7", CubeListBuilder.m_171558_().m_171514_(80, 96).m_171481_(-3.1F,0.0F,-3.1F,6.2F,1.8F,1.05F).m_171514_(98, 96).m_171481_(-3.1F,0.0F,2.05F,6.2F,1.8F,1.05F).m_171514_(108, 60).m_171481_(-3.1F,0.0F,-2.05F,1.05F,1.8F,4.09F).m_171514_(0, 68).m_171481_(2.05F,0.0F,-2.05F,1.05F,1.8F,4.09F), PartPose.m_171423_(0.0F,2.0F,0.0F,0.05F,-0.07F,-0.02F));

        PartDefinition th7_in = th7.m_171599_("th7_in", CubeListBuilder.m_171558_().m_171514_(66, 68).m_171481_(-1.92F,0.1F,-1.92F,3.85F,1.6F,3.85F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th8 = th7.m_171599_("th8", CubeListBuilder.m_171558_().m_171514_(0, 100).m_171481_(-3.2F,0.0F,-3.2F,6.4F,1.7F,1.09F).m_171514_(18, 100).m_171481_(-3.2F,0.0F,2.11F,6.4F,1.7F,1.09F).m_171514_(14, 68).m_171481_(-3.2F,0.0F,-2.11F,1.09F,1.7F,4.22F).m_171514_(28, 68).m_171481_(2.11F,0.0F,-2.11F,1.09F,1.7F,4.22F), PartPose.m_171423_(0.0F,1.8F,0.0F,0.04F,-0.1F,-0.04F));

        PartDefinition th8_in = th8.m_171599_("th8_in", CubeListBuilder.m_171558_().m_171514_(82, 68).m_171481_(-1.99F,0.1F,-1.99F,3.97F,1.5F,3.97F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th9 = th8.m_171599_("th9", CubeListBuilder.m_171558_().m_171514_(74, 100).m_171481_(-2.55F,0.0F,-2.55F,5.1F,1.7F,0.87F).m_171514_(88, 100).m_171481_(-2.55F,0.0F,1.68F,5.1F,1.7F,0.87F).m_171514_(98, 68).m_171481_(-2.55F,0.0F,-1.68F,0.87F,1.7F,3.37F).m_171514_(108, 68).m_171481_(1.68F,0.0F,-1.68F,0.87F,1.7F,3.37F), PartPose.m_171423_(0.0F,1.7F,0.0F,0.06F,-0.04F,0.05F));

        PartDefinition th9_in = th9.m_171599_("th9_in", CubeListBuilder.m_171558_().m_171514_(0, 75).m_171481_(-1.58F,0.1F,-1.58F,3.16F,1.5F,3.16F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th10 = th9.m_171599_("th10", CubeListBuilder.m_171558_().m_171514_(102, 100).m_171481_(-2.15F,0.0F,-2.15F,4.3F,1.5F,0.73F).m_171514_(114, 100).m_171481_(-2.15F,0.0F,1.42F,4.3F,1.5F,0.73F).m_171514_(112, 81).m_171481_(-2.15F,0.0F,-1.42F,0.73F,1.5F,2.84F).m_171514_(120, 81).m_171481_(1.42F,0.0F,-1.42F,0.73F,1.5F,2.84F), PartPose.m_171423_(0.0F,1.7F,0.0F,0.06F,0.01F,-0.03F));

        PartDefinition th10_in = th10.m_171599_("th10_in", CubeListBuilder.m_171558_().m_171514_(40, 91).m_171481_(-1.33F,0.1F,-1.33F,2.67F,1.3F,2.67F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th11 = th10.m_171599_("th11", CubeListBuilder.m_171558_().m_171514_(0, 104).m_171481_(-1.8F,0.0F,-1.8F,3.6F,1.4F,0.61F).m_171514_(10, 104).m_171481_(-1.8F,0.0F,1.19F,3.6F,1.4F,0.61F).m_171514_(120, 86).m_171481_(-1.8F,0.0F,-1.19F,0.61F,1.4F,2.38F).m_171514_(52, 91).m_171481_(1.19F,0.0F,-1.19F,0.61F,1.4F,2.38F), PartPose.m_171423_(0.0F,1.5F,0.0F,0.06F,0.08F,-0.0F));

        PartDefinition th11_in = th11.m_171599_("th11_in", CubeListBuilder.m_171558_().m_171514_(60, 91).m_171481_(-1.12F,0.1F,-1.12F,2.23F,1.2F,2.23F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        PartDefinition th12 = th11.m_171599_("th12", CubeListBuilder.m_171558_().m_171514_(20, 104).m_171481_(-1.35F,0.0F,-1.35F,2.7F,1.3F,0.46F).m_171514_(28, 104).m_171481_(-1.35F,0.0F,0.89F,2.7F,1.3F,0.46F).m_171514_(120, 91).m_171481_(-1.35F,0.0F,-0.89F,0.46F,1.3F,1.78F).m_171514_(116, 96).m_171481_(0.89F,0.0F,-0.89F,0.46F,1.3F,1.78F), PartPose.m_171423_(0.0F,1.4F,0.0F,0.07F,-0.1F,-0.0F));

        PartDefinition th12_in = th12.m_171599_("th12_in", CubeListBuilder.m_171558_().m_171514_(36, 100).m_171481_(-0.84F,0.1F,-0.84F,1.68F,1.1F,1.68F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        // th13 is the last ring and only 1.1 tall; all five strands below hang from it.
        PartDefinition th13 = th12.m_171599_("th13", CubeListBuilder.m_171558_().m_171514_(36, 104).m_171481_(-0.95F,0.0F,-0.95F,1.9F,1.1F,0.32F).m_171514_(42, 104).m_171481_(-0.95F,0.0F,0.63F,1.9F,1.1F,0.32F).m_171514_(122, 96).m_171481_(-0.95F,0.0F,-0.63F,0.32F,1.1F,1.25F).m_171514_(44, 100).m_171481_(0.63F,0.0F,-0.63F,0.32F,1.1F,1.25F), PartPose.m_171423_(0.0F,1.3F,0.0F,0.06F,-0.08F,-0.01F));

        PartDefinition th13_in = th13.m_171599_("th13_in", CubeListBuilder.m_171558_().m_171514_(48, 104).m_171481_(-0.59F,0.1F,-0.59F,1.18F,0.9F,1.18F), PartPose.m_171419_(0.0F,0.0F,0.0F));

        // Four slabs hang from bell_a. They are 0.56 thick along x and 6.8 deep, centred on z.
        // Their x offsets are -2.9, -0.9, 1.1 and 3.1, spaced 2 apart and symmetric about x = 0.1.
        // The outer pair, 4.5 tall, are yawed ±0.14; the inner pair, 6.1 tall, are yawed ±0.04, so
        // the set fans outward.
        PartDefinition cord0 = bell_a.m_171599_("cord0", CubeListBuilder.m_171558_().m_171514_(22, 29).m_171481_(-0.28F,0.0F,-3.4F,0.56F,4.5F,6.8F), PartPose.m_171423_(-2.9F,1.0F,0.0F,0.0F,-0.14F,0.0F));

        PartDefinition cord1 = bell_a.m_171599_("cord1", CubeListBuilder.m_171558_().m_171514_(100, 0).m_171481_(-0.28F,0.0F,-3.4F,0.56F,6.1F,6.8F), PartPose.m_171423_(-0.9F,1.0F,0.0F,0.0F,-0.04F,0.0F));

        PartDefinition cord2 = bell_a.m_171599_("cord2", CubeListBuilder.m_171558_().m_171514_(38, 29).m_171481_(-0.28F,0.0F,-3.4F,0.56F,4.5F,6.8F), PartPose.m_171423_(1.1F,1.0F,0.0F,0.0F,0.04F,0.0F));

        PartDefinition cord3 = bell_a.m_171599_("cord3", CubeListBuilder.m_171558_().m_171514_(0, 15).m_171481_(-0.28F,0.0F,-3.4F,0.56F,6.1F,6.8F), PartPose.m_171423_(3.1F,1.0F,0.0F,0.0F,0.14F,0.0F));

        // Each strand starts at y 1.4 on th13, which is 0.3 below that ring's 1.1 height, and is
        // centred on its own origin.
        PartDefinition tail0 = th13.m_171599_("tail0", CubeListBuilder.m_171558_().m_171514_(120, 0).m_171481_(-0.26F,0.0F,-0.26F,0.52F,6.94F,0.52F), PartPose.m_171423_(0.71F,1.4F,-0.06F,-0.08F,0.0F,-0.14F));

        // Each second segment is offset down by its parent's full length, here 6.94, so it starts
        // at the parent's tip and bends from there with its own tilt.
        PartDefinition tail0b = tail0.m_171599_("tail0b", CubeListBuilder.m_171558_().m_171514_(124, 41).m_171481_(-0.21F,0.0F,-0.21F,0.43F,4.62F,0.43F), PartPose.m_171423_(0.0F,6.94F,0.0F,0.07F,0.0F,-0.2F));

        PartDefinition tail1 = th13.m_171599_("tail1", CubeListBuilder.m_171558_().m_171514_(124, 0).m_171481_(-0.24F,0.0F,-0.24F,0.48F,6.5F,0.48F), PartPose.m_171423_(0.0F,1.4F,0.81F,0.2F,0.0F,0.08F));

        PartDefinition tail1b = tail1.m_171599_("tail1b", CubeListBuilder.m_171558_().m_171514_(122, 68).m_171481_(-0.2F,0.0F,-0.2F,0.39F,3.66F,0.39F), PartPose.m_171423_(0.0F,6.5F,0.0F,0.15F,0.0F,0.08F));

        PartDefinition tail2 = th13.m_171599_("tail2", CubeListBuilder.m_171558_().m_171514_(122, 60).m_171481_(-0.26F,0.0F,-0.26F,0.51F,4.4F,0.51F), PartPose.m_171423_(-0.78F,1.4F,-0.02F,-0.03F,0.0F,0.18F));

        PartDefinition tail2b = tail2.m_171599_("tail2b", CubeListBuilder.m_171558_().m_171514_(56, 104).m_171481_(-0.21F,0.0F,-0.21F,0.42F,1.95F,0.42F), PartPose.m_171423_(0.0F,4.4F,0.0F,0.18F,0.0F,-0.06F));

        // tail3 is the longest strand: 7.68 plus its 4.93 segment reach 12.61 below its start
        // before tilts.
        PartDefinition tail3 = th13.m_171599_("tail3", CubeListBuilder.m_171558_().m_171514_(116, 0).m_171481_(-0.28F,0.0F,-0.28F,0.57F,7.68F,0.57F), PartPose.m_171423_(0.03F,1.4F,-0.68F,-0.14F,0.0F,0.07F));

        PartDefinition tail3b = tail3.m_171599_("tail3b", CubeListBuilder.m_171558_().m_171514_(118, 68).m_171481_(-0.23F,0.0F,-0.23F,0.46F,4.93F,0.46F), PartPose.m_171423_(0.0F,7.68F,0.0F,0.24F,0.0F,0.04F));

        PartDefinition tail4 = th13.m_171599_("tail4", CubeListBuilder.m_171558_().m_171514_(122, 29).m_171481_(-0.23F,0.0F,-0.23F,0.45F,6.41F,0.45F), PartPose.m_171423_(0.69F,1.4F,-0.04F,-0.1F,0.0F,-0.17F));

        PartDefinition tail4b = tail4.m_171599_("tail4b", CubeListBuilder.m_171558_().m_171514_(50, 100).m_171481_(-0.19F,0.0F,-0.19F,0.37F,2.68F,0.37F), PartPose.m_171423_(0.0F,6.41F,0.0F,0.17F,0.0F,0.19F));

        // The texture size given here is what the UV offsets above are measured against, and it
        // has to match the image at TEXTURE.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /**
     * Returns the part kept by the constructor, so the base class works from the same subtree that
     * createBodyLayer named "root".
     */
    @Override
    public ModelPart m_142109_() {
        return this.root;
    }

    /**
     * None of the entity, limb, age or head arguments are read. The pose each frame depends only
     * on what the per-part call does to every part reached from root, so nothing here varies per
     * entity or over time.
     */
    @Override
    public void m_6973_(HowlerEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
