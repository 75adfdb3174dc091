// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
    public BlockEntityWithoutLevelRenderer(net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher dispatcher,
                                           net.minecraft.client.model.geom.EntityModelSet modelSet) {}

    /**
     * Draws nothing; Minecraft draws the item's special model here, such as a chest or shield.
     */
    public void m_108829_(net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.ItemDisplayContext context,
                          com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {}
}
