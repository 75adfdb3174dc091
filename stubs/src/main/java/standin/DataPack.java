// Stand-in host's data pack loading: reads the data folders on the classpath (the stand-in's vanilla data, then the mod's
// own data pack) as a server loads its data packs. At the start: the vanilla structures, dimension types, damage types,
// dimensions (a level each beside the overworld), configured and placed features and biome modifiers; at the start and
// on /reload: the reload listeners, tags, recipes, loot tables and global loot modifiers.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.registries.ForgeRegistries;

final class DataPack {
    /** Tag folders and the registries they fill (the older plural folder names first, as 1.20.1 names them). */
    private static final Map<String, ResourceKey<? extends Registry<?>>> TAG_FOLDERS = new LinkedHashMap<>();

    static {
        TAG_FOLDERS.put("blocks", Registries.f_256747_);
        TAG_FOLDERS.put("items", Registries.f_256913_);
        TAG_FOLDERS.put("entity_types", Registries.f_256939_);
        TAG_FOLDERS.put("fluids", Registries.f_256808_);
        TAG_FOLDERS.put("worldgen/biome", Registries.f_256952_);
        TAG_FOLDERS.put("worldgen/structure", Registries.f_256944_);
        TAG_FOLDERS.put("damage_type", Registries.f_268580_);
    }

    /** The vanilla structures that the mod's data and the stand-in's structure tags name, as plain entries. */
    private static final List<String> VANILLA_STRUCTURES = List.of("ancient_city", "bastion_remnant", "end_city", "fortress", "igloo",
            "jungle_pyramid", "mansion", "mineshaft", "mineshaft_mesa", "monument", "ocean_ruin_cold", "ocean_ruin_warm", "pillager_outpost",
            "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle", "ruined_portal_mountain", "ruined_portal_nether",
            "ruined_portal_ocean", "ruined_portal_swamp", "shipwreck", "shipwreck_beached", "stronghold", "swamp_hut", "village_desert",
            "village_plains", "village_savanna", "village_snowy", "village_taiga");

    private static DataPack current;

    private final MinecraftServer server;
    private final ClasspathResources resources;

    private DataPack(MinecraftServer server, ClasspathResources resources) {
        this.server = server;
        this.resources = resources;
    }

    /** At the start: the registries a world's data packs fill, and a level for each dimension beside the overworld. */
    static DataPack load(MinecraftServer server, URL modsToml) throws IOException, URISyntaxException {
        DataPack pack = new DataPack(server, new ClasspathResources(modsToml));
        current = pack;
        MappedRegistry<DimensionType> types = pack.registry(Registries.f_256787_);
        pack.each("dimension_type", (id, json) -> types.register(id,
                new DimensionType(GsonHelper.m_13855_(json, "has_ceiling", false), GsonHelper.m_13855_(json, "ultrawarm", false))));
        MappedRegistry<DamageType> damageTypes = pack.registry(Registries.f_268580_);
        // A missing scaling falls back to when_caused_by_living_non_player here, while the game's
        // damage type codec requires it; effects and death_message_type are not read.
        pack.each("damage_type", (id, json) -> damageTypes.register(id, new DamageType(GsonHelper.m_13906_(json, "message_id"),
                GsonHelper.m_13851_(json, "scaling", "when_caused_by_living_non_player"), GsonHelper.m_13915_(json, "exhaustion"))));
        MappedRegistry<Structure> structures = pack.registry(Registries.f_256944_);
        // Structures come from this fixed list as empty entries, not from worldgen/structure files
        // as on a server.
        for (String id : VANILLA_STRUCTURES) structures.register(new ResourceLocation(id), new Structure());
        long seed = server.m_129783_().m_7328_();
        pack.each("dimension", (id, json) -> {
            DimensionType type = types.m_7745_(new ResourceLocation(GsonHelper.m_13906_(json, "type")));
            if (type == null) throw new IllegalStateException("Unknown dimension type " + GsonHelper.m_13906_(json, "type"));
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            // Only the dimension's type is used; its generator is not read.
            if (server.m_129880_(key) == null) server.addLevel(new ServerLevel(server, key, seed, type));
        });
        RegistryOps ops = RegistryOps.create(server.m_206579_());
        pack.load("worldgen/configured_feature", Registries.f_256911_, ConfiguredFeature.f_65372_, ops);
        int placed = pack.load("worldgen/placed_feature", Registries.f_256988_, PlacedFeature.f_191771_, ops);
        int modifiers = pack.load("forge/biome_modifier", ForgeRegistries.Keys.BIOME_MODIFIERS, BiomeModifier.DIRECT_CODEC, ops);
        System.err.println("Loaded " + placed + " placed features and " + modifiers + " biome modifiers");
        return pack;
    }

