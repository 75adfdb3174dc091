// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureAtlasSprite: only what the mod calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final net.minecraft.resources.ResourceLocation atlas;
    private final net.minecraft.resources.ResourceLocation name;

    public TextureAtlasSprite(net.minecraft.resources.ResourceLocation atlas, net.minecraft.resources.ResourceLocation name) {
        this.atlas = atlas;
        this.name = name;
    }

    /**
     * UVs are fixed at 0 to 1 here; Minecraft gives the sprite's region of the atlas.
     */
    public float m_118409_() { return 0.0F; }
    public float m_118410_() { return 1.0F; }
    public float m_118411_() { return 0.0F; }
    public float m_118412_() { return 1.0F; }
}
