// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureAtlas: only what the mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends net.minecraft.client.renderer.texture.AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation f_118260_ = new ResourceLocation("textures/atlas/particles.png");
    private final ResourceLocation location;

    public TextureAtlas(ResourceLocation location) { this.location = location; }

    /**
     * Returns a new sprite on each call; Minecraft looks up the stitched sprite, or the missing
     * sprite.
     */
    public TextureAtlasSprite m_118316_(ResourceLocation name) { return new TextureAtlasSprite(location, name); }
}
