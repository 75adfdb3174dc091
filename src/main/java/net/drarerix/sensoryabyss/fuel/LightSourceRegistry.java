/*
 * Holds the light source tiers loaded from JSON data files and answers lookups by id. The nested
 * Listener parses every file under the lightsource folder with the tier codec, gives each tier the
 * id of its file, and publishes the result as one immutable map that replaces the previous one in
 * a single write. Until the first reload the map is empty, so every lookup returns an empty
 * Optional.
 */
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

/**
 * Singleton registry of all {@link LightSourceTier}s. Reloads from
 * {@code data/<namespace>/lightsource/*.json} on resource reload.
 */
public final class LightSourceRegistry {
    private LightSourceRegistry() {}

    private static final String FOLDER = "lightsource";
    private static final Gson GSON = new Gson();

    /** Well-known tier IDs. */
    public static final ResourceLocation CANDLE   = SensoryAbyss.id("candle");
    public static final ResourceLocation LANTERN  = SensoryAbyss.id("lantern");
    public static final ResourceLocation BRAZIER  = SensoryAbyss.id("brazier");
    public static final ResourceLocation CAMPFIRE = SensoryAbyss.id("campfire");
    /** Vanilla jack o'lantern is treated as a sanity-fueled aura source. */
    public static final ResourceLocation JACK_O_LANTERN = SensoryAbyss.id("jack_o_lantern");

    /**
     * Volatile and replaced wholesale rather than mutated, so readers on other threads see either
     * the complete old set of tiers or the complete new set, never a half-built reload.
     */
    private static volatile Map<ResourceLocation, LightSourceTier> byId = Map.of();

    /**
     * The id must not be null, because the immutable maps held here throw NullPointerException on
     * a null key lookup.
     */
    public static Optional<LightSourceTier> get(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }
    public static Map<ResourceLocation, LightSourceTier> all() {
        return Collections.unmodifiableMap(byId);
    }

    public static Listener listener() { return new Listener(); }

    public static final class Listener extends SimpleJsonResourceReloadListener {
        public Listener() { super(GSON, FOLDER); }

        protected void apply(Map<ResourceLocation, JsonElement> jsons,
                             ResourceManager mgr, ProfilerFiller profiler) {
            Map<ResourceLocation, LightSourceTier> next = new HashMap<>();

            for (Map.Entry<ResourceLocation, JsonElement> entry : jsons.entrySet()) {
                ResourceLocation id = entry.getKey();
                try {
                    // A file that fails to decode is logged here and again by the catch below,
                    // then skipped; the remaining files still load.
                    LightSourceTier parsed = LightSourceTier.CODEC_NO_ID
                            .parse(JsonOps.INSTANCE, entry.getValue())
                            .getOrThrow(false, msg -> SensoryAbyss.LOGGER
                                    .error("Bad light source tier {}: {}", id, msg));
                    // The codec leaves the id null, so the resource location derived from the file
                    // path is attached here.
                    LightSourceTier withId = parsed.withId(id);
                    next.put(id, withId);
                } catch (Exception e) {
                    SensoryAbyss.LOGGER.error("Failed to load light source tier {}: {}", id, e.getMessage());
                }
            }

            byId = Map.copyOf(next);
            SensoryAbyss.LOGGER.info("Loaded {} light source tiers", byId.size());
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> jsons,
                               ResourceManager mgr, ProfilerFiller profiler) {
            apply(jsons, mgr, profiler);
        }
    }
}
