package net.drarerix.sensoryabyss.world.light;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * <b>Server-side dim stage per vanilla candle.</b>
 * <p>
 * Holds the dim step ({@code 0..}{@link CandleDimmerUtil#MAX_DIM}) of every candle that has
 * been dimmed by hand or guttered by its fuel, persisted with the level. A position without an
 * entry reads as 0 (undimmed), and storing 0 removes the entry.
 * </p>
 */
public class CandleDimmerData extends SavedData {
	private static final String DATA_NAME = "sensoryabyss_candle_dimmer";

	private final Map<BlockPos, Integer> dims = new ConcurrentHashMap<>();

	/** The dim stage at a position, 0 when none is stored. */
	public int getDim(BlockPos pos) {
		return dims.getOrDefault(pos, 0);
	}

	/** Stores a dim stage; 0 or below drops the entry. */
	public void setDim(BlockPos pos, int dim) {
		if (dim <= 0) {
			clear(pos);
			return;
		}
		Integer prev = dims.put(pos.m_7949_(), dim);
		if (prev == null || prev != dim) m_77762_();
	}

	public void clear(BlockPos pos) {
		if (dims.remove(pos) != null) m_77762_();
	}

	/** Visits every stored (position, dim) pair. */
	public void forEach(BiConsumer<BlockPos, Integer> action) {
		dims.forEach(action);
	}

	public static CandleDimmerData get(ServerLevel level) {
		return level.m_8895_().m_164861_(CandleDimmerData::load, CandleDimmerData::new, DATA_NAME);
	}

	public static CandleDimmerData load(CompoundTag tag) {
		CandleDimmerData data = new CandleDimmerData();
		ListTag list = tag.m_128437_("entries", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag e = list.m_128728_(i);
			int dim = e.m_128451_("dim");
			if (dim <= 0) continue;
			data.dims.put(new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z")), dim);
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag list = new ListTag();
		for (var entry : dims.entrySet()) {
			CompoundTag e = new CompoundTag();
			e.m_128405_("x", entry.getKey().m_123341_());
			e.m_128405_("y", entry.getKey().m_123342_());
			e.m_128405_("z", entry.getKey().m_123343_());
			e.m_128405_("dim", entry.getValue());
			list.add(e);
		}
		tag.m_128365_("entries", list);
		return tag;
	}
}
