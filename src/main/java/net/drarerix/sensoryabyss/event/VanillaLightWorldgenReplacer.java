package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.block.HangingCandleHolderBlock;
import net.drarerix.sensoryabyss.block.WallCandleHolderBlock;
import net.drarerix.sensoryabyss.block.entity.WallCandleHolderBlockEntity;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces vanilla torches, lanterns and their soul variants in loaded chunks,
 * swapping them for candle holders or vanilla candles.
 *
 * Fires on {@link ChunkEvent.Load}, server side only, and only when
 * removeTorchesAndLanterns is enabled in the common config.
 *
 * Per torch/lantern (deterministic by position hash -- no random calls):
 *   * ~50%: replaced with an appropriate lit candle / holder.
 *   * ~50%: removed entirely (replaced with air).
 *
 * Candle palette by source:
 *   - standing torch / soul torch      -> 1 lit candle (soul variant uses a different candle block)
 *   - wall torch / soul wall torch     -> wall candle holder with 1 lit white / light-blue candle
 *   - standing lantern / soul lantern  -> 2 lit candles (soul variant uses a different candle block)
 *   - hanging lantern / soul lantern   -> hanging candle holder with 2 lit white / light-blue candles
 *
 * Idempotent: post-swap blocks are no longer vanilla torches/lanterns, so a
 * re-load never sees anything to do.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class VanillaLightWorldgenReplacer {

	@SubscribeEvent
	public static void onChunkLoad(ChunkEvent.Load event) {
		if (!Config.COMMON.removeTorchesAndLanterns.get()) return;
		// Matches the header's server-side-only rule: this check returns before any chunk data is
		// read.
		if (event.getLevel().m_5776_()) return;
		// Only LevelChunk instances are scanned. Any other chunk type reaching this event is left
		// untouched.
		if (!(event.getChunk() instanceof LevelChunk chunk)) return;

		int minSection = chunk.m_151560_();
		LevelChunkSection[] sections = chunk.m_7103_();
		int baseX = chunk.m_7697_().m_45604_();
		int baseZ = chunk.m_7697_().m_45605_();

		// The list stays null until the first hit, so chunks with nothing to swap allocate
		// nothing.
		List<Replacement> pending = null;

		for (int si = 0; si < sections.length; si++) {
			LevelChunkSection section = sections[si];
			// Null and empty sections are skipped before the palette check and the 16x16x16 scan.
			if (section == null || section.m_188008_()) continue;
			// The cheap whole-section test runs first, so only sections that contain at least one
			// target block pay for the 4096-block loop.
			if (!sectionHasBannedLight(section)) continue;

			// Section index to block Y. For example, minSection -4 and si 0 give -64, and si 5
			// gives 16.
			int sectionBaseY = (minSection + si) << 4;
			for (int dy = 0; dy < 16; dy++) {
				for (int dz = 0; dz < 16; dz++) {
					for (int dx = 0; dx < 16; dx++) {
						BlockState state = section.m_62982_(dx, dy, dz);
						if (!isBannedLightBlock(state.m_60734_())) continue;

						BlockPos pos = new BlockPos(baseX + dx, sectionBaseY + dy, baseZ + dz);
						CandleSwap swap = swapFor(state, pos);
						if (swap == null) continue;
						if (pending == null) pending = new ArrayList<>();
						pending.add(new Replacement(pos, swap.state, swap.beColor, swap.candleCount));
					}
				}
			}
		}

		// Every block is collected first and written afterwards, so the scan never reads a section
		// it has already changed.
		if (pending == null) return;

		for (Replacement r : pending) {
			chunk.m_6978_(r.pos, r.state, false);
			// Only swaps whose block entity is a WallCandleHolderBlockEntity get colors. Vanilla
			// candles and air have none and are skipped.
			if (chunk.m_7702_(r.pos) instanceof WallCandleHolderBlockEntity be) {
				be.initCandleColorsForChunkLoad(r.candleCount, r.color);
			}
		}
	}

	private static boolean sectionHasBannedLight(LevelChunkSection section) {
		return section.m_63002_(state -> isBannedLightBlock(state.m_60734_()));
	}

	private static boolean isBannedLightBlock(Block b) {
		return b == Blocks.f_50081_ || b == Blocks.f_50082_
			|| b == Blocks.f_50139_ || b == Blocks.f_50140_
			|| b == Blocks.f_50681_ || b == Blocks.f_50682_;
	}

	private static @Nullable CandleSwap swapFor(BlockState vanilla, BlockPos pos) {
		Block b = vanilla.m_60734_();
		if (!isBannedLightBlock(b)) return null;

		// ~50% of torches/lanterns are removed entirely instead of swapped.
		// Uses a stable position hash so re-loading the chunk is deterministic.
		if (!keepAtThisPosition(pos)) return CandleSwap.REMOVE;

		// Soul variants take light-blue. For others the state color is white and the block-entity
		// color is null.
		boolean isSoul = (b == Blocks.f_50139_ || b == Blocks.f_50140_ || b == Blocks.f_50682_);
		DyeColor stateColor = isSoul ? DyeColor.LIGHT_BLUE : DyeColor.WHITE;
		DyeColor beColor = isSoul ? DyeColor.LIGHT_BLUE : null;

		if (b == Blocks.f_50081_ || b == Blocks.f_50139_) {
			Block candle = isSoul ? Blocks.f_152512_ : Blocks.f_152482_;
			return new CandleSwap(candle.m_49966_()
				.m_61124_(CandleBlock.f_152790_, 1).m_61124_(CandleBlock.f_152791_, true), null, 0);
		}

		if (b == Blocks.f_50082_ || b == Blocks.f_50140_) {
			// The holder copies the torch's facing, so it stays attached to the same wall.
			Direction face = vanilla.m_61143_(WallTorchBlock.f_58119_);
			return new CandleSwap(ModBlocks.WALL_CANDLE_HOLDER.get()
				.m_49966_()
				.m_61124_(WallCandleHolderBlock.FACING, face)
				.m_61124_(WallCandleHolderBlock.CANDLES, 1)
				.m_61124_(WallCandleHolderBlock.LIT, true)
				.m_61124_(WallCandleHolderBlock.CANDLE_COLOR, stateColor), beColor, 1);
		}

		if (b == Blocks.f_50681_ || b == Blocks.f_50682_) {
			boolean hanging = vanilla.m_61143_(LanternBlock.f_153459_);
			if (hanging) {
				return new CandleSwap(ModBlocks.HANGING_CANDLE_HOLDER.get()
					.m_49966_()
					.m_61124_(HangingCandleHolderBlock.HANGING, true)
					.m_61124_(HangingCandleHolderBlock.CANDLES, 2)
					.m_61124_(HangingCandleHolderBlock.LIT, true)
					.m_61124_(HangingCandleHolderBlock.CANDLE_COLOR, stateColor), beColor, 2);
			}
			Block candle = isSoul ? Blocks.f_152512_ : Blocks.f_152482_;
			return new CandleSwap(candle.m_49966_()
				.m_61124_(CandleBlock.f_152790_, 2).m_61124_(CandleBlock.f_152791_, true), null, 0);
		}

		// Reached only if this chain and isBannedLightBlock stop listing the same six blocks. A
		// null here leaves the block unchanged.
		return null;
	}

	/**
	 * Deterministic ~50% removal selector based on position hash, so chunk
	 * reloads produce the same set regardless of level random state.
	 */
	private static boolean keepAtThisPosition(BlockPos pos) {
		// Int multiplication wraps on overflow but stays deterministic. All three multipliers are
		// odd, so the parity of h equals the parity of x+y+z, and kept positions form a
		// checkerboard. (0,0,0) gives h=0 and is kept; (1,0,0) gives h=73856093, which is odd, so
		// it is removed.
		int h = (pos.m_123341_() * 73856093) ^ (pos.m_123342_() * 19349663) ^ (pos.m_123343_() * 83492791);
		// floorMod keeps the result at 0 or 1 even when h is negative.
		return Math.floorMod(h, 2) == 0;
	}

	private record CandleSwap(BlockState state, @Nullable DyeColor beColor, int candleCount) {
		/**
		 * The removal outcome writes the default state of this block with no color and no candles.
		 */
		static final CandleSwap REMOVE = new CandleSwap(Blocks.f_50016_.m_49966_(), null, 0);
	}

	private record Replacement(BlockPos pos, BlockState state, @Nullable DyeColor color, int candleCount) {}
}
