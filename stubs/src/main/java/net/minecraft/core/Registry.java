// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry: only what the mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Entries found by id, key or value.
 */
public interface Registry<T> extends Iterable<T> {
    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    default Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(m_7745_(id));
    }

    Holder<T> m_263177_(T value);

    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
