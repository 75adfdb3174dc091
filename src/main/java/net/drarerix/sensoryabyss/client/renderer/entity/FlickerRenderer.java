/*
 * Renders FlickerEntity through a FlickerModel baked from FlickerModel.LAYER_LOCATION, always with
 * FlickerModel.TEXTURE.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.disruptor.FlickerEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class FlickerRenderer extends MobRenderer<FlickerEntity, FlickerModel> {

    public FlickerRenderer(EntityRendererProvider.Context ctx) {
        // The shadow radius of 0.35F is half that of CrownlessOneRenderer.
        super(ctx, new FlickerModel(ctx.m_174023_(FlickerModel.LAYER_LOCATION)), 0.35F);
    }

    @Override
    public ResourceLocation m_5478_(FlickerEntity entity) {
        return FlickerModel.TEXTURE;
    }
}
