/*
 * Chooses between two baked models for each Wretch Below: stage HAND gets the hand model and
 * texture, and every other stage gets the body model and texture. Both models are built once in
 * the constructor and kept for the renderer's lifetime. The draw and the texture lookup both go
 * through isHandStage.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.drarerix.sensoryabyss.entity.horror.hunter.WretchBelowEntity;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders a Wretch Below with the model and texture of its current stage.
 * The {@link #model} field is swapped each frame before the draw call.
 */
public class WretchBelowRenderer extends MobRenderer<WretchBelowEntity, EntityModel<WretchBelowEntity>> {

    private static final ResourceLocation TEX_HAND = WretchHandModel.TEXTURE;
    private static final ResourceLocation TEX_BODY = WretchBodyModel.TEXTURE;

    private final WretchHandModel handModel;
    private final WretchBodyModel bodyModel;

    public WretchBelowRenderer(EntityRendererProvider.Context ctx) {
        // The superclass needs a model up front, so it gets its own hand model instance; m_7392_
        // replaces it before any draw.
        super(ctx, new WretchHandModel(ctx.m_174023_(WretchHandModel.LAYER_LOCATION)), 0.5f);
        this.handModel = new WretchHandModel(ctx.m_174023_(WretchHandModel.LAYER_LOCATION));
        this.bodyModel = new WretchBodyModel(ctx.m_174023_(WretchBodyModel.LAYER_LOCATION));
    }

    private boolean isHandStage(WretchBelowEntity entity) {
        return entity.getStage() == WretchBelowEntity.Stage.HAND;
    }

    @Override
    public void m_7392_(WretchBelowEntity entity, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Must happen before super.m_7392_, which draws with whatever model this field holds; the
        // stage is read again on every draw, so a stage change shows on the next frame.
        this.f_115290_ = isHandStage(entity) ? handModel : bodyModel;
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(WretchBelowEntity entity) {
        // Uses the same check as the model swap, so a non-HAND stage always pairs the body texture
        // with the body model.
        return isHandStage(entity) ? TEX_HAND : TEX_BODY;
    }
}
