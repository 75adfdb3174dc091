/*
 * Carries a snapshot of The Unfed's server state to the client. The snapshot holds the counters,
 * per-slot mob names and essence tags, discovery entries, pinned slot indices, active slot
 * indices, and the flight budget and blink charges. One of three constructors builds it. encode
 * writes the fields in a fixed order, and decode reads them back in that same order into the full
 * constructor. handle then copies them into ClientCache on the client thread. Every list and array
 * goes over the wire as an int count followed by its entries, so encode and decode must always
 * change together.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Syncs The Unfed's state to the client.
 *
 * slotMobNames[i]   — mob name for essence slot i
 * essenceNbtList[i] — essence NBT for slot i
 * discoveryLog      — discovery entries for the grimoire
 * hotbarSlots       — pinned inventory slot indices
 */
public class SyncUnfedStatePacket {

    /**
     * Plain counters copied straight across; they are the first four ints on the wire, in this
     * declaration order.
     */
    public final int storedCount;
    public final int activeCount;
    public final int activeRemainingTicks;
    public final int essencesConsumed;
    /**
     * Both lists are indexed by essence slot; a null constructor argument becomes an empty
     * List.of(), which cannot be modified.
     */
    public final List<String>      slotMobNames;
    public final List<CompoundTag> essenceNbtList;
    /** A null list is replaced with an empty one. */
    public final List<CompoundTag> discoveryLog;

    /**
     * Pinned inventory slot indices.
     * Value of -1 means no pin. Defaults to {-1, -1, -1} when null or empty.
     */
    public final int[] hotbarSlots;

    /**
     * Indices of essence slots that are currently active.
     */
    public final List<Integer> activeIndices;

    // ── Tide Walker resource fields ───────────────────────────────────────────
    /**
     * Client-side mirror of the flight budget (ticks remaining).
     */
    public final int flightBudgetTicks;

    /**
     * Client-side mirror of the blink charge count.
     */
    public final int blinkCharges;

    /** Primary 11-arg constructor. */
    public SyncUnfedStatePacket(int storedCount, int activeCount, int activeRemainingTicks,
                                 int essencesConsumed,
                                 List<String> slotMobNames,
                                 List<CompoundTag> essenceNbtList,
                                 List<CompoundTag> discoveryLog,
                                 int[] hotbarSlots,
                                 List<Integer> activeIndices,
                                 int flightBudgetTicks,
                                 int blinkCharges) {
        this.storedCount          = storedCount;
        this.activeCount          = activeCount;
        this.activeRemainingTicks = activeRemainingTicks;
        this.essencesConsumed     = essencesConsumed;
        // Null lists are swapped for List.of() so encode can call size() and iterate without null
        // checks; decoded lists instead arrive as mutable ArrayLists.
        this.slotMobNames         = slotMobNames != null ? slotMobNames : List.of();
        this.essenceNbtList       = essenceNbtList != null ? essenceNbtList : List.of();
        this.discoveryLog         = discoveryLog != null ? discoveryLog : List.of();
        // An empty array is treated like null; for example, a decoded hotbar length of 0 yields
        // {-1, -1, -1}, so the client never receives a zero-length pin array.
        this.hotbarSlots          = hotbarSlots != null && hotbarSlots.length > 0
                                    ? hotbarSlots : new int[]{-1, -1, -1};
        this.activeIndices        = activeIndices != null ? activeIndices : List.of();
        this.flightBudgetTicks    = flightBudgetTicks;
        this.blinkCharges         = blinkCharges;
    }

    /** 9-arg convenience constructor (budget/blink default to -1). */
    public SyncUnfedStatePacket(int storedCount, int activeCount, int activeRemainingTicks,
                                 int essencesConsumed, List<String> slotMobNames,
                                 List<CompoundTag> essenceNbtList, List<CompoundTag> discoveryLog,
                                 int[] hotbarSlots, List<Integer> activeIndices) {
        // Passes -1 for both Tide Walker resources, and handle stores those values in ClientCache
        // unconditionally, so a packet built this way overwrites any earlier budget and charges on
        // the client.
        this(storedCount, activeCount, activeRemainingTicks, essencesConsumed,
             slotMobNames, essenceNbtList, discoveryLog, hotbarSlots, activeIndices, -1, -1);
    }

    /** 8-arg constructor (activeIndices defaults to empty list). */
    public SyncUnfedStatePacket(int storedCount, int activeCount, int activeRemainingTicks,
                                 int essencesConsumed, List<String> slotMobNames,
                                 List<CompoundTag> essenceNbtList, List<CompoundTag> discoveryLog,
                                 int[] hotbarSlots) {
        // Also fills activeIndices with an empty list and both resources with -1.
        this(storedCount, activeCount, activeRemainingTicks, essencesConsumed,
             slotMobNames, essenceNbtList, discoveryLog, hotbarSlots, List.of(), -1, -1);
    }

