/*
 * Draws an illusion clone as a player model wearing the owner's skin at alpha 0.75, with a slow
 * size pulse. When the owner is found on the client, the model is animated from the owner;
 * otherwise every listed part angle is zeroed. The skin is chosen the same way as for the husk
 * decoy, by UUID lookup with a default wide player skin as fallback, and getSkin serves both the
 * texture lookup and the draw.
 */
package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.drarerix.sensoryabyss.entity.IllusionCloneEntity;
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

public class IllusionCloneRenderer extends EntityRenderer<IllusionCloneEntity> {
    private static final ResourceLocation FALLBACK_SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");
    /**
     * Shared by all clones. Every render call either animates it from the owner or zeroes it, so
     * no pose leaks from one clone to another.
     */
    private final PlayerModel<Player> model;

    public IllusionCloneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // The false flag selects the wide-arm model, which fits the wide fallback skin.
        this.model = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false);
    }

    @Override
    public ResourceLocation m_5478_(IllusionCloneEntity entity) {
        return getSkin(entity);
    }

    @Override
    public void m_7392_(IllusionCloneEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - entityYaw));

        // Pulse ranges from 0.97 to 1.03 over about 31 ticks. It uses the tick counter without
        // partialTick, so it changes in per-tick steps. For example, a counter of 8 gives sin(1.6)
        // ≈ 1, so pulse ≈ 1.03.
        float pulse = 1.0f + 0.03f * (float) Math.sin(entity.f_19797_ * 0.2);
        // The same magnitude is used on all three axes so proportions stay the same, and the
        // negative X and Y flip the model upright as in player rendering.
        poseStack.m_85841_(-pulse, -pulse, pulse);
        poseStack.m_85837_(0.0, -1.501, 0.0);

        this.model.f_102610_ = false;
        this.model.f_102817_ = false;
        this.model.f_102818_ = 0.0f;

        Player owner = getOwnerPlayer(entity);
        if (owner != null) {
            // The owner drives the model with zero limb swing, head yaw and pitch. Only the age
            // argument advances, taken from the clone's counter plus partialTick.
            this.model.m_6973_(owner, 0, 0, entity.f_19797_ + partialTick, 0, 0);
        } else {
            this.model.f_102808_.f_104203_ = 0f; this.model.f_102808_.f_104204_ = 0f;
            this.model.f_102809_.f_104203_ = 0f; this.model.f_102809_.f_104204_ = 0f;
            this.model.f_102810_.f_104203_ = 0f; this.model.f_102810_.f_104204_ = 0f;
            this.model.f_102811_.f_104203_ = 0f; this.model.f_102811_.f_104204_ = 0f; this.model.f_102811_.f_104205_ = 0f;
            this.model.f_102812_.f_104203_ = 0f; this.model.f_102812_.f_104204_ = 0f; this.model.f_102812_.f_104205_ = 0f;
            this.model.f_102813_.f_104203_ = 0f; this.model.f_102813_.f_104204_ = 0f;
            this.model.f_102814_.f_104203_ = 0f; this.model.f_102814_.f_104204_ = 0f;
            this.model.f_103378_.f_104203_ = 0f; this.model.f_103378_.f_104204_ = 0f;
            this.model.f_103375_.f_104203_ = 0f; this.model.f_103375_.f_104204_ = 0f; this.model.f_103375_.f_104205_ = 0f;
            this.model.f_103374_.f_104203_ = 0f; this.model.f_103374_.f_104204_ = 0f; this.model.f_103374_.f_104205_ = 0f;
            this.model.f_103377_.f_104203_ = 0f; this.model.f_103377_.f_104204_ = 0f;
            this.model.f_103376_.f_104203_ = 0f; this.model.f_103376_.f_104204_ = 0f;
        }

        ResourceLocation skin = getSkin(entity);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(skin));
        // Full-colour multipliers keep the skin's true colours, while alpha 0.75 makes the clone
        // partly see-through.
        this.model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 0.75f);
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Returns null for a clone with no owner UUID or when the client's f_91073_ is null.
     */
    private Player getOwnerPlayer(IllusionCloneEntity entity) {
        UUID ownerUUID = entity.getOwnerUUID();
        if (ownerUUID == null || Minecraft.m_91087_().f_91073_ == null) return null;
        return Minecraft.m_91087_().f_91073_.m_46003_(ownerUUID);
    }

    private ResourceLocation getSkin(IllusionCloneEntity entity) {
        Player owner = getOwnerPlayer(entity);
        // Only an AbstractClientPlayer provides a skin through m_108560_. Every other case, null
        // included, uses the fallback.
        if (owner instanceof AbstractClientPlayer acp) {
            return acp.m_108560_();
        }
        return FALLBACK_SKIN;
    }
}
