// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.LivingEntityRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends net.minecraft.client.renderer.entity.EntityRenderer<T> implements net.minecraft.client.renderer.entity.RenderLayerParent<T,M> {
    protected M f_115290_;
    protected final java.util.List<RenderLayer<T, M>> f_115291_ = new java.util.ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }

    @Override
    public M m_7200_() { return f_115290_; }

    public static int m_115338_(net.minecraft.world.entity.LivingEntity entity, float whiteOverlayProgress) {
        // Always the no-overlay value, ignoring hurt time and the white progress, unlike the
        // game's red and white tint.
        return net.minecraft.client.renderer.texture.OverlayTexture.f_118083_;
    }

    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // Only the yaw turn; the game also tips over dying entities.
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(180.0F - rotationYaw));
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {}

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.client.event.RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffer, packedLight))) return;
        poseStack.m_85836_();
        m_7523_(entity, poseStack, entity.f_19797_ + partialTick, entityYaw, partialTick);
        m_7546_(entity, poseStack, partialTick);
        // Layers get zero for limb swing, age, head yaw and pitch, and the model itself is never
        // drawn, while the game draws it before the layers.
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffer, packedLight, entity, 0.0F, 0.0F, partialTick, 0.0F, 0.0F, 0.0F);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.client.event.RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffer, packedLight));
    }
}
