/*
 * Defines a model for a ritual altar and draws it, with the top group able to move up and down.
 * createBodyLayer builds one mesh with three root groups, AltarBase, AltarTop and bb_main, each
 * holding its own boxes plus child pieces placed with a pose. The constructor receives a root
 * built from that layer and keeps the three groups under the same names. animate writes a vertical
 * value into the top group, and that value stays on the model instance, so animate has to run
 * before m_7695_ for the motion to show in that frame.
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
 * Holds no state beyond the three part references; all geometry values live in createBodyLayer, so
 * changing the shape means editing that method, not these fields.
 */
public class RitualAltarModel extends Model {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
        new ResourceLocation("sensoryabyss", "ritual_altar"), "main"
    );

    public static final ResourceLocation TEXTURE = new ResourceLocation(
        "sensoryabyss", "textures/entity/ritual_altar.png"
    );

    /**
     * Each reference is set once in the constructor and never reassigned; only altarTop's state
     * changes later, and only through animate.
     */
    private final ModelPart altarBase;
    private final ModelPart altarTop;
    private final ModelPart bbMain;

    /**
     * root must hold children named AltarBase, AltarTop and bb_main, the exact strings
     * createBodyLayer uses, including the lower-case bb_main, so renaming a group there means
     * changing the matching lookup here.
     */
    public RitualAltarModel(ModelPart root) {
        // Hands the superclass a method reference rather than a fixed render type.
        super(RenderType::m_110458_);
        this.altarBase = root.m_171324_("AltarBase");
        this.altarTop  = root.m_171324_("AltarTop");
        this.bbMain    = root.m_171324_("bb_main");
    }

    /**
     * Builds the whole geometry as one tree: three root groups, each made of its own boxes
     * followed by child pieces positioned with a pose. The code labels m_171514_ as the texture
     * offset, and it is repeated before every box rather than set once per chain.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // -------------------------------------------------------
        // AltarBase
        // -------------------------------------------------------
        PartDefinition base = root.m_171599_("AltarBase",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)    // texture_offset
                .m_171488_(14F, -7F, -4F, 1F, 7F, 8F, new CubeDeformation(0F))
                .m_171514_(0, 8)
                .m_171488_(-1F, -7F, -4F, 1F, 7F, 8F, new CubeDeformation(0F))
                .m_171514_(2, 2)
                .m_171480_()
                .m_171488_(2F, -8F, -7F, 1F, 9F, 2F, new CubeDeformation(0F))
                .m_171555_(false)
                .m_171514_(2, 2)
                .m_171480_()
                .m_171488_(11F, -8F, -7F, 1F, 9F, 2F, new CubeDeformation(0F))
                .m_171555_(false)
                .m_171514_(2, 2)
                .m_171480_()
                .m_171488_(2F, -8F, 5F, 1F, 9F, 2F, new CubeDeformation(0F))
                .m_171555_(false)
                .m_171514_(2, 2)
                .m_171480_()
                .m_171488_(11F, -8F, 5F, 1F, 9F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171419_(-7F, 23F, 0F)
        );

        // In AltarBase's own boxes, the ones at x -1 and 14 with width 1 span -1..0 and 14..15,
        // mirror images about 7. The posts at 2 and 11 also mirror about 7, and their z ranges
        // -7..-5 and 5..7 mirror about 0. The four altarbottomside children share one box and the
        // turn -1.5708, which is -π/2 to four decimals. They differ only in pose position, at (-2,
        // -4), (-2, 5), (10, 5) and (10, -4) in the first and third pose values.
        base.m_171599_("altarbottomside5_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 2).m_171480_()
                .m_171488_(-1F, -7F, -4F, 1F, 9F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171423_(-2F, -1F, -4F, 0F, -1.5708F, 0F)
        );
        base.m_171599_("altarbottomside4_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 2).m_171480_()
                .m_171488_(-1F, -7F, -4F, 1F, 9F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171423_(-2F, -1F, 5F, 0F, -1.5708F, 0F)
        );
        base.m_171599_("altarbottomside3_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 2).m_171480_()
                .m_171488_(-1F, -7F, -4F, 1F, 9F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171423_(10F, -1F, 5F, 0F, -1.5708F, 0F)
        );
        base.m_171599_("altarbottomside2_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 2).m_171480_()
                .m_171488_(-1F, -7F, -4F, 1F, 9F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171423_(10F, -1F, -4F, 0F, -1.5708F, 0F)
        );
        // This box starts at 0.1 with width 0.9, so it ends at 1 like its siblings' boxes but is
        // 0.1 thinner. Its pose z of 6.95 sits 0.1 inside altarface5_r1 at 7.05.
        base.m_171599_("altarface4_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(0.1F, -7F, -4F, 0.9F, 7F, 8F, new CubeDeformation(0F)),
            PartPose.m_171423_(7F, 0F, 6.95F, 0F, -1.5708F, 0F)
        );
        // altarface7_r1 and altarface6_r1 are turned by 3.1416, π to four decimals, a half turn.
        // They sit at x 0 and 13, mirror images about 6.5, and their boxes are 8 tall where the
        // first two AltarBase boxes are 7.
        base.m_171599_("altarface7_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(-1F, -7F, -4F, 1F, 8F, 8F, new CubeDeformation(0F)),
            PartPose.m_171423_(0F, 0F, 0.05F, 0F, 3.1416F, 0F)
        );
        base.m_171599_("altarface6_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(-1F, -7F, -4F, 1F, 8F, 8F, new CubeDeformation(0F)),
            PartPose.m_171423_(13F, 0F, 0.05F, 0F, 3.1416F, 0F)
        );
        base.m_171599_("altarface5_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(-1F, -7F, -4F, 1F, 8F, 8F, new CubeDeformation(0F)),
            PartPose.m_171423_(7F, 0F, 7.05F, 0F, -1.5708F, 0F)
        );
        base.m_171599_("altarface4_r2",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(-1F, -7F, -4F, 1F, 8F, 8F, new CubeDeformation(0F)),
            PartPose.m_171423_(7F, 0F, -6.05F, 0F, -1.5708F, 0F)
        );
        base.m_171599_("altarface3_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(-1F, -7F, -4F, 1F, 7F, 8F, new CubeDeformation(0F)),
            PartPose.m_171423_(7F, 0F, -7.05F, 0F, -1.5708F, 0F)
        );

        // -------------------------------------------------------
        // AltarTop
        // -------------------------------------------------------
        PartDefinition top = root.m_171599_("AltarTop",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(-8F, -15F, -4F, 2F, 3F, 8F, new CubeDeformation(0F))
                .m_171514_(0, 8)
                .m_171488_(6F, -15F, -4F, 2F, 3F, 8F, new CubeDeformation(0F))
                .m_171514_(2, 2)
                .m_171480_()
                .m_171488_(4F, -16F, -7F, 1F, 5F, 2F, new CubeDeformation(0F))
                .m_171555_(false)
                .m_171514_(2, 2)
                .m_171480_()
                .m_171488_(-5F, -16F, -7F, 1F, 5F, 2F, new CubeDeformation(0F))
                .m_171555_(false)
                .m_171514_(2, 2)
                .m_171480_()
                .m_171488_(-5F, -16F, 5F, 1F, 5F, 2F, new CubeDeformation(0F))
                .m_171555_(false)
                .m_171514_(2, 2)
                .m_171480_()
                .m_171488_(4F, -16F, 5F, 1F, 5F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171419_(0F, 24F, 0F)
        );

        // AltarTop's own boxes are centred on 0: the slabs span -8..-6 and 6..8, and the posts
        // span -5..-4 and 4..5. These four corner children repeat the base's corner layout with a
        // 5-tall box, at (-9, -4), (-9, 5), (3, 5) and (3, -4), each turned by -π/2.
        top.m_171599_("altartopside5_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 2).m_171480_()
                .m_171488_(-1F, -7F, -4F, 1F, 5F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171423_(-9F, -9F, -4F, 0F, -1.5708F, 0F)
        );
        top.m_171599_("altartopside4_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 2).m_171480_()
                .m_171488_(-1F, -7F, -4F, 1F, 5F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171423_(-9F, -9F, 5F, 0F, -1.5708F, 0F)
        );
        top.m_171599_("altartopside3_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 2).m_171480_()
                .m_171488_(-1F, -7F, -4F, 1F, 5F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171423_(3F, -9F, 5F, 0F, -1.5708F, 0F)
        );
        top.m_171599_("altartopside2_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 2).m_171480_()
                .m_171488_(-1F, -7F, -4F, 1F, 5F, 2F, new CubeDeformation(0F))
                .m_171555_(false),
            PartPose.m_171423_(3F, -9F, -4F, 0F, -1.5708F, 0F)
        );
        // altartop2_r1 and altartop1_r1 place one box at z -7.05 and 6.95, the same two z values
        // used by altarface3_r1 and altarface4_r1 in the base.
        top.m_171599_("altartop2_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(-1F, -7F, -4F, 2F, 3F, 8F, new CubeDeformation(0F)),
            PartPose.m_171423_(0F, -8F, -7.05F, 0F, -1.5708F, 0F)
        );
        top.m_171599_("altartop1_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 8)
                .m_171488_(-1F, -7F, -4F, 2F, 3F, 8F, new CubeDeformation(0F)),
            PartPose.m_171423_(0F, -8F, 6.95F, 0F, -1.5708F, 0F)
        );

        // -------------------------------------------------------
        // bb_main (pillars & slab)
        // -------------------------------------------------------
        PartDefinition mainPart = root.m_171599_("bb_main",
            CubeListBuilder.m_171558_()
                .m_171514_(1, 1)
                .m_171488_(5F, -15F, -6F, 1F, 14F, 1F, new CubeDeformation(0F))
                .m_171514_(1, 1)
                .m_171488_(5F, -15F, 5F, 1F, 14F, 1F, new CubeDeformation(0F))
                .m_171514_(1, 1)
                .m_171488_(-6F, -15F, 5F, 1F, 14F, 1F, new CubeDeformation(0F))
                .m_171514_(1, 1)
                .m_171488_(-6F, -15F, -6F, 1F, 14F, 1F, new CubeDeformation(0F))
                .m_171514_(1, 11)
                .m_171488_(-5F, -6.6F, -5.1F, 10F, 2F, 10.2F, new CubeDeformation(0F))
                .m_171514_(2, 10)
                .m_171488_(-6.35F, -6.6F, -4.2F, 1.6F, 2F, 8.3F, new CubeDeformation(0F))
                .m_171514_(2, 10)
                .m_171488_(4.65F, -6.6F, -4.2F, 1.6F, 2F, 8.3F, new CubeDeformation(0F)),
            PartPose.m_171419_(0F, 24F, 0F)
        );

        // bb_main's four pillars above span x 5..6 and -6..-5 and z -6..-5 and 5..6, each rising
        // from y -15 to -1. middle_r1 and middle_r2 reuse the side-strip box but turn it by
        // +1.5708, a quarter turn in the opposite sense to the altar pieces. They sit at pose z
        // -10.2 and 0.8, 11 apart.
        mainPart.m_171599_("middle_r1",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 10)
                .m_171488_(-5.6F, -2F, -4.2F, 1.6F, 2F, 8.3F, new CubeDeformation(0F)),
            PartPose.m_171423_(0.05F, -4.6F, -10.2F, 0F, 1.5708F, 0F)
        );
        mainPart.m_171599_("middle_r2",
            CubeListBuilder.m_171558_()
                .m_171514_(2, 10)
                .m_171488_(-5.6F, -2F, -4.2F, 1.6F, 2F, 8.3F, new CubeDeformation(0F)),
            PartPose.m_171423_(0.05F, -4.6F, 0.8F, 0F, 1.5708F, 0F)
        );

        // mesh now holds all three groups and their children. It is passed with 16 and 16, and
        // every texture offset used above, the largest being (1, 11) and (2, 10), stays below 16.
        return LayerDefinition.m_171565_(mesh, 16, 16);
    }

    /** Bobs the altar top up and down while a ritual is active. */
    public void animate(float animTime, boolean ritualActive) {
        // offset ranges from -0.3 to 0.3, and one full swing takes about 104.7 units of animTime
        // (2π / 0.06).
        if (ritualActive) {
            // Pulse the top up and down while the ritual is active
            float offset = (float)Math.sin(animTime * 0.06f) * 0.3f;
            // For example, animTime 26.18 gives sin(1.5708) = 1, so the value becomes 24.3. At
            // animTime 0 it stays at 24.
            altarTop.f_104201_ = 24f + offset;
        } else {
            // 24 is the second value of AltarTop's pose in createBodyLayer, so this clears any
            // offset left from an active frame. Without it, the top would stay wherever the last
            // active call left it.
            altarTop.f_104201_ = 24f;
        }
    }

    /**
     * Draws the groups in a fixed order, base, then top, then bb_main, all with identical
     * arguments. Nothing here calls animate, so the top's height is whatever the last animate call
     * set, or its initial value if animate never ran.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
            int packedOverlay, float r, float g, float b, float a) {
        altarBase.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        altarTop.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
        bbMain.m_104306_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
    }
}
