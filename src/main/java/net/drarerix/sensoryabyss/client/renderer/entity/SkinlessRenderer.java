/*
 * Draws the Skinless mob with a model baked once per renderer from its layer location and a 0.4
 * shadow radius.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.SkinlessEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SkinlessRenderer extends MobRenderer<SkinlessEntity, SkinlessModel> {

    public SkinlessRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new SkinlessModel(ctx.m_174023_(SkinlessModel.LAYER_LOCATION)), 0.4f);
    }

    @Override
    public ResourceLocation m_5478_(SkinlessEntity entity) {
        // Always the same texture, since nothing about the entity is read here.
        return SkinlessModel.TEXTURE;
    }
}
