package net.drarerix.sensoryabyss.entity.horror.hunter;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.horror.SpawnGate;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEvent;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventCategory;
import net.drarerix.sensoryabyss.horror.pacing.HorrorEventRegistry;
import net.drarerix.sensoryabyss.horror.pacing.ThreatPhase;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the spawn events for the hunter entities. Each hunter gets one
 * {@link HorrorEvent}, gated by a {@link SpawnGate} carrying its spawn
 * conditions, and only if the horror system, the hunters and that hunter's
 * own config switch are enabled.
 */
public final class HunterSpawnEvents {

	private HunterSpawnEvents() {
	}

	public static void registerAll() {
		// Both master switches must be on before any per-hunter switch is read. All of them are
		// read only when this runs.
		if (!Config.COMMON.enableHorrorSystem.get() || !Config.COMMON.enablePhase10Hunters.get())
			return;
		if (Config.COMMON.enableHunterStitched.get())
			registerStitched();
		if (Config.COMMON.enableHunterSkinless.get())
			registerSkinless();
		if (Config.COMMON.enableHunterWretchBelow.get())
			registerWretchBelow();
		if (Config.COMMON.enableHunterMotherOfTeeth.get())
			registerMotherOfTeeth();
		if (Config.COMMON.enableHunterRavelborn.get())
			registerRavelborn();
		if (Config.COMMON.enableHunterMawBelow.get())
			registerMawBelow();
		// The stand stalker registers through StandFieldSpawner, not through makeEvent and a gate
		// like the others.
		if (Config.COMMON.enableHunterStandStalker.get())
			StandFieldSpawner.registerEvent();
	}

	// ── Per-hunter registrations ─────────────────────────────────────────

	/**
	 * The Stitched — spawns in dark biomes at light level 7 or below, for
	 * players with sanity up to 60.
	 */
	private static void registerStitched() {
		// Gate weight and event weight are passed separately, and every hunter here uses the same
		// number for both, so change them together. Cooldown bounds are in ticks: at 20 ticks per
		// second, 12,000 to 36,000 is 10 to 30 minutes.
		SpawnGate gate = SpawnGate.builder("stitched")
				.weight(18)
				.requirePhase6Enabled()
				.targetSanityRange(0, 60)
				.lightLevelAtMost(7)
				.notNearRitualBrazier()
				.notNearSoulwaxLight()
				.perPlayerCooldownTicks(12_000, 36_000)
				.condition(HunterSpawnEvents::isDarkBiome)
				.placer((player, rng) -> SpawnGate
						.findSafeSpawnLocation(player, 18, 32, true, 12))
				.build();

		HorrorEventRegistry.register(makeEvent("stitched_spawn", gate, ModEntities.STITCHED::get, 18));
	}

	/**
	 * The Skinless — spawns underground at light level 4 or below, for players
	 * with sanity up to 50.
	 */
	private static void registerSkinless() {
		SpawnGate gate = SpawnGate.builder("skinless")
				.weight(14)
				.requirePhase6Enabled()
				.targetSanityRange(0, 50)
				.lightLevelAtMost(4)
				.underground(50)
				.notNearSoulwaxLight()
				.perPlayerCooldownTicks(18_000, 48_000)
				.placer((player, rng) -> SpawnGate
						.findSafeSpawnLocation(player, 14, 28, false, 12))
				.build();

		HorrorEventRegistry.register(makeEvent("skinless_spawn", gate, ModEntities.SKINLESS::get, 14));
	}

	/**
	 * The W.R.E.T.C.H. Below — spawns in water; requires deep water near the
	 * player and sanity up to 50.
	 */
	private static void registerWretchBelow() {
		SpawnGate gate = SpawnGate.builder("wretch_below")
				.weight(12)
				.requirePhase6Enabled()
				.targetSanityRange(0, 50)
				.notNearSoulwaxLight()
				.perPlayerCooldownTicks(24_000, 54_000)
				.condition(HunterSpawnEvents::isWaterNearby)
				.placer(HunterSpawnEvents::placeUnderwater)
				.build();

		HorrorEventRegistry.register(makeEvent("wretch_below_spawn", gate, ModEntities.WRETCH_BELOW::get, 12));
	}

	/**
	 * The Mother of Teeth — spawns just under a ceiling near the player, at
	 * light level 4 or below, for players with sanity up to 30.
	 */
	private static void registerMotherOfTeeth() {
		SpawnGate gate = SpawnGate.builder("mother_of_teeth")
				.weight(6)
				.requirePhase6Enabled()
				.targetSanityRange(0, 30)
				.lightLevelAtMost(4)
				.notNearRitualBrazier()
				.perPlayerCooldownTicks(54_000, 72_000)
				.condition(HunterSpawnEvents::hasCeilingNearby)
				.placer(HunterSpawnEvents::placeOnCeiling)
				.build();

		HorrorEventRegistry.register(makeEvent("mother_of_teeth_spawn", gate, ModEntities.MOTHER_OF_TEETH::get, 6));
	}

