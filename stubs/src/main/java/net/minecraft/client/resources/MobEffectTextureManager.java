// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.MobEffectTextureManager: only what the mod calls.
package net.minecraft.client.resources;

public class MobEffectTextureManager {
    public net.minecraft.client.renderer.texture.TextureAtlasSprite m_118732_(net.minecraft.world.effect.MobEffect effect) {
        return new net.minecraft.client.renderer.texture.TextureAtlasSprite(null, null);
    }
}
