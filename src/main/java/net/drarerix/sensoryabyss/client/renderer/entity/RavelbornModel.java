/*
 * Builds and drives the Ravelborn body model. createBodyLayer assembles a tree of named parts
 * under a root pivot: a three-segment spine, shroud panels and arms on the top segment, two-piece
 * frays hanging from the bottom segment, and a neck and head carrying a skull needle and two rings
 * of rods. The constructor takes the finished part tree and walks the same names to keep the root
 * and the head, so any part renamed in createBodyLayer must also be renamed there. m_142109_
 * exposes the root, and m_6973_ first runs m_233569_ over every part under root and then adds a
 * scaled share of the look angles to the head.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.RavelbornEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class RavelbornModel extends HierarchicalModel<RavelbornEntity> {

    /**
     * Pairs the "sensoryabyss:ravelborn" location with the "main" layer name; the part tree built
     * by createBodyLayer is meant to be registered and looked up under this pair.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "ravelborn"), "main");

    /**
     * Path inside the "sensoryabyss" namespace to the texture sheet; the 128 by 128 size passed at
     * the end of createBodyLayer describes this sheet.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/ravelborn.png");

    /**
     * Degrees-to-radians factor (π/180, about 0.01745); for example 90 * DEG ≈ 1.5708.
     */
    private static final float DEG = (float) (Math.PI / 180f);

    /**
     * Top of the animated tree: the "root" child of the part handed to the constructor. It is
     * returned by m_142109_ and walked in m_6973_.
     */
    private final ModelPart root;
    /**
     * Held directly so m_6973_ can turn the head without repeating the five-step name lookup on
     * every call.
     */
    private final ModelPart head;

    /**
     * The argument is the top of the tree created by createBodyLayer; each name looked up here
     * must match a name added there.
     */
    public RavelbornModel(ModelPart root) {
        this.root = root.m_171324_("root");
        // Head path: root → torso_c → torso_b → torso_a → neck → head
        this.head = root.m_171324_("root")
                .m_171324_("torso_c")
                .m_171324_("torso_b")
                .m_171324_("torso_a")
                .m_171324_("neck")
                .m_171324_("head");
    }

    /**
     * Every number in the definitions below is in model units. Each child's pose is measured from
     * its parent's pivot, so moving or resizing a parent cube can detach its children unless their
     * offsets change with it. The spine shows the pattern: each segment's cube ends exactly where
     * the next pivot sits.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // Pivot 24 units down in y; every other part hangs off this one, so changing it shifts the
        // whole body.
        PartDefinition root = parts.m_171599_("root",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // ── Spine ────────────────────────────────────────────────────────────
        PartDefinition torsoC = root.m_171599_("torso_c",
                CubeListBuilder.m_171558_().m_171514_(28,29)
                        .m_171481_(-1.5F, -3.0F, -1.2F, 3F, 3F, 2.4F),
                PartPose.m_171423_(0.0F, -17.0F, 0.0F, 0.05F, 0.0F, 0f));

        // Sits at y -3, the top face of torso_c's cube (which spans y -3 to 0). Its own cube spans
        // -4 to 0, so torso_a's pivot at -4 lands on its top face in the same way.
        PartDefinition torsoB = torsoC.m_171599_("torso_b",
                CubeListBuilder.m_171558_().m_171514_(92,18)
                        .m_171481_(-2.5F, -4.0F, -1.7F, 5F, 4F, 3.4F),
                PartPose.m_171423_(0.0F, -3F, 0.0F, 0.04f, 0.0F, 0f));

        // The widest spine segment (7 units across). Shrouds, arms and the neck all attach here,
        // so changes to its pose move all of them together.
        PartDefinition torsoA = torsoB.m_171599_("torso_a",
                CubeListBuilder.m_171558_().m_171514_(32,18)
                        .m_171481_(-3.5F, -3.5F, -2.1F, 7F, 3.5F, 4.2F),
                PartPose.m_171423_(0.0F, -4F, 0.0F, 0.03f, 0.0F, 0f));

        // ── Shrouds ──────────────────────────────────────────────────────────

        torsoA.m_171599_("shr0",
                CubeListBuilder.m_171558_().m_171514_(40,0)
                        .m_171481_(-1.49F, 0.0F, -0.36F, 3F, 10.25F, 0.72F),
                PartPose.m_171423_(3.15F, -1.76F, 0.0F, 0f, -0f, -0.17f));
        // Panels whose names end in "o" are narrower (2.16 vs 3 units wide) and shorter than the
        // full panels. Every panel cube starts at y 0 and extends down from its pivot. Going from
        // shr0 to shr8 the second angle steps from -0.19 round to -5.57 radians, turning each
        // panel to face outward at its own spot around the torso.
        torsoA.m_171599_("shr0o",
                CubeListBuilder.m_171558_().m_171514_(110,18)
                        .m_171481_(-1.08F, 0.0F, -0.29F, 2.16F, 6.77F, 0.58F),
                PartPose.m_171423_(2.65F, -2.04F, 0.0F, 0f, -0.19f, -0.1f));
        torsoA.m_171599_("shr1",
                CubeListBuilder.m_171558_().m_171514_(120,0)
                        .m_171481_(-1.25F, 0.0F, -0.36F, 3F, 8.96F, 0.72F),
                PartPose.m_171423_(2.22F, -3.03F, 2.07F, 0.23f, -0.75f, -0.25f));
        torsoA.m_171599_("shr2",
                CubeListBuilder.m_171558_().m_171514_(56,18)
                        .m_171481_(-1.48F, 0.0F, -0.36F, 3F, 7.68F, 0.72F),
                PartPose.m_171423_(0.35F, -1.79F, 2.34F, 0.41f, -1.42f, -0.06f));
        torsoA.m_171599_("shr2o",
                CubeListBuilder.m_171558_().m_171514_(8,29)
                        .m_171481_(-1.08F, 0.0F, -0.29F, 2.16F, 5F, 0.58F),
                PartPose.m_171423_(0.3F, -0.03F, 1.97F, 0.22f, -1.49f, -0.03f));
        torsoA.m_171599_("shr3",
                CubeListBuilder.m_171558_().m_171514_(12,0)
                        .m_171481_(-1.37F, 0.0F, -0.36F, 3F, 11.97F, 0.72F),
                PartPose.m_171423_(-1.73F, -1.86F, 2.6F, 0.2f, -2.16f, 0.13f));
        torsoA.m_171599_("shr4",
                CubeListBuilder.m_171558_().m_171514_(20,0)
                        .m_171481_(-1.39F, 0.0F, -0.36F, 3F, 11.41F, 0.72F),
                PartPose.m_171423_(-2.73F, -2.39F, 0.81F, 0.08f, -2.85f, 0.27f));
        torsoA.m_171599_("shr4o",
                CubeListBuilder.m_171558_().m_171514_(118,18)
                        .m_171481_(-1.08F, 0.0F, -0.29F, 2.16F, 6.73F, 0.58F),
                PartPose.m_171423_(-2.3F, -1.86F, 0.68F, 0.04f, -3.05f, 0.15f));
        torsoA.m_171599_("shr5",
                CubeListBuilder.m_171558_().m_171514_(48,0)
                        .m_171481_(-1.58F, 0.0F, -0.36F, 3F, 10.46F, 0.72F),
                PartPose.m_171423_(-3.0F, -2.43F, -0.91F, -0.12f, -3.44f, 0.4f));
        torsoA.m_171599_("shr6",
                CubeListBuilder.m_171558_().m_171514_(56,0)
                        .m_171481_(-1.66F, 0.0F, -0.36F, 3F, 10.7F, 0.72F),
                PartPose.m_171423_(-1.08F, -2.34F, -2.0F, -0.13f, -4.22f, 0.07f));
        torsoA.m_171599_("shr6o",
                CubeListBuilder.m_171558_().m_171514_(0,29)
                        .m_171481_(-1.08F, 0.0F, -0.29F, 2.16F, 6.71F, 0.58F),
                PartPose.m_171423_(-0.91F, -0.28F, -1.68F, -0.07f, -4.39f, 0.04f));
        torsoA.m_171599_("shr7",
                CubeListBuilder.m_171558_().m_171514_(96,0)
                        .m_171481_(-1.63F, 0.0F, -0.36F, 3F, 9.75F, 0.72F),
                PartPose.m_171423_(0.27F, -2.15F, -2.53F, -0.37f, -4.82f, -0.04f));
        torsoA.m_171599_("shr8",
                CubeListBuilder.m_171558_().m_171514_(64,0)
                        .m_171481_(-1.47F, 0.0F, -0.36F, 3F, 10.66F, 0.72F),
                PartPose.m_171423_(1.92F, -2.15F, -1.67F, -0.28f, -5.57f, -0.32f));
        torsoA.m_171599_("shr8o",
                CubeListBuilder.m_171558_().m_171514_(64,18)
                        .m_171481_(-1.08F, 0.0F, -0.29F, 2.16F, 7.74F, 0.58F),
                PartPose.m_171423_(1.61F, -0.75F, -1.4F, -0.15f, -5.37f, -0.18f));

        // ── Frays ─────────────────────────────────────────────────────────────

        PartDefinition fray0 = torsoC.m_171599_("fray0",
                CubeListBuilder.m_171558_().m_171514_(72,18)
                        .m_171481_(-0.39F, 0.0F, -0.39F, 0.79F, 7.13F, 0.79F),
                PartPose.m_171423_(2.02F, 0.0F, -0.16F, 0.04f, 0.0F, -0.14f));
        // Each fray is hung at y 0 on torso_c, the bottom face of its cube, and extends downward.
        // Its tail piece is pivoted at a y equal to the fray's own cube height (7.13 here, 14.03
        // for fray1), so the tail starts at the tip. Changing a fray's length means changing its
        // tail's offset to match.
        fray0.m_171599_("fray0b",
                CubeListBuilder.m_171558_().m_171514_(40,29)
                        .m_171481_(-0.32F, 0.0F, -0.32F, 0.64F, 4.69F, 0.64F),
                PartPose.m_171423_(0.0F, 7.13F, 0.0F, 0.17f, 0.0f, 0.21f));

        PartDefinition fray1 = torsoC.m_171599_("fray1",
                CubeListBuilder.m_171558_().m_171514_(8,0)
                        .m_171481_(-0.45F, 0.0F, -0.45F, 0.91F, 14.03F, 0.91F),
                PartPose.m_171423_(1.53F, 0.0F, 1.28F, 0.02f, 0.0F, -0.08f));
        fray1.m_171599_("fray1b",
                CubeListBuilder.m_171558_().m_171514_(76,18)
                        .m_171481_(-0.37F, 0.0F, -0.37F, 0.75F, 7.47F, 0.75F),
                PartPose.m_171423_(0.0F, 14.03F, 0.0F, 0.24f, 0f, 0.07f));

        PartDefinition fray2 = torsoC.m_171599_("fray2",
                CubeListBuilder.m_171558_().m_171514_(104,0)
                        .m_171481_(-0.32F, 0.0F, -0.32F, 0.64F, 9.95F, 0.64F),
                PartPose.m_171423_(-0.11F, 0.0F, 1.63F, 0.17f, 0.0f, -0.03f));
        fray2.m_171599_("fray2b",
                CubeListBuilder.m_171558_().m_171514_(44,29)
                        .m_171481_(-0.26F, 0.0F, -0.26F, 0.53F, 4.69F, 0.53F),
                PartPose.m_171423_(0.0F, 9.95F, 0.0F, 0.33f, 0.0F, 0.19f));

        PartDefinition fray3 = torsoC.m_171599_("fray3",
                CubeListBuilder.m_171558_().m_171514_(12,18)
                        .m_171481_(-0.43F, 0.0F, -0.43F, 0.87F, 8.74F, 0.87F),
                PartPose.m_171423_(-1.52F, 0.0F, 1.33F, 0.06f, 0.0F, 0.07f));
        fray3.m_171599_("fray3b",
                CubeListBuilder.m_171558_().m_171514_(16,29)
                        .m_171481_(-0.35F, 0.0F, -0.35F, 0.71F, 5.66F, 0.71F),
                PartPose.m_171423_(0.0F, 8.74F, 0.0F, 0.23f, 0.0F, -0.06f));

        PartDefinition fray4 = torsoC.m_171599_("fray4",
                CubeListBuilder.m_171558_().m_171514_(28,0)
                        .m_171481_(-0.43F, 0.0F, -0.43F, 0.87F, 11.52F, 0.87F),
                PartPose.m_171423_(-1.6F, 0.0F, 0.1F, -0.07f, 0.0F, 0.14f));
        fray4.m_171599_("fray4b",
                CubeListBuilder.m_171558_().m_171514_(80,18)
                        .m_171481_(-0.35F, 0.0F, -0.35F, 0.71F, 7.02F, 0.71F),
                PartPose.m_171423_(0.0F, 11.52F, 0.0F, 0.31f, 0.0F, 0.01f));

        PartDefinition fray5 = torsoC.m_171599_("fray5",
                CubeListBuilder.m_171558_().m_171514_(16,18)
                        .m_171481_(-0.49F, 0.0F, -0.49F, 0.99F, 8.54F, 0.99F),
                PartPose.m_171423_(-1.01F, 0.0F, -1.12F, -0.12f, 0.0F, 0.01f));
        fray5.m_171599_("fray5b",
                CubeListBuilder.m_171558_().m_171514_(50,37)
                        .m_171481_(-0.4F, 0.0F, -0.4F, 0.81F, 2.77F, 0.81F),
                PartPose.m_171423_(0.0F, 8.54F, 0.0F, 0.08f, 0.0F, 0.01f));

        PartDefinition fray6 = torsoC.m_171599_("fray6",
                CubeListBuilder.m_171558_().m_171514_(0,0)
                        .m_171481_(-0.39F, 0.0F, -0.39F, 0.78F, 16.04F, 0.78F),
                PartPose.m_171423_(-0.06F, 0.0F, -1.76F, -0.15f, 0.0F, 0.06f));
        fray6.m_171599_("fray6b",
                CubeListBuilder.m_171558_().m_171514_(20,29)
                        .m_171481_(-0.32F, 0.0F, -0.32F, 0.64F, 5.01F, 0.64F),
                PartPose.m_171423_(0.0F, 16.04F, 0.0F, 0.16f, 0.0F, 0.02f));

        PartDefinition fray7 = torsoC.m_171599_("fray7",
                CubeListBuilder.m_171558_().m_171514_(4,0)
                        .m_171481_(-0.48F, 0.0F, -0.48F, 0.97F, 15.62F, 0.97F),
                PartPose.m_171423_(1.07F, 0.0F, -1.28F, -0.08f, 0.0F, -0.18f));
        fray7.m_171599_("fray7b",
                CubeListBuilder.m_171558_().m_171514_(72,0)
                        .m_171481_(-0.4F, 0.0F, -0.4F, 0.79F, 10.11F, 0.79F),
                PartPose.m_171423_(0.0F, 15.62F, 0.0F, 0.27f, 0.0F, 0.02f));

        PartDefinition fray8 = torsoC.m_171599_("fray8",
                CubeListBuilder.m_171558_().m_171514_(32,0)
                        .m_171481_(-0.41F, 0.0F, -0.41F, 0.82F, 11.75F, 0.82F),
                PartPose.m_171423_(1.57F, 0.0F, -0.04F, -0.01f, 0.0F, -0.17f));
        fray8.m_171599_("fray8b",
                CubeListBuilder.m_171558_().m_171514_(24,29)
                        .m_171481_(-0.33F, 0.0F, -0.33F, 0.67F, 5.55F, 0.67F),
                PartPose.m_171423_(0.0F, 11.75F, 0.0F, 0.31f, 0.0F, -0.02f));

        // ── Arms ──────────────────────────────────────────────────────────────
        PartDefinition upperR = torsoA.m_171599_("upper_r",
                CubeListBuilder.m_171558_().m_171514_(108,0)
                        .m_171481_(-1.15F, -1.1F, -1.15F, 2.3F, 8F, 2.3F),
                PartPose.m_171423_(-3.9F, -2.4F, 0.0F, -0.55f, 0.0F, 0.3f));
        // The right arm is bent more sharply than the left: upper_r tilts -0.55 and fore_r -0.62
        // radians on the first axis, against 0.2 and 0.24 on the left.
        PartDefinition foreR = upperR.m_171599_("fore_r",
                CubeListBuilder.m_171558_().m_171514_(84,18)
                        .m_171481_(-0.95F, 0.0F, -0.95F, 1.9F, 7F, 1.9F),
                PartPose.m_171423_(0.0F, 7.6F, 0.0F, -0.62f, 0.0F, 0.0f));
        // Unlike the other arm joints, the fist and everything below it use offset-only poses, so
        // the needle keeps the forearm's orientation.
        PartDefinition fistR = foreR.m_171599_("fist_r",
                CubeListBuilder.m_171558_().m_171514_(48,29)
                        .m_171481_(-1.1F, 0.0F, -1.1F, 2.2F, 2.4F, 2.2F),
                PartPose.m_171419_(0.0F, 6.6F, 0.0F));

        // Starts at y 2.2, inside the fist's 2.4-unit cube, so the two overlap slightly.
        // needle_tip is then placed at y 12, the needle's full length, so the tip continues from
        // its end.
        PartDefinition needle = fistR.m_171599_("needle",
                CubeListBuilder.m_171558_().m_171514_(36,0)
                        .m_171481_(-0.45F, 0.0F, -0.45F, 0.9F, 12F, 0.9F),
                PartPose.m_171419_(0.0F, 2.2F, 0.0F));
        needle.m_171599_("needle_tip",
                CubeListBuilder.m_171558_().m_171514_(60,29)
                        .m_171481_(-0.25F, 0.0F, -0.25F, 0.5F, 4.5F, 0.5F),
                PartPose.m_171419_(0.0F, 12F, 0.0F));
        // eye_a and eye_b sit 0.68 either side of the needle's axis and are 0.52 wide. Each spans
        // from 0.42 to 0.94 out, leaving a gap wider than the 0.9-unit needle between them. They
        // run from y 1.0 to 4.2.
        needle.m_171599_("eye_a",
                CubeListBuilder.m_171558_().m_171514_(120,29)
                        .m_171481_(-0.26F, 0.0F, -0.30F, 0.52F, 3.2F, 0.60F),
                PartPose.m_171419_(-0.68F, 1.0F, 0.0F));
        needle.m_171599_("eye_b",
                CubeListBuilder.m_171558_().m_171514_(124,29)
                        .m_171481_(-0.26F, 0.0F, -0.30F, 0.52F, 3.2F, 0.60F),
                PartPose.m_171419_(0.68F, 1.0F, 0.0F));
        // Spans x -0.94 to 0.94 (width 1.88), matching the outer edges of eye_a and eye_b. At y
        // 0.70 to 1.30 it overlaps the top of both side pieces and joins them.
        needle.m_171599_("eye_cap",
                CubeListBuilder.m_171558_().m_171514_(62,37)
                        .m_171481_(-0.94F, 0.0F, -0.30F, 1.88F, 0.60F, 0.60F),
                PartPose.m_171419_(0.0F, 0.70F, 0.0F));

        // Mirrors upper_r in x (3.9 vs -3.9) and uses the same cube, but its pose angles differ,
        // so the two arms do not hang symmetrically.
        PartDefinition upperL = torsoA.m_171599_("upper_l",
                CubeListBuilder.m_171558_().m_171514_(0,18)
                        .m_171481_(-1.15F, -1.1F, -1.15F, 2.3F, 8F, 2.3F),
                PartPose.m_171423_(3.9F, -2.4F, 0.0F, 0.2f, 0.0F, -0.22f));
        PartDefinition foreL = upperL.m_171599_("fore_l",
                CubeListBuilder.m_171558_().m_171514_(20,18)
                        .m_171481_(-0.95F, 0.0F, -0.95F, 1.9F, 7.5F, 1.9F),
                PartPose.m_171423_(0.0F, 7.6F, 0.0F, 0.24f, 0.0F, 0.0f));
        foreL.m_171599_("hand_l",
                CubeListBuilder.m_171558_().m_171514_(0,37)
                        .m_171481_(-1.05F, 0.0F, -1.0F, 2.1F, 2.8F, 2.0F),
                PartPose.m_171423_(0.0F, 7.1F, 0.0F, 0.1f, 0.0F, 0.0f));

        // ── Head ─────────────────────────────────────────────────────────────
        PartDefinition neck = torsoA.m_171599_("neck",
                CubeListBuilder.m_171558_().m_171514_(54,37)
                        .m_171481_(-1.0F, -2.0F, -1.0F, 2F, 2F, 2F),
                PartPose.m_171423_(0.0F, -3.5F, 0.0F, 0.04f, 0.0F, 0.0f));

        // Sits at y -2, the top face of the neck's 2-unit cube, just as the neck sits at -3.5,
        // torso_a's top face. The constructor reaches this part through root, torso_c, torso_b,
        // torso_a and neck.
        PartDefinition head = neck.m_171599_("head",
                CubeListBuilder.m_171558_().m_171514_(76,0)
                        .m_171481_(-2.5F, -6.5F, -2.5F, 5F, 6.5F, 5F),
                PartPose.m_171423_(0.0F, -2.0F, 0.0F, 0.05f, 0.14f, 0.07f));

        // Rotated 1.35 radians (about 77 degrees) on the third axis, so this rod lies almost
        // sideways across the head. Its 8.5-unit cube reaches from -4 to 4.5 along its own length.
        head.m_171599_("skull_needle",
                CubeListBuilder.m_171558_().m_171514_(28,18)
                        .m_171481_(-0.38F, -4.0F, -0.38F, 0.76F, 8.5F, 0.76F),
                PartPose.m_171423_(0.0F, -4.6F, 0.0F, 0.0f, 0.0F, 1.35f));

        // Halo rings: outer rods, then a smaller inner ring
        head.m_171599_("halo0",  CubeListBuilder.m_171558_().m_171514_(64,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(9.50F, -3.4F,  3.4F, 0.0f, 0.0F,  0.00f));
        // The outer rods sit at z 3.4, beyond the head cube's face at z 2.5. They lie on a circle
        // of radius 9.5 around (0, -3.4). For halo4 at (1.65, 5.96), the offset from that centre
        // is (1.65, 9.36), and √(1.65² + 9.36²) ≈ 9.5. Each rod's last angle roughly matches its
        // angle around that centre, about its index times 0.349 radians (20 degrees), so halo4
        // gets 1.37. This turns each rod's long axis along the circle.
        head.m_171599_("halo1",  CubeListBuilder.m_171558_().m_171514_(68,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(8.93F, -0.15F, 3.4F, 0.0f, 0.0F,  0.34f));
        head.m_171599_("halo4",  CubeListBuilder.m_171558_().m_171514_(72,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(1.65F,  5.96F, 3.4F, 0.0f, 0.0F,  1.37f));
        head.m_171599_("halo5",  CubeListBuilder.m_171558_().m_171514_(76,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(-1.65F, 5.96F, 3.4F, 0.0f, 0.0F,  1.74f));
        head.m_171599_("halo6",  CubeListBuilder.m_171558_().m_171514_(80,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(-4.75F, 4.83F, 3.4F, 0.0f, 0.0F,  2.12f));
        head.m_171599_("halo7",  CubeListBuilder.m_171558_().m_171514_(84,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(-7.28F, 2.71F, 3.4F, 0.0f, 0.0F,  2.42f));
        head.m_171599_("halo8",  CubeListBuilder.m_171558_().m_171514_(88,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(-8.93F,-0.15F, 3.4F, 0.0f, 0.0F,  2.81f));
        head.m_171599_("halo10", CubeListBuilder.m_171558_().m_171514_(92,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(-8.93F,-6.65F, 3.4F, 0.0f, 0.0F,  3.51f));
        head.m_171599_("halo11", CubeListBuilder.m_171558_().m_171514_(96,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(-7.28F,-9.51F, 3.4F, 0.0f, 0.0F,  3.86f));
        head.m_171599_("halo12", CubeListBuilder.m_171558_().m_171514_(100,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(-4.75F,-11.63F,3.4F, 0.0f, 0.0F,  4.17f));
        head.m_171599_("halo13", CubeListBuilder.m_171558_().m_171514_(104,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(-1.65F,-12.76F,3.4F, 0.0f, 0.0F,  4.55f));
        head.m_171599_("halo15", CubeListBuilder.m_171558_().m_171514_(108,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(4.75F, -11.63F,3.4F, 0.0f, 0.0F,  5.24f));
        head.m_171599_("halo16", CubeListBuilder.m_171558_().m_171514_(112,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(7.28F, -9.51F, 3.4F, 0.0f, 0.0F,  5.58f));
        head.m_171599_("halo17", CubeListBuilder.m_171558_().m_171514_(116,29).m_171481_(-0.42F,-2.02F,-0.42F, 0.84F,4.05F,0.84F), PartPose.m_171423_(8.93F, -6.65F, 3.4F, 0.0f, 0.0F,  5.91f));
        // The inner rods are thinner and shorter, at z 4.6, on a circle of radius about 6.2 around
        // the same centre. For halo23 at (1.38, 2.64), √(1.38² + 6.04²) ≈ 6.2. Consecutive rods
        // here step roughly 0.45 radians apart in their last angle, from 0.42 for halo21 to 5.81
        // for halo213.
        head.m_171599_("halo21", CubeListBuilder.m_171558_().m_171514_(10,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(5.59F, -0.71F, 4.6F, 0.0f, 0.0F,  0.42f));
        head.m_171599_("halo22", CubeListBuilder.m_171558_().m_171514_(14,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(3.87F, 1.45F,  4.6F, 0.0f, 0.0F,  0.91f));
        head.m_171599_("halo23", CubeListBuilder.m_171558_().m_171514_(18,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(1.38F, 2.64F,  4.6F, 0.0f, 0.0F,  1.35f));
        head.m_171599_("halo24", CubeListBuilder.m_171558_().m_171514_(22,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(-1.38F,2.64F,  4.6F, 0.0f, 0.0F,  1.80f));
        head.m_171599_("halo25", CubeListBuilder.m_171558_().m_171514_(26,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(-3.87F,1.45F,  4.6F, 0.0f, 0.0F,  2.26f));
        head.m_171599_("halo28", CubeListBuilder.m_171558_().m_171514_(30,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(-5.59F,-6.09F, 4.6F, 0.0f, 0.0F,  3.58f));
        head.m_171599_("halo29", CubeListBuilder.m_171558_().m_171514_(34,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(-3.87F,-8.25F, 4.6F, 0.0f, 0.0F,  4.05f));
        head.m_171599_("halo210",CubeListBuilder.m_171558_().m_171514_(38,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(-1.38F,-9.44F, 4.6F, 0.0f, 0.0F,  4.47f));
        head.m_171599_("halo212",CubeListBuilder.m_171558_().m_171514_(42,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(3.87F, -8.25F, 4.6F, 0.0f, 0.0F,  5.37f));
        head.m_171599_("halo213",CubeListBuilder.m_171558_().m_171514_(46,37).m_171481_(-0.32F,-1.70F,-0.32F, 0.64F,3.39F,0.64F),  PartPose.m_171423_(5.59F, -6.09F, 4.6F, 0.0f, 0.0F,  5.81f));

        // The two 128s give the sheet size. The number pairs passed to m_171514_ above stay within
        // them, reaching at most 124 and 37.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /**
     * Returns the stored "root" child rather than the part passed to the constructor, so m_6973_
     * and m_142109_ work on the same subtree.
     */
    @Override
    public ModelPart m_142109_() { return root; }

    /**
     * limbSwing, limbSwingAmount and ageInTicks are not used, and only the head is posed here.
     */
    @Override
    public void m_6973_(RavelbornEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // This runs before the head lines below, which add onto the angles the head holds once
        // m_233569_ has been applied to each part that m_171331_ yields from root, the head among
        // them.
        root.m_171331_().forEach(ModelPart::m_233569_);
        // Yaw goes into f_104204_ and pitch into f_104203_, each converted to radians and cut to
        // 60%. For example, a netHeadYaw of 30 degrees adds 30 × 0.01745 × 0.6 ≈ 0.314 radians (18
        // degrees) on top of the head's 0.14 yaw from createBodyLayer.
        head.f_104204_ += netHeadYaw * DEG * 0.6f;
        head.f_104203_ += headPitch * DEG * 0.6f;
    }
}
