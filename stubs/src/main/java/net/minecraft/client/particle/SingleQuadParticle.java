// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.SingleQuadParticle: only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    public float f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public float m_5902_(float partialTick) { return f_107663_; }

    /**
     * Draws nothing; Minecraft writes a camera-facing quad using the particle's size, colour and
     * light.
     */
    @Override
    public void m_5744_(com.mojang.blaze3d.vertex.VertexConsumer buffer, net.minecraft.client.Camera camera, float partialTick) {}

    protected abstract float m_5970_();
    protected abstract float m_5952_();
    protected abstract float m_5951_();
    protected abstract float m_5950_();
}
