package net.drarerix.sensoryabyss.fuel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Level-wide index of every light source currently kept lit by the ward: candle-like block pos →
 * the brazier pos keeping it lit. Persisted with the level.
 */
public class BrazierWardData extends SavedData {
	private static final String DATA_NAME = "sensoryabyss_brazier_ward";

	/**
	 * Each fixture maps to exactly one brazier. Adding a fixture again replaces its owner rather
	 * than keeping both.
	 */
	private final Map<BlockPos, BlockPos> wardLit = new ConcurrentHashMap<>();

	public boolean isWardLit(BlockPos pos) {
		return wardLit.containsKey(pos);
	}

	/** The brazier keeping {@code pos} lit, or {@code null} if untracked. */
	public BlockPos brazierFor(BlockPos pos) {
		return wardLit.get(pos);
	}

	public void add(BlockPos fixture, BlockPos brazier) {
		wardLit.put(fixture.m_7949_(), brazier.m_7949_());
		m_77762_();
	}

	public void remove(BlockPos fixture) {
		if (wardLit.remove(fixture) != null) m_77762_();
	}

	/** Positions currently kept lit by {@code brazier} — used to snuff them when it goes dark. */
	public List<BlockPos> litBy(BlockPos brazier) {
		// Builds a fresh list by a full scan, so callers may remove entries while walking the
		// result, as onBrazierDark does.
		List<BlockPos> out = new ArrayList<>();
		for (var e : wardLit.entrySet()) {
			if (e.getValue().equals(brazier)) out.add(e.getKey());
		}
		return out;
	}

	/** All tracked entries — the sweep's stale-entry reconciliation pass walks these. */
	public Set<Map.Entry<BlockPos, BlockPos>> entrySet() {
		// This is a live view, not a copy. The handler gathers lapsed keys first and removes them
		// only after the walk.
		return wardLit.entrySet();
	}

	/** Whether nothing is tracked — lets the sweep skip the per-cycle reconciliation map build. */
	public boolean isEmpty() {
		return wardLit.isEmpty();
	}

	public static BrazierWardData get(ServerLevel level) {
		return level.m_8895_().m_164861_(BrazierWardData::load, BrazierWardData::new, DATA_NAME);
	}

	/** Rebuilds the index from its saved tag. */
	public static BrazierWardData load(CompoundTag tag) {
		BrazierWardData data = new BrazierWardData();
		// 10 selects compound elements, matching what m_7176_ writes.
		ListTag list = tag.m_128437_("entries", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag e = list.m_128728_(i);
			BlockPos fixture = new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z"));
			BlockPos brazier = new BlockPos(e.m_128451_("bx"), e.m_128451_("by"), e.m_128451_("bz"));
			// Filled directly rather than through add, so loading does not call m_77762_.
			data.wardLit.put(fixture, brazier);
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		// Each entry is saved as fixture x, y, z and brazier bx, by, bz. Load reads the same keys,
		// so renaming one side orphans existing saves.
		ListTag list = new ListTag();
		for (var entry : wardLit.entrySet()) {
			CompoundTag e = new CompoundTag();
			e.m_128405_("x", entry.getKey().m_123341_());
			e.m_128405_("y", entry.getKey().m_123342_());
			e.m_128405_("z", entry.getKey().m_123343_());
			e.m_128405_("bx", entry.getValue().m_123341_());
			e.m_128405_("by", entry.getValue().m_123342_());
			e.m_128405_("bz", entry.getValue().m_123343_());
			list.add(e);
		}
		tag.m_128365_("entries", list);
		return tag;
	}
}
