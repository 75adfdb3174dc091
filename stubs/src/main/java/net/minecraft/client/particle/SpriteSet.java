// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.SpriteSet: only what the mod calls.
package net.minecraft.client.particle;

public interface SpriteSet {
    net.minecraft.client.renderer.texture.TextureAtlasSprite m_5819_(int age, int lifetime);

    net.minecraft.client.renderer.texture.TextureAtlasSprite m_213979_(net.minecraft.util.RandomSource random);
}
