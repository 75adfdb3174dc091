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

    /**
     * The texture's existence is not checked here, while Forge throws when the texture is absent.
     */
    public ItemModelBuilder texture(String key, net.minecraft.resources.ResourceLocation texture) {
        textures.put(key, String.valueOf(texture));
        return this;
    }

    /** The model as its file writes it: parent and textures. */
    public com.google.gson.JsonObject toJson() {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("parent", String.valueOf(parent));
        com.google.gson.JsonObject tex = new com.google.gson.JsonObject();
        textures.forEach(tex::addProperty);
        if (!textures.isEmpty()) json.add("textures", tex);
        return json;
    }
}
