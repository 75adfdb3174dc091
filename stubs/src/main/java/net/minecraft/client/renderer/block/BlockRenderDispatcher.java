// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.BlockRenderDispatcher: only what the mod calls.
package net.minecraft.client.renderer.block;

/**
 * Nothing is drawn here: each render method has an empty body, while the game writes the block's
 * quads to the given buffer; m_110910_ gives one shared model whose quad list is empty, whose
 * flags are false and whose sprite, transforms and overrides are null.
 */
public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer m_110937_() { return modelRenderer; }

    /** getBlockModel: no model is baked here, so every state has the game's fallback, a model with no quads. */
    public net.minecraft.client.resources.model.BakedModel m_110910_(net.minecraft.world.level.block.state.BlockState state) { return NO_QUADS; }

    private static final net.minecraft.client.resources.model.BakedModel NO_QUADS = new net.minecraft.client.resources.model.BakedModel() {
        public java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> m_213637_(net.minecraft.world.level.block.state.BlockState state,
                net.minecraft.core.Direction side, net.minecraft.util.RandomSource rand) { return java.util.List.of(); }
        public boolean m_7541_() { return false; }
        public boolean m_7539_() { return false; }
        public boolean m_7547_() { return false; }
        public boolean m_7521_() { return false; }
        public net.minecraft.client.renderer.texture.TextureAtlasSprite m_6160_() { return null; }
        public net.minecraft.client.renderer.block.model.ItemTransforms m_7442_() { return null; }
        public net.minecraft.client.renderer.block.model.ItemOverrides m_7343_() { return null; }
    };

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
