// Stand-in for Minecraft 1.20.1's net.minecraft.resources.RegistryCodecs: a set of one registry's entries, written as
// "#<tag>" or as the list of the entries' ids, and read from the registries of RegistryOps.
package net.minecraft.resources;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    private RegistryCodecs() {
    }

    /** homogeneousList */
    public static <E> Codec<HolderSet<E>> m_206277_(ResourceKey<? extends Registry<E>> registry) {
        Codec<HolderSet.Direct<E>> direct = RegistryFileCodec.m_135589_(registry, null).listOf().xmap(HolderSet::m_205800_, HolderSet.Direct::contents);
        Codec<TagKey<E>> tag = Codec.STRING.flatXmap(
                s -> s.startsWith("#") ? DataResult.success(TagKey.m_203882_(registry, new ResourceLocation(s.substring(1))))
                        : DataResult.error(() -> "Not a tag: " + s),
                t -> DataResult.success("#" + t.f_203868_()));
        return Codec.either(tag, direct).xmap(e -> e.map(HolderSet.Named::new, d -> d),
                set -> set instanceof HolderSet.Named<E> named ? Either.left(named.key()) : Either.right((HolderSet.Direct<E>) set));
    }
}
