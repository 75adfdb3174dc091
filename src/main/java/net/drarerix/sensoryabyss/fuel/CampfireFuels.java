package net.drarerix.sensoryabyss.fuel;

import net.minecraft.resources.ResourceLocation;

/**
 * Campfire fuel helpers: resolving an item to its {@link FuelType} and deciding which kind of
 * campfire accepts a fuel.
 */
public final class CampfireFuels {

	private CampfireFuels() {}

	/**
	 * Items that count as wood fuel for a campfire when {@link FuelRegistry#forItem} has no
	 * direct entry for them.
	 */
	public static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> CAMPFIRE_FUEL_ITEMS =
		net.minecraft.tags.ItemTags.create(net.drarerix.sensoryabyss.SensoryAbyss.id("campfire_fuel"));

	public static final ResourceLocation WOOD_FUEL = net.drarerix.sensoryabyss.SensoryAbyss.id("wood_fuel");

	/** Resolve a fuel item: its direct {@link FuelRegistry} entry first, otherwise wood fuel for
	 * items in {@link #CAMPFIRE_FUEL_ITEMS}. */
	public static java.util.Optional<FuelType> resolve(net.minecraft.world.item.Item item) {
		// A null item gives empty rather than failing.
		if (item == null) return java.util.Optional.empty();
		var direct = FuelRegistry.forItem(item);
		// A direct entry wins over the tag, so a tagged item with its own entry keeps its own fuel
		// type.
		if (direct.isPresent()) return direct;
		if (item.m_204114_().m_203656_(CAMPFIRE_FUEL_ITEMS)) {
			return FuelRegistry.get(WOOD_FUEL);
		}
		return java.util.Optional.empty();
	}
	
	public static final ResourceLocation SOUL_FUEL_TAG = net.drarerix.sensoryabyss.SensoryAbyss.id("soul_fuel");

	/** Soul campfires accept only soul fuels; regular campfires accept only the rest. */
	public static boolean acceptedBy(FuelType fuel, boolean soulCampfire) {
		boolean soulFuel = fuel.hasTag(SOUL_FUEL_TAG);
		// Every fuel fits exactly one campfire kind: a soul-tagged fuel only soul campfires, and
		// any other fuel only regular ones.
		return soulCampfire ? soulFuel : !soulFuel;
	}

}
