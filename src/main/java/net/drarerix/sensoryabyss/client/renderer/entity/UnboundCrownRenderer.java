/*
 * Draws the Unbound Crown boss with a model baked from its layer location and a single texture for
 * every instance.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.boss.UnboundCrownEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class UnboundCrownRenderer extends MobRenderer<UnboundCrownEntity, UnboundCrownModel> {

    public UnboundCrownRenderer(EntityRendererProvider.Context ctx) {
        // A 2.0 shadow radius, five times the 0.4 used for Stitched and Skinless.
        super(ctx, new UnboundCrownModel(ctx.m_174023_(UnboundCrownModel.LAYER_LOCATION)), 2.0f);
    }

    @Override
    public ResourceLocation m_5478_(UnboundCrownEntity entity) {
        return UnboundCrownModel.TEXTURE;
    }
}
