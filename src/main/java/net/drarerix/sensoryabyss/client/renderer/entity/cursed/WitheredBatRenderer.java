/*
 * Draws a withered bat without any model of its own. The draw override only hands off to the base
 * entity renderer, so nothing shows beyond what that base adds, and the texture lookup returns the
 * one vanilla bat texture for every entity.
 */
package net.drarerix.sensoryabyss.client.renderer.entity.cursed;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.entity.cursed.WitheredBatEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class WitheredBatRenderer extends EntityRenderer<WitheredBatEntity> {
    /**
     * The path has no namespace, so it resolves under minecraft. The same vanilla bat
     * texture is returned for every entity.
     */
    private static final ResourceLocation TEX =
            new ResourceLocation("textures/entity/bat.png");

    public WitheredBatRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override public ResourceLocation m_5478_(WitheredBatEntity entity) { return TEX; }
    @Override
    public void m_7392_(WitheredBatEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Every argument passes through unchanged, so the pose stack, buffers and packed light
        // reach the base renderer as received.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
