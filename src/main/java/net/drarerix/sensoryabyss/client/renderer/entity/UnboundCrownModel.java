/*
 * Builds the geometry of a large ringed crown model and serves it for rendering without animating
 * it. createBodyLayer lays out a fixed part hierarchy: a root node, one crown node beneath it, and
 * under the crown a ring of bands with rails below them, spires or short stubs standing on the
 * bands, a smaller inner ring, a pair of boxes at the front, two rings of hanging strands, and
 * two-segment tatters. It returns that mesh with a 512 by 512 texture space. The constructor
 * receives the part tree built from that layer and keeps only the child named "root", which the
 * root accessor hands back. The per-frame method puts every part back to its default pose, so what
 * is drawn matches the layout built here.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.boss.UnboundCrownEntity;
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
 * Model for UnboundCrownEntity; all geometry comes from createBodyLayer, and no field holds
 * per-entity state, so one instance can draw any number of these entities.
 */
public class UnboundCrownModel extends HierarchicalModel<UnboundCrownEntity> {

    /**
     * Layer key pairing the "sensoryabyss:unbound_crown" id with the "main" layer name; the
     * definition from createBodyLayer and the part tree handed to the constructor are looked up
     * under this same key.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "unbound_crown"), "main");

    /**
     * Texture sheet the renderer binds for this model; every texture offset in createBodyLayer is
     * a pixel position inside the 512 by 512 space declared on its last line.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/unbound_crown.png");

    private static final float DEG = 0.017453292F;

    /**
     * The "root" child taken from the supplied tree, not the tree's own top node; every other part
     * hangs below it, so both the root accessor and the per-frame reset work from here.
     */
    private final ModelPart root;

    /**
     * Expects a tree built from createBodyLayer's layer, which is the one that creates a child
     * named "root" directly under the mesh's top node.
     */
    public UnboundCrownModel(ModelPart root) {
        this.root = root.m_171324_("root");
    }

