/*
 * Draws every Lungmouth with the model baked from its registered layer and one fixed texture.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.LungmouthEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LungmouthRenderer extends MobRenderer<LungmouthEntity, LungmouthModel> {

    public LungmouthRenderer(EntityRendererProvider.Context ctx) {
        // A shadow radius of 0.0 means no shadow is drawn under the entity.
        super(ctx, new LungmouthModel(ctx.m_174023_(LungmouthModel.LAYER_LOCATION)), 0.0f);
    }

    @Override
    public ResourceLocation m_5478_(LungmouthEntity entity) {
        return LungmouthModel.TEXTURE;
    }
}
