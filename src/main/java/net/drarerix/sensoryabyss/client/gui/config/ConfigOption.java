package net.drarerix.sensoryabyss.client.gui.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.drarerix.sensoryabyss.config.PackLock;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The GUI's read-model for one config setting — pure data + logic, no widgets. Wraps a live typed
 * {@code ConfigValue} so reads/writes always reflect (and update) the real session config. This
 * class only answers "what is it, what can it hold, read/write it".
 */
@OnlyIn(Dist.CLIENT)
public final class ConfigOption {

    public enum Kind { BOOLEAN, INT, LONG, DOUBLE, ENUM, STRING, LIST, UNSUPPORTED }

    private final ModConfig.Type owner;
    private final ForgeConfigSpec spec;
    private final List<String> path;
    private final String dotted;
    private final ForgeConfigSpec.ValueSpec valueSpec;
    private final ForgeConfigSpec.ConfigValue<Object> value;

    private final Kind kind;
    private final String label;
    private final List<String> help;
    private final Object defaultValue;
    /** Null when the spec defines no numeric range (or the kind isn't numeric). */
    private final Double min;
    private final Double max;
    /** Enum constants for {@link Kind#ENUM}, else null. */
    private final Object[] enumConstants;
    /** Lowercased {@code label + path + help} — the search corpus, precomputed once. */
    private final String searchKey;

    /**
     * path must be non-empty, because its last element becomes the label.
     */
    ConfigOption(ModConfig.Type owner, ForgeConfigSpec spec, List<String> path,
                 ForgeConfigSpec.ValueSpec valueSpec, ForgeConfigSpec.ConfigValue<?> value) {
        this.owner = owner;
        this.spec = spec;
        this.path = List.copyOf(path);
        this.dotted = String.join(".", path);
        this.valueSpec = valueSpec;
        // Unchecked cast. Values reaching the config still go through valueSpec.test in set().
        @SuppressWarnings("unchecked")
        final ForgeConfigSpec.ConfigValue<Object> typed = (ForgeConfigSpec.ConfigValue<Object>) value;
        this.value = typed;

        this.defaultValue = valueSpec.getDefault();
        this.kind = classify(defaultValue, valueSpec.getClazz());
        this.label = ConfigLabels.humanise(path.get(path.size() - 1));

        final ForgeConfigSpec.Range<?> range = valueSpec.getRange();
        // Range bounds count only when they are Numbers. A non-numeric range (for example, on
        // strings) leaves min and max null.
        if (range != null && kind != Kind.ENUM && kind != Kind.BOOLEAN) {
            this.min = asDouble(range.getMin());
            this.max = asDouble(range.getMax());
        } else {
            this.min = null;
            this.max = null;
        }
        this.enumConstants = kind == Kind.ENUM ? enumConstantsOf(defaultValue) : null;

        this.help = cleanComment(valueSpec.getComment());

        // Precompute the search corpus so matching needs no lowercasing per call.
        final StringBuilder sk = new StringBuilder(label).append(' ').append(dotted);
        for (String line : help) sk.append(' ').append(line);
        this.searchKey = sk.toString().toLowerCase(java.util.Locale.ROOT);
    }

    // ---------- identity / addressing ----------

    public ModConfig.Type owner() { return owner; }
    public List<String> path() { return path; }
    /** Dotted key, e.g. {@code pll.chromatic_aberration} — stable id and part of the search corpus. */
    public String dotted() { return dotted; }
    public Kind kind() { return kind; }
    /** Human-readable name derived from the key (see {@link ConfigLabels}). */
    public String label() { return label; }
    /** Comment lines with the range/default/allowed-values clauses stripped. */
    public List<String> help() { return help; }
    public Object defaultValue() { return defaultValue; }
    /** Enum constants for {@link Kind#ENUM}, else null. */
    public Object[] enumConstants() { return enumConstants; }

    // ---------- numeric range ----------

    public boolean hasRange() { return min != null && max != null; }
    /**
     * With no range, the bounds fall back to 0..1. numberFrom clamps to these fallbacks as well.
     */
    public double min() { return min == null ? 0 : min; }
    public double max() { return max == null ? 1 : max; }

    /** {@code searchKey} is pre-lowercased at construction; the query must already be lowercased
     *  by the caller — so this is a single {@code contains}. */
    public boolean matches(String lowercaseQuery) {
        return searchKey.contains(lowercaseQuery);
    }

    // ---------- live value ----------

