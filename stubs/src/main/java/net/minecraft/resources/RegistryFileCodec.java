// Stand-in for Minecraft 1.20.1's net.minecraft.resources.RegistryFileCodec: a holder of a data pack registry's entry,
// written as the entry's id (or, unregistered, as the entry itself) and read from the registries of RegistryOps.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registry;
    private final Codec<E> elementCodec;

    private RegistryFileCodec(ResourceKey<? extends Registry<E>> registry, Codec<E> elementCodec) {
        this.registry = registry;
        this.elementCodec = elementCodec;
    }

    /** create; with no element codec, only ids are read and written. */
    public static <E> RegistryFileCodec<E> m_135589_(ResourceKey<? extends Registry<E>> registry, Codec<E> elementCodec) {
        return new RegistryFileCodec<>(registry, elementCodec);
    }

    /**
     * The prefix is ignored here, unlike the game, which encodes into it.
     */
    public <T> DataResult<T> encode(Holder<E> input, DynamicOps<T> ops, T prefix) {
        if (elementCodec == null && input.m_203543_().isEmpty()) return DataResult.error(() -> "Unregistered element " + input.m_203334_());
        return input.m_203543_().isPresent() ? ResourceLocation.f_135803_.encodeStart(ops, input.m_203543_().get().m_135782_())
                : elementCodec.encodeStart(ops, input.m_203334_());
    }

    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        if (ops.getStringValue(input).result().isEmpty() && elementCodec != null)
            return elementCodec.parse(ops, input).map(e -> Pair.of(Holder.m_205709_(e), input));
        // Without RegistryOps the game parses through the element codec; this stub errors instead.
        if (!(ops instanceof RegistryOps registryOps)) return DataResult.error(() -> "Can't decode element " + input + " without registry");
        return ResourceLocation.f_135803_.parse(ops, input).flatMap(id -> {
            Registry<E> entries = registryOps.registries().m_175515_(registry);
            if (entries.m_7745_(id) == null) return DataResult.error(() -> "Unknown registry key in " + registry.m_135782_() + ": " + id);
            return DataResult.success(Pair.of((Holder<E>) entries.m_246971_(ResourceKey.m_135785_(registry, id)), input));
        });
    }
}
