/*
 * Loads per-block material overrides from data-pack JSON, holds them for lookup, and moves them
 * between server and client. The Listener parses every file into fresh collections and hands them
 * to replaceAll, which swaps both volatile fields at once and clears the caches derived from them.
 * Lookups go through resolve, which tries an exact block id first and then the tag rules in load
 * order. encode and read carry the same data over the network, and apply installs what read
 * produced through the same replaceAll path.
 */
package net.drarerix.sensoryabyss.classes.numb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.core.Holder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class MaterialConfigRegistry {

    /**
     * Data-pack folder the reload listener scans for JSON files.
     */
    private static final String FOLDER = "numb_material";
    private static final Gson GSON = new Gson();

    /**
     * type and gift are null and cost and shell negative where the entry leaves them unset.
     */
    public record MatEntry(int tier, String element, List<MaterialStat> stats,
                           BlockType type, int cost, float shell, String gift) {}
    /**
     * Gives its entry to every block in the tag; resolve checks rules in list order and the first
     * matching tag wins.
     */
    public record TagRule(TagKey<Block> tag, MatEntry entry) {}

    /**
     * Both fields are only ever replaced whole with immutable copies in replaceAll and are never
     * changed in place.
     */
    private static volatile Map<ResourceLocation, MatEntry> byBlock = Map.of();
    private static volatile List<TagRule> tagRules = List.of();

    private MaterialConfigRegistry() {}

    /**
     * An exact id beats any tag. For example, with an entry for one block and a tag rule covering
     * it, the exact entry is returned. Tag rules are consulted only when there is no exact entry
     * and the id names a registered block. Without a match the result is null.
     */
    public static MatEntry resolve(String blockId) {
        if (blockId == null) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        if (rl == null) return null;

        MatEntry exact = byBlock.get(rl);
        if (exact != null) return exact;

        // Skips the block-registry lookup entirely when no tag rules are loaded.
        if (tagRules.isEmpty()) return null;
        Block block = ForgeRegistries.BLOCKS.getValue(rl);
        if (block == null) return null;

        Holder.Reference<Block> holder = block.m_204297_();
        for (TagRule rule : tagRules) {
            if (holder.m_203656_(rule.tag())) return rule.entry();
        }
        return null;
    }

    /**
     * Returns -1 for blocks with no entry, so callers can tell "unconfigured" apart from tier 0.
     */
    public static int tierFor(String blockId) {
        MatEntry e = resolve(blockId);
        return e != null ? e.tier() : -1;
    }

    public static String elementFor(String blockId) {
        MatEntry e = resolve(blockId);
        return e != null ? e.element() : null;
    }

    public static List<MaterialStat> statsFor(String blockId) {
        MatEntry e = resolve(blockId);
        // An entry that lists no stats is reported as null, the same as a block with no entry at
        // all.
        return (e != null && !e.stats().isEmpty()) ? e.stats() : null;
    }

    /** The block type the entry pins the block to; null when unset. */
    public static BlockType typeFor(String blockId) {
        MatEntry e = resolve(blockId);
        return e != null ? e.type() : null;
    }

    /** The configured stress cost; negative when unset. */
    public static int costOverrideFor(String blockId) {
        MatEntry e = resolve(blockId);
        return e != null ? e.cost() : -1;
    }

    /** The configured shell HP; negative when unset. */
    public static float shellOverrideFor(String blockId) {
        MatEntry e = resolve(blockId);
        return e != null ? e.shell() : -1f;
    }

    /** The configured gift's name, as BlockGifts matches it against its constants; null when unset. */
    public static String giftOverrideFor(String blockId) {
        MatEntry e = resolve(blockId);
        return e != null ? e.gift() : null;
    }

    /**
     * Lists only exact-id entries, so blocks matched through a tag are not included. The set is
     * immutable because it comes from Map.copyOf.
     */
    public static Set<ResourceLocation> configuredBlocks() {
        return byBlock.keySet();
    }

    public static boolean isEmpty() {
        return byBlock.isEmpty() && tagRules.isEmpty();
    }

    public static Listener listener() {
        return new Listener();
    }

    /**
     * Builds the complete new configuration from every JSON file in the folder before installing
     * any of it, so lookups never see a half-loaded state.
     */
    public static final class Listener extends SimpleJsonResourceReloadListener {
        public Listener() {
            super(GSON, MaterialConfigRegistry.FOLDER);
        }

        /**
         * A file that throws is logged and loading continues with the next file. Entries from that
         * file that were parsed before the failure stay in the new collections.
         */
        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> jsons, ResourceManager mgr, ProfilerFiller profiler) {
            Map<ResourceLocation, MatEntry> nextByBlock = new HashMap<>();
            List<TagRule> nextTagRules = new ArrayList<>();

            for (Map.Entry<ResourceLocation, JsonElement> fileEntry : jsons.entrySet()) {
                ResourceLocation fileId = fileEntry.getKey();
                try {
                    JsonObject root = fileEntry.getValue().getAsJsonObject();
                    JsonArray entries = root.getAsJsonArray("entries");
                    if (entries == null) {
                        SensoryAbyss.LOGGER.warn("Numb material file {} has no 'entries' array",
                                fileId);
                        continue;
                    }
                    for (JsonElement el : entries) {
                        MaterialConfigRegistry.parseEntry(fileId, el.getAsJsonObject(), nextByBlock, nextTagRules);
                    }
                } catch (Exception e) {
                    SensoryAbyss.LOGGER.error("Failed to load numb material file {}: {}",
                            fileId, e.getMessage());
                }
            }

            // Runs even when every file failed, which leaves lookups with an empty configuration.
            MaterialConfigRegistry.replaceAll(nextByBlock, nextTagRules);
            // The total counts each tag rule once, however many blocks its tag covers.
            SensoryAbyss.LOGGER.info("Loaded {} numb material overrides ({} block, {} tag)",
                    nextByBlock.size() + nextTagRules.size(),
                    nextByBlock.size(), nextTagRules.size());
        }
    }

    /**
     * 'tier' (0 to 5, one per MaterialStat tier slot) is required. 'tag' takes precedence, so an
     * entry with both 'tag' and 'block(s)' adds only the tag rule, and 'blocks' wins over a single
     * 'block'. Optional 'type', 'cost', 'shell' and 'gift' override what BlockType, BlockProfile
     * and BlockGifts derive; an unknown type name is warned about and left unset. Malformed values throw to apply, which abandons the rest of that file.
     */
    private static void parseEntry(ResourceLocation fileId, JsonObject obj,
                                   Map<ResourceLocation, MatEntry> outBlocks,
                                   List<TagRule> outTags) {
        if (!obj.has("tier")) {
            SensoryAbyss.LOGGER.warn(
                    "Numb material entry in {} is missing required 'tier' - skipped", fileId);
            return;
        }
        int tier = obj.get("tier").getAsInt();
        // The 0..5 range matches the six per-tier magnitudes in each MaterialStat.
        if (tier < 0 || tier > 5) {
            SensoryAbyss.LOGGER.warn(
                    "Numb material entry in {} has out-of-range tier {} (must be 0-5) - skipped",
                    fileId, tier);
            return;
        }

        // A missing or unknown element becomes "earth", so parsed entries never have a null
        // element.
        String element = parseElement(fileId, obj.get("element"));
        List<MaterialStat> stats = parseStats(fileId, obj.get("stats"));
        BlockType type = null;
        if (obj.has("type")) {
            type = BlockType.byName(obj.get("type").getAsString());
            if (type == null) SensoryAbyss.LOGGER.warn("Unknown numb block type '{}' in {} - ignored",
                    obj.get("type").getAsString(), fileId);
        }
        // The -1 sentinels are what costOverrideFor and shellOverrideFor report for "unset".
        int cost = obj.has("cost") ? obj.get("cost").getAsInt() : -1;
        float shell = obj.has("shell") ? obj.get("shell").getAsFloat() : -1f;
        String gift = obj.has("gift") ? obj.get("gift").getAsString() : null;
        // A single MatEntry instance is shared by every block id listed in this entry.
        MatEntry entry = new MatEntry(tier, element, stats, type, cost, shell, gift);
        if (obj.has("tag")) {
            ResourceLocation tagId = new ResourceLocation(obj.get("tag").getAsString());
            outTags.add(new TagRule(BlockTags.create(tagId), entry));
            return;
        }
        JsonArray blocks = obj.has("blocks") ? obj.getAsJsonArray("blocks") : null;
        if (blocks == null && obj.has("block")) {
            // Wraps a single 'block' into an array so one loop handles both forms.
            blocks = new JsonArray();
            blocks.add(obj.get("block"));
        }
        if (blocks == null) {
            SensoryAbyss.LOGGER.warn(
                    "Numb material entry in {} has neither 'block(s)' nor 'tag'", fileId);
            return;
        }
        for (JsonElement idEl : blocks) {
            ResourceLocation id = new ResourceLocation(idEl.getAsString());
            // Duplicates across files are also overwritten here, so the winner depends on the
            // order in which the files are visited.
            MatEntry prior = outBlocks.put(id, entry);
            if (prior != null) {
                SensoryAbyss.LOGGER.warn(
                        "Numb material for {} declared twice - last write wins ({})", id, fileId);
            }
        }
    }

    private static final java.util.Set<String> VALID_ELEMENTS = java.util.Set.of(
            "earth", "metal", "fire", "frost", "crystal", "organic", "void");

    /**
     * Trims and lower-cases the value before checking it, so " Fire " is accepted as "fire".
     */
    private static String parseElement(ResourceLocation fileId, JsonElement el) {
        if (el == null) return "earth";
        String e = el.getAsString().trim().toLowerCase(Locale.ROOT);
        if (VALID_ELEMENTS.contains(e)) return e;
        SensoryAbyss.LOGGER.warn("Unknown numb element '{}' in {} - defaulting to earth", e, fileId);
        return "earth";
    }

    /**
     * A missing or non-array value yields an empty list. Names are trimmed and upper-cased, and
     * repeats are dropped in first-seen order, so ["armor", " ARMOR", "luck"] gives [ARMOR, LUCK].
     */
    private static List<MaterialStat> parseStats(ResourceLocation fileId, JsonElement el) {
        List<MaterialStat> out = new ArrayList<>();
        if (el == null || !el.isJsonArray()) return out;
        for (JsonElement s : el.getAsJsonArray()) {
            String name = s.getAsString().trim().toUpperCase(Locale.ROOT);
            try {
                MaterialStat stat = MaterialStat.valueOf(name);
                if (!out.contains(stat)) out.add(stat);
            } catch (IllegalArgumentException ex) {
                SensoryAbyss.LOGGER.warn(
                        "Unknown numb material stat '{}' in {} - skipped", name, fileId);
            }
        }
        return out;
    }

    /**
     * The fields are assigned before the caches are invalidated, so anything recomputed afterwards
     * reads the new overrides.
     */
    static void replaceAll(Map<ResourceLocation, MatEntry> blocks, List<TagRule> tags) {
        byBlock = Map.copyOf(blocks);
        tagRules = List.copyOf(tags);
        // The cached profiles, gifts and strikes were computed from the previous overrides.
        BlockProfile.invalidate();
        BlockGifts.invalidate();
        NumbStrike.invalidate();
    }

    /**
     * Also clears the dependent caches, because it goes through replaceAll.
     */
    public static void clear() {
        replaceAll(Map.of(), List.of());
    }

    /**
     * Writes the block count, then each block id followed by its entry, then the tag count, then
     * each tag id followed by its entry. read must consume the fields in exactly this order.
     */
    public static void encode(FriendlyByteBuf buf) {
        // Reads each volatile field once into a local, so the count written always matches the
        // entries written even if a reload swaps the field during encoding.
        Map<ResourceLocation, MatEntry> blocks = byBlock;
        buf.m_130130_(blocks.size());
        for (Map.Entry<ResourceLocation, MatEntry> e : blocks.entrySet()) {
            buf.m_130085_(e.getKey());
            writeEntry(buf, e.getValue());
        }

        List<TagRule> tags = tagRules;
        buf.m_130130_(tags.size());
        for (TagRule r : tags) {
            buf.m_130085_(r.tag().f_203868_());
            writeEntry(buf, r.entry());
        }
    }

    /**
     * Holds decoded data until apply installs it, which keeps decoding separate from changing the
     * live configuration.
     */
    public record Snapshot(Map<ResourceLocation, MatEntry> blocks, List<TagRule> tags) {}

    public static Snapshot read(FriendlyByteBuf buf) {
        int blockCount = buf.m_130242_();
        Map<ResourceLocation, MatEntry> blocks = new HashMap<>(blockCount);
        for (int i = 0; i < blockCount; i++) {
            ResourceLocation id = buf.m_130281_();
            blocks.put(id, readEntry(buf));
        }
        int tagCount = buf.m_130242_();
        List<TagRule> tags = new ArrayList<>(tagCount);
        for (int i = 0; i < tagCount; i++) {
            // Only the tag id travels over the network; the key is rebuilt on the receiving side.
            TagKey<Block> tag = BlockTags.create(buf.m_130281_());
            tags.add(new TagRule(tag, readEntry(buf)));
        }
        return new Snapshot(blocks, tags);
    }

    public static void apply(Snapshot snapshot) {
        replaceAll(snapshot.blocks(), snapshot.tags());
    }

    /**
     * Null strings are written as empty strings, and negative cost and shell are written as-is, so
     * the unset sentinels survive the round trip. Stats are sent by ordinal, so both sides need
     * the same MaterialStat declaration order.
     */
    private static void writeEntry(FriendlyByteBuf buf, MatEntry e) {
        buf.m_130130_(e.tier());
        buf.m_130070_(e.element() == null ? "" : e.element());
        buf.m_130130_(e.stats().size());
        for (MaterialStat s : e.stats()) buf.m_130130_(s.ordinal());
        buf.m_130070_(e.type() == null ? "" : e.type().name());
        buf.writeInt(e.cost());
        buf.writeFloat(e.shell());
        buf.m_130070_(e.gift() == null ? "" : e.gift());
    }

    private static MatEntry readEntry(FriendlyByteBuf buf) {
        int tier = buf.m_130242_();
        String element = buf.m_130277_();
        if (element.isEmpty()) element = "earth"; // an empty string is written for a missing element
        int n = buf.m_130242_();
        List<MaterialStat> stats = new ArrayList<>(n);
        MaterialStat[] all = MaterialStat.values();
        // Indexes by ordinal, so an index outside the receiver's MaterialStat values throws.
        for (int i = 0; i < n; i++) stats.add(all[buf.m_130242_()]);
        BlockType type = BlockType.byName(buf.m_130277_());
        int cost = buf.readInt();
        float shell = buf.readFloat();
        String gift = buf.m_130277_();
        // Turns the empty string back into null, mirroring what writeEntry does for an unset gift.
        return new MatEntry(tier, element, stats, type, cost, shell, gift.isEmpty() ? null : gift);
    }
}
