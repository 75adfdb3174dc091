/*
 * Moves a player's sanity and sleep numbers, the count of dreams seen and the malady-to-tier map
 * from an IPlayerSanityData to the client. The public constructor snapshots the data object,
 * encode writes six counters followed by the malady pairs, decode reads them back into a new
 * packet through the private constructor, and handle applies the result both to the
 * PLAYER_SANITY_DATA capability of Minecraft.m_91087_().f_91074_ and to ClientCache.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncSanityDataPacket {

    private final int sanity;
    private final int maxSanity;
    private final int sleepDebt;
    private final int sleepsThisDay;
    private final int consecutiveExtensions;
    private final int dreamsSeenCount;

    // Malady → tier; sent over the wire as ordinal/tier byte pairs
    private final Map<Malady, Integer> maladies;

    /**
     * Only the size of the dream collection is kept, not its contents; the maladies are copied
     * into a new EnumMap so that later changes to the source map do not alter this snapshot.
     */
    public SyncSanityDataPacket(IPlayerSanityData data) {
        this.sanity               = data.getSanity();
        this.maxSanity            = data.getMaxSanity();
        this.sleepDebt            = data.getSleepDebt();
        this.sleepsThisDay        = data.getSleepsThisDay();
        this.consecutiveExtensions = data.getConsecutiveExtensions();
        this.dreamsSeenCount      = data.getDreamsSeen().size();
        // Copy maladies map for encoding
        this.maladies = new EnumMap<>(Malady.class);
        this.maladies.putAll(data.getMaladies());
    }

    /**
     * Used only by decode; it keeps the given map instance without copying it.
     */
    private SyncSanityDataPacket(int sanity, int maxSanity, int sleepDebt, int sleepsThisDay,
                                  int consecutiveExtensions, int dreamsSeenCount,
                                  Map<Malady, Integer> maladies) {
        this.sanity               = sanity;
        this.maxSanity            = maxSanity;
        this.sleepDebt            = sleepDebt;
        this.sleepsThisDay        = sleepsThisDay;
        this.consecutiveExtensions = consecutiveExtensions;
        this.dreamsSeenCount      = dreamsSeenCount;
        this.maladies             = maladies;
    }

    public static void encode(SyncSanityDataPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.sanity);
        buf.m_130130_(packet.maxSanity);
        buf.m_130130_(packet.sleepDebt);
        buf.m_130130_(packet.sleepsThisDay);
        buf.m_130130_(packet.consecutiveExtensions);
        buf.m_130130_(packet.dreamsSeenCount);
        // The entry count goes first so decode knows how many byte pairs follow; an empty map
        // writes just the count 0.
        buf.m_130130_(packet.maladies.size());
        for (var e : packet.maladies.entrySet()) {
            // Maladies travel as ordinals, so both sides need the Malady constants in the same
            // declaration order; the tier is one byte, so only -128 to 127 round-trips.
            buf.writeByte(e.getKey().ordinal());
            buf.writeByte(e.getValue());
        }
    }

    public static SyncSanityDataPacket decode(FriendlyByteBuf buf) {
        int sanity               = buf.m_130242_();
        int maxSanity            = buf.m_130242_();
        int sleepDebt            = buf.m_130242_();
        int sleepsThisDay        = buf.m_130242_();
        int consecutiveExtensions = buf.m_130242_();
        int dreamsSeenCount      = buf.m_130242_();
        int maladyCount          = buf.m_130242_();
        Map<Malady, Integer> maladies = new EnumMap<>(Malady.class);
        Malady[] all = Malady.values();
        for (int i = 0; i < maladyCount; i++) {
            int ordinal = buf.readByte();
            int tier    = buf.readByte();
            // Both bytes of a pair are always consumed, even when the ordinal is out of range and
            // the entry is dropped, so the rest of the buffer stays aligned; with a count of 3 and
            // one unknown ordinal, the map ends with 2 entries.
            if (ordinal >= 0 && ordinal < all.length) {
                maladies.put(all[ordinal], tier);
            }
        }
        return new SyncSanityDataPacket(sanity, maxSanity, sleepDebt, sleepsThisDay,
                consecutiveExtensions, dreamsSeenCount, maladies);
    }

    public static void handle(SyncSanityDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // When f_91074_ is null, or it lacks the capability, nothing is applied, ClientCache
            // included.
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                        .ifPresent(capability -> {
                            capability.setMaxSanity(packet.maxSanity);
                            capability.setSanity(packet.sanity);
                            capability.setSleepDebt(packet.sleepDebt);
                            capability.setSleepsThisDay(packet.sleepsThisDay);
                            capability.setConsecutiveExtensions(packet.consecutiveExtensions);
                            // The same map instance goes to the capability and to
                            // ClientCache.updateMaladies, while dreamsSeenCount reaches only
                            // ClientCache and never the capability.
                            capability.setMaladies(packet.maladies);
                            ClientCache.updateSanity(packet.sanity);
                            ClientCache.updateSleepState(
                                    packet.sleepDebt,
                                    packet.sleepsThisDay,
                                    packet.consecutiveExtensions,
                                    packet.dreamsSeenCount);
                            ClientCache.updateMaladies(packet.maladies);
                        });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
