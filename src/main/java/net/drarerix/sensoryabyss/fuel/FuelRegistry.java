package net.drarerix.sensoryabyss.fuel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Read registry for {@link FuelType} data-pack definitions.
 *
 * <p>Loads {@code data/<ns>/fueltype/<path>.json} via a {@link SimpleJsonResourceReloadListener}
 * on resource reload. Maintains two maps:
 * <ul>
 *   <li>{@link #get(ResourceLocation)} — keyed by the definition's own id.</li>
 *   <li>{@link #forItem(Item)} — keyed on the {@code fuel_item} registry name.</li>
 * </ul>
 * <p>Both maps are rebuilt on each reload and swapped in via {@code volatile}
 * fields as immutable copies.
 */
public final class FuelRegistry {

    private static final String FOLDER = "fueltype";
    private static final Gson GSON = new Gson();

    /**
     * Each reload replaces these references outright and never mutates a published map. Readers
     * therefore see either the whole old map or the whole new one.
     */
    private static volatile Map<ResourceLocation, FuelType> byId = Map.of();
    private static volatile Map<ResourceLocation, FuelType> byItem = Map.of();

    private FuelRegistry() {
    }

    /** Look up a {@link FuelType} by its definition id. */
    public static Optional<FuelType> get(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    /**
     * Look up a {@link FuelType} by an item registry name. If two definitions
     * share an item, the last one parsed wins.
     */
    public static Optional<FuelType> forItem(Item item) {
        if (item == null) return Optional.empty();
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        if (key == null) return Optional.empty();
        return Optional.ofNullable(byItem.get(key));
    }

    /** Whole-map view. */
    public static Map<ResourceLocation, FuelType> all() {
        return Collections.unmodifiableMap(byId);
    }

    /** Listener to be registered with {@link net.minecraftforge.event.AddReloadListenerEvent}. */
    public static Listener listener() {
        return new Listener();
    }

    public static final class Listener extends SimpleJsonResourceReloadListener {
        public Listener() {
            super(GSON, FOLDER);
        }

        protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager mgr, ProfilerFiller profiler) {
            // Fresh maps mean a definition removed from the data packs is gone after reload.
            Map<ResourceLocation, FuelType> nextById = new HashMap<>();
            Map<ResourceLocation, FuelType> nextByItem = new HashMap<>();

            for (Map.Entry<ResourceLocation, JsonElement> entry : jsons.entrySet()) {
                ResourceLocation id = entry.getKey();
                try {
                    // On a codec error, getOrThrow logs the message and throws into the catch
                    // below. The bad file is skipped, logged twice, and the remaining files still
                    // load.
                    FuelType parsed = FuelType.CODEC_NO_ID.parse(JsonOps.INSTANCE, entry.getValue())
                            .getOrThrow(false, msg -> SensoryAbyss.LOGGER.error("Bad fuel type {}: {}", id, msg))
                            .withId(id);
                    nextById.put(id, parsed);
                    // A duplicate item replaces the earlier entry in byItem only; both definitions
                    // stay reachable by id.
                    FuelType prior = nextByItem.put(parsed.fuelItem(), parsed);
                    if (prior != null) {
                        SensoryAbyss.LOGGER.warn(
                                "Fuel item {} bound to both {} and {} — last write wins ({})",
                                parsed.fuelItem(), prior.id(), id, id);
                    }
                } catch (Exception e) {
                    SensoryAbyss.LOGGER.error("Failed to load fuel type {}: {}", id, e.getMessage());
                }
            }

            // Immutable copies. The logged count covers only the files that parsed.
            byId = Map.copyOf(nextById);
            byItem = Map.copyOf(nextByItem);
            SensoryAbyss.LOGGER.info("Loaded {} fuel types", byId.size());
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> jsons, ResourceManager manager, ProfilerFiller filler) {
            // Reload entry point; all the work happens in apply.
            apply(jsons, manager, filler);
        }
    }
}
