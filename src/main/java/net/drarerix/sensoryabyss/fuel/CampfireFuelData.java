package net.drarerix.sensoryabyss.fuel;

import java.util.ArrayDeque;
import java.util.Deque;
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
 * <b>Server-side fuel-charge store for campfires.</b>
 * <p>
 * Every campfire that has received at least one fuel charge gets an entry here, persisted with
 * the level.
 * </p>
 *
 * <h2>Charge</h2>
 * <p>
 * A <em>charge</em> is a (fuel-item id, remaining tick count) pair. The charges per campfire are
 * kept in an {@link java.util.ArrayDeque}: pulls come from the head while fueling appends.
 */
public class CampfireFuelData extends SavedData {
	private static final String DATA_NAME = "sensoryabyss_campfire_fuel";

	/**
	 * One unit of fuel slotted into the campfire: the fuel item's registry id and the ticks it
	 * has left ({@code -1} when newly added).
	 */
	public static final class Charge {
		public ResourceLocation fuelItem;
		/**
		 * -1 marks a charge that has not started burning. setHeadRemaining never stores a
		 * negative, so -1 only comes from addCharge or a saved tag.
		 */
		public int remainingTicks;

		public Charge(ResourceLocation fuelItem, int remainingTicks) {
			this.fuelItem = fuelItem;
			this.remainingTicks = remainingTicks;
		}
	}

	/**
	 * The map tolerates concurrent access, but each ArrayDeque inside it does not.
	 */
	private final Map<BlockPos, Deque<Charge>> entries = new ConcurrentHashMap<>();

	/**
	 * Live deque for a campfire, or {@code null} when it has no entry. Callers must treat it
	 * as read-only outside the mutators ({@link #addCharge}, {@link #popHead},
	 * {@link #setHeadRemaining}, {@link #remove}).
	 */
	public Deque<Charge> charges(BlockPos pos) {
		// Changes made straight to this deque skip the m_77762_ call that the mutators make.
		return entries.get(pos);
	}

	/** How many charges are slotted at a campfire position. 0 when none. */
	public int chargeCount(BlockPos pos) {
		Deque<Charge> q = entries.get(pos);
		return q == null ? 0 : q.size();
	}

	/** The front charge (next to burn) at a campfire, or null if empty. */
	public Charge head(BlockPos pos) {
		Deque<Charge> q = entries.get(pos);
		return q == null ? null : q.peekFirst();
	}

	/**
	 * Appends a charge to the back of the campfire's queue.
	 *
	 * @param fuelItem registry id of the item being slotted
	 */
	public void addCharge(BlockPos pos, ResourceLocation fuelItem) {
		// Appending at the back keeps first-slotted, first-burned order.
		entries.computeIfAbsent(pos.m_7949_(), k -> new ArrayDeque<>()).addLast(new Charge(fuelItem, -1));
		m_77762_();
	}

	/**
	 * Removes and returns the head charge. If the campfire becomes empty, the entry is removed
	 * too.
	 *
	 * @return the popped head, or {@code null} if there was none
	 */
	public Charge popHead(BlockPos pos) {
		Deque<Charge> q = entries.get(pos);
		if (q == null) return null;
		Charge head = q.pollFirst();
		// Removing emptied entries keeps the rule that a stored deque is never empty; load keeps
		// it too.
		if (q.isEmpty()) entries.remove(pos);
		m_77762_();
		return head;
	}

	/** Updates the head's remaining ticks, clamped at 0. */
	public void setHeadRemaining(BlockPos pos, int ticks) {
		Charge head = head(pos);
		if (head == null) return;
		// Negative input stores 0 (e.g. -5 becomes 0), so the -1 marker cannot be restored here.
		head.remainingTicks = Math.max(0, ticks);
		m_77762_();
	}

	public void remove(BlockPos pos) {
		if (entries.remove(pos) != null) m_77762_();
	}

	/** All entries, live. */
	public Set<Map.Entry<BlockPos, Deque<Charge>>> entrySet() {
		return entries.entrySet();
	}

	public static CampfireFuelData get(ServerLevel level) {
		return level.m_8895_().m_164861_(CampfireFuelData::load, CampfireFuelData::new, DATA_NAME);
	}

	public static CampfireFuelData load(CompoundTag tag) {
		CampfireFuelData data = new CampfireFuelData();
		ListTag list = tag.m_128437_("entries", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag e = list.m_128728_(i);
			BlockPos pos = new BlockPos(e.m_128451_("x"), e.m_128451_("y"), e.m_128451_("z"));
			ListTag chargeList = e.m_128437_("charges", 10);
			Deque<Charge> q = new ArrayDeque<>();
			for (int c = 0; c < chargeList.size(); c++) {
				CompoundTag ct = chargeList.m_128728_(c);
				// A bad id drops only that charge, and the rest keep their order.
				try {
					q.addLast(new Charge(
						new ResourceLocation(ct.m_128461_("fuel")),
						ct.m_128451_("ticks")));
				} catch (Exception ex) {
					// malformed fuel id — the charge is dropped
				}
			}
			// A campfire whose charges were all dropped gets no entry at all.
			if (!q.isEmpty()) data.entries.put(pos, q);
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
			ListTag chargeList = new ListTag();
			// Written head first. Load appends in read order, so the queue order survives a save.
			for (Charge c : entry.getValue()) {
				CompoundTag ct = new CompoundTag();
				ct.m_128359_("fuel", c.fuelItem.toString());
				ct.m_128405_("ticks", c.remainingTicks);
				chargeList.add(ct);
			}
			e.m_128365_("charges", chargeList);
			list.add(e);
		}
		tag.m_128365_("entries", list);
		return tag;
	}
}
