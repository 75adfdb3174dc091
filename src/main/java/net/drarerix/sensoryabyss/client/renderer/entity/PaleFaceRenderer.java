/*
 * Gives the pale face entity a fixed texture and leaves all drawing to the base EntityRenderer, so
 * no model of its own is drawn.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.entity.horror.PaleFaceEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class PaleFaceRenderer extends EntityRenderer<PaleFaceEntity> {
    /**
     * Returned for every entity, whatever its state.
     */
    private static final ResourceLocation PLACEHOLDER_TEXTURE = new ResourceLocation("textures/entity/player/wide/steve.png");

    public PaleFaceRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(PaleFaceEntity entity) {
        return PLACEHOLDER_TEXTURE;
    }

    @Override
    public void m_7392_(
            PaleFaceEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // Only the base class behaviour runs, with the arguments unchanged.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
