/*
 * Draws a flesh hull over a player in the texture that WoundTextureCache.fleshFor returns for that
 * player, and draws nothing when it returns null. Each draw copies the parent player model's state
 * onto the shared hull with m_102872_ and calls m_8009_(true) on it. It also takes joints from an
 * AbyssPlayerModel parent when there is one, then renders into a buffer for that texture.
 */
package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.model.player.AbyssFleshModel;
import net.drarerix.sensoryabyss.client.model.player.AbyssPlayerModel;
import net.drarerix.sensoryabyss.client.model.player.WoundTextureCache;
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
 * Draws the flesh hull ({@link AbyssFleshModel}) over the player in the player's wound flesh texture, posed like
 * the player model. Drawn whenever a flesh texture exists for the player.
 */
@OnlyIn(Dist.CLIENT)
public class FleshShellLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Shared by every player this layer draws and posed again from the parent model on each call.
     */
    private final AbyssFleshModel flesh;

    public FleshShellLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                           AbyssFleshModel flesh) {
        super(parent);
        this.flesh = flesh;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.m_20145_()) return;

        ResourceLocation tex = WoundTextureCache.fleshFor(player);
        if (tex == null) return;

        PlayerModel<AbstractClientPlayer> parent = m_117386_();
        parent.m_102872_(flesh);
        // Unlike DressingLayer, no applyDrawHidden step follows, so the hull keeps whatever
        // m_8009_(true) sets.
        flesh.m_8009_(true);
        // With any other PlayerModel parent, the hull keeps only what m_102872_ copied.
        if (parent instanceof AbyssPlayerModel abyss) flesh.copyJointsFrom(abyss);

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(tex));
        flesh.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
