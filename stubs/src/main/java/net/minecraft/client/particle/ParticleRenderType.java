// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleRenderType: only what the mod calls.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107430_ = new ParticleRenderType() {};
    ParticleRenderType f_107431_ = new ParticleRenderType() {};
    ParticleRenderType f_107432_ = new ParticleRenderType() {};
    ParticleRenderType f_107433_ = new ParticleRenderType() {};
}
