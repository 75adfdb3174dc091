/*
 * Renders PhantomPupEntity through MobRenderer with a WolfModel, so unlike the
 * EntityRenderer-based renderers it draws a model. Every entity gets the vanilla wolf texture.
 */
package net.drarerix.sensoryabyss.client.renderer.entity.cursed;

import net.drarerix.sensoryabyss.entity.cursed.PhantomPupEntity;
import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PhantomPupRenderer extends MobRenderer<PhantomPupEntity, WolfModel<PhantomPupEntity>> {
    private static final ResourceLocation TEX =
            new ResourceLocation("textures/entity/wolf/wolf.png");

    public PhantomPupRenderer(EntityRendererProvider.Context ctx) {
        // The WolfModel is built from the layer that ctx.m_174023_ returns for
        // ModelLayers.f_171221_, and 0.5f goes to MobRenderer's constructor.
        super(ctx, new WolfModel<>(ctx.m_174023_(ModelLayers.f_171221_)), 0.5f);
    }

    @Override public ResourceLocation m_5478_(PhantomPupEntity entity) { return TEX; }
}
