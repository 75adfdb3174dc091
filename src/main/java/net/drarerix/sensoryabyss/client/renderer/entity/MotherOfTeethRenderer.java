/*
 * Renders MotherOfTeethEntity with a MotherOfTeethModel built from the part tree that the context
 * returns for MotherOfTeethModel.LAYER_LOCATION. Every entity gets the single
 * MotherOfTeethModel.TEXTURE, and the shadow radius is zero.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.MotherOfTeethEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class MotherOfTeethRenderer extends MobRenderer<MotherOfTeethEntity, MotherOfTeethModel> {
    public MotherOfTeethRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new MotherOfTeethModel(ctx.m_174023_(MotherOfTeethModel.LAYER_LOCATION)), 0f);
    }
    @Override public ResourceLocation m_5478_(MotherOfTeethEntity e) { return MotherOfTeethModel.TEXTURE; }
}
