// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRendererProvider: only what the mod calls.
package net.minecraft.client.renderer.entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /**
     * Takes no arguments and pulls each part from the client m_91087_ returns at creation; the
     * game's context is handed its parts.
     */
    public static class Context {
        private final net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();

        public net.minecraft.client.model.geom.ModelPart m_174023_(net.minecraft.client.model.geom.ModelLayerLocation layer) {
            return minecraft.m_167973_().m_171103_(layer);
        }

        public net.minecraft.client.model.geom.EntityModelSet m_174027_() { return minecraft.m_167973_(); }
        public net.minecraft.client.renderer.ItemInHandRenderer m_234598_() { return minecraft.m_91290_().m_234586_(); }
        public net.minecraft.client.renderer.block.BlockRenderDispatcher m_234597_() { return minecraft.m_91289_(); }
        public net.minecraft.client.resources.model.ModelManager m_266367_() { return minecraft.m_91304_(); }
        public EntityRenderDispatcher m_174022_() { return minecraft.m_91290_(); }
    }
}
