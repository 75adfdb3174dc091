// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.model.BakedModel (with Forge's extensions): only what the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

public interface BakedModel {
    java.util.List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand);

    boolean m_7541_();

    boolean m_7539_();

    boolean m_7547_();

    boolean m_7521_();

    net.minecraft.client.renderer.texture.TextureAtlasSprite m_6160_();

    net.minecraft.client.renderer.block.model.ItemTransforms m_7442_();

    net.minecraft.client.renderer.block.model.ItemOverrides m_7343_();

    default java.util.List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        return m_213637_(state, side, rand);
    }

    /**
     * Always returns one fixed render type here, whereas Forge's default asks ItemBlockRenderTypes
     * for the block state's types.
     */
    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return ChunkRenderTypeSet.of(RenderType.m_110451_());
    }
}
