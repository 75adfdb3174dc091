/*
 * Draws the viscera model over a player each frame, skipping invisible players and players for
 * whom WoundTextureCache gives no flesh texture. One AbyssVisceraModel, given at construction, is
 * reused for every player. Each call therefore rebuilds its state in a fixed order before drawing:
 * set everything visible, apply the draw-hidden flags, copy the parent's joints when the parent is
 * an AbyssPlayerModel, hide the organs BodyDamageClientState reports as removed, then apply the
 * rig's last pose. Because each step comes after the ones before it, organ hiding overrides the
 * earlier visibility settings.
 */
package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;

import net.drarerix.sensoryabyss.client.model.player.AbyssPlayerModel;
import net.drarerix.sensoryabyss.client.model.player.AbyssVisceraModel;
import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.drarerix.sensoryabyss.client.model.player.BodyOrgan;
import net.drarerix.sensoryabyss.client.model.player.WoundTextureCache;
import net.drarerix.sensoryabyss.client.rig.PlayerRigs;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws {@link AbyssVisceraModel} for players that have a flesh wound texture,
 * posed like the parent model and with removed organs hidden.
 */
@OnlyIn(Dist.CLIENT)
public class VisceraLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Shared by every player this layer draws, so its visibility and pose are set again on every
     * render call rather than kept per player.
     */
    private final AbyssVisceraModel viscera;

    public VisceraLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
            AbyssVisceraModel viscera
    ) {
        super(parent);
        this.viscera = viscera;
    }

    @Override
    public void m_6494_(
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch
    ) {
        // Invisible players show no viscera.
        if (player.m_20145_()) return;

        // No flesh texture, nothing to draw.
        var flesh = WoundTextureCache.fleshFor(player);
        if (flesh == null) return;

        PlayerModel<AbstractClientPlayer> parent = m_117386_();
        parent.m_102872_(viscera);

        // Start fully visible, then apply the draw-hidden flags and the parent's joints.
        viscera.m_8009_(true);
        AbyssPlayerModel.applyDrawHidden(viscera);
        if (parent instanceof AbyssPlayerModel abyss) {
            // Only an AbyssPlayerModel parent supplies joints; any other parent type skips this
            // step.
            viscera.copyJointsFrom(abyss);
        }

        // Hide organs removed from this player.
        Set<BodyOrgan> removed = BodyDamageClientState.removedOrgans(player.m_20148_());
        for (BodyOrgan organ : removed) {
            // An empty set leaves every organ as the earlier steps left it.
            viscera.setOrganVisible(organ, false);
        }

        // Applied after visibility and joints, using the pose the player's rig last stored.
        viscera.applyPose(PlayerRigs.of(player).lastPose());

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110446_(AbyssVisceraModel.TEXTURE));
        // The tint is white at full alpha, so the texture's own colours are drawn unchanged under
        // the given light and the default overlay.
        viscera.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
