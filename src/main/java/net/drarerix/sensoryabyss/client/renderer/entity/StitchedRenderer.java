/*
 * Draws the Stitched mob using StitchedModel baked from its layer location, a 0.4 shadow radius
 * and one fixed texture.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.StitchedEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class StitchedRenderer extends MobRenderer<StitchedEntity, StitchedModel> {

    public StitchedRenderer(EntityRendererProvider.Context ctx) {
        // The model instance is made once here and reused for every Stitched entity drawn.
        super(ctx, new StitchedModel(ctx.m_174023_(StitchedModel.LAYER_LOCATION)), 0.4f);
    }

    @Override
    public ResourceLocation m_5478_(StitchedEntity entity) {
        return StitchedModel.TEXTURE;
    }
}
