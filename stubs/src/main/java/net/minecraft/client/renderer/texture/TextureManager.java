// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureManager: only what the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final java.util.Map<ResourceLocation, AbstractTexture> textures = new java.util.HashMap<>();

    public AbstractTexture m_118506_(ResourceLocation location) {
        // An unknown location gets a blank texture here; Minecraft loads its image from resources.
        return textures.computeIfAbsent(location, l -> new AbstractTexture());
    }

    public void m_118495_(ResourceLocation location, AbstractTexture texture) { textures.put(location, texture); }

    public void m_118513_(ResourceLocation location) {
        AbstractTexture texture = textures.remove(location);
        if (texture != null) texture.close();
    }
}
