// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.DefaultAttributes: each living entity
// type's default attributes, as the host collects them from EntityAttributeCreationEvent, and the vanilla mobs' maximum health.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    /**
     * The game's maximum health of the vanilla mobs the mod names, by id (those whose health the game rolls or
     * sizes per mob, the horses, llamas, slimes and magma cubes, keep the attribute's default).
     */
    private static final Map<String, Double> VANILLA_MAX_HEALTH = Map.ofEntries(
            Map.entry("allay", 20.0), Map.entry("bee", 10.0), Map.entry("blaze", 20.0), Map.entry("cat", 10.0),
            Map.entry("cave_spider", 12.0), Map.entry("chicken", 4.0), Map.entry("cod", 3.0), Map.entry("cow", 10.0),
            Map.entry("creeper", 20.0), Map.entry("drowned", 20.0), Map.entry("elder_guardian", 80.0),
            Map.entry("ender_dragon", 200.0), Map.entry("enderman", 40.0), Map.entry("endermite", 8.0),
            Map.entry("evoker", 24.0), Map.entry("frog", 10.0), Map.entry("ghast", 10.0), Map.entry("glow_squid", 10.0),
            Map.entry("goat", 10.0), Map.entry("guardian", 30.0), Map.entry("hoglin", 40.0), Map.entry("husk", 20.0),
            Map.entry("illusioner", 32.0), Map.entry("iron_golem", 100.0), Map.entry("mooshroom", 10.0),
            Map.entry("phantom", 20.0), Map.entry("pig", 10.0), Map.entry("piglin", 16.0), Map.entry("piglin_brute", 50.0),
            Map.entry("pillager", 24.0), Map.entry("polar_bear", 30.0), Map.entry("pufferfish", 3.0), Map.entry("rabbit", 3.0),
            Map.entry("ravager", 100.0), Map.entry("salmon", 3.0), Map.entry("sheep", 8.0), Map.entry("shulker", 30.0),
            Map.entry("silverfish", 8.0), Map.entry("skeleton", 20.0), Map.entry("snow_golem", 4.0), Map.entry("spider", 16.0),
            Map.entry("squid", 10.0), Map.entry("stray", 20.0), Map.entry("tropical_fish", 3.0), Map.entry("vex", 14.0),
            Map.entry("villager", 20.0), Map.entry("vindicator", 24.0), Map.entry("warden", 500.0), Map.entry("witch", 26.0),
            Map.entry("wither", 300.0), Map.entry("wither_skeleton", 20.0), Map.entry("wolf", 8.0), Map.entry("zoglin", 40.0),
            Map.entry("zombie", 20.0), Map.entry("zombified_piglin", 20.0));

    /** For the host: the attributes a type's entities start with. */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** The attributes a type's entities start with, or null for a type with none set. */
    public static AttributeSupplier get(EntityType<?> type) {
        if (type == null) return null;
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) return supplier;
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type);
        Double health = id == null || !id.m_135827_().equals("minecraft") ? null : VANILLA_MAX_HEALTH.get(id.m_135815_());
        return health == null ? null : SUPPLIERS.computeIfAbsent(type, t -> AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, health).m_22265_());
    }
}
