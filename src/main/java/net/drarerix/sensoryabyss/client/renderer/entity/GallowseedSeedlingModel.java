package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.GallowseedSeedlingEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Gallowseed's seedling: a seed bulb on two root stubs, a short stem and two leaves. The stem
 * sways idly; the fuse swell is the renderer's.
 */
public class GallowseedSeedlingModel extends HierarchicalModel<GallowseedSeedlingEntity> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            new ResourceLocation("sensoryabyss", "gallowseed_seedling"), "main");
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "sensoryabyss", "textures/entity/gallowseed_seedling.png");

    private final ModelPart root;
    private final ModelPart stem;

    public GallowseedSeedlingModel(ModelPart root) {
        // Names must match those given in createBodyLayer.
        this.root = root.m_171324_("root");
        this.stem = this.root.m_171324_("bulb").m_171324_("stem");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.m_171576_();
        // A 24 offset puts the origin at ground level (model Y points down).
        PartDefinition root = parts.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        root.m_171599_("root_l", CubeListBuilder.m_171558_().m_171514_(0, 12)
                        .m_171488_(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(1.5F, -2.0F, 0.0F, 0.0F, 0.0F, -0.5F));
        root.m_171599_("root_r", CubeListBuilder.m_171558_().m_171514_(4, 12)
                        .m_171488_(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-1.5F, -2.0F, 0.0F, 0.0F, 0.0F, 0.5F));
        PartDefinition bulb = root.m_171599_("bulb", CubeListBuilder.m_171558_().m_171514_(0, 0)
                        .m_171488_(-2.5F, -5.0F, -2.5F, 5.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -1.5F, 0.0F));
        PartDefinition stem = bulb.m_171599_("stem", CubeListBuilder.m_171558_().m_171514_(20, 0)
                        .m_171488_(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.m_171419_(0.0F, -5.0F, 0.0F));
        stem.m_171599_("leaf_l", CubeListBuilder.m_171558_().m_171514_(0, 16)
                        .m_171488_(0.0F, -0.5F, -1.5F, 4.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(0.5F, -4.0F, 0.0F, 0.0F, 0.0F, -0.4F));
        stem.m_171599_("leaf_r", CubeListBuilder.m_171558_().m_171514_(0, 20)
                        .m_171488_(-4.0F, -0.5F, -1.5F, 4.0F, 1.0F, 3.0F, new CubeDeformation(0.0F)),
                PartPose.m_171423_(-0.5F, -3.0F, 0.0F, 0.0F, 0.0F, 0.4F));
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(GallowseedSeedlingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // A slow idle sway of the stem, a little faster while walking.
        this.stem.f_104205_ = Mth.m_14031_(ageInTicks * 0.08F) * 0.12F;
        this.stem.f_104203_ = Mth.m_14089_(limbSwing * 0.6F) * 0.2F * limbSwingAmount;
    }
}
