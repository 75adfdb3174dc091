// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleType: only what the mod calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public class ParticleType<T extends net.minecraft.core.particles.ParticleOptions> {
    private final boolean overrideLimiter;
    private final ParticleOptions.Deserializer<T> deserializer;

    public ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.overrideLimiter = overrideLimiter;
        this.deserializer = deserializer;
    }

    /** The payload's codec; the vanilla types here have none. */
    public Codec<T> m_7652_() {
        return null;
    }
}
