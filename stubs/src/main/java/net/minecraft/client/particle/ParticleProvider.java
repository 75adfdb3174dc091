// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleProvider: only what the mod calls.
package net.minecraft.client.particle;

@FunctionalInterface
public interface ParticleProvider<T extends net.minecraft.core.particles.ParticleOptions> {
    Particle m_6966_(T options, net.minecraft.client.multiplayer.ClientLevel level, double x, double y, double z,
                     double xSpeed, double ySpeed, double zSpeed);
}
