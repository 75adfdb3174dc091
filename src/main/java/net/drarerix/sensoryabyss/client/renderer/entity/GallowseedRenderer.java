/*
 * Wires the Gallowseed entity to a model baked from its layer location, a fixed shadow radius and
 * one texture shared by every instance.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.GallowseedEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Stock mob renderer for the Gallowseed.
 */
public class GallowseedRenderer extends MobRenderer<GallowseedEntity, GallowseedModel> {

    /**
     * Shadow radius handed to the superclass, four times the seedling renderer's 0.3.
     */
    private static final float SHADOW = 1.2f;

    public GallowseedRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GallowseedModel(ctx.m_174023_(GallowseedModel.LAYER_LOCATION)), SHADOW);
    }

    @Override
    public ResourceLocation m_5478_(GallowseedEntity entity) { return GallowseedModel.TEXTURE; }
}
