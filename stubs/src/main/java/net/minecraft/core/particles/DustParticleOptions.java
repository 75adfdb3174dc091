// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.DustParticleOptions: only what the mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * Dust particle options. The network write is empty here, where the real class writes the colour
 * and scale.
 */
public class DustParticleOptions implements net.minecraft.core.particles.ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    public ParticleType<DustParticleOptions> m_6012_() {
        return ParticleTypes.f_123811_;
    }

    public void m_7711_(net.minecraft.network.FriendlyByteBuf buf) {
    }

    public String m_5942_() {
        return "dust " + color.x() + " " + color.y() + " " + color.z() + " " + scale;
    }
}
