/*
 * Renders MawBelowEntity with a MawBelowModel built from the part tree that the context returns
 * for MawBelowModel.LAYER_LOCATION. Every entity gets MawBelowModel.TEXTURE and a zero shadow
 * radius.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.MawBelowEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class MawBelowRenderer extends MobRenderer<MawBelowEntity, MawBelowModel> {
    public MawBelowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new MawBelowModel(ctx.m_174023_(MawBelowModel.LAYER_LOCATION)), 0f);
    }
    @Override public ResourceLocation m_5478_(MawBelowEntity e) { return MawBelowModel.TEXTURE; }
}
