/*
 * Draws a translucent, tinted copy of the player model over players for whom
 * ForsakenHelper.hasUnfed returns true on their affliction class. m_6494_ reads PLAYER_CLASS_DATA,
 * asks checkActiveEssence which aura applies, and delegates to renderHungryAura or
 * renderEssenceAura. Both helpers push the pose stack, enlarge it slightly so the overlay sits
 * outside the base model, draw through the m_117386_ model's m_7695_ with an alpha that varies
 * over ageInTicks, and pop the stack again.
 */
package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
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

@OnlyIn(Dist.CLIENT)
public class EssenceLayerRenderer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation ESSENCE_OVERLAY = new ResourceLocation("sensoryabyss", "textures/entity/layer/essence_overlay.png");

    public EssenceLayerRenderer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> pRenderer) {
        super(pRenderer);
    }

    @Override
    public void m_6494_(PoseStack pMatrixStack, MultiBufferSource pBuffer, int pPackedLight, AbstractClientPlayer pEntity, float pLimbSwing, float pLimbSwingAmount, float pPartialTicks, float pAgeInTicks, float pNetHeadYaw, float pHeadPitch) {

        // Players without the capability get no overlay, because ifPresent skips the lambda.
        pEntity.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {
            if (!ForsakenHelper.hasUnfed(classData.getAfflictionClass())) return;

            // Check if we actually have an active effect
            boolean hasActiveEssence = checkActiveEssence(pEntity);

            if (!hasActiveEssence) {
                // Render "Hungry/Dimmed" Aura (Dark, flickering)
                renderHungryAura(pMatrixStack, pBuffer, pEntity, pAgeInTicks);
            } else {
                // Render "Consumed/Active" Aura (Glowing, pulsing)
                renderEssenceAura(pMatrixStack, pBuffer, pEntity, pAgeInTicks);
            }
        });
    }

    private boolean checkActiveEssence(AbstractClientPlayer player) {
        // Stub logic - theoretically we'd check the capability for an 'active' flag
        return false;
    }

    private void renderHungryAura(PoseStack poseStack, MultiBufferSource buffer, AbstractClientPlayer player, float ageInTicks) {
        // flicker ranges from 0.05 to 0.15 as the sine swings from -1 to 1, and the 0.05 factor
        // gives a slow period of about 126 ticks.
        float flicker = (float) (0.1F + Math.sin(ageInTicks * 0.05F) * 0.05F);
        poseStack.m_85836_();
        poseStack.m_85841_(1.02F, 1.02F, 1.02F); // Slightly larger
        VertexConsumer vertexconsumer = buffer.m_6299_(RenderType.m_110473_(ESSENCE_OVERLAY));
        // Dark Red/Black color
        this.m_117386_().m_7695_(poseStack, vertexconsumer, 0, OverlayTexture.f_118083_, 0.2F, 0.1F, 0.1F, flicker);
        // Popping undoes the 1.02 scale so that later layers draw at normal size, which means
        // every push here needs its matching pop.
        poseStack.m_85849_();
    }

    private void renderEssenceAura(PoseStack poseStack, MultiBufferSource buffer, AbstractClientPlayer player, float ageInTicks) {
        // pulse swings between 0.2 and 0.6, with a period of about 42 ticks.
        float pulse = (float) (0.4F + Math.sin(ageInTicks * 0.15F) * 0.2F);

        // hue rises by 0.01 per tick and wraps at 1.0, so the colour repeats every 100 ticks.
        float hue = (ageInTicks * 0.01F) % 1.0F;
        float[] rgb = hueToRgb(hue);

        poseStack.m_85836_();
        poseStack.m_85841_(1.05F, 1.05F, 1.05F);
        VertexConsumer vertexconsumer = buffer.m_6299_(RenderType.m_234338_(ESSENCE_OVERLAY));

        // Full brightness (LightTexture.FULL_BRIGHT)
        this.m_117386_().m_7695_(poseStack, vertexconsumer, 15728880, OverlayTexture.f_118083_, rgb[0], rgb[1], rgb[2], pulse);
        poseStack.m_85849_();
    }

    // Helper to convert Hue to RGB for that spectral stream
    private float[] hueToRgb(float hue) {
        float r = 0, g = 0, b = 0;
        // The hue circle is split into six sectors: the whole part of i picks the sector, f is the
        // fraction through it, and q is its complement.
        float i = hue * 6;
        float f = i - (int)i;
        float q = 1 - f;
        // Example: hue 0.25 gives i = 1.5, so sector 1 with f = 0.5, giving r 0.5, g 1 and b 0,
        // returned as 0.75, 1.0 and 0.5 once each channel is lifted into the 0.5 to 1.0 range.
        switch ((int)i % 6) {
            case 0: r = 1; g = f; b = 0; break;
            case 1: r = q; g = 1; b = 0; break;
            case 2: r = 0; g = 1; b = f; break;
            case 3: r = 0; g = q; b = 1; break;
            case 4: r = f; g = 0; b = 1; break;
            default: r = 1; g = 0; b = q; break;
        }
        // Ensure colors are bright enough to glow
        return new float[]{0.5f + r*0.5f, 0.5f + g*0.5f, 0.5f + b*0.5f};
    }
}
