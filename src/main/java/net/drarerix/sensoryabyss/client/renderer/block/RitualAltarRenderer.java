package net.drarerix.sensoryabyss.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.client.model.RitualAltarModel;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the ritual altar via the {@link RitualAltarModel}, animated through
 * {@link RitualAltarModel#animate}. Whether a ritual is active is queried from
 * {@link RitualManager}.
 *
 * <p>The model is flipped on y and seated at (0.5, 1.5, 0.5) in block space.
 * The altar's item floats and spins above it.</p>
 */
public class RitualAltarRenderer implements BlockEntityRenderer<RitualAltarBlockEntity> {

    private final RitualAltarModel model;
    private final ItemRenderer itemRenderer;

    public RitualAltarRenderer(BlockEntityRendererProvider.Context ctx) {
        this.model = new RitualAltarModel(ctx.m_173585_().m_171103_(RitualAltarModel.LAYER_LOCATION));
        this.itemRenderer = Minecraft.m_91087_().m_91291_();
    }

    @Override
    public void m_6922_(RitualAltarBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        // Without a level the clock stays at 0, so the model and the item move only by
        // partialTick.
        long gameTime = be.m_58904_() != null ? be.m_58904_().m_46467_() : 0L;
        float animTime = gameTime + partialTick;

        // Place + re-flip for Blockbench y-down, seated at block centre.
        poseStack.m_85836_();
        // With the y flip below, the model's origin sits 1.5 blocks above the base and its
        // geometry extends downward from there.
        poseStack.m_85837_(0.5, 1.5, 0.5);
        float s = 1.0f;
        poseStack.m_85841_(s, -s, s);

        boolean ritualActive = RitualManager.hasActiveRitual(be.m_58904_(), be.m_58899_());
        // The pose depends only on animTime and the ritual flag, so animate must run before each
        // draw.
        model.animate(animTime, ritualActive);

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(RitualAltarModel.TEXTURE));
        model.m_7695_(poseStack, vc, combinedLight, combinedOverlay, 1f, 1f, 1f, 1f);
        poseStack.m_85849_();

        // The item hovering centre-top above the altar (drawn separately, not baked).
        ItemStack altarItem = be.getAltarItem();
        if (altarItem == null || altarItem.m_41619_()) return;

        poseStack.m_85836_();
        // Bob of ±0.05 blocks with a period of about 105 ticks (2π / 0.06), so the item stays
        // between y 1.20 and 1.30.
        float bob = (float) Math.sin(animTime * 0.06f) * 0.05f;
        poseStack.m_85837_(0.5, 1.25 + bob, 0.5);
        // Spins 0.8° per tick. The modulo keeps the angle below 360: animTime 500 gives 400 % 360
        // = 40°.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((animTime * 0.8f) % 360));
        poseStack.m_85841_(0.6f, 0.6f, 0.6f);
        itemRenderer.m_269128_(altarItem, ItemDisplayContext.GROUND,
            combinedLight, combinedOverlay, poseStack, buffer, be.m_58904_(), 0);
        poseStack.m_85849_();
    }
}
