/*
 * Carries a Numb player's material state from server to client: adaptation counts, absorb
 * cooldown, buff ticks, per-material wear, total wear, and the current and maximum HP of the
 * materialised copy. The packet is built either from IPlayerClassData or from decoded values. It
 * writes both maps as a count followed by key-value pairs, and on the client it updates
 * ClientCache and then the local player's class data capability. Fields are never reassigned after
 * construction.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client sync packet for Numb material adaptation state,
 * mirrored into {@link ClientCache} and the player's {@link IPlayerClassData}.
 */
public class SyncNumbMaterialPacket {

    /** Full adaptation counts map, keyed by material id. */
    public final Map<String, Integer> materialMap;
    /** Absorb cooldown remaining ticks. */
    public final int absorbCooldownTicks;
    /** Material buff remaining ticks. */
    public final int materialBuffTicks;
    /** Per-material cumulative wear ticks snapshot. */
    public final Map<String, Long> wearTicksMap;
    /** Total wear ticks across all materials. */
    public final long totalWearTicks;
    /** Current materialised HP for the equipped copy. */
    public final float currentMaterialHp;
    /** Max HP cap of the materialised copy of the active material. */
    public final float currentMaterialMaxHp;

    public SyncNumbMaterialPacket(Map<String, Integer> materialMap, int absorbCooldownTicks,
                                   int materialBuffTicks, Map<String, Long> wearTicksMap,
                                   long totalWearTicks,
                                   float currentMaterialHp, float currentMaterialMaxHp) {
        this.materialMap            = materialMap;
        this.absorbCooldownTicks    = absorbCooldownTicks;
        this.materialBuffTicks      = materialBuffTicks;
        this.wearTicksMap           = wearTicksMap;
        this.totalWearTicks         = totalWearTicks;
        this.currentMaterialHp      = currentMaterialHp;
        this.currentMaterialMaxHp   = currentMaterialMaxHp;
    }

    /** The player's material state as it stands. */
    public SyncNumbMaterialPacket(IPlayerClassData data) {
        this(data.getMaterialAdaptationCounts(), data.getNumbAbsorbCooldown(), data.getMaterialBuffTicks(),
                data.getMaterialWearTicksMap(), data.getTotalMaterialWearTicks(),
                data.getCurrentMaterialHp(), data.getCurrentMaterialMaxHp());
    }

    public static void encode(SyncNumbMaterialPacket pkt, FriendlyByteBuf buf) {
        // Each map is written as an int count followed by that many string keys, with int values
        // here and long values for wear. HashMap order does not matter because decode rebuilds a
        // map. For example, {iron=3, gold=1} writes 2 and then two key-value pairs.
        buf.writeInt(pkt.materialMap.size());
        for (Map.Entry<String, Integer> e : pkt.materialMap.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.writeInt(e.getValue());
        }
        buf.writeInt(pkt.absorbCooldownTicks);
        buf.writeInt(pkt.materialBuffTicks);
        buf.writeInt(pkt.wearTicksMap.size());
        for (Map.Entry<String, Long> e : pkt.wearTicksMap.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.writeLong(e.getValue());
        }
        buf.writeLong(pkt.totalWearTicks);
        buf.writeFloat(pkt.currentMaterialHp);
        buf.writeFloat(pkt.currentMaterialMaxHp);
    }

    public static SyncNumbMaterialPacket decode(FriendlyByteBuf buf) {
        // The count read first sizes the map and bounds the loop. A count of 0 gives an empty map,
        // and a key repeated on the wire would keep only its last value.
        int mapSize = buf.readInt();
        Map<String, Integer> map = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String k = buf.m_130277_();
            int v = buf.readInt();
            map.put(k, v);
        }
        int cooldown = buf.readInt();
        int buffTicks = buf.readInt();
        int wearSize = buf.readInt();
        Map<String, Long> wearMap = new HashMap<>(wearSize);
        for (int i = 0; i < wearSize; i++) {
            String k = buf.m_130277_();
            long v = buf.readLong();
            wearMap.put(k, v);
        }
        // The trailing long and two floats must be read in encode's order: total wear, current HP,
        // then max HP.
        long totalWear = buf.readLong();
        float matHp    = buf.readFloat();
        float matMaxHp = buf.readFloat();
        return new SyncNumbMaterialPacket(map, cooldown, buffTicks, wearMap, totalWear, matHp, matMaxHp);
    }

    public static void handle(SyncNumbMaterialPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Without a local player nothing is updated, neither ClientCache nor the capability.
            if (mc.f_91074_ == null) return;
            // ClientCache and the capability below receive the same map instance from the packet.
            ClientCache.updateNumbMaterialMap(pkt.materialMap);
            ClientCache.numbAbsorbCooldownTicks = pkt.absorbCooldownTicks;
            ClientCache.numbMaterialBuffTicks   = pkt.materialBuffTicks;

            // Mirror wear data and equipped-copy state into the capability.
            mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                // This runs inside ifPresent, so if the capability is absent only ClientCache has
                // been updated.
                data.setMaterialAdaptationCounts(pkt.materialMap);
                data.setMaterialBuffTicks(pkt.materialBuffTicks);
                data.setMaterialWearTicksMap(pkt.wearTicksMap);
                data.setTotalMaterialWearTicks(pkt.totalWearTicks);
                data.setCurrentMaterialHp(pkt.currentMaterialHp);
                data.setCurrentMaterialMaxHp(pkt.currentMaterialMaxHp);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
