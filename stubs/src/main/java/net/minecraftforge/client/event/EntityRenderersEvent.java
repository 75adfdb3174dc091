// Stand-in for Forge 47's net.minecraftforge.client.event.EntityRenderersEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation,
                java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> layers;

        public RegisterLayerDefinitions(java.util.Map<net.minecraft.client.model.geom.ModelLayerLocation,
                java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> layers) {
            this.layers = layers;
        }

        public void registerLayerDefinition(net.minecraft.client.model.geom.ModelLayerLocation location,
                                            java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition> supplier) {
            layers.put(location, supplier);
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        private final java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> entities =
                new java.util.HashMap<>();
        private final java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>,
                net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?>> blockEntities = new java.util.HashMap<>();

        public <T extends net.minecraft.world.entity.Entity> void registerEntityRenderer(
                net.minecraft.world.entity.EntityType<? extends T> type, net.minecraft.client.renderer.entity.EntityRendererProvider<T> provider) {
            // Only recorded in this map; Forge hands the provider straight to the game's
            // EntityRenderers.register.
            entities.put(type, provider);
        }

        public <T extends net.minecraft.world.level.block.entity.BlockEntity> void registerBlockEntityRenderer(
                net.minecraft.world.level.block.entity.BlockEntityType<? extends T> type,
                net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<T> provider) {
            // Only recorded in this map; Forge hands the provider straight to the game's
            // BlockEntityRenderers.register.
            blockEntities.put(type, provider);
        }

        /** The host's hook: what was registered, for the renderers it builds. */
        public java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> entityRenderers() {
            return entities;
        }

        /** The host's hook: the block entity renderers registered. */
        public java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>,
                net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<?>> blockEntityRenderers() {
            return blockEntities;
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> renderers;
        private final java.util.Map<String, net.minecraft.client.renderer.entity.EntityRenderer<? extends net.minecraft.world.entity.player.Player>> skins;

        public AddLayers(java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> renderers,
                         java.util.Map<String, net.minecraft.client.renderer.entity.EntityRenderer<? extends net.minecraft.world.entity.player.Player>> skins) {
            this.renderers = renderers;
            this.skins = skins;
        }

        @SuppressWarnings("unchecked")
        public <T extends net.minecraft.world.entity.LivingEntity, R extends net.minecraft.client.renderer.entity.LivingEntityRenderer<T,
                ? extends net.minecraft.client.model.EntityModel<T>>> R getRenderer(net.minecraft.world.entity.EntityType<? extends T> entityType) {
            return (R) renderers.get(entityType);
        }

        @SuppressWarnings("unchecked")
        public <R extends net.minecraft.client.renderer.entity.LivingEntityRenderer<? extends net.minecraft.world.entity.player.Player,
                ? extends net.minecraft.client.model.EntityModel<? extends net.minecraft.world.entity.player.Player>>> R getSkin(String skinName) {
            return (R) skins.get(skinName);
        }
    }
}
