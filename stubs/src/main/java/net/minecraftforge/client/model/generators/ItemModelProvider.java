// Stand-in for Forge 47's net.minecraftforge.client.model.generators.ItemModelProvider: only what the mod calls.
package net.minecraftforge.client.model.generators;

public abstract class ItemModelProvider implements net.minecraft.data.DataProvider {
    protected final String modid;
    private final net.minecraft.data.PackOutput output;
    protected final java.util.Map<String, ItemModelBuilder> generatedModels = new java.util.LinkedHashMap<>();

    public ItemModelProvider(net.minecraft.data.PackOutput output, String modid, net.minecraftforge.common.data.ExistingFileHelper existingFileHelper) {
        this.modid = modid;
        this.output = output;
    }

    /** run: each item model registerModels builds, under assets/<modid>/models/item/. */
    public java.util.concurrent.CompletableFuture<?> m_213708_(net.minecraft.data.CachedOutput cache) {
        registerModels();
        net.minecraft.data.PackOutput.PathProvider models = output.m_245269_(net.minecraft.data.PackOutput.Target.RESOURCE_PACK, "models/item");
        return java.util.concurrent.CompletableFuture.allOf(generatedModels.entrySet().stream()
                .map(e -> net.minecraft.data.DataProvider.m_253162_(cache, e.getValue().toJson(),
                        models.m_245731_(new net.minecraft.resources.ResourceLocation(modid, e.getKey()))))
                .toArray(java.util.concurrent.CompletableFuture[]::new));
    }

    public String m_6055_() {
        return "Item Models: " + modid;
    }

    protected abstract void registerModels();

    /**
     * The parent model is not checked for existence here, while Forge throws when the parent is
     * absent.
     */
    public ItemModelBuilder withExistingParent(String name, net.minecraft.resources.ResourceLocation parent) {
        ItemModelBuilder builder = new ItemModelBuilder(null, parent);
        generatedModels.put(name, builder);
        return builder;
    }
}
