// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.SimpleParticleType: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends net.minecraft.core.particles.ParticleType<net.minecraft.core.particles.SimpleParticleType> implements net.minecraft.core.particles.ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, com.mojang.brigadier.StringReader reader) {
            return (SimpleParticleType) type;
        }

        public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buf) {
            return (SimpleParticleType) type;
        }
    };

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, DESERIALIZER);
    }

    public SimpleParticleType m_6012_() {
        return this;
    }

    public void m_7711_(FriendlyByteBuf buf) {
    }

    public String m_5942_() {
        // An unregistered type gives the text null here, while the game calls toString on the
        // missing key and so throws.
        return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7981_(this));
    }
}
