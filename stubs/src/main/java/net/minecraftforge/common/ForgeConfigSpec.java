// Stand-in for Forge 47's net.minecraftforge.common.ForgeConfigSpec: a config's layout (paths, defaults,
// ranges, comments) over night-config; the host hands it the loaded file (acceptConfig).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Map<List<String>, String> levelComments;
    private final Map<List<String>, ValueSpec> specs;
    private final List<ConfigValue<?>> values;
    private final UnmodifiableConfig spec;
    private final UnmodifiableConfig valueTree;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> specs, Map<List<String>, String> levelComments, List<ConfigValue<?>> values) {
        this.specs = specs;
        this.levelComments = levelComments;
        this.values = values;
        Config tree = Config.inMemoryUniversal();
        specs.forEach(tree::set);
        this.spec = tree;
        Config valueTree = Config.inMemoryUniversal();
        values.forEach(v -> valueTree.set(v.path, v));
        this.valueTree = valueTree;
    }

    /** The data the values read and write from now on (the loaded file). */
    @Override
    public void acceptConfig(CommentedConfig data) {
        this.childConfig = data;
        if (data != null && !isCorrect(data)) {
            correct(data);
            save();
        }
        afterReload();
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    /** The ValueSpecs by path. */
    public UnmodifiableConfig getSpec() {
        return spec;
    }

    /** The ConfigValues by path. */
    public UnmodifiableConfig getValues() {
        return valueTree;
    }

    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    /** Writes the data to its file, when it came from one. */
    public void save() {
        if (childConfig instanceof FileConfig file) file.save();
    }

    /** Forgets every value's cached read, so the next get() reads the data again. */
    public void afterReload() {
        values.forEach(ConfigValue::clearCache);
    }

    /**
     * Only the spec's own paths are checked, so extra entries in the data still count as correct;
     * in Forge, entries the spec does not define make the config incorrect.
     */
    public boolean isCorrect(CommentedConfig config) {
        for (Map.Entry<List<String>, ValueSpec> e : specs.entrySet()) {
            Object value = config.get(e.getKey());
            if (value == null || !e.getValue().test(value)) return false;
        }
        return true;
    }

    /** Puts each missing or invalid value back to its (corrected) default and sets the comments; returns how many changed. */
    @Override
    public int correct(CommentedConfig config) {
        int count = 0;
        for (Map.Entry<List<String>, ValueSpec> e : specs.entrySet()) {
            List<String> path = e.getKey();
            ValueSpec valueSpec = e.getValue();
            Object value = config.get(path);
            if (value == null || !valueSpec.test(value)) {
                config.set(path, stored(value == null ? valueSpec.getDefault() : valueSpec.correct(value)));
                count++;
            }
            if (valueSpec.getComment() != null) config.setComment(path, valueSpec.getComment());
        }
        levelComments.forEach((path, comment) -> {
            if (config.get(path) != null) config.setComment(path, comment);
        });
        return count;
    }

    /** How a value is kept in the data: enums by name. */
    private static Object stored(Object value) {
        return value instanceof Enum<?> e ? e.name() : value;
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> specs = new LinkedHashMap<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder() {
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) levelComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        private <T, V extends ConfigValue<T>> V add(String path, Class<?> clazz, T defaultValue, Predicate<Object> validator, Range<?> range, Function<List<String>, V> make) {
            List<String> fullPath = new ArrayList<>(currentPath);
            fullPath.addAll(split(path));
            fullPath = List.copyOf(fullPath);
            if (specs.containsKey(fullPath)) throw new IllegalArgumentException("Config value " + fullPath + " is defined twice");
            specs.put(fullPath, new ValueSpec(defaultValue, clazz, validator, range, comment));
            comment = null;
            V value = make.apply(fullPath);
            values.add(value);
            return value;
        }

        private <T> ConfigValue<T> value(List<String> path, Class<?> clazz, T defaultValue) {
            return new ConfigValue<>(this, path, clazz, defaultValue);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> clazz = defaultValue.getClass();
            return add(path, clazz, defaultValue, clazz::isInstance, null, p -> value(p, clazz, defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, Boolean.class, defaultValue, o -> o instanceof Boolean || o instanceof String s && ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)),
                    null, p -> new BooleanValue(this, p, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            return add(path, Integer.class, defaultValue, range, range, p -> new IntValue(this, p, defaultValue));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            Range<Long> range = new Range<>(Long.class, min, max);
            return add(path, Long.class, defaultValue, range, range, p -> new LongValue(this, p, defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            return add(path, Double.class, defaultValue, range, range, p -> new DoubleValue(this, p, defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            return add(path, clazz, defaultValue, o -> enumOf(clazz, o) != null, null, p -> new EnumValue<>(this, p, defaultValue, clazz));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            Predicate<Object> validator = o -> o instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(path, List.class, defaultValue, validator, null, p -> value(p, List.class, defaultValue));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Missing pop() for " + currentPath);
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(specs), new LinkedHashMap<>(levelComments), List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }

    }

    private static <V extends Enum<V>> V enumOf(Class<V> clazz, Object o) {
        if (clazz.isInstance(o)) return clazz.cast(o);
        if (o instanceof String s) {
            for (V v : clazz.getEnumConstants()) if (v.name().equalsIgnoreCase(s)) return v;
        }
        return null;
    }

    public static class ValueSpec {
        private final Object defaultValue;
        private final Class<?> clazz;
        private final Predicate<Object> validator;
        private final Range<?> range;
        private final String comment;

        private ValueSpec(Object defaultValue, Class<?> clazz, Predicate<Object> validator, Range<?> range, String comment) {
            this.defaultValue = defaultValue;
            this.clazz = clazz;
            this.validator = validator;
            this.range = range;
            this.comment = comment;
        }

        public String getComment() {
            return comment;
        }

        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() {
            return (Range<V>) range;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        /** A value out of range is brought into it; anything else invalid goes back to the default. */
        public Object correct(Object value) {
            return range != null && value instanceof Number ? range.correct(value, defaultValue) : defaultValue;
        }

        public Object getDefault() {
            return defaultValue;
        }
    }

    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        private Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        private V convert(Object value) {
            if (!(value instanceof Number n)) return clazz.isInstance(value) ? clazz.cast(value) : null;
            if (clazz == Integer.class) return clazz.cast(n.intValue() == n.longValue() ? n.intValue() : null);
            if (clazz == Long.class) return clazz.cast(n.longValue());
            if (clazz == Double.class) return clazz.cast(n.doubleValue());
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        }

        @Override
        public boolean test(Object value) {
            V v = convert(value);
            return v != null && v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        public Object correct(Object value, Object def) {
            V v = convert(value);
            if (v == null) return def;
            if (v.compareTo(min) < 0) return min;
            if (v.compareTo(max) > 0) return max;
            return v;
        }

        @Override
        public String toString() {
            return clazz.getSimpleName() + " range [" + min + ", " + max + "]";
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Class<?> clazz;
        private final T defaultValue;
        private ForgeConfigSpec spec;
        private T cachedValue;

        ConfigValue(Builder parent, List<String> path, Class<?> clazz, T defaultValue) {
            this.path = path;
            this.clazz = clazz;
            this.defaultValue = defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        private CommentedConfig data() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before spec is built");
            if (spec.childConfig == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return spec.childConfig;
        }

        @Override
        public T get() {
            if (cachedValue == null) cachedValue = getRaw(data().get(path));
            return cachedValue;
        }

        /** The stored value as this value's type, or the default when it is missing. */
        @SuppressWarnings("unchecked")
        protected T getRaw(Object raw) {
            if (raw == null) return defaultValue;
            if (raw instanceof Number n) {
                if (clazz == Integer.class) return (T) Integer.valueOf(n.intValue());
                if (clazz == Long.class) return (T) Long.valueOf(n.longValue());
                if (clazz == Double.class) return (T) Double.valueOf(n.doubleValue());
                if (clazz == Float.class) return (T) Float.valueOf(n.floatValue());
            }
            return (T) raw;
        }

        public void set(T value) {
            data().set(path, stored(value));
            cachedValue = value;
        }

        public void save() {
            data();
            spec.save();
        }

        public void clearCache() {
            cachedValue = null;
        }

        @Override
        public String toString() {
            return path + "=" + (spec != null && spec.childConfig != null ? get() : "<not loaded>");
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder parent, List<String> path, boolean defaultValue) {
            super(parent, path, Boolean.class, defaultValue);
        }

        @Override
        protected Boolean getRaw(Object raw) {
            return raw instanceof String s ? Boolean.valueOf(s) : super.getRaw(raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder parent, List<String> path, int defaultValue) {
            super(parent, path, Integer.class, defaultValue);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Builder parent, List<String> path, long defaultValue) {
            super(parent, path, Long.class, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder parent, List<String> path, double defaultValue) {
            super(parent, path, Double.class, defaultValue);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(Builder parent, List<String> path, T defaultValue, Class<T> clazz) {
            super(parent, path, clazz, defaultValue);
            this.clazz = clazz;
        }

        @Override
        protected T getRaw(Object raw) {
            T v = enumOf(clazz, raw);
            return v != null ? v : getDefault();
        }
    }
}
