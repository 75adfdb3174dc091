// Stand-in for Minecraft 1.20.1's net.minecraft.core.Holder: only what the mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(k -> k.equals(key)).orElse(false);
    }

    default boolean m_203656_(TagKey<T> tag) {
        return false; // a direct holder is in no tag
    }

    static <T> Holder<T> m_205709_(T value) {
        return new Reference<>(value);
    }

    public class Reference<T> implements net.minecraft.core.Holder<T> {
        private final T value;
        private ResourceKey<T> key;
        private java.util.Set<TagKey<T>> tags = java.util.Set.of();

        public Reference(T value) {
            this.value = value;
        }

        /** Set when the value is registered under a key. */
        public void bindKey(ResourceKey<T> key) {
            this.key = key;
        }

        /** Set when the data pack's tags load: the tags this value is in. */
        public void bindTags(java.util.Collection<TagKey<T>> tags) {
            this.tags = java.util.Set.copyOf(tags);
        }

        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public T m_203334_() {
            return value;
        }

        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }

        public ResourceKey<T> m_205785_() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value: " + value);
            return key;
        }
    }
}
