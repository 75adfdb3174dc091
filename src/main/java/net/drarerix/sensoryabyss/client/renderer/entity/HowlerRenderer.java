/*
 * Pairs the Howler entity with a model baked from its layer location and returns one texture for
 * every instance, regardless of its state.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.disruptor.HowlerEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Stock mob renderer for the Howler, with no shadow.
 */
public class HowlerRenderer extends MobRenderer<HowlerEntity, HowlerModel> {

    public HowlerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new HowlerModel(ctx.m_174023_(HowlerModel.LAYER_LOCATION)), 0.0f);
    }

    /**
     * The entity argument is ignored, so every Howler uses the same texture.
     */
    @Override
    public ResourceLocation m_5478_(HowlerEntity entity) { return HowlerModel.TEXTURE; }
}
