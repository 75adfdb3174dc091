// Stand-in for Forge 47's net.minecraftforge.client.model.IDynamicBakedModel: only what the mod calls.
package net.minecraftforge.client.model;

public interface IDynamicBakedModel extends net.minecraft.client.resources.model.BakedModel {
    @Override
    default java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> m_213637_(
            net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.Direction side, net.minecraft.util.RandomSource rand) {
        return getQuads(state, side, rand, net.minecraftforge.client.model.data.ModelData.EMPTY, null);
    }

    @Override
    java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> getQuads(
            net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.Direction side, net.minecraft.util.RandomSource rand,
            net.minecraftforge.client.model.data.ModelData data, net.minecraft.client.renderer.RenderType renderType);
}
