package net.drarerix.sensoryabyss.client.gui.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Builds the structured view of Sensory Abyss' configuration from the
 * {@link ForgeConfigSpec} trees: groups, sections, options, and search.
 */
@OnlyIn(Dist.CLIENT)
public final class ConfigCatalog {

    private ConfigCatalog() {
    }

    /**
     * build() and invalidate() set or clear all three together. All three are null before the
     * first build and after an invalidate.
     */
    private static List<ConfigGroup> groups;
    private static List<ConfigOption> allOptions;
    private static Map<String, ConfigOption> byPath;

    /**
     * Build (or return the already-built) catalog. Idempotent and cheap after
     * the first call.
     */
    public static synchronized void build() {
        // A non-null groups means allOptions and byPath are set too.
        if (groups != null) {
            return;
        }
        List<ConfigGroup> g = new ArrayList<>();
        List<ConfigOption> all = new ArrayList<>();
        Map<String, ConfigOption> index = new LinkedHashMap<>();

        // COMMON is collected before CLIENT, so its groups and options come first in every list.
        collect(ModConfig.Type.COMMON, Config.COMMON_SPEC, g, all, index);
        collect(ModConfig.Type.CLIENT, Config.CLIENT_SPEC, g, all, index);

        // The fields are assigned only after both specs are walked. If collect throws, they stay
        // null and the next call starts over. Map.copyOf does not keep insertion order, which
        // matters only for iteration, not for get().
        groups = List.copyOf(g);
        allOptions = List.copyOf(all);
        byPath = Map.copyOf(index);
        SensoryAbyss.LOGGER.debug("[Sensory Abyss] Config menu catalog: {} options in {} groups.",
                allOptions.size(), groups.size());
    }

    /** Drop the cached catalog so the next {@link #build()} reflects fresh specs. */
    public static synchronized void invalidate() {
        // The next accessor call rebuilds from the specs as they are then.
        groups = null;
        allOptions = null;
        byPath = null;
    }

    public static List<ConfigGroup> groups() {
        build();
        return groups;
    }

    public static List<ConfigOption> allOptions() {
        build();
        return allOptions;
    }

    /**
     * Returns null for a path that has no option, including one that makeOption skipped.
     */
    public static ConfigOption byPath(String dotted) {
        build();
        return byPath.get(dotted);
    }

    /**
     * Whole-catalog search over every option.
     */
    public static List<ConfigOption> search(String query) {
        build();
        // A blank or null query finds nothing rather than every option.
        if (query == null || query.isBlank()) {
            return List.of();
        }
        // Locale.ROOT keeps the lowering independent of the user's locale. Each call returns a new
        // list in catalog order.
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<ConfigOption> hits = new ArrayList<>();
        for (ConfigOption o : allOptions) {
            if (o.matches(q)) {
                hits.add(o);
            }
        }
        return hits;
    }

