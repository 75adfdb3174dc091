// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.BlockModelShaper: only what the mod calls.
package net.minecraft.client.renderer.block;

public class BlockModelShaper {
    public static net.minecraft.client.resources.model.ModelResourceLocation m_110895_(net.minecraft.world.level.block.state.BlockState state) {
        return new net.minecraft.client.resources.model.ModelResourceLocation(state);
    }
}
