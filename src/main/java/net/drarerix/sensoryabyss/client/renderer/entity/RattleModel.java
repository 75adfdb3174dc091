/*
 * Builds and poses the rattle's mesh: a tiny hub cube from which fourteen numbered threads and one
 * jaw thread extend, each ending in a bead or the jaw. Each numbered bead belongs to one of four
 * shape families: a bar with a shorter skewed cap, a bar with blocks at both ends, a wide block
 * with a flat plate, or a bar with a two-segment bent tip. createBodyLayer describes that tree.
 * The constructor takes the part tree RattleRenderer fetches under LAYER_LOCATION and keeps its
 * child named root, the name createBodyLayer gives its top part. m_6973_ then works from that
 * child and reads nothing from the entity.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.disruptor.RattleEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class RattleModel extends HierarchicalModel<RattleEntity> {
    /**
     * RattleRenderer hands this key to m_174023_ to get the part tree that the constructor below
     * searches for a child named root.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "rattle"), "main");
    /**
     * Returned by RattleRenderer for every rattle, whatever the entity's state.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/rattle.png");

    private static final float DEG = 0.017453292f;
    /**
     * Holds the child named root, not the part passed to the constructor, so m_142109_ and m_6973_
     * both start one level down.
     */
    private final ModelPart root;

    /**
     * The given tree must contain a child called root, as createBodyLayer builds it; the lookup
     * depends on that exact string.
     */
    public RattleModel(ModelPart root) { this.root = root.m_171324_("root"); }

    /**
     * Each call builds a fresh mesh, and every part is added to its parent with a name, a cube
     * list and a pose. In each m_171481_ call the first three numbers are a corner and the last
     * three are sizes. The x and z corners are minus half the size, so boxes are centred on their
     * pivot, and y starts at 0 and runs to +height. A child posed at y equal to its parent's
     * height therefore starts at the parent's far end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition p = mesh.m_171576_();

        // root is offset to y 24 and the hub then sits 44 above it in -y, at -20 overall. Every
        // thread pivot is a further 1 unit up (y -1 relative to the hub), with a 0.32 square
        // cross-section and zero y-rotation.
        PartDefinition root = p.m_171599_("root", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0f, 24f, 0f));

        // -----------------------------------------------------------------------
        // Hub: small junction cube where all threads converge.
        // -----------------------------------------------------------------------
        PartDefinition hub = root.m_171599_("hub",
                CubeListBuilder.m_171558_().m_171514_(32, 41)
                        .m_171481_(-0.3f, -0.3f, -0.3f, 0.6f, 0.6f, 0.6f),
                PartPose.m_171419_(0f, -44f, 0f));

        // =======================================================================
        // THREAD 0
        // =======================================================================
        PartDefinition thr0 = hub.m_171599_("thr0",
                CubeListBuilder.m_171558_().m_171514_(60, 21)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 4f, 0.32f),
                PartPose.m_171423_(5.29f, -1f, 1.07f, 0.01f, 0f, -0.05f));

        // b0 sits at y 4, the length of thr0, so the bead starts where the thread ends; the same
        // rule holds for every b part. Rotations are in radians, as the trailing note shows: 0.2,
        // 0.93 and -0.06 times 57.3 give about 11, 53 and -3 degrees.
        PartDefinition b0 = thr0.m_171599_("b0",
                CubeListBuilder.m_171558_().m_171514_(48, 0)
                        .m_171481_(-0.42f, 0f, -0.42f, 0.84f, 5.2f, 0.84f),
                PartPose.m_171423_(0f, 4f, 0f, 0.2f, 0.93f, -0.06f)); // rot [11,53,-3]

        // Cap family: the cap is 0.8 of its bar's length (5.2 gives 4.16), slightly thinner (0.76
        // against 0.84), and starts at the bar's end tilted 0.75 rad, about 43 degrees, about z.
        // b3c, b6c and b10c use the same ratios.
        b0.m_171599_("b0c",
                CubeListBuilder.m_171558_().m_171514_(60, 0)
                        .m_171481_(-0.38f, 0f, -0.38f, 0.76f, 4.16f, 0.76f),
                PartPose.m_171423_(0f, 5.2f, 0f, 0f, 0f, 0.75f)); // rot [0,0,43]

        // =======================================================================
        // THREAD 1
        // =======================================================================
        PartDefinition thr1 = hub.m_171599_("thr1",
                CubeListBuilder.m_171558_().m_171514_(16, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 13.5f, 0.32f),
                PartPose.m_171423_(5.15f, -1f, 5.86f, 0.04f, 0f, -0.03f));

        // Pivot at 13.5, the length of thr1. The -1.30 rad y-turn is about -74 degrees, the
        // largest twist among the beads.
        PartDefinition b1 = thr1.m_171599_("b1",
                CubeListBuilder.m_171558_().m_171514_(40, 0)
                        .m_171481_(-0.4f, 0f, -0.4f, 0.8f, 6.4f, 0.8f),
                PartPose.m_171423_(0f, 13.5f, 0f, 0.28f, -1.30f, 0.23f)); // rot [16,-74,13]

        // Block at the bar's start: its y runs from -0.5 to 1.0 around the pivot, and at 1.7 by
        // 1.5 it is about twice the 0.8 bar's width.
        b1.m_171599_("b1k0",
                CubeListBuilder.m_171558_().m_171514_(40, 27)
                        .m_171481_(-0.85f, -0.5f, -0.75f, 1.7f, 1.5f, 1.5f),
                PartPose.m_171419_(0f, 0f, 0f));
        // Block at the bar's far end: it is posed at 6.4, b1's length, and its box runs y -1 to
        // 0.5 so it straddles the tip. The same two boxes recur on b4, b8 and b11, and only the
        // texture pair and the end offset change.
        b1.m_171599_("b1k1",
                CubeListBuilder.m_171558_().m_171514_(48, 27)
                        .m_171481_(-0.8f, -1f, -0.7f, 1.6f, 1.5f, 1.4f),
                PartPose.m_171419_(0f, 6.4f, 0f));

        // =======================================================================
        // THREAD 2
        // =======================================================================
        PartDefinition thr2 = hub.m_171599_("thr2",
                CubeListBuilder.m_171558_().m_171514_(56, 27)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 2.2f, 0.32f),
                PartPose.m_171423_(0.36f, -1f, 2.98f, 0.05f, 0f, -0.01f));

        // Plate family base: a square prism 1.9 wide and 1.1 times that tall (2.09). b7 (2.3 gives
        // 2.53) and b12 (2 gives 2.2) scale the same way.
        PartDefinition b2 = thr2.m_171599_("b2",
                CubeListBuilder.m_171558_().m_171514_(8, 27)
                        .m_171481_(-0.95f, 0f, -0.95f, 1.9f, 2.09f, 1.9f),
                PartPose.m_171423_(0f, 2.2f, 0f, 0.46f, 1.11f, -0.33f)); // rot [26,63,-19]

        // The plate is sized from the 1.9 base: 1.8× wide (3.42), 0.8× deep (1.52), about 0.45×
        // thick (0.85), and placed 0.4× (0.76) into the block. Its corners are minus half of each
        // size, so it stays centred.
        b2.m_171599_("b2p",
                CubeListBuilder.m_171558_().m_171514_(0, 41)
                        .m_171481_(-1.71f, 0f, -0.76f, 3.42f, 0.85f, 1.52f),
                PartPose.m_171419_(0f, 0.76f, 0f));

        // =======================================================================
        // THREAD 3
        // =======================================================================
        PartDefinition thr3 = hub.m_171599_("thr3",
                CubeListBuilder.m_171558_().m_171514_(4, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 18f, 0.32f),
                PartPose.m_171423_(-2.86f, -1f, 5.5f, 0.04f, 0f, 0.02f));

        // Pivot at 18, matching thr3's length, second only to thr9's 20.
        PartDefinition b3 = thr3.m_171599_("b3",
                CubeListBuilder.m_171558_().m_171514_(0, 21)
                        .m_171481_(-0.42f, 0f, -0.42f, 0.84f, 4.4f, 0.84f),
                PartPose.m_171423_(0f, 18f, 0f, -0.16f, 1.14f, 0.52f)); // rot [-9,65,30]

        // Cap again: 0.8 × 4.4 = 3.52, with the same 0.75 rad z-tilt.
        b3.m_171599_("b3c",
                CubeListBuilder.m_171558_().m_171514_(16, 27)
                        .m_171481_(-0.38f, 0f, -0.38f, 0.76f, 3.52f, 0.76f),
                PartPose.m_171423_(0f, 4.4f, 0f, 0f, 0f, 0.75f)); // rot [0,0,43]

        // =======================================================================
        // THREAD 4
        // =======================================================================
        PartDefinition thr4 = hub.m_171599_("thr4",
                CubeListBuilder.m_171558_().m_171514_(32, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 8.5f, 0.32f),
                PartPose.m_171423_(-3.98f, -1f, 1.88f, 0.02f, 0f, 0.05f));

        // Pivot at 8.5, thr4's length; this bar is the longest of the end-block family at 7.8.
        PartDefinition b4 = thr4.m_171599_("b4",
                CubeListBuilder.m_171558_().m_171514_(36, 0)
                        .m_171481_(-0.4f, 0f, -0.4f, 0.8f, 7.8f, 0.8f),
                PartPose.m_171423_(0f, 8.5f, 0f, 0.15f, -0.42f, 0.16f)); // rot [9,-24,9]

        // Block at the start of b4, the same shape as b1k0.
        b4.m_171599_("b4k0",
                CubeListBuilder.m_171558_().m_171514_(0, 33)
                        .m_171481_(-0.85f, -0.5f, -0.75f, 1.7f, 1.5f, 1.5f),
                PartPose.m_171419_(0f, 0f, 0f));
        // Block at the far end, 7.8 down b4, equal to b4's height.
        b4.m_171599_("b4k1",
                CubeListBuilder.m_171558_().m_171514_(8, 33)
                        .m_171481_(-0.8f, -1f, -0.7f, 1.6f, 1.5f, 1.4f),
                PartPose.m_171419_(0f, 7.8f, 0f));

        // =======================================================================
        // THREAD 5
        // =======================================================================
        PartDefinition thr5 = hub.m_171599_("thr5",
                CubeListBuilder.m_171558_().m_171514_(24, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 11f, 0.32f),
                PartPose.m_171423_(-8.55f, -1f, -0.93f, -0.01f, 0f, 0.05f));

        // Bent-tip family base: a 0.6-thick bar 3 long, posed at 11, thr5's length.
        PartDefinition b5 = thr5.m_171599_("b5",
                CubeListBuilder.m_171558_().m_171514_(60, 27)
                        .m_171481_(-0.3f, 0f, -0.3f, 0.6f, 3f, 0.6f),
                PartPose.m_171423_(0f, 11f, 0f, -0.23f, 0.55f, 0.20f)); // rot [-13,32,11]

        // The first tip segment is 0.7 of the base length (0.7 × 3 = 2.1) and leans 0.3 rad, about
        // 17 degrees, about x.
        PartDefinition b5f0 = b5.m_171599_("b5f0",
                CubeListBuilder.m_171558_().m_171514_(16, 33)
                        .m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.1f, 0.52f),
                PartPose.m_171423_(0f, 3f, 0f, 0.3f, 0f, -0.05f)); // rot [17,0,-3]
        // The second segment is a child of b5f0, so it inherits that lean and adds its own 0.3
        // rad. Its offset of 2.7 is 0.9 of the base length, which places it 0.6 past b5f0's 2.1
        // end. b9 and b13 keep both ratios.
        b5f0.m_171599_("b5f1",
                CubeListBuilder.m_171558_().m_171514_(20, 33)
                        .m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.1f, 0.52f),
                PartPose.m_171423_(0f, 2.7f, 0f, 0.3f, 0f, 0.09f)); // rot [17,0,5]

        // =======================================================================
        // THREAD 6
        // =======================================================================
        PartDefinition thr6 = hub.m_171599_("thr6",
                CubeListBuilder.m_171558_().m_171514_(60, 37)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 1.8f, 0.32f),
                PartPose.m_171423_(-2.9f, -1f, -2.75f, -0.03f, 0f, 0.04f));

        // thr6 is the shortest thread at 1.8, so this bead starts just below the hub.
        PartDefinition b6 = thr6.m_171599_("b6",
                CubeListBuilder.m_171558_().m_171514_(52, 0)
                        .m_171481_(-0.42f, 0f, -0.42f, 0.84f, 6f, 0.84f),
                PartPose.m_171423_(0f, 1.8f, 0f, -0.15f, -0.59f, -0.39f)); // rot [-9,-34,-22]

        // Cap at 0.8 × 6 = 4.8, with no trailing note but the same 0.75 rad as the other caps.
        b6.m_171599_("b6c",
                CubeListBuilder.m_171558_().m_171514_(4, 21)
                        .m_171481_(-0.38f, 0f, -0.38f, 0.76f, 4.8f, 0.76f),
                PartPose.m_171423_(0f, 6f, 0f, 0f, 0f, 0.75f));

        // =======================================================================
        // THREAD 7
        // =======================================================================
        PartDefinition thr7 = hub.m_171599_("thr7",
                CubeListBuilder.m_171558_().m_171514_(12, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 15.5f, 0.32f),
                PartPose.m_171423_(-1.71f, -1f, -6.37f, -0.05f, 0f, 0.01f));

        // Plate-family base at 15.5, 2.3 wide and 1.1 × 2.3 = 2.53 tall.
        PartDefinition b7 = thr7.m_171599_("b7",
                CubeListBuilder.m_171558_().m_171514_(8, 21)
                        .m_171481_(-1.15f, 0f, -1.15f, 2.3f, 2.53f, 2.3f),
                PartPose.m_171423_(0f, 15.5f, 0f, -0.01f, 0.41f, -0.28f)); // rot [-1,24,-16]

        // Plate ratios applied to 2.3: 4.14 wide, 1.84 deep, 1.03 thick, placed at 0.92.
        b7.m_171599_("b7p",
                CubeListBuilder.m_171558_().m_171514_(24, 33)
                        .m_171481_(-2.07f, 0f, -0.92f, 4.14f, 1.03f, 1.84f),
                PartPose.m_171419_(0f, 0.92f, 0f));

        // =======================================================================
        // THREAD 8
        // =======================================================================
        PartDefinition thr8 = hub.m_171599_("thr8",
                CubeListBuilder.m_171558_().m_171514_(56, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 6f, 0.32f),
                PartPose.m_171423_(2.65f, -1f, -7.55f, -0.05f, 0f, -0.02f));

        // Pivot at 6, thr8's length.
        PartDefinition b8 = thr8.m_171599_("b8",
                CubeListBuilder.m_171558_().m_171514_(20, 21)
                        .m_171481_(-0.4f, 0f, -0.4f, 0.8f, 5f, 0.8f),
                PartPose.m_171423_(0f, 6f, 0f, -0.24f, 1.19f, 0.03f)); // rot [-14,68,2]

        // Start block on b8, the same shape as the other start blocks.
        b8.m_171599_("b8k0",
                CubeListBuilder.m_171558_().m_171514_(38, 33)
                        .m_171481_(-0.85f, -0.5f, -0.75f, 1.7f, 1.5f, 1.5f),
                PartPose.m_171419_(0f, 0f, 0f));
        // End block at 5, the height of b8.
        b8.m_171599_("b8k1",
                CubeListBuilder.m_171558_().m_171514_(46, 33)
                        .m_171481_(-0.8f, -1f, -0.7f, 1.6f, 1.5f, 1.4f),
                PartPose.m_171419_(0f, 5f, 0f));

        // =======================================================================
        // THREAD 9
        // =======================================================================
        PartDefinition thr9 = hub.m_171599_("thr9",
                CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 20f, 0.32f),
                PartPose.m_171423_(3.57f, -1f, -2.9f, -0.03f, 0f, -0.04f));

        // thr9 is the longest thread at 20, and its bead is a short 2.4 base of the bent-tip
        // family.
        PartDefinition b9 = thr9.m_171599_("b9",
                CubeListBuilder.m_171558_().m_171514_(54, 33)
                        .m_171481_(-0.3f, 0f, -0.3f, 0.6f, 2.4f, 0.6f),
                PartPose.m_171423_(0f, 20f, 0f, 0.48f, 1.15f, -0.61f)); // rot [28,66,-35]

        // 0.7 × 2.4 = 1.68.
        PartDefinition b9f0 = b9.m_171599_("b9f0",
                CubeListBuilder.m_171558_().m_171514_(12, 41)
                        .m_171481_(-0.26f, 0f, -0.26f, 0.52f, 1.68f, 0.52f),
                PartPose.m_171423_(0f, 2.4f, 0f, 0.3f, 0f, -0.29f)); // rot [17,0,-17]
        // 0.9 × 2.4 = 2.16 from b9f0's pivot.
        b9f0.m_171599_("b9f1",
                CubeListBuilder.m_171558_().m_171514_(16, 41)
                        .m_171481_(-0.26f, 0f, -0.26f, 0.52f, 1.68f, 0.52f),
                PartPose.m_171423_(0f, 2.16f, 0f, 0.3f, 0f, 0.11f)); // rot [17,0,6]

        // =======================================================================
        // THREAD 10
        // =======================================================================
        PartDefinition thr10 = hub.m_171599_("thr10",
                CubeListBuilder.m_171558_().m_171514_(20, 27)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 3.2f, 0.32f),
                PartPose.m_171423_(6.62f, -1f, -1.57f, -0.01f, 0f, -0.05f));

        // Pivot at 3.2, thr10's length.
        PartDefinition b10 = thr10.m_171599_("b10",
                CubeListBuilder.m_171558_().m_171514_(24, 21)
                        .m_171481_(-0.42f, 0f, -0.42f, 0.84f, 4.8f, 0.84f),
                PartPose.m_171423_(0f, 3.2f, 0f, -0.37f, 0.79f, 0.18f)); // rot [-21,45,10]

        // Cap at 0.8 × 4.8 = 3.84.
        b10.m_171599_("b10c",
                CubeListBuilder.m_171558_().m_171514_(24, 27)
                        .m_171481_(-0.38f, 0f, -0.38f, 0.76f, 3.84f, 0.76f),
                PartPose.m_171423_(0f, 4.8f, 0f, 0f, 0f, 0.75f));

        // =======================================================================
        // THREAD 11
        // =======================================================================
        PartDefinition thr11 = hub.m_171599_("thr11",
                CubeListBuilder.m_171558_().m_171514_(28, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 9.5f, 0.32f),
                PartPose.m_171423_(2.22f, -1f, 1.36f, 0.03f, 0f, -0.04f));

        // Pivot at 9.5, thr11's length.
        PartDefinition b11 = thr11.m_171599_("b11",
                CubeListBuilder.m_171558_().m_171514_(44, 0)
                        .m_171481_(-0.4f, 0f, -0.4f, 0.8f, 6.8f, 0.8f),
                PartPose.m_171423_(0f, 9.5f, 0f, -0.30f, -0.62f, 0.59f)); // rot [-17,-36,34]

        // Start block on b11.
        b11.m_171599_("b11k0",
                CubeListBuilder.m_171558_().m_171514_(0, 37)
                        .m_171481_(-0.85f, -0.5f, -0.75f, 1.7f, 1.5f, 1.5f),
                PartPose.m_171419_(0f, 0f, 0f));
        // End block at 6.8, b11's height.
        b11.m_171599_("b11k1",
                CubeListBuilder.m_171558_().m_171514_(8, 37)
                        .m_171481_(-0.8f, -1f, -0.7f, 1.6f, 1.5f, 1.4f),
                PartPose.m_171419_(0f, 6.8f, 0f));

        // =======================================================================
        // THREAD 12
        // =======================================================================
        PartDefinition thr12 = hub.m_171599_("thr12",
                CubeListBuilder.m_171558_().m_171514_(8, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 16.5f, 0.32f),
                PartPose.m_171423_(-2.91f, -1f, 8.52f, 0.05f, 0f, 0.02f));

        // Plate-family base with a round 2 width, giving 2.2 tall.
        PartDefinition b12 = thr12.m_171599_("b12",
                CubeListBuilder.m_171558_().m_171514_(28, 27)
                        .m_171481_(-1f, 0f, -1f, 2f, 2.2f, 2f),
                PartPose.m_171423_(0f, 16.5f, 0f, 0.40f, 0.79f, -0.46f)); // rot [23,45,-26]

        // Plate ratios applied to 2: 3.6, 0.9 and 1.6, placed at 0.8.
        b12.m_171599_("b12p",
                CubeListBuilder.m_171558_().m_171514_(20, 41)
                        .m_171481_(-1.8f, 0f, -0.8f, 3.6f, 0.9f, 1.6f),
                PartPose.m_171419_(0f, 0.8f, 0f));

        // =======================================================================
        // THREAD 13
        // =======================================================================
        PartDefinition thr13 = hub.m_171599_("thr13",
                CubeListBuilder.m_171558_().m_171514_(28, 21)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 5f, 0.32f),
                PartPose.m_171423_(-2.02f, -1f, -0.87f, -0.02f, 0f, 0.05f));

        // The x rotation written as -0f is zero, matching the note's 0.
        PartDefinition b13 = thr13.m_171599_("b13",
                CubeListBuilder.m_171558_().m_171514_(36, 27)
                        .m_171481_(-0.3f, 0f, -0.3f, 0.6f, 3.4f, 0.6f),
                PartPose.m_171423_(0f, 5f, 0f, -0f, -0.98f, 0.67f)); // rot [0,-56,38]

        // 0.7 × 3.4 = 2.38.
        PartDefinition b13f0 = b13.m_171599_("b13f0",
                CubeListBuilder.m_171558_().m_171514_(58, 33)
                        .m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.38f, 0.52f),
                PartPose.m_171423_(0f, 3.4f, 0f, 0.3f, 0f, 0.20f)); // rot [17,0,11]
        // 0.9 × 3.4 = 3.06 from b13f0's pivot.
        b13f0.m_171599_("b13f1",
                CubeListBuilder.m_171558_().m_171514_(16, 37)
                        .m_171481_(-0.26f, 0f, -0.26f, 0.52f, 2.38f, 0.52f),
                PartPose.m_171423_(0f, 3.06f, 0f, 0.3f, 0f, -0.24f)); // rot [17,0,-14]

        // =======================================================================
        // JAW thread
        // =======================================================================
        PartDefinition jawThread = hub.m_171599_("jaw_thread",
                CubeListBuilder.m_171558_().m_171514_(20, 0)
                        .m_171481_(-0.16f, 0f, -0.16f, 0.32f, 12.5f, 0.32f),
                PartPose.m_171423_(2.4f, -1f, -3.2f, 0.08f, 0f, -0.06f));

        // The jaw slab, 5.2 by 1.5 by 4, starts at 12.5, jaw_thread's length. Its box spans x -2.6
        // to 2.6 and z -3 to 1, the bounds the prongs and tendrils below are placed against.
        PartDefinition jaw = jawThread.m_171599_("jaw",
                CubeListBuilder.m_171558_().m_171514_(32, 21)
                        .m_171481_(-2.6f, 0f, -3f, 5.2f, 1.5f, 4f),
                PartPose.m_171423_(0f, 12.5f, 0f, 0.35f, 0.50f, 0.22f)); // rot [20,29,13]

        // Right prong pivot at x -2.6, the slab's left edge. The box runs x 0 to 1.1 and y -3.4 to
        // 0, so it rises on the side opposite the slab body.
        jaw.m_171599_("ramus_r",
                CubeListBuilder.m_171558_().m_171514_(52, 21)
                        .m_171481_(0f, -3.4f, -0.5f, 1.1f, 3.4f, 1.2f),
                PartPose.m_171423_(-2.6f, 0f, 0.6f, 0f, 0f, 0.10f)); // rot [0,0,6]

        // Left prong at 1.5 = 2.6 - 1.1, so its outer face meets the slab's +x edge. Its 0.10 rad
        // z-tilt mirrors ramus_r's.
        jaw.m_171599_("ramus_l",
                CubeListBuilder.m_171558_().m_171514_(0, 27)
                        .m_171481_(0f, -3.4f, -0.5f, 1.1f, 3.4f, 1.2f),
                PartPose.m_171423_(1.5f, 0f, 0.6f, 0f, 0f, -0.10f)); // rot [0,0,-6]

        // 6 jaw tendrils
        jaw.m_171599_("jt0",
                CubeListBuilder.m_171558_().m_171514_(20, 37).m_171481_(-0.65f, -1.73f, -0.65f, 1.31f, 1.73f, 1.31f),
                PartPose.m_171423_(-1.84f, 0f, -2.34f, -0.05f, 0f, 0.08f));
        // The tendrils are centred on their pivots (minus half of each width) and extend from y 0
        // toward -y, opposite the slab. Their pivots lie near the slab's z -3 edge, from z -2.34
        // to -2.67, and spread along x from -1.84 to 1.49.
        jaw.m_171599_("jt1",
                CubeListBuilder.m_171558_().m_171514_(28, 37).m_171481_(-0.56f, -1.16f, -0.56f, 1.12f, 1.16f, 1.12f),
                PartPose.m_171423_(-0.94f, 0f, -2.58f, -0.08f, 0f, -0.02f));
        jaw.m_171599_("jt2",
                CubeListBuilder.m_171558_().m_171514_(36, 37).m_171481_(-0.57f, -1.19f, -0.57f, 1.13f, 1.19f, 1.13f),
                PartPose.m_171423_(-0.29f, 0f, -2.67f, -0.12f, 0f, -0.02f));
        // jt3 is the shortest tendril at 0.70.
        jaw.m_171599_("jt3",
                CubeListBuilder.m_171558_().m_171514_(36, 41).m_171481_(-0.49f, -0.70f, -0.49f, 0.97f, 0.70f, 0.97f),
                PartPose.m_171423_(0.17f, 0f, -2.53f, 0.02f, 0f, 0.02f));
        jaw.m_171599_("jt4",
                CubeListBuilder.m_171558_().m_171514_(44, 37).m_171481_(-0.63f, -1.62f, -0.63f, 1.27f, 1.62f, 1.27f),
                PartPose.m_171423_(0.81f, 0f, -2.58f, 0.08f, 0f, -0.03f));
        jaw.m_171599_("jt5",
                CubeListBuilder.m_171558_().m_171514_(52, 37).m_171481_(-0.66f, -1.75f, -0.66f, 1.31f, 1.75f, 1.31f),
                PartPose.m_171423_(1.49f, 0f, -2.45f, -0.02f, 0f, -0.05f));

        // The tree is wrapped with the pair 64, 64; the integer pairs passed to m_171514_ above go
        // no higher than 60 and 41.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Returns the child named root, so anything walking the model from here reaches the hub and
     * all threads below it.
     */
    @Override public ModelPart m_142109_() { return root; }

    /**
     * All six arguments are ignored. Each call applies m_233569_ to every part that
     * root.m_171331_() yields, so the pose never depends on the entity's movement, age or head
     * angles.
     */
    @Override
    public void m_6973_(RattleEntity e, float limb, float walk, float age, float yaw, float pitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