    private static void collect(ModConfig.Type owner, ForgeConfigSpec spec,
                                List<ConfigGroup> outGroups, List<ConfigOption> outAll,
                                Map<String, ConfigOption> outIndex) {
        if (spec == null) {
            return;
        }
        UnmodifiableConfig specRoot = spec.getSpec();
        List<String> rootPath = new ArrayList<>();

        // Skip a single wrapping section so each top-level group is a real node.
        if (specRoot.valueMap().size() == 1) {
            // The wrapper's key stays in rootPath, so option paths still start from the true root;
            // rootPath holds zero or one key. A lone bare value at the root is not unwrapped.
            Map.Entry<String, Object> only = specRoot.valueMap().entrySet().iterator().next();
            if (only.getValue() instanceof UnmodifiableConfig sub) {
                rootPath.add(only.getKey());
                specRoot = sub;
            }
        }

        for (Map.Entry<String, Object> entry : specRoot.valueMap().entrySet()) {
            String key = entry.getKey();
            Object node = entry.getValue();
            // Each entry gets its own copy, because the list is extended and then kept by sections
            // and options.
            List<String> path = new ArrayList<>(rootPath);
            path.add(key);

            if (node instanceof UnmodifiableConfig sub) {
                if (isContainer(sub)) {
                    // A folder of many sub-groups: each child becomes its own
                    // category so they stay readable instead of collapsing
                    // into one giant tab.
                    for (Map.Entry<String, Object> child : sub.valueMap().entrySet()) {
                        List<String> childPath = new ArrayList<>(path);
                        childPath.add(child.getKey());
                        if (child.getValue() instanceof UnmodifiableConfig childCfg) {
                            // rootDepth + 1 starts breadcrumbs below the container. For example,
                            // with rootPath empty and path [a, b, c], rootDepth is 1 and the
                            // breadcrumb joins the humanised b and c.
                            emitGroup(owner, spec, childCfg, childPath, rootPath.size() + 1,
                                    child.getKey(), outGroups, outAll, outIndex);
                        }
                    }
                    // Any options sitting directly on the container itself.
                    List<ConfigSection> loose = new ArrayList<>();
                    directOnly(owner, spec, sub, path, rootPath.size(), loose, outAll, outIndex);
                    if (!loose.isEmpty()) {
                        outGroups.add(new ConfigGroup(owner, key, ConfigLabels.humanise(key),
                                spec.getLevelComment(path), loose));
                    }
                    continue;
                }
                // A section with no options anywhere below it yields no sections, so no group is
                // added. An empty section is never a container, since it has fewer than five
                // children.
                emitGroup(owner, spec, sub, path, rootPath.size(), key, outGroups, outAll, outIndex);
            } else if (node instanceof ForgeConfigSpec.ValueSpec vs) {
                // Bare value directly at the root — give it a home in a group
                // named after itself so it is never orphaned from a section.
                ConfigOption option = makeOption(owner, spec, path, vs, outAll, outIndex);
                // null means the path has no ConfigValue or the option failed to build; the value
                // then gets no group.
                if (option == null) {
                    continue;
                }
                ConfigSection loose = new ConfigSection(path, ConfigLabels.humanise(key),
                        ConfigLabels.humanise(key), null, 0, List.of(option));
                outGroups.add(new ConfigGroup(owner, key, ConfigLabels.humanise(key),
                        null, List.of(loose)));
            }
        }
    }

    /**
     * A "container" section holds only sub-sections, at least five of them.
     * Its children are easier to navigate as their own categories than as one
     * flattened page, so we expand one level deeper.
     */
    private static boolean isContainer(UnmodifiableConfig node) {
        int subSections = 0;
        for (Object v : node.valueMap().values()) {
            if (v instanceof UnmodifiableConfig) {
                subSections++;
            } else {
                return false; // any direct option means it is a normal group
            }
        }
        // Exactly five qualifies; an empty node does not.
        return subSections >= 5;
    }

    /** Emit a top-level group: flatten all descendants into navigable sections. */
    private static void emitGroup(ModConfig.Type owner, ForgeConfigSpec spec,
                                  UnmodifiableConfig node, List<String> path, int rootDepth,
                                  String key, List<ConfigGroup> outGroups,
                                  List<ConfigOption> outAll, Map<String, ConfigOption> outIndex) {
        List<ConfigSection> sections = new ArrayList<>();
        flatten(owner, spec, node, path, rootDepth, sections, outAll, outIndex);
        if (sections.isEmpty()) {
            return;
        }
        outGroups.add(new ConfigGroup(owner, key, ConfigLabels.humanise(key),
                spec.getLevelComment(path), sections));
    }

    /** Add only a node's direct options (used for a container's own bare values). */
    private static void directOnly(ModConfig.Type owner, ForgeConfigSpec spec,
                                   UnmodifiableConfig node, List<String> path, int rootDepth,
                                   List<ConfigSection> outSections, List<ConfigOption> outAll,
                                   Map<String, ConfigOption> outIndex) {
        List<ConfigOption> direct = new ArrayList<>();
        for (Map.Entry<String, Object> entry : node.valueMap().entrySet()) {
            if (entry.getValue() instanceof ForgeConfigSpec.ValueSpec vs) {
                List<String> childPath = new ArrayList<>(path);
                childPath.add(entry.getKey());
                ConfigOption option = makeOption(owner, spec, childPath, vs, outAll, outIndex);
                if (option != null) {
                    direct.add(option);
                }
            }
        }
        if (direct.isEmpty()) {
            return;
        }
        String last = path.get(path.size() - 1);
        outSections.add(new ConfigSection(path, ConfigLabels.humanise(last),
                breadcrumb(path, rootDepth), spec.getLevelComment(path), 0, direct));
    }

