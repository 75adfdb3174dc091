// Stand-in for Forge 47's net.minecraftforge.client.model.generators.ItemModelProvider: only what the mod calls.
package net.minecraftforge.client.model.generators;

public abstract class ItemModelProvider {
    protected final String modid;
    protected final java.util.Map<String, ItemModelBuilder> generatedModels = new java.util.LinkedHashMap<>();

    public ItemModelProvider(net.minecraft.data.PackOutput output, String modid, net.minecraftforge.common.data.ExistingFileHelper existingFileHelper) {
        this.modid = modid;
    }

    protected abstract void registerModels();

    public ItemModelBuilder withExistingParent(String name, net.minecraft.resources.ResourceLocation parent) {
        ItemModelBuilder builder = new ItemModelBuilder(null, parent);
        generatedModels.put(name, builder);
        return builder;
    }
}
