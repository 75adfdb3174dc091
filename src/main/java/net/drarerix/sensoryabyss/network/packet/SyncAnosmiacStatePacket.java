/*
 * Carries the Anosmiac tracking state from server to client: a total instance count, an
 * active-debuff flag, the number of active tracked slots and a string-to-int debuff survival map.
 * The public constructor derives the last two from PlayerClassData and falls back to 0 and an
 * empty map for any other IPlayerClassData. encode writes the fields and then the map as a size
 * followed by key/value pairs, decode reads them in the same order, and handle forwards them to
 * ClientCache.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncAnosmiacStatePacket {

    public final int     totalInstances;
    public final boolean hasActiveDebuff;
    public final int     activeSlotCount;
    /** Copy of the player's debuff survival map. */
    public final Map<String, Integer> debuffMap;

    public SyncAnosmiacStatePacket(int totalInstances, boolean hasActiveDebuff, IPlayerClassData classData) {
        this.totalInstances = totalInstances;
        this.hasActiveDebuff = hasActiveDebuff;
        // Only the concrete PlayerClassData exposes the tracked slots and the survival map; other
        // implementations send defaults.
        if (classData instanceof PlayerClassData pd) {
            this.activeSlotCount = pd.getActiveTrackedSlots().size();
            // The map is copied into a new HashMap so later server-side changes do not alter the
            // packet contents.
            this.debuffMap       = new HashMap<>(pd.getDebuffSurvivalMap());
        } else {
            this.activeSlotCount = 0;
            this.debuffMap       = new HashMap<>();
        }
    }

    private SyncAnosmiacStatePacket(int totalInstances, boolean hasActiveDebuff,
                                    int activeSlotCount, Map<String, Integer> debuffMap) {
        this.totalInstances  = totalInstances;
        this.hasActiveDebuff = hasActiveDebuff;
        this.activeSlotCount = activeSlotCount;
        this.debuffMap       = debuffMap;
    }

    public static void encode(SyncAnosmiacStatePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.totalInstances);
        buf.writeBoolean(pkt.hasActiveDebuff);
        buf.writeInt(pkt.activeSlotCount);
        // The map goes out as its size followed by key/value pairs. HashMap iteration order is
        // unspecified, which does not matter because the receiver rebuilds a map.
        buf.writeInt(pkt.debuffMap.size());
        for (Map.Entry<String, Integer> e : pkt.debuffMap.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.writeInt(e.getValue());
        }
    }

    public static SyncAnosmiacStatePacket decode(FriendlyByteBuf buf) {
        int total     = buf.readInt();
        boolean hasDebuff = buf.readBoolean();
        int active    = buf.readInt();
        int size      = buf.readInt();
        Map<String, Integer> map = new HashMap<>(size);
        // Java evaluates the put arguments left to right, so each key string is read before its
        // int, matching encode's write order.
        for (int i = 0; i < size; i++) map.put(buf.m_130277_(), buf.readInt());
        return new SyncAnosmiacStatePacket(total, hasDebuff, active, map);
    }

    public static void handle(SyncAnosmiacStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Nothing is cached until a local player exists.
            if (Minecraft.m_91087_().f_91074_ == null) return;
            ClientCache.updateAnosmiacState(pkt.totalInstances, pkt.hasActiveDebuff,
                pkt.activeSlotCount, pkt.debuffMap);
        });
        ctx.get().setPacketHandled(true);
    }
}
