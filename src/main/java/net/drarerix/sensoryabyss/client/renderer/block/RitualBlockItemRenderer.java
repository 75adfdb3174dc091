/*
 * Draws the ritual altar and pedestal models when their items are rendered, outside any placed
 * block. The entry point bakes both models on its first call. It then picks a model by comparing
 * the stack's item with the two registered blocks' items and hands off to a per-model routine.
 * Each routine pushes a pose, scales by display context, moves and flips the model, sets a still
 * pose and pops, so the caller's stack ends unchanged.
 */
package net.drarerix.sensoryabyss.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.model.RitualAltarModel;
import net.drarerix.sensoryabyss.client.model.RitualPedestalModel;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Item-stack renderer for the ritual altar and pedestal. The
 * {@link RitualAltarRenderer} / {@link RitualPedestalRenderer} only draw placed
 * block entities; this draws the same models for the item forms.
 *
 * <p>Each model is scaled per display context, flipped on y and shifted into
 * place. The models are baked lazily on first use.</p>
 */
public class RitualBlockItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Single shared instance; its constructor reads from the running client when the class first
     * loads.
     */
    public static final RitualBlockItemRenderer INSTANCE = new RitualBlockItemRenderer();

    private RitualAltarModel altarModel;
    private RitualPedestalModel pedestalModel;
    /**
     * Guards the lazy bake and is set only after both models are built, so later calls skip the
     * lookup.
     */
    private boolean initialized = false;

    public RitualBlockItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
            Minecraft.m_91087_().m_167973_());
    }

    private void ensureInitialized() {
        if (initialized) return;
        EntityModelSet models = Minecraft.m_91087_().m_167973_();
        altarModel = new RitualAltarModel(models.m_171103_(RitualAltarModel.LAYER_LOCATION));
        pedestalModel = new RitualPedestalModel(models.m_171103_(RitualPedestalModel.LAYER_LOCATION));
        initialized = true;
    }

    /**
     * Stacks of any other item fall through both checks and draw nothing.
     */
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                             PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        ensureInitialized();
        if (stack.m_150930_(ModBlocks.RITUAL_ALTAR.get().m_5456_())) {
            renderAltar(ctx, poseStack, buffer, light, overlay);
        } else if (stack.m_150930_(ModBlocks.RITUAL_PEDESTAL.get().m_5456_())) {
            renderPedestal(ctx, poseStack, buffer, light, overlay);
        }
    }

    private static float getContextScale(ItemDisplayContext ctx) {
        return switch (ctx) {
            case GUI -> 1.0f;
            // The ternary splits the shared case: GROUND gets 0.5 and FIXED gets 0.8.
            case FIXED, GROUND -> ctx == ItemDisplayContext.GROUND ? 0.5f : 0.8f;
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> 0.45f;
            case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> 0.45f;
            case HEAD -> 0.6f;
            // Any context not listed, such as NONE, falls back to 0.5.
            default -> 0.5f;
        };
    }

    private void renderAltar(ItemDisplayContext ctx, PoseStack poseStack,
                             MultiBufferSource buffer, int light, int overlay) {
        poseStack.m_85836_();
        float s = getContextScale(ctx);
        poseStack.m_85837_(0.5, 0.5, 0.5);
        poseStack.m_85841_(s, s, s);
        // Shift up one block, then flip y so the model renders upright.
        poseStack.m_85837_(0, 1.0, 0);
        poseStack.m_85841_(1, -1, 1);
        // Time 0 with no active ritual gives a fixed idle pose.
        altarModel.animate(0f, false);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(RitualAltarModel.TEXTURE));
        altarModel.m_7695_(poseStack, vc, light, overlay, 1f, 1f, 1f, 1f);
        poseStack.m_85849_();
    }

    private void renderPedestal(ItemDisplayContext ctx, PoseStack poseStack,
                                MultiBufferSource buffer, int light, int overlay) {
        poseStack.m_85836_();
        float s = getContextScale(ctx);
        poseStack.m_85837_(0.5, 0.5, 0.5);
        poseStack.m_85841_(s, s, s);
        // Shift down, then flip y and scale the model down to item size.
        poseStack.m_85837_(0, -0.3, 0);
        // Half the 0.17391305 scale the placed pedestal renderer uses, applied on top of the
        // context scale.
        float k = 0.08695652f;
        poseStack.m_85841_(k, -k, k);
        // Time 0 with no displayed item gives the empty, still pose.
        pedestalModel.animate(0f, false);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(RitualPedestalModel.TEXTURE));
        pedestalModel.m_7695_(poseStack, vc, light, overlay, 1f, 1f, 1f, 1f);
        poseStack.m_85849_();
    }
}
