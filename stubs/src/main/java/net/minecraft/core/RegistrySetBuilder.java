// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistrySetBuilder: the registries a data run fills, each by its
// bootstrap.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;

/**
 * Bootstraps queued per registry key. forEachRegistry runs each one in order into a fresh map and
 * rejects a key registered twice.
 */
public class RegistrySetBuilder {
    private final List<Map.Entry<ResourceKey<? extends Registry<?>>, RegistryBootstrap<?>>> entries = new ArrayList<>();

    /** add */
    public <T> RegistrySetBuilder m_254916_(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        entries.add(Map.entry(key, bootstrap));
        return this;
    }

    /** Each registry with the entries its bootstrap registers, in their order (the stand-in's build). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void forEachRegistry(BiConsumer<ResourceKey<? extends Registry<?>>, Map<ResourceKey<?>, Object>> action) {
        for (Map.Entry<ResourceKey<? extends Registry<?>>, RegistryBootstrap<?>> entry : entries) {
            Map<ResourceKey<?>, Object> values = new LinkedHashMap<>();
            ((RegistryBootstrap) entry.getValue()).run(new BootstapContext<Object>() {
                public Holder.Reference<Object> m_255272_(ResourceKey<Object> key, Object value) {
                    if (values.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate registration for " + key);
                    Holder.Reference<Object> holder = new Holder.Reference<>(value);
                    holder.bindKey(key);
                    return holder;
                }

                /** Another registry's entries, as references by key (written by their ids) and tags. */
                public <S> HolderGetter<S> m_255420_(ResourceKey<? extends Registry<? extends S>> registry) {
                    return new HolderGetter<S>() {
                        public Holder.Reference<S> m_255043_(ResourceKey<S> key) {
                            // Any key gets a holder whose value stays null here, so bootstraps see
                            // references only.
                            Holder.Reference<S> holder = new Holder.Reference<>(null);
                            holder.bindKey(key);
                            return holder;
                        }

                        public HolderSet.Named<S> m_254956_(net.minecraft.tags.TagKey<S> tag) {
                            return new HolderSet.Named<>(tag);
                        }
                    };
                }
            });
            action.accept(entry.getKey(), values);
        }
    }

    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstapContext<T> context);
    }
}
