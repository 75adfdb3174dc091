/*
 * Holds horror identities loaded from JSON data files in the horror_identity folder and answers
 * lookups by identity id, by mob type id, or by entity. The listener parses every file into fresh
 * local maps, then assigns them to the two volatile fields, so lookups never see a half-built map.
 * Before the first reload both maps are empty and every lookup returns empty.
 */
package net.drarerix.sensoryabyss.mob.identity;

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
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

public final class HorrorIdentityRegistry {

    private static final String FOLDER = "horror_identity";
    private static final Gson GSON = new Gson();

    /**
     * Replaced whole on each reload rather than mutated in place.
     */
    private static volatile Map<ResourceLocation, HorrorIdentity> byId = Map.of();
    /**
     * Keyed by the mob id each identity names; when several identities name one mob, only one
     * survives here while all stay in byId.
     */
    private static volatile Map<ResourceLocation, HorrorIdentity> byMobId = Map.of();

    private HorrorIdentityRegistry() {}

    public static Optional<HorrorIdentity> get(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public static Optional<HorrorIdentity> forMobId(ResourceLocation mobId) {
        if (mobId == null) return Optional.empty();
        return Optional.ofNullable(byMobId.get(mobId));
    }

    public static Optional<HorrorIdentity> forEntity(Entity entity) {
        if (entity == null) return Optional.empty();
        // Looks up the entity's type key in the Forge entity registry, which is the id identities
        // bind to, so an unbound type yields empty.
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return forMobId(key);
    }

    public static Map<ResourceLocation, HorrorIdentity> all() {
        return Collections.unmodifiableMap(byId);
    }

    public static Listener listener() {
        return new Listener();
    }

    public static final class Listener extends SimpleJsonResourceReloadListener {

        public Listener() {
            super(GSON, FOLDER);
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> jsons,
                             ResourceManager mgr,
                             ProfilerFiller profiler) {
            Map<ResourceLocation, HorrorIdentity> nextById = new HashMap<>();
            Map<ResourceLocation, HorrorIdentity> nextByMobId = new HashMap<>();
            for (Map.Entry<ResourceLocation, JsonElement> entry : jsons.entrySet()) {
                ResourceLocation id = entry.getKey();
                try {
                    // The id comes from the file location, not the JSON. On a decode error,
                    // getOrThrow logs and throws, the catch logs again, and only that file is
                    // skipped.
                    HorrorIdentity parsed = HorrorIdentity.CODEC_NO_ID
                            .parse(JsonOps.INSTANCE, entry.getValue())
                            .getOrThrow(false, msg -> SensoryAbyss.LOGGER.error("Bad horror_identity {}: {}", id, msg))
                            .withId(id);
                    nextById.put(id, parsed);
                    // A duplicate mob binding keeps whichever entry comes later in the map's
                    // iteration order.
                    HorrorIdentity prior = nextByMobId.put(parsed.mobId(), parsed);
                    if (prior != null) {
                        SensoryAbyss.LOGGER.warn(
                                "Mob {} bound to both {} and {} — last write wins ({})",
                                parsed.mobId(), prior.id(), id, id);
                    }
                } catch (Exception e) {
                    SensoryAbyss.LOGGER.error("Failed to load horror_identity {}: {}", id, e.getMessage());
                }
            }
            // Immutable copies, so callers of all() cannot change the published maps.
            byId = Map.copyOf(nextById);
            byMobId = Map.copyOf(nextByMobId);
            SensoryAbyss.LOGGER.info("Loaded {} horror identities", byId.size());
        }
    }

}
