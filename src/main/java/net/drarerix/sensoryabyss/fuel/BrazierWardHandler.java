package net.drarerix.sensoryabyss.fuel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.block.FueledLanternBlock;
import net.drarerix.sensoryabyss.block.HangingCandleHolderBlock;
import net.drarerix.sensoryabyss.block.RitualBrazierBlock;
import net.drarerix.sensoryabyss.block.WallCandleHolderBlock;
import net.drarerix.sensoryabyss.block.entity.FueledLanternBlockEntity;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <b>The ritual brazier's ward.</b>
 * <p>
 * Every lit ritual brazier periodically sweeps the area within its ward radius and lights the
 * unlit candles, wall and hanging candle holders, campfires and fueled lanterns it finds there.
 * <p>
 * <b>Ownership & snuffing.</b> Every light source the ward keeps lit is recorded in
 * {@link BrazierWardData}'s level-wide index against the brazier that lit it, and is snuffed
 * again when the brazier goes dark or no longer reaches it.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class BrazierWardHandler {

	/** Server ticks between sweeps (5 s). */
	private static final int SWEEP_INTERVAL = 100;

	/** Extra ward radius granted by a brazier fuel item; 0 for any other item. */
	public static int bonusFor(Item item) {
		// These bonus radii stack on the configured base in effectiveRadius. Any item not listed
		// here gives no bonus.
		if (item == ModItems.EMBER_SHARD.get())    return 5;
		if (item == ModItems.SOUL_CONDUIT.get())   return 10;
		if (item == ModItems.ABYSSAL_CORE.get())   return 15;
		return 0;
	}

	private BrazierWardHandler() {}

	/** Hard ceiling on any brazier's effective warding reach. */
	public static final int MAX_WARD_RADIUS = 96;

	/**
	 * Effective warding radius for a brazier's bonus: the configured base plus the bonus, capped
	 * at {@link #MAX_WARD_RADIUS}. {@code 0} when the configured base is not positive, which turns
	 * the ward off.
	 */
	public static int effectiveRadius(int bonus) {
		int base = Config.COMMON.brazierWardBaseRadius.get();
		// A non-positive base disables the ward outright, so no fuel bonus can turn it back on.
		if (base <= 0) return 0;
		// Negative bonuses count as 0. With a base of 16, an abyssal core gives 16 + 15 = 31. A
		// base of 90 would give 105, which is capped to 96.
		return Math.min(base + Math.max(0, bonus), MAX_WARD_RADIUS);
	}

	/**
	 * A warding center for {@link #isWarded}.
	 *
	 * @param pos    warding center
	 * @param radius warding radius
	 * @param radSqr {@code radius * radius}, hoisted once for the per-cell hot path
	 */
	public record WardCenter(BlockPos pos, int radius, long radSqr) {
		public static WardCenter of(LitFuelSource brazier) {
			int r = brazier.wardRadius();
			// Widened to long before multiplying, so the square cannot overflow int for any radius
			// the source reports.
			return new WardCenter(brazier.pos(), r, (long) r * r);
		}
	}

	/**
	 * Whether {@code pos} is protected: recorded in {@code data} as kept lit by a brazier, or
	 * within the radius of any of {@code centers}.
	 */
	public static boolean isWarded(BlockPos pos, List<WardCenter> centers, BrazierWardData data) {
		// An indexed position counts as warded even when no current center reaches it.
		if (data != null && data.isWardLit(pos)) return true;
		if (centers == null) return false;
		for (WardCenter c : centers) {
			// Centers with radius 0 are skipped; otherwise distance 0 <= 0 would ward the center's
			// own block.
			if (c.radSqr > 0L && c.pos.m_123331_(pos) <= c.radSqr) return true;
		}
		return false;
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		if (event.side.isClient()) return;
		if (!(event.level instanceof ServerLevel level)) return;
		if (!Config.COMMON.enableLightingSystem.get()) return;
		if (!Config.COMMON.enableCandleFuelSystem.get()) return;
		// Sweeps only on ticks that are multiples of SWEEP_INTERVAL, e.g. 0, 100, 200.
		if (level.m_46467_() % SWEEP_INTERVAL != 0) return;

		BrazierWardData data = BrazierWardData.get(level);
		List<LitFuelSource> braziers = litBraziers(level);

		// Stale reconciliation first: an entry lapses when its brazier is lit but no longer
		// reaches it, or when its brazier is not among the lit ones and is no longer a lit
		// brazier (a brazier in an unloaded chunk counts as lit). The sweep below then lights
		// whatever the lit braziers still reach.
		if (!data.isEmpty()) {
			Map<BlockPos, Long> live = new HashMap<>(); // brazier → radius squared
			for (LitFuelSource b : braziers) {
				long r = b.wardRadius();
				// r is long, so r * r is computed without int overflow.
				live.put(b.pos(), r * r);
			}
			List<BlockPos> stale = null;
			for (var e : data.entrySet()) {
				Long radSqr = live.get(e.getValue());
				// A lit brazier with radius 0 lapses everything it owns. A brazier missing from
				// the lit list is checked at its block instead.
				boolean lapsed = radSqr != null
						? radSqr <= 0 || e.getValue().m_123331_(e.getKey()) > radSqr
						: !brazierStillLit(level, e.getValue());
				if (lapsed) {
					if (stale == null) stale = new ArrayList<>();
					stale.add(e.getKey());
				}
			}
			// Snuffing waits until the walk ends, so the index is not altered while its entries
			// are being read.
			if (stale != null) for (BlockPos pos : stale) snuffWardLit(level, data, pos);
		}

		// This runs after reconciliation, so a fixture just dropped by one brazier but within
		// another's reach is relit and reassigned in the same cycle.
		for (LitFuelSource brazier : braziers) {
			int radius = brazier.wardRadius();
			// Braziers with radius 0 sweep nothing.
			if (radius > 0) sweep(level, data, brazier.pos(), radius);
		}
	}

	/** Every lit ritual brazier in the level, via the lit-source cache. */
	private static List<LitFuelSource> litBraziers(ServerLevel level) {
		List<LitFuelSource> out = new ArrayList<>(2);
		for (LitFuelSource src : LitFuelSourceCache.allIn(level)) {
			if (LightSourceRegistry.BRAZIER.equals(src.lightSourceTierId())) out.add(src);
		}
		return out;
	}

	/**
	 * Whether the block at {@code brazier} is still a lit ritual brazier. An unloaded position
	 * counts as lit, so whatever it holds is left alone until it loads.
	 */
	private static boolean brazierStillLit(ServerLevel level, BlockPos brazier) {
		if (!level.m_46749_(brazier)) return true;
		BlockState s = level.m_8055_(brazier);
		return s.m_60734_() instanceof RitualBrazierBlock && s.m_61143_(RitualBrazierBlock.LIT);
	}

	/**
	 * Scans the cubic region around {@code center} for unlit wardable sources within
	 * {@code radius} and lights each. Unloaded chunks and sections that are all air or hold no
	 * wardable state are skipped.
	 */
	private static void sweep(ServerLevel level, BrazierWardData data, BlockPos center, int radius) {
		long radSqr = (long) radius * radius;
		// Arithmetic shift floors negative coordinates into the right section, e.g. -1 >> 4 = -1.
		// With center x 20 and radius 5, blocks 15..25 give sections 0..1.
		int minSX = (center.m_123341_() - radius) >> 4, maxSX = (center.m_123341_() + radius) >> 4;
		int minSZ = (center.m_123343_() - radius) >> 4, maxSZ = (center.m_123343_() + radius) >> 4;
		int minSY = Math.max((center.m_123342_() - radius) >> 4, level.m_151560_());
		// The vertical range is clamped to the level's section bounds, and the index check below
		// still guards each section.
		int maxSY = Math.min((center.m_123342_() + radius) >> 4, level.m_151561_() - 1);

		for (int sx = minSX; sx <= maxSX; sx++) {
			for (int sz = minSZ; sz <= maxSZ; sz++) {
				LevelChunk chunk = level.m_7726_().m_7131_(sx, sz);
				// A null chunk is skipped, so the ward never loads a chunk or lights anything in
				// it.
				if (chunk == null) continue;
				LevelChunkSection[] sections = chunk.m_7103_();
				for (int sy = minSY; sy <= maxSY; sy++) {
					int idx = level.m_151566_(sy);
					if (idx < 0 || idx >= sections.length) continue;
					LevelChunkSection section = sections[idx];
					if (section == null || section.m_188008_()) continue;
					// Rejects the whole section before the 16 x 16 x 16 = 4096-cell walk.
					if (!section.m_63002_(BrazierWardHandler::isWardable)) continue;

					int baseX = sx << 4, baseY = sy << 4, baseZ = sz << 4;
					for (int y = 0; y < 16; y++) {
						for (int z = 0; z < 16; z++) {
							for (int x = 0; x < 16; x++) {
								BlockState state = section.m_62982_(x, y, z);
								// The state test comes before building a BlockPos, so the cheaper
								// check runs first.
								if (!isWardable(state)) continue;
								BlockPos pos = new BlockPos(baseX + x, baseY + y, baseZ + z);
								// Trims the cubic section range to a sphere by squared distance.
								if (pos.m_123331_(center) > radSqr) continue;
								// Only unlit sources reach here, so one a player or another
								// brazier already lit is never claimed into the index.
								wardLight(level, data, pos, state, center);
							}
						}
					}
				}
			}
		}
	}

	/** Pre-filter for {@link #sweep}: unlit states the ward can light. */
	private static boolean isWardable(BlockState state) {
		var block = state.m_60734_();
		if (block instanceof CandleBlock) return CandleBlock.m_152845_(state);
		if (block instanceof WallCandleHolderBlock) {
			return !state.m_61143_(WallCandleHolderBlock.LIT) && state.m_61143_(WallCandleHolderBlock.CANDLES) > 0;
		}
		if (block instanceof HangingCandleHolderBlock) {
			return !state.m_61143_(HangingCandleHolderBlock.LIT) && state.m_61143_(HangingCandleHolderBlock.CANDLES) > 0;
		}
		if (block instanceof CampfireBlock) {
			return !state.m_61143_(CampfireBlock.f_51227_) && !state.m_61143_(CampfireBlock.f_51229_);
		}
		if (block instanceof FueledLanternBlock) {
			return !state.m_61143_(FueledLanternBlock.LIT) && !state.m_61143_(FueledLanternBlock.WATERLOGGED);
		}
		return false;
	}

	/** Lights one source, records it against {@code brazier} in the ward index, and plays a sound. */
	private static void wardLight(ServerLevel level, BrazierWardData data, BlockPos pos, BlockState state, BlockPos brazier) {
		var block = state.m_60734_();
		BlockState lit;
		if (block instanceof CandleBlock)             lit = state.m_61124_(CandleBlock.f_152791_, true);
		else if (block instanceof WallCandleHolderBlock)   lit = state.m_61124_(WallCandleHolderBlock.LIT, true);
		else if (block instanceof HangingCandleHolderBlock) lit = state.m_61124_(HangingCandleHolderBlock.LIT, true);
		else if (block instanceof CampfireBlock)      lit = state.m_61124_(CampfireBlock.f_51227_, true);
		else if (block instanceof FueledLanternBlock) lit = state.m_61124_(FueledLanternBlock.LIT, true);
		else return;

		// Flag 3 notifies neighbours and sends the change to clients.
		level.m_7731_(pos, lit, 3);
		// Recorded after the block change, and the new owner replaces any earlier one.
		data.add(pos, brazier);
		level.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 0.3F, 1.25F);
	}

	/** Snuffs every light source kept lit by the brazier at {@code brazierPos}. */
	public static void onBrazierDark(ServerLevel level, BlockPos brazierPos) {
		BrazierWardData data = BrazierWardData.get(level);
		if (data.isEmpty()) return; // nothing tracked, skip building the list
		// litBy returns a separate list, so snuffWardLit may remove entries during this loop.
		for (BlockPos pos : data.litBy(brazierPos)) {
			snuffWardLit(level, data, pos);
		}
	}

	/**
	 * Snuffs one ward-lit source if it is still lit and forgets it. Shared by
	 * {@link #onBrazierDark} and the sweep's stale reconciliation. Positions in unloaded chunks
	 * are left untouched.
	 */
	private static void snuffWardLit(ServerLevel level, BrazierWardData data, BlockPos pos) {
		// Returning here keeps the index entry, so the position is retried on a later sweep once
		// loaded.
		if (!level.m_46749_(pos)) return;
		BlockState state = level.m_8055_(pos);
		var block = state.m_60734_();
		boolean snuffed = false;

		if (block instanceof CandleBlock) {
			if (state.m_61143_(CandleBlock.f_152791_)) {
				level.m_7731_(pos, state.m_61124_(CandleBlock.f_152791_, false), 3);
				// Candles also drop their CandleGutter state.
				CandleGutter.clear(level, pos);
				snuffed = true;
			}
		} else if (block instanceof WallCandleHolderBlock) {
			if (state.m_61143_(WallCandleHolderBlock.LIT)) {
				level.m_7731_(pos, state.m_61124_(WallCandleHolderBlock.LIT, false), 3);
				snuffed = true;
			}
		} else if (block instanceof HangingCandleHolderBlock) {
			if (state.m_61143_(HangingCandleHolderBlock.LIT)) {
				level.m_7731_(pos, state.m_61124_(HangingCandleHolderBlock.LIT, false), 3);
				snuffed = true;
			}
		} else if (block instanceof CampfireBlock) {
			if (state.m_61143_(CampfireBlock.f_51227_)) {
				level.m_7731_(pos, state.m_61124_(CampfireBlock.f_51227_, false), 3);
				snuffed = true;
			}
		} else if (block instanceof FueledLanternBlock) {
			// A lit lantern without its block entity is not snuffed, but it is still forgotten
			// below.
			if (state.m_61143_(FueledLanternBlock.LIT) && level.m_7702_(pos) instanceof FueledLanternBlockEntity be) {
				be.snuff(level, pos, state);
				snuffed = true;
			}
		}

		// Unregistered and forgotten whether or not anything was lit, so a source put out or
		// replaced by other means stops being tracked.
		LitFuelSourceCache.unregister(level, pos);
		data.remove(pos);
		if (snuffed) {
			level.m_5594_(null, pos, SoundEvents.f_144098_, SoundSource.BLOCKS, 0.35F, 0.95F);
		}
	}

}
