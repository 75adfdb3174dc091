// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context);

    public static class Context {
        public net.minecraft.client.model.geom.EntityModelSet m_173585_() { return net.minecraft.client.Minecraft.m_91087_().m_167973_(); }
    }
}
