/*
 * Draws a husk decoy as a player-shaped model in a fixed, slightly hunched pose with a gentle
 * side-to-side sway. The skin comes from the owning player when the Minecraft client can find that
 * player by UUID, and otherwise from a default wide player skin. The model is tinted grey with
 * alpha 0.95. The texture lookup and the draw both go through getSkin, so they always agree.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.drarerix.sensoryabyss.entity.HuskDecoyEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class HuskDecoyRenderer extends EntityRenderer<HuskDecoyEntity> {
    /**
     * Used when the decoy has no owner UUID, the owner can't be found, or the owner is not an
     * AbstractClientPlayer.
     */
    private static final ResourceLocation FALLBACK_SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");
    /**
     * One model instance is shared by every decoy this renderer draws. The render method
     * overwrites its part angles on each call, so nothing carries over from one decoy to the next.
     */
    private final PlayerModel<Player> model;

    public HuskDecoyRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // The false flag builds the wide-arm player model, which matches the wide fallback skin.
        this.model = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false);
    }

    @Override
    public ResourceLocation m_5478_(HuskDecoyEntity entity) {
        return getSkin(entity);
    }

    @Override
    public void m_7392_(HuskDecoyEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - entityYaw));
        // The negative X and Y scale and the -1.501 Y offset match what living-entity rendering
        // applies to player models, so the model stands upright on the entity's position.
        poseStack.m_85841_(-1.0f, -1.0f, 1.0f);
        poseStack.m_85837_(0.0, -1.501, 0.0);

        // Sway swings between -0.04 and 0.04 over about 63 ticks. For example, a counter plus
        // partialTick of 15.7 gives sin(1.57) ≈ 1, so sway = 0.04.
        float sway = 0.04f * (float) Math.sin((entity.f_19797_ + partialTick) * 0.1);
        // Reset on every call because the model is shared.
        this.model.f_102610_ = false;
        this.model.f_102817_ = false;
        this.model.f_102818_ = 0.0f;
        // f_102808_ stays tilted at 0.45 while its f_104204_ angle follows double the sway,
        // between -0.08 and 0.08.
        this.model.f_102808_.f_104203_ = 0.45f; this.model.f_102808_.f_104204_ = sway * 2f;
        // This must come after f_102808_ is set so it picks up the new values.
        this.model.f_102809_.m_104315_(this.model.f_102808_);
        this.model.f_102810_.f_104203_ = 0.08f; this.model.f_102810_.f_104204_ = 0f;
        // f_102811_ and f_102812_ mirror each other. At sway 0.04 their f_104205_ angles are 0.16
        // and -0.16.
        this.model.f_102811_.f_104203_ = 0.05f; this.model.f_102811_.f_104204_ = 0f; this.model.f_102811_.f_104205_ = 0.12f + sway;
        this.model.f_102812_.f_104203_ = 0.05f; this.model.f_102812_.f_104204_ = 0f; this.model.f_102812_.f_104205_ = -0.12f - sway;
        this.model.f_102813_.f_104203_ = 0f; this.model.f_102813_.f_104204_ = 0f;
        this.model.f_102814_.f_104203_ = 0f; this.model.f_102814_.f_104204_ = 0f;
        // These five parts follow the parts set above, so they must be updated after them.
        this.model.f_103378_.m_104315_(this.model.f_102810_); this.model.f_103375_.m_104315_(this.model.f_102811_); this.model.f_103374_.m_104315_(this.model.f_102812_);
        this.model.f_103377_.m_104315_(this.model.f_102813_); this.model.f_103376_.m_104315_(this.model.f_102814_);

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(getSkin(entity)));
        // The colour multipliers mute the skin to grey, and alpha 0.95 makes it slightly
        // see-through.
        this.model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 0.62f, 0.60f, 0.58f, 0.95f);
        poseStack.m_85849_();

        // The base renderer runs after the model's transforms are removed from the stack.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Returns null when the decoy has no owner or the client's f_91073_ is null. Otherwise it
     * returns whatever m_46003_ finds, which can also be null.
     */
    private Player getOwnerPlayer(HuskDecoyEntity entity) {
        UUID ownerUUID = entity.getOwnerUUID();
        if (ownerUUID == null || Minecraft.m_91087_().f_91073_ == null) return null;
        return Minecraft.m_91087_().f_91073_.m_46003_(ownerUUID);
    }

    private ResourceLocation getSkin(HuskDecoyEntity entity) {
        Player owner = getOwnerPlayer(entity);
        // A null owner fails the instanceof test, so it falls through to the fallback skin.
        if (owner instanceof AbstractClientPlayer acp) {
            return acp.m_108560_();
        }
        return FALLBACK_SKIN;
    }
}
