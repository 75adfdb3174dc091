// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;

public class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) { this.f_114476_ = context.m_174022_(); }

    /**
     * Always true, so no entity is culled by frustum or distance here, unlike the game.
     */
    public boolean m_5523_(T entity, net.minecraft.client.renderer.culling.Frustum frustum, double camX, double camY, double camZ) {
        return true;
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (m_6512_(entity)) m_7649_(entity, entity.m_5446_(), poseStack, buffer, packedLight);
    }

    protected boolean m_6512_(T entity) { return false; }

    protected void m_7649_(T entity, net.minecraft.network.chat.Component name, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {}

    public net.minecraft.resources.ResourceLocation m_5478_(T entity) { return null; }
}
