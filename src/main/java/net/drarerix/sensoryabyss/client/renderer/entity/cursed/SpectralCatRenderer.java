/*
 * Renders SpectralCatEntity through MobRenderer with a CatModel, so it draws a model rather than
 * leaving output to EntityRenderer. Every entity gets the vanilla all-black cat texture.
 */
package net.drarerix.sensoryabyss.client.renderer.entity.cursed;

import net.drarerix.sensoryabyss.entity.cursed.SpectralCatEntity;
import net.minecraft.client.model.CatModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class SpectralCatRenderer extends MobRenderer<SpectralCatEntity, CatModel<SpectralCatEntity>> {
    private static final ResourceLocation TEX =
            new ResourceLocation("textures/entity/cat/all_black.png");

    public SpectralCatRenderer(EntityRendererProvider.Context ctx) {
        // The CatModel comes from the layer that ctx.m_174023_ returns for ModelLayers.f_171272_,
        // and 0.4f goes to MobRenderer's constructor.
        super(ctx, new CatModel<>(ctx.m_174023_(ModelLayers.f_171272_)), 0.4f);
    }

    @Override public ResourceLocation m_5478_(SpectralCatEntity entity) { return TEX; }
}
