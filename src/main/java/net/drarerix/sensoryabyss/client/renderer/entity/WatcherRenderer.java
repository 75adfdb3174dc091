/*
 * Renderer for WatcherEntity that adds no drawing of its own. The draw override forwards straight
 * to EntityRenderer, and the texture lookup returns the vanilla zombie texture location for every
 * entity.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.entity.horror.WatcherEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Placeholder renderer for the Watcher.
 */
public class WatcherRenderer extends EntityRenderer<WatcherEntity> {

    /**
     * The one-argument ResourceLocation constructor falls back to the minecraft namespace when the
     * string names none, as here.
     */
    private static final ResourceLocation PLACEHOLDER_TEXTURE =
            new ResourceLocation("textures/entity/zombie/zombie.png");

    public WatcherRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(WatcherEntity entity) {
        return PLACEHOLDER_TEXTURE;
    }

    @Override
    public void m_7392_(WatcherEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Passes every argument through unchanged, so the output is exactly what EntityRenderer
        // produces.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
