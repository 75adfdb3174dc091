package net.drarerix.sensoryabyss.unfed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loads {@code data/<namespace>/unfed_essence/*.json} files from every active
 * resource pack and exposes a runtime lookup for datapack-defined ability
 * lists.
 *
 * <p>Lookup order in {@link #abilitiesFor(EntityType)}:
 * <ol>
 *   <li><b>Entity override</b> - exact id match wins outright.</li>
 *   <li><b>First declaring tag</b> - tag rules are scanned in file-load
 *       order; first match wins. Datapack authors who want a child pack
 *       to "win" against a parent pack should declare their rule for that
 *       entity by name (specific) rather than by tag (general).</li>
 *   <li><b>Empty</b> - caller falls back to the enum-default abilities.</li>
 * </ol>
 *
 * <p>Entries without valid abilities or without a subject, and unknown
 * ability names, are logged and skipped. Any other error aborts the rest
 * of that file only.
 */
public final class EssenceConfigRegistry {

    /**
     * Resource folder scanned under every namespace; each JSON file there is keyed by its path
     * relative to this folder.
     */
    private static final String FOLDER = "unfed_essence";
    private static final Gson GSON = new Gson();

    /** Specific entity → ability list. Highest precedence. */
    private static volatile Map<ResourceLocation, List<String>> byEntity = Map.of();

    /** Tag-scoped rules, scanned in load order until one matches. */
    private static volatile List<TagRule> tagRules = List.of();

    private EssenceConfigRegistry() {}

    /**
     * Returns datapack-defined abilities for {@code type}, or empty if no
     * entry covers it. Caller should fall back to enum defaults on miss.
     */
    public static Optional<List<String>> abilitiesFor(EntityType<?> type) {
        // A null or unregistered type has no id to look up, so the caller gets an empty result and
        // falls back to enum defaults.
        if (type == null) return Optional.empty();
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id == null) return Optional.empty();

        // 1. Exact entity match - strongest signal
        List<String> exact = byEntity.get(id);
        // An exact id entry wins even when one of the entity's tags also has a rule.
        if (exact != null) return Optional.of(exact);

        // 2. First tag match in load order
        for (TagRule rule : tagRules) {
            // Tag membership is tested against the tags currently bound; rules are checked in the
            // order apply added them (file order, then entry order).
            if (type.m_204039_(rule.tag())) return Optional.of(rule.abilities());
        }

        return Optional.empty();
    }

    /** True when no override rule is registered. */
    public static boolean isEmpty() {
        // Both collections are replaced together on reload or clear, so this reflects the last
        // completed load.
        return byEntity.isEmpty() && tagRules.isEmpty();
    }

    /**
     * Returns a fresh listener on every call, so each reload registration gets its own instance.
     */
    public static Listener listener() {
        return new Listener();
    }

    /** Drop all registered data. Called on server stop. */
    public static void clear() {
        // Each volatile write replaces a whole collection, so a reader sees either the old or the
        // empty collection, never a partial one.
        byEntity  = Map.of();
        tagRules = List.of();
    }

    // -----------------------------------------------------------------------

    public static final class Listener extends SimpleJsonResourceReloadListener {

        public Listener() {
            super(GSON, FOLDER);
        }

        /**
         * Builds into local collections and publishes them only at the end. An exception inside a
         * file skips the rest of that file, but entries parsed from it before the failure are
         * kept.
         */
        protected void apply(Map<ResourceLocation, JsonElement> jsons,
                             ResourceManager mgr,
                             ProfilerFiller profiler) {
            Map<ResourceLocation, List<String>> nextByEntity = new HashMap<>();
            List<TagRule>                       nextTagRules = new ArrayList<>();

            for (var fileEntry : jsons.entrySet()) {
                ResourceLocation fileId = fileEntry.getKey();
                try {
                    // A root that is not a JSON object throws here and the whole file is skipped.
                    JsonObject root = fileEntry.getValue().getAsJsonObject();
                    // Returns null when the key is absent; a non-array value throws and skips the
                    // file.
                    JsonArray entries = root.getAsJsonArray("entries");
                    if (entries == null) {
                        SensoryAbyss.LOGGER.warn("Unfed essence file {} has no 'entries' array", fileId);
                        continue;
                    }
                    for (JsonElement el : entries) {
                        // A non-object element throws here and ends parsing of this file at that
                        // element.
                        parseEntry(fileId, el.getAsJsonObject(), nextByEntity, nextTagRules);
                    }
                } catch (Exception e) {
                    // Only the exception message is logged, not the stack trace.
                    SensoryAbyss.LOGGER.error("Failed to load unfed essence file {}: {}", fileId, e.getMessage());
                }
            }

            // Atomic swap so live readers never see partially-loaded state.
            byEntity  = Map.copyOf(nextByEntity);
            // The logged total counts entity ids plus tag rules; a tag rule is counted once
            // however many entities it covers.
            tagRules  = List.copyOf(nextTagRules);
            SensoryAbyss.LOGGER.info("Loaded {} unfed essence overrides ({} entity, {} tag)",
                    byEntity.size() + tagRules.size(),
                    byEntity.size(),
                    tagRules.size());
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> o, ResourceManager manager, ProfilerFiller filler) {
            // Forwards the reload callback to apply so all parsing lives in one method.
            apply(o, manager, filler);
        }
    }

    /**
     * Parse one entry. Logs a warning and skips the entry when it has no
     * valid abilities or names neither entities nor a tag.
     */
    private static void parseEntry(ResourceLocation fileId,
                                   JsonObject obj,
                                   Map<ResourceLocation, List<String>> outEntities,
                                   List<TagRule> outTags) {
        // Resolve abilities first - shared by both subject types.
        List<String> abilities = parseAbilities(fileId, obj.get("abilities"));
        // Abilities are checked before the subject, so an entry without usable abilities is
        // skipped whatever its subject.
        if (abilities.isEmpty()) {
            SensoryAbyss.LOGGER.warn("Unfed essence entry in {} has no valid abilities - skipped", fileId);
            return;
        }

        // When 'tag' is present, any 'entity' or 'entities' in the same entry is ignored.
        if (obj.has("tag")) {
            // An id string that ResourceLocation rejects throws and skips the rest of the file.
            ResourceLocation tagId = new ResourceLocation(obj.get("tag").getAsString());
            // Build a TagKey<EntityType<?>> for entity-tag membership tests.
            TagKey<EntityType<?>> key = TagKey.m_203882_(Registries.f_256939_, tagId);
            outTags.add(new TagRule(key, abilities));
            return;
        }

        // Entity entry - accept either singular `entity` or plural `entities`.
        JsonArray ids = obj.has("entities") ? obj.getAsJsonArray("entities") : null;
        if (ids == null && obj.has("entity")) {
            ids = new JsonArray();
            ids.add(obj.get("entity"));
        }
        if (ids == null) {
            SensoryAbyss.LOGGER.warn("Unfed essence entry in {} has neither 'entit(y/ies)' nor 'tag'", fileId);
            return;
        }
        for (JsonElement idEl : ids) {
            ResourceLocation id = new ResourceLocation(idEl.getAsString());
            // Every id in one entry shares the same abilities list. A repeated id, even across
            // files, keeps the last value written in load order.
            List<String> prior = outEntities.put(id, abilities);
            if (prior != null) {
                SensoryAbyss.LOGGER.warn("Unfed essence for {} declared twice - last write wins ({})", id, fileId);
            }
        }
    }

    /**
     * Returns an empty list for a missing or non-array value. Names are trimmed, unknown names are
     * dropped, and duplicates keep their first position, so ["A","A"] yields ["A"] when A is
     * known. Stored strings are the enum constant names. A non-string element throws and skips the
     * rest of the file.
     */
    private static List<String> parseAbilities(ResourceLocation fileId, JsonElement el) {
        List<String> out = new ArrayList<>();
        if (el == null || !el.isJsonArray()) return out;
        for (JsonElement a : el.getAsJsonArray()) {
            String name = a.getAsString().trim();
            EssenceAbility parsed = EssenceAbility.fromName(name);
            if (parsed == null
                    || (parsed == EssenceAbility.ADAPTIVE && !parsed.name().equalsIgnoreCase(name))) {
                SensoryAbyss.LOGGER.warn("Unknown essence ability '{}' in {} - skipped", name, fileId);
                continue;
            }
            if (!out.contains(parsed.name())) out.add(parsed.name());
        }
        return out;
    }

    /**
     * One tag-scoped rule: entities in the tag get these abilities unless an exact entity entry
     * exists.
     */
    private record TagRule(TagKey<EntityType<?>> tag, List<String> abilities) {}
}
