// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ItemBlockRenderTypes: only what the mod calls.
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {
    public static RenderType m_109284_(net.minecraft.world.level.block.state.BlockState state, boolean cull) { return RenderType.m_110451_(); }
    public static RenderType m_109287_(net.minecraft.world.level.material.FluidState fluid) { return RenderType.m_110466_(); }
}