    /** The entries of a data pack registry, each file read by the registry's codec (ids of other entries through ops); how many loaded. */
    private <T> int load(String folder, ResourceKey<? extends Registry<T>> key, Codec<T> codec, RegistryOps ops) {
        MappedRegistry<T> entries = registry(key);
        int[] count = {0};
        each(folder, (id, json) -> {
            // A file that fails to decode is logged by each and skipped, whereas the game's
            // registry loading collects such errors and stops the world from loading.
            entries.register(id, codec.parse(ops, json).getOrThrow(false, message -> { }));
            count[0]++;
        });
        return count[0];
    }

    /** /reload: the reload listeners, tags, recipes, loot tables and global loot modifiers, read anew. */
    static void reload() {
        current.reloadResources();
    }

    void reloadResources() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        // Each listener is reloaded in turn on the calling thread, unlike a server, which runs the
        // listeners' preparation off the main thread.
        for (SimpleJsonResourceReloadListener listener : event.getListeners()) listener.reload(resources, InactiveProfiler.f_18554_);
        TAG_FOLDERS.forEach(this::loadTags);

        List<Recipe<?>> recipes = new ArrayList<>();
        each("recipes", (id, json) -> {
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(GsonHelper.m_13906_(json, "type")));
            if (serializer == null) throw new IllegalStateException("Invalid or unsupported recipe type '" + json.get("type") + "'");
            // Forge's forge:conditions key is not checked here, so a recipe a server would skip
            // for an unmet condition is still built.
            recipes.add(serializer.m_6729_(id, json));
        });
        server.m_129894_().m_44024_(recipes);
        System.err.println("Loaded " + recipes.size() + " recipes");

        Map<ResourceLocation, LootTable> tables = new HashMap<>();
        each("loot_tables", (id, json) -> {
            LootTable table = LootTable.fromJson(id, json);
            // The event's setTable and cancellation are not honoured: the parsed table is kept,
            // where Forge would use the event's table, or an empty one if cancelled.
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(id, table));
            tables.put(id, table);
        });
        server.m_278653_().replaceTables(tables);

        List<IGlobalLootModifier> mods = new ArrayList<>();
        // Only the top pack's global_loot_modifiers.json is read, while Forge merges the entries
        // of every pack unless one sets replace.
        resources.m_213713_(new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json")).ifPresent(list -> {
            for (JsonElement entry : GsonHelper.m_13933_(read(list), "entries")) {
                ResourceLocation id = new ResourceLocation(entry.getAsString());
                try {
                    Resource file = resources.m_213713_(new ResourceLocation(id.m_135827_(), "loot_modifiers/" + id.m_135815_() + ".json"))
                            .orElseThrow(() -> new IllegalStateException("no file"));
                    JsonObject json = read(file);
                    Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get()
                            .getValue(new ResourceLocation(GsonHelper.m_13906_(json, "type")));
                    if (codec == null) throw new IllegalStateException("unknown type " + json.get("type"));
                    mods.add(codec.parse(JsonOps.INSTANCE, json).getOrThrow(false, message -> { }));
                } catch (RuntimeException e) {
                    System.err.println("Could not decode loot modifier " + id + ": " + e.getMessage());
                }
            }
        });
        LootModifierManager.setLootMods(mods);
    }

    /**
     * Tags of one registry: each pack's file of a tag adds its values and nested #tags in pack order, "replace" as the
     * format has it; a tag naming a missing entry fails whole.
     */
    private <T> void loadTags(String folder, ResourceKey<? extends Registry<?>> registryKey) {
        @SuppressWarnings("unchecked")
        MappedRegistry<T> registry = (MappedRegistry<T>) registry((ResourceKey<Registry<Object>>) registryKey);
        String prefix = "tags/" + folder + "/";
        Map<ResourceLocation, List<String>> declared = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Resource>> file : resources.stacks("tags/" + folder, id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String path = file.getKey().m_135815_().substring(prefix.length());
            ResourceLocation tag = new ResourceLocation(file.getKey().m_135827_(), path.substring(0, path.length() - 5));
            List<String> values = declared.computeIfAbsent(tag, t -> new ArrayList<>());
            for (Resource pack : file.getValue()) {
                try {
                    JsonObject json = read(pack);
                    if (GsonHelper.m_13855_(json, "replace", false)) values.clear();
                    for (JsonElement value : GsonHelper.m_13933_(json, "values")) {
                        String id = value.isJsonObject() ? GsonHelper.m_13906_(value.getAsJsonObject(), "id") : value.getAsString();
                        boolean required = !value.isJsonObject() || GsonHelper.m_13855_(value.getAsJsonObject(), "required", true);
                        values.add(required ? id : "?" + id);
                    }
                } catch (RuntimeException e) {
                    System.err.println("Couldn't read tag " + tag + " from " + file.getKey() + " in " + pack.m_215506_() + ": " + e.getMessage());
                }
            }
        }
        Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();
        Map<ResourceLocation, List<T>> resolved = new HashMap<>();
        for (ResourceLocation tag : declared.keySet()) {
            List<T> values = resolve(tag, declared, resolved, registry, new HashSet<>());
            if (values != null) tags.put(TagKey.m_203882_(registry.registryKey(), tag), values);
        }
        registry.bindTags(tags);
    }

    private static <T> List<T> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> declared,
                                       Map<ResourceLocation, List<T>> resolved, MappedRegistry<T> registry, Set<ResourceLocation> visiting) {
        if (resolved.containsKey(tag)) return resolved.get(tag);
        if (!declared.containsKey(tag) || !visiting.add(tag)) return null;
        List<T> values = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String entry : declared.get(tag)) {
            boolean optional = entry.startsWith("?");
            String id = optional ? entry.substring(1) : entry;
            if (id.startsWith("#")) {
                List<T> nested = resolve(new ResourceLocation(id.substring(1)), declared, resolved, registry, visiting);
                if (nested != null) nested.stream().filter(v -> !values.contains(v)).forEach(values::add);
                else if (!optional) missing.add(id);
            } else {
                T value = registry.m_7804_(new ResourceLocation(id)) ? registry.m_7745_(new ResourceLocation(id)) : null;
                if (value != null && !values.contains(value)) values.add(value);
                else if (value == null && !optional) missing.add(id);
            }
        }
        visiting.remove(tag);
        if (!missing.isEmpty()) {
            System.err.println("Couldn't load tag " + tag + " as it is missing following references: " + String.join(", ", missing));
            values.clear();
            resolved.put(tag, null);
            return null;
        }
        resolved.put(tag, values);
        return values;
    }

    @SuppressWarnings("unchecked")
    private <T> MappedRegistry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) server.m_206579_().m_175515_(key);
    }

    /** Each JSON file under data/<namespace>/<folder>/, by its id without folder and extension; a bad file is logged and skipped. */
    private void each(String folder, BiConsumer<ResourceLocation, JsonObject> action) {
        for (Map.Entry<ResourceLocation, Resource> file : resources.m_214159_(folder, id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String path = file.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(file.getKey().m_135827_(), path.substring(folder.length() + 1, path.length() - 5));
            try {
                action.accept(id, read(file.getValue()));
            } catch (RuntimeException e) {
                System.err.println("Couldn't load " + folder + " " + id + ": " + e.getMessage());
            }
        }
    }

    private static JsonObject read(Resource resource) {
        try (Reader reader = resource.m_215508_()) {
            return GsonHelper.m_13859_(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