    /**
     * Builds the full static mesh once; nothing here reads the entity, so every instance shares
     * the same geometry. Crown pieces are added as siblings directly under "crown", except the
     * tatter segments, so moving or rotating "crown" carries every piece with it, while changing
     * one sibling never moves another.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();
        // A y of 24 on the root is the same ground-level offset used across the layer, so the
        // model's local origin sits at the entity's feet.
        PartDefinition root  = parts.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        // Moves the crown pivot 155 units up (negative y is up in this space, as the tatters
        // hanging toward larger y show), so the whole crown hangs high above the root; with the
        // root's 24, the crown pivot ends at y = -131 in layer space.
        PartDefinition crown = root.m_171599_("crown", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, -155.0F, 0.0F));

        // Fourteen bands sit on a circle of radius 26 at y 0, one every 0.45 rad (about a
        // fourteenth of a turn). Each yaw is the negative of the band's polar angle, so every band
        // faces out from the centre. For band1: sqrt(23.43² + 11.28²) ≈ 26.0 and atan2(11.28,
        // 23.43) ≈ 0.45, which matches its yaw of -0.45. Each box runs from y -11 to 0, and the
        // spires start at that top edge.
        crown.m_171599_("band0", CubeListBuilder.m_171558_().m_171514_(446, 322).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171419_( 26.0F, 0.0F, 0.0F ));
        // Rails follow the same fourteen angles on a smaller circle of radius 24.7 (for rail1,
        // sqrt(22.25² + 10.72²) ≈ 24.70), 12 units below the bands, with boxes spanning y 7.4 to
        // 12; that y of 12 is where the tatters attach.
        crown.m_171599_("rail0", CubeListBuilder.m_171558_().m_171514_(28, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171419_( 24.7F, 12.0F, 0.0F ));
        // Texture offsets step 36 pixels per band along row 351; an unwrapped box of depth 6 and
        // width 11.8 needs 2 × (6 + 11.8) = 35.6 pixels across and 6 + 11 = 17 down, which ends
        // just before the next row at 368.
        crown.m_171599_("band1", CubeListBuilder.m_171558_().m_171514_(0, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( 23.43F, 0.0F, 11.28F, 0.0F, -0.45F, 0.0F ));
        // Rail texture offsets step 34 pixels along row 383; each rail needs 2 × (5 + 11.2) = 32.4
        // across and 5 + 4.6 = 9.6 down, so the row ends before 395, where the pointed tops start.
        crown.m_171599_("rail1", CubeListBuilder.m_171558_().m_171514_(62, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( 22.25F, 12.0F, 10.72F, 0.0F, -0.45F, 0.0F ));
        crown.m_171599_("band2", CubeListBuilder.m_171558_().m_171514_(36, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( 16.21F, 0.0F, 20.33F, 0.0F, -0.9F, 0.0F ));
        crown.m_171599_("rail2", CubeListBuilder.m_171558_().m_171514_(96,  383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( 15.4F, 12.0F, 19.31F, 0.0F, -0.9F, 0.0F ));
        crown.m_171599_("band3", CubeListBuilder.m_171558_().m_171514_(72, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( 5.79F, 0.0F, 25.35F, 0.0F, -1.35F, 0.0F ));
        crown.m_171599_("rail3", CubeListBuilder.m_171558_().m_171514_(130, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( 5.5F, 12.0F, 24.08F, 0.0F, -1.35F, 0.0F ));
        crown.m_171599_("band4", CubeListBuilder.m_171558_().m_171514_(108, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( -5.79F, 0.0F, 25.35F, 0.0F, -1.8F, 0.0F ));
        crown.m_171599_("rail4", CubeListBuilder.m_171558_().m_171514_(164, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( -5.5F, 12.0F, 24.08F, 0.0F, -1.8F, 0.0F ));
        crown.m_171599_("band5", CubeListBuilder.m_171558_().m_171514_(144, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( -16.21F, 0.0F, 20.33F, 0.0F, -2.24F, 0.0F ));
        crown.m_171599_("rail5", CubeListBuilder.m_171558_().m_171514_(198, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( -15.4F, 12.0F, 19.31F, 0.0F, -2.24F, 0.0F ));
        crown.m_171599_("band6", CubeListBuilder.m_171558_().m_171514_(180, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( -23.43F, 0.0F, 11.28F, 0.0F, -2.69F, 0.0F ));
        crown.m_171599_("rail6", CubeListBuilder.m_171558_().m_171514_(232, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( -22.25F, 12.0F, 10.72F, 0.0F, -2.69F, 0.0F ));
        // A yaw of -3.14 turns this band half a turn, facing the negative x side where it sits;
        // bands 8 to 13 continue past that, down to -5.83.
        crown.m_171599_("band7", CubeListBuilder.m_171558_().m_171514_(216, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( -26.0F, 0.0F, 0.0F, 0.0F, -3.14F, 0.0F ));
        crown.m_171599_("rail7", CubeListBuilder.m_171558_().m_171514_(266, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( -24.7F, 12.0F, 0.0F, 0.0F, -3.14F, 0.0F ));
        crown.m_171599_("band8", CubeListBuilder.m_171558_().m_171514_(252, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( -23.43F, 0.0F, -11.28F, 0.0F, -3.59F, 0.0F ));
        crown.m_171599_("rail8", CubeListBuilder.m_171558_().m_171514_(300, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( -22.25F, 12.0F, -10.72F, 0.0F, -3.59F, 0.0F ));
        crown.m_171599_("band9", CubeListBuilder.m_171558_().m_171514_(288, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( -16.21F, 0.0F, -20.33F, 0.0F, -4.04F, 0.0F ));
        crown.m_171599_("rail9", CubeListBuilder.m_171558_().m_171514_(334, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( -15.4F, 12.0F, -19.31F, 0.0F, -4.04F, 0.0F ));
        crown.m_171599_("band10", CubeListBuilder.m_171558_().m_171514_(324, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( -5.79F, 0.0F, -25.35F, 0.0F, -4.49F, 0.0F ));
        crown.m_171599_("rail10", CubeListBuilder.m_171558_().m_171514_(368, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( -5.5F, 12.0F, -24.08F, 0.0F, -4.49F, 0.0F ));
        crown.m_171599_("band11", CubeListBuilder.m_171558_().m_171514_(360, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( 5.79F, 0.0F, -25.35F, 0.0F, -4.94F, 0.0F ));
        crown.m_171599_("rail11", CubeListBuilder.m_171558_().m_171514_(402, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( 5.5F, 12.0F, -24.08F, 0.0F, -4.94F, 0.0F ));
        crown.m_171599_("band12", CubeListBuilder.m_171558_().m_171514_(396, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( 16.21F, 0.0F, -20.33F, 0.0F, -5.39F, 0.0F ));
        crown.m_171599_("rail12", CubeListBuilder.m_171558_().m_171514_(436, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( 15.4F, 12.0F, -19.31F, 0.0F, -5.39F, 0.0F ));
        crown.m_171599_("band13", CubeListBuilder.m_171558_().m_171514_(432, 351).m_171481_( -5.9F, -11.0F, -3.0F, 11.8F, 11.0F, 6.0F ), PartPose.m_171423_( 23.43F, 0.0F, -11.28F, 0.0F, -5.83F, 0.0F ));
        crown.m_171599_("rail13", CubeListBuilder.m_171558_().m_171514_(470, 383).m_171481_( -5.6F, -4.6F, -2.5F, 11.2F, 4.6F, 5.0F ), PartPose.m_171423_( 22.25F, 12.0F, -10.72F, 0.0F, -5.83F, 0.0F ));

        // Each full spire is three stacked sibling boxes starting at the band top, y -11. Because
        // the pieces are siblings, each repeats the spire's rotation and carries the stacking in
        // its own offset rather than inheriting it. Here the tip's y of -37.39 equals -11 minus
        // the spire height 26.39, and the point's -51.6 equals -37.39 minus the tip height 14.21.
        // Changing a spire's height therefore means moving its tip and point by hand.
        crown.m_171599_("spire0", CubeListBuilder.m_171558_().m_171514_(326, 261).m_171481_( -4.9F, -26.39F, -2.8F, 9.8F, 26.39F, 5.6F ), PartPose.m_171423_( 26.0F, -11.0F, 0.0F, 0.02F, -0.0F, -0.16F ));
        // Tip widths shrink from 9.8 to 5.8 and depths from 5.6 to 3.6, and the box is centred on
        // its pivot in x and z, so it narrows evenly on both sides of the spire.
        crown.m_171599_("spiretip0", CubeListBuilder.m_171558_().m_171514_(330, 322).m_171481_( -2.9F, -14.21F, -1.8F, 5.8F, 14.21F, 3.6F ), PartPose.m_171423_( 28.6F, -37.39F, 0.0F, 0.02F, -0.0F, -0.16F ));
        crown.m_171599_("point0", CubeListBuilder.m_171558_().m_171514_(110, 368).m_171481_( -1.4F, -9.12F, -0.95F, 2.8F, 9.12F, 1.9F ), PartPose.m_171423_( 30.68F, -51.6F, 0.0F, 0.02F, -0.0F, -0.16F ));

        // Same stacking at the next ring slot: -11 - 23.88 = -34.88 for the tip and -34.88 - 9.62
        // ≈ -44.49 for the point. The pitch and roll differ per spire, so the spires lean in
        // different directions while keeping the band's yaw of -0.45.
        crown.m_171599_("spire1", CubeListBuilder.m_171558_().m_171514_(370, 261).m_171481_( -4.9F, -23.88F, -2.8F, 9.8F, 23.88F, 5.6F ), PartPose.m_171423_( 23.43F, -11.0F, 11.28F, 0.06F, -0.45F, -0.19F ));
        crown.m_171599_("spiretip1", CubeListBuilder.m_171558_().m_171514_(20, 368).m_171481_( -2.9F, -9.62F, -1.8F, 5.8F, 9.62F, 3.6F ), PartPose.m_171423_( 25.77F, -34.88F, 12.41F, 0.06F, -0.45F, -0.19F ));
        crown.m_171599_("point1", CubeListBuilder.m_171558_().m_171514_(120, 368).m_171481_( -1.4F, -9.87F, -0.95F, 2.8F, 9.87F, 1.9F ), PartPose.m_171423_( 27.64F, -44.49F, 13.31F, 0.06F, -0.45F, -0.19F ));

        // Slots 2, 6 and 11 of the fourteen get a single shorter stub (at most 14.96 tall) in
        // place of a three-piece spire, so the ring carries eleven full spires and three stubs.
        crown.m_171599_("stub2", CubeListBuilder.m_171558_().m_171514_(246, 322).m_171481_( -4.7F, -14.96F, -2.6F, 9.4F, 14.96F, 5.2F ), PartPose.m_171423_( 16.21F, -11.0F, 20.33F, 0.19F, -0.9F, -0.15F ));

        // The tallest spire so far: its point is placed at -57.53, that is -11 - 31.22 - 15.31,
        // the top of the tip stacked on a 31.22-tall body.
        crown.m_171599_("spire3", CubeListBuilder.m_171558_().m_171514_(206, 261).m_171481_( -4.9F, -31.22F, -2.8F, 9.8F, 31.22F, 5.6F ), PartPose.m_171423_( 5.79F, -11.0F, 25.35F, 0.18F, -1.35F, 0.0F ));
        crown.m_171599_("spiretip3", CubeListBuilder.m_171558_().m_171514_(278, 322).m_171481_( -2.9F, -15.31F, -1.8F, 5.8F, 15.31F, 3.6F ), PartPose.m_171423_( 6.36F, -42.22F, 27.88F, 0.18F, -1.35F, 0.0F ));
        crown.m_171599_("point3", CubeListBuilder.m_171558_().m_171514_(0, 395).m_171481_( -1.4F, -7.01F, -0.95F, 2.8F, 7.01F, 1.9F ), PartPose.m_171423_( 6.83F, -57.53F, 29.91F, 0.18F, -1.35F, 0.0F ));

        crown.m_171599_("spire4", CubeListBuilder.m_171558_().m_171514_(134, 322).m_171481_( -4.9F, -20.97F, -2.8F, 9.8F, 20.97F, 5.6F ), PartPose.m_171423_( -5.79F, -11.0F, 25.35F, 0.23F, -1.8F, 0.04F ));
        crown.m_171599_("spiretip4", CubeListBuilder.m_171558_().m_171514_(40, 368).m_171481_( -2.9F, -9.72F, -1.8F, 5.8F, 9.72F, 3.6F ), PartPose.m_171423_( -6.36F, -31.97F, 27.88F, 0.23F, -1.8F, 0.04F ));
        crown.m_171599_("point4", CubeListBuilder.m_171558_().m_171514_(10, 395).m_171481_( -1.4F, -7.27F, -0.95F, 2.8F, 7.27F, 1.9F ), PartPose.m_171423_( -6.83F, -41.69F, 29.91F, 0.23F, -1.8F, 0.04F ));

        crown.m_171599_("spire5", CubeListBuilder.m_171558_().m_171514_(70, 322).m_171481_( -4.9F, -21.08F, -2.8F, 9.8F, 21.08F, 5.6F ), PartPose.m_171423_( -16.21F, -11.0F, 20.33F, 0.19F, -2.24F, 0.08F ));
        crown.m_171599_("spiretip5", CubeListBuilder.m_171558_().m_171514_(350, 322).m_171481_( -2.9F, -14.46F, -1.8F, 5.8F, 14.46F, 3.6F ), PartPose.m_171423_( -17.83F, -32.08F, 22.36F, 0.19F, -2.24F, 0.08F ));
        crown.m_171599_("point5", CubeListBuilder.m_171558_().m_171514_(100, 368).m_171481_( -1.4F, -10.35F, -0.95F, 2.8F, 10.35F, 1.9F ), PartPose.m_171423_( -19.13F, -46.55F, 23.99F, 0.19F, -2.24F, 0.08F ));

        crown.m_171599_("stub6", CubeListBuilder.m_171558_().m_171514_(298, 322).m_171481_( -4.7F, -13.2F, -2.6F, 9.4F, 13.2F, 5.2F ), PartPose.m_171423_( -23.43F, -11.0F, 11.28F, 0.11F, -2.69F, 0.13F ));

        // The x offset is written as an integer -26 where the other slots use floats; Java widens
        // it to -26.0, matching band7's position.
        crown.m_171599_("spire7", CubeListBuilder.m_171558_().m_171514_(414, 261).m_171481_( -4.9F, -22.96F, -2.8F, 9.8F, 22.96F, 5.6F ), PartPose.m_171423_( -26, -11.0F, 0.0F, 0.03F, -3.14F, 0.22F ));
        crown.m_171599_("spiretip7", CubeListBuilder.m_171558_().m_171514_(60, 368).m_171481_( -2.9F, -9.91F, -1.8F, 5.8F, 9.91F, 3.6F ), PartPose.m_171423_( -28.6F, -33.96F, 0.0F, 0.03F, -3.14F, 0.22F ));
        crown.m_171599_("point7", CubeListBuilder.m_171558_().m_171514_(80, 368).m_171481_( -1.4F, -11.49F, -0.95F, 2.8F, 11.49F, 1.9F ), PartPose.m_171423_( -30.68F, -43.87F, 0.0F, 0.03F, -3.14F, 0.22F ));

        crown.m_171599_("spire8", CubeListBuilder.m_171558_().m_171514_(102, 322).m_171481_( -4.9F, -21.81F, -2.8F, 9.8F, 21.81F, 5.6F ), PartPose.m_171423_( -23.43F, -11.0F, -11.28F, -0.09F, -3.59F, 0.16F ));
        crown.m_171599_("spiretip8", CubeListBuilder.m_171558_().m_171514_(0, 368).m_171481_( -2.9F, -10.07F, -1.8F, 5.8F, 10.07F, 3.6F ), PartPose.m_171423_( -25.77F, -32.81F, -12.41F, -0.09F, -3.59F, 0.16F ));
        crown.m_171599_("point8", CubeListBuilder.m_171558_().m_171514_(494, 368).m_171481_( -1.4F, -8.39F, -0.95F, 2.8F, 8.39F, 1.9F ), PartPose.m_171423_( -27.64F, -42.88F, -13.31F, -0.09F, -3.59F, 0.16F ));

        crown.m_171599_("spire9", CubeListBuilder.m_171558_().m_171514_(446, 261).m_171481_( -4.9F, -22.8F, -2.8F, 9.8F, 22.8F, 5.6F ), PartPose.m_171423_( -16.21F, -11.0F, -20.33F, -0.17F, -4.04F, 0.16F ));
        crown.m_171599_("spiretip9", CubeListBuilder.m_171558_().m_171514_(370, 322).m_171481_( -2.9F, -14.72F, -1.8F, 5.8F, 14.72F, 3.6F ), PartPose.m_171423_( -17.83F, -33.8F, -22.36F, -0.17F, -4.04F, 0.16F ));
        crown.m_171599_("point9", CubeListBuilder.m_171558_().m_171514_(494, 322).m_171481_( -1.4F, -12.79F, -0.95F, 2.8F, 12.79F, 1.9F ), PartPose.m_171423_( -19.13F, -48.52F, -23.99F, -0.17F, -4.04F, 0.16F ));

        // The highest peak of the ring: the point is placed at -11 - 31.37 - 22.26 = -64.63, ahead
        // of the others, with the shortest point box (6.63).
        crown.m_171599_("spire10", CubeListBuilder.m_171558_().m_171514_(238, 261).m_171481_( -4.9F, -31.37F, -2.8F, 9.8F, 31.37F, 5.6F ), PartPose.m_171423_( -5.79F, -11.0F, -25.35F, -0.19F, -4.49F, 0.01F ));
        crown.m_171599_("spiretip10", CubeListBuilder.m_171558_().m_171514_(166, 322).m_171481_( -2.9F, -22.26F, -1.8F, 5.8F, 22.26F, 3.6F ), PartPose.m_171423_( -6.36F, -42.37F, -27.88F, -0.19F, -4.49F, 0.01F ));
        crown.m_171599_("point10", CubeListBuilder.m_171558_().m_171514_(20, 395).m_171481_( -1.4F, -6.63F, -0.95F, 2.8F, 6.63F, 1.9F ), PartPose.m_171423_( -6.83F, -64.63F, -29.91F, -0.19F, -4.49F, 0.01F ));

        crown.m_171599_("stub11", CubeListBuilder.m_171558_().m_171514_(468, 351).m_171481_( -4.7F, -10.17F, -2.6F, 9.4F, 10.17F, 5.2F ), PartPose.m_171423_( 5.79F, -11.0F, -25.35F, -0.16F, -4.94F, -0.08F ));

        crown.m_171599_("spire12", CubeListBuilder.m_171558_().m_171514_(478, 261).m_171481_( -4.9F, -22.23F, -2.8F, 9.8F, 22.23F, 5.6F ), PartPose.m_171423_( 16.21F, -11.0F, -20.33F, -0.18F, -5.39F, -0.12F ));
        crown.m_171599_("spiretip12", CubeListBuilder.m_171558_().m_171514_(390, 322).m_171481_( -2.9F, -13.8F, -1.8F, 5.8F, 13.8F, 3.6F ), PartPose.m_171423_( 17.83F, -33.23F, -22.36F, -0.18F, -5.39F, -0.12F ));
        crown.m_171599_("point12", CubeListBuilder.m_171558_().m_171514_(90, 368).m_171481_( -1.4F, -11.37F, -0.95F, 2.8F, 11.37F, 1.9F ), PartPose.m_171423_( 19.13F, -47.03F, -23.99F, -0.18F, -5.39F, -0.12F ));

        crown.m_171599_("spire13", CubeListBuilder.m_171558_().m_171514_(282, 261).m_171481_( -4.9F, -27.2F, -2.8F, 9.8F, 27.2F, 5.6F ), PartPose.m_171423_( 23.43F, -11.0F, -11.28F, -0.1F, -5.83F, -0.22F ));
        crown.m_171599_("spiretip13", CubeListBuilder.m_171558_().m_171514_(206, 322).m_171481_( -2.9F, -17.62F, -1.8F, 5.8F, 17.62F, 3.6F ), PartPose.m_171423_( 25.77F, -38.2F, -12.41F, -0.1F, -5.83F, -0.22F ));
        crown.m_171599_("point13", CubeListBuilder.m_171558_().m_171514_(500, 351).m_171481_( -1.4F, -12.79F, -0.95F, 2.8F, 12.79F, 1.9F ), PartPose.m_171423_( 27.64F, -55.83F, -13.31F, -0.1F, -5.83F, -0.22F ));

        // Fourteen inner boxes sit on a circle of radius about 19.5 at y -2, spanning y -9.2 to
        // -2. For inner0, sqrt(19.15² + 3.68²) ≈ 19.5 and atan2(3.68, 19.15) ≈ 0.19, so this ring
        // is turned 0.19 rad from the band ring but keeps the same 0.45 rad step. The texture
        // offsets step 28 pixels, matching 2 × (3.8 + 10) = 27.6.
        crown.m_171599_("inner0", CubeListBuilder.m_171558_().m_171514_(130, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_( 19.15F, -2.0F, 3.68F,  0.0F, -0.19F, 0.0F ));
        crown.m_171599_("inner1", CubeListBuilder.m_171558_().m_171514_(158, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_( 15.65F, -2.0F, 11.63F,  0.0F, -0.64F, 0.0F ));
        crown.m_171599_("inner2", CubeListBuilder.m_171558_().m_171514_(186, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_( 9.06F, -2.0F, 17.27F,  0.0F, -1.09F, 0.0F ));
        crown.m_171599_("inner3", CubeListBuilder.m_171558_().m_171514_(214, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_( 0.67F, -2.0F, 19.49F,  0.0F, -1.54F, 0.0F ));
        crown.m_171599_("inner4", CubeListBuilder.m_171558_().m_171514_(242, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_(-7.85F, -2.0F, 17.85F,  0.0F, -1.99F, 0.0F ));
        crown.m_171599_("inner5", CubeListBuilder.m_171558_().m_171514_(270, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_(-14.82F, -2.0F, 12.68F, 0.0F, -2.43F, 0.0F ));
        crown.m_171599_("inner6", CubeListBuilder.m_171558_().m_171514_(298, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_(-18.85F, -2.0F, 4.99F,  0.0F, -2.88F, 0.0F ));
        crown.m_171599_("inner7", CubeListBuilder.m_171558_().m_171514_(326, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_(-19.15F, -2.0F, -3.68F, 0.0F, -3.33F, 0.0F ));
        crown.m_171599_("inner8", CubeListBuilder.m_171558_().m_171514_(354, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_(-15.65F, -2.0F, -11.63F, 0.0F, -3.78F, 0.0F ));
        crown.m_171599_("inner9", CubeListBuilder.m_171558_().m_171514_(382, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_(-9.06F, -2.0F, -17.27F, 0.0F, -4.23F, 0.0F ));
        crown.m_171599_("inner10", CubeListBuilder.m_171558_().m_171514_(410, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_( -0.67F, -2.0F, -19.49F, 0.0F, -4.68F, 0.0F ));
        crown.m_171599_("inner11", CubeListBuilder.m_171558_().m_171514_(438, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_( 7.85F, -2.0F, -17.85F, 0.0F, -5.13F, 0.0F ));
        crown.m_171599_("inner12", CubeListBuilder.m_171558_().m_171514_(466, 368).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_( 14.82F, -2.0F, -12.68F, 0.0F, -5.58F, 0.0F ));
        // The last inner box wraps to the next texture row at (0, 383) because 466 + 28 would pass
        // the 512-pixel width.
        crown.m_171599_("inner13", CubeListBuilder.m_171558_().m_171514_(0, 383).m_171481_( -5.0F, -7.2F, -1.9F, 10.0F, 7.2F, 3.8F ), PartPose.m_171423_( 18.85F, -2.0F, -4.99F, 0.0F, -6.02F, 0.0F ));

        // This 13 by 13 box and the larger 22 by 22 one below share the centre (0, -6) in x and y.
        // In depth the second spans z 17 to 24, enclosing this one's 17.6 to 22.4, so both sit on
        // the front side of the ring at positive z.
        crown.m_171599_("ember",    CubeListBuilder.m_171558_().m_171514_(410, 322).m_171481_( -6.5F, -6.5F, -2.4F, 13.0F, 13.0F, 4.8F ), PartPose.m_171419_(0.0F, -6.0F, 20.0F));
        // Unlike most boxes here, this one starts at z 0 and grows forward, so its pivot at z 17
        // is its back face rather than its centre.
        crown.m_171599_("ember_sh", CubeListBuilder.m_171558_().m_171514_(0, 322).m_171481_(-11.0F, -11.0F,  0.0F, 22.0F, 22.0F, 7.0F ), PartPose.m_171419_(0.0F, -6.0F, 17.0F));

        // Outer strands hang from just below the bands (y about 10) and every box starts at y 0,
        // so each grows downward from its pivot by its length, here 113.4. The numbered strands 0
        // to 19 sit roughly on the radius-25 ring. The "o" variants are thinner (6.34 versus 8.8
        // wide), shorter and placed a little further in.
        crown.m_171599_("fall0", CubeListBuilder.m_171558_().m_171514_(388, 0).m_171481_( -5.17F, 0, -1.4F, 8.8F, 113.4F, 2.8F ), PartPose.m_171423_(25.11F, 10.18F, -2.14F, -0, 0.09F, -0.04F));
        crown.m_171599_("fall0o", CubeListBuilder.m_171558_().m_171514_(196, 147).m_171481_( -3.17F, 0, -1.12F, 6.34F, 91.65F, 2.24F ), PartPose.m_171423_(21.09F, 11.98F, -1.8F, -0, 0.04F, -0.02F));
        crown.m_171599_("fall1", CubeListBuilder.m_171558_().m_171514_(480, 0).m_171481_( -4.21F, 0, -1.4F, 8.8F, 110.3F, 2.8F ), PartPose.m_171423_(22.64F, 10.83F, 9.02F, 0.01F, -0.38F, -0.03F));
        crown.m_171599_("fall2", CubeListBuilder.m_171558_().m_171514_(144, 0).m_171481_( -4.44F, 0, -1.4F, 8.8F, 135.63F, 2.8F ), PartPose.m_171423_(20.4F, 9.99F, 15.36F, 0.02F, -0.65F, -0.02F));
        crown.m_171599_("fall2o", CubeListBuilder.m_171558_().m_171514_(388, 147).m_171481_( -3.17F, 0, -1.12F, 6.34F, 64.71F, 2.24F ), PartPose.m_171423_(17.14F, 12.36F, 12.90F, 0.01F, -0.47F, -0.01F));
        // Texture sheet columns for the long strands are 24 pixels apart along row 0; one strand
        // needs 2 × (2.8 + 8.8) = 23.2 across and 2.8 + 143.84 = 146.64 down, the tallest here.
        // That is why the second strand row starts at y 147 and the spires' row at 261 clears the
        // tallest strand of row 147 (147 + 2.24 + 112.36 would not, so that one is placed on row 0
        // instead).
        crown.m_171599_("fall3", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_( -5.15F, 0, -1.4F, 8.8F, 143.84F, 2.8F ), PartPose.m_171423_(15.43F, 10.2F, 21.2F, 0.06F, -0.94F, -0.04F));
        crown.m_171599_("fall4", CubeListBuilder.m_171558_().m_171514_(300, 0).m_171481_( -4.81F, 0, -1.4F, 8.8F, 119.6F, 2.8F ), PartPose.m_171423_(6.37F, 10.47F, 23.88F, 0.04F, -1.31F, -0.01F));
        crown.m_171599_("fall4o", CubeListBuilder.m_171558_().m_171514_(442, 147).m_171481_( -3.17F, 0, -1.12F, 6.34F, 63.29F, 2.24F ), PartPose.m_171423_(5.35F, 11.41F, 20.06F, 0.02F, -1.39F, -0.01F));
        crown.m_171599_("fall5", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171481_( -4.09F, 0, -1.4F, 8.8F, 143.46F, 2.8F ), PartPose.m_171423_(-0.75F, 9.76F, 26.04F, 0.07F, -1.6F, 0.0F));
        crown.m_171599_("fall6", CubeListBuilder.m_171558_().m_171514_(120, 0).m_171481_( -4.14F, 0, -1.4F, 8.8F, 136.39F, 2.8F ), PartPose.m_171423_(-8.55F, 9.49F, 23.04F, 0.04F, -1.93F, 0.02F));
        crown.m_171599_("fall6o", CubeListBuilder.m_171558_().m_171514_(340, 147).m_171481_( -3.17F, 0, -1.12F, 6.34F, 71.75F, 2.24F ), PartPose.m_171423_(-7.18F, 10.93F, 19.35F, 0.02F, -1.99F, 0.01F));
        crown.m_171599_("fall7", CubeListBuilder.m_171558_().m_171514_(0, 147).m_171481_( -4.25F, 0, -1.4F, 8.8F, 110.29F, 2.8F ), PartPose.m_171423_(-12.61F, 9.88F, 21.07F, 0.06F, -2.11F, 0.04F));
        crown.m_171599_("fall8", CubeListBuilder.m_171558_().m_171514_(432, 0).m_171481_( -4.65F, 0, -1.4F, 8.8F, 111.42F, 2.8F ), PartPose.m_171423_(-19.78F, 9.53F, 12.74F, 0.03F, -2.57F, 0.05F));
        crown.m_171599_("fall8o", CubeListBuilder.m_171558_().m_171514_(12, 261).m_171481_( -3.17F, 0, -1.12F, 6.34F, 55.91F, 2.24F ), PartPose.m_171423_(-16.62F, 12.03F, 10.70F, 0.02F, -2.68F, 0.03F));
        crown.m_171599_("fall9", CubeListBuilder.m_171558_().m_171514_(364, 0).m_171481_( -4.62F, 0, -1.4F, 8.8F, 115.58F, 2.8F ), PartPose.m_171423_(-24.15F, 10.38F, 8.67F, 0.02F, -2.8F, 0.07F));
        crown.m_171599_("fall10", CubeListBuilder.m_171558_().m_171514_(48, 0).m_171481_( -4.01F, 0, -1.4F, 8.8F, 140.92F, 2.8F ), PartPose.m_171423_(-19.81F, 9.54F, 0.11F, 0.0F, -3.14F, 0.04F));
        // This longer "o" strand (112.36) is placed on the top texture row at (412, 0), since row
        // 147 ends at 261 and cannot fit its 2.24 + 112.36 = 114.6 pixel height.
        crown.m_171599_("fall10o", CubeListBuilder.m_171558_().m_171514_(412, 0).m_171481_( -3.17F, 0, -1.12F, 6.34F, 112.36F, 2.24F ), PartPose.m_171423_(-16.64F, 12.08F, 0.09F, 0.0F, -2.95F, 0.02F));
        crown.m_171599_("fall11", CubeListBuilder.m_171558_().m_171514_(92, 147).m_171481_( -4.55F, 0, -1.4F, 8.8F, 108.87F, 2.8F ), PartPose.m_171423_(-20.49F, 10.74F, -8.52F, -0.01F, -3.54F, 0.03F));
        crown.m_171599_("fall12", CubeListBuilder.m_171558_().m_171514_(456, 0).m_171481_( -4.67F, 0, -1.4F, 8.8F, 111.92F, 2.8F ), PartPose.m_171423_(-14.98F, 10.39F, -10.70F, -0.03F, -3.76F, 0.04F));
        crown.m_171599_("fall12o", CubeListBuilder.m_171558_().m_171514_(90, 261).m_171481_( -3.17F, 0, -1.12F, 6.34F, 49.4F, 2.24F ), PartPose.m_171423_(-12.58F, 10.65F, -8.98F, -0.01F, -3.66F, 0.02F));
        crown.m_171599_("fall13", CubeListBuilder.m_171558_().m_171514_(256, 0).m_171481_( -4.49F, 0, -1.4F, 8.8F, 122.64F, 2.8F ), PartPose.m_171423_(-14.4F, 9.79F, -21.92F, -0.06F, -4.13F, 0.04F));
        crown.m_171599_("fall14", CubeListBuilder.m_171558_().m_171514_(72, 0).m_171481_( -4.13F, 0, -1.4F, 8.8F, 138.01F, 2.8F ), PartPose.m_171423_(-9.96F, 9.59F, -23.49F, -0.05F, -4.31F, 0.02F));
        crown.m_171599_("fall14o", CubeListBuilder.m_171558_().m_171514_(486, 147).m_171481_( -3.17F, 0, -1.12F, 6.34F, 57.21F, 2.24F ), PartPose.m_171423_(-8.37F, 11.08F, -19.73F, -0.03F, -4.47F, 0.01F));
        crown.m_171599_("fall15", CubeListBuilder.m_171558_().m_171514_(96, 0).m_171481_( -4.27F, 0, -1.4F, 8.8F, 137.31F, 2.8F ), PartPose.m_171423_(1.49F, 10.2F, -23.01F, -0.04F, -4.78F, -0.0F));
        crown.m_171599_("fall16", CubeListBuilder.m_171558_().m_171514_(168, 0).m_171481_( -4.3F, 0, -1.4F, 8.8F, 131.62F, 2.8F ), PartPose.m_171423_(7.19F, 9.97F, -19.42F, -0.08F, -5.07F, -0.03F));
        crown.m_171599_("fall16o", CubeListBuilder.m_171558_().m_171514_(216, 147).m_171481_( -3.17F, 0, -1.12F, 6.34F, 91.9F, 2.24F ), PartPose.m_171423_(6.04F, 11.78F, -16.31F, -0.04F, -4.98F, -0.02F));
        crown.m_171599_("fall17", CubeListBuilder.m_171558_().m_171514_(24, 147).m_171481_( -4.35F, 0, -1.4F, 8.8F, 110.12F, 2.8F ), PartPose.m_171423_(13.88F, 10.24F, -19.38F, -0.03F, -5.33F, -0.02F));
        crown.m_171599_("fall18", CubeListBuilder.m_171558_().m_171514_(68, 147).m_171481_( -4.7F, 0, -1.4F, 8.8F, 109.91F, 2.8F ), PartPose.m_171423_(19.43F, 10.22F, -12.66F, -0.02F, -5.71F, -0.04F));
        crown.m_171599_("fall18o", CubeListBuilder.m_171558_().m_171514_(408, 147).m_171481_( -3.17F, 0, -1.12F, 6.34F, 64.7F, 2.24F ), PartPose.m_171423_(16.32F, 11.33F, -10.64F, -0.01F, -5.61F, -0.02F));
        crown.m_171599_("fall19", CubeListBuilder.m_171558_().m_171514_(212, 0).m_171481_( -4.84F, 0, -1.4F, 8.8F, 129.44F, 2.8F ), PartPose.m_171423_(23.33F, 10.21F, -6.14F, -0.01F, -6.03F, -0.04F));
        // The second strand ring hangs closer in, at a radius of about 11 to 16 and y about 5.5 to
        // 6.9, with narrower boxes (6.4 and 4.61 wide); names keep the fall prefix with numbers
        // from 20 up, including fall210 and fall211.
        crown.m_171599_("fall20",   CubeListBuilder.m_171558_().m_171514_(256,147).m_171481_(-3.25F,0,-1.1F,6.4F,87.4F ,2.2F), PartPose.m_171423_(12.87F, 5.56F,  0.96F,  0F,-0.07F,-0.02F));
        crown.m_171599_("fall20o",  CubeListBuilder.m_171558_().m_171514_(134,261).m_171481_(-2.3F ,0,-0.88F,4.61F,43.92F,1.76F), PartPose.m_171423_(10.81F, 8.01F,  0.80F,  0F,-0.11F,-0.01F));
        
        crown.m_171599_("fall21",   CubeListBuilder.m_171558_().m_171514_(192,0  ).m_171481_(-2.81F,0,-1.1F,6.4F,130.17F,2.2F), PartPose.m_171423_(10.32F, 5.76F,  6.90F,  0.02F,-0.59F,-0.03F));
        
        crown.m_171599_("fall22",   CubeListBuilder.m_171558_().m_171514_(344,0  ).m_171481_(-2.95F,0,-1.1F,6.4F,117.06F,2.2F), PartPose.m_171423_( 5.03F, 6.16F, 10.44F,  0.04F,-1.12F,-0.02F));
        crown.m_171599_("fall22o",  CubeListBuilder.m_171558_().m_171514_(288,147).m_171481_(-2.3F ,0,-0.88F,4.61F,81.03F,1.76F), PartPose.m_171423_( 4.23F, 6.89F,  8.77F,  0.02F,-1.32F,-0.01F));
        
        crown.m_171599_("fall23",   CubeListBuilder.m_171558_().m_171514_(156,147).m_171481_(-2.62F,0,-1.1F,6.4F,100.24F,2.2F), PartPose.m_171423_( 0.53F, 6.03F, 15.91F,  0.02F,-1.54F,-0.0F));
        
        crown.m_171599_("fall24",   CubeListBuilder.m_171558_().m_171514_(236,0  ).m_171481_(-3.67F,0,-1.1F,6.4F,123.8F,2.2F), PartPose.m_171423_(-6.45F, 5.92F, 11.57F,  0.03F,-2.08F, 0.02F));
        crown.m_171599_("fall24o",  CubeListBuilder.m_171558_().m_171514_( 32,261).m_171481_(-2.3F ,0,-0.88F,4.61F,56.19F,1.76F), PartPose.m_171423_(-5.42F, 8.32F,  9.72F,  0.02F,-2.18F, 0.01F));
        
        crown.m_171599_("fall25",   CubeListBuilder.m_171558_().m_171514_(280,0  ).m_171481_(-3.26F,0,-1.1F,6.4F,122.37F,2.2F), PartPose.m_171423_(-12.11F,6.31F, 8.39F,  0.03F,-2.54F, 0.04F));
        
        crown.m_171599_("fall26",   CubeListBuilder.m_171558_().m_171514_(176,147).m_171481_(-3.55F,0,-1.1F,6.4F,93.29F,2.2F), PartPose.m_171423_(-11.81F,6.81F,-0.58F, -0F,-3.19F, 0.04F));
        crown.m_171599_("fall26o",  CubeListBuilder.m_171558_().m_171514_(184,261).m_171481_(-2.3F ,0,-0.88F,4.61F,38.02F,1.76F), PartPose.m_171423_(-9.92F, 7.10F,-0.49F, -0F,-3.36F, 0.02F));
        
        crown.m_171599_("fall27",   CubeListBuilder.m_171558_().m_171514_(136,147).m_171481_(-3.01F,0,-1.1F,6.4F,103.4F,2.2F), PartPose.m_171423_(-13.39F,6.85F,-7.31F, -0.01F,-3.64F, 0.02F));
        
        crown.m_171599_("fall28",   CubeListBuilder.m_171558_().m_171514_(324,0  ).m_171481_(-2.74F,0,-1.1F,6.4F,119.06F,2.2F), PartPose.m_171423_(-6.27F, 5.76F,-10.79F, -0.04F,-4.19F, 0.02F));
        crown.m_171599_("fall28o",  CubeListBuilder.m_171558_().m_171514_(428,147).m_171481_(-2.3F ,0,-0.88F,4.61F,65.31F,1.76F), PartPose.m_171423_(-5.27F, 7.13F,-9.07F, -0.02F,-4.12F, 0.01F));
        
        crown.m_171599_("fall29",   CubeListBuilder.m_171558_().m_171514_(116,147).m_171481_(-2.82F,0,-1.1F,6.4F,107.18F,2.2F), PartPose.m_171423_( 0.02F, 6.77F,-10.86F, -0.05F,-4.71F,-0.0F));
        
        // fall210 and fall211 are just further members of this inner ring; their names are unique,
        // which matters because a second part under one name would replace the first.
        crown.m_171599_("fall210",  CubeListBuilder.m_171558_().m_171514_(48,147).m_171481_(-3.65F,0,-1.1F,6.4F,110.72F,2.2F), PartPose.m_171423_( 5.17F, 5.64F,-11.02F, -0.02F,-5.15F,-0.01F));
        crown.m_171599_("fall210o", CubeListBuilder.m_171558_().m_171514_(326,147).m_171481_(-2.3F ,0,-0.88F,4.61F,73.51F,1.76F), PartPose.m_171423_( 4.34F, 7.14F,-9.26F, -0.01F,-5.24F,-0.01F));
        
        crown.m_171599_("fall211",  CubeListBuilder.m_171558_().m_171514_(236,147).m_171481_(-3.37F,0,-1.1F,6.4F,88.41F,2.2F), PartPose.m_171423_(10.62F, 5.72F,-5.69F, -0.02F,-5.79F,-0.04F));

        // Tattered dangling draperies hanging from the lower rim of the crown.
        // Each tatter is a 2-segment chain: an upper part with a "b" child
        // attached at its lower end.
        PartDefinition tatter0  = crown.m_171599_("tatter0",  CubeListBuilder.m_171558_().m_171514_(462, 147).m_171481_(-1.47F, 0.0F, -1.47F, 2.94F, 63.79F, 2.94F), PartPose.m_171423_( 26.63F, 12.0F,  1.18F, -0.09F,  0.0F,  0.01F));
        // The child's y offset equals the parent's box length, 63.79, so the second segment pivots
        // exactly at the parent's lower end. Being a real child, it inherits the parent's rotation
        // and adds its own small pitch and roll, which bends the chain at the joint. Changing an
        // upper length without changing this offset would open a gap or an overlap.
        tatter0.m_171599_("tatter0b",  CubeListBuilder.m_171558_().m_171514_(402, 261).m_171481_(-1.21F, 0.0F, -1.21F, 2.41F, 26.52F, 2.41F), PartPose.m_171423_(  0.0F, 63.79F, 0.0F, 0.05F, 0.0F, 0.07F));
        // All tatter tops sit at y 12, the bottom of the rails, with zero yaw, so each hangs in
        // its own direction only through pitch and roll. Each lower segment is thinner than its
        // upper one, for example 2.36 down to 1.94 here.
        PartDefinition tatter1  = crown.m_171599_("tatter1",  CubeListBuilder.m_171558_().m_171514_(376, 147).m_171481_(-1.18F, 0.0F, -1.18F, 2.36F, 67.35F, 2.36F), PartPose.m_171423_( 16.85F, 12.0F,  8.47F,  0.07F,  0.0F, -0.11F));
        tatter1.m_171599_("tatter1b",  CubeListBuilder.m_171558_().m_171514_(504,   0).m_171481_(-0.97F, 0.0F, -0.97F, 1.94F, 39.44F, 1.94F), PartPose.m_171423_(  0.0F, 67.35F, 0.0F, 0.11F, 0.0F, 0.06F));
        PartDefinition tatter2  = crown.m_171599_("tatter2",  CubeListBuilder.m_171558_().m_171514_(  0, 261).m_171481_(-1.35F, 0.0F, -1.35F, 2.70F, 57.20F, 2.70F), PartPose.m_171423_( 10.75F, 12.0F, 16.34F,  0.08F,  0.0F,  0.02F));
        tatter2.m_171599_("tatter2b",  CubeListBuilder.m_171558_().m_171514_(186, 322).m_171481_(-1.11F, 0.0F, -1.11F, 2.21F, 22.47F, 2.21F), PartPose.m_171423_(  0.0F, 57.20F, 0.0F, 0.04F, 0.0F,-0.10F));
        // Short pair: the child offset 30.96 again equals the parent length, and the lower segment
        // adds a larger roll of -0.19, so this tatter bends more sharply than the long ones.
        PartDefinition tatter3  = crown.m_171599_("tatter3",  CubeListBuilder.m_171558_().m_171514_(314, 261).m_171481_(-1.47F, 0.0F, -1.47F, 2.95F, 30.96F, 2.95F), PartPose.m_171423_(  2.76F, 12.0F, 18.77F, -0.04F,  0.0F,  0.09F));
        tatter3.m_171599_("tatter3b",  CubeListBuilder.m_171558_().m_171514_(482, 322).m_171481_(-1.21F, 0.0F, -1.21F, 2.42F, 13.27F, 2.42F), PartPose.m_171423_(  0.0F, 30.96F, 0.0F, 0.16F, 0.0F,-0.19F));
        PartDefinition tatter4  = crown.m_171599_("tatter4",  CubeListBuilder.m_171558_().m_171514_(270, 261).m_171481_(-1.03F, 0.0F, -1.03F, 2.07F, 31.70F, 2.07F), PartPose.m_171423_( -7.39F, 12.0F, 17.10F,  0.04F,  0.0F,  0.04F));
        tatter4.m_171599_("tatter4b",  CubeListBuilder.m_171558_().m_171514_(198, 322).m_171481_(-0.85F, 0.0F, -0.85F, 1.70F, 21.92F, 1.70F), PartPose.m_171423_(  0.0F, 31.70F, 0.0F, 0.05F, 0.0F,-0.21F));
        PartDefinition tatter5  = crown.m_171599_("tatter5",  CubeListBuilder.m_171558_().m_171514_(474, 147).m_171481_(-1.27F, 0.0F, -1.27F, 2.53F, 59.72F, 2.53F), PartPose.m_171423_(-12.98F, 12.0F, 12.28F,  0.05F,  0.0F,  0.01F));
        tatter5.m_171599_("tatter5b",  CubeListBuilder.m_171558_().m_171514_(148, 261).m_171481_(-1.04F, 0.0F, -1.04F, 2.08F, 42.59F, 2.08F), PartPose.m_171423_(  0.0F, 59.72F, 0.0F, 0.09F, 0.0F, 0.02F));
        PartDefinition tatter6  = crown.m_171599_("tatter6",  CubeListBuilder.m_171558_().m_171514_( 46, 261).m_171481_(-1.61F, 0.0F, -1.61F, 3.22F, 53.73F, 3.22F), PartPose.m_171423_(-20.21F, 12.0F,  4.90F,  0.07F,  0.0F, -0.05F));
        tatter6.m_171599_("tatter6b",  CubeListBuilder.m_171558_().m_171514_(358, 261).m_171481_(-1.32F, 0.0F, -1.32F, 2.64F, 28.99F, 2.64F), PartPose.m_171423_(  0.0F, 53.73F, 0.0F, 0.17F, 0.0F,-0.13F));
        PartDefinition tatter7  = crown.m_171599_("tatter7",  CubeListBuilder.m_171558_().m_171514_(302, 147).m_171481_(-1.47F, 0.0F, -1.47F, 2.93F, 76.92F, 2.93F), PartPose.m_171423_(-19.84F, 12.0F, -3.95F,  0.07F,  0.0F,  0.05F));
        tatter7.m_171599_("tatter7b",  CubeListBuilder.m_171558_().m_171514_(110, 261).m_171481_(-1.20F, 0.0F, -1.20F, 2.40F, 48.10F, 2.40F), PartPose.m_171423_(  0.0F, 76.92F, 0.0F, 0.21F, 0.0F,-0.16F));
        PartDefinition tatter8  = crown.m_171599_("tatter8",  CubeListBuilder.m_171558_().m_171514_(160, 261).m_171481_(-1.04F, 0.0F, -1.04F, 2.08F, 42.10F, 2.08F), PartPose.m_171423_(-12.62F, 12.0F,-12.65F, -0.04F,  0.0F,  0.09F));
        tatter8.m_171599_("tatter8b",  CubeListBuilder.m_171558_().m_171514_(226, 322).m_171481_(-0.85F, 0.0F, -0.85F, 1.71F, 19.55F, 1.71F), PartPose.m_171423_(  0.0F, 42.10F, 0.0F, 0.30F, 0.0F, 0.03F));
        PartDefinition tatter9  = crown.m_171599_("tatter9",  CubeListBuilder.m_171558_().m_171514_(360, 147).m_171481_(-1.56F, 0.0F, -1.56F, 3.13F, 70.80F, 3.13F), PartPose.m_171423_( -7.28F, 12.0F,-24.38F, -0.05F,  0.0F, -0.07F));
        tatter9.m_171599_("tatter9b",  CubeListBuilder.m_171558_().m_171514_(122, 261).m_171481_(-1.28F, 0.0F, -1.28F, 2.56F, 44.38F, 2.56F), PartPose.m_171423_(  0.0F, 70.80F, 0.0F, 0.10F, 0.0F, 0.03F));
        PartDefinition tatter10 = crown.m_171599_("tatter10", CubeListBuilder.m_171558_().m_171514_( 62, 261).m_171481_(-1.35F, 0.0F, -1.35F, 2.70F, 52.49F, 2.70F), PartPose.m_171423_(  5.00F, 12.0F,-26.64F, -0.12F,  0.0F, -0.09F));
        tatter10.m_171599_("tatter10b",CubeListBuilder.m_171558_().m_171514_(234, 322).m_171481_(-1.11F, 0.0F, -1.11F, 2.21F, 18.33F, 2.21F), PartPose.m_171423_(  0.0F, 52.49F, 0.0F, 0.14F, 0.0F,-0.11F));
        // The longest upper segment (84.90) with its child at y 84.90, so the full chain reaches
        // 84.90 + 38.88 = 123.78 below the rail bottom before any bending.
        PartDefinition tatter11 = crown.m_171599_("tatter11", CubeListBuilder.m_171558_().m_171514_(276, 147).m_171481_(-1.10F, 0.0F, -1.10F, 2.21F, 84.90F, 2.21F), PartPose.m_171423_( 15.80F, 12.0F,-20.84F,  0.04F,  0.0F,  0.06F));
        tatter11.m_171599_("tatter11b",CubeListBuilder.m_171558_().m_171514_(198, 261).m_171481_(-0.90F, 0.0F, -0.90F, 1.81F, 38.88F, 1.81F), PartPose.m_171423_(  0.0F, 84.90F, 0.0F, 0.04F, 0.0F,-0.22F));
        PartDefinition tatter12 = crown.m_171599_("tatter12", CubeListBuilder.m_171558_().m_171514_( 74, 261).m_171481_(-1.56F, 0.0F, -1.56F, 3.12F, 51.05F, 3.12F), PartPose.m_171423_( 15.76F, 12.0F, -9.87F,  0.05F,  0.0F, -0.00F));
        tatter12.m_171599_("tatter12b",CubeListBuilder.m_171558_().m_171514_( 58, 322).m_171481_(-1.28F, 0.0F, -1.28F, 2.56F, 25.30F, 2.56F), PartPose.m_171423_(  0.0F, 51.05F, 0.0F, 0.33F, 0.0F, 0.12F));
        PartDefinition tatter13 = crown.m_171599_("tatter13", CubeListBuilder.m_171558_().m_171514_(314, 147).m_171481_(-1.33F, 0.0F, -1.33F, 2.67F, 74.66F, 2.67F), PartPose.m_171423_( 19.30F, 12.0F,  0.60F, -0.03F,  0.0F, -0.12F));
        tatter13.m_171599_("tatter13b",CubeListBuilder.m_171558_().m_171514_(172, 261).m_171481_(-1.09F, 0.0F, -1.09F, 2.19F, 41.45F, 2.19F), PartPose.m_171423_(  0.0F, 74.66F, 0.0F, 0.22F, 0.0F,-0.16F));

        // Declares the 512 by 512 texture size that every texture offset above is laid out for;
        // offsets near the right edge, such as 504 or 500, leave only a few pixels and rely on
        // those parts being thin.
        return LayerDefinition.m_171565_(mesh, 512, 512);
    }

    /**
     * Returns the stored "root" child, so the renderer's walk and the per-frame reset start there
     * and reach every part built under it.
     */
    @Override
    public ModelPart m_142109_() { return root; }

    /**
     * Ignores all of its inputs. Resetting all parts on each call means any pose change made
     * between frames does not carry over into the next draw.
     */
    @Override
    public void m_6973_(UnboundCrownEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // No part animation: every part is kept at its default pose.
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
