/*
 * Loads food spoilage overrides from datapack JSON files and publishes them for lookup by item id
 * or by ordered tag rules. The reload listener parses every file into fresh collections, and each
 * entry becomes one RawEntry holding shelf life in ticks, allowed preservations and rot type.
 * replaceAll then swaps in immutable copies through volatile fields, and FoodSpoilageTable's cache
 * is invalidated afterwards. encode and read move the same snapshot over the network, and apply
 * installs the received snapshot on the other side.
 */
package net.drarerix.sensoryabyss.food;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;

/**
 * Data-driven overrides for the spoilage table, loaded from
 * {@code data/<ns>/food_spoilage/*.json}. Every file is merged
 * into one map at world load / {@code /reload}.
 *
 * <pre>{@code
 * {
 *   "entries": [
 *     { "items": ["mysticbeasts:chkn_nuggies"], "shelf_life": "2w",
 *       "preservations": ["ice", "salt"], "rots_into": "scraps" },
 *     { "tag": "supplementaries:raw_fishes", "shelf_life": "3d" }
 *   ]
 * }
 * }</pre>
 *
 * <ul>
 * <li><b>shelf_life</b> - week/day/hour/tick tokens ("2w3d") or a raw tick
 * number.</li>
 * <li><b>preservations</b> - allowlist (ice, salt, smoke, cook). Omitted
 * means none.</li>
 * <li><b>rots_into</b> - {@code flesh}, {@code scraps}, or anything else for
 * {@code auto}.</li>
 * </ul>
 *
 * Gson runs on the reload thread; the parsed result is published as an
 * immutable snapshot for server-thread readers.
 */
public final class FoodSpoilageRegistry {

    /**
     * Holder class with no instances; all state and methods are static.
     */
    private FoodSpoilageRegistry() {}

    /**
     * The reload listener scans this directory in every namespace and hands over one parsed JSON
     * tree per file, keyed by file id.
     */
    private static final String FOLDER = "food_spoilage";
    private static final Gson GSON = new Gson();

    /** What a fully spoiled item decomposes into. */
    public enum RotType { FLESH, SCRAPS, AUTO }

    /** One parsed override record. */
    public record RawEntry(
            long shelfLifeTicks,
            Set<IFoodCorruptionData.PreservationType> preservations,
            RotType rotType) {}

    /** A tag rule, kept in declaration order. */
    public record TagRule(TagKey<Item> tag, RawEntry entry) {}

    // Published snapshot - swapped atomically on reload (Gson ran on the reload
    // thread; readers are server-thread code during gameplay).
    private static volatile Map<ResourceLocation, RawEntry> byItem = Map.of();
    /**
     * Volatile so a reference swapped by replaceAll on the reload thread is seen by server-thread
     * readers; the lists and maps behind these references are immutable copies.
     */
    private static volatile List<TagRule> tagRules = List.of();

    // =========================================================================
    // Lookups
    // =========================================================================

    public static RawEntry byItem(ResourceLocation id) {
        // Immutable maps from Map.of and Map.copyOf throw on get(null), so a null id is answered
        // with null here; unknown ids also return null.
        return id == null ? null : byItem.get(id);
    }

    public static List<TagRule> tagRules() {
        // The list keeps file iteration order, then entry order within each file.
        return tagRules;
    }

    /** True when no datapack has declared any override. */
    public static boolean isEmpty() {
        return byItem.isEmpty() && tagRules.isEmpty();
    }

    // =========================================================================
    // Reload listener
    // =========================================================================

    public static Listener listener() {
        return new Listener();
    }

    public static final class Listener extends SimpleJsonResourceReloadListener {
        public Listener() {
            super(GSON, FOLDER);
        }

