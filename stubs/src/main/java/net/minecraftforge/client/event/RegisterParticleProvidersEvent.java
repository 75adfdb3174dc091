// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterParticleProvidersEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class RegisterParticleProvidersEvent extends net.minecraftforge.eventbus.api.Event {
    private final ParticleEngine particleEngine;

    public RegisterParticleProvidersEvent(ParticleEngine particleEngine) { this.particleEngine = particleEngine; }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        particleEngine.register(type, registration);
    }

    /**
     * Registers through the sprite-set path with a function that ignores the sprites, while Forge
     * hands the provider to the engine directly.
     */
    public <T extends ParticleOptions> void registerSpecial(ParticleType<T> type, net.minecraft.client.particle.ParticleProvider<T> provider) {
        particleEngine.register(type, sprites -> provider);
    }
}
