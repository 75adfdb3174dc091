package net.drarerix.sensoryabyss.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.drarerix.sensoryabyss.block.RitualPedestalBlock;
import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.drarerix.sensoryabyss.client.model.RitualPedestalModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the ritual pedestal: the {@link RitualPedestalModel}, rotated to the
 * block's facing, plus the displayed item spinning above it. The model's
 * animation is driven by whether an item is displayed.
 *
 * <p>The model is scaled down and flipped on y into block space.</p>
 */
public class RitualPedestalRenderer implements BlockEntityRenderer<RitualPedestalBlockEntity> {

    private final RitualPedestalModel model;
    private final ItemRenderer itemRenderer;

    public RitualPedestalRenderer(BlockEntityRendererProvider.Context ctx) {
        this.model = new RitualPedestalModel(ctx.m_173585_().m_171103_(RitualPedestalModel.LAYER_LOCATION));
        this.itemRenderer = Minecraft.m_91087_().m_91291_();
    }

    @Override
    public void m_6922_(RitualPedestalBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        // Without a level the clock stays at 0, so the animation moves only by partialTick.
        long gameTime = be.m_58904_() != null ? be.m_58904_().m_46467_() : 0L;
        float animTime = gameTime + partialTick;

        // Seat the model slightly above the block base, centred on the column.
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0.2, 0.5);

        // Rotate about Y to the block's facing (SOUTH if the state has none).
        BlockState state = be.m_58900_();
        Direction facing = state.m_61138_(RitualPedestalBlock.FACING)
            ? state.m_61143_(RitualPedestalBlock.FACING) : Direction.SOUTH;
        // The rotation comes after the seat translation, so the model turns about the block's
        // vertical centre line.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(getFacingAngle(facing)));

        // Flip y and scale the model down to block size. The scale does not
        // depend on the displayed item.
        float s = 0.17391305f;
        poseStack.m_85841_(s, -s, s);

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(RitualPedestalModel.TEXTURE));
        // Only emptiness matters here. The item's type and count do not change the animation.
        boolean hasItem = !be.getDisplayItem().m_41619_();
        model.animate(animTime, hasItem);
        model.m_7695_(poseStack, vc, combinedLight, combinedOverlay, 1f, 1f, 1f, 1f);
        poseStack.m_85849_();

        // The displayed item, spinning and bobbing above the pedestal at half size.
        ItemStack displayed = be.getDisplayItem();
        if (displayed.m_41619_()) return;
        poseStack.m_85836_();
        // Bob of ±0.04 blocks with a period of about 126 ticks (2π / 0.05), so the item stays
        // between y 1.76 and 1.84.
        float bob = (float) Math.sin(animTime * 0.05f) * 0.04f;
        poseStack.m_85837_(0.5, 1.8 + bob, 0.5);
        // Spins 1.2° per tick, faster than the altar's 0.8°. The modulo keeps the angle below 360.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((animTime * 1.2f) % 360));
        poseStack.m_85841_(0.5f, 0.5f, 0.5f);
        itemRenderer.m_269128_(displayed, ItemDisplayContext.GROUND,
            combinedLight, combinedOverlay, poseStack, buffer, be.m_58904_(), 0);
        poseStack.m_85849_();
    }

    /**
     * Y rotation angle (degrees) for the pedestal model for the given horizontal
     * {@code facing}.
     */
    private static float getFacingAngle(Direction facing) {
        // Angles step by 90° in the order SOUTH, WEST, NORTH, EAST. UP, DOWN and any other value
        // fall back to 0°, the same as SOUTH.
        return switch (facing) {
            case SOUTH -> 0f;
            case WEST  -> 90f;
            case NORTH -> 180f;
            case EAST  -> 270f;
            default    -> 0f;
        };
    }
}
