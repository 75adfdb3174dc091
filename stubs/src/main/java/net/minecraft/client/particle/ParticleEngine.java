// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleEngine: only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private final java.util.Map<ParticleType<?>, ParticleProvider<?>> providers = new java.util.HashMap<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Every provider gets a set holding one blank sprite, returned whatever the age or random
        // source; Minecraft fills the set from the particle's textures.
        providers.put(type, registration.m_107419_(new SpriteSet() {
            private final net.minecraft.client.renderer.texture.TextureAtlasSprite sprite =
                    new net.minecraft.client.renderer.texture.TextureAtlasSprite(null, null);

            @Override
            public net.minecraft.client.renderer.texture.TextureAtlasSprite m_5819_(int age, int lifetime) { return sprite; }

            @Override
            public net.minecraft.client.renderer.texture.TextureAtlasSprite m_213979_(net.minecraft.util.RandomSource random) { return sprite; }
        }));
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
