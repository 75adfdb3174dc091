/*
 * Snapshots one player's scar loadout, slot budget, active bad-mix and per-scar adaptation state
 * on the server, writes it to a buffer, and rebuilds it on the client. There, handle passes every
 * field to ClientCache.updateScarState on the main thread. The public constructor gathers the
 * values from PlayerClassData, ScarManager, BadMixEngine and ScarAdaptation, and decode builds
 * through the private constructor. Nothing on the wire tags the fields, so encode and decode must
 * keep the same field order and widths.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.anosmiac.BadMixEngine;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarAdaptation;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarClassification;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Syncs the scar state to the client: equipped scars and selection, the slot budget
 * and breadth multiplier, the active bad-mix, the eligible scar pool with adaptation
 * progress, and the mix potencies.
 */
public class SyncScarStatePacket {

    /** One eligible scar's adaptation state as the client renders it. */
    public record PoolEntry(String key, int progress, int cap, int satPct,
                            boolean immune, boolean scarred, boolean locked) { }

    public final List<String> scars;
    public final int selected;
    public final int maxSlots;
    public final float breadth;
    public final String activeMix;
    public final String activeMixKey;
    public final int activeMixTicks;
    public final boolean activeMixMastered;
    /**
     * Holds one entry per key from ScarClassification.eligibleKeys, in that order.
     */
    public final List<PoolEntry> pool;
    public final Map<String, Float> potency;

    public SyncScarStatePacket(ServerPlayer player, PlayerClassData pd) {
        this.scars = new ArrayList<>(pd.getScarSlots());
        this.selected = pd.getSelectedScarIndex();
        this.maxSlots = ScarManager.maxScarSlots(pd, player.m_9236_());
        this.breadth = ScarManager.breadthMultiplier(pd, player.m_9236_());
        this.activeMix = BadMixEngine.activeMixDisplay(player);
        this.activeMixKey = BadMixEngine.activeMixKey(player);
        this.activeMixTicks = BadMixEngine.activeMixTicksLeft(player);
        this.activeMixMastered = BadMixEngine.activeMixMastered(player);
        this.pool = new ArrayList<>();
        // Taken once so that every entry's saturation and lockout test uses the same instant in
        // milliseconds. An entry counts as locked while its cleanse lockout time is still after
        // now.
        long now = System.currentTimeMillis();
        for (String key : ScarClassification.eligibleKeys()) {
            // Saturation is scaled to a whole percent, so 0.456 becomes round(45.6) = 46.
            pool.add(new PoolEntry(key,
                    ScarAdaptation.getProgress(pd, key),
                    ScarAdaptation.getImmuneCap(pd, key, player.m_9236_()),
                    Math.round(ScarAdaptation.currentSaturation(pd, key, now) * 100f),
                    ScarAdaptation.isImmune(pd, key, player.m_9236_()),
                    pd.isScarred(key),
                    pd.getCleanseLockout(key) > now));
        }
        // Copied into a new HashMap so the packet holds its own map.
        this.potency = new HashMap<>(pd.getMixPotencyMap());
    }

    /**
     * Only decode calls this, and it stores the given lists and map without copying them.
     */
    private SyncScarStatePacket(List<String> scars, int selected, int maxSlots, float breadth,
                                String activeMix, String activeMixKey, int activeMixTicks,
                                boolean activeMixMastered, List<PoolEntry> pool,
                                Map<String, Float> potency) {
        this.scars = scars;
        this.selected = selected;
        this.maxSlots = maxSlots;
        this.breadth = breadth;
        this.activeMix = activeMix;
        this.activeMixKey = activeMixKey;
        this.activeMixTicks = activeMixTicks;
        this.activeMixMastered = activeMixMastered;
        this.pool = pool;
        this.potency = potency;
    }

    public static void encode(SyncScarStatePacket pkt, FriendlyByteBuf buf) {
        // The count goes in one byte and decode reads it back unsigned, so the scar list must stay
        // within 0 to 255 entries to round-trip. selected and maxSlots share that range, so a
        // selected index of -1 would arrive as 255.
        buf.writeByte(pkt.scars.size());
        for (String s : pkt.scars) buf.m_130070_(s);
        buf.writeByte(pkt.selected);
        buf.writeByte(pkt.maxSlots);
        buf.writeFloat(pkt.breadth);
        buf.m_130070_(pkt.activeMix);
        buf.m_130070_(pkt.activeMixKey);
        buf.m_130130_(pkt.activeMixTicks);
        buf.writeBoolean(pkt.activeMixMastered);
        buf.writeShort(pkt.pool.size());
        for (PoolEntry e : pkt.pool) {
            buf.m_130070_(e.key());
            buf.writeInt(e.progress());
            buf.writeInt(e.cap());
            // satPct is written as one byte and read back unsigned, so only values 0 to 255
            // survive.
            buf.writeByte(e.satPct());
            // Packs the three booleans into bits 1, 2 and 4; an entry that is immune and locked
            // but not scarred gives 1 | 4 = 5.
            buf.writeByte((e.immune() ? 1 : 0) | (e.scarred() ? 2 : 0) | (e.locked() ? 4 : 0));
        }
        // Entries go out in the map's iteration order, and decode rebuilds a map, so that order
        // carries no meaning.
        buf.writeShort(pkt.potency.size());
        for (Map.Entry<String, Float> e : pkt.potency.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.writeFloat(e.getValue());
        }
    }

    public static SyncScarStatePacket decode(FriendlyByteBuf buf) {
        int nScars = buf.readUnsignedByte();
        List<String> scars = new ArrayList<>(nScars);
        for (int i = 0; i < nScars; i++) scars.add(buf.m_130277_());
        int selected = buf.readUnsignedByte();
        int maxSlots = buf.readUnsignedByte();
        float breadth = buf.readFloat();
        String activeMix = buf.m_130277_();
        String activeMixKey = buf.m_130277_();
        int activeMixTicks = buf.m_130242_();
        boolean activeMixMastered = buf.readBoolean();
        // The pool and potency counts are shorts read unsigned, which allows up to 65535 entries
        // each.
        int nPool = buf.readUnsignedShort();
        List<PoolEntry> pool = new ArrayList<>(nPool);
        for (int i = 0; i < nPool; i++) {
            String key = buf.m_130277_();
            int progress = buf.readInt();
            int cap = buf.readInt();
            int satPct = buf.readUnsignedByte();
            int flags = buf.readUnsignedByte();
            // Unpacks the flag bits with the same 1, 2, 4 assignment that encode used.
            pool.add(new PoolEntry(key, progress, cap, satPct,
                    (flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0));
        }
        int nPotency = buf.readUnsignedShort();
        Map<String, Float> potency = new HashMap<>(nPotency);
        for (int i = 0; i < nPotency; i++) {
            String mixId = buf.m_130277_();
            potency.put(mixId, buf.readFloat());
        }
        return new SyncScarStatePacket(scars, selected, maxSlots, breadth, activeMix,
                activeMixKey, activeMixTicks, activeMixMastered, pool, potency);
    }

    public static void handle(SyncScarStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the client main thread through enqueueWork. Unlike the scent and silence
        // packets, it applies the state without checking for a local player.
        ctx.get().enqueueWork(() -> ClientCache.updateScarState(pkt.scars, pkt.selected,
                pkt.maxSlots, pkt.breadth, pkt.activeMix, pkt.activeMixKey, pkt.activeMixTicks,
                pkt.activeMixMastered, pkt.pool, pkt.potency));
        // Marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
