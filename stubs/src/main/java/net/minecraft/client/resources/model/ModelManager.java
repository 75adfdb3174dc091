// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.model.ModelManager: only what the mod calls.
package net.minecraft.client.resources.model;

public class ModelManager {
    public net.minecraft.client.renderer.texture.TextureAtlas m_119428_(net.minecraft.resources.ResourceLocation location) {
        return new net.minecraft.client.renderer.texture.TextureAtlas(location);
    }
}
