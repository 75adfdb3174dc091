/*
 * Defines the Flicker mesh as three copies of one skeletal figure, each hung from its own figure
 * part under a shared "root" part and textured from a 64 by 64 sheet. createBodyLayer builds the
 * part tree; the constructor takes the baked tree and keeps only its "root" child, which m_142109_
 * hands back. The copies use identical box sizes and child poses, so what separates them is the
 * offset and yaw of f_n, f_m and f_o and which limbs each hip gets. m_6973_ reads none of its
 * movement arguments.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.disruptor.FlickerEntity;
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
 * The Flicker: three gaunt figures staggered behind one another, each further one turned a bit
 * more and built from fewer parts.
 */
public class FlickerModel extends HierarchicalModel<FlickerEntity> {

    /**
     * FlickerRenderer bakes the model from this location, so the layer registered from
     * createBodyLayer must use the same sensoryabyss:flicker id and "main" name.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("sensoryabyss", "flicker"), "main");
    /**
     * The sheet must be 64 by 64 to match the size given to LayerDefinition.
     */
    public static final ResourceLocation TEXTURE =
            new ResourceLocation("sensoryabyss", "textures/entity/flicker.png");

    private static final float DEG = (float) (Math.PI / 180.0);

    /**
     * Holds the "root" child, not the part passed in, so rendering and resetting start one level
     * down.
     */
    private final ModelPart root;