    /**
     * The write order here defines the wire format: four ints, then names, essence tags, log tags,
     * hotbar pins and active indices (each as a count plus entries), then the two resource ints.
     */
    public static void encode(SyncUnfedStatePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.storedCount);
        buf.writeInt(pkt.activeCount);
        buf.writeInt(pkt.activeRemainingTicks);
        buf.writeInt(pkt.essencesConsumed);
        // slot names
        buf.writeInt(pkt.slotMobNames.size());
        // Each name is written with a bound of 64, the same 64 that decode passes when reading
        // names back.
        for (String name : pkt.slotMobNames) buf.m_130072_(name, 64);
        // slot essence NBT
        buf.writeInt(pkt.essenceNbtList.size());
        for (CompoundTag ct : pkt.essenceNbtList) buf.m_130079_(ct);
        // discovery log
        buf.writeInt(pkt.discoveryLog.size());
        for (CompoundTag ct : pkt.discoveryLog) buf.m_130079_(ct);
        // hotbar slot pins
        buf.writeInt(pkt.hotbarSlots.length);
        for (int s : pkt.hotbarSlots) buf.writeInt(s);
        // active slot indices
        buf.writeInt(pkt.activeIndices.size());
        for (int idx : pkt.activeIndices) buf.writeInt(idx);
        // Tide Walker resources
        buf.writeInt(pkt.flightBudgetTicks);
        buf.writeInt(pkt.blinkCharges);
    }

    /**
     * Reads in exactly the order encode writes; any mismatch shifts every later field.
     */
    public static SyncUnfedStatePacket decode(FriendlyByteBuf buf) {
        int stored   = buf.readInt();
        int active   = buf.readInt();
        int timer    = buf.readInt();
        int consumed = buf.readInt();

        int nameCount = buf.readInt();
        List<String> names = new ArrayList<>(nameCount);
        for (int i = 0; i < nameCount; i++) names.add(buf.m_130136_(64));

        int nbtCount = buf.readInt();
        List<CompoundTag> nbtList = new ArrayList<>(nbtCount);
        for (int i = 0; i < nbtCount; i++) {
            // A tag that reads back as null is skipped rather than added, so nbtList can come out
            // shorter than nbtCount; the log loop below behaves the same way.
            CompoundTag ct = buf.m_130260_();
            if (ct != null) nbtList.add(ct);
        }

        int logCount = buf.readInt();
        List<CompoundTag> log = new ArrayList<>(logCount);
        for (int i = 0; i < logCount; i++) {
            CompoundTag ct = buf.m_130260_();
            if (ct != null) log.add(ct);
        }

        int hotbarLen = buf.readInt();
        // The array is sized from the sent count, and a count of zero ends up as the constructor's
        // {-1, -1, -1} default.
        int[] hotbar = new int[hotbarLen];
        for (int i = 0; i < hotbarLen; i++) hotbar[i] = buf.readInt();

        int activeIdxCount = buf.readInt();
        List<Integer> activeIndices = new ArrayList<>(activeIdxCount);
        for (int i = 0; i < activeIdxCount; i++) activeIndices.add(buf.readInt());

        // Tide Walker resources
        int flightBudget = buf.readInt();
        int blink        = buf.readInt();

        return new SyncUnfedStatePacket(stored, active, timer, consumed, names, nbtList, log,
                                        hotbar, activeIndices, flightBudget, blink);
    }

    /**
     * The update runs later on the client's main thread via enqueueWork, while the packet is
     * marked handled straight away.
     */
    public static void handle(SyncUnfedStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // If this client field is null, the whole update is dropped rather than stored,
            // including both resource fields.
            if (mc.f_91074_ == null) return;
            ClientCache.updateUnfedState(
                    pkt.storedCount, pkt.activeCount, pkt.activeRemainingTicks,
                    pkt.essencesConsumed, pkt.slotMobNames, pkt.essenceNbtList,
                    pkt.discoveryLog, pkt.hotbarSlots, pkt.activeIndices);
            // The two resource values are stored after updateUnfedState as separate ClientCache
            // fields, because that call does not take them.
            ClientCache.unfedFlightBudgetTicks = pkt.flightBudgetTicks;
            ClientCache.unfedBlinkCharges      = pkt.blinkCharges;
        });
        ctx.get().setPacketHandled(true);
    }
}
