// Stand-in for Forge 47's net.minecraftforge.client.event.ModelEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ModelEvent extends net.minecraftforge.eventbus.api.Event {
    public static class BakingCompleted extends ModelEvent {
        private final net.minecraft.client.resources.model.ModelManager modelManager;

        /**
         * Carries only the model manager, while Forge's event also gives the baked model map and
         * the model bakery.
         */
        public BakingCompleted(net.minecraft.client.resources.model.ModelManager modelManager) { this.modelManager = modelManager; }

        public net.minecraft.client.resources.model.ModelManager getModelManager() { return modelManager; }
    }

    public static class ModifyBakingResult extends ModelEvent {
        private final java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraft.client.resources.model.BakedModel> models;

        public ModifyBakingResult(java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraft.client.resources.model.BakedModel> models) {
            this.models = models;
        }

        public java.util.Map<net.minecraft.resources.ResourceLocation, net.minecraft.client.resources.model.BakedModel> getModels() { return models; }
    }
}