	/**
	 * The Ravelborn — spawns at light level 4 or below, for players with
	 * sanity up to 40.
	 */
	private static void registerRavelborn() {
		SpawnGate gate = SpawnGate.builder("ravelborn")
				.weight(16)
				.requirePhase6Enabled()
				.targetSanityRange(0, 40)
				.lightLevelAtMost(4)
				.notNearSoulwaxLight()
				.perPlayerCooldownTicks(14_400, 36_000)
				.placer((player, rng) -> SpawnGate
						.findSafeSpawnLocation(player, 12, 32, false, 12))
				.build();

		HorrorEventRegistry.register(makeEvent("ravelborn_spawn", gate, ModEntities.RAVELBORN::get, 16));
	}

	/**
	 * The M.A.W. Below — spawns underground at the player's position, for
	 * players with sanity up to 50. Further gated by
	 * {@link MawBelowEntity#canSpawnFor(ServerPlayer)}.
	 */
	private static void registerMawBelow() {
		// The placer always returns the player's own block position and never null, so gate
		// conditions, canSpawnFor among them, decide whether this fires.
		SpawnGate gate = SpawnGate.builder("maw_below")
				.weight(10)
				.requirePhase6Enabled()
				.targetSanityRange(0, 50)
				.underground(40)
				.notNearSoulwaxLight()
				.perPlayerCooldownTicks(30_000, 60_000)
				.condition(MawBelowEntity::canSpawnFor)
				.placer((player, rng) -> player.m_20183_())
				.build();

		HorrorEventRegistry.register(makeEvent("maw_below_spawn", gate, ModEntities.MAW_BELOW::get, 10));
	}

	private static net.drarerix.sensoryabyss.horror.pacing.HorrorEvent makeEvent(
			String id, SpawnGate gate, java.util.function.Supplier<net.minecraft.world.entity.EntityType<?>> entityTypeSupplier, int weight) {
		// Shared by all hunters: 7,200 ticks is 6 minutes at 20 ticks per second.
		// enablePhase6Entities is read on every canFire evaluation, unlike the switches in
		// registerAll.
		return HorrorEvent.builder(id)
				.category(HorrorEventCategory.PRESENCE)
				.phases(ThreatPhase.UNEASE, ThreatPhase.DREAD, ThreatPhase.SURGE)
				.weight(weight)
				.cooldownTicks(7_200)
				.floorHoldTicks(20)
				.canFire(p -> Config.COMMON.enablePhase6Entities.get() && gate.evaluate(p))
				.onTryFire(p -> doSpawn(p, gate, entityTypeSupplier))
				.build();
	}

	/**
	 * Shared spawn body — picks a position through the gate, creates the
	 * entity, sets the player as its pursuit target, adds it to the level and
	 * stamps the per-player cooldown on success.
	 */
	private static boolean doSpawn(ServerPlayer player, SpawnGate gate,
								   java.util.function.Supplier<net.minecraft.world.entity.EntityType<?>> typeSupplier) {
		if (!(player.m_9236_() instanceof ServerLevel sl)) return false;
		RandomSource rng = sl.f_46441_;
		// Every early false return leaves the per-player cooldown unstamped, so a failed
		// placement, creation or add can be tried again later.
		BlockPos pos = gate.pickSpawnPos(player, rng);
		if (pos == null) return false;
		net.minecraft.world.entity.EntityType<?> type = typeSupplier.get();
		var ent = type.m_20615_(sl);
		if (ent == null) return false;
		// Centres the entity in the block, so pos (10, 64, -3) becomes (10.5, 64, -2.5). Yaw is
		// random and pitch is level.
		ent.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
				rng.m_188501_() * 360.0F, 0.0F);
		if (ent instanceof HunterEntityBase hunter) {
			// The pursuit is set before the entity is added, so it is already in the entity's data
			// when it joins the level.
			hunter.setPursuit(player);
		}
		if (ent instanceof Mob mob) {
			// MOB_SUMMONED is one of the reasons HunterEntityBase.m_5545_ accepts.
			mob.m_6518_(sl, sl.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
		}
		if (!sl.m_7967_(ent)) return false;
		// Carrying the Wretched Pearl scales the stamped cooldown by 0.8,
		// for the wretch_below gate only.
		double cooldownScale = ("wretch_below".equals(gate.id())
				&& net.drarerix.sensoryabyss.item.hunter.WretchedPearlItem.isCarried(player)) ? 0.8 : 1.0;
		// The scale above depends on gate.id() matching the literal "wretch_below". Renaming that
		// gate id drops the pearl's effect without any error.
		gate.markFired(player, rng, cooldownScale);
		return true;
	}

