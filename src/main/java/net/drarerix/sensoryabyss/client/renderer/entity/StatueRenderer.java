package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The Statue renders as a player body wearing its owner's skin, with armour and held items,
 * plus a stone overlay pass drawn over the whole model.
 */
public class StatueRenderer extends LivingEntityRenderer<StatueEntity, StatuePlayerModel> {

    public StatueRenderer(EntityRendererProvider.Context ctx) {
        // Player model layer, built with the wide-arm flag false.
        super(ctx, new StatuePlayerModel(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171165_)),
                ctx.m_266367_()));
        // Held items draw after armour.
        this.m_115326_(new ItemInHandLayer<>(this, ctx.m_234598_()));
        // Added last, so the stone pass draws over armour and held items as well as the skin.
        this.m_115326_(new StoneOverlayLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(StatueEntity statue) {
        // An empty owner id becomes null, which resolve maps to the default skin.
        return StatueSkins.resolve(statue.getOwnerUUID().orElse(null), statue.getOwnerName());
    }

    /**
     * A second pass of the statue's own model, textured by a stone sprite at 78% alpha. It is
     * added after the armour and held-item layers so the stone reads over the skin.
     */
    private static class StoneOverlayLayer extends RenderLayer<StatueEntity, StatuePlayerModel> {
        private static final ResourceLocation STONE =
                new ResourceLocation("sensoryabyss", "textures/entity/statue/stone_overlay.png");

        StoneOverlayLayer(RenderLayerParent<StatueEntity, StatuePlayerModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffer, int packedLight,
                           StatueEntity statue, float limbSwing, float limbSwingAmount,
                           float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110470_(STONE));
            // A white tint leaves the stone sprite's colours unchanged. Only alpha is lowered, to
            // 0.78.
            this.m_117386_().m_7695_(pose, vc, packedLight, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, 0.78F);
        }
    }
}
