/*
 * Presents four vanilla mob models as one model, forwarding each call to the one picked by the
 * minion's type byte. m_6973_ records the type from the entity, and m_7695_ and m_6002_ then use
 * that stored type. Because of this, posing an entity must happen before drawing it or placing its
 * held item, or the wrong shape will be used.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.minecraft.client.model.AgeableListModel;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.BlazeModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.SkeletonModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class MinionMultiModel extends EntityModel<MinionZombie> implements ArmedModel {

    /**
     * All four sub-models are built once and share the renderer's lifetime. Only the active one is
     * posed and drawn on each call.
     */
    private final ZombieModel<MinionZombie> zombieModel;
    private final SkeletonModel<MinionZombie> skeletonModel;
    private final SkeletonModel<MinionZombie> witherSkeletonModel;
    private final BlazeModel<MinionZombie> blazeModel;

    /**
     * Starts at 1, which falls to the zombie default until m_6973_ sets it from an entity.
     */
    private byte activeType = 1;

    public MinionMultiModel(EntityRendererProvider.Context ctx) {
        zombieModel = new ZombieModel<>(ctx.m_174023_(ModelLayers.f_171223_));
        skeletonModel = new SkeletonModel<>(ctx.m_174023_(ModelLayers.f_171236_));
        witherSkeletonModel = new SkeletonModel<>(ctx.m_174023_(ModelLayers.f_171216_));
        blazeModel = new BlazeModel<>(ctx.m_174023_(ModelLayers.f_171270_));

        // The blaze model is left out here. m_6973_ repeats this reset for whichever active model
        // is an AgeableListModel.
        zombieModel.f_102610_ = false;
        skeletonModel.f_102610_ = false;
        witherSkeletonModel.f_102610_ = false;
    }

    // Sub-model for the current minion type: 0 skeleton, 2 blaze, 3 wither skeleton, otherwise zombie
    private EntityModel<MinionZombie> active() {
        return switch (activeType) {
            case 0 -> skeletonModel;
            case 2 -> blazeModel;
            case 3 -> witherSkeletonModel;
            default -> zombieModel;
        };
    }

    @Override
    public void m_6973_(MinionZombie entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Stored first so that active() below, and the later draw and arm calls, all refer to this
        // entity's type.
        activeType = entity.getMinionType();
        EntityModel<MinionZombie> activeModel = active();
        // Values set on this wrapper are copied to the sub-model, because callers only ever see
        // the wrapper.
        activeModel.f_102608_ = this.f_102608_;
        activeModel.f_102609_ = this.f_102609_;
        if (activeModel instanceof AgeableListModel<?> al) {
            al.f_102610_ = false;
        }
        activeModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight,
                        int packedOverlay, float r, float g, float b, float a) {
        // The draw passes colour and alpha through unchanged, so the tint layer's colours reach
        // the sub-model.
        active().m_7695_(poseStack, buffer, packedLight, packedOverlay, r, g, b, a);
    }

    @Override
    public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
        EntityModel<MinionZombie> current = active();
        // If the active model is not an ArmedModel, nothing is applied and the held item is placed
        // with the stack as it is.
        if (current instanceof ArmedModel armed) {
            armed.m_6002_(arm, poseStack);
        }
    }
}
