package net.drarerix.sensoryabyss.classes.necro;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;

/**
 * Maps a NECRO shade's base mob id to a vanilla mob id used as its offering.
 * Hand-picked entries take precedence; anything else falls back to a small pool
 * chosen by the base mob's traits.
 */
public final class NecroOfferings {

    private NecroOfferings() {}

    /** Hand-picked offerings per base mob id. */
    private static final Map<String, String> CURATED = Map.ofEntries(
            Map.entry("minecraft:zombie",          "minecraft:villager"),
            Map.entry("minecraft:skeleton",        "minecraft:wolf"),
            Map.entry("minecraft:creeper",         "minecraft:cat"),
            Map.entry("minecraft:spider",          "minecraft:bee"),
            Map.entry("minecraft:cave_spider",     "minecraft:silverfish"),
            Map.entry("minecraft:enderman",        "minecraft:endermite"),
            Map.entry("minecraft:blaze",           "minecraft:snow_golem"),
            Map.entry("minecraft:wither_skeleton", "minecraft:skeleton"),
            Map.entry("minecraft:drowned",         "minecraft:cod"),
            Map.entry("minecraft:husk",            "minecraft:rabbit"),
            Map.entry("minecraft:stray",           "minecraft:polar_bear"),
            Map.entry("minecraft:piglin",          "minecraft:hoglin"),
            Map.entry("minecraft:hoglin",          "minecraft:piglin"),
            Map.entry("minecraft:guardian",        "minecraft:squid"),
            Map.entry("minecraft:pillager",        "minecraft:iron_golem"),
            Map.entry("minecraft:vindicator",      "minecraft:iron_golem"),
            Map.entry("minecraft:witch",           "minecraft:cat"),
            Map.entry("minecraft:slime",           "minecraft:frog"),
            Map.entry("minecraft:phantom",         "minecraft:cat"),
            Map.entry("minecraft:warden",          "minecraft:bat")
    );

    /**
     * Returns a namespaced mob id and never null. A null or empty id gets the sheep, and curated
     * entries win over every trait check.
     */
    public static String preferredFor(String baseMobId) {
        if (baseMobId == null || baseMobId.isEmpty()) return "minecraft:sheep";
        String curated = CURATED.get(baseMobId);
        if (curated != null) return curated;

        // Fallback: fire immunity first, then substrings of the id; unknown ids use the beast pool.
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(ResourceLocation.m_135820_(baseMobId)).orElse(null);
        // Unregistered ids keep this pool even when their text would match a trait below.
        String[] pool = BEAST_POOL;
        if (type != null) {
            // The checks run in order and the first match wins. A fire-immune mob stays in the
            // fire pool whatever its id says, and "silverfish" lands in the arthropod pool before
            // the "fish" check is reached.
            if (type.m_20672_()) pool = FIRE_POOL;
            else if (baseMobId.contains("skeleton") || baseMobId.contains("zombie")
                    || baseMobId.contains("wither") || baseMobId.contains("phantom")
                    || baseMobId.contains("zoglin")) pool = UNDEAD_POOL;
            else if (baseMobId.contains("spider") || baseMobId.contains("silverfish")
                    || baseMobId.contains("endermite") || baseMobId.contains("bee")) pool = ARTHROPOD_POOL;
            else if (baseMobId.contains("guardian") || baseMobId.contains("drowned")
                    || baseMobId.contains("squid") || baseMobId.contains("fish")) pool = WATER_POOL;
        }
        // String.hashCode is fixed by the Java spec, so the same id always gets the same pick.
        // floorMod keeps negative hashes in range: a hash of -7 over 3 entries gives 2, where %
        // would give -1.
        int idx = Math.floorMod(baseMobId.hashCode(), pool.length);
        String pick = pool[idx];
        return "minecraft:rotten_flesh_bearer".equals(pick) ? "minecraft:zombie" : pick;
    }

    /** {@code true} iff the id names a registered entity type. */
    public static boolean offeringResolvable(String offeringMobId) {
        // A malformed id parses to null, which is reported as false rather than thrown.
        ResourceLocation rl = ResourceLocation.m_135820_(offeringMobId);
        return rl != null && BuiltInRegistries.f_256780_.m_7804_(rl);
    }

    /** Fallback pools, picked from by a stable hash of the base mob id. */
    private static final String[] BEAST_POOL     = {"minecraft:sheep", "minecraft:rabbit", "minecraft:pig"};
    private static final String[] UNDEAD_POOL    = {"minecraft:zombie", "minecraft:rotten_flesh_bearer"}; // placeholder handled below
    private static final String[] ARTHROPOD_POOL = {"minecraft:chicken", "minecraft:bee"};
    private static final String[] WATER_POOL     = {"minecraft:cod", "minecraft:salmon"};
    private static final String[] FIRE_POOL      = {"minecraft:magma_cube", "minecraft:blaze"};

    private static boolean isUndead(MobType t) {
        return t == MobType.f_21641_;
    }
}