    public FlickerModel(ModelPart root) {
        // The name must match the first part created in createBodyLayer.
        this.root = root.m_171324_("root");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();

        // Model space puts y = 24 at the entity's feet with y growing downward, so everything
        // below is measured up from ground level; a hip at -12 sits 12 units above the feet.
        PartDefinition root = parts.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));

        // === Front figure: full body ===
        PartDefinition fN = root.m_171599_("f_n", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        // The spine is offset 2.2 above the hip and its box reaches 11 higher, so its top is about
        // 13.2 above the hip, just under the jaw at 13.4, while the ribs at 8.5 cover its upper
        // part.
        PartDefinition hipN = fN.m_171599_("hip_n", CubeListBuilder.m_171558_().m_171514_(32, 45)
                .m_171481_(-2.4F, -2.2F, -1.4F, 4.8F, 2.6F, 2.8F), PartPose.m_171419_(0.0F, -12.0F, 0.0F));
        hipN.m_171599_("spine_n", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-1.9F, -11.0F, -1.2F, 3.8F, 11.0F, 2.4F), PartPose.m_171423_(0.0F, -2.2F, 0.0F, -0.05F, 0.0F, 0.0F));
        hipN.m_171599_("ribs_n", CubeListBuilder.m_171558_().m_171514_(42, 0)
                .m_171481_(-2.8F, -6.2F, -1.8F, 5.6F, 6.2F, 3.6F), PartPose.m_171423_(0.0F, -8.5F, 0.0F, -0.05F, 0.0F, 0.0F));
        // Each leg hangs from 0.4 below the hip: right thigh 7.0 plus shin 5.2, left thigh 7.2
        // plus shin 5.0, both 12.6, so from the hip at -12 the feet end near +0.6, just under the
        // ground line before the small pitches apply.
        PartDefinition thrN = hipN.m_171599_("thr_n", CubeListBuilder.m_171558_().m_171514_(28, 25)
                .m_171481_(-1.1F, 0.0F, -1.1F, 2.2F, 7.0F, 2.2F), PartPose.m_171423_(-2.0F, 0.4F, 0.0F, 0.06F, 0.0F, 0.03F));
        thrN.m_171599_("shr_n", CubeListBuilder.m_171558_().m_171514_(20, 36)
                .m_171481_(-0.9F, 0.0F, -0.9F, 1.8F, 5.2F, 1.8F), PartPose.m_171423_(0.0F, 7.0F, 0.0F, -0.1F, 0.0F, 0.0F));
        PartDefinition thlN = hipN.m_171599_("thl_n", CubeListBuilder.m_171558_().m_171514_(0, 14)
                .m_171481_(-1.05F, 0.0F, -1.05F, 2.1F, 7.2F, 2.1F), PartPose.m_171423_(2.0F, 0.4F, 0.0F, -0.04F, 0.0F, -0.03F));
        thlN.m_171599_("shl_n", CubeListBuilder.m_171558_().m_171514_(28, 36)
                .m_171481_(-0.85F, 0.0F, -0.85F, 1.7F, 5.0F, 1.7F), PartPose.m_171423_(0.0F, 7.2F, 0.0F, 0.03F, 0.0F, 0.0F));
        // Arms attach 12.6 above the hip at x = ±3.4; the z rolls of 0.2 and -0.18 have opposite
        // signs, tilting the arms in mirror fashion, while the pitches 0.14 and 0.1 differ so the
        // pose is not symmetric.
        PartDefinition arN = hipN.m_171599_("ar_n", CubeListBuilder.m_171558_().m_171514_(12, 14)
                .m_171481_(-0.95F, -1.0F, -0.95F, 1.9F, 8.5F, 1.9F), PartPose.m_171423_(-3.4F, -12.6F, 0.0F, 0.14F, 0.0F, 0.2F));
        arN.m_171599_("fr_n", CubeListBuilder.m_171558_().m_171514_(40, 25)
                .m_171481_(-0.8F, 0.0F, -0.8F, 1.6F, 7.5F, 1.6F), PartPose.m_171423_(0.0F, 7.9F, 0.0F, 0.22F, 0.0F, 0.0F));
        PartDefinition alN = hipN.m_171599_("al_n", CubeListBuilder.m_171558_().m_171514_(20, 14)
                .m_171481_(-0.95F, -1.0F, -0.95F, 1.9F, 8.5F, 1.9F), PartPose.m_171423_(3.4F, -12.6F, 0.0F, 0.1F, 0.0F, -0.18F));
        alN.m_171599_("fl_n", CubeListBuilder.m_171558_().m_171514_(48, 25)
                .m_171481_(-0.8F, 0.0F, -0.8F, 1.6F, 7.5F, 1.6F), PartPose.m_171423_(0.0F, 7.9F, 0.0F, 0.18F, 0.0F, 0.0F));
        // The jaw is the head's base: face sits 1.9 toward -z, cap 4.6 up at its top and sd on one
        // side at x = -1.9, so the jaw's 0.12 rad yaw turns the whole head together.
        PartDefinition jawN = hipN.m_171599_("jaw_n", CubeListBuilder.m_171558_().m_171514_(36, 36)
                .m_171481_(-1.8F, -2.2F, -1.9F, 3.6F, 2.2F, 3.8F), PartPose.m_171423_(0.0F, -13.4F, 0.0F, 0.05F, 0.12F, 0.0F));
        jawN.m_171599_("face_n", CubeListBuilder.m_171558_().m_171514_(48, 45)
                .m_171481_(-1.9F, -4.6F, 0.0F, 3.8F, 4.6F, 0.8F), PartPose.m_171419_(0.0F, -2.2F, -1.9F));
        jawN.m_171599_("cap_n", CubeListBuilder.m_171558_().m_171514_(0, 52)
                .m_171481_(-1.9F, -1.1F, -2.0F, 3.8F, 1.1F, 4.0F), PartPose.m_171419_(0.0F, -4.6F, 0.0F));
        jawN.m_171599_("sd_n", CubeListBuilder.m_171558_().m_171514_(0, 36)
                .m_171481_(0.0F, 0.0F, 0.0F, 0.7F, 4.6F, 4.0F), PartPose.m_171419_(-1.9F, -4.6F, -2.0F));

        // === Middle figure: no right leg, no left arm ===
        PartDefinition fM = root.m_171599_("f_m", CubeListBuilder.m_171558_(), PartPose.m_171423_(-4.8F, 0.0F, 2.4F, 0.0F, 0.46F, 0.0F));
        PartDefinition hipM = fM.m_171599_("hip_m", CubeListBuilder.m_171558_().m_171514_(16, 52)
                .m_171481_(-2.4F, -2.2F, -1.4F, 4.8F, 2.6F, 2.8F), PartPose.m_171419_(0.0F, -12.0F, 0.0F));
        hipM.m_171599_("spine_m", CubeListBuilder.m_171558_().m_171514_(14, 0)
                .m_171481_(-1.9F, -11.0F, -1.2F, 3.8F, 11.0F, 2.4F), PartPose.m_171423_(0.0F, -2.2F, 0.0F, -0.05F, 0.0F, 0.0F));
        hipM.m_171599_("ribs_m", CubeListBuilder.m_171558_().m_171514_(28, 14)
                .m_171481_(-2.8F, -6.2F, -1.8F, 5.6F, 6.2F, 3.6F), PartPose.m_171423_(0.0F, -8.5F, 0.0F, -0.05F, 0.0F, 0.0F));
        // The limbs kept here reuse the front figure's poses exactly, so they line up with the
        // matching limbs in front.
        PartDefinition thlM = hipM.m_171599_("thl_m", CubeListBuilder.m_171558_().m_171514_(48, 14)
                .m_171481_(-1.05F, 0.0F, -1.05F, 2.1F, 7.2F, 2.1F), PartPose.m_171423_(2.0F, 0.4F, 0.0F, -0.04F, 0.0F, -0.03F));
        thlM.m_171599_("shl_m", CubeListBuilder.m_171558_().m_171514_(52, 36)
                .m_171481_(-0.85F, 0.0F, -0.85F, 1.7F, 5.0F, 1.7F), PartPose.m_171423_(0.0F, 7.2F, 0.0F, 0.03F, 0.0F, 0.0F));
        PartDefinition arM = hipM.m_171599_("ar_m", CubeListBuilder.m_171558_().m_171514_(0, 25)
                .m_171481_(-0.95F, -1.0F, -0.95F, 1.9F, 8.5F, 1.9F), PartPose.m_171423_(-3.4F, -12.6F, 0.0F, 0.14F, 0.0F, 0.2F));
        arM.m_171599_("fr_m", CubeListBuilder.m_171558_().m_171514_(56, 25)
                .m_171481_(-0.8F, 0.0F, -0.8F, 1.6F, 7.5F, 1.6F), PartPose.m_171423_(0.0F, 7.9F, 0.0F, 0.22F, 0.0F, 0.0F));
        PartDefinition jawM = hipM.m_171599_("jaw_m", CubeListBuilder.m_171558_().m_171514_(0, 45)
                .m_171481_(-1.8F, -2.2F, -1.9F, 3.6F, 2.2F, 3.8F), PartPose.m_171423_(0.0F, -13.4F, 0.0F, 0.05F, 0.12F, 0.0F));
        jawM.m_171599_("face_m", CubeListBuilder.m_171558_().m_171514_(32, 52)
                .m_171481_(-1.9F, -4.6F, 0.0F, 3.8F, 4.6F, 0.8F), PartPose.m_171419_(0.0F, -2.2F, -1.9F));
        jawM.m_171599_("cap_m", CubeListBuilder.m_171558_().m_171514_(42, 52)
                .m_171481_(-1.9F, -1.1F, -2.0F, 3.8F, 1.1F, 4.0F), PartPose.m_171419_(0.0F, -4.6F, 0.0F));
        jawM.m_171599_("sd_m", CubeListBuilder.m_171558_().m_171514_(10, 36)
                .m_171481_(0.0F, 0.0F, 0.0F, 0.7F, 4.6F, 4.0F), PartPose.m_171419_(-1.9F, -4.6F, -2.0F));

        // === Rear figure: torso and jaw only ===
        PartDefinition fO = root.m_171599_("f_o", CubeListBuilder.m_171558_(), PartPose.m_171423_(-10.2F, 0.0F, 5.6F, 0.0F, 0.98F, 0.0F));
        // The rear figure keeps hip, spine, ribs and jaw with the same poses; its jaw gets no
        // face, cap or sd child.
        PartDefinition hipO = fO.m_171599_("hip_o", CubeListBuilder.m_171558_().m_171514_(0, 58)
                .m_171481_(-2.4F, -2.2F, -1.4F, 4.8F, 2.6F, 2.8F), PartPose.m_171419_(0.0F, -12.0F, 0.0F));
        hipO.m_171599_("spine_o", CubeListBuilder.m_171558_().m_171514_(28, 0)
                .m_171481_(-1.9F, -11.0F, -1.2F, 3.8F, 11.0F, 2.4F), PartPose.m_171423_(0.0F, -2.2F, 0.0F, -0.05F, 0.0F, 0.0F));
        hipO.m_171599_("ribs_o", CubeListBuilder.m_171558_().m_171514_(8, 25)
                .m_171481_(-2.8F, -6.2F, -1.8F, 5.6F, 6.2F, 3.6F), PartPose.m_171423_(0.0F, -8.5F, 0.0F, -0.05F, 0.0F, 0.0F));
        hipO.m_171599_("jaw_o", CubeListBuilder.m_171558_().m_171514_(16, 45)
                .m_171481_(-1.8F, -2.2F, -1.9F, 3.6F, 2.2F, 3.8F), PartPose.m_171423_(0.0F, -13.4F, 0.0F, 0.05F, 0.12F, 0.0F));

        // 64 by 64 is the sheet size on which the m_171514_ texture offsets above are laid out.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public ModelPart m_142109_() {
        return this.root;
    }

    /** Static pose: every part is reset to its baked pose each frame. */
    @Override
    public void m_6973_(FlickerEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        this.root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
