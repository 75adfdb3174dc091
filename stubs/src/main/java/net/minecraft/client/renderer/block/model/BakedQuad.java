// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.block.model.BakedQuad: only what the mod calls.
package net.minecraft.client.renderer.block.model;

/**
 * Keeps the constructor's values, but unlike the game's class no getter reads them back.
 */
public class BakedQuad {
    private final int[] vertices;
    private final int tintIndex;
    private final net.minecraft.core.Direction direction;
    private final net.minecraft.client.renderer.texture.TextureAtlasSprite sprite;
    private final boolean shade;

    public BakedQuad(int[] vertices, int tintIndex, net.minecraft.core.Direction direction,
                     net.minecraft.client.renderer.texture.TextureAtlasSprite sprite, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
    }
}
