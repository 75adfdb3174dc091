/*
 * Draws a cloth overlay over each player that DressingTextureCache gives a texture for, and
 * returns early for the rest. On each draw the shared cloth model first takes the parent player
 * model's state through m_102872_. Then m_8009_(true) and AbyssPlayerModel.applyDrawHidden adjust
 * its parts, and an AbyssPlayerModel parent also hands over its joints. Finally the model is
 * rendered into a buffer keyed by that texture.
 */
package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.model.player.AbyssDressingModel;
import net.drarerix.sensoryabyss.client.model.player.AbyssPlayerModel;
import net.drarerix.sensoryabyss.client.model.player.DressingTextureCache;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders the player's dressing texture on the body-shaped {@link AbyssDressingModel} over the player, for players
 * that have a dressing texture available.
 */
@OnlyIn(Dist.CLIENT)
public class DressingLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * One model instance is reused for every player this layer draws, so it has to be posed again
     * before each render call.
     */
    private final AbyssDressingModel cloth;

    public DressingLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                         AbyssDressingModel cloth) {
        super(parent);
        this.cloth = cloth;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.m_20145_()) return;
        // The texture lookup comes before any model work, so players without a dressing cost only
        // this call.
        ResourceLocation tex = DressingTextureCache.forPlayer(player);
        if (tex == null) return; // no dressing texture for this player

        PlayerModel<AbstractClientPlayer> parent = m_117386_();
        parent.m_102872_(cloth);
        // applyDrawHidden runs after m_8009_(true), so its per-part changes are the ones left in
        // place for the draw.
        cloth.m_8009_(true);
        AbyssPlayerModel.applyDrawHidden(cloth);
        // When the parent is an AbyssPlayerModel, take the joint poses from it as well.
        if (parent instanceof AbyssPlayerModel abyss) cloth.copyJointsFrom(abyss);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(tex));
        cloth.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