    /** Current value; falls back to the default if reading the config fails. */
    public Object get() {
        // Any exception while reading, such as an unloaded config, yields the default instead.
        try {
            return value.get();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean isDefault() {
        final Object cur = get();
        // A null current value never counts as default.
        return cur != null && cur.equals(defaultValue);
    }

    /**
     * Unsupported kinds and pack-locked fields are never editable; a COMMON option additionally
     * needs {@link ConfigWriter#canEditCommon()}.
     */
    public boolean isEditable() {
        if (kind == Kind.UNSUPPORTED) return false;
        if (isPackLocked()) return false;
        // Only COMMON options are gated by canEditCommon. Every other config type passes this
        // step.
        return owner != ModConfig.Type.COMMON || ConfigWriter.canEditCommon();
    }

    /** True when the config pack has locked this field. */
    public boolean isPackLocked() {
        return net.drarerix.sensoryabyss.config.PackLock.isLocked(dotted);
    }

    /** Write a value through the live config, bound to this option's spec. False if the option
     *  isn't editable, the value is null, or it fails the spec's own validation. */
    public boolean set(Object newValue) {
        // Checks run in order: editable, non-null, then the spec's own type and range test. Only a
        // value that passes all of them reaches the writer.
        if (!isEditable()) return false;
        if (newValue == null) return false;
        if (!valueSpec.test(newValue)) return false;
        return ConfigWriter.write(this, newValue);
    }

    /** Restore the spec default. */
    public boolean resetToDefault() {
        // Also returns false when the option is not editable.
        return set(defaultValue);
    }

    /** The bound live value. */
    ForgeConfigSpec.ConfigValue<Object> handle() { return value; }
    ForgeConfigSpec spec() { return spec; }

    // ---------- typed helpers ----------

    public boolean asBoolean() {
        final Object v = get();
        // A non-Boolean value is true only if its string form is "true", ignoring case.
        return v instanceof Boolean b ? b : Boolean.parseBoolean(String.valueOf(v));
    }

    public double asNumber() {
        final Object v = get();
        // A non-numeric value reads as 0.0.
        return v instanceof Number n ? n.doubleValue() : 0.0;
    }

    /** Convert a double to the option's numeric type, clamped to the range. Non-numeric kinds
     *  return the current value unchanged. */
    public Object numberFrom(double raw) {
        // Example: range 0..10, raw 12.6 clamps to 10. raw 3.5 gives INT 4, and -2.5 gives -2
        // (Math.round rounds halves up). A NaN raw passes the clamp, and for INT/LONG it rounds to
        // 0.
        final double clamped = Math.max(min(), Math.min(max(), raw));
        return switch (kind) {
            case INT -> (int) Math.round(clamped);
            case LONG -> Math.round(clamped);
            case DOUBLE -> clamped;
            default -> get();
        };
    }

    /** A compact, human rendering of the current value. */
    public String displayValue() {
        final Object v = get();
        if (v == null) return "-";
        return switch (kind) {
            case BOOLEAN -> ((Boolean) v) ? "On" : "Off";
            case DOUBLE -> formatDouble(((Number) v).doubleValue());
            case ENUM -> ConfigLabels.humanise(String.valueOf(v));
            // Example: "1 entry", "3 entries".
            case LIST -> ((List<?>) v).size() + " entr" + (((List<?>) v).size() == 1 ? "y" : "ies");
            default -> String.valueOf(v);
        };
    }

    /** Up to 3 decimal places, trailing zeros trimmed; whole numbers render as integers. */
    public static String formatDouble(double d) {
        // Whole values under 1e9 in magnitude print without decimals: 2.0 gives "2". Larger values
        // fall through to the %.3f path.
        if (d == Math.rint(d) && Math.abs(d) < 1e9) {
            return String.valueOf((long) d);
        }
        String s = String.format(java.util.Locale.ROOT, "%.3f", d);
        // Example: 1.5 formats as "1.500", then trims to "1.5". 0.12345 gives "0.123".
        s = s.replaceAll("0+$", "");
        if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        return s;
    }

    // ---------- metadata extraction ----------

    private static Kind classify(Object def, Class<?> declared) {
        // The default's runtime class takes priority. The declared class is used only when the
        // default is null.
        final Class<?> c = def != null ? def.getClass() : declared;
        if (c == null) return Kind.UNSUPPORTED;
        if (def instanceof Boolean || c == Boolean.class) return Kind.BOOLEAN;
        if (def instanceof Integer || c == Integer.class) return Kind.INT;
        if (def instanceof Long || c == Long.class) return Kind.LONG;
        // Float is treated as DOUBLE, so numberFrom produces a Double for it.
        if (def instanceof Double || def instanceof Float || c == Double.class || c == Float.class) return Kind.DOUBLE;
        // ENUM and LIST are detected only from a non-null default. With only a declared class,
        // they end up UNSUPPORTED.
        if (def instanceof Enum<?>) return Kind.ENUM;
        if (def instanceof List<?>) return Kind.LIST;
        if (def instanceof String || c == String.class) return Kind.STRING;
        return Kind.UNSUPPORTED;
    }

    private static Object[] enumConstantsOf(Object def) {
        if (def instanceof Enum<?> e) {
            final Object[] consts = e.getDeclaringClass().getEnumConstants();
            // getEnumConstants can return null, so fall back to an empty array.
            return consts == null ? new Object[0] : consts;
        }
        return new Object[0];
    }

    private static Double asDouble(Object o) {
        return o instanceof Number n ? n.doubleValue() : null;
    }

    /** Split a raw comment into trimmed, non-empty lines, dropping the {@code Range:} /
     *  {@code Allowed Values:} / {@code Default:} clauses — range and default are exposed as
     *  structured metadata instead. */
    private static List<String> cleanComment(String comment) {
        if (comment == null || comment.isBlank()) return List.of();
        final List<String> out = new ArrayList<>();
        // Splits on "\n" only. A trailing "\r" is removed by trim.
        for (String line : comment.split("\n")) {
            final String t = line.trim();
            if (t.isEmpty()) continue;
            // Prefix matches are case-sensitive and checked after trimming.
            if (t.startsWith("Range:") || t.startsWith("Allowed Values:") || t.startsWith("Default:")) continue;
            out.add(t);
        }
        return List.copyOf(out);
    }
}
