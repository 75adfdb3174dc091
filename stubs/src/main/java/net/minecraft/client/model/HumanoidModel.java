// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.HumanoidModel: only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Takes seven named parts from the root, copies their poses and draws them; unlike Minecraft,
 * m_6973_ sets no limb or head angles.
 */
public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.AgeableListModel<T> implements net.minecraft.client.model.ArmedModel {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public boolean f_102817_;
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        this(root, net.minecraft.client.renderer.RenderType::m_110458_);
    }

    public HumanoidModel(ModelPart root, java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.RenderType> renderType) {
        super(renderType);
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    protected Iterable<ModelPart> m_5608_() {
        return java.util.List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_);
    }

    public void m_8009_(boolean visible) {
        for (ModelPart part : new ModelPart[] {f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_}) {
            part.f_104207_ = visible;
        }
    }

    public void m_102872_(HumanoidModel<T> target) {
        target.f_102608_ = f_102608_;
        target.f_102609_ = f_102609_;
        target.f_102610_ = f_102610_;
        target.f_102817_ = f_102817_;
        target.f_102808_.m_104315_(f_102808_);
        target.f_102809_.m_104315_(f_102809_);
        target.f_102810_.m_104315_(f_102810_);
        target.f_102811_.m_104315_(f_102811_);
        target.f_102812_.m_104315_(f_102812_);
        target.f_102813_.m_104315_(f_102813_);
        target.f_102814_.m_104315_(f_102814_);
    }

    @Override
    public void m_6002_(net.minecraft.world.entity.HumanoidArm arm, com.mojang.blaze3d.vertex.PoseStack poseStack) {
        (arm == net.minecraft.world.entity.HumanoidArm.LEFT ? f_102812_ : f_102811_).m_104299_(poseStack);
    }

    @Override
    public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer buffer,
                        int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Draws the seven parts in one pass at full size, with none of the separate head and body
        // scaling Minecraft applies to young models.
        for (ModelPart part : new ModelPart[] {f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_}) {
            part.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }
}
