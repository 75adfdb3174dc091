// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureAtlas: only what the mod calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlas extends net.minecraft.client.renderer.texture.AbstractTexture {
}