    /**
     * Walk a subtree in declaration order, emitting one {@link ConfigSection}
     * per node that has direct options. Sub-node contents become their own
     * sections, each shown with a breadcrumb label.
     */
    private static void flatten(ModConfig.Type owner, ForgeConfigSpec spec,
                                UnmodifiableConfig node, List<String> path, int rootDepth,
                                List<ConfigSection> outSections, List<ConfigOption> outAll,
                                Map<String, ConfigOption> outIndex) {
        List<ConfigOption> direct = new ArrayList<>();
        List<Map.Entry<String, UnmodifiableConfig>> children = new ArrayList<>();

        for (Map.Entry<String, Object> entry : node.valueMap().entrySet()) {
            Object v = entry.getValue();
            if (v instanceof UnmodifiableConfig sub) {
                children.add(Map.entry(entry.getKey(), sub));
            } else if (v instanceof ForgeConfigSpec.ValueSpec vs) {
                List<String> childPath = new ArrayList<>(path);
                childPath.add(entry.getKey());
                ConfigOption option = makeOption(owner, spec, childPath, vs, outAll, outIndex);
                if (option != null) {
                    direct.add(option);
                }
            }
        }

        if (!direct.isEmpty()) {
            // Depth 0 is the group's own node. For example, rootDepth 0 and path [horror, a, b]
            // give depth 2.
            int depth = path.size() - rootDepth - 1;
            String last = path.get(path.size() - 1);
            outSections.add(new ConfigSection(path, ConfigLabels.humanise(last),
                    breadcrumb(path, rootDepth), spec.getLevelComment(path), depth, direct));
        }

        // Children are walked only after the parent's section is added, so a parent precedes its
        // subsections; otherwise declaration order is kept.
        for (Map.Entry<String, UnmodifiableConfig> child : children) {
            List<String> childPath = new ArrayList<>(path);
            childPath.add(child.getKey());
            flatten(owner, spec, child.getValue(), childPath, rootDepth, outSections, outAll, outIndex);
        }
    }

    private static ConfigOption makeOption(ModConfig.Type owner, ForgeConfigSpec spec,
                                           List<String> path, ForgeConfigSpec.ValueSpec vs,
                                           List<ConfigOption> outAll, Map<String, ConfigOption> outIndex) {
        // The lookup uses the full path list, so it must include the wrapper key from rootPath.
        Object raw = spec.getValues().get(path);
        if (!(raw instanceof ForgeConfigSpec.ConfigValue<?> cv)) {
            return null;
        }
        try {
            // The option is added to outAll and outIndex only after the constructor succeeds, so a
            // failure leaves nothing in either. A later option with the same dotted path replaces
            // the earlier one in the index, but both stay in outAll.
            ConfigOption option = new ConfigOption(owner, spec, path, vs, cv);
            outAll.add(option);
            outIndex.put(option.dotted(), option);
            return option;
        } catch (Exception e) {
            // Be defensive: one malformed spec entry must never break the
            // whole menu. Skip it and keep going.
            SensoryAbyss.LOGGER.warn("[Sensory Abyss] Skipping config option {} in the menu: {}",
                    String.join(".", path), e.toString());
            return null;
        }
    }

    /** Format a node's path (from below the group boundary) as a readable breadcrumb. */
    private static String breadcrumb(List<String> path, int rootDepth) {
        StringBuilder sb = new StringBuilder();
        // Segments before rootDepth are left out. If rootDepth equals path.size(), the result is
        // empty.
        for (int i = rootDepth; i < path.size(); i++) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }
            sb.append(ConfigLabels.humanise(path.get(i)));
        }
        return sb.toString();
    }
}
