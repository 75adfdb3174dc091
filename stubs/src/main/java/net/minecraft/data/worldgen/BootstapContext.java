// Stand-in for Minecraft 1.20.1's net.minecraft.data.worldgen.BootstapContext: only what the mod calls.
package net.minecraft.data.worldgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface BootstapContext<T> {
    net.minecraft.core.Holder.Reference<T> m_255272_(ResourceKey<T> key, T value);

    /** lookup: the entries of another registry, by key or tag. */
    <S> HolderGetter<S> m_255420_(ResourceKey<? extends Registry<? extends S>> registry);
}
