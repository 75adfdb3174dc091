/*
 * Renders CrownlessOneEntity with a CrownlessOneModel baked from its LAYER_LOCATION, using the
 * model's single TEXTURE for every entity whatever its state.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.boss.CrownlessOneEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class CrownlessOneRenderer extends MobRenderer<CrownlessOneEntity, CrownlessOneModel> {

    public CrownlessOneRenderer(EntityRendererProvider.Context ctx) {
        // 0.7F is the shadow radius given to MobRenderer.
        super(ctx, new CrownlessOneModel(ctx.m_174023_(CrownlessOneModel.LAYER_LOCATION)), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(CrownlessOneEntity entity) {
        return CrownlessOneModel.TEXTURE;
    }
}
