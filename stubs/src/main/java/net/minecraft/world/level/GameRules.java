// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.GameRules: only what the mod calls.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.MISC, BooleanValue.m_46250_(false));
    public static final Key<BooleanValue> f_46140_ = m_46189_("doDaylightCycle", Category.MISC, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        TYPES.forEach((k, t) -> rules.put(k, t.factory.get()));
    }

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        // A repeated name makes a second rule here, as keys compare by identity; the game throws
        // IllegalStateException on a duplicate.
        TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    private <T extends Value<T>> T rule(Key<T> key) {
        // A rule registered after construction is made on first read here; the game's lookup gives
        // null.
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return rule(key).get();
    }

    public static class Type<T extends Value<T>> {
        final Supplier<T> factory;

        Type(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public static class BooleanValue extends net.minecraft.world.level.GameRules.Value<net.minecraft.world.level.GameRules.BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean def) {
            return new Type<>(() -> new BooleanValue(def));
        }

        boolean get() {
            return value;
        }
    }

    public static enum Category {
        MISC;
    }

    public static class IntegerValue extends net.minecraft.world.level.GameRules.Value<net.minecraft.world.level.GameRules.IntegerValue> {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> m_46312_(int def) {
            return new Type<>(() -> new IntegerValue(def));
        }
    }

    public static final class Key<T extends net.minecraft.world.level.GameRules.Value<T>> {
        private final String id;
        private final Category category;

        public Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends net.minecraft.world.level.GameRules.Value<T>> {
    }
}
