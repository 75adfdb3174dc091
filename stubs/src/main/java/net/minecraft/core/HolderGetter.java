// Stand-in for Minecraft 1.20.1's net.minecraft.core.HolderGetter: only what the mod calls (a bootstrap's lookup of
// entries by key or tag).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderGetter<T> {
    /** getOrThrow: the holder of the entry under this key. */
    Holder.Reference<T> m_255043_(ResourceKey<T> key);

    /** getOrThrow: the entries of this tag. */
    HolderSet.Named<T> m_254956_(TagKey<T> tag);
}
