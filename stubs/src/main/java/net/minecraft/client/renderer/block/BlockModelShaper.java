// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.BlockModelShaper: only what the mod calls.
package net.minecraft.client.renderer.block;

/**
 * The variant string is the state's identity hash, not its property values as in the game.
 */
public class BlockModelShaper {
    public static net.minecraft.client.resources.model.ModelResourceLocation m_110895_(net.minecraft.world.level.block.state.BlockState state) {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return new net.minecraft.client.resources.model.ModelResourceLocation(id, String.valueOf(System.identityHashCode(state)));
    }
}
