/*
 * Renders RattleEntity with a RattleModel built from the part tree that the context returns for
 * RattleModel.LAYER_LOCATION. Every rattle gets RattleModel.TEXTURE and a zero shadow radius.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.disruptor.RattleEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class RattleRenderer extends MobRenderer<RattleEntity, RattleModel> {
    public RattleRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new RattleModel(ctx.m_174023_(RattleModel.LAYER_LOCATION)), 0f);
    }
    @Override public ResourceLocation m_5478_(RattleEntity e) { return RattleModel.TEXTURE; }
}
