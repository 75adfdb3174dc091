package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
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
 * Loaded only on the client; common or server code must not reference this class.
 */
@OnlyIn(Dist.CLIENT)
public class CorruptionLayerRenderer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Resolves to assets/sensoryabyss/textures/entity/layer/corruption_overlay.png.
     */
    private static final ResourceLocation CORRUPTION_OVERLAY = new ResourceLocation("sensoryabyss", "textures/entity/layer/corruption_overlay.png");

    public CorruptionLayerRenderer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                         AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTicks,
                         float ageInTicks, float netHeadYaw, float headPitch) {

        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(corruptionData -> {
            float corruption = corruptionData.getCorruption();

            // Only show overlay at corruption 10 and above
            if (corruption < 10.0f) {
                // Returns before any transform, so the stack stays balanced.
                return;
            }

            // Get corruption-based color tint
            float[] color = getCorruptionColor(corruption);

            // Calculate overlay alpha based on corruption level
            // More corrupted = more visible overlay
            float alpha = (corruption / 150.0f) * 0.5f; // 50% opacity at corruption 150

            // Pulse the overlay, faster at higher corruption
            float pulseSpeed = 0.1f + (corruption / 150.0f) * 0.1f;
            // The pulse swings between 0.7 and 1.0. The rate runs from 0.1 rad/tick toward 0.2 at
            // corruption 150, which is one cycle in about 31 ticks.
            float pulse = (float) (0.7f + 0.3f * Math.sin(ageInTicks * pulseSpeed));
            // At corruption 150 the alpha swings between 0.35 and 0.5. It is not capped, so at
            // corruption 300 it peaks at 1.0.
            alpha *= pulse;

            // Render the corruption overlay on top of the player model
            poseStack.m_85836_();

            // Slightly expand the model to fit over the base
            poseStack.m_85841_(1.01f, 1.01f, 1.01f);

            VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_234338_(CORRUPTION_OVERLAY));

            // Render with full brightness and colored tint
            this.m_117386_().m_7695_(
                poseStack,
                vertexConsumer,
                15728880, // Full brightness (ignore normal lighting)
                OverlayTexture.f_118083_,
                color[0], color[1], color[2], alpha
            );

            poseStack.m_85849_();
        });
    }

    /**
     * Get color tint based on corruption level
     */
    private float[] getCorruptionColor(float corruption) {
        // Transition from purple towards red
        float t = Math.min(corruption / 150.0f, 1.0f);

        // Past corruption 150, t stays at 1 and the colour stops changing. For example, at 75, t
        // is 0.5, which gives r 0.75, g 0.15, b 0.5.
        float r = 0.6f + t * 0.3f;  // 0.6 to 0.9
        float g = 0.2f - t * 0.1f;  // 0.2 to 0.1
        float b = 0.8f - t * 0.6f;  // 0.8 to 0.2

        // With t capped at 1, g and b already never fall below these floors.
        return new float[]{r, Math.max(g, 0.1f), Math.max(b, 0.2f)};
    }
}
