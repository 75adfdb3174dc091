// Stand-in for Minecraft 1.20.1's net.minecraft.core.HolderSet: only what the mod calls; a list of holders, or a tag's.
package net.minecraft.core;

import java.util.List;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    /** direct */
    static <T> Direct<T> m_205800_(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
    }

    record Named<T>(TagKey<T> key) implements HolderSet<T> {
    }
}
