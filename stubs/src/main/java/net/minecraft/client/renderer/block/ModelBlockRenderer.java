// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.ModelBlockRenderer: only what the mod calls.
package net.minecraft.client.renderer.block;

/**
 * Neither method writes vertices, unlike the game, which tessellates the model's quads; the first
 * always returns false.
 */
public class ModelBlockRenderer {
    public boolean m_234379_(net.minecraft.world.level.BlockGetter level, net.minecraft.client.resources.model.BakedModel model,
                             net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos,
                             com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                             boolean checkSides, net.minecraft.util.RandomSource random, long seed, int packedOverlay) {
        return false;
    }

    public void m_111067_(com.mojang.blaze3d.vertex.PoseStack.Pose pose, com.mojang.blaze3d.vertex.VertexConsumer consumer,
                          net.minecraft.world.level.block.state.BlockState state, net.minecraft.client.resources.model.BakedModel model,
                          float red, float green, float blue, int packedLight, int packedOverlay) {}
}
