/*
 * Draws the Ravelborn mob with a model baked from that model's layer location, a fixed texture and
 * a 0.35 shadow radius.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import net.drarerix.sensoryabyss.entity.horror.hunter.RavelbornEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class RavelbornRenderer extends MobRenderer<RavelbornEntity, RavelbornModel> {

    public RavelbornRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new RavelbornModel(ctx.m_174023_(RavelbornModel.LAYER_LOCATION)), 0.35f);
    }

    @Override
    public ResourceLocation m_5478_(RavelbornEntity entity) {
        // The texture never varies with entity state, so every Ravelborn uses the same atlas.
        return RavelbornModel.TEXTURE;
    }
}
