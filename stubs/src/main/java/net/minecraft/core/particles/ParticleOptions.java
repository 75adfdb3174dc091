// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleOptions: only what the mod calls.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Particle options that name their type and write themselves to a buffer or to text.
 */
public interface ParticleOptions {
    ParticleType<?> m_6012_();

    void m_7711_(FriendlyByteBuf buf);

    String m_5942_();

    interface Deserializer<T extends ParticleOptions> {
        T m_5739_(ParticleType<T> type, StringReader reader) throws CommandSyntaxException;

        T m_6507_(ParticleType<T> type, FriendlyByteBuf buf);
    }
}
