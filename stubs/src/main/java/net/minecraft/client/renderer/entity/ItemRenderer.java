// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.ItemRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
    public void m_269128_(net.minecraft.world.item.ItemStack stack, net.minecraft.world.item.ItemDisplayContext context, int packedLight,
                          int packedOverlay, com.mojang.blaze3d.vertex.PoseStack poseStack,
                          net.minecraft.client.renderer.MultiBufferSource buffer, net.minecraft.world.level.Level level, int seed) {}
}