        /**
         * Builds new collections on every call, so overrides removed from datapacks do not survive
         * a reload.
         */
        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> jsons,
                             ResourceManager manager, ProfilerFiller profiler) {
            Map<ResourceLocation, RawEntry> nextByItem = new HashMap<>();
            List<TagRule> nextTagRules = new ArrayList<>();

            for (Map.Entry<ResourceLocation, JsonElement> fileEntry : jsons.entrySet()) {
                ResourceLocation fileId = fileEntry.getKey();
                try {
                    // A root that is not a JSON object throws here and is handled by the catch
                    // below.
                    JsonObject root = fileEntry.getValue().getAsJsonObject();
                    JsonArray entries = root.getAsJsonArray("entries");
                    // getAsJsonArray returns null only when the key is absent; an "entries" value
                    // that is not an array throws and is caught instead.
                    if (entries == null) {
                        SensoryAbyss.LOGGER.warn(
                            "Food spoilage file {} has no 'entries' array", fileId);
                        continue;
                    }
                    for (JsonElement el : entries) {
                        parseEntry(fileId, el.getAsJsonObject(), nextByItem, nextTagRules);
                    }
                } catch (Exception e) {
                    // Only the message is logged. Entries parsed from this file before the failure
                    // stay in the new maps, because parseEntry writes into them directly.
                    SensoryAbyss.LOGGER.error(
                        "Failed to load food spoilage file {}: {}", fileId, e.getMessage());
                }
            }

            // The snapshot is published before the cache is invalidated, so any rebuilt cache
            // reads the new overrides.
            replaceAll(nextByItem, nextTagRules);
            SensoryAbyss.LOGGER.info("Loaded {} food spoilage overrides ({} item, {} tag)",
                nextByItem.size() + nextTagRules.size(), nextByItem.size(), nextTagRules.size());
            FoodSpoilageTable.invalidateCache();
        }
    }

    private static void parseEntry(ResourceLocation fileId, JsonObject obj,
                                   Map<ResourceLocation, RawEntry> outItems,
                                   List<TagRule> outTags) {
        // All three fields are parsed before the target is read. A missing or malformed shelf_life
        // throws here and aborts the rest of the file.
        long shelf = parseShelfLife(obj.get("shelf_life"));
        Set<IFoodCorruptionData.PreservationType> pres = parsePreservations(obj.get("preservations"));
        RotType rot = parseRotType(obj.get("rots_into"));
        RawEntry entry = new RawEntry(shelf, pres, rot);

        // When "tag" is present it takes precedence, and any "item" or "items" on the same entry
        // is ignored.
        if (obj.has("tag")) {
            ResourceLocation tagId = new ResourceLocation(obj.get("tag").getAsString());
            outTags.add(new TagRule(ItemTags.create(tagId), entry));
            return;
        }

        // An "items" array wins over a single "item". A single "item" is wrapped into a
        // one-element array so both forms share the loop below.
        JsonArray items = obj.has("items") ? obj.getAsJsonArray("items") : null;
        if (items == null && obj.has("item")) {
            items = new JsonArray();
            items.add(obj.get("item"));
        }
        if (items == null) {
            SensoryAbyss.LOGGER.warn(
                "Food spoilage entry in {} has neither 'item(s)' nor 'tag'", fileId);
            return;
        }
        for (JsonElement idEl : items) {
            ResourceLocation id = new ResourceLocation(idEl.getAsString());
            // Within one file, later entries override earlier ones. Across files, the winner
            // follows the iteration order of the jsons map.
            RawEntry prior = outItems.put(id, entry); // last write wins
            if (prior != null) {
                SensoryAbyss.LOGGER.warn(
                    "Food spoilage for {} declared twice - last write wins ({})", id, fileId);
            }
        }
    }

    // =========================================================================
    // Field parsers
    // =========================================================================

    /** "2w3d12h20t" / raw tick numbers. */
    private static final Pattern DURATION = Pattern.compile("(\\d+)([tdhw]?)");

    /**
     * Example: "2w3d" gives 2 × 168000 + 3 × 24000 = 408000 ticks, and "500" gives 500 ticks. A
     * JSON number is returned unchanged. Input with no tokens, such as "" or "abc", throws.
     */
    static long parseShelfLife(JsonElement el) {
        if (el == null) throw new IllegalArgumentException("missing 'shelf_life'");
        // getAsJsonPrimitive throws for an object or array value, and the file-level catch handles
        // it.
        if (el.getAsJsonPrimitive().isNumber()) return el.getAsLong();
        String s = el.getAsString().trim().toLowerCase(Locale.ROOT).replace(" ", "");

        Matcher m = DURATION.matcher(s);
        long total = 0;
        boolean any = false;
        int pos = 0;
        while (m.find()) {
            // Each token must start exactly where the previous one ended. For "2w-3d", "3d" starts
            // at index 3 while pos is 2, so the string is rejected.
            if (m.start() != pos) throw new IllegalArgumentException("unparseable shelf_life: " + s);
            pos = m.end();
            if (m.group(1).isEmpty()) continue;
            long n = Long.parseLong(m.group(1));
            // The multipliers treat a day as 24000 ticks, an hour as 1000 and a week as seven
            // days.
            long mult = switch (m.group(2)) {
                case "w" -> 168_000L;
                case "d" -> 24_000L;
                case "h" -> 1_000L;
                default -> 1L; // ticks ("t" or no unit)
            };
            total += n * mult;
            any = true;
        }
        if (!any || pos != s.length()) throw new IllegalArgumentException("unparseable shelf_life: " + s);
        return total;
    }

    private static Set<IFoodCorruptionData.PreservationType> parsePreservations(JsonElement el) {
        // EnumSet collapses duplicates, and an absent or non-array value gives an empty allowlist.
        // Unknown names are logged and skipped. "ice" maps only to ICE_FRIDGE.
        Set<IFoodCorruptionData.PreservationType> set = EnumSet.noneOf(IFoodCorruptionData.PreservationType.class);
        if (el == null || !el.isJsonArray()) return set;
        for (JsonElement p : el.getAsJsonArray()) {
            switch (p.getAsString().trim().toLowerCase(Locale.ROOT)) {
                case "ice", "refrigerate", "refrigerable" -> set.add(IFoodCorruptionData.PreservationType.ICE_FRIDGE);
                case "salt", "salted", "cure" -> set.add(IFoodCorruptionData.PreservationType.SALTED);
                case "smoke", "smoked" -> set.add(IFoodCorruptionData.PreservationType.SMOKED);
                case "cook", "cooked" -> set.add(IFoodCorruptionData.PreservationType.COOKED);
                default -> SensoryAbyss.LOGGER.warn("Unknown preservation '{}' in food_spoilage", p);
            }
        }
        return set;
    }

    private static RotType parseRotType(JsonElement el) {
        // A missing rots_into or an unrecognised word both fall back to AUTO.
        if (el == null) return RotType.AUTO;
        return switch (el.getAsString().trim().toLowerCase(Locale.ROOT)) {
            case "flesh", "rotten_flesh", "meat" -> RotType.FLESH;
            case "scraps", "moldy", "moldy_scraps" -> RotType.SCRAPS;
            default -> RotType.AUTO;
        };
    }

    // =========================================================================
    // Snapshot apply + clear
    // =========================================================================

    static void replaceAll(Map<ResourceLocation, RawEntry> items, List<TagRule> tags) {
        // Map.copyOf and List.copyOf give immutable copies, so later changes to the caller's
        // collections cannot reach readers. They also reject null keys and values.
        byItem = Map.copyOf(items);
        tagRules = List.copyOf(tags);
    }

    public static void clear() {
        // Empties both collections and drops cached lookups, so nothing carries into the next
        // server.
        replaceAll(Map.of(), List.of());
        FoodSpoilageTable.invalidateCache();
    }

    // =========================================================================
    // Network encoding - shares the parsed override records with clients
    // =========================================================================

    public static void encode(FriendlyByteBuf buf) {
        // Each volatile field is read once into a local, so the count and the entries written come
        // from the same snapshot.
        Map<ResourceLocation, RawEntry> items = byItem;
        // The layout is item count, then id and entry pairs, then tag count, then tag id and entry
        // pairs. read must consume the fields in this order.
        buf.m_130130_(items.size());
        for (Map.Entry<ResourceLocation, RawEntry> e : items.entrySet()) {
            buf.m_130085_(e.getKey());
            writeEntry(buf, e.getValue());
        }
        List<TagRule> tags = tagRules;
        buf.m_130130_(tags.size());
        for (TagRule r : tags) {
            // Only the tag's resource location is written; read recreates the key with
            // ItemTags.create.
            buf.m_130085_(r.tag().f_203868_());
            writeEntry(buf, r.entry());
        }
    }

    /** Snapshot pair mirroring the item overrides and {@link #tagRules()}. */
    public record Snapshot(Map<ResourceLocation, RawEntry> items, List<TagRule> tags) {}

    public static Snapshot read(FriendlyByteBuf buf) {
        // Fields are read in the exact order encode wrote them.
        int itemCount = buf.m_130242_();
        Map<ResourceLocation, RawEntry> items = new HashMap<>(itemCount);
        for (int i = 0; i < itemCount; i++) {
            ResourceLocation id = buf.m_130281_();
            items.put(id, readEntry(buf));
        }
        int tagCount = buf.m_130242_();
        List<TagRule> tags = new ArrayList<>(tagCount);
        for (int i = 0; i < tagCount; i++) {
            TagKey<Item> tag = ItemTags.create(buf.m_130281_());
            tags.add(new TagRule(tag, readEntry(buf)));
        }
        return new Snapshot(items, tags);
    }

    /**
     * Installs the decoded snapshot as the live overrides and invalidates the cache so lookups
     * pick it up.
     */
    public static void apply(Snapshot snapshot) {
        replaceAll(snapshot.items(), snapshot.tags());
        FoodSpoilageTable.invalidateCache();
    }

    /**
     * Enums travel as ordinals, so both sides need PreservationType and RotType constants declared
     * in the same order. Shelf life is sent as a variable-length long.
     */
    private static void writeEntry(FriendlyByteBuf buf, RawEntry e) {
        buf.m_130103_(e.shelfLifeTicks());
        buf.m_130130_(e.preservations().size());
        for (IFoodCorruptionData.PreservationType p : e.preservations()) {
            buf.m_130130_(p.ordinal());
        }
        buf.m_130130_(e.rotType().ordinal());
    }

    private static RawEntry readEntry(FriendlyByteBuf buf) {
        long shelf = buf.m_130258_();
        int n = buf.m_130242_();
        Set<IFoodCorruptionData.PreservationType> pres = EnumSet.noneOf(
            IFoodCorruptionData.PreservationType.class);
        var pv = IFoodCorruptionData.PreservationType.values();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException while reading.
        for (int i = 0; i < n; i++) pres.add(pv[buf.m_130242_()]);
        RotType rot = RotType.values()[buf.m_130242_()];
        return new RawEntry(shelf, pres, rot);
    }
}
