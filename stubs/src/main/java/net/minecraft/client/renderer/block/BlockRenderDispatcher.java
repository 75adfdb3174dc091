// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.BlockRenderDispatcher: only what the mod calls.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer m_110937_() { return modelRenderer; }

    public net.minecraft.client.resources.model.BakedModel m_110910_(net.minecraft.world.level.block.state.BlockState state) { return null; }

    public void m_110912_(net.minecraft.world.level.block.state.BlockState state, com.mojang.blaze3d.vertex.PoseStack poseStack,
                          net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight, int packedOverlay) {}

    public void m_234363_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.BlockGetter level,
                          com.mojang.blaze3d.vertex.VertexConsumer consumer, net.minecraft.world.level.block.state.BlockState state,
                          net.minecraft.world.level.material.FluidState fluid) {}

    public void renderBatched(net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos,
                              net.minecraft.world.level.BlockGetter level, com.mojang.blaze3d.vertex.PoseStack poseStack,
                              com.mojang.blaze3d.vertex.VertexConsumer consumer, boolean checkSides, net.minecraft.util.RandomSource random,
                              net.minecraftforge.client.model.data.ModelData modelData, net.minecraft.client.renderer.RenderType renderType) {}
}
