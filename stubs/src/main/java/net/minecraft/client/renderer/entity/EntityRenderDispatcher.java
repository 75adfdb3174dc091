// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what the mod calls.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
    private final java.util.Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> renderers = new java.util.HashMap<>();
    private final net.minecraft.client.renderer.ItemInHandRenderer itemInHandRenderer = new net.minecraft.client.renderer.ItemInHandRenderer();
    private final org.joml.Quaternionf cameraOrientation = new org.joml.Quaternionf();
    private boolean shouldRenderShadow = true;
    public net.minecraft.client.Camera f_114358_ = new net.minecraft.client.Camera();

    @SuppressWarnings("unchecked")
    public <T extends net.minecraft.world.entity.Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public <E extends net.minecraft.world.entity.Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                                                        com.mojang.blaze3d.vertex.PoseStack poseStack,
                                                                        net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) {
        // With no renderer for the type this returns quietly; otherwise it only offsets by x, y, z
        // and calls the renderer, without the game's shadow, fire or hitbox drawing.
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    /** The renderers built at the resource load, by entity type (the game's and the mods'). */
    public void setRenderers(java.util.Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> built) {
        renderers.clear();
        renderers.putAll(built);
    }

    public void m_114468_(boolean renderShadow) { this.shouldRenderShadow = renderShadow; }
    public org.joml.Quaternionf m_253208_() { return cameraOrientation; }
    public net.minecraft.client.renderer.ItemInHandRenderer m_234586_() { return itemInHandRenderer; }
}