	// ── Condition helpers ────────────────────────────────────────────────

	private static boolean isDarkBiome(ServerPlayer p) {
		net.minecraft.resources.ResourceKey<net.minecraft.world.level.biome.Biome> key = p.m_9236_()
				.m_204166_(p.m_20183_()).m_203543_().orElse(null);
		if (key == null)
			return false;
		// Matching is by substring on this name, so any biome whose name contains one of these
		// words counts, not only exact ids.
		String name = key.m_135782_().m_135815_();
		return name.contains("dark_forest") || name.contains("soul_sand_valley") || name.contains("deep_dark");
	}

	private static boolean isWaterNearby(ServerPlayer p) {
		if (!(p.m_9236_() instanceof ServerLevel sl))
			return false;
		// Scans a 17 x 3 x 17 box (867 positions), from 2 below the player's level up to it, and
		// stops at the first match. Each candidate and the three blocks under it must all hold
		// that fluid.
		net.minecraft.core.BlockPos here = p.m_20183_();
		// Looks for a column of water at least 4 blocks deep.
		for (net.minecraft.core.BlockPos q : net.minecraft.core.BlockPos
				.m_121940_(here.m_7918_(-8, -2, -8), here.m_7918_(8, 0, 8))) {
			if (sl.m_6425_(q).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_
					&& sl.m_6425_(q.m_7495_()).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_
					&& sl.m_6425_(q.m_6625_(2)).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_
					&& sl.m_6425_(q.m_6625_(3)).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_) {
				return true;
			}
		}
		return false;
	}

	@Nullable
	private static BlockPos placeUnderwater(ServerPlayer p, RandomSource rng) {
		if (!(p.m_9236_() instanceof ServerLevel sl))
			return null;
		net.minecraft.core.BlockPos here = p.m_20183_();
		// Tries only the player's own Y level, within the same ±8 square as isWaterNearby. Here a
		// single fluid block is enough, unlike the 4-deep check there. After 16 misses it returns
		// null, and positions failing m_46749_ still use up a try.
		for (int tries = 0; tries < 16; tries++) {
			int dx = -8 + rng.m_188503_(17);
			int dz = -8 + rng.m_188503_(17);
			net.minecraft.core.BlockPos q = here.m_7918_(dx, 0, dz);
			if (!sl.m_46749_(q))
				continue;
			if (sl.m_6425_(q).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_)
				return q;
		}
		return null;
	}

	private static boolean hasCeilingNearby(ServerPlayer p) {
		if (!(p.m_9236_() instanceof ServerLevel sl))
			return false;
		// Checks a 7 x 7 grid, 49 positions, all exactly 4 above the player.
		net.minecraft.core.BlockPos here = p.m_20183_();
		// Looks for a solid block 4 above the player, within 3 blocks horizontally.
		for (int dx = -3; dx <= 3; dx++)
			for (int dz = -3; dz <= 3; dz++) {
				net.minecraft.core.BlockPos ceiling = here.m_7918_(dx, 4, dz);
				if (sl.m_46749_(ceiling) && sl.m_8055_(ceiling).m_280296_())
					return true;
			}
		return false;
	}

	@Nullable
	private static BlockPos placeOnCeiling(ServerPlayer p, RandomSource rng) {
		if (!(p.m_9236_() instanceof ServerLevel sl))
			return null;
		net.minecraft.core.BlockPos here = p.m_20183_();
		// Passing hasCeilingNearby does not ensure a placement. This also needs two air blocks
		// under the ceiling and samples only 12 random offsets.
		for (int tries = 0; tries < 12; tries++) {
			int dx = -3 + rng.m_188503_(7);
			int dz = -3 + rng.m_188503_(7);
			// Candidate ceiling block 4 above the player.
			net.minecraft.core.BlockPos ceiling = here.m_7918_(dx, 4, dz);
			if (!sl.m_46749_(ceiling))
				continue;
			if (!sl.m_8055_(ceiling).m_280296_())
				continue;
			net.minecraft.core.BlockPos below = ceiling.m_7495_();
			if (!sl.m_8055_(below).m_60795_())
				continue;
			// Both blocks under the ceiling must be air; the spawn goes directly under it.
			net.minecraft.core.BlockPos drop = ceiling.m_6625_(2);
			if (!sl.m_8055_(drop).m_60795_())
				continue;
			// For a player at Y 64, the ceiling is at 68 and the spawn at 67, with 66 also
			// required to be air.
			return ceiling.m_7495_();
		}
		return null;
	}
}
