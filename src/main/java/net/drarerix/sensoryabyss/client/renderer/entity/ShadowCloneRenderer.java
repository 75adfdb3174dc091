package net.drarerix.sensoryabyss.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * The Shadow Clone renders as a dark, slightly transparent silhouette of the summoner's own
 * player model, crouching while it lurks. Its skin resolves to the owner's player texture
 * by looking the owner's UUID up in the client level, so the clone matches who summoned it.
 */
public class ShadowCloneRenderer extends EntityRenderer<ShadowCloneEntity> {

    // Fallback if the owner can't be resolved on the client.
    private static final ResourceLocation FALLBACK_SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");

    /**
     * One model instance serves every clone this renderer draws. That is why each pose field below
     * is assigned every frame, or one clone's pose would carry over to the next.
     */
    private final PlayerModel<Player> model;

    public ShadowCloneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Wide-arm (non-slim) player model.
        this.model = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false);
    }

    @Override
    public ResourceLocation m_5478_(ShadowCloneEntity clone) {
        // Resolved fresh on each call. The render pass looks the skin up again.
        return getSkin(clone);
    }

    @Override
    public void m_7392_(ShadowCloneEntity clone, float entityYaw, float partialTicks, PoseStack pose,
                       MultiBufferSource buffer, int packedLight) {
        pose.m_85836_();

        // Standard humanoid orientation: turn to the body yaw, flip upright, lift onto the ground.
        final float bob = Mth.m_14189_(partialTicks, clone.f_20884_, clone.f_20883_);
        // Body yaw is interpolated by partialTicks, and the model is turned by 180 minus it.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bob));
        // Flips the model space on X and Y, so the model stands upright.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        // After the Y flip, -1.501 moves the model 1.501 up in world space.
        pose.m_252880_(0.0F, -1.501F, 0.0F);

        final boolean lurking = clone.getStance() == 1;
        final float limbSwing = clone.f_267362_.m_267590_(partialTicks);
        // Capped at 1, so the swing amplitude never exceeds 1.4 radians.
        final float limbSpeed = Math.min(1.0F, clone.f_267362_.m_267711_(partialTicks));
        // Head yaw is taken relative to the body yaw, because the pose is already turned by the
        // body yaw.
        final float headYawRel = Mth.m_14189_(partialTicks, clone.f_20886_, clone.f_20885_) - bob;
        final float headPitch  = Mth.m_14179_(partialTicks, clone.f_19860_, clone.m_146909_());

        // Reset the model state; the lurking stance renders crouched.
        model.f_102610_   = false;
        model.f_102817_   = lurking;
        model.f_102818_   = 0.0F;
        model.f_102609_   = false;
        model.f_102608_   = 0.0F;

        model.f_102808_.f_104203_ = headPitch * 0.017453292F;   // degrees → radians
        model.f_102808_.f_104204_ = headYawRel * 0.017453292F;
        model.f_102809_.m_104315_(model.f_102808_);

        // A lurking body tilts by 0.5 rad, about 28.6°.
        model.f_102810_.f_104203_ = lurking ? 0.5F : 0.0F;
        model.f_102810_.f_104204_ = 0.0F;

        // Arms swing with the walk cycle.
        model.f_102811_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + 3.1415927F) * 1.4F * limbSpeed;
        // The phase differs from the other arm by π, so the two arms swing opposite.
        model.f_102812_.f_104203_  = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSpeed;
        model.f_102811_.f_104205_ = 0.02F;
        model.f_102812_.f_104205_  = -0.02F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102812_.f_104204_  = 0.0F;
        // These values are assigned after the walking swing and replace it. Moving them earlier
        // would let the swing win.
        if (lurking) {
            // Knees bent and arms held forward — overrides the walking swing.
            model.f_102813_.f_104203_ = -1.4F;
            model.f_102814_.f_104203_  = -1.4F;
            model.f_102811_.f_104203_ = -0.6F;
            model.f_102812_.f_104203_  = -0.6F;
        } else {
            // Each leg uses the opposite phase of the arm assigned on the line with the same field
            // pairing above.
            model.f_102813_.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSpeed;
            model.f_102814_.f_104203_  = Mth.m_14089_(limbSwing * 0.6662F + 3.1415927F) * 1.4F * limbSpeed;
        }
        // Leg yaw is reset every frame for the same reason as the arms.
        model.f_102813_.f_104204_ = 0.0F;
        model.f_102814_.f_104204_  = 0.0F;
        // Overlay layers follow the parts they cover.
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103377_.m_104315_(model.f_102813_);

        // The owner's skin, tinted nearly black and drawn slightly translucent.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(getSkin(clone)));
        model.m_7695_(pose, vc, packedLight, OverlayTexture.f_118083_,
                0.07F, 0.06F, 0.09F, 0.92F);

        pose.m_85849_();

        // Runs after the pop, with the pose back at the entity's origin.
        super.m_7392_(clone, entityYaw, partialTicks, pose, buffer, packedLight);
    }

    /** Resolve the owner's skin from the client-side player, falling back to Steve. */
    private ResourceLocation getSkin(ShadowCloneEntity clone) {
        UUID ownerId = clone.getOwnerUUID();
        // With no owner id or no client level, the fallback skin is used.
        if (ownerId != null && Minecraft.m_91087_().f_91073_ != null) {
            Player owner = Minecraft.m_91087_().f_91073_.m_46003_(ownerId);
            // An owner who is not loaded, or is not a client player, also gets the fallback.
            if (owner instanceof AbstractClientPlayer acp) {
                return acp.m_108560_();
            }
        }
        return FALLBACK_SKIN;
    }
}
