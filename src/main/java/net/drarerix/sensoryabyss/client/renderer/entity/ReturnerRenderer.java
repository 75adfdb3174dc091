/*
 * Draws the Returner mob through the standard mob renderer, using a model baked from its layer
 * location and a 0.45 shadow radius.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.disruptor.ReturnerEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ReturnerRenderer extends MobRenderer<ReturnerEntity, ReturnerModel> {

    public ReturnerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ReturnerModel(ctx.m_174023_(ReturnerModel.LAYER_LOCATION)), 0.45f);
    }

    @Override
    public ResourceLocation m_5478_(ReturnerEntity entity) {
        // One texture for every Returner, whatever its state.
        return ReturnerModel.TEXTURE;
    }
}
