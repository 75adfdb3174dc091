package net.drarerix.sensoryabyss.fuel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * <b>Server-side fuel slot for vanilla candles.</b>
 * <p>
 * A candle holds at most one fuel item. Every candle with fuel slotted gets an entry here,
 * persisted with the level: the fuel item's id, its remaining burn ticks (0 when it has not
 * burned yet) and the rest of the item's NBT, so retrieving or breaking gives the same item back.
 * </p>
 */
public class CandleFuelSlotData extends SavedData {
	private static final String DATA_NAME = "sensoryabyss_candle_fuel_slots";

	/** One slotted fuel item. */
	public static final class Entry {
		public ResourceLocation fuelItem;
		public int remainingTicks;
		public CompoundTag itemNbt;

		public Entry(ResourceLocation fuelItem, int remainingTicks, CompoundTag itemNbt) {
			this.fuelItem = fuelItem;
			this.remainingTicks = remainingTicks;
			this.itemNbt = itemNbt;
		}
	}

	private final Map<BlockPos, Entry> entries = new ConcurrentHashMap<>();

	/** The slot at a candle, or {@code null} when it holds no fuel. */
	public Entry get(BlockPos pos) {
		return entries.get(pos);
	}

	public boolean has(BlockPos pos) {
		return entries.containsKey(pos);
	}

	public void set(BlockPos pos, Entry entry) {
		entries.put(pos.m_7949_(), entry);
		m_77762_();
	}

	/** Updates the remaining ticks of an existing slot; no-op without one. */
	public void setRemainingTicks(BlockPos pos, int ticks) {
		Entry e = entries.get(pos);
		if (e == null) return;
		e.remainingTicks = ticks;
		m_77762_();
	}

	public void remove(BlockPos pos) {
		if (entries.remove(pos) != null) m_77762_();
	}

	/** All entries, live. */
	public Set<Map.Entry<BlockPos, Entry>> entrySet() {
		return entries.entrySet();
	}

	public static CandleFuelSlotData get(ServerLevel level) {
		return level.m_8895_().m_164861_(CandleFuelSlotData::load, CandleFuelSlotData::new, DATA_NAME);
	}

	public static CandleFuelSlotData load(CompoundTag tag) {
		CandleFuelSlotData data = new CandleFuelSlotData();
		ListTag list = tag.m_128437_("entries", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag e = list.m_128728_(i);
			// A bad id drops only that entry.
			try {
				data.entries.put(new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z")),
					new Entry(new ResourceLocation(e.m_128461_("fuel")), e.m_128451_("ticks"),
						e.m_128469_("nbt")));
			} catch (Exception ex) {
				// malformed fuel id — the entry is dropped
			}
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag list = new ListTag();
		for (var entry : entries.entrySet()) {
			CompoundTag e = new CompoundTag();
			e.m_128405_("x", entry.getKey().m_123341_());
			e.m_128405_("y", entry.getKey().m_123342_());
			e.m_128405_("z", entry.getKey().m_123343_());
			Entry slot = entry.getValue();
			e.m_128359_("fuel", slot.fuelItem.toString());
			e.m_128405_("ticks", slot.remainingTicks);
			if (slot.itemNbt != null) e.m_128365_("nbt", slot.itemNbt);
			list.add(e);
		}
		tag.m_128365_("entries", list);
		return tag;
	}
}
