// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ItemInHandRenderer: only what the mod calls.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
    public void m_269530_(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.item.ItemStack stack,
                          net.minecraft.world.item.ItemDisplayContext context, boolean leftHand,
                          com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, int packedLight) {}
}
