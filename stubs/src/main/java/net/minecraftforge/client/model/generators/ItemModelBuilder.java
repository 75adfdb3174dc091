// Stand-in for Forge 47's net.minecraftforge.client.model.generators.ItemModelBuilder: only what the mod calls.
package net.minecraftforge.client.model.generators;

public class ItemModelBuilder {
    private final net.minecraft.resources.ResourceLocation location;
    private final net.minecraft.resources.ResourceLocation parent;
    private final java.util.Map<String, String> textures = new java.util.LinkedHashMap<>();

    public ItemModelBuilder(net.minecraft.resources.ResourceLocation location, net.minecraft.resources.ResourceLocation parent) {
        this.location = location;
        this.parent = parent;
    }

    public ItemModelBuilder texture(String key, net.minecraft.resources.ResourceLocation texture) {
        textures.put(key, String.valueOf(texture));
        return this;
    }
}
